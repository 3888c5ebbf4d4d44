package com.ralsadex.eticket;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * The generic field formats of bitmapped records. Each decoder returns the decoded "Value" and a
 * "pb" entry that is "none" on success or the error message otherwise. Each encoder turns a value
 * into the field's bits, as binary text of the field's size.
 *
 * Dates count days from 01/01/1997 ("Rel15" formats from 01/01/2015); hours count minutes from
 * midnight; a reverse date counts down from the field's largest value.
 */
public class DecoderBase {

    /**
     * Writes one field value as binary text of the given size.
     */
    public interface Encoder extends EmptyMarker {
        String encode(Object value, int size) throws Exception;
    }

    private interface ValueReader {
        Object read(byte[] data, int size) throws Exception;
    }

    private final AppContext context;

    public DecoderBase(AppContext context) {
        this.context = context;
    }

    private static ResponseParser decoder(final ValueReader reader) {
        return (data, size, name) -> {
            JSONObject result = new JSONObject();
            try {
                result.put("Value", reader.read(data, size));
                result.put("pb", "none");
            } catch (Exception e) {
                try {
                    result.put("pb", String.valueOf(e.getMessage()));
                } catch (Exception ignored) {
                }
            }
            return result;
        };
    }

    private static long number(byte[] data) {
        return new BigInteger(1, data).longValue();
    }

    private static Calendar base(int year) {
        Calendar cal = Calendar.getInstance(Locale.FRANCE);
        cal.clear();
        cal.set(year, Calendar.JANUARY, 1);
        return cal;
    }

    private static String dayText(int year, long days) {
        Calendar cal = base(year);
        cal.add(Calendar.DATE, (int) days);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(cal.getTime());
    }

    private static long daysFrom(int year, Date date) {
        Calendar day = Calendar.getInstance(Locale.FRANCE);
        day.setTime(date);
        Calendar utcDay = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcDay.clear();
        utcDay.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        Calendar utcBase = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcBase.clear();
        utcBase.set(year, Calendar.JANUARY, 1);
        return (utcDay.getTimeInMillis() - utcBase.getTimeInMillis()) / 86400000L;
    }

    private static long largest(int size) {
        return (1L << size) - 1;
    }

    private static String bits(long value, int size) throws Exception {
        if (value < 0 || (size < 63 && value > largest(size))) {
            throw new Exception("value " + value + " does not fit in " + size + " bits");
        }
        return HexCodec.padLeft(Long.toBinaryString(value), size);
    }

    private static Date toDate(Object value) throws Exception {
        if (value instanceof Date) return (Date) value;
        return new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).parse(String.valueOf(value));
    }

    public ResponseParser decimalDecoder = decoder((data, size) -> number(data));
    public ResponseParser hexadecimalDecoder = decoder((data, size) -> HexCodec.bytesToHex(data));
    public ResponseParser booleanDecoder = decoder((data, size) -> number(data) != 0);
    public ResponseParser dateDecoder = decoder((data, size) -> dayText(1997, number(data)));
    public ResponseParser reverseDateDecoder = decoder((data, size) -> dayText(1997, largest(size) - number(data)));
    public ResponseParser reverseDateRel15Decoder = decoder((data, size) -> dayText(2015, largest(size) - number(data)));
    public ResponseParser dateRel15AdditiveDecoder = decoder((data, size) -> dayText(2015, number(data)));
    public ResponseParser hourDecoder = decoder((data, size) ->
            String.format(Locale.FRANCE, "%02d:%02d", number(data) / 60, number(data) % 60));

    public Encoder decimalEncoder = (value, size) -> bits(((Number) value).longValue(), size);
    public Encoder hexadecimalEncoder = (value, size) ->
            HexCodec.padLeft(new BigInteger(String.valueOf(value), 16).toString(2), size);
    public Encoder booleanEncoder = (value, size) -> bits(Boolean.TRUE.equals(value) ? 1 : 0, size);
    public Encoder dateEncoder = (value, size) -> bits(daysFrom(1997, toDate(value)), size);
    public Encoder hourEncoder = (value, size) -> {
        Calendar cal = Calendar.getInstance(Locale.FRANCE);
        cal.setTime(value instanceof Date ? (Date) value
                : new SimpleDateFormat("HH:mm", Locale.FRANCE).parse(String.valueOf(value)));
        return bits(cal.get(Calendar.HOUR_OF_DAY) * 60L + cal.get(Calendar.MINUTE), size);
    };
    /** The date as the hex digits of yyyyMMdd, as the "DateF" format reads it. */
    public Encoder qrDateEncoder = (value, size) -> HexCodec.padLeft(
            new BigInteger(new SimpleDateFormat("yyyyMMdd", Locale.FRANCE).format(toDate(value)), 16).toString(2), size);
    /** Five bits a letter: A is 1 and Z is 26, anything else 0; the text is cut or padded to the size. */
    public Encoder alphabeticalEncoder = (value, size) -> {
        StringBuilder out = new StringBuilder();
        String text = String.valueOf(value).toUpperCase(Locale.ROOT);
        for (int i = 0; i < size / 5; i++) {
            char c = i < text.length() ? text.charAt(i) : ' ';
            out.append(bits(c >= 'A' && c <= 'Z' ? c - 'A' + 1 : 0, 5));
        }
        return HexCodec.padLeft(out.toString(), size);
    };
}

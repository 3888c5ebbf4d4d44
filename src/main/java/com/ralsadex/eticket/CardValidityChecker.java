/*
 * Derives a card's status from its serial number and its stored records. getTimestamp works out an
 * end-of-validity time from the leading characters of the hex form of the serial, and getLabel
 * uses the trailing characters. isActive decrypts one record through the BdmProcessor and compares
 * a date in it with now. setSerialNumber and setRecords must be called first, because failures
 * fall back to 0, "0000" or true instead of throwing.
 */
package com.ralsadex.eticket;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type Card validity checker.
 */
public class CardValidityChecker implements Record
{
    private JSONArray records;
    private String serialNumber;
    /**
     * Null until isActive succeeds once; failed attempts are not cached, so they are retried on
     * the next call.
     */
    private Boolean cachedCharging;
    private BdmProcessor decryptor;

    /**
     * Instantiates a new Card validity checker.
     *
     * @param decryptor the decryptor
     */
    public CardValidityChecker(final BdmProcessor decryptor)
    {
        this.decryptor = decryptor;
    }

    @Override
    public boolean isValid()
    {
        final long now = System.currentTimeMillis() / 1000;
        return now > getTimestamp();
    }

    @Override
    public long getTimestamp()
    {
        long expirationTimestamp = 0;
        try
        {
            // Any failure here, including a null serial, is swallowed and the method returns 0.
            final String hexSerialNumberVal = HexCodec.decimalToHex(serialNumber);
            final String docNumHexVal = (hexSerialNumberVal.length() >= 4) ? hexSerialNumberVal.substring(0, 4) : hexSerialNumberVal;
            // Example: if the first four hex characters convert back to "101", halving gives 50.5,
            // which means 50 days from the base date plus a 12-hour correction for the fraction.
            final double docNumberDecVal = Double.valueOf(HexCodec.hexToDecimal(docNumHexVal)) / 2;

            final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.FRANCE);
            final Calendar cal = Calendar.getInstance();

            try
            {
                // The calendar keeps the default time zone, so the result depends on the device's
                // zone.
                cal.setTime(format.parse("2010/01/01")); // the basis date
                cal.add(Calendar.DATE, (int) docNumberDecVal);

                // odd numbers get a 12 hour correction
                if (docNumberDecVal % 1 != 0) // check floating point number
                    cal.add(Calendar.HOUR, 12);
            }
            catch (ParseException e)
            {
                EticketLog.logException("getEndOfValidity", this.getClass(), e);
            }

            // The extra day makes validity last through the whole computed day; continuing the
            // example, that is 50 days + 12 h + 24 h after the base date.
            cal.add(Calendar.HOUR, 24); // Add one day

            final Date endOfValidityDate = cal.getTime();
            expirationTimestamp = endOfValidityDate.getTime() / 1000;
        }
        catch (Exception e)
        {
            // DO NOTHING
        }
        return expirationTimestamp;
    }

    @Override
    public String getLabel()
    {
        String abridgedSerialNumber = "0000";
        try
        {
            final String hexSerialNumber = HexCodec.decimalToHex(serialNumber);

            // Keeps only the last eight hex characters; a shorter hex string is used whole.
            final String abridgedHexSerialNumber = (hexSerialNumber.length() >= 8) ?
                    hexSerialNumber.substring(hexSerialNumber.length() - 8) :
                    hexSerialNumber;
            abridgedSerialNumber = HexCodec.hexToDecimal(abridgedHexSerialNumber);
        }
        catch (Exception e)
        {
            EticketLog.logException("getAbridgedSerialNumber", this.getClass(), e);
        }
        return abridgedSerialNumber;
    }

    @Override
    public boolean isActive()
    {
        if (cachedCharging != null)
            return cachedCharging;
        try
        {
            // If no record matches, readRecord returns "NOREC" and that text is handed to
            // hexToBytes as it is.
            final String record007017 = readRecord(7, 1);
            final JSONObject decrypted = decryptor.parseResponse(HexCodec.hexToBytes(record007017), "1c6fefd10c24728299ffbeadfa32913cc0fe0493");
            final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
            final Date dateEff = format
                    .parse(decrypted.getJSONObject("-441678263").getJSONObject("Decoded").getString("Value"));
            final Date now = new Date();
            // Returns true once the current time is past the decoded effective date, and caches
            // the answer.
            return (cachedCharging = now.after(dateEff));
        }
        catch (Exception e)
        {
            // Any failure (missing record, decrypt or parse error) counts as active and is not
            // cached.
            return true;
        }
    }

    public String readRecord(final int sfi, final int recordNumber)
    {
        String payload = "NOREC";
        try
        {
            // The loop does not stop at a match, so the last record with this sfi and record
            // number wins. A null records array or a malformed entry ends the loop with whatever
            // was found so far.
            for (int i = 0; i < records.length(); i++)
            {
                final JSONObject jo = records.getJSONObject(i);
                if (jo.getInt("sfi") == sfi && jo.getInt("recnum") == recordNumber)
                    payload = jo.getString("raw");
            }
        }
        catch (Exception e)
        {
        }
        return payload;
    }

    /**
     * Sets records.
     *
     * @param records the records
     */
    public void setRecords(final JSONArray records)
    {
        this.records = records;
    }

    /**
     * Sets serial number.
     *
     * @param serialNumber the serial number
     */
    public void setSerialNumber(final String serialNumber)
    {
        this.serialNumber = serialNumber;
    }
}

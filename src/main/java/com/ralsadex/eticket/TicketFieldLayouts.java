/*
 * Prepares a BdmProcessor for reading ticket records. registerLayouts resets it, sets a big-endian
 * bitmap option, adds decoders for the DateF and Binary formats, then registers six field layouts
 * under fixed key strings. Each layout is a JSONObject whose fields array lists entries carrying a
 * name, a size, a bitmap flag and a format name. The nested builder classes assemble theirs entry
 * by entry, while eventLayout and contractLayout parse theirs from JSON text. Both decoders return
 * a JSONObject holding a pb status and a Value string, and callbackSource supplies the processor
 * with a chain that ends in a LoggingListener.
 */
package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketFieldLayouts {

    /**
     * Static flag shared by every call in the process. It turns true only after the whole
     * registration sequence completes, so a sequence that threw part way leaves it false and the
     * next call repeats everything from reset onward.
     */
    private static boolean initialized = false;

    // Registers the custom field decoders and the field layouts, only once.
    public static void registerLayouts(Context context) {
        if (initialized) return;

        // The processor comes from getOrCreate, given the AppContext from callbackSource; logging
        // that goes through that chain reaches a LoggingListener.
        BdmProcessor proc = BdmProcessor.getOrCreate(callbackSource());
        // Runs on each attempt, including a retry after an earlier failure, before any
        // configuration is applied.
        proc.reset();
        try {
            // Configuration object with a single key, bitmapEndianness set to big. JSONObject.put
            // returns the same object, which lets the call chain straight off the constructor.
            JSONObject config = new JSONObject()
                    .put("bitmapEndianness", "big");
            proc.setData(config);

            // The decoders are registered under the format names the layouts use: CardLayout has a
            // DateF field, and ContractLayout and CardLayout have Binary fields. The other format
            // names in these layouts (Decimal, Hexadecimal, Date, Boolean, Tariff) get no decoder
            // here.
            proc.validateField("DateF", dateDecoder());
            proc.validateField("Binary", binaryDecoder());

            // Each layout goes in under its own key string. The builders are called right here, so
            // every registration gets a newly built JSONObject. ContractLayout.build and
            // contractLayout are separate layouts under different keys. eventLayout and
            // contractLayout can pass null if their JSON text fails to parse.
            proc.validateEntry("780e868b7fdfa8f6f0e4855475df7b6c0f6d4ec2", ContractLayout.build());
            proc.validateEntry("6dd68407b83c21fb4ad30f48254c75e7154aa153", contractLayout());
            proc.validateEntry("1c6fefd10c24728299ffbeadfa32913cc0fe0493", CardLayout.build());
            proc.validateEntry("0254eaae1708b923648ae007342378e3ab7685a5", eventLayout());
            proc.validateEntry("ff23dfba2ba06f80ebd49b9f6876d174031a2157", PassengerLayout.build());
            proc.validateEntry("5282a811b0680b47d3b94274370aa80e4a41314b", PointerLayout.build());

            // Reached only when setData and all eight registration calls returned without
            // throwing; any exception jumps to the empty catch below and skips this line.
            initialized = true;
        } catch (Exception ignored) {
        }
    }

    /**
     * Decoder for the Binary format. It converts the whole data array with HexCodec.bytesToBits,
     * then with boolsToBinaryString, and returns that string as Value.
     */
    private static ResponseParser binaryDecoder() {
        return new ResponseParser() {
            @Override
            public JSONObject parse(byte[] data, int offset, String fieldKey) {
                JSONObject result = new JSONObject();
                // value stays null if either HexCodec call throws. org.json's put removes a key
                // whose value is null, so a failed decode yields a result with no Value key.
                String status, value = null;
                try {
                    boolean[] bits = HexCodec.bytesToBits(data);
                    value = HexCodec.boolsToBinaryString(bits);
                    status = "none";
                } catch (Exception e) {
                    // The exception message becomes the pb status in place of none. A null message
                    // leaves pb out of the result as well, by the same org.json rule.
                    status = e.getMessage();
                }
                // JSONObject.put declares JSONException, so the writes sit in their own try. The
                // result object is returned either way, possibly with fewer keys.
                try {
                    result.put("pb", status);
                    result.put("Value", value);
                } catch (Exception ignored) {
                }
                return result;
            }
        };
    }

    /**
     * Decoder for the DateF format. It turns data into a string through bytesToBits,
     * boolsToBinaryString and binaryToHex, then splits that string into year, month and day. It
     * returns Value as day/month/year alongside a dateFormat of dd/MM/yyyy.
     */
    private static ResponseParser dateDecoder() {
        return new ResponseParser() {
            @Override
            public JSONObject parse(byte[] data, int offset, String fieldKey) {
                JSONObject result = new JSONObject();
                String status;
                // Fallback parts: if conversion or splitting throws, whichever of these was not
                // yet overwritten ends up in Value. A failed decode therefore still produces a
                // formatted string rather than none.
                String year = "1997", month = "01", day = "02";
                try {
                    boolean[] bits = HexCodec.bytesToBits(data);
                    String hexRepr = HexCodec.binaryToHex(HexCodec.boolsToBinaryString(bits));
                    // The split uses fixed positions: characters 0 to 3 are the year, 4 and 5 the
                    // month, and everything from 6 on is the day. For the string 12345678 this
                    // gives year 1234, month 56, day 78 and Value 78/56/1234. A string shorter
                    // than 6 characters makes substring throw. With 4 or 5 characters, the year is
                    // already replaced while month and day keep their fallbacks. With exactly 6
                    // characters, the day is empty.
                    year = hexRepr.substring(0, 4);
                    month = hexRepr.substring(4, 6);
                    day = hexRepr.substring(6);
                    status = "none";
                } catch (Exception e) {
                    status = e.getMessage();
                }
                try {
                    result.put("pb", status);
                    result.put("dateFormat", "dd/MM/yyyy");
                    // Written whether or not decoding succeeded; pb tells the caller which case
                    // happened, with none meaning success.
                    result.put("Value", day + "/" + month + "/" + year);
                } catch (Exception ignored) {
                }
                return result;
            }
        };
    }

    /**
     * Status callbacks are dropped and only failures reach EticketLog.
     */
    private static class LoggingListener implements Logger {
        @Override
        public void log(String event, int type, String message) {
        }

        @Override
        public void logException(String event, Class errorCls, Exception error) {
            // The event name, error class and exception are passed through as received.
            EticketLog.logException(event, errorCls, error);
        }
    }

    /**
     * This builds a chain of method references, AppContext to Logger.Factory to Logger. Each time
     * the factory is invoked it produces a new LoggingListener.
     */
    public static AppContext callbackSource() {
        return TicketFieldLayouts::createListenerFactory;
    }

    /**
     * Its shape, no arguments and a Logger.Factory result, is what lets callbackSource use it as
     * an AppContext method reference.
     */
    private static Logger.Factory createListenerFactory() {
        return TicketFieldLayouts::createListener;
    }

    /**
     * Serves as the Logger.Factory implementation. Each call builds a separate LoggingListener,
     * which has no fields of its own.
     */
    private static Logger createListener() {
        return new LoggingListener();
    }

    /**
     * Parses a fixed three-field layout: two Decimal fields of sizes 24 and 8, followed by a
     * 14-size Date. The newlines between entries are whitespace to the JSON parser and change
     * nothing. It builds a new object on each call and returns null only when parsing throws.
     */
    public static JSONObject eventLayout() {
        JSONObject layout = null;
        try {
            layout = new JSONObject("{\"fields\":[{\"name\":\"EventTotalJourneys\",\"size\":24,\"bitmap\":false,\"format\":\"Decimal\"}\n,{\"name\":\"EventPeriodJourneys\",\"size\":8,\"bitmap\":false,\"format\":\"Decimal\"}\n,{\"name\":\"EventPeriodStartValidityDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"}\n]}\n");
        } catch (Exception ignored) {
        }
        return layout;
    }

    /**
     * Parses a two-field layout: a 7-size Hexadecimal bitmap field, then an 8-size Decimal field.
     * Like eventLayout, it returns null if parsing throws and a new object otherwise.
     */
    public static JSONObject contractLayout() {
        JSONObject layout = null;
        try {
            layout = new JSONObject("{\"fields\":[{\"name\":\"ContractGeneralBmp\",\"size\":7,\"bitmap\":true,\"format\":\"Hexadecimal\"}\n,{\"name\":\"ContractProvider\",\"size\":8,\"bitmap\":false,\"format\":\"Decimal\"}\n]}");
        } catch (Exception ignored) {
        }
        return layout;
    }

    /**
     * Builds the layout registered first in registerLayouts, appending each entry to the fields
     * array in the order written, so array index follows source order. Each entry repeats the same
     * four keys: name as a string, size as an int, bitmap as a boolean and format as a format
     * name. Several entries share a name, and the array keeps each as a separate element. Every
     * size-0 entry here, as in the other builders, is a non-bitmap Hexadecimal field.
     */
    public static class ContractLayout {
        public static JSONObject build() {
            // Created outside the try so the method always has an object to return, even when a
            // put throws part way through.
            JSONObject layout = new JSONObject();

            try {
                JSONArray fields = new JSONArray();

                JSONObject field = new JSONObject();
                // The first two entries, a 7-size Hexadecimal bitmap and an 8-size Decimal, have
                // the same sizes, flags and formats as the two fields of contractLayout.
                field.put("name", "-186037766");
                field.put("size", 7);
                // Across all layouts built or parsed here, each entry with bitmap true uses
                // Hexadecimal, and those bitmap sizes run from 2 to 28.
                field.put("bitmap", true);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "522606510");
                field.put("size", 8);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1938549215");
                field.put("size", 16);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                // A size-0 Hexadecimal entry appears three times in this layout under one shared
                // name. Each one still occupies a slot in the array, so removing one shifts the
                // index of every later field.
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-225366520");
                field.put("size", 2);
                field.put("bitmap", true);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-868328703");
                field.put("size", 14);
                field.put("bitmap", false);
                // Every Date entry in these layouts has size 14, and every Boolean entry has size
                // 1. DateF, by contrast, is given 32 in CardLayout.
                field.put("format", "Date");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "516487994");
                field.put("size", 14);
                field.put("bitmap", false);
                field.put("format", "Date");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "767732527");
                field.put("size", 16);
                field.put("bitmap", true);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1627385129");
                field.put("size", 8);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1557671781");
                field.put("size", 32);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-883696228");
                field.put("size", 14);
                field.put("bitmap", false);
                field.put("format", "Date");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-883212101");
                field.put("size", 11);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-450199506");
                field.put("size", 14);
                field.put("bitmap", false);
                field.put("format", "Date");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "1972606010");
                // The Binary entries go through binaryDecoder; their sizes in this layout are 50
                // and 8. The decoder converts whatever data array it is handed, whatever its
                // length.
                field.put("size", 50);
                field.put("bitmap", false);
                field.put("format", "Binary");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "1658108062");
                field.put("size", 8);
                field.put("bitmap", false);
                field.put("format", "Binary");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "33078736");
                field.put("size", 14);
                field.put("bitmap", false);
                field.put("format", "Date");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-307041897");
                field.put("size", 14);
                field.put("bitmap", false);
                field.put("format", "Date");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "1758291163");
                field.put("size", 14);
                field.put("bitmap", false);
                field.put("format", "Date");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-465863732");
                field.put("size", 8);
                field.put("bitmap", false);
                field.put("format", "Binary");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1472389926");
                field.put("size", 4);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                // These two names are plain text with a leading hyphen rather than numeric
                // strings, and they are stored exactly as written.
                field.put("name", "-kContractDataInhibition");
                field.put("size", 1);
                field.put("bitmap", false);
                field.put("format", "Boolean");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-kContractDataPassengerTotal");
                field.put("size", 4);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-813771906");
                field.put("size", 8);
                field.put("bitmap", false);
                field.put("format", "Binary");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-995771324");
                field.put("size", 1);
                field.put("bitmap", false);
                field.put("format", "Boolean");
                fields.put(field);

                // The array is attached only after every entry is built, so a put that throws
                // leaves the returned layout with no fields key at all rather than a partial list.
                layout.put("fields", fields);
            } catch (Exception ignored) {
            }
            return layout;
        }
    }

    /**
     * Builds the layout registered under the third key, using the same four-key entry shape and
     * source-order array. It is the only builder with a DateF entry, which routes that field to
     * dateDecoder. It also carries many size-0 Hexadecimal entries under one shared name.
     */
    public static class CardLayout {
        public static JSONObject build() {
            JSONObject layout = new JSONObject();

            try {
                JSONArray fields = new JSONArray();

                JSONObject field = new JSONObject();
                field.put("name", "-1860026145");
                field.put("size", 6);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "701090207");
                field.put("size", 7);
                field.put("bitmap", true);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "1244261767");
                // This 24-size entry is the layout's only Binary field, so it goes through
                // binaryDecoder.
                field.put("size", 24);
                field.put("bitmap", false);
                field.put("format", "Binary");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "259930946");
                field.put("size", 8);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-441678263");
                field.put("size", 14);
                field.put("bitmap", false);
                field.put("format", "Date");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "1674717849");
                field.put("size", 4);
                field.put("bitmap", true);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "377174526");
                field.put("size", 1);
                field.put("bitmap", false);
                field.put("format", "Boolean");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-701297593");
                field.put("size", 8);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "1309393318");
                field.put("size", 1);
                field.put("bitmap", false);
                field.put("format", "Boolean");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-106557099");
                field.put("size", 1);
                field.put("bitmap", false);
                field.put("format", "Boolean");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "1927087316");
                field.put("size", 8);
                field.put("bitmap", true);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1825054883");
                field.put("size", 2);
                field.put("bitmap", true);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-742078250");
                // If this field reaches dateDecoder as an 8-character string, the split yields 4
                // year, 2 month and 2 day characters. Any other length moves characters into or
                // out of the day part, since day takes everything from index 6 on.
                field.put("size", 32);
                field.put("bitmap", false);
                field.put("format", "DateF");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "398305025");
                field.put("size", 4);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1089572156");
                field.put("size", 3);
                field.put("bitmap", true);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-119010917");
                field.put("size", 6);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1090942336");
                field.put("size", 14);
                field.put("bitmap", false);
                field.put("format", "Date");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1975336060");
                field.put("size", 3);
                field.put("bitmap", true);
                field.put("format", "Hexadecimal");
                fields.put(field);

                // Two 4-size non-bitmap Hexadecimal entries sit side by side here with distinct
                // names. They are the only non-bitmap Hexadecimal fields with a nonzero size in
                // this layout.
                field = new JSONObject();
                field.put("name", "-1943100709");
                field.put("size", 4);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1209596224");
                field.put("size", 4);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "90611026");
                field.put("size", 4);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                // As in ContractLayout, fields is attached last, so a failure leaves the layout
                // without it.
                layout.put("fields", fields);
            } catch (Exception ignored) {
            }
            return layout;
        }
    }

    /**
     * Builds the layout registered under the fifth key. It has more size-0 Hexadecimal entries
     * than any other builder, mostly under one shared name, so field positions in the array depend
     * on each of them staying in place.
     */
    public static class PassengerLayout {
        public static JSONObject build() {
            JSONObject layout = new JSONObject();
            try {
                JSONArray fields = new JSONArray();

                JSONObject field = new JSONObject();
                field.put("name", "2088218758");
                field.put("size", 14);
                field.put("bitmap", false);
                field.put("format", "Date");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1921226553");
                field.put("size", 11);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "84164044");
                // At 28, this is the largest bitmap size in any layout here, and it is Hexadecimal
                // like every bitmap field.
                field.put("size", 28);
                field.put("bitmap", true);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-850343139");
                field.put("size", 8);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "115982266");
                field.put("size", 24);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1812193412");
                field.put("size", 8);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1635446292");
                field.put("size", 8);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1093928233");
                field.put("size", 8);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "1320573439");
                field.put("size", 16);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-524591485");
                field.put("size", 16);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "751912186");
                field.put("size", 16);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "364031288");
                field.put("size", 16);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                // A size-0 Hexadecimal entry with a name of its own, unlike the shared name on the
                // size-0 entries around it.
                field.put("name", "100958472");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-375383076");
                field.put("size", 5);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1165254915");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                // A second bitmap entry, size 7, partway through the list; the entries after it
                // are Decimal and Boolean only.
                field.put("name", "1186393484");
                field.put("size", 7);
                field.put("bitmap", true);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "1913526073");
                field.put("size", 11);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1049235424");
                field.put("size", 1);
                field.put("bitmap", false);
                field.put("format", "Boolean");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "1859194063");
                field.put("size", 2);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "1009047490");
                field.put("size", 17);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-2145455555");
                field.put("size", 1);
                field.put("bitmap", false);
                field.put("format", "Boolean");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "1521898985");
                field.put("size", 8);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "710887887");
                field.put("size", 1);
                field.put("bitmap", false);
                field.put("format", "Boolean");
                fields.put(field);

                layout.put("fields", fields);
            } catch (Exception ignored) {
            }
            return layout;
        }
    }

    /**
     * Builds the layout registered last. It holds one 4-size Decimal entry, then four groups, each
     * with a 3-size Hexadecimal bitmap, a size-0 Hexadecimal entry, a 16-size Tariff entry and a
     * 5-size Decimal entry. Within each group position, the numeric names step up by one from
     * group to group; the bitmap names, for example, run -1839619571, -1839619570, -1839619569,
     * -1839619568.
     */
    public static class PointerLayout {
        public static JSONObject build() {
            JSONObject layout = new JSONObject();
            try {
                JSONArray fields = new JSONArray();

                JSONObject field = new JSONObject();
                field.put("name", "-1839116606");
                field.put("size", 4);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                // This is the only entry in any layout with a specialFieldMaxValue key. Its value
                // is the string 4, not an int like size.
                field.put("specialFieldMaxValue", "4");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1839619571");
                field.put("size", 3);
                field.put("bitmap", true);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1763163948");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1868678868");
                field.put("size", 16);
                field.put("bitmap", false);
                // Tariff appears only in this builder, and registerLayouts registers no decoder
                // under that name.
                field.put("format", "Tariff");
                fields.put(field);

                field = new JSONObject();
                // The readable name closes the first group; the next group starts with the bitmap
                // entry below.
                field.put("name", "pointer1");
                field.put("size", 5);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1839619570");
                field.put("size", 3);
                field.put("bitmap", true);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1763163947");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1868678867");
                field.put("size", 16);
                field.put("bitmap", false);
                field.put("format", "Tariff");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "pointer2");
                field.put("size", 5);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1839619569");
                field.put("size", 3);
                field.put("bitmap", true);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1763163946");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1868678866");
                field.put("size", 16);
                field.put("bitmap", false);
                field.put("format", "Tariff");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "pointer3");
                field.put("size", 5);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1839619568");
                field.put("size", 3);
                field.put("bitmap", true);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1763163945");
                field.put("size", 0);
                field.put("bitmap", false);
                field.put("format", "Hexadecimal");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "-1868678865");
                field.put("size", 16);
                field.put("bitmap", false);
                field.put("format", "Tariff");
                fields.put(field);

                field = new JSONObject();
                field.put("name", "pointer4");
                field.put("size", 5);
                field.put("bitmap", false);
                field.put("format", "Decimal");
                fields.put(field);

                // Attaching fields last again means a failed put returns a layout with no fields
                // key. On success, all four groups are present in order.
                layout.put("fields", fields);
            } catch (Exception ignored) {
            }
            return layout;
        }
    }
}

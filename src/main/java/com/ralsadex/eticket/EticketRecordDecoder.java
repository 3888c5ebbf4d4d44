/*
 * Turns raw ticket record fields, given as byte arrays, into org.json objects that hold a "Value"
 * entry and a "pb" status entry. The bit-field parsers turn the bytes into a bit string, left-pad
 * it with zeros to at least cnt characters and cut it at fixed offsets. The code-table parsers
 * read all bytes as one hexadecimal number and map it onto one of the nested enums through a
 * switch. Counter-style fields whose first bit is 1 are split by the shared parseCounter helper,
 * and the date fields count days from 01/01/1997. Exceptions inside a parser are caught and
 * reported through "pb" with a fallback "Value", and no parser keeps state between calls.
 */
package com.ralsadex.eticket;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodes ticket record fields into JSON objects.
 *
 * Each parser returns an object holding the decoded "Value" and a "pb" entry
 * that is "none" on success, or describes the problem (unknown code or
 * exception message) otherwise.
 */
public class EticketRecordDecoder extends DecoderBase {


        /**
         * Result of parseCardStatus. Codes 0x00, 0x01 and 0x02 give ANONYMOUS,
         * INDIVIDUAL_DECLARATIVE and PERSONALIZED. Any other readable code gives OTHER with a pb
         * message, and UNKNOWN is reported only when decoding throws.
         */
        public enum CardStatus {
            UNKNOWN,
            ANONYMOUS,
            INDIVIDUAL_DECLARATIVE,
            PERSONALIZED,
            OTHER
        }


    /**
     * Result of the ticketStatus parser, which maps one hex code to each constant from
     * VALID_NEVER_USED onward. OTHER means the code has no case and UNKNOWN means decoding failed.
     * The codes are sparse: 0x08 to 0x0C and 0x16 to 0x20, among others, fall to OTHER.
     */
    public enum TicketStatus {
        UNKNOWN,
        OTHER,
        VALID_NEVER_USED,
        VALID_PARTIALLY_USED,
        VALIDATED,
        TO_RENEW,
        PUNCHED,
        CANCELLED,
        INTERRUPTED,
        OK,
        UNVALIDABLE,
        FREE_ENTRANCE,
        ACTIVE,
        PRE_ALLOCATED,
        TO_DELETE,
        UNDELETABLE,

        BLOCKED,
        ENCRYPTED,
        ANONYMOUS,

        EXPECTING_ACTION,
        SUSPENDED,
        UNUSABLE,
        CONTRACT_SUSPENDED,
        INVALID,
        INVALID_AND_REFUNDED,
        UNUSABLE_AND_DELETABLE
    }

    // transport type
    public enum TransportType {
        /**
         * Target of the top four bits in transportTransaction. The case numbers do not follow
         * declaration order: TGV is code 14, after REPAIR at 13, and BUS_AND_TRAIN has no code
         * there.
         */
        UNKNOWN,
        UNSPECIFIED,
        URBAN_BUS,
        INTERRURBAN_BUS,
        SUBWAY,
        TRAMWAY,
        TRAIN,
        TGV,
        BUS_AND_TRAIN,
        OTHER,
        FERRY,
        TOLL,
        PARKING,
        TAXI,
        TUNNEL,
        REFILLING,
        BREAKDOWN,
        REPAIR
    }

    // transaction type
    public enum TransactionType {
        /**
         * Target of the transaction part of transportTransaction. UNKNOWN doubles as the result
         * for codes without a case, and pb does not flag that outcome.
         */
        UNKNOWN,
        UNSPECIFIED,
        ENTRY,
        EXIT,
        PASSAGE,
        CHECKPOINT_INSPECTION,
        AUTONOMOUS,
        ENTRANCE_INTERCHANGE,
        EXIT_INTERCHANGE,
        PRESENCE,
        CVP_ENTRY,
        CVP_EXIT
    }

    /**
     * Value of the routeDirection parser. Codes 0 to 3 give UNSPECIFIED, ONE_TRIP, RETURN and
     * CIRCULAR, OTHER flags an unmapped code, and UNKNOWN marks a failed decode.
     */
    public enum RouteDirection {
        OTHER,
        UNKNOWN,

        UNSPECIFIED,
        ONE_TRIP,
        RETURN,
        CIRCULAR
    }

        /**
         * Carried in the intercodeProfileType entry of intercodeProfile. Codes 0x00 to 0x13 match
         * the constants from UNSPECIFIED to SCHOLAR in declaration order, but the mapping lives in
         * explicit switch cases, not in ordinal(), so reordering constants does not change it.
         */
        public enum IntercodeProfile {
            UNKNOWN,
            OTHER,

            UNSPECIFIED,

            ADULT,
            CHILD,
            STUDENT,

            ELDERLY,
            DISABLED_NOT_SPECIFIED,

            VISUALLY_IMPAIRED,
            HEARING_IMPAIRED,

            UNEMPLOYED,
            STAFF,
            MILITARY,
            RESIDENT,
            INDUSTRIAL_OWNED_HAULAGE,

            BUS_TRANSPORT_COMPANY,
            FAR_DISTANCE_TRANSPORT,

            LOCAL_TRANSPORT,
            COMMUTER,
            ANIMAL,
            OBJECT,
            SCHOLAR
        }

    // paymentMethod
    public enum PaymentMethod {
        /**
         * Shared by paymentPriceBill and paymentMethod, which use the same ten code cases: 0x80,
         * 0x90, 0xA0, 0xA4, 0xA5, 0xB3, 0xB7, 0xD0, 0xD7 and 0xD9. Any other code becomes OTHER,
         * and UNKNOWN appears only when the paymentMethod parser fails to decode.
         */
        UNKNOWN,
        PME_DEBIT,
        CASH,
        MOBILITY_CHECK,
        PAYMENT_CARD,
        CHECK,
        HOLIDAT_CHECK,
        TELEPAIEMENT,
        TELEREGLEMENT,
        CASHIEER_COUPON,
        DISCOUNT_COUPON,
        OTHER
    }

    // Vehicle allowed
    public enum VehicleAllowed {
        /**
         * Filled by the vehicleAllowed parser. Codes 0 to 7 map in declaration order from
         * UNSPECIFIED to BUS_AND_TRAIN, the default branch turns every other code into OTHER, and
         * UNKNOWN is the result only when decoding throws.
         */
        UNKNOWN,
        UNSPECIFIED,
        URBAN_BUS,
        INTERRURBAN_BUS,
        SUBWAY,
        TRAMWAY,
        TRAIN,
        TGV,
        BUS_AND_TRAIN,
        OTHER
    }

    // Vehicle class
    public enum VehicleClass {
        /**
         * Filled by the vehicleClass parser. Codes 0 to 3 give UNSPECIFIED, FIRST_CLASS, STANDARD
         * and PREMIUM, other codes give OTHER, and UNKNOWN marks a failed decode.
         */
        UNKNOWN,
        UNSPECIFIED,
        FIRST_CLASS,
        STANDARD,
        PREMIUM,
        OTHER
    }

    // passengerClass
    public enum PassengerClass {
        /**
         * Unlike the other code tables, the passengerClass parser has no OTHER result. An unmapped
         * code and a failed decode both give UNKNOWN, and only the pb text tells the two apart.
         */
        UNKNOWN,
        ALL,
        FIRST_CLASS,
        SECOND_CLASS
    }

    /**
     * Hands the context to DecoderBase and sets nothing else. The parser fields are built while
     * the object is constructed, and the counter parsers call the instance method parseCounter, so
     * each parser is bound to its decoder.
     */
    public EticketRecordDecoder(AppContext context) {
        super(context);
    }

    //Code Table Decoders
    public ResponseParser transportTransaction = new ResponseParser() {
        // Splits the padded bit string into a four-bit transport code and a transaction code made
        // of all remaining bits, then maps each through its switch. For example, the bits 00110001
        // give 3 and 1, so SUBWAY and ENTRY. The string must be longer than four characters. At
        // exactly four, the empty transaction part makes Integer.parseInt throw, and a shorter
        // string makes substring throw. Either way the catch returns an empty Value.
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            try {
                // The bytes become hex text and then a string of binary digits, which the base-2
                // Integer.parseInt calls below require.
                String dta = HexCodec.bytesToHex(data);
                JSONObject value1 = new JSONObject();
                String byteStr = HexCodec.toBinary(dta);
                // Right-aligns the bits in a field cnt characters wide and turns the padding
                // spaces into zeros, so the bits 10010 with cnt 8 become 00010010. A longer bit
                // string is kept whole and never cut to cnt, and every offset below counts from
                // its first character.
                String str = String.format("%" + cnt + "s", byteStr).replace(" ", "0");
                int byteSize = str.length();
                String mtypeBinary = str.substring(0, 4);
                String transactionBinary = str.substring(4);

                TransportType transportType = TransportType.UNKNOWN;
                TransactionType transactionType = TransactionType.UNKNOWN;
                // Base-2 parsing of the transaction part also throws when its value does not fit
                // in an int, and the catch handles that case too.
                int mtypeInt = Integer.parseInt(mtypeBinary,2);
                int transactionInt = Integer.parseInt(transactionBinary,2);


                // After a successful parse the four bits are always 0 to 15, and each of those
                // values has a case, so the default branch is never taken.
                switch (mtypeInt) {
                    case 0:
                    transportType = TransportType.UNSPECIFIED;
                    break;
                    case 1:
                    transportType = TransportType.URBAN_BUS;
                    break;
                    case 2:
                    transportType = TransportType.INTERRURBAN_BUS;
                    break;
                    case 3:
                    transportType = TransportType.SUBWAY;
                    break;
                    case 4:
                    transportType = TransportType.TRAMWAY;
                    break;
                    case 5:
                    transportType = TransportType.TRAIN;
                    break;
                    case 6:
                    transportType = TransportType.FERRY;
                    break;
                    case 7:
                    transportType = TransportType.TOLL;
                    break;
                    case 8:
                    transportType = TransportType.PARKING;
                    break;
                    case 9:
                    transportType = TransportType.TAXI;
                    break;
                    case 10:
                    transportType = TransportType.TUNNEL;
                    break;
                    case 11:
                    transportType = TransportType.REFILLING;
                    break;
                    case 12:
                    transportType = TransportType.BREAKDOWN;
                    break;
                    case 13:
                    transportType = TransportType.REPAIR;
                    break;
                    case 14:
                    transportType = TransportType.TGV;
                    break;
                    case 15:
                    transportType = TransportType.OTHER;
                    break;
                    default:
                    break;
                }

                // There is no case 9, so code 9 and every code above 11 keep UNKNOWN.
                switch (transactionInt) {
                    case 0:
                    transactionType = TransactionType.UNSPECIFIED;
                    break;
                    case 1:
                    transactionType = TransactionType.ENTRY;
                    break;
                    case 2:
                    transactionType = TransactionType.EXIT;
                    break;
                    case 3:
                    transactionType = TransactionType.PASSAGE;
                    break;
                    case 4:
                    transactionType = TransactionType.CHECKPOINT_INSPECTION;
                    break;
                    case 5:
                    transactionType = TransactionType.AUTONOMOUS;
                    break;
                    case 6:
                    transactionType = TransactionType.ENTRANCE_INTERCHANGE;
                    break;
                    case 7:
                    transactionType = TransactionType.EXIT_INTERCHANGE;
                    break;
                    case 8:
                    transactionType = TransactionType.PRESENCE;
                    break;
                    case 10:
                    transactionType = TransactionType.CVP_ENTRY;
                    break;
                    case 11:
                    transactionType = TransactionType.CVP_EXIT;
                    break;
                    default:
                    break;
                }

                //put paramters
                value1.put("TransportType", transportType.name());
                value1.put("TransactionType", transactionType.name());

                //crate the response
                rtr.put("pb", "unknown");
                rtr.put("Value", value1);
                // JSONObject.put overwrites an existing key, so this second pb write replaces the
                // first. A successful decode therefore ends with pb none, even when a type came
                // out UNKNOWN.
                rtr.put("pb", "none");


            } catch (Exception e) {
                // Any failure, from a short string to a digit that is not binary, resets Value to
                // an empty object and stores the exception message in pb. org.json removes a key
                // when it is given a null value, so an exception without a message can leave no pb
                // entry.
                try {
                    rtr.put("Value", new JSONObject());
                    rtr.put("pb", e.getMessage());
                } catch (Exception e1) {}
            }
            
            return rtr;
        }
    };


    /**
     * Reads a four-bit key, an eight-bit type and a priority made of every bit from index 12 on.
     * Key and Type are returned as the hex text from binaryToHex. Priority is turned into hex and
     * then read back with radix 16, so the bits 0001 00000010 0011 give Priority 3. A padded
     * string shorter than twelve characters makes substring throw, and the catch reports it.
     */
    public ResponseParser keyTypePriority = new ResponseParser() {
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            try {
                String dta = HexCodec.bytesToHex(data);
                JSONObject value1 = new JSONObject();
                String byteStr = HexCodec.toBinary(dta);
                String str = String.format("%" + cnt + "s", byteStr).replace(" ", "0");
                int byteSize = str.length();
                String keyBinary = str.substring(0, 4);
                String typeBinary = str.substring(4, 12);
                String priorityBinary = str.substring(12);

                String key = HexCodec.binaryToHex(keyBinary);
                String type = HexCodec.binaryToHex(typeBinary);
                String priority = HexCodec.binaryToHex(priorityBinary);


                value1.put("Key", key);
                value1.put("Type", type);
                value1.put("Priority", Integer.parseInt(priority,16));

                //crate the response
                rtr.put("pb", "unknown");
                rtr.put("Value", value1);
                rtr.put("pb", "none");


            } catch (Exception e) {
                try {
                    rtr.put("Value", new JSONObject());
                    rtr.put("pb", e.getMessage());
                } catch (Exception e1) {}
            }
            
            return rtr;
        }
    };


    /**
     * Takes two consecutive eight-bit zone codes from the first sixteen bits and returns each as
     * hex text. Bits after the sixteenth are ignored, and a string shorter than sixteen characters
     * makes substring throw into the catch.
     */
    public ResponseParser zoneCodes = new ResponseParser() {
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            try {
                String dta = HexCodec.bytesToHex(data);
                JSONObject value1 = new JSONObject();
                String byteStr = HexCodec.toBinary(dta);
                String str = String.format("%" + cnt + "s", byteStr).replace(" ", "0");
                int byteSize = str.length();
                String zone1Binary = str.substring(0, 8);
                String zone2Binary = str.substring(8, 16);

                String zone1 = HexCodec.binaryToHex(zone1Binary);
                String zone2 = HexCodec.binaryToHex(zone2Binary);


                value1.put("Zone1", zone1);
                value1.put("Zone2", zone2);

                //crate the response
                rtr.put("pb", "unknown");
                rtr.put("Value", value1);
                rtr.put("pb", "none");


            } catch (Exception e) {
                try {
                    rtr.put("Value", new JSONObject());
                    rtr.put("pb", e.getMessage());
                } catch (Exception e1) {}
            }
            
            return rtr;
        }
    };

    /**
     * The first bit chooses the layout. With a leading 0 the field is proprietary and the whole
     * bit string is read as one number, so 0000000000101010 gives Sold 42. With a leading 1,
     * parseCounter reads bits 1 to 5 as the structure number and the last eight bits as the last
     * load, so 1001010000001100 gives CounterStructureNumber 5 and CounterLastLoad 12. Value only
     * gets the entries that were set, and Proprietary is always present.
     */
    public ResponseParser soldAndCounter = new ResponseParser() {
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            try {
                String dta = HexCodec.bytesToHex(data);
                JSONObject value1 = new JSONObject();
                String byteStr = HexCodec.toBinary(dta);
                String str = String.format("%" + cnt + "s", byteStr).replace(" ", "0");
                int byteSize = str.length();

                Integer sold = null;
                Integer counterStructureNumber = null;
                Integer counterLastLoad = null;
                // The test looks at the padded string, not at the raw bits. When padding is added,
                // the first character is a padding zero, so the bits 1010 with cnt 8 become
                // 00001010 and count as proprietary.
                boolean proprietary = str.startsWith("0");
                if(proprietary) {
                    // Parsing the entire string means a value that needs more than 31 bits makes
                    // parseInt throw into the catch.
                    sold = Integer.parseInt(str,2);
                }
                else {
                    // getInt needs a lastLoad entry, which parseCounter stores only for strings of
                    // at least fourteen characters. A shorter string with a leading 1 therefore
                    // throws a JSONException here, and the catch returns an empty Value.
                    JSONObject counter = parseCounter(str);
                    counterStructureNumber = counter.getInt("structure");
                    counterLastLoad = counter.getInt("lastLoad");

                }

                // Only one of the two branches above runs. Either Sold is set, or the two counter
                // values are set, and these null checks carry just that set into Value.
                if(sold != null) {
                    value1.put("Sold", sold);
                }

                if(counterStructureNumber != null) {
                    value1.put("CounterStructureNumber", counterStructureNumber);
                }

                if(counterLastLoad != null) {
                    value1.put("CounterLastLoad", counterLastLoad);
                }

                value1.put("Proprietary", proprietary);


                //crate the response
                rtr.put("pb", "unknown");
                rtr.put("Value", value1);
                rtr.put("pb", "none");


            } catch (Exception e) {
                try {
                    rtr.put("Value", new JSONObject());
                    rtr.put("pb", e.getMessage());
                } catch (Exception e1) {}
            }
            
            return rtr;
        }
    };

    /**
     * Decodes with the same steps and output keys as soldAndCounter, so the same inputs give the
     * same results and the worked examples there apply here too.
     */
    public ResponseParser soldAndCounterAlt = new ResponseParser() {
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            try {
                String dta = HexCodec.bytesToHex(data);
                JSONObject value1 = new JSONObject();
                String byteStr = HexCodec.toBinary(dta);
                String str = String.format("%" + cnt + "s", byteStr).replace(" ", "0");
                int byteSize = str.length();

                Integer sold = null;
                Integer counterStructureNumber = null;
                Integer counterLastLoad = null;
                boolean proprietary = str.startsWith("0");
                if(proprietary) {
                    sold = Integer.parseInt(str,2);
                }
                else {
                    JSONObject counter = parseCounter(str);
                    counterStructureNumber = counter.getInt("structure");
                    counterLastLoad = counter.getInt("lastLoad");

                }

                if(sold != null) {
                    value1.put("Sold", sold);
                }

                if(counterStructureNumber != null) {
                    value1.put("CounterStructureNumber", counterStructureNumber);
                }

                if(counterLastLoad != null) {
                    value1.put("CounterLastLoad", counterLastLoad);
                }

                value1.put("Proprietary", proprietary);


                //crate the response
                rtr.put("pb", "unknown");
                rtr.put("Value", value1);
                rtr.put("pb", "none");


            } catch (Exception e) {
                try {
                    rtr.put("Value", new JSONObject());
                    rtr.put("pb", e.getMessage());
                } catch (Exception e1) {}
            }
            
            return rtr;
        }
    };

    /**
     * Reads an eight-bit sold-or-counter part and a five-bit debit. With a leading 0, Sold is the
     * value of the first eight bits, so at most 127. With a leading 1, parseCounter gets only
     * those eight bits, which is below its fourteen-bit threshold, so it stores no last load.
     * Debit always comes from bits 8 to 12, range 0 to 31. Example: 00000011 followed by 00101
     * gives Sold 3 and Debit 5. Fewer than thirteen characters make substring throw.
     */
    public ResponseParser soldDebitCounter = new ResponseParser() {
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            try {
                String dta = HexCodec.bytesToHex(data);
                JSONObject value1 = new JSONObject();
                String byteStr = HexCodec.toBinary(dta);
                String str = String.format("%" + cnt + "s", byteStr).replace(" ", "0");
                int byteSize = str.length();
                boolean proprietary = str.startsWith("0");


                Integer sold = null;
                Integer counterStructureNumber = null;
                Integer counterLastLoad = null;

                Integer debit = null;

                if(proprietary) {
                    sold = Integer.parseInt(str.substring(0, 8),2);
                }
                else {
                    JSONObject counter = parseCounter(str.substring(0, 8));
                    counterStructureNumber = counter.getInt("structure");
                    // Checked with has because org.json stores no key for a null value, so getInt
                    // on the missing lastLoad would throw. With the eight-bit input here, the
                    // entry is never present.
                    counterLastLoad = counter.has("lastLoad") ? counter.getInt("lastLoad") : null;
                    
                }
                debit = Integer.parseInt(str.substring(8, 13),2);

                if(sold != null) {
                    value1.put("Sold", sold);
                }

                if(debit != null) {
                    value1.put("Debit", debit);
                }

                if(counterStructureNumber != null) {
                    value1.put("CounterStructureNumber", counterStructureNumber);
                }

                if(counterLastLoad != null) {
                    value1.put("CounterLastLoad", counterLastLoad);
                }

                value1.put("Proprietary", proprietary);


                //crate the response
                rtr.put("pb", "unknown");
                rtr.put("Value", value1);
                rtr.put("pb", "none");


            } catch (Exception e) {
                try {
                    rtr.put("Value", new JSONObject());
                    rtr.put("pb", e.getMessage());
                } catch (Exception e1) {}
            }
            
            return rtr;
        }
    };

    /**
     * The first fourteen bits hold either an end date or a counter, and every bit after them is
     * the sold amount. With a leading 0, those bits count days from 01/01/1997, formatted
     * dd/MM/yyyy, so 00000000011111 is 31 days and gives 01/02/1997. With a leading 1,
     * parseCounter sees exactly fourteen bits and returns the structure from bits 1 to 5 and the
     * last load from bits 6 to 13. An input of exactly fourteen characters leaves an empty sold
     * part, and parseInt then throws into the catch.
     */
    public ResponseParser endDateSold = new ResponseParser() {
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            try {
                String dta = HexCodec.bytesToHex(data);
                JSONObject value1 = new JSONObject();
                String byteStr = HexCodec.toBinary(dta);
                String str = String.format("%" + cnt + "s", byteStr).replace(" ", "0");
                int byteSize = str.length();
                boolean proprietary = str.startsWith("0");


                Integer sold = null;
                Integer counterStructureNumber = null;
                Integer counterLastLoad = null;

                String endDate = null;

                if(proprietary) {
                    // The leading 0 leaves thirteen significant bits, so the day count ranges from
                    // 0 to 8191.
                    Integer days = Integer.parseInt(str.substring(0, 14),2);
                    // SimpleDateFormat keeps mutable state, so a new one is made on each call
                    // instead of being shared. It and Calendar.getInstance both use the JVM
                    // default time zone, and adding Calendar.DATE moves by whole calendar days, so
                    // the formatted text is the epoch date plus days.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(sdf.parse("01/01/1997"));
                    cal.add(Calendar.DATE, days);
                    endDate = sdf.format(cal.getTime());
                }
                else {
                    // Fourteen bits meet parseCounter's length threshold, so lastLoad is always
                    // stored and getInt does not fail here for lack of it.
                    JSONObject counter = parseCounter(str.substring(0, 14));
                    counterStructureNumber = counter.getInt("structure");
                    counterLastLoad = counter.getInt("lastLoad");
                }
                sold = Integer.parseInt(str.substring(14),2);

                if(endDate != null) {
                    value1.put("EndDate", endDate);
                }
                if(sold != null) {
                    value1.put("Sold", sold);
                }

                if(counterStructureNumber != null) {
                    value1.put("CounterStructureNumber", counterStructureNumber);
                }

                if(counterLastLoad != null) {
                    value1.put("CounterLastLoad", counterLastLoad);
                }

                value1.put("Proprietary", proprietary);


                //crate the response
                rtr.put("pb", "unknown");
                rtr.put("Value", value1);
                rtr.put("pb", "none");


            } catch (Exception e) {
                try {
                    rtr.put("Value", new JSONObject());
                    rtr.put("pb", e.getMessage());
                } catch (Exception e1) {}
            }
            
            return rtr;
        }
    };

    /**
     * Splits the bits into a fourteen-bit means-of-payment code, a sixteen-bit price and a bill
     * flag made of all remaining bits. The code goes through the same table as the paymentMethod
     * parser, with OTHER for unmapped codes, but here pb stays none in that case. Example: the
     * code 0x90 in bits 0 to 13, the price bits 0000000001100100 and a final 1 give CASH, Price
     * 100 and Bill true.
     */
    public ResponseParser paymentPriceBill = new ResponseParser() {
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            try {
                String dta = HexCodec.bytesToHex(data);
                JSONObject value1 = new JSONObject();
                String byteStr = HexCodec.toBinary(dta);
                String str = String.format("%" + cnt + "s", byteStr).replace(" ", "0");
                int byteSize = str.length();
                String meansOfPayment = str.substring(0, 14);
                String price = str.substring(14, 30);
                String bill = str.substring(30);

                int priceInt = Integer.parseInt(price,2);
                // Bill is true only when exactly one bit follows the price and that bit is 1. A
                // 30-character string leaves an empty remainder and a longer one leaves a
                // multi-bit remainder, and both give false.
                boolean billBool = bill.equals("1");
                int meansOfPaymentInt = Integer.parseInt(meansOfPayment,2);

                PaymentMethod methods = PaymentMethod.OTHER;

                switch(meansOfPaymentInt) {
                    case 0x80:
                    methods = PaymentMethod.PME_DEBIT;
                    break;
                    case 0x90:
                    methods = PaymentMethod.CASH;
                    break;
                    case 0xA0:
                    methods = PaymentMethod.MOBILITY_CHECK;
                    break;
                    case 0xB3:
                    methods = PaymentMethod.PAYMENT_CARD;
                    break;
                    case 0xB7:
                    methods = PaymentMethod.TELEPAIEMENT;
                    break;
                    case 0xD0:
                    methods = PaymentMethod.TELEREGLEMENT;
                    break;
                    case 0xD7:
                    methods = PaymentMethod.CASHIEER_COUPON;
                    break;
                    case 0xD9:
                    methods = PaymentMethod.DISCOUNT_COUPON;
                    break;
                    case 0xA4:
                    methods = PaymentMethod.CHECK;
                    break;
                    case 0xA5:
                    methods = PaymentMethod.HOLIDAT_CHECK;
                    break;
                }



                // The enum constant itself is stored here, whereas the paymentMethod parser stores
                // its name() string.
                value1.put("MeansOfPayment",methods);
                value1.put("Price", priceInt);
                value1.put("Bill", billBool);
                //crate the response
                rtr.put("pb", "unknown");
                rtr.put("Value", value1);
                rtr.put("pb", "none");


            } catch (Exception e) {
                try {
                    rtr.put("Value", new JSONObject());
                    rtr.put("pb", e.getMessage());
                } catch (Exception e1) {}
            }
            
            return rtr;
        }
    };

    /**
     * Reads a fourteen-bit sale date as days after 01/01/1997, a sixteen-bit sale device and an
     * exploitant made of every remaining bit. The device and exploitant come back as hex text and
     * the date as dd/MM/yyyy. Unlike endDateSold there is no proprietary check, so all fourteen
     * bits count: 10000000000000 is 8192 days, which gives 07/06/2019. Fewer than thirty
     * characters make substring throw into the catch.
     */
    public ResponseParser saleRecord = new ResponseParser() {
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            try {
                String dta = HexCodec.bytesToHex(data);
                JSONObject value1 = new JSONObject();
                String byteStr = HexCodec.toBinary(dta);
                String str = String.format("%" + cnt + "s", byteStr).replace(" ", "0");
                int byteSize = str.length();
                String saleDate = str.substring(0, 14);
                String saleDevice = str.substring(14, 30);
                String exploitant = str.substring(30);

                int days = Integer.parseInt(saleDate,2);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Calendar cal = Calendar.getInstance();
                cal.setTime(sdf.parse("01/01/1997"));
                cal.add(Calendar.DATE, days);
                Date date = cal.getTime();

                String saleDeviceString = HexCodec.binaryToHex(saleDevice);
                String saleDateString = sdf.format(date);
                String exploitantString = HexCodec.binaryToHex(exploitant);



                value1.put("SaleDate", saleDateString);
                value1.put("SaleDevice", saleDeviceString);
                value1.put("Exploitant", exploitantString);

                //crate the response
                rtr.put("pb", "unknown");
                rtr.put("Value", value1);
                rtr.put("pb", "none");


            } catch (Exception e) {
                try {
                    rtr.put("Value", new JSONObject());
                    rtr.put("pb", e.getMessage());
                } catch (Exception e1) {}
            }
            
            return rtr;
        }
    };

    /**
     * Takes two sixteen-bit codes, origin from bits 0 to 15 and destination from bits 16 to 31,
     * each as hex text. Bits past the 32nd are ignored, and fewer than 32 characters end in the
     * catch.
     */
    public ResponseParser originDestination = new ResponseParser() {
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            try {
                String dta = HexCodec.bytesToHex(data);
                JSONObject value1 = new JSONObject();
                String byteStr = HexCodec.toBinary(dta);
                String str = String.format("%" + cnt + "s", byteStr).replace(" ", "0");
                int byteSize = str.length();

                String origin = str.substring(0, 16);
                String kDestination = str.substring(16,32);

                String originString = HexCodec.binaryToHex(origin);
                String kDestinationString = HexCodec.binaryToHex(kDestination);


                value1.put("Origin", originString);
                value1.put("kDestination", kDestinationString);

                //crate the response
                rtr.put("pb", "unknown");
                rtr.put("Value", value1);
                rtr.put("pb", "none");


            } catch (Exception e) {
                try {
                    rtr.put("Value", new JSONObject());
                    rtr.put("pb", e.getMessage());
                } catch (Exception e1) {}
            }
            
            return rtr;
        }
    };

    /**
     * Uses the same sixteen-bit origin and via fields, but the destination is every bit from index
     * 32 on. Its width therefore follows the padded length rather than a fixed size.
     */
    public ResponseParser originViaDestination = new ResponseParser() {
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            try {
                String dta = HexCodec.bytesToHex(data);
                JSONObject value1 = new JSONObject();
                String byteStr = HexCodec.toBinary(dta);
                String str = String.format("%" + cnt + "s", byteStr).replace(" ", "0");
                int byteSize = str.length();

                String origin = str.substring(0, 16);
                String via = str.substring(16,32);
                String kDestination = str.substring(32);

                String originString = HexCodec.binaryToHex(origin);
                String viaString = HexCodec.binaryToHex(via);
                String kDestinationString = HexCodec.binaryToHex(kDestination);


                value1.put("Origin", originString);
                value1.put("Via", viaString);
                value1.put("kDestination", kDestinationString);
                //crate the response
                rtr.put("pb", "unknown");
                rtr.put("Value", value1);
                rtr.put("pb", "none");


            } catch (Exception e) {
                try {
                    rtr.put("Value", new JSONObject());
                    rtr.put("pb", e.getMessage());
                } catch (Exception e1) {}
            }
            
            return rtr;
        }
    };


    /**
     * This parser, like the other code-table parsers, ignores cnt and builds no bit string. The
     * whole byte array is read as one hexadecimal number, so a single byte 0x02 gives 2 and
     * RETURN. A value above Integer.MAX_VALUE, such as four bytes starting with 0x80, makes
     * parseInt throw, and the catch then reports UNKNOWN.
     */
    public ResponseParser routeDirection = new ResponseParser() {
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            try {
                String dta = HexCodec.bytesToHex(data);

                RouteDirection direction = RouteDirection.OTHER;

                int directionInt = Integer.parseInt(dta,16);

                switch(directionInt) {
                    case 0x00:
                    direction = RouteDirection.UNSPECIFIED;
                    break;
                    case 0x01:
                    direction = RouteDirection.ONE_TRIP;
                    break;
                    case 0x02:
                    direction = RouteDirection.RETURN;
                    break;
                    case 0x03:
                    direction = RouteDirection.CIRCULAR;
                    break;
                }



                
                // On success Value holds the enum constant, while the failure path stores name()
                // text, so the two outcomes differ in type.
                rtr.put("Value", direction );
                rtr.put("pb", direction == RouteDirection.OTHER ? "unknown route direction: "+directionInt+" " : "none");
            } catch (Exception e) {
                try {
                    rtr.put("Value", RouteDirection.UNKNOWN.name() );
                    rtr.put("pb", e.getMessage());
                } catch (Exception e1) {}
            }
            
            return rtr;
        }
    };



    /**
     * Reads all bytes as one hex number and looks it up in the sparse status table. For example,
     * 0x7E is 126 and gives INVALID. A code without a case keeps OTHER and pb carries the code in
     * decimal, while a decoding failure gives UNKNOWN with the exception message.
     */
    public ResponseParser ticketStatus = new ResponseParser() {
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            try {
                String dta = HexCodec.bytesToHex(data);

                TicketStatus status = TicketStatus.OTHER;

                int statusInt = Integer.parseInt(dta,16);

                switch(statusInt) {
                    case 0x00:
                    status = TicketStatus.VALID_NEVER_USED;
                    break;
                    case 0x01:
                    status = TicketStatus.VALID_PARTIALLY_USED;
                    break;
                    case 0x02:
                    status = TicketStatus.VALIDATED;
                    break;
                    case 0x03:
                    status = TicketStatus.TO_RENEW;
                    break;
                    case 0x04:
                    status = TicketStatus.PUNCHED;
                    break;
                    case 0x05:
                    status = TicketStatus.CANCELLED;
                    break;
                    case 0x06:
                    status = TicketStatus.INTERRUPTED;
                    break;
                    case 0x07:
                    status = TicketStatus.OK;
                    break;

                    case 0x0D:
                    status = TicketStatus.UNVALIDABLE;
                    break;
                    case 0x0E:
                    status = TicketStatus.FREE_ENTRANCE;
                    break;
                    case 0x0f:
                    status = TicketStatus.ACTIVE;
                    break;
                    case 0x10:
                    status = TicketStatus.PRE_ALLOCATED;
                    break;
                    case 0x11:
                    status = TicketStatus.TO_DELETE;
                    break;
                    case 0x12:
                    status = TicketStatus.UNDELETABLE;
                    break;
                    case 0x13:
                    status = TicketStatus.BLOCKED;
                    break;
                    case 0x14:
                    status = TicketStatus.ENCRYPTED;
                    break;
                    case 0x15:
                    status = TicketStatus.ANONYMOUS;
                    break;
                    case 0x21:
                    status = TicketStatus.EXPECTING_ACTION;
                    break;
                    case 0x3F:
                    status = TicketStatus.SUSPENDED;
                    break;
                    case 0x58:
                    status = TicketStatus.UNUSABLE;
                    break;
                    case 0x7D:
                    status = TicketStatus.CONTRACT_SUSPENDED;
                    break;
                    case 0x7E:
                    status = TicketStatus.INVALID;
                    break;
                    case 0x7F:
                    status = TicketStatus.INVALID_AND_REFUNDED;
                    break;
                    case 0xFF:
                    status = TicketStatus.UNUSABLE_AND_DELETABLE;
                    break;

                }



                
                rtr.put("Value", status.name() );
                rtr.put("pb", status == TicketStatus.OTHER ? "unknown pay method: "+statusInt+" " : "none");
            } catch (Exception e) {
                try {
                    rtr.put("Value", TicketStatus.UNKNOWN.name() );
                    rtr.put("pb", e.getMessage());
                } catch (Exception e1) {}
            }
            
            return rtr;
        }
    };

    /**
     * Unlike the other code tables, a successful Value is an object holding the profile name and
     * the raw integer code, so 0x13 yields SCHOLAR with rawCode 19. On failure, Value becomes the
     * plain string UNKNOWN, so readers of this field must handle both shapes.
     */
    public ResponseParser intercodeProfile = new ResponseParser() {
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            IntercodeProfile parsedStatus = IntercodeProfile.OTHER;
        
            try {
                String dta = HexCodec.bytesToHex(data);
                int statusInt = Integer.parseInt(dta,16);
                IntercodeProfile status = IntercodeProfile.OTHER;
                switch(statusInt) {
                    case 0x00: status = IntercodeProfile.UNSPECIFIED; break;
                    case 0x01: status = IntercodeProfile.ADULT; break;
                    case 0x02: status = IntercodeProfile.CHILD; break;
                    case 0x03: status = IntercodeProfile.STUDENT; break;
                    case 0x04: status = IntercodeProfile.ELDERLY; break;
                    case 0x05: status = IntercodeProfile.DISABLED_NOT_SPECIFIED; break;
                    case 0x06: status = IntercodeProfile.VISUALLY_IMPAIRED; break;
                    case 0x07: status = IntercodeProfile.HEARING_IMPAIRED; break;
                    case 0x08: status = IntercodeProfile.UNEMPLOYED; break;
                    case 0x09: status = IntercodeProfile.STAFF; break;
                    case 0x0A: status = IntercodeProfile.MILITARY; break;
                    case 0x0B: status = IntercodeProfile.RESIDENT; break;
                    case 0x0C: status = IntercodeProfile.INDUSTRIAL_OWNED_HAULAGE; break;
                    case 0x0D: status = IntercodeProfile.BUS_TRANSPORT_COMPANY; break;
                    case 0x0E: status = IntercodeProfile.FAR_DISTANCE_TRANSPORT; break;
                    case 0x0F: status = IntercodeProfile.LOCAL_TRANSPORT; break;
                    case 0x10: status = IntercodeProfile.COMMUTER; break;
                    case 0x11: status = IntercodeProfile.ANIMAL; break;
                    case 0x12: status = IntercodeProfile.OBJECT; break;
                    case 0x13: status = IntercodeProfile.SCHOLAR; break;
                }
        
                JSONObject value = new JSONObject();
                value.put("intercodeProfileType", status.name());
                // rawCode keeps the decimal form of the code even when it maps to a constant, so
                // 0x0A is stored as 10 next to MILITARY.
                value.put("rawCode", statusInt);
        
                rtr.put("Value", value);
                rtr.put("pb", status == IntercodeProfile.OTHER ? 
                        "unknown profile code: " + statusInt + " " : "none");
        
            } catch (Exception e) {
                try {
                    rtr.put("Value", IntercodeProfile.UNKNOWN.name());
                    rtr.put("pb", e.getMessage());
                } catch (Exception ignored) {}
            }
        
            return rtr;
        }
    };



    /**
     * Delegates to the static parseCardStatus, which works only from its arguments. The lambda
     * form compiles because ResponseParser has a single abstract method.
     */
    public ResponseParser cardStatus = (data, cnt, pb) -> parseCardStatus(data, cnt,pb);

    /**
     * Maps codes 0 to 2 to ALL, FIRST_CLASS and SECOND_CLASS. The starting value is UNKNOWN rather
     * than OTHER, so the check below flags an unmapped code such as 3 in pb while Value still
     * reads UNKNOWN.
     */
    public ResponseParser passengerClass = new ResponseParser() {
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            try {
                String dta = HexCodec.bytesToHex(data);

                PassengerClass methodClass = PassengerClass.UNKNOWN;

                int methodClassInt = Integer.parseInt(dta,16);

                switch(methodClassInt) {
                    case 0x00:
                    methodClass = PassengerClass.ALL;
                    break;
                    case 0x01:
                    methodClass = PassengerClass.FIRST_CLASS;
                    break;
                    case 0x02:
                    methodClass = PassengerClass.SECOND_CLASS;
                    break;

                }



                
                rtr.put("Value", methodClass.name() );
                rtr.put("pb", methodClass == PassengerClass.UNKNOWN ? "unknown passenger class: "+methodClassInt+" " : "none");
            } catch (Exception e) {
                try {
                    rtr.put("Value", PassengerClass.UNKNOWN.name() );
                    rtr.put("pb", e.getMessage());
                } catch (Exception e1) {}
            }
            
            return rtr;
        }
    };

    /**
     * Reads the whole byte array as one hex code, where paymentPriceBill takes the code from
     * fourteen bits, and applies the same ten-entry table. 0xB3 is 179 and gives PAYMENT_CARD,
     * while an unmapped code keeps OTHER and pb reports it in decimal.
     */
    public ResponseParser paymentMethod = new ResponseParser() {
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            try {
                String dta = HexCodec.bytesToHex(data);
                PaymentMethod methods = PaymentMethod.OTHER;

                int meansOfPaymentInt = Integer.parseInt(dta,16);

                switch(meansOfPaymentInt) {
                    case 0x80:
                    methods = PaymentMethod.PME_DEBIT;
                    break;
                    case 0x90:
                    methods = PaymentMethod.CASH;
                    break;
                    case 0xA0:
                    methods = PaymentMethod.MOBILITY_CHECK;
                    break;
                    case 0xB3:
                    methods = PaymentMethod.PAYMENT_CARD;
                    break;
                    case 0xB7:
                    methods = PaymentMethod.TELEPAIEMENT;
                    break;
                    case 0xD0:
                    methods = PaymentMethod.TELEREGLEMENT;
                    break;
                    case 0xD7:
                    methods = PaymentMethod.CASHIEER_COUPON;
                    break;
                    case 0xD9:
                    methods = PaymentMethod.DISCOUNT_COUPON;
                    break;
                    case 0xA4:
                    methods = PaymentMethod.CHECK;
                    break;
                    case 0xA5:
                    methods = PaymentMethod.HOLIDAT_CHECK;
                    break;

                }



                
                rtr.put("Value", methods.name() );
                rtr.put("pb", methods == PaymentMethod.OTHER ? "unknown pay method: "+meansOfPaymentInt+" " : "none");
            } catch (Exception e) {
                try {
                    rtr.put("Value", PaymentMethod.UNKNOWN.name() );
                    rtr.put("pb", e.getMessage());
                } catch (Exception e1) {}
            }
            
            return rtr;
        }
    };

    /**
     * Codes 0 to 7 map in declaration order from UNSPECIFIED to BUS_AND_TRAIN. The default branch
     * sets OTHER, which the pb check below then reports, so code 8 produces a pb message that
     * carries 8.
     */
    public ResponseParser vehicleAllowed = new ResponseParser() {
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            try {
                String dta = HexCodec.bytesToHex(data);
                VehicleAllowed vehicleAllowed = VehicleAllowed.UNKNOWN;

                int vehicleAllowedInt = Integer.parseInt(dta,16);
                switch(vehicleAllowedInt) {
                    case 0x00:
                    vehicleAllowed = VehicleAllowed.UNSPECIFIED;
                    break;
                    case 0x01:
                    vehicleAllowed = VehicleAllowed.URBAN_BUS;
                    break;
                    case 0x02:
                    vehicleAllowed = VehicleAllowed.INTERRURBAN_BUS;
                    break;
                    case 0x03:
                    vehicleAllowed = VehicleAllowed.SUBWAY;
                    break;
                    case 0x04:
                    vehicleAllowed = VehicleAllowed.TRAMWAY;
                    break;
                    case 0x05:
                    vehicleAllowed = VehicleAllowed.TRAIN;
                    break;
                    case 0x06:
                    vehicleAllowed = VehicleAllowed.TGV;
                    break;
                    case 0x07:
                    vehicleAllowed = VehicleAllowed.BUS_AND_TRAIN;
                    break;
                    default:
                    vehicleAllowed = VehicleAllowed.OTHER;

                }

                rtr.put("Value", vehicleAllowed.name() );
                rtr.put("pb", vehicleAllowed == VehicleAllowed.OTHER ? "unknown vehicle allowed "+vehicleAllowedInt+" " : "none");
            } catch (Exception e) {
                try {
                    rtr.put("Value", VehicleAllowed.UNKNOWN.name() );
                    rtr.put("pb", e.getMessage());
                } catch (Exception e1) {}
            }
            
            return rtr;
        }
    };

    /**
     * Starts from OTHER, so an unmapped code such as 4 is flagged in pb. Codes 0 to 3 give
     * UNSPECIFIED, FIRST_CLASS, STANDARD and PREMIUM.
     */
    public ResponseParser vehicleClass = new ResponseParser() {
        @Override public JSONObject parse(byte[] data, int cnt, String pb) {
            JSONObject rtr = new JSONObject();
            try {
                String dta = HexCodec.bytesToHex(data);
                VehicleClass vehicleClass = VehicleClass.OTHER;

                int vehicleClassInt = Integer.parseInt(dta,16);
                switch(vehicleClassInt) {
                    case 0x00:
                    vehicleClass = VehicleClass.UNSPECIFIED;
                    break;
                    case 0x01:
                    vehicleClass = VehicleClass.FIRST_CLASS;
                    break;
                    case 0x02:
                    vehicleClass = VehicleClass.STANDARD;
                    break;
                    case 0x03:
                    vehicleClass = VehicleClass.PREMIUM;
                    break;

                }

                rtr.put("Value", vehicleClass.name() );
                rtr.put("pb", vehicleClass == VehicleClass.OTHER ? "unknown vehicle class "+vehicleClassInt+" " : "none");
            } catch (Exception e) {
                try {
                    rtr.put("Value", VehicleClass.UNKNOWN.name() );
                    rtr.put("pb", e.getMessage());
                } catch (Exception e1) {}
            }
            
            return rtr;
        }
    };


    // ============================================================
    //  Decoder: Counter Structure Number & Counter Last Load
    // ============================================================
    /**
     * Parses the Counter Structure Number (bits 1 to 5)
     * and, when the binary string has at least 14 bits, the Counter Last Load
     * (last 8 bits) from a binary string.
     */
    private JSONObject parseCounter(String fullBinary) throws JSONException {
        // Needs at least six characters for the structure field, or substring throws to the
        // caller's catch. The last load is the final eight characters, so its position depends on
        // the length. A fourteen-character input gives bits 6 to 13, right after the structure
        // field, while a sixteen-character input gives bits 8 to 15 and skips bits 6 and 7. Bit 0,
        // which the callers test as the proprietary flag, is never read here.
        JSONObject result = new JSONObject();
        String counterStructureBits = fullBinary.substring(1, 6);
        String counterLastLoadBits  = (fullBinary.length() >= 14)
                ? fullBinary.substring(fullBinary.length() - 8)
                : null;

        Integer counterStructureNumber =
                Integer.parseInt(counterStructureBits, 2);

        Integer counterLastLoad =
                (counterLastLoadBits != null)
                        ? Integer.parseInt(counterLastLoadBits, 2)
                        : null;

        result.put("structure", counterStructureNumber);
        // When counterLastLoad is null, org.json's put removes the key instead of storing null.
        // Callers then find no lastLoad entry and must test with has before calling getInt.
        result.put("lastLoad", counterLastLoad);
        return result;
    }

    
    /**
     * Reads the bytes as one hex number: 0x01 gives INDIVIDUAL_DECLARATIVE, and an unmapped code
     * such as 3 keeps OTHER with a pb message. Any exception, for instance from a value past int
     * range, gives UNKNOWN. Being static, it touches no decoder fields, so the cardStatus field
     * can call it without instance state.
     */
    private static JSONObject parseCardStatus(byte[] data, int cnt, String pb) {
        JSONObject rtr = new JSONObject();
        CardStatus parsed = CardStatus.UNKNOWN;

        try {
            String dta = HexCodec.bytesToHex(data);
            int cardStatusInt = Integer.parseInt(dta, 16);

            CardStatus cardStatus = CardStatus.OTHER;

            switch (cardStatusInt) {
                case 0x00:
                cardStatus = CardStatus.ANONYMOUS;
                break;

                case 0x01:
                cardStatus = CardStatus.INDIVIDUAL_DECLARATIVE;
                break;

                case 0x02:
                cardStatus = CardStatus.PERSONALIZED;
                break;
                
            }

            rtr.put("Value", cardStatus.name());
            rtr.put("pb", cardStatus == CardStatus.OTHER
                    ? "unknown card status: " + cardStatusInt + " "
                    : "none");

        } catch (Exception e) {
            try {
                rtr.put("Value", CardStatus.UNKNOWN.name());
                rtr.put("pb", e.getMessage());
            } catch (Exception ignored) {}
        }

        return rtr;
    }

}

package com.ralsadex.eticket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the card maker's SDK facade: the transit card held in the phone's secure element
 * and its link to the ticketing system. It is not the maker's SDK; it is a plain virtual card that
 * lets the project's code run.
 *
 * The card is state, not canned answers: enrolled or not and for which phone, a serial number
 * whose first four hex digits give the end of the card's validity (half days from 01/01/2010, as
 * CardValidityChecker reads it), up to four contracts with their journey counters, the validation
 * events and the preselected contract. Every answer is computed from that state: the records are
 * encoded with the project's own record layouts (TicketFieldLayouts) and field encoders
 * (DecoderBase), so the project's decoders read them back.
 *
 * Contracts only come onto the card by synchronize, from the orders the back-end stand-in holds as
 * paid for the card holder's phone (ServerApiClient.getPaidOrders). A validator at a gate (presentToValidator)
 * lets a trip through only on a card still valid and a contract still valid with journeys left.
 *
 * Answers come back on the main thread. Status 0 is success; NO_CARD when no card is enrolled;
 * BAD_REQUEST for an unknown AID or a malformed input.
 */
public class ApiClient {
    public static final int NO_CARD = 1;
    public static final int BAD_REQUEST = 2;
    /** Result of the validation callback when a gate let a trip through. */
    public static final int VALIDATION_DONE = 326;

    private static final String AID = "A0000004040125";
    private static final int VALIDITY_DAYS = 7;
    private static final int RECORD_BYTES = 29;
    private static final String CONTRACT_LAYOUT = "780e868b7fdfa8f6f0e4855475df7b6c0f6d4ec2";
    private static final String COUNTER_LAYOUT = "0254eaae1708b923648ae007342378e3ab7685a5";
    private static final String ENVIRONMENT_LAYOUT = "1c6fefd10c24728299ffbeadfa32913cc0fe0493";
    private static final String EVENT_LAYOUT = "ff23dfba2ba06f80ebd49b9f6876d174031a2157";
    private static final String POINTER_LAYOUT = "5282a811b0680b47d3b94274370aa80e4a41314b";

    private static ApiClient instance;

    /** One contract on the card. */
    private static class Contract {
        int code;
        int journeys;
        Date start;
        Date end;
        boolean validatedOnce;
        Date firstValidation;
    }

    /** One validation at a gate. */
    private static class Event {
        Date time;
        int station;
        int lineType;
        int line;
        int slot;
    }

    private Context context;
    private ResponseCallback validationCallback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Random random = new Random();

    private String phone;
    private String cardNumberHex;
    private Date enrolmentDate;
    private Date validityEnd;
    private final Contract[] slots = new Contract[5];
    private final LinkedList<Event> events = new LinkedList<>();
    private final Set<String> appliedOrders = new HashSet<>();
    private int preselectedSlot;
    private JSONObject lastLocation;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void init(Context ctx, String serverUrl, int serviceId) {
        this.context = ctx.getApplicationContext();
        TicketFieldLayouts.registerLayouts(this.context);
    }

    public void setCallback(ResponseCallback callback) {
        this.validationCallback = callback;
    }

    public synchronized boolean isLoggedIn(Context ctx) {
        return phone != null;
    }

    /**
     * Makes the card for the phone; enrolling again for the same phone keeps its card, for another
     * phone it makes a new, empty card.
     */
    public synchronized void enroll(Context ctx, int authMode, String phoneNumber, ResponseCallback cb) {
        if (phoneNumber == null || phoneNumber.trim().isEmpty()) {
            answer(cb, BAD_REQUEST, null);
            return;
        }
        if (!phoneNumber.equals(phone)) {
            wipe();
            phone = phoneNumber;
            cardNumberHex = String.format("%08X", random.nextInt() & 0x7FFFFFFF);
            enrolmentDate = today();
            validityEnd = addDays(today(), VALIDITY_DAYS);
        }
        answer(cb, 0, put(new JSONObject(), "serialNumber", serialNumber()));
    }

    public void fetchCardContents(Context ctx, JSONObject aids, ResponseCallback cb) {
        readCard(ctx, aids, cb);
    }

    public void checkContracts(Context ctx, JSONObject aids, ResponseCallback cb) {
        readCard(ctx, aids, cb);
    }

    public void request(Context ctx, JSONObject aids, ResponseCallback cb) {
        readCard(ctx, aids, cb);
    }

    /** Renews the card's validity for VALIDITY_DAYS from today; the serial number changes with it. */
    public synchronized void validateCards(Context ctx, ResponseCallback cb) {
        if (phone == null) {
            answer(cb, NO_CARD, null);
            return;
        }
        validityEnd = addDays(today(), VALIDITY_DAYS);
        answer(cb, 0, put(new JSONObject(), "serialNumber", serialNumber()));
    }

    /**
     * The selection has one entry a slot: 1 for the contract to use at the next validation, 2 for
     * the others. The chosen slot must hold a contract.
     */
    public synchronized void fetchPreselection(Context ctx, String aid, int[] selection, ResponseCallback cb) {
        if (phone == null) {
            answer(cb, NO_CARD, null);
            return;
        }
        int chosen = 0;
        boolean wellFormed = AID.equals(aid) && selection != null && selection.length == 4;
        for (int i = 0; wellFormed && i < 4; i++) {
            if (selection[i] == 1 && chosen == 0) {
                chosen = i + 1;
            } else if (selection[i] != 2) {
                wellFormed = false;
            }
        }
        if (!wellFormed || chosen == 0 || slots[chosen] == null) {
            answer(cb, BAD_REQUEST, null);
            return;
        }
        preselectedSlot = chosen;
        answer(cb, 0, dump());
    }

    /**
     * Writes onto the card each paid order line of the holder's phone not written yet (quantity times
     * unitQuantity journeys): onto the slot of the same contract with the same end, else onto a free
     * slot. A line with no room stays for the next synchronisation. A line whose period runs from
     * the load (durationType 1) ends its duration after today.
     */
    public synchronized void synchronize(Context ctx, ResponseCallback cb) {
        if (phone == null) {
            answer(cb, NO_CARD, null);
            return;
        }
        int written = 0;
        JSONArray orders = ServerApiClient.getPaidOrders(phone);
        for (int o = 0; o < orders.length(); o++) {
            JSONObject order = orders.optJSONObject(o);
            JSONArray items = order == null ? null : order.optJSONArray("items");
            for (int n = 0; items != null && n < items.length(); n++) {
                JSONObject item = items.optJSONObject(n);
                String itemId = order.optString("identifier") + "/" + n;
                int code = item == null ? -1 : item.optInt("contractCode", -1);
                int journeys = item == null ? 0 : item.optInt("quantity", 0) * item.optInt("unitQuantity", 1);
                if (appliedOrders.contains(itemId) || code < 0 || journeys <= 0) {
                    continue;
                }
                Date end = parseDay(item.optString("endDate", ""));
                if (end == null && item.optInt("durationType") == 1) end = endOfPeriod(item.optInt("durationUnit"), item.optInt("duration"));
                int slot = 0;
                for (int i = 1; i <= 4 && slot == 0; i++) {
                    if (slots[i] != null && slots[i].code == code && sameDay(slots[i].end, end)) slot = i;
                }
                for (int i = 1; i <= 4 && slot == 0; i++) {
                    if (slots[i] == null) slot = i;
                }
                if (slot == 0) {
                    continue;
                }
                if (slots[slot] == null) {
                    Contract contract = new Contract();
                    contract.code = code;
                    contract.start = today();
                    contract.end = end;
                    slots[slot] = contract;
                }
                slots[slot].journeys += journeys;
                appliedOrders.add(itemId);
                written++;
            }
        }
        answer(cb, 0, put(dump(), "written", written));
    }

    /** Sends where a validation took place; the JSON must carry "lat" and "long". */
    public synchronized void sendLocation(Context ctx, JSONObject location, ResponseCallback cb) {
        if (phone == null) {
            answer(cb, NO_CARD, null);
            return;
        }
        if (location == null || !location.has("lat") || !location.has("long")) {
            answer(cb, BAD_REQUEST, null);
            return;
        }
        lastLocation = location;
        answer(cb, 0, new JSONObject());
    }

    public void fetchInfo(Context ctx, ResponseCallback cb) {
        answer(cb, 0, put(new JSONObject(), "ManagerVersion", "card stand-in 1"));
    }

    /** Wipes the card: no holder, no serial number, no records. */
    public synchronized void removeCard(Context ctx, ResponseCallback cb) {
        if (phone == null) {
            answer(cb, NO_CARD, null);
            return;
        }
        wipe();
        answer(cb, 0, new JSONObject());
    }

    /**
     * A validator at a gate reads the card. The trip passes only when the card is still valid and
     * a contract (the preselected one first) is within its dates with a journey left: one journey
     * is used, a validation event is written and the registered callback gets resource 0 and
     * result VALIDATION_DONE with the card's contents. Returns whether the gate opened.
     */
    public boolean presentToValidator(int station, int lineType, int line) {
        JSONObject contents;
        synchronized (this) {
            Date now = new Date();
            if (phone == null || !now.before(validityEnd)) {
                return false;
            }
            int slot = usable(preselectedSlot) ? preselectedSlot : 0;
            for (int i = 1; i <= 4 && slot == 0; i++) {
                if (usable(i)) slot = i;
            }
            if (slot == 0) {
                return false;
            }
            slots[slot].journeys--;
            if (!slots[slot].validatedOnce) slots[slot].firstValidation = now;
            slots[slot].validatedOnce = true;
            Event event = new Event();
            event.time = now;
            event.station = station;
            event.lineType = lineType;
            event.line = line;
            event.slot = slot;
            events.addFirst(event);
            while (events.size() > 4) events.removeLast();
            contents = dump();
        }
        if (validationCallback != null) {
            final JSONObject answer = contents;
            main.post(() -> validationCallback.onResponse(0, VALIDATION_DONE, answer));
        }
        return true;
    }

    private boolean usable(int slot) {
        Contract contract = slot >= 1 && slot <= 4 ? slots[slot] : null;
        return contract != null && contract.journeys > 0 && !contract.start.after(new Date())
                && (contract.end == null || !today().after(contract.end));
    }

    private void readCard(Context ctx, JSONObject aids, ResponseCallback cb) {
        JSONObject contents;
        int status;
        synchronized (this) {
            JSONArray asked = aids == null ? null : aids.optJSONArray("AID");
            boolean ours = false;
            for (int i = 0; asked != null && i < asked.length(); i++) {
                ours |= AID.equals(asked.optString(i));
            }
            status = phone == null ? NO_CARD : ours ? 0 : BAD_REQUEST;
            contents = status == 0 ? dump() : null;
            if (contents != null) {
                // The card image goes to the APDU engine, which selects the application and reads its records.
                ApduStore.getInstance(ctx).load(AID, contents);
                try {
                    Task t = CommandTask.create(TaskType.GET_CONTENTS).execute(ctx, aids, 0, 0);
                    JSONObject read = t.execute();
                    if (!t.isValidResponse(read, 0)) throw new Exception("no records read");
                    put(contents, "records", read.getJSONArray("records"));
                } catch (Exception e) {
                    status = BAD_REQUEST;
                    contents = null;
                }
            }
        }
        answer(cb, status, contents);
    }

    private void wipe() {
        phone = null;
        cardNumberHex = null;
        enrolmentDate = null;
        validityEnd = null;
        for (int i = 0; i < slots.length; i++) slots[i] = null;
        events.clear();
        appliedOrders.clear();
        preselectedSlot = 0;
        lastLocation = null;
    }

    /** Four hex digits of half days from 01/01/2010 to the last valid day, then the card number. */
    private String serialNumber() {
        long halfDays = 2 * (daysFrom2010(validityEnd) - 1);
        return HexCodec.hexToDecimal(String.format("%04X", halfDays) + cardNumberHex);
    }

    private JSONObject dump() {
        TicketFieldLayouts.registerLayouts(context);
        JSONArray records = new JSONArray();
        try {
            Map<String, Object> environment = new HashMap<>();
            environment.put("-441678263", validityEnd);
            records.put(record(7, 1, encode(ENVIRONMENT_LAYOUT, environment)));
            for (int i = 1; i <= 4; i++) {
                Event event = i <= events.size() ? events.get(i - 1) : null;
                records.put(record(8, i, event == null ? empty() : encode(EVENT_LAYOUT, eventFields(event, slots[event.slot]))));
                Contract contract = slots[i];
                records.put(record(9, i, contract == null ? empty() : encode(CONTRACT_LAYOUT, contractFields(contract))));
                Map<String, Object> counter = new HashMap<>();
                counter.put("EventTotalJourneys", contract == null ? 0 : contract.journeys);
                counter.put("EventPeriodStartValidityDate", contract == null ? enrolmentDate : contract.start);
                records.put(record(9 + i, 1, contract == null ? empty() : encode(COUNTER_LAYOUT, counter)));
            }
            // The contract list: priority 1 for the preselected contract, or the first loaded one
            // while none is; 2 for the others.
            int first = preselectedSlot;
            for (int i = 1; i <= 4 && first == 0; i++) {
                if (slots[i] != null) first = i;
            }
            if (first != 0) {
                Map<String, Object> pointers = new HashMap<>();
                pointers.put("-1839116606", 4);
                for (int i = 1; i <= 4; i++) {
                    pointers.put(ContractFields.indexKey(i), i == first ? 1 : 2);
                    pointers.put(ContractFields.valueKey(i), i);
                }
                records.put(record(30, 1, encode(POINTER_LAYOUT, pointers)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("card record encoding failed", e);
        }
        JSONObject contents = new JSONObject();
        put(contents, "serialNumber", serialNumber());
        return put(contents, "records", records);
    }

    private static Map<String, Object> contractFields(Contract contract) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("522606510", 1);
        fields.put("-1938549215", contract.code);
        fields.put("-868328703", contract.start);
        if (contract.end != null) fields.put("516487994", contract.end);
        fields.put("-995771324", contract.validatedOnce);
        return fields;
    }

    private static Map<String, Object> eventFields(Event event, Contract contract) {
        Calendar cal = Calendar.getInstance(Locale.FRANCE);
        cal.setTime(event.time);
        Map<String, Object> fields = new HashMap<>();
        fields.put("2088218758", event.time);
        fields.put("-1921226553", cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE));
        fields.put("-1812193412", event.lineType);
        fields.put("-1635446292", 0);
        fields.put("1320573439", event.station);
        fields.put("-524591485", event.line);
        fields.put("-375383076", event.slot);
        cal.setTime(contract.firstValidation);
        fields.put("1913526073", cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE));
        return fields;
    }

    private static JSONObject record(int sfi, int recnum, String raw) {
        JSONObject record = new JSONObject();
        put(record, "sfi", sfi);
        put(record, "recnum", recnum);
        return put(record, "raw", raw);
    }

    private static String empty() {
        return HexCodec.padLeft("", RECORD_BYTES * 2);
    }

    /**
     * Encodes the values, keyed by field name, with the registered layout: the inverse of
     * BitmapRecordParser. Top-level fields are always written (0 when no value is given); a field
     * under a bitmap only when it has a value, and a bitmap only when one of its fields is written.
     */
    private static String encode(String layoutId, Map<String, Object> values) throws Exception {
        BdmProcessor processor = BdmProcessor.getOrCreate(TicketFieldLayouts.callbackSource());
        JSONArray fields = ((IntercodeManager) processor).getRecordSchema(layoutId).getJSONArray("fields");
        boolean big = processor.getData().optString("bitmapEndianness", "little").equals("big");
        StringBuilder bits = new StringBuilder();
        int[] next = {0};
        while (next[0] < fields.length()) {
            bits.append(encodeItem(fields, next, values, true, big));
        }
        int bytes = Math.max(RECORD_BYTES, (bits.length() + 7) / 8);
        while (bits.length() < bytes * 8) bits.append('0');
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bits.length(); i += 4) {
            hex.append(Integer.toHexString(Integer.parseInt(bits.substring(i, i + 4), 2)).toUpperCase(Locale.ROOT));
        }
        return hex.toString();
    }

    private static String encodeItem(JSONArray fields, int[] next, Map<String, Object> values, boolean topLevel, boolean big) throws Exception {
        JSONObject field = fields.getJSONObject(next[0]++);
        int size = field.getInt("size");
        if (!field.optBoolean("bitmap")) {
            Object value = values.get(field.getString("name"));
            if (value == null && !topLevel) return null;
            return value == null ? HexCodec.padLeft("", size) : encodeValue(field.getString("format"), value, size);
        }
        char[] bitmap = new char[size];
        StringBuilder children = new StringBuilder();
        boolean any = false;
        for (int j = 0; j < size; j++) {
            String child = encodeItem(fields, next, values, false, big);
            bitmap[big ? j : size - 1 - j] = child == null ? '0' : '1';
            if (child != null) {
                children.append(child);
                any = true;
            }
        }
        return any || topLevel ? new String(bitmap) + children : null;
    }

    private static String encodeValue(String format, Object value, int size) throws Exception {
        DecoderBase encoders = new DecoderBase(TicketFieldLayouts.callbackSource());
        switch (format) {
            case "Date":
                return encoders.dateEncoder.encode(value, size);
            case "DateF":
                return encoders.qrDateEncoder.encode(value, size);
            case "Boolean":
                return encoders.booleanEncoder.encode(value, size);
            case "Hexadecimal":
                return encoders.hexadecimalEncoder.encode(value, size);
            case "Hour":
                return encoders.hourEncoder.encode(value, size);
            case "Binary":
                return HexCodec.padLeft(String.valueOf(value), size);
            default:
                // Decimal and Tariff (key, type and priority packed in one number)
                return encoders.decimalEncoder.encode(value, size);
        }
    }

    private void answer(ResponseCallback cb, int status, JSONObject content) {
        if (cb != null) {
            main.post(() -> cb.onResponse(status, 0, content));
        }
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (Exception ignored) {
        }
        return object;
    }

    private static Date today() {
        Calendar cal = Calendar.getInstance(Locale.FRANCE);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    private static Date addDays(Date day, int days) {
        Calendar cal = Calendar.getInstance(Locale.FRANCE);
        cal.setTime(day);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * End of a contract whose period runs from its load today: duration units 0 minute, 1 hour,
     * 2 day, 3 week, 4 month, 5 year; the card keeps the day only.
     */
    private static Date endOfPeriod(int unit, int duration) {
        int[] fields = {Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DATE, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
        if (unit < 0 || unit >= fields.length) return null;
        Calendar cal = Calendar.getInstance(Locale.FRANCE);
        cal.setTime(today());
        cal.add(fields[unit], duration);
        return cal.getTime();
    }

    private static long daysFrom2010(Date day) {
        Calendar local = Calendar.getInstance(Locale.FRANCE);
        local.setTime(day);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return (utc.getTimeInMillis() - Date.UTC(110, 0, 1, 0, 0, 0)) / 86400000L;
    }

    private static Date parseDay(String text) {
        try {
            return text.isEmpty() ? null : new java.text.SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean sameDay(Date a, Date b) {
        return a == null ? b == null : b != null && daysFrom2010(a) == daysFrom2010(b);
    }
}

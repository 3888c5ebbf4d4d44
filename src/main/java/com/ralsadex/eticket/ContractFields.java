package com.ralsadex.eticket;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the card dump: its "records" array holds one object per record read, with the file
 * ("sfi"), the record number ("recnum") and the hex content ("raw").
 */
public class ContractFields {
    /**
     * Names of the tariff fields of the four entries of the contract list record.
     */
    private static final String[] TARIFF_KEYS = {"-1868678868", "-1868678867", "-1868678866", "-1868678865"};

    /**
     * Hex content of the record, or "NOREC" when the dump has no such record.
     */
    public static String getRecord(JSONObject dump, int sfi, int recordNumber) {
        String payload = "NOREC";
        JSONArray records = dump == null ? null : dump.optJSONArray("records");
        if (records == null) return payload;
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record != null && record.optInt("sfi") == sfi && record.optInt("recnum") == recordNumber) {
                payload = record.optString("raw");
            }
        }
        return payload;
    }

    /**
     * Null, empty, or only zero digits, as an unused record reads.
     */
    public static boolean isEmptyRecord(String record) {
        return record == null || record.replace("0", "").isEmpty();
    }

    /**
     * Key of the tariff of entry 1 to 4 in the parsed contract list record.
     */
    public static String indexKey(int entry) {
        return TARIFF_KEYS[entry - 1];
    }

    /**
     * Key of the contract pointer of entry 1 to 4 in the parsed contract list record.
     */
    public static String valueKey(int entry) {
        return "pointer" + entry;
    }
}

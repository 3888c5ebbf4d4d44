package com.ralsadex.eticket;

import android.content.Context;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A card command as CommandTask builds it: the caller's context, its JSON parameters ("AID": the
 * card application), the API call id and the target id. execute runs it; the four flags tell how
 * it is shown while it runs.
 */
public abstract class Task {
    /**
     * Length of one READ BINARY block.
     */
    private static final int BLOCK = 250;

    private final Context context;
    private final JSONObject params;
    private ApduHandler cardHandler;

    protected Task(Context context, JSONObject params, int apiCallId, int targetId) {
        this.context = context;
        this.params = params == null ? new JSONObject() : params;
    }

    protected Context getContext() {
        return context;
    }

    protected JSONObject getParams() {
        return params;
    }

    /**
     * The handler of APDUs from local code, made on first use.
     */
    protected ApduHandler getCardHandler() {
        if (cardHandler == null) {
            cardHandler = ApduHandler.create(ApduHandler.ApduSource.APDU_FROM_LOCAL_CODE, context);
        }
        return cardHandler;
    }

    protected NativeCore getNativeCore() {
        return NativeCore.getInstance();
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    /**
     * A response is good when its code is 0.
     */
    public boolean isValidResponse(JSONObject response, int code) {
        return code == 0;
    }

    /**
     * Selects the application of the "AID" parameter (a hex name, or an array whose first entry is
     * one), gives its name as "AID" and reads every record of its files 1 to 30 into "records"
     * [{sfi, recnum, raw}].
     */
    public JSONObject execute() throws Exception {
        JSONObject result = new JSONObject();
        JSONArray records = new JSONArray();
        JSONArray aids = params.optJSONArray("AID");
        String aid = aids != null ? aids.optString(0) : params.optString("AID");
        byte[] name = HexCodec.hexToBytes(aid);
        if (sw(transceive(HexCodec.concatBytes(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, (byte) name.length}, name))) != 0x9000) {
            throw new ApiException("application " + aid + " not found", -1);
        }
        for (int sfi = 1; sfi <= 30; sfi++) {
            records = extractRecords(records, sfi, 1, 255);
        }
        result.put("AID", aid);
        result.put("records", records);
        return result;
    }

    /**
     * Puts records first to last of file sfi, read from the card, into the records; the reading stops
     * at the first record the card does not answer.
     */
    protected JSONArray extractRecords(JSONArray records, int sfi, int first, int last) throws JSONException {
        for (int recnum = first; recnum <= last; recnum++) {
            byte[] response = transceive(new byte[]{0x00, (byte) 0xB2, (byte) recnum, (byte) (sfi << 3 | 0x04), 0x00});
            if (sw(response) != 0x9000) break;
            put(records, record(sfi, recnum, response));
        }
        return records;
    }

    /**
     * Puts the 250 bytes of binary file sfi from the offset into the records, as record recnum of
     * that file; nothing is added when the card does not answer.
     */
    protected JSONArray transformRecords(JSONArray records, int sfi, int offset, int recnum) throws JSONException {
        byte[] response = transceive(new byte[]{0x00, (byte) 0xB0, (byte) (0x80 | sfi), (byte) offset, (byte) BLOCK});
        if (sw(response) == 0x9000) {
            put(records, record(sfi, recnum, response));
        }
        return records;
    }

    private byte[] transceive(byte[] apdu) {
        return getCardHandler().getChannel().transceive(apdu);
    }

    private static int sw(byte[] response) {
        return response.length < 2 ? 0 : (response[response.length - 2] & 0xFF) << 8 | (response[response.length - 1] & 0xFF);
    }

    /**
     * Adds the record in place of one of the same file and number.
     */
    private static void put(JSONArray records, JSONObject record) {
        for (int i = records.length() - 1; i >= 0; i--) {
            JSONObject old = records.optJSONObject(i);
            if (old != null && old.optInt("sfi") == record.optInt("sfi") && old.optInt("recnum") == record.optInt("recnum")) {
                records.remove(i);
            }
        }
        records.put(record);
    }

    private static JSONObject record(int sfi, int recnum, byte[] response) throws JSONException {
        JSONObject record = new JSONObject();
        record.put("sfi", sfi);
        record.put("recnum", recnum);
        record.put("raw", HexCodec.bytesToHex(Arrays.copyOf(response, response.length - 2)));
        return record;
    }

    protected boolean isSilent() {
        return false;
    }

    protected boolean showsDialog() {
        return true;
    }

    protected boolean showsResult() {
        return true;
    }

    protected boolean showsProgress() {
        return true;
    }
}

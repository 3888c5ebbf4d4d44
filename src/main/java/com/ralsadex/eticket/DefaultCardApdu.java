package com.ralsadex.eticket;

import android.content.ContextWrapper;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CardApduService over the local-code ApduHandler. Each answer is given as {"apdu": command sent,
 * "response": data, "sw": status word}, all in hex.
 */
public class DefaultCardApdu extends CardApduService {
    private final ContextWrapper context;
    private ApduHandler handler;

    public DefaultCardApdu(ContextWrapper context) {
        this.context = context;
    }

    private ApduHandler getHandler(ContextWrapper ctx) {
        if (handler == null) {
            handler = ApduHandler.create(ApduHandler.ApduSource.APDU_FROM_LOCAL_CODE, ctx == null ? context : ctx);
        }
        return handler;
    }

    private JSONObject send(byte[] apdu, ContextWrapper ctx) throws JSONException {
        byte[] response = getHandler(ctx).getChannel().transceive(apdu);
        JSONObject result = new JSONObject();
        result.put("apdu", HexCodec.bytesToHex(apdu));
        result.put("response", HexCodec.bytesToHex(Arrays.copyOf(response, Math.max(0, response.length - 2))));
        result.put("sw", HexCodec.bytesToHex(Arrays.copyOfRange(response, Math.max(0, response.length - 2), response.length)));
        return result;
    }

    /**
     * The class byte followed by the rest of the command in hex.
     */
    @Override
    public JSONObject sendCommand(int cla, String data, ContextWrapper ctx) throws JSONException {
        return send(HexCodec.concatBytes(new byte[]{(byte) cla}, HexCodec.hexToBytes(data)), ctx);
    }

    /**
     * SELECT by DF name of app_aid; when that application is not found, key_aid is selected
     * instead if given.
     */
    @Override
    public JSONObject sendSelect(String app_aid, String key_aid, ContextWrapper ctx) throws JSONException {
        JSONObject result = send(select(app_aid), ctx);
        if (!"9000".equals(result.getString("sw")) && key_aid != null && !key_aid.isEmpty()) {
            result = send(select(key_aid), ctx);
        }
        return result;
    }

    private static byte[] select(String aid) {
        byte[] name = HexCodec.hexToBytes(aid);
        return HexCodec.concatBytes(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, (byte) name.length}, name);
    }

    /**
     * READ RECORD of record recIndex (decimal) in file sfi of the selected application.
     */
    @Override
    public JSONObject readRecord(int sfi, String recIndex, ContextWrapper ctx) throws JSONException {
        return send(new byte[]{0x00, (byte) 0xB2, (byte) Integer.parseInt(recIndex), (byte) (sfi << 3 | 0x04), 0x00}, ctx);
    }

    /**
     * command is the header (CLA INS P1 P2), data the command data (its length byte is added) and
     * length the expected length (Le), all in hex. With aes, the MAC of the command under the key
     * of version aes and index keyBin[0] is appended to the data. With result, "success" tells
     * whether the status word is that one.
     */
    @Override
    public JSONObject transmitApdu(String command, String result, String data, String length, String aes, JSONArray keyBin, ContextWrapper ctx) throws JSONException {
        byte[] body = data == null ? new byte[0] : HexCodec.hexToBytes(data);
        if (aes != null) {
            byte[] keyIndex = new byte[]{(byte) (keyBin == null ? 0 : keyBin.optInt(0))};
            try {
                body = HexCodec.concatBytes(body, getHandler(ctx).computeMac(HexCodec.hexToBytes(aes), HexCodec.concatBytes(HexCodec.hexToBytes(command), body), keyIndex));
            } catch (Exception e) {
                throw new JSONException("no MAC: " + e.getMessage());
            }
        }
        byte[] apdu = HexCodec.hexToBytes(command);
        if (body.length > 0) {
            apdu = HexCodec.concatBytes(HexCodec.concatBytes(apdu, new byte[]{(byte) body.length}), body);
        }
        if (length != null && !length.isEmpty()) {
            apdu = HexCodec.concatBytes(apdu, HexCodec.hexToBytes(length));
        }
        JSONObject answer = send(apdu, ctx);
        if (result != null) {
            answer.put("success", result.equalsIgnoreCase(answer.getString("sw")));
        }
        return answer;
    }

    /**
     * Drops the handler; the next command builds a new one.
     */
    @Override
    public void reset() {
        handler = null;
    }

    @Override
    public void disconnect() {
        if (handler != null && handler.getChannel() != null) {
            try {
                handler.getChannel().disconnect();
            } catch (NativeCoreException e) {
                EticketLog.logError("disconnect", getClass(), e);
            }
        }
        handler = null;
    }
}

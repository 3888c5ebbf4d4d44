/*
 * Reads two blocks from the card for the AID given in the params, joins them and parses them as a
 * ticket record, returning its PIDScopeID as amcScopeId. The card handler's logger is passed
 * through before any APDU is sent. The two encryptApdu calls differ only in their file ID.
 */
package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

public class AmcScopeIdProcess extends Task {

    public AmcScopeIdProcess(Context ctx, JSONObject params, int idAdapter, int idSuccess) {
        super(ctx, params, idAdapter, idSuccess);
    }

    @Override
    public boolean isValidResponse(JSONObject response, int statusCode) {
        // Every response is accepted, whatever its status code.
        return true;
    }

    @Override
    public String getName() {
        return "getAMCScopeIDProcess";
    }

    @Override
    public JSONObject execute() throws Exception {

        JSONObject result = new JSONObject();
        ApduHandler manager = getCardHandler();
        String aid;
        String fileID;
        byte[] resultDataBody;
        JSONObject aesObject;
        manager.getLogger().goThroughOrWait(ApduHandler.ApduSource.APDU_FROM_LOCAL_CODE, null);
        aid = getParams().optString("AID");
        fileID = "0000";
        // The block read with file ID 0000 must come first in the concatenation, ahead of the 00FA
        // block.
        resultDataBody = getCardHandler().encryptApdu(HexCodec.hexToBytes(aid), (byte) 0x03, HexCodec.hexToBytes(fileID), (byte) 0xFA);
        fileID = "00FA";
        aesObject = TicketParser.parseTicketRecord(HexCodec.concatBytes(resultDataBody, getCardHandler().encryptApdu(HexCodec.hexToBytes(aid), (byte) 0x03, HexCodec.hexToBytes(fileID), (byte) 0xFA)));
        // getString throws JSONException if the parsed record has no PIDScopeID.
        result.put("amcScopeId", aesObject.getString("PIDScopeID"));

        return result;
    }
}

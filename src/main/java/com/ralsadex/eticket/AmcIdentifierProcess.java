/*
 * Reads ticket data from a contactless card and returns the identifier stored for a requested
 * sector. execute sends two encrypted read commands for the given AID through the card handler and
 * joins the two responses into one byte array. TicketParser turns those bytes into JSON with a
 * "PIDS" array, which is kept in pidData. findIdentifierForSector then scans that array. When no
 * identifier is found, execute throws ApiException with code -141; isValidResponse accepts every
 * response.
 */
package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmcIdentifierProcess extends Task {

    public AmcIdentifierProcess(Context context, JSONObject params, int apiCallId, int handlerType) {
        super(context, params, apiCallId, handlerType);
    }
    private JSONObject pidData;

    /**
     * Returns PIDKeyRef followed by PIDValue from the first PIDS entry whose PIDSector equals
     * sector, so {PIDSector:2, PIDKeyRef:"A1", PIDValue:"05"} with sector 2 gives "A105". It
     * returns "" when pidData is null or no entry matches, and entries without PIDSector count as
     * sector 0.
     */
    private String findIdentifierForSector(int sector) throws JSONException {
        if (pidData == null) return "";

        final JSONArray ins = pidData.getJSONArray("PIDS");
        String identifier = "";
        for (int i = 0; i < ins.length(); i++) {
            final JSONObject obj = ins.getJSONObject(i);
            final int sec = obj.optInt("PIDSector", 0);
            if (sec == sector) {
                identifier = (obj.getString("PIDKeyRef") + obj.getString("PIDValue"));
                break;
            }
        }
        return identifier;
    }

    @Override
    public boolean isValidResponse(JSONObject response, int validationCode) {
        return true;
    }

    @Override
    public String getName() {
        return "getAMCIdentifierProcess";
    }

    @Override
    public JSONObject execute() throws Exception {
        JSONObject response = new JSONObject();
        pidData = new JSONObject();
        getCardHandler().getLogger().goThroughOrWait(ApduHandler.ApduSource.APDU_FROM_LOCAL_CODE, null);
        final String AID = getParams().optString("AID");
        // optInt yields 0 when "sector" is absent, which then matches entries whose PIDSector is 0
        // or missing.
        final int sector = getParams().optInt("sector");
        final byte[] tcReadCmd = getCardHandler().encryptApdu(HexCodec.hexToBytes(AID), (byte) 0x03, HexCodec.hexToBytes("0000"), (byte) 0xFA);
        final byte[] ticketRecord2Rsp = getCardHandler().encryptApdu(HexCodec.hexToBytes(AID), (byte) 0x03, HexCodec.hexToBytes("00FA"), (byte) 0xFA);
        // Must run before findIdentifierForSector, which reads the pidData field rather than
        // taking the parsed record as an argument.
        pidData = TicketParser.parseTicketRecord(HexCodec.concatBytes(tcReadCmd, ticketRecord2Rsp));
        final String amcIdentifier = findIdentifierForSector(sector);
        // Both "no data" and "no match" come back as "", so this turns either case into an error
        // response.
        if (amcIdentifier == null || amcIdentifier.isEmpty()) {
            throw new ApiException("no identifier for the sector: "+sector , -141);
        }
        response.put("amcIdentifier", amcIdentifier);
        return response;
    }
}

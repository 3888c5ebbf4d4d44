/*
 * Turns a raw ticket record into a JSONObject. Fixed header fields are stored as hex strings, then
 * a count byte drives a list of 8-byte entries under PIDS. HexCodec does every byte-to-hex and
 * hex-to-int conversion.
 */
package com.ralsadex.eticket;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketParser {

    public static JSONObject parseTicketRecord(byte[] data) throws JSONException {
        JSONObject ticketData = new JSONObject();
        // Header layout is bytes 0-1, 2, 3-5, 6-9 and 10-11, then the count at 12; a record
        // shorter than 12 bytes makes copyOfRange throw, and one of exactly 12 reads a zero-padded
        // count byte.
        ticketData.put("PIDIssuerReference", HexCodec.bytesToHex(Arrays.copyOfRange(data, 0, 2)));
        ticketData.put("PIDVersion", HexCodec.bytesToHex(Arrays.copyOfRange(data, 2, 3)));
        ticketData.put("PIDScopeID", HexCodec.bytesToHex(Arrays.copyOfRange(data, 3, 6)));
        ticketData.put("PIDStartDate", HexCodec.bytesToHex(Arrays.copyOfRange(data, 6, 10)));
        ticketData.put("PIDSignKeyReference", HexCodec.bytesToHex(Arrays.copyOfRange(data, 10, 12)));
        int pidCount = HexCodec.hexToInt(HexCodec.bytesToHex(Arrays.copyOfRange(data, 12, 13)));
        ticketData.put("PIDCount", pidCount);

        JSONArray pidsArray = new JSONArray();
        int offset = 13;

        // Example: count 3 with a 29-byte record reads entries at offsets 13 and 21, then stops
        // because offset 29 plus 8 exceeds the length.
        for (int i = 0; i < pidCount && offset + 8 <= data.length; i++) {
            // copyOfRange would zero-pad past the end of data, and throw once offset exceeds its
            // length, so the loop stops at the last whole entry.
            byte[] pidData = Arrays.copyOfRange(data, offset, offset + 8);
            offset += 8;
            if (pidData.length == 8) {
                JSONObject pidEntry = new JSONObject();
                // PIDSector is stored as an int, the other two entry fields as hex strings.
                pidEntry.put("PIDSector", HexCodec.hexToInt(HexCodec.bytesToHex(Arrays.copyOfRange(pidData, 0, 2))));
                pidEntry.put("PIDKeyRef", HexCodec.bytesToHex(Arrays.copyOfRange(pidData, 2, 4)));
                pidEntry.put("PIDValue", HexCodec.bytesToHex(Arrays.copyOfRange(pidData, 4, 8)));
                pidsArray.put(pidEntry);
            }
        }

        ticketData.put("PIDS", pidsArray);
        return ticketData;
    }
}

package com.ralsadex.eticket;

import android.content.Context;

import java.security.SecureRandom;
import java.util.Arrays;

import org.json.JSONArray;

/**
 * ApduHandler for APDUs produced by local code: each command goes through the LOCAL_APDUS
 * channel, and an answer other than 9000 fails the operation with a NativeCoreException whose
 * code is the negated status word.
 */
public class LocalCard extends ApduHandler {
    public LocalCard(ApduSource source, Context context) {
        super(source, context);
    }

    /**
     * Sends the command and returns the answer's data without its status word.
     */
    private byte[] send(byte[] apdu) throws NativeCoreException {
        byte[] response = getChannel().transceive(apdu);
        int sw = response.length < 2 ? 0 : (response[response.length - 2] & 0xFF) << 8 | (response[response.length - 1] & 0xFF);
        if (sw != 0x9000) {
            throw new NativeCoreException(-sw, "status " + HexCodec.bytesToHex(response) + " for " + HexCodec.bytesToHex(apdu));
        }
        return Arrays.copyOf(response, response.length - 2);
    }

    /**
     * Sends each hex command of the array in turn, under the local-code gate, and returns the hex
     * answers, status words included, as a JSON array.
     */
    @Override
    public String processJsonArray(JSONArray handle) throws Exception {
        JSONArray answers = new JSONArray();
        getLogger().goThroughOrWait(ApduSource.APDU_FROM_LOCAL_CODE, null);
        try {
            for (int i = 0; i < handle.length(); i++) {
                answers.put(HexCodec.bytesToHex(getChannel().transceive(HexCodec.hexToBytes(handle.getString(i)))));
            }
        } finally {
            getLogger().clearWaiting(ApduSource.APDU_FROM_LOCAL_CODE);
        }
        return answers.toString();
    }

    /**
     * READ BINARY of the current file.
     */
    @Override
    public byte[] readBinary(int offset, int maxResBytes) throws Exception {
        return send(new byte[]{0x00, (byte) 0xB0, (byte) ((offset >> 8) & 0x7F), (byte) offset, (byte) maxResBytes});
    }

    /**
     * Selects the application named apdu, then reads bytesToEncode bytes of its binary file
     * addressByte (an SFI) from the offset in source (P2).
     */
    @Override
    public byte[] encryptApdu(byte[] apdu, byte addressByte, byte[] source, byte bytesToEncode) throws Exception {
        send(HexCodec.concatBytes(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, (byte) apdu.length}, apdu));
        return send(new byte[]{0x00, (byte) 0xB0, (byte) (0x80 | (addressByte & 0x1F)), source[source.length - 1], bytesToEncode});
    }

    @Override
    public byte[] computeMac(byte[] source, byte[] apdu, byte[] counter) throws Exception {
        return getStore().computeMac(source, apdu, counter);
    }

    @Override
    public byte[] generateRandom(int extra1, int extra2) throws Exception {
        byte[] random = new byte[extra1];
        new SecureRandom().nextBytes(random);
        return random;
    }
}

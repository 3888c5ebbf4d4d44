package com.ralsadex.eticket;

import android.content.Context;

import java.util.Arrays;

/**
 * Answers SELECT, READ RECORD and READ BINARY commands from ApduStore data. It forwards everything
 * else through ApduStore.transmit.
 */
public class LocalApduHandler extends BaseApduHandler {
    /**
     * Static, so the DF chosen by the last SELECT is shared across all instances. READ commands
     * are served locally only after a SELECT has set it.
     */
    private static Byte cachedDfName = null;
    public LocalApduHandler(Context c, TransportMode source, boolean withOutput) {
        super(c, source, withOutput);
    }

    @Override
    public byte[] transceive(byte[] apdu) {
        byte[] result = SecureChannel.statusBytes;
        try {
            // ISO 7816 SELECT by DF name (INS A4, P1 04, P2 00). The name starts at byte 5, after
            // the Lc byte.
            if (apdu != null && apdu.length > 6 && apdu[1] == (byte) 0xA4 && apdu[2] == 0x04 && apdu[3] == 0x0) {
                boolean result2 = true;

                try {
                    byte[] key = Arrays.copyOfRange(apdu, 5, apdu.length);
                    cachedDfName = ApduStore.getInstance(context.getApplicationContext()).findDf(key);
                }catch (Exception e) {
                    EticketLog.logError("transceive", this.getClass(), e, "getting DF failure");
                    result2 = false;
                    // 6A82 is the ISO 7816 "file not found" status.
                    result = new byte[]{(byte) 0x6A, (byte) 0x82};
                }

                // answer the SELECT locally with the stored DF name
                if (result2) {
                    try {
                        byte[] DFName = ApduStore.getInstance(context.getApplicationContext()).getDfName(cachedDfName);
                        // A local answer is the stored DF name followed by status 9000.
                        result = HexCodec.concatBytes(DFName, new byte[]{(byte) 0x90, (byte) 0x00});
                    } catch (Exception e) {
                        EticketLog.logError("transceive", this.getClass(), e, "faking select app failure");
                        result = new byte[] {(byte) 0x6A, (byte) 0x82};
                    }
                }
            } else if (apdu != null && apdu.length >= 4 && apdu[1] == (byte) 0xB2 && cachedDfName != null) {
                // The top five bits of P2, which READ RECORD uses for the SFI. For example, P2
                // 0x44 gives 0x08.
                byte mode = (byte) ((apdu[3] & 0xFF) >> 3);
                try {
                    //get record
                    byte[] resultValue = ApduStore.getInstance(context.getApplicationContext()).readRecord(apdu[2], mode, cachedDfName);
                    result = HexCodec.concatBytes(resultValue, new byte[]{(byte) 0x90, (byte) 0x00});
                } catch (Exception e) {
                    EticketLog.logError("transceive", this.getClass(), e, "problem in optimized local read... 6A83");
                    // 6A83 is the ISO 7816 "record not found" status.
                    result = new byte[]{(byte) 0x6A, (byte) 0x83};
                }

            } else if (apdu != null && apdu.length >= 4 && apdu[1] == (byte) 0xB0 && cachedDfName != null) {
                // The low five bits of P1, which READ BINARY uses for the SFI.
                byte sfi = (byte) ((apdu[2] & 0xFF) & 0x1F);
                byte[] offset = new byte[2];
                offset[0] = 0;
                // The offset comes only from P2, so its high byte is always 0.
                offset[1] = apdu[3];

                byte le = apdu[4];
                try {
                    // read binary
                    byte[] resultValue = ApduStore.getInstance(context.getApplicationContext()).readBinary(le, offset, sfi, cachedDfName);
                    result = HexCodec.concatBytes(resultValue, new byte[]{(byte) 0x90, (byte) 0x00});
                } catch (Exception e) {
                    // Unlike READ RECORD, a failed local READ BINARY falls back to the real
                    // transmit.
                    EticketLog.logError("transceive", this.getClass(), e, "problem in optimized local read... revert to normal read");
                    //revert back to normal means...
                    result = ApduStore.getInstance(context.getApplicationContext()).transmit(apdu);
                }
            } else {
                if (apdu != null) {
                    result = ApduStore.getInstance(context.getApplicationContext()).transmit(apdu);
                } else {
                    throw new Exception("null request");
                }
            }
        } catch (Exception e) {
            EticketLog.logError("transceive", this.getClass(), e, "local apdu error ");
            result = SecureChannel.statusBytes;
        }
        return result;
    }
}

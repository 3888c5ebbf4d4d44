package com.ralsadex.eticket;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Local image of the card: its applications (DFs, by name), their records by SFI and record
 * number, their binary files by SFI, and the MAC keys. A DF is known by its index in load order.
 */
public class ApduStore {
    private static ApduStore instance;

    private final List<byte[]> dfNames = new ArrayList<>();
    private final List<Map<Integer, byte[]>> records = new ArrayList<>();
    private final List<Map<Integer, byte[]>> binaries = new ArrayList<>();
    private final Map<String, byte[]> keys = new HashMap<>();

    public static synchronized ApduStore getInstance(Context context) {
        if (instance == null) {
            instance = new ApduStore();
        }
        return instance;
    }

    /**
     * Puts the card dump of one application into the image, replacing an earlier one of the same
     * name: "records" [{sfi, recnum, raw}] as ContractFields reads them, "binaries" [{sfi, raw}]
     * and "keys" [{version, index, value}], all values in hex.
     */
    public synchronized void load(String aid, JSONObject dump) {
        byte[] name = HexCodec.hexToBytes(aid);
        Map<Integer, byte[]> dfRecords = new HashMap<>();
        Map<Integer, byte[]> dfBinaries = new HashMap<>();
        JSONArray list = dump.optJSONArray("records");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject record = list.optJSONObject(i);
            dfRecords.put(record.optInt("sfi") << 8 | record.optInt("recnum"), HexCodec.hexToBytes(record.optString("raw")));
        }
        list = dump.optJSONArray("binaries");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject binary = list.optJSONObject(i);
            dfBinaries.put(binary.optInt("sfi"), HexCodec.hexToBytes(binary.optString("raw")));
        }
        list = dump.optJSONArray("keys");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject key = list.optJSONObject(i);
            keys.put((key.optString("version") + key.optString("index")).toUpperCase(), HexCodec.hexToBytes(key.optString("value")));
        }
        int df;
        try {
            df = findDf(name);
        } catch (Exception e) {
            df = dfNames.size();
            dfNames.add(name);
            records.add(null);
            binaries.add(null);
        }
        records.set(df, dfRecords);
        binaries.set(df, dfBinaries);
    }

    /**
     * Index of the DF whose name starts with the given name, as a SELECT by partial DF name finds it.
     */
    public synchronized Byte findDf(byte[] name) throws Exception {
        for (int i = 0; i < dfNames.size(); i++) {
            byte[] dfName = dfNames.get(i);
            if (name.length > 0 && name.length <= dfName.length && Arrays.equals(name, Arrays.copyOf(dfName, name.length))) {
                return (byte) i;
            }
        }
        throw new Exception("no DF named " + HexCodec.bytesToHex(name));
    }

    public synchronized byte[] getDfName(Byte df) throws Exception {
        if (df == null || df < 0 || df >= dfNames.size()) throw new Exception("no DF " + df);
        return dfNames.get(df);
    }

    public synchronized byte[] readRecord(byte recnum, byte sfi, Byte df) throws Exception {
        getDfName(df);
        byte[] record = records.get(df).get(sfi << 8 | (recnum & 0xFF));
        if (record == null) throw new Exception("no record " + recnum + " in SFI " + sfi);
        return record;
    }

    /**
     * Up to le bytes from the offset (le 0 stands for 256), fewer at the end of the file.
     */
    public synchronized byte[] readBinary(byte le, byte[] offset, byte sfi, Byte df) throws Exception {
        getDfName(df);
        byte[] file = binaries.get(df).get((int) sfi);
        int from = (offset[0] & 0xFF) << 8 | (offset[1] & 0xFF);
        if (file == null || from >= file.length) throw new Exception("nothing to read in SFI " + sfi + " at " + from);
        int length = le == 0 ? 256 : le & 0xFF;
        return Arrays.copyOfRange(file, from, Math.min(file.length, from + length));
    }

    /**
     * Status word for a command the image cannot answer: 6A82 (file not found) for a read, 6D00
     * (instruction not supported) for anything else.
     */
    public byte[] transmit(byte[] apdu) {
        if (apdu.length > 1 && (apdu[1] == (byte) 0xA4 || apdu[1] == (byte) 0xB0 || apdu[1] == (byte) 0xB2)) {
            return new byte[]{(byte) 0x6A, (byte) 0x82};
        }
        return new byte[]{(byte) 0x6D, (byte) 0x00};
    }

    /**
     * AES CBC-MAC (zero IV, ISO 9797-1 padding method 2) of the data under the key of the given
     * version and index.
     */
    public synchronized byte[] computeMac(byte[] keyVersion, byte[] data, byte[] keyIndex) throws NativeCoreException {
        byte[] key = keys.get(HexCodec.bytesToHex(keyVersion) + HexCodec.bytesToHex(keyIndex));
        if (key == null) throw new NativeCoreException(-1, "no MAC key " + HexCodec.bytesToHex(keyVersion) + "/" + HexCodec.bytesToHex(keyIndex));
        byte[] padded = Arrays.copyOf(data, (data.length / 16 + 1) * 16);
        padded[data.length] = (byte) 0x80;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            byte[] encrypted = cipher.doFinal(padded);
            return Arrays.copyOfRange(encrypted, encrypted.length - 16, encrypted.length);
        } catch (Exception e) {
            throw new NativeCoreException(-1, "MAC failure " + e.getMessage());
        }
    }
}

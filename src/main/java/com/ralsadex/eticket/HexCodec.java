package com.ralsadex.eticket;

import java.math.BigInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversions between bytes, hex text, binary text and decimal text. Hex output is upper case.
 */
public class HexCodec {

    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] concatBytes(byte[] first, byte[] second) {
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static int hexToInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * Decimal text of any length, such as a card serial number, to hex text.
     */
    public static String decimalToHex(String decimal) {
        return new BigInteger(decimal).toString(16).toUpperCase();
    }

    public static String hexToDecimal(String hex) {
        return new BigInteger(hex, 16).toString();
    }

    /**
     * Left-pads with '0' to the given length; a longer text is returned unchanged.
     */
    public static String padLeft(String text, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = text.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(text).toString();
    }

    /**
     * Bits of each byte, most significant first.
     */
    public static boolean[] bytesToBits(byte[] bytes) {
        boolean[] bits = new boolean[bytes.length * 8];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = (bytes[i / 8] & (0x80 >> (i % 8))) != 0;
        }
        return bits;
    }

    public static String boolsToBinaryString(boolean[] bits) {
        StringBuilder sb = new StringBuilder(bits.length);
        for (boolean bit : bits) {
            sb.append(bit ? '1' : '0');
        }
        return sb.toString();
    }

    /**
     * Binary text to hex text, without leading zeros.
     */
    public static String binaryToHex(String binary) {
        return new BigInteger(binary, 2).toString(16).toUpperCase();
    }

    /**
     * Hex text to binary text, without leading zeros.
     */
    public static String toBinary(String hex) {
        return new BigInteger(hex, 16).toString(2);
    }

    /**
     * Entry of a parsed record: the field's hex value, its format name and its decoded form.
     */
    public static JSONObject formatValue(String hex, String format, JSONObject decoded) throws JSONException {
        return new JSONObject()
                .put("HexVal", hex)
                .put("Format", format)
                .put("Decoded", decoded);
    }
}

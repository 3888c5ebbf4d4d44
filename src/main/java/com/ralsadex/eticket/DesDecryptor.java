/*
 * Decrypts Base64 text with DES, using a key built from a passphrase that is cut or padded to
 * exactly 8 bytes. Two decrypted values are computed on first use and kept in static fields.
 * Decryption failures are logged and return an empty string rather than null, so a failed value is
 * cached as well and never retried.
 */
package com.ralsadex.eticket;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DesDecryptor {
    private static String firstSecret;
    private static String secondSecret;

    private static SecretKey deriveDesKey(String passphrase)  {
        // Turns the passphrase into bytes using the platform default charset.
        byte[] keyData = padKey(passphrase.getBytes());
        SecretKeySpec secretKey = new SecretKeySpec(keyData, "DES");
        return secretKey;
    }

    private static byte[] padKey(byte[] keyData) {
        // Keeps the first 8 bytes and pads shorter input with the byte value 1. For example, "abc"
        // becomes 61 62 63 01 01 01 01 01 in hex.
        byte[] keyBytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            if(i < keyData.length) {
                keyBytes[i] = keyData[i];
            } else {
                keyBytes[i] = 1;
            }
        }

        return keyBytes;
    }

    public static String decryptBase64(String encryptedMessage, String key) {
        String output = "";
        try {
            // Naming only the algorithm leaves the mode and padding to the provider's defaults.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE,deriveDesKey(key));

            byte[] decodedValue = android.util.Base64.decode(encryptedMessage,android.util.Base64.NO_WRAP);
            byte[] decryptedValue = cipher.doFinal(decodedValue);
            // The decrypted bytes are read as UTF-8 text.
            output = new String(decryptedValue,"UTF-8");
        } catch (Exception e) {
            EticketLog.error("decrypt",DesDecryptor.class,e);
        }
        return  output;
    }

    public static String getFirstSecret(){
        if(firstSecret == null)
        {
            firstSecret = DesDecryptor.decryptBase64("l8S4eEjtHucaxe6jw+HfgbZHEeBzDsgwKl+S/UjTwtPJ1Wo4Tq/tD+kHXUkCQCud",
                    "DES_KEY_PLACEHOLDER");
        }
        return firstSecret;
    }

    public static String getSecondSecret(){
        if(secondSecret == null)
        {
            secondSecret =  DesDecryptor.decryptBase64("l8S7eEgcOxcixj1nl+EogxHXNaYlTeiyZm+B/TvBixMSqNpJu+7mlddVYD/ic6Ky",
                    "DES_KEY_PLACEHOLDER");
        }
        return secondSecret;
    }
}

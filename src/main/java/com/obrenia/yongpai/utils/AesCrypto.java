/*
 * Turns strings into uppercase hex ciphertext and back, using AES with a 128-bit key generated
 * from a seed string. encrypt derives the key, encrypts the string's bytes and hex-encodes the
 * result. decrypt reverses this with hexToBytes and aesDecrypt. Both directions get their key from
 * deriveKey, so a value reads back only when the same seed yields the same key bytes on the
 * running device.
 */
package com.obrenia.yongpai.utils;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts strings with a 128-bit AES key derived from a seed.
 */
public class AesCrypto {



    /**
     * Encrypts an already unicode string
     *
     * @param seed The seed.
     * @param data The data as a String.
     * @return The encrypted data as a hex String.
     */
    public static String encrypt(String seed, String data)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The string bytes use the platform default charset, matching the new String call in
        // decrypt.
        byte[] result = aesEncrypt(deriveKey(seed.getBytes()), data.getBytes());
        return bytesToHex(result);
    }

    public static String bytesToHex(byte[] bys) {
        if (bys == null) {
            return "";
        }
        // Each byte becomes exactly two characters, so the buffer is sized to twice the input. For
        // example, {0x3C, -1} gives "3CFF". A null array gives an empty string.
        StringBuffer out = new StringBuffer(bys.length * 2);
        for (int i = 0; i < bys.length; i++) {
            appendHexByte(out, bys[i]);
        }
        return out.toString();
    }

    private static void appendHexByte(StringBuffer out, byte b) {
        String str = "0123456789ABCDEF$@#";
        // Shifting a negative byte keeps its sign bits, so the mask is what limits each index to 0
        // through 15. For -1, (b >> 4) & 0xf is 15, which gives 'F' for both halves.
        out.append(str.charAt((b >> 4) & 0xf)).append(str.charAt(b & 0xf));
    }

    public static byte[] hexToBytes(String data) {
        // Two characters make one byte. With an odd length the last character is ignored, and a
        // pair that is not hex makes Integer.valueOf throw NumberFormatException.
        int length = data.length() / 2;
        byte[] result = new byte[length];
        for (int i = 0; i < result.length; i++) {
            // Parsing "FF" gives 255, and byteValue wraps it to -1, which undoes appendHexByte.
            result[i] = Integer.valueOf(data.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return result;
    }

    private static byte[] aesEncrypt(byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        // The bare name AES leaves the mode and padding to the provider's defaults. aesDecrypt
        // requests the same name, so the two directions agree.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(data);
        return encrypted;
    }

    /**
     * @param seed The seed.
     * @param data The encrypted data as a hex String.
     * @return The decrypted data as a String.
     */
    public static String decrypt(String seed, String data)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // The key is derived the same way as in encrypt. A wrong seed yields a different key, so
        // doFinal either throws or returns bytes unlike the original.
        byte[] rawKey = deriveKey(seed.getBytes());
        byte[] enc = hexToBytes(data);
        byte[] result = aesDecrypt(rawKey, enc);
        return new String(result);
    }

    private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {

        SecureRandom sr = null;
        KeyGenerator kgen = KeyGenerator.getInstance("AES");

        // the SecureRandom provider differs by API level
        if (Build.VERSION.SDK_INT >= 24) {
            // API 24 and above pass a CryptoProvider instance, 17 to 23 ask for a provider by
            // name, and older levels take the platform default SHA1PRNG.
            sr = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
        } else if (Build.VERSION.SDK_INT >= 17) {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }

        // The seed is set before the generator draws any bytes, and a fresh generator is made on
        // each call, so the key depends on the seed given here.
        sr.setSeed(seed);
        // A size of 128 bits gives a 16-byte encoded key.
        kgen.init(128, sr);
        byte[] encodedKey = kgen.generateKey().getEncoded();
        return encodedKey;
    }

    private static byte[] aesDecrypt(byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(data);
    }


}

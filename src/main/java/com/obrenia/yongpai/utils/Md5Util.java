/*
 * Hashes strings with MD5 and renders the 16-byte digest as 32 hex characters: md5 returns
 * uppercase through computeMd5Upper and bytesToHex, and md5Lower returns lowercase with its own
 * nibble loop. Both hash the string's bytes in the platform default charset and return null on
 * failure.
 */
package com.obrenia.yongpai.utils;

import java.security.MessageDigest;

public class Md5Util {
    private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",  //
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    /**
     * 返回大写MD5
     */
    public static String md5(String origin) {
        String resultString = computeMd5Upper(origin);
        return resultString;
    }

    /**
     * Maps a signed byte to two lowercase hex digits: -1 becomes n = 255, so d1 = 15 and d2 = 15,
     * giving "ff".
     */
    private static String byteToHex(byte b) {
        int n = b;
        if (n < 0)
            n = n + 256;
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        for (int i = 0; i < bytes.length; ++i) {
            md5str.append(byteToHex(bytes[i]));
        }
        return md5str.toString();
    }

    public static final String md5Lower(String s) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f' };
        try {
            byte[] strTemp = s.getBytes();  //toBytes使用平台默认的字符集
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");//MD5 具体加密方式
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // byte0 is sign-extended to int first; for 0xAB the int 0xFFFFFFAB shifts to
                // 0x0FFFFFFA and the mask leaves 0xA.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];  //>>>为逻辑右移，将符号位一起右移并高位补0
                //&0xf十六进制的15
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
        }
        // Reached when s is null or hashing throws; the exception is swallowed.
        return null;
    }

    private static String computeMd5Upper(String inputString) {
        // Null input returns null without hashing.
        if (inputString != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                return bytesToHex(md.digest(inputString.getBytes())).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}

/*
 * Wraps AppPreferences so that values are stored as AES-encrypted hex strings under a fixed seed
 * and decrypted on read. put turns any value into its toString text before encrypting it. The
 * typed getters read that string back and parse it. getInstance builds a new wrapper on every call
 * and keeps only the latest one in the static field.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;
import android.text.TextUtils;

import net.grandcentrix.tray.AppPreferences;


public class PreferenceStore {
    private static PreferenceStore instance;
    private AppPreferences store;

    private PreferenceStore(Context context) {
        store = new AppPreferences(context);
    }

    public static final PreferenceStore getInstance(Context context) {
        instance = new PreferenceStore(context);
        return instance;
    }

    public int getInt(String key, int defValue) {
        String defValueStr = String.valueOf(defValue);
        // The default is looked up as its decimal text. When the read value equals that text, it
        // is treated as not stored and parsed without decryption. For example, with defValue 0 and
        // no entry, "0" is returned as 0.
        String encrypt = store.getString(key, "" + defValueStr);
        if (!encrypt.equals("" + defValueStr)) {
            try {
                encrypt = AesCrypto.decrypt("YOUR_PREFS_SEED", encrypt);
            } catch (Exception e) {
                // If decryption throws, the stored text is parsed unchanged, and parseInt throws
                // NumberFormatException when that text is not a decimal number.
                e.printStackTrace();
            }
        }
        return Integer.parseInt(encrypt);
    }

    public long getLong(String key, long defValue) {
        String defValueStr = String.valueOf(defValue);
        String encrypt = store.getString(key, "" + defValueStr);
        if (!encrypt.equals("" + defValueStr)) {
            try {
                encrypt = AesCrypto.decrypt("YOUR_PREFS_SEED", encrypt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Long.parseLong(encrypt);
    }

    public String getString(String key, String defValue) {
        String encrypt = store.getString(key, defValue);
        // With a null default and no entry, null is returned. The comparison uses "" + defValue,
        // so a null default is compared as the text "null".
        if (encrypt != null && !encrypt.equals("" + defValue)) {
            try {
                encrypt = AesCrypto.decrypt("YOUR_PREFS_SEED", encrypt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encrypt;
    }

    public void clear() {
        store.clear();
    }

    public void remove(String key) {
        store.remove(key);
    }

    public void put(String key, Object value) {
        // Null or empty text removes the key instead of storing it, so the getters then return
        // their default.
        if (value == null || TextUtils.isEmpty(value.toString())) {
            store.remove(key);
        } else {
            String encrypt = null;
            try {
                // Booleans and numbers are stored as their toString text, such as "false" or "42",
                // which the typed getters parse back.
                encrypt = AesCrypto.encrypt("YOUR_PREFS_SEED", value.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            store.put(key, encrypt.toString());
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        String defValueStr = String.valueOf(defValue);
        String encrypt = store.getString(key, "" + defValueStr);
        // Uses the same default check as getInt. Boolean.parseBoolean returns false for any text
        // other than "true" (case ignored), including ciphertext that failed to decrypt.
        if (!encrypt.equals("" + defValue)) {
            try {
                encrypt = AesCrypto.decrypt("YOUR_PREFS_SEED", encrypt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Boolean.parseBoolean(encrypt);
    }
}

package com.obrenia.yongpai.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Reads the phone's identifiers from the telephony service. An identifier that cannot be read
 * (no permission, no SIM) reads as "\u6ca1\u6709".
 */
public class PhoneInfoHelper {
    private static final String NONE = "\u6ca1\u6709";
    private final Context context;

    public PhoneInfoHelper(Context context) {
        this.context = context;
    }

    public PhoneInfo getPhoneInfo() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneInfo info = new PhoneInfo();
        if (tm == null) {
            return null;
        }
        try {
            info.deviceId = orNone(tm.getDeviceId());
        } catch (SecurityException e) {
            info.deviceId = NONE;
        }
        try {
            info.secondaryId = orNone(Build.VERSION.SDK_INT >= 23 ? tm.getDeviceId(1) : null);
        } catch (SecurityException e) {
            info.secondaryId = NONE;
        }
        try {
            info.subscriberId = orNone(tm.getSubscriberId());
        } catch (SecurityException e) {
            info.subscriberId = NONE;
        }
        try {
            info.alternateId = orNone(tm.getSimSerialNumber());
        } catch (SecurityException e) {
            info.alternateId = NONE;
        }
        return info;
    }

    private static String orNone(String value) {
        return value == null || value.isEmpty() ? NONE : value;
    }

    public static class PhoneInfo {
        /** IMEI of the first slot */
        public String deviceId;
        /** IMEI of the second slot */
        public String secondaryId;
        /** IMSI */
        public String subscriberId;
        /** SIM serial number */
        public String alternateId;
    }
}

/*
 * Turns the identifiers read by PhoneInfoHelper into an Account, with the subscriber ID in name
 * and the device ID in account.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;

/**
 * The phone's subscriber (IMSI) and device (IMEI) identifiers, as one account.
 */
public class AccountReader {
    private final Context context;

    public AccountReader(Context context) {
        this.context = context;
    }

    public Account read() {
        PhoneInfoHelper.PhoneInfo info = new PhoneInfoHelper(context).getPhoneInfo();
        // Null only when the telephony service is unavailable; an identifier that cannot be read
        // arrives as PhoneInfoHelper's placeholder, not null.
        if (info == null) {
            return null;
        }
        Account account = new Account();
        account.name = info.subscriberId;
        account.account = info.deviceId;
        return account;
    }

    public static class Account {
        public String name;
        public String account;
    }
}

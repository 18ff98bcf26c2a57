/*
 * Static format checks. Each returns false for null; otherwise it returns whether the whole string
 * matches its pattern.
 */
package com.obrenia.yongpai.fansd.activity.FansdToolClass;

import java.util.regex.Pattern;

/**
 * 手机号、电话号码、邮箱格式校验
 */
public class PhoneValidator {

    /**
     * Eleven digits: 1, then 3 to 9, then nine more. 13812345678 passes and 12812345678 fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Either a mobile number, or 7 to 8 digits with an optional area code of 0 plus 2 or 3 digits
     * and an optional hyphen. 010-12345678 and 12345678 both pass.
     */
    private static final Pattern PHONE = Pattern.compile("^(1[3-9]\\d{9}|(0\\d{2,3}-?)?\\d{7,8})$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}

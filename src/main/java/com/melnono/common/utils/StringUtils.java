package com.melnono.common.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text checks.
 */
public class StringUtils {

    /** A mainland mobile number: 11 digits starting with 1 and 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** Phone numbers inside a text: 400 numbers, landlines with area code, mobiles. */
    private static final Pattern PHONE_IN_TEXT =
            Pattern.compile("400-?\\d{3}-?\\d{4}|0\\d{2,3}-?\\d{7,8}|1[3-9]\\d{9}");

    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }

    /**
     * @return a matcher over the text that finds each phone number in it
     */
    public static Matcher checkPhoneNumberMatcher(String text) {
        return PHONE_IN_TEXT.matcher(text == null ? "" : text);
    }
}

package org.jaltavia.sdk.adapter.utils;

public class Utils {

    /** True when the text is a decimal int, e.g. a numeric user id. */
    public static boolean isInteger(String text) {
        if (text == null) {
            return false;
        }
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

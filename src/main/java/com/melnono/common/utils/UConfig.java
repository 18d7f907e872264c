package com.melnono.common.utils;

/**
 * Process-wide state of the SMS code countdowns, so a countdown survives leaving the screen.
 */
public class UConfig {

    /** Seconds left before a register code may be sent again. */
    public static long REGISTE_REMAIN_TIME = 0;
    /** False while a detached register countdown is running. */
    public static boolean REGISTE_COUNT_DOWN_FINISH = true;

    /** Seconds left before a reset-password code may be sent again. */
    public static long FORGET_REMAIN_TIME = 0;
    /** False while a detached reset-password countdown is running. */
    public static boolean FORGET_COUNT_DOWN_FINISH = true;
}

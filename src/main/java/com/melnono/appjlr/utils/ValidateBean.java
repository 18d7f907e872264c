package com.melnono.appjlr.utils;

/**
 * Result the slider check page hands to SlideValidateActivity (parsed with Gson): code "200" is a
 * pass, and message is shown to the user either way.
 */
public class ValidateBean {

    public String code;
    public String message;
}

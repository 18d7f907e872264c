package com.melnono.common.rxbus.event;

/**
 * Posted on {@link com.melnono.common.rxbus.RxBus} when the slider human check has passed.
 */
public class SlideValidateSuccess {
}

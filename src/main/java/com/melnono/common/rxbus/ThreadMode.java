package com.melnono.common.rxbus;

/**
 * Thread a {@link Subscribe} method is called on.
 */
public enum ThreadMode {
    /** The Android main thread. */
    MAIN
}

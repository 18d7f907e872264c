package com.melnono.appjlr.utils;

/**
 * What a screen does with its floating controls while its list scrolls (see RvHideScrollListener).
 */
public interface HideScrollListener {

    /**
     * The list started scrolling.
     */
    void onHide();

    /**
     * The list came to rest.
     */
    void onShow();
}

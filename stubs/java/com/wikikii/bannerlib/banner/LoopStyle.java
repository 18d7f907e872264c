package com.wikikii.bannerlib.banner;

/** Stand-in for bannerlib's LoopStyle (library not served): the page transition; Empty is a plain slide. */
public enum LoopStyle {
    Empty
}

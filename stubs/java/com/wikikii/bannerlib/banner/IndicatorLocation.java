package com.wikikii.bannerlib.banner;

/** Stand-in for bannerlib's IndicatorLocation (library not served): where the page dots sit along the bottom edge. */
public enum IndicatorLocation {
    Center
}

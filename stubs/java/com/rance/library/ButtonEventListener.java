package com.rance.library;

/** Stand-in for SectorMenuButton's ButtonEventListener (library not served). */
public interface ButtonEventListener {
    /** A sub button was clicked; index counts from 1 (0 is the main button). */
    void onButtonClicked(int index);

    void onExpand();

    void onCollapse();
}

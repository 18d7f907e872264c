package com.melnono.appjlr.view.wheeView;

/**
 * Numeric Wheel adapter.
 */
public interface WheelAdapter {
    
    /**
     * @return the items count
     */
    int getItemsCount();
    
    /**
     * @param index the item index
     * @return the item at specified position
     */
    String getItem(int index);

    /**
     * @return the maximum length of item name
     */
    int getMaximumLength();
}

package com.obrenia.yongpai.wheel.widget;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
    /**
     * Returns number of items
     * @return the number of items
     */
    public int getItemsCount();
    
    /**
     * Returns an item
     * @param index the item index
     * @return the wheel item text
     */
    public String getItem(int index);
    
    /**
     * Returns maximum length of text item
     * @return the maximum length of text items
     */
    public int getMaximumLength();
}

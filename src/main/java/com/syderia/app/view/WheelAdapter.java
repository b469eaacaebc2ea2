package com.syderia.app.view;

/**
 * Supplies a wheel picker with item text: each item of type T is shown through the String returned
 * by getItem.
 */
public interface WheelAdapter<T> {

    /**
     * Gets items count
     * 
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     * 
     * @param index the item index
     * @return the wheel item text
     */
    public String getItem(int index);

    /**
     * Gets maximum item length.
     * 
     * @return the maximum item length
     */
    public int getMaximumLength();

    public void setData(T[] data);
}

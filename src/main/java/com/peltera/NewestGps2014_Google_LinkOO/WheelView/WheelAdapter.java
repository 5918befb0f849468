/*
 * Declares what a wheel's data source must answer: how many items it has, the text of the item at
 * an index, and a maximum length.
 */
package com.peltera.NewestGps2014_Google_LinkOO.WheelView;

public interface WheelAdapter {
    
    public int getItemsCount();

    public String getItem(int index);

    public int getMaximumLength();
}

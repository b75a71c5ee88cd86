/*
 * Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable
 * registry serves: only the classes and members that the app calls.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    /** The value of the entry at that x index, NaN where there is none. */
    float getYValForXIndex(int xIndex);

    /** The entry at that x index, null where there is none. */
    Entry getEntryForXIndex(int xIndex);

    void addEntry(Entry entry);

    boolean isVisible();

    int getColor();

    float getLineWidth();
}

/*
 * Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable
 * registry serves: only the classes and members that the app calls.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** Entries kept in the order of their x indices, as they are added. */
public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    private int color = Color.BLACK;
    private float lineWidth = 1f;
    private boolean visible = true;

    /**
     * The label argument is dropped and never stored here, whereas the real LineDataSet keeps it
     * as the data set's label.
     */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public float getYValForXIndex(int xIndex) {
        Entry entry = getEntryForXIndex(xIndex);
        return entry == null ? Float.NaN : entry.getVal();
    }

    @Override
    public Entry getEntryForXIndex(int xIndex) {
        int low = 0;
        int high = entries.size() - 1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            int middleX = entries.get(middle).getXIndex();
            if (middleX == xIndex) return entries.get(middle);
            if (middleX < xIndex) low = middle + 1;
            else high = middle - 1;
        }
        return null;
    }

    @Override
    public void addEntry(Entry entry) {
        entries.add(entry);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    // Style that the stand-in does not draw.
    public void setAxisDependency(YAxis.AxisDependency dependency) {}
    public void setDrawCircleHole(boolean enabled) {}
    public void setDrawCircles(boolean enabled) {}
    public void setFillAlpha(int alpha) {}
    public void setFillColor(int color) {}
    public void setHighLightColor(int color) {}
    public void setValueTextColor(int color) {}
    public void setValueTextSize(float size) {}
    public void setDrawValues(boolean enabled) {}
}

/*
 * Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable
 * registry serves: only the classes and members that the app calls.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT }

    // Labels are not drawn by the stand-in.
    public void setLabelCount(int count, boolean force) {}
    public void setGranularityEnabled(boolean enabled) {}
    public void setGranularity(float granularity) {}
}

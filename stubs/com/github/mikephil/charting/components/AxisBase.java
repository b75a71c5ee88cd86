/*
 * Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable
 * registry serves: only the classes and members that the app calls.
 */
package com.github.mikephil.charting.components;

/** An axis: its range scales the drawn values; its grid is not drawn. */
public class AxisBase extends ComponentBase {

    private float axisMinimum = 0f;
    private float axisMaximum = 1f;

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinValue(float min) {
        axisMinimum = min;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaxValue(float max) {
        axisMaximum = max;
    }

    public void setDrawGridLines(boolean enabled) {}
    public void setGridColor(int color) {}
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {}
}

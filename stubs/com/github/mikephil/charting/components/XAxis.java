/*
 * Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable
 * registry serves: only the classes and members that the app calls.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    // Labels are not drawn by the stand-in.
    public void setAvoidFirstLastClipping(boolean enabled) {}
    public void setLabelsToSkip(int count) {}
}

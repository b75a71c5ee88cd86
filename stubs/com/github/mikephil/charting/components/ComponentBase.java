/*
 * Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable
 * registry serves: only the classes and members that the app calls.
 */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** Style shared by the legend and the axes, which the stand-in does not draw. */
public class ComponentBase {

    public void setEnabled(boolean enabled) {}
    public void setTextColor(int color) {}
    public void setTypeface(Typeface typeface) {}
}

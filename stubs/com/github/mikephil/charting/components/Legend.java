/*
 * Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable
 * registry serves: only the classes and members that the app calls.
 */
package com.github.mikephil.charting.components;

/** The stand-in draws no legend. */
public class Legend extends ComponentBase {

    public enum LegendForm { LINE }

    public void setForm(LegendForm form) {}
}

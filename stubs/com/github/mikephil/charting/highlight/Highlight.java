/*
 * Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable
 * registry serves: only the classes and members that the app calls.
 */
package com.github.mikephil.charting.highlight;

/** Handed to OnChartValueSelectedListener with the selected entry; the app reads nothing from it. */
public class Highlight {
}

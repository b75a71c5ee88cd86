/*
 * Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable
 * registry serves: only the classes and members that the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Holds its LineData and a window of x indices, from lowestVisibleX over visibleXRange (the whole
 * data while that is 0). Draws each visible data set's entries inside the window as a polyline.
 * When touch is enabled a tap selects the entry of data set 1 at the tapped x index; when drag is
 * also enabled a horizontal drag moves the window.
 */
public class LineChart extends View {

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private LineData data;
    private OnChartValueSelectedListener listener;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private float lowestVisibleX;
    private float visibleXRange;
    private float downX;
    private float downLowestVisibleX;
    private boolean dragging;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void clearValues() {
        clear();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** The window spans maxXRange x indices. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        visibleXRange = maxXRange;
        invalidate();
    }

    /** Puts the window's left edge at that x index, as far as the x labels reach. */
    public void moveViewToX(float xIndex) {
        float last = data == null ? 0 : data.getXValCount() - 1 - windowWidth();
        lowestVisibleX = Math.max(0, Math.min(xIndex, last));
        invalidate();
    }

    /** Shows the whole data. */
    public void fitScreen() {
        lowestVisibleX = 0;
        visibleXRange = 0;
        invalidate();
    }

    private float windowWidth() {
        return visibleXRange > 0 ? visibleXRange : Math.max(1, data.getXValCount() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        float xScale = getWidth() / windowWidth();
        float yMin = axisLeft.getAxisMinimum();
        float yScale = getHeight() / (axisLeft.getAxisMaximum() - yMin);
        int first = (int) Math.ceil(lowestVisibleX);
        int last = (int) Math.floor(lowestVisibleX + windowWidth());
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isVisible()) continue;
            Path path = new Path();
            for (int x = first; x <= last; x++) {
                Entry entry = set.getEntryForXIndex(x);
                if (entry == null) continue;
                float pixelX = (x - lowestVisibleX) * xScale;
                float pixelY = getHeight() - (entry.getVal() - yMin) * yScale;
                if (path.isEmpty()) path.moveTo(pixelX, pixelY);
                else path.lineTo(pixelX, pixelY);
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downLowestVisibleX = lowestVisibleX;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled && Math.abs(event.getX() - downX) > touchSlop) dragging = true;
                if (dragging) {
                    moveViewToX(downLowestVisibleX - (event.getX() - downX) * windowWidth() / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) select(Math.round(lowestVisibleX + event.getX() * windowWidth() / getWidth()));
                return true;
            default:
                return false;
        }
    }

    private void select(int xIndex) {
        if (listener == null) return;
        ILineDataSet set = data.getDataSetByIndex(1);
        Entry entry = set == null ? null : set.getEntryForXIndex(xIndex);
        if (entry == null) listener.onNothingSelected();
        else listener.onValueSelected(entry, 1, new Highlight());
    }

    // Settings that the stand-in does not use: it neither scales nor draws a description or grid.
    public void setDescription(String description) {}
    public void setScaleEnabled(boolean enabled) {}
    public void setScaleXEnabled(boolean enabled) {}
    public void setScaleYEnabled(boolean enabled) {}
    public void setDrawGridBackground(boolean enabled) {}
    public void setPinchZoom(boolean enabled) {}
    public void setDoubleTapToZoomEnabled(boolean enabled) {}
}

/*
 * Shows a live voltage reading pushed in by the host: setVoltageString parses each reading into
 * the voltage field and updates the text, progress bar and min/max labels, and updateGraph then
 * appends that stored voltage to a line chart. The chart keeps a hidden placeholder dataset at
 * index 0 that owns the x labels "0" to "100", while the real series sits at index 1 and is
 * created on demand by createSet. Hold stops both update methods and turns on chart touch and drag
 * for browsing. onSaveInstanceState writes the series, voltage and hold to the Bundle and
 * onCreateView rebuilds them. The reset button only notifies the host through
 * OnConfigurationChanged, while doReset rebuilds the chart and readings.
 */
package com.peltevan.voltmeter;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import at.markushi.ui.CircleButton;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoltmeterFragment extends Fragment {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateView; CURRENT_CHANNEL is
     * written but never read here.
     */
    public static final String CURRENT_VOLTAGE = "CURRENT_VOLTAGE";
    public static final String HOLD_STATE = "HOLD_STATE";
    public static final String CURRENT_CHANNEL = "CURRENT_CHANNEL";
    public static final String GRAPH_VOLTAGES = "GRAPH_VOLTAGES";
    public static final String GRAPH_SAMPLE_TIMES = "GRAPH_SAMPLE_TIMES";
    /**
     * Last parsed reading in volts; updateGraph plots this value, so it only changes when
     * setVoltageString parses a number.
     */
    float voltage = 0;
    /**
     * -1 means no minimum recorded yet, so setVoltageString takes the next reading as the first
     * minimum; the register layout click and doReset put it back to -1.
     */
    float minVoltage = -1;
    float maxVoltage = -1;
    // hold status (true = on hold; false = on)
    private boolean hold = false;
    private byte channel = 0;
    /**
     * Colour given to the real series by createSet.
     */
    private int lineColor = Color.RED;

    //  chart
    LineChart voltmeterChart;

    // views
    CircleButton screenshotButton;
    Button resetButton;
    ToggleButton holdToggleButton;
    TextView digitalMeasure; //manomètre numérique qui affiche la tension reçue
    ProgressBar voltageProgressBar; //barre de progression proportionnelle aux données reçues
    TextView maxVoltageText;
    TextView minVoltageText;
    LinearLayout voltageRegisterLayout;

    /**
     * Host callback; it stays null when the activity doesn't implement the interface.
     */
    OnConfigurationChanged onConfigurationChanged;
    public VoltmeterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast throws ClassCastException if the activity lacks the interface; the catch
            // swallows it and leaves the field null.
            onConfigurationChanged = (OnConfigurationChanged) activity;
        }
        catch (Exception ex){
            //activity doesn't implement the OnConfigurationChanged interface
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.voltmeter_fragment, container, false);

        // Configuration change buttons handle

        resetButton = (Button)view.findViewById(R.id.reset_button);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only notifies the host; the fragment's own clearing is done in doReset.
                onConfigurationChanged.reset();
            }
        });

        screenshotButton = (CircleButton)view.findViewById(R.id.screenshot_button);
        screenshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The views are drawn here, on the UI thread that owns them. PNG compression and the
                // file write run on a new thread to keep them off the UI thread. The toast is
                // posted back through showToastOnUiThread.
                final Bitmap screenShot = takeScreenShot(getActivity().getWindow().getDecorView().getRootView());
                final Runnable take_screen_shot_and_save = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // saveScreenShot already catches its own exceptions, so this catch
                            // only guards the call itself.
                            saveScreenShot(screenShot);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };

                Thread threadTakeScreenshot = new Thread(take_screen_shot_and_save);
                threadTakeScreenshot.start();
            }
        });

        holdToggleButton = (ToggleButton)view.findViewById(R.id.hold_toggle_button);
        // Hold is restored before setHoldButtonIcon so the icon matches the saved state.
        if(savedInstanceState != null){
            hold = savedInstanceState.getBoolean(HOLD_STATE);
        }
        setHoldButtonIcon();
        holdToggleButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton _button, boolean isChecked) {
                // Checked changes that arrive while the fragment isn't resumed are ignored, so
                // only toggles made while it is running change hold.
                if(isResumed()) {
                    hold = isChecked;
                    // Touch and drag are enabled only while held, letting the user scroll back
                    // through the frozen trace.
                    voltmeterChart.setTouchEnabled(hold);
                    voltmeterChart.setDragEnabled(hold);
                    //update chart when toggled hold button
                    voltmeterChart.setVisibleXRange(0, 100);
                    LineData data = voltmeterChart.getData();
                    if(data.getXValCount() > 100) {
                        voltmeterChart.moveViewToX(data.getXValCount() - 100);
                    }
                    setHoldButtonIcon();
                }
            }
        });


        //BEGIN Chart initialization
        voltmeterChart = (LineChart) view.findViewById(R.id.voltage_chart);

        // InitializeGraph styles the chart and installs empty data, and initializeGraphLineData
        // then replaces it with the placeholder, so the placeholder ends up at index 0.
        InitializeGraph();
        initializeGraphLineData();
        // A restored hold keeps touch and drag on, as the hold toggle does.
        voltmeterChart.setTouchEnabled(hold);
        voltmeterChart.setDragEnabled(hold);

        //restore last graph values
        if(savedInstanceState != null){

            // The series is rebuilt with createSet and added after the placeholder so it is again
            // dataset index 1, as updateGraph and onSaveInstanceState expect.
            if(savedInstanceState.getSerializable(GRAPH_VOLTAGES) != null) {

                LineData data = voltmeterChart.getData();
                LineDataSet set = createSet();
                data.addDataSet(set);

                List<String> times = (List<String>) savedInstanceState.getSerializable(GRAPH_SAMPLE_TIMES);

                List<Float> voltages = (List<Float>) savedInstanceState.getSerializable(GRAPH_VOLTAGES);
                int voltagesNumber = voltages.size();
                for (int i = 0; i < voltagesNumber; i++) {
                    // The placeholder already supplies labels "0" to "100", so only indices above
                    // 100 add labels; with 120 saved voltages, labels "101" to "119" are added,
                    // giving 120 labels.
                    if(i > 100) data.addXValue(times.get(i));
                    data.addEntry(new Entry(voltages.get(i), i), 1);
                }


                voltmeterChart.notifyDataSetChanged();
                voltmeterChart.setVisibleXRange(0, 100);
                voltmeterChart.setSelected(false);
                if(data.getXValCount() > 100) {
                    voltmeterChart.moveViewToX(data.getXValCount() - 100);
                }
            }

        }

        voltmeterChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {

                // The selected point is shown and the progress bar gets hundredths of a volt; the
                // cast truncates, so 3.456 V gives 345.
                digitalMeasure.setText(entry.getVal() + " V");
                voltageProgressBar.setProgress((int)(entry.getVal()*100));
            }

            @Override
            public void onNothingSelected() {

            }
        });
        //END Chart initialization

        digitalMeasure =(TextView)view.findViewById(R.id.measure_textView);
        digitalMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the reading flips the toggle, which goes through onCheckedChanged and
                // updates hold, chart gestures and icon.
                if(isResumed()){
                    if(!hold) holdToggleButton.setChecked(true);
                    else holdToggleButton.setChecked(false);
                }
            }
        });

        maxVoltageText =(TextView)view.findViewById(R.id.maximum_voltage);
        minVoltageText =(TextView)view.findViewById(R.id.minimum_voltage);

        voltageRegisterLayout = (LinearLayout)view.findViewById(R.id.voltage_register_layout);
        voltageRegisterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the register area clears min and max back to the -1 sentinel, so the
                // next reading restarts both.
                maxVoltageText.setText(getResources().getString(R.string.maximum) + " -");
                minVoltageText.setText(getResources().getString(R.string.minimum) + " -");

                maxVoltage = -1;
                minVoltage = -1;
            }
        });


        if(savedInstanceState != null){
            voltage = savedInstanceState.getFloat(CURRENT_VOLTAGE);
            digitalMeasure.setText(Float.toString(voltage));
        }

        //progress is the voltage in hundredths of a volt
        voltageProgressBar = (ProgressBar)view.findViewById(R.id.voltage_progressBar);
        if(savedInstanceState != null) {
            // Progress is Math.round(volts × 100), e.g. 12.34 V gives 1234.
            voltageProgressBar.setProgress(Math.round(voltage*100));
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


        List<String> times = new ArrayList<String>();
        List<Float> voltages = new ArrayList<Float>();
        LineData data = voltmeterChart.getData();
        // Index 1 is the real series; when no reading was ever graphed it is null, no graph keys
        // are saved, and the restore in onCreateView is skipped by its null check.
        ILineDataSet set = data.getDataSetByIndex(1);
        if(set != null) {
            // Sample times are saved as the string of each entry's index, matching the labels
            // updateGraph creates.
            for(int i = 0; i < set.getEntryCount(); i++){
                times.add(Integer.toString(i));
                voltages.add(set.getYValForXIndex(i));
            }
            outState.putSerializable(GRAPH_VOLTAGES, (Serializable) voltages);
            outState.putSerializable(GRAPH_SAMPLE_TIMES, (Serializable) times);
        }


        outState.putFloat(CURRENT_VOLTAGE, voltage);
        outState.putBoolean(HOLD_STATE, hold);
        outState.putByte(CURRENT_CHANNEL, channel);
    }


    /**
     * Styles the chart: gestures start off, x scaling and y scaling are off, the y axis is fixed
     * to 0 to 20 V and the right axis is hidden, then an empty LineData is installed.
     */
    private void InitializeGraph(){
        //Graph style settings
        // no description text
        voltmeterChart.setDescription("");

        // disable touch gestures
        voltmeterChart.setTouchEnabled(false);

        // disable dragging
        voltmeterChart.setDragEnabled(false);

        // enable scaling
        voltmeterChart.setScaleEnabled(true);

        // enable or disable scaling for each axis independently
        voltmeterChart.setScaleXEnabled(false);
        voltmeterChart.setScaleYEnabled(false);

        voltmeterChart.setDrawGridBackground(true);
        voltmeterChart.setPinchZoom(true);
        voltmeterChart.setDoubleTapToZoomEnabled(false);
        voltmeterChart.setBackgroundColor(Color.LTGRAY);

        // create an empty LineData object
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);

        // add empty data
        voltmeterChart.setData(data);

        // get the legend object
        Legend legend = voltmeterChart.getLegend();

        // line-shaped legend form
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTypeface(Typeface.DEFAULT);
        legend.setTextColor(Color.BLACK);

        legend.setEnabled(false);

        // get the bottom x-axis object
        XAxis xAxis = voltmeterChart.getXAxis();
        xAxis.setTextColor(Color.BLACK);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(Color.GRAY);
        //Vertical lines
        xAxis.enableGridDashedLine(10f, 10f, 2f);

        YAxis leftAxis = voltmeterChart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);

        // Eleven forced labels across 0 to 20 give one label every 2 V, matching the granularity
        // of 2.
        leftAxis.setLabelCount(11, true);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setAxisMaxValue(20f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGranularity(2);

        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(Color.GRAY);
        //Horizontal lines
        leftAxis.enableGridDashedLine(10f, 10f, 0);

        YAxis rightAxis = voltmeterChart.getAxisRight();


        rightAxis.setGridColor(Color.GRAY);
        rightAxis.setDrawGridLines(true);
        rightAxis.enableGridDashedLine(10f, 10f, 0);
        rightAxis.setEnabled(false);

    }

    /**
     * Builds the hidden placeholder dataset whose 101 zero points keep the x axis at least "0" to
     * "100" wide before any real data arrives.
     */
    private void initializeGraphLineData(){

        //generate xn points
        List<Entry> values_y_voltages = new ArrayList<Entry>();
        List<String> values_x_time = new ArrayList<String>(); // times are from "0" to "100"

        // The loop runs for i from 0 to 100 inclusive, giving 101 points and 101 labels.
        for (int i = 0; i <= 100; i++) {

            values_x_time.add(Integer.toString(i));
            //initialize all to zero
            values_y_voltages.add(new Entry(0f, i)); //index i as index of lines between Entry points
        }

        // create a dataset and give it a type
        LineDataSet lineDataSet = new LineDataSet(values_y_voltages, "Temp Voltage");
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setColor(ColorTemplate.getHoloBlue());
        lineDataSet.setLineWidth(2f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setFillAlpha(65);
        lineDataSet.setFillColor(ColorTemplate.getHoloBlue());
        lineDataSet.setHighLightColor(Color.rgb(244, 117, 117));
        lineDataSet.setValueTextColor(Color.WHITE);
        lineDataSet.setValueTextSize(9f);
        lineDataSet.setDrawValues(false);
        //hidden placeholder lineDataSet
        lineDataSet.setVisible(false);

        //show a label under the x axis for every 10th value
        voltmeterChart.getXAxis().setLabelsToSkip(9);


        List<ILineDataSet> dataSetList = new ArrayList<ILineDataSet>();
        dataSetList.add(lineDataSet);
        // create object for line
        LineData lineData = new LineData(values_x_time, dataSetList);


        // set data
        voltmeterChart.setData(lineData);

        // let the chart know it's data has changed
        voltmeterChart.invalidate();
    }

    /**
     * Ignored while held or when given null; any string containing "OL" shows "OL" and leaves
     * voltage unchanged; other text goes to Float.parseFloat, which throws NumberFormatException
     * for text that isn't a number.
     */
    public void setVoltageString(String str_readDoubleData){

        if(hold == false && str_readDoubleData != null ) {
            if(str_readDoubleData.contains("OL")){
                digitalMeasure.setText("OL");
            }
            else {
                voltage = Float.parseFloat(str_readDoubleData);

                digitalMeasure.setText(str_readDoubleData + " V");
                voltageProgressBar.setProgress(Math.round(voltage*100));

                // The first reading after a reset fills both min and max; for readings 5, 7, 3 the
                // values go min = max = 5, then max = 7, then min = 3.
                if(minVoltage < 0) {
                    minVoltage = voltage;
                    minVoltageText.setText(getResources().getString(R.string.minimum) +
                            str_readDoubleData + " V");
                }

                if(maxVoltage < 0){
                    maxVoltage = voltage;
                    maxVoltageText.setText(getResources().getString(R.string.maximum) +
                            str_readDoubleData + " V");
                }
                // Once both are set, a reading can't be above the max and below the min at the
                // same time, so one branch at most applies.
                if(voltage > maxVoltage) {
                    maxVoltage = voltage;
                    maxVoltageText.setText(getResources().getString(R.string.maximum) +
                            str_readDoubleData + " V");
                }
                else if(voltage < minVoltage){
                    minVoltage = voltage;
                    minVoltageText.setText(getResources().getString(R.string.minimum) +
                            str_readDoubleData + " V");
                }

            }
        }

    }

    /**
     * Appends the current voltage as a new point unless held; the series is created on the first
     * call after construction or doReset.
     */
    public void updateGraph(){

        if(hold == false) {

            LineData data = voltmeterChart.getData();
            if(data != null){

                ILineDataSet set = data.getDataSetByIndex(1);
                if(set == null){
                    set = createSet();
                    data.addDataSet(set);
                }

                // The entry count is the next free x index, since entries occupy x = 0 to n-1.
                int xValuesNumber = set.getEntryCount();

                // Labels "0" to "100" come from the placeholder. A new entry's own label is only
                // appended once its x index passes 100.
                if(xValuesNumber > 100) data.addXValue(Integer.toString(xValuesNumber));

                // The entry goes into dataset 1 at x = count, so restored and live points share
                // one index scheme.
                data.addEntry(new Entry(voltage, xValuesNumber), 1);


                voltmeterChart.notifyDataSetChanged();

                voltmeterChart.setVisibleXRange(0, 100);
                voltmeterChart.refreshDrawableState();
                // After entry 149 is added there are 150 labels, and the view moves to x = 49 so
                // the newest 100 units stay in view.
                if(data.getXValCount() > 100) {
                    voltmeterChart.moveViewToX(data.getXValCount() - 101);
                }

            }

        }
    }

    /**
     * Returns an empty, unattached series in lineColor; callers must add it after the placeholder
     * so it lands at index 1.
     */
    private LineDataSet createSet() {

        LineDataSet set = new LineDataSet(null, "Voltage");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(lineColor);
        set.setLineWidth(2f);
        set.setDrawCircleHole(false);
        set.setDrawCircles(false);
        set.setFillAlpha(65);
        set.setFillColor(lineColor);
        set.setHighLightColor(lineColor);
        set.setValueTextColor(Color.WHITE);
        set.setValueTextSize(9f);
        set.setDrawValues(false);
        return set;
    }

    /**
     * Changes only the line colour of the series at index 1 and does nothing until that series
     * exists.
     */
    private void setLineColor(int color){

        LineData data = voltmeterChart.getData();
        LineDataSet set = (LineDataSet)data.getDataSetByIndex(1);
        if(set != null){
            set.setColor(color);
        }
    }

    /**
     * Clears the chart and rebuilds styling and placeholder, dropping the old series so the next
     * updateGraph starts a fresh one at x = 0; hold is left as it was.
     */
    public void doReset(){
        voltmeterChart.clearValues();
        voltmeterChart.clear();
        InitializeGraph();
        initializeGraphLineData();
        // fitScreen drops any zoom or pan left from browsing.
        voltmeterChart.fitScreen();

        voltmeterChart.notifyDataSetChanged();
        voltmeterChart.setVisibleXRange(0, 100);
        digitalMeasure.setText("-");
        maxVoltageText.setText(getResources().getString(R.string.maximum) + " -");
        minVoltageText.setText(getResources().getString(R.string.minimum) + " -");
        voltage = 0;
        maxVoltage = -1;
        minVoltage = -1;
        voltageProgressBar.setProgress(0);
    }

    private void setHoldButtonIcon(){
        // The icon shows the action the tap will take: play while held, pause while live.
        if(hold == true) holdToggleButton.setBackgroundResource(R.drawable.ic_play_arrow_black_48dp);
        else holdToggleButton.setBackgroundResource(R.drawable.ic_pause_black_48dp);
    }

    /**
     * Draws the view into a bitmap at its measured size; a zero size makes createBitmap throw, the
     * catch returns null, and saveScreenShot's own catch then absorbs the failure.
     */
    private Bitmap takeScreenShot(View view) {
        Bitmap bitmap = null;
        try {
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private void saveScreenShot(Bitmap bitmap) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 80 is ignored by compress.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, bytes);

            // Files go into a folder at the root of external storage, created on first use.
            File folder = new File(Environment.getExternalStorageDirectory(), "VoltmeterScreenShots");
            if(!folder.exists()) folder.mkdirs();

            //same file different index
            int index = 0;
            File file;
            // The first free name is used: if app-name0.png and app-name1.png exist, the file
            // becomes app-name2.png.
            do{
                file = new File(folder, getString(R.string.app_name) + Integer.toString(index) + ".png");
                ++index;
            }while(file.exists() == true);

            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            try {
                fo.write(bytes.toByteArray());
                fo.flush();
            } finally {
                // The stream is closed in finally even if write or flush throws.
                fo.close();
            }

            // Runs on the worker thread, so the toast has to be posted to the UI thread.
            showToastOnUiThread(file.getName() + " saved");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a short toast through the activity's UI thread; it needs the fragment still attached
     * to an activity.
     */
    private void showToastOnUiThread(final String toast){
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Implemented by the host activity to handle the reset button.
     */
    public interface OnConfigurationChanged{
        void reset();
    }
}

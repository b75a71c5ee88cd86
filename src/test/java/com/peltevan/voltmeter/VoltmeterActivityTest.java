/*
 * Robolectric tests that play a CJ4 against VoltmeterActivity through shadowed GATT objects. setUp
 * starts the activity with the device extra, which opens a connection. connect then builds the
 * device's service and reports a successful connection. send pushes values through the GATT
 * callback as notifications, and idle drains the main looper so the posted UI updates run. After
 * controller.recreate() the new activity opens its own connection, so connect must be called again
 * to drive it.
 */
package com.peltevan.voltmeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class VoltmeterActivityTest {

    BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:01");
    ActivityController<VoltmeterActivity> controller;
    VoltmeterActivity activity;
    BluetoothGatt gatt;
    BluetoothGattCharacteristic reading;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoltmeterActivity.class)
                .putExtra(VoltmeterActivity.EXTRA_DEVICE, device);
        // setup runs onCreate and onPostCreate, so connectGatt has already been called when a test
        // begins.
        controller = Robolectric.buildActivity(VoltmeterActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Plays the CJ4 on the activity's newest connection: it connects and offers its service. */
    void connect() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The newest connection is the live one: after re-creation there are two, and the new
        // activity's is last.
        gatt = gatts.get(gatts.size() - 1);
        // The activity searches every service, so only the characteristic UUIDs inside it matter.
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0003cdd0-0000-1000-8000-00805f9b0131"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The reading characteristic carries the configuration descriptor that
        // onServicesDiscovered writes to.
        reading = new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.CJ4_R),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        reading.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(reading);
        service.addCharacteristic(new BluetoothGattCharacteristic(
                UUID.fromString(SampleGattAttributes.TX_SERIAL_PORT_CHARACTERISTIC),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        // Lets the shadow accept the activity's setCharacteristicNotification call for this
        // characteristic.
        shadowOf(gatt).allowCharacteristicNotification(reading);
        // This leads to onConnectionStateChange, then service discovery, then the descriptor
        // write. The waiting-for-data status is posted to the UI thread.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
    }

    void send(String... values) {
        for (String value : values) {
            // setValue(String) stores the string's bytes, which getStringValue(0) reads back.
            reading.setValue(value);
            // Calls the activity's callback directly, as a notification would; the posted
            // showReading runs at the idle below.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, reading);
        }
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Readings 0.0, 0.1, ... 14.9. */
    void sendOneHundredAndFiftyReadings() {
        // 150 values fill x indices 0 to 149; i/10f gives "0.0" at index 0 and "14.9" at index
        // 149.
        String[] values = new String[150];
        for (int i = 0; i < values.length; i++) values[i] = Float.toString(i / 10f);
        send(values);
    }

    void touch(int action, float x) {
        LineChart chart = activity.findViewById(R.id.voltage_chart);
        // x is a fraction of the chart width, and every touch is at mid-height.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * chart.getWidth(), chart.getHeight() / 2f, 0));
    }

    LineData chartData() {
        return ((LineChart) activity.findViewById(R.id.voltage_chart)).getData();
    }

    @Test
    public void connectingWaitsForDataThenClosesWhenTheLinkDrops() {
        assertEquals(activity.getString(R.string.connecting_cj4), text(R.id.status_textView));
        connect();
        assertEquals(activity.getString(R.string.waiting_cj4_data), text(R.id.status_textView));
        // The disconnect runs stopConnection(true), which closes the connection and finishes the
        // activity.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void readingsShowWithTheirMinimumAndMaximum() {
        connect();
        // The last value is displayed with " V". Max and min track 4.00 and 1.25 over the three
        // readings.
        send("3.50", "1.25", "4.00");
        assertEquals("4.00 V", text(R.id.measure_textView));
        assertEquals("Max: 4.00 V", text(R.id.maximum_voltage));
        assertEquals("Min: 1.25 V", text(R.id.minimum_voltage));
        assertEquals(400, ((android.widget.ProgressBar) activity.findViewById(R.id.voltage_progressBar)).getProgress());
        send("OL");
        // "OL" is shown as it arrives, without the unit.
        assertEquals("OL", text(R.id.measure_textView));
    }

    @Test
    public void readingsLandOnTheTrace() {
        connect();
        send("3.50", "1.25");
        // Data set 1 holds the readings; LineChart's tap selection also reads set 1.
        ILineDataSet trace = chartData().getDataSetByIndex(1);
        assertEquals(2, trace.getEntryCount());
        assertEquals(1.25f, trace.getYValForXIndex(1), 0);
    }

    @Test
    public void resetReachesTheDeviceAndClearsTheScreen() {
        connect();
        send("3.50");
        activity.findViewById(R.id.reset_button).performClick();
        // The reset bytes go out through the TX serial-port characteristic.
        assertArrayEquals(SampleGattAttributes.KEY_RESET, shadowOf(gatt).getLatestWrittenBytes());
        assertEquals("-", text(R.id.measure_textView));
        assertEquals(activity.getString(R.string.maximum) + " -", text(R.id.maximum_voltage));
        // After reset the chart has no reading set at index 1.
        assertNull(chartData().getDataSetByIndex(1));
    }

    @Test
    public void recreationKeepsReadingHoldAndTraceAndReadingsKeepArriving() {
        connect();
        send("3.50", "1.25");
        activity.findViewById(R.id.hold_toggle_button).performClick();
        // The hold is on when the activity is re-created; idle lets the restored fragments settle
        // before connecting again.
        activity = controller.recreate().get();
        idle();
        connect();
        send("2.00");
        // While held, the 2.00 reading is dropped: the restored 1.25 stays, and the trace keeps
        // its 2 entries.
        assertEquals("1.25", text(R.id.measure_textView));
        assertEquals(2, chartData().getDataSetByIndex(1).getEntryCount());
        activity.findViewById(R.id.hold_toggle_button).performClick();
        // With the hold released, the same reading shows and becomes entry 3.
        send("2.00");
        assertEquals("2.00 V", text(R.id.measure_textView));
        assertEquals(3, chartData().getDataSetByIndex(1).getEntryCount());
    }

    @Test
    public void holdByTheToggleOrTheReadingDropsReadingsAndSwapsTheIcon() {
        connect();
        send("3.50");
        android.view.View toggle = activity.findViewById(R.id.hold_toggle_button);
        // Clicking the reading holds as well, and the toggle's icon switches to play.
        activity.findViewById(R.id.measure_textView).performClick();
        assertEquals(R.drawable.ic_play_arrow_black_48dp, shadowOf(toggle.getBackground()).getCreatedFromResId());
        send("1.25");
        // While held, 1.25 is dropped: the display, the minimum and the one trace entry stay as
        // they were.
        assertEquals("3.50 V", text(R.id.measure_textView));
        assertEquals("Min: 3.50 V", text(R.id.minimum_voltage));
        assertEquals(1, chartData().getDataSetByIndex(1).getEntryCount());
        toggle.performClick();
        assertEquals(R.drawable.ic_pause_black_48dp, shadowOf(toggle.getBackground()).getCreatedFromResId());
        send("1.25");
        assertEquals("Min: 1.25 V", text(R.id.minimum_voltage));
    }

    @Test
    public void onHoldTheTraceIsDraggedAndATappedPointShowsItsValue() {
        connect();
        sendOneHundredAndFiftyReadings();
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_UP, 0);
        // Touch is off while live, so LineChart ignores the tap and the newest reading stays.
        assertEquals("untouchable while live", "14.9 V", text(R.id.measure_textView));
        activity.findViewById(R.id.hold_toggle_button).performClick();
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_UP, 0);
        // Held, the window's left edge sits at xValCount − 1 − windowWidth. That is 149 − 100 =
        // 49, so a tap at x = 0 selects index 49, the reading 4.9.
        assertEquals("the held window ends at the newest reading", "4.9 V", text(R.id.measure_textView));
        touch(MotionEvent.ACTION_DOWN, 0);
        // A half-width drag moves the window by 0.5 × 100 = 50 indices: 49 − 50 = −1, which
        // moveViewToX clamps to 0.
        touch(MotionEvent.ACTION_MOVE, 0.5f);
        touch(MotionEvent.ACTION_UP, 0.5f);
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_UP, 0);
        // After the drag, a tap at x = 0 selects index 0, which is 0.0.
        assertEquals("0.0 V", text(R.id.measure_textView));
    }

    @Test
    public void pastOneHundredReadingsEachEntryHasItsLabelLiveAndAfterRecreation() {
        connect();
        sendOneHundredAndFiftyReadings();
        // Every reading has an x label. moveViewToX clamps by the label count, so missing labels
        // would limit dragging.
        assertEquals(150, chartData().getXValCount());
        activity = controller.recreate().get();
        idle();
        // After re-creation both the entries and the labels are restored, 150 each.
        assertEquals(150, chartData().getDataSetByIndex(1).getEntryCount());
        assertEquals(150, chartData().getXValCount());
    }

    @Test
    public void tappingMinMaxClearsThemAndTheNextReadingSetsBoth() {
        connect();
        send("3.50", "1.25");
        // Tapping the min/max area clears both values to "-".
        activity.findViewById(R.id.voltage_register_layout).performClick();
        assertEquals(activity.getString(R.string.minimum) + " -", text(R.id.minimum_voltage));
        send("2.00");
        // With both values cleared, the single 2.00 reading becomes both maximum and minimum.
        assertEquals("Max: 2.00 V", text(R.id.maximum_voltage));
        assertEquals("Min: 2.00 V", text(R.id.minimum_voltage));
    }

    @Test
    public void screenshotsAreSavedWithoutOverwriting() throws InterruptedException {
        connect();
        send("3.50");
        File folder = new File(Environment.getExternalStorageDirectory(), "VoltmeterScreenShots");
        // Two screenshots must land in Voltmeter0.png and Voltmeter1.png, the second beside the
        // first rather than over it.
        for (int n = 0; n < 2; n++) {
            String name = "Voltmeter" + n + ".png";
            activity.findViewById(R.id.screenshot_button).performClick();
            // The save completes outside this loop's control. The loop polls for up to 200 × 50 ms
            // = 10 s, draining the main looper each time so the toast can appear.
            for (int wait = 0; wait < 200 && !(name + " saved").equals(ShadowToast.getTextOfLatestToast()); wait++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals(name + " saved", ShadowToast.getTextOfLatestToast());
            assertTrue(new File(folder, name).length() > 0);
        }
    }
}

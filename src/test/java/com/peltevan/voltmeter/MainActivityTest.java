/*
 * Robolectric tests driving MainActivity through its real layout and a shadowed Bluetooth adapter.
 * A scan is observed through the LE scan callbacks the adapter has registered. found plays an
 * advertisement to each callback, and an empty callback set means no scan is running. So found
 * reaches the activity only after a scan has started. Started activities are read from the shadow
 * activity's queue, and the main looper is idled before rows are counted or read.
 */
package com.peltevan.voltmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowBluetoothAdapter adapter;

    @Before
    public void setUp() {
        // Bluetooth is switched on in the shadow before MainActivity is created, started and
        // resumed by setup.
        adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Plays a CJ4 with that name and address answering the running scan. */
    private BluetoothDevice found(String name, String address) {
        // Each call builds a fresh device object, so only the address links repeated
        // advertisements.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        // With no scan running the set is empty and nothing is delivered. The RSSI and the empty
        // scan record are not used by MainActivity.
        for (BluetoothAdapter.LeScanCallback callback : adapter.getLeScanCallbacks()) {
            callback.onLeScan(device, -50, new byte[0]);
        }
        return device;
    }

    private ListView list() {
        return activity.findViewById(R.id.listView);
    }

    private void assertOpened(BluetoothDevice device) {
        // Takes the next queued start, or null if none was made.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoltmeterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(device, intent.getParcelableExtra(VoltmeterActivity.EXTRA_DEVICE));
        // Empty because connect goes through stopScan, which unregisters the scan callback.
        assertTrue("the scan stops", adapter.getLeScanCallbacks().isEmpty());
    }

    @Test
    public void connectOpensTheDeviceNamedByTheSerialNumber() {
        ((EditText) activity.findViewById(R.id.serial_editText)).setText("CJ4-0042");
        activity.findViewById(R.id.connect_button).performClick();
        found("CJ4-0007", "00:11:22:33:44:01");
        // The non-matching device is only listed; no activity has started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertOpened(found("CJ4-0042", "00:11:22:33:44:02"));
    }

    @Test
    public void anEmptySerialNumberShowsAMessageAndStartsNothing() {
        // Nothing was typed, so the serial number is empty: a toast appears and no scan callback
        // is registered.
        activity.findViewById(R.id.connect_button).performClick();
        assertEquals(activity.getString(R.string.empty_serial_number), ShadowToast.getTextOfLatestToast());
        assertTrue(adapter.getLeScanCallbacks().isEmpty());
    }

    @Test
    public void scanListsEachDeviceOnceAndStopsAfterItsPeriod() {
        View scanButton = activity.findViewById(R.id.scan_button);
        scanButton.performClick();
        assertEquals(View.INVISIBLE, scanButton.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingIndicator).getVisibility());

        // Three advertisements from two addresses: the repeat of ...:01 is dropped, and the
        // nameless ...:02 becomes row 1.
        found("CJ4-0007", "00:11:22:33:44:01");
        found(null, "00:11:22:33:44:02");
        found("CJ4-0007", "00:11:22:33:44:01");
        // Runs pending main-looper work so that the list has its rows before they are counted and
        // read.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, list().getAdapter().getCount());
        View row = list().getChildAt(1);
        assertEquals(activity.getString(R.string.unknown_device),
                ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("00:11:22:33:44:02", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        // Advances the main looper by 10 s, exactly SCAN_PERIOD, which fires stopScanRunnable and
        // brings the scan button back.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, scanButton.getVisibility());
        assertTrue(adapter.getLeScanCallbacks().isEmpty());
    }

    @Test
    public void tappingAListedDeviceOpensIt() {
        activity.findViewById(R.id.scan_button).performClick();
        BluetoothDevice device = found("CJ4-0007", "00:11:22:33:44:01");
        shadowOf(activity.getMainLooper()).idle();
        // Clicks row 0, the only device found.
        list().performItemClick(list().getChildAt(0), 0, 0);
        assertOpened(device);
    }

    @Test
    public void recreationKeepsTheSerialNumberAndTheDevices() {
        ((EditText) activity.findViewById(R.id.serial_editText)).setText("CJ4-0042");
        activity.findViewById(R.id.scan_button).performClick();
        found("CJ4-0007", "00:11:22:33:44:01");
        // A stop and restart keeps the same activity instance, so the typed text survives it.
        controller.pause().stop().restart().start().resume();
        assertEquals("CJ4-0042", ((EditText) activity.findViewById(R.id.serial_editText)).getText().toString());
        // recreate saves state and builds a new activity; both the serial number and the one
        // listed device must carry over.
        activity = controller.recreate().get();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("CJ4-0042", ((EditText) activity.findViewById(R.id.serial_editText)).getText().toString());
        assertEquals(1, list().getAdapter().getCount());
    }
}

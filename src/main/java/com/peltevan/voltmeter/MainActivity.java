/*
 * Runs a BLE scan that fills ScanDevicesFragment's list and opens VoltmeterActivity for the chosen
 * device. The scan button starts a scan. The connect button first stores the serial number, and a
 * scan result whose name equals it is opened at once. A connect or the ten-second timeout ends the
 * scan through stopScan. stopScan cancels the timeout, stops the LE scan and resets the fragment,
 * so whichever comes first ends it.
 */
package com.peltevan.voltmeter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

/**
 * The launcher: scans for CJ4s, lists them, and opens the voltmeter screen for the device that is
 * tapped or whose name is the typed serial number.
 */
public class MainActivity extends Activity implements SerialNumberFragment.OnConnectButtonClicked,
        ScanDevicesFragment.ScanInterface {

    /**
     * Scan length in milliseconds: 10000 ms gives a ten-second scan.
     */
    private static final long SCAN_PERIOD = 10000;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Bound to the looper of the thread that builds the activity, the main one, so
     * stopScanRunnable runs on the UI thread.
     */
    private Handler handler = new Handler();
    // The serial number to connect to as soon as the scan finds it.
    private String pendingSerialNumber;

    private final Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Scan results can arrive off the UI thread. Listing and matching are posted to the UI
            // thread, which is also where pendingSerialNumber is written.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getScanDevicesFragment().addDevice(device);
                    // The match is exact and case-sensitive. A device with no name never matches,
                    // since equals(null) is false: pending "CJ4-0042" skips "CJ4-0007" and opens
                    // "CJ4-0042".
                    if (pendingSerialNumber != null && pendingSerialNumber.equals(device.getName())) {
                        connect(device);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public void connectButtonClicked(String serialNumber) {
        // An empty entry only shows a toast: no scan starts, and any earlier pending number is
        // kept.
        if (serialNumber.isEmpty()) {
            Toast.makeText(this, R.string.empty_serial_number, Toast.LENGTH_SHORT).show();
            return;
        }
        pendingSerialNumber = serialNumber;
        scanButtonClicked();
    }

    @Override
    public void scanButtonClicked() {
        getScanDevicesFragment().startScan();
        // stopScan's removeCallbacks drops every pending post of this runnable, so repeated scan
        // clicks leave no timeout behind once the scan stops.
        handler.postDelayed(stopScanRunnable, SCAN_PERIOD);
        bluetoothAdapter.startLeScan(leScanCallback);
    }

    @Override
    public void listItemClicked(BluetoothDevice device) {
        connect(device);
    }

    private void stopScan() {
        handler.removeCallbacks(stopScanRunnable);
        bluetoothAdapter.stopLeScan(leScanCallback);
        getScanDevicesFragment().stopScan();
    }

    private void connect(BluetoothDevice device) {
        stopScan();
        // Cleared so that results still queued on the UI thread cannot open a second screen for
        // the same number.
        pendingSerialNumber = null;
        Intent intent = new Intent(this, VoltmeterActivity.class);
        intent.putExtra(VoltmeterActivity.EXTRA_DEVICE, device);
        startActivity(intent);
    }

    private ScanDevicesFragment getScanDevicesFragment() {
        // Looked up on every call, so it returns whichever instance the FragmentManager holds now,
        // including one restored after re-creation.
        return (ScanDevicesFragment) getFragmentManager().findFragmentById(R.id.scan_devices_fragment);
    }
}

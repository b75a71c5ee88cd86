/*
 * Keeps one GATT connection to the device from the intent and turns its notifications into screen
 * updates. The GATT callback drives the order of events. A connection triggers service discovery,
 * and discovery enables notifications on CJ4_R by writing its client configuration descriptor.
 * Each notified value then reaches showReading on the UI thread. ConnectingFragment and
 * VoltmeterFragment share the container, and the two fields hold whichever one is live. A dropped
 * link closes the connection and finishes the activity. reset writes KEY_RESET to the serial-port
 * characteristic and clears the display.
 */
package com.peltevan.voltmeter;

import android.app.Activity;
import android.app.FragmentManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;

import java.util.UUID;

/**
 * Connects to the CJ4 handed in by MainActivity, enables its readings and shows them:
 * ConnectingFragment until the first reading arrives, VoltmeterFragment from then on.
 */
public class VoltmeterActivity extends Activity implements ConnectingFragment.DeviceConnection,
        VoltmeterFragment.OnConfigurationChanged {

    /**
     * Intent extra key under which MainActivity passes the parcelable BluetoothDevice.
     */
    public static final String EXTRA_DEVICE = "DEVICE";
    /**
     * The tags let onCreate find the fragments that the FragmentManager restores after
     * re-creation.
     */
    private static final String CONNECTING_TAG = "CONNECTING";
    private static final String VOLTMETER_TAG = "VOLTMETER";

    private BluetoothDevice device;
    private BluetoothGatt bluetoothGatt;
    // Null once VoltmeterFragment has replaced it.
    private ConnectingFragment connectingFragment;
    private VoltmeterFragment voltmeterFragment;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Other states, such as connecting or disconnecting, are ignored.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Runs on a binder thread; the result arrives in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // true: a dropped link both closes the connection and finishes the
                        // activity.
                        stopConnection(true);
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The search covers every discovered service. If CJ4_R is absent, nothing is enabled
            // and the status text does not change.
            BluetoothGattCharacteristic characteristic = getCharacteristic(gatt, SampleGattAttributes.CJ4_R);
            if (characteristic == null) return;
            // Enabling takes two steps. This call only routes notifications to the callback
            // locally, and the descriptor write below asks the device to send them.
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                    UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The status switches to waiting for data. The call is skipped once readings
                    // have replaced ConnectingFragment.
                    if (connectingFragment != null) connectingFragment.waitForBleData();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Read here, before posting, so the Runnable shows this notification's value even if
            // the characteristic changes before it runs.
            final String value = characteristic.getStringValue(0);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showReading(value);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voltmeter_activity);
        device = getIntent().getParcelableExtra(EXTRA_DEVICE);

        // On re-creation the fragments come back by themselves.
        FragmentManager fragmentManager = getFragmentManager();
        // On a fresh start both lookups return null. On re-creation they return the fragments
        // restored by the FragmentManager.
        connectingFragment = (ConnectingFragment) fragmentManager.findFragmentByTag(CONNECTING_TAG);
        voltmeterFragment = (VoltmeterFragment) fragmentManager.findFragmentByTag(VOLTMETER_TAG);
        // ConnectingFragment is added only on a fresh start; adding it again on re-creation would
        // stack a second fragment in the container.
        if (savedInstanceState == null) {
            connectingFragment = new ConnectingFragment();
            fragmentManager.beginTransaction().add(R.id.container, connectingFragment, CONNECTING_TAG).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragments' views, which startConnection uses, exist only once onCreate has returned.
        startConnection();
    }

    @Override
    protected void onDestroy() {
        // false: the activity is already going away, so only the connection is closed.
        stopConnection(false);
        super.onDestroy();
    }

    @Override
    public void startConnection() {
        // autoConnect false asks for a direct connection now rather than waiting for the device to
        // appear.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        if (connectingFragment != null) connectingFragment.startAnimation();
    }

    @Override
    public void stopConnection(boolean finishActivity) {
        // The null check lets the method run twice; for example, a disconnect and then onDestroy
        // close the connection only once.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        if (connectingFragment != null) connectingFragment.stopAnimation();
        if (finishActivity) finish();
    }

    @Override
    public void reset() {
        BluetoothGattCharacteristic characteristic =
                getCharacteristic(bluetoothGatt, SampleGattAttributes.TX_SERIAL_PORT_CHARACTERISTIC);
        // Without a TX serial-port characteristic the write is skipped, but the display below is
        // still cleared.
        if (characteristic != null) {
            characteristic.setValue(SampleGattAttributes.KEY_RESET);
            bluetoothGatt.writeCharacteristic(characteristic);
        }
        voltmeterFragment.doReset();
    }

    /**
     * The first reading replaces ConnectingFragment with VoltmeterFragment.
     */
    private void showReading(String value) {
        if (voltmeterFragment == null) {
            voltmeterFragment = new VoltmeterFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, voltmeterFragment, VOLTMETER_TAG).commit();
            // VoltmeterFragment's views must exist before the reading is shown.
            getFragmentManager().executePendingTransactions();
            // Dropped so the callbacks' null checks skip the ConnectingFragment that has just been
            // removed.
            connectingFragment = null;
        }
        voltmeterFragment.setVoltageString(value);
        voltmeterFragment.updateGraph();
    }

    /**
     * The characteristic with that UUID in any of the device's services, or null.
     */
    private static BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, String uuid) {
        // Services are searched in discovery order and the first match wins. Before discovery the
        // list is empty, so the result is null.
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(uuid));
            if (characteristic != null) return characteristic;
        }
        return null;
    }
}

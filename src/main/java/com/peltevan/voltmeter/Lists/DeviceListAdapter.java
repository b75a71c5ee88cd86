/*
 * Backs a ListView of Bluetooth devices with the very List passed to the constructor: addDevice
 * appends to it, and getCount, getItem and getView read from it by position. Each row is the
 * platform's two-line item, with the name above the address. The unknown_device string is used in
 * place of a null or empty name.
 */
package com.peltevan.voltmeter.Lists;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltevan.voltmeter.R;

import java.util.List;

/**
 * Shows the very list it is given, one row per device with its name and address.
 */
public class DeviceListAdapter extends BaseAdapter {

    private Context context;
    private List<BluetoothDevice> devices;

    public DeviceListAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    /**
     * A device already in the list is not added again.
     */
    public void addDevice(BluetoothDevice device) {
        // contains goes through BluetoothDevice.equals, which compares addresses. So a repeated
        // advertisement from the same device adds nothing, even when it arrives as a new object.
        // The adapter does not notify its view here.
        if (!devices.contains(device)) devices.add(device);
    }

    public BluetoothDevice getDevice(int position) {
        return devices.get(position);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids; each id stays tied to one device because addDevice only ever
        // appends.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as it is, and both of its text fields are overwritten below.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BluetoothDevice device = devices.get(position);
        String name = device.getName();
        ((TextView) row.findViewById(android.R.id.text1)).setText(
                name == null || name.isEmpty() ? context.getString(R.string.unknown_device) : name);
        ((TextView) row.findViewById(android.R.id.text2)).setText(device.getAddress());
        return row;
    }
}

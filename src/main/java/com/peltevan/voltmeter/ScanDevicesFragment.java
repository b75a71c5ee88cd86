/*
 * Shows a scan button, a loading indicator and a list of found Bluetooth devices, and forwards
 * button and item clicks to the host activity through ScanInterface. The host drives the display:
 * startScan and stopScan swap the button and the indicator, and addDevice appends results. The
 * device list is saved to and restored from the instance state. A new adapter is built over that
 * list on each start and attached to the list view on resume, so addDevice works only after
 * onStart has run.
 */
package com.peltevan.voltmeter;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.peltevan.voltmeter.Lists.DeviceListAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScanDevicesFragment extends Fragment {

    private static String TAG = "ScanDevicesFragment";
    Button scanButton;
    ScanInterface scanInterface;
    private ListView listView;
    private DeviceListAdapter listAdapter;
    private List<BluetoothDevice> devicesList;
    AVLoadingIndicatorView loadingIndicator;


    public final static String DEVICESLIST = "DEVICESLIST";

    public interface ScanInterface {
        public void scanButtonClicked();
        public void listItemClicked(BluetoothDevice device);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement ScanInterface; a failed cast is swallowed and leaves the
            // field null.
            scanInterface = (ScanInterface) activity;
        } catch(Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.scan_devices_fragment, container, false);

        scanButton = (Button) fragment.findViewById(R.id.scan_button);

        devicesList = new ArrayList<BluetoothDevice>();
        devicesList.clear();
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanInterface.scanButtonClicked();
            }
        });
        listView = (ListView) fragment.findViewById(R.id.listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row position is turned into a device through the adapter, so
                // positions follow the adapter's order.
                scanInterface.listItemClicked(listAdapter.getDevice(position));
            }
        });

        loadingIndicator = (AVLoadingIndicatorView) fragment.findViewById(R.id.loadingIndicator);

        if (savedInstanceState != null) {
            // A restored list replaces the empty one created above.
            devicesList = (List<BluetoothDevice>) savedInstanceState.getSerializable(DEVICESLIST);
        }
        setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        listAdapter = new DeviceListAdapter(getActivity(), devicesList);
    }

    @Override
    public void onResume() {
        super.onResume();

        setListAdapter(listAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(DEVICESLIST, (Serializable) devicesList);
    }

    public void startScan() {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the screen does
        // not shift while scanning.
        scanButton.setVisibility(View.INVISIBLE);
        loadingIndicator.show();
    }

    public void stopScan() {
        scanButton.setVisibility(View.VISIBLE);
        loadingIndicator.hide();
    }

    public void setListAdapter(DeviceListAdapter listAdapter) {
        listView.setAdapter(listAdapter);
    }

    public void addDevice(BluetoothDevice device) {
        listAdapter.addDevice(device);
        // Notifying the adapter makes the list view redraw with the new row.
        listAdapter.notifyDataSetChanged();
    }
}

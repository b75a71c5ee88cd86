/*
 * Shows a connecting screen made of a loading indicator and a status line whose text the host
 * activity switches. startAnimation, stopAnimation and waitForBleData use views found in
 * onCreateView, so they may only be called after the view exists.
 */
package com.peltevan.voltmeter;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class ConnectingFragment extends Fragment {

    DeviceConnection deviceConnection;
    AVLoadingIndicatorView connectingIndicator;
    TextView statusTextView;

    public interface DeviceConnection {
        public void startConnection();
        public void stopConnection(boolean finishActivity);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement DeviceConnection; if the cast fails, the exception
            // is swallowed and the field stays null.
            deviceConnection = (DeviceConnection) activity;
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.connecting_fragment, container, false);
        connectingIndicator = (AVLoadingIndicatorView) view.findViewById(R.id.connectingIndicator);
        statusTextView = (TextView) view.findViewById(R.id.status_textView);
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a waiting message set earlier is replaced by the connecting text
        // when the fragment starts again.
        statusTextView.setText(R.string.connecting_cj4);
    }

    public void startAnimation() {
        connectingIndicator.show();
    }

    public void stopAnimation() {
        connectingIndicator.hide();
    }

    public void waitForBleData() {
        statusTextView.setText(R.string.waiting_cj4_data);
    }
}

/*
 * Shows a text field for a serial number and a connect button that passes the typed text to the
 * host activity through OnConnectButtonClicked. The text is saved with the instance state, read
 * back into serialNumber when the fragment is created or its view is rebuilt, and written into the
 * field on resume.
 */
package com.peltevan.voltmeter;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public class SerialNumberFragment extends Fragment {

    EditText editText;
    Button connectButton;
    OnConnectButtonClicked onConnectButtonClicked;

    final public static String SERIALNUMBER = "SERIALNUMBER";

    volatile String serialNumber;

    public interface OnConnectButtonClicked {
        public void connectButtonClicked(String serialNumber);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnConnectButtonClicked; otherwise the swallowed cast leaves
            // the field null.
            onConnectButtonClicked = (OnConnectButtonClicked) activity;
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            serialNumber = savedInstanceState.getString(SERIALNUMBER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.serial_number_fragment, container, false);
        connectButton = (Button) fragment.findViewById(R.id.connect_button);
        editText = (EditText) fragment.findViewById(R.id.serial_editText);

        if (savedInstanceState != null) {
            // Read again here as well as in onCreate, so the value is in place before onResume
            // runs.
            serialNumber = savedInstanceState.getString(SERIALNUMBER);
        }

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the field's text as is, with no trimming or check, so an empty field
                // passes an empty string.
                onConnectButtonClicked.connectButtonClicked(editText.getText().toString());
            }
        });

        setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes a restored serialNumber into the field once; otherwise the field keeps what was
        // typed.
        if (serialNumber != null) editText.setText(serialNumber);
        serialNumber = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the live text of the field rather than serialNumber, which onResume has already
        // cleared.
        outState.putString(SERIALNUMBER, editText.getText().toString());
    }
}

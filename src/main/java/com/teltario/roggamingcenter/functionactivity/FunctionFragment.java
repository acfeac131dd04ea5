/*
 * Shows a device name and a retry button, and reports a retry tap to the listener given through
 * setCallback. The name travels as the "DeviceName" argument: newInstance stores it, onCreate
 * reads it and onCreateView puts it in the text view, so arguments must be set before onCreate
 * runs. A tap becomes a DISCONNECT_WITH_HOST action with no payload. Taps are ignored while no
 * listener is set.
 */
package com.teltario.roggamingcenter.functionactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teltario.roggamingcenter.HelperClass;
import com.teltario.roggamingcenter.R;

public class FunctionFragment extends Fragment implements View.OnClickListener{


    /**
     * Action code passed to the listener's Click when retry is tapped.
     */
    public static int DISCONNECT_WITH_HOST = 1;

    String g_DeivceName = null;

    private  View RootView = null;
    private Button btRetryButton = null;
    private TextView tvDeviceName = null;





    private HelperClass.ActionListner g_ActionListner = null;

    public void setCallback(HelperClass.ActionListner callback)
    {
        this.g_ActionListner = callback;
    }


    /**
     * Builds the fragment with the device name stored in its arguments, so the name survives
     * re-creation by the fragment manager.
     */
    public static FunctionFragment newInstance(String  param1) {
        FunctionFragment fragment = new FunctionFragment();
        Bundle args = new Bundle();
        args.putString("DeviceName", param1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onClick(View v) {
        // Without a callback the click is dropped.
        if (g_ActionListner != null)
        {
            int     ViewId = v.getId();
            switch (ViewId)
            {
                case R.id.RetryButton:
                {
                    // Sends DISCONNECT_WITH_HOST with no payload.
                    g_ActionListner.Click(DISCONNECT_WITH_HOST,null);
                }
                break;
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // With no arguments the name stays null, and the text view receives null.
        if (getArguments() != null) {
            g_DeivceName = getArguments().getString("DeviceName");
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outSate) {
        super.onSaveInstanceState(outSate);
        // Reads the views created in onCreateView, so it relies on that method having run for this
        // instance.
        outSate.putString("Device Name",tvDeviceName.getText().toString());
        outSate.putInt("Retry Button",btRetryButton.getVisibility());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        RootView = inflater.inflate(R.layout.fragment_function, container, false);
        tvDeviceName = (TextView) RootView.findViewById(R.id.DeviceName);
        tvDeviceName.setText(g_DeivceName);
        btRetryButton = (Button) RootView.findViewById(R.id.RetryButton);
        // The fragment is its own click listener, so taps go to onClick and are matched by view
        // id.
        btRetryButton.setOnClickListener(this);
        return RootView;
    }


    @Override
    public void onDestroy() {

        super.onDestroy();


    }






}

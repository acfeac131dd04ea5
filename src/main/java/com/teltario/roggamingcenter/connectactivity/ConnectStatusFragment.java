/*
 * Shows connection progress text and acts as a watchdog. Every text update restarts an 18-second
 * countdown, and if no update comes in time it reports CONNECTION_TIMED_OUT to the listener set
 * through setCallback. The device name comes from the creation arguments and fills the first
 * message.
 */
package com.teltario.roggamingcenter.connectactivity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.roggamingcenter.HelperClass;
import com.teltario.roggamingcenter.R;

public class ConnectStatusFragment extends Fragment {
	TextView g_ConnectStatus = null;
	String g_ConnectDeviceName = null;
	private HelperClass.ActionListner g_ActionListner;
	public static ConnectStatusFragment newInstance(String ConnectDeviceName) {
		ConnectStatusFragment fragment = new ConnectStatusFragment();
		Bundle args = new Bundle();
		// Stored with putSerializable and read with getString; this works because the value is a
		// String.
		args.putSerializable("DeviceName",
				ConnectDeviceName);
		fragment.setArguments(args);
		return fragment;
	}

	public void setCallback(HelperClass.ActionListner actionlistner) {
		g_ActionListner = actionlistner;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Bundle argument = getArguments();
		// Without arguments the name stays null, and String.format prints it as "null" in the
		// first message.
		if (argument != null)
			g_ConnectDeviceName = argument
					.getString("DeviceName");
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("DeviceName",
				g_ConnectDeviceName);
	}

	/**
	 * Does the same as setConnectStatus: sets the text, if the view exists, and restarts the
	 * countdown.
	 */
	public void setStatus(String status) {
		if (g_ConnectStatus != null)
			g_ConnectStatus.setText(status);
		InitialCountDowntimer();
	}

	CountDownTimer g_CountDownTimer = null;

	// Restarts the connection timeout; reports a timeout when it runs out
	void InitialCountDowntimer() {
		if (g_CountDownTimer != null)
			g_CountDownTimer.cancel();

		// 18000 ms in total; onTick does nothing, so only onFinish matters. Example: updates at 0
		// s and at 10 s move the timeout to 28 s.
		g_CountDownTimer = new CountDownTimer(
				18000L,
				2000L) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				if (g_ActionListner != null) {
					g_ActionListner.Click(ConnectFragment.CONNECTION_TIMED_OUT, null);
				}
			}
		};

		g_CountDownTimer.start();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View RootView = inflater.inflate(R.layout.fragment_connect_loading,
				container, false);
		g_ConnectStatus = (TextView) RootView.findViewById(R.id.LoadingStatus);
		if (g_ConnectStatus != null) {
			String displaystring = String.format(
					getResources().getString(
							R.string.create_wifi_direct_connection),
					g_ConnectDeviceName);
			g_ConnectStatus.setText(displaystring);
		}

		// The countdown starts as soon as the view is built, before any status arrives.
		InitialCountDowntimer();

		return RootView;
	}

	public void onDestroy() {
		// Cancelling here keeps a timeout from firing after the fragment is gone.
		if (g_CountDownTimer != null)
			g_CountDownTimer.cancel();
		g_CountDownTimer = null;
		super.onDestroy();
	}

	public void setConnectStatus(String Status) {
		if (g_ConnectStatus != null)
			g_ConnectStatus.setText(Status);
		InitialCountDowntimer();
	}
	
	public String getConnectDeviceName() {
		return g_ConnectDeviceName;
	}
}

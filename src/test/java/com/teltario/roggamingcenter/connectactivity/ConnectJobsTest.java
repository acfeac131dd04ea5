package com.teltario.roggamingcenter.connectactivity;

import android.view.View;

import com.teltario.roggamingcenter.AppHarness;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.functionactivity.FunctionActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConnectJobsTest extends AppHarness {
	@Test
	public void wifiDirectReachesTheFunctionScreen() throws Exception {
		startHost();
		launch();
		click(R.id.WiFiButton);
		assertTrue(shown(), waitFor(() -> listed(PC_NAME)));
		System.out.println(shown());
		pick(PC_NAME);
		System.out.println(shown());
		assertTrue(shown(), waitFor(() -> current() instanceof FunctionActivity));
		System.out.println(shown());
	}
}

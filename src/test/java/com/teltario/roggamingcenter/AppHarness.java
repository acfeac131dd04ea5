package com.teltario.roggamingcenter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.roggamingcenter.connectactivity.ConnectActivity;
import com.teltario.roggamingcenter.functionactivity.FunctionActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.BluetoothRadio;
import stubs.PcHostStandIn;
import stubs.ServiceHost;
import stubs.WifiDirectRadio;
import stubs.WifiRadio;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the launcher starts it, on the stand-in radios and service handling of stubs/,
 * against the PC host's stand-in. The main looper runs only inside pump and waitFor; activities the
 * app starts in its own package are opened as the system would, and a finished one is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { WifiDirectRadio.class, WifiRadio.class, BluetoothRadio.Adapter.class,
		BluetoothRadio.Device.class, BluetoothRadio.Rfcomm.class, ServiceHost.class, ServiceHost.StopSelf.class })
public abstract class AppHarness {
	public static final String PC_NAME = System.getProperty("pchost.name", "GAMING-PC");

	protected PcHostStandIn g_Host = null;
	protected final List<ActivityController<? extends Activity>> g_Activities = new ArrayList<ActivityController<? extends Activity>>();

	@After
	public void CloseRun() {
		try {
			for (int i = g_Activities.size() - 1; i >= 0; i--)
				Close(g_Activities.get(i));
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			if (g_Host != null)
				g_Host.stop();
			g_Host = null;
		}
	}

	static void Close(ActivityController<? extends Activity> controller) {
		if (!controller.get().isDestroyed())
			controller.pause().stop().destroy();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the PC host's stand-in on port 5555. */
	public PcHostStandIn startHost() throws Exception {
		g_Host = PcHostStandIn.start(5555);
		return g_Host;
	}

	/** The launcher's start: the user has granted the location and Bluetooth permissions before. */
	public ConnectActivity launch() {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		g_Activities.add(Robolectric.buildActivity(ConnectActivity.class, intent).setup());
		pump(0);
		return (ConnectActivity) current();
	}

	/** The activity on top. */
	public Activity current() {
		return g_Activities.get(g_Activities.size() - 1).get();
	}

	/** Opens the activity the app started, if it is one of its own. */
	boolean Follow() {
		Intent next = shadowOf(app()).peekNextStartedActivity();
		if (next == null || next.getComponent() == null || !app().getPackageName().equals(next.getComponent().getPackageName()))
			return false;
		shadowOf(app()).getNextStartedActivity();
		try {
			Class<? extends Activity> activityClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			g_Activities.add(Robolectric.buildActivity(activityClass, next).setup());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		return true;
	}

	/** Runs what is due on the main looper and follows started activities, until nothing changes. */
	void Idle() {
		boolean opened;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			opened = Follow();
			// A finished activity goes once the one it started has come up.
			if (opened)
				shadowOf(Looper.getMainLooper()).idle();
			for (ActivityController<? extends Activity> controller : g_Activities) {
				if (controller.get().isFinishing())
					Close(controller);
			}
		} while (opened);
	}

	/** Lets ms of the main looper's clock pass in 50 ms steps, giving the app's threads a moment at each. */
	public void pump(long ms) {
		long end = SystemClock.uptimeMillis() + ms;
		Idle();
		while (SystemClock.uptimeMillis() < end) {
			Sleep(2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, end - SystemClock.uptimeMillis())));
			Idle();
		}
	}

	/** Pumps 10 ms steps until the condition holds; false after 10 s of real time. */
	public boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		Idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			Sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Idle();
		}
		return true;
	}

	static void Sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public void click(int id) {
		View view = current().findViewById(id);
		if (view == null || !view.performClick())
			throw new AssertionError("no click on " + app().getResources().getResourceEntryName(id));
		pump(0);
	}

	/** The name a row of the peer list shows. */
	String RowName(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.PeerName)).getText().toString();
	}

	/** True when the peer list holds a row with this name. */
	public boolean listed(String name) {
		ListView list = (ListView) current().findViewById(R.id.peer_list);
		ListAdapter adapter = (list != null) ? list.getAdapter() : null;
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (name.equals(RowName(list, i)))
				return true;
		}
		return false;
	}

	/** Taps the peer list's row with this name. */
	public void pick(String name) {
		ListView list = (ListView) current().findViewById(R.id.peer_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(RowName(list, i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
				pump(0);
				return;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	/** The texts the screen shows, one a line. */
	public String shown() {
		StringBuilder texts = new StringBuilder();
		Texts(current().getWindow().getDecorView(), texts);
		return texts.toString();
	}

	static void Texts(View view, StringBuilder texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				Texts(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	public boolean shows(String text) {
		return shown().contains(text);
	}

	public String string(int id, Object... args) {
		return app().getString(id, args);
	}

	/** True once the host has got a frame with this command. */
	public boolean received(int command) {
		for (PcHostStandIn.Received received : g_Host.received()) {
			if (received.Command == (byte) command)
				return true;
		}
		return false;
	}

	/** From the launcher to the function screen: the host started, Wi-Fi Direct chosen, the PC picked. */
	public FunctionActivity toFunctionScreen() throws Exception {
		startHost();
		launch();
		click(R.id.WiFiButton);
		if (!waitFor(() -> listed(PC_NAME)))
			throw new AssertionError("the PC is not listed:\n" + shown());
		pick(PC_NAME);
		if (!waitFor(() -> current() instanceof FunctionActivity && received(-125)))
			throw new AssertionError("no function screen:\n" + shown());
		return (FunctionActivity) current();
	}
}

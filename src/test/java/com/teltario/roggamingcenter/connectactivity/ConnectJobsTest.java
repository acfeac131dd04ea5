/*
 * Drives the connect screen through each of its jobs from a launcher start, using AppHarness to
 * pump the main looper and follow started activities. The jobs covered are searching over Wi-Fi
 * Direct, Bluetooth or the PC's access point, picking the PC, reaching the function screen,
 * failing on time-outs and radio loss, and coming back after a lost link. The helpers at the top
 * read views of the screen on top. The tests that need a host which never answers bind their own
 * ServerSocket on the host's port instead of calling startHost. The one test that opens no screen
 * traces the reader queue's wrap rule with concrete bytes.
 */
package com.teltario.roggamingcenter.connectactivity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.teltario.roggamingcenter.AppHarness;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.functionactivity.FunctionActivity;
import com.teltario.roggamingcenter.networkservice.CircuitArrayQueue;
import com.teltario.roggamingcenter.networkservice.ROGGamingCenterNetworkService;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.BluetoothRadio;
import stubs.ServiceHost;
import stubs.WifiDirectRadio;
import stubs.WifiRadio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The connect screen's jobs, each from the launcher's start, on the stand-in radios and PC host. */
public class ConnectJobsTest extends AppHarness {
	/**
	 * The address where the host is reached; the silent sockets below bind here on 5555, the port
	 * startHost also uses, so those tests never start the host.
	 */
	static final String ADDRESS = System.getProperty("pchost.address", "127.0.0.1");

	/**
	 * False both for a missing view and for one that is not shown, including one under a hidden
	 * parent.
	 */
	boolean Visible(int id) {
		View view = current().findViewById(id);
		return view != null && view.isShown();
	}

	String Text(int id) {
		return ((TextView) current().findViewById(id)).getText().toString();
	}

	/**
	 * Gives the index of the first of the four search arrows at full alpha, or -1 when none is;
	 * comparing two reads shows whether the animation has moved.
	 */
	int LitArrow() {
		int[] arrows = { R.id.arrow1, R.id.arrow2, R.id.arrow3, R.id.arrow4 };
		for (int i = 0; i < arrows.length; i++) {
			if (current().findViewById(arrows[i]).getAlpha() == 1f)
				return i;
		}
		return -1;
	}

	void AssertFailurePage() {
		// The screen's texts are the message of the first assertion, so a failure prints what was
		// on screen.
		assertTrue(shown(), Visible(R.id.connect_fail));
		assertTrue(Visible(R.id.RetryButton));
		assertTrue(Visible(R.id.ChangeDeviceButton));
	}

	void AssertDisconnected() {
		// Disconnect 1 is the extra FunctionActivity sets on STOP_SELF; the connect screen must be
		// on top with it, the Disconnected toast must have shown, and the service must be stopped.
		assertTrue(shown(), waitFor(() -> current().getIntent().getIntExtra("Disconnect", 0) == 1));
		assertEquals(string(R.string.Disconnected), ShadowToast.getTextOfLatestToast());
		assertNull(ServiceHost.running(ROGGamingCenterNetworkService.class));
	}

	void OffBluetooth() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
	}

	/**
	 * Unlike toFunctionScreen, this waits for the host's connection instead of a received command.
	 */
	void ToFunctionScreenOverBluetooth() throws Exception {
		startHost();
		launch();
		click(R.id.BlutoothButton);
		assertTrue(shown(), waitFor(() -> listed(PC_NAME)));
		pick(PC_NAME);
		assertTrue(shown(), waitFor(() -> current() instanceof FunctionActivity && g_Host.isConnected()));
	}

	/** Both transport buttons store their own mode (1 or 3), so with mode 2 stored the search starts as the fragment starts it. */
	void PickAccessPoint() throws Exception {
		app().getSharedPreferences("ROGGamingCenterConf", Context.MODE_PRIVATE).edit().putInt("UseConnectMode", 2).commit();
		startHost();
		launch().Click(ConnectFragment.START_TO_DISCOVERY_PEER, true);
		// The list shows the SSID without its [ROGGCAP] prefix.
		String name = WifiRadio.PcSsid().substring("[ROGGCAP]".length());
		assertTrue(shown(), waitFor(() -> listed(name)));
		pick(name);
	}

	@Test
	public void wifiDirectFindsThePcAndOpensTheFunctionScreen() throws Exception {
		startHost();
		launch();
		click(R.id.WiFiButton);
		// The lit arrow read at 300 ms must differ from the one read 250 ms later, which shows the
		// search animation is running.
		pump(300);
		int lit = LitArrow();
		pump(250);
		assertNotEquals(lit, LitArrow());
		// The screen names this phone by the phone.name property, or by Build.MODEL when that
		// property is not set.
		assertEquals(System.getProperty("phone.name", Build.MODEL), Text(R.id.WifiDeviceName));
		assertTrue(waitFor(() -> listed(PC_NAME)));
		pick(PC_NAME);
		assertEquals(string(R.string.create_wifi_direct_connection, PC_NAME), Text(R.id.LoadingStatus));
		// Watching starts after the pick, so the status already shown is not collected; exactly
		// the service and device-information statuses must follow, in that order.
		final List<String> statuses = new ArrayList<String>();
		((TextView) current().findViewById(R.id.LoadingStatus)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				statuses.add(s.toString());
			}
		});
		assertTrue(waitFor(() -> current() instanceof FunctionActivity));
		assertEquals(Arrays.asList(string(R.string.connect_gc_service), string(R.string.retrieve_information_of_device, PC_NAME)), statuses);
		// The function screen's xmlArray extra must equal the host's machine information file byte
		// for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("pchost.xml", "stubs/machine_information.xml"))),
				current().getIntent().getByteArrayExtra("xmlArray"));
		assertTrue(shown(), shows(PC_NAME));
		// The turbo gear and profile states the host pushes on registering are acknowledged as handled.
		assertTrue(waitFor(() -> g_Host.ackType(-3) == 1 && g_Host.ackType(13) == 1));
	}

	@Test
	public void stopOnAPhoneWithoutWifiDirectKeepsTheConnectScreen() throws Exception {
		launch();
		((ShadowContextImpl) Shadow.extract(current().getBaseContext())).removeSystemService(Context.WIFI_P2P_SERVICE);
		click(R.id.WiFiButton);
		pump(1000);
		click(R.id.ActionButton);
		assertTrue(shown(), Visible(R.id.SelectDeviceType));
	}

	@Test
	public void stopEndsTheSearchAndTellsNoPcWasFound() throws Exception {
		// With no PC in range, stopping after a second shows the not-available page, and an arrow
		// that stays the same over the next second shows the animation stopped too.
		WifiDirectRadio.setPcInRange(false);
		launch();
		click(R.id.WiFiButton);
		pump(1000);
		click(R.id.ActionButton);
		pump(300);
		int lit = LitArrow();
		pump(1000);
		assertEquals(lit, LitArrow());
		assertTrue(shown(), Visible(R.id.NotAvilableDevice));
		assertEquals(string(R.string.TurnOnWiFiDescribe), Text(R.id.NotAvilableDeviceDescribe1));
		assertTrue(Visible(R.id.NotAvilableDeviceDescribe2));
		assertFalse(Visible(R.id.peer_list));
	}

	@Test
	public void leavingBeforeTheRadioCheckClosesQuietly() throws Exception {
		// Wi-Fi off on a phone that lets no app switch it on
		WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		shadowOf(wifi).setWifiModifiable(false);
		launch();
		click(R.id.WiFiButton);
		// Back is pressed right after the click, before the Wi-Fi check can finish; 2.5 s later
		// the screen must be gone.
		current().onBackPressed();
		pump(2500);
		assertTrue(current().isDestroyed());
	}

	@Test
	public void bluetoothTurnsTheRadioOnAndReachesTheFunctionScreenOverRfcomm() throws Exception {
		OffBluetooth();
		ToFunctionScreenOverBluetooth();
		// The screen turned the adapter back on before connecting.
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(-1, g_Host.received().get(0).Command);
	}

	@Test
	public void closingTheConnectScreenEndsTheBluetoothSearch() throws Exception {
		launch();
		click(R.id.BlutoothButton);
		assertTrue(shown(), waitFor(() -> listed(PC_NAME)));
		// The first controller is the connect screen; it is destroyed directly, outside the
		// harness, to check that the search ends with it.
		g_Activities.get(0).pause().stop().destroy();
		assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
	}

	@Test
	public void bluetoothTimeOutClosesTheLinkToTheSilentPc() throws Exception {
		// A backlog of 5 and a 10 s accept time-out stand for a PC that takes the link and never
		// replies.
		ServerSocket silent = new ServerSocket(5555, 5, InetAddress.getByName(ADDRESS));
		try {
			silent.setSoTimeout(10000);
			launch();
			click(R.id.BlutoothButton);
			assertTrue(waitFor(() -> listed(PC_NAME)));
			pick(PC_NAME);
			Socket link = silent.accept();
			// The status restarts the 18 s timeout, so the clock runs on only once it shows.
			assertTrue(waitFor(() -> string(R.string.retrieve_information_of_device, PC_NAME).equals(Text(R.id.LoadingStatus))));
			// 18.1 s after the status appears, just past the 18 s time-out.
			pump(18100);
			AssertFailurePage();
			// The DEVICEINFO request, then the end of the link.
			link.setSoTimeout(3000);
			InputStream input = link.getInputStream();
			// Reading to the end of the stream passes only once the app closes the socket; a link
			// left open makes the read time out after 3 s and fails the test.
			while (input.read() >= 0)
				;
		} finally {
			silent.close();
		}
	}

	@Test
	public void bluetoothListsANamelessPcByAddressAndFailsWhenTurnedOff() throws Exception {
		// A Bluetooth PC with no name must appear under its address.
		BluetoothRadio.setPcName(null);
		OffBluetooth();
		launch();
		click(R.id.BlutoothButton);
		assertTrue(shown(), waitFor(() -> listed(BluetoothRadio.PcAddress())));
		// Switching the radio off during the search turns the screen into the failure page with
		// the Bluetooth hint.
		BluetoothAdapter.getDefaultAdapter().disable();
		pump(0);
		AssertFailurePage();
		assertEquals(string(R.string.ConfirmBlooth), Text(R.id.connect_fail));
	}

	@Test
	public void wifiAccessPointJoinsThePcWithItsKeyAndHandsTheDhcpServerToTheService() throws Exception {
		PickAccessPoint();
		String ssid = WifiRadio.PcSsid();
		// The first configured network is the one the screen added for the PC.
		WifiConfiguration joined = ((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().get(0);
		assertEquals("\"" + ssid + "\"", joined.SSID);
		// The key is substring(length - 8), the SSID's last eight characters; the SSID and the key
		// are both stored in quotes, as WifiConfiguration expects.
		assertEquals("\"" + ssid.substring(ssid.length() - 8) + "\"", joined.preSharedKey);
		assertTrue(waitFor(() -> received(-1)));
		Intent service = shadowOf(app()).getNextStartedService();
		// The service is told the host's address, the one the PC network hands out, as its group
		// owner.
		assertEquals(ADDRESS, service.getStringExtra("groupOwnerAddress"));
		assertEquals(2, service.getIntExtra("NetworkType", 0));
		// The phone stays on the PC's network once the function screen takes over.
		assertTrue(waitFor(() -> current() instanceof FunctionActivity && received(-125)));
		assertTrue(WifiRadio.onPcNetwork());
	}

	@Test
	public void wifiAccessPointJoinsThePcWhoseNetworkIsAlreadySaved() throws Exception {
		// A saved entry with the PC's SSID and no key must still let the join go through.
		WifiConfiguration saved = new WifiConfiguration();
		saved.SSID = "\"" + WifiRadio.PcSsid() + "\"";
		((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).addNetwork(saved);
		PickAccessPoint();
		assertTrue(shown(), waitFor(() -> received(-1)));
	}

	@Test
	public void readerQueueRefusesWhatWouldWrapOntoUnreadBytes() {
		// Eight slots: after 5 bytes in and 3 out, 2 bytes remain unread; 6 more would make 8 and
		// are refused, 5 more make 7 and are taken, and all 7 come back in order across the wrap.
		CircuitArrayQueue queue = new CircuitArrayQueue(8);
		byte[] bytes = { 1, 2, 3, 4, 5, 6 };
		assertTrue(queue.AddByteArray(bytes, 0, 5));
		assertArrayEquals(new byte[] { 1, 2, 3 }, queue.GetByteArray(3));
		assertFalse(queue.AddByteArray(bytes, 0, 6));
		assertTrue(queue.AddByteArray(bytes, 0, 5));
		assertArrayEquals(new byte[] { 4, 5, 1, 2, 3, 4, 5 }, queue.GetByteArray(7));
	}

	@Test
	public void timeOutShowsTheFailurePageWhoseButtonsSearchAgainOrSwitch() throws Exception {
		// A host that takes the connection and never answers.
		ServerSocket silent = new ServerSocket(5555, 5, InetAddress.getByName(ADDRESS));
		try {
			launch();
			click(R.id.WiFiButton);
			// Two rounds: the first ends with Retry, which must search over Wi-Fi again, and the
			// second leaves for Bluetooth.
			for (int attempt = 0; attempt < 2; attempt++) {
				assertTrue(waitFor(() -> listed(PC_NAME)));
				pick(PC_NAME);
				assertTrue(waitFor(() -> string(R.string.retrieve_information_of_device, PC_NAME).equals(Text(R.id.LoadingStatus))));
				// 17.5 s after the status the loading page still shows; 600 ms more, past 18 s,
				// brings the failure page.
				pump(17500);
				assertTrue(shown(), Visible(R.id.LoadingStatus));
				pump(600);
				AssertFailurePage();
				assertTrue(Visible(R.id.connect_fail_describe));
				assertEquals(string(R.string.CheckWiFiSetting), Text(R.id.connect_fail));
				if (attempt == 0)
					click(R.id.RetryButton);
			}
			// Change device switches from Wi-Fi to Bluetooth, and the Bluetooth search must find
			// the PC.
			click(R.id.ChangeDeviceButton);
			assertEquals(string(R.string.BluetoothDevice), Text(R.id.SelectDeviceType));
			assertTrue(waitFor(() -> listed(PC_NAME)));
		} finally {
			silent.close();
		}
	}

	@Test
	public void openSettingsStartsTheSystemSettingsOfTheChosenTransport() throws Exception {
		launch();
		click(R.id.WiFiButton);
		assertTrue(waitFor(() -> listed(PC_NAME)));
		click(R.id.ActionButton);
		click(R.id.OpenSettingPage2);
		// Settings activities belong to another package, so the harness never opens them and they
		// stay queued for getNextStartedActivity.
		assertEquals("com.android.settings.wifi.WifiSettings", shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		click(R.id.ChangeDeviceButton);
		assertTrue(waitFor(() -> listed(PC_NAME)));
		click(R.id.ActionButton);
		click(R.id.OpenSettingPage2);
		assertEquals("com.android.settings.bluetooth.BluetoothSettings", shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wifiDirectGroupLostBringsBackTheConnectScreen() throws Exception {
		// Each of the three loss tests reaches the function screen over one transport, drops that
		// link, and expects the connect screen back.
		toFunctionScreen();
		WifiDirectRadio.groupLost();
		AssertDisconnected();
	}

	@Test
	public void bluetoothLinkLostBringsBackTheConnectScreen() throws Exception {
		ToFunctionScreenOverBluetooth();
		BluetoothRadio.aclLost();
		AssertDisconnected();
	}

	@Test
	public void wifiNetworkLostBringsBackTheConnectScreen() throws Exception {
		PickAccessPoint();
		// Waits for the same frame toFunctionScreen waits for, so the function screen is up before
		// the network goes.
		assertTrue(waitFor(() -> received(-125)));
		// The PC's access point goes off while the function screen shows.
		WifiRadio.networkLost();
		AssertDisconnected();
	}
}

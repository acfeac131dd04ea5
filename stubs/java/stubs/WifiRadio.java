// Stands in for the phone's Wi-Fi radio (WifiManager) under Robolectric, with the gaming PC's access point in range.
package stubs;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's WifiManager reports scan results at once (a scan that restarts itself never lets
 * the looper rest) and joins networks without a broadcast. Here a scan takes two seconds of the
 * looper's clock and finds the PC's access point "pchost.ssid" (default [ROGGCAP]GAMING-PC_3A7F91C2,
 * its key the last eight characters); joining it with that key sends the connected broadcast, with
 * the PC as DHCP server at "pchost.address" (default 127.0.0.1).
 */
@Implements(WifiManager.class)
public class WifiRadio extends ShadowWifiManager {
	static Object g_App = null;
	static Handler g_Handler = null;
	static boolean g_Scanning = false;
	static boolean g_Connected = false;

	static void State() {
		if (g_App != RuntimeEnvironment.getApplication()) {
			g_App = RuntimeEnvironment.getApplication();
			g_Handler = new Handler(Looper.getMainLooper());
			g_Scanning = false;
			g_Connected = false;
		}
	}

	public static String PcSsid() {
		return System.getProperty("pchost.ssid", "[ROGGCAP]GAMING-PC_3A7F91C2");
	}

	/** True while the phone is joined to the PC's access point. */
	public static boolean onPcNetwork() {
		State();
		return g_Connected;
	}

	/** The network with the PC goes down (the PC's access point went off). */
	public static void networkLost() {
		State();
		if (g_Connected) {
			g_Connected = false;
			SendNetwork(false);
		}
	}

	static void SendNetwork(boolean Connected) {
		Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
				Connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				Connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	@Implementation
	protected boolean startScan() {
		State();
		if (!isWifiEnabled())
			return false;
		if (!g_Scanning) {
			g_Scanning = true;
			g_Handler.postDelayed(new Runnable() {
				public void run() {
					g_Scanning = false;
					ScanResult pc = new ScanResult();
					pc.SSID = PcSsid();
					pc.BSSID = "02:0c:29:5c:55:56";
					pc.capabilities = "[WPA2-PSK-CCMP][ESS]";
					pc.level = -45;
					pc.frequency = 2437;
					List<ScanResult> results = new ArrayList<ScanResult>();
					results.add(pc);
					setScanResults(results);
					Intent intent = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
					intent.putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true);
					RuntimeEnvironment.getApplication().sendBroadcast(intent);
				}
			}, 2000);
		}
		return true;
	}

	@Implementation
	protected boolean reconnect() {
		State();
		Pair<Integer, Boolean> enabled = getLastEnabledNetwork();
		WifiConfiguration network = null;
		for (WifiConfiguration configuration : getConfiguredNetworks()) {
			if (enabled != null && configuration.networkId == enabled.first)
				network = configuration;
		}
		if (network == null)
			return false;
		String ssid = PcSsid();
		// The PC's access point takes only its own key.
		if (("\"" + ssid + "\"").equals(network.SSID)
				&& ("\"" + ssid.substring(ssid.length() - 8) + "\"").equals(network.preSharedKey)) {
			super.reconnect();
			g_Handler.postDelayed(new Runnable() {
				public void run() {
					DhcpInfo dhcp = new DhcpInfo();
					try {
						byte[] server = InetAddress.getByName(System.getProperty("pchost.address", "127.0.0.1")).getAddress();
						// DhcpInfo keeps addresses with the first octet in the low byte.
						dhcp.serverAddress = (server[0] & 0xff) | (server[1] & 0xff) << 8 | (server[2] & 0xff) << 16 | (server[3] & 0xff) << 24;
						dhcp.gateway = dhcp.serverAddress;
					} catch (Exception e) {
					}
					setDhcpInfo(dhcp);
					g_Connected = true;
					SendNetwork(true);
				}
			}, 1000);
		}
		return true;
	}

	@Implementation
	protected boolean disconnect() {
		networkLost();
		return true;
	}
}

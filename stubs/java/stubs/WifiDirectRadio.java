// Stands in for the phone's Wi-Fi Direct radio (WifiP2pManager) under Robolectric, with the gaming PC in range as a peer.
package stubs;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Robolectric shadows only initialize, connect, removeGroup, createGroup and the group calls of
 * WifiP2pManager; this radio also does peer discovery and group forming, and tells of them through
 * the broadcasts the framework sends. The PC (name "pchost.name", default GAMING-PC) is in range
 * unless a run says otherwise; the group it forms has its owner at "pchost.address" (default
 * 127.0.0.1), where the PC host's stand-in listens. The phone's own name is "phone.name" (default
 * Build.MODEL).
 */
@Implements(WifiP2pManager.class)
public class WifiDirectRadio extends ShadowWifiP2pManager {
	public static final String PC_ADDRESS = "02:0c:29:5c:55:55";

	static Context g_App = null;
	static Handler g_Handler = null;
	static boolean g_PcInRange = true;
	static boolean g_Discovering = false;
	static boolean g_Connecting = false;
	static boolean g_Connected = false;
	static boolean g_Announced = false;

	/** The radio of this run: a new application starts with the PC in range and no group. */
	static void State() {
		if (g_App != RuntimeEnvironment.getApplication()) {
			g_App = RuntimeEnvironment.getApplication();
			g_Handler = new Handler(Looper.getMainLooper());
			g_PcInRange = true;
			g_Discovering = false;
			g_Connecting = false;
			g_Connected = false;
			g_Announced = false;
		}
	}

	/** Takes the PC out of range (false) or back into it. */
	public static void setPcInRange(boolean InRange) {
		State();
		g_PcInRange = InRange;
	}

	/** The group with the PC goes down (the PC left, or its radio went off). */
	public static void groupLost() {
		State();
		if (g_Connected) {
			g_Connected = false;
			SendConnection(false);
			SendThisDevice();
		}
	}

	static WifiP2pDevice Pc() {
		WifiP2pDevice device = new WifiP2pDevice();
		device.deviceName = System.getProperty("pchost.name", "GAMING-PC");
		device.deviceAddress = PC_ADDRESS;
		device.primaryDeviceType = "1-0050F204-1";
		device.status = g_Connected ? WifiP2pDevice.CONNECTED : WifiP2pDevice.AVAILABLE;
		return device;
	}

	static boolean WifiOn() {
		WifiManager wifi = (WifiManager) g_App.getSystemService(Context.WIFI_SERVICE);
		return wifi == null || wifi.isWifiEnabled();
	}

	static void Send(Intent intent) {
		g_App.sendBroadcast(intent);
	}

	static void Reply(final WifiP2pManager.ActionListener listener, final int failure) {
		if (listener != null) {
			g_Handler.post(new Runnable() {
				public void run() {
					if (failure < 0)
						listener.onSuccess();
					else
						listener.onFailure(failure);
				}
			});
		}
	}

	static void SendDiscovery(boolean Started) {
		g_Discovering = Started;
		Intent intent = new Intent(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION);
		intent.putExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE,
				Started ? WifiP2pManager.WIFI_P2P_DISCOVERY_STARTED : WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED);
		Send(intent);
	}

	static void SendConnection(boolean Connected) {
		Intent intent = new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				Connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI_P2P, 0, true,
				Connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		WifiP2pInfo p2pInfo = new WifiP2pInfo();
		if (Connected) {
			p2pInfo.groupFormed = true;
			p2pInfo.isGroupOwner = false;
			try {
				p2pInfo.groupOwnerAddress = InetAddress.getByName(System.getProperty("pchost.address", "127.0.0.1"));
			} catch (Exception e) {
			}
		}
		intent.putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, info);
		intent.putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, p2pInfo);
		Send(intent);
	}

	/** The framework keeps this device's state as a sticky broadcast, sent anew when it changes. */
	static void SendThisDevice() {
		WifiP2pDevice self = new WifiP2pDevice();
		self.deviceName = System.getProperty("phone.name", Build.MODEL);
		self.deviceAddress = "02:00:00:00:00:01";
		self.status = g_Connected ? WifiP2pDevice.CONNECTED : WifiP2pDevice.AVAILABLE;
		Intent intent = new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
		intent.putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, self);
		g_App.sendStickyBroadcast(intent);
	}

	@Implementation
	protected WifiP2pManager.Channel initialize(Context context, Looper looper, WifiP2pManager.ChannelListener listener) {
		State();
		if (!g_Announced) {
			g_Announced = true;
			SendThisDevice();
		}
		return super.initialize(context, looper, listener);
	}

	@Implementation
	protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
		State();
		if (!WifiOn()) {
			Reply(listener, WifiP2pManager.BUSY);
			return;
		}
		Reply(listener, -1);
		if (!g_Discovering)
			SendDiscovery(true);
		if (g_PcInRange)
			Send(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
	}

	@Implementation
	protected void stopPeerDiscovery(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
		State();
		Reply(listener, -1);
		if (g_Discovering)
			SendDiscovery(false);
	}

	@Implementation
	protected void requestPeers(WifiP2pManager.Channel channel, final WifiP2pManager.PeerListListener listener) {
		State();
		final ArrayList<WifiP2pDevice> peers = new ArrayList<WifiP2pDevice>();
		if (g_PcInRange && WifiOn())
			peers.add(Pc());
		g_Handler.post(new Runnable() {
			public void run() {
				listener.onPeersAvailable(new WifiP2pDeviceList(peers));
			}
		});
	}

	@Implementation
	protected void connect(WifiP2pManager.Channel channel, WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
		State();
		if (!g_PcInRange || !WifiOn() || !PC_ADDRESS.equals(config.deviceAddress)) {
			Reply(listener, WifiP2pManager.ERROR);
			return;
		}
		Reply(listener, -1);
		g_Connecting = true;
		// The PC accepts (push button) and the group forms a moment later.
		g_Handler.postDelayed(new Runnable() {
			public void run() {
				if (g_Connecting) {
					g_Connecting = false;
					g_Connected = true;
					SendConnection(true);
					SendThisDevice();
				}
			}
		}, 500);
	}

	@Implementation
	protected void cancelConnect(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
		State();
		Reply(listener, g_Connecting ? -1 : WifiP2pManager.BUSY);
		g_Connecting = false;
	}

	@Implementation
	protected void removeGroup(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
		State();
		Reply(listener, g_Connected ? -1 : WifiP2pManager.BUSY);
		groupLost();
	}
}

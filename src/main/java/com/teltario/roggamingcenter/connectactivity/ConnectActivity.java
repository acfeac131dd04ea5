/*
 * Runs the screen that finds a PC and connects to it. Button events from the fragments arrive in
 * Click, which creates ROGGamingCenterDiscovery and starts or stops its scan. The discovery
 * reports back through HybridPeerDiscoveryListenr, which steps the search arrow through the
 * Messenger handler, fills the peer list and starts ROGGamingCenterNetworkService once a peer
 * address is known. A successful network connection adds ConnectStatusFragment, whose text the
 * broadcast receiver then updates; the start-function broadcast hands its byte array to
 * FunctionActivity and finishes this activity. A timeout from the status fragment stops the
 * service and the scan and shows ConnectFragment again.
 */
package com.teltario.roggamingcenter.connectactivity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.teltario.roggamingcenter.HelperClass;
import com.teltario.roggamingcenter.OnROGGamingCenterListener;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.functionactivity.FunctionActivity;
import com.teltario.roggamingcenter.networkservice.ROGGamingCenterNetworkService;
import com.teltario.roggamingcenter.wifihelper.DeviceInformation;
import com.teltario.roggamingcenter.wifihelper.ROGGamingCenterAdapter;
import com.teltario.roggamingcenter.wifihelper.ROGGamingCenterDiscovery;

import java.util.ArrayList;
import java.util.List;

public class ConnectActivity extends AppCompatActivity implements
		HelperClass.ActionListner {
	/**
	 * Adapter of the peer ListView; it is read back from the list view when peers arrive, so it
	 * stays null until then and clearList is skipped.
	 */
	private ROGGamingCenterAdapter g_ROGGamingCenterAdapter = null;
	/**
	 * Created lazily by InitialHyperManager and reused afterwards; events can arrive before any
	 * scan was started, so several paths check it for null.
	 */
	private ROGGamingCenterDiscovery g_ROGGamingCenterDiscovery = null;

	private BroadcastReceiver rogreceiver;
	private IntentFilter rogintent = new IntentFilter();

	ConnectFragment g_ConnectFragment = null;
	/**
	 * Cleared by the start message and set by the stop message; the step message reads it to
	 * decide whether to schedule another frame.
	 */
	boolean g_IsNeedToStopAnimation;
	/**
	 * Marks that the next discovery-stopped event follows a connection timeout; it is reset after
	 * every discovery-changed event.
	 */
	boolean IsTimeOut = false;
	/**
	 * Messages sent here are handled by ActivityHandler on the looper of the thread that built the
	 * activity, so animation steps reach the fragment on that thread.
	 */
	final Messenger ActivityMessenger = new Messenger(new ActivityHandler());
	/**
	 * Current arrow frame; ActivityHandler keeps it within 0 to 3.
	 */
	int g_ArrowIndex = 0;

	/**
	 * The discovery object is built once; later calls only switch scanning on or off.
	 */
	private void InitialHyperManager(boolean IsStartScan) {
		if (g_ROGGamingCenterDiscovery == null)
			g_ROGGamingCenterDiscovery = new ROGGamingCenterDiscovery(this,
					new HybridPeerDiscoveryListenr());

		if (IsStartScan)
			g_ROGGamingCenterDiscovery.StartScan();
		else
			g_ROGGamingCenterDiscovery.StopScan();
	}

	private void InitialROGNetworkServiceManager() {
		rogintent
				.addAction("asus.gaming.center.CONNECT_TO_ROG_GAMING_CENTER_SERVICE");
		rogintent
                .addAction("asus.gaming.center.INITIAL_SYSTEM_INFORMATION");
        rogintent
				.addAction("asus.gaming.center.START_FUNCTION_ACTIVITY");
		rogreceiver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("asus.gaming.center.CONNECT_TO_ROG_GAMING_CENTER_SERVICE"
						.equals(action)) {
					// Status text changes only while a ConnectStatusFragment is attached under its
					// tag; otherwise the broadcast has no effect.
					ConnectStatusFragment fragment = (ConnectStatusFragment) getSupportFragmentManager()
							.findFragmentByTag("ConnectStatusFragment");
					if (fragment != null) {
						fragment.setConnectStatus(getResources().getString(
								R.string.connect_gc_service));
					}
				} else if ("asus.gaming.center.INITIAL_SYSTEM_INFORMATION"
						.equals(action)) {
					ConnectStatusFragment fragment = (ConnectStatusFragment) getSupportFragmentManager()
							.findFragmentByTag("ConnectStatusFragment");
					if (fragment != null) {
						// The format string is filled with the device name the status fragment was
						// created with.
						fragment.setConnectStatus(String.format(getResources().getString(R.string.retrieve_information_of_device), fragment.getConnectDeviceName()));
					}
				} else if ("asus.gaming.center.START_FUNCTION_ACTIVITY"
						.equals(action)) {
					// The byte array is passed on unchanged under the same extra key; if the extra
					// is missing, null is passed on.
					byte[] Argument = intent
							.getByteArrayExtra("xmlArray");
					Intent functionIntent = new Intent(ConnectActivity.this,
							FunctionActivity.class);
					functionIntent.putExtra("xmlArray",
							Argument);
					functionIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					functionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(functionIntent);
					// Passing 0 for both animations suppresses the transition, and finish removes
					// this screen, so it is not left under the function screen.
					overridePendingTransition(0, 0);
					finish();
				}
			}
		};
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(rogreceiver, rogintent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect);
		CheckAccessPermission();

		// setStatusBarColor exists from API 21; older versions keep their default status bar.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.black));
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}

		Intent intent = getIntent();
		if (intent != null) {
			int isDisconnect = intent.getIntExtra(
					"Disconnect", 0);
			String DeviceName = intent
					.getStringExtra("DeviceName");
			// Only a launch with Disconnect set to 1 passes the previous device name to the new
			// ConnectFragment and shows the disconnected toast; any other launch falls back to an
			// empty name below.
			if (isDisconnect == 1) {
				g_ConnectFragment = ConnectFragment.newInstance(DeviceName);
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.Disconnected),
						Toast.LENGTH_SHORT).show();
			}
		}
		if (g_ConnectFragment == null)
			g_ConnectFragment = ConnectFragment.newInstance("");

		// The callback routes the fragment's button events to this activity's Click.
		g_ConnectFragment.setCallback(this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, g_ConnectFragment, "ConnectFragment")
				.commitAllowingStateLoss();
		getFragmentManager().executePendingTransactions();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		InitialROGNetworkServiceManager();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onDestroy() {
		// An exception from Free is ignored, so the finally block still unregisters the receiver
		// and calls super.onDestroy.
		try {
			if (g_ROGGamingCenterDiscovery != null)
				g_ROGGamingCenterDiscovery.Free();
		} catch (Exception e) {

		} finally {
			if (rogreceiver != null)
				unregisterReceiver(rogreceiver);
			rogreceiver = null;
			super.onDestroy();
		}
	}
	
	private void CheckAccessPermission() {
		// Runtime permission requests start at API 23; only the coarse permission is checked, but
		// both location permissions are requested together and the result is not awaited.
		if (Build.VERSION.SDK_INT >= 23) {
			String[] permissions = new String[] {
					android.Manifest.permission.ACCESS_COARSE_LOCATION,
					android.Manifest.permission.ACCESS_FINE_LOCATION };

			boolean bRetVal = false;

			int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;
			if (PackageManager.PERMISSION_GRANTED != ContextCompat
					.checkSelfPermission(getBaseContext(), permissions[0]))
				bRetVal = true;

			if (bRetVal) {
				requestPermissions(permissions,
						PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION);
			}
		}
	}

	// Steps the arrow animation every 250 ms until it is told to stop
	class ActivityHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Start code: queued start messages are dropped and the first step is scheduled 250 ms
			// later.
			if (msg.what == 65535) {
				removeMessages(65535);
				g_IsNeedToStopAnimation = false;
				sendEmptyMessageDelayed(65520,
						250L);
			} else if (msg.what == 65520) {
				// Frames cycle 0, 1, 2, 3, 0: from 3 the increment gives 4, which wraps back to 0.
				g_ArrowIndex++;
				if (g_ArrowIndex == 4)
					g_ArrowIndex = 0;
				if (g_ConnectFragment != null)
					g_ConnectFragment.AnimationArrow(g_ArrowIndex);

				// The stop code only sets the flag, so a step already queued still draws one more
				// frame and then ends the chain.
				if (!g_IsNeedToStopAnimation)
					sendEmptyMessageDelayed(
							65520,
							250L);
			} else if (msg.what == 65280) {
				g_IsNeedToStopAnimation = true;
			}
		}
	}

	/**
	 * The sleep blocks the calling thread for DelayTime milliseconds before posting; errors from
	 * sleep or send are ignored. With 250 here and the handler's own 250 ms delay, the first frame
	 * comes about 500 ms after the call.
	 */
	public void SendMessageToSelf(int cmd, int DelayTime) {
		try {
			if (ActivityMessenger != null) {
				Thread.sleep(DelayTime, 0);
				android.os.Message message = new android.os.Message();
				message.what = cmd;
				ActivityMessenger.send(message);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Reuses the attached ConnectFragment if there is one, or builds one with the given name, then
	 * shows it and asks it to display the timed-out state.
	 */
	void ConnectTimeOut(String DeviceName) {
		ConnectFragment fragment = (ConnectFragment) getSupportFragmentManager()
				.findFragmentByTag("ConnectFragment");
		if (fragment == null) {
			fragment = ConnectFragment.newInstance(DeviceName);
			fragment.setCallback(ConnectActivity.this);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment, "ConnectFragment")
				.commitAllowingStateLoss();
		getFragmentManager().executePendingTransactions();
		fragment
				.ConnectDeviceDescribe(ConnectFragment.CONNECTION_TIMED_OUT);
	}

	@Override
	public void Click(int type, Object argument) {
		if (type == ConnectFragment.BLUETOOTH_DISABLE) {
			// Bluetooth being off only stops the arrow animation.
			SendMessageToSelf(65280, 0);
		} else if (type == ConnectFragment.START_TO_DISCOVERY_PEER) {
			if (g_ROGGamingCenterAdapter != null)
				g_ROGGamingCenterAdapter.clearList();
			// A null argument means scan; a Boolean false only builds the discovery object,
			// without scanning.
			boolean IsScan = true;
			if (argument != null)
				IsScan = (Boolean) argument;
			InitialHyperManager(IsScan);
		} else if (type == ConnectFragment.DISCOVERY_PEER_STATUS) {
			if (g_ROGGamingCenterDiscovery == null)
				InitialHyperManager(false);

			if (g_ROGGamingCenterDiscovery != null) {
				// An argument of 2 stops the scan and 1 starts it; any other value only makes sure
				// the discovery object exists.
				if (((Integer) argument) == 2)
					g_ROGGamingCenterDiscovery.StopScan();
				else if (((Integer) argument) == 1)
					g_ROGGamingCenterDiscovery.StartScan();
			}

		} else if (type == ConnectFragment.CHANGE_DISCOVERY_TYPE) {
			if (g_ROGGamingCenterDiscovery == null)
				InitialHyperManager(false);

		} else if (type == ConnectFragment.CONNECT_TO_HOST) {
			if (g_ROGGamingCenterDiscovery != null && argument != null) {
				g_ROGGamingCenterDiscovery
						.ConnectToPC((DeviceInformation) argument);
			}
		} else if (type == ConnectFragment.CONNECTION_TIMED_OUT) {
			try {
				Intent serviceintent = new Intent(this,
						ROGGamingCenterNetworkService.class);
				// The flag makes the next discovery-stopped event show status 1 and put
				// ConnectFragment back.
				IsTimeOut = true;
				stopService(serviceintent);
				String DeviceName = "";
				if (g_ROGGamingCenterDiscovery != null) {
					g_ROGGamingCenterDiscovery.StopScan();
					DeviceName = g_ROGGamingCenterDiscovery.DeviceName();
				}
				// DeviceName stays empty when no discovery object exists yet.
				ConnectTimeOut(DeviceName);
			} catch (Exception e) {
				
			}
		}
	}

	private class HybridPeerDiscoveryListenr implements
			OnROGGamingCenterListener {
		public void OnBroadcastReceiver(String action, Object argument) {
			if (WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION
					.equals(action)) {
				String devName = null;
				// The argument must be an Integer here; DisplayStatus stays 3 for any state other
				// than started or stopped.
				int status = (Integer) argument;
				int DisplayStatus = 3;
				if (g_ROGGamingCenterDiscovery != null)
					devName = g_ROGGamingCenterDiscovery.DeviceName();

				ConnectFragment fragment = (ConnectFragment) getSupportFragmentManager()
						.findFragmentByTag("ConnectFragment");
				if (fragment == null) {
					fragment = ConnectFragment.newInstance(devName);
					fragment.setCallback(ConnectActivity.this);
				}

				if (status == WifiP2pManager.WIFI_P2P_DISCOVERY_STARTED) {
					DisplayStatus = 0;
					// Discovery started: status 0 is shown and the arrow animation starts.
					SendMessageToSelf(
							65535,
							250);
				} else if (status == WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED) {
					// After a timeout, ConnectFragment goes back into the container and status 1
					// is shown; a plain stop shows 3. In both cases the animation is stopped.
					if (IsTimeOut) {
						DisplayStatus = 1;
						getSupportFragmentManager().beginTransaction()
								.replace(R.id.container, fragment,
										"ConnectFragment")
								.commitAllowingStateLoss();
						getFragmentManager().executePendingTransactions();
					} else
						DisplayStatus = 3;
					SendMessageToSelf(
							65280, 0);
				}

				fragment.setDeviceName(devName);
				// The device name is always updated, but the status only reaches the fragment when
				// its ReceiveNotify flag is set.
				if (fragment.ReceiveNotify)
					fragment.ConnectDeviceDescribe(DisplayStatus);

				// Cleared after any discovery-changed event, so a timeout affects at most one
				// stop.
				IsTimeOut = false;
			} else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION
					.equals(action)
					|| "android.net.wifi.SCAN_RESULTS"
							.equals(action)
					|| BluetoothDevice.ACTION_FOUND.equals(action)) {
				if (argument != null) {
					try {
						// An argument that is not a List throws here, and the exception is
						// ignored.
						List<DeviceInformation> bdi = (List<DeviceInformation>) argument;
						ListView listView = (ListView) findViewById(R.id.peer_list);
						if (listView != null) {
							// The adapter is read back from the list view each time, so a list
							// view without an adapter gets a new empty one.
							g_ROGGamingCenterAdapter = (ROGGamingCenterAdapter) listView
									.getAdapter();
							if (g_ROGGamingCenterAdapter == null) {
								g_ROGGamingCenterAdapter = new ROGGamingCenterAdapter(
										getBaseContext(),
										new ArrayList<DeviceInformation>());
								listView.setAdapter(g_ROGGamingCenterAdapter);
							}
							// Empty results leave the list unchanged; a non-empty list goes to
							// addList, and the fragment built in onCreate is given code 4.
							if (g_ROGGamingCenterAdapter != null
									&& bdi.size() > 0) {
								g_ROGGamingCenterAdapter.addList(bdi);
								g_ConnectFragment
										.IsDisplayNotDeviceDescribe(4);
							}
						}
					} catch (Exception e) {

					}
				}
			} else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION
					.equals(action)) {
				String DeviceName = "";

				if (g_ROGGamingCenterDiscovery != null) {
					DeviceName = g_ROGGamingCenterDiscovery.DeviceName();
				}

				ConnectFragment fragment = (ConnectFragment) getSupportFragmentManager()
						.findFragmentByTag("ConnectFragment");
				// If no ConnectFragment is attached, one is created and shown before its name is
				// set.
				if (fragment == null) {
					fragment = ConnectFragment.newInstance(DeviceName);
					fragment.setCallback(ConnectActivity.this);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.container, fragment, "ConnectFragment")
							.commitAllowingStateLoss();
					getFragmentManager().executePendingTransactions();
					
					fragment.setDeviceName(DeviceName);
				} else {
					fragment.setDeviceName(DeviceName);
				}
			} else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION
					.equals(action)
					|| "android.net.wifi.STATE_CHANGE"
							.equals(action)
					|| "BLUETOOTH_CONNECTION_WITH_PC"
							.equals(action)) {
				// A non-null argument is the peer address as a String; it goes to the network
				// service together with the scan type and the device name.
				if (argument != null) {
					Intent serviceintent = new Intent(ConnectActivity.this,
							ROGGamingCenterNetworkService.class);
					String address = (String) argument;
					serviceintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					serviceintent.putExtra(
							"groupOwnerAddress", address);
					serviceintent.putExtra(
							"NetworkType",
							g_ROGGamingCenterDiscovery
									.GetScanType(ROGGamingCenterDiscovery.WIFIDIRECT_SCAN));
					serviceintent.putExtra("DeviceName",
							g_ROGGamingCenterDiscovery.DeviceName());
					startService(serviceintent);
				}
			} else if ("CREATE_NETWORK_CONNECTION_WITH_PC"
					.equals(action)) {
				// The argument must be a Boolean; on success the status fragment is added over
				// ConnectFragment and put on the back stack, so Back removes it.
				boolean IsSucessful = (Boolean) argument;
				if (IsSucessful && g_ROGGamingCenterDiscovery != null) {
					ConnectStatusFragment connectStatusFragment = ConnectStatusFragment.newInstance(g_ROGGamingCenterDiscovery.GetConnectDeviceName());
					connectStatusFragment.setCallback(ConnectActivity.this);
					getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.container, connectStatusFragment,
									"ConnectStatusFragment")
							.addToBackStack(null)
							.commitAllowingStateLoss();
					getSupportFragmentManager().executePendingTransactions();
				}
			}

		}
	}
}

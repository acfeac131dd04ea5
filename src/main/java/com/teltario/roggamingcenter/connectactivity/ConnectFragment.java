/*
 * A fragment that lets the user choose Wi-Fi Direct or Bluetooth, switches the chosen radio on,
 * asks its listener to start discovery, and shows one of several states on a two-page horizontal
 * layout: connect, searching, peer list and failure. Button clicks go through SelectConnectDevice,
 * which stores the mode in preferences and enables the radio, then through ConnectDeviceDescribe,
 * which sets view visibility, and finally to the listener's Click callback. A broadcast receiver
 * and two delayed checks share the ReceiveNotify flag, so each attempt to turn the radio on ends
 * either in discovery or in the failure page. Methods that read g_connectLayout or lvListView need
 * onCreateView to have run first.
 */
package com.teltario.roggamingcenter.connectactivity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.roggamingcenter.HelperClass;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.wifihelper.ROGGamingCenterDiscovery;

import java.lang.reflect.Method;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class ConnectFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Receives every action code below through Click. It may be null, and each call site checks
	 * for that first.
	 */
	private HelperClass.ActionListner g_ActionListner;
	/**
	 * Set in onAttach. The delayed radio check reads it, so a check that fires after the fragment
	 * is attached to another context still uses the stored one.
	 */
	Context g_Context;

    /**
     * These codes do two jobs: they are listener action codes and they are display statuses for
     * ConnectDeviceDescribe. For example, DISCOVERY_PEER_STATUS (1) selects the failure layout and
     * CONNECTION_TIMED_OUT (6) selects that layout plus the timeout text.
     */
    public static int DISCOVERY_PEER_STATUS = 1;
	public static int CHANGE_DEVICE_NAME = 2;
	public static int START_TO_DISCOVERY_PEER = 3;
	public static int CONNECT_TO_HOST = 4;
	public static int CONNECTION_TIMED_OUT = 6;
	public static int CHANGE_TO_CONNECTING_PAGE = 7;
    public static int CHANGE_DISCOVERY_TYPE = 8;
    public static int BLUETOOTH_DISABLE = 9;

	private int g_P2PConnectStatus;

	public void setCallback(HelperClass.ActionListner actionlistner)
	{
		g_ActionListner = actionlistner;
	}

	/**
	 * Called after the radio reports it is on. After 300 ms it marks the attempt as handled and
	 * asks the listener to start discovery. Setting ReceiveNotify to true first means a later
	 * "disabled" broadcast shows the failure page instead of starting discovery again.
	 */
	public void WaitingDiscovery()
	{
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				ReceiveNotify = true;

				if (g_ActionListner != null) {
					g_ActionListner.Click(START_TO_DISCOVERY_PEER,true);
				}
			}
		}, 300);
	}

    /**
     * Armed right after SelectConnectDevice asks the radio to turn on. If the radio for the
     * current mode is still off 2000 ms later, the attempt is marked handled and the failure page
     * (status 1) is shown. If the radio is already on, nothing happens, because the receiver has
     * taken over.
     */
    public void WaitingCheckDeviceSstatus()
    {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (g_IsWiFiDirect) {
                    WifiManager wifi = (WifiManager) g_Context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if ((wifi != null) && (!wifi.isWifiEnabled())) {
                        ReceiveNotify = true;
                        ConnectDeviceDescribe(1);

                    }
                }else
                {
                    BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                    if ((mBtAdapter != null)&&(!mBtAdapter.isEnabled())) {
                        ReceiveNotify = true;
                        ConnectDeviceDescribe(1);
                    }
                }
            }
        }, 2000);
    }

    /**
     * The name is read back from the arguments in onCreate under the key "DeviceName". The
     * saved-state key "Device Name" is a separate key.
     */
    public static ConnectFragment newInstance(String DeviceName) {
        ConnectFragment fragment = new ConnectFragment();
		Bundle args = new Bundle();
		args.putSerializable("DeviceName", DeviceName);
        fragment.setArguments(args);
        return fragment;
    }

	public ConnectFragment()
	{
    }

	/**
	 * Stores the name and writes it into the name label for the current mode. This needs
	 * g_connectLayout, so it has to be called after onCreateView.
	 */
	public void setDeviceName(String sDeviceName)
	{
		g_DeivceName = sDeviceName;

        TextView deviceName;
        if (g_IsWiFiDirect) {
		    deviceName = (TextView) g_connectLayout.findViewById(R.id.WifiDeviceName);
        }else
        {
            deviceName = (TextView) g_connectLayout.findViewById(R.id.BlueDeviceName);
        }
		if (deviceName != null) {
			deviceName.setText(g_DeivceName);
		}
	}

	@Override
	public void onClick(View v) {
		if(g_ActionListner != null) {
			int ViewId = v.getId();
            int DisplayType;
			switch(ViewId) {
                // Retry keeps the current mode. SelectConnectDevice may switch the radio on again,
                // status 0 returns to the connect layout, and discovery is requested once more.
                case R.id.RetryButton:
                    SelectConnectDevice(g_IsWiFiDirect);
                    ConnectDeviceDescribe(g_IsWiFiDirect,0);
                    if (g_ActionListner != null) {
                        g_ActionListner.Click(START_TO_DISCOVERY_PEER,true);
                    }
                    break;
                case R.id.WiFiButton:
                case R.id.BlutoothButton:
                    // Turns on the receiver's reactions to radio state broadcasts. Before the
                    // first WiFi or Bluetooth click, every broadcast is ignored.
                    g_IsStart = true;
					if (ViewId == R.id.WiFiButton)
					{ DisplayType = SelectConnectDevice(true);}
                    else
					{ DisplayType = SelectConnectDevice(false);}

				    // SelectConnectDevice as shown returns 0, so here the connect layout is
				    // applied for the newly chosen mode.
				    ConnectDeviceDescribe(g_IsWiFiDirect,DisplayType);
                    // The argument is a View visibility value, and 0 is View.VISIBLE, so the
                    // connect image and description are shown.
                    IsDisplayNotDeviceDescribe(0);
					//Used to control display slider to searching page.
                    if (g_HorizontalScrollView != null) {
                        // Each page is sized to the screen width in onCreateView, so scrolling by
                        // the view's width lands on the second, searching page.
                        g_HorizontalScrollView.smoothScrollTo(g_HorizontalScrollView.getWidth(), 0);
					}

                    // With DisplayType 0 from SelectConnectDevice, this condition holds and
                    // discovery is requested.
                    if ((g_ActionListner != null)&&(DisplayType != CONNECT_TO_HOST)) {
                        g_ActionListner.Click(START_TO_DISCOVERY_PEER, true);
					}
                    break;
                case R.id.ChangeDeviceButton:
                    // Flips the mode, e.g. from Wi-Fi Direct to Bluetooth, and applies the same
                    // layout and discovery steps as the first selection, but without scrolling.
                    DisplayType = SelectConnectDevice(!g_IsWiFiDirect);
                    ConnectDeviceDescribe(g_IsWiFiDirect,DisplayType);
                    IsDisplayNotDeviceDescribe(0);

                    if ((g_ActionListner != null)&&(DisplayType != CONNECT_TO_HOST)) {
                        g_ActionListner.Click(START_TO_DISCOVERY_PEER, true);
                    }
                    break;

				case R.id.ActionButton:// Cancel
                    // Shows the searching layout (status 3), then reports DISCOVERY_PEER_STATUS
                    // with the value 2 to the listener.
                    ConnectDeviceDescribe(g_IsWiFiDirect,START_TO_DISCOVERY_PEER);
					if (g_ActionListner != null) {
						g_ActionListner.Click(DISCOVERY_PEER_STATUS, 2);
					}
					break;
				case R.id.OpenSettingPage:
                case R.id.OpenSettingPage2:
                    ComponentName cn;
                    // Opens the system Wi-Fi or Bluetooth settings screen for the current mode.
                    // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                    if (g_IsWiFiDirect) {
                        cn = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                    }else{
                        cn = new ComponentName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
                    }

					Intent intent = new Intent(Intent.ACTION_MAIN, null);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);

					intent.setComponent(cn);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					startActivity(intent);
					break;
				default:
					break;
			}
		}
	}

    /**
     * False until the user picks Wi-Fi or Bluetooth. The receiver ignores broadcasts while it is
     * false.
     */
    boolean g_IsStart = false;

	String g_DeivceName = "Unknow";
    /**
     * The current mode. SelectConnectDevice and ConnectDeviceDescribe write it, and the receiver,
     * the delayed check and the settings links read it.
     */
    boolean g_IsWiFiDirect = true;

	/**
	 * The name label chosen in onCreateView. Being non-null also tells onSaveInstanceState that
	 * the view exists.
	 */
	private TextView tvDeviceName = null;
    /**
     * False while an attempt to turn a radio on is pending, and true once discovery has started or
     * the failure page has been shown. It stops the receiver and the delayed check from both
     * acting on the same attempt.
     */
    public boolean ReceiveNotify = false;

	/**
	 * A single receiver is registered for both the Wi-Fi and the Bluetooth state actions. The
	 * stored mode decides which action it reacts to, and WIFI_SCAN is handled like Wi-Fi Direct.
	 */
	private BroadcastReceiver WifiStateChangedReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if (g_IsStart) {
				int ConnectMode = GetConnectMode(ROGGamingCenterDiscovery.WIFIDIRECT_SCAN);
                String action = intent.getAction();
                if ((ConnectMode == ROGGamingCenterDiscovery.WIFIDIRECT_SCAN)||(ConnectMode == ROGGamingCenterDiscovery.WIFI_SCAN)) {
                    if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                        // A missing extra defaults to WIFI_STATE_UNKNOWN. That value matches
                        // neither case, so the broadcast is ignored.
                        switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN))
                        {
                            case WifiManager.WIFI_STATE_DISABLED:
                                // The failure page appears only if the attempt was already
                                // resolved. While a switch-on is pending, a "disabled" state is
                                // left for the 2000 ms check.
                                if ((g_IsWiFiDirect)&&(ReceiveNotify)) {// Wi-Fi is disabled, display the failure page
                                    ConnectDeviceDescribe(g_IsWiFiDirect, 1);
                                }
                                break;
                            case WifiManager.WIFI_STATE_ENABLED:
                                if ((g_IsWiFiDirect)&&(!ReceiveNotify)) {// Wi-Fi is enabled, start the discovery
                                    WaitingDiscovery();
                                }
                                break;
                        }
                    }
                }else if (ConnectMode == ROGGamingCenterDiscovery.BLUETOOTH_SCAN)
                {
                    if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
                    {
                        // A missing extra gives -1, which is neither STATE_ON nor STATE_OFF, so
                        // the broadcast has no effect.
                        int extreBluetoothStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                        if (extreBluetoothStatus == BluetoothAdapter.STATE_ON) {
                            if ((!g_IsWiFiDirect)&&(!ReceiveNotify)) {
                                WaitingDiscovery();
                            }
                        }else if (extreBluetoothStatus == BluetoothAdapter.STATE_OFF) {
                            if ((!g_IsWiFiDirect)&&(ReceiveNotify)) {// Bluetooth is disabled, display the failure page
                                ConnectDeviceDescribe(g_IsWiFiDirect, 1);
                                if (g_ActionListner != null) {
                                    // Only the Bluetooth-off path sends BLUETOOTH_DISABLE to the
                                    // listener; the Wi-Fi-off path does not.
                                    g_ActionListner.Click(BLUETOOTH_DISABLE, 0);
                                }
                            }
                        }
                    }
                }
			}
		}
	};

	@Override
	public void onAttach(Context context) {
		// Stored before super.onAttach, so g_Context is set by the time onCreate and onCreateView
		// run.
		g_Context = context;

		super.onAttach(context);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same receiver is registered twice, once per action. unregisterReceiver in onDestroy
		// removes every registration of that receiver with one call.
		getActivity().registerReceiver(
				WifiStateChangedReceiver,
				new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        getActivity().registerReceiver(
                WifiStateChangedReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

		if (getArguments() != null)
		{
			g_DeivceName = getArguments().getString("DeviceName");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// The name is saved only once the view has been created. Before that, onCreate's argument
		// value is the one that applies.
		if ((savedInstanceState != null)&&(tvDeviceName != null))
		{
			savedInstanceState.putString("Device Name", g_DeivceName);
		}

		super.onSaveInstanceState(savedInstanceState);
	}

	private boolean g_setSearchLocation = false;
	FragmentHorizontalScrollView g_HorizontalScrollView = null;
	RelativeLayout g_connectLayout = null;

    /**
     * getWidth() is 0 until the scroll view has been laid out, so the jump to the second page is
     * posted with a 100 ms delay instead of running at once.
     */
    public void InitialOnSearchPage(boolean IsStartScan)
    {
        Handler h = new Handler();
        class SmoothScrollClass implements Runnable
        {
            public SmoothScrollClass(boolean IsStartScan) {
                this.IsStartScan = IsStartScan;
            }
            boolean IsStartScan = false;
            @Override
            public void run() {
                if (g_HorizontalScrollView != null) {
                    {
                        g_HorizontalScrollView.smoothScrollTo(g_HorizontalScrollView.getWidth(), 0);//jump to second page
                    }
                }
            }
        }
        h.postDelayed(new SmoothScrollClass(IsStartScan), 100);
    }

	ListView lvListView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Builds the view and wires its listeners. It then restores the saved name, checks the
		// radio button for the stored mode and, if setSearchLocation was called, schedules the
		// jump to the search page.
		View mainView = inflater.inflate(R.layout.fragment_connect, container, false);

        TextView versionView = (TextView)mainView.findViewById(R.id.gc_version);
        if (versionView != null)
        {
            // Shown as "Unknow" if the package lookup throws. The finally block writes the text in
            // both cases.
            String showStr = "Unknow";
            try {
                PackageInfo pinfo = g_Context.getPackageManager().getPackageInfo(g_Context.getPackageName(), 0);
                showStr = "V "+pinfo.versionName;
            } catch (Exception e) {
            }finally {
                versionView.setText(showStr);
            }
        }
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		RelativeLayout explainLayout = (RelativeLayout) mainView.findViewById(R.id.explain_layout);
        if (explainLayout != null)
        {
            ViewGroup.LayoutParams lp = explainLayout.getLayoutParams();
            // Both pages get the full screen width, which makes one page fill the screen and lets
            // smoothScrollTo(getWidth()) land exactly on the second page.
            lp.width = dm.widthPixels;
            explainLayout.setLayoutParams(lp);
        }

		g_connectLayout = (RelativeLayout) mainView.findViewById(R.id.connect_layout);
		if (g_connectLayout != null)
		{
			ViewGroup.LayoutParams lp = g_connectLayout.getLayoutParams();
			lp.width = dm.widthPixels;
			g_connectLayout.setLayoutParams(lp);
		}

		Button btWifiButton = (Button)mainView.findViewById(R.id.WiFiButton);
		if (btWifiButton != null)
		{
			btWifiButton.setOnClickListener(this);
		}

		Button btBluetoothButton = (Button)mainView.findViewById(R.id.BlutoothButton);
		if (btBluetoothButton != null)
		{
			btBluetoothButton.setOnClickListener(this);
		}

		Button btRetryButton = (Button)mainView.findViewById(R.id.RetryButton);
		if (btRetryButton != null)
		{
            btRetryButton.setOnClickListener(this);
		}

        Button btChangeDeviceButton = (Button)mainView.findViewById(R.id.ChangeDeviceButton);
        if (btChangeDeviceButton != null)
        {
            btChangeDeviceButton.setOnClickListener(this);
        }

		Button btActionButton = (Button) mainView.findViewById(R.id.ActionButton);
		if (btActionButton != null) {
			btActionButton.setOnClickListener(this);
		}

		TextView tvOpenSettingPage = (TextView) mainView.findViewById(R.id.OpenSettingPage);
		if (tvOpenSettingPage != null) {
			tvOpenSettingPage.setOnClickListener(this);
		}

        TextView tvOpenSettingPage2 = (TextView) mainView.findViewById(R.id.OpenSettingPage2);
        if (tvOpenSettingPage2 != null) {
            tvOpenSettingPage2.setOnClickListener(this);
        }

        // At this point g_IsWiFiDirect still has its default of true unless a selection was
        // already made, so the Wi-Fi label is usually the one chosen.
        if (g_IsWiFiDirect) {
            tvDeviceName = (TextView) mainView.findViewById(R.id.WifiDeviceName);
        }else
        {
            tvDeviceName = (TextView) mainView.findViewById(R.id.BlueDeviceName);
        }

        if (tvDeviceName != null)
        {
            tvDeviceName.setText(g_DeivceName);
        }

		lvListView = (ListView) mainView.findViewById(R.id.peer_list);
		if (lvListView != null) {
			lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (g_ActionListner != null)
						{
							// Passes the adapter item at the tapped row to the listener as the
							// host to connect to.
							g_ActionListner.Click(CONNECT_TO_HOST, parent.getItemAtPosition(position));
						}
					}
			});
		}

		// These four arrows must be filled before AnimationArrow runs, because it calls setAlpha
		// on every entry.
		arrowList[0] = (ImageView) mainView.findViewById(R.id.arrow1);
		arrowList[1] = (ImageView) mainView.findViewById(R.id.arrow2);
		arrowList[2] = (ImageView) mainView.findViewById(R.id.arrow3);
		arrowList[3] = (ImageView) mainView.findViewById(R.id.arrow4);

        if(savedInstanceState != null)
		{
			// A saved name overrides both the argument name and the default.
			String strTmp = savedInstanceState.getString("Device Name");
            if (strTmp != null)
			{
				g_DeivceName = strTmp;
                if (tvDeviceName != null)
                {
                    tvDeviceName.setText(g_DeivceName);
                }
			}
		}

		// The stored mode defaults to WIFIDIRECT_SCAN when none has been saved. Only
		// BLUETOOTH_SCAN selects the Bluetooth radio button.
		int ConnectMode = GetConnectMode(ROGGamingCenterDiscovery.WIFIDIRECT_SCAN);

		RadioButton rb;
		if (ConnectMode == ROGGamingCenterDiscovery.BLUETOOTH_SCAN) {
			rb = (RadioButton) mainView.findViewById(R.id.bluetooth);
		}else
		{
			rb = (RadioButton) mainView.findViewById(R.id.wifidirect);
		}

        if (rb != null)
        {
            rb.setChecked(true);
        }


		g_HorizontalScrollView = (FragmentHorizontalScrollView) mainView.findViewById(R.id.fragment_connect_scrollview);
		if (g_HorizontalScrollView != null)
		{
			g_HorizontalScrollView.setEnableScrolling(false);
			if (g_setSearchLocation) {
				InitialOnSearchPage(false);
			}
		}

		ConnectDeviceIsEnable(ConnectMode);

        if (ConnectMode == ROGGamingCenterDiscovery.BLUETOOTH_SCAN)
        {
            // Location permission is checked only when the stored mode is Bluetooth.
            CheckAccessPermission();
        }
		return mainView;
	}

	/**
	 * Reads the mode stored under "UseConnectMode" in the private preferences file and returns
	 * DefaultMode if nothing is stored. It uses getActivity(), so the fragment must be attached.
	 */
	public int GetConnectMode(int DefaultMode)
	{
		int ConnectMode = DefaultMode;
		android.content.SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ROGGamingCenterConf", Context.MODE_PRIVATE);
		if (sharedPreferences != null)
		{
			ConnectMode = sharedPreferences.getInt("UseConnectMode", DefaultMode);
		}

		return ConnectMode;
	}

	/**
	 * The value is written with apply(), so the in-memory preferences update at once and the disk
	 * write happens in the background. GetConnectMode sees the new value right away.
	 */
	public void SetConnectMode(int SelectMode)
	{
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ROGGamingCenterConf", Context.MODE_PRIVATE);

		if (sharedPreferences != null)
		{
			SharedPreferences.Editor editor = sharedPreferences.edit();

			if (editor != null)
			{
				editor.putInt("UseConnectMode", SelectMode);
				editor.apply();
			}
		}
	}

	/**
	 * Returns whether the radio for the given mode is on. It returns false for any other mode
	 * value and when the Wi-Fi service or Bluetooth adapter is missing.
	 */
	private boolean ConnectDeviceIsEnable(int ConnectDevice)
    {
        boolean bRetVal = false;
		if ((ConnectDevice == ROGGamingCenterDiscovery.WIFIDIRECT_SCAN)||(ConnectDevice == ROGGamingCenterDiscovery.WIFI_SCAN))// WiFiDirect
		{
			WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wm != null)
            {
                bRetVal = wm.isWifiEnabled();
            }
		}else if (ConnectDevice == ROGGamingCenterDiscovery.BLUETOOTH_SCAN)// Bluetooth
		{
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter != null)
            {
                bRetVal = bluetoothAdapter.isEnabled();
            }
		}

        return bRetVal;
	}

    /**
     * On API 23 and later, only coarse location is checked. If it is not granted, both coarse and
     * fine location are requested with request code 1, and the result goes to the host activity.
     */
    private void CheckAccessPermission()
    {
        final String[] permissions = {ACCESS_COARSE_LOCATION,ACCESS_FINE_LOCATION};
        final int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;

        boolean bRetVal = false;

        if (Build.VERSION.SDK_INT >= 23)
        {
			int[] permission = new int[1];
			permission[0] = ContextCompat.checkSelfPermission(getActivity().getBaseContext(), permissions[0]);

            if (permission[0] != PackageManager.PERMISSION_GRANTED)
            {
                bRetVal = true;
            }

            if (bRetVal) {


                getActivity().requestPermissions(permissions, PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION);
            }
        }
    }

	private Boolean SoftAPIsEnable(WifiManager wifiManager)
	{
		boolean bRetVal = false;

		if (wifiManager != null)
		{
			try
            {
                Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
                if (method != null) {
                    bRetVal = (Boolean) method.invoke(wifiManager);
                }
            } catch (Exception e) {
			}
		}

		return bRetVal;
	}

	private void setWifiAp(WifiManager wifiManager,  WifiConfiguration wifiApConf, boolean IsEnable) {

		if (wifiManager != null) {
			try {
					Method method = wifiManager.getClass()
											   .getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);

					if (method != null)
					{
						method.invoke(wifiManager, wifiApConf, IsEnable);
					}
			} catch (Exception e) {
			}
		}
	}

	ImageView arrowList[] = new ImageView[4];
	/**
	 * Shows the arrow at index at full opacity and dims the other three to 0.5. An index outside 0
	 * to 3, such as -1, dims all four.
	 */
	public void AnimationArrow(int index)
	{
		int i = 0;
		if (arrowList != null) {
			for (ImageView iv : arrowList)
			{
				if (i == index) {
					iv.setAlpha(1f);
				} else {
					iv.setAlpha(0.5f);
				}
				i++;
			}
		}
	}

	/**
	 * Applies the chosen mode. It sets the labels, the visibility of the arrows and name labels,
	 * and the text of the settings links, then stores the mode in preferences. If the radio is
	 * off, it clears ReceiveNotify, asks the radio to turn on and arms the 2000 ms check. A radio
	 * that is already on leaves ReceiveNotify unchanged.
	 */
	private int SelectConnectDevice(boolean IsWiFiDirect)
	{
		TextView DeviceType = (TextView)g_connectLayout.findViewById(R.id.SelectDeviceType);
        ImageView DeviceIcon = (ImageView)g_connectLayout.findViewById(R.id.SelectDeviceTypeIcon);
        Button changedeviceButton = (Button)g_connectLayout.findViewById(R.id.ChangeDeviceButton);
        TextView opensp2 = (TextView)g_connectLayout.findViewById(R.id.OpenSettingPage2);
        TextView opensp = (TextView)g_connectLayout.findViewById(R.id.OpenSettingPage);
		LinearLayout arrayLayout = (LinearLayout)g_connectLayout.findViewById(R.id.arrowlayout);
        TextView WifiDeviceName = (TextView)g_connectLayout.findViewById(R.id.WifiDeviceName);
        TextView BlueDeviceName = (TextView)g_connectLayout.findViewById(R.id.BlueDeviceName);

        TextView connectfail = (TextView)g_connectLayout.findViewById(R.id.connect_fail);
        TextView NotAvilableDeviceDescribe1 = (TextView)g_connectLayout.findViewById(R.id.NotAvilableDeviceDescribe1);

		int DisplayType = 0;
        // This is set before any other step, so the delayed check and the receiver already see the
        // new mode.
        g_IsWiFiDirect = IsWiFiDirect;
        if (IsWiFiDirect)
		{
            if (arrayLayout != null) {
                arrayLayout.setVisibility(View.VISIBLE);
            }
            if (WifiDeviceName != null)
            {
                WifiDeviceName.setVisibility(View.VISIBLE);
            }

            if (BlueDeviceName != null)
            {
                BlueDeviceName.setVisibility(View.INVISIBLE);
            }

			if (DeviceType != null)
			{
				DeviceType.setText(R.string.WiFiDirect);
			}

            if (changedeviceButton != null)
            {
                changedeviceButton.setText(R.string.BluetoothDevice2);
            }

            if (opensp != null)
            {
                opensp.setText(R.string.OpenWifiSetting);
            }

            if (opensp2 != null)
            {
                opensp2.setText(R.string.OpenWifiSetting);
            }

            if (connectfail != null)
            {
                connectfail.setText(R.string.CheckWiFiSetting);
            }

            if (NotAvilableDeviceDescribe1 != null)
            {
                NotAvilableDeviceDescribe1.setText(R.string.TurnOnWiFiDescribe);
            }
			SetConnectMode(ROGGamingCenterDiscovery.WIFIDIRECT_SCAN);

            WifiManager wifimanager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if ((wifimanager != null)&&(!wifimanager.isWifiEnabled())) {
                ReceiveNotify = false;
                wifimanager.setWifiEnabled(true);
                WaitingCheckDeviceSstatus();
            }

        }else {
            if (arrayLayout != null) {
                arrayLayout.setVisibility(View.INVISIBLE);
            }

            if (WifiDeviceName != null)
            {
                WifiDeviceName.setVisibility(View.INVISIBLE);
            }

            if (BlueDeviceName != null)
            {
                BlueDeviceName.setVisibility(View.VISIBLE);
            }

			if (DeviceType != null)
			{
				DeviceType.setText(R.string.BluetoothDevice);
			}

			if (DeviceIcon != null)
			{
				DeviceIcon.setImageResource(R.mipmap.asus_rog_bluetooth);
			}

            if (changedeviceButton != null)
            {
                changedeviceButton.setText(R.string.WiFiDirect2);
            }

            if (opensp != null)
            {
                opensp.setText(R.string.BluetoothSettings);
            }

            if (opensp2 != null)
            {
                opensp2.setText(R.string.BluetoothSettings);
            }

            if (connectfail != null)
            {
                connectfail.setText(R.string.ConfirmBlooth);
            }

            if (NotAvilableDeviceDescribe1 != null)
            {
                NotAvilableDeviceDescribe1.setText(R.string.TurnOnBluetoothDescribe);
            }

			SetConnectMode(ROGGamingCenterDiscovery.BLUETOOTH_SCAN);

            BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            if ((mBtAdapter != null)&&(!mBtAdapter.isEnabled())) {
                ReceiveNotify = false;
                mBtAdapter.enable();
                WaitingCheckDeviceSstatus();
            }
		}

		return DisplayType;
	}
    /**
     * A public entry point that keeps the current mode and only changes the displayed status.
     */
    public void ConnectDeviceDescribe(int DisplayStatus)
    {
        ConnectDeviceDescribe(g_IsWiFiDirect,DisplayStatus);
    }

    /**
     * IsVisible is a View visibility constant: 0 shows the connect image and description, and 4
     * (INVISIBLE) hides them.
     */
    public void IsDisplayNotDeviceDescribe(int IsVisible)
    {
        ImageView rogconnect = (ImageView)g_connectLayout.findViewById(R.id.rog_connect);
        TextView connectdescribe = (TextView) g_connectLayout.findViewById(R.id.ConnectDescribe);

        if (connectdescribe != null) {
            connectdescribe.setVisibility(IsVisible);
        }

        if (rogconnect != null) {
            rogconnect.setVisibility(IsVisible);
        }
	}

	/**
	 * Maps a display status to visibility values, where 0 is View.VISIBLE and 4 is View.INVISIBLE,
	 * then applies them. Status 2 and CONNECT_TO_HOST show only the search views. Statuses 1 and 6
	 * show the failure views, and 6 also shows the timeout text. Status 3 shows the search views
	 * plus the failure buttons. Any other value, such as 0, shows the connect layout.
	 */
	private void ConnectDeviceDescribe(boolean IsWiFiDirect,int DisplayStatus)
	{
		g_IsWiFiDirect = IsWiFiDirect;
		ImageView DeviceIcon = (ImageView)g_connectLayout.findViewById(R.id.SelectDeviceTypeIcon);
        ImageView wifi_icon = (ImageView)g_connectLayout.findViewById(R.id.wifi_icon);

        ImageView rogconnect = (ImageView)g_connectLayout.findViewById(R.id.rog_connect);
        TextView connectdescribe = (TextView) g_connectLayout.findViewById(R.id.ConnectDescribe);

        TextView opensp = (TextView)g_connectLayout.findViewById(R.id.OpenSettingPage);
        TextView connectfail = (TextView)g_connectLayout.findViewById(R.id.connect_fail);
        TextView notfinddevice = (TextView)g_connectLayout.findViewById(R.id.NotFindDevice);
        TextView opensp2 = (TextView)g_connectLayout.findViewById(R.id.OpenSettingPage2);

        Button actionButton = (Button)g_connectLayout.findViewById(R.id.ActionButton);
        Button retryButton = (Button)g_connectLayout.findViewById(R.id.RetryButton);
        Button changedeviceButton = (Button)g_connectLayout.findViewById(R.id.ChangeDeviceButton);

        TextView NotAvilableDevice = (TextView)g_connectLayout.findViewById(R.id.NotAvilableDevice);
        TextView NotAvilableDeviceDescribe1 = (TextView)g_connectLayout.findViewById(R.id.NotAvilableDeviceDescribe1);
        TextView NotAvilableDeviceDescribe2 = (TextView)g_connectLayout.findViewById(R.id.NotAvilableDeviceDescribe2);

        TextView connect_fail_describe = (TextView)g_connectLayout.findViewById(R.id.connect_fail_describe);

        int VisibilityConnectStatus = 0;// Connect
        int VisibilityFailDescribeStatus = 4;// Fail describe
        int VisibilityFailButtonStatus = 4;// Fail button
        // Every path leaves the action button's text as Stop.
        int ActionButtonStr = R.string.Stop;
        int VisibilityFailConnectString = 4;// Fail connect string

        int VisibilitySearchStatus = 0;// Search

        if (DisplayStatus == 2)
        {
            VisibilityConnectStatus = 4;
            VisibilityFailDescribeStatus = 4;
            VisibilitySearchStatus = 0;// Search
            VisibilityFailButtonStatus = 4;
        }else if ((DisplayStatus == DISCOVERY_PEER_STATUS)||(DisplayStatus == CONNECTION_TIMED_OUT))
        {
            VisibilityConnectStatus = 4;
            VisibilityFailDescribeStatus = 0;
			VisibilitySearchStatus = 4;
			VisibilityFailButtonStatus = 0;

			if (DisplayStatus == CONNECTION_TIMED_OUT)
			{
				VisibilityFailConnectString = 0;
			}
        }else if (DisplayStatus == START_TO_DISCOVERY_PEER)
		{
			VisibilityConnectStatus = 4;
            VisibilityFailDescribeStatus = 4;
            VisibilitySearchStatus = 0;// Search
            VisibilityFailButtonStatus = 0;
		} else if (DisplayStatus == CONNECT_TO_HOST)
		{
			VisibilityConnectStatus = 4;
			VisibilityFailDescribeStatus = 4;
			VisibilityFailButtonStatus = 4;
			VisibilitySearchStatus = 0;
		} else
		{// Connect Page
			VisibilityConnectStatus = 0;
			VisibilityFailDescribeStatus = 4;
			VisibilityFailButtonStatus = 4;
			VisibilitySearchStatus = 0;
		}

		// The icon is replaced only in Wi-Fi mode: the Wi-Fi icon on the failure statuses 1 and 6
		// and the device icon otherwise. In Bluetooth mode, the icon set by SelectConnectDevice
		// stays.
		if (g_IsWiFiDirect)
		{
            if ((DisplayStatus == DISCOVERY_PEER_STATUS)||(DisplayStatus == CONNECTION_TIMED_OUT))
            {
                DeviceIcon.setImageResource(R.mipmap.asus_rog_wifi);
            }else
            {
                DeviceIcon.setImageResource(R.mipmap.asus_rog_device);
            }
		}

		if (wifi_icon != null)
		{
		    if (g_IsWiFiDirect) {
                wifi_icon.setVisibility(View.VISIBLE);
            }else
            {
                wifi_icon.setVisibility(View.INVISIBLE);
            }
		}
		if (connectdescribe != null) {
			connectdescribe.setVisibility(VisibilityConnectStatus);
		}

        if (rogconnect != null) {
            rogconnect.setVisibility(VisibilityConnectStatus);
        }

		if (actionButton != null) {
			// The action button and the failure buttons are never shown together. For example,
			// status 3 makes the failure buttons visible, so the action button is hidden.
			if (VisibilityFailButtonStatus == View.VISIBLE) {
				actionButton.setVisibility(View.INVISIBLE);
			} else {
				actionButton.setText(ActionButtonStr);
				actionButton.setVisibility(VisibilitySearchStatus);
			}
		}

		// getChildCount counts the row views currently attached to the list, not the adapter
		// items. Zero means no peer row is on screen.
		int listViewCount = lvListView.getChildCount();// have peer list record, if user return to search page or the connection disconnection.

		if(lvListView != null) {
			// For status 3 with no rows, the list is hidden and the three "no device" texts are
			// shown. Any other case hides those texts and gives the list the search visibility.
			if ((DisplayStatus == START_TO_DISCOVERY_PEER)&&(listViewCount == 0))
			{
				lvListView.setVisibility(View.INVISIBLE);
                NotAvilableDevice.setVisibility(View.VISIBLE);
                NotAvilableDeviceDescribe1.setVisibility(View.VISIBLE);
                NotAvilableDeviceDescribe2.setVisibility(View.VISIBLE);

			}else {
				lvListView.setVisibility(VisibilitySearchStatus);
				NotAvilableDevice.setVisibility(View.INVISIBLE);
				NotAvilableDeviceDescribe1.setVisibility(View.INVISIBLE);
				NotAvilableDeviceDescribe2.setVisibility(View.INVISIBLE);
			}
		}

		if (opensp != null) {
			opensp.setVisibility(VisibilityFailDescribeStatus);
		}

        if (opensp2 != null)
        {
            if (VisibilityFailDescribeStatus == View.VISIBLE)
            {
                opensp2.setVisibility(View.INVISIBLE);
            }else {
                // For status 6, the failure description is visible, so this link and the "not
                // found" text are hidden. For status 3 with at least one row, both follow the
                // failure-button visibility and are shown.
                if ((DisplayStatus == START_TO_DISCOVERY_PEER)&&(listViewCount == 0)) {// Don't show this button when peerlist is non-peer.
                    opensp2.setVisibility(View.INVISIBLE);
                } else {
                    opensp2.setVisibility(VisibilityFailButtonStatus);
                }
            }

        }

        if (notfinddevice != null)
        {
            if (VisibilityFailDescribeStatus == View.VISIBLE)
            {
                notfinddevice.setVisibility(View.INVISIBLE);
            }else {
                if ((DisplayStatus == START_TO_DISCOVERY_PEER)&&(listViewCount == 0)) {
                    notfinddevice.setVisibility(View.INVISIBLE);
                } else {
                    notfinddevice.setVisibility(VisibilityFailButtonStatus);
                }
            }
        }

        if (connectfail != null) {
            connectfail.setVisibility(VisibilityFailDescribeStatus);
        }

        if (retryButton != null) {
            retryButton.setVisibility(VisibilityFailButtonStatus);
        }

        if (changedeviceButton != null) {
            changedeviceButton.setVisibility(VisibilityFailButtonStatus);
        }

        if (connect_fail_describe != null) {
			connect_fail_describe.setVisibility(VisibilityFailConnectString);
		}
    }

	/**
	 * Must be called before onCreateView for it to take effect, because only onCreateView reads
	 * the flag.
	 */
	public void setSearchLocation()
	{
		g_setSearchLocation = true;
	}

	@Override
	public void onDestroy()
	{
		if (WifiStateChangedReceiver != null) {
			// Unregisters both registrations. The field is then cleared, so a second onDestroy
			// skips this step.
			getActivity().unregisterReceiver(WifiStateChangedReceiver);
		}
		WifiStateChangedReceiver = null;

		super.onDestroy();
	}
}

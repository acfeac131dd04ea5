/*
 * Runs the function screen for one connected PC. It reads the PC's machine information, passed as
 * XML bytes in the starting intent, into the device-info list and into static item lists of the
 * monitor, turbo gear, utility and gaming profile pages, then binds to the network service. Once
 * bound, it hands the service its own Messenger. From then on the pages report user actions
 * through NotifyStatusChange, which forwards commands to the service, while ActivityHandler takes
 * the service's replies and pushes them into the pages or into the utility objects in
 * g_UtilityArray. The static lists must be filled before the pages are created, and onCreate's
 * order keeps that. The screen closes only when the service sends STOP_SELF.
 */
package com.teltario.roggamingcenter.functionactivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.teltario.roggamingcenter.DATATYPE;
import com.teltario.roggamingcenter.HelperClass;
import com.teltario.roggamingcenter.NotifyUIEvent;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.connectactivity.ConnectActivity;
import com.teltario.roggamingcenter.functionactivity.utility.BaseUtility;
import com.teltario.roggamingcenter.functionactivity.utility.CoolingOverboost;
import com.teltario.roggamingcenter.functionactivity.utility.DisableROGKey;
import com.teltario.roggamingcenter.functionactivity.utility.DisableTouchPad;
import com.teltario.roggamingcenter.functionactivity.utility.DisableWinKey;
import com.teltario.roggamingcenter.functionactivity.utility.DockingFanControl;
import com.teltario.roggamingcenter.functionactivity.utility.ECOMode;
import com.teltario.roggamingcenter.functionactivity.utility.ESSAmplifier;
import com.teltario.roggamingcenter.functionactivity.utility.EmptyUtility;
import com.teltario.roggamingcenter.functionactivity.utility.FanBoost;
import com.teltario.roggamingcenter.functionactivity.utility.FanOverboost;
import com.teltario.roggamingcenter.functionactivity.utility.GPUPrefLimiter;
import com.teltario.roggamingcenter.functionactivity.utility.HotZoneLighting;
import com.teltario.roggamingcenter.functionactivity.utility.LightBar;
import com.teltario.roggamingcenter.functionactivity.utility.ROGAudioWizard;
import com.teltario.roggamingcenter.functionactivity.utility.ROGAura;
import com.teltario.roggamingcenter.functionactivity.utility.ROGGameFirst;
import com.teltario.roggamingcenter.functionactivity.utility.ROGGameFirstIV;
import com.teltario.roggamingcenter.functionactivity.utility.ROGMacroKey;
import com.teltario.roggamingcenter.functionactivity.utility.Splendid;
import com.teltario.roggamingcenter.functionactivity.utility.SystemFanControl;
import com.teltario.roggamingcenter.networkservice.ROGGamingCenterNetworkService;
import com.teltario.roggamingcenter.networkservice.ROGNetworkCommand;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_COMMAND;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_MESSAGE;
import com.teltario.roggamingcenter.xmlhelper.ROGMachineInformationXMLHelper;
import com.teltario.roggamingcenter.xmlhelper.XmlDocument;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serves as the NotifyUIEvent for its pages and for the monitor configuration dialog, and as the
 * header fragment's ActionListner for its disconnect action.
 */
public class FunctionActivity extends AppCompatActivity implements
		NotifyUIEvent, HelperClass.ActionListner {
	/**
	 * The elements whose six monitor values fill MonitorArrayList, in the order of
	 * MonitorConfigurationFragment.resid.
	 */
	static String[] MonitorElements = { "CPU", "GPU" };
	/**
	 * Row i names the six values of MonitorElements[i], and column j follows GetMonitorValues'
	 * order: clock, memory, temperature, voltage, usage, fan speed.
	 */
	static int[][] MonitorNames = {
			{ R.string.monitor_cpufreq, R.string.monitor_cpufmem,
					R.string.monitor_cputmp, R.string.monitor_cpuvoltage,
					R.string.monitor_cpuusage, R.string.monitor_cpufan },
			{ R.string.monitor_gpufreq, R.string.monitor_gpumem,
					R.string.monitor_gputmp, R.string.monitor_gpuvoltage,
					R.string.monitor_gpuusage, R.string.monitor_gpufan } };
	/**
	 * Matches MonitorNames cell for cell; in the GPU row the memory value takes the MHz unit where
	 * the CPU row has MB.
	 */
	static int[][] MonitorUnits = {
			{ R.string.function_unit_mhz, R.string.function_unit_mb,
					R.string.function_unit_celsius, R.string.function_unit_volt,
					R.string.function_unit_percent, R.string.function_unit_rpm },
			{ R.string.function_unit_mhz, R.string.function_unit_mhz,
					R.string.function_unit_celsius, R.string.function_unit_volt,
					R.string.function_unit_percent, R.string.function_unit_rpm } };

	/**
	 * Indexed by turbo gear mode 1 to 4, as TurboGearView.TurboGearImage.
	 */
	static int[] TurboGearNames = { 0, R.string.function_turbogear_standard,
			R.string.function_turbogear_optimized,
			R.string.function_turbogear_extreme,
			R.string.function_turbogear_manual };

	/**
	 * The methods below call SelectElement before each group of reads, so the values come from the
	 * element they select.
	 */
	ROGMachineInformationXMLHelper g_MachineInformation = null;
	SectionsPagerAdapter g_SectionsPagerAdapter = null;
	ViewPager g_ViewPager = null;
	LinearLayout g_TabLayout = null;
	FunctionFragment g_FunctionFragment = null;
	MonitorFragment g_MonitorFragment = null;
	TurboGearFragment g_TurboGearFragment = null;
	LaunchUtilityFragment g_LaunchUtilityFragment = null;
	GamingProfileFragment g_GamingProfileFragment = null;
	/**
	 * Indexed by the utility's own command id from getUtilityCommand; a slot stays null when the
	 * PC lists no such utility, which is why the handler checks before casting.
	 */
	BaseUtility[] g_UtilityArray = new BaseUtility[ROG_GAMING_CENTER_COMMAND.MAX_UTILITY_ITEMS];
	/**
	 * Handed to the monitor configuration dialog together with g_NoGPUFanSpeed.
	 */
	boolean g_NoCPUFanSpeed = false;
	boolean g_NoGPUFanSpeed = false;
	/**
	 * Set from bindService's result, so onDestroy unbinds only a binding that was made.
	 */
	boolean g_IsBound = false;
	/**
	 * Null until the service connects and again after it disconnects; SendMessageToService drops
	 * every message while it is null.
	 */
	Messenger g_ServiceMessenger = null;
	/**
	 * Put as replyTo on every outgoing message so the service can answer this activity; its
	 * handler is built together with the activity, on the thread that creates it.
	 */
	final Messenger ActivityMessenger = new Messenger(new ActivityHandler());

	private ServiceConnection g_ServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			g_ServiceMessenger = new Messenger(service);
			// The first message carries no data and only hands the service ActivityMessenger
			// through replyTo.
			SendMessageToService(ROG_GAMING_CENTER_MESSAGE.RECEIVER_ACTIVITY_MESSENGER_HANDLER, null);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			g_ServiceMessenger = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function);

		// The machine information comes only from the xmlArray extra; InitialUtilityItems reads
		// the same extra a second time.
		g_MachineInformation = new ROGMachineInformationXMLHelper(getIntent()
				.getByteArrayExtra("xmlArray"));

		g_FunctionFragment = FunctionFragment.newInstance(g_MachineInformation
				.GetRootAttributeValue("DeviceName"));
		g_FunctionFragment.setCallback(this);
		// commitAllowingStateLoss lets the header be placed even after state has been saved, at
		// the cost of this transaction not being kept in that saved state.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.function_header, g_FunctionFragment, "FunctionFragment")
				.commitAllowingStateLoss();

		// These fill the static item lists of the fragment classes and g_UtilityArray, so they
		// must run before the page fragments below are made; the returned TurboGearMode seeds the
		// turbo gear page.
		InitialDeviceInformation();
		InitialMonitorItems();
		int TurboGearMode = InitialTurboGearItems();
		InitialUtilityItems();

		g_MachineInformation.SelectElement("GamingProfile", false);
		// The GamingProfile status must be a decimal integer, or parseInt throws and the screen
		// fails to open.
		int SelectedProfile = Integer.parseInt(g_MachineInformation.getStatus());

		// The static callbacks are set before any page instance exists, so every page reports to
		// this activity.
		MonitorFragment.SetNotifiyActivityEvent(this);
		TurboGearFragment.SetNotifyActivityEvent(this);
		LaunchUtilityFragment.SetNotifyActivityEvent(this);
		GamingProfileFragment.SetNotifyActivityEvent(this);

		g_MonitorFragment = MonitorFragment.newInstance(null);
		g_TurboGearFragment = TurboGearFragment.newInstance(null, TurboGearMode);
		g_LaunchUtilityFragment = LaunchUtilityFragment.newInstance(null);
		g_GamingProfileFragment = GamingProfileFragment.newInstance(null,
				SelectedProfile);

		// The AddTab order is the page and tab order: monitor 0, turbo gear 1, launch utility 2,
		// gaming profile 3.
		g_SectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager(), this);
		AddTab(g_MonitorFragment);
		AddTab(g_TurboGearFragment);
		AddTab(g_LaunchUtilityFragment);
		AddTab(g_GamingProfileFragment);

		g_TabLayout = (LinearLayout) findViewById(R.id.function_tabs);
		g_ViewPager = (ViewPager) findViewById(R.id.function_viewpager);
		// Every page stays alive, so the service's messages always find its views
		g_ViewPager.setOffscreenPageLimit(g_SectionsPagerAdapter.getCount() - 1);
		g_ViewPager.setAdapter(g_SectionsPagerAdapter);
		g_ViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				ChangeTabView(position);
			}
		});
		// Draws the tabs for page 0 by hand, because the pager does not report a selection for its
		// first page.
		ChangeTabView(0);

		// Bound last, so every fragment field the handler touches is already set before the
		// service can reply.
		g_IsBound = bindService(new Intent(this,
				ROGGamingCenterNetworkService.class), g_ServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		if (g_IsBound)
			unbindService(g_ServiceConnection);
		g_IsBound = false;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back does not call super; it only asks the service to drop the socket, and this screen
		// closes only in the STOP_SELF branch of ActivityHandler.
		SendMessageToService(ROG_GAMING_CENTER_MESSAGE.DISCONNECTION_SOCKET, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_function, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.function_monitor_items:
			// Opens the dialog with the saved enable mask, or DEFAULTENABLEMASK when none is
			// stored; the dialog's OK comes back to NotifyStatusChange as
			// MONITOR_CONFIGURATION_OK.
			MonitorConfigurationFragment fragment = MonitorConfigurationFragment
					.newInstance(getSharedPreferences(HelperClass.ShareFileName,
							Context.MODE_PRIVATE).getInt(
							MonitorConfigurationFragment.DataField,
							MonitorConfigurationFragment.DEFAULTENABLEMASK));
			fragment.setFanSpeedOption(g_NoCPUFanSpeed, g_NoGPUFanSpeed);
			fragment.setNotifyUIEvent(this);
			fragment.show(getSupportFragmentManager(), "MonitorConfigurationFragment");
			return true;
		case R.id.function_free_memory:
			// Free memory goes to the service the same way as a utility command; the freed size
			// returns as FREE_MEMORY_RESULT_SIZE and is shown as a toast.
			NotifyStatusChange(NotifyUIEvent.UTILITY_STATUS_CHANGE, new ROGNetworkCommand(
					ROG_GAMING_CENTER_COMMAND.FREEEMORY, DATATYPE.WITHOUTDATA,
					null));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void InitialDeviceInformation() {
		g_MachineInformation.SelectElement("DeviceInfo", false);
		ArrayList<DeviceInfo> deviceinfo = new ArrayList<DeviceInfo>();
		// Only the model row gets the device icon and the stronger alpha of the two ARGB colours;
		// every other row has icon 0.
		deviceinfo.add(new DeviceInfo(R.mipmap.asus_rog_device,
				g_MachineInformation.getProduceModel(), "#DEFFFFFF"));
		deviceinfo.add(new DeviceInfo(0, g_MachineInformation.getUserName(),
				"#99FFFFFF"));
		deviceinfo.add(new DeviceInfo(0, g_MachineInformation
				.getProcessorName(), "#99FFFFFF"));
		deviceinfo.add(new DeviceInfo(0, g_MachineInformation
				.getGPUHardwareInformation(), "#99FFFFFF"));
		deviceinfo.add(new DeviceInfo(0, g_MachineInformation
				.getMemoryInformation(), "#99FFFFFF"));
		deviceinfo.add(new DeviceInfo(0, g_MachineInformation
				.getDiskInformation(), "#99FFFFFF"));
		deviceinfo.add(new DeviceInfo(0, g_MachineInformation
				.getTurboGearVersion(), "#99FFFFFF"));

		ListView listView = (ListView) findViewById(R.id.device_info_listview);
		listView.setAdapter(new DeviceInfoAdapter(this, deviceinfo));
	}

	private float[] GetMonitorValues(ROGMachineInformationXMLHelper xmlhelper) {
		// This order sets the columns of MonitorNames and MonitorUnits and the j index of the flat
		// monitor list; the values come from whichever element the caller selected.
		return new float[] { xmlhelper.getClock(), xmlhelper.getMemory(),
				xmlhelper.getTemprature(), xmlhelper.getVoltage(),
				xmlhelper.getUsage(), xmlhelper.getFanSpeed() };
	}

	private void InitialMonitorItems() {
		// The temperature, usage and fan speed maxima are read once from MonitorMax and shared by
		// CPU and GPU, while the clock, memory and voltage maxima are taken per element.
		g_MachineInformation.SelectElement("MonitorMax", false);
		float TempratureMax = g_MachineInformation.getTemprature();
		float UsageMax = g_MachineInformation.getUsage();
		float FanSpeedMax = g_MachineInformation.getFanSpeed();

		// Items go in flat, six per element: CPU at 0 to 5 and GPU at 6 to 11, the layout
		// UpdateMonitorItems indexes into.
		MonitorFragment.MonitorArrayList = new ArrayList<MonitorItem>();
		for (int i = 0; i < MonitorElements.length; i++) {
			g_MachineInformation.SelectElement(MonitorElements[i], false);
			float[] MaxValue = { g_MachineInformation.getClockMax(),
					g_MachineInformation.getMemoryMax(), TempratureMax,
					g_MachineInformation.getVoltageMax(), UsageMax, FanSpeedMax };
			float[] Value = GetMonitorValues(g_MachineInformation);
			for (int j = 0; j < Value.length; j++) {
				// Only the temperature and the usage turn red near their maximum
				MonitorFragment.MonitorArrayList.add(new MonitorItem(
						getString(MonitorNames[i][j]),
						getString(MonitorUnits[i][j]), MaxValue[j], Value[j],
						R.layout.item_monitor, j == 2 || j == 4));
			}
		}

		g_MachineInformation.SelectElement("CPU", false);
		// Any value other than "true" (ignoring case), null included, marks that fan speed as
		// unsupported.
		g_NoCPUFanSpeed = !"true".equalsIgnoreCase(g_MachineInformation
				.getFanIsSupport());
		g_MachineInformation.SelectElement("GPU", false);
		g_NoGPUFanSpeed = !"true".equalsIgnoreCase(g_MachineInformation
				.getFanIsSupport());
	}

	private void UpdateMonitorItems(byte[] xmlArray) {
		// Each update parses a new helper and rewrites only the current values; names, units and
		// maxima stay as InitialMonitorItems set them.
		ROGMachineInformationXMLHelper monitor = new ROGMachineInformationXMLHelper(
				xmlArray);
		for (int i = 0; i < MonitorElements.length; i++) {
			monitor.SelectElement(MonitorElements[i], false);
			float[] Value = GetMonitorValues(monitor);
			// The index is i * 6 + j, so the GPU usage value (i 1, j 4) lands in item 10.
			for (int j = 0; j < Value.length; j++)
				MonitorFragment.MonitorArrayList.get(i * Value.length + j).ItemCurrentValue = Value[j];
		}
		// Tells the monitor page to redraw from the values just written.
		g_MonitorFragment.UpdatedDataValue();
	}

	/**
	 * Returns the turbo gear mode the PC runs.
	 */
	private int InitialTurboGearItems() {
		g_MachineInformation.SelectElement("TurboGear", false);
		int SupportMode = g_MachineInformation.getSupportTurboGearMode();
		int RealMode = g_MachineInformation.getRealTurboGearMode();

		TurboGearFragment.TurboGearArrayList = new ArrayList<TurboGearItem>();
		// Modes run from 1 to SupportMode, so SupportMode 0 leaves the list empty and SupportMode
		// must not exceed 4, the last index of TurboGearNames; only the item equal to RealMode
		// starts selected.
		for (int i = 1; i <= SupportMode; i++) {
			TurboGearFragment.TurboGearArrayList.add(new TurboGearItem(i,
					TurboGearView.TurboGearImage[i],
					TurboGearView.TurboGearImage[i],
					getString(TurboGearNames[i]), i == RealMode));
		}

		// The two overclock items take max, current and min from the GPU element: the base clock
		// from its clock values and the memory clock from its memory values.
		g_MachineInformation.SelectElement("GPU", false);
		TurboGearFragment.OverClockList = new ArrayList<OverClockItem>();
		TurboGearFragment.OverClockList.add(new OverClockItem(
				getString(R.string.base_clock),
				getString(R.string.function_unit_mhz),
				g_MachineInformation.getOCClkMax(),
				g_MachineInformation.getClock(),
				g_MachineInformation.getOCClkMin()));
		TurboGearFragment.OverClockList.add(new OverClockItem(
				getString(R.string.memory_clock),
				getString(R.string.function_unit_mhz),
				g_MachineInformation.getOCMemMax(),
				g_MachineInformation.getMemory(),
				g_MachineInformation.getOCMemMin()));
		return RealMode;
	}

	private void InitialUtilityItems() {
		g_MachineInformation.InitalUtilityItemList();
		// The tiles follow the order in which the PC lists its utilities
		XmlDocument document = new XmlDocument();
		// The raw XML is loaded again so the loop can walk the Utility element's children in
		// document order.
		document.Load(getIntent().getByteArrayExtra("xmlArray"));
		Element UtilityElement = document.SelectSigngleNode("Utility");
		// Without a Utility element the loop never runs, and the utility page gets an array of
		// nulls.
		NodeList UtilityList = (UtilityElement == null) ? null : UtilityElement.getChildNodes();
		int CreateOrder = 0;
		for (int i = 0; UtilityList != null && i < UtilityList.getLength(); i++) {
			String Name = UtilityList.item(i).getNodeName();
			// A child for which getItemsStatus returns null gets no tile and does not advance
			// CreateOrder, so the orders of created tiles run 0, 1, 2 and so on without gaps.
			String Status = g_MachineInformation.getItemsStatus(Name);
			if (Status != null) {
				BaseUtility utility = CreateUtility(Name, Status,
						CreateOrder);
				// Stored by the utility's own command id, so a later utility with the same id
				// replaces an earlier one.
				g_UtilityArray[utility.getUtilityCommand()] = utility;
				CreateOrder++;
			}
		}
		LaunchUtilityFragment.InitialAdapter(g_UtilityArray);
	}

	private BaseUtility CreateUtility(String Name, String Status, int Order) {
		switch (Name) {
		case "FanBoost":
			// Status: system fan value, then the docking fan value when the PC has one
			FanBoost fanboost = new FanBoost(this, Status, this, Order);
			// Status "2,1" sets system 2 and docking 1, and "2" sets only the system value; a part
			// that is not a number makes parseInt throw.
			String[] FanValue = Status.split(",");
			fanboost.SetSystemValue(Integer.parseInt(FanValue[0]));
			if (FanValue.length > 1)
				fanboost.SetDockingValue(Integer.parseInt(FanValue[1]));
			return fanboost;
		case "SystemFanControl":
			return new SystemFanControl(this, Status, this, Order);
		case "DockingFanControl":
			return new DockingFanControl(this, Status, this, Order);
		case "Splendid":
			// Splendid's shared settings are read from Utility/Splendid before its tile is built,
			// through SelectElementWithCreate instead of the SelectElement used by the other
			// lookups.
			g_MachineInformation.SelectElementWithCreate("Utility/Splendid", false);
			Splendid.InitialSplendid(g_MachineInformation.getSplendidWithEyeCare(),
					g_MachineInformation.getIsEnabled());
			return new Splendid(this, Status, this, Order);
		case "ROGAudioWizard":
			return new ROGAudioWizard(this, Status, this, Order);
		case "ROGMacroKey":
			return new ROGMacroKey(this, Status, this, Order);
		case "ROGGameFirst":
			return new ROGGameFirst(this, Status, Order);
		case "GPUPrefLimiter":
			return new GPUPrefLimiter(this, Status, Order);
		case "ESSAmplifier":
			return new ESSAmplifier(this, Status, this, Order);
		case "LightBar":
			return new LightBar(this, Status, this, Order);
		case "HotZoneLighting":
			return new HotZoneLighting(this, Status, this, Order);
		case "DisableWinKey":
			return new DisableWinKey(this, Status, this, Order);
		case "DisableROGKey":
			return new DisableROGKey(this, Status, this, Order);
		case "DisableTouchPad":
			return new DisableTouchPad(this, Status, this, Order);
		case "ROGAura":
			return new ROGAura(this, Status, this, Order, R.string.function_rog_aura);
		case "ROGGameFirstIV":
			return new ROGGameFirstIV(this, Status, Order);
		case "CoolingOverboost":
			return new CoolingOverboost(this, Status, this, Order);
		case "ECOMode":
			return new ECOMode(this, Status, this, Order);
		case "FanOverboost":
			// Boolean.parseBoolean yields true only for "true" ignoring case, so a missing
			// ATKIsUWP attribute counts as false.
			FanOverboost fanoverboost = new FanOverboost(this, Status, this, Order,
					Boolean.parseBoolean(g_MachineInformation
							.GetRootAttributeValue("ATKIsUWP")));
			// Each fan option is switched on only when its element's support value is "true",
			// ignoring case.
			g_MachineInformation.SelectElement("SystemFan", false);
			if ("true".equalsIgnoreCase(g_MachineInformation.getFanIsSupport()))
				fanoverboost.setSupportSystemFan();
			g_MachineInformation.SelectElement("DockingFan", false);
			if ("true".equalsIgnoreCase(g_MachineInformation.getFanIsSupport()))
				fanoverboost.setSupportDocking();
			return fanoverboost;
		case "EmptyUtility1":
			return new EmptyUtility(this, ROG_GAMING_CENTER_COMMAND.EMPTYUTILITY1, Order);
		// Any name not matched above, not only EmptyUtility2, becomes an EmptyUtility2 tile.
		default: // EmptyUtility2
			return new EmptyUtility(this, ROG_GAMING_CENTER_COMMAND.EMPTYUTILITY2, Order);
		}
	}

	private void AddTab(Fragment fragment) {
		// A page's title is the name it reports when it is shown
		fragment.getArguments().putCharSequence(
				BaseFragmentInterface.FragmentTileField,
				getString(((BaseFragmentInterface) fragment).getNameRes()));
		g_SectionsPagerAdapter.AddTabField(fragment);
	}

	private void ChangeTabView(int SelectedPosition) {
		// All tabs are rebuilt on each page change instead of being restyled; a width of 0 with
		// weight 1 splits the row evenly among them.
		g_TabLayout.removeAllViews();
		for (int i = 0; i < g_SectionsPagerAdapter.getCount(); i++) {
			final int position = i;
			View tab = g_SectionsPagerAdapter.getTabView(i, i == SelectedPosition);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moving to another page fires onPageSelected, which redraws the tabs with
					// this one selected.
					g_ViewPager.setCurrentItem(position);
				}
			});
			g_TabLayout.addView(tab, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	void SendMessageToService(int cmd, Serializable data) {
		try {
			// With no connected service the message is dropped, and any exception from the send is
			// swallowed, so callers never learn whether it went out.
			if (g_ServiceMessenger != null) {
				android.os.Message message = new android.os.Message();
				message.what = cmd;
				message.replyTo = ActivityMessenger;
				if (data != null) {
					Bundle bundle = new Bundle();
					// The payload always sits under "Data", the same key ActivityHandler reads
					// from replies.
					bundle.putSerializable("Data", data);
					message.setData(bundle);
				}
				g_ServiceMessenger.send(message);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void Click(int type, Object argument) {
		if (type == FunctionFragment.DISCONNECT_WITH_HOST)
			SendMessageToService(ROG_GAMING_CENTER_MESSAGE.DISCONNECTION_SOCKET, null);
	}

	@Override
	public void NotifyStatusChange(int Event, Object obj) {
		// Here obj is a string resource id, the name of the page now shown.
		if (Event == NotifyUIEvent.CHANGE_FRAGMENT_PAGE) {
			setTitle(getResources().getString((Integer) obj));
		} else if (Event == NotifyUIEvent.MONITOR_CONFIGURATION_OK) {
			// Here obj is the enable mask returned by the monitor dialog.
			g_MonitorFragment.ChangeSelectedItems((Integer) obj);
		} else if (Event == NotifyUIEvent.UTILITY_STATUS_CHANGE) {
			// A command is forwarded to the service; a null obj only refreshes the launch utility
			// list, and only if that list is on screen with an adapter.
			if (obj != null) {
				SendMessageToService(ROG_GAMING_CENTER_MESSAGE.ADD_NEW_COMMAND_TO_SERVICE, (ROGNetworkCommand) obj);
			} else {
				ListView listView = (ListView) findViewById(R.id.launch_utility_listview);
				if (listView != null && listView.getAdapter() != null)
					((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	class ActivityHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			byte[] data;
			switch (msg.what) {
			case ROG_GAMING_CENTER_MESSAGE.SEND_MOINTOR_INFROMATION_TO_ACTIVITY:
				UpdateMonitorItems(bundle.getByteArray("Data"));
				break;
			case ROG_GAMING_CENTER_MESSAGE.FREE_MEMORY_RESULT_SIZE:
				data = bundle.getByteArray("Data");
				// The freed size is the payload's first four bytes read little-endian, formatted
				// into function_memory_freed.
				Toast.makeText(getBaseContext(), String.format(getResources()
						.getString(R.string.function_memory_freed), HelperClass
						.getIntbyLittleEndian(data, 0)), Toast.LENGTH_SHORT).show();
				break;
			case ROG_GAMING_CENTER_MESSAGE.MACROKEY_PROFILE_LIST:
				// Profile lists are dropped when the PC has no macro key tile.
				if (g_UtilityArray[ROG_GAMING_CENTER_COMMAND.ROGMACROKEY] != null)
					((ROGMacroKey) g_UtilityArray[ROG_GAMING_CENTER_COMMAND.ROGMACROKEY])
							.setMarcoKeyProfileList(bundle.getByteArray("Data"));
				break;
			case ROG_GAMING_CENTER_MESSAGE.STOP_SELF:
				// Returns to the connect screen with Disconnect set to 1 and the device name, then
				// finishes; this is the only place the screen closes itself.
				Intent intent = new Intent(FunctionActivity.this,
						ConnectActivity.class);
				intent.putExtra("Disconnect", 1);
				intent.putExtra("DeviceName", bundle.getString("Data"));
				startActivity(intent);
				finish();
				break;
			case ROG_GAMING_CENTER_MESSAGE.CHANGE_TURBO_GEAR_STATUS:
				// The same status value also sets the enable state of the system and docking fan
				// control tiles.
				int status = bundle.getInt("Data");
				g_TurboGearFragment.TurboGearStatus(status);
				g_LaunchUtilityFragment.setItemsEnableStatus(
						ROG_GAMING_CENTER_COMMAND.SYSTEMFANCONTROL, status);
				g_LaunchUtilityFragment.setItemsEnableStatus(
						ROG_GAMING_CENTER_COMMAND.DOCKINGFANCONTROL, status);
				break;
			case ROG_GAMING_CENTER_MESSAGE.ADJUST_UTILITY_STATUS:
				g_LaunchUtilityFragment.updatedItemStatus((ROGNetworkCommand) bundle
						.getSerializable("Data"));
				break;
			case ROG_GAMING_CENTER_MESSAGE.CHANGE_GAMING_PROFILE_SELECTED:
				g_GamingProfileFragment.ChangeSelected(bundle.getInt("Data"));
				g_GamingProfileFragment.EnableApplyButton();
				break;
			case ROG_GAMING_CENTER_MESSAGE.GAMING_PROFILE_UPDATED:
				g_GamingProfileFragment.Updated(bundle.getString("Data"));
				break;
			case ROG_GAMING_CENTER_MESSAGE.GPU_OVERCLOCK_SETTING:
			// Both messages carry two little-endian ints at offsets 0 and 4, so the payload needs
			// at least 8 bytes.
			case ROG_GAMING_CENTER_MESSAGE.GPU_OVER_CLOCK_CHANGE_EVENT:
				data = bundle.getByteArray("Data");
				g_TurboGearFragment.AdjustTuningValue(
						HelperClass.getIntbyLittleEndian(data, 0),
						HelperClass.getIntbyLittleEndian(data, 4));
				break;
			case ROG_GAMING_CENTER_MESSAGE.ROGAURA_PROFILE_LIST:
				if (g_UtilityArray[ROG_GAMING_CENTER_COMMAND.ROGAURA] != null)
					((ROGAura) g_UtilityArray[ROG_GAMING_CENTER_COMMAND.ROGAURA])
							.setMarcoKeyProfileList(bundle.getByteArray("Data"));
				break;
			case ROG_GAMING_CENTER_MESSAGE.UTILITY_NOTIFY_EVENT:
				g_LaunchUtilityFragment.ItemNotifyEvent((ROGNetworkCommand) bundle
						.getSerializable("Data"));
				break;
			case ROG_GAMING_CENTER_MESSAGE.FAN_OVERBOOST_STATUS:
				if (g_UtilityArray[ROG_GAMING_CENTER_COMMAND.FANOVERBOOST] != null)
					((FanOverboost) g_UtilityArray[ROG_GAMING_CENTER_COMMAND.FANOVERBOOST])
							.setThreeModeFanSpeed(bundle.getByteArray("Data"));
				break;
			}
		}
	}
}

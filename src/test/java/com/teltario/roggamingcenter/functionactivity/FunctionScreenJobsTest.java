/*
 * Drives the function screen end to end through the AppHarness helpers (toFunctionScreen, pump,
 * waitFor, current and the host g_Host) against PcHostStandIn. It covers monitor updates, the
 * monitor-items dialog, Turbo Gear, manual overclock, gaming profiles, freeing memory and both
 * kinds of disconnect. A test configures the host through the system properties "pchost.turbo" and
 * "pchost.xml" before reaching the screen, and they are cleared after each test. Sent waits for
 * frames the app sends, by command number; pushes from the host are followed by waitFor on the
 * resulting view state. Rows builds each adapter position fresh, so rows off screen count too.
 */
package com.teltario.roggamingcenter.functionactivity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltario.roggamingcenter.AppHarness;
import com.teltario.roggamingcenter.DatabaseHelper;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.connectactivity.ConnectActivity;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import stubs.PcHostStandIn;

/** The function screen's jobs, from the launcher through the real service to the PC host's stand-in. */
public class FunctionScreenJobsTest extends AppHarness {
	/**
	 * Read wraps I/O failures in AssertionError, an Error, so a missing sample file makes class
	 * initialisation fail instead of leaving MACHINE unset.
	 */
	static final byte[] MACHINE = Read("stubs/machine_information.xml");

	@After
	public void ClearHostSettings() {
		// Cleared after every test so one test's host settings never reach the next test's host.
		System.clearProperty("pchost.turbo");
		System.clearProperty("pchost.xml");
	}

	static byte[] Read(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Has the host serve the sample machine information with one change. */
	static void HostServes(String regex, String replacement) throws Exception {
		Path xml = Files.createTempFile("machine", ".xml");
		xml.toFile().deleteOnExit();
		// replaceFirst treats regex as a pattern, so the replacement can refer to groups such as
		// $1 and changes only the first match.
		Files.write(xml, new String(MACHINE, UTF_8).replaceFirst(regex, replacement).getBytes(UTF_8));
		System.setProperty("pchost.xml", xml.toString());
	}

	@SuppressWarnings("unchecked")
	<T extends View> T find(int id) {
		// The cast is unchecked here; a view of the wrong type fails with ClassCastException where
		// the caller assigns it.
		return (T) current().findViewById(id);
	}

	/** Each row the list's adapter gives, as its texts (and a check's state), joined by "|". */
	static List<String> Rows(ListView list, int... ids) {
		List<String> rows = new ArrayList<String>();
		// Rows are built from the adapter with a null convertView rather than read from the
		// ListView's children, so every position counts whether or not it is laid out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder text = new StringBuilder();
			for (int id : ids) {
				View v = row.findViewById(id);
				if (v instanceof CompoundButton)
					text.append(((CompoundButton) v).isChecked() ? "|on" : "|off");
				else if (v instanceof TextView)
					text.append("|").append(((TextView) v).getText());
				else if (v instanceof ImageView)
					text.append("|").append(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth());
			}
			rows.add(text.substring(1));
		}
		return rows;
	}

	/** The position of the row whose check (of this id) is on, or -1. */
	static int Checked(ListView list, int checkId) {
		List<String> rows = Rows(list, checkId);
		// indexOf gives the first checked row, so with several checks the lowest position wins and
		// with none it is -1.
		return rows.indexOf("on");
	}

	/** Taps a row, as the user can only where the adapter enables it. */
	void Pick(ListView list, int position) {
		// Picking a disabled row fails the test instead of clicking it, matching what a user can
		// do.
		assertTrue("row " + position + " is disabled", list.getAdapter().isEnabled(position));
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		pump(0);
	}

	/** Chooses an item of the function screen's options menu. */
	void Menu(int id) {
		// The menu is inflated into a fresh RoboMenu each time, and onOptionsItemSelected must
		// report the item handled.
		RoboMenu menu = new RoboMenu(current());
		current().onCreateOptionsMenu(menu);
		assertTrue(current().onOptionsItemSelected(menu.findItem(id)));
		pump(0);
	}

	/** The next frame of this command the host got, pumping the app until it comes. */
	PcHostStandIn.Received Sent(int command) {
		// A one-element array lets the lambda store the frame, since captured locals must be
		// effectively final.
		PcHostStandIn.Received[] frame = new PcHostStandIn.Received[1];
		assertTrue("the host got no " + command, waitFor(() -> (frame[0] = Take(command)) != null));
		return frame[0];
	}

	PcHostStandIn.Received Take(int command) {
		try {
			// InterruptedException is checked, so it becomes an AssertionError to let Take run
			// inside Sent's lambda.
			return g_Host.awaitCommand(command, 0);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** A new start of the function screen from the PC's machine information, with no PC left to push anything. */
	void Reopen() {
		// The screen is built straight from the intent, not through ConnectActivity, so rows seen
		// after this come from MACHINE and what the app stored earlier.
		CloseRun();
		Intent intent = new Intent(app(), FunctionActivity.class);
		intent.putExtra("xmlArray", MACHINE);
		g_Activities.add(Robolectric.buildActivity(FunctionActivity.class, intent).setup());
		pump(0);
	}

	static int GearPicture() throws Exception {
		// g_CurrentMode is a static field of TurboGearView, so getInt takes null as its target.
		Field mode = TurboGearView.class.getDeclaredField("g_CurrentMode");
		mode.setAccessible(true);
		return mode.getInt(null);
	}

	List<String> Names(int... ids) {
		List<String> names = new ArrayList<String>();
		for (int id : ids)
			names.add(string(id));
		return names;
	}

	@Test
	public void monitorShowsTheValuesThePcAnswers() throws Exception {
		toFunctionScreen();
		ListView list = find(R.id.monitor_listview);
		// The default mask: frequency, memory and temperature of the CPU and of the GPU
		assertEquals(Arrays.asList(string(R.string.monitor_cpufreq) + "|MHz", string(R.string.monitor_cpufmem) + "|MB",
				string(R.string.monitor_cputmp) + "|°C", string(R.string.monitor_gpufreq) + "|MHz",
				string(R.string.monitor_gpumem) + "|MHz", string(R.string.monitor_gputmp) + "|°C"),
				Rows(list, R.id.monitor_name, R.id.monitor_unit));
		// Snapshot before the first -2 frame; each request must be followed by values that differ
		// from the previous ones, showing repeated updates rather than a single fill.
		List<String> start = Rows(list, R.id.monitor_value);
		Sent(-2);
		assertTrue(waitFor(() -> !Rows(list, R.id.monitor_value).equals(start)));
		List<String> first = Rows(list, R.id.monitor_value);
		Sent(-2);
		assertTrue("the values do not change: " + first, waitFor(() -> !Rows(list, R.id.monitor_value).equals(first)));
	}

	@Test
	public void monitorRowTurnsRedAbove90PercentAndShows25500AsMax() {
		// Value 91 of 100 turns red while exactly 90 of 100 stays white, so the threshold is
		// strictly above 90 percent; 25500 shows as "MAX".
		List<MonitorItem> items = Arrays.asList(new MonitorItem("T", "°C", 100, 91, R.layout.item_monitor, true),
				new MonitorItem("U", "%", 100, 90, R.layout.item_monitor, true),
				new MonitorItem("F", "RPM", 25500, 25500, R.layout.item_monitor, false));
		// The item layout needs the app theme's attributes, so the adapter gets a themed context
		// rather than the bare application.
		Context context = new ContextThemeWrapper(app(), R.style.AppTheme);
		MinitorItemAdapter adapter = new MinitorItemAdapter(context, items, 0x7);
		TextView hot = (TextView) adapter.getView(0, null, null).findViewById(R.id.monitor_value);
		TextView warm = (TextView) adapter.getView(1, null, null).findViewById(R.id.monitor_value);
		View max = adapter.getView(2, null, null);
		assertEquals("91|90|MAX", hot.getText() + "|" + warm.getText() + "|" + ((TextView) max.findViewById(R.id.monitor_value)).getText());
		assertEquals(Color.argb(255, 207, 10, 44), hot.getCurrentTextColor());
		assertEquals(Color.argb(222, 255, 255, 255), warm.getCurrentTextColor());
		assertEquals(5500, ((ProgressBar) max.findViewById(R.id.monitor_progressbar)).getMax());
	}

	@Test
	public void monitorItemsDialogKeepsSixAndSavesTheMask() throws Exception {
		// A PC without a GPU fan
		HostServes("(<GPU [^>]*FanIsSupport=\")true", "$1false");
		toFunctionScreen();
		Menu(R.id.function_monitor_items);
		View dialog = ((FunctionActivity) current()).getSupportFragmentManager().findFragmentByTag("MonitorConfigurationFragment").getView();
		CheckBox[] boxes = new CheckBox[12];
		StringBuilder states = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			boxes[i] = (CheckBox) dialog.findViewById(MonitorConfigurationFragment.resid[i]);
			// Letters per box: h hidden, x checked, o enabled but unchecked, - disabled.
			states.append(boxes[i].getVisibility() != View.VISIBLE ? 'h' : boxes[i].isChecked() ? 'x' : boxes[i].isEnabled() ? 'o' : '-');
		}
		// The saved (default) six are checked, the rest disabled; the GPU fan is hidden
		assertEquals("xxx---xxx--h", states.toString());
		// Unchecking box 0 leaves five, which enables the rest; checking box 4 returns to six,
		// which disables the unchecked boxes again, box 0 included.
		boxes[0].performClick();
		assertTrue(boxes[4].isEnabled());
		boxes[4].performClick();
		assertFalse(boxes[0].isEnabled());
		dialog.findViewById(R.id.monitor_configure_ok).performClick();
		pump(0);
		// Boxes 1, 2, 4, 6, 7 and 8 as bits give 0x2+0x4+0x10+0x40+0x80+0x100 = 0x1d6.
		assertEquals(0x1d6, app().getSharedPreferences("ROGGamingCenterConf", Context.MODE_PRIVATE).getInt("MonitorConfiguration", 0));
		List<String> chosen = Names(R.string.monitor_cpufmem, R.string.monitor_cputmp, R.string.monitor_cpuusage,
				R.string.monitor_gpufreq, R.string.monitor_gpumem, R.string.monitor_gputmp);
		ListView list = find(R.id.monitor_listview);
		assertEquals(chosen, Rows(list, R.id.monitor_name));

		// Cancel keeps the saved mask
		Menu(R.id.function_monitor_items);
		dialog = ((FunctionActivity) current()).getSupportFragmentManager().findFragmentByTag("MonitorConfigurationFragment").getView();
		((CheckBox) dialog.findViewById(R.id.monitor_configure_cpuusage)).performClick();
		// Cancel after a toggle must leave both the stored mask and the shown rows as they were.
		dialog.findViewById(R.id.monitor_configure_cancel).performClick();
		pump(0);
		assertEquals(0x1d6, app().getSharedPreferences("ROGGamingCenterConf", Context.MODE_PRIVATE).getInt("MonitorConfiguration", 0));
		assertEquals(chosen, Rows(list, R.id.monitor_name));

		// After a fresh start the stored mask still picks the same six rows.
		Reopen();
		assertEquals(chosen, Rows((ListView) find(R.id.monitor_listview), R.id.monitor_name));
	}

	@Test
	public void turboGearAppliesAModeThePcAllows() throws Exception {
		// AC mode 2, neither docked nor double power: the first two modes; the PC runs Optimized (2)
		System.setProperty("pchost.turbo", "0x02000002");
		toFunctionScreen();
		ListView list = find(R.id.turbo_gear_list);
		View apply = find(R.id.turbo_gear_apply);
		// Once the PC's status word has come
		assertTrue(waitFor(() -> list.getAdapter().isEnabled(0)));
		// The checked row is index 1 for mode 2, so row i stands for mode i+1.
		assertEquals(1, Checked(list, R.id.mode_status));
		assertEquals("[true, true, false, false]", Arrays.toString(new boolean[] { list.getAdapter().isEnabled(0),
				list.getAdapter().isEnabled(1), list.getAdapter().isEnabled(2), list.getAdapter().isEnabled(3) }));
		// Apply stays disabled until a row other than the running mode is picked.
		assertFalse(apply.isEnabled());

		Pick(list, 0);
		assertTrue(apply.isEnabled());
		apply.performClick();
		// Row 0 sends mode 1; the host keeps the AC byte and stores 0x02000001.
		assertEquals(1, Sent(-3).intValue());
		assertTrue(waitFor(() -> Checked(list, R.id.mode_status) == 0 && list.getAdapter().isEnabled(1)));
		assertFalse(apply.isEnabled());
		assertEquals(0x02000001, g_Host.turboStatus());
		assertEquals(1, GearPicture());

		// GPU Tweak runs on the PC (AC mode 3): Apply goes, the notice shows
		g_Host.pushInt(-3, 0x03000001);
		assertTrue(waitFor(() -> apply.getVisibility() != View.VISIBLE));
		assertEquals(View.VISIBLE, find(R.id.gpu_tweak_text).getVisibility());
	}

	@Test
	public void manualOverclockSendsTheClocksAndFollowsThePc() throws Exception {
		// Double power: every mode; the PC runs Manual (4)
		System.setProperty("pchost.turbo", "0x02000304");
		toFunctionScreen();
		View panel = find(R.id.overclock_listview);
		View apply = find(R.id.turbo_gear_apply);
		SeekBar base = find(R.id.baseclock_seekbar);
		SeekBar memory = find(R.id.memoryclock_seekbar);
		TextView baseText = find(R.id.baseclock_value);
		assertTrue(waitFor(() -> panel.getVisibility() == View.VISIBLE && apply.isEnabled()));
		// OCClkMin..OCClkMax 1400..1700 and OCMemMin..OCMemMax 3900..4300 MHz, at the GPU's 1506 and 4006
		assertEquals("300/106 400/106 1506", base.getMax() + "/" + base.getProgress() + " " + memory.getMax() + "/"
				+ memory.getProgress() + " " + baseText.getText());

		base.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		memory.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		// Clock = range minimum + progress, using the minimums 1400 and 3900 MHz.
		int[] clocks = { 1400 + base.getProgress(), 3900 + memory.getProgress() };
		assertEquals(String.valueOf(clocks[0]), baseText.getText().toString());
		apply.performClick();
		// Moved again before the PC answers: its answer puts the bar back at the clocks it set
		base.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		PcHostStandIn.Received frame = Sent(-4);
		assertEquals(4, frame.DataType);
		assertArrayEquals(clocks, frame.ints());
		assertTrue(waitFor(() -> base.getProgress() == clocks[0] - 1400));
		assertArrayEquals(clocks, g_Host.gpuClocks());

		// The clocks change on the PC (-9)
		g_Host.pushGpuClockChange(1650, 4250);
		// 1650-1400 = 250 and 4250-3900 = 350 are the new progress values.
		assertTrue(waitFor(() -> base.getProgress() == 250 && memory.getProgress() == 350));
		assertEquals("1650", baseText.getText().toString());
	}

	@Test
	public void gamingProfilesFromThePcAreStoredShownAndApplied() throws Exception {
		// The PC runs its second profile
		HostServes("<GamingProfile Status=\"0\"", "<GamingProfile Status=\"1\"");
		toFunctionScreen();
		ListView list = find(R.id.gamingprofile_listview);
		View apply = find(R.id.gamingprofile_apply);
		// Each with its 48-pixel icon
		List<String> profiles = Arrays.asList("Shooter|48", "Racing|48", "Strategy|48");
		assertTrue(waitFor(() -> Rows(list, R.id.profile_name, R.id.profile_image).equals(profiles)
				&& Checked(list, R.id.profile_check) == 1));
		// The database stores Racing, the second row, under 2.
		assertEquals("Racing", new DatabaseHelper(app()).getProfileName(2));

		Pick(list, 2);
		apply.performClick();
		assertFalse(apply.isEnabled());
		assertEquals(2, Sent(-7).intValue());
		assertTrue(waitFor(() -> apply.isEnabled() && Checked(list, R.id.profile_check) == 2));
		assertEquals(2, g_Host.selectedProfile());
		// The PC sends its profiles again (message 17 for each, numbered from 1): Apply sends row 2 still
		Object icon = ((GamingProfileItem) list.getAdapter().getItem(2)).ProfileImage;
		g_Host.pushGamingProfiles();
		assertTrue(waitFor(() -> ((GamingProfileItem) list.getAdapter().getItem(2)).ProfileImage != icon));
		apply.performClick();
		// Row 2 is still sent after the refresh, so the pick survives the PC re-sending its
		// profiles.
		assertEquals(2, Sent(-7).intValue());
		assertTrue(waitFor(apply::isEnabled));
		// A selection made on the PC
		g_Host.pushInt(13, 0);
		assertTrue(waitFor(() -> Checked(list, R.id.profile_check) == 0));

		Reopen();
		// The profiles and their icons come back without the PC, from what the app stored.
		assertEquals(profiles, Rows((ListView) find(R.id.gamingprofile_listview), R.id.profile_name, R.id.profile_image));
	}

	@Test
	public void freeMemoryShowsWhatThePcFreed() throws Exception {
		toFunctionScreen();
		Menu(R.id.function_free_memory);
		assertEquals(0, Sent(-5).Data.length);
		// The message is formatted with 0, then each "0" becomes a pattern for a positive number,
		// so the toast must report a nonzero amount.
		String freed = string(R.string.function_memory_freed, 0).replace("0", "[1-9][0-9]*");
		assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().matches(freed)));
	}

	@Test
	public void disconnectFromThePhone() throws Exception {
		// Round 0 uses the Retry button, round 1 Back; each must send a -6 frame, return to
		// ConnectActivity and toast Disconnected.
		for (int round = 0; round < 2; round++) {
			// Resetting first makes the toast checked come from this round.
			ShadowToast.reset();
			toFunctionScreen();
			if (round == 0)
				click(R.id.RetryButton);
			else
				current().onBackPressed();
			assertNotNull(Sent(-6));
			assertTrue(waitFor(() -> current() instanceof ConnectActivity));
			assertEquals(string(R.string.Disconnected), ShadowToast.getTextOfLatestToast());
			CloseRun();
		}
	}

	@Test
	public void disconnectFromThePc() throws Exception {
		// Round 0 has the host disconnect, round 1 drops the link; either way the app returns to
		// the connect screen with the Disconnected toast.
		for (int round = 0; round < 2; round++) {
			ShadowToast.reset();
			toFunctionScreen();
			if (round == 0)
				g_Host.disconnect();
			else
				g_Host.dropLink();
			assertTrue(waitFor(() -> current() instanceof ConnectActivity));
			assertEquals(string(R.string.Disconnected), ShadowToast.getTextOfLatestToast());
			CloseRun();
		}
	}
}

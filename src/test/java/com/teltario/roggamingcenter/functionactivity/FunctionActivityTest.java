/*
 * Starts FunctionActivity from the sample machine information XML, passed as the byte-array extra
 * "xmlArray". It checks what each of the four tabs shows: the device name and hardware list,
 * monitor values, Turbo Gear modes and clock bars, launch utility tiles, and gaming profiles. The
 * helpers read the laid-out rows of a ListView as "|"-joined text. They switch tabs by clicking a
 * child of the tab strip and then drain the main looper, so the switch has taken effect before the
 * asserts run. The first test also rebuilds the screen from re-indented XML. The second edits a
 * profile status before starting.
 */
package com.teltario.roggamingcenter.functionactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltario.roggamingcenter.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The very tall screen lets every ListView lay out all its rows as children, because rows() reads
 * only laid-out children; on a shorter screen, rows below the fold would be missing from the lists
 * compared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class FunctionActivityTest {
	/**
	 * Each test assigns this before calling rows(), s() or showTab(), which all read from it.
	 */
	FunctionActivity activity;

	/** Each row of the list as its texts (and a switch's state), joined by "|". */
	List<String> rows(int listId, int... ids) {
		ListView list = (ListView) activity.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			for (int id : ids) {
				// A row lacking one of the ids yields null here and adds nothing, so the ids list
				// can name views that only some rows have.
				View v = list.getChildAt(i).findViewById(id);
				// The CompoundButton check must come first because CompoundButton extends
				// TextView; otherwise a switch would be read as its label text instead of
				// "on"/"off".
				if (v instanceof CompoundButton)
					row.append(((CompoundButton) v).isChecked() ? "|on" : "|off");
				else if (v instanceof TextView)
					row.append("|").append(((TextView) v).getText());
			}
			// substring(1) drops the leading "|"; a row whose only found view is an empty TextView
			// therefore becomes "".
			rows.add(row.substring(1));
		}
		return rows;
	}

	String s(int id) {
		return activity.getString(id);
	}

	void showTab(int position) {
		((ViewGroup) activity.findViewById(R.id.function_tabs)).getChildAt(position).performClick();
		// Idling the main looper runs the work the click posted, such as changing the title and
		// filling the new tab's list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensFromTheMachineInformation() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class);
		// The path is relative, so the file is looked up from the test process's working
		// directory.
		intent.putExtra("xmlArray", Files.readAllBytes(Paths.get("stubs/machine_information.xml")));
		activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
		// Work posted during setup, such as filling the lists, runs here before anything is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("GAMING-PC", ((TextView) activity.findViewById(R.id.DeviceName)).getText().toString());
		assertEquals(4, ((ViewGroup) activity.findViewById(R.id.function_tabs)).getChildCount());
		// The device info rows appear in the order their values occur in the sample XML, each as
		// its DeviceInfo text only.
		assertEquals(Arrays.asList("Desktop G1", "player", "Intel Core i7-7700 3.60GHz",
				"NVIDIA GeForce GTX 1070", "16 GB", "512 GB SSD", "1.1.2"),
				rows(R.id.device_info_listview, R.id.DeviceInfo));

		assertEquals(s(R.string.SystemInfo), activity.getTitle().toString());
		// The default mask shows the frequency, memory and temperature of the CPU and the GPU
		assertEquals(Arrays.asList(
				s(R.string.monitor_cpufreq) + "|3600|MHz", s(R.string.monitor_cpufmem) + "|6200|MB",
				s(R.string.monitor_cputmp) + "|48|°C", s(R.string.monitor_gpufreq) + "|1506|MHz",
				s(R.string.monitor_gpumem) + "|4006|MHz", s(R.string.monitor_gputmp) + "|55|°C"),
				rows(R.id.monitor_listview, R.id.monitor_name, R.id.monitor_value, R.id.monitor_unit));

		showTab(1);
		assertEquals(s(R.string.TurboGear), activity.getTitle().toString());
		// Only the mode the sample XML marks as running is on; the other three switches are off.
		assertEquals(Arrays.asList("Standard|off", "Optimized|on", "Extreme|off", "Manual|off"),
				rows(R.id.turbo_gear_list, R.id.mode_name, R.id.mode_status));
		// The clock bars run from the GPU's overclock minimum to its maximum, at its current clock
		SeekBar base = (SeekBar) activity.findViewById(R.id.baseclock_seekbar);
		SeekBar memory = (SeekBar) activity.findViewById(R.id.memoryclock_seekbar);
		// With the GPU's overclock range 1400..1700 MHz and current clock 1506, the base bar gets
		// max 1700-1400 = 300 and progress 1506-1400 = 106; memory 3900..4300 at 4006 gives 400
		// and 106.
		assertEquals("300/106 400/106", base.getMax() + "/" + base.getProgress() + " " + memory.getMax() + "/" + memory.getProgress());

		showTab(2);
		assertEquals(s(R.string.LaunchUtility), activity.getTitle().toString());
		// A tile's status reads from its text or its switch, whichever the row has. The two
		// trailing tiles show a single empty text.
		assertEquals(Arrays.asList(s(R.string.FanBoost) + "|S : Auto        D : 60%", s(R.string.DockingFan) + "|60%",
				s(R.string.Splendid) + "|" + s(R.string.Splendid_NORMAL),
				s(R.string.AudioWizard) + "|" + s(R.string.AudioWizard_BATTLEFIELD), s(R.string.MacroKey) + "|Profile 1",
				s(R.string.GameFirst) + "|" + s(R.string.GameFirst_GAME),
				s(R.string.GPUPerLimiter) + "|" + s(R.string.GPUPerLimiter_THERMAL),
				s(R.string.HeadphoneAmplifier) + "|on", s(R.string.LightBar) + "|off", s(R.string.HotZone) + "|on",
				s(R.string.DisableWinKey) + "|off", s(R.string.DisableROGKey) + "|off",
				s(R.string.DisableTouchPad) + "|on", s(R.string.function_rog_aura) + "|Rainbow",
				s(R.string.GameFirstIV) + "|Game", s(R.string.Cooling) + "|off", s(R.string.ECOMode) + "|off",
				s(R.string.FanOverboost) + "|" + s(R.string.Overboost), "", ""),
				rows(R.id.launch_utility_listview, R.id.utility_name, R.id.utility_status, R.id.utility_switch));

		showTab(3);
		assertEquals(s(R.string.GamingProfile), activity.getTitle().toString());

		// The same tiles from machine information written with indents
		showTab(2);
		List<String> tiles = rows(R.id.launch_utility_listview, R.id.utility_name, R.id.utility_status, R.id.utility_switch);
		// Putting a newline and tab between every pair of adjacent tags checks that whitespace
		// between elements does not change the parsed tiles.
		String indented = new String(intent.getByteArrayExtra("xmlArray"), "UTF-8").replace("><", ">\n\t<");
		intent.putExtra("xmlArray", indented.getBytes("UTF-8"));
		// Rebuilding reassigns the field, so the helpers below read the new activity, not the
		// first one.
		activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
		showTab(2);
		assertEquals(tiles, rows(R.id.launch_utility_listview, R.id.utility_name, R.id.utility_status, R.id.utility_switch));
	}

	@Test
	public void gamingProfilesOpenOnThePcsProfile() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class);
		// replace() edits every occurrence of the opening tag with Status="0", making the PC
		// report another profile as running.
		intent.putExtra("xmlArray", new String(Files.readAllBytes(Paths.get("stubs/machine_information.xml")), "UTF-8")
				.replace("<GamingProfile Status=\"0\"", "<GamingProfile Status=\"1\"").getBytes("UTF-8"));
		activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
		showTab(3);
		// Status 1 puts the check on the second row, index 1, with the other two profiles off.
		assertEquals(Arrays.asList("off", "on", "off"), rows(R.id.gamingprofile_listview, R.id.profile_check));
	}
}

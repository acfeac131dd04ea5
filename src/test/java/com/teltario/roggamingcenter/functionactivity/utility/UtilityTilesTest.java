/*
 * Drives the utility tab of the function screen end to end under Robolectric. Each test has the
 * host serve the sample machine information, optionally with edited text, and opens the tab. It
 * then taps rows, flips switches or works dialogs, and checks both the frame the host received and
 * the tile's text, icon and enabled state after the host answers or pushes. The helpers share the
 * activity and list fields, so connect must run first in every test. sent consumes the host's
 * queued frames one at a time, so frames of the same command are matched in the order they
 * arrived.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.teltario.roggamingcenter.AppHarness;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.functionactivity.FunctionActivity;
import com.teltario.roggamingcenter.functionactivity.LaunchUtilityFragment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.PcHostStandIn;

/** The utility tiles, each job from the launcher through the service to the PC host stand-in and back. */
@Config(qualifiers = "w480dp-h3000dp")
public class UtilityTilesTest extends AppHarness {
	/**
	 * Set by connect; row, status, clickable and the other helpers read this and list, so calling
	 * them earlier throws a NullPointerException.
	 */
	FunctionActivity activity;
	ListView list;

	/** Reaches the function screen from a host serving the sample machine information with each pair of texts replaced. */
	void connect(String... replace) throws Exception {
		// The path is relative to the working directory. Arguments go in find and replace pairs:
		// an odd count makes replace[i + 1] throw, and a find text absent from the sample changes
		// nothing, silently.
		String xml = new String(Files.readAllBytes(Paths.get("stubs/machine_information.xml")), "UTF-8");
		for (int i = 0; i < replace.length; i += 2)
			xml = xml.replace(replace[i], replace[i + 1]);
		Path file = Files.createTempFile("machine", ".xml");
		Files.write(file, xml.getBytes("UTF-8"));
		// The host reads pchost.xml when it is built. The finally block clears the property and
		// deletes the copy even when connect fails, so neither leaks into the next test.
		System.setProperty("pchost.xml", file.toString());
		try {
			activity = toFunctionScreen();
		} finally {
			System.clearProperty("pchost.xml");
			Files.delete(file);
		}
		((ViewGroup) activity.findViewById(R.id.function_tabs)).getChildAt(2).performClick();
		pump(300);
		list = (ListView) activity.findViewById(R.id.launch_utility_listview);
	}

	/** Waits (up to 10 s) for the text the supplier gives, then checks it. */
	void expect(String expected, Supplier<String> actual) {
		// waitFor only polls; the assertEquals after it turns a timeout into a failure that shows
		// both the expected and the actual text.
		waitFor(() -> expected.equals(actual.get()));
		assertEquals(expected, actual.get());
	}

	/** The next frame with this command the app sent to the host. */
	PcHostStandIn.Received sent(int command) throws InterruptedException {
		// Each round waits 10 ms on the host and then pumps the main looper for 50 ms; without the
		// pump the app could never write the frame. Since awaitCommand marks each frame it
		// returns, two calls for one command need two frames.
		for (int i = 0; i < 200; i++) {
			PcHostStandIn.Received received = g_Host.awaitCommand(command, 10);
			if (received != null)
				return received;
			pump(50);
		}
		throw new AssertionError("command " + command + " not sent");
	}

	/**
	 * The 600 ms pump gives a stray frame time to arrive; the zero-timeout check then sees only
	 * frames that sent has not already consumed.
	 */
	void nothingSent(int command) throws InterruptedException {
		pump(600);
		assertNull(g_Host.awaitCommand(command, 0));
	}

	/**
	 * getChildAt indexes visible children, so the list position is shifted by the first visible
	 * one; a row scrolled out of view would give null.
	 */
	View row(int command) {
		return list.getChildAt(LaunchUtilityFragment.g_UtilityArray[command].getListOrder() - list.getFirstVisiblePosition());
	}

	String status(int command) {
		return ((TextView) row(command).findViewById(R.id.utility_status)).getText().toString();
	}

	boolean clickable(int command) {
		// Asks the adapter, the same check ListView makes before dispatching a click, rather than
		// looking at the row view.
		return list.getAdapter().isEnabled(LaunchUtilityFragment.g_UtilityArray[command].getListOrder());
	}

	/** Taps the row as the list does: only an enabled row gets the click. */
	void tap(int command) {
		// Fails fast on a greyed row, so a test cannot tap one by mistake; the position doubles as
		// the item id.
		assertTrue(clickable(command));
		int position = LaunchUtilityFragment.g_UtilityArray[command].getListOrder();
		list.performItemClick(row(command), position, position);
		pump(100);
	}

	Dialog dialog(String tag) {
		// Null once the tagged dialog has been dismissed and removed, which the tests use to prove
		// that a dialog closed.
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		return (fragment != null) ? fragment.getDialog() : null;
	}

	void press(Dialog dialog, int button) {
		dialog.findViewById(button).performClick();
		pump(100);
	}

	/**
	 * Icons and backgrounds are compared by the resource id Robolectric recorded when it inflated
	 * the drawable.
	 */
	static int resource(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	static int checked(RadioGroup group) {
		// With nothing checked, the id is -1, findViewById returns null and indexOfChild gives -1;
		// the Audio Wizard check relies on this.
		return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
	}

	String s(int id) {
		return activity.getString(id);
	}

	void assertSwitch(int command, boolean on, int offIcon, int onIcon) {
		// The host's answer arrives asynchronously, so the switch is awaited first; the icon, the
		// background and the stored status are then read from a fresh row.
		waitFor(() -> ((Switch) row(command).findViewById(R.id.utility_switch)).isChecked() == on);
		View row = row(command);
		assertEquals(on, ((Switch) row.findViewById(R.id.utility_switch)).isChecked());
		assertEquals(on ? onIcon : offIcon, resource(((ImageView) row.findViewById(R.id.utility_icon)).getDrawable()));
		assertEquals(on ? R.mipmap.utility_bg3_on : R.mipmap.utility_bg3_off, resource(row.getBackground()));
		assertEquals(s(on ? R.string.NO : R.string.OFF), LaunchUtilityFragment.g_UtilityArray[command].getStatus());
	}

	@Test
	public void switchTilesSendTheirStateAndFollowThePc() throws Exception {
		connect();
		// command, shown on in the sample, icon off, icon on, PC's state word for off (ECO: 0x100 = available)
		int[][] tiles = { { 7, 1, R.mipmap.ess_icon, R.mipmap.enable_ess_icon, 0 },
				{ 8, 0, R.mipmap.light_bar_icon, R.mipmap.enable_light_bar_icon, 0 },
				{ 9, 1, R.mipmap.hot_zone_icon, R.mipmap.enable_hot_zone_icon, 0 },
				{ 10, 0, R.mipmap.disable_winkey, R.mipmap.enable_win_icon, 0 },
				{ 11, 0, R.mipmap.disable_rog_icon, R.mipmap.enable_rog_icon, 0 },
				{ 12, 1, R.mipmap.disable_touchpad_icon, R.mipmap.enable_touchpad_icon, 0 },
				{ 16, 0, R.mipmap.disable_thermalpolicy, R.mipmap.enable_thermalpolicy_on, 0 },
				{ 17, 0, R.mipmap.eco_mode_on, R.mipmap.eco_mode_on, 0x100 } };
		// Each tile makes three trips: the switch sends, the row tap sends back, and a push from
		// the host flips the tile without being echoed.
		for (final int[] t : tiles) {
			final int command = t[0];
			final boolean on = t[1] == 1;
			assertSwitch(command, on, t[2], t[3]);
			// Flipping the switch sends the new state; the host keeps it and pushes it back
			((Switch) row(command).findViewById(R.id.utility_switch)).performClick();
			// The click sends the new state, so a tile shown on sends 0.
			assertEquals(on ? 0 : 1, sent(command).intValue());
			// ECO mode shown off sends 1; the host keeps the 0x100 enable bit and stores 0x100 |
			// 1, so it holds the text "257".
			expect(Integer.toString(t[4] | (on ? 0 : 1)), () -> g_Host.utilityState(command));
			assertSwitch(command, !on, t[2], t[3]);
			// Tapping the row flips it back
			tap(command);
			assertEquals(on ? 1 : 0, sent(command).intValue());
			assertSwitch(command, on, t[2], t[3]);
			// A state the PC pushes flips the tile and is not sent back
			g_Host.pushInt(command, t[4] | (on ? 0 : 1));
			assertSwitch(command, !on, t[2], t[3]);
			nothingSent(command);
		}
		// ECO mode greys out when the PC says it is unavailable
		assertTrue(clickable(17));
		// Pushing 0 clears the 0x100 availability bit; the row then greys to alpha 0.5, its switch
		// is disabled and the adapter reports it disabled.
		g_Host.pushInt(17, 0);
		waitFor(() -> !clickable(17));
		assertEquals(0.5f, row(17).getAlpha(), 0);
		assertFalse(row(17).findViewById(R.id.utility_switch).isEnabled());
		assertFalse(clickable(17));
	}

	@Test
	public void choiceDialogsSendTheModeAndFollowThePc() throws Exception {
		// Without a system fan, fan overboost offers its three modes in the radio dialog
		connect("<SystemFan FanIsSupport=\"true\"/>", "<SystemFan FanIsSupport=\"false\"/>");
		// command, dialog tag, checked choice in the sample, choice picked, mode sent, its text, pushed mode, its text
		Object[][] tiles = {
				{ 2, "Spendid_Items_Selection", 0, 2, 3, R.string.Splendid_VIVD, 6, R.string.Splendid_MANUAL },
				{ 3, "AudioWizard_Items_Selection", 1, 3, 4, R.string.AudioWizard_ACTION, 6, R.string.AudioWizard_OFF },
				{ 18, "FanOverboost_Items_Selection", 1, 2, 2, R.string.Silent, 0x003, R.string.Auto } };
		assertEquals(s(R.string.Splendid), ((TextView) row(2).findViewById(R.id.utility_name)).getText().toString());
		// Cancel must send nothing; OK sends the chosen mode. The choice index and the mode number
		// can differ: Splendid's child 2 sends mode 3.
		for (Object[] t : tiles) {
			int command = (Integer) t[0];
			tap(command);
			Dialog dialog = dialog((String) t[1]);
			RadioGroup group = (RadioGroup) dialog.findViewById(R.id.dialog_content);
			assertEquals(t[2], checked(group));
			press(dialog, R.id.rog_dialog_cancel);
			assertNull(dialog((String) t[1]));
			nothingSent(command);

			tap(command);
			dialog = dialog((String) t[1]);
			((RadioGroup) dialog.findViewById(R.id.dialog_content)).getChildAt((Integer) t[3]).performClick();
			press(dialog, R.id.rog_dialog_ok);
			assertNull(dialog((String) t[1]));
			PcHostStandIn.Received received = sent(command);
			// DataType 1 carries one little-endian int, read by intValue.
			assertEquals(1, received.DataType);
			assertEquals(t[4], received.intValue());
			expect(s((Integer) t[5]), () -> status(command));

			// For fan overboost, 0x003 has mode 0 in bits 8 and up, with the support bits 3 below,
			// so the status reads Auto.
			g_Host.pushInt(command, (Integer) t[6]);
			expect(s((Integer) t[7]), () -> status(command));
			nothingSent(command);
		}
		// Audio Wizard status 0 from the PC names no mode, and its dialog checks none
		g_Host.pushInt(3, 0);
		expect("", () -> status(3));
		tap(3);
		assertEquals(-1, checked((RadioGroup) dialog("AudioWizard_Items_Selection").findViewById(R.id.dialog_content)));
		// A Splendid event from the PC greys the tile
		g_Host.pushUtilityEvent(2, "false");
		waitFor(() -> !clickable(2));
		assertEquals(0.5f, row(2).getAlpha(), 0);
		assertFalse(clickable(2));
	}

	@Test
	public void threeFanDialogSendsTheModeAndOffsets() throws Exception {
		connect();
		tap(18);
		// Opening the dialog first sends a DataType 0 query; the host answers with FanMode and
		// every mode's offsets, and OK is enabled only after that answer is applied, hence the
		// wait.
		assertEquals(0, sent(18).DataType);
		Dialog dialog = dialog("FanOverboost_Items_Selection");
		waitFor(dialog.findViewById(R.id.rog_dialog_ok)::isEnabled);
		RadioGroup group = (RadioGroup) dialog.findViewById(R.id.dialog_content2);
		// The PC runs Overboost with no offsets yet
		assertEquals(s(R.string.Overboost), ((TextView) group.getChildAt(checked(group))).getText().toString());
		assertTrue(dialog.findViewById(R.id.rog_dialog_ok).isEnabled());
		group.getChildAt(0).performClick();
		assertEquals(s(R.string.Silent), ((TextView) group.getChildAt(checked(group))).getText().toString());
		((SeekBar) dialog.findViewById(R.id.systemfan)).setProgress(35);
		assertEquals("35%", ((TextView) dialog.findViewById(R.id.systemfanvalue)).getText().toString());
		// The PC has a docking fan: its slider is enabled with the rest of the dialog
		SeekBar docking = (SeekBar) dialog.findViewById(R.id.dockingfan);
		assertTrue(docking.isEnabled());
		docking.setProgress(70);
		assertEquals("70%", ((TextView) dialog.findViewById(R.id.dockingfanvalue)).getText().toString());
		press(dialog, R.id.rog_dialog_ok);
		PcHostStandIn.Received received = sent(18);
		assertEquals(4, received.DataType);
		// DataType 4 carries three ints: mode 2 (Silent), system 35 and docking 70. The host files
		// the offsets under mode 2 and pushes (2 << 8) with the support bits back, so the tile
		// shows Silent.
		assertArrayEquals(new int[] { 2, 35, 70 }, received.ints());
		expect(s(R.string.Silent), () -> status(18));
		assertArrayEquals(new int[] { 35, 70 }, g_Host.fanOffsets(2));

		// Opened again, the host's status sets the mode and the offsets
		tap(18);
		// Reopening sends another query; it is consumed here so that later sent(18) calls don't
		// match it.
		sent(18);
		dialog = dialog("FanOverboost_Items_Selection");
		waitFor(dialog.findViewById(R.id.rog_dialog_ok)::isEnabled);
		group = (RadioGroup) dialog.findViewById(R.id.dialog_content2);
		assertEquals(s(R.string.Silent), ((TextView) group.getChildAt(checked(group))).getText().toString());
		assertEquals(35, ((SeekBar) dialog.findViewById(R.id.systemfan)).getProgress());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dockingfanpanel).getVisibility());
		assertEquals(70, ((SeekBar) dialog.findViewById(R.id.dockingfan)).getProgress());
		press(dialog, R.id.rog_dialog_cancel);
	}

	@Test
	public void fanBoostAndDockingFanSendTheirLevels() throws Exception {
		connect();
		tap(0);
		Dialog dialog = dialog("FanBoost_Items_Selection");
		SeekBar system = (SeekBar) dialog.findViewById(R.id.systemfan);
		SeekBar docking = (SeekBar) dialog.findViewById(R.id.dockingfan);
		// The initial levels, system 0 and docking 60, match the sample's FanBoost status "0,60".
		assertEquals(0, system.getProgress());
		assertEquals(60, docking.getProgress());
		// The docking fan is enabled by the status word (docking 2)
		waitFor(() -> !clickable(1));
		assertFalse(docking.isEnabled());
		assertFalse(clickable(1));
		// -3 is the turbo gear command. 0x00020002 sets gear mode 2 in the low byte and docking 2
		// in bits 16 to 23, which enables the docking slider and the docking tile.
		g_Host.pushInt(-3, 0x00020002);
		waitFor(docking::isEnabled);
		assertTrue(docking.isEnabled());
		assertTrue(clickable(1));
		system.setProgress(40);
		docking.setProgress(100);
		press(dialog, R.id.rog_dialog_ok);
		// OK sends two frames in order: command 0 with the system level, then command 1 with the
		// docking level.
		assertEquals(40, sent(0).intValue());
		assertEquals(100, sent(1).intValue());
		// A docking level of 100 shows as Max.
		expect("S : 40%        D : Max", () -> status(0));

		// The docking fan's own tile: its dialog's OK sends command 1 with the level
		tap(1);
		// The docking tile opens a platform AlertDialog rather than a tagged fragment, so it is
		// found through the shadow, and its slider by walking the decor view.
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		SeekBar level = find((ViewGroup) alert.getWindow().getDecorView());
		level.setProgress(45);
		assertEquals("45%", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(45, sent(1).intValue());
		// Tile 0's status picks up the docking level 45 that was set from the other tile.
		expect("S : 40%        D : 45%", () -> status(0));
		assertEquals("45%", status(1));
	}

	/**
	 * Depth-first in child order: returns the first SeekBar found, or null when there is none.
	 */
	static SeekBar find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			SeekBar found = (child instanceof SeekBar) ? (SeekBar) child
					: (child instanceof ViewGroup) ? find((ViewGroup) child) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void systemFanControlSendsBothLevelsAndClosesQuietly() throws Exception {
		// The host files SystemFanControl under command 0, so the status "20" shows as a single
		// 20% on the fan boost tile.
		connect("<FanBoost Status=\"0,60\"/>", "<SystemFanControl Status=\"20\"/>");
		assertEquals("20%", status(0));
		tap(0);
		Dialog dialog = dialog("FanBoost_Items_Selection");
		((SeekBar) dialog.findViewById(R.id.systemfan)).setProgress(30);
		((SeekBar) dialog.findViewById(R.id.dockingfan)).setProgress(50);
		press(dialog, R.id.rog_dialog_ok);
		assertNull(dialog("FanBoost_Items_Selection"));
		assertEquals(30, sent(0).intValue());
		assertEquals(50, sent(1).intValue());
		tap(0);
		// Cancel closes the dialog and sends no frame.
		press(dialog("FanBoost_Items_Selection"), R.id.rog_dialog_cancel);
		assertNull(dialog("FanBoost_Items_Selection"));
		nothingSent(0);
	}

	@Test
	public void profileListsSendTheChosenProfile() throws Exception {
		connect();
		// command, dialog tag, applied profile
		Object[][] tiles = { { 4, "ROGMacroKey_Items_Selection", "Profile 1" }, { 14, "ROGAura_Items_Selection", "Rainbow" } };
		for (Object[] t : tiles) {
			int command = (Integer) t[0];
			assertEquals(t[2], status(command));
			tap(command);
			// DataType 0 asks for the profile list; the host answers with ApplyIndex and each
			// profile's ProfileID, numbered from 1.
			assertEquals(0, sent(command).DataType);
			Dialog dialog = dialog((String) t[1]);
			ListView profiles = (ListView) dialog.findViewById(R.id.dialog_content);
			waitFor(() -> profiles.getChildCount() > 0);
			int applied = -1;
			for (int i = 0; i < profiles.getChildCount(); i++) {
				View item = profiles.getChildAt(i);
				if (resource(((ImageView) item.findViewById(R.id.SelectedIcon)).getDrawable()) == R.mipmap.apply_icon) {
					// Exactly one row may carry the apply icon; a second one fails here.
					assertEquals(-1, applied);
					applied = i;
				}
			}
			assertEquals(t[2], ((TextView) profiles.getChildAt(applied).findViewById(R.id.item_utility_label)).getText().toString());
			// Picks a row other than the applied one: with Rainbow applied at row 2, row 1 is
			// picked.
			int pick = (applied == 1) ? 0 : 1;
			String name = ((TextView) profiles.getChildAt(pick).findViewById(R.id.item_utility_label)).getText().toString();
			profiles.performItemClick(profiles.getChildAt(pick), pick, pick);
			press(dialog, R.id.rog_dialog_ok);
			PcHostStandIn.Received received = sent(command);
			assertEquals(2, received.DataType);
			// The choice is sent as DataType 2 text of ProfileID pick + 1; the host maps it back
			// to the name and pushes that name, which the tile then shows.
			assertEquals(Integer.toString(pick + 1), received.text());
			expect(name, () -> status(command));
		}
	}

	@Test
	public void statusTilesShowThePcState() throws Exception {
		connect();
		assertEquals(s(R.string.GameFirst_GAME), status(5));
		assertEquals(s(R.string.GPUPerLimiter_THERMAL), status(6));
		assertEquals("Game", status(15));
		// These tiles only display the PC's state, so none of them takes a tap.
		for (int command : new int[] { 5, 6, 15 })
			assertFalse(clickable(command));
		g_Host.pushInt(5, 2);
		g_Host.pushInt(6, 3);
		g_Host.pushString(15, "Streaming");
		// Waits only for the string push; the two int pushes went out before it on the same link.
		expect("Streaming", () -> status(15));
		assertEquals(s(R.string.GameFirst_MEDIASTREAMING), status(5));
		assertEquals(s(R.string.GPUPerLimiter_OPERATING), status(6));
	}
}

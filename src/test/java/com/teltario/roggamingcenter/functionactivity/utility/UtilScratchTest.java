package com.teltario.roggamingcenter.functionactivity.utility;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.functionactivity.FunctionActivity;
import java.nio.file.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class UtilScratchTest {
	@Test
	public void scratch() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class);
		intent.putExtra("xmlArray", Files.readAllBytes(Paths.get("stubs/machine_information.xml")));
		FunctionActivity a = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((android.view.ViewGroup) a.findViewById(R.id.function_tabs)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = a.findViewById(R.id.launch_utility_listview);
		System.out.println("children " + lv.getChildCount() + " first " + lv.getFirstVisiblePosition() + " last " + lv.getLastVisiblePosition());
		int pos = 17;
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : a.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
		ROGThreeFanBoostFragment d = (ROGThreeFanBoostFragment) a.getSupportFragmentManager().findFragmentByTag("FanOverboost_Items_Selection");
		RadioGroup rg = d.getDialog().findViewById(R.id.dialog_content2);
		System.out.println("checked before " + rg.indexOfChild(rg.findViewById(rg.getCheckedRadioButtonId())));
		((FanOverboost) com.teltario.roggamingcenter.functionactivity.LaunchUtilityFragment.g_UtilityArray[18]).setThreeModeFanSpeed("<ASUS_ROG_GAMING_CENTER FanMode=\"1\" SystemAutoFanBoostOffset=\"5\" DockingAutoFanBoostOffset=\"6\" SystemOverboostFanBoostOffset=\"15\" DockingOverboostFanBoostOffset=\"16\" SystemSilentFanBoostOffset=\"25\" DockingSilentFanBoostOffset=\"26\"/>".getBytes());
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("checked after " + rg.indexOfChild(rg.findViewById(rg.getCheckedRadioButtonId())) + " sys " + ((SeekBar) d.getDialog().findViewById(R.id.systemfan)).getProgress()
			+ " dock " + ((SeekBar) d.getDialog().findViewById(R.id.dockingfan)).getProgress() + " dockEnabled " + d.getDialog().findViewById(R.id.dockingfan).isEnabled());
	}
}

package com.teltario.roggamingcenter.functionactivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.networkservice.ROGNetworkCommand;
import java.nio.file.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class TmpScratchTest {
	@Test
	public void scratch() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class);
		intent.putExtra("xmlArray", Files.readAllBytes(Paths.get("stubs/machine_information.xml")));
		FunctionActivity a = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Message m = Message.obtain(null, 3); Bundle b = new Bundle();
		b.putByteArray("Data", "<ASUS_ROG_GAMING_CENTER><CPU Clock=\"4000\" Memory=\"7000\" C=\"91\" Voltage=\"1.2\" Usage=\"50\" Fan=\"2000\"/><GPU Clock=\"1600\" Memory=\"4100\" C=\"70\" Voltage=\"1\" Usage=\"60\" Fan=\"1500\"/></ASUS_ROG_GAMING_CENTER>".getBytes());
		m.setData(b); a.ActivityMessenger.send(m);
		m = Message.obtain(null, 12); b = new Bundle(); b.putInt("Data", 0x02020103); m.setData(b); a.ActivityMessenger.send(m);
		m = Message.obtain(null, 15); b = new Bundle(); b.putSerializable("Data", new ROGNetworkCommand((byte)8,(byte)1,1)); m.setData(b); a.ActivityMessenger.send(m);
		m = Message.obtain(null, 16); b = new Bundle(); b.putInt("Data", 2); m.setData(b); a.ActivityMessenger.send(m);
		m = Message.obtain(null, 18); b = new Bundle(); b.putByteArray("Data", new byte[]{(byte)0xdc,5,0,0,(byte)0xa0,0x0f,0,0}); m.setData(b); a.ActivityMessenger.send(m);
		m = Message.obtain(null, 8); b = new Bundle(); b.putByteArray("Data", new byte[]{100,0,0,0}); m.setData(b); a.ActivityMessenger.send(m);
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = a.findViewById(R.id.monitor_listview);
		for (int i = 0; i < lv.getChildCount(); i++) System.out.println("MON " + ((TextView) lv.getChildAt(i).findViewById(R.id.monitor_value)).getText());
		System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		System.out.println("BASE " + ((android.widget.SeekBar) a.findViewById(R.id.baseclock_seekbar)).getProgress());
		a.onOptionsItemSelected(new RoboMenuItem(R.id.function_monitor_items));
		shadowOf(Looper.getMainLooper()).idle();
		a.NotifyStatusChange(6, 0x3f);
		a.onOptionsItemSelected(new RoboMenuItem(R.id.function_free_memory));
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < lv.getChildCount(); i++) System.out.println("MON2 " + ((TextView) lv.getChildAt(i).findViewById(R.id.monitor_name)).getText());
		a.findViewById(R.id.RetryButton).performClick();
		m = Message.obtain(null, 11); b = new Bundle(); b.putString("Data", "GAMING-PC"); m.setData(b); a.ActivityMessenger.send(m);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		System.out.println("NEXT " + next.getComponent().getClassName() + " " + next.getIntExtra("Disconnect", 0) + " " + next.getStringExtra("DeviceName") + " finishing=" + a.isFinishing());
	}
}

/*
 * Checks that the app's launcher entry resolves to exactly one activity, ConnectActivity. It then
 * starts that activity and checks that the Wi-Fi Direct and Bluetooth choices carry their resource
 * strings and that the version label reads "V " plus the package's versionName.
 */
package com.teltario.roggamingcenter.connectactivity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.teltario.roggamingcenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {
	@Test
	public void launcherOpensConnectScreenWithChoicesAndVersion() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// setPackage limits the query to this app's own manifest, so other installed launchers
		// cannot add entries to the count below.
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
		assertEquals(1, found.size());
		Class<? extends Activity> launched = Class.forName(found.get(0).activityInfo.name)
				.asSubclass(Activity.class);
		assertEquals(ConnectActivity.class, launched);

		// setup() drives the activity through create, start and resume, so its views exist before
		// findViewById is called.
		Activity activity = Robolectric.buildActivity(launched, launcher).setup().get();
		RadioButton wifiDirect = (RadioButton) activity.findViewById(R.id.wifidirect);
		RadioButton bluetooth = (RadioButton) activity.findViewById(R.id.bluetooth);
		assertEquals(context.getString(R.string.WiFiDirect), wifiDirect.getText().toString());
		assertEquals(context.getString(R.string.BluetoothDevice), bluetooth.getText().toString());
		// The expected version comes from the package manager rather than a literal, so the check
		// follows whatever version the build declares.
		String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		assertEquals("V " + versionName, ((TextView) activity.findViewById(R.id.gc_version)).getText().toString());
	}
}

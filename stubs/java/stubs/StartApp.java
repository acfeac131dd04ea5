// Stands in for a phone's launcher and screen: runs the PC host's stand-in and starts the app in Robolectric, prints what each screen shows and saves a picture of it (not a test; run with -Dtest=StartApp).
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.teltario.roggamingcenter.AppHarness;
import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.functionactivity.FunctionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The launcher opens the connect screen; Wi-Fi Direct is chosen, the stand-in PC picked, and the
 * function screen reached. Pictures go to "screens.dir" (default target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness {
	int g_Screen = 0;

	void Screen(String name) throws Exception {
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		View root = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(dir, (++g_Screen) + "-" + name + ".png");
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("== " + current().getClass().getSimpleName() + ": " + name + " (" + file.getPath() + ")");
		System.out.println(shown());
	}

	@Test
	public void start() throws Exception {
		startHost();
		launch();
		Screen("connect");
		click(R.id.WiFiButton);
		if (!waitFor(() -> listed(PC_NAME)))
			throw new AssertionError("the PC is not listed");
		pump(1000);
		Screen("search");
		pick(PC_NAME);
		Screen("connecting");
		if (!waitFor(() -> current() instanceof FunctionActivity && received(-125)))
			throw new AssertionError("the function screen did not open");
		pump(3000);
		Screen("function");
	}
}

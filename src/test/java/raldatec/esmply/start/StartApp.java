/*
 * Runs the app against StubServer: it saves the server's base URL as APPGWADDR, launches the
 * launcher activity named in the manifest, and lets replies arrive over twenty 100 ms rounds of
 * sleeping and idling the main looper. It then prints every visible text on the screen and renders
 * the decor view at 480×800 into target/start.png.
 */
package raldatec.esmply.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import raldatec.esmply.server.StubServer;
import raldatec.esmply.util.ComMon;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start: runs the app in its host. Starts the server stand-in, points APPGWADDR at it, launches
 * the manifest's launcher activity, prints the texts on its screen and saves a PNG of it.
 * Run: mvn -B test -Dtest=StartApp -Dtest.redirect=false (the screen goes to target/start.png)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Port 0 lets the system choose a free port; baseUrl() reports the port it chose.
		StubServer server = StubServer.start(0);
		// Must be saved before the launch, so the first screen's requests reach this server.
		ComMon.cache.saveCache(RuntimeEnvironment.getApplication(), "APPGWADDR", server.baseUrl());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class is read from the launch intent's component; asSubclass throws if it is not an
		// Activity.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// The sleep gives background threads time to finish, and the idle then runs the results
		// they posted to the main looper, about 2 s in all.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// Fixes the size at 480×800, so the layout matches the bitmap it is drawn into.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to target/start.png");
		server.stop();
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			TextView text = (TextView) view;
			// The hint is printed in brackets only when the field is empty.
			System.out.println(text.getText() + (text.getHint() != null && text.length() == 0 ? "[" + text.getHint() + "]" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

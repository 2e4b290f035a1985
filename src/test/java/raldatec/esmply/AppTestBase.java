package raldatec.esmply;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.raldatec.sdk.jni.ShadowAndroidJni;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import raldatec.esmply.activity.MenuActivity;
import raldatec.esmply.activity.MyLoginActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.server.StubServer;
import raldatec.esmply.util.ComMon;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the server stand-in on free ports, APPGWADDR pointing at it, the SDK
 * stand-in reset, and a sign-in through the login screen as a user does it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
	protected StubServer server;
	protected Application app;

	@Before
	public void startServer() {
		ShadowAndroidJni.reset();
		app = RuntimeEnvironment.getApplication();
		server = StubServer.start(0, 0);
		ComMon.cache.saveCache(app, "APPGWADDR", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds (the request threads answer meanwhile). */
	protected void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Lets pending requests and posted work run for about the given time. */
	protected void settle(long millis) {
		for (long t = 0; t < millis; t += 25) {
			shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Signs in on the login screen and returns the menu it opens. */
	protected MenuActivity signIn(String user, String password) {
		final MyLoginActivity login = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
		waitFor(() -> ComMon.cache.getCacheByKey(app, "APPSVRADDR", "").length() > 0);
		((EditText) login.findViewById(R.id.userName)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		return next == null ? null : Robolectric.buildActivity(MenuActivity.class, next).setup().get();
	}

	/** Starts the activity that the given one started last. */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no " + expected.getSimpleName() + " started", next != null
				&& expected.getName().equals(next.getComponent().getClassName()));
		return Robolectric.buildActivity(expected, next).setup().get();
	}
}

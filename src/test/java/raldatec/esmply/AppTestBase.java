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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import raldatec.esmply.activity.ActivityFactory;
import raldatec.esmply.activity.BaseActivity;
import raldatec.esmply.activity.BaseFragmentActivity;
import raldatec.esmply.activity.BaseTabActivity;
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
 * stand-in reset, and a sign-in through the login screen as a user does it. The screens it starts are
 * destroyed after each test, and the app's static screen lists start empty, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
	protected StubServer server;
	protected Application app;
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		BaseActivity.activityList = new ArrayList<Activity>();
		BaseFragmentActivity.activityList = new ArrayList<Activity>();
		BaseTabActivity.activityList = new ArrayList<Activity>();
		for (java.lang.reflect.Field f : ActivityFactory.class.getFields()) {
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
				f.set(null, null);
			}
		}
		ShadowAndroidJni.reset();
		app = RuntimeEnvironment.getApplication();
		server = StubServer.start(0, 0);
		ComMon.cache.saveCache(app, "APPGWADDR", server.baseUrl());
	}

	@After
	public void stopServer() {
		for (int i = controllers.size() - 1; i >= 0; i--) {
			try {
				if (!controllers.get(i).get().isDestroyed()) {
					controllers.get(i).pause().stop().destroy();
				}
			} catch (RuntimeException e) {
				// a screen that was already on its way down
			}
		}
		settle(500);
		server.stop();
	}

	/** Starts the activity with the intent, as the system does, and destroys it after the test. */
	protected <T extends Activity> T start(Class<T> activity, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		controllers.add(controller);
		return controller.get();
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
		final MyLoginActivity login = start(MyLoginActivity.class, null);
		waitFor(() -> ComMon.cache.getCacheByKey(app, "APPSVRADDR", "").length() > 0);
		((EditText) login.findViewById(R.id.userName)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		return next == null ? null : start(MenuActivity.class, next);
	}

	/** Starts the activity that the given one started last. */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no " + expected.getSimpleName() + " started", next != null
				&& expected.getName().equals(next.getComponent().getClassName()));
		return start(expected, next);
	}
}

package raldatec.esmply.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldatec.sdk.jni.ShadowAndroidJni;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import raldatec.esmply.AppTestBase;
import raldatec.esmply.util.ComSta;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the device screens (run status, video and talk, calls, map) share: zhangsan
 * signed in with the SDK up, the device list opened from the menu, the buttons of a device row,
 * and the screens they open, which are destroyed as the system does once they finish.
 */
public abstract class DeviceScreensTestBase extends AppTestBase {
	/** Seeded lifts: 10001 is reached over CMS by its intercom id, 10002 over GPRS by its phone number. */
	protected static final String CMS_LIFT = "10001";
	protected static final String CMS_LIFT_SIP = "3201000001";
	protected static final String GPRS_LIFT = "10002";
	protected static final String GPRS_LIFT_SIP = "3201000002";
	protected static final String GPRS_LIFT_PHONE = "13900000002";

	protected MenuActivity menu;
	private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

	/** Signs zhangsan in and waits until the menu has initialised the SDK after corp_info.do. */
	protected MenuActivity signInWithSdk() {
		menu = signIn("zhangsan", "123456");
		until(() -> menu.SDKFlag);
		return menu;
	}

	/**
	 * Like waitFor, but lets the clock run in small steps, so that the menu's 100 ms SDK queues,
	 * the SDK stand-in's callbacks and the screens' delayed posts all get their turn.
	 */
	protected void until(BooleanSupplier condition) {
		for (int i = 0; i < 240 && !condition.getAsBoolean(); i++) {
			ShadowAndroidJni.awaitCallbacks();
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			if (!condition.getAsBoolean()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Lets the SDK callbacks and the menu's queues run for a while (about half a second of clock). */
	protected void pass() {
		for (int i = 0; i < 10; i++) {
			ShadowAndroidJni.awaitCallbacks();
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Opens the device list (menu function 0301) from the menu grid and waits for its rows. */
	protected MenuDeviceDetailActivity openDeviceList() {
		GridView grid = (GridView) menu.findViewById(R.id.menu_fun);
		int pos = -1;
		for (int i = 0; i < grid.getAdapter().getCount() && pos < 0; i++) {
			TextView text = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.menu_function_text);
			if (String.valueOf(text.getText()).contains(ComSta.GetWebStrFun("0301", menu))) {
				pos = i;
			}
		}
		assertTrue("no device list in the menu", pos >= 0);
		grid.performItemClick(null, pos, pos);
		MenuDeviceDetailActivity list = open(menu, MenuDeviceDetailActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.menudevicedetail_view);
		until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 3);
		return list;
	}

	/** Clicks the button with that label in the row of the device with that id. */
	protected void clickRowButton(MenuDeviceDetailActivity list, String deviceId, int label) {
		ListView rows = (ListView) list.findViewById(R.id.menudevicedetail_view);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			TextView id = (TextView) row.findViewById(R.id.devinshnidshow);
			if (id != null && deviceId.contentEquals(id.getText())) {
				Button button = findButton(row, list.getString(label));
				assertNotNull("no such button in the row of " + deviceId, button);
				assertEquals(View.VISIBLE, button.getVisibility());
				button.performClick();
				return;
			}
		}
		throw new AssertionError("no row for device " + deviceId);
	}

	/** Starts the screen that `from` started last, keeping it to destroy it once it finishes. */
	protected <T extends Activity> T open(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no " + expected.getSimpleName() + " started", next != null
				&& expected.getName().equals(next.getComponent().getClassName()));
		ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Destroys the opened screens that have finished, as the system would. */
	protected void destroyFinished() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = opened.get(i);
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	@After
	public void closeScreens() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = opened.get(i);
			if (!c.get().isDestroyed()) {
				c.get().finish();
				c.pause().stop().destroy();
			}
		}
	}

	protected static String text(Activity activity, int id) {
		return String.valueOf(((TextView) activity.findViewById(id)).getText());
	}

	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static Button findButton(View view, String label) {
		if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) view).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}

package raldatec.esmply.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.raldatec.sdk.jni.ShadowAndroidJni;

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import raldatec.esmply.AppTestBase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the device screens (run status, video and talk, calls, map) share: the seeded
 * lifts, the clock run for the SDK, the buttons of a device row, and the screens they open, which
 * are destroyed as the system does once they finish.
 */
public abstract class DeviceScreensTestBase extends AppTestBase {
	/** Seeded lifts: 10001 is reached over CMS by its intercom id, 10002 over GPRS by its phone number. */
	protected static final String CMS_LIFT = "10001";
	protected static final String CMS_LIFT_SIP = "3201000001";
	protected static final String GPRS_LIFT = "10002";
	protected static final String GPRS_LIFT_SIP = "3201000002";
	protected static final String GPRS_LIFT_PHONE = "13900000002";

	/**
	 * Like waitFor, but lets the clock run in small steps, so that the menu's 100 ms SDK queues,
	 * the SDK stand-in's callbacks and the screens' delayed posts all get their turn.
	 */
	protected void until(BooleanSupplier condition) {
		for (int i = 0; i < 960 && !condition.getAsBoolean(); i++) {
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

	/** Clicks the button with that label in the row of the device with that id. */
	protected void clickRowButton(MenuDeviceDetailActivity list, String deviceId, int label) {
		ListView rows = (ListView) list.findViewById(R.id.menudevicedetail_view);
		int i = column(rows, R.id.devinshnidshow).indexOf(deviceId);
		assertTrue("no row for device " + deviceId, i >= 0);
		View button = withText(row(rows, i), list.getString(label));
		assertNotNull("no such button in the row of " + deviceId, button);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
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

	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}

/*
 * Calls UtilUpdateManager.checkUpdateInfo with a server version, an apk path, a base address and a
 * flag, then idles the main looper so its posted dialog or toast appears. The tests compare the
 * server version with the installed 1.0.
 */
package raldatec.esmply.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import raldatec.esmply.activity.R;

/**
 * The update check against the installed version (the manifest's versionName, 1.0): a newer
 * server version asks to update, the same version does not.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilUpdateManagerTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void aNewerVersionAsksToUpdate() {
		// Only the server version differs in kind from the other test; this call passes false,
		// while the same-version test passes true and expects a toast.
		new UtilUpdateManager(activity).checkUpdateInfo("1.0.1", "app/esmply.apk", "http://127.0.0.1:9/", false);
		// The dialog is shown through the main looper, so it exists only after this idle.
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The message is update_msg with the server version filled in.
		assertEquals(activity.getString(R.string.update_msg, "1.0.1"),
				((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
	}

	@Test
	public void theSameVersionNeedsNoUpdate() {
		new UtilUpdateManager(activity).checkUpdateInfo("1.0", "app/esmply.apk", "http://127.0.0.1:9/", true);
		shadowOf(Looper.getMainLooper()).idle();

		// No dialog at all is shown; only the no-new-version toast appears.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(activity.getString(R.string.update_no_new), ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Shows the app's UtilAlertDialog with a title, a message and two buttons on a bare Robolectric
 * activity, and checks that clicking either button runs that button's listener and dismisses the
 * dialog. setUp gives every test a fresh activity and clears clicked, which the listeners write so
 * each test can tell which one ran.
 */
package raldatec.esmply.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The alert dialog: each button runs its own listener and closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilAlertDialogTest {
	private Activity activity;
	private String clicked;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		clicked = null;
	}

	/**
	 * Builds the dialog through the builder chain and returns the latest shown dialog once its
	 * message view is checked, so each test starts from a visible dialog.
	 */
	private Dialog showTwoButtons() {
		new UtilAlertDialog(activity).builder().setTitle("title").setMsg("message")
				.setPositiveButton("yes", new View.OnClickListener() {
					public void onClick(View v) {
						clicked = "positive";
					}
				}).setNegativeButton("no", new View.OnClickListener() {
					public void onClick(View v) {
						clicked = "negative";
					}
				}).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("message", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		return dialog;
	}

	@Test
	public void positiveButtonRunsItsListenerAndCloses() {
		Dialog dialog = showTwoButtons();
		dialog.findViewById(R.id.btn_pos).performClick();
		assertEquals("positive", clicked);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void negativeButtonRunsItsListenerAndCloses() {
		Dialog dialog = showTwoButtons();
		dialog.findViewById(R.id.btn_neg).performClick();
		assertEquals("negative", clicked);
		assertFalse(dialog.isShowing());
	}
}

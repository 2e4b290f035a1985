package raldatec.esmply.activity;

import android.app.AlertDialog;
import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;

import raldatec.esmply.AppTestBase;

import static org.robolectric.Shadows.shadowOf;

/** What the tests of the repair, inspection, ad-player and scan screens share: the message dialog. */
abstract class MenuFunctionTestBase extends AppTestBase {

	/** The message of the message dialog showing now, or "". */
	protected static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : "";
	}
}

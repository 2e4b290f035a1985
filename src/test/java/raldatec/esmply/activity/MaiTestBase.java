package raldatec.esmply.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import raldatec.esmply.AppTestBase;

/** What the maintenance screen tests share: a row's buttons and the maintenance dialogs. */
public abstract class MaiTestBase extends AppTestBase {

	/** The view with this id whose kind is a button or a plain text (the row adapters reuse row positions as ids). */
	protected static View find(View root, int id, boolean button) {
		if (root.getId() == id && root instanceof TextView && (root instanceof Button) == button) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), id, button);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The button of the open UtilDialogBulder dialog at this position (0 cancel, 1 confirm). */
	protected static void clickDialogButton(int which) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(R.id.dialogbulder_buttons)).getChildAt(which).performClick();
	}
}

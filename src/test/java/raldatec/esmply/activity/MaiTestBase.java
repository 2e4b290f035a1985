package raldatec.esmply.activity;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import raldatec.esmply.AppTestBase;
import raldatec.esmply.util.ComSta;

import static org.junit.Assert.fail;

/** What the maintenance screen tests share: opening a menu function and reading list rows. */
public abstract class MaiTestBase extends AppTestBase {

	/** Taps the menu grid's function whose text starts with the function code's name. */
	protected void openFunction(MenuActivity menu, String code) {
		final GridView grid = (GridView) menu.findViewById(R.id.menu_fun);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		String name = ComSta.GetWebStrFun(code, menu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (((TextView) cell.findViewById(R.id.menu_function_text)).getText().toString().startsWith(name)) {
				grid.performItemClick(cell, i, i);
				return;
			}
		}
		fail("no menu function " + code);
	}

	/** The data rows of a refresh list (its header and footer left out), as the adapter draws them. */
	protected List<View> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<View> rows = new ArrayList<View>();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	protected List<String> texts(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(list)) {
			texts.add(text(row, textId));
		}
		return texts;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The refresh list's footer: a tap loads more. */
	protected View footer(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	/** A pull down past the header, as a finger does it. */
	protected void pullToRefresh(ListView list) {
		View header = list.getAdapter().getView(0, null, list);
		int height = ((ViewGroup) header).getChildAt(0).getLayoutParams().height;
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 40);
		touch(list, MotionEvent.ACTION_MOVE, 10 + height * 3 + 30);
		touch(list, MotionEvent.ACTION_UP, 10 + height * 3 + 30);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, 100, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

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

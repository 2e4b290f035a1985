package raldatec.esmply.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import raldatec.esmply.AppTestBase;
import raldatec.esmply.util.ComSta;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the repair, inspection, ad-player and scan screens share: opening a function
 * from the menu grid, and reading lists, texts and dialogs as a user sees them.
 */
abstract class MenuFunctionTestBase extends AppTestBase {

	/** Signs in as zhangsan and returns the menu once its function grid is filled. */
	protected MenuActivity menu() {
		MenuActivity menu = signIn("zhangsan", "123456");
		GridView grid = menu.findViewById(R.id.menu_fun);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		return menu;
	}

	/** Clicks the grid function with this code and starts the screen it opens. */
	protected <T extends Activity> T open(MenuActivity menu, String code, Class<T> screen) {
		GridView grid = menu.findViewById(R.id.menu_fun);
		String fun = ComSta.GetWebStrFun(code, menu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			if (text(item).contains(fun)) {
				grid.performItemClick(item, i, i);
				return follow(menu, screen);
			}
		}
		throw new AssertionError("no function " + code + " in the menu");
	}

	/** The rows of a list without its pull header and load-more footer. */
	protected static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	protected static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	/** The view of the tree that shows exactly this text, or null. */
	protected static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The visible texts of the tree, in order, each followed by '|'. */
	protected static String text(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The message of the message dialog showing now, or "". */
	protected static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : "";
	}
}

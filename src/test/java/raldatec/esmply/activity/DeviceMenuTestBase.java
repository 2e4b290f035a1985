package raldatec.esmply.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import raldatec.esmply.AppTestBase;
import raldatec.esmply.util.ComSta;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * What the tests of the device screens of issue 8 (list, log, settings pager) share: the menu
 * function clicked in the grid, the rows a list shows, its footer, and the texts on a view.
 */
public abstract class DeviceMenuTestBase extends AppTestBase {

	/** Signs zhangsan in and lets the menu settle (corp_info.do, then the SDK comes up). */
	protected MenuActivity signInAsAdmin() {
		MenuActivity menu = signIn("zhangsan", "123456");
		for (int i = 0; i < 100 && !menu.SDKFlag; i++) {
			settle(50); // the menu reads the SDK's messages every 100 ms of clock
		}
		assertTrue("the SDK did not come up", menu.SDKFlag);
		return menu;
	}

	/** Clicks the menu grid's function with that code and starts the screen it opens. */
	protected <T extends Activity> T openFromMenu(MenuActivity menu, String code, Class<T> screen) {
		GridView grid = (GridView) menu.findViewById(R.id.menu_fun);
		String name = ComSta.GetWebStrFun(code, menu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView text = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.menu_function_text);
			if (String.valueOf(text.getText()).contains(name)) {
				grid.performItemClick(null, i, i);
				T opened = follow(menu, screen);
				settle(300);
				return opened;
			}
		}
		throw new AssertionError("no function " + code + " in the menu");
	}

	/** The rows the list shows now, each bound by its adapter (header and footer left out). */
	protected static List<View> rows(ListView list) {
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/** The text of each row's view with that id. */
	protected static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (View row : rows(list)) {
			texts.add(String.valueOf(((TextView) row.findViewById(id)).getText()));
		}
		return texts;
	}

	/** Taps the list's "load more" footer. */
	protected void loadMore(ListView list) {
		((View) list.findViewById(R.id.p2refresh_footer_text).getParent()).performClick();
	}

	/** The first shown view under root whose text is that text. */
	protected static View withText(View root, CharSequence text) {
		if (root == null || root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the shown view with that text under root. */
	protected static void click(View root, CharSequence text) {
		View view = withText(root, text);
		assertNotNull("nothing shows \"" + text + "\"", view);
		view.performClick();
	}

	/** The texts shown under a view, one after the other. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		texts(view, out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The confirm dialog (UtilAlertDialog) that shows, if one does. The request progress dialog is
	 * left out: Robolectric's removeDialog forgets it without dismissing it.
	 */
	protected static Dialog shownConfirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.btn_pos) != null ? d : null;
	}

	/** Clicks the positive button of the confirm dialog that shows. */
	protected void confirm() {
		Dialog d = shownConfirm();
		assertTrue("no confirm dialog", d != null);
		d.findViewById(R.id.btn_pos).performClick();
	}

	/** A copy of a seeded device under another id and name (with its area and unit names). */
	protected JsonObject addDevice(String from, String id, String cname, String onoff) {
		JsonObject d = server.store().find("devices", "id", from).deepCopy();
		d.addProperty("id", id);
		d.addProperty("cname", cname);
		d.addProperty("onoff", onoff);
		return server.store().insert("devices", d);
	}

	protected String device(String id, String field) {
		return server.store().get("devices", "id", id, field);
	}
}

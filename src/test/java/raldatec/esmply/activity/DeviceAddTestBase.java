package raldatec.esmply.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import raldatec.esmply.AppTestBase;
import raldatec.esmply.util.ComSta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the activation tests share: the way in (menu, device list, its add entry), picking in the
 * screens the form opens and handing their result back, and reading what a screen shows.
 */
public abstract class DeviceAddTestBase extends AppTestBase {
	protected MenuDeviceDetailActivity deviceList;
	protected ActivityController<MenuDeviceDetailAddActivity> formController;
	protected MenuDeviceDetailAddActivity form;
	private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

	/** Signs in as zhangsan, opens the device list from the menu grid and the form from its add button. */
	protected MenuDeviceDetailAddActivity openForm() {
		openDeviceList();
		deviceList.findViewById(R.id.btn_add).performClick();
		formController = open(deviceList, MenuDeviceDetailAddActivity.class);
		form = formController.get();
		settle(200);
		return form;
	}

	/** Signs in as zhangsan and opens the device list from the menu grid. */
	protected MenuDeviceDetailActivity openDeviceList() {
		MenuActivity menu = signIn("zhangsan", "123456");
		GridView grid = menu.findViewById(R.id.menu_fun);
		String devices = ComSta.GetWebStrFun("0301", menu);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		int pos = -1;
		for (int i = 0; i < grid.getAdapter().getCount() && pos < 0; i++) {
			if (texts(grid.getAdapter().getView(i, null, grid)).stream().anyMatch(t -> t.contains(devices))) {
				pos = i;
			}
		}
		assertTrue("no device function in the menu", pos >= 0);
		grid.performItemClick(null, pos, pos);
		deviceList = follow(menu, MenuDeviceDetailActivity.class);
		settle(300);
		return deviceList;
	}

	/** Starts what the activity started last, keeping its controller (for pause and restart). */
	protected <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no " + expected.getSimpleName() + " started",
				next != null && expected.getName().equals(next.getComponent().getClassName()));
		ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
		opened.add(c);
		return c;
	}

	/** The screens opened here end with the test (the photo screens keep a static list of themselves). */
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

	/** Hands the result a finished screen set back to the screen that started it. */
	protected void giveBack(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		settle(100);
	}

	/** Picks the county in the area picker (opened from the form), after its city. */
	protected void pickArea(String city, String county) {
		form.findViewById(R.id.dev_ara_addr_show).performClick();
		MenuDeviceDetailAddSelAreaActivity picker = open(form, MenuDeviceDetailAddSelAreaActivity.class).get();
		// the first city's counties come first; their requests are let finish before another city is tapped
		waitFor(() -> find(picker.findViewById(R.id.cityview), city) != null
				&& ((ViewGroup) picker.findViewById(R.id.areaview)).getChildCount() > 0);
		settle(300);
		click(picker.findViewById(R.id.cityview), city);
		waitFor(() -> find(picker.findViewById(R.id.areaview), county) != null);
		click(picker.findViewById(R.id.areaview), county);
		giveBack(form, picker);
	}

	/** Picks the unit in the unit picker the show view opens. */
	protected void pickUnit(int showId, String brief) {
		form.findViewById(showId).performClick();
		MenuDeviceDetailAddSelUnitActivity picker = open(form, MenuDeviceDetailAddSelUnitActivity.class).get();
		ListView list = picker.findViewById(R.id.menudevicedetailaddselunit_view);
		waitFor(() -> String.join("\n", rows(list)).contains(brief));
		clickRow(list, brief, null);
		giveBack(form, picker);
		assertEquals(brief, text(form, showId));
	}

	protected static String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Every text under the view, depth first. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView) {
			out.add(String.valueOf(((TextView) v).getText()));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The texts of every row a list's adapter gives (header and footer included), one string a row. */
	protected static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(String.join("|", texts(a.getView(i, null, list))));
		}
		return out;
	}

	protected static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Clicks the view showing the text, or the nearest one around it that takes clicks. */
	protected static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull("nothing shows " + text, v);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** A fresh view of the list's row that shows the text. */
	protected static View rowOf(ListView list, String text) {
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (find(row, text) != null) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text + " in " + rows(list));
	}

	/** Clicks, in the row of a list that shows the text, the first view of the kind (or the row itself when null). */
	protected void clickRow(ListView list, String text, Class<? extends View> kind) {
		View row = rowOf(list, text);
		if (kind == null) {
			click(row, text);
		} else {
			View v = first(row, kind);
			assertNotNull("no " + kind.getSimpleName() + " in the row of " + text, v);
			v.performClick();
		}
		settle(100);
	}

	private static View first(View v, Class<? extends View> kind) {
		if (kind.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = first(((ViewGroup) v).getChildAt(i), kind);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Picks the item at the index in the choice dialog on screen. */
	protected void choose(int index) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no choice dialog", dialog);
		shadowOf(dialog).clickOnItem(index);
		settle(50);
	}

	protected static String field(JsonObject row, String name) {
		return row.has(name) && !row.get(name).isJsonNull() ? row.get(name).getAsString() : "";
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

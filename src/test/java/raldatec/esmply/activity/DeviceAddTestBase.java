package raldatec.esmply.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import raldatec.esmply.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the activation tests share: the way in (menu, device list, its add entry), picking in the
 * screens the form opens and handing their result back.
 */
public abstract class DeviceAddTestBase extends AppTestBase {
	protected MenuDeviceDetailActivity deviceList;
	protected ActivityController<MenuDeviceDetailAddActivity> formController;
	protected MenuDeviceDetailAddActivity form;

	/** Signs in as zhangsan, opens the device list from the menu grid and the form from its add button. */
	protected MenuDeviceDetailAddActivity openForm() {
		deviceList = openDeviceList();
		deviceList.findViewById(R.id.btn_add).performClick();
		formController = open(deviceList, MenuDeviceDetailAddActivity.class);
		form = formController.get();
		settle(200);
		return form;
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
		waitFor(() -> withText(picker.findViewById(R.id.cityview), city) != null
				&& ((ViewGroup) picker.findViewById(R.id.areaview)).getChildCount() > 0);
		settle(300);
		click(picker.findViewById(R.id.cityview), city);
		waitFor(() -> withText(picker.findViewById(R.id.areaview), county) != null);
		click(picker.findViewById(R.id.areaview), county);
		giveBack(form, picker);
	}

	/** Picks the unit in the unit picker the show view opens. */
	protected void pickUnit(int showId, String brief) {
		form.findViewById(showId).performClick();
		MenuDeviceDetailAddSelUnitActivity picker = open(form, MenuDeviceDetailAddSelUnitActivity.class).get();
		ListView list = picker.findViewById(R.id.menudevicedetailaddselunit_view);
		waitFor(() -> rowOf(list, brief) != null);
		clickRow(list, brief, null);
		giveBack(form, picker);
		assertEquals(brief, text(form, showId));
	}

	/** Clicks, in the row of a list that shows the text, the first view of the kind (or the row itself when null). */
	protected void clickRow(ListView list, String text, Class<? extends View> kind) {
		View row = rowOf(list, text);
		assertNotNull("no row shows " + text, row);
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
}

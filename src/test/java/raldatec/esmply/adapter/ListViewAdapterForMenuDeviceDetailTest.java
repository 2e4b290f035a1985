/*
 * Binds one DeviceDetailJson through ListViewAdapterForMenuDeviceDetail.getView and checks the
 * row's texts, hidden buttons and badge, then opens the row and binds it again. The type name
 * comes from the cached "DTCtype" list, so that list is saved before any binding. shown() walks
 * only visible views, so a button inside a hidden group counts as absent.
 */
package raldatec.esmply.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import raldatec.esmply.activity.R;
import raldatec.esmply.entity.DeviceDetailJson;
import raldatec.esmply.util.ComMon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** A device row bound from its DeviceDetailJson: state, network, address, type and alert badge. */
@RunWith(RobolectricTestRunner.class)
public class ListViewAdapterForMenuDeviceDetailTest {

	@Test
	public void bindsARowFromItsDevice() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With dt_ctype "0002", the test expects the second entry, 载货电梯, of this list.
		ComMon.cache.saveCache(activity, "DTCtype", "乘客电梯,载货电梯");
		DeviceDetailJson d = new DeviceDetailJson();
		d.setId("10002");
		d.setRaldatec_id("32012");
		d.setCname("紫金花园3栋2号梯");
		d.setOnoff("2");
		d.setRaldatec_netctype("1");
		d.setRegtel("13900000002");
		d.setStatus("1");
		d.setRaldatec_floorcnt("26");
		d.setAra_addr_name("江苏省-南京市-玄武区-紫金花园三期");
		d.setUse_corp_name("紫金物业");
		d.setDt_ctype("0002");
		d.setAlert_cnt("120");
		List<DeviceDetailJson> rows = new ArrayList<>();
		rows.add(d);
		ListViewAdapterForMenuDeviceDetail adapter = new ListViewAdapterForMenuDeviceDetail(activity, rows, null);
		ViewGroup parent = new FrameLayout(activity);

		View row = adapter.getView(0, null, parent);
		assertEquals(activity.getString(R.string.dev_sta_2), text(row, R.id.devstapicshow));
		// A floor count of "26" is shown as "26F".
		assertEquals("26F", text(row, R.id.devfloorcntshow));
		// The 18-character address keeps its first 15 characters, followed by "...".
		assertEquals("江苏省-南京市-玄武区-紫金花...", text(row, R.id.devaddr));
		assertEquals("载货电梯", text(row, R.id.devctypeshow));
		// The network label for netctype "1" is joined to regtel with " | ".
		assertEquals(activity.getString(R.string.set_dev_inshnnetctype1) + " | 13900000002", text(row, R.id.devinshnnetctypeshow));
		assertNull(shown(row, activity.getString(R.string.lay_watch))); // no watching over GPRS
		// An alert count of 120 is shown as "99+".
		assertNotNull(shown(row, "99+"));
		assertEquals(View.GONE, row.findViewById(R.id.devDetailInfo).getVisibility());

		row.performClick(); // opens the details
		// Clicking the row records its position, 0, in curOpen.
		assertEquals(0, adapter.curOpen);
		// Passing the same row back as convertView shows the details area once the row is open.
		assertEquals(View.VISIBLE, adapter.getView(0, row, parent).findViewById(R.id.devDetailInfo).getVisibility());
	}

	private static String text(View row, int id) {
		return String.valueOf(((TextView) row.findViewById(id)).getText());
	}

	/**
	 * Depth-first search that returns the first visible TextView whose text matches; a view that
	 * is not VISIBLE cuts off its whole subtree and gives null.
	 */
	private static View shown(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

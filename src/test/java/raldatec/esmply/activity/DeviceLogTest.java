/*
 * Robolectric tests of the device log screen. addLog copies the seeded entry L0004 under a new sn,
 * with on and off times set relative to now. openLog signs in, opens menu function 0302 and waits
 * for the first rows to bind. One test checks paging and newest-first order across pages. The
 * other picks a city and county in the area popup and checks that the list narrows.
 */
package raldatec.esmply.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device log (menu function 0302): its pages, newest first, and the area filter. */
public class DeviceLogTest extends DeviceMenuTestBase {

	/**
	 * The format written into on_time and off_time. Its text also sorts in time order, which the
	 * order check relies on.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private MenuDeviceDetailLogActivity log;
	private ListView lv;

	private void openLog() {
		log = openFromMenu(signInWithSdk(), "0302", MenuDeviceDetailLogActivity.class);
		lv = (ListView) log.findViewById(R.id.menudevicedetaillog_view);
		waitFor(() -> rows(lv).getCount() > 0);
	}

	/** A log entry of device 10001: offline for `minutes`, back online `hoursAgo` hours ago. */
	private void addLog(String sn, int hoursAgo, int minutes) {
		// deepCopy keeps the seeded L0004 entry unchanged in the store.
		JsonObject entry = server.store().find("device_logs", "sn", "L0004").deepCopy();
		// Nanoseconds are cleared so the formatted times hold whole seconds. For example, hoursAgo
		// 1 and minutes 1 give an off_time one hour ago and an on_time one minute before that.
		LocalDateTime off = LocalDateTime.now().minusHours(hoursAgo).withNano(0);
		entry.addProperty("sn", sn);
		entry.addProperty("on_time", off.minusMinutes(minutes).format(TIME));
		entry.addProperty("off_time", off.format(TIME));
		server.store().insert("device_logs", entry);
	}

	@Test
	public void listsEntriesNewestFirstTenAPageAndLoadsTheNext() {
		for (int i = 1; i <= 12; i++) {
			// Entry i lies i hours back and spans i minutes. The newest, N101, spans one minute,
			// which the first row shows as 1min0s.
			addLog("N" + (100 + i), i, i);
		}
		openLog();

		waitFor(() -> rows(lv).getCount() == 10);
		assertEquals("玄武大厦1号梯", column(lv, R.id.devcname).get(0));
		assertEquals("3201000001", column(lv, R.id.devinshnid).get(0));
		assertTrue(texts(row(lv, 0)).endsWith("| 1min0s | ")); // time offline

		loadMore(lv);
		// 12 added entries plus the 4 seeded ones make 16 rows after the second page.
		waitFor(() -> rows(lv).getCount() == 16);
		List<String> off = column(lv, R.id.devofftime);
		List<String> newestFirst = new ArrayList<>(off);
		// Reverse string order equals newest first because of the TIME pattern. The HashSet size
		// of 16 shows that no entry is repeated across pages.
		Collections.sort(newestFirst, Collections.reverseOrder());
		assertEquals(newestFirst, off);
		assertEquals(16, new java.util.HashSet<>(off).size());
	}

	@Test
	public void narrowsToTheAreaPicked() {
		openLog();
		// Only the 4 seeded entries exist here.
		assertEquals(4, rows(lv).getCount());

		log.findViewById(R.id.ivSearchDev).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView cities = (ListView) popup.getContentView().findViewById(R.id.citylistView);
		int suzhou = -1;
		// Scans every city row for the one starting with 苏州市. If none matches, suzhou stays -1 and
		// the getView call below fails.
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			if (texts(cities.getAdapter().getView(i, null, cities)).startsWith("苏州市")) {
				suzhou = i;
			}
		}
		cities.performItemClick(cities.getAdapter().getView(suzhou, null, cities), suzhou, suzhou);
		settle(50);
		ListView counties = (ListView) popup.getContentView().findViewById(R.id.citysublistView);
		assertEquals(1, counties.getAdapter().getCount());
		View gusu = counties.getAdapter().getView(0, null, counties);
		assertEquals("姑苏区 | ", texts(gusu));
		counties.performItemClick(gusu, 0, 0);

		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("平江商厦自动扶梯", column(lv, R.id.devcname).get(0));
		// Picking the county closes the popup and swaps the area icon to search_area_check_close.
		assertFalse(popup.isShowing());
		assertEquals(R.drawable.search_area_check_close,
				shadowOf(((ImageView) log.findViewById(R.id.ivSearchDev)).getDrawable()).getCreatedFromResId());
	}
}

/*
 * Exercises the real-time alert screen, whose pager holds one list per alert type, with the
 * all-types tab picked by default. The tests cover filtering by trapped state, search text and
 * area, switching tabs, surviving a recreate, paging and pull-to-refresh. Extra open alerts are
 * made by copying a seeded alert in the server's store with a new serial and start time, so a test
 * can grow the list without new fixtures.
 */
package raldatec.esmply.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

/**
 * The real-time alerts (MenuAlertRealActivity, one AlertRealFragment tab per alert type): the open
 * alerts by tab, trapped state, search text and area, paged and refreshed.
 */
public class AlertRealTest extends AlertTestBase {

	/** The tab index of an alert type code, in the order the screen builds its tabs. */
	private int tabOf(MenuAlertRealActivity real, String code) {
		// The tab list is a resource string of semicolon-separated entries, each starting with its
		// code and a comma; an entry beginning "6200," in third place gives index 2.
		String[] tabs = real.getString(R.string.alertcodetype).split(";");
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i].startsWith(code + ",")) {
				return i;
			}
		}
		throw new AssertionError("no tab " + code);
	}

	/**
	 * Stores an open alert like a seeded one (its device, type and trapped state), raised the given
	 * minutes before 07:00 of today.
	 */
	private void addOpenAlert(String sn, String like, int minutesEarlier) {
		JsonObject a = server.store().find("alerts", "sn", like).deepCopy();
		a.addProperty("sn", sn);
		// Status, sg_id and sg_status are reset so the copy is open and unhandled, whatever state
		// the source alert was in.
		a.addProperty("status", "0");
		a.addProperty("sg_id", "");
		a.addProperty("sg_status", "0");
		// The day is taken from seeded alert 2002, so the new start time sorts among the seeded
		// ones.
		String day = server.store().get("alerts", "sn", "2002", "btime").substring(0, 10);
		// For example, 30 minutes earlier gives minute 390, written 06:30; a negative value such
		// as -120 gives 540, written 09:00.
		int minute = 7 * 60 - minutesEarlier;
		a.addProperty("btime", String.format("%s %02d:%02d:00.0", day, minute / 60, minute % 60));
		server.store().insert("alerts", a);
	}

	@Test
	public void theOpenAlertsShowOnTheAllTabAndNarrowByTrappedStateAndSearch() {
		MenuAlertRealActivity real = openRealAlerts();
		assertEquals("3201000001 3201000002", devices(shownList(real)));
		View allTab = ((LinearLayout) real.findViewById(R.id.mRadioGroup_content)).getChildAt(tabOf(real, "9999"));
		assertTrue(allTab.isSelected());

		real.findViewById(R.id.alert_0).performClick(); // trapped only
		waitFor(() -> devices(shownList(real)).equals("3201000001"));
		real.findViewById(R.id.alert_2).performClick(); // not trapped
		waitFor(() -> devices(shownList(real)).equals("3201000002"));
		real.findViewById(R.id.alert_1).performClick(); // all
		waitFor(() -> devices(shownList(real)).equals("3201000001 3201000002"));

		search(real, "紫金花园");
		waitFor(() -> devices(shownList(real)).equals("3201000002"));
	}

	@Test
	public void eachTabShowsItsAlertTypeAndIsRememberedForTheNextVisit() {
		MenuAlertRealActivity real = openRealAlerts();
		LinearLayout tabs = real.findViewById(R.id.mRadioGroup_content);

		tabs.getChildAt(tabOf(real, "6000")).performClick();
		waitFor(() -> shownList(real) != null && devices(shownList(real)).equals("3201000001"));
		assertTrue(tabs.getChildAt(tabOf(real, "6000")).isSelected());

		tabs.getChildAt(tabOf(real, "6200")).performClick();
		waitFor(() -> shownList(real) != null && devices(shownList(real)).equals("3201000002"));
		assertFalse(tabs.getChildAt(tabOf(real, "6000")).isSelected());

		real.finish();
		MenuAlertRealActivity again = openRealAlerts();
		assertTrue(((LinearLayout) again.findViewById(R.id.mRadioGroup_content)).getChildAt(tabOf(again, "6200")).isSelected());
		assertEquals("3201000002", devices(shownList(again)));
	}

	@Test
	public void theScreenComesBackAfterARestart() {
		MenuAlertRealActivity real = openRealAlerts();
		// A second controller built from the same intent gives the test a screen it can recreate,
		// while the first one stays open.
		ActivityController<MenuAlertRealActivity> screen = Robolectric.buildActivity(MenuAlertRealActivity.class, real.getIntent()).setup();
		waitFor(() -> shownList(screen.get()) != null);
		screen.recreate(); // as a turn of the phone does
		waitFor(() -> shownList(screen.get()) != null && devices(shownList(screen.get())).equals("3201000001 3201000002"));
		screen.pause().stop().destroy();
	}

	@Test
	public void aTabNotMadeYetOpensUnderTheSearchSet() {
		addOpenAlert("3400", "2004", 30); // a door fault on the other lift
		MenuAlertRealActivity real = openRealAlerts();
		search(real, "紫金花园");
		waitFor(() -> devices(shownList(real)).equals("3201000002"));

		LinearLayout tabs = real.findViewById(R.id.mRadioGroup_content);
		tabs.getChildAt(tabOf(real, "6200")).performClick(); // the pager has not made this page
		waitFor(() -> shownList(real) != null);
		// A refresh on the newly made page must still apply the search text that was entered
		// before the page existed.
		pullToRefresh(shownList(real));
		waitFor(() -> devices(shownList(real)).equals("3201000002"));
	}

	@Test
	public void theListPagesByTenAndARefreshStartsFromTheTop() {
		for (int i = 1; i <= 12; i++) {
			// Serials 3111 to 3122, raised 1 to 12 minutes before 07:00, plus the two seeded open
			// alerts give 14 rows: a first page of 10 and 4 more.
			addOpenAlert("31" + (10 + i), "2004", i);
		}
		MenuAlertRealActivity real = openRealAlerts();
		UtilRefreshListView list = shownList(real);
		assertEquals(10, rows(list).getCount());

		loadMore(list);
		waitFor(() -> rows(list).getCount() == 14);
		assertEquals("3201000002", text(row(list, 1), R.id.devid));
		assertEquals("3201000001", text(row(list, 13), R.id.devid));

		// a new alert comes in: pulling the list down shows it first, with the first page only
		addOpenAlert("3200", "2005", -120);
		// The alert just added starts at 09:00, later than all the others, so after the refresh it
		// is the first row and only one page of 10 is kept.
		pullToRefresh(list);
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals("3201000002", text(row(list, 0), R.id.devid));
		assertTrue(text(row(list, 0), R.id.devalertbtime).endsWith("09:00:00"));
	}

	@Test
	public void theAreaDropDownKeepsTheAlertsOfTheDistrictPicked() {
		// The copy of alert 2003 adds an open alert for device 3205000003, in another district.
		addOpenAlert("3300", "2003", 30);
		MenuAlertRealActivity real = openRealAlerts();
		assertEquals("3201000001 3201000002 3205000003", devices(shownList(real)));

		pickArea(real, "苏州市", "姑苏区");
		waitFor(() -> devices(shownList(real)).equals("3205000003"));
		pickArea(real, "南京市", "玄武区");
		waitFor(() -> devices(shownList(real)).equals("3201000001 3201000002"));
	}

	@Test
	public void aDevicesAlertBadgeShowsThatDevicesAlertsOnly() {
		MenuDeviceDetailActivity devices = openDeviceList();
		UtilRefreshListView list = devices.findViewById(R.id.menudevicedetail_view);
		waitFor(() -> rows(list).getCount() > 0);
		View row = null;
		// The loop keeps the last row whose installation id field reads 10002.
		for (int i = 0; i < rows(list).getCount(); i++) {
			View r = row(list, i);
			if (text(r, R.id.devinshnidshow).equals("10002")) {
				row = r;
			}
		}
		// The badge shows that device's alert count, and tapping it opens the real-time screen
		// with the id in its search box.
		UtilBadgeView badge = badgeIn(row);
		assertEquals("2", badge.getText().toString());
		badge.performClick();

		MenuAlertRealActivity real = follow(devices, MenuAlertRealActivity.class);
		waitFor(() -> shownList(real) != null && devices(shownList(real)).equals("3201000002"));
		assertEquals("10002", text(real, R.id.etSearchDev));
	}

	/**
	 * Depth-first walk of the view tree that returns the first UtilBadgeView found, or null when
	 * there is none.
	 */
	private static UtilBadgeView badgeIn(View view) {
		if (view instanceof UtilBadgeView) {
			return (UtilBadgeView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				UtilBadgeView badge = badgeIn(((ViewGroup) view).getChildAt(i));
				if (badge != null) {
					return badge;
				}
			}
		}
		return null;
	}
}

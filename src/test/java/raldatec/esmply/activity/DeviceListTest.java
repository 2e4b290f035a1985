/*
 * Robolectric tests of the device list screen. Each test edits the server store, signs in with the
 * SDK and calls openList, then acts on the list's ListView through the base class helpers. It then
 * checks the bound rows, toasts and confirm dialogs, or the Intent the list started. openList sets
 * the list and lv fields that every helper here reads, so it runs first. Each started() call takes
 * the next queued Intent, so the reads follow the order of the clicks.
 */
package raldatec.esmply.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import raldatec.esmply.entity.DeviceDetailJson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device list (menu function 0301): its pages, the online filter, the search, marking a
 * device's position, the install mode, and the screens a row opens.
 */
public class DeviceListTest extends DeviceMenuTestBase {

	/**
	 * Null until openList runs; row, openRow, started and the tests read it.
	 */
	private MenuDeviceDetailActivity list;
	private ListView lv;

	/**
	 * signInWithSdk comes before openDeviceList in every test; afterwards lv holds the list's
	 * ListView for the column and row helpers.
	 */
	private void openList() {
		signInWithSdk();
		list = openDeviceList();
		lv = (ListView) list.findViewById(R.id.menudevicedetail_view);
	}

	/** The row of that device as the list binds it now. */
	private View row(String id) {
		// Finds the device by its value in the devinshnidshow column. The assertion comes before
		// indexOf, so a missing id fails with the ids shown rather than with index -1.
		List<String> ids = column(lv, R.id.devinshnidshow);
		assertTrue("no row for " + id + " in " + ids, ids.contains(id));
		return row(lv, ids.indexOf(id));
	}

	/** Taps the row of that device, which opens (or closes) its details and buttons. */
	private View openRow(String id) {
		// After the click and a short settle the row is looked up again, so the view returned is
		// the one bound now, with its buttons shown.
		row(id).performClick();
		settle(50);
		return row(id);
	}

	/**
	 * Depth-first search from root that returns the first view whose content description matches.
	 * String.valueOf turns a missing description into "null", so such views never match a real
	 * label. The tests use it to reach the install-state icon, which is found by description
	 * rather than by text.
	 */
	private static View withDescription(View root, CharSequence description) {
		if (description.toString().contentEquals(String.valueOf(root.getContentDescription()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = withDescription(g.getChildAt(i), description);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when nothing was started since the last read, which is what the assertNull
	 * checks rely on.
	 */
	private Intent started() {
		return shadowOf(list).getNextStartedActivity();
	}

	/**
	 * The null check comes first, so a missing start fails with the screen's name instead of a
	 * NullPointerException on getComponent.
	 */
	private void assertStarted(Class<?> screen, Intent intent) {
		assertNotNull(screen.getSimpleName() + " not started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void listsOnlineDevicesTenAPageAndLoadsTheNext() {
		// The 11 added online devices are copies of 10001 with ids 20001 to 20011. With the two
		// seeded online devices, the first page holds 10 rows: 10001, 10002, 20001 to 20008. The
		// next page adds 20009 to 20011, for 13 rows.
		for (int i = 1; i <= 11; i++) {
			addDevice("10001", String.valueOf(20000 + i), "测试梯" + i, "1");
		}
		openList();

		waitFor(() -> rows(lv).getCount() == 10);
		assertEquals(Arrays.asList("10001", "10002", "20001", "20002", "20003", "20004", "20005", "20006", "20007",
				"20008"), column(lv, R.id.devinshnidshow));
		assertEquals("玄武大厦1号梯", column(lv, R.id.devcname).get(0));
		assertEquals(list.getString(R.string.dev_sta_1), column(lv, R.id.devstapicshow).get(0));

		loadMore(lv);
		waitFor(() -> rows(lv).getCount() == 13);
		assertEquals(Arrays.asList("20009", "20010", "20011"), column(lv, R.id.devinshnidshow).subList(10, 13));
	}

	/**
	 * By default only the online devices 10001 and 10002 show. device_1 brings in the offline
	 * 10003 (3 rows). device_2 leaves 10003 alone, shown with the dev_sta_0 text instead of
	 * dev_sta_1.
	 */
	@Test
	public void filtersByOnlineState() {
		openList();
		assertEquals(Arrays.asList("10001", "10002"), column(lv, R.id.devinshnidshow));

		list.findViewById(R.id.device_1).performClick(); // all
		waitFor(() -> rows(lv).getCount() == 3);
		assertEquals(Arrays.asList("10001", "10002", "10003"), column(lv, R.id.devinshnidshow));

		list.findViewById(R.id.device_2).performClick(); // offline only
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("10003", column(lv, R.id.devinshnidshow).get(0));
		assertEquals(list.getString(R.string.dev_sta_0), column(lv, R.id.devstapicshow).get(0));
	}

	@Test
	public void searchesByTheTypedText() {
		openList();
		list.findViewById(R.id.btnSearchDev).performClick(); // the field never tapped: no focus
		EditText search = (EditText) list.findViewById(R.id.etSearchDev);
		// Focus is set on both the view and the activity's shadow before typing, so the screen
		// sees a focused search field when the text changes.
		search.requestFocus();
		shadowOf(list).setCurrentFocus(search); // Robolectric keeps the activity's focus apart
		search.setText("紫金");
		// Typing makes the clear button appear next to the field.
		assertEquals(View.VISIBLE, list.findViewById(R.id.ivDeleteTextDev).getVisibility());

		// The second click runs the search with the typed text, which matches a single device
		// name.
		list.findViewById(R.id.btnSearchDev).performClick();
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("紫金花园3栋2号梯", column(lv, R.id.devcname).get(0));
	}

	@Test
	public void marksTheDevicePositionTappedOnTheMap() {
		// Sign "0" makes the device unmarked, so the map screen first shows bmap_err5 in place of
		// a longitude.
		server.store().set("devices", "id", "10001", "sign", "0");
		openList();
		click(openRow("10001"), list.getString(R.string.lay_map));
		Intent toMap = started();
		assertStarted(MenuDeviceDetailMapActivity.class, toMap);
		// The Intent the list sent is handed to buildActivity, so the map screen gets the same
		// extras as a real start.
		MenuDeviceDetailMapActivity map = Robolectric.buildActivity(MenuDeviceDetailMapActivity.class, toMap)
				.setup().get();
		assertEquals(map.getString(R.string.bmap_err5), ((TextView) map.findViewById(R.id.mapdev_longitude)).getText().toString());

		MapView mapView = (MapView) map.findViewById(R.id.map);
		// The map is measured and laid out at 480x640, so the tap at (300, 200) falls inside it.
		// The down and up events at one point 50 ms apart form a single tap.
		mapView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		mapView.layout(0, 0, 480, 640);
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300, 200, 0));
		String longitude = ((TextView) map.findViewById(R.id.mapdev_longitude)).getText().toString();
		String latitude = ((TextView) map.findViewById(R.id.mapdev_latitude)).getText().toString();

		// btn_sign1 sends the tapped position. The test waits for the success toast, then expects
		// the store to hold sign "1" and the same longitude and latitude texts the screen showed.
		map.findViewById(R.id.btn_sign1).performClick();
		waitFor(() -> list.getString(R.string.http_sta_success).equals(lastToast()));
		assertEquals("1", server.store().get("devices", "id", "10001", "sign"));
		assertEquals(longitude, server.store().get("devices", "id", "10001", "longitude"));
		assertEquals(latitude, server.store().get("devices", "id", "10001", "latitude"));

		// The row now holds the mark, so the map opens on it.
		click(row("10001"), list.getString(R.string.lay_map));
		Intent again = started();
		assertEquals("1", again.getStringExtra("sign"));
		// Compared as numbers within 1e-9, so the assertion doesn't depend on how the extra string
		// is formatted.
		assertEquals(Double.parseDouble(longitude), Double.parseDouble(again.getStringExtra("longitude")), 1e-9);
	}

	@Test
	public void switchesInstallModeAfterConfirming() {
		openList();
		// Status "1" is the starting state. Tapping the icon asks first with the
		// confirm_status_normal message, and only confirming writes "0" and swaps the icon to
		// dev_normal.
		assertEquals("1", server.store().get("devices", "id", "10001", "status"));
		withDescription(row("10001"), list.getString(R.string.lay_install_state)).performClick();
		assertEquals(list.getString(R.string.confirm_status_normal),
				((TextView) shownConfirm().findViewById(R.id.txt_msg)).getText().toString());

		confirm();
		waitFor(() -> "0".equals(server.store().get("devices", "id", "10001", "status")));
		ImageView icon = (ImageView) withDescription(row("10001"), list.getString(R.string.lay_install_state));
		assertEquals(R.drawable.dev_normal, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void opensEachScreenOfTheRow() {
		openList();
		// With no row open, the settings button only toasts maisubmit_error_show_msg and starts
		// nothing.
		list.findViewById(R.id.btn_refresh).performClick(); // settings, with no row open
		assertEquals(list.getString(R.string.maisubmit_error_show_msg), lastToast());
		assertNull(started());

		// Once 10001's row is open, each button starts its screen with that device. Settings gets
		// the whole DeviceDetailJson as a Serializable, run and copy get the id, and ad monitor
		// gets 3201000001. Talk and watch open the same video screen with mode 3 and 19.
		View row = openRow("10001");
		list.findViewById(R.id.btn_refresh).performClick();
		Intent settings = started();
		assertStarted(MenuDeviceDetailSetActivity.class, settings);
		assertEquals("10001", ((DeviceDetailJson) settings.getSerializableExtra("device")).getId());

		click(row, list.getString(R.string.lay_run));
		Intent run = started();
		assertStarted(MenuDeviceDetailRunActivity.class, run);
		assertEquals("10001", run.getStringExtra("id"));

		click(row, list.getString(R.string.lay_talk));
		Intent talk = started();
		assertStarted(MenuDeviceDetailVideoActivity.class, talk);
		assertEquals(3, talk.getIntExtra("mode", 0));
		click(row, list.getString(R.string.lay_watch));
		assertEquals(19, started().getIntExtra("mode", 0));

		click(row, list.getString(R.string.lay_ad_monitor));
		Intent ads = started();
		assertStarted(MenuAdMonitActivity.class, ads);
		assertEquals("3201000001", ads.getStringExtra("raldatec_id"));

		click(row, list.getString(R.string.lay_copy));
		Intent copy = started();
		assertStarted(MenuDeviceDetailAddActivity.class, copy);
		assertEquals("10001", copy.getStringExtra("id"));

		// The add button is outside the row and starts the add screen with no id, unlike copy.
		list.findViewById(R.id.btn_add).performClick();
		Intent add = started();
		assertStarted(MenuDeviceDetailAddActivity.class, add);
		assertNull(add.getStringExtra("id"));

		click(row, "2"); // the alert badge
		Intent alerts = started();
		assertStarted(MenuAlertRealActivity.class, alerts);
		assertEquals("10001", alerts.getStringExtra("searchDesc"));
		// Opening the alerts also finishes the list itself, unlike the other buttons tested here.
		assertTrue(list.isFinishing());
	}

	@Test
	public void videoWithoutTheAllVideoRightOpensOnlyWherePanelVideoIsOn() {
		// Dropping ",99" from the user's role points and turning video_enable off for 10002 leaves
		// talk working for 10001 only. 10002 gets the main_sdk_device_not_trapped toast and no
		// screen.
		String points = server.store().get("users", "id", "zhangsan", "fp_role_point");
		server.store().set("users", "id", "zhangsan", "fp_role_point", points.replace(",99", ""));
		server.store().set("devices", "id", "10002", "video_enable", "0");
		openList();

		click(openRow("10001"), list.getString(R.string.lay_talk));
		// The start comes later here, so the test waits with peek, which leaves the Intent queued
		// for started() to read.
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertStarted(MenuDeviceDetailVideoActivity.class, started());

		click(openRow("10002"), list.getString(R.string.lay_talk));
		waitFor(() -> list.getString(R.string.main_sdk_device_not_trapped).equals(lastToast()));
		assertNull(started());
	}

	@Test
	public void functionsOutsideTheRoleAreRefused() {
		// Removing these three points from the user's role makes add, copy, ad monitor and install
		// state each refuse with fun_no_limit. No screen starts and no confirm is shown.
		String points = server.store().get("users", "id", "zhangsan", "fp_role_point");
		server.store().set("users", "id", "zhangsan", "fp_role_point",
				points.replace(",030102", "").replace(",1010", "").replace(",030135", ""));
		openList();
		String refused = list.getString(R.string.fun_no_limit);
		View row = openRow("10001");

		list.findViewById(R.id.btn_add).performClick();
		assertEquals(refused, lastToast());
		// Clearing toasts between clicks means a refusal left from the click before can't satisfy
		// the next assertion.
		ShadowToast.reset();
		click(row, list.getString(R.string.lay_copy));
		assertEquals(refused, lastToast());
		ShadowToast.reset();
		click(row, list.getString(R.string.lay_ad_monitor));
		assertEquals(refused, lastToast());
		ShadowToast.reset();
		withDescription(row, list.getString(R.string.lay_install_state)).performClick();
		assertEquals(refused, lastToast());

		assertNull(started());
		assertNull(shownConfirm());
	}
}

package raldatec.esmply.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import raldatec.esmply.AppTestBase;
import raldatec.esmply.adapter.CityAdapter;
import raldatec.esmply.adapter.CitySubAdapter;
import raldatec.esmply.entity.AreaInfoJson;
import raldatec.esmply.util.ComSta;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the alert screens' tests share: reaching the screens as a user does and reading their lists. */
public abstract class AlertTestBase extends AppTestBase {
	protected MenuActivity menu;

	/** Signs in as zhangsan and clicks the menu function with the given code in the grid. */
	protected void clickMenu(String code) {
		if (menu == null) {
			menu = signIn("zhangsan", "123456");
			settle(300);
		}
		GridView grid = menu.findViewById(R.id.menu_fun);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			CharSequence text = ((TextView) item.findViewById(R.id.menu_function_text)).getText();
			if (text.toString().contains(ComSta.GetWebStrFun(code, menu))) {
				grid.performItemClick(item, i, i);
				return;
			}
		}
		throw new AssertionError("no menu function " + code);
	}

	/** The real-time alerts as opened from the menu (0501), with the first page shown. */
	protected MenuAlertRealActivity openRealAlerts() {
		clickMenu("0501");
		MenuAlertRealActivity real = follow(menu, MenuAlertRealActivity.class);
		waitFor(() -> shownList(real) != null);
		settle(300);
		return real;
	}

	/** The list of the tab on screen (pages lie side by side, a pager's width each). */
	protected UtilRefreshListView shownList(MenuAlertRealActivity real) {
		ViewPager pager = real.findViewById(R.id.mViewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			UtilRefreshListView list = pager.getChildAt(i).findViewById(R.id.alertlistview);
			if (list != null && list.getAdapter() != null
					&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null
					&& pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return list;
			}
		}
		return null;
	}

	/** The rows of a refresh list, without its header and footer. */
	protected static ListAdapter rows(UtilRefreshListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** A row as the list draws it. */
	protected static View row(UtilRefreshListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	/** The position of the row showing the device id, or -1. */
	protected static int rowOf(UtilRefreshListView list, String raldatecId) {
		ListAdapter rows = rows(list);
		for (int i = 0; i < rows.getCount(); i++) {
			if (text(row(list, i), R.id.devid).equals(raldatecId)) {
				return i;
			}
		}
		return -1;
	}

	/** The device ids the list shows, in order, joined by spaces. */
	protected static String devices(UtilRefreshListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows(list).getCount(); i++) {
			s.append(i == 0 ? "" : " ").append(text(row(list, i), R.id.devid));
		}
		return s.toString();
	}

	/** Clicks the footer that loads the next page. */
	protected static void loadMore(UtilRefreshListView list) {
		ListAdapter all = list.getAdapter();
		all.getView(all.getCount() - 1, null, list).performClick();
	}

	/** Types a search text into the screen's search field and clicks its search button. */
	protected static void search(Activity screen, String words) {
		EditText field = screen.findViewById(R.id.etSearchDev);
		field.requestFocus();
		shadowOf(screen).setCurrentFocus(field); // what a tap into the field does
		field.setText(words);
		screen.findViewById(R.id.btnSearchDev).performClick();
	}

	/** Drags the list down, a step at a time, well past its header and lets go. */
	protected static void pullToRefresh(UtilRefreshListView list) {
		View header = list.getAdapter().getView(0, null, list);
		int end = 10 + ((ViewGroup) header).getChildAt(0).getLayoutParams().height * 6;
		touch(list, MotionEvent.ACTION_DOWN, 10);
		for (int y = 40; y < end; y += 30) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, end);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, 100, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Opens the area drop-down of a list screen and picks a city, then one of its districts. */
	protected void pickArea(Activity screen, String city, String district) {
		screen.findViewById(R.id.ivSearchDev).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView cities = popup.getContentView().findViewById(R.id.citylistView);
		List<AreaInfoJson> cityList = ((CityAdapter) cities.getAdapter()).cityList;
		for (int i = 0; i < cityList.size(); i++) {
			if (cityList.get(i).getCname().equals(city)) {
				cities.performItemClick(cities.getAdapter().getView(i, null, cities), i, i);
			}
		}
		shadowOf(getMainLooper()).idle();
		ListView districts = popup.getContentView().findViewById(R.id.citysublistView);
		List<AreaInfoJson> subList = ((CitySubAdapter) districts.getAdapter()).citysubList;
		for (int i = 0; i < subList.size(); i++) {
			if (subList.get(i).getCname().equals(district)) {
				districts.performItemClick(districts.getAdapter().getView(i, null, districts), i, i);
				assertFalse(popup.isShowing());
				return;
			}
		}
		throw new AssertionError("no district " + district + " in " + city);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks the confirm button of the confirmation dialog on screen. */
	protected void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no confirmation", dialog);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_pos).performClick();
	}

	/** An alert row of the server's store. */
	protected JsonObject alert(String sn) {
		return server.store().find("alerts", "sn", sn);
	}

	protected String alertField(String sn, String field) {
		return server.store().get("alerts", "sn", sn, field);
	}
}

package raldatec.esmply.activity;

import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;

import raldatec.esmply.AppTestBase;

/** What the alert screens' tests share: reaching the screens as a user does and reading their lists. */
public abstract class AlertTestBase extends AppTestBase {

	/** The real-time alerts as opened from the menu (0501), with the first page shown. */
	protected MenuAlertRealActivity openRealAlerts() {
		MenuAlertRealActivity real = openFromMenu(menu(), "0501", MenuAlertRealActivity.class);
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

	/** The position of the row showing the device id, or -1. */
	protected static int positionOf(UtilRefreshListView list, String raldatecId) {
		return column(list, R.id.devid).indexOf(raldatecId);
	}

	/** The device ids the list shows, in order, joined by spaces. */
	protected static String devices(UtilRefreshListView list) {
		return String.join(" ", column(list, R.id.devid));
	}
}

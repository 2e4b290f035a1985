package raldatec.esmply.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alert history (MenuAlertHisActivity): past and open alerts filtered by trapped state, alert
 * type and area, paged; a row in handling opens it without the submit.
 */
public class AlertHisTest extends AlertTestBase {

	private MenuAlertHisActivity openHistory() {
		MenuAlertHisActivity his = openFromMenu(menu(), "0502", MenuAlertHisActivity.class);
		waitFor(() -> rows(list(his)).getCount() > 0);
		return his;
	}

	private static UtilRefreshListView list(MenuAlertHisActivity his) {
		return his.findViewById(R.id.menualerthis_view);
	}

	/** Picks an alert type in the type dialog of the title bar. */
	private void pickType(MenuAlertHisActivity his, int index) {
		his.findViewById(R.id.btn_refresh).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(index);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void pastAlertsAreFilteredByTrappedStateTypeAndArea() {
		MenuAlertHisActivity his = openHistory();
		UtilRefreshListView list = list(his);
		assertEquals("3201000001 3201000002 3205000003 3201000001 3201000002", devices(list));
		assertEquals(his.getString(R.string.alertmode4), text(row(list, 2), R.id.alertmode)); // closed as a false alarm

		his.findViewById(R.id.alert_0).performClick(); // trapped
		waitFor(() -> devices(list).equals("3201000001 3201000002"));
		his.findViewById(R.id.alert_1).performClick(); // all
		waitFor(() -> rows(list).getCount() == 5);

		String[] types = his.getResources().getStringArray(R.array.sgcode);
		assertEquals(his.getString(R.string.alertcodetype6200), types[3]);
		pickType(his, 3); // door system faults
		waitFor(() -> devices(list).equals("3201000002 3201000001"));

		pickType(his, 0); // every type
		pickArea(his, "苏州市", "姑苏区");
		waitFor(() -> devices(list).equals("3205000003"));
	}

	@Test
	public void theHistoryPagesByTen() {
		for (int i = 1; i <= 12; i++) {
			JsonObject a = server.store().find("alerts", "sn", "2003").deepCopy();
			a.addProperty("sn", String.valueOf(4000 + i));
			a.addProperty("btime", server.store().get("alerts", "sn", "2005", "btime").substring(0, 11) + String.format("%02d:00:00.0", 18 - i));
			server.store().insert("alerts", a);
		}
		MenuAlertHisActivity his = openHistory();
		UtilRefreshListView list = list(his);
		assertEquals(10, rows(list).getCount());

		loadMore(list);
		waitFor(() -> rows(list).getCount() == 17);
		assertEquals("3201000002", text(row(list, 4), R.id.devid)); // alert 2005 at 19:30, before the added ones
		assertTrue(text(row(list, 16), R.id.devalertbtime).endsWith("06:00:00"));
	}

	@Test
	public void anAlertOpenedFromTheHistoryCannotBeSubmittedThere() {
		MenuAlertHisActivity his = openHistory();
		UtilRefreshListView list = list(his);

		// the rescue of alert 2005 was finished: every step is shown done and locked
		View finished = row(list, 4);
		assertEquals(View.VISIBLE, finished.findViewById(4).getVisibility());
		assertEquals(his.getResources().getColor(R.color.orange),
				((TextView) finished.findViewById(R.id.process10show)).getCurrentTextColor());
		finished.findViewById(4).performClick();
		MenuAlertRealSgActivity sg = follow(his, MenuAlertRealSgActivity.class);
		waitFor(() -> text(sg, R.id.sg_devname_show).length() > 0);
		assertEquals(his.getString(R.string.alertmode7), text(sg, R.id.btn_alert_text));
		assertEquals(View.GONE, sg.findViewById(R.id.btn_sg_deal).getVisibility());
		for (int id : new int[] { R.id.process1, R.id.process2, R.id.process10 }) {
			assertTrue(((CheckBox) sg.findViewById(id)).isChecked());
			assertFalse(sg.findViewById(id).isClickable());
		}
		assertTrue(text(sg, R.id.process2_show).contains("李四"));

		// alert 2001 is still being handled: its steps show, but the quick buttons and submit don't
		row(list, 0).findViewById(0).performClick();
		MenuAlertRealSgActivity open = follow(his, MenuAlertRealSgActivity.class);
		waitFor(() -> text(open, R.id.sg_devname_show).length() > 0);
		assertEquals(his.getString(R.string.alertmode8), text(open, R.id.btn_alert_text));
		assertEquals(View.VISIBLE, open.findViewById(R.id.alertsg_process).getVisibility());
		assertEquals(View.GONE, open.findViewById(R.id.btn_sg_deal).getVisibility());
		assertEquals(View.GONE, open.findViewById(R.id.btn_alerttest).getVisibility());
	}
}

/*
 * Walks an alert through its handling screen as a signed-in user does: opening it from the
 * real-time list, ticking and submitting steps one at a time, closing it quickly, hitting each
 * check message, following a push notification and opening snapshots. Every accepted submit goes
 * through a confirmation. Each step's result is checked both in the test server's store and in the
 * step colours of the real-time list left open underneath. That list screen is kept in a field so
 * the checks can read it after the handling screen finishes.
 */
package raldatec.esmply.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushDelivery;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Handling an alert (MenuAlertRealSgActivity) opened from the real-time list: each step saved
 * moves the alert on, and the checks stop a wrong step.
 */
public class AlertHandlingTest extends AlertTestBase {
	/**
	 * Set by openHandling or by the push test; color and stepColor read from it, so they work only
	 * after one of those has run.
	 */
	private MenuAlertRealActivity real;

	/** Opens the handling screen of the alert on the given device from the real-time list. */
	private MenuAlertRealSgActivity openHandling(String raldatecId) {
		real = openRealAlerts();
		UtilRefreshListView list = shownList(real);
		int pos = positionOf(list, raldatecId);
		// Fails at once with the device id, rather than later on a click into a missing row.
		assertTrue("no row for " + raldatecId, pos >= 0);
		row(list, pos).findViewById(pos).performClick();
		MenuAlertRealSgActivity sg = follow(real, MenuAlertRealSgActivity.class);
		// The device name is filled in only when the alert's details have loaded, so waiting for
		// it waits for that load.
		waitFor(() -> text(sg, R.id.sg_devname_show).length() > 0);
		settle(300);
		return sg;
	}

	/**
	 * A submit is two taps: the save button, then the confirmation it opens.
	 */
	private void submit(MenuAlertRealSgActivity sg) {
		sg.findViewById(R.id.btn_sg_deal).performClick();
		confirm();
	}

	private int color(int id) {
		return real.getResources().getColor(id);
	}

	/**
	 * Reads the text colour of one step label in the device's row of the real-time list; the test
	 * expects grayslate before the step is saved and orange after.
	 */
	private int stepColor(String raldatecId, int stepId) {
		UtilRefreshListView list = shownList(real);
		return ((TextView) row(list, positionOf(list, raldatecId)).findViewById(stepId)).getCurrentTextColor();
	}

	@Test
	public void alertHandledStepByStepUntilTheListShowsItFinished() {
		MenuAlertRealSgActivity sg = openHandling("3201000002");
		assertEquals(real.getString(R.string.alert_sg), text(sg, R.id.subtitle));
		assertEquals("紫金花园3栋2号梯", text(sg, R.id.sg_devname_show));
		assertTrue(text(sg, R.id.sg_alertname_show).startsWith("门锁回路断开"));
		assertEquals(View.VISIBLE, sg.findViewById(R.id.btn_sg_deal).getVisibility());
		assertEquals(color(R.color.grayslate), stepColor("3201000002", R.id.process1show));

		// step 1: received
		CheckBox process1 = sg.findViewById(R.id.process1);
		process1.performClick();
		submit(sg);
		// A saved step locks its checkbox, so waiting for it to stop being clickable waits for the
		// server's reply.
		waitFor(() -> !sg.findViewById(R.id.process1).isClickable());
		assertEquals("1", server.store().get("alert_sg", "sn", "2002", "status"));
		assertEquals("zhangsan", server.store().get("alert_sg", "sn", "2002", "pro1_opers"));
		assertTrue(text(sg, R.id.process1_show).endsWith("张三"));
		assertEquals(real.getString(R.string.alertmode8), text(sg, R.id.btn_alert_text));
		assertEquals(color(R.color.orange), stepColor("3201000002", R.id.process1show));
		assertEquals(color(R.color.grayslate), stepColor("3201000002", R.id.process2show));

		// step 2: on site, with the rescuers' names
		sg.findViewById(R.id.process2).performClick();
		assertEquals(View.VISIBLE, sg.findViewById(R.id.process2_value).getVisibility());
		((EditText) sg.findViewById(R.id.process2_value)).setText("王五");
		submit(sg);
		waitFor(() -> !sg.findViewById(R.id.process2).isClickable());
		assertEquals("2", server.store().get("alert_sg", "sn", "2002", "status"));
		assertEquals("王五", server.store().get("alert_sg", "sn", "2002", "pro2_opers_man"));
		assertTrue(text(sg, R.id.process2_show).contains("王五"));
		// Being on site moves only the handling record's status; the alert's own status is still
		// 0.
		assertEquals("0", server.store().get("alerts", "sn", "2002", "status"));
		assertEquals(color(R.color.orange), stepColor("3201000002", R.id.process2show));
		assertEquals(color(R.color.grayslate), stepColor("3201000002", R.id.process10show));

		// step 10: rescue done; the alert is closed and leaves the real-time list
		sg.findViewById(R.id.process10).performClick();
		submit(sg);
		// The last step closes the handling screen; the alert then has status 4 and has left the
		// list the test returns to.
		waitFor(sg::isFinishing);
		assertEquals("4", server.store().get("alerts", "sn", "2002", "status"));
		assertEquals("10", server.store().get("alerts", "sn", "2002", "sg_status"));
		assertEquals(real.getString(R.string.alertmodedes4), server.store().get("alert_sg", "sn", "2002", "pro6_opers_man"));
		assertEquals(-1, positionOf(shownList(real), "3201000002"));
		assertEquals("3201000001", devices(shownList(real)));
	}

	@Test
	public void aQuickCloseEndsTheAlertAtOnceAsATest() {
		MenuAlertRealSgActivity sg = openHandling("3201000002");
		// The quick close skips the steps. One confirmation sets the alert to status 2 instead of
		// 4 and records the alertmodedes2 text.
		sg.findViewById(R.id.btn_alerttest).performClick();
		confirm();
		waitFor(sg::isFinishing);
		assertEquals("2", server.store().get("alerts", "sn", "2002", "status"));
		assertEquals("10", server.store().get("alerts", "sn", "2002", "sg_status"));
		assertEquals(real.getString(R.string.alertmodedes2), server.store().get("alert_sg", "sn", "2002", "pro2_opers_man"));
		assertEquals("3201000001", devices(shownList(real)));
	}

	@Test
	public void eachStepCheckStopsTheSubmitWithItsMessage() {
		MenuAlertRealSgActivity sg = openHandling("3201000002");
		EditText trapped = sg.findViewById(R.id.sg_trapped_value);
		EditText casualties = sg.findViewById(R.id.sg_casualties_value);
		EditText death = sg.findViewById(R.id.sg_death_value);
		// The trapped count starts at 0, so the first refusal comes from the unticked step and not
		// from an empty count.
		assertEquals("0", trapped.getText().toString());

		expectRefused(sg, R.string.sg_deal_err4); // step 1 not ticked
		sg.findViewById(R.id.process1).performClick();
		// A single space counts as empty for the trapped-count check.
		trapped.setText(" ");
		expectRefused(sg, R.string.sg_deal_err1);
		trapped.setText("1");
		casualties.setText("");
		expectRefused(sg, R.string.sg_deal_err2);
		casualties.setText("0");
		death.setText("");
		expectRefused(sg, R.string.sg_deal_err3);
		death.setText("0");
		sg.findViewById(R.id.process2).performClick(); // on site, but who came is left empty
		expectRefused(sg, R.string.sg_deal_err5);
		// Unticking step 2 again isolates the step-10 check, which refuses a finished rescue that
		// was never marked on site.
		sg.findViewById(R.id.process2).performClick();
		sg.findViewById(R.id.process10).performClick(); // rescue done without being on site
		expectRefused(sg, R.string.sg_deal_err6);

		// After all the refused submits nothing has reached the server: step 1 has no end time and
		// the alert is still at status 0.
		assertEquals("", server.store().get("alert_sg", "sn", "2002", "pro1_etime"));
		assertEquals("0", server.store().get("alerts", "sn", "2002", "status"));
	}

	/** Submitting shows the message and asks nothing: no confirmation opens. */
	private void expectRefused(MenuAlertRealSgActivity sg, int message) {
		// Cleared first, so the null check sees only a dialog this click would have opened.
		ShadowDialog.reset();
		sg.findViewById(R.id.btn_sg_deal).performClick();
		assertEquals(sg.getString(message), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aPushedAlertOpensItsHandlingAndAnUnknownOneCannotBeSubmitted() {
		menu = signIn("zhangsan", "123456");
		// The notification opens the real-time screen, which then opens the handling screen of the
		// alert named in the payload. That alert's step 1 is already done, so its box is locked.
		JPushDelivery.openNotification(app, 1, "电梯困人", "1号梯困人",
				"{\"msgType\":\"0\",\"id\":\"10001\",\"raldatec_id\":\"3201000001\",\"sg_id\":\"SG2001\",\"msgSeq\":\"11\"}");
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		real = follow(menu, MenuAlertRealActivity.class);
		MenuAlertRealSgActivity sg = follow(real, MenuAlertRealSgActivity.class);
		waitFor(() -> text(sg, R.id.sg_devname_show).length() > 0);
		assertEquals("玄武大厦1号梯", text(sg, R.id.sg_devname_show));
		assertTrue(text(sg, R.id.process1_show).endsWith("李四"));
		assertFalse(sg.findViewById(R.id.process1).isClickable());
		// The real-time screen also puts the pushed device id in its search box, which narrows its
		// list to that device.
		assertEquals("3201000001", ((EditText) real.findViewById(R.id.etSearchDev)).getText().toString());
		waitFor(() -> shownList(real) != null && devices(shownList(real)).equals("3201000001"));

		// The second push names a device whose details never load. The name stays empty, and
		// submit refuses with sg_deal_err0.
		JPushDelivery.openNotification(app, 2, "电梯困人", "9号梯困人",
				"{\"msgType\":\"0\",\"id\":\"10009\",\"raldatec_id\":\"3201000009\",\"sg_id\":\"SG9999\",\"msgSeq\":\"1\"}");
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		MenuAlertRealSgActivity unknown = follow(follow(menu, MenuAlertRealActivity.class), MenuAlertRealSgActivity.class);
		settle(500);
		assertEquals("", text(unknown, R.id.sg_devname_show));
		unknown.findViewById(R.id.btn_sg_deal).performClick();
		assertEquals(unknown.getString(R.string.sg_deal_err0), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSnapshotOfTheAlertOpensAsAPicture() {
		MenuAlertRealSgActivity sg = openHandling("3201000001");
		GridView snaps = sg.findViewById(R.id.sg_alert_snap);
		// Alert 3201000001 has three snapshots. The second cell shows its stored path, and tapping
		// it opens the viewer at 2/3.
		waitFor(() -> snaps.getAdapter().getCount() == 3);
		View second = snaps.getAdapter().getView(1, null, snaps);
		assertEquals("snp/20240310/a1b2c3d4e5f60001.jpg", text(second, R.id.alertsnapmedia));
		second.performClick();

		MenuAlertRealSgSnapActivity viewer = follow(sg, MenuAlertRealSgSnapActivity.class);
		assertEquals("2/3", text(viewer, R.id.picindicator));
		ViewPager pager = viewer.findViewById(R.id.picpager);
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				ImageView image = page.findViewById(R.id.detailimage);
				// As in shownList, the visible page is the child whose left edge equals the
				// current item times the pager width; the wait ends once that page's image has a
				// drawable.
				if (page.getLeft() == pager.getCurrentItem() * pager.getWidth() && image.getDrawable() != null) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void anAlertWithoutSnapshotsSaysSoAndOpensNothing() {
		MenuAlertRealSgActivity sg = openHandling("3201000002");
		GridView snaps = sg.findViewById(R.id.sg_alert_snap);
		// Without snapshots the grid still has one cell, holding the no-file text, and tapping it
		// starts no screen.
		assertEquals(1, snaps.getAdapter().getCount());
		View only = snaps.getAdapter().getView(0, null, snaps);
		assertEquals(sg.getString(R.string.sg_snap_nofile), text(only, R.id.alertsnapmedia));
		only.performClick();
		assertNull(shadowOf(sg).getNextStartedActivity());
	}
}

/*
 * Robolectric tests of the run status screen. Each test sets a lift's state on ShadowAndroidJni by
 * SIP id, signs in, and opens the screen with openRun through the device list's run button. The
 * tests then wait for the screen's texts to follow the reported state. lift() reads the SDK side's
 * device state as JSON, to check that a port is open while the screen is shown and closed once it
 * is destroyed. Leaving the screen only finishes it, so destroyFinished must run before the port
 * checks.
 */
package raldatec.esmply.activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldatec.sdk.jni.ShadowAndroidJni;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import raldatec.esmply.util.ComMon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The run status screen (MenuDeviceDetailRunActivity), opened with a device row's run button. */
public class DeviceRunTest extends DeviceScreensTestBase {
	// Run state bits as the screen reads them (bit 5 express, bit 4 manual, bits 2..0 fan, air, lights).
	private static final int EXPRESS = 0x20, MANUAL = 0x10, FAN = 0x04, LIGHTS = 0x01;

	/**
	 * Clicking the run button starts the screen from the list; open builds the started activity
	 * from that Intent.
	 */
	private MenuDeviceDetailRunActivity openRun(String deviceId) {
		MenuDeviceDetailActivity list = openDeviceList();
		clickRowButton(list, deviceId, R.string.lay_run);
		return open(list, MenuDeviceDetailRunActivity.class).get();
	}

	/**
	 * Parses the JSON that ShadowAndroidJni.deviceState returns for the SIP id.
	 */
	private static JsonObject lift(String sipId) {
		return JsonParser.parseString(ShadowAndroidJni.deviceState(sipId)).getAsJsonObject();
	}

	@Test
	public void runStatusFollowsTheLift() {
		// The floor position is counted from 1 in this list: 2 shows "1" and 6 shows "5". The last
		// run-state value shows as a percent: 10000 as 100% and 4600 as 46%.
		server.store().set("devices", "id", CMS_LIFT, "floor", "-1,1,2,3,4,5,6");
		server.store().set("devices", "id", CMS_LIFT, "regtel_type", "1");
		ShadowAndroidJni.setRunState(CMS_LIFT_SIP, FAN, 2, 10000);
		ShadowAndroidJni.setSignal(CMS_LIFT_SIP, 4, 25, -65, 80);
		// 93784 seconds are 1 day (86400), 2 hours (7200), 3 minutes and 4 seconds. That is the
		// runldg2 text checked below, next to 1234, 5 and 2 for runldg3 to runldg5.
		ShadowAndroidJni.setRunStats(CMS_LIFT_SIP, 93784, 1234, 5, 2);
		signInWithSdk();
		MenuDeviceDetailRunActivity run = openRun(CMS_LIFT);

		until(() -> text(run, R.id.lift_dqlc_text).equals("1"));
		assertEquals("3201000001 | 玄武大厦1号梯", text(run, R.id.subtitle));
		assertEquals(run.getString(R.string.main_sdk_call_connectsuccess), text(run, R.id.status_title));
		assertEquals("1", text(run, R.id.dqlc_lift));
		// With FAN set, the three state texts are run_status1, run_status4 and run_status6.
		// EXPRESS, MANUAL and LIGHTS later turn them into run_status3, run_status5 and
		// run_status8.
		assertEquals(run.getString(R.string.run_status1), text(run, R.id.lift_zrzt_text));
		assertEquals(run.getString(R.string.run_status4), text(run, R.id.lift_jmzt_text));
		assertEquals(run.getString(R.string.run_status6), text(run, R.id.lift_yxzt_text));
		assertEquals("100%", text(run, R.id.lift_dcyl_text));
		// At least one port is open on the lift while the screen is shown.
		assertTrue(lift(CMS_LIFT_SIP).getAsJsonArray("ports").size() > 0);
		// the same answer carries the signal (strength, dBm, carrier) and the run statistics
		until(() -> shown(run, R.id.yxtj_btn) && shown(run, R.id.lift_tnxh_ly));
		// The setSignal values 25 and -65 appear as strength and dBm.
		assertEquals("[" + run.getString(R.string.lift_signal_strength) + ": 25，-65dbm，" + run.getString(R.string.lift_signal_1) + "]",
				text(run, R.id.lift_tnxh_text));
		run.findViewById(R.id.yxtj_btn).performClick();
		android.app.Dialog stats = ShadowDialog.getLatestDialog();
		assertTrue(stats.isShowing());
		assertEquals(run.getString(R.string.ledger_title), text(stats.findViewById(android.R.id.content), R.id.txt_title));
		String msg = text(stats.findViewById(android.R.id.content), R.id.txt_msg);
		assertTrue(msg, msg.contains(run.getString(R.string.runldg2) + "：1" + run.getString(R.string.default_day) + "2"
				+ run.getString(R.string.default_hour) + "3" + run.getString(R.string.default_min) + "4" + run.getString(R.string.default_sec)));
		assertTrue(msg, msg.contains(run.getString(R.string.runldg3) + "：1234" + run.getString(R.string.runldg6)));
		assertTrue(msg, msg.contains(run.getString(R.string.runldg4) + "：5" + run.getString(R.string.runldg7)));
		assertTrue(msg, msg.contains(run.getString(R.string.runldg5) + "：2" + run.getString(R.string.runldg6)));
		stats.findViewById(R.id.btn_neg).performClick();

		// the lift moves on: the open port reports it and the screen follows
		ShadowAndroidJni.setRunState(CMS_LIFT_SIP, EXPRESS | MANUAL | LIGHTS, 6, 4600);
		until(() -> text(run, R.id.lift_dqlc_text).equals("5"));
		assertEquals(run.getString(R.string.run_status3), text(run, R.id.lift_zrzt_text));
		assertEquals(run.getString(R.string.run_status5), text(run, R.id.lift_jmzt_text));
		assertEquals(run.getString(R.string.run_status8), text(run, R.id.lift_yxzt_text));
		assertEquals("46%", text(run, R.id.lift_dcyl_text));

		// leaving the screen closes the lift's port
		run.findViewById(R.id.btn_back).performClick();
		// Pressing back only finishes the screen. Destroying it closes the port and clears
		// ActivityFactory's reference.
		destroyFinished();
		assertEquals(0, lift(CMS_LIFT_SIP).getAsJsonArray("ports").size());
		assertNull(ActivityFactory.deviceDetailRunActivity);
	}

	@Test
	public void aLiftWithoutFloorNamesStillShowsItsBattery() {
		server.store().set("devices", "id", CMS_LIFT, "floor", "");
		ShadowAndroidJni.setRunState(CMS_LIFT_SIP, FAN, 2, 10000);
		signInWithSdk();
		MenuDeviceDetailRunActivity run = openRun(CMS_LIFT);

		until(() -> text(run, R.id.lift_dcyl_text).equals("100%"));
		// An empty floor list shows "--" for the floor, while the percent still shows.
		assertEquals("--", text(run, R.id.lift_dqlc_text));
	}

	@Test
	public void gprsLiftReportsThroughItsDataChannel() {
		server.store().set("devices", "id", GPRS_LIFT, "floor", "B1,1,2,3");
		ShadowAndroidJni.setRunState(GPRS_LIFT_SIP, MANUAL, 4, 7000);
		signInWithSdk();
		// The GPRS channel must be connected before the screen opens.
		until(ShadowAndroidJni::isGprsConnected);
		// Position 4 in "B1,1,2,3" shows "3", and 7000 shows as 70%.
		MenuDeviceDetailRunActivity run = openRun(GPRS_LIFT);

		until(() -> text(run, R.id.lift_dqlc_text).equals("3"));
		assertEquals(run.getString(R.string.run_status5), text(run, R.id.lift_jmzt_text));
		assertEquals("70%", text(run, R.id.lift_dcyl_text));
		assertTrue(lift(GPRS_LIFT_SIP).get("gprsComOpen").getAsBoolean());
		// a GPRS lift can only be talked to, not watched
		assertFalse(shown(run, R.id.monitor_btn));
		assertTrue(shown(run, R.id.call_btn));

		run.findViewById(R.id.btn_back).performClick();
		destroyFinished();
		// Destroying the screen closes the GPRS channel as well.
		assertFalse(lift(GPRS_LIFT_SIP).get("gprsComOpen").getAsBoolean());
	}

	@Test
	public void offlineLiftCanBeReconnected() {
		ShadowAndroidJni.setOnline(CMS_LIFT_SIP, false);
		signInWithSdk();
		MenuDeviceDetailRunActivity run = openRun(CMS_LIFT);

		// Offline, the screen shows connectfailed, offers status_btn, and leaves the percent
		// empty. After the lift comes back, that button reconnects.
		until(() -> text(run, R.id.status_title).equals(run.getString(R.string.main_sdk_call_connectfailed)));
		assertTrue(shown(run, R.id.status_btn));
		assertEquals("", text(run, R.id.lift_dcyl_text));

		ShadowAndroidJni.setOnline(CMS_LIFT_SIP, true);
		run.findViewById(R.id.status_btn).performClick();
		until(() -> text(run, R.id.lift_dcyl_text).equals("100%"));
		assertEquals(run.getString(R.string.main_sdk_call_connectsuccess), text(run, R.id.status_title));
		assertFalse(shown(run, R.id.status_btn));
	}

	@Test
	public void talkAndWatchButtonsOpenTheVideoScreen() {
		signInWithSdk();
		MenuDeviceDetailRunActivity run = openRun(CMS_LIFT);
		until(() -> text(run, R.id.lift_dcyl_text).equals("100%"));

		run.findViewById(R.id.monitor_btn).performClick();
		android.content.Intent next = shadowOf(run).getNextStartedActivity();
		assertEquals(MenuDeviceDetailVideoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(CMS_LIFT, next.getStringExtra("id"));
		// The watch button passes mode 19 and the device id, and the run screen finishes itself.
		assertEquals(19, next.getIntExtra("mode", 0));
		// the run screen gives way to the call and closes its port
		assertTrue(run.isFinishing());
		destroyFinished();
		assertEquals(0, lift(CMS_LIFT_SIP).getAsJsonArray("ports").size());
	}

	@Test
	public void runAndTalkNeedTheSdk() {
		// a call server the SDK can't register with: the menu starts without the SDK
		server.store().set("corp", "id", "1", "cms_ip", "");
		// With an empty cms_ip the menu starts without the SDK. The test waits until the emptied
		// address reaches the cache, then lets the queues run before checking SDKFlag.
		menu = signIn("zhangsan", "123456");
		until(() -> ComMon.cache.getCacheByKey(app, "CmsIp", "x").isEmpty());
		pass();
		assertFalse(menu.SDKFlag);
		MenuDeviceDetailActivity list = openDeviceList();

		// Run and talk each show main_sdk_init_failed_show and start nothing, and the SDK never
		// registers.
		clickRowButton(list, CMS_LIFT, R.string.lay_run);
		assertEquals(list.getString(R.string.main_sdk_init_failed_show), lastToast());
		clickRowButton(list, CMS_LIFT, R.string.lay_talk);
		assertEquals(list.getString(R.string.main_sdk_init_failed_show), lastToast());
		assertNull(shadowOf(list).getNextStartedActivity());
		assertFalse(ShadowAndroidJni.isRegistered());
	}
}

/*
 * Exercises push handling across three push libraries, which are picked by the system properties
 * set before sign-in: with no override the JPush path runs, a MIUI version name brings the MiPush
 * quiet-hours dialog, and an EMUI version brings the HMS screens. Each test signs zhangsan in. It
 * then either drives a settings screen opened from the menu's side panel and checks the cache, the
 * server store and whether delivery is let through, or injects a notification or message with a
 * library's delivery helper and follows the started activities to the alert or call they name.
 * waitForStarted only peeks, so the intent stays queued for follow; the @After step stops push
 * after every test.
 */
package raldatec.esmply.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.raldatec.hpushdemo.HPushSettingActivity;
import com.raldatec.jpushdemo.SettingActivity;
import com.raldatec.mpushdemo.MPushTimeIntervalDialog;
import com.raldatec.push.JPushMessageBean;
import com.raldatec.push.WakePush;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.jpush.android.api.JPushDelivery;
import cn.jpush.android.api.JPushInterface;
import com.huawei.hms.support.api.push.HuaweiPushDelivery;
import com.xiaomi.mipush.sdk.MiPushDelivery;
import com.xiaomi.mipush.sdk.MiPushMessage;

import raldatec.esmply.AppTestBase;
import raldatec.esmply.util.ComMon;

/**
 * Push: the receiving times set from the menu's side panel (JPush on an ordinary phone, the MiPush
 * quiet-hours dialog on MIUI, the HMS switches on EMUI), the push description, push started at sign-in
 * and stopped at logout, and messages delivered by each push stand-in reaching DealPushMsg through the
 * app's receivers and opening what they name.
 */
public class PushTest extends AppTestBase {
	/** zhangsan's push alias: the server's push prefix and his video id. */
	private static final String ALIAS = "esmp_V1001";
	/** The trapped-person alert 10001 of the seed as the push service's notification extras. */
	private static final String ALERT_EXTRAS = "{\"msgType\":\"0\",\"id\":\"10001\",\"raldatec_id\":\"3201000001\",\"sg_id\":\"SG2001\",\"msgSeq\":\"11\"}";
	/** A wake-up call from the device of alert 10001. */
	private static final String WAKE_CALL = "{\"cmd\":0,\"sn\":\"2001\",\"agent\":\"3201000001\",\"agentname\":\"1号梯\",\"icid\":7,\"time\":\"2024-03-01 08:12:30\"}";

	@After
	public void stopPushServices() {
		// The HMS client is a static of the app's process, which outlives a test here.
		WakePush.stopPush(app);
		// Lets the work queued by stopping push run before the next test.
		settle(100);
	}

	private MenuActivity signedIn() {
		MenuActivity menu = signIn("zhangsan", "123456");
		// Gives the push start that comes with sign-in time to run, so deliveries to the alias are
		// accepted.
		settle(300);
		return menu;
	}

	private void openFromPanel(MenuActivity menu, int entry) {
		// The panel opens from the user card first; the entry id then picks logout, push settings
		// or the push description.
		menu.findViewById(R.id.login_user).performClick();
		menu.findViewById(entry).performClick();
	}

	private Intent waitForStarted(String className) {
		waitFor(() -> {
			// Peeks without removing, so the intent stays queued and the returned intent is the
			// one that follow takes next.
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && className.equals(next.getComponent().getClassName());
		});
		return shadowOf(app).peekNextStartedActivity();
	}

	/** Checks that the alert screen opened for alert 10001 and went on to that alert's page. */
	private void assertAlertOpened(MenuActivity from) {
		waitForStarted(MenuAlertRealActivity.class.getName());
		// The checks take two steps: the menu starts the alert screen, and that screen starts the
		// page of the named alert, whose four extras must match ALERT_EXTRAS field by field.
		MenuAlertRealActivity alerts = follow(from, MenuAlertRealActivity.class);
		Intent page = shadowOf(alerts).getNextStartedActivity();
		assertEquals(MenuAlertRealSgActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("10001", page.getStringExtra("id"));
		assertEquals("3201000001", page.getStringExtra("raldatec_id"));
		assertEquals("SG2001", page.getStringExtra("sg_id"));
		assertEquals("11", page.getStringExtra("msgSeq"));
	}

	private static String hh(int hour) {
		// Locale.US keeps ASCII digits; 7 becomes "07", the form in which the MiPush hours are
		// cached.
		return String.format(Locale.US, "%02d", hour);
	}

	/* ---------------- JPush (an ordinary phone) ---------------- */

	@Test
	public void anOpenedJPushAlertNotificationOpensTheAlert() {
		MenuActivity menu = signedIn();
		// A positive id means the notification was shown; the receiving-times test relies on 0
		// meaning it was held back.
		int id = JPushDelivery.sendNotification(app, ALIAS, "电梯困人", "1号梯困人", ALERT_EXTRAS);
		assertTrue("notification not shown", id > 0);
		JPushDelivery.openNotification(app, id, "电梯困人", "1号梯困人", ALERT_EXTRAS);
		assertAlertOpened(menu);
	}

	@Test
	public void aJPushWakeUpCallOpensTheAlertScreenForTheCall() {
		MenuActivity menu = signedIn();
		assertTrue(JPushDelivery.sendMessage(app, ALIAS, WAKE_CALL, null));
		waitForStarted(MenuAlertRealActivity.class.getName());
		MenuAlertRealActivity alerts = follow(menu, MenuAlertRealActivity.class);
		Intent calling = shadowOf(alerts).getNextStartedActivity();
		assertEquals(MenuCallingActivity.class.getName(), calling.getComponent().getClassName());
		// The call screen gets the parsed wake-up call as a serialized JPushMessageBean, and its
		// sn, agent and icid come from WAKE_CALL.
		JPushMessageBean call = (JPushMessageBean) calling.getSerializableExtra("msgBean");
		assertEquals("2001", call.getSn());
		assertEquals("3201000001", call.getAgent());
		assertEquals(Integer.valueOf(7), call.getIcid());
	}

	@Test
	public void pushesTheAppCannotUseOpenNothing() {
		signedIn();
		// an alert notice without its alert's sg_id, a notice of an unknown type, one that is no JSON
		for (String extras : new String[] { "{\"msgType\":\"0\",\"id\":\"10001\",\"raldatec_id\":\"3201000001\"}",
				"{\"msgType\":\"9\",\"id\":\"10001\"}", "not json" }) {
			// The same notification id is reused; each malformed extras string is opened once.
			JPushDelivery.openNotification(app, 1, "t", "a", extras);
		}
		// a wake-up call that lacks the caller's name, a message that is no JSON
		JPushDelivery.sendMessage(app, ALIAS, "{\"cmd\":0,\"sn\":\"2001\",\"agent\":\"3201000001\",\"icid\":7}", null);
		JPushDelivery.sendMessage(app, ALIAS, "hello", null);
		settle(300);
		// Null means that none of the five unusable pushes started any activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aPushOpenedWhileTheMenuIsGoneStartsTheMenuWhichOpensTheAlert() {
		MenuActivity menu = signedIn();
		// Takes the controller that Robolectric attached to the menu's shadow, so the menu can go
		// through pause, stop and destroy in order, as when the system closes it.
		ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(menu), "controller");
		controller.pause().stop().destroy();
		// The factory's static menu reference being null shows that the app sees no live menu when
		// the push arrives.
		assertNull(ActivityFactory.menuActivity);

		JPushDelivery.openNotification(app, 1, "电梯困人", "1号梯困人", ALERT_EXTRAS);
		waitForStarted(MenuActivity.class.getName());
		// The new menu is followed from the old one, and it must go on to open the alert itself.
		MenuActivity started = follow(menu, MenuActivity.class);
		assertAlertOpened(started);
	}

	@Test
	public void pushStartsAtSignInUnderTheUsersAliasAndStopsAtLogout() {
		MenuActivity menu = signedIn();
		assertFalse(JPushInterface.isPushStopped(app));
		// With push running, a message for another user's alias is refused while one for
		// zhangsan's alias is accepted.
		assertFalse("a message for another user arrived", JPushDelivery.sendMessage(app, "esmp_V1002", WAKE_CALL, null));
		assertTrue(JPushDelivery.sendMessage(app, ALIAS, "hello", null));

		openFromPanel(menu, R.id.logout_show);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		waitFor(() -> menu.isFinishing());
		// After logout push reports stopped, and even the user's own alias receives nothing.
		assertTrue(JPushInterface.isPushStopped(app));
		assertFalse(JPushDelivery.sendMessage(app, ALIAS, WAKE_CALL, null));
	}

	@Test
	public void jpushReceivingTimesAreSavedAndApplied() {
		MenuActivity menu = signedIn();
		openFromPanel(menu, R.id.pushset_show);
		SettingActivity setting = follow(menu, SettingActivity.class);
		// The window starts two hours from now and ends three hours from now, wrapping at
		// midnight: at hour 22 it is 0 to 1, and at 23 it is 1 to 2, so the current hour always
		// lies outside it.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		((NumberPicker) setting.findViewById(R.id.start_time)).setValue((hour + 2) % 24);
		((NumberPicker) setting.findViewById(R.id.end_time)).setValue((hour + 3) % 24);
		setting.findViewById(R.id.bu_setTime).performClick();

		assertEquals(app.getString(R.string.http_sta_success), ShadowToast.getTextOfLatestToast());
		// JPush hours are cached as unpadded numbers, unlike the two-digit MiPush values.
		assertEquals(String.valueOf((hour + 2) % 24), ComMon.cache.getCacheByKey(app, "JPushStartTime", ""));
		assertEquals(String.valueOf((hour + 3) % 24), ComMon.cache.getCacheByKey(app, "JPushEndTime", ""));
		assertEquals("notification shown outside the receiving time", 0,
				JPushDelivery.sendNotification(app, ALIAS, "电梯困人", "1号梯困人", ALERT_EXTRAS));

		// the screen opened again shows the saved setting
		openFromPanel(menu, R.id.pushset_show);
		SettingActivity again = follow(menu, SettingActivity.class);
		assertEquals((hour + 2) % 24, ((NumberPicker) again.findViewById(R.id.start_time)).getValue());
		// The test never touched the Sunday box, so it is still checked when the screen reopens.
		assertTrue(((CheckBox) again.findViewById(R.id.cb_sunday)).isChecked());
	}

	@Test
	public void thePushDescriptionOpensFromThePanel() {
		MenuActivity menu = signedIn();
		openFromPanel(menu, R.id.pushdes_show);
		MenuPushDesActivity des = follow(menu, MenuPushDesActivity.class);
		assertEquals(app.getString(R.string.push_describe), ((TextView) des.findViewById(R.id.subtitle)).getText().toString());
	}

	/* ---------------- MiPush (MIUI) ---------------- */

	@Test
	public void miuiQuietHoursAreSavedAndHoldMessagesUntilTheyAllowThem() {
		// Set before sign-in so the property is in place when push is set up and the settings
		// entry opens.
		ShadowSystemProperties.override("ro.miui.ui.version.name", "V125");
		MenuActivity menu = signedIn();
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

		openFromPanel(menu, R.id.pushset_show);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MPushTimeIntervalDialog);
		// The quiet window runs from two hours ahead to three and a half hours ahead, which leaves
		// the current time outside the allowed span.
		setTimes(dialog, (hour + 2) % 24, 0, (hour + 3) % 24, 30);
		dialog.findViewById(R.id.apply).performClick();
		// The end minute is waited for first; after that, all four values are checked as two-digit
		// strings.
		waitFor(() -> ComMon.cache.getCacheByKey(app, "MPushEndMinute", "").length() > 0);
		assertEquals(hh((hour + 2) % 24), ComMon.cache.getCacheByKey(app, "MPushStartHour", ""));
		assertEquals("00", ComMon.cache.getCacheByKey(app, "MPushStartMinute", ""));
		assertEquals(hh((hour + 3) % 24), ComMon.cache.getCacheByKey(app, "MPushEndHour", ""));
		assertEquals("30", ComMon.cache.getCacheByKey(app, "MPushEndMinute", ""));

		MiPushMessage call = new MiPushMessage();
		// passThrough 1 sends the call as a message rather than a notification; deliver returning
		// false means it was held.
		call.setPassThrough(1);
		call.setAlias(ALIAS);
		call.setContent(WAKE_CALL);
		assertFalse("a message came in the quiet hours", MiPushDelivery.deliver(app, call));
		settle(200);
		assertNull(shadowOf(app).getNextStartedActivity());

		// the dialog opened again starts at the saved times; the whole day lets the held call in
		openFromPanel(menu, R.id.pushset_show);
		dialog = ShadowDialog.getLatestDialog();
		TimePicker start = (TimePicker) dialog.findViewById(R.id.startTimePicker);
		assertEquals((hour + 2) % 24, (int) start.getCurrentHour());
		// A span from 00:00 to 23:59 covers the whole day, so applying it releases the held call
		// and the alert screen opens.
		setTimes(dialog, 0, 0, 23, 59);
		dialog.findViewById(R.id.apply).performClick();
		waitForStarted(MenuAlertRealActivity.class.getName());
	}

	@SuppressWarnings("deprecation")
	private static void setTimes(Dialog dialog, int startHour, int startMin, int endHour, int endMin) {
		TimePicker start = (TimePicker) dialog.findViewById(R.id.startTimePicker);
		TimePicker end = (TimePicker) dialog.findViewById(R.id.endTimePicker);
		start.setCurrentHour(startHour);
		start.setCurrentMinute(startMin);
		end.setCurrentHour(endHour);
		end.setCurrentMinute(endMin);
	}

	@Test
	public void aClickedMiPushAlertNotificationOpensTheAlert() {
		ShadowSystemProperties.override("ro.miui.ui.version.name", "V125");
		MenuActivity menu = signedIn();
		MiPushMessage notice = new MiPushMessage();
		notice.setAlias(ALIAS);
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("msgType", "0");
		extra.put("id", "10001");
		extra.put("raldatec_id", "3201000001");
		extra.put("sg_id", "SG2001");
		extra.put("msgSeq", "11");
		notice.setExtra(extra);
		assertTrue(MiPushDelivery.deliver(app, notice));
		// Delivery shows the notification; the click then routes its extras map, the same fields
		// as ALERT_EXTRAS, to the alert.
		MiPushDelivery.click(app, notice);
		assertAlertOpened(menu);
	}

	/* ---------------- HMS (EMUI) ---------------- */

	@Test
	public void emuiTokenIsPostedAndTheNotifySwitchIsStoredOnTheServer() {
		ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.1");
		MenuActivity menu = signedIn();
		// The HMS token obtained at sign-in is posted to the user's row and must equal the token
		// cached on the device.
		waitFor(() -> server.store().get("users", "id", "zhangsan", "hwpushtoken").length() > 0);
		assertEquals(ComMon.cache.getCacheByKey(app, "Hpushtoken", ""), server.store().get("users", "id", "zhangsan", "hwpushtoken"));

		openFromPanel(menu, R.id.pushset_show);
		HPushSettingActivity setting = follow(menu, HPushSettingActivity.class);
		CheckBox notify = (CheckBox) setting.findViewById(R.id.notifymsg_switch);
		// Polls until the settings screen shows the notify switch on, as loaded for the user.
		waitFor(notify::isChecked);
		notify.performClick();
		// Turning the switch off stores 0 in the user's hwpushstatus on the server, and a success
		// toast follows.
		waitFor(() -> "0".equals(server.store().get("users", "id", "zhangsan", "hwpushstatus")));
		waitFor(() -> setting.getString(R.string.http_sta_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anOpenedHmsAlertNotificationOpensTheAlertAndGoesAway() {
		ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.1");
		MenuActivity menu = signedIn();
		waitFor(() -> ComMon.cache.getCacheByKey(app, "Hpushtoken", "").length() > 0);
		NotificationManager shade = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The returned notification id is the one that opening clears from the shade below.
		int id = HuaweiPushDelivery.showNotification(app, null, "电梯困人", "1号梯困人");
		assertEquals(1, shadowOf(shade).size());
		assertTrue(HuaweiPushDelivery.openNotification(app, null,
				"[{\"msgType\":\"0\"},{\"id\":\"10001\"},{\"raldatec_id\":\"3201000001\"},{\"sg_id\":\"SG2001\"},{\"msgSeq\":\"11\"}]", id));
		assertAlertOpened(menu);
		assertEquals("the opened notification stays", 0, shadowOf(shade).size());
	}

	@Test
	public void hmsMessagesReachTheAppOnlyWhileTheirSwitchIsOn() {
		ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.1");
		MenuActivity menu = signedIn();
		waitFor(() -> ComMon.cache.getCacheByKey(app, "Hpushtoken", "").length() > 0);
		// a notice the app cannot read opens nothing
		assertTrue(HuaweiPushDelivery.openNotification(app, null, "{\"msgType\":\"0\"}", 0));
		settle(200);
		assertNull(shadowOf(app).getNextStartedActivity());

		openFromPanel(menu, R.id.pushset_show);
		HPushSettingActivity setting = follow(menu, HPushSettingActivity.class);
		CheckBox normal = (CheckBox) setting.findViewById(R.id.normalmsg_switch);
		assertTrue(normal.isChecked());
		normal.performClick();
		// Switching normal messages off writes 0 to the cache at once, before any delivery is
		// tried.
		assertEquals("0", ComMon.cache.getCacheByKey(app, "HPushNormalMsg", ""));
		settle(200);
		assertFalse("a message came while switched off", HuaweiPushDelivery.sendPushMsg(app, null, WAKE_CALL.getBytes()));

		normal.performClick();
		settle(200);
		// With the switch back on, the same wake-up call reaches the app and opens the alert
		// screen.
		assertTrue(HuaweiPushDelivery.sendPushMsg(app, null, WAKE_CALL.getBytes()));
		waitForStarted(MenuAlertRealActivity.class.getName());
	}
}

/*
 * Runs call scenarios against the shadowed calling SDK and the test server. Calls the SDK raises
 * directly open the pick-up screen from the menu, while pushed call notices open the alert screen
 * and then the calling screen. Answering a pushed call stores one request in the server's TCP
 * message table, and only the lift's call back then connects. Tests share the menu's g_iCID, which
 * holds the call's id while talking and is 0 after a hang-up.
 */
package raldatec.esmply.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.raldatec.sdk.jni.ShadowAndroidJni;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.List;

import cn.jpush.android.api.JPushDelivery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls from a lift: one the SDK rings through at once (MenuDeviceDetailPicupCallActivity), and one
 * announced by a push (MenuCallingActivity), which the user answers by having the alarm server tell
 * the lift over TcpClient to call back.
 */
public class CallingTest extends DeviceScreensTestBase {
	/**
	 * The lift's serial, used in every pushed message and expected at the start of the TCP
	 * payload.
	 */
	private static final String SN = "SN0001";
	private static final int PUSH_ICID = 7;

	@Before
	public void phoneOnVibrate() {
		// The ringtone (MediaPlayer on a raw resource) needs the JVM's java.io opened to Robolectric;
		// with the phone on vibrate the screen rings by vibrating only.
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	/**
	 * In the tests below, cmd 0 announces a call and cmd 1 cancels one; icid tells calls apart.
	 */
	private void push(int cmd, int icid) {
		String msg = "{\"cmd\":" + cmd + ",\"sn\":\"" + SN + "\",\"agent\":\"" + CMS_LIFT_SIP
				+ "\",\"agentname\":\"玄武大厦1号梯\",\"icid\":" + icid + "}";
		assertTrue(JPushDelivery.sendMessage(app, null, msg, ""));
	}

	/** A pushed call: the alert screen opens and hands it to the calling screen. */
	private MenuCallingActivity pushedCall() {
		push(0, PUSH_ICID);
		until(() -> shadowOf(menu).peekNextStartedActivity() != null);
		MenuAlertRealActivity alerts = open(menu, MenuAlertRealActivity.class).get();
		MenuCallingActivity calling = open(alerts, MenuCallingActivity.class).get();
		until(() -> text(calling, R.id.jiuyuantel_show).length() > 0);
		return calling;
	}

	private List<JsonObject> tcpMessages() {
		return server.store().table("tcp_msgs");
	}

	@Test
	public void liftCallIsAnsweredAtOnce() {
		signInWithSdk();
		int cid = ShadowAndroidJni.raiseIncomingCall(CMS_LIFT_SIP);
		until(() -> shadowOf(menu).peekNextStartedActivity() != null);
		MenuDeviceDetailPicupCallActivity pick = open(menu, MenuDeviceDetailPicupCallActivity.class).get();
		assertEquals(pick.getString(R.string.default_voip_from) + " [" + CMS_LIFT_SIP + "]", text(pick, R.id.subtitle));

		until(() -> text(pick, R.id.status_title).equals(pick.getString(R.string.main_sdk_call_connectsuccess)));
		assertEquals(cid, menu.g_iCID);
		ShadowAndroidJni.Call sdkCall = ShadowAndroidJni.call(cid);
		assertTrue(sdkCall.connected && sdkCall.playingRemoteAudio && sdkCall.sendingLocalAudio);
		// A video answer below also expects mask 3, while the audio-only answer expects 2.
		assertEquals(3, sdkCall.mask);
		assertTrue(shown(pick, R.id.video_relayout));
		pick.findViewById(R.id.call_novolice).performClick();
		assertFalse(ShadowAndroidJni.call(cid).sendingLocalAudio);

		pick.findViewById(R.id.call_hangup).performClick();
		// Once the finished screen is destroyed, the SDK no longer knows the call and the menu's
		// call id is back to 0.
		destroyFinished();
		assertNull(ShadowAndroidJni.call(cid));
		assertEquals(0, menu.g_iCID);
	}

	@Test
	public void liftHangsUpAnsweredCall() {
		signInWithSdk();
		int cid = ShadowAndroidJni.raiseIncomingCall(CMS_LIFT_SIP);
		until(() -> shadowOf(menu).peekNextStartedActivity() != null);
		MenuDeviceDetailPicupCallActivity pick = open(menu, MenuDeviceDetailPicupCallActivity.class).get();
		until(() -> menu.g_iCID == cid);

		ShadowAndroidJni.hangupFromDevice(cid);
		until(() -> menu.g_iCID == 0);
		assertTrue(text(pick, R.id.status_title).startsWith(pick.getString(R.string.main_sdk_call_end)));
		// After the lift hangs up, capture refuses with the not-calling toast, and the screen
		// closes itself within six seconds.
		pick.findViewById(R.id.call_capture).performClick();
		assertEquals(pick.getString(R.string.main_sdk_not_calling), lastToast());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(pick.isFinishing());
	}

	@Test
	public void pushedCallIsAnsweredWithVideo() {
		signInWithSdk();
		MenuCallingActivity calling = pushedCall();
		assertEquals(calling.getString(R.string.default_voip_from) + " [ " + CMS_LIFT_SIP + " ]", text(calling, R.id.call_from_door));
		assertEquals("玄武大厦1号梯", text(calling, R.id.call_from_door_show));
		assertEquals("96001", text(calling, R.id.jiuyuantel_show));
		assertEquals("96005", text(calling, R.id.wuyetel_show));
		// Because phoneOnVibrate set the ringer to vibrate, ringing shows up as the vibrator
		// running.
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// answering asks the alarm server to have the lift call back
		calling.findViewById(R.id.call_video).performClick();
		assertFalse(shown(calling, R.id.call_audio));
		until(() -> tcpMessages().size() == 1);
		JsonObject notice = tcpMessages().get(0);
		assertEquals("1091", notice.get("req").getAsString());
		// Fields are left-aligned and space-padded to 20, 20 and 10 characters: SN0001 plus 14
		// spaces, A1001 plus 15, then 7 plus 9.
		assertEquals(String.format("%-20s%-20s%-10s", SN, "A1001", PUSH_ICID), notice.get("payload").getAsString());

		// the lift calls back and the screen takes the call with video
		int cid = ShadowAndroidJni.raiseIncomingCall(CMS_LIFT_SIP);
		// The video answer shows the tran layouts and hides call_relayout once the lift's call
		// back is taken.
		until(() -> menu.g_iCID == cid && shown(calling, R.id.tran_layout));
		assertTrue(shown(calling, R.id.tran_relayout));
		assertFalse(shown(calling, R.id.call_relayout));
		ShadowAndroidJni.Call sdkCall = ShadowAndroidJni.call(cid);
		assertEquals(3, sdkCall.mask);
		assertTrue(sdkCall.connected && sdkCall.playingRemoteAudio && sdkCall.sendingLocalAudio);

		// back during the call only asks; the call goes on
		calling.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		calling.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The down and up events together make one back press; after it the screen must still be
		// open.
		assertFalse(calling.isFinishing());

		calling.findViewById(R.id.call_hangup).performClick();
		destroyFinished();
		assertNull(ShadowAndroidJni.call(cid));
		assertEquals(0, menu.g_iCID);
		// Hanging up also clears the calling screen that ActivityFactory holds.
		assertNull(ActivityFactory.callingActivity);
	}

	@Test
	public void audioAnswerCanBeRetriedWhenTheAlarmServerRefuses() {
		// With the server's TCP password changed, the answer request fails: a failed toast, both
		// answer buttons shown again, and no message stored.
		server.setTcpPassword("another password");
		signInWithSdk();
		MenuCallingActivity calling = pushedCall();

		calling.findViewById(R.id.call_audio).performClick();
		until(() -> shown(calling, R.id.call_audio));
		assertEquals(calling.getString(R.string.http_sta_failed), lastToast());
		assertTrue(shown(calling, R.id.call_video));
		assertEquals(0, tcpMessages().size());

		// With the password now set to a value the server accepts, the retry stores one message,
		// and the audio answer takes the call without video, with mask 2.
		server.setTcpPassword("YOUR_PASSWORD");
		calling.findViewById(R.id.call_audio).performClick();
		until(() -> tcpMessages().size() == 1);
		int cid = ShadowAndroidJni.raiseIncomingCall(CMS_LIFT_SIP);
		until(() -> menu.g_iCID == cid && shown(calling, R.id.audio_relayout));
		assertFalse(shown(calling, R.id.tran_relayout));
		assertEquals(2, ShadowAndroidJni.call(cid).mask);
	}

	@Test
	public void liftEndsCallOfTheCallingScreen() {
		signInWithSdk();
		MenuCallingActivity calling = pushedCall();
		calling.findViewById(R.id.call_audio).performClick();
		until(() -> tcpMessages().size() == 1);
		int cid = ShadowAndroidJni.raiseIncomingCall(CMS_LIFT_SIP);
		until(() -> menu.g_iCID == cid);

		// A hang-up from the lift during a pushed call closes the calling screen with the call-end
		// toast.
		ShadowAndroidJni.hangupFromDevice(cid);
		until(calling::isFinishing);
		assertEquals(calling.getString(R.string.main_sdk_call_end), lastToast());
		assertEquals(0, menu.g_iCID);
	}

	@Test
	public void callerCancelsBeforeAnswer() {
		signInWithSdk();
		MenuCallingActivity calling = pushedCall();

		// a cancel for another call leaves this one ringing
		push(1, PUSH_ICID + 1);
		// A cancel whose icid differs leaves the screen ringing; only the cancel that matches the
		// pushed call closes it.
		pass();
		assertFalse(calling.isFinishing());
		push(1, PUSH_ICID);
		until(calling::isFinishing);
	}

	@Test
	public void unansweredCallTimesOut() {
		signInWithSdk();
		MenuCallingActivity calling = pushedCall();
		// The ringing outlasts 90 seconds and is ended within the next 6, with the timeout toast.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertFalse(calling.isFinishing());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(calling.isFinishing());
		assertEquals(calling.getString(R.string.main_sdk_call_timeout), lastToast());
	}

	@Test
	public void pushedCallDuringATalkOnlyToasts() {
		signInWithSdk();
		int cid = ShadowAndroidJni.raiseIncomingCall(CMS_LIFT_SIP);
		until(() -> shadowOf(menu).peekNextStartedActivity() != null);
		open(menu, MenuDeviceDetailPicupCallActivity.class);
		until(() -> menu.g_iCID == cid);

		// While an SDK call is in progress, a pushed call only shows the new_request toast and
		// starts no screen.
		push(0, PUSH_ICID);
		until(() -> menu.getString(R.string.new_request).equals(lastToast()));
		assertNull(shadowOf(menu).getNextStartedActivity());
	}
}

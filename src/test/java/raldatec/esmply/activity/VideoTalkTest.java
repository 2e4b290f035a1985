/*
 * Places calls from the device list to a lift and checks the call screen, the speaker and the call
 * state recorded by ShadowAndroidJni, using helpers inherited from DeviceScreensTestBase. Each
 * test signs in, opens the list, clicks a row button and waits with until() for the status title.
 * menu.g_iCID holds the current call id and ShadowAndroidJni.call(cid) that call's recorded state;
 * after the call ends the id reads 0 and the recorded call is null.
 */
package raldatec.esmply.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;

import com.google.gson.JsonParser;
import com.raldatec.sdk.jni.ShadowAndroidJni;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Talking to and watching a lift (MenuDeviceDetailVideoActivity), opened from a device row. */
public class VideoTalkTest extends DeviceScreensTestBase {
	/**
	 * Kept so oneCallAtATime can click a second row on the same list screen while the call screen
	 * is open.
	 */
	private MenuDeviceDetailActivity list;

	/**
	 * Opens the list, clicks the given button in the row of deviceId, and builds the activity that
	 * this click started.
	 */
	private MenuDeviceDetailVideoActivity call(String deviceId, int button) {
		list = openDeviceList();
		clickRowButton(list, deviceId, button);
		return open(list, MenuDeviceDetailVideoActivity.class).get();
	}

	private void untilConnected(MenuDeviceDetailVideoActivity video) {
		// A connection is recognised only when the status title equals the connect-success text.
		until(() -> text(video, R.id.status_title).equals(video.getString(R.string.main_sdk_call_connectsuccess)));
	}

	private boolean speakerOn() {
		return ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
	}

	@Test
	public void talkWithLift() {
		signInWithSdk();
		MenuDeviceDetailVideoActivity video = call(CMS_LIFT, R.string.lay_talk);
		untilConnected(video);
		assertEquals("[" + video.getString(R.string.dev_vid_th) + "] 玄武大厦1号梯", text(video, R.id.subtitle));
		assertEquals(CMS_LIFT_SIP, text(video, R.id.lift_zdbh_text));
		assertEquals("96001", text(video, R.id.lift_jydh_text));
		assertEquals("96003", text(video, R.id.lift_wbdh_text));
		until(() -> text(video, R.id.lift_dcyl_text).equals("100%"));
		assertTrue(video.findViewById(R.id.lift_dcyl_text).isShown());
		assertFalse(shown(video, R.id.lift_status_ly));
		until(() -> shown(video, R.id.istrapped_title));
		assertTrue(shown(video, R.id.video_relayout));
		assertTrue(speakerOn());

		// The id is captured here because hanging up resets menu.g_iCID to 0.
		int cid = menu.g_iCID;
		ShadowAndroidJni.Call sdkCall = ShadowAndroidJni.call(cid);
		assertEquals(CMS_LIFT_SIP, sdkCall.remote);
		// Talk is expected to give mask 3, while watchingSendsNoVoice expects 19 for the same
		// lift.
		assertEquals(3, sdkCall.mask);
		assertTrue(sdkCall.connected && sdkCall.playingRemoteAudio && sdkCall.sendingLocalAudio);

		// snapshot of the lift's picture
		video.findViewById(R.id.call_capture).performClick();
		assertEquals(video.getString(R.string.http_sta_success), lastToast());
		// Exactly one file means one capture click writes one non-empty .jpg under ESMP_Capture.
		File[] shots = new File(Environment.getExternalStorageDirectory(), "ESMP_Capture").listFiles();
		assertEquals(1, shots.length);
		assertTrue(shots[0].getName().endsWith(".jpg") && shots[0].length() > 0);

		// mute and unmute the microphone, speaker off
		video.findViewById(R.id.call_novolice).performClick();
		assertFalse(ShadowAndroidJni.call(cid).sendingLocalAudio);
		video.findViewById(R.id.call_novolice).performClick();
		assertTrue(ShadowAndroidJni.call(cid).sendingLocalAudio);
		video.findViewById(R.id.call_speek).performClick();
		assertFalse(speakerOn());

		// hang up: the call ends in the SDK and the lift's port is closed
		video.findViewById(R.id.call_hangup).performClick();
		// Destroys the finished screen before the checks, so its teardown can end the SDK call and
		// close the port.
		destroyFinished();
		assertNull(ShadowAndroidJni.call(cid));
		assertEquals(0, menu.g_iCID);
		assertEquals(0, JsonParser.parseString(ShadowAndroidJni.deviceState(CMS_LIFT_SIP)).getAsJsonObject()
				.getAsJsonArray("ports").size());
	}

	@Test
	public void watchingSendsNoVoice() {
		signInWithSdk();
		MenuDeviceDetailVideoActivity video = call(CMS_LIFT, R.string.lay_watch);
		untilConnected(video);
		assertEquals("[" + video.getString(R.string.dev_vid_js) + "] 玄武大厦1号梯", text(video, R.id.subtitle));
		ShadowAndroidJni.Call sdkCall = ShadowAndroidJni.call(menu.g_iCID);
		assertEquals(19, sdkCall.mask);
		assertTrue(sdkCall.playingRemoteAudio);
		assertFalse(sdkCall.sendingLocalAudio);
		assertFalse(shown(video, R.id.call_novolice));
	}

	@Test
	public void gprsLiftIsCalledByPhoneWithoutPicture() {
		signInWithSdk();
		// The GPRS call is placed only after the SDK reports the GPRS link as up.
		until(ShadowAndroidJni::isGprsConnected);
		MenuDeviceDetailVideoActivity video = call(GPRS_LIFT, R.string.lay_talk);
		untilConnected(video);
		// A GPRS lift is dialled as "**" plus its phone number, not by a SIP id.
		assertEquals("**" + GPRS_LIFT_PHONE, ShadowAndroidJni.call(menu.g_iCID).remote);
		assertTrue(shown(video, R.id.audio_relayout));
		assertFalse(shown(video, R.id.video_relayout));
		assertFalse(shown(video, R.id.call_capture));
	}

	@Test
	public void liftHangsUp() {
		signInWithSdk();
		MenuDeviceDetailVideoActivity video = call(CMS_LIFT, R.string.lay_talk);
		untilConnected(video);

		ShadowAndroidJni.hangupFromDevice(menu.g_iCID);
		// A hang-up from the device arrives asynchronously, so the test waits for the id to drop
		// to 0.
		until(() -> menu.g_iCID == 0);
		assertTrue(text(video, R.id.status_title).startsWith(video.getString(R.string.main_sdk_call_end)));
		video.findViewById(R.id.call_capture).performClick();
		assertEquals(video.getString(R.string.main_sdk_not_calling), lastToast());

		// the screen counts down and closes itself
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(text(video, R.id.status_title).matches(java.util.regex.Pattern.quote(video.getString(R.string.main_sdk_call_end))
				+ "\\([1-4]" + java.util.regex.Pattern.quote(video.getString(R.string.main_sdk_call_end_close)) + "\\)"));
		assertFalse(video.isFinishing());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(video.isFinishing());
	}

	@Test
	public void offlineLiftDoesNotAnswer() {
		// Set before sign-in, so the lift is offline from the start.
		ShadowAndroidJni.setOnline(CMS_LIFT_SIP, false);
		signInWithSdk();
		MenuDeviceDetailVideoActivity video = call(CMS_LIFT, R.string.lay_talk);

		until(() -> text(video, R.id.status_title).startsWith(video.getString(R.string.main_sdk_call_end)));
		assertEquals(0, menu.g_iCID);
		assertFalse(shown(video, R.id.call_capture));
		// nor does its port open: the user may try again
		assertTrue(shown(video, R.id.status_btn));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(video.isFinishing());
	}

	@Test
	public void oneCallAtATime() {
		signInWithSdk();
		MenuDeviceDetailVideoActivity video = call(CMS_LIFT, R.string.lay_talk);
		untilConnected(video);

		// A second talk click while a call is active gives only the is-calling toast and starts no
		// activity.
		clickRowButton(list, GPRS_LIFT, R.string.lay_talk);
		assertEquals(list.getString(R.string.main_sdk_is_calling), lastToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}

/*
 * Drives the device settings screen in Robolectric and checks each change in three places: the
 * toast, the fake server's store, and what the SDK shadow recorded for the device. openSettings
 * signs in with the SDK, opens the device list and taps the row whose registration column holds
 * the given id. reopenSettings then taps the list's settings button and follows the started
 * settings activity until its tab strip is filled. showTab picks a page by the label
 * ComSta.GetWebStrFun gives a function code and returns the fragment view the pager shows. The
 * list field is shared by these helpers, so openSettings or openDeviceList must run before
 * reopenSettings or openSettingsOfGprsLift.
 */
package raldatec.esmply.activity;

import android.app.Dialog;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldatec.sdk.jni.ShadowAndroidJni;
import com.raldatec.sdk.jni.VvipSdkDefine;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import raldatec.esmply.util.ComSta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The device settings pager (a device row's settings button): the tabs a lift gets, a change saved
 * over HTTP and one set on the device through the SDK, each read back, the GPRS volume steps, the
 * inner-binding QR code, and the input checks that keep a bad value from being sent.
 */
public class DeviceSetTest extends DeviceMenuTestBase {

	/**
	 * The device list behind the settings screen, set by openSettings (or directly by a test). It
	 * stays open when a settings activity is finished, which lets reopenSettings and
	 * openSettingsOfGprsLift start again from it.
	 */
	private MenuDeviceDetailActivity list;

	/** Opens the device list from the menu, then the settings of that device's row. */
	private MenuDeviceDetailSetActivity openSettings(String id) {
		signInWithSdk();
		list = openDeviceList();
		ListView lv = (ListView) list.findViewById(R.id.menudevicedetail_view);
		// The list fills asynchronously, so this waits until the id appears in the registration
		// column before its row index is taken.
		waitFor(() -> column(lv, R.id.devinshnidshow).contains(id));
		row(lv, column(lv, R.id.devinshnidshow).indexOf(id)).performClick();
		return reopenSettings();
	}

	/** The settings button of the list again (the row stays open). */
	private MenuDeviceDetailSetActivity reopenSettings() {
		// On the list screen btn_refresh is the settings button; follow returns the
		// MenuDeviceDetailSetActivity it started.
		list.findViewById(R.id.btn_refresh).performClick();
		MenuDeviceDetailSetActivity set = follow(list, MenuDeviceDetailSetActivity.class);
		// The tab strip is only built once the device's functions are known, so at least one tab
		// means the screen is ready; settle(100) then lets pending work on the first page run.
		waitFor(() -> tabs(set).size() > 0);
		settle(100);
		return set;
	}

	/**
	 * Reads the tab labels in on-screen order, one per child of mRadioGroup_content; every child
	 * is cast to TextView, so a child of another type fails with ClassCastException.
	 */
	private static List<String> tabs(MenuDeviceDetailSetActivity set) {
		LinearLayout row = (LinearLayout) set.findViewById(R.id.mRadioGroup_content);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < row.getChildCount(); i++) {
			names.add(String.valueOf(((TextView) row.getChildAt(i)).getText()));
		}
		return names;
	}

	/** Taps the tab of that function and returns its page once it has been filled. */
	private View showTab(MenuDeviceDetailSetActivity set, String code) {
		// The tab is found by its label, the string GetWebStrFun returns for the code in this
		// activity's context, so the test does not hard-code wording in any one language.
		click(set.findViewById(R.id.mRadioGroup_content), ComSta.GetWebStrFun(code, set));
		settle(100);
		View page = page(set);
		// A visible loading view means the page has not got its data yet; failing here is clearer
		// than a wrong value in a later assertion.
		assertEquals(View.GONE, page.findViewById(R.id.detail_loading).getVisibility());
		return page;
	}

	private static View page(MenuDeviceDetailSetActivity set) {
		ViewPager pager = (ViewPager) set.findViewById(R.id.mViewPager);
		// Takes the current position's fragment from the adapter and returns its view; tests use
		// this after reopenSettings, when the last used tab opens again without a tap.
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	private void waitForToast(int resId) {
		// The message is resolved once, outside the lambda, so each poll only compares it with the
		// latest toast.
		String text = app.getString(resId);
		waitFor(() -> text.equals(lastToast()));
	}

	/** Clicks a button that acts at once (no request), and returns the toast it shows. */
	private static String toastOf(View page, int button) {
		// Clearing earlier toasts means the text read after the click can only come from this
		// click.
		ShadowToast.reset();
		page.findViewById(button).performClick();
		return lastToast();
	}

	@Test
	public void liftsGetTheTabsOfTheirNetworkType() {
		MenuDeviceDetailSetActivity set = openSettings("10001"); // WIFI
		List<String> expected = new ArrayList<>();
		// The expected tabs are the labels of these codes in this order, so a tab added, dropped
		// or moved breaks the equality below.
		for (String code : new String[] { "030103", "030105", "030107", "030120", "030122", "030108", "030110", "030109",
				"030111", "030114", "030118", "030123", "030121", "030127", "030130", "0305", "0307" }) {
			expected.add(ComSta.GetWebStrFun(code, set));
		}
		assertEquals(expected, tabs(set));
		assertEquals("玄武大厦1号梯", text(set.getWindow().getDecorView(), R.id.subtitle));

		// Only the settings screen is finished; the list stays open, so the second lift is picked
		// from the same list.
		set.finish();
		set = openSettingsOfGprsLift();
		expected.clear();
		for (String code : new String[] { "030103", "030105", "030108", "030110", "030109", "030113", "030116", "030117" }) {
			expected.add(ComSta.GetWebStrFun(code, set));
		}
		assertEquals(expected, tabs(set));
	}

	/**
	 * Relies on the list field; called before openSettings or openDeviceList, list is null and
	 * findViewById throws NullPointerException.
	 */
	private MenuDeviceDetailSetActivity openSettingsOfGprsLift() {
		ListView lv = (ListView) list.findViewById(R.id.menudevicedetail_view);
		row(lv, column(lv, R.id.devinshnidshow).indexOf("10002")).performClick();
		return reopenSettings();
	}

	@Test
	public void deviceInfoSavedToTheServerIsReadBackOnReopening() {
		MenuDeviceDetailSetActivity set = openSettings("10001");
		View page = showTab(set, "030103");
		assertEquals("玄武大厦1号梯", text(page, R.id.dev_cname_edit));
		assertEquals("DT-10001-A", text(page, R.id.dev_code1_edit));

		type(page, R.id.dev_cname_edit, "玄武大厦东1号梯");
		type(page, R.id.dev_inshnid_edit, "32011");
		((CheckBox) page.findViewById(R.id.dev_mark_edit)).setChecked(true);
		page.findViewById(R.id.set_dev_save_btn).performClick();
		// The save goes over HTTP, so the test waits for the success toast before reading the
		// store.
		waitForToast(R.string.http_sta_success);
		// The registration number field is stored in the raldatec_id column, and the ticked
		// checkbox is stored as "1".
		assertEquals("玄武大厦东1号梯", server.store().get("devices", "id", "10001", "cname"));
		assertEquals("32011", server.store().get("devices", "id", "10001", "raldatec_id"));
		assertEquals("1", server.store().get("devices", "id", "10001", "mark"));

		set.finish();
		set = reopenSettings();
		page = page(set); // the tab used last opens again
		assertEquals("玄武大厦东1号梯", text(page, R.id.dev_cname_edit));
		assertEquals("32011", text(page, R.id.dev_inshnid_edit));
		assertTrue(((CheckBox) page.findViewById(R.id.dev_mark_edit)).isChecked());
		assertEquals("玄武大厦东1号梯", text(set.getWindow().getDecorView(), R.id.subtitle));
	}

	@Test
	public void volumeSetOnTheDeviceIsReadBackByQuery() {
		MenuDeviceDetailSetActivity set = openSettings("10001");
		View page = showTab(set, "030114");
		int[] bars = { R.id.dev_voice_phonemic_progress, R.id.dev_voice_phonespeaker_progress,
				R.id.dev_voice_playerspeaker_progress, R.id.dev_voice_gsmmic_progress };
		// Sets the four bars to 30, 40, 50 and 60 (30 + 10 * i for i = 0 to 3); the fourth,
		// gsmmic, is the one whose label is then checked as "60".
		for (int i = 0; i < bars.length; i++) {
			((SeekBar) page.findViewById(bars[i])).setProgress(30 + 10 * i);
		}
		assertEquals("60", text(page, R.id.dev_voice_gsmmic_progress_show));
		// The set button writes to the device through the SDK rather than HTTP, and the success
		// toast is read at once with no wait.
		page.findViewById(R.id.set_dev_set_btn).performClick();
		assertEquals(app.getString(R.string.http_sta_success), lastToast());
		// ShadowAndroidJni.control returns, as JSON, what was sent to device 3201000001 for the
		// volume control type; btPhoneMic carries the first bar (30) and btGsmMic the fourth (60).
		JsonObject onDevice = JsonParser.parseString(ShadowAndroidJni.control("3201000001",
				VvipSdkDefine.E_CTRL_TYPE.eCtrlSetDeviceVolume.value())).getAsJsonObject();
		assertEquals(30, onDevice.get("btPhoneMic").getAsInt());
		assertEquals(60, onDevice.get("btGsmMic").getAsInt());
		waitFor(() -> server.store().table("zlogs").get(0).toString().contains("APP音量调节设置")); // logged

		set.finish();
		set = reopenSettings();
		page = page(set);
		// Reopened, the page shows 0 rather than the values just set; only the query button below
		// reads the device's values back.
		assertEquals("0", text(page, R.id.dev_voice_phonemic_progress_show));
		page.findViewById(R.id.set_dev_sel_btn).performClick();
		// After the query each bar holds 30 + 10 * i again, and the playerspeaker label, the third
		// bar, shows "50".
		for (int i = 0; i < bars.length; i++) {
			assertEquals(30 + 10 * i, ((SeekBar) page.findViewById(bars[i])).getProgress());
		}
		assertEquals("50", text(page, R.id.dev_voice_playerspeaker_progress_show));
	}

	@Test
	public void gprsVolumeStepsReachTheLift() {
		signInWithSdk();
		list = openDeviceList();
		MenuDeviceDetailSetActivity set = openSettingsOfGprsLift();
		View page = showTab(set, "030116");
		page.findViewById(R.id.dev_gprs_voice_mode_radio_0).performClick(); // the call volume
		type(page, R.id.dev_gprs_voice_value_edit, "5");
		// Each tap sends the step typed in the field: two steps up of 5 and one down of 3 give 5 +
		// 5 - 3 = 7, the volume asserted below, which holds when the lift starts at 0.
		page.findViewById(R.id.set_dev_save_btn_zeng).performClick();
		page.findViewById(R.id.set_dev_save_btn_zeng).performClick();
		type(page, R.id.dev_gprs_voice_value_edit, "3");
		page.findViewById(R.id.set_dev_save_btn_jian).performClick();
		assertEquals(app.getString(R.string.http_sta_success), lastToast());
		JsonObject lift = JsonParser.parseString(ShadowAndroidJni.deviceState("3201000002")).getAsJsonObject();
		assertEquals(7, lift.getAsJsonObject("gprs").get("volume").getAsInt());

		type(page, R.id.dev_gprs_voice_value_edit, "150"); // the field keeps to 100 at most
		assertEquals("100", text(page, R.id.dev_gprs_voice_value_edit));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the QR picture is decoded from its file
	public void runParametersMakeTheInnerBindingQrCode() {
		MenuDeviceDetailSetActivity set = openSettings("10001");
		View page = showTab(set, "030108");
		page.findViewById(R.id.dev_floor_btn).performClick(); // generate the floor order
		// Confirming the dialog fills the floor field with 18 floors, -2 to 16 with no 0.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), set.getString(R.string.confirm));
		assertEquals("-2,-1,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16", text(page, R.id.dev_floor_edit));

		// The code button saves the floor order to the server first and then offers a dialog with
		// a create button; the wait needs all three: the order in the store, a latest dialog, and
		// that dialog showing the create text.
		page.findViewById(R.id.set_dev_code_btn).performClick();
		waitFor(() -> "-2,-1,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16".equals(server.store().get("devices", "id", "10001", "floor"))
				&& ShadowDialog.getLatestDialog() != null
				&& withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), set.getString(R.string.create)) != null);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), set.getString(R.string.create));

		// The QR code appears in a new dialog holding codeshow; checking that it is showing and
		// has that view keeps the earlier dialogs from matching.
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.codeshow) != null;
		});
		ImageView code = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.codeshow);
		assertNotNull(code.getDrawable());
		// A positive intrinsic width shows the picture was decoded into a real bitmap and not just
		// given an empty drawable.
		assertTrue(code.getDrawable().getIntrinsicWidth() > 0);
	}

	@Test
	public void runParametersStillShowAndSaveAfterOtherTabs() {
		MenuDeviceDetailSetActivity set = openSettings("10001");
		// Showing run parameters, then device info, then run parameters again checks that the page
		// still fills after another page replaced it.
		showTab(set, "030108");
		showTab(set, "030103");
		View run = showTab(set, "030108");
		assertEquals("18", text(run, R.id.dev_floor_edit));
		// The field holds the stored value 18, and the save refuses it with the floor message, the
		// same as in the range test below.
		assertEquals(set.getString(R.string.set_err_floor), toastOf(run, R.id.set_dev_save_btn));
	}

	@Test
	public void deviceFieldsOutOfRangeShowTheirMessageAndAreNotSaved() {
		MenuDeviceDetailSetActivity set = openSettings("10001");
		View info = showTab(set, "030103");
		// the registration number has to have 5 characters
		assertEquals(set.getString(R.string.set_err_inshnid), toastOf(info, R.id.set_dev_save_btn));
		// With a valid registration number the save stops at the next check, the empty name, so
		// each failing field is shown one message at a time.
		type(info, R.id.dev_inshnid_edit, "32011");
		type(info, R.id.dev_cname_edit, "");
		assertEquals(set.getString(R.string.set_err_cname), toastOf(info, R.id.set_dev_save_btn));

		View id = showTab(set, "030105");
		// A nine-character id is refused with the id message.
		type(id, R.id.dev_id_edit, "100019999");
		assertEquals(set.getString(R.string.set_err_id), toastOf(id, R.id.set_dev_save_btn));

		View timed = showTab(set, "0307");
		assertEquals("60", text(timed, R.id.dev_voice_mode_value2));
		// 101 is refused with the volume message, while the page opened with 60.
		type(timed, R.id.dev_voice_mode_value2, "101");
		assertEquals(set.getString(R.string.set_err_voice_value), toastOf(timed, R.id.set_dev_save_btn));

		View run = showTab(set, "030108");
		assertEquals(set.getString(R.string.set_err_floor), toastOf(run, R.id.set_dev_save_btn));
		// shown again, the pages keep what was typed
		assertEquals("", text(showTab(set, "030103"), R.id.dev_cname_edit));
		assertEquals("101", text(showTab(set, "0307"), R.id.dev_voice_mode_value2));

		// settle(300) gives a request, had any been sent, time to reach the store; every refused
		// value is still the original and no device exists under the typed id.
		settle(300);
		assertEquals("3201000001", server.store().get("devices", "id", "10001", "raldatec_id"));
		assertEquals("玄武大厦1号梯", server.store().get("devices", "id", "10001", "cname"));
		assertEquals("0830,254;1800,60", server.store().get("devices", "id", "10001", "voicestring"));
		assertEquals("18", server.store().get("devices", "id", "10001", "floor"));
		assertNull(server.store().find("devices", "id", "100019999"));
	}

	@Test
	public void callIntervalsOutsideOneTo255AreNotSetOnTheDevice() {
		MenuDeviceDetailSetActivity set = openSettings("10001");
		View calls = showTab(set, "0305");
		calls.findViewById(R.id.set_dev_emergency_jg).performClick(); // the intervals part
		type(calls, R.id.dev_emergency_jg_time_edit1, "10");
		// Only the middle field varies: 0, 256 and empty each give the same message while 10 and 3
		// stay in the other two fields.
		type(calls, R.id.dev_emergency_jg_time_edit2, "0");
		type(calls, R.id.dev_emergency_jg_time_edit3, "3");
		String err = set.getString(R.string.set_err_emergency_jg_time_edit);
		assertEquals(err, toastOf(calls, R.id.set_dev_set_btn_jg));
		type(calls, R.id.dev_emergency_jg_time_edit2, "256");
		assertEquals(err, toastOf(calls, R.id.set_dev_set_btn_jg));
		type(calls, R.id.dev_emergency_jg_time_edit2, "");
		assertEquals(err, toastOf(calls, R.id.set_dev_set_btn_jg));
		int intervals = VvipSdkDefine._e_CmdConfigType.eCmdAlarmIntervalTime.value();
		// No alarm-interval config was recorded for the device, so none of the three refused
		// values reached it.
		assertNull(ShadowAndroidJni.config("3201000001", intervals));

		// 255, the top of the accepted range, is set and reaches the device as
		// btCallGroupInterval.
		type(calls, R.id.dev_emergency_jg_time_edit2, "255");
		assertEquals(set.getString(R.string.http_sta_success), toastOf(calls, R.id.set_dev_set_btn_jg));
		JsonObject onDevice = JsonParser.parseString(ShadowAndroidJni.config("3201000001", intervals)).getAsJsonObject();
		assertEquals(255, onDevice.get("btCallGroupInterval").getAsInt());
	}
}

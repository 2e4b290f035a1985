/*
 * Checks the ad-player monitor of lift 3201000001 against the stub server and ShadowAndroidJni.
 * openMonitor signs in with the SDK up, opens the device list from the menu and follows the lift
 * row's monitor link, storing the screen in monitor; videos, images and play then read that field.
 * Each play attempt is judged by its toast and by the JSON that ShadowAndroidJni records for the
 * device.
 */
package raldatec.esmply.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldatec.sdk.jni.ShadowAndroidJni;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad-player monitor of a lift, opened from its row of the device list: the player's video and
 * image versions with their materials, and playing a material on the player.
 */
public class AdMonitTest extends MenuFunctionTestBase {

	/**
	 * Set only by openMonitor; the helpers below read it, so openMonitor must run first.
	 */
	private MenuAdMonitActivity monitor;

	/** Signs in, waits for the device SDK, and opens the monitor from the lift's row. */
	private MenuAdMonitActivity openMonitor(String lift) {
		signInWithSdk();
		MenuDeviceDetailActivity devices = openDeviceList();
		ListView list = devices.findViewById(R.id.menudevicedetail_view);
		// The list fills asynchronously, so this waits until the lift's row is bound.
		waitFor(() -> rows(list).getCount() > 0 && rowOf(list, lift) != null);
		withText(rowOf(list, lift), devices.getString(R.string.lay_ad_monitor)).performClick();
		monitor = follow(devices, MenuAdMonitActivity.class);
		return monitor;
	}

	private ListView videos() {
		return monitor.findViewById(R.id.ad_video_ver_material);
	}

	private ListView images() {
		return monitor.findViewById(R.id.ad_image_ver_material);
	}

	/**
	 * Clicks the play text in the first row that mentions the material; a missing row or text ends
	 * in a NullPointerException.
	 */
	private void play(ListView list, String material) {
		withText(rowOf(list, material), monitor.getString(R.string.lay_play)).performClick();
	}

	/**
	 * Robolectric records which resource a drawable was created from, so the icon can be compared
	 * against R.drawable ids.
	 */
	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.materialType)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playerShowsItsMaterials() {
		openMonitor("3201000001");
		assertTrue(((TextView) monitor.findViewById(R.id.subtitle)).getText().toString().endsWith("-> 3201000001"));
		waitFor(() -> rows(videos()).getCount() == 2);
		assertEquals("V20240301", ((TextView) monitor.findViewById(R.id.ad_video_ver)).getText().toString());
		View video = rowOf(videos(), "安全乘梯宣传片");
		// The video's window runs from 30 days ago to 60 days ahead, so it is current today.
		assertTrue(texts(video), texts(video).contains("30秒，" + LocalDate.now().minusDays(30) + " 至 " + LocalDate.now().plusDays(60)));
		assertEquals(R.drawable.videofile, icon(video));
		assertTrue(rowOf(videos(), "物业服务介绍") != null);

		// Switching to the image tab shows its panel and hides the video one.
		monitor.findViewById(R.id.ad_image).performClick();
		assertEquals(View.VISIBLE, monitor.findViewById(R.id.ad_image_view).getVisibility());
		assertEquals(View.GONE, monitor.findViewById(R.id.ad_video_view).getVisibility());
		assertEquals("I20240301", ((TextView) monitor.findViewById(R.id.ad_image_ver)).getText().toString());
		assertEquals(2, rows(images()).getCount());
		View image = rowOf(images(), "消防安全海报");
		assertEquals(R.drawable.imagefile, icon(image));
		assertTrue(rowOf(images(), "文明乘梯海报") != null);
	}

	@Test
	public void materialPlayedOnThePlayer() {
		openMonitor("3201000001");
		waitFor(() -> rows(videos()).getCount() == 2);
		monitor.findViewById(R.id.ad_image).performClick();
		play(images(), "消防安全海报");
		assertEquals(monitor.getString(R.string.mqtt_0), ShadowToast.getTextOfLatestToast());
		String media = ShadowAndroidJni.deviceState("3201000001");
		// The device's recorded state carries the material's file and media type 3.
		assertTrue(media, media.contains("\"file\":\"ad/image/fire.jpg\"") && media.contains("\"mediatype\":3"));
	}

	@Test
	public void expiredMaterialIsNotSent() {
		openMonitor("3201000001");
		waitFor(() -> rows(videos()).getCount() == 2);
		// An expired material gets the mqtt_err1 toast, and no media key reaches the device.
		play(videos(), "物业服务介绍"); // ended yesterday
		assertEquals(monitor.getString(R.string.mqtt_err1), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAndroidJni.deviceState("3201000001").contains("\"media\""));
	}

	@Test
	public void unreachablePlayerFails() {
		openMonitor("3201000001");
		waitFor(() -> rows(videos()).getCount() == 2);
		// Taking the player offline in ShadowAndroidJni turns the play request into the
		// http_sta_failed toast.
		ShadowAndroidJni.setOnline("3201000001", false);
		play(videos(), "安全乘梯宣传片");
		assertEquals(monitor.getString(R.string.http_sta_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAndroidJni.deviceState("3201000001").contains("\"media\""));
	}
}

package raldatec.esmply.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import raldatec.esmply.imageselect.util.FileUtils;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Repairs (menu function 0810): the list by state, search text and area; a new repair with a
 * photo; a repair's detail and pictures; marking a repair repaired; and the checks on the way.
 */
public class RepairTest extends MenuFunctionTestBase {

	/** Signs in and opens the repair list from the menu grid; it starts on the "repairing" tab. */
	private MenuMaiWeiXiuActivity openRepairs() {
		MenuMaiWeiXiuActivity repairs = openFromMenu(menu(), "0810", MenuMaiWeiXiuActivity.class);
		// R0002 is the one repair being repaired
		waitFor(() -> rows(repairs).getCount() == 1 && texts(row(repairs, 0)).contains("3201000002"));
		return repairs;
	}

	private static ListAdapter rows(MenuMaiWeiXiuActivity a) {
		return rows((ListView) a.findViewById(R.id.menumaiweixiu_view));
	}

	private static View row(MenuMaiWeiXiuActivity a, int i) {
		return row((ListView) a.findViewById(R.id.menumaiweixiu_view), i);
	}

	/** Clicks a state tab and waits until the list shows the lifts given (registration numbers). */
	private void showTab(MenuMaiWeiXiuActivity repairs, int tab, String... lifts) {
		repairs.findViewById(tab).performClick();
		waitFor(() -> rows(repairs).getCount() == lifts.length && shows(repairs, lifts));
	}

	private static boolean shows(MenuMaiWeiXiuActivity repairs, String... lifts) {
		for (int i = 0; i < lifts.length; i++) {
			if (!texts(row(repairs, i)).contains(lifts[i])) {
				return false;
			}
		}
		return true;
	}

	private MenuMaiWeiXiuAddActivity openAdd(MenuMaiWeiXiuActivity repairs) {
		repairs.findViewById(R.id.btn_refresh).performClick();
		return follow(repairs, MenuMaiWeiXiuAddActivity.class);
	}

	@Test
	public void newRepairWithPhotoAppearsInList() throws Exception {
		MenuMaiWeiXiuActivity repairs = openRepairs();
		showTab(repairs, R.id.maiweixiu_0, "3205000003"); // waiting for repair: R0003
		repairs.findViewById(R.id.btn_refresh).performClick();
		Intent addIntent = shadowOf(repairs).peekNextStartedActivityForResult().intent;
		MenuMaiWeiXiuAddActivity add = follow(repairs, MenuMaiWeiXiuAddActivity.class);

		((EditText) add.findViewById(R.id.dev_id_edit)).setText("10003");
		((EditText) add.findViewById(R.id.redesc_edit)).setText("扶梯扶手带打滑");
		((EditText) add.findViewById(R.id.requote_edit)).setText("尽快处理");
		((RadioButton) add.findViewById(R.id.mairepair_level_radio_2)).setChecked(true);

		// the add cell of the photo grid, then "camera" in the popup (the phone's storage is mounted;
		// the photo folder was fixed on the external storage when FileUtils was first loaded)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(new File(FileUtils.SDPATH).getParentFile().toPath());
		GridView photos = add.findViewById(R.id.noScrollphotoview);
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent capture = shadowOf(add).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// the camera app writes its picture where it was asked to
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(FileUtils.SDPATH, out.getLastPathSegment());
		try (OutputStream o = new FileOutputStream(file)) {
			BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
			img.getGraphics().fillRect(40, 40, 100, 100);
			ImageIO.write(img, "jpg", o);
		}
		shadowOf(add).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(2, photos.getAdapter().getCount()); // the photo and the add cell

		add.findViewById(R.id.btn_submit).performClick();
		settle(600); // the upload starts once the progress dialog has had 500 ms to show
		waitFor(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		JsonObject stored = server.store().table("repairs").get(0);
		assertEquals("扶梯扶手带打滑", stored.get("reDesc").getAsString());
		assertEquals("尽快处理", stored.get("reQuote").getAsString());
		assertEquals("2", stored.get("repairLevel").getAsString());
		assertEquals("zhangsan", stored.get("addOper").getAsString());
		JsonObject pic = server.store().find("repair_pics", "SN", stored.get("SN").getAsString());
		byte[] jpeg = server.store().file(pic.get("route").getAsString());
		assertTrue((jpeg[0] & 0xFF) == 0xFF && (jpeg[1] & 0xFF) == 0xD8);

		// back on the list, which reloads: the new repair waits for repair too, newest first
		shadowOf(repairs).receiveResult(addIntent, Activity.RESULT_OK, null);
		waitFor(() -> rows(repairs).getCount() == 2);
		View row = row(repairs, 0);
		String shown = texts(row);
		assertTrue(shown, shown.contains("平江商厦自动扶梯"));
		assertTrue(shown, shown.contains(repairs.getString(R.string.maiplat_status0)));
		assertTrue(shown, shown.contains(repairs.getString(R.string.mairepair_status0)));
		assertTrue(shown, shown.contains(repairs.getString(R.string.mairepair_level2)));

		// its description in the side panel
		withText(row, repairs.getString(R.string.weixiu_1) + " >>").performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(repairs.getSlidingMenu().isMenuShowing());
		String panel = texts(repairs.findViewById(R.id.show_body));
		assertTrue(panel, panel.contains("扶梯扶手带打滑") && panel.contains("zhangsan"));

		// its photo, opened in the picture screen
		GridView pics = row.findViewById(R.id.maiweixiupicView);
		assertEquals(1, pics.getAdapter().getCount());
		pics.getAdapter().getView(0, null, pics).performClick();
		MenuMaiWeiXiuPicActivity picture = follow(repairs, MenuMaiWeiXiuPicActivity.class);
		assertEquals("1/1", ((TextView) picture.findViewById(R.id.picindicator)).getText().toString());
	}

	@Test
	public void repairMarkedRepaired() {
		MenuMaiWeiXiuActivity repairs = openRepairs();
		View row = row(repairs, 0);
		assertTrue(texts(row).contains(repairs.getString(R.string.mairepair_status1)));
		Button done = (Button) withText(row, repairs.getString(R.string.lay_repair_done));
		assertEquals(View.VISIBLE, done.getVisibility());

		done.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		waitFor(() -> "2".equals(server.store().get("repairs", "SN", "R0002", "repairStatus")));
		waitFor(() -> repairs.getString(R.string.http_sta_success).equals(ShadowToast.getTextOfLatestToast()));

		View now = row(repairs, 0);
		assertTrue(texts(now), texts(now).contains(repairs.getString(R.string.mairepair_status2)));
		assertEquals(View.GONE, withText(now, repairs.getString(R.string.lay_repair_done)).getVisibility());
		// the repair-state panel tells the same
		withText(now, repairs.getString(R.string.mairepair_status2)).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(texts(repairs.findViewById(R.id.show_body)).contains(repairs.getString(R.string.mairepair_status2)));
	}

	@Test
	public void aRepairsPanelComesBackAfterARestart() {
		MenuMaiWeiXiuActivity first = openRepairs();
		ActivityController<MenuMaiWeiXiuActivity> screen = Robolectric.buildActivity(MenuMaiWeiXiuActivity.class, first.getIntent()).setup();
		opened.add(screen);
		waitFor(() -> rows(screen.get()).getCount() == 1);
		withText(row(screen.get(), 0), first.getString(R.string.mairepair_status1)).performClick();
		shadowOf(getMainLooper()).idle();
		screen.recreate(); // as a turn of the phone does
		shadowOf(getMainLooper()).idle();
		assertTrue(texts(screen.get().findViewById(R.id.show_body)).contains(first.getString(R.string.mairepair_status1)));
	}

	@Test
	public void listFollowsStateTabSearchAndArea() {
		MenuMaiWeiXiuActivity repairs = openRepairs();
		showTab(repairs, R.id.maiweixiu_2, "3201000001"); // repaired: R0001
		showTab(repairs, R.id.maiweixiu_0, "3205000003"); // waiting: R0003 in 姑苏区

		// the search text (typed into the focused field) is taken when the search button is pressed
		shadowOf(repairs).setCurrentFocus(repairs.findViewById(R.id.etSearchDev)); // what a tap into the field does
		((EditText) repairs.findViewById(R.id.etSearchDev)).setText("玄武大厦");
		repairs.findViewById(R.id.btnSearchDev).performClick();
		waitFor(() -> rows(repairs).getCount() == 0);
		((EditText) repairs.findViewById(R.id.etSearchDev)).setText("平江");
		repairs.findViewById(R.id.btnSearchDev).performClick();
		waitFor(() -> rows(repairs).getCount() == 1);

		// area: 南京市 then 玄武区 leaves nothing, 苏州市 then 姑苏区 brings R0003 back
		pickArea(repairs, "南京市", "玄武区");
		waitFor(() -> rows(repairs).getCount() == 0);
		pickArea(repairs, "苏州市", "姑苏区");
		waitFor(() -> rows(repairs).getCount() == 1 && shows(repairs, "3205000003"));
	}

	@Test
	public void addNeedsLiftAndDescription() {
		MenuMaiWeiXiuActivity repairs = openRepairs();
		MenuMaiWeiXiuAddActivity add = openAdd(repairs);
		int before = server.store().table("repairs").size();

		add.findViewById(R.id.btn_submit).performClick();
		assertEquals(add.getString(R.string.maiweixiu_add_err_devid), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.dev_id_edit)).setText("10001");
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals(add.getString(R.string.maiweixiu_add_err_redesc), ShadowToast.getTextOfLatestToast());

		settle(600);
		assertFalse(add.isFinishing());
		assertEquals(before, server.store().table("repairs").size());
	}

	@Test
	public void addNeedsTheRolePoint() {
		server.store().set("users", "id", "zhangsan", "fp_role_point", "0810");
		MenuMaiWeiXiuActivity repairs = openRepairs();
		repairs.findViewById(R.id.btn_refresh).performClick();
		assertEquals(repairs.getString(R.string.fun_no_limit), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(repairs).peekNextStartedActivity());
	}

	@Test
	public void failedUploadKeepsTheFormOpen() {
		MenuMaiWeiXiuActivity repairs = openRepairs();
		MenuMaiWeiXiuAddActivity add = openAdd(repairs);
		((EditText) add.findViewById(R.id.dev_id_edit)).setText("10001");
		((EditText) add.findViewById(R.id.redesc_edit)).setText("门机异响");
		server.stop(); // the server can't be reached

		add.findViewById(R.id.btn_submit).performClick();
		settle(600);
		waitFor(() -> add.getString(R.string.http_sta_network_request_timeout).equals(dialogMessage()));
		assertFalse(add.isFinishing());
		assertTrue(add.findViewById(R.id.btn_submit).isClickable());
	}

	@Test
	public void stateChangeOfAVanishedRepairShowsTheServersAnswer() {
		MenuMaiWeiXiuActivity repairs = openRepairs();
		server.store().table("repairs").removeIf(r -> r.get("SN").getAsString().equals("R0002"));

		withText(row(repairs, 0), repairs.getString(R.string.lay_repair_done)).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		waitFor(() -> repairs.getString(R.string.http_sta_no_data).equals(dialogMessage()));
		assertTrue(texts(row(repairs, 0)).contains(repairs.getString(R.string.mairepair_status1)));
	}
}

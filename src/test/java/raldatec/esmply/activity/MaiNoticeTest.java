/*
 * Runs the maintenance reminder flow against the fake server, starting each time from the menu
 * field that a test sets by signIn. openReminders opens function 0804; scanFromReminders goes on
 * from its scan button through a faked scanner result to the submit screen for one lift. On that
 * screen pickItems and itemsShown drive the sliding item panel and takePhoto fakes the camera by
 * writing a JPEG where the capture intent asked. The tests then check the server's mai_records and
 * uploads tables, the sign screen, the records list and the reminders again.
 */
package raldatec.esmply.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import raldatec.esmply.imageselect.util.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Maintenance reminders (menu function 0804): the lifts due, and a maintenance visit on a scanned
 * lift: its items, remarks and photo submitted, signed, and then seen in the records.
 */
public class MaiNoticeTest extends MaiTestBase {
	/**
	 * Uses the menu field, so signIn must have set it first.
	 */
	private MenuMaiNoticeActivity openReminders() {
		return openFromMenu(menu, "0804", MenuMaiNoticeActivity.class);
	}

	/**
	 * Passes only when the device id column equals these ids exactly and in this order; an extra,
	 * missing or moved row keeps it waiting.
	 */
	private void showsDevices(final ListView list, String... ids) {
		waitFor(() -> column(list, R.id.devidshow).equals(Arrays.asList(ids)));
	}

	/** From the reminders, the scan button hands over to the menu's scanner, which reads the lift's code. */
	private MenuMaiNoticeSubmitActivity scanFromReminders(String deviceId) {
		MenuMaiNoticeActivity reminders = openReminders();
		// Here btn_refresh is the scan button: it finishes the reminders and the menu starts the
		// scanner for a result.
		reminders.findViewById(R.id.btn_refresh).performClick();
		assertTrue(reminders.isFinishing());
		// A start for result is recorded both as a result request and as a plain start, so both
		// are taken off; otherwise the peek below would still see the scanner.
		Intent scanner = shadowOf(menu).getNextStartedActivityForResult().intent;
		shadowOf(menu).getNextStartedActivity();
		assertEquals(MenuCodeCaptureActivity.class.getName(), scanner.getComponent().getClassName());
		// The scanner hands back the id Base64-encoded under the key result; with Base64.DEFAULT,
		// 10001 becomes MTAwMDE= followed by a line break.
		Intent read = new Intent().putExtra("result", Base64.encodeToString(deviceId.getBytes(), Base64.DEFAULT));
		shadowOf(menu).receiveResult(scanner, Activity.RESULT_OK, read);
		// The menu starts the submit screen only after handling the result, so the test waits for
		// that start before following it.
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		MenuMaiNoticeSubmitActivity submit = follow(menu, MenuMaiNoticeSubmitActivity.class);
		// The use-corporation field is filled from the device's data, so text there means the
		// screen has loaded the lift.
		waitFor(() -> text(submit, R.id.dev_use_corp_show).length() > 0);
		return submit;
	}

	/** Opens the item panel, ticks every item with its button, then unticks the given rows. */
	private ListView pickItems(MenuMaiNoticeSubmitActivity submit, int count, int... untick) {
		submit.findViewById(R.id.dev_mai_item).performClick();
		final ListView items = itemsShown(submit, count);
		// btn_check ticks every item; idling the main looper lets the ticks reach the rows before
		// the clicks below.
		submit.getSlidingMenu().getMenu().findViewById(R.id.btn_check).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// All rows are ticked at this point, so one click on each given row unticks it.
		for (int row : untick) {
			row(items, row).performClick();
		}
		return items;
	}

	/** Waits for the item panel to show with this many items (a fresh panel each time it opens). */
	private ListView itemsShown(final MenuMaiNoticeSubmitActivity submit, final int count) {
		// the new panel replaces the last one when the looper runs
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A one-element array carries the list out of the lambda, which cannot assign a local
		// variable.
		final ListView[] items = new ListView[1];
		waitFor(() -> {
			items[0] = (ListView) submit.getSlidingMenu().getMenu().findViewById(R.id.itemview);
			// The itemview is looked up again on each poll because the panel is replaced; the wait
			// needs the menu showing, the list present and its adapter holding the expected count.
			return submit.getSlidingMenu().isMenuShowing() && items[0] != null && items[0].getAdapter().getCount() == count;
		});
		return items[0];
	}

	private boolean ticked(ListView items, int row) {
		return ((CheckBox) row(items, row).findViewById(R.id.itemCheck)).isChecked();
	}

	@Test
	public void remindersAreListedByHowSoonTheyAreDue() {
		menu = signIn("lisi", "123456");
		MenuMaiNoticeActivity reminders = openReminders();
		ListView list = (ListView) reminders.findViewById(R.id.menumainotice_view);
		// first tab: overdue (10001, last done 20 days ago every 15 days)
		showsDevices(list, "10001");
		// Built from the same resources as the row: the over word, " 5 ", and the day word; 20
		// days since the last visit with a 15-day period gives 5 days over.
		String over = reminders.getString(R.string.default_time_over) + " 5 " + reminders.getString(R.string.default_day);
		assertTrue(text(row(list, 0), R.id.devnextmaishow).endsWith(over));

		// The second tab lists lifts not yet due, with the days left; the third lists all three.
		reminders.findViewById(R.id.mainotice_1).performClick();
		showsDevices(list, "10002");
		assertTrue(text(row(list, 0), R.id.devnextmaishow).endsWith(
				reminders.getString(R.string.default_time_remaining) + " 2 " + reminders.getString(R.string.default_day)));

		reminders.findViewById(R.id.mainotice_2).performClick();
		showsDevices(list, "10001", "10002", "10003");
	}

	@Test
	public void anOverdueLiftIsMaintainedSignedAndThenSeenInTheRecords() throws Exception {
		menu = signIn("lisi", "123456");
		MenuMaiNoticeSubmitActivity submit = scanFromReminders("10001");
		assertEquals("玄武大厦1号梯", text(submit, R.id.dev_cname_show));
		assertEquals("玄武大厦物业", text(submit, R.id.dev_use_corp_show));
		// a maintenance is running on it since 07:30 today
		assertEquals(submit.getString(R.string.maisubmit_sta1), text(submit, R.id.dev_mai_sta_show));
		assertTrue(text(submit, R.id.dev_mai_time_show).endsWith(" 07:30:00"));

		submit.findViewById(R.id.mai_content_radio_0).performClick();
		pickItems(submit, 3);
		submit.getSlidingMenu().getMenu().findViewById(R.id.btn_back).performClick();
		// The label reads ticked over total, here all three of three.
		assertEquals("(3/3)", text(submit, R.id.dev_mai_item));
		((EditText) submit.findViewById(R.id.mai_desc_edit)).setText("更换门滑块");
		takePhoto(submit);

		submit.findViewById(R.id.btn_submit).performClick();
		settle(700); // the upload starts 500 ms after the tap
		// A successful submit starts the sign screen, so a started activity marks the end of the
		// upload.
		waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
		assertEquals(submit.getString(R.string.http_sta_success), ShadowToast.getTextOfLatestToast());
		assertTrue(submit.isFinishing());
		// the maintenance running since 07:30 is the one finished with this visit
		JsonObject record = server.store().find("mai_records", "sn", "M0004");
		assertTrue(record.get("mai_etime").getAsString().length() > 0);
		// The record holds type 0 from the first radio, the three ticked item codes joined by
		// commas, mai_type 1 and one picture.
		assertEquals("0", record.get("mai_content").getAsString());
		assertEquals("I01,I02,I03", record.get("mai_item").getAsString());
		assertEquals("1", record.get("mai_type").getAsString());
		assertEquals(1, record.getAsJsonArray("piclist").size());

		// the sign-in screen names the lift and its maintainer
		MenuMaiNoticeSubmitSignActivity sign = follow(submit, MenuMaiNoticeSubmitSignActivity.class);
		assertEquals("玄武大厦1号梯", text(sign, R.id.dev_cname_show));
		assertEquals("李四", text(sign, R.id.dev_mai_oper_show));
		// Signing adds exactly one row to mai_records, counted before and after the tap.
		int before = server.store().table("mai_records").size();
		sign.findViewById(R.id.dev_mai_sign).performClick();
		waitFor(() -> shadowOf(sign).peekNextStartedActivity() != null);
		assertEquals(before + 1, server.store().table("mai_records").size());
		assertTrue(sign.isFinishing());

		// the records open; among all of them is the visit with its remark and photo
		MenuMaiRecordActivity records = follow(sign, MenuMaiRecordActivity.class);
		ListView list = (ListView) records.findViewById(R.id.menumairecord_view);
		records.findViewById(R.id.mairecord_9).performClick();
		waitFor(() -> column(list, R.id.devmaidesc).contains("更换门滑块"));
		View visit = row(list, column(list, R.id.devmaidesc).indexOf("更换门滑块"));
		assertEquals("10001", text(visit, R.id.devid));
		assertTrue(text(visit, R.id.maiRecordStart_Time).endsWith(" 07:30:00"));
		// The stop time shown is the first 19 characters of the stored end time, the date and time
		// to the second as in " 07:30:00" above.
		assertEquals(record.get("mai_etime").getAsString().substring(0, 19), text(visit, R.id.maiRecordStop_Time));
		assertEquals(1, ((GridView) visit.findViewById(R.id.mairecordpicView)).getAdapter().getCount());

		// the reminder has left the overdue list
		ListView reminders = (ListView) openReminders().findViewById(R.id.menumainotice_view);
		settle(1000);
		// After the visit the reminder list opened again holds no rows.
		assertEquals(0, rows(reminders).getCount());
	}

	/** The camera cell: the camera app writes its picture where it was asked to. */
	private void takePhoto(MenuMaiNoticeSubmitActivity submit) throws Exception {
		// External storage has to read as mounted before the camera choice is taken.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GridView photos = (GridView) submit.findViewById(R.id.noScrollphotoview);
		// Clicking cell 0 opens a popup window whose camera item starts the capture.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		// As in scanFromReminders, both queues of started activities are drained.
		Intent camera = shadowOf(submit).getNextStartedActivityForResult().intent;
		shadowOf(submit).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picture must be at FileUtils.SDPATH under the last segment of the output Uri, the
		// file the capture was asked to write.
		File file = new File(FileUtils.SDPATH, out.getLastPathSegment());
		BufferedImage picture = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		picture.getGraphics().setColor(Color.ORANGE);
		picture.getGraphics().fillRect(0, 0, 640, 480);
		// ImageIO.write returns false when no JPEG writer is found, which the assert turns into a
		// failure.
		assertTrue(ImageIO.write(picture, "jpg", file));
		// A camera result carries no data; only RESULT_OK and the file written above count.
		shadowOf(submit).receiveResult(camera, Activity.RESULT_OK, null);
		// After one photo the grid counts two cells.
		assertEquals(2, photos.getAdapter().getCount());
	}

	@Test
	public void itemsAreBoundForTheChosenType() {
		menu = signIn("lisi", "123456");
		MenuMaiNoticeSubmitActivity submit = scanFromReminders("10002");

		// quarterly items of a traction lift; one of the two unticked again
		submit.findViewById(R.id.mai_content_radio_1).performClick();
		// Ticks both quarterly items, then unticks row 0, leaving only the second.
		ListView items = pickItems(submit, 2, 0);
		assertTrue(text(submit.getSlidingMenu().getMenu(), R.id.show_view).endsWith(submit.getString(R.string.mairecordcontentgroup2)));
		assertEquals(Arrays.asList("曳引轮槽、曳引钢丝绳", "限速器各销轴部位"), column(items, R.id.itemName));
		assertFalse(ticked(items, 0));
		assertTrue(ticked(items, 1));
		submit.getSlidingMenu().getMenu().findViewById(R.id.btn_back).performClick();
		assertFalse(submit.getSlidingMenu().isMenuShowing());
		// One of two items bound.
		assertEquals("(1/2)", text(submit, R.id.dev_mai_item));

		// opened again, the panel keeps what was bound
		submit.findViewById(R.id.dev_mai_item).performClick();
		// Reopening builds a fresh panel, and its checkboxes repeat the ticks bound before.
		ListView again = itemsShown(submit, 2);
		assertFalse(ticked(again, 0));
		assertTrue(ticked(again, 1));
		submit.getSlidingMenu().getMenu().findViewById(R.id.btn_back).performClick();

		submit.findViewById(R.id.btn_submit).performClick();
		settle(700); // the upload starts 500 ms after the tap
		waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
		// The fresh server has no other maintenance record, so entry 0 is the one just posted:
		// lift 10002, type 1 from the second radio and only the item I05 left ticked.
		JsonObject record = server.store().table("mai_records").get(0);
		assertEquals("10002", record.get("id").getAsString());
		assertEquals("1", record.get("mai_content").getAsString());
		assertEquals("I05", record.get("mai_item").getAsString());
		assertEquals("0", record.get("mai_type").getAsString());
	}

	@Test
	public void aSubmitWithoutTypeOrItemsSaysWhatIsMissingAndPostsNothing() {
		menu = signIn("lisi", "123456");
		MenuMaiNoticeSubmitActivity submit = scanFromReminders("10001");
		// Counted now so that the end can show no record was added.
		int records = server.store().table("mai_records").size();

		// no type: neither the items nor the submit go on
		submit.findViewById(R.id.dev_mai_item).performClick();
		assertEquals(submit.getString(R.string.maisubmit_error_show_msg2), ShadowToast.getTextOfLatestToast());
		assertFalse(submit.getSlidingMenu().isMenuShowing());
		// The toast count proves the submit tap showed its own message and did not just leave the
		// earlier one in place.
		int toasts = ShadowToast.shownToastCount();
		submit.findViewById(R.id.btn_submit).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(submit.getString(R.string.maisubmit_error_show_msg2), ShadowToast.getTextOfLatestToast());

		// a type without items
		submit.findViewById(R.id.mai_content_radio_0).performClick();
		submit.findViewById(R.id.btn_submit).performClick();
		assertEquals(submit.getString(R.string.maisubmit_error_show_msg3), ShadowToast.getTextOfLatestToast());

		// items bound for one type are dropped when the type changes
		pickItems(submit, 3);
		submit.getSlidingMenu().getMenu().findViewById(R.id.btn_back).performClick();
		assertEquals("(3/3)", text(submit, R.id.dev_mai_item));
		submit.findViewById(R.id.mai_content_radio_1).performClick();
		// Changing the type clears the bound items and empties the count label.
		assertEquals("", text(submit, R.id.dev_mai_item));
		toasts = ShadowToast.shownToastCount();
		submit.findViewById(R.id.btn_submit).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(submit.getString(R.string.maisubmit_error_show_msg3), ShadowToast.getTextOfLatestToast());

		// After a settle the submit button is still clickable, no record or upload was added and
		// no screen was started: nothing was posted.
		settle(1000);
		assertTrue(submit.findViewById(R.id.btn_submit).isClickable());
		assertEquals(records, server.store().table("mai_records").size());
		assertTrue(server.store().table("uploads").isEmpty());
		assertEquals(null, shadowOf(submit).peekNextStartedActivity());
	}
}

/*
 * Runs device activation end to end against the test server: openForm and fillForm put a complete
 * device into the form, saving posts it and finishes the form, and the test reads the stored row
 * back and finds it in the device list. Other tests copy an existing device into the form, change
 * identity fields from the settings screen, and walk each of the form's checks in the order it
 * refuses them. The photo test follows pictures from the camera and the album through the grid,
 * the preview and the upload. The jpeg helper and the content provider below give the album its
 * one picture, and fillForm is the input that passes every check.
 */
package raldatec.esmply.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import raldatec.esmply.imageselect.activity.AlbumActivity;
import raldatec.esmply.imageselect.activity.GalleryActivity;
import raldatec.esmply.imageselect.util.FileUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device activation from the device list's add entry: the form filled through its pickers is
 * saved with device_detail_addnew.do and the new device shows in the list; the form's checks;
 * photos taken or picked are shown and uploaded.
 */
public class DeviceAddTest extends DeviceAddTestBase {

	@Test
	public void activatedDeviceShowsInTheList() {
		openForm();
		// The stored row mirrors fillForm: the picked units arrive as their ids and the value
		// typed into dev_inshnid_edit arrives as raldatec_id.
		fillForm("3201020000000101", "新街口1号梯");

		form.findViewById(R.id.btn_refresh).performClick();
		// The pause lets the save request reach the server before the test waits for the form to
		// finish.
		settle(600);
		waitFor(() -> form.isFinishing());
		// A finishing form alone would not show that the save succeeded; the success toast does.
		assertEquals(app.getString(R.string.http_sta_success), lastToast());

		JsonObject d = server.store().find("devices", "id", "3201020000000101");
		assertNotNull(d);
		assertEquals("新街口1号梯", field(d, "cname"));
		assertEquals("0002", field(d, "dt_ctype"));
		assertEquals("3201020000", field(d, "ara_addr"));
		assertEquals("100002", field(d, "man_corp"));
		assertEquals("100006", field(d, "use_corp"));
		assertEquals("32011", field(d, "raldatec_id"));
		assertEquals("1,2,3", field(d, "floor"));

		// Once the form's result is back, tapping device_1 reloads the list, and the new device
		// must appear there.
		giveBack(deviceList, form);
		deviceList.findViewById(R.id.device_1).performClick();
		ListView list = deviceList.findViewById(R.id.menudevicedetail_view);
		waitFor(() -> rowOf(list, "新街口1号梯") != null);
	}

	@Test
	public void copiedDeviceFillsAllButItsIdentity() {
		// the lift's floor order, one label a floor, as the form reads it
		StringBuilder floors = new StringBuilder("-1");
		for (int i = 1; i <= 25; i++) {
			floors.append(',').append(i);
		}
		// With -1 and 1 through 25, the list has 26 labels, which is the floor count the copied
		// form must show.
		server.store().set("devices", "id", "10002", "floor", floors.toString());
		deviceList = openDeviceList();
		ListView list = deviceList.findViewById(R.id.menudevicedetail_view);
		waitFor(() -> rowOf(list, "紫金花园3栋2号梯") != null);
		// The row is selected first, and then the copy text inside that same row starts the add
		// form from this device.
		clickRow(list, "紫金花园3栋2号梯", null);
		click(rowOf(list, "紫金花园3栋2号梯"), app.getString(R.string.lay_copy));
		formController = open(deviceList, MenuDeviceDetailAddActivity.class);
		form = formController.get();
		// The form fills asynchronously; the area label appearing shows that the copy has loaded.
		waitFor(() -> "江苏省-南京市-玄武区".equals(text(form, R.id.dev_ara_addr_show)));
		assertTrue(text(form, R.id.subtitle).endsWith("3201000002"));
		// dev_id, dev_cname and dev_inshnid start empty and the network type falls back to its
		// first option, while the units, floor count and floor list carry over.
		assertEquals("", text(form, R.id.dev_id_edit));
		assertEquals("", text(form, R.id.dev_cname_edit));
		assertEquals("", text(form, R.id.dev_inshnid_edit));
		assertEquals(app.getString(R.string.set_dev_inshnnetctype1), text(form, R.id.dev_inshnnetctype_show));
		assertEquals("奥达电梯制造", text(form, R.id.dev_man_corp_show));
		assertEquals("金陵电梯维保", text(form, R.id.dev_mai_corp_show));
		assertEquals("26", text(form, R.id.dev_inshnfloorcnt_edit));
		assertEquals(floors.toString(), text(form, R.id.dev_floor_edit));

		// Only these fields are typed; everything else is saved as copied.
		type(form, R.id.dev_id_edit, "3201020000000104");
		type(form, R.id.dev_cname_edit, "紫金花园3栋3号梯");
		type(form, R.id.dev_regtel_edit, "13900000104");
		type(form, R.id.dev_inshnid_edit, "32014");
		form.findViewById(R.id.btn_refresh).performClick();
		settle(600);
		waitFor(() -> form.isFinishing());

		JsonObject d = server.store().find("devices", "id", "3201020000000104");
		assertEquals("紫金花园3栋3号梯", field(d, "cname"));
		assertEquals("13900000104", field(d, "regtel"));
		assertEquals("100003", field(d, "mai_corp"));
		assertEquals("3201020000", field(d, "ara_addr"));
		assertEquals(floors.toString(), field(d, "floor"));
		// raldatec_floorcnt is saved as 26, the label count of the copied floor list.
		assertEquals("26", field(d, "raldatec_floorcnt"));
		// the original keeps its identity
		assertEquals("紫金花园3栋2号梯", server.store().get("devices", "id", "10002", "cname"));
	}

	@Test
	public void identityEditGoesThroughEditNew() {
		deviceList = openDeviceList();
		ListView list = deviceList.findViewById(R.id.menudevicedetail_view);
		waitFor(() -> rowOf(list, "紫金花园3栋2号梯") != null);
		clickRow(list, "紫金花园3栋2号梯", null);
		// With a row selected, the list's btn_refresh opens the settings screen for that device.
		deviceList.findViewById(R.id.btn_refresh).performClick();
		MenuDeviceDetailSetActivity set = open(deviceList, MenuDeviceDetailSetActivity.class).get();
		EditText name = set.findViewById(R.id.dev_cname_edit);
		// The name field is filled only once the device's details have loaded.
		waitFor(() -> "紫金花园3栋2号梯".equals(name.getText().toString()));
		// the page of the identity tab, among the pager's pages
		View page = name;
		// Looking up views from this page, rather than from the activity, ties the dev_inshnid
		// field and the save button to the tab that holds the name.
		while (!(page.getParent() instanceof ViewPager)) {
			page = (View) page.getParent();
		}
		type(set, R.id.dev_cname_edit, "紫金花园3栋2号梯(东)");
		((EditText) page.findViewById(R.id.dev_inshnid_edit)).setText("32013");
		page.findViewById(R.id.set_dev_save_btn).performClick();
		waitFor(() -> app.getString(R.string.http_sta_success).equals(lastToast()));

		JsonObject d = server.store().find("devices", "id", "10002");
		assertEquals("紫金花园3栋2号梯(东)", field(d, "cname"));
		assertEquals("32013", field(d, "raldatec_id"));
		// Fields left untouched on that page, such as regtel, keep their stored values.
		assertEquals("13900000002", field(d, "regtel"));
		// The settings screen is finished by hand, and device_1 is tapped to reload the list with
		// the new name.
		set.finish();
		deviceList.findViewById(R.id.device_1).performClick();
		waitFor(() -> rowOf(list, "紫金花园3栋2号梯(东)") != null);
	}

	@Test
	public void eachMissingFieldShowsItsMessageAndPostsNothing() {
		openForm();
		// Each refused call saves the form as it stands and expects the next check's message, so
		// these steps follow the order the form checks its fields; a step out of order would meet
		// a different message.
		refused(R.string.set_err_id);
		// A 15-digit id is still refused; the 16-digit one typed next passes.
		type(form, R.id.dev_id_edit, "320102000000010");
		refused(R.string.set_err_id);
		type(form, R.id.dev_id_edit, "3201020000000102");
		refused(R.string.set_err_cname);
		type(form, R.id.dev_cname_edit, "新街口2号梯");
		form.findViewById(R.id.dev_ctype_show).performClick();
		// Choice 0 counts as no type; index 1 passes.
		choose(0);
		refused(R.string.set_err_ctype);
		form.findViewById(R.id.dev_ctype_show).performClick();
		choose(1);
		form.findViewById(R.id.dev_area_show).performClick();
		choose(0);
		refused(R.string.set_err_area);
		form.findViewById(R.id.dev_area_show).performClick();
		choose(3);
		// a mobile network needs the card's number
		form.findViewById(R.id.dev_inshnnetctype_show).performClick();
		choose(1);
		// The card-number row is shown once network option 1 is chosen.
		assertEquals(android.view.View.VISIBLE, form.findViewById(R.id.dev_regtel_f).getVisibility());
		refused(R.string.set_err_regtel);
		type(form, R.id.dev_regtel_edit, "13912345678");
		// Ticking the vip box makes its floor required; typing the floor moves the check on to
		// call mode.
		form.findViewById(R.id.dev_isvip_edit).performClick();
		refused(R.string.set_err_isvip);
		type(form, R.id.dev_isvip_edit_floor, "8");
		refused(R.string.set_err_callmode);
		form.findViewById(R.id.dev_callmode_radio_1).performClick();

		// devadd_part1 opens the section with the area and the units, which are checked in the
		// order man, use, mai, ppt, pro, sup.
		form.findViewById(R.id.devadd_part1).performClick();
		refused(R.string.set_err_ara_addr);
		pickArea("南京市", "玄武区");
		refused(R.string.set_err_man_corp);
		pickUnit(R.id.dev_man_corp_show, "奥达电梯制造");
		refused(R.string.set_err_use_corp);
		pickUnit(R.id.dev_use_corp_show, "玄武大厦物业");
		refused(R.string.set_err_mai_corp);
		pickUnit(R.id.dev_mai_corp_show, "钟山电梯维保");
		refused(R.string.set_err_ppt_corp);
		pickUnit(R.id.dev_ppt_corp_show, "钟山置业");
		refused(R.string.set_err_pro_corp);
		pickUnit(R.id.dev_pro_corp_show, "华东电梯安装");
		refused(R.string.set_err_sup_corp);
		pickUnit(R.id.dev_sup_corp_show, "玄武区特种设备监管所");
		refused(R.string.set_err_mai_time);
		type(form, R.id.dev_mai_time_edit, "30");

		form.findViewById(R.id.devadd_part2).performClick();
		// Four digits are refused and five pass.
		type(form, R.id.dev_inshnid_edit, "3201");
		refused(R.string.set_err_inshnid);
		type(form, R.id.dev_inshnid_edit, "32012");
		refused(R.string.set_err_inshnspeed);
		type(form, R.id.dev_inshnspeed_edit, "2.5");
		refused(R.string.set_err_inshndoortype);
		form.findViewById(R.id.dev_inshndoortype_radio_3).performClick();
		refused(R.string.set_err_inshndoorcnt);
		type(form, R.id.dev_inshndoorcnt_edit, "2");
		refused(R.string.set_err_inshnio);
		form.findViewById(R.id.dev_inshnio_radio_1).performClick();
		refused(R.string.set_err_filtering);
		// the filter fills the levelling time in
		form.findViewById(R.id.dev_filtering_radio_1).performClick();
		// The time the filter fills in is cleared later, which shows the field is still checked on
		// its own.
		assertEquals("50", text(form, R.id.dev_inshnnexttime_edit));
		refused(R.string.set_err_inshndoortime);
		type(form, R.id.dev_inshndoortime_edit, "8");
		type(form, R.id.dev_inshnnexttime_edit, "");
		refused(R.string.set_err_inshnnexttime);
		type(form, R.id.dev_inshnnexttime_edit, "50");
		form.findViewById(R.id.dev_inshnstat_edit).performClick();
		// A stat floor of 0 is refused and 1 passes.
		type(form, R.id.dev_inshnstat_edit_floor, "0");
		refused(R.string.set_err_inshnstat);
		type(form, R.id.dev_inshnstat_edit_floor, "1");
		refused(R.string.set_err_inshnfloorcnt);
		type(form, R.id.dev_inshnfloorcnt_edit, "4");
		// A floor count of 4 against a list of three labels is the last refusal, unlike fillForm,
		// where the count and the list match.
		type(form, R.id.dev_floor_edit, "-1,1,2");
		refused(R.string.set_err_floor);

		// After a pause the store still holds its three devices and the form stays open, so none
		// of the refusals posted.
		settle(700);
		assertEquals(3, server.store().table("devices").size());
		assertFalse(form.isFinishing());
	}

	/** Saving shows the message, and the form neither locks its save button nor posts. */
	void refused(int message) {
		ShadowToast.reset();
		form.findViewById(R.id.btn_refresh).performClick();
		assertEquals(app.getString(message), lastToast());
		// The save button still takes clicks, so a refused save leaves the form usable.
		assertTrue(form.findViewById(R.id.btn_refresh).isClickable());
	}

	@Test
	public void photosTakenAndPickedAreShownAndUploaded() throws Exception {
		// Both the album's picture and the camera's file live on external storage, which must read
		// as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the photo folder was fixed on the external storage when FileUtils was first loaded
		ShadowEnvironment.setExternalStorageDirectory(new File(FileUtils.SDPATH).getParentFile().toPath());
		// A picture in the shared camera folder, which the provider below lists as the album's
		// only image.
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/lift.jpg");
		picked.getParentFile().mkdirs();
		Files.write(picked.toPath(), jpeg(0x2040C0));
		MediaStoreStandIn.images = Collections.singletonList(picked.getPath());
		// MediaStoreStandIn is registered under the media store authority, so the album's queries
		// get the list set above.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");

		openForm();
		fillForm("3201020000000103", "新街口3号梯");
		form.findViewById(R.id.devadd_part3).performClick();
		GridView photos = form.findViewById(R.id.noScrollphotoview);
		settle(100);
		// An empty grid still has one cell, the add cell.
		assertEquals(1, photos.getAdapter().getCount());

		// the add cell offers the camera, which writes where the form asked
		photos.performItemClick(null, 0, 0);
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		// Choosing the camera closes the popup and starts a capture intent.
		assertFalse(pop.isShowing());
		Intent camera = shadowOf(form).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The form is paused and stopped while the other screen is up, and restarted after the
		// result.
		formController.pause().stop();
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("raldatec.esmply.activity.fileprovider", output.getAuthority());
		// the provider's "external" root is the external storage
		assertEquals("external", output.getPathSegments().get(0));
		// The picture is written where the output URI points, with its "/external/" prefix mapped
		// onto the storage directory, as a camera would write it.
		Files.write(new File(Environment.getExternalStorageDirectory(),
				output.getPath().substring("/external/".length())).toPath(), jpeg(0xC02020));
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		formController.restart().resume();
		settle(100);
		// The new photo takes cell 0 and pushes the add cell to index 1, which is clicked next;
		// its thumbnail decodes to a bitmap.
		assertEquals(2, photos.getAdapter().getCount());
		ImageView shown = photos.getAdapter().getView(0, null, photos).findViewById(R.id.item_grida_image);
		assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());

		// then the album: its one picture ticked
		photos.performItemClick(null, 1, 1);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		formController.pause().stop();
		AlbumActivity album = open(form, AlbumActivity.class).get();
		GridView albumGrid = album.findViewById(R.id.myGrid);
		// The album grid fills from the provider's cursor asynchronously, hence the wait.
		waitFor(() -> albumGrid.getAdapter().getCount() == 1);
		albumGrid.getAdapter().getView(0, null, albumGrid).findViewById(R.id.toggle_button).performClick();
		album.findViewById(R.id.ok_button).performClick();
		assertTrue(album.isFinishing());
		formController.restart().resume();
		settle(100);
		// Two photos plus the add cell.
		assertEquals(3, photos.getAdapter().getCount());

		// the camera's picture, opened from its cell, is removed in the preview
		photos.performItemClick(null, 0, 0);
		formController.pause().stop();
		GalleryActivity gallery = open(form, GalleryActivity.class).get();
		// The title counts from 1 over the two photos, so the camera's photo is the first.
		assertEquals("1/2", text(gallery, R.id.gallery_title));
		gallery.findViewById(R.id.gallery_del).performClick();
		// The preview sends back the list without the deleted photo.
		gallery.findViewById(R.id.send_button).performClick();
		assertTrue(gallery.isFinishing());
		formController.restart().resume();
		settle(100);
		// One photo and the add cell remain.
		assertEquals(2, photos.getAdapter().getCount());

		form.findViewById(R.id.btn_refresh).performClick();
		settle(600);
		waitFor(() -> form.isFinishing());
		List<JsonObject> uploads = server.store().table("uploads");
		// Only the album's picture is left, so the save request carries exactly one upload.
		assertEquals(1, uploads.size());
		assertEquals("device_detail_addnew.do", field(uploads.get(0), "path"));
		// the album's picture, shrunk and saved under its id
		assertEquals("1_Small", field(uploads.get(0), "name"));
		String route = field(uploads.get(0), "route");
		// The upload's route names a stored, non-empty file, and the device's pics array holds
		// that same route as its only entry.
		assertTrue(server.store().file(route).length > 0);
		JsonArray pics = server.store().find("devices", "id", "3201020000000103").getAsJsonArray("pics");
		assertEquals(1, pics.size());
		assertEquals(route, pics.get(0).getAsString());
	}

	/** A 640 x 480 JPEG of one colour, as a camera or the phone's gallery holds it. */
	static byte[] jpeg(int rgb) throws IOException {
		// All 307,200 pixels (640 x 480) are set to the one colour, since a new BufferedImage
		// starts black.
		BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ImageIO encodes the picture as a JPEG in memory, and the caller writes the bytes to a
		// file.
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** The phone's media store, holding the pictures the album lists. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Paths the query lists, empty until a test sets them; the field is static so it can be
		 * set before the provider is created.
		 */
		static List<String> images = Collections.emptyList();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Two columns are returned whatever projection, selection or order is asked for, with
			// ids counting from 1 in list order.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			for (int i = 0; i < images.size(); i++) {
				// With the one path set by the photo test, this gives a single row with _ID "1",
				// the id behind the upload's "1_Small" name.
				c.addRow(new Object[] { String.valueOf(i + 1), images.get(i) });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as JPEG.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not kept: insert returns null, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Fills every field the form checks, the area and units through their pickers. */
	void fillForm(String id, String name) {
		// Fields are filled in the order the form checks them, and each section is opened before
		// its fields are touched.
		type(form, R.id.dev_id_edit, id);
		type(form, R.id.dev_cname_edit, name);
		form.findViewById(R.id.dev_ctype_show).performClick();
		choose(2);
		// Call mode is set here and the door type, io and filter are set by radio below; the
		// network type keeps its default, so no card number is needed.
		form.findViewById(R.id.dev_callmode_radio_0).performClick();

		form.findViewById(R.id.devadd_part1).performClick();
		pickArea("南京市", "玄武区");
		pickUnit(R.id.dev_man_corp_show, "迅捷电梯制造");
		pickUnit(R.id.dev_use_corp_show, "紫金花园物业");
		pickUnit(R.id.dev_mai_corp_show, "金陵电梯维保");
		pickUnit(R.id.dev_ppt_corp_show, "玄武城建集团");
		pickUnit(R.id.dev_pro_corp_show, "宁安电梯安装");
		pickUnit(R.id.dev_sup_corp_show, "玄武区质监站");
		type(form, R.id.dev_mai_time_edit, "15");

		form.findViewById(R.id.devadd_part2).performClick();
		type(form, R.id.dev_inshnid_edit, "32011");
		type(form, R.id.dev_inshnspeed_edit, "1.5");
		form.findViewById(R.id.dev_inshndoortype_radio_1).performClick();
		type(form, R.id.dev_inshndoorcnt_edit, "3");
		form.findViewById(R.id.dev_inshnio_radio_0).performClick();
		form.findViewById(R.id.dev_filtering_radio_0).performClick();
		type(form, R.id.dev_inshndoortime_edit, "5");
		type(form, R.id.dev_inshnfloorcnt_edit, "3");
		// The floor count of 3 matches the three labels in the floor list; a count that differs
		// from the list is refused.
		type(form, R.id.dev_floor_edit, "1,2,3");
	}
}

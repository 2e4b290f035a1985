package raldatec.esmply.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Maintenance records (menu function 0802): the list filtered by status, area and text, a
 * record's items in the side panel, the review of a record awaiting it, and its pictures.
 */
public class MaiRecordTest extends MaiTestBase {
	private MenuMaiRecordActivity records;
	private ListView list;

	/** Signs in, opens the records from the menu and waits for the first tab (approved records). */
	private void openRecords(String user) {
		MenuActivity menu = signIn(user, "123456");
		records = openFromMenu(menu, "0802", MenuMaiRecordActivity.class);
		list = (ListView) records.findViewById(R.id.menumairecord_view);
		waitFor(() -> rows(list).getCount() > 0);
	}

	/** Taps a filter and waits until the list holds the wanted devices. */
	private void showsDevices(String... ids) {
		waitFor(() -> column(list, R.id.devid).equals(Arrays.asList(ids)));
	}

	private void tapAll() {
		records.findViewById(R.id.mairecord_9).performClick();
		showsDevices("10001", "10003", "10002", "10001");
	}

	/** The row of record M0002 (newest first: M0004, M0003, M0002, M0001). */
	private static final int M0002 = 2, M0001 = 3;

	@Test
	public void recordsAreFilteredByStatusAreaAndText() {
		openRecords("zhangsan");
		assertEquals(Arrays.asList("10001"), column(list, R.id.devid));
		assertEquals("[" + records.getString(R.string.mairecordstatus0) + "]", text(row(list, 0), R.id.maiRecordStatus));

		// the other tabs: all records, newest first, and the rejected one
		tapAll();
		records.findViewById(R.id.mairecord_1).performClick();
		showsDevices("10003");
		assertEquals("[" + records.getString(R.string.mairecordstatus1) + "]", text(row(list, 0), R.id.maiRecordStatus));
		tapAll();

		// area: a city opens its districts, a district filters
		records.findViewById(R.id.ivSearchDev).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView cities = (ListView) popup.getContentView().findViewById(R.id.citylistView);
		ListView districts = (ListView) popup.getContentView().findViewById(R.id.citysublistView);
		clickRowWithText(cities, R.id.cityshow, "苏州市");
		waitFor(() -> districts.getAdapter() != null && column(districts, R.id.citysubshow).equals(Arrays.asList("姑苏区")));
		clickRowWithText(districts, R.id.citysubshow, "姑苏区");
		assertFalse(popup.isShowing());
		showsDevices("10003");

		// cancelling the area shows all again; the text is searched only when the button is tapped
		records.findViewById(R.id.ivSearchDev).performClick();
		popup.getContentView().findViewById(R.id.citycancel).performClick();
		showsDevices("10001", "10003", "10002", "10001");
		EditText search = (EditText) records.findViewById(R.id.etSearchDev);
		// the field the user typed in has the focus (Robolectric keeps the activity's own record of it)
		shadowOf(records).setCurrentFocus(search);
		search.setText("季度");
		settle(300);
		assertEquals(4, rows(list).getCount());
		records.findViewById(R.id.btnSearchDev).performClick();
		showsDevices("10002");
	}

	private void clickRowWithText(ListView view, int textId, String wanted) {
		List<String> names = column(view, textId);
		int i = names.indexOf(wanted);
		assertTrue(wanted + " in " + names, i >= 0);
		view.performItemClick(row(view, i), i, i);
	}

	@Test
	public void aRecordsItemsShowWhichWereDone() {
		openRecords("lisi");
		tapAll();
		View row = row(list, M0001);
		// the content label carries the row's position as its id
		find(row, M0001, false).performClick();
		waitFor(() -> records.getSlidingMenu().isMenuShowing() && itemsShown() == 3);

		View panel = records.getSlidingMenu().getMenu();
		assertTrue(text(panel, R.id.show_view).endsWith(records.getString(R.string.mairecordcontentgroup1) + " (2/3)"));
		assertEquals(View.GONE, panel.findViewById(R.id.btn_check).getVisibility());
		ListView items = (ListView) panel.findViewById(R.id.itemview);
		assertEquals(Arrays.asList("机房、滑轮间环境", "层门、轿门门锁", "轿厢照明、风扇、应急照明"), column(items, R.id.itemName));
		boolean[] ticked = new boolean[3];
		for (int i = 0; i < 3; i++) {
			ticked[i] = ((CheckBox) row(items, i).findViewById(R.id.itemCheck)).isChecked();
		}
		assertTrue(ticked[0] && ticked[1] && !ticked[2]);
	}

	@Test
	public void aRecordsItemsComeBackAfterARestart() {
		openRecords("lisi");
		ActivityController<MenuMaiRecordActivity> screen = Robolectric.buildActivity(MenuMaiRecordActivity.class, records.getIntent()).setup();
		opened.add(screen);
		records = screen.get();
		list = (ListView) records.findViewById(R.id.menumairecord_view);
		tapAll();
		find(row(list, M0001), M0001, false).performClick();
		waitFor(() -> itemsShown() == 3);
		screen.recreate(); // as a turn of the phone does
		records = screen.get();
		waitFor(() -> itemsShown() == 3);
	}

	private int itemsShown() {
		View panel = records.getSlidingMenu().getMenu();
		ListView items = panel == null ? null : (ListView) panel.findViewById(R.id.itemview);
		return items == null || items.getAdapter() == null ? 0 : items.getAdapter().getCount();
	}

	@Test
	public void aReviewerApprovesARecordAwaitingReview() {
		openRecords("zhangsan");
		tapAll();
		View row = row(list, M0002);
		assertEquals("[" + records.getString(R.string.mairecordstatus9) + "]", text(row, R.id.maiRecordStatus));
		View review = find(row, M0002, true);
		assertEquals(View.VISIBLE, review.getVisibility());
		review.performClick();
		waitFor(() -> records.getSlidingMenu().isMenuShowing() && itemsShown() == 2);
		View panel = records.getSlidingMenu().getMenu();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.btn_check).getVisibility());

		// confirming without a result says so, posts nothing and asks again
		panel.findViewById(R.id.btn_check).performClick();
		android.app.Dialog first = ShadowDialog.getLatestDialog();
		clickDialogButton(1);
		assertEquals(records.getString(R.string.mairecordcheck_err), ShadowToast.getTextOfLatestToast());
		android.app.Dialog second = ShadowDialog.getLatestDialog();
		assertNotSame(first, second);
		assertTrue(second.isShowing());
		settle(300);
		assertEquals("9", server.store().get("mai_records", "sn", "M0002", "status"));

		((RadioButton) second.findViewById(R.id.check_radio0)).setChecked(true);
		((EditText) second.findViewById(R.id.check_memo)).setText("合格");
		clickDialogButton(1);
		waitFor(() -> "0".equals(server.store().get("mai_records", "sn", "M0002", "status")));
		assertEquals("合格", server.store().get("mai_records", "sn", "M0002", "chk_memo"));
		assertEquals("zhangsan", server.store().get("mai_records", "sn", "M0002", "chk_oper"));

		// the panel closes and the list, reloaded, shows the record approved
		waitFor(() -> !records.getSlidingMenu().isMenuShowing()
				&& text(row(list, M0002), R.id.maiRecordStatus).equals("[" + records.getString(R.string.mairecordstatus0) + "]"));
		assertEquals(View.GONE, find(row(list, M0002), M0002, true).getVisibility());
	}

	@Test
	public void onlyAReviewerMayReview() {
		openRecords("lisi");
		tapAll();
		find(row(list, M0002), M0002, true).performClick();
		assertEquals(records.getString(R.string.fun_no_limit), ShadowToast.getTextOfLatestToast());
		settle(300);
		assertFalse(records.getSlidingMenu().isMenuShowing());
		assertEquals("9", server.store().get("mai_records", "sn", "M0002", "status"));
	}

	@Test
	public void aRecordsPicturesOpenFullSize() {
		openRecords("lisi");
		tapAll();
		// a record without pictures says so; one with pictures shows them
		View without = row(list, M0002);
		assertEquals(View.GONE, without.findViewById(R.id.mairecordpicView).getVisibility());
		assertEquals(View.VISIBLE, without.findViewById(R.id.mairecordpicShow).getVisibility());
		View with = row(list, M0001);
		GridView pictures = (GridView) with.findViewById(R.id.mairecordpicView);
		assertEquals(View.VISIBLE, pictures.getVisibility());
		assertEquals(2, pictures.getAdapter().getCount());

		pictures.getAdapter().getView(1, null, pictures).performClick();
		Intent shown = shadowOf(records).peekNextStartedActivity();
		assertEquals(1, shown.getIntExtra("image_index", -1));
		MenuMaiRecordPicActivity viewer = follow(records, MenuMaiRecordPicActivity.class);
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.picindicator)).getText().toString());
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.picpager);
		assertEquals(1, pager.getCurrentItem());

		// the page loads the picture from the server's picture address
		waitFor(() -> shownPicture(pager) != null);
	}

	private static Object shownPicture(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.detailimage);
			if (image != null && image.getDrawable() != null) {
				return image.getDrawable();
			}
		}
		return null;
	}
}

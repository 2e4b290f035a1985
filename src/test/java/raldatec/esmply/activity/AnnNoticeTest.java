package raldatec.esmply.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Annual inspections (menu function 0901): the lifts by how soon their inspection is due, and
 * recording an inspection done on a checked lift.
 */
public class AnnNoticeTest extends MenuFunctionTestBase {

	private ListView list;

	/** Opens the list from the menu; it starts on the "all" tab, soonest due first. */
	private MenuAnnNoticeActivity openNotices() {
		MenuAnnNoticeActivity notices = openFromMenu(menu(), "0901", MenuAnnNoticeActivity.class);
		list = notices.findViewById(R.id.menuannnotice_view);
		waitFor(() -> rows(list).getCount() == 3);
		return notices;
	}

	private View rowOf(String lift) {
		View row = rowOf(list, lift);
		assertNotNull("no row for " + lift, row);
		return row;
	}

	/** Taps the row: it checks it, or unchecks it when it was checked. */
	private void tap(String lift) {
		rowOf(lift).performClick(); // the row view is annnoticeRow
	}

	private boolean checked(String lift) {
		return ((CheckBox) rowOf(lift).findViewById(R.id.devcheck)).isChecked();
	}

	/** The edit button, the day picked, and the dialog's confirm button. */
	private void submitDay(MenuAnnNoticeActivity notices, LocalDate day) {
		notices.findViewById(R.id.btn_refresh).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.ann_curdate)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		withText(dialog.findViewById(R.id.dialogbulder_buttons), notices.getString(R.string.confirm)).performClick();
	}

	@Test
	public void inspectionRecordedOnACheckedLift() {
		MenuAnnNoticeActivity notices = openNotices();
		String overdue = texts(rowOf("3201000001"));
		assertTrue(overdue, overdue.contains(LocalDate.now().minusDays(3) + " | " + notices.getString(R.string.default_time_over) + " 3 "));

		tap("3201000001");
		assertTrue(checked("3201000001"));
		submitDay(notices, LocalDate.now());

		// the next inspection is a year (the lift's period) after the day picked
		String next = LocalDate.now().plusYears(1).toString();
		waitFor(() -> texts(rowOf("3201000001")).contains(next + " | " + notices.getString(R.string.default_time_still)));
		assertEquals(notices.getString(R.string.http_sta_success), ShadowToast.getTextOfLatestToast());
		assertEquals(next + " 00:00:00", server.store().get("devices", "id", "10001", "ann_curdate"));
		assertEquals("zhangsan", server.store().get("devices", "id", "10001", "ann_curoper"));
	}

	@Test
	public void dueTabDropsTheLiftInspected() {
		MenuAnnNoticeActivity notices = openNotices();
		notices.findViewById(R.id.annnotice_1).performClick(); // due within three days
		waitFor(() -> rows(list).getCount() == 1 && texts(row(list, 0)).contains("3201000002"));

		tap("3201000002");
		submitDay(notices, LocalDate.now());
		waitFor(() -> rows(list).getCount() == 0);
		assertEquals(LocalDate.now().plusYears(1) + " 00:00:00", server.store().get("devices", "id", "10002", "ann_curdate"));

		notices.findViewById(R.id.annnotice_0).performClick(); // overdue
		waitFor(() -> rows(list).getCount() == 1 && texts(row(list, 0)).contains("3201000001"));
	}

	@Test
	public void submitNeedsACheckedLift() {
		MenuAnnNoticeActivity notices = openNotices();
		notices.findViewById(R.id.btn_refresh).performClick();
		assertEquals(notices.getString(R.string.annsubmit_error_show_msg), ShadowToast.getTextOfLatestToast());

		// one lift checked at a time; tapping the checked one again unchecks it
		tap("3201000001");
		tap("3205000003");
		assertFalse(checked("3201000001"));
		assertTrue(checked("3205000003"));
		tap("3205000003");
		assertFalse(checked("3205000003"));
		ShadowToast.reset();
		notices.findViewById(R.id.btn_refresh).performClick();
		assertEquals(notices.getString(R.string.annsubmit_error_show_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(LocalDate.now().minusDays(3) + " 00:00:00", server.store().get("devices", "id", "10001", "ann_curdate"));
	}
}

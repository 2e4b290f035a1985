package raldatec.esmply.activity;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Overdue maintenance (menu function 0805) and dispatch orders (0809): lists of ten rows a page,
 * the next page on the footer's tap, and (dispatch) a pull that starts again from the top.
 */
public class MaiOverPaiDanTest extends MaiTestBase {

	/** Adds copies of a row under new keys, so that the list runs over more than one page. */
	private void addCopies(String table, String keyField, String key, String prefix, int count) {
		JsonObject model = server.store().find(table, keyField, key);
		for (int i = 1; i <= count; i++) {
			JsonObject copy = model.deepCopy();
			copy.addProperty(keyField, prefix + String.format("%02d", i));
			server.store().table(table).add(copy);
		}
	}

	private List<String> numbered(String prefix, int from, int to) {
		List<String> ids = new ArrayList<String>();
		for (int i = from; i >= to; i--) {
			ids.add(prefix + String.format("%02d", i));
		}
		return ids;
	}

	@Test
	public void overdueMaintenanceIsListedAPageAtATime() {
		addCopies("mai_over", "id", "OV002", "OV1", 9);
		MenuActivity menu = signIn("lisi", "123456");
		MenuMaiOverActivity over = openFromMenu(menu, "0805", MenuMaiOverActivity.class);
		final ListView list = (ListView) over.findViewById(R.id.menumaiover_view);

		// most maintenances done first, then by order number, newest first
		List<String> first = new ArrayList<String>(Arrays.asList("OV001"));
		first.addAll(numbered("OV1", 9, 1));
		waitFor(() -> column(list, R.id.devidshow).equals(first));
		View row = row(list, 0);
		assertEquals("3201000001", text(row, R.id.devinshnidshow));
		assertEquals("玄武大厦1号梯", text(row, R.id.devcnameshow));
		assertEquals("15 " + over.getString(R.string.default_day), text(row, R.id.curmaiperiodshow));

		loadMore(list);
		List<String> all = new ArrayList<String>(first);
		all.addAll(Arrays.asList("OV003", "OV002"));
		waitFor(() -> column(list, R.id.devidshow).equals(all));
	}

	@Test
	public void dispatchOrdersArePagedAndAPullStartsAgain() {
		addCopies("mai_calendar", "deviceId", "10001", "200", 10);
		MenuActivity menu = signIn("lisi", "123456");
		MenuMaiPaiDanActivity orders = openFromMenu(menu, "0809", MenuMaiPaiDanActivity.class);
		final ListView list = (ListView) orders.findViewById(R.id.menumaipaidan_view);

		// last monthly maintenance newest first: 10003 (2 days ago), 10002 (13), then those of 20 days ago
		List<String> first = new ArrayList<String>(Arrays.asList("10003", "10002"));
		first.addAll(numbered("200", 10, 3));
		waitFor(() -> column(list, R.id.devidshow).equals(first));
		assertTrue(text(row(list, 0), R.id.monthmaidateshow).endsWith(" | 李四"));

		loadMore(list);
		List<String> all = new ArrayList<String>(first);
		all.addAll(Arrays.asList("20002", "20001", "10001"));
		waitFor(() -> column(list, R.id.devidshow).equals(all));

		// a pull shows the first page again, as the server has it now
		server.store().set("mai_calendar", "deviceId", "10003", "monthMaiName", "王五");
		pullToRefresh(list);
		waitFor(() -> column(list, R.id.devidshow).equals(first)
				&& text(row(list, 0), R.id.monthmaidateshow).endsWith(" | 王五"));
	}
}

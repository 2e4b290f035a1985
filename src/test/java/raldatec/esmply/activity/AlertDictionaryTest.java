/*
 * Drives the app from the real-time alert list, through an alert's handling screen, into its
 * dictionary screen. It checks the fields shown there against the test server's seeded alerts,
 * including an alert whose type has no dictionary entry.
 */
package raldatec.esmply.activity;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The alert's details (MenuAlertDictionaryActivity), opened from its handling screen: the alert
 * and the dictionary entry of its type.
 */
public class AlertDictionaryTest extends AlertTestBase {

	private MenuAlertDictionaryActivity openDictionary(String raldatecId) {
		MenuAlertRealActivity real = openRealAlerts();
		UtilRefreshListView list = shownList(real);
		int pos = positionOf(list, raldatecId);
		// Each row's clickable view has an id equal to its row position, so the position found by
		// device id is also the id of the view to tap.
		row(list, pos).findViewById(pos).performClick();
		MenuAlertRealSgActivity sg = follow(real, MenuAlertRealSgActivity.class);
		waitFor(() -> text(sg, R.id.sg_devname_show).length() > 0);
		// On the handling screen, the title bar's refresh button is what opens the dictionary
		// screen for the alert.
		sg.findViewById(R.id.btn_refresh).performClick();
		MenuAlertDictionaryActivity dict = follow(sg, MenuAlertDictionaryActivity.class);
		waitFor(() -> text(dict, R.id.alertdictionary_alerttype_show).length() > 0);
		settle(300);
		return dict;
	}

	@Test
	public void theAlertsDictionaryEntryIsShown() {
		MenuAlertDictionaryActivity dict = openDictionary("3201000001");
		assertEquals(dict.getString(R.string.alert_dictionary), text(dict, R.id.subtitle));
		assertEquals("205 | 电梯困人 (12层，停梯)", text(dict, R.id.alertdictionary_alerttype_show));
		assertEquals(server.store().get("alerts", "sn", "2001", "btime").substring(0, 19), text(dict, R.id.alertdictionary_btime_show));
		assertEquals("一级", text(dict, R.id.alertdictionary_level_show));
		assertEquals("轿厢停在非平层区域，乘客被困", text(dict, R.id.alertdictionary_reason_show));
		assertTrue(text(dict, R.id.alertdictionary_solution_show).startsWith("安抚乘客"));
	}

	@Test
	public void anAlertTypeTheDictionaryLacksShowsTheAlertWithoutDetails() {
		// Changing the stored alert's type before the screens open makes the dictionary show type
		// 199 with its name only, leaving level and reason empty.
		server.store().set("alerts", "sn", "2002", "alerttype", "199");
		MenuAlertDictionaryActivity dict = openDictionary("3201000002");
		assertTrue(text(dict, R.id.alertdictionary_alerttype_show).startsWith("199 | 门锁回路断开"));
		assertEquals("", text(dict, R.id.alertdictionary_level_show));
		assertEquals("", text(dict, R.id.alertdictionary_reason_show));
	}
}

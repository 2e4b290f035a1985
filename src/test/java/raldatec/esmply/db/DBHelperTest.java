package raldatec.esmply.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import raldatec.esmply.util.UtilTimeCompare;

/**
 * The URL reply cache: a stored reply is found by its URL with the time it was stored, a newer
 * reply replaces it, other URLs stay apart, and a deleted reply is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	private static final String URL = "http://127.0.0.1/app/area_info.do?sid=1&name=it's";

	@Test
	public void storesFindsReplacesAndDeletesAReply() {
		Context context = RuntimeEnvironment.getApplication();
		DBHelper db = DBHelper.getInstance(context);

		assertNull(db.getURLData(URL));
		db.addOrUpdateURLData(URL, "{\"rst\":0}");
		db.addOrUpdateURLData(URL, "{\"rst\":0,\"total\":1}");
		db.addOrUpdateURLData(URL + "&page=2", "{\"rst\":1003}");

		String[] row = DBHelper.getInstance(context).getURLData(URL);
		assertEquals("{\"rst\":0,\"total\":1}", row[0]);
		// the stored time is "now", in the form the cache-age check reads
		assertTrue(row[1], row[1].matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		assertEquals(0, UtilTimeCompare.compareHourTime(row[1]));

		db.deleteURLData(URL);
		assertNull(db.getURLData(URL));
		assertEquals("{\"rst\":1003}", db.getURLData(URL + "&page=2")[0]);
	}
}

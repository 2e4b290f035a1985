package raldatec.esmply.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ComMon.cache keeps a value in the app's preferences: a value saved through one screen is read
 * back by another cache instance from any other Context of the app, until it is overwritten.
 */
@RunWith(RobolectricTestRunner.class)
public class ComMonCacheTest {

	@Test
	public void aSavedValueIsKeptAcrossInstancesAndContexts() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		Context app = RuntimeEnvironment.getApplication();

		assertEquals("none", ComMon.cache.getCacheByKey(app, "Sid", "none"));
		ComMon.cache.saveCache(screen, "Sid", "S-1");

		assertEquals("S-1", new ComMon.Cache().getCacheByKey(app, "Sid", ""));
		ComMon.cache.saveCache(app, "Sid", "S-2");
		assertEquals("S-2", new ComMon.Cache().getCacheByKey(screen, "Sid", ""));
	}
}

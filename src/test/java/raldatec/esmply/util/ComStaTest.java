/*
 * Checks ComSta's tables directly. Codes map to ".do" paths and back, a request address is built
 * from the cached APPSVRADDR, and status codes map to message resources, with a fallback for
 * unknown codes.
 */
package raldatec.esmply.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import raldatec.esmply.activity.R;

/**
 * ComSta's tables: every online code has its own ".do" path that maps back to the same code, a
 * request address is the cached server address plus that path, and status codes pick their
 * message.
 */
@RunWith(RobolectricTestRunner.class)
public class ComStaTest {

	@Test
	public void everyCodeHasItsOwnPathThatMapsBack() {
		Set<String> paths = new HashSet<String>();
		// Assumes every code from Login to Zmai_Staff_Map is valid; each must give a non-empty
		// path that maps back to the same code.
		for (int code = ComSta.Login; code <= ComSta.Zmai_Staff_Map; code++) {
			String path = ComSta.GetWebStrCmd(code);
			assertNotEquals("code " + code, "", path);
			assertEquals(path, code, ComSta.GetWebIntCmd(path));
			paths.add(path);
		}
		// GetApp and GetSvr lie outside the looped range, so they are added separately.
		paths.add(ComSta.GetWebStrCmd(ComSta.GetApp));
		paths.add(ComSta.GetWebStrCmd(ComSta.GetSvr));
		// A set size equal to the range length plus two proves that no two paths are the same;
		// with Login 1 and Zmai_Staff_Map 50 it must be 52.
		assertEquals(ComSta.Zmai_Staff_Map - ComSta.Login + 3, paths.size());
		assertEquals(ComSta.GetSvr, ComSta.GetWebIntCmd("getsvr.do"));
		// An unknown path maps to 0.
		assertEquals(0, ComSta.GetWebIntCmd("nothing.do"));
	}

	@Test
	public void addressIsTheCachedServerPlusThePath() {
		Context context = RuntimeEnvironment.getApplication();
		// The cached address already ends in "/", so the path is appended with no separator.
		ComMon.cache.saveCache(context, "APPSVRADDR", "http://127.0.0.1:8080/app/");

		assertEquals("http://127.0.0.1:8080/app/login.do", ComSta.GetHttpAddr(context, ComSta.Login));
		assertEquals("http://127.0.0.1:8080/app/device_detail_log.do",
				ComSta.GetHttpAddr(context, ComSta.Device_Detail_Log));
	}

	@Test
	public void statusCodesPickTheirMessage() {
		assertEquals(R.string.http_sta_success, ComSta.GetHttpRst(ComSta.STA_SUCCESS));
		assertEquals(R.string.http_sta_account_not_login, ComSta.GetHttpRst(ComSta.STA_ACCOUNT_NOT_LOGIN));
		// An unknown status such as 12345 falls back to the failed message.
		assertEquals(R.string.http_sta_failed, ComSta.GetHttpRst(12345));
	}
}

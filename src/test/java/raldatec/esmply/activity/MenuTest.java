/*
 * Drives the main menu in Robolectric against the local test server: each test signs in through
 * the shared base, then acts on the menu's views, on synthetic touch events or on the shadowed
 * location manager, and checks the result in the server's store, the app's cache, the started
 * services, the shown dialogs or push delivery. The menu field holds the current test's activity.
 * The @After step destroys it if it is still alive and lets queued work drain, so one test's
 * location client cannot keep uploading into the next. The helpers read texts and grid cells,
 * build a pull gesture and a GPS fix, draw frames so animated scrolling advances, and post forms
 * to the server directly.
 */
package raldatec.esmply.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.raldatec.aidl.esmply.JobCastielService;
import com.raldatec.aidl.esmply.LocalCastielService;
import com.raldatec.aidl.esmply.RemoteCastielService;
import com.raldatec.sdk.jni.ShadowAndroidJni;

import cn.jpush.android.api.JPushDelivery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import raldatec.esmply.AppTestBase;
import raldatec.esmply.util.ComMon;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main menu after sign-in: pull-to-refresh reloads the user card and the function grid, the side
 * panel opens and closes, the services start (SDK and GPRS from corp_info.do, push under the user's
 * alias, location upload, guard services), logout from the side panel, and the not-logged-in answer.
 */
public class MenuTest extends AppTestBase {
	/**
	 * Set by each test's sign-in; it stays null if a test fails before signing in, which closeMenu
	 * checks for.
	 */
	private MenuActivity menu;

	/**
	 * Runs before each test, so both location permissions are already granted when sign-in brings
	 * up the menu and its location client.
	 */
	@Before
	public void allowLocation() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@After
	public void closeMenu() {
		// The menu's onDestroy stops its location client, whose thread would otherwise outlive the
		// test; the client winds down on that thread.
		if (menu != null && !menu.isDestroyed()) {
			// callActivityOnDestroy calls onDestroy directly; the isDestroyed check keeps it from
			// running a second time after a test that already destroyed the menu itself.
			InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(menu);
		}
		// Gives the location client's own thread time to finish stopping before the next test
		// starts.
		settle(500);
	}

	private void signInZhangsan() {
		menu = signIn("zhangsan", "123456");
		// The nick is filled in only after the user card request answers, so waiting for it
		// ensures that sign-in has fully loaded before the test acts.
		waitFor(() -> "张三".equals(text(R.id.login_user_nick)));
	}

	@Test
	public void pullToRefreshShowsWhatChangedOnTheServer() {
		signInZhangsan();
		assertTrue(gridShows(R.string.fun_pot02));
		// Keeps the current point list so the same list, less one entry, can be written back.
		String points = server.store().get("users", "id", "zhangsan", "fp_role_point");
		server.store().set("users", "id", "zhangsan", "cname", "张三丰");
		// Dropping "0302," from the points should remove fun_pot02 from the grid after the
		// refresh, while fun_pot01 stays.
		server.store().set("users", "id", "zhangsan", "fp_role_point", points.replace("0302,", ""));

		pullDown();
		// Lets the refresh header and its request run before the test polls for the new name.
		settle(1100);
		waitFor(() -> "张三丰".equals(text(R.id.login_user_nick)));
		assertFalse(gridShows(R.string.fun_pot02));
		assertTrue(gridShows(R.string.fun_pot01));
	}

	@Test
	public void anAdminHasEveryFunctionThatTheCardClaims() {
		// deepCopy gives the Admin row its own JsonObject, so changing its id leaves lisi's row
		// untouched.
		JsonObject admin = server.store().find("users", "id", "lisi").deepCopy();
		admin.addProperty("id", "Admin");
		server.store().insert("users", admin);
		menu = signIn("Admin", "123456");
		// For this user the card's role text reads default_fun_all instead of a list of functions.
		waitFor(() -> menu.getString(R.string.default_fun_all).equals(text(R.id.login_user_fp_roleshow)));
		assertTrue(gridShows(R.string.fun_pot01)); // 0301 is not among lisi's points
	}

	@Test
	public void sidePanelOpensAndCloses() {
		signInZhangsan();
		View panel = menu.findViewById(R.id.logout_show);
		assertFalse(onScreen(panel));
		menu.findViewById(R.id.login_user).performClick();
		render(800);
		assertTrue(onScreen(panel));
		// A second tap on the same user card toggles the panel closed again.
		menu.findViewById(R.id.login_user).performClick();
		render(800);
		assertFalse(onScreen(panel));
	}

	@Test
	public void corpInfoInitialisesTheSdkAndConnectsGprs() {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Captures System.out because GPRS success shows only as a printed line; finally restores
		// the stream even if the wait times out.
		System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
		try {
			signInZhangsan();
			waitFor(() -> ShadowAndroidJni.isRegistered() && ShadowAndroidJni.isGprsConnected());
			settle(1000); // the menu polls the SDK's net states every 100 ms
		} finally {
			System.setOut(out);
		}
		assertTrue(menu.GPRSFlag && log.toString(StandardCharsets.UTF_8).contains("GPRS连接成功!"));
		// The TCP port cached by the app must be the port the test server announced.
		assertEquals(String.valueOf(server.tcpPort()), ComMon.cache.getCacheByKey(app, "TcpPort", ""));
		// Looks at every dialog shown since sign-in; one counts as a failure only if it is still
		// showing and its txt_msg equals one of the two init error strings.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			View msg = shown.findViewById(R.id.txt_msg);
			assertFalse("a failure dialog is showing", shown.isShowing() && msg != null
					&& (menu.getString(R.string.main_sdk_init_error).equals(((TextView) msg).getText().toString())
							|| menu.getString(R.string.main_gprs_init_error).equals(((TextView) msg).getText().toString())));
		}
	}

	@Test
	public void pushReachesTheUserUnderTheServersPrefixAndVideoId() {
		signInZhangsan();
		settle(500);
		// sendMessage reports whether a message to that alias reached the app: the user's own
		// alias gets through, while a neighbouring id does not.
		assertTrue(JPushDelivery.sendMessage(app, "esmp_V1001", "{}", "{}"));
		assertFalse(JPushDelivery.sendMessage(app, "esmp_V1002", "{}", "{}"));
	}

	@Test
	public void guardServicesStart() {
		signInZhangsan();
		Set<String> started = new HashSet<String>();
		// getNextStartedService removes each intent it returns, so the loop drains the queue and
		// ends at null; a set makes the order of the starts irrelevant.
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			started.add(i.getComponent().getClassName());
		}
		assertTrue(started.contains(LocalCastielService.class.getName()));
		assertTrue(started.contains(RemoteCastielService.class.getName()));
		assertTrue(started.contains(JobCastielService.class.getName()));
	}

	@Test
	public void locationFixIsUploadedToTheServer() {
		signInZhangsan();
		// The location client passes a GPS fix on once per interval (3 minutes) of time since boot.
		shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
		// Longitude comes first here, matching the lon and lat columns checked below.
		simulateFix(2.2945, 48.8584);

		// The lon column starts empty, so any value means the first upload has arrived.
		waitFor(() -> !server.store().get("users", "id", "zhangsan", "lon").isEmpty());
		// A tolerance of 1e-4 allows for how the app formats the coordinates it sends.
		assertEquals(2.2945, Double.parseDouble(server.store().get("users", "id", "zhangsan", "lon")), 1e-4);
		assertEquals(48.8584, Double.parseDouble(server.store().get("users", "id", "zhangsan", "lat")), 1e-4);
	}

	@Test
	public void closingTheMenuAfterARefreshStopsTheLocationUploads() {
		signInZhangsan();
		// The changed name lets the wait below prove the refresh finished, so the menu is
		// destroyed only after it has refreshed once.
		server.store().set("users", "id", "zhangsan", "cname", "张三丰");
		pullDown();
		settle(1100);
		waitFor(() -> "张三丰".equals(text(R.id.login_user_nick)));
		// The system destroys the menu; the session stays valid, so an upload would be stored.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(menu);

		shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
		simulateFix(2.2945, 48.8584);
		// Gives any upload two seconds to arrive; lon still being "" shows that none was stored.
		settle(2000);
		assertEquals("", server.store().get("users", "id", "zhangsan", "lon"));
	}

	@Test
	public void logoutFromTheSidePanelEndsTheSessionAndClosesTheMenu() {
		signInZhangsan();
		// Read before logout so the old session can be checked against the server afterwards.
		String sid = ComMon.cache.getCacheByKey(app, "Sid", "");
		menu.findViewById(R.id.logout_show).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(menu.getString(R.string.confirm_logout), ((TextView) confirm.findViewById(R.id.txt_msg)).getText().toString());
		// btn_pos is the confirm button of the app's own dialog, whose message was checked just
		// above.
		confirm.findViewById(R.id.btn_pos).performClick();

		waitFor(() -> menu.isFinishing());
		assertEquals("0", ComMon.cache.getCacheByKey(app, "IsLogin", ""));
		// Posting the old sid now gets the not-logged-in answer, so logout ended the session on
		// the server as well as in the cache.
		assertTrue(post("login_info.do", sid).contains("\"rst\":1003"));
		// Push is stopped too: the user's own alias no longer receives.
		assertFalse(JPushDelivery.sendMessage(app, "esmp_V1001", "{}", "{}"));
	}

	@Test
	public void notLoggedInAnswerAsksToSignInAgainAndLogsOut() {
		signInZhangsan();
		// The session ends on the server (signed out elsewhere); the next request gets 1003.
		post("logout.do", ComMon.cache.getCacheByKey(app, "Sid", ""));

		pullDown();
		settle(1100);
		// The three checks run in this order so that a missing dialog is never dereferenced.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& menu.getString(R.string.main_getout).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// Confirming the dialog should finish the menu and mark the cache as logged out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		waitFor(() -> menu.isFinishing());
		assertEquals("0", ComMon.cache.getCacheByKey(app, "IsLogin", ""));
	}

	private String text(int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	/**
	 * Builds each cell through the adapter with no view to reuse, so cells not laid out on screen
	 * are checked too; it compares the shown text with the string resource.
	 */
	private boolean gridShows(int name) {
		GridView grid = (GridView) menu.findViewById(R.id.menu_fun);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (menu.getString(name).equals(((TextView) cell.findViewById(R.id.menu_function_text)).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	/** A finger drags the function grid down well past the refresh header and lets go. */
	private void pullDown() {
		View view = menu.findViewById(R.id.menu_view);
		long t = SystemClock.uptimeMillis();
		// All events share the down time t, as one gesture needs. Ten moves go 60 px apart at 20
		// ms steps, from y 100 to 700, and the up comes at 220 ms, a 600 px drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 100 + i * 60, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	/** A GPS fix as the receiver reports it (satellites, height and speed; a fix without them counts as mocked). */
	private void simulateFix(double longitude, double latitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(longitude);
		fix.setLatitude(latitude);
		fix.setAltitude(35);
		fix.setSpeed(1f);
		fix.setAccuracy(5f);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		Bundle extras = new Bundle();
		extras.putInt("satellites", 8);
		fix.setExtras(extras);
		// The shadowed location manager hands the fix to whatever listeners the app registered.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** Lets the screen draw its frames for about the given time (the side panel scrolls while drawn). */
	private void render(long millis) {
		View decor = menu.getWindow().getDecorView();
		// A single bitmap is reused for every frame. It has the decor's size, so the decor must
		// already be laid out, since a zero width or height makes createBitmap throw.
		Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// Steps of 20 ms: 800 ms gives 40 settle-and-draw rounds.
		for (long t = 0; t < millis; t += 20) {
			settle(20);
			decor.draw(new Canvas(frame));
		}
	}

	private boolean onScreen(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// Only the x position counts: the panel is on screen when its left edge lies within [0,
		// window width).
		return at[0] >= 0 && at[0] < menu.getWindow().getDecorView().getWidth();
	}

	/** Posts a form with the session id to the server as the app does, and returns its answer. */
	private String post(String path, String sid) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				// The sid is sent as a single URL-encoded form field, as the app sends it.
				out.write(("sid=" + URLEncoder.encode(sid, "UTF-8")).getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(body);
			}
			return body.toString("UTF-8");
		} catch (Exception e) {
			// Any I/O failure is rethrown unchecked, so the calling test fails with the cause
			// attached.
			throw new RuntimeException(e);
		}
	}
}

/*
 * Robolectric tests of the map screen. openMap opens the device list, clicks the row's map button
 * and builds the map activity it started. gpsFix feeds a location through the shadow
 * LocationManager, and tap sends a down and up pair to the MapView. The tests read markers and
 * camera through map(), and the text fields through text(). Both tests sign in with the SDK before
 * openMap.
 */
package raldatec.esmply.activity;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A lift's position on the map (MenuDeviceDetailMapActivity), opened with a device row's map button. */
public class DeviceMapTest extends DeviceScreensTestBase {
	/**
	 * The device list that openMap opened, kept so the map screen's start can be read from it.
	 */
	private MenuDeviceDetailActivity list;

	private MenuDeviceDetailMapActivity openMap(String deviceId) {
		list = openDeviceList();
		clickRowButton(list, deviceId, R.string.lay_map);
		return open(list, MenuDeviceDetailMapActivity.class).get();
	}

	private static AMap map(MenuDeviceDetailMapActivity screen) {
		return ((MapView) screen.findViewById(R.id.map)).getMap();
	}

	/** The phone's GPS reports a fix (WGS-84), as the location service would. */
	private void gpsFix(double latitude, double longitude) {
		// The GPS provider is enabled before the fix is simulated. The fix carries 5 m accuracy
		// and current wall-clock and elapsed-realtime stamps.
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(fix);
	}

	private static void assertNear(double expected, double actual, double tolerance) {
		// The message shows both values when they differ by more than the tolerance.
		assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) <= tolerance);
	}

	private static void tap(MapView view, Point p) {
		// Both events share one down time, with the up 50 ms after the down, so the pair forms one
		// tap at p.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	@Test
	public void mapShowsTheLiftAndTheUser() {
		signInWithSdk();
		MenuDeviceDetailMapActivity screen = openMap(CMS_LIFT);
		// Before any fix, the screen shows the stored name and coordinates and one marker at the
		// lift. The camera is centred on the lift at zoom 15.
		assertEquals("玄武大厦1号梯", text(screen, R.id.mapdev_name));
		assertEquals("118.7969", text(screen, R.id.mapdev_longitude));
		assertEquals("32.0603", text(screen, R.id.mapdev_latitude));
		List<Marker> markers = map(screen).getMapScreenMarkers();
		assertEquals(1, markers.size());
		assertEquals(new LatLng(32.0603, 118.7969), markers.get(0).getPosition());
		assertEquals(new LatLng(32.0603, 118.7969), map(screen).getCameraPosition().target);
		assertEquals(15f, map(screen).getCameraPosition().zoom, 0f);

		// the user's own position joins the lift on the map; the camera stays on the lift
		gpsFix(32.0500, 118.7800);
		until(() -> map(screen).getMapScreenMarkers().size() == 2);
		// a fix the location client kept from an earlier screen may come first; the client then
		// passes the next GPS fix only after its interval
		for (int i = 0; i < 20 && Math.abs(map(screen).getMapScreenMarkers().get(1).getPosition().latitude - 32.0500) > 0.01; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			gpsFix(32.0500, 118.7800);
			settle(100);
		}
		LatLng me = map(screen).getMapScreenMarkers().get(1).getPosition();
		// Checked within 0.01 degrees rather than for equality with the GPS values.
		assertNear(32.0500, me.latitude, 0.01);
		assertNear(118.7800, me.longitude, 0.01);
		assertEquals(new LatLng(32.0603, 118.7969), map(screen).getCameraPosition().target);

		// a tap moves the lift's one marker there (marking it is the device list's request)
		Point lift = map(screen).getProjection().toScreenLocation(new LatLng(32.0603, 118.7969));
		tap((MapView) screen.findViewById(R.id.map), new Point(lift.x + 40, lift.y - 30));
		// The count stays at 2: the lift's first marker is gone, and the new one sits at index 1.
		// The text fields show its coordinates via String.valueOf.
		assertEquals(2, map(screen).getMapScreenMarkers().size());
		assertFalse(map(screen).getMapScreenMarkers().contains(markers.get(0)));
		LatLng marked = map(screen).getMapScreenMarkers().get(1).getPosition();
		assertTrue(marked.longitude > 118.7969 && marked.latitude > 32.0603);
		assertEquals(String.valueOf(marked.longitude), text(screen, R.id.mapdev_longitude));
		assertEquals(String.valueOf(marked.latitude), text(screen, R.id.mapdev_latitude));
	}

	@Test
	public void unmarkedLiftIsMarkedAtTheUsersPosition() {
		// a lift that has never been marked on the map
		server.store().set("devices", "id", GPRS_LIFT, "sign", "0");
		server.store().set("devices", "id", GPRS_LIFT, "longitude", "0");
		server.store().set("devices", "id", GPRS_LIFT, "latitude", "0");
		signInWithSdk();
		MenuDeviceDetailMapActivity screen = openMap(GPRS_LIFT);
		assertEquals(screen.getString(R.string.bmap_err5), text(screen, R.id.mapdev_longitude));
		assertEquals(0, map(screen).getMapScreenMarkers().size());
		screen.findViewById(R.id.btn_sign1).performClick();
		assertEquals(screen.getString(R.string.bmap_err6), lastToast());
		screen.findViewById(R.id.btn_sign2).performClick();
		assertEquals(screen.getString(R.string.bmap_err7), lastToast());

		// the first fix centres the map on the user, who marks the lift there
		gpsFix(31.3160, 120.6310);
		// The first fix adds a single marker for the user and centres the camera on it.
		until(() -> map(screen).getMapScreenMarkers().size() == 1);
		LatLng me = map(screen).getMapScreenMarkers().get(0).getPosition();
		assertEquals(me, map(screen).getCameraPosition().target);
		// btn_sign2 stores the user's position as the lift's, with sign "1". A second marker then
		// appears for the lift.
		screen.findViewById(R.id.btn_sign2).performClick();
		until(() -> "1".equals(server.store().get("devices", "id", GPRS_LIFT, "sign")));
		assertNear(me.longitude, Double.parseDouble(server.store().get("devices", "id", GPRS_LIFT, "longitude")), 1e-9);
		assertNear(me.latitude, Double.parseDouble(server.store().get("devices", "id", GPRS_LIFT, "latitude")), 1e-9);
		assertEquals(2, map(screen).getMapScreenMarkers().size());
	}
}

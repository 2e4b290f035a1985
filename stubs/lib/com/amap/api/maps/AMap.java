// Stand-in for com.amap.api.maps.AMap of the AMap map SDK (its renderer is native and can't run here):
// the map controller of a MapView. It keeps the camera, the map type, the markers, the my-location
// layer with its LocationSource, and the listeners the app sets; MapView passes touches and taps to
// the listeners. Nothing is drawn.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	/** Zoom levels the map offers. */
	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 20f;

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final Projection projection;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	// The map opens on central Beijing at zoom 10 until the app moves the camera.
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
	private int mapType = MAP_TYPE_NORMAL;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean locationActive;
	private Location myLocation;
	private OnMapTouchListener touchListener;
	private OnMapClickListener clickListener;
	private Runnable animation;
	private CancelableCallback animationCallback;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};

	AMap(MapView view) {
		this.view = view;
		this.projection = new Projection(this, view);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return projection;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		cancelAnimation();
		setCamera(update.applyTo(camera));
	}

	/** The camera reaches the new position after durationMs; another camera move first cancels it. */
	public void animateCamera(final CameraUpdate update, long durationMs, CancelableCallback callback) {
		cancelAnimation();
		animationCallback = callback;
		animation = new Runnable() {
			@Override
			public void run() {
				CancelableCallback done = animationCallback;
				animation = null;
				animationCallback = null;
				setCamera(update.applyTo(camera));
				if (done != null)
					done.onFinish();
			}
		};
		handler.postDelayed(animation, Math.max(0, durationMs));
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/** Called by Marker.remove. */
	public void removeMarker(Marker marker) {
		markers.remove(marker);
	}

	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void setLocationSource(LocationSource source) {
		deactivateLocation();
		locationSource = source;
		activateLocation();
	}

	/** Enabling the my-location layer activates the LocationSource; disabling deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled)
			activateLocation();
		else
			deactivateLocation();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	void onTouch(MotionEvent event) {
		cancelAnimation();
		if (touchListener != null)
			touchListener.onTouch(event);
	}

	void onTap(int x, int y) {
		if (clickListener != null)
			clickListener.onMapClick(projection.fromScreenLocation(new android.graphics.Point(x, y)));
	}

	void destroy() {
		cancelAnimation();
		deactivateLocation();
		markers.clear();
	}

	private void setCamera(CameraPosition position) {
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
		camera = new CameraPosition(position.target, zoom);
	}

	private void cancelAnimation() {
		if (animation == null)
			return;
		handler.removeCallbacks(animation);
		CancelableCallback cancelled = animationCallback;
		animation = null;
		animationCallback = null;
		if (cancelled != null)
			cancelled.onCancel();
	}

	private void activateLocation() {
		if (myLocationEnabled && locationSource != null && !locationActive) {
			locationActive = true;
			locationSource.activate(myLocationListener);
		}
	}

	private void deactivateLocation() {
		if (locationActive) {
			locationActive = false;
			locationSource.deactivate();
		}
	}
}

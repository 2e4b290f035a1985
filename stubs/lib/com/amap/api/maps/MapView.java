// Stand-in for com.amap.api.maps.MapView of the AMap map SDK (its renderer is native and can't run
// here): a plain view with a flat background that owns an AMap. A touch goes to the map's touch
// listener, and a tap (down and up without moving) to its click listener at the tapped position.
// The camera and map type survive onSaveInstanceState/onCreate.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
	private static final String STATE_KEY = "com.amap.api.maps.MapView.state";

	private final AMap map;
	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean tap;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new AMap(this);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE4));
		setClickable(true);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		Bundle state = savedInstanceState == null ? null : savedInstanceState.getBundle(STATE_KEY);
		if (state != null) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(state.getDouble("latitude"), state.getDouble("longitude")), state.getFloat("zoom")));
			map.setMapType(state.getInt("mapType", AMap.MAP_TYPE_NORMAL));
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = map.getCameraPosition();
		Bundle state = new Bundle();
		state.putDouble("latitude", camera.target.latitude);
		state.putDouble("longitude", camera.target.longitude);
		state.putFloat("zoom", camera.zoom);
		state.putInt("mapType", map.getMapType());
		outState.putBundle(STATE_KEY, state);
	}

	/** Nothing is rendered, so there is nothing to resume or pause. */
	public void onResume() {
	}

	public void onPause() {
	}

	/** Stops a running camera animation, deactivates the location source and drops the markers. */
	public void onDestroy() {
		map.destroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.onTouch(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			tap = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)
				tap = false;
			break;
		case MotionEvent.ACTION_UP:
			if (tap)
				map.onTap(Math.round(event.getX()), Math.round(event.getY()));
			tap = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			tap = false;
			break;
		}
		return true;
	}
}

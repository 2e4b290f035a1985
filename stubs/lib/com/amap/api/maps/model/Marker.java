// Stand-in for com.amap.api.maps.model.Marker of the AMap map SDK: a marker on the map. Its position is
// either a map position or, after setPositionByPixels, a screen pixel it stays on while the camera
// moves (its map position then follows the camera).
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

public class Marker {
	private final AMap map;
	private final MarkerOptions options;
	private LatLng position;
	private Point pixel;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
		this.position = options.getPosition();
	}

	public LatLng getPosition() {
		if (pixel != null)
			return map.getProjection().fromScreenLocation(pixel);
		return position;
	}

	public void setPosition(LatLng position) {
		this.pixel = null;
		this.position = position;
	}

	public void setPositionByPixels(int x, int y) {
		this.pixel = new Point(x, y);
	}

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	public boolean isDraggable() {
		return options.isDraggable();
	}

	public void remove() {
		map.removeMarker(this);
	}
}

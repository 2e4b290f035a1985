// Stand-in for com.amap.api.maps.Projection of the AMap map SDK: converts between map positions and
// pixels of the map view, in Web Mercator with 256-pixel tiles, for the camera at the time of the call
// (the camera centre sits at the middle of the view).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
	private final AMap map;
	private final MapView view;

	Projection(AMap map, MapView view) {
		this.map = map;
		this.view = view;
	}

	public Point toScreenLocation(LatLng position) {
		CameraPosition camera = map.getCameraPosition();
		double size = worldSize(camera.zoom);
		double x = worldX(position.longitude, size) - worldX(camera.target.longitude, size) + view.getWidth() / 2.0;
		double y = worldY(position.latitude, size) - worldY(camera.target.latitude, size) + view.getHeight() / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		CameraPosition camera = map.getCameraPosition();
		double size = worldSize(camera.zoom);
		double x = point.x - view.getWidth() / 2.0 + worldX(camera.target.longitude, size);
		double y = point.y - view.getHeight() / 2.0 + worldY(camera.target.latitude, size);
		double longitude = x / size * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
		return new LatLng(latitude, longitude);
	}

	private static double worldSize(float zoom) {
		return 256.0 * Math.pow(2, zoom);
	}

	private static double worldX(double longitude, double size) {
		return (longitude + 180.0) / 360.0 * size;
	}

	private static double worldY(double latitude, double size) {
		double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
	}
}

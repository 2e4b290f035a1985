// Stand-in for com.amap.api.maps.model.BitmapDescriptor of the AMap map SDK: the image of a marker,
// here the drawable resource it comes from (the stand-in map draws no markers).
package com.amap.api.maps.model;

public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}

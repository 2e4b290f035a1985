// Stand-in for com.amap.api.maps.model.BitmapDescriptorFactory of the AMap map SDK: makes marker images.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}

// Stand-in for com.amap.api.maps.UiSettings of the AMap map SDK: which map controls are shown (kept
// only; the stand-in map draws no controls).
package com.amap.api.maps;

public class UiSettings {
	private boolean myLocationButtonEnabled = false;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}
}

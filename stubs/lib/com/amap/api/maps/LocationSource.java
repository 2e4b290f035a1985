// Stand-in for com.amap.api.maps.LocationSource of the AMap map SDK: the app's source of the user's
// position for the map's my-location layer. The map activates it when that layer is enabled and hands
// it a listener to report fixes to.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}

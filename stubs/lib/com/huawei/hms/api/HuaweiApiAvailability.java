// Stand-in for com.huawei.hms.api.HuaweiApiAvailability of the Huawei HMS SDK. HMS Core counts as
// installed and current here, so availability is SUCCESS; a resolution has nothing to install and ends
// in onUpdateFailed.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

public class HuaweiApiAvailability {
	public interface OnUpdateListener {
		void onUpdateFailed(ConnectionResult result);
	}

	private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

	public static HuaweiApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isHuaweiMobileServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** Missing, outdated or disabled HMS Core is something the user can fix by installing or updating. */
	public boolean isUserResolvableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == ConnectionResult.SERVICE_DISABLED;
	}

	public void resolveError(Activity activity, int errorCode, int requestCode, OnUpdateListener listener) {
		if (listener != null)
			listener.onUpdateFailed(new ConnectionResult(errorCode));
	}
}

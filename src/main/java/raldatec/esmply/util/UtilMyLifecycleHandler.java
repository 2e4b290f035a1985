package raldatec.esmply.util;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Bundle;

/**
 * 统计本应用界面的进入和离开，用来判断应用是否在前台：
 * 有界面处于 resumed（恢复次数多于暂停次数）即在前台。
 */
public class UtilMyLifecycleHandler implements ActivityLifecycleCallbacks {
	private int resumed;
	private int paused;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		++resumed;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		++paused;
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	public boolean isApplicationInForeground() {
		return resumed > paused;
	}
}

/*
 * Holds, in one static field, the application context of whatever context init receives.
 */
package raldatec.esmply.imageselect.util;

import android.content.Context;

/**
 * 选图模块用的应用上下文，进入选图相关界面前 init 一次。
 */
public class Res {
	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}
}

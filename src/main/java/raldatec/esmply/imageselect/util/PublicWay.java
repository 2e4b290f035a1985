/*
 * Process-wide static settings: a per-selection image cap of 8 and a shared list of Activity
 * instances.
 */
package raldatec.esmply.imageselect.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static int num = 8;//每次最大选择图片张数
	public static List<Activity> activityList = new ArrayList<Activity>();//记录图片选择界面Activity
}

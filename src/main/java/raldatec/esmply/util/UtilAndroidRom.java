package raldatec.esmply.util;

import java.lang.reflect.Method;

/**
 * Tells which vendor system the phone runs, from the system properties that the vendor sets:
 * Huawei EMUI and Xiaomi MIUI (their push services need their own settings).
 */
public class UtilAndroidRom {
	private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
	private static final String KEY_MIUI_VERSION = "ro.miui.ui.version.name";

	public static boolean isEMUI() {
		return getProp(KEY_EMUI_VERSION).length() > 0;
	}

	public static boolean isMIUI() {
		return getProp(KEY_MIUI_VERSION).length() > 0;
	}

	// 读取系统属性，读不到时返回空串
	private static String getProp(String key) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			String value = (String) get.invoke(null, key);
			return value == null ? "" : value;
		} catch (Exception e) {
			return "";
		}
	}
}

package com.pelnodor.languagelib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

/**
 * The app's language setting. The choice is kept in preferences as one of the four options of
 * the language screen (R.string.setting_language_auto, setting_simplified_chinese,
 * setting_traditional_chinese, setting_language_english); attachBaseContext returns the given
 * context with that language's locale, so every screen built on it shows those strings.
 */
public class MultiLanguageUtil {
	// 偏好文件名及键
	public static final String PREFS_NAME = "multi_language";
	public static final String KEY_LANGUAGE = "language";

	// 语言选项（保存在KEY_LANGUAGE下）
	public static final int LANGUAGE_AUTO = 0;					//跟随系统
	public static final int LANGUAGE_SIMPLIFIED_CHINESE = 1;	//简体中文
	public static final int LANGUAGE_TRADITIONAL_CHINESE = 2;	//繁體中文
	public static final int LANGUAGE_ENGLISH = 3;				//English

	// 按保存的语言包装Context；跟随系统时原样返回
	public static Context attachBaseContext(Context context) {
		Locale locale = getLocale(context);
		if (locale == null) {
			return context;
		}
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(locale);
		config.setLocales(new LocaleList(locale));
		return context.createConfigurationContext(config);
	}

	// 保存的语言对应的Locale；跟随系统时为null
	private static Locale getLocale(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		switch (prefs.getInt(KEY_LANGUAGE, LANGUAGE_AUTO)) {
		case LANGUAGE_SIMPLIFIED_CHINESE:
			return Locale.SIMPLIFIED_CHINESE;
		case LANGUAGE_TRADITIONAL_CHINESE:
			return Locale.TRADITIONAL_CHINESE;
		case LANGUAGE_ENGLISH:
			return Locale.ENGLISH;
		default:
			return null;
		}
	}
}

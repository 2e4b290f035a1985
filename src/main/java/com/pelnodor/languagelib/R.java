package com.pelnodor.languagelib;

public final class R {
	public static final class string {
		public static final int app_name = 2131165184;

		public static final int setting_traditional_chinese = 2131165188;
		public static final int setting_simplified_chinese = 2131165187;
		public static final int setting_language_english;
		public static final int setting_language_auto;

		static {
			setting_language_auto = 2131165185;
			setting_language_english = 2131165186;
		}
	}
}

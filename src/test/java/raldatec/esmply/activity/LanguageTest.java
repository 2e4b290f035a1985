package raldatec.esmply.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Locale;

import raldatec.esmply.AppTestBase;

/**
 * The language setting, reached from the menu's side panel through the about screen: the choice is
 * kept, the open screens are rebuilt in it and every screen opened afterwards shows its strings
 * (values-en, values-zh-rTW, values); "follow system" goes back to the device's language.
 */
public class LanguageTest extends AppTestBase {

	@Before
	public void forgetScreensOfEarlierTests() {
		// The base classes keep their open screens in static lists, which outlive a test here (not
		// a process on a phone); screens of earlier tests must not be rebuilt.
		BaseActivity.activityList.clear();
		if (BaseFragmentActivity.activityList != null)
			BaseFragmentActivity.activityList.clear();
		if (BaseTabActivity.activityList != null)
			BaseTabActivity.activityList.clear();
	}

	private MenuAboutActivity openAbout(MenuActivity menu) {
		menu.findViewById(R.id.login_user).performClick();
		menu.findViewById(R.id.moreset_show).performClick();
		return follow(menu, MenuAboutActivity.class);
	}

	private MyLanguageSetActivity openLanguage(MenuActivity menu) {
		MenuAboutActivity about = openAbout(menu);
		about.findViewById(R.id.mysettinglanguage).performClick();
		return follow(about, MyLanguageSetActivity.class);
	}

	/** A string as the app's resources give it for a locale. */
	private String in(Locale locale, int id) {
		Configuration config = new Configuration(app.getResources().getConfiguration());
		config.setLocale(locale);
		Context localized = app.createConfigurationContext(config);
		return localized.getString(id);
	}

	private String versionLine(MenuAboutActivity about) {
		return ((TextView) about.findViewById(R.id.mysetting_app_version)).getText().toString();
	}

	private String settingsEntry(MenuActivity menu) {
		return ((TextView) menu.findViewById(R.id.moreset_show)).getText().toString();
	}

	@Test
	public void aChosenLanguageIsKeptAndShownByEveryScreenOpenedAfterwards() {
		MenuActivity menu = signIn("zhangsan", "123456");
		settle(300);
		// the device (Robolectric) speaks English, and nothing was chosen yet
		MyLanguageSetActivity language = openLanguage(menu);
		assertEquals(View.VISIBLE, language.findViewById(R.id.iv_followsystem).getVisibility());
		assertEquals(in(Locale.ENGLISH, R.string.lay_settings), settingsEntry(menu));

		language.findViewById(R.id.rl_traditional_chinese).performClick();
		settle(200);

		// the open menu was rebuilt in the new language
		MenuActivity rebuilt = ActivityFactory.menuActivity;
		assertNotSame(menu, rebuilt);
		assertNotEquals(in(Locale.ENGLISH, R.string.lay_settings), in(Locale.TRADITIONAL_CHINESE, R.string.lay_settings));
		assertEquals(in(Locale.TRADITIONAL_CHINESE, R.string.lay_settings), settingsEntry(rebuilt));

		// a screen opened afterwards shows it, and the language screen shows the kept choice
		MenuAboutActivity about = openAbout(rebuilt);
		assertEquals(in(Locale.TRADITIONAL_CHINESE, R.string.hwpush_version) + "1.0", versionLine(about));
		about.findViewById(R.id.mysettinglanguage).performClick();
		MyLanguageSetActivity again = follow(about, MyLanguageSetActivity.class);
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_traditional_chinese).getVisibility());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.iv_followsystem).getVisibility());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void followSystemReturnsToTheDeviceLanguage() {
		MenuActivity menu = signIn("zhangsan", "123456");
		settle(300);
		MyLanguageSetActivity language = openLanguage(menu);
		language.findViewById(R.id.rl_english).performClick();
		settle(200);
		assertEquals(in(Locale.ENGLISH, R.string.hwpush_version) + "1.0", versionLine(openAbout(ActivityFactory.menuActivity)));

		language = openLanguage(ActivityFactory.menuActivity);
		language.findViewById(R.id.rl_followsytem).performClick();
		settle(200);
		assertEquals(in(Locale.SIMPLIFIED_CHINESE, R.string.hwpush_version) + "1.0", versionLine(openAbout(ActivityFactory.menuActivity)));
	}
}

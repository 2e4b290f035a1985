/*
 * Lets the user pick the app language from four rows, with a tick icon mirroring the int stored
 * under MultiLanguageUtil.KEY_LANGUAGE in the MultiLanguageUtil.PREFS_NAME preferences. onCreate
 * builds the views and ticks the stored choice. A row tap goes through setLanguage, which writes
 * the new value, moves the tick and then recreates every open, unfinished screen tracked by the
 * three base classes. Reading and writing both go through prefs(), so the preference file name and
 * key are chosen in one place.
 */
package raldatec.esmply.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnodor.languagelib.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多语言设置：跟随系统、简体中文、繁體中文、English 四选一。
 * 选择保存在 MultiLanguageUtil 的偏好中，随后所有打开的界面按新语言重建。
 */
public class MyLanguageSetActivity extends BaseActivity {
	private ImageView mysetting_btn_back;
	private RelativeLayout rl_followsytem;
	private RelativeLayout rl_simplified_chinese;
	private RelativeLayout rl_traditional_chinese;
	private RelativeLayout rl_english;
	private ImageView iv_followsystem;
	private ImageView iv_simplified_chinese;
	private ImageView iv_traditional_chinese;
	private ImageView iv_english;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menuaboutlanguage);
		initView();
		// initView must run first, because showSelected uses the tick views it looks up.
		showSelected(getLanguage());
	}

	private void initView() {
		mysetting_btn_back = (ImageView) findViewById(R.id.mysetting_btn_back);
		mysetting_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_followsystem = (ImageView) findViewById(R.id.iv_followsystem);
		iv_simplified_chinese = (ImageView) findViewById(R.id.iv_simplified_chinese);
		iv_traditional_chinese = (ImageView) findViewById(R.id.iv_traditional_chinese);
		iv_english = (ImageView) findViewById(R.id.iv_english);

		rl_followsytem = (RelativeLayout) findViewById(R.id.rl_followsytem);
		rl_followsytem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row only passes its constant; a tap on the row that is already stored is
				// ignored by setLanguage.
				setLanguage(MultiLanguageUtil.LANGUAGE_AUTO);
			}
		});
		rl_simplified_chinese = (RelativeLayout) findViewById(R.id.rl_simplified_chinese);
		rl_simplified_chinese.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLanguage(MultiLanguageUtil.LANGUAGE_SIMPLIFIED_CHINESE);
			}
		});
		rl_traditional_chinese = (RelativeLayout) findViewById(R.id.rl_traditional_chinese);
		rl_traditional_chinese.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLanguage(MultiLanguageUtil.LANGUAGE_TRADITIONAL_CHINESE);
			}
		});
		rl_english = (RelativeLayout) findViewById(R.id.rl_english);
		rl_english.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLanguage(MultiLanguageUtil.LANGUAGE_ENGLISH);
			}
		});
	}

	private SharedPreferences prefs() {
		return getSharedPreferences(MultiLanguageUtil.PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 当前保存的语言，未设置时为跟随系统 */
	private int getLanguage() {
		// With no stored value this falls back to LANGUAGE_AUTO, so a first run ticks the
		// follow-system row.
		return prefs().getInt(MultiLanguageUtil.KEY_LANGUAGE, MultiLanguageUtil.LANGUAGE_AUTO);
	}

	/** 只在所选语言行显示选中标记 */
	private void showSelected(int language) {
		// For any of the four known values exactly one tick is visible; an unknown stored value
		// leaves all four hidden. INVISIBLE rather than GONE keeps each icon's space, so the rows
		// do not shift when the tick moves.
		iv_followsystem.setVisibility(language == MultiLanguageUtil.LANGUAGE_AUTO ? View.VISIBLE : View.INVISIBLE);
		iv_simplified_chinese.setVisibility(language == MultiLanguageUtil.LANGUAGE_SIMPLIFIED_CHINESE ? View.VISIBLE : View.INVISIBLE);
		iv_traditional_chinese.setVisibility(language == MultiLanguageUtil.LANGUAGE_TRADITIONAL_CHINESE ? View.VISIBLE : View.INVISIBLE);
		iv_english.setVisibility(language == MultiLanguageUtil.LANGUAGE_ENGLISH ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 保存语言并重建所有打开的界面（含本界面），使它们按新语言显示。选择未变时不做任何事。
	 */
	private void setLanguage(int language) {
		// Returning early avoids rewriting the preference and rebuilding every screen when nothing
		// changed.
		if (language == getLanguage()) {
			return;
		}
		// commit stores the value synchronously, before any screen is recreated below.
		prefs().edit().putInt(MultiLanguageUtil.KEY_LANGUAGE, language).commit();
		showSelected(language);

		// Each base class keeps its own list; copies are walked because a recreated screen leaves
		// and re-enters its list.
		List<Activity> screens = new ArrayList<Activity>();
		// A null list is skipped; the copies are gathered first and only then walked.
		if (BaseActivity.activityList != null)
			screens.addAll(BaseActivity.activityList);
		if (BaseFragmentActivity.activityList != null)
			screens.addAll(BaseFragmentActivity.activityList);
		if (BaseTabActivity.activityList != null)
			screens.addAll(BaseTabActivity.activityList);
		for (Activity screen : screens) {
			// Screens already finishing are skipped; each remaining one, this screen included when
			// it is listed, is rebuilt by the platform through a fresh onCreate.
			if (screen != null && !screen.isFinishing()) {
				screen.recreate();
			}
		}
	}
}

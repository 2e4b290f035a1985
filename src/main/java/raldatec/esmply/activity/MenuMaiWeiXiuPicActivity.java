/*
 * Shows the pictures of one repair record in a swipeable pager. Each page is an
 * ImageDetailFragment loading the cached picture prefix plus the item's route. The pictures come
 * from the intent as a serializable list. The indicator reads "current/total" and is updated on
 * every page change. The first page shown is the intent's index, replaced by the page saved in
 * onSaveInstanceState when the activity is recreated.
 */
package raldatec.esmply.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import raldatec.esmply.entity.MaiWeiXiuPicJson;
import raldatec.esmply.universal.image.HackyViewPager;
import raldatec.esmply.universal.image.ImageDetailFragment;
import raldatec.esmply.util.ComMon;

import java.util.List;

/**
 * 维修图片浏览：左右滑动查看一条维修记录的全部图片。
 */
public class MenuMaiWeiXiuPicActivity extends BaseFragmentActivity {

	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Extra keys that callers fill: a page index and a serializable List of MaiWeiXiuPicJson.
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index"; // 图片索引
	public static final String EXTRA_IMAGE_LIST = "image_list"; // 图片路径

	private HackyViewPager mPager;
	private List<MaiWeiXiuPicJson> pagerpicList;
	private TextView indicator;
	private int pagerPosition; // 当前选择图片位置

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menumaiweixiupic);

		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// A missing list gives an adapter count of 0.
		pagerpicList = (List<MaiWeiXiuPicJson>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);

		mPager = (HackyViewPager) findViewById(R.id.picpager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), pagerpicList);
		mPager.setAdapter(mAdapter);

		indicator = (TextView) findViewById(R.id.picindicator);
		// "1/n" at first; the listener keeps it in step with the page shown.
		indicator.setText(getString(R.string.viewpager_indicator, 1,
				mPager.getAdapter().getCount()));

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				indicator.setText(getString(R.string.viewpager_indicator,
						arg0 + 1, mPager.getAdapter().getCount()));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// After recreation the saved page wins over the index from the intent.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * FragmentStatePagerAdapter keeps only pages near the current one alive and recreates the
	 * others through getItem.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public List<MaiWeiXiuPicJson> fileList;

		public ImagePagerAdapter(FragmentManager fm, List<MaiWeiXiuPicJson> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Full picture: the cached picture-server prefix plus the route (the list shows the
			// "_small" thumbnail of the same route).
			String url = ComMon.cache.getCacheByKey(MenuMaiWeiXiuPicActivity.this, "APPSVRMAIPIC", "")
					+ fileList.get(position).getRoute();
			return ImageDetailFragment.newInstance(url);
		}
	}
}

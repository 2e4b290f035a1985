/*
 * Full-screen pager over a list of photos passed in through the intent, opening at the given index
 * and showing a current-of-total indicator. Each page is an ImageDetailFragment built from a
 * cached server base address plus the photo's route. The current page is saved in
 * onSaveInstanceState and restored in onCreate, where it overrides the intent index.
 */
package raldatec.esmply.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import raldatec.esmply.entity.MaiRecordPicJson;
import raldatec.esmply.universal.image.HackyViewPager;
import raldatec.esmply.universal.image.ImageDetailFragment;
import raldatec.esmply.util.ComMon;

import java.util.List;

public class MenuMaiRecordPicActivity extends BaseFragmentActivity {

	/**
	 * Bundle key for the page index kept when the activity is recreated.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_INDEX = "image_index"; // 图片索引
	public static final String EXTRA_IMAGE_LIST = "image_list"; // 图片路径

	private HackyViewPager mPager;
	private List<MaiRecordPicJson> pagerpicList;
	private TextView indicator;
	private int pagerPosition; // 当前选择图片位置

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menumairecordpic);
		
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);// 获取选择的图片位置
		// The list must be present, since the adapter calls size() on it.
		pagerpicList = (List<MaiRecordPicJson>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);// 获取图片传递的路径

		mPager = (HackyViewPager) findViewById(R.id.picpager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), pagerpicList);
		mPager.setAdapter(mAdapter);

		indicator = (TextView) findViewById(R.id.picindicator);
		// The indicator starts at page 1; if the start index differs, setCurrentItem below fires
		// onPageSelected, which updates it.
		CharSequence text = getString(R.string.viewpager_indicator, 1,
				mPager.getAdapter().getCount());
		indicator.setText(text);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Pages are zero-based, so one is added for display.
				CharSequence text = getString(R.string.viewpager_indicator,
						arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		// A saved position wins over the intent index.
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

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public List<MaiRecordPicJson> fileList;

		public ImagePagerAdapter(FragmentManager fm, List<MaiRecordPicJson> fileList) {
			super(fm);
			this.fileList = fileList;
		}
		@Override
		public int getCount() {
			return fileList.size();
		}
		@Override
		public Fragment getItem(int position) {

			// The base address is read from the cache each time a page is created; if the key is
			// unset, the URL is just the route.
			String url = ComMon.cache.getCacheByKey(MenuMaiRecordPicActivity.this, "APPSVRMAIPIC","") + fileList.get(position).getRoute();
			return ImageDetailFragment.newInstance(url);
		}
	}

}

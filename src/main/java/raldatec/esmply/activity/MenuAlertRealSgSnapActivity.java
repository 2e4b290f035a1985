/*
 * Shows the snapshot files of one alarm in a swipeable pager. The intent supplies the list and the
 * starting index. The adapter builds each page on demand and picks a video page or an image page
 * by file extension; both get their full URL from the cached server prefix plus the file name. The
 * indicator text changes with every page change, and the current page is saved when the activity
 * is recreated and then takes the place of the intent's index.
 */
package raldatec.esmply.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import raldatec.esmply.entity.RecordSnapMediaJson;
import raldatec.esmply.universal.image.HackyViewPager;
import raldatec.esmply.universal.image.ImageDetailFragment;
import raldatec.esmply.util.ComMon;

import java.util.List;
import java.util.Locale;

/**
 * 报警抓拍浏览：左右滑动查看一次报警的抓拍文件，图片直接显示，录像文件在页内播放。
 */
public class MenuAlertRealSgSnapActivity extends BaseFragmentActivity {

	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_INDEX = "image_index"; // 文件索引
	public static final String EXTRA_IMAGE_LIST = "image_list"; // 抓拍文件列表

	/** 按扩展名判断为录像的文件 */
	private static final String[] VIDEO_EXT = { ".mp4", ".3gp", ".avi", ".mkv", ".mov", ".flv" };

	private HackyViewPager mPager;
	private List<RecordSnapMediaJson> snapList;
	private TextView indicator;
	private int pagerPosition;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menumairecordpic);

		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// The list may be absent; the adapter then reports zero pages and the indicator gets 1 and
		// 0 as its numbers.
		snapList = (List<RecordSnapMediaJson>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);

		mPager = (HackyViewPager) findViewById(R.id.picpager);
		mPager.setAdapter(new SnapPagerAdapter(getSupportFragmentManager(), snapList));

		indicator = (TextView) findViewById(R.id.picindicator);
		// Set here for the first page. The listener is attached before setCurrentItem, so a start
		// index other than 0 fires onPageSelected and corrects the text; with index 0 nothing
		// changes and "1" stays right.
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
		// A saved position overrides the intent's index, so recreating the activity keeps the page
		// the user had reached.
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

	/** 抓拍文件的完整地址：缓存的图片服务器前缀加文件名 */
	private String mediaUrl(RecordSnapMediaJson media) {
		// With no cached prefix the URL is only the file name.
		return ComMon.cache.getCacheByKey(this, "APPSVRMAIPIC", "") + media.getMediafile();
	}

	private static boolean isVideo(String file) {
		if (file == null)
			return false;
		// Lowercasing with Locale.US keeps the check independent of the device language, so
		// "CLIP.MP4" matches ".mp4".
		String lower = file.toLowerCase(Locale.US);
		for (String ext : VIDEO_EXT) {
			if (lower.endsWith(ext))
				return true;
		}
		return false;
	}

	/**
	 * FragmentStatePagerAdapter drops the fragments of pages far from view and keeps only their
	 * saved state, so a long list does not hold every page in memory.
	 */
	private class SnapPagerAdapter extends FragmentStatePagerAdapter {
		private List<RecordSnapMediaJson> fileList;

		public SnapPagerAdapter(FragmentManager fm, List<RecordSnapMediaJson> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// A null file name counts as an image, because isVideo returns false for null.
			RecordSnapMediaJson media = fileList.get(position);
			if (isVideo(media.getMediafile())) {
				return SnapVideoFragment.newInstance(mediaUrl(media));
			}
			return ImageDetailFragment.newInstance(mediaUrl(media));
		}
	}

	/**
	 * 录像页：带播放控制条的视频播放
	 */
	public static class SnapVideoFragment extends Fragment {
		private VideoView videoView;

		public static SnapVideoFragment newInstance(String url) {
			SnapVideoFragment f = new SnapVideoFragment();
			Bundle args = new Bundle();
			args.putString("url", url);
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The view is built in code: a VideoView centred in a frame, with a MediaController
			// anchored to it for play, pause and seeking.
			FrameLayout frame = new FrameLayout(getActivity());
			videoView = new VideoView(getActivity());
			frame.addView(videoView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			MediaController controller = new MediaController(getActivity());
			controller.setAnchorView(videoView);
			videoView.setMediaController(controller);
			// The URL comes from the fragment arguments, so it is still there when the pager
			// recreates the page from saved state.
			videoView.setVideoURI(Uri.parse(getArguments().getString("url")));
			// The pager may mark the page visible before its view exists.
			if (getUserVisibleHint()) {
				videoView.start();
			}
			return frame;
		}

		// Only the page on screen plays; leaving it pauses the video.
		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);
			// Before onCreateView has run, videoView is null and nothing is done here.
			if (videoView != null) {
				if (isVisibleToUser) {
					videoView.start();
				} else {
					videoView.pause();
				}
			}
		}

		@Override
		public void onPause() {
			// The video is paused when the activity pauses, as well as when the page is swiped
			// away.
			if (videoView != null) {
				videoView.pause();
			}
			super.onPause();
		}
	}
}

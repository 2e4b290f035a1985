/*
 * Pages through the shared selection list Bimp.tempSelectBitmap one full-screen picture at a time
 * and lets the user drop the picture on screen. GalleryAdapter reads the list on every call, so a
 * delete first changes the list, then notifies the adapter and refreshes the title. While alive,
 * the activity is registered in PublicWay.activityList, which is what lets Done finish every
 * screen registered there. The title and the Done label both follow the list size, the Done label
 * against the limit in PublicWay.num.
 */
package raldatec.esmply.imageselect.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import raldatec.esmply.activity.BaseActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.imageselect.util.Bimp;
import raldatec.esmply.imageselect.util.PublicWay;

import java.util.ArrayList;

/**
 * 已选图片预览：左右滑动查看 Bimp.tempSelectBitmap，可删除当前图片。
 * 打开时由 "ID" 指定先显示第几张。完成会同时关闭选图界面。
 */
public class GalleryActivity extends BaseActivity {
	private Button gallery_back;
	private TextView gallery_title;
	private Button gallery_del;
	private Button send_button;
	private ViewPager gallery01;

	private GalleryAdapter adapter;
	/**
	 * ImageLoader is one shared instance; it is only initialized here when no other screen has
	 * done so.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plugin_camera_gallery);
		// Registered for the Done button; onDestroy takes it out again.
		PublicWay.activityList.add(this);

		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}

		gallery_back = (Button) findViewById(R.id.gallery_back);
		gallery_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gallery_title = (TextView) findViewById(R.id.gallery_title);
		gallery_del = (Button) findViewById(R.id.gallery_del);
		gallery_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCurrent();
			}
		});
		send_button = (Button) findViewById(R.id.send_button);
		send_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Done closes this preview and the album it may have been opened from; the form
				// underneath shows the selection when it comes back.
				for (Activity a : new ArrayList<Activity>(PublicWay.activityList)) {
					// The loop runs over a copy because onDestroy of each finished screen removes
					// that screen from activityList.
					a.finish();
				}
			}
		});

		gallery01 = (ViewPager) findViewById(R.id.gallery01);
		adapter = new GalleryAdapter();
		gallery01.setAdapter(adapter);
		gallery01.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// An id outside the list, e.g. 4 with three pictures, leaves the pager on its first page.
		int id = getIntent().getIntExtra("ID", 0);
		if (id >= 0 && id < Bimp.tempSelectBitmap.size()) {
			gallery01.setCurrentItem(id);
		}
		// Called once here so the title shows the starting page; e.g. ID 2 with five pictures
		// gives 3/5.
		showTitle();
	}

	@Override
	protected void onDestroy() {
		PublicWay.activityList.remove(this);
		super.onDestroy();
	}

	/** 标题 "2/5"，完成按钮 "完成(5/8)" */
	private void showTitle() {
		int size = Bimp.tempSelectBitmap.size();
		// The pager position is zero-based, hence the +1; an empty list gives a blank title.
		gallery_title.setText(size == 0 ? "" : (gallery01.getCurrentItem() + 1) + "/" + size);
		send_button.setText(getString(R.string.finish) + "(" + size + "/" + PublicWay.num + ")");
	}

	/**
	 * 删除当前显示的图片；删完最后一张即关闭预览
	 */
	private void deleteCurrent() {
		int current = gallery01.getCurrentItem();
		// Guards the empty list, where position 0 has no picture to remove.
		if (current < 0 || current >= Bimp.tempSelectBitmap.size()) {
			return;
		}
		Bimp.tempSelectBitmap.remove(current);
		if (Bimp.tempSelectBitmap.size() == 0) {
			// After the last removal the preview closes instead of showing an empty pager.
			finish();
			return;
		}
		// Notifying makes the pager re-read getCount and, through POSITION_NONE, rebuild its
		// pages; removing the last of four pictures moves it to index 2, so the title then reads
		// 3/3.
		adapter.notifyDataSetChanged();
		showTitle();
	}

	private class GalleryAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Bimp.tempSelectBitmap.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is the ImageView returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(GalleryActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setBackgroundColor(0xFF000000);
			String path = Bimp.tempSelectBitmap.get(position).getImagePath();
			// Items with a file path load through ImageLoader as a file URI; the others show the
			// bitmap held in the item.
			if (path != null) {
				imageLoader.displayImage("file://" + path, image);
			} else {
				image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			}
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// Pages are rebuilt after a delete, so no page keeps showing the removed picture.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}

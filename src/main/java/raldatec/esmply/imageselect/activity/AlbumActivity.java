/*
 * Lets the user pick phone images into the shared Bimp.tempSelectBitmap list, keeping a copy of
 * that list from entry so back can undo. onCreate takes that copy, builds the grid and starts
 * loadImages. loadImages asks for read permission or queries the media store on a worker thread.
 * The result reaches mHandler as LOADED, which swaps dataList and redraws the grid. Grid taps go
 * through toggle, which matches images by path and keeps the finish count up to date. The screen
 * is listed in PublicWay.activityList from onCreate until onDestroy.
 */
package raldatec.esmply.imageselect.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import raldatec.esmply.activity.BaseActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.imageselect.util.Bimp;
import raldatec.esmply.imageselect.util.ImageItem;
import raldatec.esmply.imageselect.util.PublicWay;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：列出手机里的图片，勾选的图片直接加入 Bimp.tempSelectBitmap（最多 PublicWay.num 张）。
 * 完成保留选择并返回；返回/取消恢复进入本界面前的选择。
 */
@SuppressLint("HandlerLeak")
public class AlbumActivity extends BaseActivity {
	/**
	 * Request code that onRequestPermissionsResult matches.
	 */
	private static final int REQUEST_READ_IMAGES = 1;
	/**
	 * Message code carrying the queried image list in obj.
	 */
	private static final int LOADED = 1;

	private Button back;
	private Button cancel;
	private GridView myGrid;
	private TextView album_empty;
	private Button preview;
	private Button ok_button;

	private AlbumGridAdapter gridAdapter;
	/**
	 * Empty until LOADED replaces it, so the grid starts blank.
	 */
	private List<ImageItem> dataList = new ArrayList<ImageItem>();
	// The selection as it was when the screen opened, restored by back and cancel.
	private List<ImageItem> startSelection;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Built with the activity on the main thread, so handleMessage runs there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == LOADED) {
				// The adapter reads the dataList field on every call, so swapping the reference
				// and notifying is enough.
				dataList = (List<ImageItem>) msg.obj;
				gridAdapter.notifyDataSetChanged();
				// Also shown when the query failed, since queryImages then returns what it had,
				// often nothing.
				album_empty.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plugin_camera_album);
		PublicWay.activityList.add(this);

		// The loader is a shared singleton; it gets default settings only if no screen has set it
		// up yet.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		// A new list holding the same ImageItem objects, so later edits to the shared list leave
		// it unchanged.
		startSelection = new ArrayList<ImageItem>(Bimp.tempSelectBitmap);

		initView();
		loadImages();
	}

	private void initView() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				restoreAndFinish();
			}
		});
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				restoreAndFinish();
			}
		});

		album_empty = (TextView) findViewById(R.id.album_empty);
		myGrid = (GridView) findViewById(R.id.myGrid);
		gridAdapter = new AlbumGridAdapter(this);
		myGrid.setAdapter(gridAdapter);

		preview = (Button) findViewById(R.id.preview);
		preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gallery opens at the first selected image.
				if (Bimp.tempSelectBitmap.size() > 0) {
					Intent intent = new Intent(AlbumActivity.this, GalleryActivity.class);
					intent.putExtra("ID", 0);
					startActivity(intent);
				}
			}
		});
		ok_button = (Button) findViewById(R.id.ok_button);
		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without restoring keeps every change made here.
				finish();
			}
		});
		showCount();
	}

	// The gallery may have removed pictures, so the marks and the count are redrawn on return.
	@Override
	protected void onRestart() {
		super.onRestart();
		gridAdapter.notifyDataSetChanged();
		showCount();
	}

	@Override
	public void onBackPressed() {
		restoreAndFinish();
	}

	@Override
	protected void onDestroy() {
		PublicWay.activityList.remove(this);
		super.onDestroy();
	}

	/**
	 * Clears and refills the shared list in place rather than replacing it, because other screens
	 * hold that same list.
	 */
	private void restoreAndFinish() {
		Bimp.tempSelectBitmap.clear();
		Bimp.tempSelectBitmap.addAll(startSelection);
		finish();
	}

	/** "完成(2/8)" */
	private void showCount() {
		ok_button.setText(getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size() + "/"
				+ PublicWay.num + ")");
		preview.setEnabled(Bimp.tempSelectBitmap.size() > 0);
	}

	/**
	 * 读取手机图片（需要读图片权限，Android 13 起为 READ_MEDIA_IMAGES）
	 */
	private void loadImages() {
		String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		// Below API 23 read permission comes with installation, so the query runs directly.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, REQUEST_READ_IMAGES);
			// Loading resumes from onRequestPermissionsResult once the user answers.
			return;
		}
		// The media query runs off the main thread; the rows come back as message LOADED.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage(LOADED, queryImages());
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_READ_IMAGES) {
			// A cancelled dialog gives an empty grantResults, which counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadImages();
			} else {
				album_empty.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 手机中的全部图片，最新的在前 */
	private List<ImageItem> queryImages() {
		List<ImageItem> list = new ArrayList<ImageItem>();
		Cursor cursor = null;
		try {
			// Column order is ID then DATA; the getString(0) and getString(1) calls below depend
			// on it.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
					null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(1);
					// Rows without a file path are skipped, because selection and display both
					// work by path.
					if (path == null) {
						continue;
					}
					ImageItem item = new ImageItem();
					item.setImageId(cursor.getString(0));
					item.setImagePath(path);
					list.add(item);
				}
			}
		} catch (Exception e) {
			// Rows read before the failure are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/** 该图片（按路径）在当前选择中的位置，未选为 -1 */
	private static int indexOfSelected(String path) {
		// Matching by path, not by object, lets images from a fresh query match items chosen
		// earlier. For example, a path chosen last visit is found in the restored selection even
		// though its ImageItem is a different object.
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			if (path.equals(Bimp.tempSelectBitmap.get(i).getImagePath())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 勾选或取消一张图片；已选满 PublicWay.num 张时不能再选
	 */
	private void toggle(int position, ToggleButton toggleButton, Button choosedbt) {
		ImageItem item = dataList.get(position);
		int index = indexOfSelected(item.getImagePath());
		if (index >= 0) {
			Bimp.tempSelectBitmap.remove(index);
			choosedbt.setVisibility(View.GONE);
			toggleButton.setChecked(false);
		} else if (Bimp.tempSelectBitmap.size() >= PublicWay.num) {
			toggleButton.setChecked(false);
			Toast.makeText(this, getString(R.string.only_choose_num, PublicWay.num), Toast.LENGTH_SHORT).show();
		} else {
			Bimp.tempSelectBitmap.add(item);
			choosedbt.setVisibility(View.VISIBLE);
			toggleButton.setChecked(true);
		}
		showCount();
	}

	private class AlbumGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		AlbumGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.plugin_camera_select_imageview, parent, false);
				holder = new ViewHolder();
				holder.image_view = (ImageView) convertView.findViewById(R.id.image_view);
				holder.toggle_button = (ToggleButton) convertView.findViewById(R.id.toggle_button);
				holder.choosedbt = (Button) convertView.findViewById(R.id.choosedbt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = dataList.get(position).getImagePath();
			imageLoader.displayImage("file://" + path, holder.image_view);
			// Recycled cells keep their old state, so the tick and marker are recomputed on every
			// bind.
			boolean selected = indexOfSelected(path) >= 0;
			holder.toggle_button.setChecked(selected);
			holder.choosedbt.setVisibility(selected ? View.VISIBLE : View.GONE);
			// A new listener on each bind ties the button to the row it now shows.
			holder.toggle_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(position, holder.toggle_button, holder.choosedbt);
				}
			});
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView image_view;
		ToggleButton toggle_button;
		Button choosedbt;
	}
}

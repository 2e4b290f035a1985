/*
 * Lets a screen collect up to MAX_PHOTO photos in the shared list Bimp.tempSelectBitmap and shows
 * them in the screen's noScrollphotoview grid. The constructor builds a bottom popup with camera,
 * album and cancel buttons and wires up the grid. The cell after the last photo opens the popup,
 * and any photo cell opens GalleryActivity at its index. A camera capture comes back through
 * onActivityResult, which appends an item and redraws the grid. The constructor looks the grid up
 * by id, so the activity's content view must already be set.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import raldatec.esmply.imageselect.activity.AlbumActivity;
import raldatec.esmply.imageselect.activity.GalleryActivity;
import raldatec.esmply.imageselect.util.Bimp;
import raldatec.esmply.imageselect.util.FileUtils;
import raldatec.esmply.imageselect.util.ImageItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 现场照片：界面上的 noScrollphotoview 网格显示 Bimp.tempSelectBitmap 和末尾的添加格，
 * 点添加格弹出 拍照/相册/取消，点照片进入预览。
 * 所在界面把 onActivityResult、onRestart 转给 onActivityResult、refresh。
 */
@SuppressLint("InflateParams")
public class UtilPhotoPicker {
	/** 照片张数上限 */
	private static final int MAX_PHOTO = 8;
	/** 拍照的请求码 */
	private static final int TAKE_PICTURE = 10;

	/**
	 * Supplies the inflater, resources, preferences and the startActivity calls for every action
	 * here.
	 */
	private Activity activity;
	// The root view of the screen; the popup is shown at its bottom edge.
	private View parentView;
	private GridView noScrollphotoview;
	private GridAdapter adapter;

	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	/**
	 * Name of the pending capture file. It stays empty until takePhoto runs in this instance, and
	 * it is also saved to the activity's preferences so onActivityResult can recover it.
	 */
	private String TAKE_PICTURE_NAME = "";

	public UtilPhotoPicker(Activity activity, View parentView) {
		this.activity = activity;
		this.parentView = parentView;
		initViewPhoto();
	}

	// 绑定照片
	private void initViewPhoto() {
		// Built once and reused for every tap on the add cell.
		pop = new PopupWindow(activity);
		View view = activity.getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable, together with focusable and outside-touchable, lets a tap outside
		// the popup or the back key dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		// A tap on the backdrop behaves like cancel. Each handler dismisses the popup and clears
		// the slide-in animation started when it was shown, so the next show starts the animation
		// fresh.
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPhoto();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		noScrollphotoview = (GridView) activity.findViewById(R.id.noScrollphotoview);
		// A transparent selector means a tapped cell shows no highlight.
		noScrollphotoview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(activity);
		noScrollphotoview.setAdapter(adapter);
		// The cell after the last photo is the add cell; any other cell opens the photo preview.
		noScrollphotoview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// At MAX_PHOTO photos getCount drops the add cell, so this branch is taken only
				// while fewer photos are held. Example: with 3 photos the cells are 0..3, and
				// tapping cell 3 opens the popup.
				if (arg2 == Bimp.tempSelectBitmap.size()) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(
							activity, R.anim.activity_translate_in));
					// The popup is anchored to the bottom edge of the screen's root view, not to
					// the grid.
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(activity, GalleryActivity.class);
					// "ID" carries the tapped index into Bimp.tempSelectBitmap.
					intent.putExtra("ID", arg2);
					activity.startActivity(intent);
				}
			}
		});
	}

	// Shows Bimp.tempSelectBitmap with a trailing add cell, up to MAX_PHOTO photos.
	private class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Example: 3 photos give 4 cells, the last being the add cell. 8 photos give exactly 8
			// cells and no add cell.
			if (Bimp.tempSelectBitmap.size() == MAX_PHOTO) {
				return MAX_PHOTO;
			}
			return Bimp.tempSelectBitmap.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image;
			// A recycled cell keeps its ImageView in the tag, so findViewById runs only when a
			// cell is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(image);
			} else {
				image = (ImageView) convertView.getTag();
			}
			// This matches only the trailing cell while under MAX_PHOTO. The add icon is decoded
			// from resources on every bind.
			if (position == Bimp.tempSelectBitmap.size()) {
				image.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.icon_addpic_unfocused));
			} else {
				image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			}
			return convertView;
		}
	}

	// The camera, album and gallery screens return to the screen through its onRestart, which calls
	// this, so the grid shows the photos added or removed there.
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	// The capture is written to SDPATH as "<milliseconds>.JPEG"; the name is kept for
	// onActivityResult. From API 24 the camera app gets a content URI from the FileProvider.
	private void takePhoto() {
		// Without mounted external storage no capture starts; a toast is shown instead.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			try {
				// Failures while preparing the directory are only printed, and the capture is
				// still started.
				if (!FileUtils.isFileExist(""))
					FileUtils.createSDDir("");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			TAKE_PICTURE_NAME = String.valueOf(System.currentTimeMillis()) + ".JPEG";
			// The name is saved before the camera opens, so onActivityResult can still find it
			// when its own field is empty.
			activity.getPreferences(Context.MODE_PRIVATE).edit().putString("TAKE_PICTURE_NAME", TAKE_PICTURE_NAME).apply();
			File out = new File(FileUtils.SDPATH, TAKE_PICTURE_NAME);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (Build.VERSION.SDK_INT >= 24)
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
						activity, "raldatec.esmply.activity.fileprovider", out));
			else
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
			// TAKE_PICTURE is the code onActivityResult matches to treat the result as a capture.
			activity.startActivityForResult(intent, TAKE_PICTURE);
		} else {
			Toast.makeText(activity, R.string.default_no_sd, Toast.LENGTH_LONG).show();
		}
	}

	private void pickPhoto() {
		// Started without a request code, so onActivityResult never sees this screen's result.
		Intent intent = new Intent(activity, AlbumActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
	}

	// Called from the screen's onActivityResult.
	public void onActivityResult(int requestCode, int resultCode) {
		// Request codes other than TAKE_PICTURE are ignored, so the screen can forward all of its
		// results here.
		switch (requestCode) {
		case TAKE_PICTURE:
			// The id is the file name without ".JPEG"; only the path is kept, the bitmap is read
			// from it when shown.
			if (TAKE_PICTURE_NAME.length() == 0)
				TAKE_PICTURE_NAME = activity.getPreferences(Context.MODE_PRIVATE).getString("TAKE_PICTURE_NAME", "");
			// The name comes from the field or, when that is empty in an instance that never ran
			// takePhoto, from preferences. A cancelled capture, a full list or a name without the
			// ".JPEG" suffix adds nothing.
			if (Bimp.tempSelectBitmap.size() < MAX_PHOTO && resultCode == Activity.RESULT_OK
					&& TAKE_PICTURE_NAME.endsWith(".JPEG")) {
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(null);
				// Example: "12345.JPEG" gives the id "12345"; 5 is the length of ".JPEG".
				takePhoto.setImageId(TAKE_PICTURE_NAME.substring(0, TAKE_PICTURE_NAME.length() - 5));
				takePhoto.setImagePath(FileUtils.SDPATH + TAKE_PICTURE_NAME);
				// The item is appended to the shared list and the grid redrawn at once, with no
				// need to wait for refresh.
				Bimp.tempSelectBitmap.add(takePhoto);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
}

package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.imageselect.activity.AlbumActivity;
import raldatec.esmply.imageselect.activity.GalleryActivity;
import raldatec.esmply.imageselect.util.Bimp;
import raldatec.esmply.imageselect.util.FileUtils;
import raldatec.esmply.imageselect.util.ImageItem;
import raldatec.esmply.imageselect.util.Res;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.UtilFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 新增报修：电梯编号、故障描述、备注、维修等级和故障照片，
 * 提交到 zmai_repair_upload.do；成功后以 RESULT_OK 返回，报修列表随即刷新。
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MenuMaiWeiXiuAddActivity extends BaseActivity {
	// Message codes: 4/5 upload rejected/accepted, 6 the upload itself failed.
	private static final int SUBMIT_FAIL = 4;
	private static final int SUBMIT_OK = 5;
	private static final int UPLOAD_ERR = 6;

	/** 照片张数上限 */
	private static final int MAX_PHOTO = 8;
	/** 拍照的请求码 */
	private static final int TAKE_PICTURE = 10;

	private View parentView;
	private Button btn_back;
	private TextView text_title;
	private EditText dev_id_edit;
	private EditText redesc_edit;
	private EditText requote_edit;
	private RadioButton mairepair_level_radio_0;
	private RadioButton mairepair_level_radio_1;
	private RadioButton mairepair_level_radio_2;
	private RadioButton mairepair_level_radio_3;
	private GridView noScrollphotoview;
	private GridAdapter adapter;
	private Button btn_submit;

	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private String TAKE_PICTURE_NAME = "";

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUBMIT_FAIL:
				btn_submit.setClickable(true);
				((Activity) context).showDialog(Integer
						.parseInt(((BaseAddOrUpdOrDelResult) msg.obj).rst.toString()));
				break;
			case SUBMIT_OK:
				toastInfo(R.string.http_sta_success);
				Bimp.tempSelectBitmap.clear();
				// The repair list reloads its first page on RESULT_OK.
				setResult(RESULT_OK);
				finish();
				break;
			default:
				btn_submit.setClickable(true);
				((Activity) context).showDialog(1006);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Res.init(this);
		x.Ext.init(getApplication());
		x.Ext.setDebug(false);

		// Photos of an earlier screen must not be sent with this repair.
		Bimp.tempSelectBitmap.clear();

		// The root view is kept because the photo popup is shown at its bottom edge.
		parentView = getLayoutInflater().inflate(R.layout.menumaiweixiuadd, null);
		setContentView(parentView);

		initView();
		initViewPhoto();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		text_title = (TextView) findViewById(R.id.subtitle);
		text_title.setText(R.string.mairepair_addtitle);

		dev_id_edit = (EditText) findViewById(R.id.dev_id_edit);
		redesc_edit = (EditText) findViewById(R.id.redesc_edit);
		requote_edit = (EditText) findViewById(R.id.requote_edit);
		mairepair_level_radio_0 = (RadioButton) findViewById(R.id.mairepair_level_radio_0);
		mairepair_level_radio_1 = (RadioButton) findViewById(R.id.mairepair_level_radio_1);
		mairepair_level_radio_2 = (RadioButton) findViewById(R.id.mairepair_level_radio_2);
		mairepair_level_radio_3 = (RadioButton) findViewById(R.id.mairepair_level_radio_3);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
	}

	/** 维修等级 0..3；布局默认选中 0 */
	private String repairLevel() {
		if (mairepair_level_radio_1.isChecked())
			return "1";
		if (mairepair_level_radio_2.isChecked())
			return "2";
		if (mairepair_level_radio_3.isChecked())
			return "3";
		return "0";
	}

	/**
	 * 提交前检查：电梯编号和故障描述必填
	 */
	private void doSubmit() {
		if (dev_id_edit.getText().toString().trim().length() == 0) {
			toastInfo(R.string.maiweixiu_add_err_devid);
		} else if (redesc_edit.getText().toString().trim().length() == 0) {
			toastInfo(R.string.maiweixiu_add_err_redesc);
		} else {
			// The button stays disabled until the upload fails; the 500 ms delay lets progress
			// dialog 1 draw before the photos are compressed on this thread.
			btn_submit.setClickable(false);
			((Activity) context).showDialog(1);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doSubmitTrue();
				}
			}, 500L);
		}
	}

	// A multipart POST to command 61: the form fields go as query parameters, named like the
	// fields of a repair row (MaiWeiXiuJson), and each photo as a body part named after the photo.
	// The reporter is the session's user.
	private void doSubmitTrue() {
		RequestParams params = new RequestParams(ComSta.GetHttpAddr(context, 61));
		params.setMultipart(true);
		params.addQueryStringParameter("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		params.addQueryStringParameter("deviceId", dev_id_edit.getText().toString().trim());
		params.addQueryStringParameter("reDesc", redesc_edit.getText().toString().trim());
		params.addQueryStringParameter("reQuote", requote_edit.getText().toString().trim());
		params.addQueryStringParameter("repairLevel", repairLevel());

		// Each photo is shrunk within 512 x 512, saved at quality 50 as "<imageId>_Small.JPEG"
		// and attached under "<imageId>_Small". A photo that cannot be read or saved is left out.
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			Bitmap bitmap = UtilFile.getSmallBitmap(
					Bimp.tempSelectBitmap.get(i).getImagePath(), 512, 512);
			if (bitmap != null) {
				boolean success = FileUtils.saveBitmap(bitmap,
						Bimp.tempSelectBitmap.get(i).getImageId() + "_Small", 50);
				if (success) {
					params.addBodyParameter(Bimp.tempSelectBitmap.get(i).getImageId() + "_Small",
							new File(FileUtils.SDPATH + Bimp.tempSelectBitmap.get(i).getImageId()
									+ "_Small" + ".JPEG"));
				}
			}
		}

		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				error();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				error();
			}

			@Override
			public void onFinished() {
				((Activity) context).removeDialog(1);
			}

			@Override
			public void onSuccess(String arg0) {
				if (arg0 != null && arg0.length() >= 1) {
					try {
						BaseAddOrUpdOrDelResult result = new BaseAddOrUpdOrDelResult();
						result = result.converInfo(context, arg0);
						Message msg = new Message();
						msg.obj = result;
						switch (Integer.parseInt(result.rst)) {
						case 0:
							msg.what = SUBMIT_OK;
							break;
						default:
							msg.what = SUBMIT_FAIL;
							break;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						error();
					}
				} else {
					error();
				}
			}
		});
	}

	private void error() {
		Message msg = new Message();
		msg.what = UPLOAD_ERR;
		mHandler.sendMessage(msg);
	}

	// 绑定照片
	private void initViewPhoto() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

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

		noScrollphotoview = (GridView) findViewById(R.id.noScrollphotoview);
		noScrollphotoview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollphotoview.setAdapter(adapter);
		// The cell after the last photo is the add cell; any other cell opens the photo preview.
		noScrollphotoview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (arg2 == Bimp.tempSelectBitmap.size()) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(
							MenuMaiWeiXiuAddActivity.this, R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(MenuMaiWeiXiuAddActivity.this, GalleryActivity.class);
					intent.putExtra("ID", arg2);
					startActivity(intent);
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
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(image);
			} else {
				image = (ImageView) convertView.getTag();
			}
			if (position == Bimp.tempSelectBitmap.size()) {
				image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_addpic_unfocused));
			} else {
				image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			}
			return convertView;
		}
	}

	// The camera, album and gallery screens return here through onRestart, so the grid shows the
	// photos added or removed there.
	@Override
	protected void onRestart() {
		adapter.notifyDataSetChanged();
		super.onRestart();
	}

	// The capture is written to SDPATH as "<milliseconds>.JPEG"; the name is kept for
	// onActivityResult. From API 24 the camera app gets a content URI from the FileProvider.
	private void takePhoto() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			try {
				if (!FileUtils.isFileExist(""))
					FileUtils.createSDDir("");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			TAKE_PICTURE_NAME = String.valueOf(System.currentTimeMillis()) + ".JPEG";
			File out = new File(FileUtils.SDPATH, TAKE_PICTURE_NAME);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (Build.VERSION.SDK_INT >= 24)
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
						this, "raldatec.esmply.activity.fileprovider", out));
			else
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
			startActivityForResult(intent, TAKE_PICTURE);
		} else {
			Toast.makeText(this, R.string.default_no_sd, Toast.LENGTH_LONG).show();
		}
	}

	private void pickPhoto() {
		Intent intent = new Intent(this, AlbumActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			// The id is the file name without ".JPEG"; only the path is kept, the bitmap is read
			// from it when shown.
			if (Bimp.tempSelectBitmap.size() < MAX_PHOTO && resultCode == RESULT_OK) {
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(null);
				takePhoto.setImageId(TAKE_PICTURE_NAME.substring(0, TAKE_PICTURE_NAME.length() - 5));
				takePhoto.setImagePath(FileUtils.SDPATH + TAKE_PICTURE_NAME);
				Bimp.tempSelectBitmap.add(takePhoto);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	private void toastInfo(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
}

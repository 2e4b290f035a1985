package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.imageselect.util.Bimp;
import raldatec.esmply.imageselect.util.FileUtils;
import raldatec.esmply.imageselect.util.Res;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.UtilFile;

import java.io.File;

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

	private Button btn_back;
	private TextView text_title;
	private EditText dev_id_edit;
	private EditText redesc_edit;
	private EditText requote_edit;
	private RadioButton mairepair_level_radio_0;
	private RadioButton mairepair_level_radio_1;
	private RadioButton mairepair_level_radio_2;
	private RadioButton mairepair_level_radio_3;
	private Button btn_submit;

	private UtilPhotoPicker photoPicker;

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
		View parentView = getLayoutInflater().inflate(R.layout.menumaiweixiuadd, null);
		setContentView(parentView);

		initView();
		photoPicker = new UtilPhotoPicker(this, parentView);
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

	// The camera, album and gallery screens return here through onRestart, so the grid shows the
	// photos added or removed there.
	@Override
	protected void onRestart() {
		photoPicker.refresh();
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		photoPicker.onActivityResult(requestCode, resultCode);
	}

	private void toastInfo(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
}

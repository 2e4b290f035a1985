/*
 * Collects and uploads one maintenance record for a single lift, then moves on to the sign-off
 * screen. On create it empties the shared photo list Bimp.tempSelectBitmap, reads the lift's id,
 * raldatec_id and cname from the intent, and posts request 48. callbackData turns the reply into a
 * Message for mHandler, which fills the scene fields. Submitting checks that a type and at least
 * one item are chosen, shows dialog 1, then builds a multipart xUtils POST from the fields and the
 * compressed photos. Every outcome goes back through mHandler, which either re-enables the button
 * or opens MenuMaiNoticeSubmitSignActivity and finishes. MaiItemFragment reads ctype, mai_content
 * and mai_item and writes the chosen items back through the public accessors.
 */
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.entity.BaseCodeSceneForMaiJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.imageselect.util.Bimp;
import raldatec.esmply.imageselect.util.FileUtils;
import raldatec.esmply.imageselect.util.Res;
import raldatec.esmply.pager.MaiItemFragment;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;
import raldatec.esmply.util.UtilFile;

import java.io.File;
import java.util.HashMap;

/**
 * 维保提交：一次维保的保养类型、保养项目、维保说明和现场照片，
 * 提交（mai_record_uploadnew.do）成功后进入维保签收。
 * 保养项目在右侧滑出的 MaiItemFragment 中勾选，关闭时写回 mai_item。
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MenuMaiNoticeSubmitActivity extends SlidingFragmentActivity {
	// Message codes: 1 no reply; 2/3 scene query failed/succeeded; 4/5 submit failed/succeeded;
	// 6 the upload itself failed.
	private static final int NO_REPLY = 1;
	private static final int SCENE_FAIL = 2;
	private static final int SCENE_OK = 3;
	private static final int SUBMIT_FAIL = 4;
	private static final int SUBMIT_OK = 5;
	private static final int UPLOAD_ERR = 6;

	// 传入参数（电梯编号、注册编号、名称）
	private String id;
	private String raldatec_id;
	// initScene replaces this with the scene's device name when that name is non-empty, and
	// toggleSign passes on whichever value is current.
	private String cname;

	// 维保现场信息（code_scene_for_mai.do）
	private String use_corp = "";
	// Raw text from the scene reply and empty until that reply arrives; initScene reads it as a
	// 1-based index, and getCtype hands it to the item fragment.
	private String ctype = "";

	// 保养类型：0 半月，1 季度，2 半年，3 年度；-1 未选择
	private int mai_content = -1;
	// 勾选的保养项目编号，逗号结尾，如 "12,15,"；由 MaiItemFragment 写回
	private String mai_item = "";

	private Button btn_back;
	private TextView text_title;
	private TextView dev_id_show;
	private TextView dev_inshnid_show;
	private TextView dev_cname_show;
	private TextView dev_use_corp_show;
	private TextView dev_ctype_show;
	private TextView dev_mai_sta_show;
	private TextView dev_mai_time_show;
	private TextView dev_mai_interval_show;
	private RadioGroup mai_content_radio;
	private TextView dev_mai_item;
	private EditText mai_desc_edit;
	private Button btn_submit;

	// Created in onCreate after initView; onRestart and onActivityResult both forward to it.
	private UtilPhotoPicker photoPicker;

	// Turns each reply into a Message, so widgets are touched only in mHandler. A null reply
	// becomes NO_REPLY carrying iHandler in arg1. Only command 48 is handled; replies for other
	// codes are dropped.
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int http_cmd, int iHandler) {
			if (data == null) {
				Message msg = new Message();
				msg.what = NO_REPLY;
				msg.arg1 = iHandler;
				mHandler.sendMessage(msg);
			} else {
				switch (http_cmd) {
				case 48:
					try {
						BaseCodeSceneForMaiJson scene = new BaseCodeSceneForMaiJson();
						scene = scene.converInfo(context, data);
						Message msg = new Message();
						msg.obj = scene;
						// An rst of 0 means success, and any other number means SCENE_FAIL with
						// the parsed object attached. A null or non-numeric rst, or a failing
						// parse, lands in the catch and is treated like no reply.
						switch (Integer.parseInt(scene.rst)) {
						case 0:
							msg.what = SCENE_OK;
							break;
						default:
							msg.what = SCENE_FAIL;
							break;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = NO_REPLY;
						msg.arg1 = iHandler;
						mHandler.sendMessage(msg);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	// Built with the activity, on the main thread, so handleMessage runs on the UI thread for
	// messages sent from callbackData and from the upload callback.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NO_REPLY:
				((Activity) context).showDialog(1006);
				break;
			case SCENE_FAIL:
				((Activity) context).showDialog(Integer
						.parseInt(((BaseCodeSceneForMaiJson) msg.obj).rst.toString()));
				break;
			case SCENE_OK:
				initScene((BaseCodeSceneForMaiJson) msg.obj);
				break;
			case SUBMIT_FAIL:
				// Re-enabled only on failure so the user can retry; on success the screen finishes
				// instead.
				btn_submit.setClickable(true);
				((Activity) context).showDialog(Integer
						.parseInt(((BaseAddOrUpdOrDelResult) msg.obj).rst.toString()));
				break;
			case SUBMIT_OK:
				toastInfo(R.string.http_sta_success);
				// Emptied only after the upload succeeded, so the same photos are not sent with a
				// later submission.
				Bimp.tempSelectBitmap.clear();
				// The sign screen is started before finish(), so going back from it does not
				// return to this form.
				toggleSign();
				finish();
				break;
			case UPLOAD_ERR:
				btn_submit.setClickable(true);
				((Activity) context).showDialog(1006);
				break;
			default:
				((Activity) context).showDialog(1006);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Res.init(this);
		// xUtils is set up with the application before doSubmitTrue calls x.http().
		x.Ext.init(getApplication());
		x.Ext.setDebug(false);

		// Photos of an earlier screen must not be submitted with this visit.
		Bimp.tempSelectBitmap.clear();

		// The root view is kept because the photo popup is shown at its bottom edge.
		View parentView = getLayoutInflater().inflate(R.layout.menumainoticesubmit, null);
		setContentView(parentView);
		// Sets menu_frame as the behind view; showItem puts MaiItemFragment into that container.
		initSlidingMenu();

		initView();
		photoPicker = new UtilPhotoPicker(this, parentView);
		// Must follow initView, because the request sends the id and raldatec_id that initView
		// reads from the intent.
		initData(48);
	}

	@SuppressWarnings("deprecation")
	private void initSlidingMenu() {
		setBehindContentView(R.layout.menu_frame);
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		// The item list slides in from the right and is opened only by tapping the item row.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setShadowDrawable(R.drawable.shadowright);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	private void initView() {
		Intent getintent = getIntent();
		// A missing extra gives null; it shows as empty text and is sent unchanged.
		id = getintent.getStringExtra("id");
		raldatec_id = getintent.getStringExtra("raldatec_id");
		cname = getintent.getStringExtra("cname");

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		text_title = (TextView) findViewById(R.id.subtitle);
		text_title.setText(R.string.mainotice_submit);

		dev_id_show = (TextView) findViewById(R.id.dev_id_show);
		dev_inshnid_show = (TextView) findViewById(R.id.dev_inshnid_show);
		dev_cname_show = (TextView) findViewById(R.id.dev_cname_show);
		dev_use_corp_show = (TextView) findViewById(R.id.dev_use_corp_show);
		dev_ctype_show = (TextView) findViewById(R.id.dev_ctype_show);
		dev_mai_sta_show = (TextView) findViewById(R.id.dev_mai_sta_show);
		dev_mai_time_show = (TextView) findViewById(R.id.dev_mai_time_show);
		dev_mai_interval_show = (TextView) findViewById(R.id.dev_mai_interval_show);

		// The two numbers can be selected and copied.
		dev_id_show.setTextIsSelectable(true);
		dev_inshnid_show.setTextIsSelectable(true);
		dev_id_show.setText(id);
		dev_inshnid_show.setText(raldatec_id);
		dev_cname_show.setText(cname);

		mai_content_radio = (RadioGroup) findViewById(R.id.mai_content_radio);
		mai_content_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each maintenance type has its own items, so a new type drops the items checked
				// for the old one.
				int content = -1;
				// Any other checkedId, including -1 when no button is checked, maps to -1, which
				// showItem and doSubmit reject.
				if (checkedId == R.id.mai_content_radio_0)
					content = 0;
				else if (checkedId == R.id.mai_content_radio_1)
					content = 1;
				else if (checkedId == R.id.mai_content_radio_2)
					content = 2;
				else if (checkedId == R.id.mai_content_radio_3)
					content = 3;
				// Example: with type 1 and mai_item "12,15,", checking type 2 empties both
				// mai_item and the count text. Re-reporting the same type keeps them.
				if (content != mai_content) {
					mai_content = content;
					mai_item = "";
					dev_mai_item.setText("");
				}
			}
		});

		dev_mai_item = (TextView) findViewById(R.id.dev_mai_item);
		dev_mai_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showItem();
			}
		});

		mai_desc_edit = (EditText) findViewById(R.id.mai_desc_edit);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
	}

	/**
	 * 维保现场信息：使用单位、电梯类别和当前维保状态
	 */
	private void initScene(BaseCodeSceneForMaiJson scene) {
		// Nulls become "" so that toggleSign never passes null extras and the ctype lookup always
		// has a string.
		use_corp = scene.devUseCorp == null ? "" : scene.devUseCorp;
		ctype = scene.devCtype == null ? "" : scene.devCtype;
		if (scene.devName != null && scene.devName.length() > 0) {
			cname = scene.devName;
			dev_cname_show.setText(cname);
		}
		dev_use_corp_show.setText(use_corp);

		// ctype is a 1-based index into the cached comma list DTCtype.
		String CtypeName = "";
		// Example: a cached list "A,B,C" with ctype "2" shows "B". A ctype of "0", "4" or a
		// non-number leaves the field empty. An empty cache splits into one empty entry.
		String[] CtypeList = ComMon.cache.getCacheByKey(context, "DTCtype", "").split(",");
		if (ComUtil.isInteger(ctype)) {
			for (int i = 0; i < CtypeList.length; i++) {
				if (Integer.parseInt(ctype, 10) == (i + 1)) {
					CtypeName = CtypeList[i];
					break;
				}
			}
		}
		dev_ctype_show.setText(CtypeName);

		// maiFlag 1: the lift is stopped for maintenance since maiTime; the elapsed time is shown
		// up to now. Otherwise no maintenance is running on it.
		if (scene.maiFlag == 1 && scene.maiTime != null && scene.maiTime.length() >= 19) {
			String start = scene.maiTime.substring(0, 19);
			dev_mai_sta_show.setText(R.string.maisubmit_sta1);
			dev_mai_sta_show.setTextColor(getResources().getColor(R.color.green));
			dev_mai_time_show.setText(start);
			// The localized second, minute, hour and day labels are passed in for the elapsed-time
			// text.
			dev_mai_interval_show.setText(ComUtil.getDistanceTime(start, ComUtil.getNowTime(),
					getResources().getText(R.string.default_sec).toString(),
					getResources().getText(R.string.default_min).toString(),
					getResources().getText(R.string.default_hour).toString(),
					getResources().getText(R.string.default_day).toString()));
		} else {
			dev_mai_sta_show.setText(R.string.maisubmit_sta0);
			dev_mai_sta_show.setTextColor(getResources().getColor(R.color.orange));
			dev_mai_time_show.setText("--");
			dev_mai_interval_show.setText("--");
		}
	}

	/**
	 * 打开保养项目列表（右侧滑出）
	 */
	private void showItem() {
		// The fragment loads its items by the chosen type, so it is not opened without one.
		if (mai_content < 0) {
			toastInfo(R.string.maisubmit_error_show_msg2);
			return;
		}
		// A fresh fragment each time, so it loads the items of the type chosen now and marks the
		// ones already in mai_item.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MaiItemFragment(this)).commit();
		// Slides the right-hand menu open.
		toggle();
	}

	private void initData(int type) {
		// Rebuilt for each request, with the session id from the cache.
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		switch (type) {
		case 48:
			map.put("id", id);
			map.put("raldatec_id", raldatec_id);
			break;
		default:
			break;
		}
		// type is used twice: ComSta.GetHttpAddr picks the address from it, and it is passed with
		// callbackData, whose switch expects it back as http_cmd.
		AnsynHttpRequest.requestByPost(context, 1, ComSta.GetHttpAddr(context, type),
				callbackData, type, map, false, true, 1);
	}

	/**
	 * 提交前检查：必须选择保养类型并勾选保养项目
	 */
	private void doSubmit() {
		// The type is checked before the items, so an unset type always gives the type message.
		if (mai_content < 0) {
			toastInfo(R.string.maisubmit_error_show_msg2);
		} else if (mai_item.length() == 0) {
			toastInfo(R.string.maisubmit_error_show_msg3);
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

	// A multipart POST to command 50: the form fields go as query parameters and each photo as a
	// body part named after the photo.
	private void doSubmitTrue() {
		RequestParams params = new RequestParams(ComSta.GetHttpAddr(context, 50));
		params.setMultipart(true);
		params.addQueryStringParameter("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("raldatec_id", raldatec_id);
		params.addQueryStringParameter("mai_oper", ComMon.cache.getCacheByKey(context, "userName", ""));
		// Always 0..3 here, because doSubmit does not reach this point with -1.
		params.addQueryStringParameter("mai_content", mai_content + "");
		// "12,15," is sent as "12,15".
		params.addQueryStringParameter("mai_item", mai_item.endsWith(",")
				? mai_item.substring(0, mai_item.length() - 1) : mai_item);
		params.addQueryStringParameter("mai_desc", mai_desc_edit.getText().toString());
		// 维保方式：1 带现场照片，0 无照片
		params.addQueryStringParameter("mai_type", Bimp.tempSelectBitmap.size() > 0 ? "1" : "0");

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

		// Every failing path (cancel, error, empty body, unparsable body) goes through error(),
		// and onFinished removes dialog 1 in all cases.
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
				// A null or empty body counts as a failed upload, not as a rejection.
				if (arg0 != null && arg0.length() >= 1) {
					try {
						BaseAddOrUpdOrDelResult result = new BaseAddOrUpdOrDelResult();
						result = result.converInfo(context, arg0);
						Message msg = new Message();
						msg.obj = result;
						// Same rule as the scene reply: 0 means accepted, and any other number is
						// shown through the dialog with that id.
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

	// Carries no result object; mHandler re-enables the button and shows dialog 1006.
	private void error() {
		Message msg = new Message();
		msg.what = UPLOAD_ERR;
		mHandler.sendMessage(msg);
	}

	/**
	 * 维保提交成功后进入签收
	 */
	private void toggleSign() {
		// use_corp and ctype come from the scene reply and are "" if that reply never arrived.
		Intent intent = new Intent(this, MenuMaiNoticeSubmitSignActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("raldatec_id", raldatec_id);
		intent.putExtra("cname", cname);
		intent.putExtra("use_corp", use_corp);
		intent.putExtra("ctype", ctype);
		startActivity(intent);
	}

	// The camera, album and gallery screens return here through onRestart, so the grid shows the
	// photos added or removed there.
	@Override
	protected void onRestart() {
		// Refreshes the grid from Bimp.tempSelectBitmap before the activity becomes visible again.
		photoPicker.refresh();
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request and result codes are forwarded; the returned Intent is not passed on.
		photoPicker.onActivityResult(requestCode, resultCode);
	}

	// ---- 供 MaiItemFragment 使用 ----

	/** 电梯类别（保养项目按类别取） */
	public String getCtype() {
		return ctype;
	}

	/** 保养类型：0..3，未选择为 -1 */
	public int getMai_content() {
		return mai_content;
	}

	/** 勾选的保养项目，逗号结尾 */
	public String getMai_item() {
		return mai_item;
	}

	// Expects a comma-terminated list. An empty string blocks submission, and doSubmitTrue strips
	// one trailing comma before sending.
	public void setMai_item(String mai_item) {
		this.mai_item = mai_item;
	}

	/** 显示已勾选项目数的控件，如 "(3/12)" */
	public TextView getDev_mai_item() {
		return dev_mai_item;
	}

	private void toastInfo(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

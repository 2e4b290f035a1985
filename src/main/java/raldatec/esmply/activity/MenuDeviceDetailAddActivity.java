/*
 * Builds a new device record from a four-tab form, checks it, and posts it with any chosen photos
 * as one multipart upload. A non-empty "id" extra makes initData fetch that device's detail;
 * callbackData parses the reply, and mHandler message 3 passes it to initInfo to pre-fill the
 * form. Pickers started with request codes 0 to 6 and 9, and the camera on code 10, report back
 * through onActivityResult. Photos sit in the shared list Bimp.tempSelectBitmap, which onCreate
 * clears and GridAdapter shows. Saving runs doSubmit, then doSubmitTrue 500 ms later, then
 * mHandler message 4, 5 or 6.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.entity.DeviceDetailSingle;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.imageselect.activity.AlbumActivity;
import raldatec.esmply.imageselect.activity.GalleryActivity;
import raldatec.esmply.imageselect.util.Bimp;
import raldatec.esmply.imageselect.util.FileUtils;
import raldatec.esmply.imageselect.util.ImageItem;
import raldatec.esmply.imageselect.util.Res;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;
import raldatec.esmply.util.UtilFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Most choices are held as a pair of views: an EditText holding the code that doSubmitTrue sends,
 * and a TextView showing the matching name. Pickers and dialogs update both together, and doSubmit
 * never reads the displayed names.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MenuDeviceDetailAddActivity extends BaseActivity {

	// 速度保留的小数位数
	private static final int DECIMAL_DIGITS = 1;

	// Closes the screen without saving; nothing typed is kept.
	private Button btn_back;
	private Button btn_submit;
	private TextView text_title;

	// 类共用
	private String id, raldatec_id, sign, longitude, latitude, copy_id;
	// These are the four panels behind the tab buttons. Each tab click leaves one of them VISIBLE
	// and the other three GONE.
	private ScrollView view_base, view_area, view_run, view_photo;
	// Each tab button's tag is "1" while its panel is shown and "0" otherwise. The click handlers
	// call getTag().toString(), so every button needs a tag before its first click.
	private Button devadd_part0, devadd_part1, devadd_part2, devadd_part3;

	// 基本信息
	private EditText dev_code1_edit, dev_code2_edit, dev_id_edit,
			dev_cname_edit, dev_version_edit, dev_ctype_edit, dev_area_edit,
			dev_regtel_edit, dev_isvip_edit_floor, dev_castman_edit,
			dev_inshnnetctype_edit;
	// These are the visible names paired with dev_ctype_edit, dev_area_edit, dev_castman_edit and
	// dev_inshnnetctype_edit. Tapping one opens its chooser or picker.
	private TextView dev_ctype_show, dev_area_show, dev_castman_show,
			dev_inshnnetctype_show;
	// Sent as callmode "0" when radio 0 is checked and "1" otherwise. doSubmit rejects the form if
	// neither is checked.
	private RadioButton dev_callmode_radio_0, dev_callmode_radio_1;
	// Each is sent as "1" or "0". When dev_isvip_edit is checked, its value becomes "1^" plus the
	// text of dev_isvip_edit_floor, for example "1^12".
	private CheckBox dev_isvip_edit, dev_uploadstatus_edit, dev_mark_edit,
			dev_uploadrecord_edit;
	// These are the row and divider for the register phone. They are shown for net types 1 to 3
	// and hidden for type 0, for which regtel is sent empty.
	private RelativeLayout dev_regtel_f;
	private View dev_regtel_l;

	// 所属位置
	private EditText dev_ara_addr_edit, dev_man_corp_edit, dev_use_corp_edit,
			dev_mai_corp_edit, dev_ppt_corp_edit, dev_pro_corp_edit,
			dev_sup_corp_edit,dev_mai_time_edit,dev_ann_time_edit;
	// These show the names for the area and the six unit codes, plus the annual period label. The
	// unit names reset to the hint text whenever a different area is picked.
	private TextView dev_ara_addr_show, dev_man_corp_show, dev_use_corp_show,
			dev_mai_corp_show, dev_ppt_corp_show, dev_pro_corp_show,
			dev_sup_corp_show, dev_ann_time_show;

	// 运行参数
	private EditText dev_inshnid_edit, dev_inshnspeed_edit,
			dev_inshndoorcnt_edit, dev_inshndoortime_edit,
			dev_inshnnexttime_edit, dev_inshnstat_edit_floor,
			dev_inshnfloorcnt_edit, dev_floor_edit;
	// Filtering radio 0 is sent as "3" and radio 1 as "10". Checking either one also prefills the
	// next-time field, with "10" or "50" respectively.
	private RadioButton dev_filtering_radio_0, dev_filtering_radio_1,
			dev_inshndoortype_radio_0, dev_inshndoortype_radio_1,
			dev_inshndoortype_radio_2, dev_inshndoortype_radio_3,
			dev_inshnio_radio_0, dev_inshnio_radio_1;
	// This is the stop-station switch. When it is checked, dev_inshnstat_edit_floor holds a
	// positive count that is sent as raldatec_stat; otherwise "0" is sent.
	private CheckBox dev_inshnstat_edit;
	// Opens doCreFloor, which generates the comma-separated floor list in dev_floor_edit.
	private Button dev_floor_btn;

	// 照片
	private PopupWindow pop;
	// This is the content of the photo popup pop. It carries the slide-in animation started when
	// the popup opens, and every way of closing the popup clears that animation again.
	private LinearLayout ll_popup;
	// The root view inflated in onCreate. The photo popup is shown at the bottom of the screen
	// relative to it.
	private View parentView;
	private GridView noScrollphotoview;
	private GridAdapter adapter;// 自定义的适配器
	// Holds the file name of the photo the camera is writing: a millisecond timestamp plus
	// ".JPEG". It is saved in onSaveInstanceState and restored in onCreate, so a recreated
	// activity can still find the file when result code 10 arrives.
	private String TAKE_PICTURE_NAME;

	// Routes a failed upload to mHandler message 6. That message re-enables save, removes dialog 1
	// and shows dialog 1006. The cancel, error and bad-reply paths of the upload callback in
	// doSubmitTrue call this method.
	private void error() {
		Message errmsg = new Message();
		errmsg.what = 6;
		mHandler.sendMessage(errmsg);
	}

	// The picture name is restored first because the camera app can run long enough for this
	// activity to be recreated. Bimp.tempSelectBitmap is a static list, so it is cleared before
	// the grid is built, dropping photos left from an earlier form. The init calls run in this
	// order because initView reads the extras that initData needs, and all views must be bound
	// before initData, since the detail reply fills them through initInfo.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			TAKE_PICTURE_NAME = savedInstanceState.getString("TAKE_PICTURE_NAME");

		// Window features must be requested before setContentView, so this call stays ahead of the
		// inflate below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Res.init(this);
		// xUtils is initialised with the application here, before doSubmitTrue calls x.http() and
		// x.app().
		x.Ext.init(getApplication());
		x.Ext.setDebug(false);

		//照片部分缓存
		Bimp.tempSelectBitmap.clear();
		
		// The inflated root is kept in parentView because the photo popup is shown relative to it.
		parentView = getLayoutInflater().inflate(
				R.layout.menudevicedetailadd, null);
		setContentView(parentView);

		// 变量初始化
		initView();
		// 绑定基本信息
		initViewBase();
		// 绑定所属位置
		initViewArea();
		// 绑定生产参数
		initViewRun();
		// 绑定照片
		initViewPhoto();

		// 默认值
		initData();
	}

	// Reads the extras, turns the top bar's right button into a save button, sets the title and
	// wires the four tab buttons.
	private void initView() {

		// A missing extra becomes an empty string. An empty id means a blank form, and raldatec_id
		// only changes the title.
		id = getIntent().getStringExtra("id");
		raldatec_id = getIntent().getStringExtra("raldatec_id");

		if (id == null) {
			id = "";
		}

		if (raldatec_id == null) {
			raldatec_id = "";
		}

		// Button
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The top bar's refresh button is reused as the save button. New layout params pin it to
		// the parent's right edge, vertically centred, with a right margin of 5 pixels, and its
		// click starts doSubmit.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.rightMargin = 5;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btn_submit = (Button) findViewById(R.id.btn_refresh);
		btn_submit.setLayoutParams(layoutParams);
		btn_submit.setBackgroundResource(R.drawable.top_right_button);
		btn_submit.setText(R.string.set_dev_save_btn);
		btn_submit.setTextSize(12);
		btn_submit.setTextColor(getResources().getColor(R.color.white));
		btn_submit.setGravity(Gravity.CENTER_VERTICAL);
		btn_submit.setVisibility(View.VISIBLE);
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});

		// title
		text_title = (TextView) findViewById(R.id.subtitle);
		// With raldatec_id "A1234", the title reads the dev_add text followed by " -> A1234". An
		// empty raldatec_id leaves just the dev_add text.
		text_title
				.setText(raldatec_id.length() > 0 ? getResources().getString(
						R.string.dev_add)
						+ " -> " + raldatec_id : getResources().getString(
						R.string.dev_add));

		// view
		view_base = (ScrollView) findViewById(R.id.view_base);
		view_area = (ScrollView) findViewById(R.id.view_area);
		view_run = (ScrollView) findViewById(R.id.view_run);
		view_photo = (ScrollView) findViewById(R.id.view_photo);
		devadd_part0 = (Button) findViewById(R.id.devadd_part0);
		devadd_part1 = (Button) findViewById(R.id.devadd_part1);
		devadd_part2 = (Button) findViewById(R.id.devadd_part2);
		devadd_part3 = (Button) findViewById(R.id.devadd_part3);

		// This is the handler for tab 0. Tabs 1 to 3 below repeat it with their own drawable and
		// panel.
		devadd_part0.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// A tab whose tag is already "1" is the current one, so the click is ignored.
				// Otherwise all four backgrounds and tags are reset, so only this tab shows its
				// _sel drawable and only view_base stays visible.
				if (!v.getTag().toString().equals("1")) {
					devadd_part0
							.setBackgroundResource(R.drawable.devadd_part0_sel);
					devadd_part1.setBackgroundResource(R.drawable.devadd_part1);
					devadd_part2.setBackgroundResource(R.drawable.devadd_part2);
					devadd_part3.setBackgroundResource(R.drawable.devadd_part3);
					devadd_part0.setTag("1");
					devadd_part1.setTag("0");
					devadd_part2.setTag("0");
					devadd_part3.setTag("0");
					view_base.setVisibility(v.VISIBLE);
					view_area.setVisibility(v.GONE);
					view_run.setVisibility(v.GONE);
					view_photo.setVisibility(v.GONE);
				}
			}
		});

		// Same switch for tab 1, which shows view_area and hides the other three panels.
		devadd_part1.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				if (!v.getTag().toString().equals("1")) {
					devadd_part0.setBackgroundResource(R.drawable.devadd_part0);
					devadd_part1
							.setBackgroundResource(R.drawable.devadd_part1_sel);
					devadd_part2.setBackgroundResource(R.drawable.devadd_part2);
					devadd_part3.setBackgroundResource(R.drawable.devadd_part3);
					devadd_part0.setTag("0");
					devadd_part1.setTag("1");
					devadd_part2.setTag("0");
					devadd_part3.setTag("0");
					view_base.setVisibility(v.GONE);
					view_area.setVisibility(v.VISIBLE);
					view_run.setVisibility(v.GONE);
					view_photo.setVisibility(v.GONE);
				}
			}
		});

		// Same switch for tab 2, which shows view_run and hides the other three panels.
		devadd_part2.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				if (!v.getTag().toString().equals("1")) {
					devadd_part0.setBackgroundResource(R.drawable.devadd_part0);
					devadd_part1.setBackgroundResource(R.drawable.devadd_part1);
					devadd_part2
							.setBackgroundResource(R.drawable.devadd_part2_sel);
					devadd_part3.setBackgroundResource(R.drawable.devadd_part3);
					devadd_part0.setTag("0");
					devadd_part1.setTag("0");
					devadd_part2.setTag("1");
					devadd_part3.setTag("0");
					view_base.setVisibility(v.GONE);
					view_area.setVisibility(v.GONE);
					view_run.setVisibility(v.VISIBLE);
					view_photo.setVisibility(v.GONE);
				}
			}
		});

		// Same switch for tab 3, which shows view_photo and hides the other three panels.
		devadd_part3.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				if (!v.getTag().toString().equals("1")) {
					devadd_part0.setBackgroundResource(R.drawable.devadd_part0);
					devadd_part1.setBackgroundResource(R.drawable.devadd_part1);
					devadd_part2.setBackgroundResource(R.drawable.devadd_part2);
					devadd_part3
							.setBackgroundResource(R.drawable.devadd_part3_sel);
					devadd_part0.setTag("0");
					devadd_part1.setTag("0");
					devadd_part2.setTag("0");
					devadd_part3.setTag("1");
					view_base.setVisibility(v.GONE);
					view_area.setVisibility(v.GONE);
					view_run.setVisibility(v.GONE);
					view_photo.setVisibility(v.VISIBLE);
				}
			}
		});
	}

	// 绑定基本信息
	private void initViewBase() {
		// Binds the basic-info panel and sets the type and area defaults from the cached
		// comma-separated lists stored under "DTCtype" and "DTArea".
		dev_code1_edit = (EditText) findViewById(R.id.dev_code1_edit);
		dev_code2_edit = (EditText) findViewById(R.id.dev_code2_edit);
		dev_id_edit = (EditText) findViewById(R.id.dev_id_edit);
		dev_cname_edit = (EditText) findViewById(R.id.dev_cname_edit);
		dev_version_edit = (EditText) findViewById(R.id.dev_version_edit);
		dev_ctype_edit = (EditText) findViewById(R.id.dev_ctype_edit);
		dev_area_edit = (EditText) findViewById(R.id.dev_area_edit);
		dev_inshnnetctype_edit = (EditText) findViewById(R.id.dev_inshnnetctype_edit);
		dev_regtel_edit = (EditText) findViewById(R.id.dev_regtel_edit);
		dev_isvip_edit_floor = (EditText) findViewById(R.id.dev_isvip_edit_floor);
		dev_castman_edit = (EditText) findViewById(R.id.dev_castman_edit);
		dev_ctype_show = (TextView) findViewById(R.id.dev_ctype_show);
		dev_area_show = (TextView) findViewById(R.id.dev_area_show);
		dev_inshnnetctype_show = (TextView) findViewById(R.id.dev_inshnnetctype_show);
		dev_castman_show = (TextView) findViewById(R.id.dev_castman_show);
		dev_regtel_f = (RelativeLayout) findViewById(R.id.dev_regtel_f);
		dev_regtel_l = findViewById(R.id.dev_regtel_l);

		dev_callmode_radio_0 = (RadioButton) findViewById(R.id.dev_callmode_radio_0);
		dev_callmode_radio_1 = (RadioButton) findViewById(R.id.dev_callmode_radio_1);
		dev_isvip_edit = (CheckBox) findViewById(R.id.dev_isvip_edit);
		dev_uploadstatus_edit = (CheckBox) findViewById(R.id.dev_uploadstatus_edit);
		dev_mark_edit = (CheckBox) findViewById(R.id.dev_mark_edit);

		dev_uploadrecord_edit = (CheckBox) findViewById(R.id.dev_uploadrecord_edit);

		SpannableString ss = new SpannableString(getResources().getText(
				R.string.set_dev_isvip_edit_floor));// 定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(8, true);// 设置字体大小 true表示单位是sp
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		dev_isvip_edit_floor.setHint(new SpannedString(ss));

		// Type codes are four-digit, 1-based positions in the cached "DTCtype" list, and "0000"
		// means nothing is chosen, which doSubmit rejects. The first cached name becomes the
		// default, with code "0001".
		String CtypeId = "0000";
		String CtypeName = getResources().getString(R.string.hint2);
		String[] CtypeList = ComMon.cache.getCacheByKey(
				MenuDeviceDetailAddActivity.this, "DTCtype", "").split(",");
		if (CtypeList != null && CtypeList.length > 0) {
			CtypeId = "0001";
			CtypeName = CtypeList[0].toString();
		}

		dev_ctype_edit.setText(CtypeId);
		dev_ctype_show.setText(CtypeName);
		// The chooser puts the hint text at index 0, ahead of the cached names, so a row index
		// equals its numeric code. Picking row 2 stores ComUtil.IntToStringLeftFillZero(2, 4), in
		// the same form as the default "0001", and shows that row's name. The stored code must
		// parse as an integer, because it selects the checked row when the dialog opens.
		dev_ctype_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] optionlist = ComMon.cache.getCacheByKey(
						MenuDeviceDetailAddActivity.this.context, "DTCtype",
						"").split(",");
				String[] ss = new String[optionlist.length + 1];
				ss[0] = getResources().getString(R.string.hint2);
				final CharSequence[] item = ss;
				for (int i = 0; i < optionlist.length; i++) {
					item[i + 1] = optionlist[i];
				}
				Builder builder = new AlertDialog.Builder(
						MenuDeviceDetailAddActivity.this.context);
				builder.setTitle(R.string.set_dev_ctype);
				builder.setSingleChoiceItems(item, Integer.parseInt(dev_ctype_edit.getText().toString()), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dev_ctype_edit.setText(ComUtil.IntToStringLeftFillZero(which, 4));
								dev_ctype_show.setText(item[which]);
								dialog.cancel();
							}
						});
				builder.setNegativeButton(R.string.loginuser_close, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.cancel();
							}
						});
				Dialog dialog = builder.create();
				dialog.show();
			}
		});

		// Area codes follow the same scheme as the type codes above, using the cached "DTArea"
		// list, and doSubmit rejects "0000".
		String AreaId = "0000";
		String AreaName = getResources().getString(R.string.hint2);
		String[] AreaList = ComMon.cache.getCacheByKey(MenuDeviceDetailAddActivity.this, "DTArea", "").split(",");
		if (AreaList != null && AreaList.length > 0) {
			AreaId = "0001";
			AreaName = AreaList[0].toString();
		}
		
		dev_area_edit.setText(AreaId);
		dev_area_show.setText(AreaName);
		// Same chooser as for type, built from "DTArea". The code is written to dev_area_edit,
		// which doSubmitTrue sends under the name "ctype".
		dev_area_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] optionlist = ComMon.cache.getCacheByKey(
						MenuDeviceDetailAddActivity.this.context, "DTArea", "")
						.split(",");
				String[] ss = new String[optionlist.length + 1];
				ss[0] = getResources().getString(R.string.hint2);
				final CharSequence[] item = ss;
				for (int i = 0; i < optionlist.length; i++) {
					item[i + 1] = optionlist[i];
				}
				Builder builder = new AlertDialog.Builder(
						MenuDeviceDetailAddActivity.this.context);
				builder.setTitle(R.string.set_dev_area);
				builder.setSingleChoiceItems(item, Integer.parseInt(dev_area_edit.getText().toString()), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dev_area_edit.setText(ComUtil.IntToStringLeftFillZero(which, 4));
								dev_area_show.setText(item[which]);
								dialog.cancel();
							}
						});
				builder.setNegativeButton(R.string.loginuser_close,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.cancel();
									}
								});
				Dialog dialog = builder.create();
				dialog.show();
			}
		});

		// The net-type chooser is built from R.array.netctype and stores the row index as the
		// code. dev_inshnnetctype_edit must already hold a number before the first tap, so that
		// parseInt can pick the checked row. Type 0 hides the register phone row. Types 1 to 3
		// show it, and doSubmit then asks for a phone of at least 11 characters.
		dev_inshnnetctype_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Builder builder = new AlertDialog.Builder(
						MenuDeviceDetailAddActivity.this.context);
				builder.setTitle(R.string.set_dev_inshnnetctype);
				builder.setSingleChoiceItems(
						R.array.netctype,
						Integer.parseInt(dev_inshnnetctype_edit.getText()
								.toString()),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									dev_regtel_f.setVisibility(View.GONE);
									dev_regtel_l.setVisibility(View.GONE);
									dev_inshnnetctype_show
											.setText(R.string.set_dev_inshnnetctype0);
									dev_inshnnetctype_edit.setText("0");
									break;
								case 1:
									dev_regtel_f.setVisibility(View.VISIBLE);
									dev_regtel_l.setVisibility(View.VISIBLE);
									dev_inshnnetctype_show
											.setText(R.string.set_dev_inshnnetctype1);
									dev_inshnnetctype_edit.setText("1");
									break;
								case 2:
									dev_regtel_f.setVisibility(View.VISIBLE);
									dev_regtel_l.setVisibility(View.VISIBLE);
									dev_inshnnetctype_show
											.setText(R.string.set_dev_inshnnetctype2);
									dev_inshnnetctype_edit.setText("2");
									break;
								case 3:
									dev_regtel_f.setVisibility(View.VISIBLE);
									dev_regtel_l.setVisibility(View.VISIBLE);
									dev_inshnnetctype_show
											.setText(R.string.set_dev_inshnnetctype3);
									dev_inshnnetctype_edit.setText("3");
									break;
								}
								dialog.cancel();
							}
						});
				builder.setNegativeButton(R.string.loginuser_close,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				Dialog dialog = builder.create();
				dialog.show();
			}
		});

		// Shows the VIP floor field only while the box is checked. Unchecking hides the field but
		// keeps its text; doSubmitTrue then sends plain "0".
		dev_isvip_edit
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							dev_isvip_edit_floor.setVisibility(View.VISIBLE);
						else
							dev_isvip_edit_floor.setVisibility(View.GONE);
					}
				});

		// Opens the cast-man picker on request code 9, passing the current code. The name is
		// passed only when a code is set and is an empty string otherwise; onActivityResult case 9
		// takes the reply.
		dev_castman_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuDeviceDetailAddActivity.this,
						MenuDeviceDetailAddSelCastActivity.class);
				intent.putExtra("cast_man", dev_castman_edit.getText().toString().length() > 0 ? dev_castman_edit.getText().toString() : "");
				intent.putExtra("cast_man_name", dev_castman_edit.getText().toString().length() > 0 ? dev_castman_show.getText().toString() : "");
				startActivityForResult(intent, 9);
			}
		});

	}

	// 绑定所属位置
	private void initViewArea() {
		// Binds the location panel. The unit pickers use request codes 1 to 6 with a matching
		// "sel_type", and each one passes "ara_addr", which is why it refuses to open before an
		// area is chosen.
		dev_ara_addr_edit = (EditText) findViewById(R.id.dev_ara_addr_edit);
		dev_man_corp_edit = (EditText) findViewById(R.id.dev_man_corp_edit);
		dev_use_corp_edit = (EditText) findViewById(R.id.dev_use_corp_edit);
		dev_mai_corp_edit = (EditText) findViewById(R.id.dev_mai_corp_edit);
		dev_ppt_corp_edit = (EditText) findViewById(R.id.dev_ppt_corp_edit);
		dev_pro_corp_edit = (EditText) findViewById(R.id.dev_pro_corp_edit);
		dev_sup_corp_edit = (EditText) findViewById(R.id.dev_sup_corp_edit);
		dev_mai_time_edit = (EditText) findViewById(R.id.dev_mai_time_edit);
		dev_ann_time_edit = (EditText) findViewById(R.id.dev_ann_time_edit);

		dev_ara_addr_show = (TextView) findViewById(R.id.dev_ara_addr_show);
		dev_man_corp_show = (TextView) findViewById(R.id.dev_man_corp_show);
		dev_use_corp_show = (TextView) findViewById(R.id.dev_use_corp_show);
		dev_mai_corp_show = (TextView) findViewById(R.id.dev_mai_corp_show);
		dev_ppt_corp_show = (TextView) findViewById(R.id.dev_ppt_corp_show);
		dev_pro_corp_show = (TextView) findViewById(R.id.dev_pro_corp_show);
		dev_sup_corp_show = (TextView) findViewById(R.id.dev_sup_corp_show);
		dev_ann_time_show = (TextView) findViewById(R.id.dev_ann_time_show);

		// Opens the area picker on request code 0. onActivityResult accepts a 10-character code
		// and clears all six units when the area changes.
		dev_ara_addr_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuDeviceDetailAddActivity.this,
						MenuDeviceDetailAddSelAreaActivity.class);
				intent.putExtra("ara_addr", dev_ara_addr_edit.getText().toString());
				startActivityForResult(intent, 0);
			}
		});

		// Opens the man_corp unit picker on request code 1, or only toasts if there is no area
		// yet. The five handlers after it follow the same pattern with codes 2 to 6.
		dev_man_corp_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dev_ara_addr_edit.getText().toString().length() < 1)
					toastInfo(R.string.set_err_ara_addr);
				else {
					Intent intent = new Intent(
							MenuDeviceDetailAddActivity.this,
							MenuDeviceDetailAddSelUnitActivity.class);
					intent.putExtra("ara_addr", dev_ara_addr_edit.getText().toString());
					intent.putExtra("sel_corp", dev_man_corp_edit.getText().toString());
					intent.putExtra("sel_type", 1);
					startActivityForResult(intent, 1);
				}
			}
		});

		dev_mai_corp_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dev_ara_addr_edit.getText().toString().length() < 1)
					toastInfo(R.string.set_err_ara_addr);
				else {
					Intent intent = new Intent(
							MenuDeviceDetailAddActivity.this,
							MenuDeviceDetailAddSelUnitActivity.class);
					intent.putExtra("ara_addr", dev_ara_addr_edit.getText().toString());
					intent.putExtra("sel_corp", dev_mai_corp_edit.getText().toString());
					intent.putExtra("sel_type", 2);
					startActivityForResult(intent, 2);
				}
			}
		});

		dev_use_corp_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dev_ara_addr_edit.getText().toString().length() < 1)
					toastInfo(R.string.set_err_ara_addr);
				else {
					Intent intent = new Intent(
							MenuDeviceDetailAddActivity.this,
							MenuDeviceDetailAddSelUnitActivity.class);
					intent.putExtra("ara_addr", dev_ara_addr_edit.getText().toString());
					intent.putExtra("sel_corp", dev_use_corp_edit.getText().toString());
					intent.putExtra("sel_type", 3);
					startActivityForResult(intent, 3);
				}
			}
		});

		dev_pro_corp_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dev_ara_addr_edit.getText().toString().length() < 1)
					toastInfo(R.string.set_err_ara_addr);
				else {
					Intent intent = new Intent(
							MenuDeviceDetailAddActivity.this,
							MenuDeviceDetailAddSelUnitActivity.class);
					intent.putExtra("ara_addr", dev_ara_addr_edit.getText().toString());
					intent.putExtra("sel_corp", dev_pro_corp_edit.getText().toString());
					intent.putExtra("sel_type", 4);
					startActivityForResult(intent, 4);
				}
			}
		});

		dev_sup_corp_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dev_ara_addr_edit.getText().toString().length() < 1)
					toastInfo(R.string.set_err_ara_addr);
				else {
					Intent intent = new Intent(
							MenuDeviceDetailAddActivity.this,
							MenuDeviceDetailAddSelUnitActivity.class);
					intent.putExtra("ara_addr", dev_ara_addr_edit.getText().toString());
					intent.putExtra("sel_corp", dev_sup_corp_edit.getText().toString());
					intent.putExtra("sel_type", 5);
					startActivityForResult(intent, 5);
				}
			}
		});

		dev_ppt_corp_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dev_ara_addr_edit.getText().toString().length() < 1)
					toastInfo(R.string.set_err_ara_addr);
				else {
					Intent intent = new Intent(
							MenuDeviceDetailAddActivity.this,
							MenuDeviceDetailAddSelUnitActivity.class);
					intent.putExtra("ara_addr", dev_ara_addr_edit.getText().toString());
					intent.putExtra("sel_corp", dev_ppt_corp_edit.getText().toString());
					intent.putExtra("sel_type", 6);
					startActivityForResult(intent, 6);
				}
			}
		});
		
		// This is the annual period chooser. The stored code is the row index 0 to 2, while the
		// server's ann_period is one higher: doSubmitTrue sends index 1 as "2", and initInfo maps
		// "2" back to index 1. dev_ann_time_edit must hold a number before the first tap, since
		// parseInt picks the checked row.
		dev_ann_time_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Builder builder = new AlertDialog.Builder(MenuDeviceDetailAddActivity.this.context);
				builder.setTitle(R.string.set_dev_ann_time);
				builder.setSingleChoiceItems(
						R.array.anntime,
						Integer.parseInt(dev_ann_time_edit.getText().toString()),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									dev_ann_time_show.setText(R.string.annsubmit_cycle0);
									dev_ann_time_edit.setText("0");
									break;
								case 1:
									dev_ann_time_show.setText(R.string.annsubmit_cycle1);
									dev_ann_time_edit.setText("1");
									break;
								case 2:
									dev_ann_time_show.setText(R.string.annsubmit_cycle2);
									dev_ann_time_edit.setText("2");
									break;
								}
								dialog.cancel();
							}
						});
				builder.setNegativeButton(R.string.loginuser_close,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				Dialog dialog = builder.create();
				dialog.show();
			}
		});

	}

	// 绑定生产参数
	private void initViewRun() {
		// Binds the run-parameter panel and attaches the speed filter, the filtering and
		// stop-station listeners, and the floor generator button.
		dev_inshnid_edit = (EditText) findViewById(R.id.dev_inshnid_edit);
		dev_inshnspeed_edit = (EditText) findViewById(R.id.dev_inshnspeed_edit);
		dev_inshndoorcnt_edit = (EditText) findViewById(R.id.dev_inshndoorcnt_edit);
		dev_inshndoortime_edit = (EditText) findViewById(R.id.dev_inshndoortime_edit);
		dev_inshnnexttime_edit = (EditText) findViewById(R.id.dev_inshnnexttime_edit);
		dev_inshnstat_edit_floor = (EditText) findViewById(R.id.dev_inshnstat_edit_floor);
		dev_inshnfloorcnt_edit = (EditText) findViewById(R.id.dev_inshnfloorcnt_edit);
		dev_floor_edit = (EditText) findViewById(R.id.dev_floor_edit);

		dev_inshnstat_edit = (CheckBox) findViewById(R.id.dev_inshnstat_edit);

		dev_inshndoortype_radio_0 = (RadioButton) findViewById(R.id.dev_inshndoortype_radio_0);
		dev_inshndoortype_radio_1 = (RadioButton) findViewById(R.id.dev_inshndoortype_radio_1);
		dev_inshndoortype_radio_2 = (RadioButton) findViewById(R.id.dev_inshndoortype_radio_2);
		dev_inshndoortype_radio_3 = (RadioButton) findViewById(R.id.dev_inshndoortype_radio_3);
		dev_inshnio_radio_0 = (RadioButton) findViewById(R.id.dev_inshnio_radio_0);
		dev_inshnio_radio_1 = (RadioButton) findViewById(R.id.dev_inshnio_radio_1);
		dev_filtering_radio_0 = (RadioButton) findViewById(R.id.dev_filtering_radio_0);
		dev_filtering_radio_1 = (RadioButton) findViewById(R.id.dev_filtering_radio_1);

		dev_floor_btn = (Button) findViewById(R.id.dev_floor_btn);

		// Keeps the speed field a decimal with at most DECIMAL_DIGITS digits after the point,
		// currently 1. Every setText below re-enters this method with the new text, so the rules
		// run again on the result.
		dev_inshnspeed_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A second "." anywhere after the first one makes the last character drop, so
				// "1.2." becomes "1.2".
				if (dev_inshnspeed_edit.getText().toString()
						.indexOf(".") >= 0)
					if (dev_inshnspeed_edit
							.getText()
							.toString()
							.indexOf(
									".",
									dev_inshnspeed_edit.getText()
											.toString().indexOf(".") + 1) > 0) {
						dev_inshnspeed_edit
								.setText(dev_inshnspeed_edit
										.getText()
										.toString()
										.substring(
												0,
												dev_inshnspeed_edit
														.getText().toString()
														.length() - 1));
						dev_inshnspeed_edit.setSelection(dev_inshnspeed_edit
								.getText().toString().length());
					}

				// Fraction digits beyond the limit are cut. For "2.35", 4 - 1 - 1 = 2 digits
				// exceeds 1, so the text becomes the first 1 + 1 + 1 = 3 characters, "2.3", with
				// the cursor at the end.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
						s = s.toString().subSequence(
								0,
								s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
						dev_inshnspeed_edit.setText(s);
						dev_inshnspeed_edit.setSelection(s.length());
					}
				}
				// A lone "." becomes "0.", with the cursor placed after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					dev_inshnspeed_edit.setText(s);
					dev_inshnspeed_edit.setSelection(2);
				}

				// A leading zero may only be followed by a dot: "05" is reduced to "0", while
				// "0.5" passes unchanged.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						dev_inshnspeed_edit.setText(s.subSequence(0, 1));
						dev_inshnspeed_edit.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Each filtering choice prefills the next-time field, overwriting what was typed: radio 0
		// sets "10" and radio 1 sets "50". Only a change to the checked state acts; unchecking
		// does nothing.
		dev_filtering_radio_0
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							dev_inshnnexttime_edit.setText("10");
						}
					}
				});

		dev_filtering_radio_1
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							dev_inshnnexttime_edit.setText("50");
						}
					}
				});

		// Unchecking hides the stop count and resets it to "1", so checking again starts from 1.
		// doSubmitTrue sends "0" while the box is unchecked.
		dev_inshnstat_edit
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							dev_inshnstat_edit_floor
									.setVisibility(View.VISIBLE);
						} else {
							dev_inshnstat_edit_floor.setVisibility(View.GONE);
							dev_inshnstat_edit_floor.setText("1");
						}
					}
				});

		// Starts the floor generator with mode 0 preselected.
		dev_floor_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doCreFloor(0);
			}
		});
	}

	// Generates the floor list from the floor count, which must be a positive integer; otherwise
	// only a toast appears. checkradio preselects mode 0, 1 or 2. After a rejected start floor the
	// dialog calls this method again with mode 1 or 2, so the user returns to the same mode.
	// Confirming writes the list to dev_floor_edit, whose entry count doSubmit compares with the
	// floor count.
	private void doCreFloor(int checkradio) {
		if (dev_inshnfloorcnt_edit.getText().toString() != null
				&& dev_inshnfloorcnt_edit.getText().toString().length() >= 1
				&& Integer.parseInt(dev_inshnfloorcnt_edit.getText().toString()) > 0) {

			// The dialog layout is inflated fresh on every call, so the radios and the start field
			// below are new each time and keep no state between openings.
			final View view = ((LayoutInflater) context
					.getSystemService(BaseActivity.LAYOUT_INFLATER_SERVICE))
					.inflate(
							R.layout.menudeviceactionfragmentpot030108_floor,
							null);

			final RadioButton dev_floor_create_radio_0 = (RadioButton) view
					.findViewById(R.id.dev_floor_create_radio_0);

			final RadioButton dev_floor_create_radio_1 = (RadioButton) view
					.findViewById(R.id.dev_floor_create_radio_1);

			final RadioButton dev_floor_create_radio_2 = (RadioButton) view
					.findViewById(R.id.dev_floor_create_radio_2);

			final EditText dev_floor_create_stat = (EditText) view
					.findViewById(R.id.dev_floor_create_stat);

			// Mode 0 needs no start floor, so its field hides; modes 1 and 2 show it. Setting the
			// preselected radio further down fires these listeners, so the field has the right
			// visibility when the dialog opens.
			dev_floor_create_radio_0
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								dev_floor_create_stat.setVisibility(View.GONE);
							}
						}
					});

			dev_floor_create_radio_1
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								dev_floor_create_stat
										.setVisibility(View.VISIBLE);
							}
						}
					});

			dev_floor_create_radio_2
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								dev_floor_create_stat
										.setVisibility(View.VISIBLE);
							}
						}
					});

			switch (checkradio) {
			case 0:
				dev_floor_create_radio_0.setChecked(true);
				break;
			case 1:
				dev_floor_create_radio_1.setChecked(true);
				break;
			case 2:
				dev_floor_create_radio_2.setChecked(true);
				break;
			}

			new UtilDialogBulder(context)
					.setTitle(R.string.set_dev_floor_create)
					.setView(view)
					.setButtons(R.string.cancel, R.string.confirm,
							new UtilDialogBulder.OnDialogButtonClickListener() {
								@Override
								public void onDialogButtonClick(Context mcontext,
										UtilDialogBulder mbuilder,
										Dialog dialog, int textId, int which) {
									// which 0 is the first button, cancel, and which 1 is confirm,
									// following the order passed to setButtons.
									switch (which) {
									case 0:
										dialog.cancel();
										break;
									case 1:
										// Modes 1 and 2 need a non-empty, non-zero start floor.
										// Otherwise a toast appears, the dialog closes and it
										// reopens with the same mode.
										if ((dev_floor_create_radio_1
												.isChecked() || dev_floor_create_radio_2
												.isChecked())
												&& (dev_floor_create_stat
														.getText().toString()
														.length() < 1 || Integer
														.parseInt(dev_floor_create_stat
																.getText()
																.toString()) == 0)) {
											toastInfo(R.string.set_dev_floor_create_stat_hint);
											dialog.cancel();
											doCreFloor(dev_floor_create_radio_1
													.isChecked() ? 1 : 2);
											return;
										}

										String floor = "";

										// Mode 0 always begins with two floors below ground: i = 1
										// gives "-2", i = 2 gives "-1", and each later i gives i -
										// 2. A count of 5 yields "-2,-1,1,2,3", and a count of 1
										// yields just "-2".
										if (dev_floor_create_radio_0
												.isChecked()) {
											// 正负正
											for (int i = 1; i <= Integer
													.parseInt(dev_inshnfloorcnt_edit
															.getText()
															.toString()); i++) {
												switch (i) {
												case 1:
													floor += "-" + (i + 1);
													break;
												case 2:
													floor += ",-" + (i - 1);
													break;
												default:
													floor += "," + (i - 2);
													break;
												}
											}
										}
										// Mode 1 counts up from the start floor and skips 0. With
										// start -2 and count 4 it produces -2, then -1, then 0
										// becomes 1, then 2, giving "-2,-1,1,2".
										if (dev_floor_create_radio_1
												.isChecked()) {
											// 正正正

											int curFloor = 0;
											for (int i = 1; i <= Integer
													.parseInt(dev_inshnfloorcnt_edit
															.getText()
															.toString()); i++) {
												switch (i) {
												case 1:
													curFloor = Integer
															.parseInt(dev_floor_create_stat
																	.getText()
																	.toString());
													floor += curFloor;
													break;
												default:
													curFloor += 1;
													if (curFloor == 0)
														curFloor += 1;
													floor += "," + curFloor;
													break;
												}
											}
										}
										// Mode 2 treats the start floor as the top entry and
										// prepends lower floors, skipping 0. With start 3 and
										// count 4 it builds "3", then "2,3", then "1,2,3", then 0
										// becomes -1, giving "-1,1,2,3".
										if (dev_floor_create_radio_2
												.isChecked()) {
											// 负负负

											int curFloor = 0;
											for (int i = Integer
													.parseInt(dev_inshnfloorcnt_edit
															.getText()
															.toString()); i >= 1; i--) {
												if (i == Integer
														.parseInt(dev_inshnfloorcnt_edit
																.getText()
																.toString())) {
													curFloor = Integer
															.parseInt(dev_floor_create_stat
																	.getText()
																	.toString());
													floor += curFloor;
												} else {
													curFloor -= 1;
													if (curFloor == 0)
														curFloor -= 1;
													floor = curFloor + ","
															+ floor;
												}
											}
										}

										// The generated list replaces whatever the field held
										// before, including floors typed by hand.
										dev_floor_edit
												.setText(floor);

									}
								}
							}).create().show();

		} else
			toastInfo(R.string.set_err_inshnfloorcnt);
	}

	// 绑定照片
	private void initViewPhoto() {
		// Builds the photo-source popup and the photo grid. The popup is full width and focusable.
		// A background drawable is set because, together with setOutsideTouchable, it lets touches
		// outside the popup dismiss it.
		pop = new PopupWindow(MenuDeviceDetailAddActivity.this);

		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);

		ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);

		pop.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);

		Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);

		// The popup's outer area and the cancel button only close it, while camera and album first
		// start their screens. Each close clears the slide-in animation on ll_popup.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuDeviceDetailAddActivity.this.takePhoto();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuDeviceDetailAddActivity.this.pickPhoto();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		noScrollphotoview = (GridView) findViewById(R.id.noScrollphotoview);
		noScrollphotoview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollphotoview.setAdapter(adapter);
		// The position equal to the photo count is the add tile, which slides the popup in from
		// the bottom. Any other position opens GalleryActivity at that photo index, passed as
		// "ID". With 8 photos the grid has no add tile, so every tap opens the gallery.
		noScrollphotoview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 == Bimp.tempSelectBitmap.size()) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(
							MenuDeviceDetailAddActivity.this,
							R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(
							MenuDeviceDetailAddActivity.this,
							GalleryActivity.class);
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}
			}
		});
	}

	// Shows the photos in Bimp.tempSelectBitmap plus one trailing add tile, with no more than 8
	// cells in total. It keeps no copy of the list and reads it on each call, so changes made by
	// other screens appear after notifyDataSetChanged.
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private boolean shape;

		private int selectedPosition = -1;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		/**
		 * One cell per photo plus the add tile: 3 photos give 4 cells, and 7 give 8. With 8 photos
		 * there are still 8 cells, but no add tile.
		 */
		@Override
		public int getCount() {
			if (Bimp.tempSelectBitmap.size() == 8) {
				return 8;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Cells are recycled through a ViewHolder stored in the view's tag, so findViewById
			// runs only when a new cell is inflated.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The cell at the photo count shows the add icon, and every other cell shows that
			// photo's bitmap.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 8) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
						.getBitmap());
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * This handler is created when the adapter is built on the main thread in initViewPhoto,
		 * so notifyDataSetChanged runs on that thread. It refreshes the activity's adapter field,
		 * which initViewPhoto assigns before its first update call.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Posts message 1 from a worker thread, so the grid refresh happens on a later pass of the
		 * main loop rather than inside the caller.
		 */
		public void loading() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}
	}

	public String getTAKE_PICTURE_NAME() {
		return TAKE_PICTURE_NAME;
	}

	public void setTAKE_PICTURE_NAME(String TAKE_PICTURE_NAME) {
		this.TAKE_PICTURE_NAME = TAKE_PICTURE_NAME;
	}

	// Refreshes the grid whenever the activity comes back from another screen, such as
	// AlbumActivity or GalleryActivity, since the photo list is shared static state.
	@Override
	protected void onRestart() {
		adapter.update();
		super.onRestart();
	}

	// Starts the camera on request code 10, writing to a new file in FileUtils.SDPATH named by the
	// current time. From API 24 on, file URIs cannot be handed to another app, so a FileProvider
	// URI is used, and the authority given here must match the provider declared for the app.
	// Older versions use a plain file URI. Without mounted external storage, only a toast appears.
	private void takePhoto() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			try {
				// Creates the base folder before the camera writes into it. An exception here is
				// only printed, and the camera still starts.
				if (!FileUtils.isFileExist(""))
					FileUtils.createSDDir("");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			setTAKE_PICTURE_NAME(String.valueOf(System.currentTimeMillis())
					+ ".JPEG");
			File out = new File(FileUtils.SDPATH, getTAKE_PICTURE_NAME());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (Build.VERSION.SDK_INT >= 24)
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider
						.getUriForFile(
								MenuDeviceDetailAddActivity.this,
								"raldatec.esmply.activity.fileprovider", out));
			else
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
			startActivityForResult(intent, 10);
		} else {
			Toast.makeText(this, R.string.default_no_sd, Toast.LENGTH_LONG)
					.show();
		}
	}

	// Opens the album picker without asking for a result. The grid is refreshed by onRestart when
	// this screen comes back.
	private void pickPhoto() {
		Intent intent = new Intent(MenuDeviceDetailAddActivity.this,
				AlbumActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_translate_in,
				R.anim.activity_translate_out);
	}

	// Runs only when id is non-empty. It posts the cached session id and that id as HTTP command
	// 7, and the reply arrives in callbackData. An empty id leaves the form at the defaults set
	// during binding.
	private void initData() {
		if (id.length() > 0) {
			map = new HashMap<String, String>();
			map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
			map.put("id", id);
			map.put("selcastmanname", "1");// 是否查询发布人姓名，1 需要查询

			AnsynHttpRequest.requestByPost(context, 0,
					ComSta.GetHttpAddr(context, 7), callbackData,
					7, map, false, true, 1);
		}
	}

	// This copies an existing device into the form. Identity fields are not copied: device id,
	// name, code1, code2, register phone and raldatec id stay as typed. copy_id, sign, longitude and
	// latitude are kept and sent unchanged on submit.
	private void initInfo(DeviceDetailSingle deviceDetailSingle) {

		dev_version_edit.setText(deviceDetailSingle.data.getVersion());

		copy_id = deviceDetailSingle.data.getId();
		sign = deviceDetailSingle.data.getSign();
		longitude = deviceDetailSingle.data.getLongitude();
		latitude = deviceDetailSingle.data.getLatitude();

		// The type name is the cached entry at position code minus one: "0003" parses to 3 and
		// matches i = 2. A code that is not an integer, or that lies past the end of the list,
		// leaves the name empty, but the code itself is still copied.
		String CtypeName = "";
		String[] CtypeList = ComMon.cache.getCacheByKey(
				MenuDeviceDetailAddActivity.this, "DTCtype", "").split(",");
		if (ComUtil.isInteger(deviceDetailSingle.data.getDt_ctype())) {
			// 判断是否解析成功
			for (int i = 0; i < CtypeList.length; i++) {
				if (Integer.parseInt(deviceDetailSingle.data.getDt_ctype(), 10) == (i + 1)) {
					CtypeName = CtypeList[i].toString();
					break;
				}
			}
		}
		dev_ctype_edit.setText(deviceDetailSingle.data.getDt_ctype());
		dev_ctype_show.setText(CtypeName);

		// The area name uses the same lookup on the "DTArea" list, keyed by the record's ctype
		// value.
		String AreaName = "";
		String[] AreaList = ComMon.cache.getCacheByKey(
				MenuDeviceDetailAddActivity.this, "DTArea", "").split(",");
		if (ComUtil.isInteger(deviceDetailSingle.data.getCtype())) {
			// 判断是否解析成功
			for (int i = 0; i < AreaList.length; i++) {
				if (Integer.parseInt(deviceDetailSingle.data.getCtype(), 10) == (i + 1)) {
					AreaName = AreaList[i].toString();
					break;
				}
			}
		}
		dev_area_edit.setText(deviceDetailSingle.data.getCtype());
		dev_area_show.setText(AreaName);

		// The net type sets both the label and the visibility of the register phone row, as the
		// chooser in initViewBase does. A value outside 0 to 3 leaves these views as they were.
		switch (Integer.parseInt(deviceDetailSingle.data.getRaldatec_netctype())) {
		case 0:
			dev_regtel_f.setVisibility(View.GONE);
			dev_regtel_l.setVisibility(View.GONE);
			dev_inshnnetctype_show.setText(R.string.set_dev_inshnnetctype0);
			dev_inshnnetctype_edit.setText(deviceDetailSingle.data
					.getRaldatec_netctype());
			break;
		case 1:
			dev_regtel_f.setVisibility(View.VISIBLE);
			dev_regtel_l.setVisibility(View.VISIBLE);
			dev_inshnnetctype_show.setText(R.string.set_dev_inshnnetctype1);
			dev_inshnnetctype_edit.setText(deviceDetailSingle.data
					.getRaldatec_netctype());
			break;
		case 2:
			dev_regtel_f.setVisibility(View.VISIBLE);
			dev_regtel_l.setVisibility(View.VISIBLE);
			dev_inshnnetctype_show.setText(R.string.set_dev_inshnnetctype2);
			dev_inshnnetctype_edit.setText(deviceDetailSingle.data
					.getRaldatec_netctype());
			break;
		case 3:
			dev_regtel_f.setVisibility(View.VISIBLE);
			dev_regtel_l.setVisibility(View.VISIBLE);
			dev_inshnnetctype_show.setText(R.string.set_dev_inshnnetctype3);
			dev_inshnnetctype_edit.setText(deviceDetailSingle.data
					.getRaldatec_netctype());
			break;
		}

		// isvip arrives as "0", or as "1^" followed by a floor. "1^12" checks the box and puts
		// "12" in the floor field, while a null value keeps the default.
		if (deviceDetailSingle.data.getIsvip() != null)
			switch (Integer.parseInt(deviceDetailSingle.data.getIsvip().split("\\^")[0])) {
			case 0:
				dev_isvip_edit.setChecked(false);
				dev_isvip_edit_floor.setVisibility(View.GONE);
				break;
			case 1:
				dev_isvip_edit.setChecked(true);
				dev_isvip_edit_floor.setVisibility(View.VISIBLE);
				dev_isvip_edit_floor.setText(deviceDetailSingle.data.getIsvip()
						.split("\\^")[1]);
				break;
			}

		// callmode, upload_status, mark and upload_record come as "0" or "1". Any other number
		// leaves the control unchanged.
		switch (Integer.parseInt(deviceDetailSingle.data.getCallmode())) {
		case 0:
			dev_callmode_radio_0.setChecked(true);
			break;
		case 1:
			dev_callmode_radio_1.setChecked(true);
			break;
		}

		switch (Integer.parseInt(deviceDetailSingle.data.getUpload_status())) {
		case 0:
			dev_uploadstatus_edit.setChecked(false);
			break;
		case 1:
			dev_uploadstatus_edit.setChecked(true);
			break;
		}

		switch (Integer.parseInt(deviceDetailSingle.data.getMark())) {
		case 0:
			dev_mark_edit.setChecked(false);
			break;
		case 1:
			dev_mark_edit.setChecked(true);
			break;
		}

		switch (Integer.parseInt(deviceDetailSingle.data.getUpload_record())) {
		case 0:
			dev_uploadrecord_edit.setChecked(false);
			break;
		case 1:
			dev_uploadrecord_edit.setChecked(true);
			break;
		}

		// The cast man is copied only when its code is at least 36 characters long; otherwise the
		// form keeps its current cast man.
		if (deviceDetailSingle.data.getDt_cast_man() != null && deviceDetailSingle.data.getDt_cast_man().length() >= 36) {
			dev_castman_edit.setText(deviceDetailSingle.data.getDt_cast_man());
			dev_castman_show.setText(deviceDetailSingle.data.getDt_cast_man_name());
		}

		dev_ara_addr_edit.setText(deviceDetailSingle.data.getAra_addr());
		dev_ara_addr_show.setText(deviceDetailSingle.data.getAra_addr_name());

		dev_man_corp_edit.setText(deviceDetailSingle.data.getMan_corp());
		dev_man_corp_show.setText(deviceDetailSingle.data.getMan_corp_name());

		dev_use_corp_edit.setText(deviceDetailSingle.data.getUse_corp());
		dev_use_corp_show.setText(deviceDetailSingle.data.getUse_corp_name());

		dev_mai_corp_edit.setText(deviceDetailSingle.data.getMai_corp());
		dev_mai_corp_show.setText(deviceDetailSingle.data.getMai_corp_name());

		dev_ppt_corp_edit.setText(deviceDetailSingle.data.getPpt_corp());
		dev_ppt_corp_show.setText(deviceDetailSingle.data.getPpt_corp_name());

		dev_pro_corp_edit.setText(deviceDetailSingle.data.getPro_corp());
		dev_pro_corp_show.setText(deviceDetailSingle.data.getPro_corp_name());

		dev_sup_corp_edit.setText(deviceDetailSingle.data.getSup_corp());
		dev_sup_corp_show.setText(deviceDetailSingle.data.getSup_corp_name());

		dev_mai_time_edit.setText(deviceDetailSingle.data.getMai_period());
		
		// The server stores the annual period as 1 to 3, one above the chooser's index. So "2"
		// shows annsubmit_cycle1 and stores "1".
		switch (Integer.parseInt(deviceDetailSingle.data.getAnn_period())) {
		case 1:
			dev_ann_time_show.setText(R.string.annsubmit_cycle0);
			dev_ann_time_edit.setText("0");
			break;
		case 2:
			dev_ann_time_show.setText(R.string.annsubmit_cycle1);
			dev_ann_time_edit.setText("1");
			break;	
		case 3:
			dev_ann_time_show.setText(R.string.annsubmit_cycle2);
			dev_ann_time_edit.setText("2");
			break;
		}

		// Run parameters are copied as text. Setting the speed passes through the speed watcher,
		// which may trim extra fraction digits.
		dev_inshnspeed_edit.setText(deviceDetailSingle.data.getRaldatec_speed());
		dev_inshndoorcnt_edit.setText(deviceDetailSingle.data.getRaldatec_doorcnt());
		dev_inshndoortime_edit.setText(deviceDetailSingle.data.getRaldatec_doortime());
		dev_inshnnexttime_edit.setText(deviceDetailSingle.data.getRaldatec_nexttime());
		dev_inshnfloorcnt_edit.setText(deviceDetailSingle.data.getRaldatec_floorcnt());
		dev_floor_edit.setText(deviceDetailSingle.data.getFloor());
		
		// A raldatec_stat of "0" means no stop count. Any other value checks the switch and
		// becomes the count itself.
		switch (Integer.parseInt(deviceDetailSingle.data.getRaldatec_stat())) {
		case 0:
			dev_inshnstat_edit.setChecked(false);
			dev_inshnstat_edit_floor.setVisibility(View.GONE);
			dev_inshnstat_edit_floor.setText("1");
			break;
		default:
			dev_inshnstat_edit.setChecked(true);
			dev_inshnstat_edit_floor.setVisibility(View.VISIBLE);
			dev_inshnstat_edit_floor.setText(deviceDetailSingle.data
					.getRaldatec_stat());
			break;
		}

		switch (Integer.parseInt(deviceDetailSingle.data.getRaldatec_doortype())) {
		case 0:
			dev_inshndoortype_radio_0.setChecked(true);
			break;
		case 1:
			dev_inshndoortype_radio_1.setChecked(true);
			break;
		case 2:
			dev_inshndoortype_radio_2.setChecked(true);
			break;
		case 3:
			dev_inshndoortype_radio_3.setChecked(true);
			break;
		}

		switch (Integer.parseInt(deviceDetailSingle.data.getRaldatec_io())) {
		case 0:
			dev_inshnio_radio_0.setChecked(true);
			break;
		case 1:
			dev_inshnio_radio_1.setChecked(true);
			break;
		}

		// Filtering "3" selects radio 0 and "10" selects radio 1, the reverse of the mapping used
		// in doSubmitTrue.
		switch (Integer.parseInt(deviceDetailSingle.data.getRaldatec_filtering())) {
		case 3:
			dev_filtering_radio_0.setChecked(true);
			break;
		case 10:
			dev_filtering_radio_1.setChecked(true);
			break;
		}
	}

	private void doSubmit() {
		// The checks run in on-screen order, and only the first failure is reported. The rules
		// are: device id of at least 16 characters; type and area not "0000"; a register phone of
		// at least 11 characters unless net type is "0"; an raldatec id of exactly 5 characters; and
		// a floor list with exactly as many comma-separated entries as the floor count, so
		// "-2,-1,1" needs a count of 3.
		if (dev_id_edit.getText().toString().length() < 16)
			toastInfo(R.string.set_err_id);
		else if (dev_cname_edit.getText().toString().length() < 1)
			toastInfo(R.string.set_err_cname);
		else if (dev_ctype_edit.getText().toString().length() < 1 || dev_ctype_edit.getText().toString().equals("0000"))
			toastInfo(R.string.set_err_ctype);
		else if (dev_area_edit.getText().toString().length() < 1 || dev_area_edit.getText().toString().equals("0000"))
			toastInfo(R.string.set_err_area);
		else if (dev_inshnnetctype_edit.getText().toString().length() < 1)
			toastInfo(R.string.set_err_inshnnetctype);
		else if (!dev_inshnnetctype_edit.getText().toString().equals("0")
				&& dev_regtel_edit.getText().toString().length() < 11)
			toastInfo(R.string.set_err_regtel);
		else if (dev_isvip_edit.isChecked()
				&& dev_isvip_edit_floor.getText().toString().length() < 1)
			toastInfo(R.string.set_err_isvip);
		else if (!dev_callmode_radio_0.isChecked()
				&& !dev_callmode_radio_1.isChecked())
			toastInfo(R.string.set_err_callmode);
		else if (dev_ara_addr_edit.getText().toString().length() < 1)
			toastInfo(R.string.set_err_ara_addr);
		else if (dev_man_corp_edit.getText().toString().length() < 1)
			toastInfo(R.string.set_err_man_corp);
		else if (dev_use_corp_edit.getText().toString().length() < 1)
			toastInfo(R.string.set_err_use_corp);
		else if (dev_mai_corp_edit.getText().toString().length() < 1)
			toastInfo(R.string.set_err_mai_corp);
		else if (dev_ppt_corp_edit.getText().toString().length() < 1)
			toastInfo(R.string.set_err_ppt_corp);
		else if (dev_pro_corp_edit.getText().toString().length() < 1)
			toastInfo(R.string.set_err_pro_corp);
		else if (dev_sup_corp_edit.getText().toString().length() < 1)
			toastInfo(R.string.set_err_sup_corp);
		else if (dev_mai_time_edit.getText().toString().length()<1)
			toastInfo(R.string.set_err_mai_time);
		else if (5 != dev_inshnid_edit.getText().toString().length())
			toastInfo(R.string.set_err_inshnid);
		else if (dev_inshnspeed_edit.getText().toString().length() < 1)
			toastInfo(R.string.set_err_inshnspeed);
		else if (!dev_inshndoortype_radio_0.isChecked()
				&& !dev_inshndoortype_radio_1.isChecked()
				&& !dev_inshndoortype_radio_2.isChecked()
				&& !dev_inshndoortype_radio_3.isChecked())
			toastInfo(R.string.set_err_inshndoortype);
		else if (dev_inshndoorcnt_edit.getText().toString().length() < 1)
			toastInfo(R.string.set_err_inshndoorcnt);
		else if (!dev_inshnio_radio_0.isChecked()
				&& !dev_inshnio_radio_1.isChecked())
			toastInfo(R.string.set_err_inshnio);
		else if (!dev_filtering_radio_0.isChecked()
				&& !dev_filtering_radio_1.isChecked())
			toastInfo(R.string.set_err_filtering);
		else if (dev_inshndoortime_edit.getText().toString().length() < 1)
			toastInfo(R.string.set_err_inshndoortime);
		else if (dev_inshnnexttime_edit.getText().toString().length() < 1)
			toastInfo(R.string.set_err_inshnnexttime);
		else if (dev_inshnstat_edit.isChecked()
				&& (dev_inshnstat_edit_floor.getText().toString().length() < 1 || Integer
						.parseInt(dev_inshnstat_edit_floor.getText()
								.toString()) <= 0))
			toastInfo(R.string.set_err_inshnstat);
		else if (dev_inshnfloorcnt_edit.getText().toString().length() < 1)
			toastInfo(R.string.set_err_inshnfloorcnt);
		else if (dev_floor_edit.getText().toString().split(",").length != Integer
				.parseInt(dev_inshnfloorcnt_edit.getText().toString()))
			toastInfo(R.string.set_err_floor);
		else {
			// Valid input disables save and shows dialog 1, and the upload, including photo
			// compression, starts 500 ms later on the main thread. Messages 4, 5 and 6 later
			// re-enable the button and remove the dialog.
			btn_submit.setClickable(false);
			((Activity) context).showDialog(1);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MenuDeviceDetailAddActivity.this.doSubmitTrue();
				}
			}, 500L);
		}
	}

	// Collects every form value into one multipart request and posts it with xUtils. Its callback
	// turns the outcome into mHandler message 4, 5 or 6.
	private void doSubmitTrue() {

		// The request goes to address 52 as multipart, so the query fields travel together with
		// the photo file parts. The session id and push prefix come from the cache.
		RequestParams params = new RequestParams(
				ComSta.GetHttpAddr(context, 52));

		params.setMultipart(true);
		params.addQueryStringParameter("sid",
				ComMon.cache.getCacheByKey(context, "Sid", ""));
		params.addQueryStringParameter("push_prefix",
				ComMon.cache.getCacheByKey(context, "APPPUSHPREFIX", ""));

		// 是否贵宾用户
		String isvip = "";
		// Checkbox values become "1" or "0". For VIP, the floor is added after "^", for example
		// "1^12".
		if (dev_isvip_edit.isChecked()) {
			isvip = "1^" + dev_isvip_edit_floor.getText().toString();
		} else {
			isvip = "0";
		}

		// 状态上传
		String upload_status = "";
		if (dev_uploadstatus_edit.isChecked()) {
			upload_status = "1";
		} else {
			upload_status = "0";
		}

		// 记录上传
		String upload_record = "";
		if (dev_uploadrecord_edit.isChecked()) {
			upload_record = "1";
		} else {
			upload_record = "0";
		}

		// 标记设备
		String mark = "";
		if (dev_mark_edit.isChecked()) {
			mark = "1";
		} else {
			mark = "0";
		}

		// 基本信息
		params.addQueryStringParameter("code1", dev_code1_edit.getText().toString());
		params.addQueryStringParameter("code2", dev_code2_edit.getText().toString());
		params.addQueryStringParameter("id", dev_id_edit.getText().toString());
		params.addQueryStringParameter("cname", dev_cname_edit.getText().toString());
		params.addQueryStringParameter("version", dev_version_edit.getText().toString());
		params.addQueryStringParameter("dt_ctype", dev_ctype_edit.getText().toString());
		params.addQueryStringParameter("ctype", dev_area_edit.getText().toString());
		params.addQueryStringParameter("raldatec_netctype", dev_inshnnetctype_edit.getText().toString());
		// With net type "0", the register phone is sent empty even if the field has text.
		params.addQueryStringParameter("regtel", dev_inshnnetctype_edit.getText().toString().equals("0") ? "" : dev_regtel_edit.getText().toString());
		params.addQueryStringParameter("upload_status", upload_status);
		params.addQueryStringParameter("upload_record", upload_record);
		params.addQueryStringParameter("isvip", isvip);
		params.addQueryStringParameter("mark", mark);

		// callmode sends "0" for radio 0 and "1" otherwise. doSubmit has already checked that one
		// of the two is selected.
		params.addQueryStringParameter("callmode", dev_callmode_radio_0.isChecked() ? "0" : "1");
		params.addQueryStringParameter("dt_cast_man", dev_castman_edit.getText().toString());

		// 所属位置
		params.addQueryStringParameter("ara_addr", dev_ara_addr_edit.getText().toString());
		params.addQueryStringParameter("man_corp", dev_man_corp_edit.getText().toString());
		params.addQueryStringParameter("use_corp", dev_use_corp_edit.getText().toString());
		params.addQueryStringParameter("mai_corp", dev_mai_corp_edit.getText().toString());
		params.addQueryStringParameter("ppt_corp", dev_ppt_corp_edit.getText().toString());
		params.addQueryStringParameter("pro_corp", dev_pro_corp_edit.getText().toString());
		params.addQueryStringParameter("sup_corp", dev_sup_corp_edit.getText().toString());
		params.addQueryStringParameter("mai_period", dev_mai_time_edit.getText().toString());
		
		// The chooser index 0 to 2 is sent as ann_period 1 to 3. Any other stored value adds no
		// ann_period at all.
		switch (Integer.parseInt(dev_ann_time_edit.getText().toString())) {
		case 0:
			params.addQueryStringParameter("ann_period", "1");
			break;
		case 1:
			params.addQueryStringParameter("ann_period", "2");
			break;
		case 2:
			params.addQueryStringParameter("ann_period", "3");
			break;
		}

		// 运行参数
		int raldatec_doortype = 0;
		// Maps the checked door-type radio to its index, 0 to 3. doSubmit has already required
		// that one of the four is checked.
		if (dev_inshndoortype_radio_0.isChecked())
			raldatec_doortype = 0;
		if (dev_inshndoortype_radio_1.isChecked())
			raldatec_doortype = 1;
		if (dev_inshndoortype_radio_2.isChecked())
			raldatec_doortype = 2;
		if (dev_inshndoortype_radio_3.isChecked())
			raldatec_doortype = 3;
		params.addQueryStringParameter("raldatec_id", dev_inshnid_edit.getText().toString());
		params.addQueryStringParameter("raldatec_speed", dev_inshnspeed_edit.getText().toString());
		params.addQueryStringParameter("raldatec_doortype", raldatec_doortype + "");
		params.addQueryStringParameter("raldatec_io", dev_inshnio_radio_0.isChecked() ? "0" : "1");
		params.addQueryStringParameter("raldatec_doorcnt", dev_inshndoorcnt_edit.getText().toString());
		params.addQueryStringParameter("raldatec_doortime", dev_inshndoortime_edit.getText().toString());
		// Filtering radio 0 sends "3", and any other state sends "10".
		params.addQueryStringParameter("raldatec_filtering", dev_filtering_radio_0.isChecked() ? "3" : "10");
		params.addQueryStringParameter("raldatec_nexttime", dev_inshnnexttime_edit.getText().toString());
		params.addQueryStringParameter("raldatec_stat",
				dev_inshnstat_edit.isChecked() ? dev_inshnstat_edit_floor.getText().toString() : "0");	//如果停站开停站站数 反之0
		params.addQueryStringParameter("raldatec_floorcnt", dev_inshnfloorcnt_edit.getText().toString());
		params.addQueryStringParameter("floor", dev_floor_edit.getText().toString());

		// These four values are copied from a loaded device by initInfo. For a blank form they are
		// null and are left out of the request.
		if (copy_id != null)
			params.addQueryStringParameter("copy_id", copy_id);
		if (sign != null)
			params.addQueryStringParameter("sign", sign);
		if (longitude != null)
			params.addQueryStringParameter("longitude", longitude);
		if (latitude != null)
			params.addQueryStringParameter("latitude", latitude);

		// Each photo is decoded at a requested size of 512 by 512 and saved under its image id
		// plus "_Small". The saved file, at FileUtils.SDPATH plus that name and ".JPEG", is
		// attached as a body part of the same name. A photo that cannot be decoded or saved is
		// left out without notice.
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			Bitmap bitmap = UtilFile.getSmallBitmap(
					Bimp.tempSelectBitmap.get(i).getImagePath(), 512, 512);
			if (bitmap != null) {
				boolean success = FileUtils.saveBitmap(bitmap,
						Bimp.tempSelectBitmap.get(i).getImageId() + "_Small",
						50);
				if (success) {
					params.addBodyParameter(Bimp.tempSelectBitmap.get(i)
							.getImageId()
							+ "_Small", new File(FileUtils.SDPATH
							+ Bimp.tempSelectBitmap.get(i).getImageId()
							+ "_Small" + ".JPEG"));
				}
			}
		}

		// Cancel and error show a short English toast and go to message 6. A non-empty reply is
		// parsed: rst 0 goes to message 5, which finishes with RESULT_OK, and any other rst goes
		// to message 4, which toasts the text that ComSta.GetHttpRst gives for it. An empty reply
		// or a parse failure also goes to message 6.
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "upload cancelled", Toast.LENGTH_LONG)
						.show();
				error();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(x.app(), "upload error:" + arg0.getMessage(),
						Toast.LENGTH_LONG).show();
				error();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				if (arg0 != null && arg0.length() >= 1) {
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(
								MenuDeviceDetailAddActivity.this.context, arg0);
						Message msg = new Message();
						msg.obj = bseUpdateResult;
						switch (Integer.parseInt(bseUpdateResult.rst)) {
						case 0:
							msg.what = 5;
							break;
						default:
							msg.what = 4;
							break;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						error();
					}
				} else
					error();
			}
		});

	}

	// Only RESULT_OK results are used, so a cancelled picker or camera leaves the form unchanged.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// An area result needs a 10-character code and a non-empty name. If the code
				// differs from the current one, ignoring case, all six unit codes are cleared and
				// their names reset to the hint, because the units were picked for the old area;
				// doSubmit will then ask for them again.
				if (data == null
						|| "".equals(data)
						|| data.getStringExtra("ara_addr") == null
						|| 10 != data.getStringExtra("ara_addr")
								.length()
						|| data.getStringExtra("ara_addr_name") == null
						|| data.getStringExtra("ara_addr_name").length() < 1)
					toastInfo(R.string.set_err_ara_addr);
				else {
					if (!dev_ara_addr_edit.getText().toString()
							.equalsIgnoreCase(data.getStringExtra("ara_addr"))) {
						dev_man_corp_edit.setText("");
						dev_man_corp_show.setText(R.string.hint2);
						dev_mai_corp_edit.setText("");
						dev_mai_corp_show.setText(R.string.hint2);
						dev_use_corp_edit.setText("");
						dev_use_corp_show.setText(R.string.hint2);
						dev_pro_corp_edit.setText("");
						dev_pro_corp_show.setText(R.string.hint2);
						dev_sup_corp_edit.setText("");
						dev_sup_corp_show.setText(R.string.hint2);
						dev_ppt_corp_edit.setText("");
						dev_ppt_corp_show.setText(R.string.hint2);
					}
					dev_ara_addr_edit.setText(data.getStringExtra("ara_addr"));

					dev_ara_addr_show.setText(data
							.getStringExtra("ara_addr_name"));
				}
				break;
			case 1:
				// Unit results, here and in cases 2 to 6, need a 6-character code and a non-empty
				// name. A bad result toasts that unit's error and keeps the old value.
				if (data == null
						|| "".equals(data)
						|| data.getStringExtra("sel_corp") == null
						|| 6 != data.getStringExtra("sel_corp")
								.length()
						|| data.getStringExtra("sel_corp_name") == null
						|| data.getStringExtra("sel_corp_name").length() < 1)
					toastInfo(R.string.set_err_man_corp);
				else {
					dev_man_corp_edit.setText(data
							.getStringExtra("sel_corp"));

					dev_man_corp_show.setText(data
							.getStringExtra("sel_corp_name"));
				}
				break;
			case 2:
				if (data == null
						|| "".equals(data)
						|| data.getStringExtra("sel_corp") == null
						|| 6 != data.getStringExtra("sel_corp")
								.length()
						|| data.getStringExtra("sel_corp_name") == null
						|| data.getStringExtra("sel_corp_name").length() < 1)
					toastInfo(R.string.set_err_mai_corp);
				else {
					dev_mai_corp_edit.setText(data
							.getStringExtra("sel_corp"));

					dev_mai_corp_show.setText(data
							.getStringExtra("sel_corp_name"));
				}
				break;
			case 3:
				if (data == null
						|| "".equals(data)
						|| data.getStringExtra("sel_corp") == null
						|| 6 != data.getStringExtra("sel_corp")
								.length()
						|| data.getStringExtra("sel_corp_name") == null
						|| data.getStringExtra("sel_corp_name").length() < 1)
					toastInfo(R.string.set_err_use_corp);
				else {
					dev_use_corp_edit.setText(data
							.getStringExtra("sel_corp"));

					dev_use_corp_show.setText(data
							.getStringExtra("sel_corp_name"));
				}
				break;
			case 4:
				if (data == null
						|| "".equals(data)
						|| data.getStringExtra("sel_corp") == null
						|| 6 != data.getStringExtra("sel_corp")
								.length()
						|| data.getStringExtra("sel_corp_name") == null
						|| data.getStringExtra("sel_corp_name").length() < 1)
					toastInfo(R.string.set_err_pro_corp);
				else {
					dev_pro_corp_edit.setText(data
							.getStringExtra("sel_corp"));

					dev_pro_corp_show.setText(data
							.getStringExtra("sel_corp_name"));
				}
				break;
			case 5:
				if (data == null
						|| "".equals(data)
						|| data.getStringExtra("sel_corp") == null
						|| 6 != data.getStringExtra("sel_corp")
								.length()
						|| data.getStringExtra("sel_corp_name") == null
						|| data.getStringExtra("sel_corp_name").length() < 1)
					toastInfo(R.string.set_err_sup_corp);
				else {
					dev_sup_corp_edit.setText(data
							.getStringExtra("sel_corp"));

					dev_sup_corp_show.setText(data
							.getStringExtra("sel_corp_name"));
				}
				break;
			case 6:
				if (data == null
						|| "".equals(data)
						|| data.getStringExtra("sel_corp") == null
						|| 6 != data.getStringExtra("sel_corp")
								.length()
						|| data.getStringExtra("sel_corp_name") == null
						|| data.getStringExtra("sel_corp_name").length() < 1)
					toastInfo(R.string.set_err_ppt_corp);
				else {
					dev_ppt_corp_edit.setText(data
							.getStringExtra("sel_corp"));

					dev_ppt_corp_show.setText(data
							.getStringExtra("sel_corp_name"));
				}
				break;
			case 9:
				// The cast-man result must carry both extras. An empty name shows the hint5 text,
				// while the code is still stored, even if it is empty.
				if (data == null || "".equals(data)
						|| data.getStringExtra("cast_man") == null
						|| data.getStringExtra("cast_man_name") == null)
					toastInfo(R.string.set_err_cast_man);
				else {
					dev_castman_edit.setText(data.getStringExtra("cast_man"));
					dev_castman_show
							.setText(data.getStringExtra("cast_man_name")
									.length() == 0 ? getResources().getString(
									R.string.hint5) : data
									.getStringExtra("cast_man_name"));
				}
				break;
			case 10:
				// A camera photo is added only while fewer than 8 are held. Its id is the file
				// name without ".JPEG": "1234.JPEG" minus 5 characters gives "1234", which
				// doSubmitTrue uses to name the "_Small" upload file. The bitmap is left null, and
				// the item keeps only the path.
				if (Bimp.tempSelectBitmap.size() < 8
						&& resultCode == RESULT_OK) {
					ImageItem takePhoto = new ImageItem();
					takePhoto.setBitmap(null);
					takePhoto.setImageId(getTAKE_PICTURE_NAME().substring(0,
							getTAKE_PICTURE_NAME().length() - 5));
					takePhoto.setImagePath(FileUtils.SDPATH
							+ getTAKE_PICTURE_NAME());
					Bimp.tempSelectBitmap.add(takePhoto);
				}
				break;
			default:
				break;
			}
		}
	}

	// Shows a short toast from a string resource. It is used for every validation and picker error
	// on this screen.
	private void toastInfo(int resId) {
		Toast.makeText(MenuDeviceDetailAddActivity.this, resId,
				Toast.LENGTH_SHORT).show();
	}

	// Saves the pending camera file name so that onCreate can restore it if the activity is
	// recreated while the camera runs.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("TAKE_PICTURE_NAME", TAKE_PICTURE_NAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// Only command 7, the device detail request, is handled here. rst "0" fills the form through
	// message 3, and any other rst shows a dialog through message 2. A parse failure is logged
	// and reported through message 1.
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int http_cmd, int iHandler) {
			// A null reply from the request layer shows dialog 1006 through message 1, the same as
			// a parse failure.
			if (data == null) {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			} else {
				DeviceDetailSingle deviceDetailSingle;
				Message msg;
				switch (http_cmd) {
				case 7:
					try {
						deviceDetailSingle = new DeviceDetailSingle();
						deviceDetailSingle = deviceDetailSingle.converInfo(
								MenuDeviceDetailAddActivity.this.context, data);
						msg = new Message();
						msg.obj = deviceDetailSingle;
						switch (Integer.parseInt(deviceDetailSingle.rst)) {
						case 0:
							msg.what = 3;
							break;
						default:
							msg.what = 2;
							break;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(1);
					}
					break;
				}
			}
		}
	};

	// Created on the main thread, this handler runs every result there. Message 1 shows error
	// dialog 1006, 2 shows the dialog whose id is the detail reply's rst, and 3 fills the form.
	// Messages 4, 5 and 6 end a save: each re-enables the button and removes dialog 1. Then 4
	// toasts the server's error text, 5 toasts success and finishes with RESULT_OK, and 6 shows
	// dialog 1006. Any other code also shows dialog 1006.
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				((Activity) MenuDeviceDetailAddActivity.this.context)
						.showDialog(1006);
				break;
			case 2:
				((Activity) MenuDeviceDetailAddActivity.this.context)
						.showDialog(Integer.parseInt(((DeviceDetailSingle) msg.obj).rst
								.toString()));
				break;
			case 3:
				initInfo((DeviceDetailSingle) msg.obj);
				break;
			case 4:
				btn_submit.setClickable(true);
				((Activity) MenuDeviceDetailAddActivity.this.context)
						.removeDialog(1);
				toastInfo(ComSta.GetHttpRst(Integer
						.parseInt(((BaseAddOrUpdOrDelResult) msg.obj).rst
								.toString())));
				break;
			case 5:
				btn_submit.setClickable(true);
				((Activity) MenuDeviceDetailAddActivity.this.context)
						.removeDialog(1);
				toastInfo(R.string.http_sta_success);
				setResult(RESULT_OK);
				finish();
				break;
			case 6:
				btn_submit.setClickable(true);
				((Activity) MenuDeviceDetailAddActivity.this.context)
						.removeDialog(1);
				((Activity) MenuDeviceDetailAddActivity.this.context)
						.showDialog(1006);
				break;
			default:
				((Activity) MenuDeviceDetailAddActivity.this.context)
						.showDialog(1006);
				break;
			}
		}
	};

}

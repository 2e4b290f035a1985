/*
 * Shows one device's action screen as a row of scrollable tab labels above a ViewPager with one
 * fragment per action. The device and sid come from the launching intent. onCreate posts a detail
 * request, and callbackData forwards the outcome to mHandler. On success, mHandler stores the
 * returned device and calls initAction. initAction picks the tab list from the device's netctype,
 * restores the last selected tab through the ActionCheck cache key, then builds the labels and
 * fragments. Tab clicks and page swipes both go through selectTab, which keeps the label row, the
 * pager and the cached choice in step.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import raldatec.esmply.entity.DeviceDetailJson;
import raldatec.esmply.entity.DeviceDetailSingle;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.pager.BaseFragmentPagerAdapter;
import raldatec.esmply.pager.BaseFragmentPagerTabJson;
import raldatec.esmply.pager.DeviceActionFragmentPot030103;
import raldatec.esmply.pager.DeviceActionFragmentPot030105;
import raldatec.esmply.pager.DeviceActionFragmentPot030107;
import raldatec.esmply.pager.DeviceActionFragmentPot030108;
import raldatec.esmply.pager.DeviceActionFragmentPot030109;
import raldatec.esmply.pager.DeviceActionFragmentPot030110;
import raldatec.esmply.pager.DeviceActionFragmentPot030111;
import raldatec.esmply.pager.DeviceActionFragmentPot030113;
import raldatec.esmply.pager.DeviceActionFragmentPot030114;
import raldatec.esmply.pager.DeviceActionFragmentPot030116;
import raldatec.esmply.pager.DeviceActionFragmentPot030117;
import raldatec.esmply.pager.DeviceActionFragmentPot030118;
import raldatec.esmply.pager.DeviceActionFragmentPot030120;
import raldatec.esmply.pager.DeviceActionFragmentPot030121;
import raldatec.esmply.pager.DeviceActionFragmentPot030122;
import raldatec.esmply.pager.DeviceActionFragmentPot030123;
import raldatec.esmply.pager.DeviceActionFragmentPot030125;
import raldatec.esmply.pager.DeviceActionFragmentPot030126;
import raldatec.esmply.pager.DeviceActionFragmentPot030127;
import raldatec.esmply.pager.DeviceActionFragmentPot030130;
import raldatec.esmply.pager.DeviceActionFragmentPot0305;
import raldatec.esmply.pager.DeviceActionFragmentPot0307;
import raldatec.esmply.pager.DeviceActionFragmentPotUnknow;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The handler and callback are inner anonymous classes, and tab label views are built in code
 * rather than inflated.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MenuDeviceDetailSetActivity extends BaseFragmentActivity {

	// Read from the intent, sent with the detail request, and handed to every action fragment.
	private String sid;
	// Starts as the intent's record and is replaced by the server's record once the request
	// succeeds; fragments receive the replaced one.
	private DeviceDetailJson device;

	private Button btn_back;
	private TextView text_title;
	// Horizontal strip holding the tab labels; selectTab and the posted runnable scroll it so the
	// chosen label is in view.
	private UtilHorizontalScrollView mColumnHorizontalScrollView;
	// Parent of the tab labels; the child at index i is the label for actionList entry i and
	// fragment i.
	private LinearLayout mRadioGroup_content;
	private ViewPager mViewPager;
	private RelativeLayout rl_column;
	private ImageView shade_left;
	private ImageView shade_right;

	/** 屏幕宽度 */
	private int mScreenWidth = 0;
	/** Item宽度 */
	private int mItemWidth = 0;

	// Id of the selected action tab, kept equal to the "ActionCheck" cache entry by
	// initDefaultCheck and setCheckPosition.
	private String ActionCheck;

	/** 当前页面栏目 */
	private List<BaseFragmentPagerTabJson> actionList = new ArrayList<BaseFragmentPagerTabJson>();

	/** 当前页面列表 */
	private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();

	// If initView finds no device it calls finish and returns, but finish does not stop onCreate,
	// so the null check below keeps initData from using the missing record.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menudevicedetailset);
		mScreenWidth = ComMon.getWindowsWidth(this);
		// Each tab label is a third of the screen wide, so three labels fit across. With a 1080 px
		// screen that gives 360 px per label.
		mItemWidth = mScreenWidth / 3;
		this.initView();
		if (device != null) {
			this.initData();
		}
	}

	/** 初始化界面对象 */
	private void initView() {
		// Both extras must be present; only a missing device is rejected here, and a null sid is
		// passed on as is.
		sid = this.getIntent().getStringExtra("sid");
		device = (DeviceDetailJson) this.getIntent().getSerializableExtra(
				"device");
		if (device == null) {
			this.toastInfo(R.string.default_para_err);
			this.finish();
			return;
		}

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MenuDeviceDetailSetActivity.this.finish();
			}
		});

		text_title = (TextView) findViewById(R.id.subtitle);
		text_title.setTextSize(15);
		// Shows the intent's name at first; the handler replaces it with the server's name on
		// success.
		text_title.setText(device.getCname());

		mColumnHorizontalScrollView = (UtilHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		shade_left = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);
	}

	// Posts the detail query as command 7 with callbackData as the receiver. The reply reaches the
	// UI only through callbackData and mHandler, so no tabs exist until it succeeds.
	private void initData() {
		map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("id", device.getId());
		map.put("selemergency", "1");
		AnsynHttpRequest.requestByPost(context, 0, ComSta.GetHttpAddr(context,
				7), callbackData,
				7, map, false, true, 1);
	}
	
	/** 获取数据接口 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		// Only command 7 is handled; a reply for any other command falls through the switch and
		// sends no message.
		@Override
		public void back(String data, int http_cmd, int iHandler) {
			// Results are passed to mHandler as messages rather than handled here, so views are
			// only touched in handleMessage. what 1 means no usable response, 2 means a non-zero rst, and
			// 3 means success.
			if (data == null) {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
				return;
			}
			switch (http_cmd) {
			case 7:
				try {
					DeviceDetailSingle deviceDetailSingle = new DeviceDetailSingle();
					deviceDetailSingle = deviceDetailSingle.converInfo(context, data);
					Message msg = new Message();
					msg.obj = deviceDetailSingle;
					// An rst of "0" counts as success. Any other number is sent as what 2 with the
					// parsed object attached, so the handler can read rst again for its dialog.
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
					// A conversion or parse failure is reported like a missing response, so the
					// user is told and the screen closes.
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
				break;
			}
		}
	};
	
	// Receives the callback's messages on the main thread. Cases 1 and 2 close the screen; case 3
	// is the only path that builds tabs.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				((Activity) context).showDialog(1006);
				toastInfo(R.string.default_sel_err);
				MenuDeviceDetailSetActivity.this.finish();
				break;
			// The response's rst number is used as the dialog id, so the dialog shown depends on
			// the server's code.
			case 2:
				((Activity) context).showDialog(Integer
						.parseInt(((DeviceDetailSingle) msg.obj).rst
								.toString()));
				toastInfo(R.string.default_sel_nodata);
				MenuDeviceDetailSetActivity.this.finish();
				break;
			// Order matters: device must be replaced before initAction, because initFragment
			// copies it into every fragment's arguments.
			case 3:
				device = ((DeviceDetailSingle) msg.obj).data;
				text_title.setText(device.getCname());
				initAction();
				break;
			}
		}
	};

	// A netctype of 1 gives eight tabs; any other number gives seventeen. List order fixes the
	// order of labels and pages. A netctype that is not a number throws from parseInt inside the
	// handler.
	private void initAction(){
		switch (Integer.parseInt(device.getRaldatec_netctype())) {
		case 1: {
			// Each tab pairs an action id with a label looked up by that same id; the id later
			// chooses the fragment class in initFragment.
			BaseFragmentPagerTabJson POT030103 = new BaseFragmentPagerTabJson();
			POT030103.setId("030103");
			POT030103.setText(ComSta.GetWebStrFun("030103", context));
			actionList.add(POT030103);
			
			BaseFragmentPagerTabJson POT030105 = new BaseFragmentPagerTabJson();
			POT030105.setId("030105");
			POT030105.setText(ComSta.GetWebStrFun("030105", context));
			actionList.add(POT030105);
			
			BaseFragmentPagerTabJson POT030108 = new BaseFragmentPagerTabJson();
			POT030108.setId("030108");
			POT030108.setText(ComSta.GetWebStrFun("030108", context));
			actionList.add(POT030108);
			
			BaseFragmentPagerTabJson POT030110 = new BaseFragmentPagerTabJson();
			POT030110.setId("030110");
			POT030110.setText(ComSta.GetWebStrFun("030110", context));
			actionList.add(POT030110);
			
			BaseFragmentPagerTabJson POT030109 = new BaseFragmentPagerTabJson();
			POT030109.setId("030109");
			POT030109.setText(ComSta.GetWebStrFun("030109", context));
			actionList.add(POT030109);
			
			BaseFragmentPagerTabJson POT030113 = new BaseFragmentPagerTabJson();
			POT030113.setId("030113");
			POT030113.setText(ComSta.GetWebStrFun("030113", context));
			actionList.add(POT030113);
			
			BaseFragmentPagerTabJson POT030116 = new BaseFragmentPagerTabJson();
			POT030116.setId("030116");
			POT030116.setText(ComSta.GetWebStrFun("030116", context));
			actionList.add(POT030116);
			
			BaseFragmentPagerTabJson POT030117 = new BaseFragmentPagerTabJson();
			POT030117.setId("030117");
			POT030117.setText(ComSta.GetWebStrFun("030117", context));
			actionList.add(POT030117);
			
			break;
		}

		// The default list shares 030103, 030105, 030108, 030110 and 030109 with type 1 and adds
		// the rest. So a tab saved under either type may or may not exist after switching devices.
		default: {
			BaseFragmentPagerTabJson POT030103 = new BaseFragmentPagerTabJson();
			POT030103.setId("030103");
			POT030103.setText(ComSta.GetWebStrFun("030103", context));
			actionList.add(POT030103);
			
			BaseFragmentPagerTabJson POT030105 = new BaseFragmentPagerTabJson();
			POT030105.setId("030105");
			POT030105.setText(ComSta.GetWebStrFun("030105", context));
			actionList.add(POT030105);
			
			BaseFragmentPagerTabJson POT030107 = new BaseFragmentPagerTabJson();
			POT030107.setId("030107");
			POT030107.setText(ComSta.GetWebStrFun("030107", context));
			actionList.add(POT030107);
			
			BaseFragmentPagerTabJson POT030120 = new BaseFragmentPagerTabJson();
			POT030120.setId("030120");
			POT030120.setText(ComSta.GetWebStrFun("030120", context));
			actionList.add(POT030120);
			
			BaseFragmentPagerTabJson POT030122 = new BaseFragmentPagerTabJson();
			POT030122.setId("030122");
			POT030122.setText(ComSta.GetWebStrFun("030122", context));
			actionList.add(POT030122);
			
			BaseFragmentPagerTabJson POT030108 = new BaseFragmentPagerTabJson();
			POT030108.setId("030108");
			POT030108.setText(ComSta.GetWebStrFun("030108", context));
			actionList.add(POT030108);
			
			BaseFragmentPagerTabJson POT030110 = new BaseFragmentPagerTabJson();
			POT030110.setId("030110");
			POT030110.setText(ComSta.GetWebStrFun("030110", context));
			actionList.add(POT030110);
			
			BaseFragmentPagerTabJson POT030109 = new BaseFragmentPagerTabJson();
			POT030109.setId("030109");
			POT030109.setText(ComSta.GetWebStrFun("030109", context));
			actionList.add(POT030109);
			
			BaseFragmentPagerTabJson POT030111 = new BaseFragmentPagerTabJson();
			POT030111.setId("030111");
			POT030111.setText(ComSta.GetWebStrFun("030111", context));
			actionList.add(POT030111);
			
			BaseFragmentPagerTabJson POT030114 = new BaseFragmentPagerTabJson();
			POT030114.setId("030114");
			POT030114.setText(ComSta.GetWebStrFun("030114", context));
			actionList.add(POT030114);
			
			BaseFragmentPagerTabJson POT030118 = new BaseFragmentPagerTabJson();
			POT030118.setId("030118");
			POT030118.setText(ComSta.GetWebStrFun("030118", context));
			actionList.add(POT030118);
			
			BaseFragmentPagerTabJson POT030123 = new BaseFragmentPagerTabJson();
			POT030123.setId("030123");
			POT030123.setText(ComSta.GetWebStrFun("030123", context));
			actionList.add(POT030123);
			
			BaseFragmentPagerTabJson POT030121 = new BaseFragmentPagerTabJson();
			POT030121.setId("030121");
			POT030121.setText(ComSta.GetWebStrFun("030121", context));
			actionList.add(POT030121);
			
			BaseFragmentPagerTabJson POT030127 = new BaseFragmentPagerTabJson();
			POT030127.setId("030127");
			POT030127.setText(ComSta.GetWebStrFun("030127", context));
			actionList.add(POT030127);
			
			BaseFragmentPagerTabJson POT030130 = new BaseFragmentPagerTabJson();
			POT030130.setId("030130");
			POT030130.setText(ComSta.GetWebStrFun("030130", context));
			actionList.add(POT030130);
			
			BaseFragmentPagerTabJson POT0305 = new BaseFragmentPagerTabJson();
			POT0305.setId("0305");
			POT0305.setText(ComSta.GetWebStrFun("0305", context));
			actionList.add(POT0305);
			
			BaseFragmentPagerTabJson POT0307 = new BaseFragmentPagerTabJson();
			POT0307.setId("0307");
			POT0307.setText(ComSta.GetWebStrFun("0307", context));
			actionList.add(POT0307);
			break;
		}
		}
		// The selection must be settled before the columns are built, because initFragment reads
		// it back through getCheckPosition to open the right page.
		this.initDefaultCheck(1);
		this.initTabColumn();
	}
	
	/** 获取并比较当前选择 */
	private void initDefaultCheck(int type){
		switch (type) {
		case 1:
			ActionCheck = ComMon.cache.getCacheByKey(context, "ActionCheck", "");
			// An empty list clears the choice, which makes getCheckPosition return -1 and skips
			// the initial selection.
			if(actionList.isEmpty() || actionList.size() == 0){
				ActionCheck = "";
			}else{
				boolean isExit = false;
				for (int i = 0; i < actionList.size(); i++) {
					if(actionList.get(i).getId().equalsIgnoreCase(ActionCheck)){
						isExit = true;
						break;
					}
				}
				if(!isExit){
					ActionCheck = actionList.get(0).getId();
				}
			}
			// Saved even when unchanged, so the cache always holds an id valid for the list just
			// built, or an empty string.
			ComMon.cache.saveCache(context, "ActionCheck", ActionCheck);
			break;
		}
	}

	// Returns the list index of ActionCheck, comparing case-insensitively, or -1 when it is empty
	// or absent. After initDefaultCheck on a non-empty list, the id is always found.
	private int getCheckPosition(int type) {
		int position = -1;
		switch (type) {
		case 1:
			if ((this.ActionCheck != null) && (this.ActionCheck.length() > 0)) {
				if (this.actionList.size() > 0) {
					for (int i = 0; i < this.actionList.size(); i++) {
						if (this.actionList.get(i).getId()
								.equalsIgnoreCase(ActionCheck)) {
							position = i;
							break;
						}
					}
				}
			}
			break;
		}
		return position;
	}

	// The position must be a valid index into actionList, because get throws otherwise. Callers
	// pass label indices, which match list indices.
	private void setCheckPosition(int type, int position) {
		switch (type) {
		case 1:
			ActionCheck = this.actionList.get(position).getId();
			ComMon.cache.saveCache(context, "ActionCheck", ActionCheck);
			break;
		}
	}

	/** 初始化栏目数据 */
	private void initTabColumn() {
		// Clearing first lets a rebuild replace the labels instead of appending a second row.
		mRadioGroup_content.removeAllViews();
		mColumnHorizontalScrollView.setParam(this, mScreenWidth,
				mRadioGroup_content, shade_left, shade_right, rl_column);
		for (int i = 0; i < actionList.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(this);
			columnTextView.setTextAppearance(this,
					R.style.top_category_scroll_view_item_text);
			columnTextView
					.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			// The view id is set to the list index so the click listener can pass v.getId()
			// straight to selectTab as a position.
			columnTextView.setId(i);
			columnTextView.setText(actionList.get(i).getText());
			columnTextView.setTextColor(getResources().getColorStateList(
					R.drawable.top_category_scroll_text_color_day));
			columnTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectTab(v.getId());
				}
			});
			// Inserting at index i keeps child order equal to actionList order, which selectTab
			// relies on for getChildAt.
			mRadioGroup_content.addView(columnTextView, i, params);
		}
		initFragment();
	}

	/** 初始化Fragment */
	private void initFragment() {
		// Cleared so that fragment i always matches actionList entry i, even on a rebuild.
		fragmentsList.clear();
		for (int i = 0; i < actionList.size(); i++) {
			// Every fragment gets the same four arguments; only actionId and actionName differ
			// between tabs.
			Bundle data = new Bundle();
			data.putString("sid", sid);
			data.putString("actionId", actionList.get(i).getId());
			data.putString("actionName", actionList.get(i).getText());
			data.putSerializable("device", device);
			if(actionList.get(i).getId().equals("030103")){
				DeviceActionFragmentPot030103 basefragment = new DeviceActionFragmentPot030103();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030105")){
				DeviceActionFragmentPot030105 basefragment = new DeviceActionFragmentPot030105();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030107")){
				DeviceActionFragmentPot030107 basefragment = new DeviceActionFragmentPot030107();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030120")){
				DeviceActionFragmentPot030120 basefragment = new DeviceActionFragmentPot030120();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030122")){
				DeviceActionFragmentPot030122 basefragment = new DeviceActionFragmentPot030122();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030108")){
				DeviceActionFragmentPot030108 basefragment = new DeviceActionFragmentPot030108();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030110")){
				DeviceActionFragmentPot030110 basefragment = new DeviceActionFragmentPot030110();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030109")){
				DeviceActionFragmentPot030109 basefragment = new DeviceActionFragmentPot030109();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030113")){
				DeviceActionFragmentPot030113 basefragment = new DeviceActionFragmentPot030113();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030116")){
				DeviceActionFragmentPot030116 basefragment = new DeviceActionFragmentPot030116();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030117")){
				DeviceActionFragmentPot030117 basefragment = new DeviceActionFragmentPot030117();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030111")){
				DeviceActionFragmentPot030111 basefragment = new DeviceActionFragmentPot030111();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030114")){
				DeviceActionFragmentPot030114 basefragment = new DeviceActionFragmentPot030114();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030118")){
				DeviceActionFragmentPot030118 basefragment = new DeviceActionFragmentPot030118();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030123")){
				DeviceActionFragmentPot030123 basefragment = new DeviceActionFragmentPot030123();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030121")){
				DeviceActionFragmentPot030121 basefragment = new DeviceActionFragmentPot030121();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030127")){
				DeviceActionFragmentPot030127 basefragment = new DeviceActionFragmentPot030127();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030130")){
				DeviceActionFragmentPot030130 basefragment = new DeviceActionFragmentPot030130();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030125")){
				DeviceActionFragmentPot030125 basefragment = new DeviceActionFragmentPot030125();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("030126")){
				DeviceActionFragmentPot030126 basefragment = new DeviceActionFragmentPot030126();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("0305")){
				DeviceActionFragmentPot0305 basefragment = new DeviceActionFragmentPot0305();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else if(actionList.get(i).getId().equals("0307")){
				DeviceActionFragmentPot0307 basefragment = new DeviceActionFragmentPot0307();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}else{
				DeviceActionFragmentPotUnknow basefragment = new DeviceActionFragmentPotUnknow();
				basefragment.setArguments(data);
				fragmentsList.add(basefragment);
			}
		}
		BaseFragmentPagerAdapter mAdapetr = new BaseFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentsList);
		mViewPager.setAdapter(mAdapetr);
		// The listener is attached after the adapter, so swipes call selectTab and keep the label
		// row in step with the page.
		mViewPager.setOnPageChangeListener(pageListener);
		int index = getCheckPosition(1);
		if (index > -1) {
			// At this point the new labels have not been laid out, so selectTab's centering scroll
			// sees zero positions. The posted runnable runs after layout and scrolls by index
			// times label width instead.
			selectTab(index);
			new Handler().post(runnable);
		}
	}
	
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// A swipe lands here. A label click also lands here, because its setCurrentItem
			// changes the page and fires this once. The nested setCurrentItem then targets the
			// page that is already current, so it goes no further.
			selectTab(position);
		}
	};

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_postion) {
		// The scroll target centers the chosen label on screen: left edge plus half its width,
		// minus half the screen. For a label at left 740 px and 360 px wide on a 1080 px screen,
		// that is 740 + 180 - 540 = 380. The same child is read on every pass, so repeated passes
		// give the same target.
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int k = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			int i2 = l + k / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
		}

		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			// Exactly one label is marked selected; the others are cleared so the selector
			// background and the color list show only the chosen tab.
			checkView.setSelected(ischeck);
		}
		mViewPager.setCurrentItem(tab_postion);

		// Saving here means the choice is restored the next time this screen opens, through
		// initDefaultCheck.
		setCheckPosition(1, tab_postion);
	}

	// Scrolls so that the label one place to the left of the chosen one is at the left edge. With
	// three labels per screen, that puts the chosen label in the middle. For example, position 4
	// with 360 px labels scrolls to 1080 px, showing labels 3, 4 and 5, with margins ignored.
	private Runnable runnable = new Runnable() {
		public void run() {
			mColumnHorizontalScrollView.smoothScrollTo(
					mItemWidth * (getCheckPosition(1) - 1), 0);
		}
	};

	// Shows a short toast of the string resource through the context field.
	private void toastInfo(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Shows a screen of real-time alerts with one pager tab per alert code type, where each tab is a
 * fragment built with the current filters (trapped state, search text, area id) as arguments.
 * onCreate reads the launching intent, builds the tab strip and fragments from a string resource,
 * and requests area data; the reply goes through a Handler to fill a two-level area list. The
 * filter buttons, the search box and the area popup change the shared fields istrapped, searchDesc
 * and searchAddr, then call searchChange to pass the change to each visible fragment. The selected
 * tab id is cached under "SgCodeCheck", so the same tab comes back next time.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldatec.jpushdemo.ExampleUtil;
import com.raldatec.push.JPushMessageBean;

import raldatec.esmply.adapter.CityAdapter;
import raldatec.esmply.adapter.CitySubAdapter;
import raldatec.esmply.entity.AreaInfo;
import raldatec.esmply.entity.AreaInfoJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.pager.AlertRealFragment;
import raldatec.esmply.pager.BaseFragmentPagerAdapter;
import raldatec.esmply.pager.BaseFragmentPagerTabJson;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * HandlerLeak covers the anonymous Handler subclass held in mHandler, and InflateParams covers the
 * popup layout inflated with a null parent.
 */
@SuppressLint({"HandlerLeak","InflateParams"})
public class MenuAlertRealActivity extends BaseFragmentActivity{
	
	private Button btn_back;   //返回按钮
	private TextView text_title;    //标题
	
	private EditText etSearchDev;
	private ImageView ivSearchDev,ivDeleteTextDev;
	private Button btnSearchDev;
	
	// Three mutually exclusive filter buttons: alert_0 sets istrapped to "1", alert_1 clears it to
	// "", and alert_2 sets it to "0".
	private Button alert_0,alert_1,alert_2;
	
	private UtilHorizontalScrollView mColumnHorizontalScrollView;
	private LinearLayout mRadioGroup_content;
	private RelativeLayout rl_column;
	private ViewPager mViewPager;
	private ImageView shade_left;
	private ImageView shade_right;
	
	private PopupWindow mPopupWindow;
	private View cityview;
	private TextView citycancel;
	private ListView citylistView,citysublistView;
	private CityAdapter cityAdapter;
	private CitySubAdapter citysubAdapter;
	// First-level area entries, whose ids have 4 characters, filled by initCity from the server
	// reply.
	private List<AreaInfoJson> cityList = new ArrayList<AreaInfoJson>();
	// Second-level area entries, whose ids have 6 characters; initCitySub picks from this list by
	// id prefix.
	private List<AreaInfoJson> citysubList = new ArrayList<AreaInfoJson>();
	
	private int mScreenWidth = 0;
	// Width of one tab in the strip, set in onCreate to a quarter of the screen width.
	private int mItemWidth = 0;
	
	// Id of the selected tab; initDefaultCheck and setCheckPosition keep it in the cache.
	private String SgCodeCheck;
	private List<BaseFragmentPagerTabJson> sgcodeList = new ArrayList<BaseFragmentPagerTabJson>();
	private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
	
	// "1", "0" or "" (no trapped filter); copied into each fragment's arguments by initFragment.
	public String istrapped = "";
	public String searchDesc = "";
	public String searchAddr = "";
	
	// Set when the screen is opened from a tapped push notification; null extras become "".
	private String noticeclick_id = "";    	 //传递进来的id
	private String noticeclick_raldatecId = ""; //传递进来的inshnId
	private String noticeclick_sgId = "";    //传递进来的sgId
	private String noticeclick_msgSeq = "";  //传递进来的msgSeq
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menualertreal);
    	
    	// Stores this instance in a static field so other code can reach it; onDestroy clears it.
    	ActivityFactory.alertRealActivity = this;
    	
    	mScreenWidth = ComMon.getWindowsWidth(this);
    	// For example, a 1080 px wide screen gives tabs 270 px wide.
    	mItemWidth = mScreenWidth / 4;// 一个Item宽度为屏幕的1/4
    	
		// initView must run first: initCode builds tabs into the views it looks up, and each
		// fragment takes the searchDesc that initView reads from the intent.
		initView();
		initCode();
		// Action 5 matches the case 5 branch in callbackData, which turns the reply into area
		// lists.
		initData(5, 1);
	}
	
	private void initView(){
		Intent getintent=this.getIntent(); 
        if(getintent!=null){
        	noticeclick_id=getintent.getStringExtra("noticeclick_id");
        	noticeclick_raldatecId=getintent.getStringExtra("noticeclick_raldatecId");
        	noticeclick_sgId=getintent.getStringExtra("noticeclick_sgId");
        	noticeclick_msgSeq=getintent.getStringExtra("noticeclick_msgSeq");
        	
        	searchDesc = getintent.getStringExtra("searchDesc");
        	callBean = (JPushMessageBean) getintent.getSerializableExtra("callBean");
        	// Nulls are replaced with "" so the isEmpty checks below and the fragment arguments
        	// never see null.
        	if(noticeclick_id==null){noticeclick_id="";}
        	if(noticeclick_raldatecId==null){noticeclick_raldatecId="";}
        	if(noticeclick_sgId==null){noticeclick_sgId="";}
        	if(noticeclick_msgSeq==null){noticeclick_msgSeq="";}
        	if(searchDesc==null){searchDesc="";}
        	if(callBean==null){callBean=new JPushMessageBean();}
        	//处理点击推送通知后调用极光展示告警页面 start----
        	if(!ExampleUtil.isEmpty(noticeclick_id) && !ExampleUtil.isEmpty(noticeclick_raldatecId) && !ExampleUtil.isEmpty(noticeclick_sgId)){
    			searchDesc = noticeclick_raldatecId;
        		Intent i = new Intent(this, MenuAlertRealSgActivity.class);
        		i.putExtra("sid", ComMon.cache.getCacheByKey(this, "Sid", ""));
        		i.putExtra("id", noticeclick_id);
        		i.putExtra("raldatec_id", noticeclick_raldatecId);
        		i.putExtra("sg_id", noticeclick_sgId);
        		i.putExtra("msgSeq", noticeclick_msgSeq);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(i);
        	}
        	//处理点击推送通知后调用极光展示告警页面 end----
			//处理点击来电后页面 start----
			if(!ExampleUtil.isEmpty(callBean.getSn()) && !ExampleUtil.isEmpty(callBean.getAgent())){
				searchDesc = callBean.getAgent();
				Intent i = new Intent(this, MenuCallingActivity.class);
				i.putExtra("msgBean", callBean);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
			//处理点击来电后页面 end----
        }  
		//返回
		btn_back=(Button)this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}});
		//标题
		text_title = (TextView)this.findViewById(R.id.subtitle);
		text_title.setText(ComSta.GetWebStrFun("0501",context));
		
		ivSearchDev = (ImageView) findViewById(R.id.ivSearchDev);
		ivSearchDev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ivSearchDev:
					// The popup is created on the first tap; the icon switches to an "open" image
					// only while the popup shows, and the popup's dismiss listener switches it
					// back.
					showQuyuPop();
					if(mPopupWindow!=null && mPopupWindow.isShowing()){
						if (searchAddr.length()>0) {
							ivSearchDev.setImageResource(R.drawable.search_area_check_open);
						}else{
							ivSearchDev.setImageResource(R.drawable.search_area_open);
						}
					}
					break;
				default:
					break;
				}
			}
		});
		//查询
		ivSearchDev.getLocationOnScreen(new int[2]);
		
		btnSearchDev = (Button) findViewById(R.id.btnSearchDev);
		btnSearchDev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 设置设备搜索关键字
				searchDesc = etSearchDev.getText().toString();
				InputMethodManager imm = (InputMethodManager) MenuAlertRealActivity.this.getSystemService(INPUT_METHOD_SERVICE);
				// Hides the keyboard before the visible fragments reload.
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				searchChange();
			}
		});
		
		ivDeleteTextDev = (ImageView) findViewById(R.id.ivDeleteTextDev);
		// Clearing the text hides this icon through afterTextChanged but leaves searchDesc as it
		// is until the search button is pressed.
		ivDeleteTextDev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				etSearchDev.setText("");
			}
		});
		
		etSearchDev = (EditText) findViewById(R.id.etSearchDev);
		etSearchDev.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					ivDeleteTextDev.setVisibility(View.GONE);
				} else{
					ivDeleteTextDev.setVisibility(View.VISIBLE);
				}
			}
		});
		// Set after the watcher is attached, so the delete icon's visibility already matches the
		// text passed in the intent.
		etSearchDev.setText(searchDesc);
		
		alert_0 = (Button) findViewById(R.id.alert_0);
		alert_0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Does nothing when "1" is already set, which avoids a second reload for the same
				// filter.
				if(istrapped == null || !istrapped.equals("1")){
					alert_0.setBackgroundResource(R.drawable.alertnew_0_sel);
					alert_1.setBackgroundResource(R.drawable.alert_1);
					alert_2.setBackgroundResource(R.drawable.alertnew_2);
					
					istrapped = "1";
					searchChange();
				}
			}
		});
		
		alert_1 = (Button) findViewById(R.id.alert_1);
		alert_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Acts only when a filter is set: a null or empty istrapped already means no
				// filter.
				if(istrapped != null && istrapped.length()>=1){
					alert_0.setBackgroundResource(R.drawable.alertnew_0);
					alert_1.setBackgroundResource(R.drawable.alert_1_sel);
					alert_2.setBackgroundResource(R.drawable.alertnew_2);
					
					istrapped = "";
					searchChange();
				}
			}
		});
		
		alert_2 = (Button) findViewById(R.id.alert_2);
		alert_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Does nothing when "0" is already set.
				if(istrapped == null || !istrapped.equals("0")){
					alert_0.setBackgroundResource(R.drawable.alertnew_0);
					alert_1.setBackgroundResource(R.drawable.alert_1);
					alert_2.setBackgroundResource(R.drawable.alertnew_2_sel);
					
					istrapped = "0";
					searchChange();
				}
			}
		});
		
		
		// These views are needed by initTabColumn, which onCreate calls through initCode right
		// after initView.
		mColumnHorizontalScrollView=(UtilHorizontalScrollView)findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content=(LinearLayout) findViewById(R.id.mRadioGroup_content);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		shade_left=(ImageView) findViewById(R.id.shade_left);
		shade_right=(ImageView) findViewById(R.id.shade_right);
	}
	
	// =======================搜索地区====================================
	//设置区域数据
    private void initCity(List<AreaInfoJson> rows){
    	// Sorts entries by id length: a 4-character id such as "1234" goes to cityList, a
    	// 6-character id such as "123456" goes to citysubList, and any other length is dropped.
    	for (int i = 0; i < rows.size(); i++) {
    		switch (rows.get(i).getId().length()) {
			case 4:
				cityList.add(rows.get(i));
				break;
			case 6:
				citysubList.add(rows.get(i));
				break;
			default:
				break;
			}
		}
    }

	// Returns the second-level entries whose id starts with checkCity, so "1234" matches "123456"
	// but not "123556". All ids in citysubList have 6 characters, so a checkCity longer than that
	// would make substring throw.
	private List<AreaInfoJson> initCitySub(String checkCity){
		List<AreaInfoJson> getList=new ArrayList<AreaInfoJson>();
        for (int i = 0; i < citysubList.size(); i++) {
			if(citysubList.get(i).getId().substring(0,checkCity.length()).equals(checkCity)){
        		getList.add(citysubList.get(i));
        	}
		}
		return getList;
    }
	
    // Runs on the thread that created the activity, so the HTTP callback passes its results here
    // before touching dialogs or lists. what codes: 1 is a failed or unreadable reply, 2 is a
    // server error, 3 is area data, 99 is a city picked in the popup.
    private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					((Activity) context).showDialog(1006);
					break;
				case 2:
					((Activity) context).showDialog(Integer.parseInt(((AreaInfo) msg.obj).rst.toString()));
					break;
				case 3:// 设置区域数据
					initCity(((AreaInfo) msg.obj).rows);
					break;
				case 99:
					// obj is the chosen 4-character city id; the sub list is rebuilt for it, and
					// any sub area matching searchAddr is marked again.
					cityAdapter.notifyDataSetChanged();
					citysubAdapter.setDatas(initCitySub(msg.obj.toString()));
					citysubAdapter.setSelectedPosition(searchAddr);
					citysubAdapter.notifyDataSetChanged();
					break;
				default:
					((Activity) context).showDialog(1006);
					break;
			}
		}
    };
    
    //http call back
    //加载地区数据
    private void initData(int actionid, int ishandler){
    	map=new HashMap<String, String>();
    	map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
    	
    	// ishandler 1 maps to true for the boolean flag and is also passed through as the handler
    	// tag that comes back in the callback.
    	AnsynHttpRequest.requestByPost(context, 1, ComSta.GetHttpAddr(context,(actionid)), callbackData, actionid, map, false, ishandler==1?true:false, ishandler);
	}
	
	private ObserverCallBack callbackData = new ObserverCallBack(){
		public void back(String data, int http_cmd, int iHandler) {
			// A null reply is reported like a parse failure, through message 1.
			if (data == null) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandler;
				mHandler.sendMessage(msg);
			} else {
				switch (http_cmd) {
					case 5:
						try {
							AreaInfo areaInfo = new AreaInfo();
							areaInfo = areaInfo.converInfo(context, data);
							Message msg = new Message();
							msg.obj = areaInfo;
							// rst "0" means success. A parse or conversion exception is printed
							// and reported like a missing reply.
							switch (Integer.parseInt(areaInfo.rst)) {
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
							Message msg = new Message();
							msg.what = 1;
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
	// =======================告警类型====================================
	//初始化告警类型
	private void initCode(){
    	// The resource holds "id,text" pairs separated by ";", for example "A,Fire;B,Smoke", which
    	// gives two tabs. An entry without a comma would make the [1] index throw.
    	String[] CodeList = this.getResources().getText(R.string.alertcodetype).toString().split(";");
    	for (int i = 0; i < CodeList.length; i++) {
    		BaseFragmentPagerTabJson sgcode = new BaseFragmentPagerTabJson();
    		sgcode.setId(CodeList[i].split(",")[0]);
    		sgcode.setText(CodeList[i].split(",")[1]);
    		sgcodeList.add(sgcode);
		}
    	
    	// The selection must be settled before initTabColumn, because initFragment looks up its
    	// index.
    	initDefaultCheck(1);
		initTabColumn();
	}

	private void initDefaultCheck(int type){
		switch (type) {
		case 1:	
			// The cached id is kept only if it still matches a tab id, ignoring case. Otherwise
			// the first tab is used, or "" when there are no tabs, and the result is written back.
			SgCodeCheck = ComMon.cache.getCacheByKey(context, "SgCodeCheck", "");
			if(sgcodeList.isEmpty() || sgcodeList.size()==0){
				SgCodeCheck = "";
			}else {
				boolean isExit = false;
				for (int i = 0; i < sgcodeList.size(); i++) {
					if(sgcodeList.get(i).getId().equalsIgnoreCase(SgCodeCheck)){
						isExit = true;
						break;
					}
				}
				if(!isExit){
					SgCodeCheck = sgcodeList.get(0).getId();
				}
			}
			
			ComMon.cache.saveCache(context, "SgCodeCheck", SgCodeCheck);
			break;
		default:
		    break;
		}
	}

	// Returns the index of the tab whose id equals SgCodeCheck (ignoring case), or -1 when nothing
	// is selected or nothing matches.
	private int getCheckPosition(int type){
		int position=-1;
		switch (type) {
		case 1:	
			if(SgCodeCheck!=null && SgCodeCheck.length()>0 && sgcodeList.size()>0){
		    	for (int i = 0; i < sgcodeList.size(); i++) {
		    		if(sgcodeList.get(i).getId().equalsIgnoreCase(SgCodeCheck)){
		    			position=i;
		    			break;
		    		}
				}
		    }
			break;
		default:
		    break;
		}
		return position;
	}
	
	// position must be a valid index into sgcodeList, or get throws.
	private void setCheckPosition(int type,int position){
		switch (type) {
		case 1:	
			SgCodeCheck=sgcodeList.get(position).getId();
			ComMon.cache.saveCache(context, "SgCodeCheck", SgCodeCheck);
			break;
		default:
		    break;
		}
	}
	
	/**增加类型*/
    private void initTabColumn() {
    	// Clears old tabs so a rebuild does not add them twice.
    	mRadioGroup_content.removeAllViews();
    	mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, rl_column);
		for (int i = 0; i < sgcodeList.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(this);
			columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			// The view id is the tab index, so the click handler can pass v.getId() to selectTab
			// as a position.
			columnTextView.setId(i);
			columnTextView.setText(sgcodeList.get(i).getText());
			columnTextView.setTextColor(getResources().getColorStateList(R.drawable.top_category_scroll_text_color_day));
			columnTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectTab(v.getId());
				}
			});
			mRadioGroup_content.addView(columnTextView, i ,params);
		}
		initFragment();
	}
    /**初始化tab对应的fragment*/
    private void initFragment(){
		// Each fragment gets a copy of the filters as they are now; later changes reach it only
		// through searchChange.
		fragmentsList.clear();// 清空
    	for (int i = 0; i < sgcodeList.size(); i++) {
    		Bundle data = new Bundle();
    		data.putString("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
    		data.putString("sg_code", sgcodeList.get(i).getId());
    		data.putString("istrapped", istrapped);
    		data.putString("searchDesc", searchDesc);
    		data.putString("searchAddr", searchAddr);
    		AlertRealFragment basefragment = new AlertRealFragment(this);
    		basefragment.setArguments(data);// 传递参数
            fragmentsList.add(basefragment);
    	}
		BaseFragmentPagerAdapter mAdapetr = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
		mViewPager.setAdapter(mAdapetr);// 设置适配器
		mViewPager.setOnPageChangeListener(pageListener);// 设置页面事件监听
		// With -1 (no tabs, or no match) no tab is selected and no scroll is posted.
		int index = getCheckPosition(1);
		if(index>-1){
			selectTab(index);
			//调用延迟方法，不知道为什么不延迟选中ID后面tab显示有问题，点击了才显示fragment内容
			mHandler.post(runnable);
		}
	}
    //设置选中效果和内容区域
  	private void selectTab(int tab_postion) {
  		// Every pass measures the same child at tab_postion, so the scroll target is the same each
  		// time. It centres the tab: left 810, width 270 and screen 1080 give 810 + 135 - 540 =
  		// 405.
  		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int checkWidth = checkView.getMeasuredWidth();
			// 让选中的TAB title 居中显示
			int checkLeft = checkView.getLeft();
			int scrollX = checkLeft + checkWidth / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}
  		// 设置字体颜色高亮
  		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
		// Keeps the pager and the strip in step; pageListener calls back into selectTab when the
		// user swipes.
		mViewPager.setCurrentItem(tab_postion);
		// 记录选中ID
		setCheckPosition(1,tab_postion);
  	}
  	//选择tab事件监听
  	public ViewPager.OnPageChangeListener pageListener=new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int arg0) {
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		public void onPageSelected(int arg0) {
			selectTab(arg0);
		}
	};
	
	//调用延迟方法，不知道为什么不延迟选中ID后面tab显示有问题，点击了才显示fragment内容
    private Runnable runnable = new Runnable() {
		public void run() {
			// Scrolls so the selected tab shows one slot from the left edge: with position 3 and
			// width 270 the strip scrolls to 540. Position 0 gives -270.
			mColumnHorizontalScrollView.smoothScrollTo((getCheckPosition(1)-1)*mItemWidth, 0);
		}
    };
    
    // =======================搜索地区====================================
    /**搜索地区*/
    private void searchChange(){
    	// Only fragments shown at the moment are told about the change.
    	for (int i = 0; i < fragmentsList.size(); i++) {
			if(fragmentsList.get(i).isVisible()){
    			((AlertRealFragment)fragmentsList.get(i)).searchChange();
			}
		}
    }
	
	//左上角地区下拉框
	private void showQuyuPop() {
			// The first call inflates the layout and creates the popup and city adapter; later
			// calls only mark the current searchAddr again in the existing adapters. The click
			// listeners below are set again on every call.
			if (mPopupWindow == null) {
				cityview = LayoutInflater.from(this).inflate(R.layout.layout_cityview, null);
				initPopuWindow(cityview);
				citycancel = (TextView) cityview.findViewById(R.id.citycancel);
				citylistView = (ListView) cityview.findViewById(R.id.citylistView);
				citysublistView = (ListView) cityview.findViewById(R.id.citysublistView);

				cityAdapter = new CityAdapter(this, cityList, searchAddr);
				citylistView.setAdapter(cityAdapter);
			} else {
				cityAdapter.setSelectedPosition(searchAddr);
				cityAdapter.notifyDataSetChanged();
				if (citysubAdapter != null) {
					if (searchAddr.length() > 0) {
						// searchAddr holds a 6-character sub id; its first 4 characters give the
						// parent city, so "123456" lists the children of "1234".
						citysubAdapter.setDatas(initCitySub(searchAddr.substring(0, 4)));
						citysubAdapter.setSelectedPosition(searchAddr);
						citysubAdapter.notifyDataSetChanged();
					} else {
						citysubAdapter.citysubList.clear();
					}
					citysubAdapter.notifyDataSetChanged();
				}
			}
			// The cancel entry is shown in the "selected" colour when no area filter is active.
			if (searchAddr.length() < 1) {
				citycancel.setTextColor(getResources().getColor(R.color.city_select));
			} else {
				citycancel.setTextColor(getResources().getColor(R.color.black));
			}
			mPopupWindow.showAsDropDown(ivSearchDev, 0, 0);
			citycancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mPopupWindow != null) {
						// Clears the area filter and closes the popup; the dismiss listener then
						// resets the icon.
						searchAddr = "";
						mPopupWindow.dismiss();
					}
					// 刷新页面数据
					searchChange();
				}
			});
			// 选择城市
			citylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					citycancel.setTextColor(view.getResources().getColor(R.color.black));
					cityAdapter.setSelectedPosition(((AreaInfoJson) cityList.get(position)).getId());
					// The sub adapter is created on the first city click, so citysubAdapter may be
					// null before that.
					if (citysubAdapter == null) {
						citysubAdapter = new CitySubAdapter(MenuAlertRealActivity.this, searchAddr);
						citysublistView.setAdapter(citysubAdapter);
					}
					// The sub list is filled through message 99, which passes the city id to the
					// Handler.
					Message msg = new Message();
					msg.what = 99;
					msg.obj = ((AreaInfoJson) cityList.get(position)).getId();
					mHandler.sendMessage(msg);
				}
			});

			citysublistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					citysubAdapter.setSelectedPosition(citysubAdapter.citysubList.get(position).getId());
					if (mPopupWindow != null) {
						// Picking a sub area sets the filter to its 6-character id before the
						// popup closes.
						searchAddr = citysubAdapter.citysubList.get(position).getId();
						mPopupWindow.dismiss();
					}
					// 刷新页面数据
					searchChange();
				}
			});
	}

	public void initPopuWindow(View view) {
		// Height is the screen height minus 105 dp, rounded to pixels: at density 3, 105 dp is
		// 315.5 + 0.5, which gives 315 px.
		mPopupWindow = new PopupWindow(view, ComMon.getWindowsWidth(this), ComMon.getWindowsHeight(this) - (int)(105 * this.getResources().getDisplayMetrics().density + 0.5f));
		mPopupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.city_bg));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		// Focusable, together with the background and outside-touch settings, lets taps outside
		// the popup close it.
		mPopupWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// Shows the "checked" closed icon while an area filter is active.
				if (searchAddr.length() > 0) {
					ivSearchDev.setImageResource(R.drawable.search_area_check_close);
				} else {
					ivSearchDev.setImageResource(R.drawable.search_area_close);
				}
			}
		});
	}

	//=======页面功能控制
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops the static reference set in onCreate once the screen is gone.
		ActivityFactory.alertRealActivity = null;
	}

	// =======================处理推送消息====================================

	private JPushMessageBean callBean = new JPushMessageBean();//点击推送后跳转对应页面
	
}

/*
 * Shows a paged list of records that can be filtered by repair status, by a district picked from a
 * two-level area popup, and by search text. The area list is requested first, with command 5, and
 * only its success starts the first record request, command 59. Each HTTP reply arrives in
 * callbackData, is converted into a Message and is handled by mHandler. The arg1 value iHandler
 * travels from initData through the reply, so the handler knows whether to replace the rows (1 or
 * 2) or append them (3). A confirmed repair, command 62, patches the remembered row in place once
 * the server accepts it.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import raldatec.esmply.adapter.CityAdapter;
import raldatec.esmply.adapter.CitySubAdapter;
import raldatec.esmply.adapter.ListViewAdapterForMenuMaiWeiXiu;
import raldatec.esmply.entity.AreaInfo;
import raldatec.esmply.entity.AreaInfoJson;
import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.entity.MaiWeiXiu;
import raldatec.esmply.entity.MaiWeiXiuJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.pager.MaiWeiXiuFragment;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 埋微修管理
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MenuMaiWeiXiuActivity extends SlidingFragmentActivity {
	// 声明按钮
	private Button btn_add, btn_back,btnSearchDev;
	// 声明说明文字
	private TextView text_title;
	private ImageView ivSearchDev,ivDeleteTextDev;
	private EditText etSearchDev;
	// 控件列表
	private UtilRefreshListView refreshListView;
	// 数据列表
	private List<MaiWeiXiuJson> dataList;
	// 适配器声明
	private ListViewAdapterForMenuMaiWeiXiu maiWeiXiuAdapter;
	//PopupWindow
	private PopupWindow mPopupWindow;
	//button状态按钮
	private Button maiweixiu_0,maiweixiu_1,maiweixiu_2;
	// 分页标记及返修记录
	private String lastAddTime;
	// Together with lastAddTime this holds the key of the last row received; it is sent as a
	// cursor so the server returns the page after it, and it is reset to empty for first-page
	// loads.
	private String lastDeviceId;
	// The repair fields hold what staFun sent, so the success branch (what 7) can write the same
	// values into the row at lastRepairPos without reloading.
	private String lastRepairSta;
	private String lastRepairMemo;
	private int lastRepairPos;
	private View cityview;
	private ListView citylistView;
	private ListView citysublistView;
	private TextView citycancel;
	// Filled by initCity: 4-character ids go to cityList and 6-character ids go to citysubList.
	private List<AreaInfoJson> cityList = new ArrayList<AreaInfoJson>();
	private List<AreaInfoJson> citysubList = new ArrayList<AreaInfoJson>();
	private CityAdapter cityAdapter;
	private CitySubAdapter citysubAdapter;
	// Filter values sent with every command 59 request; an empty searchAddr means no area filter,
	// otherwise it holds a 6-character district id.
	private String searchDesc="";
	private String searchAddr="";
	// Starts as "1", so the first record query filters on status "1" until another status button
	// is pressed.
	private String searchSta="1";
	 
	/** http返回callBack */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int http_cmd, int iHandler) {
			if (data == null) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandler;
				mHandler.sendMessage(msg);
			} else {
				switch (http_cmd) {
				case 5:// 获取城市选择
					try {
						AreaInfo areaInfo = new AreaInfo();
						areaInfo = areaInfo.converInfo(context, data);
						Message msg = new Message();
						msg.obj = areaInfo;
						// A non-numeric rst makes parseInt throw, and the catch below reports it
						// as a failed request (what 1).
						switch (Integer.parseInt(areaInfo.rst)) {
						case 0:// 成功
							msg.what = 3;
							break;
						default:// 其他错误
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
				case 59:
					try {
						MaiWeiXiu maiWeiXiu = new MaiWeiXiu();
						maiWeiXiu = maiWeiXiu.converInfo(context, data);
						Message msg = new Message();
						msg.obj = maiWeiXiu;
						switch (Integer.parseInt(maiWeiXiu.rst)) {
						case 0:// 成功
							msg.what = 5;
							// arg1 carries iHandler forward so the handler can pick replace,
							// refresh or append.
							msg.arg1=iHandler;
							break;
						default:// 其他错误
							msg.what = 4;
							msg.arg1=iHandler;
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
				case 62:
					try {
						// A repair reply sets no arg1; its request is always sent with iHandler 1,
						// so no list indicator needs stopping.
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(context, data);
						Message msg = new Message();
						msg.obj = bseUpdateResult;
						switch (Integer.parseInt(bseUpdateResult.rst)) {
						case 0:// 成功
							msg.what = 7;
							break;
						default:// 其他错误
							msg.what = 6;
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
				// Replies for any other command are dropped.
				default:
					break;
				}
			}
		}
	};

	/**
	 * 处理http返回后的消息
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:// 获取城市成功
				// The district list must exist before the first query, so loading records is
				// chained to area success.
				initCity(((AreaInfo) (msg.obj)).rows);
				initData(59, 1);
				break;
			case 2:// 获取城市失败
				((Activity) context)
						.showDialog(Integer.parseInt(((AreaInfo) (msg.obj)).rst
								.toString()));
				break;
			case 5:// 功能验证成功并获取数据成功
				// arg1 1 replaces the rows silently, 2 replaces them and ends pull-to-refresh, and
				// 3 appends them and ends load-more.
				switch (msg.arg1) {
				case 1:
					if (maiWeiXiuAdapter != null) {
						// The adapter's list is swapped for the reply's rows, so the dataList
						// field created in initView stops being the displayed list after the first
						// load.
						maiWeiXiuAdapter.dataList = ((MaiWeiXiu) (msg.obj)).rows;
						maiWeiXiuAdapter.notifyDataSetChanged();
						// An empty page keeps the previous cursor values.
						if (((MaiWeiXiu) (msg.obj)).rows.size() > 0) {
							// The last row becomes the cursor; for a 10-row page that is the row
							// at index 9.
							lastAddTime = ((MaiWeiXiu) (msg.obj)).rows
									.get(((MaiWeiXiu) (msg.obj)).rows.size()-1).getAddTime();
							lastDeviceId = ((MaiWeiXiu) (msg.obj)).rows
									.get(((MaiWeiXiu) (msg.obj)).rows.size()-1).getDeviceId();						
						}	
					}
					break;
				case 2:
					if (maiWeiXiuAdapter != null) {
						maiWeiXiuAdapter.dataList = ((MaiWeiXiu) (msg.obj)).rows;
						maiWeiXiuAdapter.notifyDataSetChanged();
						if (((MaiWeiXiu) (msg.obj)).rows.size() > 0) {
							lastAddTime = ((MaiWeiXiu) (msg.obj)).rows
									.get(((MaiWeiXiu) (msg.obj)).rows.size()-1).getAddTime();
							lastDeviceId = ((MaiWeiXiu) (msg.obj)).rows
									.get(((MaiWeiXiu) (msg.obj)).rows.size()-1).getDeviceId();						
						}
					}
					refreshListView.onRefreshComplete();
					break;
				case 3:
					if (maiWeiXiuAdapter != null) {
						// Load-more appends to the current rows instead of replacing them.
						maiWeiXiuAdapter.dataList.addAll(
								((MaiWeiXiu) (msg.obj)).rows);
						maiWeiXiuAdapter.notifyDataSetChanged();
						if (((MaiWeiXiu) (msg.obj)).rows.size() > 0) {
							lastAddTime = ((MaiWeiXiu) (msg.obj)).rows
									.get(((MaiWeiXiu) (msg.obj)).rows.size()-1).getAddTime();
							lastDeviceId = ((MaiWeiXiu) (msg.obj)).rows
									.get(((MaiWeiXiu) (msg.obj)).rows.size()-1).getDeviceId();						
						}
					}
					refreshListView.onLoadMoreComplete();
					break;
				default:
					break;
				}
				break;
			case 4:// 功能验证失败
				((Activity) context)
						.showDialog(Integer.parseInt(((MaiWeiXiu) (msg.obj)).rst
								.toString()));
				// Failure must still end the matching refresh or load-more animation, or the list
				// would stay in its loading state.
				switch (msg.arg1) {
				case 2:
					refreshListView.onRefreshComplete();
					break;
				case 3:
					refreshListView.onLoadMoreComplete();
					break;
				default:
					break;
				}
				break;
			case 7://返修成功
				toastInfo(R.string.http_sta_success);
				// The size check skips the patch if the list has shrunk meanwhile; for example,
				// with lastRepairPos 4 and only 3 rows, nothing is changed.
				if(maiWeiXiuAdapter!=null && maiWeiXiuAdapter.dataList.size()>lastRepairPos){
					maiWeiXiuAdapter.dataList.get(lastRepairPos).setRepairStatus(lastRepairSta);
					maiWeiXiuAdapter.dataList.get(lastRepairPos).setRepairMemo(lastRepairMemo);
					maiWeiXiuAdapter.notifyDataSetChanged();
				}
				break;
			case 6:// 返修失败
				((Activity) context)
						.showDialog(Integer
								.parseInt(((BaseAddOrUpdOrDelResult) (msg.obj)).rst
										.toString()));
				break;
			case 1:// 请求失败
				((Activity) context).showDialog(1006);
				switch (msg.arg1) {
				case 2:
					refreshListView.onRefreshComplete();
					break;
				case 3:
					refreshListView.onLoadMoreComplete();
					break;
				default:
					break;
				}
				break;
			case 99:// 选中城市后刷新区县列表
				// Posted by a city click with the 4-character city id in obj; the district list is
				// rebuilt from the districts under that city.
				cityAdapter.notifyDataSetChanged();
				citysubAdapter.setDatas(initCitySub(msg.obj.toString()));
				citysubAdapter.setSelectedPosition(searchAddr);
				citysubAdapter.notifyDataSetChanged();
				break;
			// Any other what code, including the repair-failure code 6, shows the generic 1006
			// dialog.
			default:
				((Activity) context).showDialog(1006);
				break;
			}
		}
	};

	// Order matters: the sliding menu and the views must exist before the area request, whose
	// reply triggers the record load.
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menumaiweixiu);
		initSlidingMenu();
		initView();// 获取资源及触发事件
		initData(5, 1);// 根据不同http指令对应初始化数据
	}

	@SuppressWarnings("deprecation")
	private void initSlidingMenu() {
		// set the Behind View
		setBehindContentView(R.layout.menu_frame);

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		// The detail menu sits on the right, and TOUCHMODE_NONE stops the content from opening it
		// by swipe; it opens only through toggle in btnFun.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setShadowDrawable(R.drawable.shadowright);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	private void initView() {
		// 设置返回按钮对应跳转操作
		btn_back = (Button) findViewById(R.id.btn_back);// 获取返回按钮资源
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 退出栈
				finish();
			}
		});
		// 右侧添加按钮
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These params move the layout's refresh button to the right edge, where it is reused as
		// the add button.
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.rightMargin=5;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btn_add = (Button) findViewById(R.id.btn_refresh);// 获取右侧按钮资源
		btn_add.setLayoutParams(layoutParams);
		btn_add.setBackgroundResource(R.drawable.top_right_button);
		btn_add.setText(R.string.add_title_show);
		btn_add.setTextSize(12);
		btn_add.setTextColor(getResources().getColor(R.color.white));
		btn_add.setGravity(Gravity.CENTER_VERTICAL);
		btn_add.setVisibility(View.VISIBLE);
		btn_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Opening the add screen requires the cached user and role data to contain the
				// given code; otherwise only a toast is shown.
				if(ComUtil.isContain(ComMon.cache.getCacheByKey(context, "userName", ""), 
						ComMon.cache.getCacheByKey(context, "FpRolePoint", ""), "081004")){				
					// Request code 0; onActivityResult reloads the first page when the add screen
					// returns RESULT_OK.
					startActivityForResult(new Intent(context,MenuMaiWeiXiuAddActivity.class), 0);
				}else{
					toastInfo(R.string.fun_no_limit);
				}
			}
		});
		// 设置说明
		text_title = (TextView) findViewById(R.id.subtitle);// 获取说明资源
		text_title.setText(ComSta.GetWebStrFun("0810", context));// 设置说明内容
		ivSearchDev = (ImageView) findViewById(R.id.ivSearchDev);// 获取区域选择资源
		ivSearchDev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.ivSearchDev:
					showQuyuPop();
					// The icon is swapped only if the popup really opened; the "check" variant
					// marks an active area filter.
					if(mPopupWindow!=null && mPopupWindow.isShowing()){
						if(searchAddr.length()>0){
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
		int[] locations=new int[2];
		ivSearchDev.getLocationOnScreen(locations);
		btnSearchDev = (Button) findViewById(R.id.btnSearchDev);// 获取搜索按钮资源
		btnSearchDev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {	
				// The search text is read only when this button is pressed, so typing or clearing
				// the text alone does not run a query.
				searchDesc=etSearchDev.getText().toString();
				//收起键盘
				InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the reload so it does not cover the refreshed
				// list.
				manager.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				initData(59,1);
			}
		});		
		ivDeleteTextDev = (ImageView) findViewById(R.id.ivDeleteTextDev);// 获取清空输入资源
		ivDeleteTextDev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				etSearchDev.setText("");
			}
		});	
		etSearchDev = (EditText) findViewById(R.id.etSearchDev);
		etSearchDev.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the field has text.
				if(s.length()==0){
					ivDeleteTextDev.setVisibility(View.GONE);
				}else{
					ivDeleteTextDev.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// 设置maiweixiu_0按钮
		maiweixiu_0 = (Button) findViewById(R.id.maiweixiu_0);
		maiweixiu_0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Pressing the already selected status does nothing; any other status highlights
				// its button and reloads from the first page.
				if(searchSta==null || !searchSta.equals("0")){
					maiweixiu_0.setBackgroundResource(R.drawable.maiweixiu_0_sel);
					maiweixiu_1.setBackgroundResource(R.drawable.maiweixiu_1);
					maiweixiu_2.setBackgroundResource(R.drawable.maiweixiu_2);
					searchSta="0";
					initData(59,1);
				}
			}
		});
		// 设置maiweixiu_1按钮
		maiweixiu_1 = (Button) findViewById(R.id.maiweixiu_1);
		maiweixiu_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(searchSta==null || !searchSta.equals("1")){
					maiweixiu_0.setBackgroundResource(R.drawable.maiweixiu_0);
					maiweixiu_1.setBackgroundResource(R.drawable.maiweixiu_1_sel);
					maiweixiu_2.setBackgroundResource(R.drawable.maiweixiu_2);
					searchSta="1";
					initData(59,1);
				}
			}
		});
		// 设置maiweixiu_2按钮
		maiweixiu_2 = (Button) findViewById(R.id.maiweixiu_2);
		maiweixiu_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(searchSta==null || !searchSta.equals("2")){
					maiweixiu_0.setBackgroundResource(R.drawable.maiweixiu_0);
					maiweixiu_1.setBackgroundResource(R.drawable.maiweixiu_1);
					maiweixiu_2.setBackgroundResource(R.drawable.maiweixiu_2_sel);
					searchSta="2";
					initData(59,1);
				}
			}
		});
		// 展示刷新listView
		dataList = new ArrayList<MaiWeiXiuJson>();
		// The adapter is handed the activity as well as its rows.
		maiWeiXiuAdapter = new ListViewAdapterForMenuMaiWeiXiu(this,
				dataList,this);
		refreshListView = (UtilRefreshListView) findViewById(R.id.menumaiweixiu_view);// 获取refreshListView资源
		refreshListView.setAdapter(maiWeiXiuAdapter);// 填充listview
		refreshListView.setOnRefreshListener(new UtilRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads the first page with iHandler 2.
				initData(59, 2);
			}
		});
		refreshListView.setOnLoadListener(new UtilRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more uses iHandler 3, which keeps the cursor so the next page is fetched.
				initData(59, 3);
			}
		});
	}

	// Rows are appended rather than replaced; ids whose length is neither 4 nor 6 are dropped.
	private void initCity(List<AreaInfoJson> rows) {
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

	// Returns the districts whose id starts with checkCity; for example, "1234" matches "123456"
	// but not "124501".
	private List<AreaInfoJson> initCitySub(String checkCity) {
		List<AreaInfoJson> getList = new ArrayList<AreaInfoJson>();
		for (int i = 0; i < citysubList.size(); i++) {
			if (citysubList.get(i).getId().substring(0, checkCity.length())
					.equals(checkCity)) {
				getList.add(citysubList.get(i));
			}
		}
		return getList;
	}

	/**
	 * 获取不同http指令对应参数
	 * 
	 * @param type
	 * @param iHandler
	 */
	private void initData(int type, int iHandler) {
		// A new parameter map is built on each call; command 5 sends only the session id.
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		switch (type) {
		case 59:
			// First-page loads (1 and 2) clear the cursor; load-more (3) keeps it.
			switch (iHandler) {
			case 1:
			case 2:
				lastAddTime = "";
				lastDeviceId = "";
				break;
			}
			map.put("searchdesc", searchDesc);
			map.put("searchaddr", searchAddr);
			map.put("RepairStatus", searchSta);
			map.put("AddTime", lastAddTime);
			map.put("DeviceId", lastDeviceId);
			// The page size is fixed at 10 rows.
			map.put("rows", "10");
			break;
		default:
			break;
		}
		// iHandler is passed on so the callback returns it as arg1; the boolean flag before it is
		// true only for iHandler 1.
		AnsynHttpRequest.requestByPost(context, 1, ComSta.GetHttpAddr(
				context, type), callbackData, type, map, false, iHandler == 1,
				iHandler);
	}

	@SuppressWarnings("deprecation")
	public void btnFun(int position,int mode) {
		if(maiWeiXiuAdapter.dataList.size()>=position){
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, new MaiWeiXiuFragment(maiWeiXiuAdapter.dataList.get(position),mode))
					.commit();
			toggle();
		}
	}
	
	// Asks for confirmation; on confirm it remembers the position and sends command 62 for that
	// row's SN with status "2" and an empty memo.
	public void staFun(final int position) {
		if(maiWeiXiuAdapter.dataList.size()>=position){
			new UtilAlertDialog(this).builder()
					.setTitle(getResources().getString(R.string.confirm_title))
					.setMsg(getResources().getString(R.string.confirm_repair))
	              .setPositiveButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
	            	  public void onClick(View v) {
	            		  // The row itself is changed only after the server reports success, in
	            		  // the what 7 branch.
	            		  lastRepairPos=position;
	            		  lastRepairSta="2";
	            		  lastRepairMemo="";
	        				map = new HashMap<String, String>();
							map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
							map.put("SN", maiWeiXiuAdapter.dataList.get(position).getSN());
							map.put("RepairStatus", lastRepairSta);
							map.put("RepairMemo", lastRepairMemo);
							AnsynHttpRequest.requestByPost(context, 1,
									ComSta.GetHttpAddr(context, 62), callbackData, 62, map, false,
									true, 1);
	            	  }
	              }).setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
	            	  // Cancel only closes the dialog.
	            	  public void onClick(View v) {
	            	  }
	              }).show();
		}
	}
	
	// The first call builds the popup and the city adapter; later calls only re-sync the
	// selections with searchAddr.
	private void showQuyuPop() {
		if (mPopupWindow == null) {
			cityview = LayoutInflater.from(this).inflate(
					R.layout.layout_cityview, null);
			initPopuWindow(cityview);
			citycancel = (TextView) cityview.findViewById(R.id.citycancel);
			citylistView = (ListView) cityview.findViewById(R.id.citylistView);
			citysublistView = (ListView) cityview
					.findViewById(R.id.citysublistView);
			cityAdapter = new CityAdapter(MenuMaiWeiXiuActivity.this, cityList,
					searchAddr);
			citylistView.setAdapter(cityAdapter);
		} else {
			cityAdapter.setSelectedPosition(searchAddr);
			cityAdapter.notifyDataSetChanged();
			if (citysubAdapter != null) {
				if (searchAddr.length() > 0) {
					// The first 4 characters of a district id are its city prefix, so this
					// restores the district list for the selected city.
					citysubAdapter.setDatas(initCitySub(searchAddr.substring(0, 4)));
					citysubAdapter.setSelectedPosition(searchAddr);
					citysubAdapter.notifyDataSetChanged();
				}else{
					// With no filter set, the district list is emptied so no stale districts are
					// shown.
					citysubAdapter.citysubList.clear();
				}
				citysubAdapter.notifyDataSetChanged();
			}
		}
		// The cancel entry uses the selected color while no area filter is set.
		if (searchAddr.length() < 1) {
			citycancel.setTextColor(getResources()
					.getColor(R.color.city_select));
		} else {
			citycancel.setTextColor(getResources()
					.getColor(R.color.black));
		}
		mPopupWindow.showAsDropDown(ivSearchDev, 0, 0);
		// All three listeners are assigned again on each show, replacing the previous ones.
		citycancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mPopupWindow != null) {				
					// Cancel clears the area filter, closes the popup and reloads the first page.
					searchAddr = "";
					mPopupWindow.dismiss();
				}
				initData(59, 1);
			}
		});
		citylistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				citycancel.setTextColor(view.getResources().getColor(R.color.black));
				// A city click only marks that city; searchAddr changes only when a district is
				// picked.
				cityAdapter.setSelectedPosition(cityList.get(position).getId());
				if (citysubAdapter == null) {
					// The district adapter is created on the first city click, so it stays null
					// until then, which is why showQuyuPop checks it.
					citysubAdapter = new CitySubAdapter(MenuMaiWeiXiuActivity.this,searchAddr);
					citysublistView.setAdapter(citysubAdapter);
				}
				Message msg = new Message();
				msg.what = 99;
				// The city id is handed to the handler, message 99, which rebuilds the district
				// list.
				msg.obj = cityList.get(position).getId();
				mHandler.sendMessage(msg);
			}
		});
		citysublistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Picking a district sets it as the area filter, closes the popup and reloads the
				// first page.
				citysubAdapter.setSelectedPosition(citysubAdapter.citysubList.get(position).getId());
				if (mPopupWindow != null) {
					searchAddr = citysubAdapter.citysubList.get(position).getId();
					mPopupWindow.dismiss();
				}
				initData(59, 1);
			}
		});
	}
	
	public void initPopuWindow(View view) {
		// The popup is as wide as the window and 105dp shorter than it, rounded to pixels; at
		// density 2.0 that is 105*2+0.5 = 210.5, so 210 px.
		mPopupWindow = new PopupWindow(view, ComMon.getWindowsWidth(this), ComMon.getWindowsHeight(this)-(int) (105 * getResources().getDisplayMetrics().density + 0.5f));
		//设置PopupWindow的背景
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.city_bg));
		//点击外部区域可关闭PopupWindow
		mPopupWindow.setOutsideTouchable(true);
		//刷新一下
		mPopupWindow.update();
		//设置是否可以触摸
		mPopupWindow.setTouchable(true);
		//设置是否获取聚焦
		mPopupWindow.setFocusable(true);
		//设置焦点在元素中
	    view.setFocusableInTouchMode(true);
	    
	    // On close, the icon switches to its closed variant, marked if an area filter is active.
	    mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (searchAddr.length() > 0) {
					ivSearchDev.setImageResource(R.drawable.search_area_check_close);
				}else{
					ivSearchDev.setImageResource(R.drawable.search_area_close);
				}
			}
        }); 		
	}

	/**
	 * 消息提醒Toast
	 * 
	 * @param resId
	 */
	private void toastInfo(int resId) {
		// A short toast showing the given string resource.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 新建修改节点是否刷新操作
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads the first page; any other result leaves the list as it is.
		if (resultCode == RESULT_OK) {
			initData(59, 1);
		}
	}
}

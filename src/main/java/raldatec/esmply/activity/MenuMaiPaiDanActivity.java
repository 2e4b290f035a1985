/*
 * Shows a paged, filterable list of records, filtered by a keyword and by an area picked from a
 * two-level city/county popup. On creation it first requests the area list (request type 5). Only
 * when that succeeds does it split the ids into cities and counties and request the first page of
 * records (type 58). Each HTTP callback turns its result into a Message for mHandler: what picks
 * failure, server error or success, and arg1 carries the request mode (1 first load, 2
 * pull-to-refresh, 3 load more). Paging keeps the last row's month date and device id and sends
 * them with the next load-more request; modes 1 and 2 reset them.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import raldatec.esmply.activity.UtilRefreshListView.OnLoadMoreListener;
import raldatec.esmply.activity.UtilRefreshListView.OnRefreshListener;
import raldatec.esmply.adapter.CityAdapter;
import raldatec.esmply.adapter.CitySubAdapter;
import raldatec.esmply.adapter.ListViewAdapterForMenuMaiPaiDan;
import raldatec.esmply.entity.AreaInfo;
import raldatec.esmply.entity.AreaInfoJson;
import raldatec.esmply.entity.MaiPaiDan;
import raldatec.esmply.entity.MaiPaiDanJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 卖派单界面
 */
@SuppressLint({"HandlerLeak", "InflateParams"}) 
public class MenuMaiPaiDanActivity extends BaseActivity {

	private Button btn_back, btnSearchDev;
	private TextView text_title, citycancel;
	private ImageView ivSearchDev,ivDeleteTextDev;
	private EditText etSearchDev;
	private UtilRefreshListView refreshListView;
	private ListViewAdapterForMenuMaiPaiDan maiPaiDanAdapter;
	// Handed to the adapter at start, but modes 1 and 2 replace the adapter's list with the
	// response rows, after which this field no longer refers to what the list shows.
	private List<MaiPaiDanJson> dataList;  
	private ListView citylistView, citysublistView;   //地区列表
	private CityAdapter cityAdapter;      //城市适配器
	private CitySubAdapter citysubAdapter;  //区县适配器
	private PopupWindow mPopupWindow;
	private View cityview;
	// Filled only by initCity, which appends without clearing; ids of length 4 land here and ids
	// of length 6 in citysubList.
	private List<AreaInfoJson> cityList = new ArrayList<AreaInfoJson>();     //城市列表
	private List<AreaInfoJson> citysubList = new ArrayList<AreaInfoJson>();   //区县列表
	
	// Read from the search box only when the search button is pressed, so typing alone does not
	// change the next request.
	private String searchDesc = "";      //快速搜索
	// Id of the chosen county, or empty for all areas; showQuyuPop takes its first four characters
	// as the city id, which holds for the six-character county ids set by a county click.
	private String searchAddr = "";
	// Cursor for load more: the month date and device id of the last row received, sent as
	// MonthMaiDate and DeviceId; modes 1 and 2 reset both to empty so the server starts from the
	// top.
	private String lastMonthMaiDate, lastDeviceId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menumaipaidan);
		initView();
		// Area list first: the record list is requested only from the area success branch in
		// mHandler, so a failed area request leaves the list empty until the user refreshes or
		// searches.
		initData(5, 1);
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text_title = (TextView) findViewById(R.id.subtitle);
		text_title.setText(ComSta.GetWebStrFun("0809", context));
		
		ivSearchDev = (ImageView) findViewById(R.id.ivSearchDev);
		ivSearchDev.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ivSearchDev: {
					showQuyuPop(); 
					// showQuyuPop shows the popup before this check, so it normally sees it
					// showing and switches to the open icon; the dismiss listener in
					// initPopuWindow switches back to the closed one, with the check variant while
					// an area is chosen.
					if(mPopupWindow != null && mPopupWindow.isShowing()){
						if(searchAddr.length() > 0){
							ivSearchDev.setImageResource(R.drawable.search_area_check_open);
						}else{
							ivSearchDev.setImageResource(R.drawable.search_area_open);
						}
					}
					break;  
				}
				default:
					break;
				}
			}
		});
		int[] arrayOfInt = new int[2];  
		ivSearchDev.getLocationOnScreen(arrayOfInt);
		btnSearchDev = (Button) findViewById(R.id.btnSearchDev);
		btnSearchDev.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				searchDesc = etSearchDev.getText().toString();  //设置搜索关键词
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(v.getWindowToken(),  
		                                   InputMethodManager.HIDE_NOT_ALWAYS);
				// Mode 1 resets the paging cursor, so a new keyword always starts from the first
				// page.
				initData(58, 1);
			}
		});
		
		ivDeleteTextDev = (ImageView) findViewById(R.id.ivDeleteTextDev);
		ivDeleteTextDev.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				etSearchDev.setText("");
			}
		});
		etSearchDev = (EditText) findViewById(R.id.etSearchDev);
		etSearchDev.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					ivDeleteTextDev.setVisibility(View.GONE);
				} else {
					ivDeleteTextDev.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// ---------------------------------下拉刷新--------------------------------------------
		dataList = new ArrayList<MaiPaiDanJson>();
		maiPaiDanAdapter = new ListViewAdapterForMenuMaiPaiDan(this, dataList);
		refreshListView = (UtilRefreshListView) findViewById(R.id.menumaipaidan_view);
		refreshListView.setAdapter(maiPaiDanAdapter);
		refreshListView.setOnRefreshListener(new OnRefreshListener() { //下拉刷新
			public void onRefresh() {
				// Refresh resets the cursor and replaces the list; load more keeps the cursor from
				// the last response and appends.
				initData(58, 2);
			}
		});
		refreshListView.setOnLoadListener(new OnLoadMoreListener() {  //上拉加载
			public void onLoadMore() {
				initData(58, 3);
			}
		});
		refreshListView.setOnItemClickListener(new OnItemClickListener() {  //点击item
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	
	// Gets the raw response text, or null on failure, and only parses it and posts a Message,
	// leaving every view change to mHandler. For the area request arg1 is set only on failure,
	// which is harmless because the area result messages never read it.
	private ObserverCallBack callbackData = new ObserverCallBack() {
		public void back(String data, int http_cmd, int iHandler) {
			if (data == null) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandler;
				mHandler.sendMessage(msg);
			} else {
				// A non-null response for any other http_cmd posts nothing.
				switch (http_cmd) {
					case 5: {   //更新该类别下的地区列表 
						try {
							AreaInfo areaInfo = new AreaInfo();
							areaInfo = areaInfo.converInfo(context, data);
							Message msg = new Message();
							msg.obj = areaInfo;
							// rst "0" means success. Any other code is passed on and later shown
							// as the dialog id. If parsing throws, the stack trace is printed and
							// a failure message is sent.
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
					}
					case 58: {   //卖派单
						try {
							MaiPaiDan maiPaiDan = new MaiPaiDan();
							maiPaiDan = maiPaiDan.converInfo(context, data);
							Message msg = new Message();
							msg.obj = maiPaiDan;
							// Same rule as the area branch, but arg1 carries the request mode so
							// mHandler can end the matching refresh or load-more indicator.
							switch (Integer.parseInt(maiPaiDan.rst)) {
								case 0:
									msg.what = 5;
									msg.arg1 = iHandler;
									break;
								default:
									msg.what = 4;
									msg.arg1 = iHandler;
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
					}
				}
			}
		}
	};

	// Created as an activity field, so it is bound to the UI thread's looper and the callback's
	// Messages are handled there.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: { // 请求失败
				((Activity) context).showDialog(1006);
				// Mode 1 has no indicator to stop; only refresh and load more are completed so the
				// list does not keep spinning.
				switch (msg.arg1) {
				case 2:
					refreshListView.onRefreshComplete();
					break;
				case 3:
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			}
			case 2: {// 获取地区列表不成功，提示信息
				((Activity) context).showDialog(Integer.parseInt(((AreaInfo) msg.obj).rst.toString()));
				break;
			}
			case 3: {//成功获取地区列表
				initCity(((AreaInfo) msg.obj).rows);
				// Loads the first page now that the city and county lists are filled.
				initData(58, 1);   //获取卖派单
				break;
			}
			case 4: {// 执行动作不成功
				((Activity) context).showDialog(Integer.parseInt(((MaiPaiDan) msg.obj).rst.toString()));
				switch (msg.arg1) { 
				case 2:
					refreshListView.onRefreshComplete();
					break;
				case 3:
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			} 
			case 5: {// 执行动作成功 
				switch (msg.arg1) { //根据请求类型更新适配器的数据
				case 1:    //进入界面
					if (maiPaiDanAdapter != null) {
						// The response rows replace the adapter's list outright; on an empty page
						// the cursor keeps the empty strings set in initData.
						maiPaiDanAdapter.dataList = ((MaiPaiDan)msg.obj).rows;
						maiPaiDanAdapter.notifyDataSetChanged();  //提示适配器更新数据
						if(((MaiPaiDan)msg.obj).rows.size()>0){
							//保存末条的日期和设备ID
							lastMonthMaiDate = ((MaiPaiDan)msg.obj).rows.get(((MaiPaiDan)msg.obj).rows.size()-1).getMonthMaiDate();
							lastDeviceId = ((MaiPaiDan)msg.obj).rows.get(((MaiPaiDan)msg.obj).rows.size()-1).getDeviceId();
						}
					}
					break;
				case 2: // 刷新
					if (maiPaiDanAdapter != null) {
						maiPaiDanAdapter.dataList = ((MaiPaiDan)msg.obj).rows;
						maiPaiDanAdapter.notifyDataSetChanged();  
						if(((MaiPaiDan)msg.obj).rows.size()>0){
							lastMonthMaiDate = ((MaiPaiDan)msg.obj).rows.get(((MaiPaiDan)msg.obj).rows.size()-1).getMonthMaiDate();
							lastDeviceId = ((MaiPaiDan)msg.obj).rows.get(((MaiPaiDan)msg.obj).rows.size()-1).getDeviceId();
						}
					} 
					refreshListView.onRefreshComplete();
					break;
				case 3: // 加载更多
					if (maiPaiDanAdapter != null) {
						// Appended to the current list; an empty page leaves the cursor unchanged,
						// so a further load more repeats the same request.
						maiPaiDanAdapter.dataList.addAll(((MaiPaiDan)msg.obj).rows);
						maiPaiDanAdapter.notifyDataSetChanged();
						if(((MaiPaiDan)msg.obj).rows.size()>0){
							lastMonthMaiDate = ((MaiPaiDan)msg.obj).rows.get(((MaiPaiDan)msg.obj).rows.size()-1).getMonthMaiDate();
							lastDeviceId = ((MaiPaiDan)msg.obj).rows.get(((MaiPaiDan)msg.obj).rows.size()-1).getDeviceId();
						}
					}
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			}
			// Posted by a city click with the city id: redraws the city marks, then fills the
			// county list with that city's counties and highlights the chosen county if it is
			// among them.
			case 99:
				cityAdapter.notifyDataSetChanged();
				citysubAdapter.setDatas(initCitySub(msg.obj.toString())); //根据所选城市更新区县列表
				citysubAdapter.setSelectedPosition(searchAddr);
				citysubAdapter.notifyDataSetChanged();
				break;
			// Any unknown code gets the same dialog as a failed request.
			default://不能连接网络
				((Activity) context).showDialog(1006);
				break;
			}
		}
	};

	/**
	 * 拆分城市 区县
	 * @param rows
	 */
	private void initCity(List<AreaInfoJson> rows){
		// Classifies by id length alone: an id like 'abcd' becomes a city and 'abcd01' a county,
		// while ids of any other length are dropped.
		for(int i=0;i<rows.size();i++){
			switch (rows.get(i).getId().length()) {
			case 4:   //市
				cityList.add(rows.get(i));
				break;
			case 6:   //县
				citysubList.add(rows.get(i));
				break;
			default:
				break;
			}
		}
	}
	
	private List<AreaInfoJson> initCitySub(String checkCity) {
		List<AreaInfoJson> getList = new ArrayList<AreaInfoJson>();   
		for (int i = 0; i < citysubList.size(); i++) {  //遍历地区信息
			// Prefix match: a four-character city id keeps the counties whose first four
			// characters equal it; substring needs each county id to be at least as long as
			// checkCity, which the length-6 filter in initCity assures for city ids.
			if(citysubList.get(i).getId().substring(0, checkCity.length()).equals(checkCity)){ //判断是否存在
				getList.add(citysubList.get(i));
			} 
		}
		return getList;
	}
	
	// Builds the POST fields for the request type and sends them: type 5 sends only the sid, and
	// type 58 adds search terms, cursor and a page size of 10. iHandler comes back unchanged in
	// the callback, so each response knows which mode it answers.
	private void initData(int type, int iHandler) {
		// A new map on each call, so fields from an earlier request are not carried over.
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));

		switch (type) {
			case 58: {  
				switch (iHandler) { //根据请求类型进行操作
					case 1:  //首次加载
					case 2: {//刷新 
						lastMonthMaiDate = "";         //初始最后一条时间
						lastDeviceId = "";		//当前设备
						break; 
					}
					case 3: {  //加载更多
						break;
					}
				}
				map.put("searchdesc", searchDesc);//快速搜索关键词    
				map.put("searchaddr",searchAddr);
				map.put("MonthMaiDate", lastMonthMaiDate);  //时间
				map.put("DeviceId", lastDeviceId);      //参数为设备ID
				map.put("rows", "10");
				break;
			}
		}
		
		AnsynHttpRequest.requestByPost(
				context, 
				0, 
				ComSta.GetHttpAddr(context, type),
				callbackData, 
				type, 
				map, 
				false, 
				iHandler == 1 ? true : false,   //仅首次加载时为 true
				iHandler);
	}
	
	/**
	 * 显示地区选择弹窗
	 */
	private void showQuyuPop() {
		// The popup and its views are built once; later calls only re-sync both lists with
		// searchAddr, since a city may have been browsed without choosing a county.
		if (mPopupWindow == null) {
			cityview = LayoutInflater.from(this).inflate( R.layout.layout_cityview, null); 
			initPopuWindow(cityview); 
			citycancel = (TextView) cityview.findViewById(R.id.citycancel);
			citylistView = (ListView) cityview.findViewById(R.id.citylistView);
			citysublistView = (ListView) cityview.findViewById(R.id.citysublistView);

			cityAdapter = new CityAdapter(this,cityList,searchAddr);
			citylistView.setAdapter(cityAdapter);
		}else{
			cityAdapter.setSelectedPosition(searchAddr);
			cityAdapter.notifyDataSetChanged();
			if(citysubAdapter != null){
				if(searchAddr.length() > 0){
					// Rebuilds the county list for the chosen county's city from its first four
					// characters.
					citysubAdapter.setDatas(initCitySub(searchAddr.substring(0,4)));
					citysubAdapter.setSelectedPosition(searchAddr);
					citysubAdapter.notifyDataSetChanged();
				}else{
					// With no county chosen, the county list is emptied.
					citysubAdapter.citysubList.clear();
				}
				citysubAdapter.notifyDataSetChanged();
			}
		}
		// The 'all' entry is highlighted only while no area is chosen.
		if (searchAddr.length() < 1) {
			citycancel.setTextColor(getResources().getColor(R.color.city_select));
		} else {
			citycancel.setTextColor(getResources().getColor(R.color.black));
		}

		mPopupWindow.showAsDropDown(ivSearchDev, 0, 0);  
		
		// These listeners are set again on every show, replacing the previous ones.
		citycancel.setOnClickListener(new OnClickListener() { //点击全部
			@Override
			public void onClick(View v) {
				if(mPopupWindow != null){
					// Clearing searchAddr before dismiss lets the dismiss listener show the plain
					// closed icon; the first page is then reloaded without an area filter.
					searchAddr = "";
					mPopupWindow.dismiss();
				}
				initData(58, 1);
			}
		});
		
		citylistView.setOnItemClickListener(new OnItemClickListener() {  //点击市区
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				citycancel.setTextColor(view.getResources().getColor(R.color.black));
				cityAdapter.setSelectedPosition(cityList.get(position).getId());
				if(citysubAdapter == null){
					// The county adapter is created lazily on the first city click, which is why
					// showQuyuPop checks it for null.
					citysubAdapter = new CitySubAdapter(MenuMaiPaiDanActivity.this,searchAddr);
					citysublistView.setAdapter(citysubAdapter);
				}
				
				Message msg = new Message();
				msg.what = 99;
				msg.obj = cityList.get(position).getId();
				mHandler.sendMessage(msg);
			}
		});

		citysublistView.setOnItemClickListener(new OnItemClickListener() { //点击区县
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				citysubAdapter.setSelectedPosition(citysubAdapter.citysubList.get(position).getId());
				if (mPopupWindow != null) {
					// searchAddr is set before dismiss so the dismiss listener picks the checked
					// icon.
					searchAddr = citysubAdapter.citysubList.get(position).getId();
					mPopupWindow.dismiss(); 
				}
				initData(58, 1);
			}
		});
	}
	
	public void initPopuWindow(View view) {
		  // Full window width; the height is the window height minus 105 dp in pixels, rounded by
		  // adding 0.5 before the cast: at density 2.0 that is 210.5, so 210 pixels.
		  mPopupWindow = new PopupWindow(view, ComMon.getWindowsWidth(this),ComMon.getWindowsHeight(this)
												- (int)(105 * this.getResources().getDisplayMetrics().density + 0.5f));
		  mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.city_bg));
		  mPopupWindow.setOutsideTouchable(true);  
		  mPopupWindow.update();
		  mPopupWindow.setTouchable(true);
		  mPopupWindow.setFocusable(true);
		  view.setFocusableInTouchMode(true);
		  // Every way of closing the popup ends here, which restores the closed icon to match
		  // whether an area is chosen.
		  mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if(searchAddr.length()>0){
						ivSearchDev.setImageResource(R.drawable.search_area_check_close);
					}else{
						ivSearchDev.setImageResource(R.drawable.search_area_close);
					}
				}
			});
	}
}

/*
 * Shows a paged list of notices that can be filtered by description text, by area and by one of
 * three status values, and lets the user record a handling date for the selected notice. Startup
 * first requests the area list (command 5), and only when that succeeds does it request the first
 * page of notices (command 19). Network replies arrive in callbackData, which turns each one into
 * a Message with a result code in what and the load mode in arg1; mHandler then updates the list,
 * the pagination cursor and the area adapters. The search fields, the status tabs and the area
 * popup all share the filter fields and reload through initData.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import raldatec.esmply.activity.UtilDialogBulder.OnDialogButtonClickListener;
import raldatec.esmply.adapter.CityAdapter;
import raldatec.esmply.adapter.CitySubAdapter;
import raldatec.esmply.adapter.ListViewAdapterForMenuAnnNotice;
import raldatec.esmply.entity.AnnNotice;
import raldatec.esmply.entity.AnnNoticeJson;
import raldatec.esmply.entity.AreaInfo;
import raldatec.esmply.entity.AreaInfoJson;
import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "InflateParams", "SimpleDateFormat" })
public class MenuAnnNoticeActivity extends BaseActivity {
	// View references are bound in initView, and listeners set there read the filter fields below
	// when building request parameters.
	private Button btn_back;
	private Button btn_edit;
	private TextView text_title;
	private EditText etSearchDev;
	// Description filter sent as searchdesc; it is only copied from the edit box when the search
	// button is pressed, not on each keystroke.
	private String searchDesc = "";
	// Selected sub-area id, or empty for no area filter; when set it is a sub-area id whose first
	// four characters are the parent city id, which showQuyuPop relies on.
	private String searchAddr = "";
	// Status filter sent with each notice request; it starts as "2", so the first load uses status
	// 2 and the matching tab ignores taps until another tab is chosen.
	private String searchSta = "2";
	
	// Pagination cursor: the daycnt and id of the last row received, sent back on load-more so the
	// server can continue after it. Fresh loads and pull refreshes reset both to empty strings.
	private String lastDaycnt;
	private String lastId;
	private ImageView ivDeleteTextDev;
	
	private Button btnSearchDev;
	//查询
	private ImageView ivSearchDev;
	private PopupWindow mPopupWindow;
	// 地区
	private CityAdapter cityAdapter; 
	private CitySubAdapter citysubAdapter;
	
	// Filled once by initCity from the area reply: ids of length 4 go here as cities, and ids of
	// length 6 go into citysubList as sub-areas.
	private List<AreaInfoJson> cityList = new ArrayList<AreaInfoJson>();
	private List<AreaInfoJson> citysubList = new ArrayList<AreaInfoJson>();
	private TextView citycancel;
	private ListView citylistView, citysublistView;
	private View cityview;
	
	private Button annnotice_0, annnotice_1, annnotice_2;

	private ListViewAdapterForMenuAnnNotice annnoticeAdapter;
	// 刷新列表
	private UtilRefreshListView refreshListView;
	private List<AnnNoticeJson> dataList;
	
	//上一次处理事件记录
	private int lastDeal;
	
	/**
	 * 初始化接口返回回调
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		// Maps each reply to a handler code: 1 for no data or a parse failure, 2 or 3 for area
		// error or success, 4 or 5 for notice error or success, and 6 or 7 for update error or
		// success. A non-zero rst from the server counts as an error, and Integer.parseInt failing
		// on rst also falls into the catch and becomes code 1.
		@Override
		public void back(String data, int http_cmd, int iHandler) {
			if (null == data) {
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
				case 19:
					try {
						AnnNotice annNotice = new AnnNotice();
						annNotice = annNotice.converInfo(context, data);
						Message msg = new Message();
						msg.obj = annNotice;
						switch (Integer.parseInt(annNotice.rst)) {
						case 0:
							// arg1 carries the load mode (1 fresh, 2 refresh, 3 load more) so the
							// handler knows whether to replace or append rows and which list
							// spinner to stop.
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
						Message errMsg = new Message();
						errMsg.what = 1;
						errMsg.arg1 = iHandler;
						mHandler.sendMessage(errMsg);
					}
					break;
				case 20:
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(context, data);
						Message msg = new Message();
						msg.obj = bseUpdateResult;
						switch (Integer.parseInt(bseUpdateResult.rst)) {
						case 0:
							// arg1 is not set here; the handler uses lastDeal instead to find the
							// row to update.
							msg.what = 7;
							break;
						default:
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
					
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menuannnotice);
		// Publishes this instance through a static field, which onDestroy clears again.
		ActivityFactory.annNoticeActivity = this;
		// 初始化控件
		initView();
		// 初始化数据
		initData(5, 1);
	}

	private void initView() {
		// 返回
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_edit = (Button) findViewById(R.id.btn_refresh);
		btn_edit.setBackgroundResource(R.drawable.menu_edit);
		btn_edit.setVisibility(View.VISIBLE);
		btn_edit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opens the date dialog for the currently checked row, or shows a toast if none is
				// checked.
				AnnSubmit();
			}
		});
		// 文本加载
		text_title = (TextView) findViewById(R.id.subtitle);
		text_title.setText(ComSta.GetWebStrFun("0901",context));

		// 选择地区
		ivSearchDev = (ImageView)findViewById(R.id.ivSearchDev);
		ivSearchDev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ivSearchDev:
					// showQuyuPop creates the popup the first time, so mPopupWindow is only
					// non-null after this call. The icon is switched to its open form, marked when
					// an area filter is active.
					showQuyuPop();
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						if(searchAddr.length() > 0){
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
		int[] location = new int[2];
		ivSearchDev.getLocationOnScreen(location);

		//查询搜索
		btnSearchDev = (Button)findViewById(R.id.btnSearchDev);
		btnSearchDev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The description filter is captured only here, so text typed without pressing
				// search does not affect pull-refresh or load-more requests.
				searchDesc = etSearchDev.getText().toString();
				// 关闭键盘事件
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				// 初始化数据
				initData(19, 1);
			}
		});
		
		ivDeleteTextDev = (ImageView)findViewById(R.id.ivDeleteTextDev);
		ivDeleteTextDev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearchDev.setText("");
			}
		});
		
		etSearchDev = (EditText)findViewById(R.id.etSearchDev);
		etSearchDev.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the search box has text.
				if (s.length() == 0) {
					ivDeleteTextDev.setVisibility(View.GONE);
				} else {
					ivDeleteTextDev.setVisibility(View.VISIBLE);
				}
			}
		});

		annnotice_0 = (Button)findViewById(R.id.annnotice_0);
		annnotice_0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab only reloads when it changes the status, so repeated taps on the active
				// tab send no request. Each tab highlights itself and resets the other two.
				if(null == searchSta || !searchSta.equals("0")){
					annnotice_0.setBackgroundResource(R.drawable.annnotice_0_sel);
					annnotice_1.setBackgroundResource(R.drawable.annnotice_1);
					annnotice_2.setBackgroundResource(R.drawable.annnotice_2);
					searchSta = "0";
					initData(19, 1);
				}
			}
		});

		annnotice_1 = (Button)findViewById(R.id.annnotice_1);
		annnotice_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null == searchSta || !searchSta.equals("1")){
					annnotice_0.setBackgroundResource(R.drawable.annnotice_0);
					annnotice_1.setBackgroundResource(R.drawable.annnotice_1_sel);
					annnotice_2.setBackgroundResource(R.drawable.annnotice_2);
					searchSta = "1";
					initData(19, 1);
				}
			}
		});

		annnotice_2 = (Button)findViewById(R.id.annnotice_2);
		annnotice_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null == searchSta || !searchSta.equals("2")){
					annnotice_0.setBackgroundResource(R.drawable.annnotice_0);
					annnotice_1.setBackgroundResource(R.drawable.annnotice_1);
					annnotice_2.setBackgroundResource(R.drawable.annnotice_2_sel);
					searchSta = "2";
					initData(19, 1);
				}
			}
		});
		
		
		dataList = new ArrayList<AnnNoticeJson>();
		annnoticeAdapter = new ListViewAdapterForMenuAnnNotice(this, dataList);
		refreshListView = (UtilRefreshListView) findViewById(R.id.menuannnotice_view);
		refreshListView.setAdapter(annnoticeAdapter);
		// Pull-to-refresh uses mode 2, which resets the cursor and replaces the list. Load-more
		// uses mode 3, which keeps the cursor and appends the rows it receives.
		refreshListView.setOnRefreshListener(new UtilRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData(19, 2);
			}
		});
		refreshListView.setOnLoadListener(new UtilRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				initData(19, 3);
			}
		});
	}

	// Sorts area rows by id length. For example, "1234" is added as a city and "123456" as a
	// sub-area, while ids of any other length are dropped. Rows are appended, so a second
	// successful area reply would add duplicates.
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
	
	// Returns the sub-areas whose id starts with checkCity. For example, "1234" matches "123456"
	// but not "124356". The substring call assumes every sub-area id is at least as long as
	// checkCity.
	private List<AreaInfoJson> initCitySub(String checkCity) {
		List<AreaInfoJson> getList = new ArrayList<AreaInfoJson>();
		for (int i = 0; i < citysubList.size(); i++) {
			if(citysubList.get(i).getId().substring(0, checkCity.length()).equals(checkCity)){
				getList.add(citysubList.get(i));
			}
		}
		return getList;
	}

	/**
	 * 初始化通知公告列表
	 */
	private void initData(int type, int iHandler) {
		// Rebuilds the shared map field on every call, so each request carries only the session id
		// plus the parameters added for its command. Commands 5 and 20 send just the session id.
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		switch (type) {
		case 5:
			break;
		case 19:
			// Modes 1 and 2 start again from the first page by clearing the cursor. Mode 3 sends
			// the cursor saved from the previous reply.
			switch(iHandler){
			case 1:
			case 2:
				lastDaycnt = "";
				lastId = "";
				break;
			case 3:
				break;
			}
			map.put("searchdesc", searchDesc);
			map.put("searchaddr", searchAddr);
			map.put("status", searchSta);
			map.put("daycnt", lastDaycnt);
			map.put("id", lastId);
			map.put("rows", "10");
			break;
		case 20:
			break;
		}
		// The request command and its URL come from type, and iHandler is passed through and
		// returned in the callback. The flag after false is true only for mode 1, so fresh loads
		// differ there from refresh and load-more.
		AnsynHttpRequest.requestByPost(context, 0,
				ComSta.GetHttpAddr(context, type), callbackData, type,
				map, false, (iHandler==1)?true:false, iHandler);
	}
	
	/**
	 * 公告处理日期提交
	 * */
	private void AnnSubmit(){
		// A row must be checked (curCheck not -1) and curCheck must be a valid index into the
		// adapter's current list before the dialog opens.
		if(null != annnoticeAdapter && annnoticeAdapter.dataList.size() != 0 && -1 != annnoticeAdapter.curCheck && annnoticeAdapter.dataList.size() > annnoticeAdapter.curCheck){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.menuannnoticeann, null);
			final DatePicker ann_curdate = (DatePicker) view.findViewById(R.id.ann_curdate);
			new UtilDialogBulder(context).setTitle(R.string.annsubmit_day_show_msg).setView(view).setButtons(R.string.cancel, R.string.confirm, new OnDialogButtonClickListener() {
				@Override
				public void onDialogButtonClick(Context context, UtilDialogBulder builder, Dialog dialog, int dialogId, int which) {
					switch (which) {
					case 0:
						dialog.cancel();
						break;
					case 1:
						// Builds midnight of the picked day; DatePicker months are zero-based, as
						// Calendar.set expects. The result is formatted with a zero time, for
						// example "yyyy-MM-dd 00:00:00".
						Calendar calendar = Calendar.getInstance();   
						calendar.set(ann_curdate.getYear(), ann_curdate.getMonth(), ann_curdate.getDayOfMonth(), 0, 0, 0);
						// Remembered before the request is sent so the reply updates the row that
						// was checked when confirm was pressed.
						lastDeal = annnoticeAdapter.curCheck;
						Map<String, String> map = new HashMap<String, String>();
						map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
						map.put("id", annnoticeAdapter.dataList.get(annnoticeAdapter.curCheck).getId());
						map.put("ann_curdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
						map.put("ann_curoper", ComMon.cache.getCacheByKey(context, "userName", ""));
						AnsynHttpRequest.requestByPost(context, 0,
								ComSta.GetHttpAddr(context, 20), callbackData, 20,
								map, false, true, 1);
						break;
					default:
						break;
					}
				}
			}).create().show();
		}else{
			toastInfo(R.string.annsubmit_error_show_msg);
		}
	}
	
	/**
	 * 查询地区弹窗列表
	 */
	@SuppressLint("InflateParams")
	private void showQuyuPop() {
		// The popup and the city adapter are built once. On later openings the city and sub-area
		// selections are re-synced from searchAddr, because the user may have cleared or changed
		// the filter since the last time.
		if (mPopupWindow == null) {
			cityview = LayoutInflater.from(this).inflate(R.layout.layout_cityview, null);
			
			initPopuWindow(cityview);
			citycancel = (TextView) cityview.findViewById(R.id.citycancel);
			citylistView = (ListView) cityview.findViewById(R.id.citylistView);
			citysublistView = (ListView) cityview.findViewById(R.id.citysublistView);

			// 填充左边数据
			cityAdapter = new CityAdapter(this, cityList, searchAddr);
			citylistView.setAdapter(cityAdapter);
		} else {
			cityAdapter.setSelectedPosition(searchAddr);
			cityAdapter.notifyDataSetChanged();
			if(citysubAdapter != null){
				if(searchAddr.length() > 0){
					// The first four characters of the selected sub-area id give its parent city
					// id, which is used to rebuild the sub-area list.
					citysubAdapter.setDatas(initCitySub(searchAddr.substring(0, 4)));
					citysubAdapter.setSelectedPosition(searchAddr);
					citysubAdapter.notifyDataSetChanged();
				}else{
					citysubAdapter.citysubList.clear();
				}
				citysubAdapter.notifyDataSetChanged();
			}
		}

		// The cancel label is shown in the selected colour when no area filter is active.
		if (searchAddr.length() < 1) {
			citycancel.setTextColor(getResources().getColor(R.color.city_select));
		}else{
			citycancel.setTextColor(getResources().getColor(R.color.black));
		}

		mPopupWindow.showAsDropDown(ivSearchDev, 0, 0);
		// These listeners are set again on every opening; each assignment replaces the previous
		// one.
		citycancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != mPopupWindow){
					// Clearing the area and reloading happens even though nothing is selected in
					// the lists, so the cancel entry works as a "no area" choice.
					searchAddr = "";
					mPopupWindow.dismiss();
				}
				initData(19, 1);
			}
		});

		citylistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				citycancel.setTextColor(view.getResources().getColor(R.color.black));
				cityAdapter.setSelectedPosition(cityList.get(position).getId());
				// The sub-area adapter is created lazily on the first city tap. Until then,
				// showQuyuPop skips sub-list syncing.
				if (citysubAdapter == null) {
					citysubAdapter = new CitySubAdapter(MenuAnnNoticeActivity.this, searchAddr);
					citysublistView.setAdapter(citysubAdapter);
				}
				// The sub-area list refresh goes through the handler (code 99) with the tapped
				// city id.
				Message msg = new Message();
				msg.what = 99;
				msg.obj = cityList.get(position).getId();
				mHandler.sendMessage(msg);
			}
		});
		citysublistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				citysubAdapter.setSelectedPosition(citysubAdapter.citysubList.get(position).getId());
				if(null != mPopupWindow){
					// Choosing a sub-area makes its id the area filter, closes the popup and
					// starts a fresh load.
					searchAddr = citysubAdapter.citysubList.get(position).getId();
					mPopupWindow.dismiss();
				}
				initData(19, 1);
			}
		});

	}

	/**
	 * 初始化查询弹出列表
	 */
	public void initPopuWindow(View view) {
		// Width is the full window, and height is the window minus 105 dp converted to pixels with
		// rounding. For example, at density 2.0, 105 * 2 + 0.5 = 210.5, which truncates to 210 px.
		mPopupWindow = new PopupWindow(view, ComMon.getWindowsWidth(this),
				ComMon.getWindowsHeight(this) - (int) (105 * getResources().getDisplayMetrics().density + 0.5f));
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.city_bg));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		// Focusable together with outside-touchable lets a tap outside or the back key dismiss the
		// popup, which then triggers the icon reset below.
		mPopupWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// After closing, the icon shows the closed form, marked when an area filter is
				// active.
				if(searchAddr.length() > 0){
					ivSearchDev.setImageResource(R.drawable.search_area_check_close);
				}else{
					ivSearchDev.setImageResource(R.drawable.search_area_close);
				}
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows dialog 1006 and stops the refresh or load-more spinner for modes 2 and 3 so
			// the list does not stay in a loading state.
			case 1:
				((Activity) context).showDialog(1006);
				switch (msg.arg1) {
				case 2:
					refreshListView.onRefreshComplete();
					break;
				case 3:
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			// Error replies use the server's rst code as the dialog id.
			case 2:
				((Activity) context).showDialog(Integer.parseInt(((AreaInfo) msg.obj).rst.toString()));
				break;
			case 3:
				// The notice list is requested only after the area lists are filled, so the area
				// popup has its data by the time notices appear.
				initCity(((AreaInfo) msg.obj).rows);
				// 初始化数据
				initData(19, 1);
				break;
			case 4:
				((Activity) context).showDialog(Integer.parseInt(((AnnNotice) msg.obj).rst.toString()));
				switch (msg.arg1) {
				case 2:
					refreshListView.onRefreshComplete();
					break;
				case 3:
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			case 5:
				switch (msg.arg1) {
				case 1:
					if(null != annnoticeAdapter){
						// Modes 1 and 2 replace the adapter's list, while mode 3 appends to it. In
						// each mode the cursor advances to the last row received. An empty page
						// leaves the cursor unchanged, so another load-more repeats the same
						// request.
						annnoticeAdapter.dataList = ((AnnNotice) msg.obj).rows;
						annnoticeAdapter.notifyDataSetChanged();
						if(((AnnNotice) msg.obj).rows.size() > 0){
							lastDaycnt = ((AnnNotice) msg.obj).rows.get(((AnnNotice) msg.obj).rows.size() - 1).getDaycnt();
							lastId = ((AnnNotice) msg.obj).rows.get(((AnnNotice) msg.obj).rows.size() - 1).getId();
						}
					}
					break;
				case 2:
					if(null != annnoticeAdapter){
						annnoticeAdapter.dataList = ((AnnNotice) msg.obj).rows;
						annnoticeAdapter.notifyDataSetChanged();
						if(((AnnNotice) msg.obj).rows.size() > 0){
							lastDaycnt = ((AnnNotice) msg.obj).rows.get(((AnnNotice) msg.obj).rows.size() - 1).getDaycnt();
							lastId = ((AnnNotice) msg.obj).rows.get(((AnnNotice) msg.obj).rows.size() - 1).getId();
						}
					}
					refreshListView.onRefreshComplete();
					break;
				case 3:
					if(null != annnoticeAdapter){
						annnoticeAdapter.dataList.addAll(((AnnNotice) msg.obj).rows);
						annnoticeAdapter.notifyDataSetChanged();
						if(((AnnNotice) msg.obj).rows.size() > 0){
							lastDaycnt = ((AnnNotice) msg.obj).rows.get(((AnnNotice) msg.obj).rows.size() - 1).getDaycnt();
							lastId = ((AnnNotice) msg.obj).rows.get(((AnnNotice) msg.obj).rows.size() - 1).getId();
						}
					}
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			case 6:
				((Activity) context).showDialog(Integer.parseInt(((BaseAddOrUpdOrDelResult) msg.obj).rst.toString()));
				break;
			case 7:
				toastInfo(R.string.http_sta_success);
				// The bounds check guards against the list having been reloaded to fewer rows
				// while the update was in flight.
				if(null != annnoticeAdapter && annnoticeAdapter.dataList.size() > lastDeal){
					// Under status filter 1 the handled row is removed from the list. Under 0 or 2
					// it stays, updated with the date returned in the reply's other field and the
					// current user's name and nickname.
					switch (Integer.parseInt(searchSta)) {
					case 0:
					case 2:
						annnoticeAdapter.dataList.get(lastDeal).setAnn_curdate(((BaseAddOrUpdOrDelResult) msg.obj).other.toString());
						annnoticeAdapter.dataList.get(lastDeal).setAnn_curoper(ComMon.cache.getCacheByKey(context, "userName", ""));
						annnoticeAdapter.dataList.get(lastDeal).setAnn_curoper_name(ComMon.cache.getCacheByKey(context, "Unick", ""));
						break;
					case 1:
						annnoticeAdapter.dataList.remove(lastDeal);
						break;
					}
					annnoticeAdapter.notifyDataSetChanged();
				}
				break;
			case 99:
				// Code 99 comes from a city tap; the sub-area list is rebuilt for that city id and
				// the current searchAddr is marked as selected.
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
	
	private void toastInfo(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference set in onCreate once this activity is destroyed.
		ActivityFactory.annNoticeActivity = null;
	}
}

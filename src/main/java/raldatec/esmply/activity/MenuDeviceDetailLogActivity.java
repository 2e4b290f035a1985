/*
 * Shows a paged list of device log entries that can be filtered by a search text and by a
 * two-level area picker. On create it requests the area list (command 5). When that succeeds, the
 * areas are split into top-level and sub-level lists and the first page of logs (command 9) is
 * requested. Every HTTP result passes through callbackData, which turns it into a Message for
 * mHandler, so all list and dialog updates run in handleMessage. Paging continues from the
 * off_time and sn of the last row received, and searchDesc and searchAddr hold the filters that
 * every log request sends.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;

import raldatec.esmply.adapter.CityAdapter;
import raldatec.esmply.adapter.CitySubAdapter;
import raldatec.esmply.adapter.ListViewAdapterForMenuDeviceDetailLog;
import raldatec.esmply.entity.AreaInfo;
import raldatec.esmply.entity.AreaInfoJson;
import raldatec.esmply.entity.DeviceDetailLog;
import raldatec.esmply.entity.DeviceDetailLogJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MenuDeviceDetailLogActivity extends BaseActivity {

	private Button btn_back;
	private TextView text_title;
	private ListView citylistView;
	private ListView citysublistView;
	private CitySubAdapter citysubAdapter;
	private CityAdapter cityAdapter;
	// cityList receives area rows whose id is 4 characters long and citysubList receives those
	// with 6 characters; initCity only appends to them, it never clears them.
	private List<AreaInfoJson> cityList = new ArrayList<AreaInfoJson>();
	private List<AreaInfoJson> citysubList = new ArrayList<AreaInfoJson>();
	private TextView citycancel;
	private View cityview;
	private PopupWindow mPopupWindow;

	private ImageView ivSearchDev;
	private Button btnSearchDev;
	private ImageView ivDeleteTextDev;
	private EditText etSearchDev;
	private UtilRefreshListView refreshListView;
	private List<DeviceDetailLogJson> dataList;
	private ListViewAdapterForMenuDeviceDetailLog devicedetaillogAdapter;

	// Cursor of the last log row received, sent as off_time and sn so that load-more continues
	// after that row; initData empties both for a fresh load or refresh.
	private String lastOfftime;
	private String lastSn;
	// searchDesc changes only when the search button is pressed, so typing alone does not
	// refilter. An empty searchAddr means no area filter; otherwise it holds the sub-area id
	// picked in the popup.
	private String searchDesc = "";
	private String searchAddr = "";

	// http_cmd 5 is the area list and 9 is the log list. iHandler is passed through unchanged: 1
	// is a fresh load, 2 is pull-to-refresh and 3 is load-more. If conversion or rst parsing
	// throws, the error is printed and message 1 is posted.
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int http_cmd, int iHandler) {
			// A null response is handled like a network error; arg1 keeps iHandler so the handler
			// knows which spinner, if any, to stop.
			if (data == null) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandler;
				mHandler.sendMessage(msg);
				return;
			}

			switch (http_cmd) {
			case 5:
				try {
					AreaInfo areaInfo = new AreaInfo();
					areaInfo = areaInfo.converInfo(context, data);
					Message msg = new Message();
					msg.obj = areaInfo;

					// rst "0" becomes message 3 and any other numeric code becomes message 2,
					// which later shows that code as a dialog id; a non-numeric rst throws and
					// ends in message 1.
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
					Message errMsg = new Message();
					errMsg.what = 1;
					errMsg.arg1 = iHandler;
					mHandler.sendMessage(errMsg);
				}
				break;
			case 9:
				try {
					DeviceDetailLog deviceDetailLog = new DeviceDetailLog();
					deviceDetailLog = deviceDetailLog.converInfo(context, data);
					Message msg = new Message();
					msg.obj = deviceDetailLog;

					// Same mapping as the area case: 5 on success, 4 otherwise, with arg1 carrying
					// iHandler in both.
					switch (Integer.parseInt(deviceDetailLog.rst)) {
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
					Message errMsg = new Message();
					errMsg.what = 1;
					errMsg.arg1 = iHandler;
					mHandler.sendMessage(errMsg);
				}
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 没有网络等错误信息
				((Activity) context).showDialog(1006);

				// Only refresh (2) and load-more (3) have a running indicator to close; a fresh
				// load (1) has none.
				switch (msg.arg1) {
				case 2:
					refreshListView.onRefreshComplete();
					break;
				case 3:
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			case 2:// 显示警告信息
				((Activity) context).showDialog(Integer
						.parseInt(((AreaInfo) msg.obj).rst.toString()));
				break;
			// The first log request is chained here, so logs are fetched only after the area list
			// arrives successfully; if it fails, no log page loads until the user searches,
			// refreshes or picks an area.
			case 3:
				initCity(((AreaInfo) msg.obj).rows);
				initData(9, 1);
				break;
			case 4:// 显示警告信息
				((Activity) context).showDialog(Integer
						.parseInt(((DeviceDetailLog) msg.obj).rst.toString()));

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
				// Fresh load and refresh replace the adapter's list, load-more appends to it. Each
				// then takes the last row's off_time and sn as the next cursor; an empty page
				// leaves the cursor unchanged. For example, a 10-row page ending in sn X makes the
				// next load-more send sn X.
				switch (msg.arg1) {
				case 1:
					if (devicedetaillogAdapter != null) {
						// This assigns the response list to the adapter, so the activity's
						// dataList field is no longer the list the adapter shows.
						devicedetaillogAdapter.dataList = ((DeviceDetailLog) msg.obj).rows;
						devicedetaillogAdapter.notifyDataSetChanged();
						if (((DeviceDetailLog) msg.obj).rows.size() > 0) {
							lastOfftime = ((DeviceDetailLog) msg.obj).rows
									.get(((DeviceDetailLog) msg.obj).rows.size() - 1)
									.getOff_time();
							lastSn = ((DeviceDetailLog) msg.obj).rows
									.get(((DeviceDetailLog) msg.obj).rows.size() - 1)
									.getSn();
						}
					}
					break;
				case 2:
					if (devicedetaillogAdapter != null) {
						devicedetaillogAdapter.dataList = ((DeviceDetailLog) msg.obj).rows;
						devicedetaillogAdapter.notifyDataSetChanged();
						if (((DeviceDetailLog) msg.obj).rows.size() > 0) {
							lastOfftime = ((DeviceDetailLog) msg.obj).rows
									.get(((DeviceDetailLog) msg.obj).rows.size() - 1)
									.getOff_time();
							lastSn = ((DeviceDetailLog) msg.obj).rows
									.get(((DeviceDetailLog) msg.obj).rows.size() - 1)
									.getSn();
						}
					}
					refreshListView.onRefreshComplete();
					break;
				case 3:
					if (devicedetaillogAdapter != null) {
						devicedetaillogAdapter.dataList
								.addAll(((DeviceDetailLog) msg.obj).rows);
						devicedetaillogAdapter.notifyDataSetChanged();

						if (((DeviceDetailLog) msg.obj).rows.size() > 0) {
							lastOfftime = ((DeviceDetailLog) msg.obj).rows
									.get(((DeviceDetailLog) msg.obj).rows.size() - 1)
									.getOff_time();
							lastSn = ((DeviceDetailLog) msg.obj).rows
									.get(((DeviceDetailLog) msg.obj).rows.size() - 1)
									.getSn();
						}
					}
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			// Posted by a click on a top-level area with that area's id: the sub list is rebuilt
			// from sub-areas under that id, and searchAddr stays marked if it is among them.
			case 99:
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.menudevicedetaillog);
		initView();
		// Only the area list is requested here; the first log page follows from handler case 3.
		initData(5, 1);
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
		text_title
				.setText(ComSta.GetWebStrFun("0302", context));

		ivSearchDev = (ImageView) findViewById(R.id.ivSearchDev);
		ivSearchDev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ivSearchDev: // 选择区域
					showQuyuPop();
					// showQuyuPop has just shown the popup, so the icon switches to its open form,
					// using the checked variant while an area filter is set.
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						if (searchAddr.length()>0) {
							ivSearchDev
									.setImageResource(R.drawable.search_area_check_open);
						} else {
							ivSearchDev
									.setImageResource(R.drawable.search_area_open);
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

		btnSearchDev = (Button) findViewById(R.id.btnSearchDev);
		btnSearchDev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchDesc = etSearchDev.getText().toString();
				
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				// iHandler 1 clears the paging cursor, so a new search always starts from the
				// first page.
				initData(9, 1);
			}
		});

		ivDeleteTextDev = (ImageView) findViewById(R.id.ivDeleteTextDev);
		ivDeleteTextDev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
				if (s.length() == 0) {
					ivDeleteTextDev.setVisibility(View.GONE);
				} else {
					ivDeleteTextDev.setVisibility(View.VISIBLE);
				}
			}
		});

		dataList = new ArrayList<DeviceDetailLogJson>();
		devicedetaillogAdapter = new ListViewAdapterForMenuDeviceDetailLog(MenuDeviceDetailLogActivity.this,
				dataList);
		refreshListView = (UtilRefreshListView) findViewById(R.id.menudevicedetaillog_view);
		refreshListView.setAdapter(devicedetaillogAdapter);
		refreshListView
				.setOnRefreshListener(new UtilRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						initData(9, 2);
					}
				});
		refreshListView
				.setOnLoadListener(new UtilRefreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						initData(9, 3);
					}
				});
		refreshListView
				.setOnItemClickListener(new ListView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					}
				});
	}

	// 初始化区域
	private void initCity(List<AreaInfoJson> rows) {
		// The id length decides the level: "1234" goes to cityList and "123401" to citysubList;
		// ids of any other length are dropped.
		for (int i = 0; i < rows.size(); i++) {
			switch (rows.get(i).getId().length()) {
			case 4:
				cityList.add(rows.get(i));
				break;
			case 6:
				citysubList.add(rows.get(i));
				break;
			}
		}
	}

	private List<AreaInfoJson> initCitySub(String checkCity) {
		List<AreaInfoJson> getList = new ArrayList<AreaInfoJson>();

		for (int i = 0; i < citysubList.size(); i++) {
			// Keeps sub-areas whose id starts with checkCity, so "1234" keeps "123401". The
			// callers pass 4-character prefixes and citysubList holds only 6-character ids, so
			// substring stays in range.
			if (citysubList.get(i).getId().substring(0, checkCity.length())
					.equals(checkCity)) {
				getList.add(citysubList.get(i));
			}
		}
		return getList;
	}

	private void initData(int type, int iHandler) {
		// A new map is built for each request; every command sends the cached session id as sid.
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		
		switch (type) {
		case 9:
			// Fresh load and refresh empty the cursor so the server returns from the newest
			// entries; load-more (3) sends the cursor left by the previous page.
			switch (iHandler) {
			case 1:
			case 2:
				lastOfftime = "";
				lastSn = "";
				break;
			}
			
			map.put("searchdesc", searchDesc);
			map.put("searchaddr", searchAddr);
			map.put("off_time", lastOfftime);
			map.put("sn", lastSn);
			// Page size sent to the server.
			map.put("rows", "10");
			break;
		}

		// Only a fresh load sets the boolean flag before iHandler; iHandler also travels to
		// callbackData unchanged.
		AnsynHttpRequest.requestByPost(context, 0,
				ComSta.GetHttpAddr(context, type), callbackData, type, map,
				false,
				(iHandler == 1) ? true
						: false, iHandler);
	}

	// 显示区域菜单
	private void showQuyuPop() {
		// The popup and its views are built once; later openings only resync both lists with the
		// current searchAddr.
		if (null == mPopupWindow) {
			cityview = LayoutInflater.from(this).inflate(
					R.layout.layout_cityview, null);
			initPopuWindow(cityview);
			citycancel = (TextView) cityview.findViewById(R.id.citycancel);
			citylistView = (ListView) cityview.findViewById(R.id.citylistView);
			citysublistView = (ListView) cityview
					.findViewById(R.id.citysublistView);

			cityAdapter = new CityAdapter(this, cityList,
					searchAddr);
			citylistView.setAdapter(cityAdapter);

		} else {
			cityAdapter.setSelectedPosition(searchAddr);
			cityAdapter.notifyDataSetChanged();
			if (citysubAdapter != null) {
				if (searchAddr.length()>0) {
					// The first four characters of a sub-area id are its parent's id, so the list
					// shows the selected sub-area among its siblings.
					citysubAdapter.setDatas(initCitySub(searchAddr.substring(0, 4)));
					citysubAdapter.setSelectedPosition(searchAddr);
					citysubAdapter.notifyDataSetChanged();
				} else {
					citysubAdapter.citysubList.clear();
				}
				citysubAdapter.notifyDataSetChanged();
			}
		}
		// The cancel label is highlighted while no area filter is active.
		if (searchAddr.length() < 1) {
			citycancel.setTextColor(getResources().getColor(R.color.city_select));
		} else {
			citycancel.setTextColor(getResources().getColor(R.color.black));
		}
		mPopupWindow.showAsDropDown(ivSearchDev, 0, 0);

		// These listeners are set again on every opening and replace the earlier ones.
		citycancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					// Clears the area filter and reloads from the first page; searchDesc is kept.
					searchAddr = "";
					mPopupWindow.dismiss();
				}
				initData(9, 1);
			}
		});

		citylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				citycancel.setTextColor(view.getResources().getColor(
						R.color.black));
				cityAdapter.setSelectedPosition(cityList.get(position).getId());
				// The sub-area adapter is created on the first top-level click, so it stays null
				// until then.
				if (citysubAdapter == null) {
					citysubAdapter = new CitySubAdapter(
							MenuDeviceDetailLogActivity.this,
							searchAddr);
					citysublistView.setAdapter(citysubAdapter);
				}
				// The sub list is updated through handler message 99.
				Message msg = new Message();
				msg.what = 99;
				msg.obj = cityList.get(position).getId();
				mHandler.sendMessage(msg);
			}
		});

		citysublistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				citysubAdapter.setSelectedPosition(citysubAdapter.citysubList
						.get(position).getId());
				if (mPopupWindow != null) {
					// Picking a sub-area sets it as the filter, and the first page is reloaded
					// with it.
					searchAddr = citysubAdapter.citysubList.get(position)
							.getId();
					mPopupWindow.dismiss();
				}
				initData(9, 1);
			}
		});
	}

	public void initPopuWindow(View view) {
		// The popup spans the full screen width and the height less 105 dp converted to pixels and
		// rounded; at density 2, 105 × 2 + 0.5 = 210.5, cast to 210 px.
		mPopupWindow = new PopupWindow(view, ComMon.getWindowsWidth(this),
				ComMon.getWindowsHeight(this)
						- (int) (105 * getResources().getDisplayMetrics().density + 0.5f));

		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.city_bg));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);

		// 关闭事件
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// On close the icon returns to its closed form, using the checked variant while an
				// area filter is set.
				if (searchAddr.length()>0) {
					ivSearchDev
							.setImageResource(R.drawable.search_area_check_close);
				} else {
					ivSearchDev
							.setImageResource(R.drawable.search_area_close);
				}
			}
		});
	}
}

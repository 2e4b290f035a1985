/*
 * Shows a paged, filterable list of devices from a server and routes per-row actions (copy, map,
 * status toggle, run, video, alerts, monitoring) to other screens or to follow-up requests. On
 * start it first requests the area list, and only after that reply is parsed does it request the
 * first page of devices, so the area picker has data. Every request goes through
 * AnsynHttpRequest.requestByPost with callbackData. callbackData turns each reply into a numbered
 * Message for mHandler, which updates the adapter, list and toasts. State shared across that round
 * trip (paging cursor, filters, and the row or video chosen before a request) lives in fields that
 * the handler reads back when the reply arrives.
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
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import raldatec.esmply.adapter.CityAdapter;
import raldatec.esmply.adapter.CitySubAdapter;
import raldatec.esmply.adapter.ListViewAdapterForMenuDeviceDetail;
import raldatec.esmply.entity.AreaInfo;
import raldatec.esmply.entity.AreaInfoJson;
import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.entity.DeviceDetail;
import raldatec.esmply.entity.DeviceDetailJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MenuDeviceDetailActivity extends BaseActivity{

	// Video mode chosen by the last video button (3 or 19), kept so handler case 11 can open video
	// for it after the server check returns.
	private int videoMode;
	private Button btn_back;// 返回
	private Button btn_add;// 添加
	private Button btn_set;// 设置
	private Button btnSearchDev;// btnSearchDev
	private EditText etSearchDev;// 查询
	private Button device_0;// 视频在线 仅显示在线用户
	private Button device_1;// 全部
	private Button device_2;// 视频离线 仅显示离线用户

	
	private CityAdapter cityAdapter;
	private CitySubAdapter citysubAdapter;

	private List<AreaInfoJson> cityList = new ArrayList<AreaInfoJson>();
	private List<AreaInfoJson> citysubList = new ArrayList<AreaInfoJson>();
	private PopupWindow mPopupWindow;
	private View cityview;
	private ListView citylistView;
	private ListView citysublistView;
	private TextView citycancel;

	// The list view's pull-to-refresh and load-more callbacks call initData with iHandle 2 and 3,
	// and handler cases 1, 4 and 5 end those spinners.
	private UtilRefreshListView refreshListView;// 获取数据 数据适配
	private List<DeviceDetailJson> dataList;
	private ListViewAdapterForMenuDeviceDetail devicedetailAdapter;
	private String videoId;
	// Online filter sent as "onoff": "1" is set by device_0, "" by device_1 and "0" by device_2;
	// it starts at "1", matching device_0's initial state.
	private String searchOnoff = "1";
	// Search text sent as "searchdesc"; it only changes when btnSearchDev is pressed, so filter
	// and area changes reuse the last submitted text, not what is typed.
	private String searchDesc = "";
	// Selected sub-area id sent as "searchaddr", empty when no area filter is set; a non-empty
	// value is a 6-character sub-area id.
	private String searchAddr = "";
	// Paging cursor sent as "id": cleared for a first page or refresh, and otherwise set to the id
	// of the last row received so load-more continues after it.
	private String lastId = "";
	private TextView text_title;
	private ImageView ivSearchDev;
	private ImageView ivDeleteTextDev;
	// lastMarke, lastLongitude and lastLatitude hold the row and coordinates sent by
	// btnMapSubmitFun, so handler case 7 can patch that row once the server accepts.
	private int lastMarke;
	private int lastMode;
	private double lastLongitude;
	private double lastLatitude;
	// lastMode and lastModeStatus hold the row and the new status sent by btnModeFun, so handler
	// case 9 can apply it to that row after success.
	private String lastModeStatus;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.menudevicedetail);
		// Publishes this instance through a static reference so other screens can reach it;
		// onDestroy clears it again.
		ActivityFactory.deviceDetailActivity = this;

		initView();
		// Type 5 fetches the area list; its success reply (handler case 3) fills the area lists
		// and then calls initData(6, 1), so the device list loads only after areas.
		initData(5, 1);
	}

	// Wires every toolbar button, search control, filter button and the refreshable list, and
	// creates the adapter that the btn*Fun methods and handler cases later read from.
	private void initView()
	{
		// btn back
		btn_back = (Button) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// btn add
		btn_add = (Button) this.findViewById(R.id.btn_add);
		btn_add.setVisibility(View.VISIBLE);
		btn_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Permission check against the cached user name and role points with code
				// "030102"; without it only a toast is shown. The add screen is opened for a
				// result so onActivityResult can reload on RESULT_OK.
				if (!ComUtil.isContain(ComMon.cache.getCacheByKey(context,
						"userName", ""), ComMon.cache
						.getCacheByKey(context, "FpRolePoint",
								""), "030102")) {
					toastInfo(R.string.fun_no_limit);
				} else {
					Intent intent = new Intent(context,
							MenuDeviceDetailAddActivity.class);
					MenuDeviceDetailActivity.this.startActivityForResult(intent, 0);
				}
			}
		});

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.rightMargin = 5;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// btn set
		btn_set = (Button) this.findViewById(R.id.btn_refresh);
		btn_set.setLayoutParams(layoutParams);
		btn_set.setBackgroundResource(R.drawable.top_right_button);
		btn_set.setText(R.string.network_show_setting);
		btn_set.setTextSize(12);
		btn_set.setTextColor(getResources().getColor(R.color.white));
		btn_set.setGravity(Gravity.CENTER_VERTICAL);
		btn_set.setVisibility(View.VISIBLE);
		btn_set.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Settings need a row opened in the adapter: curOpen must not be -1 and must be
				// inside dataList, otherwise a toast is shown instead of opening settings.
				if (null == devicedetailAdapter
						|| devicedetailAdapter.dataList.size() == 0
						|| -1 == devicedetailAdapter.curOpen
						|| (devicedetailAdapter.dataList.size() <= devicedetailAdapter.curOpen)) {
					toastInfo(R.string.maisubmit_error_show_msg);
				} else {
					Intent intent = new Intent(context,
							MenuDeviceDetailSetActivity.class);
					intent.putExtra("sid", ComMon.cache.getCacheByKey(context,
							"Sid", ""));
					intent.putExtra("device",
							devicedetailAdapter.dataList
									.get(devicedetailAdapter.curOpen));
					MenuDeviceDetailActivity.this.startActivity(intent);
				}
			}
		});
		text_title = (TextView) findViewById(R.id.subtitle);
		text_title.setText(ComSta.GetWebStrFun("0301", context));
		
		ivSearchDev = (ImageView) findViewById(R.id.ivSearchDev);
		ivSearchDev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ivSearchDev:
					// showQuyuPop builds or refreshes the area popup and shows it; the icon then
					// shows a checked variant when an area filter is already set.
					showQuyuPop();
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						if (searchAddr.length() > 0) {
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
		
		int[] array = new int[2];
		ivSearchDev.getLocationOnScreen(array);
		
		btnSearchDev = (Button) findViewById(R.id.btnSearchDev);
		btnSearchDev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes the typed text as the new filter, hides the keyboard, and reloads from the
				// first page with the paging cursor reset.
				searchDesc = etSearchDev.getText().toString();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etSearchDev.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				initData(6, 1);
			}
		});
		ivDeleteTextDev = (ImageView) findViewById(R.id.ivDeleteTextDev);
		ivDeleteTextDev.setOnClickListener(new OnClickListener() {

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
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear-text icon only while the search box has text.
				if (s.length() == 0) {
					ivDeleteTextDev.setVisibility(View.GONE);
				} else {
					ivDeleteTextDev.setVisibility(View.VISIBLE);
				}
			}
		});

		// device_0
		device_0 = (Button) findViewById(R.id.device_0);
		device_0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each filter button reloads only when the filter actually changes, e.g. pressing
				// device_0 while searchOnoff is already "1" does nothing.
				if (searchOnoff == null || !searchOnoff.equals("1")) {
					device_0.setBackgroundResource(R.drawable.device_0_sel);
					device_1.setBackgroundResource(R.drawable.device_1);
					device_2.setBackgroundResource(R.drawable.device_2);
					searchOnoff = "1";
					initData(6, 1);
				}
			}
		});
 

		// device_1
		device_1 = (Button) findViewById(R.id.device_1);
		device_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty searchOnoff means a filter other than "all" is active, so switching
				// to "" (all) and reloading happens only then.
				if (searchOnoff != null && searchOnoff.length() >= 1) {
					device_0.setBackgroundResource(R.drawable.device_0);
					device_1.setBackgroundResource(R.drawable.device_1_sel);
					device_2.setBackgroundResource(R.drawable.device_2);
					searchOnoff = "";
					initData(6, 1);
				}
			}
		});

		// device_2
		device_2 = (Button) findViewById(R.id.device_2);
		device_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchOnoff == null || !searchOnoff.equals("0")) {
					device_0.setBackgroundResource(R.drawable.device_0);
					device_1.setBackgroundResource(R.drawable.device_1);
					device_2.setBackgroundResource(R.drawable.device_2_sel);
					searchOnoff = "0";
					initData(6, 1);
				}
			}
		});
		

		dataList = new ArrayList<DeviceDetailJson>();
		// The adapter receives this activity twice, as context and as the target for the row
		// buttons that call the public btn*Fun methods.
		devicedetailAdapter = new ListViewAdapterForMenuDeviceDetail(
				MenuDeviceDetailActivity.this, dataList,
				MenuDeviceDetailActivity.this);
		// refresh list
		refreshListView = (UtilRefreshListView) findViewById(R.id.menudevicedetail_view);
		refreshListView.setAdapter(devicedetailAdapter);
		refreshListView
				.setOnRefreshListener(new UtilRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						initData(6, 2);
					}
				});
		refreshListView
				.setOnLoadListener(new UtilRefreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						initData(6, 3);
					}
				});

		refreshListView
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
	}
	// Splits the area rows by id length: 4-character ids go to cityList and 6-character ids to
	// citysubList; other lengths are dropped. Rows are appended, so a second call would add
	// duplicates.
	private void initCity(List<AreaInfoJson> rows) {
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
	// Returns the sub-areas whose id starts with the given city id; for example "3301" matches
	// "330102" but not "330201". A sub-area id shorter than checkCity would make substring throw.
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

	// 对请求回来的数据进行显示
	private Handler mHandler = new Handler() {
		// Runs UI updates on the thread the Handler was created on, the main thread since it is
		// built with the activity. Cases 1, 2, 4, 6 and 8 report failures (1006 for no reply or a
		// parse error, otherwise the server's rst code as dialog id). Cases 3, 5, 7, 9, 10 and 11
		// apply successful replies, and 99 refreshes the sub-area list.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				((Activity) context).showDialog(1006);
				// arg1 carries the iHandle of the failed request, so only the spinner of a refresh
				// (2) or load-more (3) is stopped; a first-page load (1) has none to end.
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
			case 2:
				((Activity) context).showDialog(Integer.parseInt(((AreaInfo) msg.obj).rst.toString()));
				break;
			case 3:
				// Area list arrived: fill the city and sub-area lists, then load the first device
				// page.
				initCity(((AreaInfo) msg.obj).rows);
				initData(6, 1);
				break;
			case 4:
				((Activity) context).showDialog(Integer.parseInt(((DeviceDetail) msg.obj).rst
						.toString()));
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
			case 5:
				switch (msg.arg1) {
				case 1:
					if (null != devicedetailAdapter) {
						// First page (arg1 1) and refresh (2) replace the adapter's list with the
						// reply's rows, while load-more (3) appends them. All three move lastId to
						// the last returned row only when rows came back, so an empty page keeps
						// the cursor.
						devicedetailAdapter.dataList = ((DeviceDetail) msg.obj).rows;
						devicedetailAdapter.notifyDataSetChanged();
						if (((DeviceDetail) msg.obj).rows.size() > 0) {
							lastId = ((DeviceDetail) msg.obj).rows
									.get(((DeviceDetail) msg.obj).rows.size() - 1)
									.getId();
						}
					}
					break;
				case 2:// 刷新列表
					if (null != devicedetailAdapter) {
						devicedetailAdapter.dataList = ((DeviceDetail) msg.obj).rows;
						devicedetailAdapter.notifyDataSetChanged();
						if (((DeviceDetail) msg.obj).rows.size() > 0) {
							lastId = ((DeviceDetail) msg.obj).rows
									.get(((DeviceDetail) msg.obj).rows.size() - 1)
									.getId();
						}
					}
					refreshListView.onRefreshComplete();
					break;
				case 3:// 追加列表
					if (null != devicedetailAdapter) {
						devicedetailAdapter.dataList
								.addAll(((DeviceDetail) msg.obj).rows);
						devicedetailAdapter.notifyDataSetChanged();
						if (((DeviceDetail) msg.obj).rows.size() > 0) {
							lastId = ((DeviceDetail) msg.obj).rows
									.get(((DeviceDetail) msg.obj).rows.size() - 1)
									.getId();
						}
					}
					refreshListView.onLoadMoreComplete();
					break;
				default:
					break;
				}
				break;
			case 6:
				((Activity) context).showDialog(Integer.parseInt(((BaseAddOrUpdOrDelResult) msg.obj).rst
						.toString()));
				break;
			case 7:
				toastInfo(R.string.http_sta_success);
				// Applies the accepted map location to the row remembered in lastMarke: sign
				// becomes "1" and the coordinates are stored as strings, e.g. 120.5 becomes
				// "120.5". The size check skips the update if the list shrank meanwhile.
				if (null != devicedetailAdapter
						&& devicedetailAdapter.dataList.size() > lastMarke) {
					devicedetailAdapter.dataList.get(lastMarke).setSign("1");
					devicedetailAdapter.dataList.get(lastMarke)
							.setLongitude(lastLongitude + "");
					devicedetailAdapter.dataList.get(lastMarke)
							.setLatitude(lastLatitude + "");
					devicedetailAdapter.notifyDataSetChanged();
				}
				break;
			case 8:
				((Activity) context).showDialog(Integer.parseInt(((BaseAddOrUpdOrDelResult) msg.obj).rst
						.toString()));
				break;
			case 9:
				toastInfo(R.string.http_sta_success);
				if (null != devicedetailAdapter
						&& devicedetailAdapter.dataList.size() > lastMode) {
					// Writes the status sent in btnModeFun into the remembered row, so the list
					// shows the toggle without reloading.
					devicedetailAdapter.dataList.get(lastMode).setStatus(lastModeStatus);
					devicedetailAdapter.notifyDataSetChanged();
				}
				break;
			case 11://开启面板视频
				// The server reported the device's video as open, so video starts for the id and
				// mode stored before Istrapped was called.
				doVideoFun(videoId, videoMode);
				break;
			case 10://未开启面板视频
				toastInfo(R.string.main_sdk_device_not_trapped);
				break;
			case 99:
				// A city was tapped: repaint the city list, and load the sub-areas for the city id
				// in msg.obj, keeping the current sub-area selection highlighted.
				cityAdapter.notifyDataSetChanged();
				citysubAdapter.setDatas(initCitySub((String) msg.obj));
				citysubAdapter.setSelectedPosition(searchAddr);
				citysubAdapter.notifyDataSetChanged();
				break;
			default:
				((Activity) context).showDialog(1006);
				break;
			}
		}
	};

	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int http_cmd, int iHandle) {
			// A null reply is reported as what 1 with the request's iHandle, so the handler can
			// show the error and end any running spinner.
			if (data == null) {// 如果失败则提示
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandle;
				mHandler.sendMessage(msg);
			} else {
				// Each command maps a result code rst of 0 to a success message and any other code
				// to an error message: 8 to 7/6, 21 to 9/8, 5 to 3/2, 6 to 5/4 and 44 to 11/10. If
				// conversion or parsing throws, the exception is printed and reported like a
				// missing reply.
				switch (http_cmd) {
				case 8:
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(context,
								data);
						Message msg = new Message();
						msg.obj = bseUpdateResult;
						switch (Integer
								.parseInt(bseUpdateResult.rst.toString())) {

						case 0:// 网络请求成功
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
						msg.arg1 = iHandle;
						mHandler.sendMessage(msg);
					}
					break;
				case 21:
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(context,
								data);
						Message msg = new Message();
						msg.obj = bseUpdateResult;
						switch (Integer
								.parseInt(bseUpdateResult.rst.toString())) {

						case 0:// 网络请求成功
							msg.what = 9;
							break;
						default:
							msg.what = 8;
							break;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = iHandle;
						mHandler.sendMessage(msg);
					}
					break;
				case 5:
					try {
						AreaInfo areaInfo = new AreaInfo();
						areaInfo = areaInfo.converInfo(context, data);
						Message msg = new Message();
						msg.obj = areaInfo;
						switch (Integer.parseInt(areaInfo.rst.toString())) {

						case 0:// 网络请求成功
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
						msg.arg1 = iHandle;
						mHandler.sendMessage(msg);
					}
					break;
				case 6:
					try {
						DeviceDetail deviceDetail = new DeviceDetail();
						deviceDetail = deviceDetail.converInfo(context, data);
						Message msg = new Message();
						msg.obj = deviceDetail;
						switch (Integer.parseInt(deviceDetail.rst.toString())) {

						case 0:// 网络请求成功
							msg.what = 5;
							// Only device-list replies carry iHandle in arg1, because the handler
							// needs it to tell first page, refresh and load-more apart.
							msg.arg1 = iHandle;
							break;
						default:
							msg.what = 4;
							msg.arg1 = iHandle;
							break;
						}
						mHandler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = iHandle;
						mHandler.sendMessage(msg);
					}
					break;
				case 44:
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(context,
								data);
						Message msg = new Message();
						msg.obj = bseUpdateResult;
						switch (Integer
								.parseInt(bseUpdateResult.rst.toString())) {

						case 0:// 网络请求成功
							msg.what = 11;
							break;
						default:
							msg.what = 10;
							break;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = iHandle;
						mHandler.sendMessage(msg);
					}
					break;
				default:
					break;
				}
			}

		}
	};
 

	// init data
	private void initData(int type, int iHandle) {
		// Builds a fresh request map with the session id and posts it to the address for the given
		// type; only type 6 adds filters and paging with a page size of 10. iHandle is 1 for a
		// first page, 2 for a refresh, 3 for load-more; it is returned in the callback, and
		// iHandle == 1 sets one of the request flags.
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		switch (type) {
		case 6:
			switch (iHandle) {
			case 1:// 第一页
			case 2:// refresh
				// A first page and a refresh restart from the beginning, so the cursor is cleared;
				// load-more keeps lastId from the previous reply.
				lastId = "";
				break;
			default:
				break;
			}
			map.put("onoff", searchOnoff);
			map.put("searchdesc", searchDesc);
			map.put("searchaddr", searchAddr);
			map.put("id", lastId);
			map.put("rows", "10");
			break;
		default:
			break;
		}
		AnsynHttpRequest.requestByPost(context,
				0, ComSta.GetHttpAddr(context,type), callbackData, type, map,
				false, iHandle == 1, iHandle);
	}

	// Needs permission "030102". Opens the add screen with the row's id and raldatec_id for a
	// result, and a RESULT_OK return reloads the first page.
	public void btnCopyFun(int position) {
		if (!ComUtil.isContain(ComMon.cache.getCacheByKey(context,
				"userName", ""), ComMon.cache
				.getCacheByKey(context, "FpRolePoint", ""),
				"030102")) {
			toastInfo(R.string.fun_no_limit);
		} else if (devicedetailAdapter.dataList.size() >= position) {
			Intent intent = new Intent(this, MenuDeviceDetailAddActivity.class);
			intent.putExtra("id", devicedetailAdapter.dataList.get(position)
					.getId());
			intent.putExtra("raldatec_id", devicedetailAdapter.dataList.get(position)
					.getRaldatec_id());
			startActivityForResult(intent, 0);
		}
	}

	// 地图查询
	public void btnMapFun(int position) {
		// Passes the row's position, id, name, sign and coordinates to the map screen; position is
		// sent as a string, e.g. 3 becomes "3".
		if (devicedetailAdapter.dataList.size() >= position) {
			Intent intent = new Intent(this,
					MenuDeviceDetailMapActivity.class);
			intent.putExtra("position", position + "");
			intent.putExtra("id", devicedetailAdapter.dataList.get(position)
					.getId());
			intent.putExtra("cname", devicedetailAdapter.dataList.get(position)
					.getCname());
			intent.putExtra("sign", devicedetailAdapter.dataList.get(position)
					.getSign());
			intent.putExtra("longitude",
					devicedetailAdapter.dataList.get(position).getLongitude());
			intent.putExtra("latitude",
					devicedetailAdapter.dataList.get(position).getLatitude());
			startActivity(intent);
		}
	}

	// Needs permission "030106". The position and coordinates are stored before the type 8 request
	// because the reply only carries a result code, and handler case 7 uses the stored values to
	// patch the row.
	public void btnMapSubmitFun(int position, String id, double longitude,
			double latitude) {

		if (!ComUtil.isContain(ComMon.cache.getCacheByKey(context,
				"userName", ""), ComMon.cache
				.getCacheByKey(context, "FpRolePoint", ""),
				"030106")) {
			toastInfo(R.string.fun_no_limit);
		} else if (devicedetailAdapter.dataList.size() >= position) {
			lastMarke = position;
			lastLongitude = longitude;
			lastLatitude = latitude;
			map = new HashMap<String, String>();
			map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
			map.put("id", id);
			map.put("longitude", longitude + "");
			map.put("latitude", latitude + "");
			AnsynHttpRequest.requestByPost(context,
					0, ComSta.GetHttpAddr(context,8),
					callbackData, 8, map, false, true, 1);
		}
	}

	public void btnAlertFun(int position) {
		// Opens alert management filtered by this device's id and closes the device list.
		if (devicedetailAdapter.dataList.size() >= position) {
			Intent intent = new Intent(this, MenuAlertRealActivity.class);//告警管理
			intent.putExtra("searchDesc",devicedetailAdapter.dataList.get(position).getId());
			startActivity(intent);
			finish();
		}
	}

	// Needs permission "030135". A confirm dialog shows a message chosen by the current status. On
	// confirm it sends the opposite status as a type 21 request: "1" becomes "0" and any other
	// value becomes "1". The row and new status are saved for handler case 9.
	public void btnModeFun(int position) {

		if (!ComUtil.isContain(ComMon.cache.getCacheByKey(context,
				"userName", ""), ComMon.cache
				.getCacheByKey(context, "FpRolePoint", ""),
				"030135")) {
			toastInfo(R.string.fun_no_limit);
		} else if (devicedetailAdapter.dataList.size() >= position) {
			new UtilAlertDialog(this)
					.builder()
					.setTitle(
							getResources().getString(R.string.confirm_title))
					.setMsg(
							getResources()
									.getString(
											devicedetailAdapter.dataList
													.get(position).getStatus()
													.equals("1") ? R.string.confirm_status_normal
													: R.string.confirm_status_anzhuang))
					.setPositiveButton(
							getResources().getString(R.string.confirm),
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									lastMode = position;
									lastModeStatus = devicedetailAdapter.dataList
											.get(position).getStatus()
											.equals("1") ? "0" : "1";
									map = new HashMap<String, String>();
									map.put("sid", ComMon.cache
											.getCacheByKey(context, "Sid", ""));
									map.put("id",
											devicedetailAdapter.dataList.get(
													position).getId());
									map.put("status",lastModeStatus);
									AnsynHttpRequest
											.requestByPost(
													context,
													0,
													ComSta.GetHttpAddr(context,21),
													callbackData,
													21,
													map,
													false,
													true,
													1);
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
		}
	}

	// run
	public void btnRunFun(int position) {
		// Running a device needs the menu screen to exist and its SDK flag to be set; each missing
		// condition gets its own toast.
		if (devicedetailAdapter.dataList.size() >= position) {
			if(ActivityFactory.menuActivity == null){
				toastInfo(R.string.main_sdk_null_show);
			}else if(!ActivityFactory.menuActivity.SDKFlag){
				toastInfo(R.string.main_sdk_init_failed_show);
			}else{
			Intent intent = new Intent(this,
					MenuDeviceDetailRunActivity.class);
			intent.putExtra("id", devicedetailAdapter.dataList
					.get(position).getId());
			startActivity(intent);
			}
		}
	}

	// video
	public void btnVidTHFun(int position) {
		// Stores the device id and mode 3 in fields first. Without permission "99" the server is
		// asked via Istrapped whether video is open, and handler case 11 later uses the stored
		// fields. A second tap before that reply overwrites them, so the later device is the one
		// opened.
		if(devicedetailAdapter.dataList.size()>=position)
		{
			videoId = devicedetailAdapter.dataList.get(position).getId();
			videoMode = 3;
			if (!ComUtil.isContain(ComMon.cache.getCacheByKey(context,"userName", ""), ComMon.cache.getCacheByKey(context, "FpRolePoint", ""),
					"99")) {
				Istrapped(videoId);
			} else {
				doVideoFun(videoId, videoMode);
			}
		}
	}
	// Same flow as btnVidTHFun but with video mode 19.
	public void btnVidJSFun(int position) {
		if(devicedetailAdapter.dataList.size()>=position)
		{
			videoId = devicedetailAdapter.dataList.get(position).getId();
			videoMode = 19;
			if (!ComUtil.isContain(ComMon.cache.getCacheByKey(context,"userName", ""), ComMon.cache.getCacheByKey(context, "FpRolePoint", ""),
					"99")) {
				Istrapped(videoId);
			} else {
				doVideoFun(videoId, videoMode);
			}
		}
	}
	
	// Checks in order: the menu screen exists, its SDK flag is set, g_iCID is not above 0 and
	// talkRespon is false (calling toast), and b_iCID is not above 0 (broadcasting toast). Only
	// when all pass is the video screen opened with id and mode.
	private void doVideoFun(String videoId, int videoMode){
		if(ActivityFactory.menuActivity == null){
			toastInfo(R.string.main_sdk_null_show);
		}else if(!ActivityFactory.menuActivity.SDKFlag){
			toastInfo(R.string.main_sdk_init_failed_show);
		}else if(ActivityFactory.menuActivity.g_iCID>0 || ActivityFactory.menuActivity.talkRespon){
			toastInfo(R.string.main_sdk_is_calling);
		}else if(ActivityFactory.menuActivity.b_iCID>0){
			toastInfo(R.string.main_sdk_is_broadcasting);
		}else{
			Intent intent = new Intent(this,
					MenuDeviceDetailVideoActivity.class);
			intent.putExtra("id", videoId);
			intent.putExtra("mode", videoMode);
			startActivity(intent);
		}
	}

	// Needs permission "1010"; passes the row's id and raldatec_id to the monitoring screen.
	public void btnJianBoFun(int position) {
		if (!ComUtil
				.isContain(
						ComMon.cache
								.getCacheByKey(
										context,
										"userName",
										""),
						ComMon.cache
								.getCacheByKey(
										context,
										"FpRolePoint",
										""),
						"1010")) {
			toastInfo(R.string.fun_no_limit);
		} else {
			if (devicedetailAdapter.dataList.size() >= position) {
				Intent intent = new Intent(this,
						MenuAdMonitActivity.class);
				intent.putExtra(
						"id",
						devicedetailAdapter.dataList
								.get(position).getId());
				intent.putExtra("raldatec_id",
						devicedetailAdapter.dataList.get(position).getRaldatec_id());
				startActivity(intent);
			}
		}
	}

	/**
	 * 查询面板是否开启视频
	 * @param videoId
	 */
	private void Istrapped(String videoId) {
		// Type 44 request for one device; callbackData turns a zero rst into handler case 11
		// (start video) and any other code into case 10 (toast).
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		map.put("id", videoId);
		AnsynHttpRequest.requestByPost(context,
				0, ComSta.GetHttpAddr(context,44), callbackData,
				44, map, false, true, 1);
	}

	// 显示地区选择弹窗
	private void showQuyuPop() {
		// The first call inflates the popup and builds the city adapter. Later calls resync both
		// lists with searchAddr: the sub list is rebuilt from the first 4 characters of the
		// selected sub-area id (e.g. "330102" gives city "3301") or cleared when no filter is set.
		// The sub adapter stays null until a city is first tapped.
		if (mPopupWindow == null) {
			cityview = LayoutInflater.from(this).inflate(
					R.layout.layout_cityview, null);
			initPopuWindow(cityview);
			citycancel = (TextView) cityview.findViewById(R.id.citycancel);
			citylistView = (ListView) cityview.findViewById(R.id.citylistView);
			citysublistView = (ListView) cityview
					.findViewById(R.id.citysublistView);
			cityAdapter = new CityAdapter(MenuDeviceDetailActivity.this, cityList,
					searchAddr);
			citylistView.setAdapter(cityAdapter);
		} else {
			cityAdapter.setSelectedPosition(searchAddr);
			cityAdapter.notifyDataSetChanged();
			if (citysubAdapter != null) {
				if (searchAddr.length() > 0) {
					citysubAdapter.setDatas(initCitySub(searchAddr.substring(0,
							4)));
					citysubAdapter.setSelectedPosition(searchAddr);
					citysubAdapter.notifyDataSetChanged();
				} else {
					citysubAdapter.citysubList.clear();
				}
				citysubAdapter.notifyDataSetChanged();
			}
		}
		// The cancel label gets the selected color when no area filter is active, black otherwise.
		if (searchAddr.length() < 1) {
			citycancel.setTextColor(getResources().getColor(
					R.color.city_select));
		} else {
			citycancel.setTextColor(getResources().getColor(R.color.black));
		}
		mPopupWindow.showAsDropDown(ivSearchDev, 0, 0);
		// Listeners are set again each time the popup opens. Cancel clears the area filter and
		// reloads the first page.
		citycancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					searchAddr = "";
					mPopupWindow.dismiss();
				}
				initData(6, 1);
			}
		});
		citylistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				citycancel.setTextColor(view.getResources().getColor(
						R.color.black));
				cityAdapter
						.setSelectedPosition(MenuDeviceDetailActivity.this.cityList
								.get(position).getId());
				// The sub-area adapter is created on the first city tap, and the sub list is then
				// filled through handler case 99 with the tapped city's id.
				if (citysubAdapter == null) {
					citysubAdapter = new CitySubAdapter(
							MenuDeviceDetailActivity.this, searchAddr);
					citysublistView.setAdapter(citysubAdapter);
				}
				Message msg= new Message();
				msg.what = 99;
				msg.obj = MenuDeviceDetailActivity.this.cityList.get(position).getId();
				mHandler.sendMessage(msg);
			}
		});
		citysublistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a sub-area makes its id the filter, closes the popup and reloads the
				// first page.
				citysubAdapter.setSelectedPosition(citysubAdapter.citysubList
						.get(position).getId());
				if (mPopupWindow != null) {
					searchAddr = citysubAdapter.citysubList.get(position)
							.getId();
					mPopupWindow.dismiss();
				}
				initData(6, 1);
			}
		});
	}

	public void initPopuWindow(View view) {
		// The popup spans the window width and the window height minus 105 dp converted to pixels
		// and rounded, e.g. at density 2.0 that is 210 px. Outside touches, a background and focus
		// let it close when tapped outside.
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
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// On every dismissal the area icon switches to its closed variant, checked when an
				// area filter is set.
				if (searchAddr.length() > 0) {
					ivSearchDev
							.setImageResource(R.drawable.search_area_check_close);
				} else {
					ivSearchDev.setImageResource(R.drawable.search_area_close);
				}
			}
		});
	}

	private void toastInfo(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 返回是否刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the add or copy screen reloads the first page.
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK)
		{
			initData(6, 1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so it no longer points at this destroyed screen.
		ActivityFactory.deviceDetailActivity = null;
	}
}

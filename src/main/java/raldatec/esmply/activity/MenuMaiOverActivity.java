/*
 * Shows a list of records loaded page by page from the server, filtered by free text and by an
 * area picked from a two-level popup list. onCreate first requests the area table (command 5).
 * callbackData turns each response into a Message, and mHandler does the screen work. A good area
 * response is split into top-level and sub-level areas, and only then is the first list request
 * (command 18) sent. Each list request carries a mode in iHandler: 1 for initial or filter load, 2
 * for pull refresh, 3 for load more. Modes 1 and 2 clear the paging cursor and replace the rows,
 * while mode 3 sends the cursor and appends.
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
import raldatec.esmply.adapter.ListViewAdapterForMenuMaiOver;
import raldatec.esmply.entity.AreaInfo;
import raldatec.esmply.entity.AreaInfoJson;
import raldatec.esmply.entity.MaiOver;
import raldatec.esmply.entity.MaiOverJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MenuMaiOverActivity extends BaseActivity {
	private Button btn_back;
	private TextView text_title;

	// After each mode 2 or mode 3 request ends, whether it succeeded or failed, mHandler calls
	// onRefreshComplete or onLoadMoreComplete on this view.
	private UtilRefreshListView refreshListView;

	private ListViewAdapterForMenuMaiOver maioverAdapter;
	private List<MaiOverJson> dataList;

	// Paging cursor taken from the last row of the latest page. initData sends it unchanged for
	// mode 3 and blanks it for modes 1 and 2.
	private String lastId;
	private String lastMaicurtime;

	private CityAdapter cityAdapter;
	private CitySubAdapter citysubAdapter;

	private PopupWindow mPopupWindow;

	private ImageView ivSearchDev;
	private Button btnSearchDev;
	private ImageView ivDeleteTextDev;
	private EditText etSearchDev;

	private View cityview;
	private TextView citycancel;

	private ListView citylistView;
	private ListView citysublistView;

	// Only initCity fills these lists, and it only appends: ids of length 4 go into cityList and
	// ids of length 6 into citysubList.
	private List<AreaInfoJson> cityList = new ArrayList<AreaInfoJson>();
	private List<AreaInfoJson> citysubList = new ArrayList<AreaInfoJson>();

	// searchDesc is read from the search box only when the search button is pressed. searchAddr is
	// the 6-character sub-area id picked in the popup, and an empty value means no area filter.
	private String searchDesc = "";
	private String searchAddr = "";

	// A null response becomes message 1, with the request mode in arg1. Command 5 gives message 3
	// when rst is "0" and message 2 otherwise. Command 18 gives message 5 or 4 and keeps the mode.
	// Other commands are ignored.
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
				case 5:
					try {
						AreaInfo areaInfo = new AreaInfo();
						areaInfo = areaInfo.converInfo(context, data);
						Message msg = new Message();
						msg.obj = areaInfo;
						// A non-numeric rst makes parseInt throw, and the catch below reports it
						// as message 1.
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
						mHandler.obtainMessage(1, iHandler, 0).sendToTarget();
					}
					break;
				case 18:
					try {
						MaiOver maiOver = new MaiOver();
						maiOver = maiOver.converInfo(context, data);
						Message msg = new Message();
						msg.obj = maiOver;
						switch (Integer.parseInt(maiOver.rst)) {
						case 0:
							msg.what = 5;
							msg.arg1 = iHandler;// 1加载城市后页面数据请求
							break;
						default:
							msg.what = 4;
							msg.arg1 = iHandler;
							break;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.obtainMessage(1, iHandler, 0).sendToTarget();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows dialog 1006 and ends the spinner for modes 2 and 3. Mode 1 needs nothing ended
			// here.
			case 1:// 服务器或者网络错误
				((Activity) context).showDialog(1006);
				switch (msg.arg1) {
				case 2: // 下拉刷新请求
					refreshListView.onRefreshComplete();
					break;
				case 3: // 上拉下载更多信息请求
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			case 2: // 后台错误
				((Activity) context).showDialog(Integer.parseInt(((AreaInfo) msg.obj).rst.toString()));
				break;
			case 3: // 城市数据表
				initCity(((AreaInfo) msg.obj).rows);// 创建城市表数据
				// The list request runs only after the areas are stored, so the area popup always
				// has data by the time rows appear.
				initData(18, 1);// 加载城市表后，再请求页面数据
				break;
			case 4: // 页面错误
				((Activity) context).showDialog(Integer.parseInt(((MaiOver) msg.obj).rst.toString()));
				switch (msg.arg1) {
				case 2: // 下拉刷新请求
					refreshListView.onRefreshComplete();
					break;
				case 3: // 上拉下载更多信息请求
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			case 5:
				switch (msg.arg1) {
				case 1: // 加载城市后，再请求页面数据
					// Mode 1 replaces the adapter's rows with the new page.
					if (maioverAdapter != null) {
						maioverAdapter.dataList = ((MaiOver) msg.obj).rows;
						maioverAdapter.notifyDataSetChanged();
						if (((MaiOver) msg.obj).rows.size() > 0) {
							// The cursor comes from the last row, so a 10-row page takes row index
							// 9. An empty page leaves the cursor as it was.
							lastMaicurtime = ((MaiOver) msg.obj).rows.get(((MaiOver) msg.obj).rows.size() - 1).getMai_curtime();
							lastId = ((MaiOver) msg.obj).rows.get(((MaiOver) msg.obj).rows.size() - 1).getId();
						}
					}
					break;
				case 2: // 下拉刷新请求
					if (maioverAdapter != null) {
						maioverAdapter.dataList = ((MaiOver) msg.obj).rows;
						maioverAdapter.notifyDataSetChanged();
						if (((MaiOver) msg.obj).rows.size() > 0) {
							lastMaicurtime = ((MaiOver) msg.obj).rows.get(((MaiOver) msg.obj).rows.size() - 1).getMai_curtime();
							lastId = ((MaiOver) msg.obj).rows.get(((MaiOver) msg.obj).rows.size() - 1).getId();
						}
					}
					refreshListView.onRefreshComplete();
					break;
				case 3: // 上拉下载更多信息请求
					if (maioverAdapter != null) {
						// Mode 3 appends, so a second page of 10 grows the list from 10 to 20
						// rows.
						maioverAdapter.dataList.addAll(((MaiOver) msg.obj).rows);
						maioverAdapter.notifyDataSetChanged();
						if (((MaiOver) msg.obj).rows.size() > 0) {
							lastMaicurtime = ((MaiOver) msg.obj).rows.get(((MaiOver) msg.obj).rows.size() - 1).getMai_curtime();
							lastId = ((MaiOver) msg.obj).rows.get(((MaiOver) msg.obj).rows.size() - 1).getId();
						}
					}
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			// Posted when a top-level area is tapped, with its 4-character id. The sub list is
			// rebuilt from the ids that start with that prefix, and the current searchAddr is kept
			// highlighted.
			case 99: // 通知城市数据更新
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
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menumaiover);
		initView();
		// Starts the chain: area table first, then the list request from mHandler case 3.
		initData(5, 1);
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuMaiOverActivity.this.finish();
			}
		});

		text_title = (TextView) findViewById(R.id.subtitle);
		text_title.setText(ComSta.GetWebStrFun("0805", context));

		ivSearchDev = (ImageView) findViewById(R.id.ivSearchDev);
		ivSearchDev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ivSearchDev:
					// After the popup shows, the icon switches to its open form, using the checked
					// variant while an area filter is active. The dismiss listener in
					// initPopuWindow switches it back.
					showQuyuPop();
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						if (searchAddr.length() > 0) {
							ivSearchDev.setImageResource(R.drawable.search_area_check_open);
						} else {
							ivSearchDev.setImageResource(R.drawable.search_area_open);
						}
					}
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
				// Typing alone does not filter. The text is taken here and sent as a mode 1
				// request, which restarts from the first page.
				searchDesc = etSearchDev.getText().toString();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				initData(18, 1);// 执行查询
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the box holds text.
				if (s.length() == 0) {
					ivDeleteTextDev.setVisibility(View.GONE);
				} else {
					ivDeleteTextDev.setVisibility(View.VISIBLE);
				}
			}
		});

		// The adapter starts empty until the first mode 1 response fills it.
		dataList = new ArrayList<MaiOverJson>();
		maioverAdapter = new ListViewAdapterForMenuMaiOver(this, dataList);

		refreshListView = (UtilRefreshListView) findViewById(R.id.menumaiover_view);
		refreshListView.setAdapter(maioverAdapter);

		refreshListView.setOnRefreshListener(new UtilRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull refresh uses mode 2, which resets the cursor. Load more below uses mode 3,
				// which continues from the cursor.
				initData(18, 2);
			}
		});

		refreshListView.setOnLoadListener(new UtilRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				initData(18, 3);
			}
		});

		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	// Splits the area table by id length: length 4 goes to the top-level list and length 6 to the
	// sub-level list. Ids of any other length are dropped.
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

	// Prefix match: with a 4-character checkCity, each sub id whose first 4 characters equal it is
	// returned, in table order. substring throws if a sub id is shorter than checkCity.
	private List<AreaInfoJson> initCitySub(String checkCity) {
		List<AreaInfoJson> getList = new ArrayList<AreaInfoJson>();
		for (int i = 0; i < citysubList.size(); i++) {
			if (citysubList.get(i).getId().substring(0, checkCity.length()).equals(checkCity))
				getList.add(citysubList.get(i));
		}
		return getList;
	}

	// Builds the request parameters in the shared map, always including the cached Sid. Only
	// command 18 adds the filters, the cursor and the page size. The mode is passed through so
	// that callbackData receives it back as its third argument.
	private void initData(int type, int iHandler) { // 数据初始化
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		switch (type) {
		case 18:
			switch (iHandler) {
			case 1:
			case 2: // 下拉刷新请求
				lastMaicurtime = "";
				lastId = "";
				break;
			case 3: // 上拉下载更多信息请求
				break;
			}
			map.put("searchdesc", searchDesc);
			map.put("searchaddr", searchAddr);
			map.put("mai_curtime", lastMaicurtime);
			map.put("id", lastId);
			// Page size is fixed at 10 rows per request.
			map.put("rows", "10");
			break;
		default:
			break;
		}
		// iHandler == 1 is passed as a flag, and iHandler itself is returned to callbackData so
		// the reply can be matched to its refresh mode.
		AnsynHttpRequest.requestByPost(context, 0, ComSta.GetHttpAddr(context, type),
				callbackData, type, map, false, iHandler == 1, iHandler);
	}

	// The first call inflates the popup and builds the top-level adapter. Later calls re-highlight
	// searchAddr and rebuild the sub list from its first 4 characters, or clear the sub list when
	// there is no filter. Click listeners are set again on every call.
	private void showQuyuPop() {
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
					// A chosen sub id has 6 characters, and its first 4 identify the parent area.
					citysubAdapter.setDatas(initCitySub(searchAddr.substring(0, 4)));
					citysubAdapter.setSelectedPosition(searchAddr);
					citysubAdapter.notifyDataSetChanged();
				} else {
					citysubAdapter.citysubList.clear();
				}
				citysubAdapter.notifyDataSetChanged();
			}
		}

		// The cancel entry is drawn highlighted while no area filter is set.
		if (searchAddr.length() < 1) {
			citycancel.setTextColor(getResources().getColor(R.color.city_select));
		} else {
			citycancel.setTextColor(getResources().getColor(R.color.black));
		}

		mPopupWindow.showAsDropDown(ivSearchDev, 0, 0);

		citycancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel clears the area filter and reloads from the first page.
				if (mPopupWindow != null) {
					searchAddr = "";
					mPopupWindow.dismiss();
				}
				initData(18, 1);
			}
		});

		citylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				citycancel.setTextColor(view.getResources().getColor(R.color.black));
				cityAdapter.setSelectedPosition(cityList.get(position).getId());
				// The sub-level adapter is created the first time a top-level area is tapped, so
				// it stays null until then.
				if (citysubAdapter == null) {
					citysubAdapter = new CitySubAdapter(MenuMaiOverActivity.this, searchAddr);
					citysublistView.setAdapter(citysubAdapter);
				}
				Message msg = new Message();
				msg.what = 99;
				msg.obj = cityList.get(position).getId();
				mHandler.sendMessage(msg);
			}
		});

		citysublistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				citysubAdapter.setSelectedPosition(citysubAdapter.citysubList.get(position).getId());
				if (mPopupWindow != null) {
					// Picking a sub area sets the filter, closes the popup, and reloads with mode
					// 1.
					searchAddr = citysubAdapter.citysubList.get(position).getId();
					mPopupWindow.dismiss();
				}
				initData(18, 1);
			}
		});

	}

	// Width is the full window width. At density 2.0, the height reduction is (int)(105 × 2 + 0.5)
	// = 210 pixels.
	public void initPopuWindow(View view) {
		// popup height is the window height minus 105dp converted to pixels
		mPopupWindow = new PopupWindow(view, ComMon.getWindowsWidth(this),
				ComMon.getWindowsHeight(this) - (int) (105.0F * getResources().getDisplayMetrics().density + 0.5F));
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.city_bg));
		// With a background drawable set and outside touches enabled, a tap outside the popup
		// dismisses it.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the closed icon, using the checked variant when an area filter remains.
				if (searchAddr.length() > 0) {
					ivSearchDev.setImageResource(R.drawable.search_area_check_close);
				} else {
					ivSearchDev.setImageResource(R.drawable.search_area_close);
				}
			}
		});
	}

}

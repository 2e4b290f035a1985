/*
 * Shows a paged, filterable list of notices fetched over HTTP, with filters for free text, a
 * status tab and a two-level area picker in a popup. onCreate first requests the area list
 * (command 5). A successful reply fills the city and sub-area lists and only then triggers the
 * first notice query (command 17). Every network reply is handled by callbackData, which turns it
 * into a Message. mHandler then updates the adapter, the paging cursor and the pull-to-refresh
 * widget. The shared filter fields searchDesc, searchAddr and searchSta are read by initData each
 * time a query is built.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import raldatec.esmply.adapter.CityAdapter;
import raldatec.esmply.adapter.CitySubAdapter;
import raldatec.esmply.adapter.ListViewAdapterForMenuMaiNotice;
import raldatec.esmply.entity.AreaInfo;
import raldatec.esmply.entity.AreaInfoJson;
import raldatec.esmply.entity.MaiNotice;
import raldatec.esmply.entity.MaiNoticeJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lint suppressions cover the anonymous Handler subclass and the popup layout, which is
 * inflated with a null parent because it has no parent view to attach to.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MenuMaiNoticeActivity extends BaseActivity {
	private TextView text_title;
	private Button btn_back, btn_code;
	private ImageView ivSearchDev, ivDeleteTextDev;
	private Button btnSearchDev, mainotice_0, mainotice_1, mainotice_2;
	private EditText etSearchDev;
	private UtilRefreshListView refreshListView;
	private ListViewAdapterForMenuMaiNotice mainoticeAdapter;
	private List<MaiNoticeJson> dataList;
	// Top-level areas, those with 4-character ids, filled by initCity from the area reply.
	private List<AreaInfoJson> cityList = new ArrayList<AreaInfoJson>();
	// Second-level areas, those with 6-character ids, kept in full; initCitySub selects the ones
	// under a chosen city.
	private List<AreaInfoJson> citysubList = new ArrayList<AreaInfoJson>();

	private PopupWindow mPopupWindow;
	private View cityview;
	private ListView citylistView;
	private ListView citysublistView;
	private TextView citycancel;
	private CityAdapter cityAdapter;
	private CitySubAdapter citysubAdapter;

	// The text filter, copied from the search box only when the search button is tapped, so typing
	// alone does not change the query.
	private String searchDesc = "";
	// The selected sub-area id; an empty string means no area filter, and several checks use its
	// length to choose icons and colours.
	private String searchAddr = "";
	// The status tab in use, "0", "1" or "2", set by the three tab buttons and parsed as an int in
	// MaiSubmitSuccess.
	private String searchSta = "0";
	// The paging cursor: the daycnt and id of the last row received, sent with the next load-more
	// request.
	private String lastDaycnt, lastId;

	// Runs with the raw response and posts a Message rather than touching views, so mHandler does
	// all UI work; arg1 carries the request mode (1 new query, 2 refresh, 3 load more).
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, final int http_cmd, final int iHandler) {
			// A null response is treated like a parse failure (what=1), keeping arg1 so the
			// handler can stop the matching refresh or load-more spinner.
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

						// An rst of 0 means success (what=3); any other value becomes what=2, and
						// the handler shows rst as a dialog id. A non-numeric rst throws and falls
						// into the catch below.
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
				case 17:
					try {
						MaiNotice maiNotice = new MaiNotice();
						maiNotice = maiNotice.converInfo(context, data);

						Message msg = new Message();
						msg.obj = maiNotice;

						// The same split for notice replies: rst 0 gives what=5, anything else
						// gives what=4. The mode is kept in arg1 in both branches.
						switch (Integer.parseInt(maiNotice.rst)) {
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
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 1 failure, 2/3 area error/success, 4/5 notice error/success, 99 a
			// city was picked in the popup.
			switch (msg.what) {
			case 1:
				((Activity) context).showDialog(1006);
				// Only modes 2 and 3 have a spinner to stop; mode 1 just shows the dialog.
				switch (msg.arg1) {
				case 2:
					refreshListView.onRefreshComplete();
					break;
				case 3:
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			case 2:
				AreaInfo area = (AreaInfo) msg.obj;
				((Activity) context).showDialog(Integer
						.parseInt(area.rst.toString()));
				break;
			case 3:
				area = (AreaInfo) msg.obj;
				// The notice query is chained here, so the list is first loaded only after the
				// areas arrive; if the area request fails, no notices are requested.
				initCity(area.rows);
				initData(17, 1);
				break;
			case 4:
				MaiNotice maiNotice = (MaiNotice) msg.obj;
				((Activity) context).showDialog(Integer
						.parseInt(maiNotice.rst.toString()));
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
				maiNotice = (MaiNotice) msg.obj;
				// Mode 1 and 2 replace the list, and mode 3 appends to it; all three advance the
				// cursor to the last received row.
				switch (msg.arg1) {
				case 1:
					if (mainoticeAdapter != null) {
						mainoticeAdapter.dataList = maiNotice.rows;
						mainoticeAdapter.notifyDataSetChanged();

						// An empty page leaves the cursor unchanged, so a further load-more
						// repeats the same cursor.
						if (maiNotice.rows.size() > 0) {
							lastDaycnt = maiNotice.rows
									.get(maiNotice.rows.size() - 1).getDaycnt();
							lastId = maiNotice.rows
									.get(maiNotice.rows.size() - 1).getId();
						}
					}
					break;
				case 2:
					if (mainoticeAdapter != null) {
						mainoticeAdapter.dataList = maiNotice.rows;
						mainoticeAdapter.notifyDataSetChanged();

						if (maiNotice.rows.size() > 0) {
							lastDaycnt = maiNotice.rows
									.get(maiNotice.rows.size() - 1).getDaycnt();
							lastId = maiNotice.rows
									.get(maiNotice.rows.size() - 1).getId();
						}
					}
					refreshListView.onRefreshComplete();
					break;
				case 3:
					if (mainoticeAdapter != null) {
						mainoticeAdapter.dataList.addAll(maiNotice.rows);
						mainoticeAdapter.notifyDataSetChanged();

						if (maiNotice.rows.size() > 0) {
							lastDaycnt = maiNotice.rows
									.get(maiNotice.rows.size() - 1).getDaycnt();
							lastId = maiNotice.rows
									.get(maiNotice.rows.size() - 1).getId();
						}
					}
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			case 99:
				// Redraws the city list with its new selection, then fills the sub-area list with
				// children of the picked city id in msg.obj. The current searchAddr stays
				// highlighted if it is among them.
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menumainotice);

		initView();
		// Asks only for the area list here; the notice list follows from handler case 3.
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

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.rightMargin = 5;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The shared refresh button is restyled as a scan button pinned to the right of the title
		// bar.
		btn_code = (Button) findViewById(R.id.btn_refresh);
		btn_code.setLayoutParams(layoutParams);
		btn_code.setBackgroundResource(R.drawable.top_right_button);
		btn_code.setText(R.string.scan);
		btn_code.setTextSize(12f);
		btn_code.setTextColor(getResources().getColor(R.color.white));
		btn_code.setGravity(Gravity.CENTER_VERTICAL);
		btn_code.setVisibility(View.VISIBLE);
		btn_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens if the menu activity is not registered; otherwise it switches
				// that activity's mode and closes this screen.
				if (ActivityFactory.menuActivity != null) {
					ActivityFactory.menuActivity.toggleCode();
					finish();
				}
			}
		});

		text_title = (TextView) findViewById(R.id.subtitle);
		text_title.setText(ComSta.GetWebStrFun("0804", context));

		ivSearchDev = (ImageView) findViewById(R.id.ivSearchDev);
		ivSearchDev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ivSearchDev:
					// showQuyuPop shows the popup first, so the check below sees it showing and
					// sets the open icon. The icon has a check variant when an area filter is
					// active, and onDismiss restores the matching closed icon.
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
				}
			}
		});

		int[] location = new int[2];
		ivSearchDev.getLocationOnScreen(location);

		btnSearchDev = (Button) findViewById(R.id.btnSearchDev);
		btnSearchDev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchDesc = etSearchDev.getText().toString();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard before a fresh query (mode 1) with the new text.
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				initData(17, 1);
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
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// The clear button is visible only while the box has text.
				if (s.length() == 0) {
					ivDeleteTextDev.setVisibility(View.GONE);
				} else {
					ivDeleteTextDev.setVisibility(View.VISIBLE);
				}
			}
		});

		mainotice_0 = (Button) findViewById(R.id.mainotice_0);
		mainotice_0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab that is already selected does nothing; otherwise the three
				// backgrounds are swapped and page one is reloaded with the new status.
				if (searchSta == null || !searchSta.equals("0")) {
					mainotice_0.setBackgroundResource(R.drawable.mainotice_0_sel);
					mainotice_1.setBackgroundResource(R.drawable.mainotice_1);
					mainotice_2.setBackgroundResource(R.drawable.mainotice_2);

					searchSta = "0";
					initData(17, 1);
				}
			}
		});
		mainotice_1 = (Button) findViewById(R.id.mainotice_1);
		mainotice_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchSta == null || !searchSta.equals("1")) {
					mainotice_0.setBackgroundResource(R.drawable.mainotice_0);
					mainotice_1.setBackgroundResource(R.drawable.mainotice_1_sel);
					mainotice_2.setBackgroundResource(R.drawable.mainotice_2);

					searchSta = "1";
					initData(17, 1);
				}
			}
		});
		mainotice_2 = (Button) findViewById(R.id.mainotice_2);
		mainotice_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchSta == null || !searchSta.equals("2")) {
					mainotice_0.setBackgroundResource(R.drawable.mainotice_0);
					mainotice_1.setBackgroundResource(R.drawable.mainotice_1);
					mainotice_2.setBackgroundResource(R.drawable.mainotice_2_sel);

					searchSta = "2";
					initData(17, 1);
				}
			}
		});

		dataList = new ArrayList<MaiNoticeJson>();
		// The adapter shares the empty dataList until the first reply, after which handler case 5
		// replaces its list with the reply rows.
		mainoticeAdapter = new ListViewAdapterForMenuMaiNotice(this, dataList);

		refreshListView = (UtilRefreshListView) findViewById(R.id.menumainotice_view);
		refreshListView.setAdapter(mainoticeAdapter);
		refreshListView
				.setOnRefreshListener(new UtilRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh uses mode 2, which resets the cursor like a new query
						// but also stops the refresh spinner.
						initData(17, 2);
					}
				});
		refreshListView
				.setOnLoadListener(new UtilRefreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// Load more uses mode 3, which keeps the cursor and appends the next rows.
						initData(17, 3);
					}
				});
	}

	// 地址联动
	private void initCity(List<AreaInfoJson> rows) {
		// Sorts areas by id length: 4 characters go to cityList and 6 to citysubList, and other
		// lengths are dropped. Rows are appended, and the only area request comes from onCreate.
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
		// Matches by prefix: with checkCity "3301", an id "330102" is kept and "330201" is not.
		for (int i = 0; i < citysubList.size(); i++) {
			if (citysubList
					.get(i)
					.getId()
					.substring(0, checkCity.length())
					.equals(checkCity)) {
				getList.add(citysubList.get(i));
			}
		}
		return getList;
	}

	private void initData(final int type, final int iHandler) {
		// The map field is replaced on each call, so every request starts with only the session id
		// and the fields added below.
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));

		switch (type) {
		case 17:
			// Modes 1 and 2 clear the cursor so the server returns the first page; mode 3 sends
			// the last row's daycnt and id to get the rows after it, 10 per page.
			switch (iHandler) {
			case 1:
			case 2:
				lastDaycnt = "";
				lastId = "";
				break;
			}
			map.put("searchdesc", searchDesc);
			map.put("searchaddr", searchAddr);
			map.put("status", searchSta);
			map.put("daycnt", lastDaycnt);
			map.put("id", lastId);
			map.put("rows", "10");
			break;
		}
		// The command number selects both the URL and the reply parser in callbackData. iHandler
		// is passed through so the reply reaches the handler with the same mode.
		AnsynHttpRequest.requestByPost(context, 0,
				ComSta.GetHttpAddr(context, type), callbackData, type, map,
				false, (iHandler == 1) ? true : false, iHandler);
	}

	private void MaiSubmit() {
		// Requires a checked row (curCheck not -1) inside the list bounds; otherwise it shows an
		// error toast and opens nothing.
		if (mainoticeAdapter == null || mainoticeAdapter.dataList.size() == 0
				|| -1 == mainoticeAdapter.curCheck
				|| mainoticeAdapter.dataList.size() <= mainoticeAdapter.curCheck) {
			toastInfo(R.string.maisubmit_error_show_msg);
		} else {
			Intent intent = new Intent(MenuMaiNoticeActivity.this,
					MenuMaiNoticeSubmitActivity.class);
			// The position is passed as a string so the submit screen can report it back through
			// MaiSubmitSuccess.
			intent.putExtra("position", mainoticeAdapter.curCheck + "");
			intent.putExtra("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
			intent.putExtra("id",
					mainoticeAdapter.dataList.get(mainoticeAdapter.curCheck)
							.getId());
			intent.putExtra("raldatec_id",
					mainoticeAdapter.dataList.get(mainoticeAdapter.curCheck)
							.getRaldatec_id());
			intent.putExtra("cname",
					mainoticeAdapter.dataList.get(mainoticeAdapter.curCheck)
							.getCname());
			startActivity(intent);
		}
	}

	public void MaiSubmitSuccess(int position, String mai_time,
			String mai_oper, String mai_oper_name) {
		// Ignores a position beyond the current list, for example after a refresh shrank it.
		if (mainoticeAdapter != null
				&& mainoticeAdapter.dataList.size() > position) {
			// Under status 0 or 1 the submitted row is removed from the list; under status 2 it
			// stays and its current date, operator and operator name are updated in place.
			switch (Integer.parseInt(searchSta)) {
			case 0:
			case 1:
				mainoticeAdapter.dataList.remove(position);
				break;
			case 2:
				mainoticeAdapter.dataList.get(position).setMai_curdate(
						mai_time);
				mainoticeAdapter.dataList.get(position).setMai_curoper(
						mai_oper);
				mainoticeAdapter.dataList.get(position).setMai_curoper_name(
						mai_oper_name);
				break;
			}
			mainoticeAdapter.notifyDataSetChanged();
		}
	}

	private void showQuyuPop() {
		// The popup and its views are built on first use. Later calls reset the highlights to
		// searchAddr and reload the sub-area list from its first 4 characters, the parent city id,
		// or empty it when no area is chosen.
		if (mPopupWindow == null) {
			cityview = LayoutInflater.from(this).inflate(
					R.layout.layout_cityview, null);
			initPopuWindow(cityview);

			citycancel = (TextView) cityview.findViewById(R.id.citycancel);
			citylistView = (ListView) cityview.findViewById(R.id.citylistView);
			citysublistView = (ListView) cityview
					.findViewById(R.id.citysublistView);

			cityAdapter = new CityAdapter(this, cityList, searchAddr);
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

		// The cancel label uses the highlight colour when no area is chosen.
		if (searchAddr.length() < 1) {
			citycancel.setTextColor(getResources().getColor(
					R.color.city_select));
		} else {
			citycancel
					.setTextColor(getResources().getColor(R.color.black));
		}

		mPopupWindow.showAsDropDown(ivSearchDev, 0, 0);

		citycancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					// Cancel clears the area filter and reloads page one, even when the popup was
					// not built.
					searchAddr = "";
					mPopupWindow.dismiss();
				}
				initData(17, 1);
			}
		});
		citylistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				citycancel.setTextColor(view.getResources().getColor(
						R.color.black));
				// Picking a city only highlights it and refreshes the sub-area list through
				// message 99. searchAddr is unchanged until a sub-area is picked.
				cityAdapter.setSelectedPosition(cityList.get(position).getId());
				if (citysubAdapter == null) {
					citysubAdapter = new CitySubAdapter(
							MenuMaiNoticeActivity.this, searchAddr);
					citysublistView.setAdapter(citysubAdapter);
				}
				Message msg = new Message();
				msg.what = 99;
				msg.obj = cityList.get(position).getId();
				mHandler.sendMessage(msg);
			}
		});
		citysublistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				citysubAdapter.setSelectedPosition(citysubAdapter.citysubList
						.get(position).getId());
				if (mPopupWindow != null) {
					// Picking a sub-area sets the filter to its 6-character id, closes the popup
					// and reloads page one.
					searchAddr = citysubAdapter.citysubList.get(position)
							.getId();
					mPopupWindow.dismiss();
				}
				initData(17, 1);
			}
		});
	}

	public void initPopuWindow(View view) {
		// Fills the window width and leaves 105dp of height free. With density 2.0 that is
		// 105*2+0.5 = 210.5, truncated to 210 px, so a 1920 px window gives a 1710 px popup.
		mPopupWindow = new PopupWindow(view, ComMon.getWindowsWidth(this),
				ComMon.getWindowsHeight(this)
						- (int) (105 * this.getResources().getDisplayMetrics().density + 0.5f));
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.city_bg));
		mPopupWindow.setOutsideTouchable(true); // 设置点击外部区域是否触发dismiss函数
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true); // 设置PopuWindow是否获得焦点
		view.setFocusableInTouchMode(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the closed search icon, with the check variant if an area filter
				// remains.
				if (searchAddr.length() > 0) {
					ivSearchDev.setImageResource(R.drawable.search_area_check_close);
				} else {
					ivSearchDev.setImageResource(R.drawable.search_area_close);
				}
			}
		});
	}

	private void toastInfo(int resInt) {
		Toast toast = Toast.makeText(this, resInt, Toast.LENGTH_SHORT);
		toast.show();
	}
}

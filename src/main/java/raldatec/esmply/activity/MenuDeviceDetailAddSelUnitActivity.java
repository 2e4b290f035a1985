/*
 * Shows a paged, searchable list of units of the kind given by sel_type for one area address, and
 * opens another screen to add a unit. initData posts request type 36 with the search text and a
 * paging cursor; callbackData turns each reply into a Message; mHandler, on the UI thread, applies
 * that Message to the adapter and list. The iHandler mode (1 first load or search, 2
 * pull-to-refresh, 3 load more) travels with the request and back in msg.arg1, so each result is
 * applied the right way. lastId is the cursor shared by all three steps.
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
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import raldatec.esmply.activity.UtilRefreshListView.OnLoadMoreListener;
import raldatec.esmply.activity.UtilRefreshListView.OnRefreshListener;
import raldatec.esmply.adapter.ListViewAdapterForUnit;
import raldatec.esmply.entity.UnitInfo;
import raldatec.esmply.entity.UnitInfoJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MenuDeviceDetailAddSelUnitActivity extends BaseActivity {
	private Button btn_back = null;
	private Button btn_add = null;
	private ImageView ivDeleteTextDev = null;
	private TextView text_title = null;

	// The list handed to the adapter at construction; after the first successful first load or
	// refresh, the handler points the adapter's dataList at the server rows instead.
	private ListViewAdapterForUnit unitAdapter = null;
	private List<UnitInfoJson> dataList = null;
	private UtilRefreshListView refreshListView = null;
	
	private ImageView ivSearchDev = null;
	private Button btnSearchDev = null;
	private EditText etSearchDev = null;
	
	private String ara_addr = "";		//区域地址
	private String sel_corp = "";
	private int sel_type = 0;
	// Paging cursor: cleared for modes 1 and 2, set to the id of the last row of each non-empty
	// page, and sent as "id".
	private String lastId = "";
	// Changed only by the search button, so refresh and load-more reuse the last submitted text,
	// not whatever is typed now.
	private String searchDesc = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menudevicedetailaddselunit);
		
		initView();
		// Mode 1 loads the first page with an empty search.
		initData(36, 1);
	}
	
	private void initView() {
		ara_addr = getIntent().getStringExtra("ara_addr");
		sel_corp = getIntent().getStringExtra("sel_corp");
		sel_type = getIntent().getIntExtra("sel_type", 0);
		// Missing extras become empty strings, so requests never send null for them.
		if (ara_addr == null) ara_addr = "";
		if (sel_corp == null) sel_corp = "";
		
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
		
		LayoutParams btnLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		btnLayout.rightMargin = 5;
		btnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The layout's btn_refresh view is reused as the add button, anchored right and vertically
		// centered.
		btn_add = (Button) findViewById(R.id.btn_refresh);
		btn_add.setLayoutParams(btnLayout);
		btn_add.setBackgroundResource(R.drawable.top_right_button);
		btn_add.setText(R.string.add_title_show);
		btn_add.setTextSize(12.0f);
		btn_add.setTextColor(getResources().getColor(R.color.white));
		btn_add.setGravity(Gravity.CENTER_VERTICAL);
		btn_add.setVisibility(View.VISIBLE);
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MenuDeviceDetailAddSelUnitActivity.this, MenuDeviceDetailAddSelUnitAddActivity.class);
				intent.putExtra("ara_addr", ara_addr);
				intent.putExtra("sel_type", sel_type);
				// onActivityResult ignores this request code and reloads whenever the result is
				// RESULT_OK.
				startActivityForResult(intent, 0);
			}
		});
		
        text_title = (TextView)findViewById(R.id.subtitle);
        // Any sel_type outside 1 to 6, including the default 0, leaves the subtitle as the layout
        // set it.
        switch(sel_type) {
        case 1:
        	text_title.setText(R.string.set_dev_man_corp);
        	break;
        case 2:
        	text_title.setText(R.string.set_dev_mai_corp);
        	break;
        case 3:
        	text_title.setText(R.string.set_dev_use_corp);
        	break;
        case 4:
        	text_title.setText(R.string.set_dev_pro_corp);
        	break;
        case 5:
        	text_title.setText(R.string.set_dev_sup_corp);
        	break;
        case 6:
        	text_title.setText(R.string.set_dev_ppt_corp);
        	break;
        }
		
        //点击搜索
        btnSearchDev = (Button) findViewById(R.id.btnSearchDev);
        btnSearchDev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read only here; typing alone never triggers a request.
				searchDesc = etSearchDev.getText().toString();
				InputMethodManager imm = (InputMethodManager) MenuDeviceDetailAddSelUnitActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				initData(36, 1);
			}
		});
        
        //点击清空搜索框
        ivDeleteTextDev = (ImageView) findViewById(R.id.ivDeleteTextDev);
        ivDeleteTextDev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearchDev.setText("");
			}
		});
        
        //输入文字监听
        etSearchDev = (EditText) findViewById(R.id.etSearchDev);
        etSearchDev.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				// The clear icon is shown only while the box holds text.
				if (arg0.length() == 0) {
					ivDeleteTextDev.setVisibility(View.GONE);
				} else {
					ivDeleteTextDev.setVisibility(View.VISIBLE);
				}
			}
		});
        
        ivSearchDev = (ImageView) findViewById(R.id.ivSearchDev);
        ivSearchDev.setVisibility(View.GONE);

		dataList = new ArrayList<UnitInfoJson>();
		unitAdapter = new ListViewAdapterForUnit(this, dataList, sel_corp);
		refreshListView = (UtilRefreshListView) findViewById(R.id.menudevicedetailaddselunit_view);
		refreshListView.setAdapter(unitAdapter);
		refreshListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData(36, 2);
			}
		});
		refreshListView.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				initData(36, 3);
			}
		});
	}
	
	// type picks the server address and which parameters are filled; only 36 fills any. iHandler
	// is not used to build the request, only reset the cursor, and is handed to the request so the
	// callback knows how to merge the result.
	private void initData(final int type, int iHandler) {
		map = new HashMap<>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));		//登录用户SID
		switch (type) {
		case 36:
			switch (iHandler) {
			case 1:
			case 2:
				// Modes 1 and 2 restart from the first page; mode 3 keeps lastId so the server
				// continues after the last row shown.
				lastId = "";
				break;
			}
			map.put("ara_addr", ara_addr);										//区域地址
			// The unit type goes as a string built from sel_type with width argument 2.
			map.put("ctype", ComUtil.IntToStringLeftFillZero(sel_type, 2));		//单位类型
			map.put("searchdesc", searchDesc);									//搜索内容
			map.put("id", lastId);												//分页：上次最后一条的ID
			// Each page asks for ten rows.
			map.put("rows", "10");
			break;
		}
		// The boolean before iHandler is true only for mode 1.
		AnsynHttpRequest.requestByPost(context, 0, ComSta.GetHttpAddr(context, type), callbackData, type, map, false, iHandler == 1 ? true : false, iHandler);
	}

	// Maps each reply to a Message: what 1 for no reply or a parse failure, 2 for a non-zero rst,
	// 3 for rst 0 with rows; arg1 always carries the mode.
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String result, int type, int iHandler) {
			// A null result is treated like a failure, with what 1 and the generic dialog.
			if (result == null) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandler;
				mHandler.sendMessage(msg);
			} else {
				switch (type) {
				case 36:
					try {
						UnitInfo info = new UnitInfo();
						// A non-numeric rst makes parseInt throw, which also lands in the catch
						// below.
						info = info.converInfo(context, result);
						Message msg = new Message();
						msg.obj = info;
						// rst "0" is success (what 3); any other code goes to what 2, which shows
						// a dialog with that code as its id. If parsing throws, what 1 is sent
						// instead.
						switch (Integer.parseInt(info.rst)) {
						case 0:
							msg.what = 3;
							msg.arg1 = iHandler;
							break;
						default:
							msg.what = 2;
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
	};
	
	// Created as a field during construction on the main thread, so messages are handled there and
	// may touch views.
	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Generic error dialog 1006, then the busy indicator of the matching mode is stopped;
			// mode 1 has none to stop here.
			case 1:
				((Activity) context).showDialog(1006);
				switch(msg.arg1) {
				case 1:
					break;
				case 2:
					refreshListView.onRefreshComplete();
					break;
				case 3:
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			// The server code becomes the dialog id, e.g. rst "5" shows dialog 5.
			case 2:
				((Activity) context).showDialog(Integer.parseInt(((UnitInfo)msg.obj).rst.toString()));
				
				switch(msg.arg1) {
				case 1:
					break;
				case 2:
					refreshListView.onRefreshComplete();
					break;
				case 3:
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			case 3:
				switch (msg.arg1) {
				case 1:
					if (unitAdapter != null) {
						// Mode 1 replaces the whole list; an empty page leaves lastId at the ""
						// set by initData.
						unitAdapter.dataList = ((UnitInfo)msg.obj).rows;
						unitAdapter.notifyDataSetChanged();
						if (((UnitInfo)msg.obj).rows.size()>0) lastId = ((UnitInfo)msg.obj).rows.get(((UnitInfo)msg.obj).rows.size()-1).getId();
					}
					break;
				case 2:
					if (unitAdapter != null) {
						// Refresh also replaces the list, then ends the pull indicator even if
						// unitAdapter were null.
						unitAdapter.dataList = ((UnitInfo)msg.obj).rows;
						unitAdapter.notifyDataSetChanged();
						if (((UnitInfo)msg.obj).rows.size()>0) lastId = ((UnitInfo)msg.obj).rows.get(((UnitInfo)msg.obj).rows.size()-1).getId();
					}
					refreshListView.onRefreshComplete();
					break;
				case 3:
					if (unitAdapter != null) {
						// Load-more appends to the current list; an empty page leaves lastId
						// unchanged, so the next load-more sends the same cursor.
						unitAdapter.dataList.addAll(((UnitInfo)msg.obj).rows);
						unitAdapter.notifyDataSetChanged();
						if (((UnitInfo)msg.obj).rows.size()>0) lastId = ((UnitInfo)msg.obj).rows.get(((UnitInfo)msg.obj).rows.size()-1).getId();
					}
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			// Only codes 1 to 3 are sent by callbackData; anything else falls back to the generic
			// dialog.
			default:
				((Activity) context).showDialog(1006);
				break;
			}
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful add, the list restarts from page one with the current search text.
		if (resultCode == RESULT_OK) {
			initData(36, 1);
		}
	}
}

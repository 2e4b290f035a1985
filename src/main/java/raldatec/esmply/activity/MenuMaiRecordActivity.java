/*
 * Shows a list of records that is fetched by HTTP POST ten rows at a time, with pull-to-refresh
 * and load-more. The list is filtered by free text, by a status chosen with five buttons, and by
 * an area picked in a two-level popup. Tapping a row opens a MaiRecordFragment in a right-hand
 * sliding menu. onCreate first asks for the area list (type 5); only when that reply succeeds does
 * the handler split the areas and send the first record request (type 15). Each request carries a
 * mode (1 first load, 2 refresh, 3 load more) through callbackData into mHandler, which replaces
 * or appends rows and moves the lastMaitime/lastSn cursor. The search fields, cursor and area
 * lists are shared by the click handlers, initData and the handler.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import raldatec.esmply.adapter.CityAdapter;
import raldatec.esmply.adapter.CitySubAdapter;
import raldatec.esmply.adapter.ListViewAdapterForMenuMaiRecord;
import raldatec.esmply.entity.AreaInfo;
import raldatec.esmply.entity.AreaInfoJson;
import raldatec.esmply.entity.MaiRecord;
import raldatec.esmply.entity.MaiRecordJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.pager.MaiRecordFragment;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity with a right-side sliding menu; the menu's content is replaced per tapped row in
 * btnFun.
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class MenuMaiRecordActivity extends SlidingFragmentActivity {

	// Assigned in the instance initializer block below, which runs at construction, so it is set
	// before onCreate calls initData.
	private ObserverCallBack callbackData;

    // 搜索变量
    private EditText etSearchDev;
    // Area icon: opens the area popup, and its image shows whether the popup is open and whether
    // an area filter is set.
    private ImageView ivSearchDev;
    private Button btnSearchDev;
    private ImageView ivDeleteTextDev;
    // Sent as searchdesc; updated only when the search button is tapped, so typing or clearing the
    // box alone does not change the query.
    private String searchDesc = "";
    // Empty means no area filter; otherwise it holds the id of a sub-area tapped in the popup,
    // which initCity keeps only at six characters.
    private String searchAddr = "";
    // Sent as status: "0" to "3" for the matching buttons and "" for button 9; it starts at "0"
    // and initView resets it from the defaultSel extra.
    private String searchSta = "0";
    // The five status buttons act as one single-choice group: the selected one shows its _sel
    // background and the others their plain one.
    private Button mairecord_9;
    private Button mairecord_0;
    private Button mairecord_1;
    private Button mairecord_2;
    private Button mairecord_3;
    
    // 下次分页请求变量
    private String lastMaitime;
    // Paging cursor: the mai_time and sn of the last row received. initData clears both for modes
    // 1 and 2 and sends them unchanged for mode 3.
    private String lastSn;
    
	// 列表变量
	private List<MaiRecordJson> dataList;
	// After a mode 1 or 2 reply, the adapter's dataList is swapped for the reply rows, and mode 3
	// appends to whichever list it then holds.
	private ListViewAdapterForMenuMaiRecord mairecordAdapter;
	private UtilRefreshListView refreshListView;
	
	// 地区下拉变量
	private View cityview;
    // Created once by initPopuWindow on the first showQuyuPop call, then reused.
    private PopupWindow mPopupWindow;
	private ListView citylistView;
	private ListView citysublistView;
	private TextView citycancel;
    // Areas with four-character ids (cityList) and six-character ids (citysubList), both filled by
    // initCity from the area reply.
    private List<AreaInfoJson> cityList = new ArrayList<AreaInfoJson>();
    private List<AreaInfoJson> citysubList = new ArrayList<AreaInfoJson>();
	private CityAdapter cityAdapter;
	private CitySubAdapter citysubAdapter;
	
	// 标题栏
	private TextView text_title;
	// Reuses the layout's refresh button as a scan button.
	private Button btn_code;
	private Button btn_back;
	
	// Window feature, sliding menu and views are set up before the area request is sent; the
	// record list is loaded only after that request succeeds (handler what=3).
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menumairecord);
		initSlidingMenu();
		initView();
		initData(5, 1);
	}
	
	// The menu slides in from the right. With TOUCHMODE_NONE it cannot be swiped open, so only
	// toggle() in btnFun opens it.
	private void initSlidingMenu() {
        // 菜单初始化
		setBehindContentView(R.layout.menu_frame);
		SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setMode(SlidingMenu.RIGHT);
        sm.setShadowDrawable(R.drawable.shadowright);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}
	
	// 变量初始化
	private void initView() {
        // 切换函数调用源
        Intent intent = getIntent();
        // defaultSel chooses the status button that starts selected (0-3, or 9 for the empty
        // status). Any other value leaves searchSta at "0" and the buttons at their layout
        // backgrounds.
        int defaultSel = intent.getIntExtra("defaultSel",0);

		// 上头栏目
        // 后退
        btn_back = (Button) findViewById(R.id.btn_back);
        // Back just closes this screen.
        btn_back.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 扫码
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Moves the button to the right edge, vertically centered, 5 px from the edge.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = 5;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btn_code = (Button) findViewById(R.id.btn_refresh);
        btn_code.setLayoutParams(layoutParams);
        btn_code.setBackgroundResource(R.drawable.top_right_button);
        btn_code.setText(R.string.scan);
        btn_code.setTextSize(12);
        btn_code.setTextColor(getResources().getColor(R.color.white));
        btn_code.setGravity(Gravity.CENTER_VERTICAL);
        btn_code.setVisibility(View.VISIBLE);
        // Scanning is handed to ActivityFactory.menuActivity, and this screen closes; if that
        // reference is null, the tap does nothing.
        btn_code.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(ActivityFactory.menuActivity != null){
                    ActivityFactory.menuActivity.toggleCode();
                    finish();
                }
            }
        });
        // 分页面标题
        text_title = (TextView) findViewById(R.id.subtitle);
        text_title.setText(ComSta.GetWebStrFun("0802", context));

	    // 查询栏目        
        ivSearchDev = (ImageView) findViewById(R.id.ivSearchDev);
        // showQuyuPop shows the popup first, so the icon changes to an "open" image only if the
        // popup really is showing; the "check" image marks an active area filter.
        ivSearchDev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 主要逻辑
				switch(v.getId()){
					case R.id.ivSearchDev:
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
        int[] location2 = new int[2];
        ivSearchDev.getLocationOnScreen(location2);
        
        btnSearchDev = (Button) findViewById(R.id.btnSearchDev);
        btnSearchDev.setOnClickListener(new OnClickListener() {
            @Override  
            public void onClick(View v) {
                // Reads the search text, hides the keyboard and reloads in mode 1, which resets
                // the cursor and replaces the list.
                searchDesc = etSearchDev.getText().toString();
                InputMethodManager imm = (InputMethodManager)getSystemService(MenuMaiRecordActivity.this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
                initData(15, 1);
            }
        });	        
        ivDeleteTextDev= (ImageView) findViewById(R.id.ivDeleteTextDev);
        ivDeleteTextDev.setOnClickListener(new OnClickListener() {
            @Override  
            public void onClick(View v) {
                // Clears only the box; searchDesc keeps its old value until search is tapped
                // again.
                etSearchDev.setText("");
            }
        });	        
		// The listeners above read etSearchDev only when clicked, after initView has assigned it
		// here.
		etSearchDev = (EditText) findViewById(R.id.etSearchDev);
		// The delete icon is shown only while the box has text; e.g. deleting the last character
		// hides it.
		etSearchDev.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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

        // Each button's handler sets its own _sel image and the others' plain images, stores its
        // status, and reloads in mode 1. Tapping the already selected button sends no request.
        mairecord_9 = (Button) findViewById(R.id.mairecord_9);
        mairecord_9.setOnClickListener(new OnClickListener() {
            @Override  
            public void onClick(View v) {
                if (searchSta == null || !searchSta.equals("")) {
                    mairecord_9.setBackgroundResource(R.drawable.mairecord_9_sel);
                    mairecord_0.setBackgroundResource(R.drawable.mairecord_0);
                    mairecord_1.setBackgroundResource(R.drawable.mairecord_1);
                    mairecord_2.setBackgroundResource(R.drawable.mairecord_2);
                    mairecord_3.setBackgroundResource(R.drawable.mairecord_3);
                    searchSta = "";
                    initData(15, 1);
                }
            }
        });         
        mairecord_0 = (Button) findViewById(R.id.mairecord_0);
        mairecord_0.setOnClickListener(new OnClickListener() {
            @Override  
            public void onClick(View v) {
                if (searchSta == null || !searchSta.equals("0")) {
                    mairecord_9.setBackgroundResource(R.drawable.mairecord_9);
                    mairecord_0.setBackgroundResource(R.drawable.mairecord_0_sel);
                    mairecord_1.setBackgroundResource(R.drawable.mairecord_1);
                    mairecord_2.setBackgroundResource(R.drawable.mairecord_2);
                    mairecord_3.setBackgroundResource(R.drawable.mairecord_3);
                	searchSta = "0";
                    initData(15, 1);
                }
            }
        });         
        mairecord_1 = (Button) findViewById(R.id.mairecord_1);
        mairecord_1.setOnClickListener(new OnClickListener() {
            @Override  
            public void onClick(View v) {
                if (searchSta == null || !searchSta.equals("1")) {
                    mairecord_9.setBackgroundResource(R.drawable.mairecord_9);
                    mairecord_0.setBackgroundResource(R.drawable.mairecord_0);
                    mairecord_1.setBackgroundResource(R.drawable.mairecord_1_sel);
                    mairecord_2.setBackgroundResource(R.drawable.mairecord_2);
                    mairecord_3.setBackgroundResource(R.drawable.mairecord_3);
                	searchSta = "1";
                    initData(15, 1);
                }
            }
        });         
        mairecord_2 = (Button) findViewById(R.id.mairecord_2);
        mairecord_2.setOnClickListener(new OnClickListener() {
            @Override  
            public void onClick(View v) {
                if (searchSta == null || !searchSta.equals("2")) {
                    mairecord_9.setBackgroundResource(R.drawable.mairecord_9);
                    mairecord_0.setBackgroundResource(R.drawable.mairecord_0);
                    mairecord_1.setBackgroundResource(R.drawable.mairecord_1);
                    mairecord_2.setBackgroundResource(R.drawable.mairecord_2_sel);
                    mairecord_3.setBackgroundResource(R.drawable.mairecord_3);
                	searchSta = "2";
                    initData(15, 1);
                }
            }
        });         
        mairecord_3 = (Button) findViewById(R.id.mairecord_3);
        mairecord_3.setOnClickListener(new OnClickListener() {
            @Override  
            public void onClick(View v) {
                if (searchSta == null || !searchSta.equals("3")) {
                    mairecord_9.setBackgroundResource(R.drawable.mairecord_9);
                    mairecord_0.setBackgroundResource(R.drawable.mairecord_0);
                    mairecord_1.setBackgroundResource(R.drawable.mairecord_1);
                    mairecord_2.setBackgroundResource(R.drawable.mairecord_2);
                    mairecord_3.setBackgroundResource(R.drawable.mairecord_3_sel);
                	searchSta = "3";
                    initData(15, 1);
                }
            }
        });        
        
        
        // 根据实际启动界面设定查询状态选择
        switch (defaultSel) {
            // Sets the same images and status as the click handlers but sends no request; the
            // first record request comes later from the area reply.
            case 0:
                mairecord_9.setBackgroundResource(R.drawable.mairecord_9);
                mairecord_0.setBackgroundResource(R.drawable.mairecord_0_sel);
                mairecord_1.setBackgroundResource(R.drawable.mairecord_1);
                mairecord_2.setBackgroundResource(R.drawable.mairecord_2);
                mairecord_3.setBackgroundResource(R.drawable.mairecord_3);
                searchSta = "0";
                break;
            case 1:  
                mairecord_9.setBackgroundResource(R.drawable.mairecord_9);
                mairecord_0.setBackgroundResource(R.drawable.mairecord_0);
                mairecord_1.setBackgroundResource(R.drawable.mairecord_1_sel);
                mairecord_2.setBackgroundResource(R.drawable.mairecord_2);
                mairecord_3.setBackgroundResource(R.drawable.mairecord_3);
                searchSta = "1";
                break;
            case 2:  
                mairecord_9.setBackgroundResource(R.drawable.mairecord_9);
                mairecord_0.setBackgroundResource(R.drawable.mairecord_0);
                mairecord_1.setBackgroundResource(R.drawable.mairecord_1);
                mairecord_2.setBackgroundResource(R.drawable.mairecord_2_sel);
                mairecord_3.setBackgroundResource(R.drawable.mairecord_3);
                searchSta = "2";
                break;
            case 3:  
                mairecord_9.setBackgroundResource(R.drawable.mairecord_9);
                mairecord_0.setBackgroundResource(R.drawable.mairecord_0);
                mairecord_1.setBackgroundResource(R.drawable.mairecord_1);
                mairecord_2.setBackgroundResource(R.drawable.mairecord_2);
                mairecord_3.setBackgroundResource(R.drawable.mairecord_3_sel);
                searchSta = "3";
                break;
            case 9:
                mairecord_9.setBackgroundResource(R.drawable.mairecord_9_sel);
                mairecord_0.setBackgroundResource(R.drawable.mairecord_0);
                mairecord_1.setBackgroundResource(R.drawable.mairecord_1);
                mairecord_2.setBackgroundResource(R.drawable.mairecord_2);
                mairecord_3.setBackgroundResource(R.drawable.mairecord_3);
                searchSta = "";
                break;
            default:
                break;            
        }
			
        // The adapter gets this activity so that row taps can call btnFun.
        dataList = new ArrayList<MaiRecordJson>();
		mairecordAdapter = new ListViewAdapterForMenuMaiRecord(this, dataList, this); 
		refreshListView = (UtilRefreshListView) findViewById(R.id.menumairecord_view);
		refreshListView.setAdapter(mairecordAdapter);
		// Pull-to-refresh uses mode 2: cursor reset, list replaced, refresh indicator stopped in
		// the handler.
		refreshListView.setOnRefreshListener(new UtilRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				initData(15, 2);
			}
		});
		// Load-more uses mode 3: the cursor from the last reply is sent and the rows are appended.
		refreshListView.setOnLoadListener(new UtilRefreshListView.OnLoadMoreListener() {
			public void onLoadMore() {
				initData(15, 3);
			}
		});
	}
	
    // Sorts areas by id length and keeps their order, e.g. "3301" goes to cityList and "330102" to
    // citysubList; ids of any other length are dropped.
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
    
    // Returns the six-character areas whose id starts with checkCity, e.g. "3301" keeps "330102"
    // but not "330201". Each id must be at least as long as checkCity, or substring throws.
    private List<AreaInfoJson> initCitySub(String checkCity) {
        List<AreaInfoJson> getList = new ArrayList<AreaInfoJson>();
        for (int i = 0; i < citysubList.size(); i++) {
            if (citysubList.get(i).getId().substring(0, checkCity.length()).equals(checkCity)){
                getList.add(citysubList.get(i));
            }
        }
        return getList;
    }
	
	// 访问Http数据
	private void initData(int type, final int iHandler) {
		// A new map per call, so a type 5 request carries only sid. type picks both the body and
		// the address from ComSta.GetHttpAddr. iHandler comes back in the callback to tell the
		// handler how to merge rows, and the flag argument is true only for mode 1.
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		switch (type) {
			case 5:
				break;
			case 15:
				switch (iHandler) {
					case 1:
					case 2:
						// Modes 1 and 2 clear the cursor so the first page comes back; mode 3
						// keeps the values from the last reply.
						lastMaitime = "";
						lastSn = "";
						break;
					case 3:
						break;
				}
                map.put("searchdesc", searchDesc);
                map.put("searchaddr", searchAddr);
                map.put("status", searchSta);
                map.put("mai_time", lastMaitime);
                map.put("sn", lastSn);
				// Page size is ten rows.
				map.put("rows", "10");
				break;
		}
		AnsynHttpRequest.requestByPost(
				context,
				1,
				ComSta.GetHttpAddr(context, type), 
				callbackData, type, map,
				false,
				(iHandler == 1),
				iHandler);
	}
	
	// 回调方法
	{ 
		// Parses the reply on the thread that calls back and passes the result to mHandler. Null
		// data or any parse failure (including a non-numeric rst) gives what=1 with the mode in
		// arg1. For type 5, rst "0" gives what=3 and anything else what=2. For type 15, rst "0"
		// gives what=5 and anything else what=4, each with the mode in arg1.
		callbackData = new ObserverCallBack() {
			public void back(String data, int http_cmd, int iHandler) {
				if (data == null) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = iHandler;
					mHandler.sendMessage(msg);
				} else {
					switch (http_cmd) {
						case 5: {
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
							    mHandler.sendMessage(mHandler.obtainMessage(1, iHandler, 0));
							}
							break;
						}
						case 15: {
							try {
		                        MaiRecord maiRecord = new MaiRecord();
		                        maiRecord = maiRecord.converInfo(context, data);
		                        Message msg = new Message();
		                        msg.obj = maiRecord;
		                        switch (Integer.parseInt(maiRecord.rst)) {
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
							    mHandler.sendMessage(mHandler.obtainMessage(1, iHandler, 0));
							}
							break;
						}
						default:
							break;
					}
				}
			}
		};
	}
	
	// 消息函数
	private Handler mHandler = new Handler() {
		// What-codes: 1 request or parse failure, 2 area error, 3 areas loaded, 4 record error, 5
		// records loaded, 99 city row tapped. Paths 1 and 4 stop the refresh or load-more
		// indicator for modes 2 and 3; mode 1 has no gesture to finish.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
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
                case 2:
                    ((Activity) context).showDialog(Integer.parseInt(((AreaInfo) msg.obj).rst.toString()));
                    break;
                case 3:
                    // The areas are split before the first record request, so the popup has data
                    // once records appear.
                    initCity(((AreaInfo) msg.obj).rows);
                    initData(15, 1);
                    break;
                case 4:
                    ((Activity) context).showDialog(Integer.parseInt(((MaiRecord) msg.obj).rst.toString()));
                    switch (msg.arg1) {
                        case 2:
                            refreshListView.onRefreshComplete();
                            break;
                        case 3:
                            refreshListView.onLoadMoreComplete();
                            break;
                    }
                    break;
                // Modes 1 and 2 replace the adapter list with the reply rows, and mode 3 appends
                // them. Each then points the cursor at the last row: if ten rows end with mai_time
                // T and sn S, the next load-more sends mai_time=T and sn=S. An empty reply leaves
                // the cursor unchanged.
                case 5:
                    switch (msg.arg1) {
                        case 2:
                            if (mairecordAdapter != null) {
                                mairecordAdapter.dataList = ((MaiRecord) msg.obj).rows;
                                mairecordAdapter.notifyDataSetChanged();
                                if (((MaiRecord) msg.obj).rows.size() > 0) {
                                    lastMaitime = ((MaiRecord) msg.obj).rows.get(((MaiRecord) msg.obj).rows.size() - 1).getMai_time();
                                    lastSn = ((MaiRecord) msg.obj).rows.get(((MaiRecord) msg.obj).rows.size() - 1).getSn();
                                }
                            }
                            refreshListView.onRefreshComplete();
                            break;
                        // Mode 1 is not started by a pull gesture, so no indicator needs to be
                        // stopped.
                        case 1:
                            if (mairecordAdapter != null) {
                                mairecordAdapter.dataList = ((MaiRecord) msg.obj).rows;
                                mairecordAdapter.notifyDataSetChanged();
                                if (((MaiRecord) msg.obj).rows.size() > 0) {
                                    lastMaitime = ((MaiRecord) msg.obj).rows.get(((MaiRecord) msg.obj).rows.size() - 1).getMai_time();
                                    lastSn = ((MaiRecord) msg.obj).rows.get(((MaiRecord) msg.obj).rows.size() - 1).getSn();
                                }
                            }
                            break;
                        case 3:
                            if (mairecordAdapter != null) {
                                mairecordAdapter.dataList.addAll(((MaiRecord) msg.obj).rows);
                                mairecordAdapter.notifyDataSetChanged();
                                if (((MaiRecord) msg.obj).rows.size() > 0) {
                                    lastMaitime = ((MaiRecord) msg.obj).rows.get(((MaiRecord) msg.obj).rows.size() - 1).getMai_time();
                                    lastSn = ((MaiRecord) msg.obj).rows.get(((MaiRecord) msg.obj).rows.size() - 1).getSn();
                                }
                            }
                            refreshListView.onLoadMoreComplete();
                            break;
                    }
                    break;
                // obj holds the tapped four-character city id; the sub list is rebuilt for that
                // prefix and highlights searchAddr if it is among them.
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
	
	// 列表表项点击回调方法
	public void btnFun(int position, int mode) {
		// Called by the list adapter. Mode 1 first checks the cached user's role points for the
		// permission key and shows a toast, stopping there, if it is missing; other modes skip the
		// check. Then the tapped row's fragment replaces menu_frame and the menu is toggled open.
		if (1 == mode) {
			if(!ComUtil.isContain(ComMon.cache.getCacheByKey(context, "userName", ""), ComMon.cache.getCacheByKey(context, "FpRolePoint", ""), "080202")){
				toastInfo(R.string.fun_no_limit);
				return;
			}
		}
		if (mairecordAdapter.dataList.size() >= position) {
	        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MaiRecordFragment(this, mairecordAdapter.dataList.get(position), mode)).commit();
	        toggle();
		}
	}
	
	// 重新加载列表
	public void reloadFun() {
	    // Restarts the list from the first page with the current filters (mode 1).
	    initData(15, 1);
	}
	
    // The first call inflates the popup and builds the city list. Later calls sync the highlights
    // with searchAddr: the sub list is rebuilt from its first four characters, e.g. "330102" gives
    // "3301", or emptied when there is no filter. Tapping a city only browses; the filter changes
    // only when a sub-area is tapped or cancel is pressed.
    private void showQuyuPop() {
        if (mPopupWindow == null) {
            cityview = LayoutInflater.from(this).inflate(R.layout.layout_cityview, null);
            // The popup is full window width and as tall as the window minus 105 dp rounded to px,
            // e.g. at density 2.0 that is 210 px, so 1280 becomes 1070.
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
                    // searchAddr is either empty or a six-character sub-area id, so it is long
                    // enough for substring(0, 4).
                    citysubAdapter.setDatas(initCitySub(searchAddr.substring(0, 4)));
                    citysubAdapter.setSelectedPosition(searchAddr);
                    citysubAdapter.notifyDataSetChanged();
                } else {
                    // Emptied so a sub list browsed earlier does not show when no area filter is
                    // set.
                    citysubAdapter.citysubList.clear();
                }
                citysubAdapter.notifyDataSetChanged();
            }
        }
        // The cancel text is shown in the selected color while no area filter is set.
        if (searchAddr.length() < 1) {
            citycancel.setTextColor(getResources().getColor(R.color.city_select));
        } else {
            citycancel.setTextColor(getResources().getColor(R.color.black));
        }
        mPopupWindow.showAsDropDown(ivSearchDev, 0, 0);
        // These listeners are set again on each show, and each call replaces the previous
        // listener.
        citycancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    // searchAddr is cleared before dismiss so the dismiss listener picks the plain
                    // close icon. The list then reloads in mode 1.
                    searchAddr = "";
                    mPopupWindow.dismiss();
                }
                initData(15, 1);
            }
        });
        citylistView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A city tap only highlights that city; the sub adapter is created on the first
                // tap, which is why the rest of the code null-checks it.
                citycancel.setTextColor(view.getResources().getColor(R.color.black));
                cityAdapter.setSelectedPosition(cityList.get(position).getId());
                if (citysubAdapter == null) {
                    citysubAdapter = new CitySubAdapter(MenuMaiRecordActivity.this, searchAddr);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Commits the sub-area as the filter before dismissing, so onDismiss shows the
                // "check" icon, then reloads in mode 1.
                citysubAdapter.setSelectedPosition(citysubAdapter.citysubList.get(position).getId());
                if (mPopupWindow != null) {
                    searchAddr = citysubAdapter.citysubList.get(position).getId();
                    mPopupWindow.dismiss();
                }
                initData(15, 1);
            }

        });
    }

    /**
     * 设置popwindow属性，主要设置宽和高
     */
    public void initPopuWindow(View view) {
        // 设置popupWindow的宽和高
        mPopupWindow = new PopupWindow(view, ComMon.getWindowsWidth(this), (ComMon.getWindowsHeight(this) - (int) (105*getResources().getDisplayMetrics().density + 0.5f)));
        // 设置mPopupWindow的背景图片
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.city_bg));
        // Outside touches and focus let the popup be dismissed without picking an area.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // 监听退出更改图标
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            // Switches the area icon to its closed image, the "check" one when an area filter is
            // set.
            @Override
            public void onDismiss() {
                if (searchAddr.length() > 0) {
                    ivSearchDev.setImageResource(R.drawable.search_area_check_close);
                } else {
                    ivSearchDev.setImageResource(R.drawable.search_area_close);
                }
            }
        });
    }
	
	// 脚注提示
    private void toastInfo(int resId) {
        // Short toast, used when btnFun denies a row action.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

}

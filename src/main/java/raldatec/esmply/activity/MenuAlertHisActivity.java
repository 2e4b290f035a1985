/*
 * Shows a paged alert history list fetched by HTTP POST and filtered by a code picked in a dialog,
 * a trapped flag set by three toggle buttons, a search text and an area picked in a two-level
 * popup. onCreate first requests the area data (command 5). Only after a successful area reply
 * does the handler fill the area lists and ask for the first list page (command 11). Every request
 * is built in initData from filter fields shared by all listeners. Its iHandler value (1 fresh
 * load, 2 pull-to-refresh, 3 load-more) travels through the callback and decides whether the
 * paging cursor is reset and whether rows replace or extend the list.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import raldatec.esmply.adapter.ListViewAdapterForMenuAlertHis;
import raldatec.esmply.entity.AlertInfo;
import raldatec.esmply.entity.AlertInfoJson;
import raldatec.esmply.entity.AreaInfo;
import raldatec.esmply.entity.AreaInfoJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MenuAlertHisActivity extends BaseActivity {

	private ListViewAdapterForMenuAlertHis alerthisAdapter;

	private List<AlertInfoJson> dataList;
			
	// 区域
	private List<AreaInfoJson> cityList = new ArrayList<AreaInfoJson>();
	private List<AreaInfoJson> citysubList = new ArrayList<AreaInfoJson>();
		
	// Index of the checked item in the code dialog, kept so the dialog reopens with it checked;
	// sg_code is the value actually sent, and its start value "9999" matches index 0.
	private int checkSgCode = 0;
	private String sg_code="9999";
	// Trapped filter sent as-is: "1" after alert_0, "0" after alert_2, and "" (no filter) at start
	// or after alert_1.
	private String istrapped="";
	private String searchDesc="";
	// Id of the chosen sub area, or empty when none is chosen; it also picks the area icon and
	// supplies the four-character parent prefix when the popup reopens.
	private String searchAddr="";
		
	// Paging cursor taken from the last row received; sent with load-more requests and cleared by
	// initData for fresh loads and refreshes.
	private String lastBtime;	//滚动底部最后的值
	private String lastSn;
	
	private Button btnSearchDev = null;

	//查询
	private Button btn_type;
	// Created once on the first showQuyuPop call and reused afterwards.
	private PopupWindow mPopupWindow;
	
	private UtilRefreshListView refreshListView;

	private TextView text_title;
	private EditText etSearchDev;
	private Button btn_back;
	
	// 按钮
	private Button  alert_0, alert_1, alert_2;
	private ImageView ivSearchDev = null;
	private ImageView ivDeleteTextDev = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menualerthis);
        initView();		
        // Areas come first; the first list request is issued only from the handler once the area
        // reply succeeds.
        initData(5,1);
	}

	private void initView() {
		// 返回
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuAlertHisActivity.this.finish();
			}
		});
				
		// 查找
		btn_type = (Button) findViewById(R.id.btn_refresh);
		btn_type.setBackgroundResource(R.drawable.menu_search);
		btn_type.setVisibility(View.VISIBLE);
		btn_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MenuAlertHisActivity.this);
				builder.setTitle(R.string.ctype_title);
				// Maps the dialog index to the code sent, for example index 2 gives "6100"; an
				// index above 6 leaves sg_code unchanged but still updates checkSgCode.
				builder.setSingleChoiceItems(R.array.sgcode, checkSgCode,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								switch(which)
								{
									case 0:
										sg_code = "9999";
										break;
									case 1:
										sg_code = "6000";
										break;
									case 2:
										sg_code = "6100";
										break;
									case 3:
										sg_code = "6200";
										break;
									case 4:
										sg_code = "6300";
										break;
									case 5:
										sg_code = "6400";
										break;
									case 6:
										sg_code = "9000";
										break;
								}
								checkSgCode = which;
								// Any new filter reloads from the first page (iHandler 1).
								initData(11,1);
								dialog.cancel();
							}
						});
				builder.setNegativeButton(R.string.loginuser_close,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
				builder.create().show();
			}
		});
		
		// 标题
		text_title = (TextView) findViewById(R.id.subtitle);
		text_title.setText(ComSta.GetWebStrFun("0502", this.context));

		// 打开区域按钮
		ivSearchDev = (ImageView) findViewById(R.id.ivSearchDev);

		ivSearchDev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					switch (v.getId()) {
						case R.id.ivSearchDev:
							// After the popup is shown the icon switches to its open variant,
							// using the check variant when an area is selected.
							showQuyuPop();
	
							if (mPopupWindow != null) {
								if (mPopupWindow.isShowing()) {
									if (searchAddr.length() > 0)
										ivSearchDev.setImageResource(R.drawable.search_area_check_open);
									else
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
	
		//////////////////////////////////////////////////////////////////
		btnSearchDev = (Button) findViewById(R.id.btnSearchDev);

		btnSearchDev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search text is read only when this button is pressed, not while typing.
				searchDesc = etSearchDev.getText().toString();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				initData(11, 1);
			}
		});
		
		//////////////////////////////////////////////////////////////////
		ivDeleteTextDev = (ImageView) findViewById(R.id.ivDeleteTextDev);

		ivDeleteTextDev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only empties the field; searchDesc keeps its old value and no request is sent
				// until the search button is pressed.
				etSearchDev.setText("");
			}
		});

		//////////////////////////////////////////////////////////////////
		etSearchDev = (EditText) findViewById(R.id.etSearchDev);
	    etSearchDev.addTextChangedListener(new TextWatcher() {

	    	   @Override
	    	   public void onTextChanged(CharSequence s, int start, int before,int count) {
	    	   }
	    	   @Override
	    	   public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	    	   }
	    	   @Override
	    	   public void afterTextChanged(Editable s) {
		    	   // The clear icon is visible only while the field holds text.
		    	   if (s.length() == 0) {
		    		   ivDeleteTextDev.setVisibility(View.GONE);
		    	   } else {
		    		   ivDeleteTextDev.setVisibility(View.VISIBLE);
		    	   }
		       }});
	    //////////////////////////////////////////////////////////////////  
	    alert_0 = (Button) findViewById(R.id.alert_0);
	    alert_0.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Each toggle re-queries only when it changes istrapped; pressing the already
				// active button does nothing.
				if(!(istrapped !=null && istrapped.equals("1") ))
				{
					alert_0.setBackgroundResource(R.drawable.alert_0_sel);
					alert_1.setBackgroundResource(R.drawable.alert_1);
					alert_2.setBackgroundResource(R.drawable.alerthisnew_2);
					istrapped = "1";
					initData(11,1);
				}
			}
		});	 	
	    
	    alert_1 = (Button) findViewById(R.id.alert_1);
	    alert_1.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// alert_1 means no trapped filter, so it acts only when a filter is currently set.
				if(istrapped !=null && istrapped.length()>=1 )
				{
					alert_0.setBackgroundResource(R.drawable.alert_0);
					alert_1.setBackgroundResource(R.drawable.alert_1_sel);
					alert_2.setBackgroundResource(R.drawable.alerthisnew_2);					
					istrapped = "";
					initData(11,1);
				}
			}
		});	 	
	    
	    alert_2 = (Button) findViewById(R.id.alert_2);
	    alert_2.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(!(istrapped !=null && istrapped.equals("0") ))
				{
					alert_0.setBackgroundResource(R.drawable.alert_0);
					alert_1.setBackgroundResource(R.drawable.alert_1);
					alert_2.setBackgroundResource(R.drawable.alerthisnew_2_sel);
					istrapped = "0";
					initData(11,1);
				}
			}
		});	
	    
	  //////////////////////////////////////////////////////////////////  
		dataList = new ArrayList<AlertInfoJson>();
		// Later responses replace the adapter's dataList with the response rows, so this list is
		// used only until the first reply.
		alerthisAdapter = new ListViewAdapterForMenuAlertHis(this, dataList,this);
	
		refreshListView = (UtilRefreshListView) findViewById(R.id.menualerthis_view);
		refreshListView.setAdapter(alerthisAdapter);
		
		// Refresh (2) and load-more (3) pass their code through the request so the handler can end
		// the matching indicator.
		refreshListView.setOnRefreshListener(new UtilRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData(11,2);
			}
		});
	
		refreshListView.setOnLoadListener(new UtilRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				initData(11,3);
			}
		});
		
	}
	
	// 区域
	private void initCity(List<AreaInfoJson> rows) {
		// Sorts areas by id length: four characters go to the top level, six to the sub level, and
		// any other length is dropped; nothing clears the lists first.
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

	// Returns sub areas whose id starts with checkCity, for example prefix "1201" matches
	// "120105"; the result is a new list each call.
	private List<AreaInfoJson> initCitySub(String checkCity) {
		List<AreaInfoJson> getList = new ArrayList<AreaInfoJson>();
		for (int i = 0; i < citysubList.size(); i++) {
			if (citysubList.get(i).getId()
					.substring(0, checkCity.length())
					.equals(checkCity))
				getList.add(citysubList.get(i));
		}
		return getList;
	}

	// 用Callback方式实现回调
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int http_cmd, int iHandler) {
			// A null reply is treated as a network failure; the iHandler code goes with the
			// message so the right indicator is stopped.
			if (data == null) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandler;
				mHandler.sendMessage(msg);
			} else {
				switch (http_cmd) { // 用 handler 发送消息更新 UI
				case 5: // 区域
					try {
						AreaInfo areaInfo = new AreaInfo();
						areaInfo = areaInfo.converInfo(context, data);
						Message msg = new Message();
						msg.obj = areaInfo;
						// rst "0" means success (3); any other number becomes message 2, whose rst
						// is shown as a dialog id; a non-numeric rst throws and falls into the
						// failure path.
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
				case 11:
					try { 
						AlertInfo alertInfo = new AlertInfo();
						alertInfo = alertInfo.converInfo(context,data);
						Message msg = new Message();
						msg.obj = alertInfo;
						// Same rule as areas: success becomes 5 and error becomes 4, both carrying
						// iHandler so refresh or load-more state can be closed.
						switch (Integer.parseInt(alertInfo.rst)) {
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

	// Message codes: 1 failure, 2 and 4 server errors shown as dialog rst, 3 areas loaded, 5 list
	// page loaded, 99 top-level area tapped.
	private Handler mHandler = new Handler() {// 用handle在主线程中更新UI
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// onfailure
				((Activity) context).showDialog(1006);
				// iHandler 1 has no list indicator to stop here; its progress display is requested
				// through the iHandler == 1 flag in initData.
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
			case 3://区域
				initCity(((AreaInfo) msg.obj).rows);
				// The first list page is requested only after the area lists exist.
				initData(11, 1);
				break;
			case 4:
				((Activity) context).showDialog(Integer.parseInt(((AlertInfo) msg.obj).rst.toString()));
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
				// Codes 1 and 2 replace the rows and 3 appends them; the cursor moves to the last
				// row of this page, so an empty page leaves it unchanged and the next load-more
				// repeats the same cursor.
				switch (msg.arg1){
					case 1:
						if (alerthisAdapter != null) {
							alerthisAdapter.dataList = ((AlertInfo) msg.obj).rows;
							alerthisAdapter.notifyDataSetChanged();
							if(((AlertInfo) msg.obj).rows.size()>0)
							{
								lastBtime = ((AlertInfo) msg.obj).rows.get(((AlertInfo) msg.obj).rows.size()-1).getBtime();
								lastSn = ((AlertInfo) msg.obj).rows.get(((AlertInfo) msg.obj).rows.size()-1).getSn();
							}
						}	
						break;
					case 2:
						if (alerthisAdapter != null) {
							alerthisAdapter.dataList = ((AlertInfo) msg.obj).rows;
							alerthisAdapter.notifyDataSetChanged();
							if(((AlertInfo) msg.obj).rows.size()>0)
							{
								lastBtime = ((AlertInfo) msg.obj).rows.get(((AlertInfo) msg.obj).rows.size()-1).getBtime();
								lastSn = ((AlertInfo) msg.obj).rows.get(((AlertInfo) msg.obj).rows.size()-1).getSn();
							}
						}	
						refreshListView.onRefreshComplete();
						break;
					case 3:
						if (alerthisAdapter != null) {						
							// Appends to whatever list the previous reply installed as the
							// adapter's dataList.
							alerthisAdapter.dataList.addAll(((AlertInfo) msg.obj).rows);
							alerthisAdapter.notifyDataSetChanged();
							if(((AlertInfo) msg.obj).rows.size()>0)
							{
								lastBtime = ((AlertInfo) msg.obj).rows.get(((AlertInfo) msg.obj).rows.size()-1).getBtime();
								lastSn = ((AlertInfo) msg.obj).rows.get(((AlertInfo) msg.obj).rows.size()-1).getSn();
							}
						}
						refreshListView.onLoadMoreComplete();
						break;
				}
				break;
			case 99:
				//区域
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

	// 发送http请求
	private void initData(int type,int iHandler) {

		// A fresh parameter map for every request, always carrying the cached session id; area
		// requests send nothing else.
		map = new HashMap<String, String>();

		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		switch (type) {
		case 5: // 区域
			break;
		case 11: // 报警历史列表
			// Fresh loads and refreshes clear the cursor so the server starts from the first page;
			// load-more (3) keeps it to continue after the last row.
			switch(iHandler){
			case 1:
			case 2:
				lastBtime="";
				lastSn="";
				break;
			}
			
			// The POST below passes iHandler twice: as a progress flag (true only for 1) and as a
			// value echoed back to callbackData.
			map.put("sg_code", sg_code);
			map.put("istrapped", istrapped);
			map.put("searchdesc", searchDesc);
			map.put("searchaddr", searchAddr);
		
			map.put("btime", lastBtime);
			map.put("sn", lastSn);
			// Each page asks for at most ten rows.
			map.put("rows", "10");
			
			break;
		}

		// 用post方式
		AnsynHttpRequest.requestByPost(context, // 上下文
				0, // method
				ComSta.GetHttpAddr(context, type), // url地址
				callbackData, // 回调函数
				type, // 整型http_cmd
				map, // 网络需要的参数
				false, iHandler == 1, iHandler// 是否进行　进度条刷新
		);
	}

	public void dealData(int position) {
		// Opens the detail screen only when position lies inside the current list; otherwise
		// nothing happens.
		if (alerthisAdapter.dataList.size() > position) {
			// 报警实时页面
			Intent i = new Intent(this, MenuAlertRealSgActivity.class);
			i.putExtra("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
			i.putExtra("id", alerthisAdapter.dataList.get(position).getId());
			i.putExtra("raldatec_id", alerthisAdapter.dataList.get(position)
					.getRaldatec_id());
			i.putExtra("sg_id", alerthisAdapter.dataList.get(position)
					.getSg_id());
			i.putExtra("msgSeq", alerthisAdapter.dataList.get(position)
					.getUnseq());
			
			i.putExtra("sn", alerthisAdapter.dataList.get(position)
					.getSn());
			// Marks that the detail screen was opened from this list.
			i.putExtra("from", 1);
		
			startActivity(i);
		}
	}

	@SuppressWarnings("deprecation")
	private void showQuyuPop(){
		// The popup views and top adapter are built on first use; later calls only resync
		// highlights with searchAddr.
		if (mPopupWindow == null) {
			cityview = LayoutInflater.from(this).inflate( R.layout.layout_cityview, null);
			initPopuWindow(cityview);

			citycancel = (TextView) cityview.findViewById(R.id.citycancel);

			// 区域
			citylistView = (ListView) cityview.findViewById(R.id.citylistView);
			citysublistView = (ListView) cityview.findViewById(R.id.citysublistView);

			// 区域
			cityAdapter = new CityAdapter(this, cityList,searchAddr);
			citylistView.setAdapter(cityAdapter);

		} else {
			//区域
			cityAdapter.setSelectedPosition(searchAddr);
			cityAdapter.notifyDataSetChanged();

			if(citysubAdapter!=null)
			{
				if(searchAddr.length()>0)
				{
					// Rebuilds the sub list from the parent prefix of the chosen area, for example
					// "120105" gives "1201".
					citysubAdapter.setDatas(initCitySub(searchAddr.substring(0, 4)));
					citysubAdapter.setSelectedPosition(searchAddr);
					citysubAdapter.notifyDataSetChanged();
				}
				else
				{
					// With no area chosen the sub list is emptied so no stale children show.
					citysubAdapter.citysubList.clear();
				}
				citysubAdapter.notifyDataSetChanged();
			}
		}

		// The cancel entry is highlighted while no area is selected.
		if(searchAddr.length()<1)
			citycancel.setTextColor(getResources().getColor(R.color.city_select));
		else
			citycancel.setTextColor(getResources().getColor(R.color.black));

		mPopupWindow.showAsDropDown(ivSearchDev, 0,0);
		    
		//////////////////////////////////////////////////////////////
		citycancel.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
		    	if(mPopupWindow !=null)
		    	{
		    		// Cancel clears the area filter and closes the popup; the list is then
		    		// reloaded in any case.
		    		searchAddr="";
		    		mPopupWindow.dismiss();
		    	}
		    	initData(11,1);
		   }
		});
	
		
		//////////////////////////////////区域////////////////////////////////
		citylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				citycancel.setTextColor(view.getResources().getColor(R.color.black));
				
				// Tapping a top-level area only highlights it; searchAddr stays unchanged until a
				// sub area is chosen.
				cityAdapter.setSelectedPosition(cityList.get(position).getId());
				
				// The sub adapter is created on the first top-level tap, so it stays null before
				// that and the reopen path skips it.
				if (citysubAdapter == null) {
					citysubAdapter = new CitySubAdapter(MenuAlertHisActivity.this,searchAddr);
					citysublistView.setAdapter(citysubAdapter);
				}
				
				// The sub list update is posted to mHandler as message 99 with the tapped id.
				Message msg = new Message();
				msg.what = 99;
				msg.obj = cityList.get(position).getId();
				mHandler.sendMessage(msg);
				}		
			});

			citysublistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					citysubAdapter.setSelectedPosition(citysubAdapter.citysubList.get(position).getId());
					
					if(mPopupWindow !=null)
			    	{
						// Choosing a sub area stores its id as the filter; dismissing then
						// triggers the icon update in onDismiss.
						searchAddr = citysubAdapter.citysubList.get(position).getId();
			    		mPopupWindow.dismiss();
			    	}
					
	    			initData(11,1);
			}});

	}

	public void initPopuWindow(View view) {
		// Full screen width; height is the screen minus 105 dp in pixels, rounded, for example
		// density 2.0 gives 210.5 and so 210 px.
		mPopupWindow = new PopupWindow(view, ComMon.getWindowsWidth(this), ComMon.getWindowsHeight(this)
				-(int)(105*getResources().getDisplayMetrics().density+0.5f));

		// Together with outside touch, a background drawable lets taps outside close the popup.
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.city_bg));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		
		view.setFocusableInTouchMode(true);
		
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// On close the icon shows its closed variant, checked when an area filter is
				// active.
				if(searchAddr.length()>0)
					ivSearchDev.setImageResource(R.drawable.search_area_check_close);
				else
					ivSearchDev.setImageResource(R.drawable.search_area_close);
			}
		});
	}
	
	// 区域
	private TextView citycancel;
	// These popup views are assigned in showQuyuPop the first time it runs.
	private ListView citylistView; // 区域弹出
	private ListView citysublistView;
	private View cityview;
	private CityAdapter cityAdapter;
	private CitySubAdapter citysubAdapter;


}

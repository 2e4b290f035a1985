/*
 * Lets the user pick a province, then a city inside it, then an area inside that city, from three
 * grids that are filled by server requests, and returns the chosen area to the caller. onCreate
 * builds the grids with empty lists and asks for provinces. initCity and initArea first queue a
 * message that empties the lower grids, then request the next level using the selected id. Every
 * response passes through callbackData, which parses it and posts a numbered message; mHandler
 * then shows a toast or swaps the rows into the matching adapter. selArea reads the chosen id and
 * names back out of the three adapters.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import raldatec.esmply.adapter.ListViewAdapterForAraArea;
import raldatec.esmply.adapter.ListViewAdapterForAraCity;
import raldatec.esmply.adapter.ListViewAdapterForAraProvince;
import raldatec.esmply.entity.AreaInfo;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * initCity, initArea and selArea are public, and each adapter receives this activity in its
 * constructor, so the adapters hold a reference through which they can call them.
 */
@SuppressLint("HandlerLeak")
public class MenuDeviceDetailAddSelAreaActivity extends BaseActivity {
	/**
	 * These message codes sit above the codes 1 to 7 used for responses, so the handler's cases
	 * never collide.
	 */
	private final static int CLEARCITYANDAREA = 98;
	private final static int CLEARAREA = 99;
	private GridView provinceview;
	private ListViewAdapterForAraProvince provinceAdapter;
	private GridView cityview;
	private ListViewAdapterForAraCity cityAdapter;
	private GridView areaview;
	private ListViewAdapterForAraArea areaAdapter;
	private TextView text_title;
	private Button btn_back;
	/**
	 * Holds the value of the "ara_addr" extra, or "" when the caller sent none.
	 */
	public String ara_addr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.menudevicedetailaddselarea);
		this.initView();
		this.initData();
	}

	private void initView() {
		Intent intent = getIntent();
		this.ara_addr = intent.getStringExtra("ara_addr");
		if (this.ara_addr == null) {
			this.ara_addr = "";
		}

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MenuDeviceDetailAddSelAreaActivity.this.finish();
			}
		});
		text_title = (TextView) findViewById(R.id.subtitle);
		text_title.setText(R.string.set_dev_ara_addr);

		this.provinceview = (GridView) this
				.findViewById(R.id.provinceview);
		// Each grid starts with an empty list; rows arrive later when mHandler replaces the
		// adapter's dataList.
		this.provinceAdapter = new ListViewAdapterForAraProvince(this,
				new ArrayList<>(), this);
		this.provinceview.setAdapter(this.provinceAdapter);

		this.cityview = (GridView) this.findViewById(R.id.cityview);
		this.cityAdapter = new ListViewAdapterForAraCity(this,
				new ArrayList<>(), this);
		this.cityview.setAdapter(this.cityAdapter);

		this.areaview = (GridView) this.findViewById(R.id.areaview);
		this.areaAdapter = new ListViewAdapterForAraArea(this,
				new ArrayList<>(), this);
		this.areaview.setAdapter(this.areaAdapter);
	}

	// Request codes: 33 provinces, 34 cities, 35 areas
	private void initData() {
		// Provinces need no parent id, so the map holds only the cached Sid.
		this.map = new HashMap<String, String>();
		this.map.put("sid", ComMon.cache.getCacheByKey(this.context, "Sid", ""));
		AnsynHttpRequest.requestByPost(this.context, 0,
				ComSta.GetHttpAddr(this.context, 33),
				this.callbackData, 33, this.map, false, false,
				1);
	}

	public void initCity(String selProvinceId) {
		// The clear message is queued before the request is sent, so mHandler empties the city and
		// area grids before it handles the new city rows. Without this, the areas of the
		// previously chosen province would stay on screen.
		this.mHandler.obtainMessage(CLEARCITYANDAREA).sendToTarget();
		this.map = new HashMap<String, String>();
		this.map.put("sid", ComMon.cache.getCacheByKey(this.context, "Sid", ""));
		this.map.put("id", selProvinceId);
		AnsynHttpRequest.requestByPost(this.context, 0,
				ComSta.GetHttpAddr(this.context, 34),
				this.callbackData, 34, this.map, false, false,
				1);
	}

	public void initArea(String selCityId) {
		// This follows the same order as initCity, but only the area grid is emptied, because the
		// city list still belongs to the selected province.
		this.mHandler.obtainMessage(CLEARAREA).sendToTarget();
		this.map = new HashMap<String, String>();
		this.map.put("sid", ComMon.cache.getCacheByKey(this.context, "Sid", ""));
		this.map.put("id", selCityId);
		AnsynHttpRequest.requestByPost(this.context, 0,
				ComSta.GetHttpAddr(this.context, 35),
				this.callbackData, 35, this.map, false, false,
				1);
	}
	
	public void selArea(){
		Intent intent = new Intent();
		// Only the area id is returned as the value. The name string joins the three adapters'
		// current names with dashes; for example, province "P", city "C" and area "A" give
		// "P-C-A".
		intent.putExtra("ara_addr", this.areaAdapter.areaId);
		intent.putExtra("ara_addr_name", this.provinceAdapter.provinceName + "-" + this.cityAdapter.cityName + "-" + this.areaAdapter.areaName);
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int http_cmd, int iHandler) {
			// A null body is treated like a network failure and shown as the timeout toast (what
			// 1).
			if (data == null) {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			} else {
				switch (http_cmd) {
				case 33:
					try {
						// The three cases differ only in their what codes: an rst of 0 maps to 3,
						// 5 or 7, and any other number maps to 2, 4 or 6. Any exception while
						// parsing, including a non-numeric rst, becomes what 1.
						AreaInfo convRst = new AreaInfo();
						convRst = convRst.converInfo(context, data);
						Message msg = new Message();
						msg.obj = convRst;
						switch (Integer.parseInt(convRst.rst)) {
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
						mHandler.sendMessage(msg);
					}
					break;
				case 34:
					try {
						AreaInfo convRst = new AreaInfo();
						convRst = convRst.converInfo(context, data);
						Message msg = new Message();
						msg.obj = convRst;
						switch (Integer.parseInt(convRst.rst)) {
						case 0:
							msg.what = 5;
							break;
						default:
							msg.what = 4;
							break;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
					break;
				case 35:
					try {
						AreaInfo convRst = new AreaInfo();
						convRst = convRst.converInfo(context, data);
						Message msg = new Message();
						msg.obj = convRst;
						switch (Integer.parseInt(convRst.rst)) {
						case 0:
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
						mHandler.sendMessage(msg);
					}
					break;
				}
			}
		}
	};

	private void toastInfo(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	// 1: timeout; 2/4/6: error result; 3/5/7: province/city/area loaded
	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				toastInfo(R.string.http_sta_network_request_timeout);
				break;
			case 2: {
				// ComSta.GetHttpRst turns the numeric rst into the string resource id that the
				// toast shows.
				AreaInfo mentry = (AreaInfo) msg.obj;
				toastInfo(ComSta.GetHttpRst(Integer.parseInt(mentry.rst
						.toString())));
				break;
			}
			case 3:
				if (provinceAdapter != null) {
					AreaInfo mentry = (AreaInfo) msg.obj;
					// The adapter's list is replaced by the parsed rows rather than copied into,
					// so a later clear empties that rows list.
					provinceAdapter.dataList = mentry.rows;
					provinceAdapter.notifyDataSetChanged();
				}
				break;
			case 4:
				AreaInfo mentry1 = (AreaInfo) msg.obj;
				toastInfo(ComSta.GetHttpRst(Integer.parseInt(mentry1.rst
						.toString())));
				break;
			case 5:
				if (cityAdapter != null) {
					AreaInfo mentry = (AreaInfo) msg.obj;
					cityAdapter.dataList = mentry.rows;
					cityAdapter.notifyDataSetChanged();
				}
				break;
			case 6:
				AreaInfo mentry2 = (AreaInfo) msg.obj;
				toastInfo(ComSta.GetHttpRst(Integer.parseInt(mentry2.rst
						.toString())));
				break;
			case 7:
				if (areaAdapter != null) {
					AreaInfo mentry = (AreaInfo) msg.obj;
					areaAdapter.dataList = mentry.rows;
					areaAdapter.notifyDataSetChanged();
				}
				break;
			// dataList.clear() empties whatever list the adapter currently holds, which after a
			// load is the rows list of the last response for that level.
			case CLEARCITYANDAREA:
				if (areaAdapter != null) {
					areaAdapter.dataList.clear();
					areaAdapter.notifyDataSetChanged();
				}
				if (cityAdapter != null) {
					cityAdapter.dataList.clear();
					cityAdapter.notifyDataSetChanged();
				}
				break;
			case CLEARAREA:
				if (areaAdapter != null) {
					areaAdapter.dataList.clear();
					areaAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
}

/*
 * Shows a pageable list of alert records fetched by POST, ten rows per request, with
 * pull-to-refresh, load-more and search. initData sends the request tagged with a mode (1 first
 * load, 2 refresh, 3 load more, 5 search). callbackData parses the reply into dataList and posts
 * UPDATE_LIST or ERR_LIST with that mode in arg1, and the handler applies it to the adapter.
 * lastBtime and lastSn act as a paging cursor taken from the last row shown. SET_LIST, posted when
 * the fragment becomes visible, builds the adapter and list listeners; dealData opens a row and
 * dealDataSuccess then removes or updates it in place.
 */
package raldatec.esmply.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import raldatec.esmply.activity.ActivityFactory;
import raldatec.esmply.activity.MenuAlertRealActivity;
import raldatec.esmply.activity.MenuAlertRealSgActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.activity.UtilRefreshListView;
import raldatec.esmply.adapter.ListViewAdapterForMenuAlertReal;
import raldatec.esmply.entity.AlertInfo;
import raldatec.esmply.entity.AlertInfoJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComSta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class AlertRealFragment extends Fragment {
	/** Activity外壳变量 */
	private String sid;
	private String sg_code;
	private Activity activity;
	/** 视图组件变量 */
	private ImageView detail_loading;
	private UtilRefreshListView alertListView;
	/** 页面内组件变量 */
	private MenuAlertRealActivity alertRealActivity;
	/**
	 * Paging cursor: btime and sn of the last row received, sent with the next request so mode 3
	 * continues after it.
	 */
	private String lastBtime;
	private String lastSn;
	private String istrapped = "";
	private String searchDesc = "";
	private String searchAddr = "";
	/**
	 * Holds the latest page returned; after a mode 3 merge it points at the adapter's whole list.
	 */
	private List<AlertInfoJson> dataList = new ArrayList<AlertInfoJson>();;
	private ListViewAdapterForMenuAlertReal alertAdapter;
	private boolean isVisibleToUser = false;
	private static final int SET_LIST = 0;
	private static final int UPDATE_LIST = 1;
	private static final int ERR_LIST = 2;
	/**
	 * Index of the row last opened by dealData, or -1 until a row is opened.
	 */
	private int lastDeal = -1;

	// 请求服务器初始化数据用的变量
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String result, int flag, int flag_change) {
			switch (flag) {
			case 10:// 警告数据
				if (result == null) {
					handler.obtainMessage(ERR_LIST, flag_change, 0)
							.sendToTarget();
				} else
					try {
						AlertInfo alertInfo = new AlertInfo();
						alertInfo = alertInfo.converInfo(activity, result);
						dataList = alertInfo.rows;
						// 如果是当前界面，则直接更新界面
						if (isVisibleToUser || flag_change == 2 || flag_change == 3) {
							handler.obtainMessage(UPDATE_LIST, flag_change, 0)
									.sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.obtainMessage(ERR_LIST, flag_change, 0)
								.sendToTarget();
					}
				break;
			}
		}
	};
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Creates the adapter on first use, otherwise swaps in dataList. The listeners are set
			// again on every call, and the fragment is published in
			// ActivityFactory.alertRealFragment.
			case SET_LIST:
				detail_loading.setVisibility(View.GONE);
				if (alertAdapter == null) {
					alertAdapter = new ListViewAdapterForMenuAlertReal(activity,
							dataList,AlertRealFragment.this);
				} else {
					alertAdapter.dataList = dataList;
					alertAdapter.notifyDataSetChanged();
				}
				alertListView.setAdapter(alertAdapter);
				alertListView
						.setOnRefreshListener(new UtilRefreshListView.OnRefreshListener() {
							@Override
							public void onRefresh() {
								initData(2);
							}
						});
				alertListView
						.setOnLoadListener(new UtilRefreshListView.OnLoadMoreListener() {

							@Override
							public void onLoadMore() {
								initData(3);
							}
						});
				// An empty page leaves the cursor unchanged.
				if (dataList.size() > 0) {
					lastBtime = dataList.get(dataList.size() - 1).getBtime();
					lastSn = dataList.get(dataList.size() - 1).getSn();
				}
				ActivityFactory.alertRealFragment = AlertRealFragment.this;
				break;
			case UPDATE_LIST:// 数据刷新
				switch (msg.arg1) {
				// Modes 1 and 5 replace the rows. If SET_LIST has not yet built the adapter, the
				// page is only kept in dataList.
				case 1:
				case 5:// 设置搜索条件
					if (alertAdapter != null) {
						alertAdapter.dataList = dataList;
						alertAdapter.notifyDataSetChanged();
						if (dataList.size() > 0) {
							lastBtime = dataList.get(dataList.size() - 1)
									.getBtime();
							lastSn = dataList.get(dataList.size() - 1).getSn();
						}
					}
					break;
				case 2:
					if (alertAdapter != null) {
						alertAdapter.dataList = dataList;
						alertAdapter.notifyDataSetChanged();
						if (dataList.size() > 0) {
							lastBtime = dataList.get(dataList.size() - 1)
									.getBtime();
							lastSn = dataList.get(dataList.size() - 1).getSn();
						}
					}
					alertListView.onRefreshComplete();
					break;
				case 3:
					if (alertAdapter != null) {
						// Appends the new page: 10 shown plus 10 loaded gives 20 rows, with the
						// cursor from row 20. dataList is then pointed at the merged list so later
						// checks see every row.
						alertAdapter.dataList.addAll(dataList);
						alertAdapter.notifyDataSetChanged();
						if (dataList.size() > 0) {
							lastBtime = dataList.get(dataList.size() - 1)
									.getBtime();
							lastSn = dataList.get(dataList.size() - 1).getSn();
						}
						dataList = alertAdapter.dataList;
					}
					alertListView.onLoadMoreComplete();
					break;
				}
				break;
			case ERR_LIST:
				// Any failure shows dialog 1006. Modes 2 and 3 also stop their list spinner.
				activity.showDialog(1006);
				switch (msg.arg1) {
				case 2:
					alertListView.onRefreshComplete();
					break;
				case 3:
					alertListView.onLoadMoreComplete();
					break;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public AlertRealFragment() {
	}

	/**
	 * These criteria are overwritten in onCreate from the arguments, or with "" when there are
	 * none.
	 */
	public AlertRealFragment(MenuAlertRealActivity alertRealActivity) {
		this.alertRealActivity = alertRealActivity;
		this.istrapped = alertRealActivity.istrapped;
		this.searchDesc = alertRealActivity.searchDesc;
		this.searchAddr = alertRealActivity.searchAddr;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 获取Fragment对应的参数
		Bundle bundle = getArguments();
		// Without arguments, sid is "" and sg_code is "9999".
		sid = bundle != null ? bundle.getString("sid") : "";
		sg_code = bundle != null ? bundle.getString("sg_code") : "9999";
		this.istrapped = bundle != null ? bundle.getString("istrapped") : "";
		this.searchDesc = bundle != null ? bundle.getString("searchDesc") : "";
		this.searchAddr = bundle != null ? bundle.getString("searchAddr") : "";
		// activity is already set here, because onAttach runs before onCreate.
		initData(1);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		// searchCheck and searchChange read alertRealActivity, so they need this host type or the
		// constructor argument.
		if (activity instanceof MenuAlertRealActivity) {
			this.alertRealActivity = (MenuAlertRealActivity) activity;
		}
		super.onAttach(activity);
	};

	/* 搜索条件改变时重新加载数据 */
	public void searchChange() {
		istrapped = alertRealActivity.istrapped;
		searchDesc = alertRealActivity.searchDesc;
		searchAddr = alertRealActivity.searchAddr;
		initData(5);
	}

	/**
	 * Returns true when any of the three criteria differs from the host's, ignoring case.
	 */
	private boolean searchCheck() {
		boolean ret = false;
		if (!istrapped.equalsIgnoreCase(alertRealActivity.istrapped)
				|| !searchDesc.equalsIgnoreCase(alertRealActivity.searchDesc)
				|| !searchAddr.equalsIgnoreCase(alertRealActivity.searchAddr)) {
			ret = true;
		}
		return ret;
	}

	/* 请求服务器，获取数据 */
	private void initData(int iHandler) {
		Map<String, String> addrMap = new HashMap<String, String>();
		addrMap.put("sid", sid);
		addrMap.put("sg_code", sg_code);
		addrMap.put("istrapped", istrapped);
		addrMap.put("searchdesc", searchDesc);
		addrMap.put("searchaddr", searchAddr);
		// Modes 1, 2 and 5 clear the cursor to start from the first row. Mode 3 keeps it to fetch
		// the page after the last row.
		switch (iHandler) {
		case 1:// 切入页面时
		case 2:// 下拉刷新时清空btime参数，使从头开始
		case 5:// 搜索时
			lastBtime = "";
			lastSn = "";
			break;
		}
		addrMap.put("btime", lastBtime);
		addrMap.put("sn", lastSn);
		addrMap.put("rows", "10");
		// Flag 10 comes back as flag in callbackData, and iHandler comes back as flag_change.
		AnsynHttpRequest.requestByPost(activity,
				1,
				ComSta.GetHttpAddr(activity, 10), callbackData, 10, addrMap,
				false, iHandler == 5, iHandler);
	}

	/* 对数据进行处理 */
	public void dealData(int position) {
		// Positions outside the list are ignored.
		if (alertAdapter.dataList.size() > position) {
			lastDeal = position;
			Intent i = new Intent(activity, MenuAlertRealSgActivity.class);
			i.putExtra("sid", sid);
			i.putExtra("id", alertAdapter.dataList.get(position).getId());
			i.putExtra("raldatec_id", alertAdapter.dataList.get(position)
					.getRaldatec_id());
			i.putExtra("sg_id", alertAdapter.dataList.get(position).getSg_id());
			i.putExtra("msgSeq", alertAdapter.dataList.get(position).getUnseq());
			i.putExtra("sn", alertAdapter.dataList.get(position).getSn());
			startActivity(i);
		}
	}
	
	// 对数据处理成功后的UI切换
	public void dealDataSuccess(int type,int sg_status,String sn) {
		// The sn check confirms the row at lastDeal is still the one opened, for example after a
		// refresh reordered the list. If it is not, the list reloads with mode 1. Types other than
		// 0 and 1 do nothing.
		switch (type) {
		case 0:
			if (lastDeal >= 0 && alertAdapter != null
					&& alertAdapter.dataList.size() > lastDeal 
					&& alertAdapter.dataList.get(lastDeal).getSn().equals(sn)) {
				System.out.println("remove:" + lastDeal);
				alertAdapter.dataList.remove(lastDeal);
				alertAdapter.notifyDataSetChanged();
			} else {
				initData(1);
			}
			break;
		case 1:
			if (lastDeal >= 0 && alertAdapter != null
					&& alertAdapter.dataList.size() > lastDeal
					&& alertAdapter.dataList.get(lastDeal).getSn().equals(sn)) {
				System.out.println("update:" + lastDeal);
				alertAdapter.dataList.get(lastDeal).setSg_status(""+sg_status);
				alertAdapter.notifyDataSetChanged();
			} else {
				initData(1);
			}
			break;
		}
	};

	/** 用来记录Fragment是否可见 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		this.isVisibleToUser = isVisibleToUser;
		if (isVisibleToUser) {
			// Changed search criteria trigger a mode 5 reload before the list is shown.
			if (searchCheck()) {
				searchChange();
			}
			if (dataList == null || dataList.size() == 0) {
				// With no data yet, SET_LIST is posted after a 1000 ms sleep on a separate thread;
				// otherwise it is posted at once.
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.obtainMessage(SET_LIST).sendToTarget();
					};
				}).start();
			} else {
				handler.obtainMessage(SET_LIST).sendToTarget();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/** 用来初始化Fragment的布局 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.menualertrealfragment, null);
		// 每个Fragment界面需要根据实际情况而定，此处采用ListView
		detail_loading = (ImageView) v.findViewById(R.id.detail_loading);
		alertListView = (UtilRefreshListView) v.findViewById(R.id.alertlistview);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference that SET_LIST set.
		ActivityFactory.alertRealFragment = null;
	}
}

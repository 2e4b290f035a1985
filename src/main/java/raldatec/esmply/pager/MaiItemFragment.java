/*
 * Shows a list of maintenance items for the parent activity's device type and maintenance content,
 * fetched with request command 55, and lets the user mark items as bound. The reply reaches
 * callbackData, which forwards the parsed rows or an error to mHandler, and mHandler does all
 * adapter and dialog work. Rows whose ids appear in the parent's comma-separated mai_item string
 * start out bound, and the check button marks every row bound or unbound. Each time the parent's
 * sliding menu closes, saveItem writes the bound ids back into the parent and refreshes its count
 * label. onAttach must have set activity and father before onCreateView runs, because every init
 * step reads them.
 */
package raldatec.esmply.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;

import raldatec.esmply.activity.MenuMaiNoticeSubmitActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.adapter.ListViewAdapterForMenuMaiNewBind;
import raldatec.esmply.entity.MaiNewBind;
import raldatec.esmply.entity.MaiNewBindJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MaiItemFragment extends Fragment {

	// Message codes for mHandler: ERR_LIST is a missing or unparsable reply, SET_LIST carries a
	// parsed MaiNewBind, and CHK_OK_LIST and CHK_NO_LIST come from the check button.
	private static final int ERR_LIST = 1;
	private static final int SET_LIST = 2;
	private static final int CHK_OK_LIST = 3;
	private static final int CHK_NO_LIST = 4;

	private Activity activity;
	// Parent activity that owns the sliding menu and holds ctype, mai_content and the
	// comma-separated mai_item string, which this fragment both reads and rewrites.
	private MenuMaiNoticeSubmitActivity father;

	private ListViewAdapterForMenuMaiNewBind itemAdapter;
	// Only the initial empty list handed to the adapter; SET_LIST replaces itemAdapter.dataList
	// with the reply rows, so later code reads the adapter's list, not this field.
	private List<MaiNewBindJson> dataList;

	private TextView show_view;
	private Button btn_check;
	private Button btn_back;
	private ListView itemview;
	
	// Used when the framework recreates the fragment; father is then taken from the host activity
	// in onAttach.
	public MaiItemFragment() {
	}

	public MaiItemFragment(MenuMaiNoticeSubmitActivity father) {
		this.father = father;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		// Fills father only when the constructor did not, so a father passed in explicitly is
		// kept.
		if (father == null && activity instanceof MenuMaiNoticeSubmitActivity) {
			father = (MenuMaiNoticeSubmitActivity) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.maiitemfragment, null);

		// Registers the close listener before any data arrives, so every later closing of the menu
		// persists the selection.
		initSlidingMenu();

		initHead(view);
		initBody(view);

		// 查询数据
		initData(1);

		return view;
	}

	private void initSlidingMenu() {
		father.getSlidingMenu().setOnClosedListener(
				new SlidingMenu.OnClosedListener() {
					@Override
					public void onClosed() {
						// 滑动结束时保存记录
						saveItem();
					}
				});
	}

	private void initHead(View view) {
		// 设备类别名称
		String CtypeName = "";
		// The cached "DTCtype" value is a comma-separated list whose position i names type i+1:
		// with "A,B,C" and ctype "2" the name is "B". A non-integer or out-of-range ctype leaves
		// the name empty.
		String[] CtypeList = ComMon.cache.getCacheByKey(activity, "DTCtype", "")
				.split(",");
		// 判断设备类型是否合法
		if (ComUtil.isInteger(father.getCtype())) {
			// 匹配设备类别名称
			for (int i = 0; i < CtypeList.length; i++) {
				if (Integer.parseInt(father.getCtype(), 10) == (i + 1)) {
					CtypeName = CtypeList[i];
					break;
				}
			}
		}

		// Only mai_content values 0 to 3 set a header; any other value leaves the layout's text
		// unchanged.
		show_view = (TextView) view.findViewById(R.id.show_view);
		// 设置设备类别和保养内容头显示信息
		switch (father.getMai_content()) {
		// 设置分组头部文字描述信息
		case 0:
			show_view.setText(CtypeName
					+ " - "
					+ view.getResources().getText(
							R.string.mairecordcontentgroup1));
			break;
		case 1:
			show_view.setText(CtypeName
					+ " - "
					+ view.getResources().getText(
							R.string.mairecordcontentgroup2));
			break;
		case 2:
			show_view.setText(CtypeName
					+ " - "
					+ view.getResources().getText(
							R.string.mairecordcontentgroup3));
			break;
		case 3:
			show_view.setText(CtypeName
					+ " - "
					+ view.getResources().getText(
							R.string.mairecordcontentgroup4));
			break;
		default:
			break;

		}

		btn_check = (Button) view.findViewById(R.id.btn_check);
		// The button's tag holds "0" or "1" as its on/off state; a click flips tag and colour and
		// asks the handler to mark all rows bound or unbound. A tag other than these sends a
		// message with what 0, which the handler treats as an error.
		btn_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// 标签值
				switch (Integer.parseInt((String) v.getTag())) {
				case 0:
					v.setTag("1");
					((Button) v).setTextColor(activity.getResources().getColor(
							R.color.orange));
					msg.what = CHK_OK_LIST;
					break;
				case 1:
					v.setTag("0");
					((Button) v).setTextColor(activity.getResources().getColor(
							R.color.gray));
					msg.what = CHK_NO_LIST;
					break;
				default:
					break;
				}
				mHandler.sendMessage(msg);
			}
		});

		btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling closes the menu, which fires onClosed and therefore saveItem.
				father.getSlidingMenu().toggle();
			}
		});

	}

	private void initBody(View view) {
		dataList = new ArrayList<MaiNewBindJson>();
		itemAdapter = new ListViewAdapterForMenuMaiNewBind(activity, dataList);

		itemview = (ListView) view.findViewById(R.id.itemview);
		itemview.setAdapter(itemAdapter);
	}

	// A null reply sends ERR_LIST carrying the request's iHandler; command 55 is parsed into
	// MaiNewBind and sent as SET_LIST, and a parse failure sends ERR_LIST without arg1. Other
	// commands are ignored.
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int http_cmd, int iHandler) {
			if (data == null) {
				Message msg = new Message();
				msg.what = ERR_LIST;
				msg.arg1 = iHandler;
				mHandler.sendMessage(msg);
			} else {
				switch (http_cmd) {
				case 55:
					try {
						MaiNewBind maiNewBind = new MaiNewBind();
						maiNewBind = maiNewBind.converInfo(activity, data);

						Message msg = new Message();
						msg.obj = maiNewBind;
						msg.what = SET_LIST;
						msg.arg1 = iHandler;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(ERR_LIST);
					}
					break;
				}
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERR_LIST:
				activity.showDialog(1006);
				break;
			case SET_LIST:
				// 设置数据和适配器
				if (itemAdapter != null) {
					// 设置数据源
					itemAdapter.dataList = ((MaiNewBind) msg.obj).rows;

					// 标记传入的已绑定项
					for (int i = 0; i < itemAdapter.dataList.size(); i++) {
						// Wrapping both sides in commas matches whole ids only: mai_item "3,12,"
						// becomes ",3,12,," which contains ",12," but not ",1,".
						if (("," + father.getMai_item() + ",").contains(
								"," + itemAdapter.dataList.get(i).getId() + ",")) {
							itemAdapter.dataList.get(i).setBind_ok(true);
						}
					}

					itemAdapter.notifyDataSetChanged();
				}
				break;
			case CHK_OK_LIST:
				if (itemAdapter != null) {
					for (int i = 0; i < itemAdapter.dataList.size(); i++) {
						itemAdapter.dataList.get(i).setBind_ok(true);
					}

					itemAdapter.notifyDataSetChanged();
				}
				break;
			case CHK_NO_LIST:
				if (itemAdapter != null) {
					for (int i = 0; i < itemAdapter.dataList.size(); i++) {
						itemAdapter.dataList.get(i).setBind_ok(false);
					}

					itemAdapter.notifyDataSetChanged();
				}
				break;
			default:
				activity.showDialog(1006);
				break;
			}
		}
	};

	// Posts the session id from the cache, the parent's ctype as lift_id and mai_content as
	// type_id; iHandler comes back to callbackData and into msg.arg1.
	private void initData(int iHandler) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(activity, "Sid", ""));
		// 设备分类
		map.put("lift_id", father.getCtype());
		// 保养类型
		map.put("type_id", father.getMai_content() + "");

		AnsynHttpRequest.requestByPost(activity, 1,
				ComSta.GetHttpAddr(activity, 55), callbackData,
				55, map, false, false, iHandler);
	}

	/**
	 * 保存设备保养项
	 */
	private void saveItem() {
		// Rebuilds mai_item from scratch as each bound row's id followed by a comma, so bound ids
		// 3 and 12 give "3,12,".
		father.setMai_item("");

		// 循环检测绑定的设备
		for (int i = 0; i < itemAdapter.dataList.size(); i++) {
			// 被绑定
			if (itemAdapter.dataList.get(i).isBind_ok()) {
				// 保养项
				father.setMai_item(father.getMai_item()
						+ itemAdapter.dataList.get(i).getId() + ",");
			}
		}

		// 已绑定设备文字描述
		father.getDev_mai_item().setText(
				"("
						+ (father.getMai_item().length() == 0 ? 0 : father
								.getMai_item().split(",").length) + "/"
						+ itemAdapter.dataList.size() + ")");
	}

	// These lifecycle overrides only delegate to the superclass.
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}

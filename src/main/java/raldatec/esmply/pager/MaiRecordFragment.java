/*
 * Shows the items of one maintenance record, fetched with request command 54 by the record's sn,
 * under a header holding the device type name, the content group and a bound/total count. In mode
 * 1 a check button opens a dialog that submits an approval status and memo with command 56. Both
 * replies pass through callbackData into mHandler: success toggles the parent's menu and reloads
 * its data, and a failure shows a dialog chosen by the server's rst code. The record and mode come
 * from the constructor or, after recreation, from the arguments in onCreate, and initHead and
 * initData need record to be set.
 */
package raldatec.esmply.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import raldatec.esmply.activity.MenuMaiRecordActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.activity.UtilDialogBulder;
import raldatec.esmply.adapter.ListViewAdapterForMenuMaiRecordItem;
import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.entity.MaiRecordItem;
import raldatec.esmply.entity.MaiRecordItemJson;
import raldatec.esmply.entity.MaiRecordJson;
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
public class MaiRecordFragment extends Fragment {

	// Message codes for mHandler. CHECK_OK and CHECK_FAIL carry the result of the check request
	// (command 56).
	private static final int ERR_LIST = 1;
	private static final int SET_LIST = 2;
	private static final int CHECK_FAIL = 3;
	private static final int CHECK_OK = 4;

	// 0 hides the check button and 1 shows it; any other value leaves the layout's visibility.
	private int mode;
	// Record whose sn keys both requests and whose dt_ctype and mai_content build the header.
	private MaiRecordJson record;
	private Activity activity;
	// Parent activity, toggled and reloaded after a successful check.
	private MenuMaiRecordActivity father;

	private ListViewAdapterForMenuMaiRecordItem itemAdapter;
	private List<MaiRecordItemJson> dataList;

	private TextView show_view;
	private Button btn_check;
	private ListView itemview;

	public MaiRecordFragment(MenuMaiRecordActivity father,
			MaiRecordJson record, int mode) {
		this.father = father;
		this.record = record;
		this.mode = mode;
		// Kept as arguments too, so the framework can rebuild the fragment after a restart.
		Bundle args = new Bundle();
		args.putSerializable("record", record);
		args.putInt("mode", mode);
		setArguments(args);
	}

	// Used by the framework when recreating the fragment; onCreate then restores record and mode
	// from the arguments.
	public MaiRecordFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped when the constructor already set the record, so the arguments only fill in after
		// recreation.
		if (record == null && getArguments() != null) {
			record = (MaiRecordJson) getArguments().getSerializable("record");
			mode = getArguments().getInt("mode");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		// Unlike the item fragment, father is always replaced by the host when the host is a
		// MenuMaiRecordActivity.
		if (activity instanceof MenuMaiRecordActivity) {
			father = (MenuMaiRecordActivity) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.mairecordfragment, null);

		initHead(view);
		initBody(view);

		// 查询数据
		initData(1);

		return view;
	}

	private void initHead(View view) {
		// 设备类别名称
		String CtypeName = "";
		// Same naming rule as the item fragment: entry i of the cached list names type i+1, and a
		// non-integer or out-of-range type leaves the name empty.
		String[] CtypeList = ComMon.cache.getCacheByKey(activity, "DTCtype", "")
				.split(",");
		// 判断设备类型是否合法
		if (ComUtil.isInteger(record.getDt_ctype())) {
			// 匹配设备类别名称
			for (int i = 0; i < CtypeList.length; i++) {
				if (Integer.parseInt(record.getDt_ctype(), 10) == (i + 1)) {
					CtypeName = CtypeList[i];
					break;
				}
			}
		}

		show_view = (TextView) view.findViewById(R.id.show_view);
		// 设置设备类别和保养内容头显示信息
		switch (Integer.parseInt(record.getMai_content())) {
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
		case 9:
			show_view.setText(CtypeName + " - ");
			break;
		default:
			break;

		}

		btn_check = (Button) view.findViewById(R.id.btn_check);
		btn_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goCheck();
			}
		});

		// The check dialog is reachable only when the button is visible.
		switch (mode) {
		case 0:
			// 隐藏审核按钮
			btn_check.setVisibility(View.GONE);
			break;
		case 1:
			// 显示审核按钮
			btn_check.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	private void initBody(View view) {
		dataList = new ArrayList<MaiRecordItemJson>();
		itemAdapter = new ListViewAdapterForMenuMaiRecordItem(activity,
				dataList);

		itemview = (ListView) view.findViewById(R.id.itemview);
		itemview.setAdapter(itemAdapter);
	}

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
				// 54 is the item list and 56 is the check result. A conversion error is
				// printed and reported through ERR_LIST.
				case 54:
					try {
						MaiRecordItem maiRecordItem = new MaiRecordItem();
						maiRecordItem = maiRecordItem.converInfo(activity,
								data);

						Message msg = new Message();
						msg.obj = maiRecordItem;
						msg.what = SET_LIST;
						msg.arg1 = iHandler;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						// obtainMessage keeps iHandler in arg1, as the null-reply path does.
						mHandler.sendMessage(mHandler.obtainMessage(ERR_LIST, iHandler, 0));
					}
					break;
				case 56:
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(activity,
								data);

						Message msg = new Message();
						msg.obj = bseUpdateResult;
						msg.arg1 = iHandler;

						// 修改更新执行判断
						switch (Integer.parseInt(bseUpdateResult.rst)) {
						case 0:
							// 执行成功
							msg.what = CHECK_OK;
							break;
						default:
							// 执行失败
							msg.what = CHECK_FAIL;
							break;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendMessage(mHandler.obtainMessage(ERR_LIST, iHandler, 0));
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
					itemAdapter.dataList = ((MaiRecordItem) msg.obj).rows;
					itemAdapter.notifyDataSetChanged();

					// 已绑定行数
					int OK_CNT = 0;

					// 循环所有数据
					for (int i = 0; i < itemAdapter.dataList.size(); i++) {
						// 判断已绑定
						if (itemAdapter.dataList.get(i).getBind_ok()
								.equals("1")) {
							OK_CNT++;
						}
					}

					show_view.setText(show_view.getText().toString() + " ("
							+ OK_CNT + "/" + itemAdapter.dataList.size() + ")");
				}
				break;
			case CHECK_OK:
				toastInfo(R.string.http_sta_success);

				// Toggles the parent's menu before reloading its data.
				father.toggle();
				// 重新加载数据
				father.reloadFun();

				break;
			case CHECK_FAIL:
				// The server's rst value is used directly as the dialog id, so a failure code of 7
				// shows dialog 7.
				activity.showDialog(Integer.parseInt(((BaseAddOrUpdOrDelResult) msg.obj).rst
						.toString()));
				break;
			default:
				activity.showDialog(1006);
				break;
			}
		}
	};

	// Posts the session id from the cache and the record's sn; iHandler comes back as msg.arg1.
	private void initData(int iHandler) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(activity, "Sid", ""));
		map.put("sn", record.getSn());

		AnsynHttpRequest.requestByPost(activity, 1,
				ComSta.GetHttpAddr(activity, 54), callbackData,
				54, map, false, false,
				iHandler);
	}

	/**
	 * 生成审核控件
	 */
	private void goCheck() {
		// 生成布局
		View view = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.menurecordcheck, null);
		// 审核选项（状态0）
		final RadioButton check_radio0 = (RadioButton) view
				.findViewById(R.id.check_radio0);
		// 审核选项（状态1）
		final RadioButton check_radio1 = (RadioButton) view
				.findViewById(R.id.check_radio1);
		// 审核说明文本
		final EditText check_memo = (EditText) view
				.findViewById(R.id.check_memo);
		// 生成会话
		new UtilDialogBulder(activity)
				.setTitle(R.string.mairecordcheck)
				.setView(view).setButtons(R.string.cancel, R.string.confirm,
						new UtilDialogBulder.OnDialogButtonClickListener() {

							@Override
							public void onDialogButtonClick(Context context,
									UtilDialogBulder builder, Dialog dialog,
									int dialogId, int which) {
								switch (which) {
								case 1:
									// 未选择审核结果时提示并重新打开
									if (!check_radio0.isChecked()
											&& !check_radio1.isChecked()) {
										toastInfo(R.string.mairecordcheck_err);

										// 关闭对话框
										dialog.cancel();

										// Reopening builds a new dialog from a freshly inflated
										// layout, so any memo text typed before is not carried
										// over.
										goCheck();
									} else {
										Map<String, String> map = new HashMap<String, String>();
										map.put(
												"sid",
												ComMon.cache.getCacheByKey(
														activity, "Sid", ""));
										map.put("sn", record.getSn());
										// Sends "0" when the first option is checked and "1"
										// otherwise, which here means the second option.
										map.put("status",
												check_radio0.isChecked() ? "0"
														: "1");
										map.put("chk_memo", check_memo.getText()
												.toString());

										// The reply goes to callbackData under command 56, which
										// drives CHECK_OK or CHECK_FAIL.
										AnsynHttpRequest.requestByPost(
												activity,
												1,
												ComSta.GetHttpAddr(activity, 56),
												callbackData,
												56,
												map, false, true, 1);
									}
									break;
								case 0:
									dialog.cancel();
									break;
								}
							}
						}).create().show();
	}

	// Short toast for a string resource, used for the missing-choice hint and for check success.
	private void toastInfo(int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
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

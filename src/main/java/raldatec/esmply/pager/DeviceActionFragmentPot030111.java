/*
 * Shows one device action page that reboots the device held in its arguments after the user
 * confirms. onCreate and onAttach store the arguments and the activity. A visible hint while not
 * yet initialised posts INIT, and the handler's init hides the loading image and binds the button.
 * The click checks the cached role points, then doReboot checks the SDK state and opens a
 * confirmation dialog whose confirm button sends the reboot command. On success, the action is
 * logged through doLog, whose reply comes back through callbackData.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.raldatec.sdk.jni.DeviceRebootBean;
import com.raldatec.sdk.jni.VvipSdkDefine;

import raldatec.esmply.activity.ActivityFactory;
import raldatec.esmply.activity.R;
import raldatec.esmply.activity.UtilAlertDialog;
import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.entity.DeviceDetailJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 设备重启
 * </p>
 */
@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot030111 extends Fragment {
	private String sid;
	private Activity activity;
	/**
	 * True from init until onDestroyView, so each created view is bound only once.
	 */
	private boolean isInit = false;
	private static final int INIT = 0;
	/**
	 * Null when the arguments lack it; init then leaves the button without a listener.
	 */
	private DeviceDetailJson device;
	private String actionId;
	private String actionName;
	
	// 加载状态图
	private ImageView detail_loading;
	
	// 保存按钮
	private Button set_dev_save_btn;
	
	/**
	 * 数据返回接口
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		// Only command 46, the one doLog uses, is parsed; a null reply to any command becomes
		// message 1 and dialog 1006.
		public void back(String data, int http_cmd, int iHandler) {
		
			if (data == null) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandler;
				handler.sendMessage(msg);
			}
			else {
				switch (http_cmd) {
				case 46: {
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(activity, data);
						
						// The parsed result rides in obj; what is 3 when rst is 0 and 2 for any
						// other number.
						Message msg = new Message();
						msg.obj = bseUpdateResult;
						// A null or non-numeric rst throws, and the catch reports it like a
						// missing reply.
						switch (Integer.parseInt(bseUpdateResult.rst)) {
						// 成功
						case 0:
							msg.what = 3;
							break;
						// 失败
						default:
							msg.what = 2;
							break;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = iHandler;
						handler.sendMessage(msg);
					}
				}
					break;
				
				default:
					break;
				}
			}
		}
	};
	
	@SuppressWarnings("unused")
	private Handler handler = new Handler() {
		// Created with no looper, so its messages run on the thread that built the fragment.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:
				init();
				break;
			case 1:
			// 网络模块返回为null
				activity.showDialog(1006);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		// With no arguments the strings become empty and device becomes null.
		sid = (arguments != null) ? arguments.getString("sid") : "";
		actionId = (arguments != null) ? arguments.getString("actionId") : "";
		actionName = (arguments != null) ? arguments.getString("actionName") : "";
		device = (arguments != null) ? (DeviceDetailJson) arguments
				.getSerializable("device") : null;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && !isInit) {
			// init is deferred through the handler rather than called directly here.
			handler.obtainMessage(INIT).sendToTarget();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent; init later uses both views it finds, so it needs this to
		// have run.
		@SuppressWarnings("static-access")
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.menudeviceactionfragmentpot030111, null);
		// 获取状态图
		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		
		set_dev_save_btn = (Button) view.findViewById(R.id.set_dev_save_btn);
		return view;
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// Set before binding, so repeat hints for this view skip INIT.
		isInit = true;
		// 设置状态图不可见即加载完成
		detail_loading.setVisibility(View.GONE);
		
		if (device != null) {
			set_dev_save_btn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// The reboot goes ahead only if ComUtil.isContain accepts the cached user name
					// and role points with code 030111; otherwise the fun_no_limit toast shows.
					if (ComUtil.isContain(ComMon.cache.getCacheByKey(activity,
							"userName", ""),
						ComMon.cache.getCacheByKey(activity, "FpRolePoint",
							""), "030111")) {
						doReboot();
					}
					else {
						toastInfo(R.string.fun_no_limit);
					}
				}
			});
		}
	}
	
	/**
	 * <p>
	 * Description: 终端重启。
	 * </p>
	 */
	private void doReboot() {
		// 检测VVIPSDK是否初始化成功。
		if (ActivityFactory.menuActivity == null) {
			// Both SDK checks run before the dialog, so a missing menu activity or a failed SDK
			// start never shows the prompt.
			toastInfo(R.string.main_sdk_null_show);
			return;
		}
		if (!ActivityFactory.menuActivity.SDKFlag) {
			toastInfo(R.string.main_sdk_init_failed_show);
			return;
		}
		
		// 提示框。
		UtilAlertDialog alertDialog = new UtilAlertDialog(activity);
		// The dialog only sets up the choice; nothing is sent until the confirm listener runs.
		alertDialog
			.builder()
				.setTitle(
					getResources().getString(R.string.confirm_title))
				.setMsg(
					getResources().getString(
						R.string.btn_dev_reboot_confirm))
				.setPositiveButton(
					getResources().getString(R.string.confirm),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 执行重启。
							boolean resultFlg = false;
							// resultFlg stays false on any exception, so every failure, thrown or
							// not, reaches the failure toast.
							try {
								// Sends the reboot control type with a fixed JSON body, then
								// parses the native reply into DeviceRebootBean.
								DeviceRebootBean reportResp = new DeviceRebootBean();
								reportResp
									.setContent(ActivityFactory.menuActivity.m_Jni
													.InhClient_SendCommand(
														device.getRaldatec_id(),
														VvipSdkDefine.E_CTRL_TYPE.eCtrlReboot
																.value(),
														"{'sample':'sample'}"));
								reportResp.converJson();
								// Success needs a non-null errCode equal to 0; an errCode of 3, or
								// a missing errCode, both count as failure.
								if (reportResp.getContentJson()
									.getErrCode() != null
										&& reportResp.getContentJson()
											.getErrCode()
												.intValue() == 0) {
									resultFlg = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (resultFlg) {
								toastInfo(R.string.http_sta_success);
								// The action is logged only after success, with the device's id,
								// raldatec id and name.
								doLog("03",
									"0301", "APP终端重启"
											+ " [电梯编号:" + device.getId() + "]"
											+ " [注册编号:"
											+ device.getRaldatec_id() + "]"
											+ " [电梯名称:" + device.getCname()
											+ "]");
							}
							else {
								toastInfo(R.string.http_sta_failed);
							}
						}
					})
				.setNegativeButton(
					getResources().getString(R.string.cancel),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The cancel listener does nothing of its own.
							return;
						}
					})
				.show();
	}
	
	/**
	 * <p>
	 * Description: 记录操作信息。
	 * </p>
	 * 
	 * @param moduleid
	 * @param modulesubid
	 * @param content
	 */
	private void doLog(String moduleid, String modulesubid, String content) {
		// 记录日志。
		Map<String, String> keyValues = new HashMap<String, String>();
		// sid comes from the arguments and is empty without them.
		keyValues.put("sid", sid); // ID
		keyValues.put("moduleid", moduleid); // 模块ID
		keyValues
			.put("modulesubid", modulesubid); // 子模块ID
		keyValues.put("content", content); // 内容
		// Tagged 46 so that callbackData parses the reply.
		AnsynHttpRequest
			.requestByPost(
				activity,
				1,
				ComSta.GetHttpAddr(activity, 46),
				callbackData,
				46,
				keyValues,
				false,
				true,
				1);
	}
	
	/**
	 * 弹出提示信息。
	 * 
	 * @param id
	 *            信息ID。
	 */
	private void toastInfo(int id) {
		// Shows the resource text briefly on the stored activity.
		Toast.makeText(activity, id, Toast.LENGTH_SHORT)
			.show();
	}
	
	/**
	 * 组件视图被销毁。
	 */
	@Override
	public void onDestroyView() {
		// Clearing the flag lets init run again for the next created view.
		isInit = false;
		super.onDestroyView();
	}
	
	/**
	 * 组件被销毁。
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}

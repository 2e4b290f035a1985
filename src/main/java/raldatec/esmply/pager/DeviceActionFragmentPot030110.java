/*
 * Shows one device action page that sends a clock-sync command to the device held in its arguments
 * when the button is pressed, and reports the outcome by toast. onCreate reads the arguments and
 * onAttach keeps the activity. A visible hint while not yet initialised posts INIT, so the handler
 * runs init, which hides the loading image and binds the button. The click checks the cached role
 * points, then doSetClock sends either over GPRS or over the serial port. On success, doLog posts
 * an operation record whose reply returns through callbackData to the handler.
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

import com.raldatec.sdk.jni.GprsSendCommResp;
import com.raldatec.sdk.jni.GprsSetClockBean;
import com.raldatec.sdk.jni.RaldatecSys;

import raldatec.esmply.activity.ActivityFactory;
import raldatec.esmply.activity.R;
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
 * 同步时钟
 * </p>
 */
@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot030110 extends Fragment {
	/**
	 * Session id from the arguments; doLog sends it as the sid form field.
	 */
	private String sid;
	private Activity activity;
	/**
	 * Set by init and cleared in onDestroyView, so the button is bound once for each created view.
	 */
	private boolean isInit = false;
	/**
	 * Message code that the handler maps to init; callbackData uses 1 for a missing or unreadable
	 * reply.
	 */
	private static final int INIT = 0;
	/**
	 * Device from the arguments; when it is null, init binds no click listener and the button does
	 * nothing.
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
		// Receives the HTTP reply; only command 46, the one doLog uses, is parsed, and replies to
		// any other command are dropped.
		public void back(String data, int http_cmd, int iHandler) {
		
			// A null reply becomes message 1, which the handler turns into dialog 1006 on the
			// activity.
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
						
						// The parsed result travels in obj; what is 3 when rst is 0 and 2 for any
						// other number, so rst "5" gives 2.
						Message msg = new Message();
						msg.obj = bseUpdateResult;
						// rst must parse as an integer. A null or non-numeric rst throws, and
						// the catch below reports it like a missing reply.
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
		// The handler was created with no looper argument, so it is bound to the thread that built
		// the fragment; INIT runs init and 1 shows the failure dialog.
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
		// Without arguments every string falls back to empty and device to null; with arguments, a
		// missing key yields null instead.
		sid = (arguments != null) ? arguments.getString("sid") : "";
		actionId = (arguments != null) ? arguments.getString("actionId") : "";
		actionName = (arguments != null) ? arguments.getString("actionName") : "";
		device = (arguments != null) ? (DeviceDetailJson) arguments
				.getSerializable("device") : null;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Kept for toasts, cache reads, dialogs and the log request, so those calls need the
		// fragment attached first.
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Posts INIT instead of calling init directly, so init runs later on the handler's thread,
		// after this call returns.
		if (isVisibleToUser && !isInit) {
			handler.obtainMessage(INIT).sendToTarget();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with a null parent and keeps the loading image and button, which init later
		// hides and binds, so init depends on this having run.
		@SuppressWarnings("static-access")
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.menudeviceactionfragmentpot030110, null);
		// 获取状态图
		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		
		set_dev_save_btn = (Button) view.findViewById(R.id.set_dev_save_btn);
		return view;
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// Marks the page as initialised first, so later visible hints for this view do not post
		// INIT again.
		isInit = true;
		// 设置状态图不可见即加载完成
		detail_loading.setVisibility(View.GONE);
		
		if (device != null) {
			set_dev_save_btn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// The clock sync runs only when ComUtil.isContain accepts the cached user name
					// and role-point string with code 030110; both cache reads default to empty
					// strings.
					if (ComUtil.isContain(ComMon.cache.getCacheByKey(activity,
							"userName", ""),
						ComMon.cache.getCacheByKey(activity, "FpRolePoint",
							""), "030110")) {
						doSetClock();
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
	 * Description: 同步时钟。
	 * </p>
	 */
	private void doSetClock() {
		// getRaldatec_netctype() must not be null, because it is read before any try. "1" takes the
		// GPRS path; every other value, including empty, uses the serial port.
		if (device.getRaldatec_netctype().equals("1")) {
			// Builds a bean holding only the device id, serialises it with fromJson and sends it
			// as command 1003; each failure returns after its toast, so only a try that passes
			// every check reaches the success toast.
			try {
				// 采用2G/3G进行控制。
				GprsSetClockBean setClock = new GprsSetClockBean();
				setClock.setSzDevID(device.getRaldatec_id());
				String ret = ActivityFactory.menuActivity.m_Jni
							.InhClient_GPRS_SendCommand(
								1003,
								setClock.fromJson());
				// A null or empty reply counts as failure without any parsing.
				if (ret == null || ret.length() < 1) {
					toastInfo(R.string.http_sta_failed);
					return;
				}
				
				// 转换返回结果。
				GprsSendCommResp setClockResp = new GprsSendCommResp();
				setClockResp.setContent(ret);
				setClockResp.converJson();
				// Success needs a non-null status equal to 0; a status of 2, or no status at all,
				// both give the failure toast.
				if (setClockResp.getContentJson().getStatus() == null
						|| setClockResp.getContentJson().getStatus().intValue() != 0) {
					toastInfo(R.string.http_sta_failed);
					return;
				}
			}
			catch (Exception e) {
				// An exception from the bean, the native call or the parsing ends in the same
				// failure toast.
				e.printStackTrace();
				toastInfo(R.string.http_sta_failed);
				return;
			}
			
			// 结果成功。
			toastInfo(R.string.http_sta_success);
			// The log entry is sent only after success, with the device's id, raldatec id and name
			// in its text.
			doLog("03", "0301",
					"APP时钟设置" + " [电梯编号:" + device.getId() + "]" + " [注册编号:"
						+ device.getRaldatec_id() + "]" + " [电梯名称:"
						+ device.getCname() + "]");
		}
		else {
			// 未成功发送时按失败处理
			int CheckRet = 657920;
			// CheckRet starts nonzero and becomes 0 only when the serial send returns 0, and the
			// result switch reads nothing else. The byte count passed to the send is the length of
			// getMsgByte's array for the same arguments as the getMsg content.
			try {
				// 打开串口。
				int OpenRet = ActivityFactory.menuActivity.m_Jni
						.InhClient_SerialStart(device.getRaldatec_id(), 1);
				// An open result of 0 or 655400 counts as opened; any other value closes the port
				// and leaves CheckRet at its start value, which gives the failure toast.
				if ((0 != OpenRet) && (655400 != OpenRet)) {
					// 打开串口失败
					doCloseCom_CMS(device.getRaldatec_id());
				}
				else {
					// 使用串口发送指令。
					CheckRet = ActivityFactory.menuActivity.m_Jni
									.InhClient_SerialSend(
										device.getRaldatec_id(),
										1,
										RaldatecSys
												.getMsg(
													-85,
													""),
										RaldatecSys
												.getMsgByte(
													-85,
													"").length);
					// The port is closed on both outcomes, and only CheckRet carries the result: a
					// send result of 0 gives success, and any other value gives failure.
					if (0 != CheckRet) {
						// 发送串口数据失败。
						doCloseCom_CMS(device.getRaldatec_id());
					}
					else {
						// 发送成功
						doCloseCom_CMS(device.getRaldatec_id());
					}
					
				}
			}
			catch (Exception e) {
				// An exception leaves CheckRet at its last value, so one thrown while closing
				// after a zero send result still ends in the success toast.
				e.printStackTrace();
			}
			// 在线校验时返回结果
			switch (CheckRet) {
			// This branch matches the GPRS success path: a success toast, then the same log entry.
			case 0: {
				// 操作成功
				toastInfo(R.string.http_sta_success);
				doLog("03", "0301",
						"APP时钟设置" + " [电梯编号:" + device.getId() + "]" + " [注册编号:"
							+ device.getRaldatec_id() + "]" + " [电梯名称:"
							+ device.getCname() + "]");
			}
				break;
			default:
				// 操作失败
				toastInfo(R.string.http_sta_failed);
				break;
			}
		}
	}
	
	/**
	 * <p>
	 * Description:关闭串口。
	 * </p>
	 * 
	 * @param raldatec_id
	 */
	private void doCloseCom_CMS(String raldatec_id) {
		// Stops serial channel 1 for the device; 0 or 655399 counts as closed, and any other
		// result is only printed, never returned to the caller.
		int CloseRet = ActivityFactory.menuActivity.m_Jni
				.InhClient_SerialStop(raldatec_id, 1);
		if ((0 != CloseRet) && (655399 != CloseRet)) {
			System.out.println("关闭串口失败!");
		}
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
		// The map becomes the POST form; sid is the value read from the arguments, or empty when
		// there were none.
		keyValues.put("sid", sid); // ID
		keyValues.put("moduleid", moduleid); // 模块ID
		keyValues
			.put("modulesubid", modulesubid); // 子模块ID
		keyValues.put("content", content); // 内容
		// Posts to the address ComSta gives for 46 and tags the request 46, so callbackData parses
		// the reply.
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
		// Takes a string resource id and shows that text briefly on the stored activity.
		Toast.makeText(activity, id, Toast.LENGTH_SHORT)
			.show();
	}
	
	/**
	 * 组件视图被销毁。
	 */
	@Override
	public void onDestroyView() {
		// Clearing the flag lets the next visible hint run init again for the newly created view.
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

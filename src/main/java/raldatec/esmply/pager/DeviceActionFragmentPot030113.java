/*
 * Shows one device action page that sends a base configuration, the device id and name, to the
 * device held in its arguments when the user presses the button. onCreate and onAttach store the
 * arguments and the activity. A visible hint posts INIT so the handler runs init, which hides the
 * loading image and binds the button. The click checks the cached role points and calls doBase,
 * which acts only for GPRS devices. A success toast is followed by an operation record sent
 * through doLog, whose reply returns via callbackData.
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

import com.raldatec.sdk.jni.GprsBaseBean;
import com.raldatec.sdk.jni.GprsSendCommResp;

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
 * 基础配置
 * </p>
 */
@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot030113 extends Fragment {
	private String sid;
	private Activity activity;
	/**
	 * Set by init and cleared by onDestroyView, so each created view is bound once.
	 */
	private boolean isInit = false;
	private static final int INIT = 0;
	/**
	 * Null without arguments; init then binds no listener.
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
		// Parses only replies tagged 46, the log request; a null reply sends message 1 to the
		// handler.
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
						
						// obj carries the parsed result; what is 3 for rst 0 and 2 for any other
						// number.
						Message msg = new Message();
						msg.obj = bseUpdateResult;
						// An unparseable rst throws inside the try and is reported like a missing reply.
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
		// INIT runs init, and 1 shows dialog 1006 on the activity.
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
		// No arguments gives empty strings and a null device.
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
			// init runs from the handler after this call returns.
			handler.obtainMessage(INIT).sendToTarget();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps the loading image and button for init, so init depends on this having run.
		@SuppressWarnings("static-access")
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.menudeviceactionfragmentpot030113, null);
		// 获取状态图
		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		
		set_dev_save_btn = (Button) view.findViewById(R.id.set_dev_save_btn);
		return view;
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// Set first, so later hints for the same view don't post INIT again.
		isInit = true;
		// 设置状态图不可见即加载完成
		detail_loading.setVisibility(View.GONE);
		
		if (device != null) {
			set_dev_save_btn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// doBase runs only if ComUtil.isContain accepts the cached user name and role
					// points with code 030113; both cache reads default to empty strings.
					if (ComUtil.isContain(ComMon.cache.getCacheByKey(activity,
							"userName", ""),
						ComMon.cache.getCacheByKey(activity, "FpRolePoint",
							""), "030113")) {
						doBase();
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
	 * Description: 基础配置。
	 * </p>
	 */
	private void doBase() {
		// Only netctype "1" does anything; any other value returns with no send and no toast. The
		// check sits outside the try, so a null netctype is not caught here.
		if (device.getRaldatec_netctype().equals("1")) {
			// Sends the device id and name as command 1002 via fromJson; each failure returns
			// after its toast, so only a try that passes every check reaches success.
			try {
				// 采用2G/3G进行控制。
				GprsBaseBean base = new GprsBaseBean();
				base.setSzDevID(device.getRaldatec_id());
				base.setSzDevName(device.getCname());
				String ret = ActivityFactory.menuActivity.m_Jni
							.InhClient_GPRS_SendCommand(
								1002,
								base.fromJson());
				// A null or empty reply fails without any parsing.
				if (ret == null || ret.length() < 1) {
					toastInfo(R.string.http_sta_failed);
					return;
				}
				
				// 转换返回结果。
				GprsSendCommResp baseResp = new GprsSendCommResp();
				baseResp.setContent(ret);
				baseResp.converJson();
				// Success needs a non-null status equal to 0; a status of 1, or no status at all,
				// both fail.
				if (baseResp.getContentJson().getStatus() == null
						|| baseResp.getContentJson().getStatus().intValue() != 0) {
					toastInfo(R.string.http_sta_failed);
					return;
				}
			}
			catch (Exception e) {
				// Exceptions from the bean, the native call or the parsing all share the failure
				// toast.
				e.printStackTrace();
				toastInfo(R.string.http_sta_failed);
				return;
			}
			
			// 结果成功。
			toastInfo(R.string.http_sta_success);
			// The action is logged only after success, naming the device's id, raldatec id and
			// name.
			doLog("03", "0301",
					"APP2G版基础配置" + " [电梯编号:" + device.getId() + "]" + " [注册编号:"
						+ device.getRaldatec_id() + "]" + " [电梯名称:"
						+ device.getCname() + "]");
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
		// sid is the argument value, or empty when there were none.
		keyValues.put("sid", sid); // ID
		keyValues.put("moduleid", moduleid); // 模块ID
		keyValues
			.put("modulesubid", modulesubid); // 子模块ID
		keyValues.put("content", content); // 内容
		// Tagged 46 so that callbackData handles the reply.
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
		// Clearing the flag lets init run for the next created view.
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

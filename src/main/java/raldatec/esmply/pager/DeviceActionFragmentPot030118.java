/*
 * Shows one device's hibernate switch and reads and sets that state through the native SDK held by
 * ActivityFactory.menuActivity. The first time the page becomes visible, setUserVisibleHint posts
 * INIT to the handler. init then hides the loading image and, when a device argument exists, wires
 * the switch and queries the current state 500 ms later. A toggle checks the cached role
 * permission for 030118 and sends the new state. On failure it puts the switch back; on success it
 * posts a log entry over HTTP, whose reply returns through callbackData to the handler. onAttach,
 * onCreate and onCreateView must have run before init, because it uses the activity, the arguments
 * and the views.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.raldatec.sdk.jni.DeviceAwakeBean;
import com.raldatec.sdk.jni.VvipSdkDefine;

import raldatec.esmply.activity.ActivityFactory;
import raldatec.esmply.activity.R;
import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.entity.DeviceDetailJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.switchbtn.SwitchButton;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 小箱终端窗口[030118]
 * 
 */
@SuppressLint("HandlerLeak") public class DeviceActionFragmentPot030118 extends Fragment {
	
	/** 启动账号初始化 */
 	private static final int INIT = 0;
	
	/** 启动账号初始化标志位 */
	private boolean isInit = false;
 	
	/** 父类对象 */
	private Activity activity;
	
	/** 右菜单 */
 	private String sid;
 	private String actionId;
 	private String actionName;
 	/**
 	 * Read from the "device" argument; when it is null, init attaches no listener and no SDK call
 	 * is ever made.
 	 */
 	private DeviceDetailJson device;
 	
 	private ImageView detail_loading;//加载GIF

    private SwitchButton set_dev_save_btn;//启用开关
	
 	/** 异步监听 */
	private ObserverCallBack callbackData = new ObserverCallBack() { 
		@Override 
		public void back(String data, int http_cmd, int iHandler) {
			// A null reply counts as a server timeout: message 1 reaches the handler, which shows
			// dialog 1006.
			if (data == null) {//服务器超时
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandler;
				handler.sendMessage(msg);
				return;
			} 
			final String result = data;  
			switch (http_cmd) {  
				// 46 is the command number doLog passes to requestByPost, so only log-upload
				// replies are parsed; any other command is ignored.
				case 46: {//新增或修改
					/** 解析结果 */
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						// The instance returned by converInfo replaces the empty one created just
						// above.
						bseUpdateResult = bseUpdateResult.converInfo(activity, result);
						Message msg = new Message();
						msg.obj = bseUpdateResult;
						// A non-numeric rst throws and is reported below like a missing reply. The
						// handler ignores results 2 and 3, so a log upload never surfaces to the
						// user.
						switch (Integer.parseInt(bseUpdateResult.rst)) {
							case 0: {//操作成功
									msg.what = 3;
								break;
							} default: {//操作失败
								msg.what = 2;
								break;
							}
						} 
						handler.sendMessage(msg);
					} catch (Exception e) {  
						// Parse failures go down the same path as a timeout and also show dialog
						// 1006.
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = iHandler;
						handler.sendMessage(msg);
					}  
				 	break;
				} default: {
					break;
				}
			}
		}
	};
	
	/** 事件触发 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {  
			switch (msg.what) { 
				case INIT: {//初始化页面
					init(); 
					break;
				} case 1: {//服务器超时
					activity.showDialog(1006);
					break;
				} default: {
					break;
				}
			} 
			// Messages 2 and 3 fall to the default branch, so the handler does nothing with them.
			super.handleMessage(msg);
		}   
	};
 
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		// Each argument read checks for a missing bundle first; with no bundle the strings become
		// empty and device becomes null.
		sid = getArguments() != null ? getArguments().getString("sid") : "";
		actionId = getArguments() != null ? getArguments().getString("actionId") : "";
		actionName = getArguments() != null ? getArguments().getString("actionName") : "";
		device = getArguments() != null ? (DeviceDetailJson)getArguments().getSerializable("device") : null;
 		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) { 
		// Kept for toasts, cache lookups, the timeout dialog and the HTTP request, all of which
		// run after attach.
		this.activity = activity; 
		super.onAttach(activity);  
	} 
	
	public void setUserVisibleHint(boolean isVisibleToUser) {  
		// init() sets isInit, so it runs only the first time the page becomes visible.
		if (isVisibleToUser && !isInit) {
			handler.obtainMessage(INIT).sendToTarget();  
		} 
		super.setUserVisibleHint(isVisibleToUser);
	}  
	
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.menudeviceactionfragmentpot030118, null); 

 		detail_loading = (ImageView)view.findViewById(R.id.detail_loading);
 		set_dev_save_btn = (SwitchButton)view.findViewById(R.id.set_dev_save_btn);
		set_dev_save_btn.setBottomImg(activity, 1);

 		return view; 
	}
	
	/**
	 * 页面初始化
	 */
	private void init() { 
		// Set before any other work so that repeated visibility hints do not queue a second INIT.
		isInit = true;
		detail_loading.setVisibility(View.GONE);//加载GIF
		if (device != null) {
			//休眠按钮监听
			set_dev_save_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
						// The cached user name and FpRolePoint values are tested for function code
						// 030118; without it, only a no-permission toast is shown and no command
						// is sent.
						if (!ComUtil.isContain(
								ComMon.cache.getCacheByKey(activity, "userName", ""), 
								ComMon.cache.getCacheByKey(activity, "FpRolePoint", ""), 
								"030118")) {
							toastInfo(R.string.fun_no_limit);
							return;
						}  
						doSetAwake(isChecked);
					} 
				});
			// A new Handler on the main thread delays the first state query by 500 ms, so the SDK
			// call runs on the UI thread.
			new Handler().postDelayed(new Runnable() { public void run() { doSelAwake(); } }, 500);
		}
	}
	
	/**
	 * 查询唤醒参数
	 */
	private void doSelAwake() {  
		// Without a menu activity, or while its SDK is not initialised, the switch keeps whatever
		// state it has and a toast explains why.
		if (ActivityFactory.menuActivity == null) {
			toastInfo(R.string.main_sdk_null_show);
			return;
		} 
		if (ActivityFactory.menuActivity.SDKFlag == false) {
			toastInfo(R.string.main_sdk_init_failed_show);
			return;
		}  
		
		try {   
			// The get-state command carries a placeholder JSON body, and the reply string is
			// returned directly by the call.
			String ret = ActivityFactory.menuActivity.m_Jni.InhClient_SendCommand(
					device.getRaldatec_id(), VvipSdkDefine.E_CTRL_TYPE.eCtrlGetDevHibernateState.value(), "{'sample':'sample'}");
 			if (ret == null || ret.length() < 1) {
 				toastInfo(R.string.http_sta_get_data_fail);
				return;
 			}
 			
  			//通用结果解析类
 			DeviceAwakeBean resp = new DeviceAwakeBean(); 
 			resp.setContent(ret);
 			resp.converJson();
 			// A missing ErrCode is treated the same as a non-zero one, so either case counts as a
 			// failed read.
 			if (resp.getContentJson().getErrCode() == null || resp.getContentJson().getErrCode().intValue() != 0) { 
 				toastInfo(R.string.http_sta_get_data_fail);
				return; 
			}   
 			
  			/** 更新开关状态 */  
 			set_dev_save_btn.setChecked(resp.getContentJson().getBtEnable().intValue() == 0 ? false : true, false);
 		} catch (Exception e) { 
			e.printStackTrace();
			toastInfo(R.string.http_sta_get_data_fail);
			return;
		}  
	}
	
	/**
	 * 设置唤醒参数
	 */
	private void doSetAwake(boolean isChecked) { 
		// Collects every failure path, whether the SDK is missing, the reply is empty, ErrCode is
		// bad or an exception is thrown, into one flag for the revert step.
		boolean isSuccess = true;
		if (ActivityFactory.menuActivity == null) {
			toastInfo(R.string.main_sdk_null_show);
			isSuccess = false;
		} else if (ActivityFactory.menuActivity.SDKFlag == false) {
			toastInfo(R.string.main_sdk_init_failed_show);
			isSuccess = false;
		}  
		
		if (isSuccess) {//成功
			try {
				DeviceAwakeBean setAwake = new DeviceAwakeBean();
				// The request body is built from a fresh bean: 1 when the switch is checked, 0
				// when not.
				setAwake.getContentJson().setBtEnable(isChecked ? 1 : 0);
 				
				String ret = ActivityFactory.menuActivity.m_Jni.InhClient_SendCommand(
						device.getRaldatec_id(), VvipSdkDefine.E_CTRL_TYPE.eCtrlSetDevHibernateState.value(), setAwake.getContentJson().fromJson());
				if (ret == null || ret.length() < 1) {
					toastInfo(R.string.http_sta_failed);
					isSuccess = false;
				} else {  
		 			//通用结果解析类
		 			DeviceAwakeBean setAwakeResp = new DeviceAwakeBean(); 
		 			setAwakeResp.setContent(ret);
		 			setAwakeResp.converJson();
		 			if (setAwakeResp.getContentJson().getErrCode() == null || setAwakeResp.getContentJson().getErrCode().intValue() != 0) { 
		 				toastInfo(R.string.http_sta_failed);
						isSuccess = false;
					} else {
						toastInfo(R.string.http_sta_success);
						isSuccess = true;
					}
				}
			} catch (Exception e) { 
				e.printStackTrace();
				toastInfo(R.string.http_sta_failed);
				isSuccess = false;
			}  	
		}
		
		if (!isSuccess) {//失败
			// Restores the state from before the toggle; for example, a failed attempt to turn the
			// switch on sets it back to off.
			set_dev_save_btn.setChecked(isChecked ? false : true, false);
 		} else {//成功
			//日志
 			doLog("03", "0301", "APP终端" + (isChecked ? "休眠" : "唤醒") + 
					" [电梯编号:" + device.getId() + "]" + 
					" [注册编号:" + device.getRaldatec_id() + "]" + 
					" [电梯名称:" + device.getCname() + "]");
		}
	}
  	
  	/**
	 * 写入日志
	 */
	private void doLog(String moduleid, String modulesubid, String content) {
		/** 请求参数 */
		Map<String, String> map = new HashMap<String, String>();	
		map.put("sid", sid);
		map.put("moduleid", moduleid);
		map.put("modulesubid", modulesubid);
		map.put("content", content);
		/** http请求 */
		AnsynHttpRequest.requestByPost(activity, 
				1, ComSta.GetHttpAddr(activity, 46), 
				callbackData, 46, map, false, true, 1);	
	}
 
	private void toastInfo(int resId) {
 		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}
	
	public void onDestroyView() {  
 	    // Clearing the flag makes the next visible hint run init again against the newly inflated
 	    // views.
 	    isInit = false;
 	    super.onDestroyView();
 	}
	
	@Override
	public void onDestroy() {
 		super.onDestroy();
	}
}

/*
 * Reads a device's identity and version data through the native SDK when the user presses a
 * button, then shows it as text. The first time the page becomes visible, setUserVisibleHint posts
 * INIT; init hides the loading image and, when a device argument exists, attaches the click
 * listener. A click checks the cached role permission for 030120 and then runs doSelVersion.
 * doSelVersion checks that the SDK is ready, sends the get-device-info command and checks ErrCode.
 * It then turns the packed software and hardware version numbers into dotted strings and fills the
 * serial, version and detail text views.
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
import android.widget.TextView;
import android.widget.Toast;

import com.raldatec.sdk.jni.DeviceInfoBean;
import com.raldatec.sdk.jni.VvipSdkDefine;

import raldatec.esmply.activity.ActivityFactory;
import raldatec.esmply.activity.R;
import raldatec.esmply.entity.DeviceDetailJson;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComUtil;

/**
 * 小箱终端窗口[030120]
 * 
 */
@SuppressLint("HandlerLeak") public class DeviceActionFragmentPot030120 extends Fragment {
	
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
 	 * Null when no arguments were supplied, in which case the button never receives a click
 	 * listener.
 	 */
 	private DeviceDetailJson device;
 	
 	private ImageView detail_loading;//加载GIF

 	private TextView dev_serialno_show;//序列号
 	private TextView dev_softwareversion_show;//软件版本[0.0.0.0]
 	private TextView dev_hardwareversion_show;//硬件版本[0.0.0.0]
 	private TextView dev_detailversion_show;//详细版本
 	/**
 	 * Pressing this button runs the version query.
 	 */
 	private Button set_dev_save_btn;//查询按钮
	 
	/** 事件触发 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {  
			switch (msg.what) { 
				case INIT: {//初始化页面
					init(); 
					break;
				} default: {
					break;
				}
			} 
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		// Each read guards against a missing argument bundle, falling back to empty strings and a
		// null device.
		sid = getArguments() != null ? getArguments().getString("sid") : "";
		actionId = getArguments() != null ? getArguments().getString("actionId") : "";
		actionName = getArguments() != null ? getArguments().getString("actionName") : "";
		device = getArguments() != null ? (DeviceDetailJson)getArguments().getSerializable("device") : null;
 		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) { 
		this.activity = activity; 
		super.onAttach(activity);  
	} 
	
	public void setUserVisibleHint(boolean isVisibleToUser) {  
		// init() sets isInit, so the click listener is registered once. No query runs until the
		// button is pressed.
		if (isVisibleToUser && !isInit) {
			handler.obtainMessage(INIT).sendToTarget();  
		} 
		super.setUserVisibleHint(isVisibleToUser);
	}  
	
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the pager attaches the returned view.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.menudeviceactionfragmentpot030120, null); 

 		detail_loading = (ImageView)view.findViewById(R.id.detail_loading);
		dev_serialno_show = (TextView)view.findViewById(R.id.dev_serialno_show);
		dev_softwareversion_show = (TextView)view.findViewById(R.id.dev_softwareversion_show);
		dev_hardwareversion_show = (TextView)view.findViewById(R.id.dev_hardwareversion_show);
		dev_detailversion_show = (TextView)view.findViewById(R.id.dev_detailversion_show);
 		set_dev_save_btn = (Button)view.findViewById(R.id.set_dev_save_btn);

 		return view; 
	}
	
	/**
	 * 页面初始化
	 */
	private void init() { 
		isInit = true;
		detail_loading.setVisibility(View.GONE);//加载GIF
		if (device != null) {
			set_dev_save_btn.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { 
				// Requires function code 030120 in the cached user name and FpRolePoint values;
				// otherwise only a toast is shown.
				if (!ComUtil.isContain(
						ComMon.cache.getCacheByKey(activity, "userName", ""), 
						ComMon.cache.getCacheByKey(activity, "FpRolePoint", ""), 
						"030120")) {
					toastInfo(R.string.fun_no_limit);
					return;
				}  
				doSelVersion(); 
			} });
		} 
	}
	
	/**
	 * 查询版本信息
	 */
	private void doSelVersion() {  
		
		// When the SDK is absent or not initialised, the query stops and the text views keep their
		// previous contents.
		if (ActivityFactory.menuActivity == null) {
			toastInfo(R.string.main_sdk_null_show);
			return;
		} 
		if (ActivityFactory.menuActivity.SDKFlag == false) {
			toastInfo(R.string.main_sdk_init_failed_show);
			return;
		}  
		
		try {   
			// The get-device-info command is sent with a placeholder JSON body, and the call
			// returns the reply string directly.
			String ret = ActivityFactory.menuActivity.m_Jni.InhClient_SendCommand(
					device.getRaldatec_id(), VvipSdkDefine.E_CTRL_TYPE.eCtrlGetDeviceInfo.value(), "{'sample':'sample'}");
 			if (ret == null || ret.length() < 1) {
 				toastInfo(R.string.http_sta_get_data_fail);
				return;
 			}
 			
  			//通用结果解析类
 			DeviceInfoBean resp = new DeviceInfoBean(); 
 			resp.setContent(ret);
 			resp.converJson();
 			// A missing or non-zero ErrCode ends the query without touching the views.
 			if (resp.getContentJson().getErrCode() == null || resp.getContentJson().getErrCode().intValue() != 0) { 
 				toastInfo(R.string.http_sta_get_data_fail);
				return; 
			}   
 			 
  			/** 定义变更量 */
 			String SoftwareVersion1 = "";//软件版本[0.0.0.0]
 			String HardwareVersion = "";//硬件版本[0.0.0.0]
 			String DetailVersion = "";//详细版本

  			/** 赋值 */
 			//软件版本[0.0.0.0]
 			SoftwareVersion1 = ComUtil.IntToHex(resp.getContentJson().getDwSoftwareVersion(), 8);
			if (SoftwareVersion1 != null && SoftwareVersion1.length() == 8) {
				int az = Integer.parseInt(SoftwareVersion1.substring(0, 2), 16);
				int bz = Integer.parseInt(SoftwareVersion1.substring(2, 4), 16);
				int cz = Integer.parseInt(SoftwareVersion1.substring(4, 6), 16);
				int dz = Integer.parseInt(SoftwareVersion1.substring(6, 8), 16);
				if (az > 0) {
					SoftwareVersion1 = az + "." + bz + "." + cz + "." + dz;
				} else if (bz > 0) {
					SoftwareVersion1 = bz + "." + cz + "." + dz;
				} else if (cz > 0) {
					SoftwareVersion1 = cz + "." + dz;
				} else {
					SoftwareVersion1 = dz + "";
				}
			}
			//硬件版本[0.0.0.0]
 			HardwareVersion = ComUtil.IntToHex(resp.getContentJson().getDwHardwareVersion(), 8);
			if (HardwareVersion != null && HardwareVersion.length() == 8) {
				int az = Integer.parseInt(HardwareVersion.substring(0, 2), 16);
				int bz = Integer.parseInt(HardwareVersion.substring(2, 4), 16);
				int cz = Integer.parseInt(HardwareVersion.substring(4, 6), 16);
				int dz = Integer.parseInt(HardwareVersion.substring(6, 8), 16);
				if (az > 0) {
					HardwareVersion = az + "." + bz + "." + cz + "." + dz;
				} else if (bz > 0) {
					HardwareVersion = bz + "." + cz + "." + dz;
				} else if (cz > 0) {
					HardwareVersion = cz + "." + dz;
				} else {
					HardwareVersion = dz + "";
				}
			}
			//详细版本
 			if (resp.getContentJson().gettVers() != null && resp.getContentJson().gettVers().length > 0) {
				for (int i = 0; i < resp.getContentJson().gettVers().length; i++) {
					DetailVersion = DetailVersion + "[" + resp.getContentJson().gettVers()[i].getSzProgID() + ": " + resp.getContentJson().gettVers()[i].getSzVer()+"]\n";
				}
			}
 			
  			/** 填入数据 */
 			dev_serialno_show.setText(resp.getContentJson().getSzSerialNO());
			dev_softwareversion_show.setText(SoftwareVersion1);
			dev_hardwareversion_show.setText(HardwareVersion);
 			dev_detailversion_show.setText(DetailVersion);
 		} catch (Exception e) { 
			e.printStackTrace();
			toastInfo(R.string.http_sta_get_data_fail);
			return;
		}  
	}
	 
 	private void toastInfo(int resId) {
 		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}
	
	public void onDestroyView() {  
 	    // Reset so that once the view is rebuilt, the next visible hint attaches the listener to
 	    // the new button.
 	    isInit = false;
 	    super.onDestroyView();
 	}
	
	@Override
	public void onDestroy() {
 		super.onDestroy();
	}
}

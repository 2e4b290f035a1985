/*
 * A fragment page that reads and writes a device's automatic-update check setting (a check mode
 * and an hour:minute) through the native client held by the menu activity. Setup is deferred until
 * the page first becomes visible: setUserVisibleHint posts INIT to handler, and handler then calls
 * init, which hides the loading image, prepares a 24-hour time picker and wires the query and set
 * buttons. Both button actions run synchronously on the main thread. The set action is
 * permission-gated. After a successful write, doLog posts an operation record over HTTP, and the
 * reply returns through callbackData, which turns it into handler messages.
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
import android.widget.RadioButton;
import android.widget.TimePicker;
import android.widget.Toast;

import com.raldatec.sdk.jni.DeviceAdvTimeBean;
import com.raldatec.sdk.jni.VvipSdkDefine;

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
 * handler and callbackData are anonymous inner classes, so each holds a reference to this
 * fragment.
 */
@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot030121 extends Fragment{
	
	//event definitions
	private static final int INIT = 0;
	
	/**
	 * Captured in onAttach and used for toasts, cache lookups, the HTTP request and the error
	 * dialog.
	 */
	private Activity activity;
	private String sid;
	private String actionId;
	private String actionName;
	private DeviceDetailJson device;                   //device details
	/**
	 * Set by init and cleared by onDestroyView. While it is false, each visible hint posts another
	 * INIT.
	 */
	private boolean isInit = false; //whether already initialized
		
	private ImageView detail_loading;
	
	private RadioButton dev_advtime_mode_radio_0;
	private RadioButton dev_advtime_mode_radio_1; 
	private TimePicker dev_advtime_time_edit;              //hour and minute

	private Button set_dev_sel_btn;                        //query
	private Button set_dev_set_btn;                        //set
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With no arguments bundle, the strings become "" and device stays null, so init wires no
		// buttons.
		Bundle bundle = getArguments();
		sid        = bundle!=null?bundle.getString("sid"):"";                                     
		actionId   = bundle!=null?bundle.getString("actionId"):"";                                  
		actionName = bundle!=null?bundle.getString("actionName"):"";  
		device     = bundle!=null?(DeviceDetailJson)bundle.getSerializable("device"):null;                                               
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
			handler.obtainMessage(INIT).sendToTarget();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated with a null parent, so the root layout's own layout params are not applied.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.menudeviceactionfragmentpot030121, null);
	
		detail_loading    = (ImageView)view.findViewById(R.id.detail_loading);
		
		dev_advtime_mode_radio_0 = (RadioButton)view.findViewById(R.id.dev_advtime_mode_radio_0);
		dev_advtime_mode_radio_1 = (RadioButton)view.findViewById(R.id.dev_advtime_mode_radio_1);
		dev_advtime_time_edit    = (TimePicker)view.findViewById(R.id.dev_advtime_time_edit);
		
		set_dev_sel_btn   = (Button)view.findViewById(R.id.set_dev_sel_btn);
		set_dev_set_btn   = (Button)view.findViewById(R.id.set_dev_set_btn);
		
		return view;
	}
	
	/*
	 * Loads the initial data and binds the buttons.
	 */
	private void init(){
		isInit = true;
		detail_loading.setVisibility(View.GONE);
		
		// Without a device, neither button gets a listener and the page stays inert after the
		// loading image is hidden.
		if (device != null){
			
			dev_advtime_time_edit.setIs24HourView(true);
			// The picker shows 01:00 until a successful query replaces the value.
			dev_advtime_time_edit.setCurrentHour(1);
			dev_advtime_time_edit.setCurrentMinute(0);

			set_dev_sel_btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					doSelAdvTime();
				}
			});
			
			set_dev_set_btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// Writing requires ComUtil.isContain to accept the cached userName and
					// FpRolePoint values with code 030121. Querying has no such check.
					if (!ComUtil.isContain(ComMon.cache.getCacheByKey(activity,"userName",""),ComMon.cache.getCacheByKey(activity,"FpRolePoint",""),"030121")){
						toastInfo(R.string.fun_no_limit);
						return;
					}
					doSetAdvTime();
				}
			});
	
		}
		
	}
	
	/**
	 * Checks in order that the menu activity exists and its SDK initialised, then makes a blocking
	 * native config read for this device and parses the returned string into DeviceAdvTimeBean. A
	 * null or empty reply, a missing or non-zero errCode, or any exception each produce the same
	 * fetch-failure toast.
	 */
	private void doSelAdvTime(){
		if(ActivityFactory.menuActivity == null){
			toastInfo(R.string.main_sdk_null_show);
			return;
		}		
		if(!ActivityFactory.menuActivity.SDKFlag){
			toastInfo(R.string.main_sdk_init_failed_show);
			return;
		}
		
		try{
			DeviceAdvTimeBean resp = new DeviceAdvTimeBean();
			
			String ret = ActivityFactory.menuActivity.m_Jni.InhClient_GetDeviceConfig(
					device.getRaldatec_id(),
					VvipSdkDefine._e_CmdConfigType.eCmdCfgAutoUpdate.value());
			
			if(ret!= null && ret.length()>=1){
				resp.setContent(ret);
				resp.converJson();
				
				if(resp.getContentJson().getErrCode()!= null && resp.getContentJson().getErrCode().intValue() == 0){
					//fill in from the query result
					switch(resp.getContentJson().getBtCheckType()){
						case 1:
							dev_advtime_mode_radio_0.setChecked(true);
							break;
						case 2:
							dev_advtime_mode_radio_1.setChecked(true);
							break;
					}
					dev_advtime_time_edit.setCurrentHour(resp.getContentJson().getBtHour());
					dev_advtime_time_edit.setCurrentMinute(resp.getContentJson().getBtMin());
				}else{
					toastInfo(R.string.http_sta_get_data_fail);
				}
			}else{
				toastInfo(R.string.http_sta_get_data_fail);				
			}
		}catch(Exception e){
			e.printStackTrace();
			toastInfo(R.string.http_sta_get_data_fail);
		}
		
	}
	
	/**
	 * Validation order is SDK presence, SDK init, then a selected mode. The native write happens
	 * only after all of these pass.
	 */
	private void doSetAdvTime(){
		if(ActivityFactory.menuActivity == null){
			toastInfo(R.string.main_sdk_null_show);
			return;
		}		
		if(!ActivityFactory.menuActivity.SDKFlag){
			toastInfo(R.string.main_sdk_init_failed_show);
			return;
		}
		if((!dev_advtime_mode_radio_0.isChecked())
				&&(!dev_advtime_mode_radio_1.isChecked())){
			toastInfo(R.string.err_dev_advtime_mode);
			return;
		}
		
		// Clearing focus commits any value typed into the picker's text fields before the hour and
		// minute are read.
		dev_advtime_time_edit.clearFocus();
		if(dev_advtime_time_edit.getCurrentHour().toString().length() < 1
				|| dev_advtime_time_edit.getCurrentMinute().toString().length() < 1){
			toastInfo(R.string.err_dev_advtime_time);
			return;
		}
		
		try{
			DeviceAdvTimeBean setAdvTime = new DeviceAdvTimeBean();
			// The setting is always sent enabled with update type 2. The check type uses the same
			// 1/2 mapping the query reads back, so a write followed by a query shows the same
			// radio.
			setAdvTime.getContentJson().setBtEnable(1);
			setAdvTime.getContentJson().setBtUpdateType(2);
			setAdvTime.getContentJson().setBtCheckType(dev_advtime_mode_radio_0.isChecked()?1:2);
			setAdvTime.getContentJson().setBtHour(dev_advtime_time_edit.getCurrentHour());
			setAdvTime.getContentJson().setBtMin(dev_advtime_time_edit.getCurrentMinute());
			
			int ret = ActivityFactory.menuActivity.m_Jni.InhClient_SetDeviceConfig(
					device.getRaldatec_id(),
					VvipSdkDefine._e_CmdConfigType.eCmdCfgAutoUpdate.value(),
					setAdvTime.getContentJson().fromJson());
		
			// A native return of 0 means success. Any other code shows the failure toast and
			// writes no log.
			if(ret == 0){
				toastInfo(R.string.http_sta_success);
				
				//operation log: mode, time, elevator id, registration id, elevator name
				doLog(
					"03",
					"0301", 
					"APP\u64ad\u63a7\u9891\u7387\u8bbe\u7f6e ["+(dev_advtime_mode_radio_0.isChecked()?"\u5b9a\u65f6\u68c0\u67e5\u66f4\u65b0":"\u95f4\u9694\u68c0\u67e5\u66f4\u65b0")+"] ["+(dev_advtime_time_edit.getCurrentHour())+":"+(dev_advtime_time_edit.getCurrentMinute())+"] [\u7535\u68af\u7f16\u53f7:"+device.getId()+"] [\u6ce8\u518c\u7f16\u53f7:"+device.getRaldatec_id()+"] [\u7535\u68af\u540d\u79f0:"+device.getCname()+"]"
				);
			}else{
				toastInfo(R.string.http_sta_failed);				
			}
		}catch(Exception e){
			e.printStackTrace();
			toastInfo(R.string.http_sta_failed);
		}
	}
	
	/*
	 * Records an operation log entry.
	 * moduleid    module id
	 * modulesubid sub-module id
	 * content     log content
	 */
	private void doLog(String moduleid,String modulesubid,String content){
		// sid comes from the fragment arguments. Address index 46 and command 46 pair the request
		// with case 46 in callbackData.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid",sid);
		map.put("moduleid", moduleid);
		map.put("modulesubid", modulesubid);
		map.put("content", content);
		AnsynHttpRequest.requestByPost(activity,
				1,
				ComSta.GetHttpAddr(activity, 46),
				callbackData,
				46,
				map,
				false,
				true,
				1);
	}
	
	/*
	 * HTTP response callback.
	 * data     response data
	 * http_cmd http request command
	 * iHandler request handler value
	 */
	private ObserverCallBack callbackData = new ObserverCallBack(){

		@Override
		public void back(String data,int http_cmd,int iHandler){
			// A null reply is reported as what 1 with the request's handler value, which shows the
			// dialog.
			if (data == null){
				Message msg = new Message();
		 	    msg.what = 1;
		 	    msg.arg1 = iHandler;
	    	    handler.sendMessage(msg);				
			}else{
				switch(http_cmd){
				case 46:
					try{
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();                         
						// converInfo returns the parsed object, which replaces the empty instance
						// created above.
						bseUpdateResult = bseUpdateResult.converInfo(activity,data);         		
						Message msg = new Message();
						msg.obj = bseUpdateResult;
						// rst "0" maps to what 3 and anything else to 2. A non-numeric rst throws
						// and is reported like a missing reply.
						switch(Integer.parseInt(bseUpdateResult.rst)){
						case 0:
							msg.what = 3;
							break;
						default:
							msg.what = 2;
							break;
						}
						handler.sendMessage(msg);
					}catch(Exception e){
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = iHandler;
						handler.sendMessage(msg);
					}
					break;
				}
			}
		}
		
	};
	
	/*
	 * Handles the fragment's messages.
	 */
	private Handler handler = new  Handler(){
		@Override
		public void handleMessage(Message msg){
			// INIT runs init. what 1 shows dialog 1006 whatever arg1 holds. Other values go only
			// to the superclass.
			switch(msg.what){
			case INIT:
				init();
				break;
			case 1:
				switch(msg.arg1){
				default:
				    activity.showDialog(1006);
					break;
				}
				break;
			}
			super.handleMessage(msg);
		}	
	};

	
    /**
     * Short toast built from a string resource id using the attached activity.
     */
    private void toastInfo(int idInfo){
    	Toast.makeText(activity, idInfo, Toast.LENGTH_SHORT).show();
    }
	
	@Override
	public void onDestroyView() {
		// Cleared so the next visible hint after the view is recreated wires the new widgets
		// again.
		isInit = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}

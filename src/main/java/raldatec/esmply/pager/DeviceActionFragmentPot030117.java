/*
 * Lets a user holding the 030117 permission send a typed AT command string to a device through the
 * native GPRS client, then post an audit record to the server. onCreate takes the session id and
 * device from the arguments, and onCreateView builds the views. init wires the submit button and
 * runs from an INIT handler message posted when the page first becomes visible. doDownAT validates
 * the text, sends it under command code 1015, checks the returned JSON status and toasts the
 * result. On success it calls doLog, whose asynchronous reply comes back through callbackData to
 * the handler.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.raldatec.sdk.jni.GprsATDownBean;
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
 * gprs:030117
 * AT指令下发
 */
@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot030117 extends Fragment {
	/**
	 * Message code the handler maps to init().
	 */
	private static final int INIT      = 0;
	
	private Activity activity;
	private String sid;
	/**
	 * Set by init and cleared in onDestroyView, so listeners are wired once per created view.
	 */
	private boolean isInit = false;
	private String actionId;//操作id
	private String actionName;//操作名称
	/**
	 * Null without arguments. In that case init leaves the submit button unwired, which keeps
	 * doDownAT from dereferencing it.
	 */
	private DeviceDetailJson device;//设备数据
	
	private ImageView detail_loading;
	private EditText dev_gprs_at_edit;//AT指令
	private Button set_dev_save_btn;//提交
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Bundle b = getArguments();

    	// Missing arguments give empty strings and a null device instead of throwing.
    	this.sid        = b != null ? b.getString("sid") : "";
    	this.actionId   = b != null ? b.getString("actionId") : "";
    	this.actionName = b != null ? b.getString("actionName") : "";
    	this.device     = b != null ? (DeviceDetailJson)b.getSerializable("device") : null;
    	 
        super.onCreate(savedInstanceState);
    }
	
    //重载onAttach把Activity转换成成员变量
    @Override
    public void onAttach(Activity activity) {
    	this.activity = activity;
        super.onAttach(activity);
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
		if(isVisibleToUser && !this.isInit){
			// Once init has set isInit, repeated visible hints for the same view post nothing.
			this.handler.obtainMessage(DeviceActionFragmentPot030117.INIT).sendToTarget();
		}
    	super.setUserVisibleHint(isVisibleToUser); 
    }
    
    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Inflated without a parent; the fragment manager attaches the returned view.
	    View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.menudeviceactionfragmentpot030117, null);
	    this.detail_loading   = (ImageView)view.findViewById(R.id.detail_loading);
	    this.dev_gprs_at_edit = (EditText)view.findViewById(R.id.dev_gprs_at_edit);
	    this.set_dev_save_btn = (Button)view.findViewById(R.id.set_dev_save_btn);
    	return view;
    }
    
    
    /**
     * 初始化
     */
    private void init(){
    	this.isInit = true;
    	// The loading image is hidden even when device is null.
    	this.detail_loading.setVisibility(View.GONE);
        if(this.device != null){
        	this.set_dev_save_btn.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v){
    				// Permission gate: the cached userName and FpRolePoint are checked against
    				// "030117". On failure a toast appears and nothing is sent.
    				if(!ComUtil.isContain(ComMon.cache.getCacheByKey(DeviceActionFragmentPot030117.this.activity, "userName", ""), ComMon.cache.getCacheByKey(DeviceActionFragmentPot030117.this.activity, "FpRolePoint", ""), "030117")){
    			   		DeviceActionFragmentPot030117.this.toastInfo(R.string.fun_no_limit);
    			   	}else{
    			   		DeviceActionFragmentPot030117.this.doDownAT();
    			   	}
    			}
    	     });
        }
    }
    
    //AT指令下发
    private void doDownAT(){
    	// The text is trimmed before the check, so input such as "   " trims to length 0 and shows
    	// err_dev_gprs_at without sending.
    	if(this.dev_gprs_at_edit.getText().toString().trim().length() < 1){
    		this.toastInfo(R.string.err_dev_gprs_at);
    	}else{
    		try {
        		GprsATDownBean atDown = new GprsATDownBean();
        		atDown.setSzDevID(this.device.getRaldatec_id());
        		// The trimmed text is both sent and later logged, so leading and trailing spaces
        		// never reach the device.
        		atDown.setSzValue(this.dev_gprs_at_edit.getText().toString().trim());//AT指令内容
        		// The call returns its reply directly, so it runs on the click's thread until the
        		// native client answers.
        		String ret = ActivityFactory.menuActivity.m_Jni.InhClient_GPRS_SendCommand(1015, atDown.fromJson());
                if (ret == null || ret.length() < 1){
                	this.toastInfo(R.string.http_sta_failed);//操作失败
                	return;
                }
                GprsSendCommResp atDownResp = new GprsSendCommResp();
                atDownResp.setContent(ret);
                atDownResp.converJson();
                // Success requires a present status equal to 0. A null or empty reply, any other
                // status, or an exception toasts failure and skips the log.
                if (atDownResp.getContentJson().getStatus() == null || atDownResp.getContentJson().getStatus().intValue() != 0){
                	this.toastInfo(R.string.http_sta_failed);//操作失败
                	return;
                }
       	     } catch (Exception e) {
                e.printStackTrace();
                this.toastInfo(R.string.http_sta_failed);//操作失败
                return;
    	     }
    	     this.toastInfo(R.string.http_sta_success);//操作成功
    	     // The log is written only after a successful send and repeats the trimmed command
    	     // with the device id, the raldatec id and the name.
    	     this.doLog("03", "0301", "APP2G版AT指令下发 [指令内容:" + this.dev_gprs_at_edit.getText().toString().trim() + "] [电梯编号:" + this.device.getId() + "] [注册编号:" + this.device.getRaldatec_id() + "] [电梯名称:" + this.device.getCname() + "]");
    	}
    }
    
    /**
     * 记录action
     */
    private void doLog(String moduleid, String modulesubid, String content){
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", this.sid);
		map.put("moduleid", moduleid);
		map.put("modulesubid", modulesubid);
		map.put("content", content);
		// Tagged with command 46, so callbackData handles the reply in its 46 branch.
		AnsynHttpRequest.requestByPost(this.activity, 1, ComSta.GetHttpAddr(this.activity, 46), this.callbackData, 46, map, false, true, 1);
    }
    
    private ObserverCallBack callbackData = new ObserverCallBack(){
		// Null data becomes message 1, carrying iHandler in arg1. Command 46 is parsed into a
		// result. Other commands are ignored.
		public void back(String data, int http_cmd, int iHandler){
			if(data == null){
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandler;
				DeviceActionFragmentPot030117.this.handler.sendMessage(msg);
			}else{
				switch (http_cmd) {
	                case 46:
	                	try {
							BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();		 
							bseUpdateResult = bseUpdateResult.converInfo(DeviceActionFragmentPot030117.this.activity, data);
							Message msg = new Message();
							msg.obj = bseUpdateResult;
							// rst "0" maps to message 3 and any other number to 2. A non-numeric
							// rst throws and is reported like a missing reply.
							switch (Integer.parseInt(bseUpdateResult.rst)) {
				                case 0:
				                	msg.what = 3;
				                    break;
				                default:
				                	msg.what = 2;
				                    break;
							}
							DeviceActionFragmentPot030117.this.handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = iHandler;
							DeviceActionFragmentPot030117.this.handler.sendMessage(msg);
						}	
	                	break;
				}
			}
		}
	};

	/**
	 * Bound to the looper of the constructing thread. INIT runs init, and message 1 asks the
	 * activity to show dialog 1006.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
		    	case DeviceActionFragmentPot030117.INIT: 
		    		DeviceActionFragmentPot030117.this.init();
		    		break;
		    	case 1:
					DeviceActionFragmentPot030117.this.activity.showDialog(1006);
					break;
			}
			super.handleMessage(msg);
		}
	};

    /**
     * toast信息
     * @param msg
     */
    private void toastInfo(int msg){
    	Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();	
    }
    
    @Override
    public void onDestroyView() {
        // Cleared so that the next visible hint runs init against the recreated view.
        this.isInit = false;
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}

/*
 * Lets a user holding the 030116 permission send a volume setting to a device through the native
 * GPRS client, then post an audit record to the server. onCreate reads the session id and device
 * from the arguments, and onCreateView builds the views. Listeners are wired only when the page
 * becomes visible: an INIT message goes to the handler, which calls init. Each of the three send
 * methods builds a GprsSetVoiceBean, sends it through ActivityFactory.menuActivity.m_Jni, checks
 * the JSON status and toasts the result. On success it calls doLog, whose asynchronous reply
 * returns through callbackData to the same handler. isInit ties setUserVisibleHint, init and
 * onDestroyView together so that listeners are wired once per created view.
 */
package raldatec.esmply.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.raldatec.sdk.jni.GprsSendCommResp;
import com.raldatec.sdk.jni.GprsSetVoiceBean;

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
 * gprs:030116
 * 版音量配置
 */
@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot030116 extends Fragment {
	/**
	 * Message code the handler maps to init().
	 */
	private static final int INIT       = 0;
	/**
	 * Upper bound enforced by the edit's text watcher: a parsed value above 100 is rewritten to
	 * "100".
	 */
	private static final int MAX_MARK   = 100;
	private static final int MIN_MARK   = 1;
	
	private Activity activity;
	/**
	 * Session id from the arguments, empty when there are none; it is sent as "sid" in every audit
	 * post.
	 */
	private String sid;
	/**
	 * True once init has run for the current view; onDestroyView clears it so a recreated view
	 * gets its listeners again.
	 */
	private boolean isInit = false;
	private String actionId;//操作id
	private String actionName;//操作名称
	/**
	 * Null when there are no arguments. init then wires no listeners, so the send methods, which
	 * dereference it, can only run with a non-null device.
	 */
	private DeviceDetailJson device;//设备数据
	
	private ImageView detail_loading;
	/**
	 * When this button is checked the send methods use command code 1013; otherwise they use 1014.
	 */
	private RadioButton dev_gprs_voice_mode_radio_0;
	private RadioButton dev_gprs_voice_mode_radio_1;
	private EditText dev_gprs_voice_value_edit;//音量刻度配置
	/**
	 * Its tag holds the current mode as "0" or "1". Each click flips the tag and swaps which
	 * buttons are visible.
	 */
	private Button dev_gprs_voice_value_btn;//默认/自定义
	private Button set_dev_save_btn_zeng;//增
	private Button set_dev_save_btn_jian;//减
	private Button set_dev_save_btn_zdy;//自定义
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Missing arguments give empty strings and a null device instead of throwing.
    	Bundle b = getArguments();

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
		// init sets isInit, so later visible hints for the same view post nothing. Posting a
		// message instead of calling init defers the wiring to the handler's queue.
		if(isVisibleToUser && !this.isInit){
			this.handler.obtainMessage(DeviceActionFragmentPot030116.INIT).sendToTarget();
		}
    	super.setUserVisibleHint(isVisibleToUser); 
    }
    
    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Inflated without a parent and not attached here; the fragment manager attaches the
	    // returned view.
	    View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.menudeviceactionfragmentpot030116, null);
	    this.detail_loading                   = (ImageView)view.findViewById(R.id.detail_loading);
	    this.dev_gprs_voice_mode_radio_0      = (RadioButton)view.findViewById(R.id.dev_gprs_voice_mode_radio_0);
	    this.dev_gprs_voice_mode_radio_1      = (RadioButton)view.findViewById(R.id.dev_gprs_voice_mode_radio_1);
	    this.dev_gprs_voice_value_edit        = (EditText)view.findViewById(R.id.dev_gprs_voice_value_edit);
	    this.dev_gprs_voice_value_btn         = (Button)view.findViewById(R.id.dev_gprs_voice_value_btn);
	    this.set_dev_save_btn_zeng            = (Button)view.findViewById(R.id.set_dev_save_btn_zeng);
	    this.set_dev_save_btn_jian            = (Button)view.findViewById(R.id.set_dev_save_btn_jian);
	    this.set_dev_save_btn_zdy             = (Button)view.findViewById(R.id.set_dev_save_btn_zdy);
    	return view;
    }
    
    
    /**
     * 初始化
     */
    private void init(){
    	this.isInit = true;
    	// The loading image is hidden even when device is null and nothing else is wired.
    	this.detail_loading.setVisibility(View.GONE);
    	if(this.device != null){
    		this.dev_gprs_voice_value_edit.addTextChangedListener(new TextWatcher(){ 
                public void onTextChanged(CharSequence s, int start, int before, int count){
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after){
                }

                // A parse failure leaves markVal at 0, so empty or non-numeric text is left as
                // typed. "150" becomes "100". That setText re-enters this watcher with "100",
                // which is not above MAX_MARK, so the rewrite happens only once.
                public void afterTextChanged(Editable s){
        	       	 if(s != null && !s.equals("")){
        	       		int markVal = 0;
        	       		try {
        	       			markVal = Integer.parseInt(s.toString());
        	       		} catch (NumberFormatException e) {}
            		    if(markVal > DeviceActionFragmentPot030116.MAX_MARK){ 
        	       			DeviceActionFragmentPot030116.this.dev_gprs_voice_value_edit.setText(String.valueOf(DeviceActionFragmentPot030116.MAX_MARK)); 
  		            	}
        	       	 }
        	    }
            });
    		this.dev_gprs_voice_value_btn.setOnClickListener(new View.OnClickListener(){
	        	@Override
	        	public void onClick(View v){
	        		// Tag 0 switches to custom mode: it hides increase and decrease and shows the
	        		// custom button. Tag 1 switches back. Other numbers do nothing, and a
	        		// non-numeric tag throws NumberFormatException.
	        		switch(Integer.parseInt(v.getTag().toString())){
	        		case 0:
	        			DeviceActionFragmentPot030116.this.dev_gprs_voice_value_btn.setText(R.string.set_dev_gprs_voice_value_btn1);
	        			DeviceActionFragmentPot030116.this.dev_gprs_voice_value_btn.setTag("1");
	        			DeviceActionFragmentPot030116.this.set_dev_save_btn_zeng.setVisibility(View.GONE);
	        			DeviceActionFragmentPot030116.this.set_dev_save_btn_jian.setVisibility(View.GONE);
	        			DeviceActionFragmentPot030116.this.set_dev_save_btn_zdy.setVisibility(View.VISIBLE);
	        			break;
	        		case 1:
	        			DeviceActionFragmentPot030116.this.dev_gprs_voice_value_btn.setText(R.string.set_dev_gprs_voice_value_btn0);
	        			DeviceActionFragmentPot030116.this.dev_gprs_voice_value_btn.setTag("0");
	        			DeviceActionFragmentPot030116.this.set_dev_save_btn_zeng.setVisibility(View.VISIBLE);
	        			DeviceActionFragmentPot030116.this.set_dev_save_btn_jian.setVisibility(View.VISIBLE);
	        			DeviceActionFragmentPot030116.this.set_dev_save_btn_zdy.setVisibility(View.GONE);
	        			break;
	        		}
	        	}
	        });
    		this.set_dev_save_btn_zeng.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v){
    				// Permission gate shared by all three buttons: the cached userName and
    				// FpRolePoint are checked against "030116". On failure a toast appears and
    				// nothing is sent.
    				if(!ComUtil.isContain(ComMon.cache.getCacheByKey(DeviceActionFragmentPot030116.this.activity, "userName", ""), ComMon.cache.getCacheByKey(DeviceActionFragmentPot030116.this.activity, "FpRolePoint", ""), "030116")){
    			   		DeviceActionFragmentPot030116.this.toastInfo(R.string.fun_no_limit);
    			   	}else{
    			   		DeviceActionFragmentPot030116.this.doVoiceZeng();
    			   	}
    			}
    	     });
    		this.set_dev_save_btn_jian.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v){
    				if(!ComUtil.isContain(ComMon.cache.getCacheByKey(DeviceActionFragmentPot030116.this.activity, "userName", ""), ComMon.cache.getCacheByKey(DeviceActionFragmentPot030116.this.activity, "FpRolePoint", ""), "030116")){
    			   		DeviceActionFragmentPot030116.this.toastInfo(R.string.fun_no_limit);
    			   	}else{
    			   		DeviceActionFragmentPot030116.this.doVoiceJian();
    			   	}
    			}
    	     });
    		this.set_dev_save_btn_zdy.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v){
    				if(!ComUtil.isContain(ComMon.cache.getCacheByKey(DeviceActionFragmentPot030116.this.activity, "userName", ""), ComMon.cache.getCacheByKey(DeviceActionFragmentPot030116.this.activity, "FpRolePoint", ""), "030116")){
    			   		DeviceActionFragmentPot030116.this.toastInfo(R.string.fun_no_limit);
    			   	}else{
    			   		DeviceActionFragmentPot030116.this.doVoiceZdy();
    			   	}
    			}
    	     });
    	}
    }
    
    //增
    private void doVoiceZeng(){
    	// Mode 0. Empty or non-numeric volume text throws inside the try and is reported as a
    	// failure before anything is sent. A null or empty reply, a missing status, a non-zero
    	// status or any exception each toast http_sta_failed and skip the audit log.
    	try {
    		GprsSetVoiceBean setVoice = new GprsSetVoiceBean();
            setVoice.setSzDevID(this.device.getRaldatec_id());
            setVoice.setcMode(0);//增
            setVoice.setcVolume(Integer.parseInt(this.dev_gprs_voice_value_edit.getText().toString()));//音量
            // The call returns its reply directly, so it runs on the click's thread until the
            // native client answers.
            String ret = ActivityFactory.menuActivity.m_Jni.InhClient_GPRS_SendCommand(this.dev_gprs_voice_mode_radio_0.isChecked() ? 1013 : 1014, setVoice.fromJson());
            if (ret == null || ret.length() < 1){
            	this.toastInfo(R.string.http_sta_failed);//操作失败
            	return;
            }
            GprsSendCommResp setVoiceResp = new GprsSendCommResp();
            setVoiceResp.setContent(ret);
            setVoiceResp.converJson();
            if (setVoiceResp.getContentJson().getStatus() == null || setVoiceResp.getContentJson().getStatus().intValue() != 0){
            	this.toastInfo(R.string.http_sta_failed);//操作失败
            	return;
            }
   	     } catch (Exception e) {
            e.printStackTrace();
            this.toastInfo(R.string.http_sta_failed);//操作失败
            return;
	     }
	     this.toastInfo(R.string.http_sta_success);//操作成功
	     // The volume text is read again for the log after a successful send. The entry also
	     // records the device id, the raldatec id and the name.
	     this.doLog("03", "0301", "APP2G版音量配置 [增:" + this.dev_gprs_voice_value_edit.getText().toString() + "] [电梯编号:" + this.device.getId() + "] [注册编号:" + this.device.getRaldatec_id() + "] [电梯名称:" + this.device.getCname() + "]");
    }
    
    //减
    private void doVoiceJian(){
    	try {
    		GprsSetVoiceBean setVoice = new GprsSetVoiceBean();
            setVoice.setSzDevID(this.device.getRaldatec_id());
            setVoice.setcMode(1);//减
            setVoice.setcVolume(Integer.parseInt(this.dev_gprs_voice_value_edit.getText().toString()));//音量
            String ret = ActivityFactory.menuActivity.m_Jni.InhClient_GPRS_SendCommand(this.dev_gprs_voice_mode_radio_0.isChecked() ? 1013 : 1014, setVoice.fromJson());
            if (ret == null || ret.length() < 1){
            	this.toastInfo(R.string.http_sta_failed);//操作失败
            	return;
            }
            GprsSendCommResp setVoiceResp = new GprsSendCommResp();
            setVoiceResp.setContent(ret);
            setVoiceResp.converJson();
            if (setVoiceResp.getContentJson().getStatus() == null || setVoiceResp.getContentJson().getStatus().intValue() != 0){
            	this.toastInfo(R.string.http_sta_failed);//操作失败
            	return;
            }
   	     } catch (Exception e) {
            e.printStackTrace();
            this.toastInfo(R.string.http_sta_failed);//操作失败
            return;
	     }
	     this.toastInfo(R.string.http_sta_success);//操作成功
	     this.doLog("03", "0301", "APP2G版音量配置 [减:" + this.dev_gprs_voice_value_edit.getText().toString() + "] [电梯编号:" + this.device.getId() + "] [注册编号:" + this.device.getRaldatec_id() + "] [电梯名称:" + this.device.getCname() + "]");
    }
    
    //自定义
    private void doVoiceZdy(){
    	try {
    		GprsSetVoiceBean setVoice = new GprsSetVoiceBean();
            setVoice.setSzDevID(this.device.getRaldatec_id());
            setVoice.setcMode(2);//自定义
            setVoice.setcVolume(Integer.parseInt(this.dev_gprs_voice_value_edit.getText().toString()));//音量
            String ret = ActivityFactory.menuActivity.m_Jni.InhClient_GPRS_SendCommand(this.dev_gprs_voice_mode_radio_0.isChecked() ? 1013 : 1014, setVoice.fromJson());
            if (ret == null || ret.length() < 1){
            	this.toastInfo(R.string.http_sta_failed);//操作失败
            	return;
            }
            GprsSendCommResp setVoiceResp = new GprsSendCommResp();
            setVoiceResp.setContent(ret);
            setVoiceResp.converJson();
            if (setVoiceResp.getContentJson().getStatus() == null || setVoiceResp.getContentJson().getStatus().intValue() != 0){
            	this.toastInfo(R.string.http_sta_failed);//操作失败
            	return;
            }
   	     } catch (Exception e) {
            e.printStackTrace();
            this.toastInfo(R.string.http_sta_failed);//操作失败
            return;
	     }
	     this.toastInfo(R.string.http_sta_success);//操作成功
	     this.doLog("03", "0301", "APP2G版音量配置 [自定义:" + this.dev_gprs_voice_value_edit.getText().toString() + "] [电梯编号:" + this.device.getId() + "] [注册编号:" + this.device.getRaldatec_id() + "] [电梯名称:" + this.device.getCname() + "]");
    }
    
    /**
     * 记录action
     */
    private void doLog(String moduleid, String modulesubid, String content){
		// Posts the four fields to the address for index 46 and tags the request with command 46,
		// so that callbackData routes the reply to its 46 branch.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", this.sid);
		map.put("moduleid", moduleid);
		map.put("modulesubid", modulesubid);
		map.put("content", content);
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
				DeviceActionFragmentPot030116.this.handler.sendMessage(msg);
			}else{
				switch (http_cmd) {
	                case 46:
	                	try {
							BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();		 
							// The object returned by converInfo replaces the freshly created one,
							// and it is the one placed in msg.obj.
							bseUpdateResult = bseUpdateResult.converInfo(DeviceActionFragmentPot030116.this.activity, data);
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
							DeviceActionFragmentPot030116.this.handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = iHandler;
							DeviceActionFragmentPot030116.this.handler.sendMessage(msg);
						}	
	                	break;
				}
			}
		}
	};

	/**
	 * Bound to the looper of the thread that constructs the fragment, so init and the dialog run
	 * there. Message 1 asks the activity to show dialog 1006.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
		    	case DeviceActionFragmentPot030116.INIT: 
		    		DeviceActionFragmentPot030116.this.init();
		    		break;
		    	case 1:
					DeviceActionFragmentPot030116.this.activity.showDialog(1006);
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
    	// Takes a string resource id rather than text.
    	Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();	
    }
    
    @Override
    public void onDestroyView() {
        // Cleared so that the next visible hint runs init against the newly created view.
        this.isInit = false;
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}

/*
 * Shows one switch for a device's speaker button setting: it reads the current state from the
 * device through the native client and writes it back when the user toggles it. onCreate takes the
 * session id and device from the arguments. The first time the page becomes visible,
 * setUserVisibleHint posts INIT to the handler, and the handler runs init. init wires the switch
 * and, half a second later, queries the state. A toggle checks the user's role first; a failed set
 * moves the switch back, and a successful one sends a log record over HTTP whose reply returns
 * through callbackData.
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

import com.raldatec.sdk.jni.DeviceBtnVoiceBean;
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
 * 按键调音
 */
@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot030123 extends Fragment{
	private Activity activity;
	
	private String sid;
	private String actionId;
	private String actionName;
	
	private DeviceDetailJson device;
	
	//调音
	private SwitchButton set_dev_save_btn;

	//加载
	private ImageView detail_loading;
	
	/**
	 * Keeps INIT from being posted again while the current view lives; onDestroyView clears it so
	 * a recreated view is initialised once more.
	 */
	private boolean isInit = false;
	
	/**
	 * Message codes for the handler. It acts on INIT and NO_REPLY, and LOG_OK and LOG_FAIL reach
	 * its default branch.
	 */
	private static final int INIT = 0;
	private static final int NO_REPLY = 1;
	private static final int LOG_OK = 2;
	private static final int LOG_FAIL = 3;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Without arguments the ids become empty strings and device stays null, so init then wires
		// no listener and sends no query.
		sid = args != null ? args.getString("sid") : "";
		actionId = args != null ? args.getString("actionId") : "";
		actionName = args != null ? args.getString("actionName") : "";
		device = (DeviceDetailJson)(args != null ? args.getSerializable("device") : null);
		super.onCreate(savedInstanceState);
    }

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The INIT message goes through the handler rather than calling init directly, so init
		// runs on the handler's thread after this call returns.
		if(isVisibleToUser && !this.isInit){
			handler.obtainMessage(INIT).sendToTarget();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout root's XML layout parameters are not resolved against the
		// container.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.menudeviceactionfragmentpot030123, null);
		
		this.detail_loading = (ImageView)view.findViewById(R.id.detail_loading);
		this.set_dev_save_btn = (SwitchButton)view.findViewById(R.id.set_dev_save_btn);
		return view;
	}
	
	private void init(){
		this.isInit = true;
		this.detail_loading.setVisibility(View.GONE);
		if(this.device != null){
			this.set_dev_save_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The set goes ahead only when ComUtil.isContain accepts "030123" for the
					// cached user name and role points. Otherwise a no-permission toast shows and
					// the switch keeps its new position.
					if (!ComUtil.isContain(ComMon.cache.getCacheByKey(activity, "userName", ""), ComMon.cache.getCacheByKey(activity, "FpRolePoint", ""), "030123"))
						toastInfo(R.string.fun_no_limit);
					else
						doSetBtnVoice(isChecked);
				}
			});
			// The new Handler posts to the thread running init, which is the main thread here
			// because init is reached from handler; the query waits 500 ms.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					doSelBtnVoice();
				}
			}, 500);
		}
	}

	/**
	 * 获取按键调音状态
	 */
	private void doSelBtnVoice(){
		if(ActivityFactory.menuActivity == null){
			toastInfo(R.string.main_sdk_null_show);
		}else if(!ActivityFactory.menuActivity.SDKFlag){
			toastInfo(R.string.main_sdk_init_failed_show);
		}else{
			try{
				// The get command carries a fixed JSON body, and the reply string is parsed
				// through DeviceBtnVoiceBean.
				String ret = ActivityFactory.menuActivity.m_Jni.InhClient_SendCommand(
						this.device.getRaldatec_id(), 
						VvipSdkDefine.E_CTRL_TYPE.eCtrlGetSpkBtnState.value(), "{'sample':'sample'}");
				if(ret == null || ret.length() < 1){
					toastInfo(R.string.http_sta_get_data_fail);
				}else{
					DeviceBtnVoiceBean resp = new DeviceBtnVoiceBean();
					resp.setContent(ret);
					resp.converJson();
					// Only an errCode of exactly 0 counts as success. Any nonzero btEnable shows
					// as checked, for example 1 gives on and 0 gives off.
					if(resp.getContentJson().getErrCode() != null && resp.getContentJson().getErrCode() == 0)
						this.set_dev_save_btn.setChecked(resp.getContentJson().getBtEnable() != 0, false);
					else
						toastInfo(R.string.http_sta_get_data_fail);
				}
			}catch(Exception e){
				e.printStackTrace();
				toastInfo(R.string.http_sta_get_data_fail);
			}
		}
	}
	
	/**
	 * 设置按键调音状态
	 * @param isChecked
	 */
	private void doSetBtnVoice(boolean isChecked){
		// Stays false on every failure path (no SDK, SDK not initialised, empty reply, nonzero
		// errCode, exception), so each of them ends with the switch set back to !isChecked.
		boolean isSuccess = false;
		if(ActivityFactory.menuActivity == null){
			toastInfo(R.string.main_sdk_null_show);
		}else if(!ActivityFactory.menuActivity.SDKFlag){
			toastInfo(R.string.main_sdk_init_failed_show);
		}else{
			try{
				DeviceBtnVoiceBean setBtnVoice = new DeviceBtnVoiceBean();
				// The checked state maps to 1 and the unchecked state to 0 in the request JSON.
				setBtnVoice.getContentJson().setBtEnable(isChecked ? 1 : 0);
				String ret = ActivityFactory.menuActivity.m_Jni.InhClient_SendCommand(
						this.device.getRaldatec_id(), 
						VvipSdkDefine.E_CTRL_TYPE.eCtrlSetSpkBtnState.value(), 
						setBtnVoice.getContentJson().fromJson());
				if(ret == null || ret.length() < 1){
					toastInfo(R.string.http_sta_failed);
				}else{
					DeviceBtnVoiceBean setBtnVoiceResp = new DeviceBtnVoiceBean();
					setBtnVoiceResp.setContent(ret);
					setBtnVoiceResp.converJson();
					if(setBtnVoiceResp.getContentJson().getErrCode() != null && setBtnVoiceResp.getContentJson().getErrCode() == 0){
						toastInfo(R.string.http_sta_success);
						isSuccess = true;
					}else
						toastInfo(R.string.http_sta_failed);
				}
			}catch(Exception e){
				e.printStackTrace();
				toastInfo(R.string.http_sta_failed);
			}
		}
		if(!isSuccess){
			this.set_dev_save_btn.setChecked(!isChecked, false);
		}else{
			// Builds the log text from the new state plus the device id, registration id and name;
			// it is sent under module "03" and sub-module "0301".
			StringBuilder sb = new StringBuilder();
			sb.append("APP按键调音设置").append(isChecked ? "开启" : "关闭")
			.append(" [电梯编号:").append(this.device.getId()).append("]")
			.append(" [注册编号:").append(this.device.getRaldatec_id()).append("]")
			.append(" [电梯名称:").append(this.device.getCname()).append("]");
			doLog("03", "0301", sb.toString());
		}
	}
	
	// 记录日志
	private void doLog(String moduleid, String modulesubid, String content) {
		Map<String, String > map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("moduleid", moduleid);
		map.put("modulesubid", modulesubid);
		map.put("content", content);

		// Request code 46 is the value that callbackData switches on to parse the reply.
		AnsynHttpRequest.requestByPost(activity, 1,
				ComSta.GetHttpAddr(activity, 46), callbackData,
				46, map, false, true, 1);
	}
	
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int http_cmd, int iHandler) {
			// A null reply carries iHandler in arg1 as NO_REPLY, which makes the handler show
			// dialog 1006.
			if(data == null){
				Message msg = new Message();
				msg.what = NO_REPLY;
				msg.arg1 = iHandler;
				handler.sendMessage(msg);
			}else{
				switch (http_cmd) {
				case 46:{
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						// converInfo's returned object replaces the empty instance created on the
						// line above.
						bseUpdateResult = bseUpdateResult.converInfo(activity, data);
						Message msg = new Message();
						msg.obj = bseUpdateResult;
						// An rst of "0" means failure, and any other number means success. A
						// non-numeric rst throws and is reported like a missing reply.
						switch (Integer.parseInt(bseUpdateResult.rst)) {
						case 0:
							msg.what = LOG_FAIL;
							break;
						default:
							msg.what = LOG_OK;
							break;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = NO_REPLY;
						msg.arg1 = iHandler;
						handler.sendMessage(msg);
					}
					break;
				}
				}
			}
		}
	};

	/**
	 * Created when the fragment is constructed, so it is bound to that thread's looper; all UI
	 * work from messages runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:{
				init();
				break;
			}
			case NO_REPLY:{
				activity.showDialog(1006);
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void toastInfo(int sta){
		Toast.makeText(this.activity, sta, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onDestroyView() {
		// Clearing the flag lets the next visible hint post INIT again for the new view.
		this.isInit = false;
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

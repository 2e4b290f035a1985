/*
 * Reads and writes a device's recording configuration through the SDK's JNI client for one of
 * three categories, chosen by three tab buttons that set selIndex to 0, 1 or 2. Setup is deferred
 * until the fragment becomes visible: setUserVisibleHint posts INIT to the handler, which runs
 * init() to wire the buttons. The query button fills the checkboxes, mode radios and URI field
 * from the device. The set button, after a permission check, sends the form back under the same
 * command and, on success, posts a log entry over HTTP command 46, whose reply returns through
 * callbackData to the handler. selIndex is shared by both paths and picks the config command;
 * isInit keeps init from running twice for one view.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.raldatec.sdk.jni.DeviceRecordSetBean;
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
 * The handler and callback below are non-static anonymous classes that hold a reference to this
 * fragment, which is the pattern this lint check flags.
 */
@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot030127 extends Fragment {

	/**
	 * INIT shares the handler's what values with codes 1 to 3 from callbackData, so it must stay
	 * distinct from them.
	 */
	private static final int INIT = 0;
	private ImageView detail_loading;
	private String sid;
	private String actionId;
	private String actionName;
	private Activity activity;
	/**
	 * Set true by init() and cleared in onDestroyView, so a recreated view is wired again the next
	 * time the fragment becomes visible.
	 */
	private boolean isInit = false;
	private DeviceDetailJson device;
	private Button set_dev_recordset_th;
	private Button set_dev_recordset_jt;
	private Button set_dev_recordset_rc;
	/**
	 * Only 0, 1 and 2 are produced by the tab buttons. Because it is a field, it survives view
	 * recreation, and init's switch restores the matching highlight from it.
	 */
	private int selIndex = 0;
	private Button set_dev_sel_btn;
	private Button set_dev_set_btn;
	private CheckBox dev_recordset_autorecord_edit;
	private CheckBox dev_recordset_notifycallrecords_edit;
	private CheckBox dev_recordset_notifyprogress_edit;
	private RadioButton dev_recordset_mode_radio_0;
	private RadioButton dev_recordset_mode_radio_1;
	private EditText dev_recordset_uris_edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments, the ids become empty strings and device becomes null, which makes
		// init() skip all button wiring.
		Bundle bundle = getArguments();
		sid = bundle != null ? bundle.getString("sid") : "";
		actionId = bundle != null ? bundle.getString("actionId") : "";
		actionName = bundle != null ? bundle.getString("actionName") : "";
		device = bundle != null ? (DeviceDetailJson) bundle
				.getSerializable("device") : null;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept for toasts, cache lookups, HTTP requests and showDialog, all of which run from
		// listeners and callbacks after attach.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Posting INIT instead of calling init() directly defers wiring to a later pass of the
		// handler's looper. The isInit check prevents duplicate listeners when visibility toggles
		// repeatedly.
		if (isVisibleToUser) {
			if (!isInit) {
				handler.obtainMessage(INIT).sendToTarget();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent ignores the container argument, so the root's layout params
		// from XML are not applied. The InflateParams suppression covers this.
		LayoutInflater inflat = LayoutInflater.from(getActivity());
		View view = inflat.inflate(
				R.layout.menudeviceactionfragmentpot030127, null);
		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		dev_recordset_autorecord_edit=(CheckBox) view.findViewById(R.id.dev_recordset_autorecord_edit);
		dev_recordset_notifycallrecords_edit=(CheckBox) view.findViewById(R.id.dev_recordset_notifycallrecords_edit);
		dev_recordset_notifyprogress_edit=(CheckBox) view.findViewById(R.id.dev_recordset_notifyprogress_edit);
		dev_recordset_mode_radio_0=(RadioButton) view.findViewById(R.id.dev_recordset_mode_radio_0);
		dev_recordset_mode_radio_1=(RadioButton) view.findViewById(R.id.dev_recordset_mode_radio_1);
		dev_recordset_uris_edit=(EditText) view.findViewById(R.id.dev_recordset_uris_edit);
		set_dev_sel_btn=(Button) view.findViewById(R.id.set_dev_sel_btn);
		set_dev_set_btn=(Button) view.findViewById(R.id.set_dev_set_btn);
		set_dev_recordset_th=(Button) view.findViewById(R.id.set_dev_recordset_th);
		set_dev_recordset_jt=(Button) view.findViewById(R.id.set_dev_recordset_jt);
		set_dev_recordset_rc=(Button) view.findViewById(R.id.set_dev_recordset_rc);
		return view;
	}

	private void init() {
		isInit = true;
		// The loading indicator is hidden even when device is null, so the view is left showing
		// without active buttons.
		detail_loading.setVisibility(View.GONE);
		// The read and write paths both use device.getRaldatec_id(), so they are only reachable once
		// a device is present.
		if (device != null) {
			// Switching to another tab resets the form to defaults (every checkbox off, radio_1
			// on, empty URI), so values read for one category are not sent under another
			// category's command. Clicking the tab that is already selected changes nothing.
			set_dev_recordset_th.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selIndex != 0) {
						set_dev_recordset_th.setBackgroundResource(R.drawable.dev_recordset_th_sel);
						set_dev_recordset_jt.setBackgroundResource(R.drawable.dev_recordset_jt);
						set_dev_recordset_rc.setBackgroundResource(R.drawable.dev_recordset_rc);				
						selIndex=0;
						dev_recordset_autorecord_edit.setChecked(false);
						dev_recordset_notifycallrecords_edit.setChecked(false);
						dev_recordset_notifyprogress_edit.setChecked(false);
						dev_recordset_mode_radio_0.setChecked(false);
						dev_recordset_mode_radio_1.setChecked(true);
						dev_recordset_uris_edit.setText("");
					}
					
				}
			});
			
			set_dev_recordset_jt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (1 != selIndex) {
						set_dev_recordset_th.setBackgroundResource(R.drawable.dev_recordset_th);
						set_dev_recordset_jt.setBackgroundResource(R.drawable.dev_recordset_jt_sel);
						set_dev_recordset_rc.setBackgroundResource(R.drawable.dev_recordset_rc);				
						selIndex = 1;
						dev_recordset_autorecord_edit.setChecked(false);
						dev_recordset_notifycallrecords_edit.setChecked(false);
						dev_recordset_notifyprogress_edit.setChecked(false);
						dev_recordset_mode_radio_0.setChecked(false);
						dev_recordset_mode_radio_1.setChecked(true);
						dev_recordset_uris_edit.setText("");
					}
					
				}
			});
			
			set_dev_recordset_rc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (2 != selIndex) {
						set_dev_recordset_th.setBackgroundResource(R.drawable.dev_recordset_th);
						set_dev_recordset_jt.setBackgroundResource(R.drawable.dev_recordset_jt);
						set_dev_recordset_rc.setBackgroundResource(R.drawable.dev_recordset_rc_sel);				
						selIndex = 2;
						dev_recordset_autorecord_edit.setChecked(false);
						dev_recordset_notifycallrecords_edit.setChecked(false);
						dev_recordset_notifyprogress_edit.setChecked(false);
						dev_recordset_mode_radio_0.setChecked(false);
						dev_recordset_mode_radio_1.setChecked(true);
						dev_recordset_uris_edit.setText("");
					}
					
				}
			});
			
			// Restores the highlight for the current selIndex. For example, after the view is
			// recreated with selIndex 2, only the third button gets its _sel background.
			switch (selIndex) {
			case 0:
				set_dev_recordset_th.setBackgroundResource(R.drawable.dev_recordset_th_sel);
				set_dev_recordset_jt.setBackgroundResource(R.drawable.dev_recordset_jt);
				set_dev_recordset_rc.setBackgroundResource(R.drawable.dev_recordset_rc);				
				break;
			case 1:
				set_dev_recordset_th.setBackgroundResource(R.drawable.dev_recordset_th);
				set_dev_recordset_jt.setBackgroundResource(R.drawable.dev_recordset_jt_sel);
				set_dev_recordset_rc.setBackgroundResource(R.drawable.dev_recordset_rc);				
				break;
			case 2:
				set_dev_recordset_th.setBackgroundResource(R.drawable.dev_recordset_th);
				set_dev_recordset_jt.setBackgroundResource(R.drawable.dev_recordset_jt);
				set_dev_recordset_rc.setBackgroundResource(R.drawable.dev_recordset_rc_sel);				
				break;	

			default:
				break;
			}
			
			set_dev_sel_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doSelRecordSet();
				}
			});
			
			
			set_dev_set_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Writing is allowed only when ComUtil.isContain accepts the cached userName
					// and FpRolePoint (both defaulting to "") together with the code "030127".
					// Otherwise only a toast is shown.
					if (!ComUtil.isContain(
							ComMon.cache.getCacheByKey(activity, "userName",
									""), ComMon.cache.getCacheByKey(activity,
									"FpRolePoint", ""), "030127")) {
						toastInfo(R.string.fun_no_limit);
					} else {
						doSetRecordSet();
					}
				}
			});

		}
	}
	
	/**
	 * Runs synchronously inside the click handler. It stops with a toast if the menu activity is
	 * absent or its SDK did not initialise, and otherwise maps selIndex to a command and copies
	 * the returned config into the form.
	 */
	private void doSelRecordSet(){
		if (ActivityFactory.menuActivity==null) {
			toastInfo(R.string.main_sdk_null_show);
		} else {
			if (!ActivityFactory.menuActivity.SDKFlag) {
				toastInfo(R.string.main_sdk_init_failed_show);
			} else {
				try {
					// This initial value is also the fallback for any selIndex outside 0 to 2.
					int eCmd = VvipSdkDefine._e_CmdConfigType.eCmdDevRecordConfig.value();
					switch (selIndex) {
					case 0:
						eCmd = VvipSdkDefine._e_CmdConfigType.eCmdDevRecordConfig.value();
						break;
					case 1:
						eCmd = VvipSdkDefine._e_CmdConfigType.eCmdMonitorConfig.value();
						break;
					case 2:
						eCmd = VvipSdkDefine._e_CmdConfigType.eCmdExtDevRecordCfg.value();
						break;
					default:
						break;
					}
					String ret = ActivityFactory.menuActivity.m_Jni.InhClient_GetDeviceConfig(device.getRaldatec_id(), eCmd);
					// A null or empty reply counts as a failure, just like a nonzero error code.
					if (ret!=null && ret.length()>=1) {
						DeviceRecordSetBean resp=new DeviceRecordSetBean();
						resp.setContent(ret);
						resp.converJson();
						// The form is filled only when ErrCode is exactly 0. A null ErrCode also
						// takes the failure branch.
						if (resp.getContentJson().getErrCode()!=null && resp.getContentJson().getErrCode()==0) {
							dev_recordset_autorecord_edit.setChecked(resp.getContentJson().isbAutoRecord());
							dev_recordset_notifycallrecords_edit.setChecked(resp.getContentJson().isbNotifyCallRecords());
							dev_recordset_notifyprogress_edit.setChecked(resp.getContentJson().isbNotifyProgress());
							// The mapping is inverted relative to the radio order: btMode 0 checks
							// radio_1 and btMode 1 checks radio_0, which matches the write path.
							// Any other value leaves both radios unchanged.
							switch (resp.getContentJson().getBtMode()) {
							case 0:
								dev_recordset_mode_radio_1.setChecked(true);
								break;
							case 1:
								dev_recordset_mode_radio_0.setChecked(true);
								break;

							default:
								break;
							}
							dev_recordset_uris_edit.setText(resp.getContentJson().getSzUri());
						} else {
							toastInfo(R.string.http_sta_get_data_fail);
						}
					}else{
						toastInfo(R.string.http_sta_get_data_fail);
					}
				} catch (Exception e) {
					// Any exception, including one from parsing or converJson, produces the same
					// failure toast as a bad reply.
					e.printStackTrace();
					toastInfo(R.string.http_sta_get_data_fail);
				}	
			}
		}
	}
	
	private void doSetRecordSet(){
		if (ActivityFactory.menuActivity==null) {
			toastInfo(R.string.main_sdk_null_show);
		} else {
			if (!ActivityFactory.menuActivity.SDKFlag) {
				toastInfo(R.string.main_sdk_init_failed_show);
			} else {
				
				// At least one mode radio must be checked. Otherwise nothing is sent and an error
				// toast is shown.
				if (!dev_recordset_mode_radio_0.isChecked() && !dev_recordset_mode_radio_1.isChecked()) {
					toastInfo(R.string.err_dev_recordset_mode);
				} else {
					try {
						int eCmd = VvipSdkDefine._e_CmdConfigType.eCmdDevRecordConfig.value();
						switch (selIndex) {
						case 0:
							eCmd = VvipSdkDefine._e_CmdConfigType.eCmdDevRecordConfig.value();
							break;
						case 1:
							eCmd = VvipSdkDefine._e_CmdConfigType.eCmdMonitorConfig.value();
							break;
						case 2:
							eCmd = VvipSdkDefine._e_CmdConfigType.eCmdExtDevRecordCfg.value();
							break;
						default:
							break;
						}
						// The request body is built entirely from the current widget state, so
						// whatever the form shows is what is written.
						DeviceRecordSetBean setRecordSet=new DeviceRecordSetBean();
						setRecordSet.getContentJson().setbAutoRecord(dev_recordset_autorecord_edit.isChecked());
						setRecordSet.getContentJson().setbNotifyCallRecords(dev_recordset_notifycallrecords_edit.isChecked());
						setRecordSet.getContentJson().setbNotifyProgress(dev_recordset_notifyprogress_edit.isChecked());
						// radio_0 becomes 1 and anything else becomes 0. This mirrors the read
						// mapping, so a value that is read and then written back unchanged keeps
						// its btMode.
						setRecordSet.getContentJson().setBtMode(dev_recordset_mode_radio_0.isChecked() ? 1 : 0);
						setRecordSet.getContentJson().setSzUri(dev_recordset_uris_edit.getText().toString());
						
						int ret=ActivityFactory.menuActivity.m_Jni.InhClient_SetDeviceConfig(device.getRaldatec_id(), eCmd, setRecordSet.getContentJson().fromJson());
						// Only a return of 0 counts as success. Any other value gives a failure
						// toast and no log entry.
						if (ret==0) {
							toastInfo(R.string.http_sta_success);
							
							/**录像配置日志记录*/
							switch (selIndex) {
							// The three cases differ only in the leading label of the log text.
							// Every field is read from the widgets after the call, so the entry
							// records the values just sent, plus the device's id, raldatec id and
							// name.
							case 0:
								doLog("03", "0301", "APP通话音视频录制配置  [是否开启自动录像:"
										+ (dev_recordset_autorecord_edit.isChecked() ? "是"
												: "否") + "] "
										+ "[是否上传录像记录:"
										+ (dev_recordset_notifycallrecords_edit.isChecked() ? "是"
												: "否") + "] "
										+ "[上传录像文件模式:"
										+ (dev_recordset_mode_radio_0.isChecked() ? "自动上传"
												: "非自动上传") + "] "
										+ "[是否通知上传进度:"
										+ (dev_recordset_notifyprogress_edit.isChecked() ? "是"
												: "否") + "] "
										+ "[通知上传平台中心:"
										+ dev_recordset_uris_edit.getText().toString()
										+ "] "
										+ "[电梯编号:"
										+device.getId()
										+ "] "
										+ "[注册编号:"
										+ device.getRaldatec_id()
										+ "] "
										+ "[电梯名称:"
										+ device.getCname() + "]");
								break;
							case 1:
								doLog("03", "0301", "APP监听音视频录制配置  [是否开启自动录像:"
										+ (dev_recordset_autorecord_edit.isChecked() ? "是"
												: "否") + "] "
										+ "[是否上传录像记录:"
										+ (dev_recordset_notifycallrecords_edit.isChecked() ? "是"
												: "否") + "] "
										+ "[上传录像文件模式:"
										+ (dev_recordset_mode_radio_0.isChecked() ? "自动上传"
												: "非自动上传") + "] "
										+ "[是否通知上传进度:"
										+ (dev_recordset_notifyprogress_edit.isChecked() ? "是"
												: "否") + "] "
										+ "[通知上传平台中心:"
										+ dev_recordset_uris_edit.getText().toString()
										+ "] "
										+ "[电梯编号:"
										+device.getId()
										+ "] "
										+ "[注册编号:"
										+ device.getRaldatec_id()
										+ "] "
										+ "[电梯名称:"
										+ device.getCname() + "]");
								break;
							case 2:
								doLog("03", "0301", "APP日常不间断录像配置  [是否开启自动录像:"
										+ (dev_recordset_autorecord_edit.isChecked() ? "是"
												: "否") + "] "
										+ "[是否上传录像记录:"
										+ (dev_recordset_notifycallrecords_edit.isChecked() ? "是"
												: "否") + "] "
										+ "[上传录像文件模式:"
										+ (dev_recordset_mode_radio_0.isChecked() ? "自动上传"
												: "非自动上传") + "] "
										+ "[是否通知上传进度:"
										+ (dev_recordset_notifyprogress_edit.isChecked() ? "是"
												: "否") + "] "
										+ "[通知上传平台中心:"
										+ dev_recordset_uris_edit.getText().toString()
										+ "] "
										+ "[电梯编号:"
										+device.getId()
										+ "] "
										+ "[注册编号:"
										+ device.getRaldatec_id()
										+ "] "
										+ "[电梯名称:"
										+ device.getCname() + "]");
								break;

							default:
								break;
							}
						} else {
							toastInfo(R.string.http_sta_failed);
						}
					} catch (Exception e) {
						e.printStackTrace();
						toastInfo(R.string.http_sta_failed);
					}
				}
			}
		}
	}	

	/**
	 * Posts a form with the fragment's sid, module ids and text. Both the address index and the
	 * command code are 46, so callbackData recognises the reply by http_cmd 46.
	 */
	private void doLog(String moduleid,String modulesubid,String content){
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("moduleid", moduleid);
		map.put("modulesubid", modulesubid);
		map.put("content", content);
		AnsynHttpRequest.requestByPost(this.activity, 1,
				ComSta.GetHttpAddr(this.activity, 46), callbackData, 46, map,
				false, true, 1);
	}
	
	private void toastInfo(int resid){
		Toast.makeText(this.activity,resid, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * For a non-null reply to command 46, the parsed result is put in msg.obj and sent with what 3
	 * when rst is 0 and 2 otherwise. Replies for other commands are ignored.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String result, int http_cmd, int handlerId) {
			if (result != null) {
				switch (http_cmd) {
				case 46:
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(activity,
								result);
						Message msg = new Message();
						msg.obj = bseUpdateResult;
						// rst "0" maps to message 3 and anything else to 2. A non-numeric rst
						// throws and is reported below like a missing reply.
						switch (Integer.parseInt(bseUpdateResult.rst)) {
						case 0:
							// 成功
							msg.what = 3;
							break;
						default:
							// 失败
							msg.what = 2;
							break;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			} else {
				// A null result means the request produced no reply. The handler is sent what 1,
				// with the request's handlerId in arg1.
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = handlerId;
				handler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread
	 * constructing the fragment, normally the main thread where the widgets may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:
				init();
				break;
			case 1:
				// Uses the Activity's managed-dialog mechanism, so the host activity must build a
				// dialog for id 1006 in onCreateDialog.
				activity.showDialog(1006);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroyView() {
		// Clearing the flag lets init() wire the new view's buttons. Listeners attached to the
		// destroyed view are not reused.
		isInit = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
}

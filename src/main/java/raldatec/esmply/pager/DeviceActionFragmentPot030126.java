/*
 * Lets the user pick one built-in module, set a 0–100 bar and send that one volume to the device
 * through the menu activity's SDK. The first visible hint posts INIT; init wires the bar, the
 * radio group and the set button, then reads the current volumes once, 500 ms later. A successful
 * read is kept in current, and each radio change moves the bar to the remembered value of the
 * chosen module. Setting checks the cached role points, sends only the chosen module in the mask,
 * updates current on success and posts a log record, whose missing reply becomes a dialog.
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
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldatec.sdk.jni.DeviceVoiceBean;
import com.raldatec.sdk.jni.VvipSdkDefine;

import raldatec.esmply.activity.ActivityFactory;
import raldatec.esmply.activity.R;
import raldatec.esmply.entity.DeviceDetailJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 调整模块音量[030126]
 * 选择一个内绑模块（电话听筒、播放器、GSM麦克风），调整它的音量；
 * 下发时选通标志只带所选模块，设备只修改该模块的音量。
 */
@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot030126 extends Fragment {

	/** what=0 is reserved for init. */
	private static final int INIT = 0;
	/**
	 * Posted by callbackData when the log request gets no reply.
	 */
	private static final int NO_REPLY = 1;

	/** 选通标志：1=电话，2=播放器，4=GSM */
	private static final int MASK_PHONE = 1;
	private static final int MASK_PLAYER = 2;
	private static final int MASK_GSM = 4;

	private Activity activity;

	/**
	 * Session id sent with each log record.
	 */
	private String sid;
	private DeviceDetailJson device;

	private ImageView detail_loading;
	private RadioGroup dev_voice_module_radio;
	private RadioButton dev_voice_module_radio_0;// 电话听筒
	private RadioButton dev_voice_module_radio_1;// 播放器
	private RadioButton dev_voice_module_radio_2;// GSM麦克风
	private SeekBar dev_voice_module_progress;
	private TextView dev_voice_module_progress_show;
	private Button set_dev_set_btn;

	/**
	 * Set by init and cleared in onDestroyView, so setup runs once per created view.
	 */
	private boolean isInit = false;

	/**
	 * Volumes last read from the device; choosing a module moves the bar to that module's value.
	 * Stays null until a read succeeds.
	 */
	private DeviceVoiceBean current;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Without arguments sid is empty and device is null; init then wires nothing.
		this.sid = args != null ? args.getString("sid") : "";
		this.device = (DeviceDetailJson) (args != null ? args.getSerializable("device") : null);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored for the toasts, cache lookups, log request and dialog, all of which run after
		// attach.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && !this.isInit) {
			// init is posted, not called, so it runs later on the handler's thread.
			handler.obtainMessage(INIT).sendToTarget();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the pager attaches the returned view.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.menudeviceactionfragmentpot030126, null);
		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		dev_voice_module_radio = (RadioGroup) view.findViewById(R.id.dev_voice_module_radio);
		dev_voice_module_radio_0 = (RadioButton) view.findViewById(R.id.dev_voice_module_radio_0);
		dev_voice_module_radio_1 = (RadioButton) view.findViewById(R.id.dev_voice_module_radio_1);
		dev_voice_module_radio_2 = (RadioButton) view.findViewById(R.id.dev_voice_module_radio_2);
		dev_voice_module_progress = (SeekBar) view.findViewById(R.id.dev_voice_module_progress);
		dev_voice_module_progress_show = (TextView) view.findViewById(R.id.dev_voice_module_progress_show);
		set_dev_set_btn = (Button) view.findViewById(R.id.set_dev_set_btn);
		return view;
	}

	private void init() {
		this.isInit = true;
		detail_loading.setVisibility(View.GONE);
		// With no device argument only the loading image is hidden.
		if (this.device != null) {
			// The bar spans 0 to 100, and its value is sent unscaled as the volume.
			dev_voice_module_progress.setMax(100);
			dev_voice_module_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Also fires for the setProgress calls in showModuleVolume, so the number
					// follows remembered values too.
					dev_voice_module_progress_show.setText(progress + "");
				}
			});
			// Shows the starting value before the first change.
			dev_voice_module_progress_show.setText(dev_voice_module_progress.getProgress() + "");

			dev_voice_module_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Any radio change reloads the bar from current once a read has succeeded.
					showModuleVolume();
				}
			});

			set_dev_set_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ComUtil.isContain(
							ComMon.cache.getCacheByKey(activity, "userName", ""),
							ComMon.cache.getCacheByKey(activity, "FpRolePoint", ""),
							"030126")) {
						doSetVoice();
					} else {
						toastInfo(R.string.fun_no_limit);
					}
				}
			});

			// The current volumes are read once, shortly after the page opens.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					doSelVoice();
				}
			}, 500);
		}
	}

	/** 当前选中的模块对应的选通标志 */
	private int checkedMask() {
		// Radio 0, and the case where nothing is checked, both map to the phone flag; e.g. radio 2
		// checked gives 4.
		if (dev_voice_module_radio_1.isChecked())
			return MASK_PLAYER;
		if (dev_voice_module_radio_2.isChecked())
			return MASK_GSM;
		return MASK_PHONE;
	}

	/** 把上次读取到的所选模块音量显示到滑块上 */
	private void showModuleVolume() {
		// Before a successful read the bar keeps whatever value it has.
		if (current == null)
			return;
		Integer value;
		// The phone case reads the phone speaker value; e.g. with GSM chosen and btGsmMic null,
		// the bar goes to 0.
		switch (checkedMask()) {
		case MASK_PLAYER:
			value = current.getContentJson().getBtPlayerSpeaker();
			break;
		case MASK_GSM:
			value = current.getContentJson().getBtGsmMic();
			break;
		default:
			value = current.getContentJson().getBtPhoneSpeaker();
			break;
		}
		dev_voice_module_progress.setProgress(value == null ? 0 : value.intValue());
	}

	/**
	 * 读取设备当前音量
	 */
	private void doSelVoice() {
		if (ActivityFactory.menuActivity == null) {
			toastInfo(R.string.main_sdk_null_show);
		} else if (!ActivityFactory.menuActivity.SDKFlag) {
			toastInfo(R.string.main_sdk_init_failed_show);
		} else {
			try {
				String ret = ActivityFactory.menuActivity.m_Jni.InhClient_SendCommand(
						device.getRaldatec_id(),
						VvipSdkDefine.E_CTRL_TYPE.eCtrlGetDeviceVolume.value(),
						"{'sample':'sample'}");
				if (ret == null || ret.length() < 1) {
					toastInfo(R.string.http_sta_get_data_fail);
					return;
				}
				DeviceVoiceBean resp = new DeviceVoiceBean();
				resp.setContent(ret);
				resp.converJson();
				// A missing errCode and a nonzero one both count as a failed read.
				if (resp.getContentJson().getErrCode() != null
						&& resp.getContentJson().getErrCode() == 0) {
					// Only a successful reply replaces the remembered volumes.
					current = resp;
					showModuleVolume();
				} else {
					toastInfo(R.string.http_sta_get_data_fail);
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastInfo(R.string.http_sta_get_data_fail);
			}
		}
	}

	/**
	 * 下发所选模块的音量
	 */
	private void doSetVoice() {
		if (ActivityFactory.menuActivity == null) {
			toastInfo(R.string.main_sdk_null_show);
			return;
		}
		if (!ActivityFactory.menuActivity.SDKFlag) {
			toastInfo(R.string.main_sdk_init_failed_show);
			return;
		}
		// Mask and volume are read once, so the command, the update of current and the log all use
		// the same pair; e.g. GSM at 40 gives mask 4 and btGsmMic 40.
		int mask = checkedMask();
		int volume = dev_voice_module_progress.getProgress();
		String moduleName;
		try {
			DeviceVoiceBean setVoice = new DeviceVoiceBean();
			// Only the chosen module is gated in the mask, and only its value is filled in.
			setVoice.getContentJson().setBtMask(mask);
			switch (mask) {
			case MASK_PLAYER:
				setVoice.getContentJson().setBtPlayerSpeaker(volume);
				moduleName = getString(R.string.modvoice_module_player);
				break;
			case MASK_GSM:
				setVoice.getContentJson().setBtGsmMic(volume);
				moduleName = getString(R.string.modvoice_module_gsm);
				break;
			default:
				setVoice.getContentJson().setBtPhoneSpeaker(volume);
				moduleName = getString(R.string.modvoice_module_phone);
				break;
			}

			// The serialized content object of setVoice is the command body; the reply is the
			// return value.
			String ret = ActivityFactory.menuActivity.m_Jni.InhClient_SendCommand(
					device.getRaldatec_id(),
					VvipSdkDefine.E_CTRL_TYPE.eCtrlSetDeviceVolume.value(),
					setVoice.getContentJson().fromJson());
			// A null or empty reply counts as failure and is reported with a different message
			// than a failed read.
			if (ret == null || ret.length() < 1) {
				toastInfo(R.string.http_sta_failed);
				return;
			}
			DeviceVoiceBean setVoiceResp = new DeviceVoiceBean();
			setVoiceResp.setContent(ret);
			setVoiceResp.converJson();
			// As with the read, a missing errCode is a failure too.
			if (setVoiceResp.getContentJson().getErrCode() == null
					|| setVoiceResp.getContentJson().getErrCode() != 0) {
				toastInfo(R.string.http_sta_failed);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			toastInfo(R.string.http_sta_failed);
			// Any failure returns before current is updated and before the success toast and the
			// log.
			return;
		}

		// The remembered values follow the change, so switching modules shows what was just set.
		if (current != null) {
			switch (mask) {
			case MASK_PLAYER:
				current.getContentJson().setBtPlayerSpeaker(volume);
				break;
			case MASK_GSM:
				current.getContentJson().setBtGsmMic(volume);
				break;
			default:
				current.getContentJson().setBtPhoneSpeaker(volume);
				break;
			}
		}
		// Success is shown before the log request is made, so a lost log does not change it.
		toastInfo(R.string.http_sta_success);
		// The log text names the module, the volume, and the device's id, registration id and
		// name.
		doLog("03", "0301", "APP模块音量调整 [模块:" + moduleName + "] [音量:" + volume + "]"
				+ " [电梯编号:" + device.getId() + "]"
				+ " [注册编号:" + device.getRaldatec_id() + "]"
				+ " [电梯名称:" + device.getCname() + "]");
	}

	/**
	 * 记录action
	 */
	private void doLog(String moduleid, String modulesubid, String content) {
		// The record carries the session id, the two module ids and the text.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("moduleid", moduleid);
		map.put("modulesubid", modulesubid);
		map.put("content", content);
		// The address comes from ComSta for request code 46, and the reply reaches callbackData.
		AnsynHttpRequest.requestByPost(activity, 1,
				ComSta.GetHttpAddr(activity, 46), callbackData, 46, map,
				false, true, 1);
	}

	// Only a missing reply is reported; the log result itself does not change the screen.
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int http_cmd, int iHandler) {
			// Only a null reply is acted on; any reply text is ignored.
			if (data == null) {
				Message msg = new Message();
				msg.what = NO_REPLY;
				msg.arg1 = iHandler;
				// The callback hands off to the handler rather than touching the activity itself.
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Created with the looper of the constructing thread, which then runs init and the no-reply
	 * dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:
				init();
				break;
			case NO_REPLY:
				activity.showDialog(1006);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void toastInfo(int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroyView() {
		// Cleared so that a rebuilt view gets its listeners and a fresh read on the next visible
		// hint.
		this.isInit = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Shows four volume sliders (0 to 100) for one device, reads the current volumes through the SDK
 * client held by ActivityFactory.menuActivity, and writes them back. onCreate reads the arguments
 * and onCreateView inflates and looks up the views. The first time the fragment becomes visible,
 * setUserVisibleHint posts INIT to the handler, and init() then wires the sliders and the two
 * buttons. A successful write calls doLog, which posts an HTTP request whose reply passes through
 * callbackData into the same handler. isInit is shared state: init sets it and onDestroyView
 * clears it, so a recreated view is wired again.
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldatec.sdk.jni.DeviceVoiceBean;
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

@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot030114 extends Fragment {

	private Activity activity;

	// 传入的对象
	private String sid;
	private String actionId;// 菜单编号
	private String actionName;// 菜单名称
	private DeviceDetailJson device;// 电梯对象
	private TextView dev_voice_phonemic_progress_show,
			dev_voice_phonespeaker_progress_show,
			dev_voice_playerspeaker_progress_show,
			dev_voice_gsmmic_progress_show;

	private SeekBar dev_voice_phonemic_progress, dev_voice_phonespeaker_progress,
			dev_voice_playerspeaker_progress, dev_voice_gsmmic_progress;

	private Button set_dev_sel_btn, set_dev_set_btn;

	private ImageView detail_loading;

	/**
	 * Guards against running init twice for the same view. It is true from the first INIT message
	 * until onDestroyView.
	 */
	private boolean isInit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Missing arguments leave the strings empty and device null. With device null, init only
		// hides the loading image and wires nothing.
		Bundle args = getArguments();
		this.sid = args != null ? args.getString("sid") : "";
		this.actionId = args != null ? args.getString("actionId") : "";
		this.actionName = args != null ? args.getString("actionName") : "";
		this.device = (DeviceDetailJson) (args != null ? args
				.getSerializable("device") : null);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only becoming visible can start init; a hint of false just passes through to the
		// superclass.
		if (isVisibleToUser) {
			if (!this.isInit) {
				// init() is posted to the handler rather than called here, so it runs on the main
				// looper after this call returns. init sets isInit, so this happens once.
				this.handler.obtainMessage(INIT).sendToTarget();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so no container is involved here and the
		// fragment manager attaches the returned view itself.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.menudeviceactionfragmentpot030114, null);
		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		dev_voice_phonemic_progress = (SeekBar) view
				.findViewById(R.id.dev_voice_phonemic_progress);
		dev_voice_phonespeaker_progress = (SeekBar) view
				.findViewById(R.id.dev_voice_phonespeaker_progress);
		dev_voice_playerspeaker_progress = (SeekBar) view
				.findViewById(R.id.dev_voice_playerspeaker_progress);
		dev_voice_gsmmic_progress = (SeekBar) view
				.findViewById(R.id.dev_voice_gsmmic_progress);

		dev_voice_phonemic_progress_show = (TextView) view
				.findViewById(R.id.dev_voice_phonemic_progress_show);
		dev_voice_phonespeaker_progress_show = (TextView) view
				.findViewById(R.id.dev_voice_phonespeaker_progress_show);
		dev_voice_playerspeaker_progress_show = (TextView) view
				.findViewById(R.id.dev_voice_playerspeaker_progress_show);
		dev_voice_gsmmic_progress_show = (TextView) view
				.findViewById(R.id.dev_voice_gsmmic_progress_show);

		set_dev_sel_btn = (Button) view.findViewById(R.id.set_dev_sel_btn);
		set_dev_set_btn = (Button) view.findViewById(R.id.set_dev_set_btn);

		return view;
	}

	/**
	 * what=0 is reserved for INIT. Other messages sent to this handler must not use 0.
	 */
	private final static int INIT = 0;

	/**
	 * Hides the loading image, then, if a device is present, caps each slider at 100 and links it
	 * to its label. The query button reads volumes from the device; the set button writes them
	 * only after a permission check.
	 */
	private void init() {
		this.isInit = true;
		detail_loading.setVisibility(View.GONE);
		if (this.device != null) {
			// 电话麦克风 电话听筒 播放器 GSM麦克风 音量调节
			dev_voice_phonemic_progress.setMax(100);
			dev_voice_phonemic_progress
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar arg0,
								int progress, boolean fromUser) {
							// Fires for user drags and for setProgress calls alike, so values
							// loaded by doSelVoice also refresh the label.
							dev_voice_phonemic_progress_show.setText(progress
									+ "");
						}
					});
			dev_voice_phonespeaker_progress.setMax(100);
			dev_voice_phonespeaker_progress
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar arg0,
								int progress, boolean fromUser) {
							dev_voice_phonespeaker_progress_show
									.setText(progress + "");
						}
					});
			dev_voice_playerspeaker_progress.setMax(100);
			dev_voice_playerspeaker_progress
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar arg0,
								int progress, boolean fromUser) {
							dev_voice_playerspeaker_progress_show
									.setText(progress + "");
						}
					});

			dev_voice_gsmmic_progress.setMax(100);
			dev_voice_gsmmic_progress
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar arg0,
								int progress, boolean fromUser) {
							dev_voice_gsmmic_progress_show.setText(progress
									+ "");
						}
					});

			// Labels are seeded from the current progress here because onProgressChanged only
			// reports later changes.
			dev_voice_phonemic_progress_show.setText(dev_voice_phonemic_progress
					.getProgress() + "");
			dev_voice_phonespeaker_progress_show
					.setText(dev_voice_phonespeaker_progress.getProgress() + "");
			dev_voice_playerspeaker_progress_show
					.setText(dev_voice_playerspeaker_progress.getProgress()
							+ "");
			dev_voice_gsmmic_progress_show.setText(dev_voice_gsmmic_progress
					.getProgress() + "");

			set_dev_sel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doSelVoice();
				}
			});
			set_dev_set_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the cached userName and FpRolePoint, each defaulting to "", with the
					// code "030114" to ComUtil.isContain. Only a true result sends the write;
					// otherwise a no-permission toast is shown.
					if (ComUtil.isContain(
							ComMon.cache.getCacheByKey(activity, "userName",
									""),
							ComMon.cache.getCacheByKey(activity, "FpRolePoint",
									""), "030114")) {
						doSetVoice();
					} else {
						toastInfo(R.string.fun_no_limit);
					}
				}
			});
		}
	}

	/**
	 * 获取电梯音量调节值
	 */
	private void doSelVoice() {
		// Two guards come first: menuActivity must exist and its SDKFlag must be true. Each failed
		// guard shows its own toast, and no command is sent.
		if (ActivityFactory.menuActivity != null) {
			if (ActivityFactory.menuActivity.SDKFlag) {
				try {
					// Sends the get-volume control type for this device with a fixed payload, and
					// takes the reply string as the call's return value.
					String result = ActivityFactory.menuActivity.m_Jni
							.InhClient_SendCommand(
									device.getRaldatec_id(),
									VvipSdkDefine.E_CTRL_TYPE.eCtrlGetDeviceVolume.value(),
									"{'sample':'sample'}");
					// A null or empty reply, a missing or non-zero ErrCode, and any exception
					// thrown while sending or parsing all end in the same get-data-fail toast.
					if (result != null && result.length() >= 1) {
						DeviceVoiceBean resp = new DeviceVoiceBean();
						resp.setContent(result);
						resp.converJson();
						if (resp.getContentJson().getErrCode() != null
								&& resp.getContentJson().getErrCode() == 0) {
							// SeekBar clamps progress to 0..max, so a reported 120 would show as
							// 100 and a negative value as 0.
							dev_voice_phonemic_progress.setProgress(resp
									.getContentJson().getBtPhoneMic());
							dev_voice_phonespeaker_progress.setProgress(resp
									.getContentJson().getBtPhoneSpeaker());
							dev_voice_playerspeaker_progress.setProgress(resp
									.getContentJson().getBtPlayerSpeaker());
							dev_voice_gsmmic_progress.setProgress(resp
									.getContentJson().getBtGsmMic());
						} else {
							toastInfo(R.string.http_sta_get_data_fail);
						}
					} else {
						toastInfo(R.string.http_sta_get_data_fail);
					}
				} catch (Exception e) {
					e.printStackTrace();
					toastInfo(R.string.http_sta_get_data_fail);
				}
			} else {
				toastInfo(R.string.main_sdk_init_failed_show);
			}
		} else {
			toastInfo(R.string.main_sdk_null_show);
		}
	}

	/**
	 * 保存电梯音量调节值
	 */
	private void doSetVoice() {
		if (ActivityFactory.menuActivity != null) {
			if (ActivityFactory.menuActivity.SDKFlag) {
				try {
					DeviceVoiceBean setVoice = new DeviceVoiceBean();
					setVoice.getContentJson().setBtMask(15);
					// Each volume sent is the slider's current position, so whatever the user last
					// dragged or last loaded is what gets written.
					setVoice.getContentJson().setBtPhoneMic(
							dev_voice_phonemic_progress.getProgress());
					setVoice.getContentJson().setBtPhoneSpeaker(
							dev_voice_phonespeaker_progress.getProgress());
					setVoice.getContentJson().setBtPlayerSpeaker(
							dev_voice_playerspeaker_progress.getProgress());
					setVoice.getContentJson().setBtGsmMic(
							dev_voice_gsmmic_progress.getProgress());

					// The request body is the content object serialized with fromJson, sent under
					// the set-volume control type for the same device id used when reading.
					String result = ActivityFactory.menuActivity.m_Jni
							.InhClient_SendCommand(device.getRaldatec_id(),
									VvipSdkDefine.E_CTRL_TYPE.eCtrlSetDeviceVolume.value(),
									setVoice.getContentJson().fromJson());
					if (result != null && result.length() >= 1) {
						DeviceVoiceBean setVoiceResp = new DeviceVoiceBean();
						setVoiceResp.setContent(result);
						setVoiceResp.converJson();
						if (setVoiceResp.getContentJson().getErrCode() != null
								&& setVoiceResp.getContentJson().getErrCode() == 0) {
							// The log entry is written only after the device answers with ErrCode
							// 0. It records the device fields and re-reads all four slider
							// positions when the log text is built.
							toastInfo(R.string.http_sta_success);
							// 日志记录
							doLog("03",
									"0301",
									"APP音量调节设置"
											+ " [电梯编号:"
											+ device.getId()
											+ "]"
											+ " [注册编号:"
											+ device.getRaldatec_id()
											+ "]"
											+ " [电梯名称:"
											+ device.getCname()
											+ "]"
											+ " [电话麦克风音量:"
											+ dev_voice_phonemic_progress
													.getProgress()
											+ "]"
											+ " [电话听筒音量:"
											+ dev_voice_phonespeaker_progress
													.getProgress()
											+ "]"
											+ " [播放器音量:"
											+ dev_voice_playerspeaker_progress
													.getProgress()
											+ "]"
											+ " [GSM麦克风音量:"
											+ dev_voice_gsmmic_progress
													.getProgress() + "]");
						} else {
							// A rejected write, an empty reply and an exception all show the same
							// failure toast, and no log entry is sent.
							toastInfo(R.string.http_sta_failed);
						}
					} else {
						toastInfo(R.string.http_sta_failed);
					}
				} catch (Exception e) {
					e.printStackTrace();
					toastInfo(R.string.http_sta_failed);
				}
			} else {
				toastInfo(R.string.main_sdk_init_failed_show);
			}
		} else {
			toastInfo(R.string.main_sdk_null_show);
		}
	}

	/**
	 * Receives HTTP replies. A null body becomes message 1 with the request's iHandler in arg1.
	 * For request 46, the log post, an rst of "0" becomes what=3 and any other number becomes
	 * what=2, with the parsed result attached as obj.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int http_cmd, int iHandler) {
			if (data == null) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandler;
				handler.sendMessage(msg);
				return;
			}
			switch (http_cmd) {
			case 46: { // 日志
				// A non-numeric rst makes parseInt throw. The catch reports it like a missing
				// reply.
				try {
					BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
					bseUpdateResult = bseUpdateResult.converInfo(activity,
							data);
					Message msg = new Message();
					msg.obj = bseUpdateResult;
					// 0：成功
					switch (Integer.parseInt(bseUpdateResult.rst)) {
					case 0:
						msg.what = 3;
						break;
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
				break;
			}
			// Replies to any request code other than 46 are ignored.
			default: {
				break;
			}
			}
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * the callbacks above post into it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:
				init();
				break;
			// Covers both a null HTTP reply and an unparsable log reply by asking the host
			// activity to show dialog 1006.
			case 1:
				activity.showDialog(1006);
				break;
			}
			// Messages with what 2 or 3 match no case here, so after a log reply only the
			// superclass handling runs.
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds the form fields from the session id and the given module ids and text. Code 46 both
	 * selects the URL through ComSta.GetHttpAddr and tells callbackData how to route the reply.
	 */
	private void doLog(String moduleid, String modulesubid, String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("moduleid", moduleid);
		map.put("modulesubid", modulesubid);
		map.put("content", content);
		AnsynHttpRequest.requestByPost(this.activity,
				1,
				ComSta.GetHttpAddr(this.activity, 46), callbackData, 46, map,
				false, true, 1);
	}

	/**
	 * Uses the activity saved in onAttach as the context, so it relies on onAttach having run.
	 */
	private void toastInfo(int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroyView() {
		// Clearing the flag lets the next visible hint run init again on the new view, whose
		// listeners and labels start unset.
		this.isInit = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Adds nothing of its own and only delegates to the superclass.
		super.onDestroy();
	}
}

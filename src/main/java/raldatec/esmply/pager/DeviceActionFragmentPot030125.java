/*
 * Shows, read-only, the volumes of a device's built-in modules and which of them are gated,
 * fetched on demand through the SDK of the menu activity. Setup is lazy: the first visible hint
 * posts INIT, init hides the loading image and wires the query button, and isInit blocks a repeat
 * until the view is destroyed. A tap checks the cached role points for this function, sends the
 * get-volume command, parses the reply into DeviceVoiceBean and fills the five text views; a
 * failing step shows a toast instead.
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

import com.raldatec.sdk.jni.DeviceVoiceBean;
import com.raldatec.sdk.jni.VvipSdkDefine;

import raldatec.esmply.activity.ActivityFactory;
import raldatec.esmply.activity.R;
import raldatec.esmply.entity.DeviceDetailJson;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComUtil;

/**
 * 获取内绑模块音量设置[030125]
 * 查询设备各内绑模块（电话、播放器、GSM）的音量及已选通的模块，只读显示。
 */
@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot030125 extends Fragment {

	/** 启动页面初始化 */
	private static final int INIT = 0;

	/** 页面初始化标志位 */
	private boolean isInit = false;

	/** 父类对象 */
	private Activity activity;

	/**
	 * Stays null when no arguments were given; the query button then gets no listener.
	 */
	private DeviceDetailJson device;

	private ImageView detail_loading;// 加载GIF

	private TextView dev_voice_phonemic_show;// 电话麦克风音量
	private TextView dev_voice_phonespeaker_show;// 电话听筒音量
	private TextView dev_voice_playerspeaker_show;// 播放器音量
	private TextView dev_voice_gsmmic_show;// GSM麦克风音量
	private TextView dev_voice_mask_show;// 已选通模块
	private Button set_dev_sel_btn;// 查询按钮

	/** 事件触发 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT: {
				init();
				break;
			}
			default: {
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		device = getArguments() != null ? (DeviceDetailJson) getArguments().getSerializable("device") : null;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept for the toasts and cache lookups that click handlers make after attach.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// init is posted rather than called, so it runs once the view exists.
		if (isVisibleToUser && !isInit) {
			handler.obtainMessage(INIT).sendToTarget();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned view.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.menudeviceactionfragmentpot030125, null);

		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		dev_voice_phonemic_show = (TextView) view.findViewById(R.id.dev_voice_phonemic_show);
		dev_voice_phonespeaker_show = (TextView) view.findViewById(R.id.dev_voice_phonespeaker_show);
		dev_voice_playerspeaker_show = (TextView) view.findViewById(R.id.dev_voice_playerspeaker_show);
		dev_voice_gsmmic_show = (TextView) view.findViewById(R.id.dev_voice_gsmmic_show);
		dev_voice_mask_show = (TextView) view.findViewById(R.id.dev_voice_mask_show);
		set_dev_sel_btn = (Button) view.findViewById(R.id.set_dev_sel_btn);

		return view;
	}

	/**
	 * 页面初始化
	 */
	private void init() {
		// Set first, so later visible hints post no further INIT while this view lives.
		isInit = true;
		// The loading image is hidden even when there is no device.
		detail_loading.setVisibility(View.GONE);
		if (device != null) {
			set_dev_sel_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The query needs "030125" in the cached role points of the cached user.
					if (!ComUtil.isContain(
							ComMon.cache.getCacheByKey(activity, "userName", ""),
							ComMon.cache.getCacheByKey(activity, "FpRolePoint", ""),
							"030125")) {
						toastInfo(R.string.fun_no_limit);
						return;
					}
					doSelVoice();
				}
			});
		}
	}

	/**
	 * 查询内绑模块音量
	 */
	private void doSelVoice() {
		// The SDK lives on the menu activity; a missing activity or a failed SDK start stops the
		// query before any command is sent.
		if (ActivityFactory.menuActivity == null) {
			toastInfo(R.string.main_sdk_null_show);
			return;
		}
		if (!ActivityFactory.menuActivity.SDKFlag) {
			toastInfo(R.string.main_sdk_init_failed_show);
			return;
		}

		try {
			// The device's reply comes back as the return value of this call.
			String ret = ActivityFactory.menuActivity.m_Jni.InhClient_SendCommand(
					device.getRaldatec_id(),
					VvipSdkDefine.E_CTRL_TYPE.eCtrlGetDeviceVolume.value(),
					"{'sample':'sample'}");
			// A null or empty reply counts as a failed read.
			if (ret == null || ret.length() < 1) {
				toastInfo(R.string.http_sta_get_data_fail);
				return;
			}

			DeviceVoiceBean resp = new DeviceVoiceBean();
			resp.setContent(ret);
			// converJson parses the text set just before into the object that getContentJson
			// returns.
			resp.converJson();
			// A missing errCode counts as failure, the same as a nonzero one.
			if (resp.getContentJson().getErrCode() == null
					|| resp.getContentJson().getErrCode().intValue() != 0) {
				toastInfo(R.string.http_sta_get_data_fail);
				return;
			}

			// Each value is shown in its string form; no range is applied.
			dev_voice_phonemic_show.setText(resp.getContentJson().getBtPhoneMic() + "");
			dev_voice_phonespeaker_show.setText(resp.getContentJson().getBtPhoneSpeaker() + "");
			dev_voice_playerspeaker_show.setText(resp.getContentJson().getBtPlayerSpeaker() + "");
			dev_voice_gsmmic_show.setText(resp.getContentJson().getBtGsmMic() + "");
			dev_voice_mask_show.setText(maskNames(resp.getContentJson().getBtMask()));
		} catch (Exception e) {
			e.printStackTrace();
			toastInfo(R.string.http_sta_get_data_fail);
		}
	}

	/**
	 * 选通标志转为模块名称：1=电话，2=播放器，4=GSM，可组合；一个都没有时显示" - "
	 */
	private String maskNames(Integer mask) {
		// A null mask is treated as 0, which ends in " - ".
		int m = mask == null ? 0 : mask.intValue();
		StringBuilder sb = new StringBuilder();
		// Each set bit adds one name, in the order phone, player, GSM; e.g. mask 5 (1 + 4) gives
		// the phone and GSM names joined by 、.
		if ((m & 1) != 0) {
			sb.append(getString(R.string.modvoice_module_phone));
		}
		if ((m & 2) != 0) {
			// The separator goes in only after a name is already present.
			if (sb.length() > 0)
				sb.append("、");
			sb.append(getString(R.string.modvoice_module_player));
		}
		if ((m & 4) != 0) {
			if (sb.length() > 0)
				sb.append("、");
			sb.append(getString(R.string.modvoice_module_gsm));
		}
		return sb.length() > 0 ? sb.toString() : " - ";
	}

	private void toastInfo(int resId) {
		// Uses the activity stored in onAttach.
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroyView() {
		// Cleared so that the next visible hint after the view is rebuilt runs init again on the
		// new views.
		isInit = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Shows one elevator device's details and runs a talk or monitor session with it. onCreate posts
 * request 7 with the session id and device id. A successful reply reaches mHandler case 3, which
 * fills the labels, stores the device's intercom id, network type, phone, floor list and carrier
 * type, sends request 44, opens the simulated serial port and places the call. Call ids and SDK
 * calls live on ActivityFactory.menuActivity, shared with other screens, while showComNotify and
 * showMessage forward SDK events to mHandler, where showLift decodes elevator status frames.
 * onDestroy hangs up, restores audio and closes the port.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldatec.sdk.jni.ComNotifyBean;
import com.raldatec.sdk.jni.GprsOpenComBean;
import com.raldatec.sdk.jni.GprsSendCommResp;
import com.raldatec.sdk.jni.MessageBean;
import com.raldatec.sdk.jni.ReqTalkWithInfoBean;

import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.entity.DeviceDetailSingle;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;
import raldatec.esmply.util.UtilAudioSpeaker;

import java.util.HashMap;

/**
 * 设备详情
 */
@SuppressLint({ "HandlerLeak", "UseValueOf" })
public class MenuDeviceDetailVideoActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	// Device id from the launching intent; sent as "id" with both request 7 and request 44.
	private String id;

	// Read from the intent with default 3. It becomes the call request's dwMask, so it also
	// decides which audio calls doCallTrue makes and which title prefix case 3 shows.
	private int mode; // 3-通话 19-监视

	private Button btn_back;

	private TextView text_title;

	// SDK event codes share mHandler with the HTTP result codes 1 to 5, so these two values must
	// stay distinct from those.
	private static final int SDKCOMNOTIFY = 98;

	private static final int SDKMESSAGE = 99;

	// Countdown created when a call ends; its onFinish closes the screen.
	private MyCount mc;

	// Starts true to match a talk call, where doCallTrue starts sending local audio. doNovolice
	// flips it only after the SDK call reports success.
	private boolean isTransLocalAudio = true; // true:开启语音,关闭静音 false:关闭语音,开启静音

	// onCreate sets this true and nothing in this class resets it, so onDestroy takes the branch
	// that turns the speaker on.
	private boolean dedaultOpenSpeaker = false; // 打开界面时是否默认开启扬声器

	private SurfaceView main_remoteview;

	private SurfaceView main_localview;

	private RelativeLayout video_relayout;

	private RelativeLayout audio_relayout;

	private TextView istrapped_title;
	
	private TextView status_title; // 通话状态标题

	private Button call_hangup;

	private Button call_capture;

	private Button call_speek; // 获取或关闭扬声器开启关闭

	private Button call_novolice; // 获取或关闭静音开启关闭

	private TextView lift_zdbh_text; // 终端编号

	private TextView lift_jydh_text; // 救援电话

	private TextView lift_wbdh_text; // 维保电话

	private TextView lift_wydh_text; // 物业电话

	private TextView lift_dqlc_text; // 当前楼层

	private TextView lift_yxzt_text; // 运行状态

	private TextView lift_zrzt_text; // 载荷状态

	private TextView lift_jmzt_text; // 满载状态

	private TextView lift_dcyl_text; // 电池电量

	private TextView lift_jxzt_text; // 基站状态

	private TextView lift_tnxh_text; // 通暖信号 - 接收信号强度,接收信号质量,网络类型

	private RelativeLayout lift_tnxh_ly;

	private RelativeLayout lift_status_ly;

	private Button status_btn; // 连接失败重新连接

	// This field and the five below stay null until the request 7 reply. mHandler case 3 replaces
	// nulls with "" or "0", and doCloseCom treats a null network type as "no port was opened".
	private String Raldatec_id; // 可视对讲id

	private String Raldatec_netctype; // 0 WIFI 1 GPRS

	private String Regtel; // 手机号

	private String OnoffType; // 0 开放式 1 住宅式

	private String Floor; // 层站号definition,逗号隔开 例如-楼下,1,2,3,4,5,6,7,8

	private String RegTel_Type; // 电梯通暖信号 - 移动，联通，电信（1,2,3）

	// Set by showLift once a status frame decodes. The resend loop in doOpenCom_CMSNew stops when
	// it sees true.
	private boolean hasRunData = false; // 是否获取到电梯的运行状态

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menudevicedetailvideo);
		// Published on ActivityFactory while the screen lives; onDestroy clears it again as its
		// last step.
		ActivityFactory.deviceDetailVideoActivity = this;
		// 屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 开启静音
		UtilAudioSpeaker.muteAudioFocus(MenuDeviceDetailVideoActivity.this,
				true);
		dedaultOpenSpeaker = true;
		// Views must exist before initData(7), because the reply handler writes straight into
		// them.
		initView();
		initData(7);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A positive g_iCID marks an open call. It is hung up, the camera is closed and the shared
		// id is zeroed, so other screens see no call.
		if (ActivityFactory.menuActivity != null
				&& ActivityFactory.menuActivity.g_iCID > 0) {
			ActivityFactory.menuActivity.m_Jni
					.InhClient_Hangup(ActivityFactory.menuActivity.g_iCID);
			ActivityFactory.menuActivity.m_Jni.InhClient_CloseCamera(true);
			ActivityFactory.menuActivity.g_iCID = 0;
		}

		// 打开扬声器
		if (dedaultOpenSpeaker) {
			if (!UtilAudioSpeaker.isOpenSpeaker(MenuDeviceDetailVideoActivity.this)) {
				UtilAudioSpeaker.OpenSpeaker(MenuDeviceDetailVideoActivity.this);
			}
		} else {
			if (UtilAudioSpeaker.isOpenSpeaker(MenuDeviceDetailVideoActivity.this)) {
				UtilAudioSpeaker.CloseSpeaker(MenuDeviceDetailVideoActivity.this);
			}
		}
		// 关闭静音
		UtilAudioSpeaker.muteAudioFocus(MenuDeviceDetailVideoActivity.this,
				false);
		// 通暖恢复默认状态
		doCloseCom();
		// The doCloseCom call above returns at once if the device reply never arrived, since
		// Raldatec_netctype is then still null.
		ActivityFactory.deviceDetailVideoActivity = null;
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		id = getIntent().getStringExtra("id");
		// A missing "mode" extra means talk (3).
		mode = getIntent().getIntExtra("mode", 3);

		// 返回
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 标题
		text_title = (TextView) findViewById(R.id.subtitle);
		text_title.setTextSize(14);

		// 视频布局
		video_relayout = (RelativeLayout) findViewById(R.id.video_relayout);

		// 音频布局
		audio_relayout = (RelativeLayout) findViewById(R.id.audio_relayout);

		// 远程视频
		main_remoteview = (SurfaceView) findViewById(R.id.main_remoteview);

		// 本地视频
		main_localview = (SurfaceView) findViewById(R.id.main_localview);

		// Only the remote view is registered for surface callbacks, which just log. The same view
		// is the SDK's video target in doCallTrue.
		main_remoteview.getHolder().addCallback(this);

		istrapped_title = (TextView) findViewById(R.id.istrapped_title);

		status_title = (TextView) findViewById(R.id.status_title);

		// 结束通话，拍照，获取，关闭扬声器，获取，关闭静音
		call_hangup = (Button) findViewById(R.id.call_hangup);
		call_capture = (Button) findViewById(R.id.call_capture);
		call_speek = (Button) findViewById(R.id.call_speek);
		call_novolice = (Button) findViewById(R.id.call_novolice);

		// 陷人获取
		istrapped_title.getPaint().setFlags(istrapped_title.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 中文下划线
		// The underlined title opens the alert list for this device. mHandler cases 4 and 5 hide
		// or show it after request 44 answers.
		istrapped_title.setOnClickListener(callListener);

		call_hangup.setOnClickListener(callListener);
		call_capture.setOnClickListener(callListener);
		call_speek.setOnClickListener(callListener);
		call_novolice.setOnClickListener(callListener);

		// Monitor mode (19) stops local audio in doCallTrue, so the mute toggle has nothing to
		// switch and is hidden.
		switch (mode) {
		case 19: // 监视,隐藏静音按钮
			call_novolice.setVisibility(View.GONE);
			break;
		default:
			call_novolice.setVisibility(View.VISIBLE);
			break;
		}

		lift_zdbh_text = (TextView) findViewById(R.id.lift_zdbh_text);
		lift_jydh_text = (TextView) findViewById(R.id.lift_jydh_text);
		lift_wbdh_text = (TextView) findViewById(R.id.lift_wbdh_text);
		lift_wydh_text = (TextView) findViewById(R.id.lift_wydh_text);

		lift_dqlc_text = (TextView) findViewById(R.id.lift_dqlc_text);
		lift_yxzt_text = (TextView) findViewById(R.id.lift_yxzt_text);
		lift_zrzt_text = (TextView) findViewById(R.id.lift_zrzt_text);
		lift_jmzt_text = (TextView) findViewById(R.id.lift_jmzt_text);
		lift_dcyl_text = (TextView) findViewById(R.id.lift_dcyl_text);
		lift_jxzt_text = (TextView) findViewById(R.id.lift_jxzt_text);
		lift_tnxh_text = (TextView) findViewById(R.id.lift_tnxh_text);

		lift_tnxh_ly = (RelativeLayout) findViewById(R.id.lift_tnxh_ly);

		lift_status_ly = (RelativeLayout) findViewById(R.id.lift_status_ly);
		status_btn = (Button) findViewById(R.id.status_btn);
		// The retry button runs doOpenCom again.
		status_btn.setOnClickListener(callListener);
	}

	/**
	 * 获取网络数据
	 * @param type
	 */
	private void initData(int type) {
		// Requests 7 and 44 carry the same two fields: the cached "Sid" (empty when absent) and
		// the device id.
		switch (type) {
		case 7:
		case 44:
			map = new HashMap<>();
			map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
			map.put("id", id);
			break;
		}
		// The reply comes back in callbackData with this type as http_cmd.
		AnsynHttpRequest.requestByPost(context, 0,
				ComSta.GetHttpAddr(context, type), callbackData, type, map,
				false, false, 1);
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener callListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.call_speek:
				doSpeek();
				break;
			case R.id.call_novolice:
				doNovolice();
				break;
			// Hang-up only finishes the screen; onDestroy does the SDK hang-up, so a back press
			// ends the call the same way.
			case R.id.call_hangup:
				// 结束通话使用finish()回调时实现
				finish();
				break;
			case R.id.call_capture:
				doCapture();
				break;
			case R.id.status_btn:
				doOpenCom();
				break;
			case R.id.istrapped_title: // 陷人获取
				Intent intent_realalert = new Intent(
						MenuDeviceDetailVideoActivity.this,
						MenuAlertRealActivity.class);
				intent_realalert.putExtra("searchDesc", Raldatec_id);
				startActivity(intent_realalert);
				// Finishing after launching the alert list also ends the call through onDestroy.
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 开启模拟通暖串口
	 */
	private void doOpenCom() {
		// Hidden at the start of each attempt; the GPRS path shows it again on failure.
		lift_status_ly.setVisibility(View.GONE); // 连接电梯状态
		// Raldatec_netctype is set by mHandler case 3 before this runs. "1" takes the GPRS path;
		// any other value takes the simulated serial port.
		if (Raldatec_netctype.equals("1")) { // GPRS
			doOpenCom_GPRS();
		} else { // CMS
			doOpenCom_CMSNew();
		}
	}

	/**
	 * 开启模拟CMS串口状态
	 */
	@SuppressWarnings("unused")
	private void doOpenCom_CMS() {
		// Opens the port, then sends the status command once. 0 and 655400 both count as opened. A
		// failed send shows the retry layout and closes the port again.
		int OpenRet = ActivityFactory.menuActivity.m_Jni
				.InhClient_SerialStart(Raldatec_id, 1);
		if (0 != OpenRet && 655400 != OpenRet) { // 输入输出错误,设备已经打开
			lift_status_ly.setVisibility(View.VISIBLE);
		} else {
			int SendRet = ActivityFactory.menuActivity.m_Jni
					.InhClient_SerialSend(Raldatec_id, 1, "A1 07 01 00 C1 91 A1",
							7); // 指令发送- 模拟发送电梯运行状态数据
			if (0 != SendRet) {
				lift_status_ly.setVisibility(View.VISIBLE);
				doCloseCom_CMS();
			}
		}
	}

	/**
	 * 开启模拟CMS串口状态
	 */
	private void doOpenCom_CMSNew() {
		// Same open rule as doOpenCom_CMS: 0 or 655400 counts as open. On failure the status title
		// turns red and the retry button appears.
		int OpenRet = ActivityFactory.menuActivity.m_Jni
				.InhClient_SerialStartV3(Raldatec_id, 1, 0, 10, 0); // 新模拟串口
		if (0 != OpenRet && 655400 != OpenRet) { // 输入输出错误,设备已经打开
			status_title.setText(R.string.main_sdk_call_connectfailed);
			status_title.setTextColor(getResources().getColor(R.color.red));
			status_btn.setVisibility(View.VISIBLE);
		} else {
			status_title.setText(R.string.main_sdk_call_connectsuccess);
			status_title.setTextColor(getResources().getColor(R.color.green));
			// Polls the device. Each run reschedules itself 5000 ms later before sending, so a
			// failing send does not stop the loop. The loop ends once showLift sets hasRunData, or
			// when doCloseCom_CMS removes the runnable.
			sendInter = new Runnable() {
				@Override
				public void run() {
					if (hasRunData) {
						mHandler.removeCallbacks(sendInter);
					} else {
						mHandler.postDelayed(this, 5000);
						try {
							ActivityFactory.menuActivity.m_Jni
									.InhClient_SerialSend(Raldatec_id, 1,
											"A1 07 01 00 C1 91 A1", 7); // 指令发送 -电梯运行状态数据
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			// The first send happens immediately.
			mHandler.post(sendInter);
		}
	}

	// Kept as a field so doCloseCom_CMS can cancel the polling.
	private Runnable sendInter;

	/**
	 * 开启GPRS串口状态
	 */
	private void doOpenCom_GPRS() {
		try {
			// Sends command 1000 with the device id as JSON. An empty reply, a missing or non-zero
			// status, or any exception shows the retry layout.
			GprsOpenComBean openComBean = new GprsOpenComBean();
			openComBean.setSzDevIDS(Raldatec_id); // 云端需要连接的Target
			String ret = ActivityFactory.menuActivity.m_Jni
					.InhClient_GPRS_SendCommand(1000,
							openComBean.fromJson()); // 执行GPRS连接状态
			if (ret == null || ret.length() < 1) {
				lift_status_ly.setVisibility(View.VISIBLE);
			} else {
				GprsSendCommResp openComResp = new GprsSendCommResp();
				openComResp.setContent(ret);
				openComResp.converJson();
				if (null == openComResp.getContentJson().getStatus()
						|| 0 != openComResp.getContentJson().getStatus()) { // 操作失败
					lift_status_ly.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			lift_status_ly.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 关闭状态处理
	 */
	private void doCloseCom() {
		if (Raldatec_netctype == null) { // 设备信息未获取,串口未开启
			return;
		}
		// Same split as doOpenCom, so the close matches the open path that was taken.
		if (Raldatec_netctype.equals("1")) { // GPRS
			doCloseCom_GPRS();
		} else { // CMS
			doCloseCom_CMS();
		}
	}

	/**
	 * 关闭CMS串口
	 */
	private void doCloseCom_CMS() {
		// The polling runnable is removed first, so no send follows the close.
		mHandler.removeCallbacks(sendInter);
		int CloseRet = ActivityFactory.menuActivity.m_Jni
				.InhClient_SerialStop(Raldatec_id, 1);
		// 0 or 655399 counts as closed; anything else is only printed.
		if (0 != CloseRet && 655399 != CloseRet) { // 输入输出错误,设备已经关闭
			System.out.println("关闭串口失败!");
		}
	}

	/**
	 * 关闭GPRS串口
	 */
	private void doCloseCom_GPRS() {
		try {
			// Mirror of doOpenCom_GPRS with command 1001. It is reached only from onDestroy, so
			// failures are printed and the screen closes anyway.
			GprsOpenComBean openComBean = new GprsOpenComBean();
			openComBean.setSzDevIDS(Raldatec_id); // 云端需要连接的Target
			String ret = ActivityFactory.menuActivity.m_Jni
					.InhClient_GPRS_SendCommand(1001,
							openComBean.fromJson()); // 执行GPRS断开状态
			if (ret == null || ret.length() < 1) {
				System.out.println("关闭回调失败!");
			} else {
				GprsSendCommResp openComResp = new GprsSendCommResp();
				openComResp.setContent(ret);
				openComResp.converJson();
				if (null == openComResp.getContentJson().getStatus()
						|| 0 != openComResp.getContentJson().getStatus()) { // 操作失败
					System.out.println("关闭回调失败!");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("关闭回调失败!");
		}
	}

	/**
	 * 拔打生成呼叫
	 */
	private void doCall() {
		ReqTalkWithInfoBean reqBean = new ReqTalkWithInfoBean();
		// The intent's mode goes straight into the mask, so doCallTrue's audio setup follows it.
		reqBean.setDwMask(mode); // 请求类型 3 通话 19 监视
		// Raldatec_netctype must be numeric and is defaulted to "0" when missing. GPRS dials "**"
		// followed by the phone number; other types dial the intercom id.
		switch (Integer.parseInt(Raldatec_netctype)) {
		case 1: // gprs
			// Example: Regtel "123" dials "**123".
			reqBean.setSzRemote("**" + Regtel); // 呼叫手机号
			doCallTrue(reqBean, Integer.parseInt(Raldatec_netctype));
			break;
		default: // cms
			reqBean.setSzRemote(Raldatec_id); // 呼叫可视对讲id
			doCallTrue(reqBean, Integer.parseInt(Raldatec_netctype));
			break;
		}
	}

	/**
	 * 拔打生成呼叫真实处理
	 * @param reqBean
	 * @param netctype
	 */
	private void doCallTrue(ReqTalkWithInfoBean reqBean, int netctype) {
		// GPRS uses InhClient_TalkWith and other types use InhClient_TalkWith_Offline. Both draw
		// into main_remoteview and return a call id, which is stored in the shared
		// menuActivity.g_iCID.
		switch (netctype) {
		case 1:
			ActivityFactory.menuActivity.g_iCID = ActivityFactory.menuActivity.m_Jni
					.InhClient_TalkWith(reqBean.fromJson(), main_remoteview);
			break;
		default:
			ActivityFactory.menuActivity.g_iCID = ActivityFactory.menuActivity.m_Jni
					.InhClient_TalkWith_Offline(reqBean.fromJson(), 5,
							main_remoteview);
			break;
		}
		// A call id of 0 or below means no call was created. Here the title only says connecting;
		// SDK command 3 in mHandler later confirms the link.
		if (ActivityFactory.menuActivity.g_iCID > 0) {
			// Talk plays remote audio and sends the microphone. Monitor plays remote audio and
			// stops local sending. Any other mask gets no audio calls.
			switch (reqBean.getDwMask()) {
			case 3: // 通话
				ActivityFactory.menuActivity.m_Jni
						.InhClient_PlayTermAudio(ActivityFactory.menuActivity.g_iCID);
				ActivityFactory.menuActivity.m_Jni
						.InhClient_TransLocalAudio(ActivityFactory.menuActivity.g_iCID);
				break;
			case 19: // 监视
				ActivityFactory.menuActivity.m_Jni
						.InhClient_PlayTermAudio(ActivityFactory.menuActivity.g_iCID);
				ActivityFactory.menuActivity.m_Jni
						.InhClient_StopTransLocalAudio(ActivityFactory.menuActivity.g_iCID);
				break;
			default:
				break;
			}
			status_title.setText(R.string.main_sdk_call_connecting);
			status_title.setTextColor(getResources().getColor(R.color.green));
		} else {
			status_title.setText(R.string.main_sdk_call_connectfailed);
			status_title.setTextColor(getResources().getColor(R.color.red));
		}
	}

	/**
	 * 拍照
	 */
	private void doCapture() {
		if (ActivityFactory.menuActivity == null) {
			toastInfo(R.string.main_sdk_null_show);
		} else {
			if (ActivityFactory.menuActivity.g_iCID == 0) {
				toastInfo(R.string.main_sdk_not_calling);
			} else {
				// The file goes to external storage under /ESMP_Capture/, named ComUtil.getTime()
				// + "_" + a short uuid + ".jpg". Two shots with the same time string therefore get
				// different names.
				String CapturePath = Environment.getExternalStorageDirectory()
						+ "/ESMP_Capture/"
						+ ComUtil.getTime() + "_"
						+ ComUtil.generateShortUuid() + ".jpg";
				// A return of 0 is reported as success; any other value as failure.
				if (0 == ActivityFactory.menuActivity.m_Jni
						.InhClient_GetRemoteSnapshot(
								ActivityFactory.menuActivity.g_iCID,
								CapturePath)) {
					toastInfo(R.string.http_sta_success);
				} else {
					toastInfo(R.string.http_sta_failed);
				}
			}
		}
	}

	/**
	 * 获取或关闭扬声器开启关闭
	 */
	private void doSpeek() {
		// Same guards as doCapture: with no menu screen or no call id, a toast is shown and
		// nothing changes.
		if (ActivityFactory.menuActivity == null) {
			toastInfo(R.string.main_sdk_null_show);
		} else {
			if (ActivityFactory.menuActivity.g_iCID == 0) {
				toastInfo(R.string.main_sdk_not_calling);
			} else {
				// 开关扬声器
				if (UtilAudioSpeaker
						.isOpenSpeaker(MenuDeviceDetailVideoActivity.this)) {
					// The button image changes only when the toggle call returns true, so it
					// follows the real speaker state.
					if (UtilAudioSpeaker
							.CloseSpeaker(MenuDeviceDetailVideoActivity.this)) {
						call_speek.setBackgroundResource(R.drawable.btn_speek_nor);
					} else {
						toastInfo(R.string.http_sta_failed);
					}
				} else {
					if (UtilAudioSpeaker
							.OpenSpeaker(MenuDeviceDetailVideoActivity.this)) {
						call_speek
								.setBackgroundResource(R.drawable.btn_speek_press);
					} else {
						toastInfo(R.string.http_sta_failed);
					}
				}
			}
		}
	}

	/**
	 * 获取或关闭静音开启关闭
	 */
	private void doNovolice() {
		if (ActivityFactory.menuActivity == null) {
			toastInfo(R.string.main_sdk_null_show);
		} else {
			if (ActivityFactory.menuActivity.g_iCID == 0) {
				toastInfo(R.string.main_sdk_not_calling);
			} else {
				// 开关关闭语音
				if (isTransLocalAudio == false) {
					// A false flag means sending is stopped, so this restarts it. The flag changes
					// only on success.
					if (ActivityFactory.menuActivity.m_Jni
							.InhClient_TransLocalAudio(ActivityFactory.menuActivity.g_iCID)) {
						call_novolice
								.setBackgroundResource(R.drawable.btn_novolice_nor);
						isTransLocalAudio = true;
					} else {
						toastInfo(R.string.http_sta_failed);
					}
				} else {
					if (ActivityFactory.menuActivity.m_Jni
							.InhClient_StopTransLocalAudio(ActivityFactory.menuActivity.g_iCID)) {
						call_novolice
								.setBackgroundResource(R.drawable.btn_novolice_press);
						isTransLocalAudio = false;
					} else {
						toastInfo(R.string.http_sta_failed);
					}
				}
			}
		}
	}

	/**
	 * 电梯通暖通知
	 */
	public void showComNotify(ComNotifyBean data) {
		// Events are queued to mHandler, so showLift runs on the thread that owns the views.
		Message msg = mHandler.obtainMessage(SDKCOMNOTIFY, data);
		msg.sendToTarget();
	}

	/**
	 * SDK消息通知
	 */
	public void showMessage(MessageBean data) {
		// The SDK message is queued the same way and handled under SDKMESSAGE.
		Message msg = mHandler.obtainMessage(SDKMESSAGE, data);
		msg.sendToTarget();
	}

	/**
	 * 电梯运行状态显示
	 */
	private void showLift(ComNotifyBean data) {
		try {
			// A null Uri or Dat, or a string shorter than an offset read below, throws into the
			// outer catch and leaves every label unchanged.
			String Uri = data.getContentJson().getpUri();
			String Dat = data.getContentJson().getCommData(); // 组织后数据
			// Until the device reply sets Raldatec_id it is null, equalsIgnoreCase(null) is false,
			// and frames are dropped. Frames for other devices are dropped as well.
			if (Uri.equalsIgnoreCase(Raldatec_id)) {
				// Dat is read as two-character hex fields placed every three characters: field k
				// is substring(3k, 3k+2). Field 0 must be 2E, and field 1 must be one of the four
				// listed types.
				if (Dat.substring(0, 2).equalsIgnoreCase("2E")
						&& (Dat.substring(3, 5).equalsIgnoreCase("0F")
								|| Dat.substring(3, 5).equalsIgnoreCase("10")
								|| Dat.substring(3, 5).equalsIgnoreCase("11") || Dat
								.substring(3, 5).equalsIgnoreCase("24"))) { // 2E 0x0F||0x10||0x11||0x24 电梯运行状态数据
					// Field 3 is parsed as decimal, so "05" is 5. Types 1 and 5 are status frames
					// and 2 is a signal frame; anything else is ignored.
					switch (Integer.parseInt(Dat.substring(9, 11))) {
					case 1:
					case 5:
						String RunSta = ""; // 电梯运行状态
						try {
							// Field 6 becomes 8 status bits, most significant first. For example
							// "25" is 37, binary 100101, padded to "00100101". Frames of 26
							// characters or fewer skip this part.
							if (Dat.length() > 26) {
								RunSta = RunSta
										+ ComUtil.StrLeftFillZero(Integer
												.toBinaryString(Integer
														.parseInt(Dat
																.substring(18,
																		20), 16)),
												8); // 运行状态通知
							}
							if (Floor.length() > 0) {
								try {
									// The floor index is built from the second characters of
									// fields 7 and 8, read as a decimal counting from 1. For
									// example "00" and "03" give "03", which is 3, which is entry
									// 2 of Floor; with Floor "-1,1,2,3" that is "2". An
									// out-of-range index or a non-digit gives "--".
									RunSta = RunSta
											+ ComUtil.StrLeftFillSpace(
													Floor.split(",")[Integer
															.parseInt(
																	Dat.substring(
																			22,
																			23)
																			+ Dat.substring(
																					25,
																					26),
																	10) - 1], 8); // 电梯当前楼层
								} catch (Exception e) { // 电梯当前楼层
									RunSta = RunSta
											+ ComUtil.StrLeftFillSpace("--", 8);
								}
							} else {
								RunSta = RunSta
										+ ComUtil.StrLeftFillSpace("--", 8);
							}
							// Only type 11 frames carry the battery value: field 13 * 256 + field
							// 12. For example "01" and "F4" give 500. Other types store "-1".
							if (Dat.substring(3, 5).equalsIgnoreCase("11")) { // 模拟电量
								RunSta = RunSta
										+ ComUtil.StrLeftFillSpace(
												(Integer.parseInt(
														Dat.substring(39, 41),
														16)
														* 256 + Integer
														.parseInt(
																Dat.substring(
																		36, 38),
																16))
														+ "", 8);
							} else {
								RunSta = RunSta
										+ ComUtil.StrLeftFillSpace("-1", 8);
							}
						} catch (Exception e) {
							// Any parse failure empties RunSta, which sends the display to the
							// no-value branch below.
							RunSta = "";
							e.printStackTrace();
						}
						if (RunSta.length() > 0) {
							hasRunData = true;

							// These offsets assume RunSta starts with the 8 status bits, followed
							// by 8 characters of floor and 8 of battery. Para1 is bit 5, Para2 bit
							// 4, and Para3 to Para5 are bits 2, 1 and 0. For "00100101" they are
							// 1, 0, 1, 0, 1.
							int Para1 = Integer.parseInt(RunSta.substring(2, 3));
							int Para2 = Integer.parseInt(RunSta.substring(3, 4)); // 0 自动 1 手动
							int Para3 = Integer.parseInt(RunSta.substring(5, 6)); // 0 关 1 开
							int Para4 = Integer.parseInt(RunSta.substring(6, 7)); // 0 关 1 开
							int Para5 = Integer.parseInt(RunSta.substring(7, 8)); // 0 关 1 开

							// Para1 picks one of two label pairs. Within a pair, a type 5 frame
							// with bit 6 set picks the red label; otherwise the green one is used.
							switch (Para1) {
							case 0: // 逐站停车
								if (5 == Integer
										.parseInt(Dat.substring(9, 11))
										&& 1 == Integer
												.parseInt(RunSta.substring(1,
														2))) { // 是否语音报站
									lift_zrzt_text.setText(R.string.run_status0);
									lift_zrzt_text.setTextColor(getResources()
											.getColor(R.color.red));
								} else {
									lift_zrzt_text.setText(R.string.run_status1);
									lift_zrzt_text.setTextColor(getResources()
											.getColor(R.color.green));
								}
								break;
							case 1: // 直达
								if (5 == Integer
										.parseInt(Dat.substring(9, 11))
										&& 1 == Integer
												.parseInt(RunSta.substring(1,
														2))) { // 是否语音报站
									lift_zrzt_text.setText(R.string.run_status2);
									lift_zrzt_text.setTextColor(getResources()
											.getColor(R.color.red));
								} else {
									lift_zrzt_text.setText(R.string.run_status3);
									lift_zrzt_text.setTextColor(getResources()
											.getColor(R.color.green));
								}
								break;
							default:
								break;
							}
							switch (Para2) {
							case 0: // 自动
								lift_jmzt_text.setText(R.string.run_status4);
								lift_jmzt_text.setTextColor(getResources()
										.getColor(R.color.green));
								break;
							case 1: // 手动
								lift_jmzt_text.setText(R.string.run_status5);
								lift_jmzt_text.setTextColor(getResources()
										.getColor(R.color.green));
								break;
							default:
								break;
							}
							// The three bits write to the same label in order, so the last set bit
							// wins. With Para3 and Para5 both 1 the label shows run_status8. With
							// none set, the label keeps its previous text.
							if (Para3 == 1) { // 直流风扇
								lift_yxzt_text.setText(R.string.run_status6);
								lift_yxzt_text.setTextColor(getResources()
										.getColor(R.color.green));
							}
							if (Para4 == 1) { // 空调开
								lift_yxzt_text.setText(R.string.run_status7);
								lift_yxzt_text.setTextColor(getResources()
										.getColor(R.color.green));
							}
							if (Para5 == 1) { // 灯饰开
								lift_yxzt_text.setText(R.string.run_status8);
								lift_yxzt_text.setTextColor(getResources()
										.getColor(R.color.green));
							}

							// The floor part of RunSta, with its left padding trimmed.
							lift_dqlc_text.setText(RunSta.substring(8, 16)
									.trim());
							lift_dqlc_text.setTextColor(getResources()
									.getColor(R.color.green));

							// The division is on ints, so "500" becomes 5 before Math.round, and
							// "-1" becomes 0.
							int Battery = Math.round(Integer.parseInt(
									RunSta.substring(16, 24).trim(), 10) / 100); // 模拟电量数据
							int BatteryValue = ComUtil
									.ElevatorBatteryTrans(
											RunSta.substring(16, 24).trim(),
											Battery); // 模拟电量处理

							// -1 from ElevatorBatteryTrans shows no value in red. Results 0 to 4
							// show the percentage in green. Any other result leaves the label
							// unchanged.
							switch (BatteryValue) {
							case -1: // 模拟电量数据不能获取
								lift_dcyl_text
										.setText(R.string.lift_no_value);
								lift_dcyl_text
										.setTextColor(getResources().getColor(
												R.color.red));
								break;
							case 0:
								lift_dcyl_text.setText(Battery + "%");
								lift_dcyl_text
										.setTextColor(getResources().getColor(
												R.color.green));
								break;
							case 1:
								lift_dcyl_text.setText(Battery + "%");
								lift_dcyl_text
										.setTextColor(getResources().getColor(
												R.color.green));
								break;
							case 2:
								lift_dcyl_text.setText(Battery + "%");
								lift_dcyl_text
										.setTextColor(getResources().getColor(
												R.color.green));
								break;
							case 3:
								lift_dcyl_text.setText(Battery + "%");
								lift_dcyl_text
										.setTextColor(getResources().getColor(
												R.color.green));
								break;
							case 4:
								lift_dcyl_text.setText(Battery + "%");
								lift_dcyl_text
										.setTextColor(getResources().getColor(
												R.color.green));
								break;
							default:
								break;
							}

							// Field 5 picks the station label. Codes 1 and 7 clear it in green,
							// the other listed codes show their text in orange, and unlisted codes
							// leave it as it was.
							switch (Integer.parseInt(Dat.substring(9, 11))) { // 获取通知类型
							case 1:
							case 5:
								switch (Integer.parseInt(
										Dat.substring(15, 17), 16)) { // 电梯基站状态
								case 0:
									lift_jxzt_text
											.setText(R.string.run_mode0);
									lift_jxzt_text.setTextColor(getResources()
											.getColor(R.color.orange));
									break;
								case 1:
									lift_jxzt_text.setText("");
									lift_jxzt_text.setTextColor(getResources()
											.getColor(R.color.green));
									break;
								case 2:
									lift_jxzt_text
											.setText(R.string.run_mode2);
									lift_jxzt_text.setTextColor(getResources()
											.getColor(R.color.orange));
									break;
								case 3:
									lift_jxzt_text
											.setText(R.string.run_mode3);
									lift_jxzt_text.setTextColor(getResources()
											.getColor(R.color.orange));
									break;
								case 4:
									lift_jxzt_text
											.setText(R.string.run_mode4);
									lift_jxzt_text.setTextColor(getResources()
											.getColor(R.color.orange));
									break;
								case 5:
									lift_jxzt_text
											.setText(R.string.run_mode5);
									lift_jxzt_text.setTextColor(getResources()
											.getColor(R.color.orange));
									break;
								case 6:
									lift_jxzt_text
											.setText(R.string.run_mode6);
									lift_jxzt_text.setTextColor(getResources()
											.getColor(R.color.orange));
									break;
								case 7:
									lift_jxzt_text.setText("");
									lift_jxzt_text.setTextColor(getResources()
											.getColor(R.color.green));
									break;
								case 8:
									lift_jxzt_text
											.setText(R.string.run_mode8);
									lift_jxzt_text.setTextColor(getResources()
											.getColor(R.color.orange));
									break;
								case 9:
									lift_jxzt_text
											.setText(R.string.run_mode9);
									lift_jxzt_text.setTextColor(getResources()
											.getColor(R.color.orange));
									break;
								case 10:
									lift_jxzt_text
											.setText(R.string.run_mode10);
									lift_jxzt_text
											.setTextColor(getResources()
													.getColor(R.color.orange));
									break;
								case 11:
									lift_jxzt_text
											.setText(R.string.run_mode11);
									lift_jxzt_text
											.setTextColor(getResources()
													.getColor(R.color.orange));
									break;
								case 12:
									lift_jxzt_text
											.setText(R.string.run_mode12);
									lift_jxzt_text
											.setTextColor(getResources()
													.getColor(R.color.orange));
									break;
								case 13:
									lift_jxzt_text
											.setText(R.string.run_mode13);
									lift_jxzt_text
											.setTextColor(getResources()
													.getColor(R.color.orange));
									break;
								case 14:
									lift_jxzt_text
											.setText(R.string.run_mode14);
									lift_jxzt_text
											.setTextColor(getResources()
													.getColor(R.color.orange));
									break;
								case 15:
									lift_jxzt_text
											.setText(R.string.run_mode15);
									lift_jxzt_text
											.setTextColor(getResources()
													.getColor(R.color.orange));
									break;
								case 16:
									lift_jxzt_text
											.setText(R.string.run_mode16);
									lift_jxzt_text
											.setTextColor(getResources()
													.getColor(R.color.orange));
									break;
								case 17:
									lift_jxzt_text
											.setText(R.string.run_mode17);
									lift_jxzt_text
											.setTextColor(getResources()
													.getColor(R.color.orange));
									break;
								case 18:
									lift_jxzt_text
											.setText(R.string.run_mode18);
									lift_jxzt_text
											.setTextColor(getResources()
													.getColor(R.color.orange));
									break;
								case 32:
									lift_jxzt_text
											.setText(R.string.run_mode32);
									lift_jxzt_text
											.setTextColor(getResources()
													.getColor(R.color.orange));
									break;
								default:
									break;
								}
								break;
							default:
								break;
							}
						} else {
							// No decodable status: every status label shows no value in red.
							lift_dqlc_text.setText(R.string.lift_no_value);
							lift_dqlc_text.setTextColor(getResources()
									.getColor(R.color.red));
							lift_yxzt_text.setText(R.string.lift_no_value);
							lift_yxzt_text.setTextColor(getResources()
									.getColor(R.color.red));
							lift_zrzt_text.setText(R.string.lift_no_value);
							lift_zrzt_text.setTextColor(getResources()
									.getColor(R.color.red));
							lift_jmzt_text.setText(R.string.lift_no_value);
							lift_jmzt_text.setTextColor(getResources()
									.getColor(R.color.red));
							lift_dcyl_text.setText(R.string.lift_no_value);
							lift_dcyl_text.setTextColor(getResources()
									.getColor(R.color.red));
							lift_jxzt_text.setText(R.string.lift_no_value);
							lift_jxzt_text.setTextColor(getResources()
									.getColor(R.color.red));
						}
						break;
					case 2: // 电梯通暖信号
						String RunSignal = ""; // 电梯通暖信号
						try {
							// Each value is high field * 256 + low field. s2 uses fields 8 and 7,
							// so "00" and "14" give 20. s3 has 1 taken off before
							// ComUtil.ElevatorSignalNotTrans and is shown as a negative dbm value.
							int s1 = (Integer.parseInt(
									Dat.substring(18, 20), 16) * 256)
									+ Integer.parseInt(Dat.substring(15, 17),
											16);
							int s2 = (Integer.parseInt(
									Dat.substring(24, 26), 16) * 256)
									+ Integer.parseInt(Dat.substring(21, 23),
											16); // 接收信号强度
							int s3 = (Integer.parseInt(
									Dat.substring(30, 32), 16) * 256)
									+ Integer.parseInt(Dat.substring(27, 29),
											16) - 1; // 接收信号质量
							int s4 = (Integer.parseInt(
									Dat.substring(36, 38), 16) * 256)
									+ Integer.parseInt(Dat.substring(33, 35),
											16);
							// RunSignal reads "s1,s2,-Ndbm,s4%"; only parts 1 and 2 reach the
							// screen.
							RunSignal = s1
									+ ","
									+ s2
									+ ","
									+ "-"
									+ Integer.parseInt(
											ComUtil.ElevatorSignalNotTrans(Integer
													.toBinaryString(s3)), 2)
									+ "dbm" + "," + s4 + "%";
						} catch (Exception e) {
							RunSignal = "";
							e.printStackTrace();
						}
						if (RunSignal.length() > 0) {
							String RegTel_Type_Str = "";
							String[] list = RunSignal.split(",");
							// RegTel_Type is defaulted to "0" on load, which falls through to the
							// no-value text.
							switch (Integer.parseInt(RegTel_Type)) { // 电梯通暖信号 - 移动，联通，电信（1,2,3）
							case 1:
								RegTel_Type_Str = getResources().getString(
										R.string.lift_signal_1);
								break;
							case 2:
								RegTel_Type_Str = getResources().getString(
										R.string.lift_signal_2);
								break;
							case 3:
								RegTel_Type_Str = getResources().getString(
										R.string.lift_signal_3);
								break;
							default:
								RegTel_Type_Str = getResources().getString(
										R.string.lift_no_value);
								break;
							}
							lift_tnxh_text.setText("["
									+ getResources().getString(
											R.string.lift_signal_strength)
									+ ": " + list[1] + "，" + list[2] + "，"
									+ RegTel_Type_Str + "]"); // 电梯通暖信号 - 接收信号强度,接收信号质量,网络类型
							lift_tnxh_text.setTextColor(getResources().getColor(
									R.color.green));
							// The signal row becomes visible only for a good frame. A failed frame
							// shows no value but leaves the row's visibility as it was.
							lift_tnxh_ly.setVisibility(View.VISIBLE);
						} else {
							lift_tnxh_text.setText(R.string.lift_no_value); // 电梯通暖信号
							lift_tnxh_text.setTextColor(getResources().getColor(
									R.color.red));
						}
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Surface
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The surface callbacks only log; the SDK draws into the view it was given in doCallTrue.
		System.out.println("==============surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("==============surfaceCreated");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("==============surfaceDestroyed");
	}

	/**
	 * 处理请求返回后的结果
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int http_cmd, int iHandler) {
			// A null body means the request failed; it becomes message 1, the network dialog.
			if (data == null) {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			} else {
				switch (http_cmd) {
				case 7: // 获取电梯的配置
					// Parse errors are logged and reported like a missing reply.
					try {
						DeviceDetailSingle deviceDetailSingle = new DeviceDetailSingle();
						deviceDetailSingle = deviceDetailSingle.converInfo(
								context, data);
						Message msg = new Message();
						msg.obj = deviceDetailSingle;
						// rst "0" becomes message 3 carrying the parsed object; any other code
						// becomes message 2. A non-numeric rst throws and is reported like a
						// missing reply.
						switch (Integer
								.parseInt(deviceDetailSingle.rst)) {
						case 0: // 操作成功
							msg.what = 3;
							break;
						default: // 操作失败
							msg.what = 2;
							break;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
					break;
				case 44: // 设置电梯的配置
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(context,
								data);
						Message msg = new Message();
						msg.obj = bseUpdateResult;
						// Request 44 maps rst 0 to message 5 and other codes to 4; mHandler uses
						// these to show or hide the trapped-person link.
						switch (Integer.parseInt(bseUpdateResult.rst)) {
						case 0: // 操作成功
							msg.what = 5;
							break;
						default: // 操作失败
							msg.what = 4;
							break;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
					break;
				// Other command ids are ignored.
				default:
					break;
				}
			}
		}
	};

	/**
	 * 处理结果
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created with the activity, this handler runs HTTP results and SDK events on the
			// activity's thread, so every view update in this class happens here.
			switch (msg.what) {
			case 1: // 网络异常，请检查网络
				((Activity) context).showDialog(1006);
				break;
			// The failure code itself is the dialog id passed to showDialog.
			case 2:
				((Activity) context).showDialog(Integer
						.parseInt(((DeviceDetailSingle) msg.obj).rst
								.toString()));
				break;
			case 3: // 显示电梯信息
				String mode_Str = "";
				// The title prefix is dev_vid_th for mode 3 and dev_vid_js for any other mode.
				if (3 == mode) {
					mode_Str = getResources().getString(R.string.dev_vid_th);
				} else {
					mode_Str = getResources().getString(R.string.dev_vid_js);
				}
				text_title.setText("[" + mode_Str + "] "
						+ ((DeviceDetailSingle) msg.obj).data.getCname());

				lift_zdbh_text.setText(((DeviceDetailSingle) msg.obj).data
						.getRaldatec_id());
				lift_jydh_text
						.setText(((DeviceDetailSingle) msg.obj).data
								.getMan_corp_pri_phone());
				lift_wbdh_text
						.setText(((DeviceDetailSingle) msg.obj).data
								.getMai_corp_pri_phone());
				lift_wydh_text
						.setText(((DeviceDetailSingle) msg.obj).data
								.getUse_corp_pri_phone());

				// These fields must be set before doOpenCom and doCall below, which read them. The
				// defaults that follow keep the later equals and parseInt calls away from null.
				Raldatec_id = ((DeviceDetailSingle) msg.obj).data.getRaldatec_id();
				Raldatec_netctype = ((DeviceDetailSingle) msg.obj).data
						.getRaldatec_netctype();
				Regtel = ((DeviceDetailSingle) msg.obj).data.getRegtel();
				OnoffType = ((DeviceDetailSingle) msg.obj).data.getOnofftype();
				Floor = ((DeviceDetailSingle) msg.obj).data.getFloor();
				RegTel_Type = ((DeviceDetailSingle) msg.obj).data
						.getRegtel_type();

				if (null == Raldatec_id) { // 可视对讲id
					Raldatec_id = "";
				}
				if (null == Raldatec_netctype) { // 0 WIFI 1 GPRS
					Raldatec_netctype = "0";
				}
				if (null == Regtel) { // 手机号
					Regtel = "";
				}
				if (null == OnoffType) { // 0 开放式 1 住宅式
					OnoffType = "0";
				}
				if (null == Floor) { // 层站号definition,逗号隔开 例如-楼下,1,2,3,4,5,6,7,8
					Floor = "";
				}
				if (null == RegTel_Type) {
					RegTel_Type = "0";
				} // 电梯通暖信号 - 移动，联通，电信（1,2,3）

				// Request 44 runs alongside the call setup; its reply only toggles the
				// trapped-person link.
				initData(44);

				// The port and the call are started only here, once per successful reply to
				// request 7, and not after the screen has closed.
				if (!isDestroyed()) {
					doOpenCom();
					doCall();
				}
				break;
			case 4:
				istrapped_title.setVisibility(View.GONE);
				break;
			case 5:
				istrapped_title.setVisibility(View.VISIBLE);
				break;
			case SDKCOMNOTIFY: // 刷新电梯运行下状态
				showLift((ComNotifyBean) msg.obj);
				break;
			case SDKMESSAGE:
				switch (((MessageBean) msg.obj).getlCommand()) {
				case 3: // 呼叫接通
					// Raldatec_netctype "1" gets the audio-only layout with capture hidden; any other
					// value shows video.
					if(Raldatec_netctype.equals("1")){ //视频还是语音
						call_capture.setVisibility(View.GONE);
						video_relayout.setVisibility(View.GONE);
						audio_relayout.setVisibility(View.VISIBLE);
					}else{
						call_capture.setVisibility(View.VISIBLE);
						video_relayout.setVisibility(View.VISIBLE);
						audio_relayout.setVisibility(View.GONE);
					}

					status_title.setText(R.string.main_sdk_call_connectsuccess);
					status_title.setTextColor(getResources().getColor(
							R.color.green));
					// On connect the speaker is turned on if it is off. The button shows pressed
					// unless opening it fails.
					if (!UtilAudioSpeaker
							.isOpenSpeaker(MenuDeviceDetailVideoActivity.this)) {
						if (UtilAudioSpeaker
								.OpenSpeaker(MenuDeviceDetailVideoActivity.this)) {
							call_speek
									.setBackgroundResource(R.drawable.btn_speek_press);
						}
					} else {
						call_speek
								.setBackgroundResource(R.drawable.btn_speek_press);
					}
					break;
				// Call ended. The shared call id is cleared and the camera closed only when this
				// event's call id matches, so the end of an older call cannot drop a newer one.
				// Then a 5-second countdown closes the screen.
				case 4: // 呼叫断开
					status_title.setText(R.string.main_sdk_call_end);
					status_title.setTextColor(getResources().getColor(
							R.color.green));
					if (ActivityFactory.menuActivity != null
							&& ActivityFactory.menuActivity.g_iCID == ((MessageBean) msg
									.obj).getContentJson()
									.getiCID()) {
						ActivityFactory.menuActivity.g_iCID = 0;
						ActivityFactory.menuActivity.m_Jni
								.InhClient_CloseCamera(true);
					}
					mc = new MyCount(5000,
							1000);
					mc.start();
					break;
				case 5: // SDK状态更改回调
					// Tracks the SDK link on menuActivity.SDKFlag: state 1 sets it, states 0 and 2
					// clear it, and other states change nothing.
					if (ActivityFactory.menuActivity != null) {
						switch (((MessageBean) msg.obj).getContentJson()
								.getiState()) {
						case 0: // 错误事件 - 当前网络已断开
							ActivityFactory.menuActivity.SDKFlag = false;
							if (8 == ((MessageBean) msg.obj).getContentJson()
									.getiReason()) { // 账号已经在其他地方登陆
								ActivityFactory.menuActivity.doSDKGetOut();
							}
							break;
						case 1: // 初始化事件 - 当前网络已经初始化完毕
							ActivityFactory.menuActivity.SDKFlag = true;
							break;
						case 2: // 错误事件 - 当前网络尝试重新连接
							ActivityFactory.menuActivity.SDKFlag = false;
							break;
						default:
							break;
						}
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 弹出Toast信息
	 * @param resId
	 */
	private void toastInfo(int resId) {
		// Short toast for a string resource, used by the call-control buttons.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	// Counts down the close delay. Each tick rewrites the status title with the whole seconds
	// left; for example, 3500 ms shows 3. onFinish closes the screen, which runs onDestroy's
	// cleanup.
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			status_title.setText(getResources().getString(
					R.string.main_sdk_call_end)
					+ "("
					+ (millisUntilFinished / 1000)
					+ getResources()
							.getString(R.string.main_sdk_call_end_close)
					+ ")");
		}

		@Override
		public void onFinish() {
			finish();
		}
	}
}

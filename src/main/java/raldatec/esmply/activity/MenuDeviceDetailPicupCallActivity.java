/*
 * An Android call screen that picks up the call whose iCID and Agent arrive in the launching
 * intent, using the JNI client held by ActivityFactory.menuActivity. On a successful pickup, iCID
 * is copied into menuActivity.g_iCID; that shared value is what capture, speaker, mute and the
 * hang-up in onDestroy check, and 0 means no active call. SDK events come in through showMessage
 * and are posted to mHandler, which updates the screen. Command 3 switches to the connected video
 * layout, command 5 updates SDK availability, and command 4 ends the call and starts a five-second
 * countdown that closes the screen. onDestroy hangs up any active call, restores the speaker and
 * releases audio focus.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldatec.sdk.jni.MessageBean;
import com.raldatec.sdk.jni.ReqPickUpInfoBean;

import raldatec.esmply.util.ComUtil;
import raldatec.esmply.util.UtilAudioSpeaker;

/**
 * 主动拨号
 */
@SuppressLint({ "HandlerLeak", "UseValueOf" })
public class MenuDeviceDetailPicupCallActivity extends BaseActivity implements
		SurfaceHolder.Callback {
	// What-code used by showMessage to tag posted SDK events so handleMessage can pick them out.
	private static final int SDKMESSAGE = 0x63;
	/**
	 * 控件
	 */
	private Button btn_back;
	private TextView text_title;

	private RelativeLayout video_relayout;
	private RelativeLayout audio_relayout;
	private SurfaceView main_localview;
	private SurfaceView main_remoteview;
	private TextView status_title;
	/** 通话状态操作 */
	private Button call_hangup;
	private Button call_speek;
	private Button call_capture;
	private Button call_novolice;

	/** 通话状态变量 */
	private String Agent;
	// Copied into the shared g_iCID only when the pickup call succeeds.
	private int iCID;
	// Starts true because doPicUp begins transmitting local audio on success; doNovolice flips it
	// only after the matching JNI call returns true.
	private boolean isTransLocalAudio = true; // 是否传输本地语音流到对端
	// onCreate sets this to true and nothing resets it, so onDestroy takes the branch that leaves
	// the speaker on.
	private boolean dedaultOpenSpeaker = false;

	// Replaced each time an end-of-call event starts a new countdown.
	private MyCount mc;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menudevicedetailpicupcall);
		// Registers this instance for other code; onDestroy clears it again.
		ActivityFactory.deviceDetailPicupCallActivity = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Paired with muteAudioFocus(this, false) in onDestroy.
		UtilAudioSpeaker.muteAudioFocus(this, true);
		dedaultOpenSpeaker = true;
		// initView must run before doPicUp, which reads iCID and main_remoteview and writes
		// status_title.
		initView();
		// 主动拨号
		doPicUp();
	}

	private void initView() {
		Agent = getIntent().getStringExtra("Agent");
		// A missing extra yields 0, the same value the other handlers treat as no call.
		iCID = getIntent().getIntExtra("iCID", 0);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text_title = (TextView) findViewById(R.id.subtitle);
		text_title.setTextSize(14);
		text_title.setText(new StringBuilder(getResources().getString(
				R.string.default_voip_from)).append(" [").append(Agent)
				.append("]").toString());
		/**
		 * 视频、音频状态视图
		 */
		video_relayout = (RelativeLayout) findViewById(R.id.video_relayout);
		audio_relayout = (RelativeLayout) findViewById(R.id.audio_relayout);
		main_remoteview = (SurfaceView) findViewById(R.id.main_remoteview);
		main_localview = (SurfaceView) findViewById(R.id.main_localview);
		// The surface callbacks below only log; the remote surface itself is handed to
		// InhClient_Pickup for rendering.
		main_remoteview.getHolder().addCallback(this);
		/**
		 * 状态标题
		 */
		status_title = (TextView) findViewById(R.id.status_title);
		/**
		 * 通话状态 操作部分
		 */
		call_hangup = (Button) findViewById(R.id.call_hangup);
		call_capture = (Button) findViewById(R.id.call_capture);
		call_speek = (Button) findViewById(R.id.call_speek);
		call_novolice = (Button) findViewById(R.id.call_novolice);
		call_hangup.setOnClickListener(callListener);
		call_capture.setOnClickListener(callListener);
		call_speek.setOnClickListener(callListener);
		call_novolice.setOnClickListener(callListener);
	}

	private View.OnClickListener callListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.call_hangup:// 挂断
				// finish leads to onDestroy, which performs the actual hang-up.
				finish();
				break;
			case R.id.call_capture:// 抓拍
				doCapture();
				break;
			case R.id.call_speek:// 免提
				doSpeek();
				break;
			case R.id.call_novolice:// 静音
				doNovolice();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 主动拨号接口调用
	 */
	private void doPicUp() {
		ReqPickUpInfoBean picUpBean = new ReqPickUpInfoBean();
		picUpBean.setiCID(iCID);
		picUpBean.setDwMask(3);
		// The pickup request JSON and the remote surface go to the SDK together. Only when it
		// returns true is g_iCID published and terminal audio playback and local audio sending
		// started; the return values of those two calls are not checked.
		if (ActivityFactory.menuActivity.m_Jni.InhClient_Pickup(
				picUpBean.fromJson(), main_remoteview)) {
			ActivityFactory.menuActivity.g_iCID = iCID;
			ActivityFactory.menuActivity.m_Jni
					.InhClient_PlayTermAudio(ActivityFactory.menuActivity.g_iCID);
			ActivityFactory.menuActivity.m_Jni
					.InhClient_TransLocalAudio(ActivityFactory.menuActivity.g_iCID);
			// Shows connecting until command 3 reports the call as connected.
			status_title.setText(R.string.main_sdk_call_connecting);
			status_title.setTextColor(getResources().getColor(R.color.green));
		} else {
			status_title.setText(R.string.main_sdk_call_connectfailed);
			status_title.setTextColor(getResources().getColor(R.color.red));
		}
	}

	/**
	 * 抓拍
	 */
	private void doCapture() {
		// menuActivity is tested for null first so the g_iCID check after it can dereference it.
		if (null == ActivityFactory.menuActivity) {
			toastInfo(R.string.main_sdk_null_show);
		} else if (0 == ActivityFactory.menuActivity.g_iCID) {
			toastInfo(R.string.main_sdk_not_calling);
		} else {
			// The file name is time plus a short UUID, so two captures in the same time value
			// still get different names; the snapshot call reports success with 0.
			String CapturePath = Environment.getExternalStorageDirectory()
					+ "/ESMP_Capture/" + ComUtil.getTime() + "_"
					+ ComUtil.generateShortUuid() + ".jpg";
			if (0 == ActivityFactory.menuActivity.m_Jni.InhClient_GetRemoteSnapshot(
					ActivityFactory.menuActivity.g_iCID, CapturePath)) {
				toastInfo(R.string.http_sta_success);
			} else {
				toastInfo(R.string.http_sta_failed);
			}
		}
	}

	// Toggles the speaker from the live system state rather than a field, and changes the button
	// image only when the switch succeeds.
	private void doSpeek() {
		if (null == ActivityFactory.menuActivity) {
			toastInfo(R.string.main_sdk_null_show);
		} else if (0 == ActivityFactory.menuActivity.g_iCID) {
			toastInfo(R.string.main_sdk_not_calling);
		} else if (UtilAudioSpeaker.isOpenSpeaker(context)) {
			if (UtilAudioSpeaker.CloseSpeaker(context)) {
				call_speek.setBackgroundResource(R.drawable.btn_speek_nor);
			} else {
				toastInfo(R.string.http_sta_failed);
			}
		} else {
			if (UtilAudioSpeaker.OpenSpeaker(context)) {
				call_speek.setBackgroundResource(R.drawable.btn_speek_press);
			} else {
				toastInfo(R.string.http_sta_failed);
			}
		}
	}

	/**
	 * 静音
	 */
	private void doNovolice() {
		if (null == ActivityFactory.menuActivity) {
			toastInfo(R.string.main_sdk_null_show);
		} else if (0 == ActivityFactory.menuActivity.g_iCID) {
			toastInfo(R.string.main_sdk_not_calling);
		} else if (!isTransLocalAudio) {
			if (ActivityFactory.menuActivity.m_Jni
					.InhClient_TransLocalAudio(ActivityFactory.menuActivity.g_iCID)) {
				call_novolice.setBackgroundResource(R.drawable.btn_novolice_nor);
				isTransLocalAudio = true;
			} else {
				toastInfo(R.string.http_sta_failed);
			}
		} else {
			if (ActivityFactory.menuActivity.m_Jni
					.InhClient_StopTransLocalAudio(ActivityFactory.menuActivity.g_iCID)) {
				call_novolice.setBackgroundResource(R.drawable.btn_novolice_press);
				isTransLocalAudio = false;
			} else {
				toastInfo(R.string.http_sta_failed);
			}
		}
	}

	/**
	 * 通话状态接收
	 * 
	 * @param data
	 */
	public void showMessage(MessageBean data) {
		// Callers may be on any thread; posting to mHandler moves the UI work onto the thread
		// whose looper the handler was created on.
		mHandler.obtainMessage(SDKMESSAGE, data).sendToTarget();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDKMESSAGE: {
				// Command 3 is the connect reply, 5 is an SDK state change and 4 is the call end;
				// other commands are ignored.
				switch (((MessageBean) msg.obj).getlCommand()) {
				case 3: // 主叫返回
					// On connect, the audio-only layout is swapped for video, capture becomes
					// available and the speaker is forced on.
					video_relayout.setVisibility(View.VISIBLE);
					audio_relayout.setVisibility(View.GONE);
					call_capture.setVisibility(View.VISIBLE);
					status_title.setText(R.string.main_sdk_call_connectsuccess);
					status_title
							.setTextColor(getResources().getColor(R.color.green));
					if (!UtilAudioSpeaker.isOpenSpeaker(context)) {
						if (UtilAudioSpeaker.OpenSpeaker(context)) {
							// 免提操作
							call_speek
									.setBackgroundResource(R.drawable.btn_speek_press);
						}
					} else {
						call_speek
								.setBackgroundResource(R.drawable.btn_speek_press);
					}
					break;
				case 5:// 通话状态
					if (null != ActivityFactory.menuActivity) {
						// SDKFlag tracks availability: state 1 sets it true, states 0 and 2 set it
						// false, and state 0 with reason 8 additionally calls doSDKGetOut.
						switch (((MessageBean) msg.obj).getContentJson().getiState()) {
						case 0:// SDK不可用，原因8时退出
							ActivityFactory.menuActivity.SDKFlag = false;
							if (8 == ((MessageBean) msg.obj)
									.getContentJson().getiReason().intValue()) {
								ActivityFactory.menuActivity
										.doSDKGetOut();
							}
							break;
						case 1:// SDK可用
							ActivityFactory.menuActivity.SDKFlag = true;
							break;
						case 2:// SDK不可用
							ActivityFactory.menuActivity.SDKFlag = false;
							break;
						default:
							break;
						}
					}
					break;
				case 4:// 服务器、前端已挂断此电话
					status_title.setText(R.string.main_sdk_call_end);
					status_title
							.setTextColor(getResources().getColor(R.color.green));
					// The camera is closed and g_iCID cleared only when the ended call's iCID
					// matches g_iCID. Otherwise the countdown starts only when no call is current,
					// so a call that is still current is left alone.
					if (null==ActivityFactory.menuActivity||!((null != ActivityFactory.menuActivity) && (ActivityFactory.menuActivity.g_iCID == ((MessageBean) msg.obj)
									.getContentJson().getiCID().intValue()))) {
						// Example: with g_iCID 7, an end event for iCID 7 takes the else branch
						// and ends it. An end event for iCID 9 only changes the status text. With
						// g_iCID 0, the countdown starts.
						if (null == ActivityFactory.menuActivity
								|| 0 == ActivityFactory.menuActivity.g_iCID) {
							// 5000 ms with 1000 ms ticks gives about five updates before onFinish
							// closes the screen.
							mc = new MyCount(5000, 1000);// 通话结束后倒计时5秒自动关闭界面
							mc.start();
						}
					} else {
						ActivityFactory.menuActivity.g_iCID = 0;
						ActivityFactory.menuActivity.m_Jni
								.InhClient_CloseCamera(true);
						mc = new MyCount(5000, 1000);// 通话结束后倒计时5秒自动关闭界面
						mc.start();
					}
					break;
				default:
					break;
				}
				break;
			}
			default:
				break;
			}
		}

	};

	// Drives the post-call countdown: each tick rewrites the status with the whole seconds left,
	// and the finish closes the activity.
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 3999 ms shows 3.
			status_title.setText(new StringBuilder(getResources().getString(
					R.string.main_sdk_call_end)).append("(")
					.append((millisUntilFinished / 1000))
					.append(getResources()
							.getString(R.string.main_sdk_call_end_close))
					.append(")").toString());
		}

		@Override
		public void onFinish() {
			finish();
		}
	}

	private void toastInfo(int message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("==============surfaceCreated");

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		System.out.println("==============surfaceChanged");

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("==============surfaceDestroyed");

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
		// A positive g_iCID means a call is still active. It is hung up and the camera closed
		// before g_iCID is reset, so the hang-up still receives the right id.
		if (null != ActivityFactory.menuActivity
				&& ActivityFactory.menuActivity.g_iCID > 0) {
			ActivityFactory.menuActivity.m_Jni
					.InhClient_Hangup(ActivityFactory.menuActivity.g_iCID);
			ActivityFactory.menuActivity.m_Jni
					.InhClient_CloseCamera(true);
			ActivityFactory.menuActivity.g_iCID = 0;
		}
		// Leaves the speaker in the state dedaultOpenSpeaker names, undoing any toggle made with
		// the speaker button.
		if (dedaultOpenSpeaker) {
			if (!UtilAudioSpeaker.isOpenSpeaker(this)) {
				UtilAudioSpeaker.OpenSpeaker(this);
			}
		} else {
			if (UtilAudioSpeaker.isOpenSpeaker(this)) {
				UtilAudioSpeaker.CloseSpeaker(this);
			}
		}
		UtilAudioSpeaker.muteAudioFocus(this, false);
		// Drops the registration made in onCreate, so nothing reaches this destroyed instance
		// through ActivityFactory.
		ActivityFactory.deviceDetailPicupCallActivity = null;
	}

}

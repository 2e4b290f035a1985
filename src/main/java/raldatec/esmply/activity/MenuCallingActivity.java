/*
 * Runs an incoming-call screen. When started with a push message whose command is 0, it shows the
 * caller, rings in a loop with vibration, starts a 95-second timeout and fetches the device's
 * contact numbers over HTTP. Choosing audio or video sends a TCP notice from a worker thread. The
 * TCP result, the HTTP result and the SDK events passed in through showMessage all arrive at one
 * Handler on the main thread. That Handler stops the ring, shortens or cancels the timeout, picks
 * up the call through ActivityFactory.menuActivity, switches layouts or closes the screen. The
 * call id is shared through menuActivity.g_iCID, which pickup sets and onDestroy hangs up and
 * clears.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldatec.push.JPushMessageBean;
import com.raldatec.sdk.jni.MessageBean;
import com.raldatec.sdk.jni.ReqPickUpInfoBean;

import raldatec.esmply.entity.DeviceDetailSingle;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.http.TcpClient;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;
import raldatec.esmply.util.UtilAudioSpeaker;
import raldatec.esmply.util.UtilNetworkCheck;

import java.io.IOException;
import java.util.HashMap;

/**
 * The lint warning is suppressed for the anonymous Handler, which keeps a reference to this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class MenuCallingActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * These codes are kept apart from the codes 1, 2 and 3 that the HTTP callback sends to the
	 * same Handler.
	 */
	private static final int SDKMESSAGE = 99;
	private static final int TCPTRANSMESSAGESUCCESS = 97;
	private static final int TCPTRANSMESSAGEFAILED = 98;
	
	/**
	 * Chooses the pickup mask (3 for video, 2 for audio) and which layout the SDK command 3 shows.
	 */
	private boolean isVideo;
	/**
	 * Cleared when the ringer is not in normal mode; no player is then built and the ring calls do
	 * nothing.
	 */
	private boolean playBeep = true;
	private boolean vibrate = true;
	/**
	 * Whether microphone audio is being sent; it starts true because doPickup starts sending, and
	 * doNovolice flips it only when the native call succeeds.
	 */
	private boolean isTransLocalAudio = true;
	/**
	 * onCreate always sets this to true, so onDestroy always takes the branch that turns the
	 * speaker on.
	 */
	private boolean dedaultOpenSpeaker = false;
	/**
	 * Set when the user answers and cleared from the worker thread if the TCP notice fails; while
	 * it is true, Back asks for confirmation.
	 */
	private boolean isCalling = false;

	private TextView calling_title;
	private TextView call_from_door;
	private TextView call_from_door_show;
	private TextView call_net_type;
	private TextView jiuyuantel_show;
	private TextView weibaotel_show;
	private TextView wuyetel_show;
	
	private Button call_audio;
	private Button call_video;
	private Button call_hangup;
	
	private Button call_speek;
	private Button call_novolice;

	private RelativeLayout call_relayout;
	private LinearLayout tran_layout;
	private RelativeLayout tran_relayout;
	private RelativeLayout audio_relayout;

	private SurfaceView call_remoteview;
	private SurfaceView call_localview;
	
	public JPushMessageBean msgBean;
	
	private MediaPlayer mediaPlayer;
	
	/**
	 * Holds the current timeout: 95 s while ringing, replaced by 10 s after a TCP success, and
	 * cancelled on pickup and in onDestroy.
	 */
	private MyCount mc;

	/**
	 * 播放语音的音量
	 */
	private static final float BEEP_VOLUME = 1.0f;
	
	/**
	 * 震动持续时间  毫秒数
	 */
	private static final long VIBRATE_DURATION = 200L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menucalling);

		// Published so other code can reach this screen; the reference is cleared at the end of
		// onDestroy.
		ActivityFactory.callingActivity = this;
		
		// These flags let the call screen appear over the lock screen, wake the display and keep
		// it on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Paired with muteAudioFocus(this, false) near the end of onDestroy.
		UtilAudioSpeaker.muteAudioFocus(this, true);

		/**
		 * 此界面默认打开声音
		 */
		dedaultOpenSpeaker = true;

		// The player must exist before initView, because initView starts the ring.
		initBeepSound();
		initView();
	}
	
	/**
	 * 准备 语音
	 */
	private void initBeepSound() {
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// In silent or vibrate ringer mode the ring is dropped, but vibration still runs because
		// vibrate stays true.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		
		if (playBeep && mediaPlayer == null) {
			// Makes the volume keys adjust the music stream, which is the stream the player uses.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.message);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
				// Looping keeps the ring going until stopBeepSoundAndVibrate runs or the activity
				// is destroyed.
				mediaPlayer.setLooping(true);
			} catch (IOException e) {
				// A null player turns every later ring call into a no-op.
				mediaPlayer = null;
			}
		}
	}
	
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
	
	/**
	 * 响应 语音 震动
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
			// The ring is routed to the speakerphone, and the speaker button shows its pressed
			// state when switching it on succeeds.
			if (!UtilAudioSpeaker.isOpenSpeaker(context)) {
				if (UtilAudioSpeaker.OpenSpeaker(context)) {
					call_speek
							.setBackgroundResource(R.drawable.btn_speek_press);
				}
			}
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
	
	/**
	 * 停止 语音	 震动
	 */
	private void stopBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			// After release the field is nulled, so isMediaPlay returns false and onDestroy skips
			// a second release; the speaker is switched back off.
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			if (UtilAudioSpeaker.isOpenSpeaker(context)) {
				if (UtilAudioSpeaker.CloseSpeaker(context)) {
					call_speek.setBackgroundResource(R.drawable.btn_speek_nor);
				}
			}
		}
	}
	
	/**
	 * 语音是否正在播放
	 */
	private boolean isMediaPlay() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	private void initView() {
		// A missing extra or any command other than 0 closes the screen before any view is bound.
		msgBean = (JPushMessageBean) getIntent().getSerializableExtra("msgBean");
		if (msgBean == null) {
			toastInfo(R.string.default_msg_err);
			finish();
			return;
		}
		switch (msgBean.getCmd()) {
		case 0:
			calling_title = (TextView) this.findViewById(R.id.calling_title);
			call_relayout = (RelativeLayout) this
					.findViewById(R.id.call_relayout);
			call_from_door = (TextView) this
					.findViewById(R.id.call_from_door);
			call_from_door_show = (TextView) this
					.findViewById(R.id.call_from_door_show);
			call_net_type = (TextView) this.findViewById(R.id.call_net_type);

			jiuyuantel_show = (TextView) this.findViewById(R.id.jiuyuantel_show);
			weibaotel_show = (TextView) this.findViewById(R.id.weibaotel_show);
			wuyetel_show = (TextView) this.findViewById(R.id.wuyetel_show);

			call_from_door.setTextIsSelectable(true);
			call_from_door.setText(getResources().getString(
					R.string.default_voip_from)
					+ " [ "
					+ msgBean.getAgent()
					+ " ]");
			call_from_door_show.setText(msgBean.getAgentname());

			// Network types 0, 1 and 2 map to none, Wi-Fi and mobile data; any other value leaves
			// the label unchanged.
			switch (UtilNetworkCheck.checkNetWorkType(context)) {
			case 0:
				call_net_type.setText(R.string.network_show_connectionless);
				break;
			case 1:
				call_net_type.setText(R.string.network_show_wifi);
				break;
			case 2:
				call_net_type.setText(R.string.network_show_data);
				break;

			default:
				break;
			}

			call_audio = (Button) this.findViewById(R.id.call_audio);
			call_video = (Button) this.findViewById(R.id.call_video);
			call_hangup = (Button) this.findViewById(R.id.call_hangup);

			call_audio.setOnClickListener(callListener);
			call_video.setOnClickListener(callListener);
			call_hangup.setOnClickListener(callListener);

			tran_relayout = (RelativeLayout) this
					.findViewById(R.id.tran_relayout);
			tran_layout = (LinearLayout) this.findViewById(R.id.tran_layout);
			
			audio_relayout = (RelativeLayout) this.findViewById(R.id.audio_relayout);
			
			call_speek = (Button) this.findViewById(R.id.call_speek);
			call_novolice = (Button) this.findViewById(R.id.call_novolice);

			call_speek.setOnClickListener(callListener);
			call_novolice.setOnClickListener(callListener);

			call_remoteview = (SurfaceView) this
					.findViewById(R.id.call_remoteview);
			call_localview = (SurfaceView) this
					.findViewById(R.id.call_localview);

			// The surface callbacks only log. The remote view is drawn above the window with a
			// translucent format.
			call_remoteview.getHolder().addCallback(this);
			call_remoteview.setZOrderOnTop(true);
			call_remoteview.getHolder().setFormat(PixelFormat.TRANSLUCENT);

			// The ring starts only after call_speek is bound, because playBeepSoundAndVibrate may
			// change its background.
			playBeepSoundAndVibrate();
			
			// 95 000 ms total with 1 000 ms ticks; when it ends, MyCount.onFinish closes the
			// screen.
			mc = new MyCount(95 * 1000, 1000);

			mc.start();
			
			initData(msgBean.getAgent());

			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * Posts the cached "Sid" and the caller's agent id as HTTP command 7; callbackData handles the
	 * reply.
	 */
	private void initData(String raldatec_id) {
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		map.put("id", raldatec_id);

		AnsynHttpRequest.requestByPost(context, 0,
				ComSta.GetHttpAddr(context, 7),
				callbackData, 7, map, false,
				false, 1);
	}
	
	/**
	 * Turns replies into Handler messages: null data or a parse failure becomes 1, rst "0" becomes
	 * 3 and carries the device, and any other rst becomes 2. A non-numeric rst throws in parseInt
	 * and is caught as 1. For example, rst "5" leads to showDialog(5).
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int http_cmd, int iHandler) {
			if (data == null) {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			} else {
				switch (http_cmd) {
				case 7:
					try {
						DeviceDetailSingle deviceDetailSingle = new DeviceDetailSingle();
						deviceDetailSingle = deviceDetailSingle.converInfo(
								context, data);

						Message msg = new Message();
						msg.obj = deviceDetailSingle;
						switch (Integer.parseInt(deviceDetailSingle.rst)) {
						case 0:
							msg.what = 3;
							break;
						default:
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
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * handler
	 */
	private Handler mHandler = new Handler() {

		// The Handler is created when the activity is constructed on the main thread, so these
		// cases run on the UI thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				showDev(((DeviceDetailSingle) msg.obj));
				break;
			case 2:
				((Activity) context).showDialog(Integer.parseInt(((DeviceDetailSingle) msg.obj).rst
						.toString()));
				break;
			case 1:
				((Activity) context).showDialog(1006);
				break;

			// The ring is stopped and the timeout cut to 10 s only if the ring is still playing.
			// With playBeep false, the 95 s timeout keeps running.
			case TCPTRANSMESSAGESUCCESS:
				if (isMediaPlay()) {
					stopBeepSoundAndVibrate();
					mc.cancel();
					mc = new MyCount(10 * 1000, 1000);
					mc.start();
				}
				break;
			case TCPTRANSMESSAGEFAILED:
				// The answer buttons are shown again so the user can retry.
				call_audio.setVisibility(View.VISIBLE);
				call_video.setVisibility(View.VISIBLE);
				toastInfo(R.string.http_sta_failed);
				break;
				
			case SDKMESSAGE:
				// SDK command 1 picks up the call, 3 shows the in-call layout, 4 ends the screen
				// and 5 updates menuActivity.SDKFlag; other commands are ignored.
				switch (((MessageBean) msg.obj).getlCommand()) {
				case 1:
					if (isMediaPlay()) {
						stopBeepSoundAndVibrate();
					}
					// No replacement timer is started, so no timeout applies once pickup begins.
					mc.cancel();
					doPickup(((MessageBean) msg.obj));
					break;
				case 3:
					// Video shows tran_relayout and audio shows audio_relayout; both hide the
					// ringing title and caller panel.
					if(isVideo){
						calling_title.setVisibility(View.GONE);
						call_relayout.setVisibility(View.GONE);
						tran_layout.setVisibility(View.VISIBLE);
						tran_relayout.setVisibility(View.VISIBLE);
						audio_relayout.setVisibility(View.GONE);
					} else{
						calling_title.setVisibility(View.GONE);
						call_relayout.setVisibility(View.GONE);
						tran_layout.setVisibility(View.VISIBLE);
						tran_relayout.setVisibility(View.GONE);
						audio_relayout.setVisibility(View.VISIBLE);
					}
					// The speaker is forced on, and the button shows its pressed state even when
					// the speaker was already on.
					if (!UtilAudioSpeaker.isOpenSpeaker(context)) {
						if (UtilAudioSpeaker.OpenSpeaker(context)) {
							call_speek
									.setBackgroundResource(R.drawable.btn_speek_press);
						}
					} else {
						call_speek
						.setBackgroundResource(R.drawable.btn_speek_press);
					}
					break;
				case 4:
					if(ActivityFactory.menuActivity != null){
						// The camera is closed and g_iCID zeroed only when the ended call's id
						// matches; zeroing stops onDestroy from hanging up a second time.
						if(ActivityFactory.menuActivity.g_iCID == ((MessageBean) msg.obj).getContentJson().getiCID()){
							ActivityFactory.menuActivity.g_iCID = 0;
							
							ActivityFactory.menuActivity.m_Jni.InhClient_CloseCamera(true);
						}
					}
					toastInfo(R.string.main_sdk_call_end);
					finish();
					break;
					
				case 5:
					if(ActivityFactory.menuActivity != null){
						// State 0 clears SDKFlag and, with reason 8, also calls doSDKGetOut; state
						// 1 sets the flag and state 2 clears it.
						switch (((MessageBean) msg.obj).getContentJson().getiState()) {
						case 0:
							ActivityFactory.menuActivity.SDKFlag = false;
							if(8 == ((MessageBean) msg.obj).getContentJson().getiReason()){
								ActivityFactory.menuActivity.doSDKGetOut();
							}
							break;
						case 1:
							ActivityFactory.menuActivity.SDKFlag = true;
							break;
						case 2:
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
				// Any other message code shows the request-timeout toast.
				toastInfo(R.string.http_sta_network_request_timeout);
				break;
			}
		}
	};
	
	private void showDev(DeviceDetailSingle deviceDetailSingle) {
		jiuyuantel_show.setText(deviceDetailSingle.data.getMan_corp_pri_phone());
		weibaotel_show.setText(deviceDetailSingle.data.getMai_corp_pri_phone());
		wuyetel_show.setText(deviceDetailSingle.data.getUse_corp_pri_phone());
	}

	private View.OnClickListener callListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.call_audio:
				doCallAudio();
				break;
			case R.id.call_video:
				doCallVideo();
				break;
			case R.id.call_hangup:
				finish();
				break;
			case R.id.call_speek:
				doSpeek();
				break;
			case R.id.call_novolice:
				doNovolice();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 响应语音通话
	 */
	private void doCallAudio() {
		// isVideo is set before the notice is sent so that the later pickup uses the right mask.
		isVideo = false;
		isCalling = true;
		call_audio.setVisibility(View.GONE);
		call_video.setVisibility(View.GONE);
		doTrans();
	}
	
	/**
	 * 响应视频通话
	 */
	private void doCallVideo() {
		isVideo = true;
		isCalling = true;
		call_audio.setVisibility(View.GONE);
		call_video.setVisibility(View.GONE);
		doTrans();
	}
	
	/**
	 * 通过 TCP 发送通知
	 */
	private void doTrans() {
		// The TCP exchange runs off the main thread; only Handler messages carry the result back.
		new Thread() {
			public void run() {
				try {
					// The message is a 20-width blank field, "0000", the number 1091 appended as
					// text, then the serial number, the cached "VideoIdApp" and the call id. These
					// are passed to ComUtil.StrBRightFillSpace with widths 20, 20 and 10.
					String sendStr = "";
					sendStr += ComUtil.StrBRightFillSpace(
							"  ", 20);
					sendStr += "0000";
					sendStr += 1091;
					sendStr += ComUtil.StrBRightFillSpace(
							msgBean.getSn(), 20);
					sendStr += ComUtil.StrBRightFillSpace(
							ComMon.cache.getCacheByKey(context, "VideoIdApp", ""),
							20);
					sendStr += ComUtil.StrBRightFillSpace(
							msgBean.getIcid() + "", 10);

					// An empty or non-numeric cached "PickPort" makes parseInt throw, which the
					// catch below reports as a failure.
					TcpClient m_sendTcpClient = new TcpClient(
							ComMon.cache.getCacheByKey(context, "PickIp", ""),
							Integer.parseInt(ComMon.cache.getCacheByKey(context, "PickPort", "")));

					// Any nonzero rst counts as failure and lets Back leave without confirmation.
					if (m_sendTcpClient.ExecCmd(sendStr).getRst() != 0) {
						isCalling = false;
						mHandler.obtainMessage(TCPTRANSMESSAGEFAILED)
								.sendToTarget();
					} else {
						mHandler.obtainMessage(TCPTRANSMESSAGESUCCESS)
								.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					isCalling = false;
					mHandler.obtainMessage(TCPTRANSMESSAGEFAILED)
							.sendToTarget();
				}
			};
		}.start();
	}
	
	/**
	 * 响应免提
	 */
	private void doSpeek() {
		// The speaker toggles only while the main activity exists and holds a nonzero call id. The
		// button background changes only when the switch succeeds.
		if(ActivityFactory.menuActivity == null){
			toastInfo(R.string.main_sdk_null_show);
		} else{
			if(ActivityFactory.menuActivity.g_iCID == 0){
				toastInfo(R.string.main_sdk_not_calling);
			} else{
				if(UtilAudioSpeaker.isOpenSpeaker(context)){
					if(UtilAudioSpeaker.CloseSpeaker(context)){
						call_speek.setBackgroundResource(R.drawable.btn_speek_nor);
					} else{
						toastInfo(R.string.http_sta_failed);
					}
				} else{
					if(UtilAudioSpeaker.OpenSpeaker(context)){
						call_speek.setBackgroundResource(R.drawable.btn_speek_press);
					} else{
						toastInfo(R.string.http_sta_failed);
					}
				}
			}
		}
	}
	
	/**
	 * 响应 静音
	 */
	private void doNovolice() {
		if(ActivityFactory.menuActivity == null){
			toastInfo(R.string.main_sdk_null_show);
		} else{
			if(ActivityFactory.menuActivity.g_iCID == 0){
				toastInfo(R.string.main_sdk_not_calling);
			} else{
				// Microphone sending is toggled through the native client for the current call.
				// The pressed background means the microphone is muted.
				if(!isTransLocalAudio){
					if(ActivityFactory.menuActivity.m_Jni.InhClient_TransLocalAudio(ActivityFactory.menuActivity.g_iCID)){
						call_novolice.setBackgroundResource(R.drawable.btn_novolice_nor);
						isTransLocalAudio = true;
					} else{
						toastInfo(R.string.http_sta_failed);
					}
				} else{
					if(ActivityFactory.menuActivity.m_Jni.InhClient_StopTransLocalAudio(ActivityFactory.menuActivity.g_iCID)){
						call_novolice.setBackgroundResource(R.drawable.btn_novolice_press);
						isTransLocalAudio = false;
					} else{
						toastInfo(R.string.http_sta_failed);
					}
				}
			}
		}
	}
	
	/**
	 * 接听呼叫
	 */
	@SuppressWarnings("static-access")
	private void doPickup(MessageBean msg) {
		// Mask 3 asks for video and 2 for audio. On success, the call id is stored in g_iCID and
		// local and remote audio are started. A false result or any exception, including a null
		// menuActivity, shows a toast and closes the screen.
		ReqPickUpInfoBean reqBean = new ReqPickUpInfoBean();
		reqBean.setiCID(msg.getContentJson().getiCID());
		if (isVideo) {
			reqBean.setDwMask(3);
		} else {
			reqBean.setDwMask(2);
		}
		
		try{
			if (ActivityFactory.menuActivity.m_Jni.InhClient_Pickup(
					reqBean.fromJson(), call_remoteview)) {
				ActivityFactory.menuActivity.g_iCID = msg.getContentJson().getiCID();
				
				ActivityFactory.menuActivity.m_Jni.InhClient_TransLocalAudio(msg.getContentJson().getiCID());
				ActivityFactory.menuActivity.m_Jni.InhClient_PlayTermAudio(msg.getContentJson().getiCID());
			} else {
				toastInfo(R.string.main_sdk_pickup_failed);
				finish();
			}
		} catch(Exception e){
			e.printStackTrace();
			toastInfo(R.string.main_sdk_pickup_failed_err);
			finish();
		}
	}
	
	/**
	 * Posts the SDK event to the Handler, so callers on any thread get their UI changes run on the
	 * main thread.
	 */
	public void showMessage(MessageBean bean){
		mHandler.obtainMessage(SDKMESSAGE, bean).sendToTarget();
	}

	/**
	 * 通话定时
	 * 
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * A timeout shows a toast and finishes, which runs onDestroy and hangs up any picked-up
		 * call.
		 */
		@Override
		public void onFinish() {
			toastInfo(R.string.main_sdk_call_timeout);
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	private void toastInfo(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during an answered call asks first; confirming finishes and cancelling does
		// nothing. Otherwise Back behaves as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isCalling) {// 如果存在电话，退出 确认
				new UtilAlertDialog(this).builder()
						.setTitle(getResources().getString(R.string.confirm_title))
						.setMsg(getResources().getString(R.string.confirm_call_out))
						.setPositiveButton(
								getResources().getString(R.string.confirm),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										finish();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancel),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								})
						.show();
				return true;
			} 
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The call is hung up and the camera closed only while a nonzero call id is held; zeroing
		// it marks the shared state as idle.
		if(ActivityFactory.menuActivity != null && ActivityFactory.menuActivity.g_iCID > 0){
			ActivityFactory.menuActivity.m_Jni.InhClient_Hangup(ActivityFactory.menuActivity.g_iCID);
			
			ActivityFactory.menuActivity.m_Jni.InhClient_CloseCamera(true);
			
			ActivityFactory.menuActivity.g_iCID = 0;
		}
		
		// Restores the speaker to the default this screen set in onCreate, which is speaker on.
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
		
		// The timer is cancelled so a pending onFinish cannot call finish on a destroyed screen.
		if(mc != null){
			mc.cancel();
		}
		
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		ActivityFactory.callingActivity = null;
	}
}

/*
 * Drives the post-login main screen: it loads the user's profile, builds a function grid filtered
 * by role points, starts the native client and its GPRS link from company settings, turns push
 * messages and deep links into screen changes, uploads location on a timer and handles logout.
 * HTTP replies reach callbackData, become numbered messages on mHandler and chain on the main
 * thread: user info (3) leads to initUser and then company info (4), whose success runs
 * initService. Native callbacks are only queued by IfCallBackProc. Four 100 ms Runnables on
 * mHandler drain the queues, forward events to screens held in ActivityFactory and re-register the
 * client when the app moves between foreground and background.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.raldatec.aidl.esmply.JobCastielService;
import com.raldatec.aidl.esmply.LocalCastielService;
import com.raldatec.aidl.esmply.RemoteCastielService;
import com.raldatec.hpushdemo.HPushInterface;
import com.raldatec.hpushdemo.HPushSettingActivity;
import com.raldatec.jpushdemo.ExampleUtil;
import com.raldatec.jpushdemo.SettingActivity;
import com.raldatec.mpushdemo.MPushTimeIntervalDialog;
import com.raldatec.push.JPushMessageBean;
import com.raldatec.push.JPushNotificationExtrasBean;
import com.raldatec.push.WakePush;
import com.raldatec.sdk.jni.AndroidJni;
import com.raldatec.sdk.jni.ComNotifyBean;
import com.raldatec.sdk.jni.GprsNetStatBean;
import com.raldatec.sdk.jni.InterfaceFuncCallBack;
import com.raldatec.sdk.jni.MessageBean;
import com.raldatec.sdk.jni.RedirectRegistBean;
import com.raldatec.sdk.jni.ReqInitClientInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xiaomi.mipush.sdk.MiPushClient;

import raldatec.esmply.adapter.ListViewAdapterForMenu;
import raldatec.esmply.entity.AppVer;
import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.entity.CorpInfo;
import raldatec.esmply.entity.DeviceDetailSingle;
import raldatec.esmply.entity.LoginInfo;
import raldatec.esmply.entity.Logout;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;
import raldatec.esmply.util.Md5;
import raldatec.esmply.util.UtilAndroidRom;
import raldatec.esmply.util.UtilFile;
import raldatec.esmply.util.UtilMyLifecycleHandler;
import raldatec.esmply.util.UtilUpdateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * @ClassName: MenuActivity
 * @Description: 菜单
 *
 */
@SuppressLint({ "HandlerLeak", "InflateParams", "UseValueOf", "DefaultLocale", "NewApi" })
public class MenuActivity extends BaseActivity implements
		UtilRefreshGridView.OnHeaderRefreshListener,
		UtilRefreshGridView.OnFooterRefreshListener {
	
	// KEY_MESSAGE and KEY_EXTRAS are read both from the launching intent in wakeByPush and from
	// broadcasts in MessageReceiver; for LOCATION_RECEIVED_ACTION, KEY_MESSAGE carries the command
	// word startLocation or stopLocation.
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TITLE = "title";
	// These are the two actions MessageReceiver listens for. On API 33 and later
	// registerMessageReceiver registers it as not exported, so only broadcasts from this app reach
	// it.
	public static final String MESSAGE_RECEIVED_ACTION = "raldatec.esmply.activity.MESSAGE_RECEIVED_ACTION";
	public static final String LOCATION_RECEIVED_ACTION = "raldatec.esmply.activity.LOCATION_RECEIVED_ACTION";
	private MessageReceiver mMessageReceiver;
	
	// Tracks application visibility on API 14 and later. isForeground() reads it and onDestroy
	// unregisters it, so it must stay registered for the life of this screen.
	private UtilMyLifecycleHandler lifecycle;
	
	private Button login_user;
	private Button btn_code;
	private GridView gridview;
	
	private UtilRefreshGridView refreshListView;
	private ListViewAdapterForMenu menuAdapter;
	// Backing list of the function grid. initUser rebuilds it and the item click handler reads it,
	// so an entry's menu_function_text decides both its label and which screen a tap opens.
	private ArrayList<HashMap<String, Object>> menuList;
	
	private ImageView logo;
	private ImageView login_user_seximg;
	private TextView login_user_sexshow;
	private TextView login_user_nick;
	private TextView login_user_callshow;
	private TextView login_user_idshow;
	private TextView login_user_ctypeshow;
	private TextView login_user_ctype_unitshow;
	private TextView login_user_fp_roleshow;
	private TextView login_user_manager_roleshow;
	private TextView login_user_timeshow;
	
	private ImageView moreset_img;
	private TextView moreset_show;
	private ImageView pushset_img;
	private TextView pushset_show;
	private ImageView pushdes_img;
	private TextView pushdes_show;
	private ImageView logout_img;
	private TextView logout_show;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	// isDoSDKInit and isDoGPRSInit become true only after native init and the GPRS connect
	// succeed. Message 7 calls initService while either is still false, and RedirectRegist does
	// nothing until isDoSDKInit is set. Once doSDKGetOut sets isSDKGetOut, threadTask stops
	// registering and unregistering.
	private boolean isDoSDKInit = false;
	private boolean isDoGPRSInit = false;
	private boolean isSDKGetOut = false;

	private UtilSlidingMenuNew leftMenu;
	private final static int SCAN_REQUEST_CODE = 1;
	
	// Commands for RedirectRegist. SDKUnRegist sends an empty registration server. The other two
	// send CmsIp with CmsPort plus one, and SDKToRegistAndPush also starts push when that
	// succeeds.
	private static final int SDKToRegist = 1;
	private static final int SDKToRegistAndPush = 2;
	private static final int SDKUnRegist = 0;
	
	// This is the last foreground state threadTask acted on, not the live value. It starts true,
	// so no registration is sent at start-up and the first change acted on is going to the
	// background. onStop reads it, so it can lag the real state by up to one 100 ms tick.
	private boolean isForeground = true;
	
	public AndroidJni m_Jni;
	private IfCallBackProc m_IfCallBackProc;
	// IfCallBackProc fills these queues from native callbacks, and the polling Runnables drain
	// them one item per tick. They are static, and initSdk replaces them with empty lists, which
	// discards anything still queued.
	private static LinkedList<GprsNetStatBean> gprsnetstatList = null;
	private static LinkedList<MessageBean> messageList = null;
	private static LinkedList<ComNotifyBean> comNotifyList = null;
	
	// Three distinct Byte objects used only as locks, one per queue, so producers and consumers of
	// different queues do not block each other.
	private Byte markGprsNetStat = new Byte((byte) 0);
	private Byte markMessage = new Byte((byte) 1);
	private Byte markComNotify = new Byte((byte) 2);
	
	// GPRSFlag follows GPRS login reports and SDKFlag follows SDK state reports handled in the
	// polling tasks. doDealPushCall opens a new call screen only while g_iCID and b_iCID are at
	// most zero and talkRespon is false.
	public boolean GPRSFlag = false;
	public boolean SDKFlag = false;
	public int g_iCID = 0;
	public int b_iCID = 0;
	public boolean talkRespon = false;
	public int inteRespon = 0;
	
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明定位参数
    private AMapLocationClientOption locationOption = null;
	
	// Sends the session id and the cached Hpushtoken as request 43. callbackData has no branch for
	// 43, so a reply is dropped; only a null reply shows, as dialog 1006 through message 1.
	private Runnable setHWPushTokenTask = new Runnable() {
		public void run() {
			try {
				map = new HashMap<String, String>();
				map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
				map.put("hwpushtoken", ComMon.cache.getCacheByKey(context, "Hpushtoken", ""));
				AnsynHttpRequest.requestByPost(context, 0, ComSta.GetHttpAddr(context, 43), callbackData, 43, map, false, false, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// Every 100 ms this takes at most one GPRS status event off the queue. Rescheduling comes
	// first, so an exception in the body does not stop the loop. A burst of 20 events therefore
	// takes about 2 seconds to drain.
	private Runnable gprsnetstatTask = new Runnable() {
		public void run() {
			MenuActivity.this.mHandler.postDelayed(this, 100L);
			try {
				GprsNetStatBean data = getGprsNetStatList();
				if (data != null) {
					switch (data.getlCommand()) {
					// 当前连接状态变化
					case 1: {
						// A connection report leaves GPRSFlag false whether connected is 1 or not.
						// Only a login report of 1 sets it true.
						if (data.getContentJson().getConnected() == 1) {
							GPRSFlag = false;
							System.out.println("GPRS连接成功!");
						} else {
							GPRSFlag = false;
							System.out.println("GPRS连接失败!请确认在[控制面板]中系统配置里的GPRS服务信息配置正确!");
						}
						break;
					}
					// 当前登录状态变化
					case 2: {
						if (data.getContentJson().getLogin() == 1) {
							GPRSFlag = true;
							System.out.println("GPRS登录成功!");
						} else {
							GPRSFlag = false;
							System.out.println("GPRS登录失败!");
						}
						break;
					}
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// Uses the same 100 ms polling pattern as gprsnetstatTask, for SDK messages. Each case
	// forwards to whichever screens are registered in ActivityFactory, and the null checks let any
	// of them be absent.
	private Runnable messageTask = new Runnable() {
		public void run() {
			MenuActivity.this.mHandler.postDelayed(this, 100L);
			try {
				MessageBean data = getMessageList();
				if (data != null) {
					System.out.println("messageTask: " + data.getlCommand() + " | " + data.getStrAgent() + " | " + data.getContent());
					switch (data.getlCommand()) {
					// 主叫通知
					case 1: {
						// Case 1 goes to the open calling screen if there is one. Otherwise it
						// starts MenuDeviceDetailPicupCallActivity with the agent and the iCID
						// parsed from the message content.
						if (ActivityFactory.callingActivity != null){
							ActivityFactory.callingActivity.showMessage(data);
						}else{
							Intent intent = new Intent(MenuActivity.this, MenuDeviceDetailPicupCallActivity.class);
							intent.putExtra("Agent", data.getStrAgent());
							intent.putExtra("iCID", data.getContentJson().getiCID());
							MenuActivity.this.startActivity(intent);
						}
						break;
					}

					// 被叫通知|主叫超时没接
					case 4:
					// 呼叫网关无通信响应
					case 16:
					// 切换人员通知
					case 3: {
						if (ActivityFactory.callingActivity != null){
							ActivityFactory.callingActivity.showMessage(data);
						}
						if (ActivityFactory.deviceDetailVideoActivity != null){
							ActivityFactory.deviceDetailVideoActivity.showMessage(data);
						}
						if (ActivityFactory.deviceDetailPicupCallActivity != null){
							ActivityFactory.deviceDetailPicupCallActivity.showMessage(data);
						}
						if (ActivityFactory.alertRealSgActivity != null){
							ActivityFactory.alertRealSgActivity.showMessage(data);
						}
						break;
					}
					// SDK状态通知，原因8为被踢出
					case 5: {
						// iState 1 sets SDKFlag true, while 0 and 2 clear it; any other state
						// leaves it unchanged. Only state 0 together with reason 8 calls
						// doSDKGetOut.
						switch (data.getContentJson().getiState()) {
						case 0:
							SDKFlag = false;
							if (8 == data.getContentJson().getiReason()) {
								doSDKGetOut();
							}
							break;
						case 1:
							SDKFlag = true;
							break;
						case 2:
							SDKFlag = false;
							break;
						}
						break;
					}
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// Drains one ComNotifyBean per 100 ms tick and hands the same object to both the run and video
	// detail screens when they are registered. With neither screen open, the item is still removed
	// and not kept.
	private Runnable comnotifyTask = new Runnable() {
		public void run() {
			MenuActivity.this.mHandler.postDelayed(this, 100L);
			try {
				ComNotifyBean data = getComNotifyList();
				if (data != null) {
					if (ActivityFactory.deviceDetailRunActivity != null){
						 ActivityFactory.deviceDetailRunActivity.showComNotify(data);
					}
					if (ActivityFactory.deviceDetailVideoActivity != null){
						ActivityFactory.deviceDetailVideoActivity.showComNotify(data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// Every 100 ms this compares the live foreground state with the isForeground field and acts
	// only on a change. Going to the background unregisters the SDK and coming back re-registers
	// it. After doSDKGetOut it does nothing, so no further registration is sent.
	private Runnable threadTask = new Runnable() {
		public void run() {
			MenuActivity.this.mHandler.postDelayed(this, 100L);
			try {
				if (!isSDKGetOut) {
					if (isForeground()){
						if (!isForeground){
							isForeground = true;
							RedirectRegist(SDKToRegist);
						}
					}else{
						if (isForeground){
							isForeground = false;
							RedirectRegist(SDKUnRegist);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// Any non-zero result repeats setAliasAndTags with the same alias, null tags and this same
	// callback, so retries go on for as long as results stay non-zero. Code 0 ends the chain.
	private final TagAliasCallback mAliasJPushCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// 设置失败时重新设置别名
			switch (code) {
			case 0:
				break;
			default:
				JPushInterface.setAliasAndTags(MenuActivity.this, alias, null, mAliasJPushCallback);
			}
		}
	};
	
	// Turns each HTTP reply into a handler message so UI work happens on the main thread. Request
	// numbers map to message codes in pairs, failure then success: 2 gives 2 or 3, 3 gives 4 or 5,
	// 4 gives 6 or 7, 7 gives 8 or 9, 98 gives 10 or 11, and 63 gives 12 or 13. A null reply or a
	// parse failure gives 1. Other request numbers, such as 43, send nothing.
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int http_cmd, int iHandler) {
			// arg1 carries iHandler so that message 1 can still end a pull-to-refresh started with
			// iHandler 2.
			if (null == data) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandler;
				mHandler.sendMessage(msg);
			} else {
				switch (http_cmd) {
				case 2:
					try {
						Logout logout = new Logout();
						logout = logout.converInfo(context, data);
						Message msg = new Message();
						msg.obj = logout;
						// rst 0 is success. Any other rst is later passed to showDialog as the
						// dialog id. A non-numeric rst throws here and is reported like a
						// missing reply.
						switch (Integer.parseInt(logout.rst)) {
						case 0:
							msg.what = 3;
							break;
						default:
							msg.what = 2;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = iHandler;
						mHandler.sendMessage(msg);
					}
					break;
				case 3:
					try {
						LoginInfo loginInfo = new LoginInfo();
						loginInfo = loginInfo.converInfo(context, data);
						Message msg = new Message();
						msg.obj = loginInfo;
						// Only the user-info branch passes iHandler on, because messages 4 and 5
						// need to know whether the request came from pull-to-refresh.
						switch (Integer.parseInt(loginInfo.rst)) {
						case 0:
							msg.what = 5;
							msg.arg1 = iHandler;
							break;
						default:
							msg.what = 4;
							msg.arg1 = iHandler;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = iHandler;
						mHandler.sendMessage(msg);
					}
					break;
				case 4:
					try {
						CorpInfo corpInfo = new CorpInfo();
						corpInfo = corpInfo.converInfo(context, data);
						Message msg = new Message();
						msg.obj = corpInfo;
						switch (Integer.parseInt(corpInfo.rst)) {
						case 0:
							msg.what = 7;
							break;
						default:
							msg.what = 6;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = iHandler;
						mHandler.sendMessage(msg);
					}
					break;
				case 7:
					try {
						DeviceDetailSingle deviceDetailSingle = new DeviceDetailSingle();
						deviceDetailSingle = deviceDetailSingle.converInfo(context, data);
						Message msg = new Message();
						msg.obj = deviceDetailSingle;
						switch (Integer.parseInt(deviceDetailSingle.rst)) {
						case 0:
							msg.what = 9;
							break;
						default:
							msg.what = 8;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = iHandler;
						mHandler.sendMessage(msg);
					}
					break;
				case 98:
					try {
						AppVer appVer = new AppVer();
						appVer = appVer.converInfo(context, data);
						Message msg = new Message();
						msg.obj = appVer;
						switch (Integer.parseInt(appVer.rst)) {
						case 0:
							msg.what = 11;
							break;
						default:
							msg.what = 10;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = iHandler;
						mHandler.sendMessage(msg);
					}
					break;
				case 63:
					try {
						BaseAddOrUpdOrDelResult mapResult = new BaseAddOrUpdOrDelResult();
						mapResult = mapResult.converInfo(context, data);
						Message msg = new Message();
						msg.obj = mapResult;
						switch (Integer.parseInt(mapResult.rst)) {
						case 0:
							msg.what = 13;
							break;
						default:
							msg.what = 12;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = iHandler;
						mHandler.sendMessage(msg);
					}
					break;
				default:
					break;
				}
			}
		}
	};
	
	// 更新UI
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This handler was created on the activity's thread, so messages run on the main
			// thread. Each failure code shows a dialog whose id is the server's rst parsed as an
			// int; for example, rst "3" shows dialog 3. A null or unreadable reply shows dialog
			// 1006.
			switch (msg.what) {
			case 1:
				((Activity) context).showDialog(1006);
				switch (msg.arg1) {
				case 2:
					// Pull-to-refresh sends iHandler 2. Messages 1, 4 and 5 each close the header
					// spinner when arg1 is 2.
					refreshListView.onHeaderRefreshComplete();
					break;
				default:
					break;
				}
				break;
			case 2:
				((Activity) context).showDialog(Integer.parseInt(((Logout) msg.obj).rst.toString()));
				break;
			case 3:
				// On logout success, IsLogin goes back to "0" after onCreate set it to "1", push
				// stops, and finishing leads to onDestroy, which frees the native client.
				ComMon.cache.saveCache(context, "IsLogin", "0");
				WakePush.stopPush(context);
				MenuActivity.this.finish();
				break;
			case 4:
				((Activity) context).showDialog(Integer.parseInt(((LoginInfo) msg.obj).rst.toString()));
				switch (msg.arg1) {
				case 2:
					refreshListView.onHeaderRefreshComplete();
					break;
				default:
					break;
				}
				break;
			case 5:
				// A start-up load (arg1 1) continues with request 4 for company info, whose
				// success reaches message 7 and initService. A pull-to-refresh only redraws the
				// user panel and the menu.
				initUser((LoginInfo) msg.obj);
				switch (msg.arg1) {
				case 2:
					refreshListView.onHeaderRefreshComplete();
					break;
				default:
					initData(4, 1);
					break;
				}
				break;
			case 6:
				((Activity) context).showDialog(Integer.parseInt(((CorpInfo) msg.obj).rst.toString()));
				break;
			case 7:
				// Skips a repeat company-info reply once both native init and the GPRS connect
				// have succeeded. If only one of them succeeded, initService runs both steps
				// again.
				if (!isDoSDKInit || !isDoGPRSInit) {
					initService((CorpInfo) msg.obj);
				}
				break;
			case 8:
				((Activity) context).showDialog(Integer.parseInt(((DeviceDetailSingle) msg.obj).rst.toString()));
				break;
			case 9:
				// This is the result of a QR scan lookup (request 7). It opens
				// MenuMaiNoticeSubmitActivity with position "-1", the session id, and the found
				// device's ids and name.
				Intent intent = new Intent(MenuActivity.this, MenuMaiNoticeSubmitActivity.class);
				intent.putExtra("position", "-1");
				intent.putExtra("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
				intent.putExtra("id", ((DeviceDetailSingle) msg.obj).data.getId());
				intent.putExtra("raldatec_id", ((DeviceDetailSingle) msg.obj).data.getRaldatec_id());
				intent.putExtra("cname", ((DeviceDetailSingle) msg.obj).data.getCname());
				MenuActivity.this.startActivity(intent);
				break;
			case 10:
				((Activity) context).showDialog(Integer.parseInt(((AppVer) msg.obj).rst.toString()));
				break;
			case 11:
				checkVersion((AppVer) msg.obj);
				break;
			// Location upload replies (request 63) need no UI, so both outcomes are ignored.
			case 12:
				break;
			case 13:
				break;
			default:
				((Activity) context).showDialog(1006);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, so this order is fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu);
		// Published before anything else so code using ActivityFactory.menuActivity can reach this
		// instance; onDestroy clears it.
		ActivityFactory.menuActivity = MenuActivity.this;
		
		WakePush.initPushMain(context);
		// The receiver and the lifecycle tracker are set up before initSdk starts threadTask. That
		// way the first tick's isForeground() call already finds lifecycle on API 14 and later.
		registerMessageReceiver();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			lifecycle = new UtilMyLifecycleHandler();
			getApplication().registerActivityLifecycleCallbacks(lifecycle);
		}
		initView();
		// initSdk starts the polling tasks. The two asynchronous requests that follow are the
		// version check (98) and user info (3 with iHandler 1); the user-info request goes on to
		// company info and native init.
		initSdk();
		initAppVer();
		initData(3, 1);
		// Whatever push, notification click or deep link launched this screen is handled only
		// after the views and the native client exist, because those paths may open screens or
		// read call state.
		wakeByPush();
		startGuardService();
		// Marks the session as logged in; the logout success path sets it back to "0".
		ComMon.cache.saveCache(context, "IsLogin", "1");
	}
	
	private void initView() {
		leftMenu = (UtilSlidingMenuNew) findViewById(R.id.slidingmenu);
		UtilSlidingMenuScroller slidingMenuScroller= new UtilSlidingMenuScroller(MenuActivity.this);
        slidingMenuScroller.initViewPagerScroll(leftMenu);
		
		logo = (ImageView)findViewById(R.id.logo);
		login_user_seximg = (ImageView)findViewById(R.id.login_user_seximg);
		login_user_sexshow = (TextView)findViewById(R.id.login_user_sexshow);
		login_user_nick = (TextView)findViewById(R.id.login_user_nick);
		login_user_callshow = (TextView)findViewById(R.id.login_user_callshow);
		login_user_idshow = (TextView)findViewById(R.id.login_user_idshow);
		login_user_ctypeshow = (TextView)findViewById(R.id.login_user_ctypeshow);
		login_user_ctype_unitshow = (TextView)findViewById(R.id.login_user_ctype_unitshow);
		login_user_fp_roleshow = (TextView)findViewById(R.id.login_user_fp_roleshow);
		login_user_manager_roleshow = (TextView)findViewById(R.id.login_user_manager_roleshow);
		login_user_timeshow = (TextView)findViewById(R.id.login_user_timeshow);
		
		// The shared ImageLoader is initialised with defaults only if no earlier caller has
		// already done so.
		if (!imageLoader.isInited()){
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		
		// logo加载
		if (ComMon.cache.getCacheByKey(context, "APPSVRLOGO", "").length()>0){
			// The logo keeps its layout visibility unless APPSVRLOGO is cached. When it is cached,
			// the image URL is the cached gateway address followed by that value.
			imageLoader.displayImage(ComMon.cache.getCacheByKey(context, "APPGWADDR", "https://app.example/esmp-app-gw/")+ComMon.cache.getCacheByKey(context, "APPSVRLOGO", ""), logo); 
			logo.setVisibility(View.VISIBLE);
		}
		
		// Each footer action has an image and a label wired to the same handler, so both are tap
		// targets.
		moreset_img = (ImageView)findViewById(R.id.moreset_img);
		moreset_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuActivity.this, MenuAboutActivity.class);
				MenuActivity.this.startActivity(intent);
			}
		});
		moreset_show = (TextView)findViewById(R.id.moreset_show);
		moreset_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuActivity.this, MenuAboutActivity.class);
				MenuActivity.this.startActivity(intent);
			}
		});
		
		pushset_img = (ImageView)findViewById(R.id.pushset_img);
		pushset_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPushTimeSet();
			}
		});
		pushset_show = (TextView)findViewById(R.id.pushset_show);
		pushset_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPushTimeSet();
			}
		});
		
		pushdes_img = (ImageView)findViewById(R.id.pushdes_img);
		pushdes_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuActivity.this, MenuPushDesActivity.class);
				MenuActivity.this.startActivity(intent);
			}
		});
		pushdes_show = (TextView)findViewById(R.id.pushdes_show);
		pushdes_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuActivity.this, MenuPushDesActivity.class);
				MenuActivity.this.startActivity(intent);
			}
		});
		
		logout_img = (ImageView)findViewById(R.id.logout_img);
		logout_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogout();
			}
		});
		logout_show = (TextView)findViewById(R.id.logout_show);
		logout_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogout();
			}
		});
		
		login_user = (Button) findViewById(R.id.login_user);
		login_user.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMenu(v);
			}
		});
		
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CodeCapture();
			}
		});
		
		gridview = (GridView) findViewById(R.id.menu_fun);
		menuList = new ArrayList<HashMap<String, Object>>();
		menuAdapter = new ListViewAdapterForMenu(MenuActivity.this, menuList);
		gridview.setAdapter(menuAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Matching uses a substring of the label from ComSta.GetWebStrFun, so entries that
				// carry a "^" count suffix still match. Branches are tested in order and the first
				// match wins. A label that matches none does nothing.
				String text = (String) menuList.get(position).get("menu_function_text");
				if (text.contains(ComSta.GetWebStrFun("0301", context))) {
					Intent intent = new Intent(MenuActivity.this, MenuDeviceDetailActivity.class);
					MenuActivity.this.startActivity(intent);							
				} else if (text.contains(ComSta.GetWebStrFun("0302", context))) {
					Intent intent = new Intent(MenuActivity.this, MenuDeviceDetailLogActivity.class);
					MenuActivity.this.startActivity(intent);		
				} else if (text.contains(ComSta.GetWebStrFun("0501", context))) {
					Intent intent = new Intent(MenuActivity.this, MenuAlertRealActivity.class);
					MenuActivity.this.startActivity(intent);
				} else if (text.contains(ComSta.GetWebStrFun("0502", context))) {
					Intent intent = new Intent(MenuActivity.this, MenuAlertHisActivity.class);
					MenuActivity.this.startActivity(intent);
				} else if (text.contains(ComSta.GetWebStrFun("0802", context))) {
					Intent intent = new Intent(MenuActivity.this, MenuMaiRecordActivity.class);
					MenuActivity.this.startActivity(intent);				
				} else if (text.contains(ComSta.GetWebStrFun("0804", context))) {
					Intent intent = new Intent(MenuActivity.this, MenuMaiNoticeActivity.class);
					MenuActivity.this.startActivity(intent);			
				} else if (text.contains(ComSta.GetWebStrFun("0805", context))) {
					Intent intent = new Intent(MenuActivity.this, MenuMaiOverActivity.class);
					MenuActivity.this.startActivity(intent);		
				} else if (text.contains(ComSta.GetWebStrFun("0901", context))) {
					Intent intent = new Intent(MenuActivity.this, MenuAnnNoticeActivity.class);
					MenuActivity.this.startActivity(intent);	
				} else if (text.contains(ComSta.GetWebStrFun("0809", context))) {
					Intent intent = new Intent(MenuActivity.this, MenuMaiPaiDanActivity.class);
					MenuActivity.this.startActivity(intent);
				} else if (text.contains(ComSta.GetWebStrFun("0810", context))) {
					Intent intent = new Intent(MenuActivity.this, MenuMaiWeiXiuActivity.class);
					MenuActivity.this.startActivity(intent);
				}
			}
		});
		
		// Only pull-down refresh is enabled. With load-more off, onFooterRefresh has nothing to
		// do.
		refreshListView = (UtilRefreshGridView) findViewById(R.id.menu_view);
		refreshListView.setEnablePullLoadMoreDataStatus(false);
		refreshListView.setEnablePullTorefresh(true);
		refreshListView.setOnHeaderRefreshListener(this);
	}
	
	@Override
	public void onHeaderRefresh(UtilRefreshGridView view) {
		// 下拉刷新用户信息
		refreshListView.postDelayed(new Runnable() {
			public void run() {
				// Runs one second after the pull. It reloads user info with iHandler 2, so the
				// reply closes the header spinner and does not go on to company info.
				initData(3, 2);
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(UtilRefreshGridView view) {
	}
	
	@SuppressLint("InlinedApi")
	private void initSdk(){
		// The queues are created and polling starts before the native library loads. If the
		// library fails to load, m_Jni stays null, push is stopped and the failure dialog opens. A
		// null m_Jni also turns initService, SDKReInit, GPRSReInit, RedirectRegist and freeService
		// into no-ops.
		gprsnetstatList = new LinkedList<GprsNetStatBean>();
		messageList = new LinkedList<MessageBean>();
		comNotifyList = new LinkedList<ComNotifyBean>();
		mHandler.post(gprsnetstatTask);
		mHandler.post(messageTask);
		mHandler.post(comnotifyTask);
		mHandler.post(threadTask);
		try{
			m_IfCallBackProc = new IfCallBackProc();
			m_Jni = new AndroidJni();
			m_Jni.setCallBackInterface(m_IfCallBackProc);
		}catch(UnsatisfiedLinkError e){
			e.printStackTrace();
			m_Jni = null;
			WakePush.stopPush(context);
			doJNILoadFailed();
		}
	}
	
	// callback
	private class IfCallBackProc implements InterfaceFuncCallBack{
		/**
		 * Each callback only builds a bean, parses its JSON and appends it to a locked queue; UI
		 * work is left to the polling tasks on the main thread. The CMS state and BC notify
		 * callbacks are ignored.
		 */
		@Override
		public void MessageCB(int lCommand, String content, String strAgent) {
			MessageBean data = new MessageBean();
			data.setlCommand(lCommand);
			data.setContent(content);
			data.setStrAgent(strAgent);
			data.converJson();
			setMessageList(data);
		}
		
		@Override
		public void CMSStateCallback(int lCommand, String content){}
		@Override
		public void BCNotifyCallback(int direct, long llife, String bc_msg){}
		
		@Override
		public void ComNotifyCallback(String cmd){
			// Commands that contain "notify" anywhere in the text are dropped. GPRS data from
			// BCGprsComData joins the same queue without that filter.
			if (!cmd.contains("notify")){
				ComNotifyBean data = new ComNotifyBean();
				data.setContent(cmd);
				data.converJson();
				setComNotifyList(data);
			}
		}
		
		@Override
		public void BCGprsComData(String cmd){
			ComNotifyBean data = new ComNotifyBean();
			data.setContent(cmd);
			data.converJson();
			setComNotifyList(data);
		}
		
		@Override
		public void BCGprsNetStat(int type, String eventAttrib){
			GprsNetStatBean data = new GprsNetStatBean();
			data.setlCommand(type);
			data.setContent(eventAttrib);
			data.converJson();
			setGprsNetStatList(data);
		}
	}
	
	// Removes and returns the oldest event, or null when the queue is empty; the polling task
	// treats null as nothing to do this tick. The message and com-notify getters below follow the
	// same pattern under their own locks.
	private GprsNetStatBean getGprsNetStatList() {
		GprsNetStatBean data = null;
		synchronized (markGprsNetStat) {
			if (!gprsnetstatList.isEmpty()) {
				data = (GprsNetStatBean) gprsnetstatList.removeFirst();
			}
		}
		return data;
	}
	
	// Producers append at the tail and the getter removes from the head, so events are handled in
	// arrival order.
	private void setGprsNetStatList(GprsNetStatBean data) {
		synchronized (markGprsNetStat) {
			gprsnetstatList.addLast(data);
		}
	}
	
	private MessageBean getMessageList() {
		MessageBean data = null;
		synchronized (markMessage) {
			if (!messageList.isEmpty()) {
				data = (MessageBean) messageList.removeFirst();
			}
		}
		return data;
	}
	
	private void setMessageList(MessageBean data) {
		synchronized (markMessage) {
			messageList.addLast(data);
		}
	}
	
	private ComNotifyBean getComNotifyList() {
		ComNotifyBean data = null;
		synchronized (markComNotify) {
			if (!comNotifyList.isEmpty()) {
				data = (ComNotifyBean) comNotifyList.removeFirst();
			}
		}
		return data;
	}
	
	private void setComNotifyList(ComNotifyBean data) {
		synchronized (markComNotify) {
			comNotifyList.addLast(data);
		}
	}
	
	// Public entry points: the user button calls toggleMenu, and code holding this activity can
	// open the scanner or call the inherited exit().
	public void toggleMenu(final View v) {
		leftMenu.toggle();
	}
	
	public void toggleCode() {
		CodeCapture();
	}
	
	public void toggleFinish() {
		exit();
	}
	
	// Parses the notification extras JSON and routes by msgType; a non-numeric msgType or bad JSON
	// is caught and ignored. Cases 1 to 3 follow case 0 without its id checks: when no calling
	// screen is open, they close the four detail screens and open their target list with NEW_TASK
	// and CLEAR_TOP. Any other msgType does nothing.
	public void doDealNotice(String content){
		try {
			JPushNotificationExtrasBean extras = new JPushNotificationExtrasBean();
			extras.setContent(content);
			extras.converJson();
			// 通知推送消息
			switch (Integer.parseInt(extras.getContentJson().getMsgType())) {
			case 0 :
				System.out.println("===============困人故障通知===============");
				// A notification never interrupts an open calling screen. Case 0 also needs id,
				// raldatec_id and sg_id before it closes the detail screens and opens the alert list.
				if (!ExampleUtil.isEmpty(extras.getContentJson().getId())
						&& !ExampleUtil.isEmpty(extras.getContentJson().getRaldatec_id())
						&& !ExampleUtil.isEmpty(extras.getContentJson().getSg_id())
						&& ActivityFactory.callingActivity == null){
					if (ActivityFactory.deviceDetailVideoActivity != null){
						ActivityFactory.deviceDetailVideoActivity.finish();
					}
					if (ActivityFactory.deviceDetailPicupCallActivity != null){
						ActivityFactory.deviceDetailPicupCallActivity.finish();
					}
					if (ActivityFactory.deviceDetailRunActivity != null){
						ActivityFactory.deviceDetailRunActivity.finish();
					}
					if (ActivityFactory.alertRealSgActivity != null){
						ActivityFactory.alertRealSgActivity.finish();
					}
					Intent i = new Intent(this, MenuAlertRealActivity.class);
        			i.putExtra("noticeclick_id", extras.getContentJson().getId());
        			i.putExtra("noticeclick_raldatecId", extras.getContentJson().getRaldatec_id());
        			i.putExtra("noticeclick_sgId", extras.getContentJson().getSg_id());
        			i.putExtra("noticeclick_msgSeq", extras.getContentJson().getMsgSeq());
        			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			startActivity(i);
				}
				break;
			case 1 :
				System.out.println("===============维保复核通知===============");
				if (ActivityFactory.callingActivity == null){
					if (ActivityFactory.deviceDetailVideoActivity != null){
						ActivityFactory.deviceDetailVideoActivity.finish();
					}
					if (ActivityFactory.deviceDetailPicupCallActivity != null){
						ActivityFactory.deviceDetailPicupCallActivity.finish();
					}
					if (ActivityFactory.deviceDetailRunActivity != null){
						ActivityFactory.deviceDetailRunActivity.finish();
					}
					if (ActivityFactory.alertRealSgActivity != null){
						ActivityFactory.alertRealSgActivity.finish();
					}
					Intent i = new Intent(this, MenuMaiRecordActivity.class);
					i.putExtra("defaultSel", 3);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
				break;
			case 2 :
				System.out.println("===============维保派单通知===============");
				if (ActivityFactory.callingActivity == null){
					if (ActivityFactory.deviceDetailVideoActivity != null){
						ActivityFactory.deviceDetailVideoActivity.finish();
					}
					if (ActivityFactory.deviceDetailPicupCallActivity != null){
						ActivityFactory.deviceDetailPicupCallActivity.finish();
					}
					if (ActivityFactory.deviceDetailRunActivity != null){
						ActivityFactory.deviceDetailRunActivity.finish();
					}
					if (ActivityFactory.alertRealSgActivity != null){
						ActivityFactory.alertRealSgActivity.finish();
					}
					Intent i = new Intent(this, MenuMaiPaiDanActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
				break;
			case 3 :
				System.out.println("===============维保维修通知===============");
				if (ActivityFactory.callingActivity == null){
					if (ActivityFactory.deviceDetailVideoActivity != null){
						ActivityFactory.deviceDetailVideoActivity.finish();
					}
					if (ActivityFactory.deviceDetailPicupCallActivity != null){
						ActivityFactory.deviceDetailPicupCallActivity.finish();
					}
					if (ActivityFactory.deviceDetailRunActivity != null){
						ActivityFactory.deviceDetailRunActivity.finish();
					}
					if (ActivityFactory.alertRealSgActivity != null){
						ActivityFactory.alertRealSgActivity.finish();
					}
					Intent i = new Intent(this, MenuMaiWeiXiuActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doSetHWPushToken(String token) {
		// The token argument is not read. The posted task sends the Hpushtoken value already in
		// the cache.
		mHandler.post(setHWPushTokenTask);
	}
	
	// Passes the server's version and route, plus the cached gateway address, to
	// UtilUpdateManager; this is reached only from message 11.
	private void checkVersion(AppVer appVer) {
		UtilUpdateManager mUtilUpdateManager = new UtilUpdateManager(this);
		mUtilUpdateManager.checkUpdateInfo(appVer.data.getApp_ver(), appVer.data.getApp_route(), ComMon.cache.getCacheByKey(context, "APPGWADDR", "https://app.example/esmp-app-gw/"), false);
	}

	private void initAppVer() {
		// Request 98 goes to the gateway address plus the command path from GetWebStrCmd, not to
		// GetHttpAddr. It carries a fresh checkcode and an uppercase hex MD5 of that checkcode
		// joined to a fixed suffix.
		String checkcode = ComUtil.SessionId();
		map = new HashMap<String, String>();
		map.put("checkcode", checkcode);
		map.put("checkcodemd5", ComUtil.BytesToHexString(new Md5().encrypt((checkcode + "<checkcode-salt>").getBytes()), 16).toUpperCase());
		AnsynHttpRequest.requestByPost(context, 0, ComMon.cache.getCacheByKey(context, "APPGWADDR", "https://app.example/esmp-app-gw/") + ComSta.GetWebStrCmd(98), callbackData, 98, map, false, true, 1);
	}

	/**
	 * 初始化数据
	 */
	private void initData(int type, int iHandler) {
		// type picks both the URL from GetHttpAddr and the reply branch in callbackData: 2 is
		// logout, 3 is user info and 4 is company info. The boolean flag is true only for iHandler
		// 1, so pull-to-refresh (iHandler 2) passes false.
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		AnsynHttpRequest.requestByPost(context, 0, ComSta.GetHttpAddr(context, type), callbackData, type, map, false, ((iHandler == 1) ? true : false), iHandler);
	}

	/**
	 * 显示登录用户信息及功能菜单
	 * @param login 登录信息
	 */
	private void initUser(LoginInfo login) {
		// These cached values are read later: VideoIdApp and VideoPwd by native init and
		// registration, FpRolePoint by the location check below, and CtypeId by doSDKGetOut.
		ComMon.cache.saveCache(context, "VideoId", login.data.getVideo_id());
		ComMon.cache.saveCache(context, "VideoIdApp", login.data.getVideo_id_app());
		ComMon.cache.saveCache(context, "VideoPwd", login.data.getVideo_pwd());
		ComMon.cache.saveCache(context, "FpRolePoint", login.data.getFp_role_point());
		ComMon.cache.saveCache(context, "CtypeId", login.data.getCtype_id());
		
		login_user_nick.setText(login.data.getCname());
		login_user_callshow.setText(login.data.getTel());
		
		// getSex must parse as an int. A non-number throws out of handleMessage because nothing
		// here catches it. Values other than 0 and 1 leave the previous icon and text.
		switch (Integer.parseInt(login.data.getSex())) {
		case 0:
			login_user_seximg.setImageResource(R.drawable.login_user_male);
			login_user_sexshow.setText(R.string.loginuser_sex0);
			break;
		case 1:
			login_user_seximg.setImageResource(R.drawable.login_user_female);
			login_user_sexshow.setText(R.string.loginuser_sex1);
			break;
		default:
			break;
		}
		
		login_user_idshow.setText(login.data.getId());
		
		// The same parse rule applies to ctype_id. Type 0 shows the type label in both fields,
		// types 1 to 6 show the unit name in the second field, and any other value leaves both as
		// they were.
		switch (Integer.parseInt(login.data.getCtype_id())) {
			case 0:
				login_user_ctypeshow.setText(R.string.loginuser_ctype0);
				login_user_ctype_unitshow.setText(R.string.loginuser_ctype0);
				break;
			case 1:
				login_user_ctypeshow.setText(R.string.loginuser_ctype1);
				login_user_ctype_unitshow.setText(login.data.getCtype_unit_name());
				break;
			case 2:
				login_user_ctypeshow.setText(R.string.loginuser_ctype2);
				login_user_ctype_unitshow.setText(login.data.getCtype_unit_name());
				break;
			case 3:
				login_user_ctypeshow.setText(R.string.loginuser_ctype3);
				login_user_ctype_unitshow.setText(login.data.getCtype_unit_name());
				break;
			case 4:
				login_user_ctypeshow.setText(R.string.loginuser_ctype4);
				login_user_ctype_unitshow.setText(login.data.getCtype_unit_name());
				break;
			case 5:
				login_user_ctypeshow.setText(R.string.loginuser_ctype5);
				login_user_ctype_unitshow.setText(login.data.getCtype_unit_name());
				break;
			case 6:
				login_user_ctypeshow.setText(R.string.loginuser_ctype6);
				login_user_ctype_unitshow.setText(login.data.getCtype_unit_name());
				break;
			default:
				break;
		}
		
		// The id admin, in any letter case, shows the all-functions label for both roles. Other
		// users get role names cut to 10 characters plus "...", so a 12-character name shows as
		// its first 10 characters followed by the dots. Null names pass through unchanged.
		if (login.data.getId().equalsIgnoreCase("admin")){
			login_user_fp_roleshow.setText(R.string.default_fun_all);
			login_user_manager_roleshow.setText(R.string.default_fun_all);
		}else{
			String fp_roleshow = login.data.getFp_role_name();
			String manager_roleshow = login.data.getManage_role_name();
			if (fp_roleshow != null && fp_roleshow.length() > 10){
				fp_roleshow = fp_roleshow.substring(0, 10) + "...";
			}
			if (manager_roleshow != null && manager_roleshow.length() > 10){
				manager_roleshow = manager_roleshow.substring(0, 10) + "...";
			}
			login_user_fp_roleshow.setText(fp_roleshow);
			login_user_manager_roleshow.setText(manager_roleshow);
		}
		login_user_timeshow.setText(ComMon.cache.getCacheByKey(context, "CTime", ""));
		
		// The list is cleared and refilled in a fixed order, one entry per function code that
		// ComUtil.isContain allows for the user's role points, so a refresh drops functions the
		// role has lost. Three labels get "^" and a count from the login data.
		menuList.clear();
		if (ComUtil.isContain(login.data.getId(),login.data.getFp_role_point(),"0301")) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("menu_function_logo", R.drawable.fun01);
			map.put("menu_function_text", ComSta.GetWebStrFun("0301", context));
			menuList.add(map);
		}
		if (ComUtil.isContain(login.data.getId(),login.data.getFp_role_point(),"0302")) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("menu_function_logo", R.drawable.fun02);
			map.put("menu_function_text", ComSta.GetWebStrFun("0302", context));
			menuList.add(map);
		}
		if (ComUtil.isContain(login.data.getId(),login.data.getFp_role_point(),"0501")) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("menu_function_logo", R.drawable.fun03);
			map.put("menu_function_text", ComSta.GetWebStrFun("0501", context) + "^" + login.data.getAlertcnt());
			menuList.add(map);
		}
		if (ComUtil.isContain(login.data.getId(),login.data.getFp_role_point(),"0502")) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("menu_function_logo", R.drawable.fun04);
			map.put("menu_function_text", ComSta.GetWebStrFun("0502", context));
			menuList.add(map);
		}
		if (ComUtil.isContain(login.data.getId(),login.data.getFp_role_point(),"0802")) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("menu_function_logo", R.drawable.fun05);
			map.put("menu_function_text", ComSta.GetWebStrFun("0802", context));
			menuList.add(map);
		}
		if (ComUtil.isContain(login.data.getId(),login.data.getFp_role_point(),"0804")) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("menu_function_logo", R.drawable.fun06);
			map.put("menu_function_text", ComSta.GetWebStrFun("0804", context) + "^" + login.data.getMaitaskcnt());
			menuList.add(map);
		}
		if (ComUtil.isContain(login.data.getId(),login.data.getFp_role_point(),"0805")) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("menu_function_logo", R.drawable.fun07);
			map.put("menu_function_text", ComSta.GetWebStrFun("0805", context));
			menuList.add(map);
		}
		if (ComUtil.isContain(login.data.getId(),login.data.getFp_role_point(),"0901")) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("menu_function_logo", R.drawable.fun08);
			map.put("menu_function_text", ComSta.GetWebStrFun("0901", context) + "^" + login.data.getAnntaskcnt());
			menuList.add(map);
		}
		if (ComUtil.isContain(login.data.getId(),login.data.getFp_role_point(),"0809")) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("menu_function_logo", R.drawable.fun09);
			map.put("menu_function_text", ComSta.GetWebStrFun("0809", context));
			menuList.add(map);
		}
		if (ComUtil.isContain(login.data.getId(),login.data.getFp_role_point(),"0810")) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("menu_function_logo", R.drawable.fun10);
			map.put("menu_function_text", ComSta.GetWebStrFun("0810", context));
			menuList.add(map);
		}
		if (menuAdapter != null) {
			// The adapter was built on this same list in initView. Reassigning it and notifying
			// makes the grid redraw.
			menuAdapter.menuList = menuList;
			menuAdapter.notifyDataSetChanged();
		}
		
		// 定时上传Poi
		if (ComUtil.isContain(ComMon.cache.getCacheByKey(context, "userName", ""), ComMon.cache.getCacheByKey(context, "FpRolePoint", ""), "080805")) {
			// One client per screen: a refresh starts it again; onDestroy destroys only this one.
			if (locationClient == null) initLocation();
			// Location starts only when code 080805 is allowed for the cached userName and
			// FpRolePoint, not the login data used for the menu; FpRolePoint was cached at the top
			// of this method. Each call re-applies the stored options and starts again.
			startLocation();
		}
	}
	
	private void wakeByPush(){
		// Sources are tried in a fixed priority: an hwpushtoken extra, then a notification click
		// payload, then a deep-link URI. The URI must carry msgtype, id, inshnid and sgid, while
		// msgseq may be empty. Only if none of these is present does the raw push message go to
		// doDealPushCall.
		String messge = getIntent().getStringExtra(KEY_MESSAGE);;
		String extras = getIntent().getStringExtra(KEY_EXTRAS);
		String hwtoken = getIntent().getStringExtra("hwpushtoken");
		String notice = getIntent().getStringExtra("notificationclick");
		String notice_msgtype = "";
		String notice_id = "";
		String notice_inshnid = "";
		String notice_sgid = "";
		String notice_msgseq = "";
		if (getIntent().getData() != null){
			notice_msgtype = getIntent().getData().getQueryParameter("notice_msgtype");
			notice_id = getIntent().getData().getQueryParameter("notice_id");
			notice_inshnid = getIntent().getData().getQueryParameter("notice_inshnid");
			notice_sgid = getIntent().getData().getQueryParameter("notice_sgid");
			notice_msgseq = getIntent().getData().getQueryParameter("notice_msgseq");
		}
		if (!ExampleUtil.isEmpty(hwtoken)){
			doSetHWPushToken(hwtoken);
		}else if (!ExampleUtil.isEmpty(notice)){
			doDealNotice(notice);
		}else if (!ExampleUtil.isEmpty(notice_msgtype) && !ExampleUtil.isEmpty(notice_id) && !ExampleUtil.isEmpty(notice_inshnid) && !ExampleUtil.isEmpty(notice_sgid)){
			// Builds the same extras JSON that a notification click carries, so the URI path
			// reuses doDealNotice; inshnid fills raldatec_id.
			JPushNotificationExtrasBean content = new JPushNotificationExtrasBean();
			content.getContentJson().setMsgType(notice_msgtype);
			content.getContentJson().setId(notice_id);
			content.getContentJson().setRaldatec_id(notice_inshnid);
			content.getContentJson().setSg_id(notice_sgid);
			content.getContentJson().setMsgSeq(notice_msgseq);
			doDealNotice(content.getContentJson().fromJson());
		}else{
			doDealPushCall(messge, extras, 1);
		}
	}
	
	// The from argument only selects the log line: 0 means the broadcast receiver and 1 means the
	// launching intent.
	private void doDealPushCall(String messge, String extras, int from){
		switch (from) {
		case 0:
			System.out.println("===============broadcastR messge:" + messge);
			break;
		case 1:
			System.out.println("===============wakeByPush messge:" + messge);
			break;
		default:
			break;
		}
		if (!ExampleUtil.isEmpty(messge)) {
			// toBean returns null unless all five required fields are present, so partial messages
			// are ignored.
			JPushMessageBean msgBean = toBean(messge);
			if (msgBean != null) {
				switch (msgBean.getCmd()) {
				/* 唤醒呼叫 */
				case 0: {
					// Brings the task forward before deciding. A repeat of the current call,
					// matched by sn and agent ignoring case and by icid, is dropped. Any other
					// call opens the alert screen only when no call is active: both call ids at
					// most zero, no talk response pending and no calling screen. Otherwise it only
					// shows a toast.
					moveTaskToFront();
					if (ActivityFactory.callingActivity != null
							&& msgBean.getSn().equalsIgnoreCase(ActivityFactory.callingActivity.msgBean.getSn())
							&& msgBean.getAgent().equalsIgnoreCase(ActivityFactory.callingActivity.msgBean.getAgent())
							&& msgBean.getIcid().equals(ActivityFactory.callingActivity.msgBean.getIcid())){
						// 与当前通话相同，忽略
					} else {
						if (g_iCID <= 0 && b_iCID <= 0 && !talkRespon && ActivityFactory.callingActivity == null) {
							Intent i = new Intent(this, MenuAlertRealActivity.class);
		        			i.putExtra("callBean", msgBean);
		        			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        			startActivity(i);
						} else {
							toastInfo(R.string.new_request);
						}
					}
					break;
				}
				/* 唤醒消息 */
				case 1: {
					// A wake message for the call now on screen closes that calling screen;
					// messages for other calls are ignored.
					if (ActivityFactory.callingActivity != null
							&& msgBean.getSn().equalsIgnoreCase(ActivityFactory.callingActivity.msgBean.getSn())
							&& msgBean.getAgent().equalsIgnoreCase(ActivityFactory.callingActivity.msgBean.getAgent())
							&& msgBean.getIcid().equals(ActivityFactory.callingActivity.msgBean.getIcid())) {
						ActivityFactory.callingActivity.finish();
					}
					break;
				}
				default:
					break;
				}
			}
		}
	}
	
	private JPushMessageBean toBean(String messge) {
		// Conversion errors are printed and give null, the same result as a missing field.
		try {
			JPushMessageBean msgBean = new JPushMessageBean();
			msgBean = msgBean.converInfo(context, messge);
			if (msgBean.getCmd() != null && msgBean.getIcid() != null && msgBean.getSn() != null && msgBean.getAgent() != null && msgBean.getAgentname() != null){
				return msgBean;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 初始化服务
	 * @param corp 公司信息
	 */
	private void initService(CorpInfo corp) {
		// Company settings are cached before native init so that SDKReInit, GPRSReInit and
		// RedirectRegist can rebuild addresses later without the company reply.
		ComMon.cache.saveCache(context, "CmsIp", corp.data.getCms_ip());
		ComMon.cache.saveCache(context, "CmsPort", corp.data.getCms_port());
		ComMon.cache.saveCache(context, "TcpIp", corp.data.getTcp_ip());
		ComMon.cache.saveCache(context, "TcpPort", corp.data.getTcp_port());
		ComMon.cache.saveCache(context, "PickIp", corp.data.getPick_ip());
		ComMon.cache.saveCache(context, "PickPort", corp.data.getPick_port());
		ComMon.cache.saveCache(context, "DTArea", corp.data.getArea());
		ComMon.cache.saveCache(context, "DTCtype", corp.data.getDt_ctype());
		ComMon.cache.saveCache(context, "DTStatus", corp.data.getDt_status());
		ComMon.cache.saveCache(context, "TraSdk", corp.data.getTra_sdk());

		// sdk
		if (m_Jni != null) {
			// 重新设置推送别名
			WakePush.initPushResumeMain(context, ComMon.cache.getCacheByKey(MenuActivity.this, "APPPUSHPREFIX", "") + ComMon.cache.getCacheByKey(MenuActivity.this, "VideoId", ""), mAliasJPushCallback);
			// 写root证书到私有存储
			if (!new UtilFile().writeFileToPrivateStorage(MenuActivity.this, R.raw.root, "root.crt")) {
				// If root.crt cannot be written, neither SDK init nor the GPRS connect is tried.
				doSDKInitFailed();
			} else {
				ReqInitClientInfoBean initBean = new ReqInitClientInfoBean();
				// The registration server uses the CMS port plus one, so cms_port "5060" gives
				// host:5061. A non-numeric port throws out of handleMessage. The trusted
				// certificate is the root.crt just written to the app's files directory.
				initBean.setSzRegServer(corp.data.getCms_ip() + ":" + (Integer.parseInt(corp.data.getCms_port()) + 1));
				initBean.setSzTrustedCert(getApplicationContext().getFilesDir().toString() + "/root.crt");
				initBean.setSzUID(ComMon.cache.getCacheByKey(MenuActivity.this, "VideoIdApp", ""));
				initBean.setSzLocalName(ComMon.cache.getCacheByKey(MenuActivity.this, "VideoIdApp", ""));
				initBean.setSzUserPwd(ComMon.cache.getCacheByKey(MenuActivity.this, "VideoPwd", ""));
				// On success the default transaction timeout is set to 5 and message callbacks are
				// switched on. On failure the retry dialog opens, but the GPRS connect below is
				// still attempted.
				if (m_Jni.InhClient_InitClientV2(initBean.fromJson(), MenuActivity.this)) {
					isDoSDKInit = true;
					m_Jni.InhClient_SetTransDefaultTimeout(5);
					m_Jni.InhClient_EnableCommMsgCallback(true);
				} else {
					doSDKInitFailed();
				}
				// The GPRS connect runs whether or not SDK init succeeded, using the TCP address
				// and the same credentials. Only a return of 0 counts as connected, so two failure
				// dialogs can appear together.
				if (m_Jni.InhClient_GPRS_ConnectServer(corp.data.getTcp_ip(), Integer.parseInt(corp.data.getTcp_port()), ComMon.cache.getCacheByKey(MenuActivity.this, "VideoIdApp", ""), ComMon.cache.getCacheByKey(MenuActivity.this, "VideoPwd", ""), 5) == 0) {
					isDoGPRSInit = true;
				} else {
					doGPRSInitFailed();
				}
			}
		}
	}
	
	/**
	 * 释放资源
	 */
	private void freeService(){
		// Callbacks are switched off first, then the client is cleaned up and GPRS is disconnected
		// last.
		if(m_Jni != null){
			m_Jni.InhClient_EnableCommMsgCallback(false);
			m_Jni.InhClient_Cleanup();
			m_Jni.InhClient_GPRS_DisConnect();
		}
	}
	
	/**
	 * SDK加载失败
	 */
	private void doJNILoadFailed() {
		// The only button sends request 2, a logout, and its success finishes this screen.
		new UtilAlertDialog(MenuActivity.this).builder()
				.setTitle(getResources().getString(R.string.confirm_title))
				.setMsg(getResources().getString(R.string.main_sdk_load_error))
				.setNegativeButton(getResources().getString(R.string.confirm), new OnClickListener() {
					@Override
					public void onClick(View v) {
						initData(2, 1);
					}
				}).show();
	}
	
	/**
	 * SDK初始化失败
	 */
	private void doSDKInitFailed() {
		// Reload retries with cached settings through SDKReInit. Cancel logs out through request
		// 2, as the other failure dialogs do.
		new UtilAlertDialog(MenuActivity.this).builder()
				.setTitle(getResources().getString(R.string.confirm_title))
				.setMsg(getResources().getString(R.string.main_sdk_init_error))
				.setPositiveButton(getResources().getString(R.string.reload), new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 重新初始化
						SDKReInit();
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new OnClickListener() {
					@Override
					public void onClick(View v) {
						initData(2, 1);
					}
				}).show();
	}

	/**
	 * SDK重新初始化
	 */
	private void SDKReInit() {
		// Repeats the SDK half of initService from the cached CmsIp and CmsPort. CmsPort falls
		// back to "5060", which gives port 5061. It does not touch GPRS. A failure reopens the
		// same dialog, so the user can retry again.
		if (m_Jni != null) {
			// 写root证书到私有存储
			if (!new UtilFile().writeFileToPrivateStorage(MenuActivity.this, R.raw.root, "root.crt")) {
				doSDKInitFailed();
			} else {
				ReqInitClientInfoBean initBean = new ReqInitClientInfoBean();
				initBean.setSzRegServer(ComMon.cache.getCacheByKey(MenuActivity.this, "CmsIp", "") + ":" + (Integer.parseInt(ComMon.cache.getCacheByKey(MenuActivity.this, "CmsPort", "5060")) + 1));
				initBean.setSzTrustedCert(getApplicationContext().getFilesDir().toString() + "/root.crt");
				initBean.setSzUID(ComMon.cache.getCacheByKey(MenuActivity.this, "VideoIdApp", ""));
				initBean.setSzLocalName(ComMon.cache.getCacheByKey(MenuActivity.this, "VideoIdApp", ""));
				initBean.setSzUserPwd(ComMon.cache.getCacheByKey(MenuActivity.this, "VideoPwd", ""));
				if (m_Jni.InhClient_InitClientV2(initBean.fromJson(), MenuActivity.this)) {
					isDoSDKInit = true;
					m_Jni.InhClient_SetTransDefaultTimeout(5);
					m_Jni.InhClient_EnableCommMsgCallback(true);
				} else {
					doSDKInitFailed();
				}
			}
		}
	}

	/**
	 * SDK被踢出
	 */
	public void doSDKGetOut(){
		// This is set first so threadTask stops re-registering. A CtypeId of "2" or null gets a
		// dialog the user can dismiss to stay. Every other value, including an empty string, gets
		// a non-cancelable dialog whose only button logs out through request 2.
		isSDKGetOut = true;
		WakePush.stopPush(context);
		String CtypeId = ComMon.cache.getCacheByKey(context, "CtypeId", "");
		if (CtypeId != null && !CtypeId.equals("2")){
			new UtilAlertDialog(MenuActivity.this).builder()
					.setCancelable(false)
					.setTitle(getResources().getString(R.string.confirm_title))
					.setMsg(getResources().getString(R.string.main_sdk_regist_getout))
					.setPositiveButton(getResources().getString(R.string.confirm), new OnClickListener() {
						@Override
						public void onClick(View v) {
							initData(2, 1);
						}
					}).show();
		}else{
			new UtilAlertDialog(MenuActivity.this).builder()
					.setCancelable(false)
					.setTitle(getResources().getString(R.string.confirm_title))
					.setMsg(getResources().getString(R.string.main_getout_formai))
					.setPositiveButton(getResources().getString(R.string.iknow), new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).setNegativeButton(getResources().getString(R.string.relogin), new OnClickListener() {
						@Override
						public void onClick(View v) {
							initData(2, 1);
						}
					}).show();
		}
	}
	
	/**
	 * SDK重新注册
	 * @param iCmd
	 */
	private void RedirectRegist(int iCmd){
		// Does nothing until native init has succeeded. All three commands send the cached
		// VideoIdApp as user agent and authorised user, with VideoPwd as the password; they differ
		// only in the registration server and in what follows.
		if (m_Jni != null && isDoSDKInit){
			RedirectRegistBean registBean = new RedirectRegistBean();
			registBean.setSzUserAgent(ComMon.cache.getCacheByKey(MenuActivity.this, "VideoIdApp", ""));
			registBean.setSzAuthorizedUser(ComMon.cache.getCacheByKey(MenuActivity.this, "VideoIdApp", ""));
			registBean.setSzAuthorizedPass(ComMon.cache.getCacheByKey(MenuActivity.this, "VideoPwd", ""));
			switch (iCmd) {
			case SDKUnRegist:
				// An empty server unregisters, and the result is not checked.
				registBean.setSzRegServer("");
				m_Jni.InhClient_RedirectRegistV2(registBean.fromJson());
				break;
			case SDKToRegist:
				registBean.setSzRegServer(ComMon.cache.getCacheByKey(MenuActivity.this, "CmsIp", "") + ":" + (Integer.parseInt(ComMon.cache.getCacheByKey(MenuActivity.this, "CmsPort", "5060")) + 1));
				// A failed re-registration only shows a toast. threadTask will not try again until
				// the next background-to-foreground change.
				if (!m_Jni.InhClient_RedirectRegistV2(registBean.fromJson())){
					toastInfo(R.string.main_sdk_regist_error);
				}
				break;
			case SDKToRegistAndPush:
				registBean.setSzRegServer(ComMon.cache.getCacheByKey(MenuActivity.this, "CmsIp", "") + ":" + (Integer.parseInt(ComMon.cache.getCacheByKey(MenuActivity.this, "CmsPort", "5060")) + 1));
				if (m_Jni.InhClient_RedirectRegistV2(registBean.fromJson())){
					WakePush.startPush(context);
				}else{
					toastInfo(R.string.main_sdk_regist_error);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * GPRS加载失败
	 */
	private void doGPRSInitFailed() {
		// Uses the same dialog pattern as doSDKInitFailed, with GPRSReInit behind the reload
		// button.
		new UtilAlertDialog(MenuActivity.this).builder()
				.setTitle(getResources().getString(R.string.confirm_title))
				.setMsg(getResources().getString(R.string.main_gprs_init_error))
				.setPositiveButton(getResources().getString(R.string.reload), new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 重新初始化
						GPRSReInit();
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new OnClickListener() {
					@Override
					public void onClick(View v) {
						initData(2, 1);
					}
				}).show();
	}
	
	/**
	 * GPRS重新初始化
	 */
	private void GPRSReInit() {
		if (m_Jni != null) {
			// Needs the TcpIp and TcpPort values cached by initService. TcpPort has an empty
			// default, so without it Integer.parseInt throws. The last argument, 5, matches the
			// one initService uses.
			if (m_Jni.InhClient_GPRS_ConnectServer(ComMon.cache.getCacheByKey(MenuActivity.this, "TcpIp", ""), Integer.parseInt(ComMon.cache.getCacheByKey(MenuActivity.this, "TcpPort", "")), ComMon.cache.getCacheByKey(MenuActivity.this, "VideoIdApp", ""), ComMon.cache.getCacheByKey(MenuActivity.this, "VideoPwd", ""), 5) == 0) {
				isDoGPRSInit = true;
			} else {
				doGPRSInitFailed();
			}
		}
	}
	
	/**
	 * 设置推送时间
	 */
	private void doPushTimeSet() {
		// The three checks are independent. A ROM that is neither EMUI nor MIUI opens the
		// jpushdemo SettingActivity, MIUI gets the time-window dialog and EMUI opens
		// HPushSettingActivity. If both ROM checks were true, both would run.
		if (!UtilAndroidRom.isEMUI() && !UtilAndroidRom.isMIUI()){
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
		}
		if(UtilAndroidRom.isMIUI()){
			// The dialog starts from the cached window and defaults to 00:00 to 23:59 when nothing
			// is cached. apply passes the chosen window to MiPushClient.setAcceptTime and does not
			// write these cache keys.
			int MPushStartHour = Integer.parseInt(ComMon.cache.getCacheByKey(context, "MPushStartHour", "0"));
			int MPushStartMinute = Integer.parseInt(ComMon.cache.getCacheByKey(context, "MPushStartMinute", "0"));
			int MPushEndHour = Integer.parseInt(ComMon.cache.getCacheByKey(context, "MPushEndHour", "23"));
			int MPushEndMinute = Integer.parseInt(ComMon.cache.getCacheByKey(context, "MPushEndMinute", "59"));
			new MPushTimeIntervalDialog(this, new MPushTimeIntervalDialog.TimeIntervalInterface(){
				@Override
				public void apply(int startHour, int startMin, int endHour, int endMin) {
					// 应用自定义接收消息时间段
					MiPushClient.setAcceptTime(MenuActivity.this, startHour, startMin, endHour, endMin, null);
				}
				@Override
				public void cancel(){}
			}, 
			MPushStartHour, 
			MPushStartMinute, 
			MPushEndHour, 
			MPushEndMinute
			).show();
		}
		if(UtilAndroidRom.isEMUI()){
			Intent intent = new Intent(this, HPushSettingActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 注销
	 */
	private void doLogout(){
		// Only the confirm button sends request 2, which adds appver (version plus phone info) to
		// the session id; its success is handled in message 3.
		new UtilAlertDialog(MenuActivity.this).builder()
				.setTitle(getResources().getString(R.string.confirm_title))
				.setMsg(getResources().getString(R.string.confirm_logout))
				.setPositiveButton(getResources().getString(R.string.confirm), new OnClickListener() {
					@Override
					public void onClick(View v) {
						map = new HashMap<String, String>();
						map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
						map.put("appver", ComMon.getVersion(context) + ComMon.getPhoneInfo(context));
						AnsynHttpRequest.requestByPost(context, 0, ComSta.GetHttpAddr(context, 2), callbackData, 2, map, false, true, 1);
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
	
	/**
	 * 识别二维码
	 */
	private void CodeCapture() {
		// The scan result comes back in onActivityResult under SCAN_REQUEST_CODE.
		Intent intent = new Intent();
		intent.setClass(MenuActivity.this, MenuCodeCaptureActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, SCAN_REQUEST_CODE);
	}
	
	private void CodeSearch(String code) {
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		// The scanned text must be Base64. The decoded bytes become the device id sent as request
		// 7, whose success opens the notice screen in message 9. Base64.decode throws
		// IllegalArgumentException on bad input, and nothing here catches it.
		map.put("id", new String(Base64.decode(code, Base64.DEFAULT)));
		AnsynHttpRequest.requestByPost(context, 0, ComSta.GetHttpAddr(context, 7), callbackData, 7, map, false, true, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCAN_REQUEST_CODE:
			// Only a RESULT_OK scan is looked up, so a cancelled scan does nothing. Request 1001
			// resets the HPush error state whatever the result code.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				CodeSearch(bundle.getString("result"));
			}
			break;
		case 1001:
			HPushInterface.resetErr(MenuActivity.this);
			break;
		default:
			break;
		}
	}
	
	private void toastInfo(int resId){
		Toast.makeText(MenuActivity.this, resId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 初始化定位
	 */	
	private void initLocation() {
    	//初始化定位
    	locationClient = new AMapLocationClient(getApplicationContext());
    	// The options are kept in a field so startLocation can re-apply the same settings on every
    	// start.
    	locationOption = getDefaultOption();
    	//设置定位参数
    	locationClient.setLocationOption(locationOption);
    	// 设置定位监听
    	locationClient.setLocationListener(locationListener);
    }
    
    /**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption(){
		// setLocationProtocol is a static call, so it sets the protocol at class level rather than
		// on this option object.
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		// 设置定位模式为高精度
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 不优先使用gps
        mOption.setGpsFirst(false);
        // 网络请求超时时间10秒
        mOption.setHttpTimeOut(10000);
        // 定位间隔3分钟
        mOption.setInterval(180000);
        // 不返回逆地理地址信息
        mOption.setNeedAddress(false);
        // 持续定位
        mOption.setOnceLocation(false);
        // 不等待wifi刷新
            mOption.setOnceLocationLatest(false);
        // 使用http协议
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        // 不使用传感器
        mOption.setSensorEnable(false);
        // 开启wifi刷新
        mOption.setWifiScan(true);
        // 使用缓存定位
        mOption.setLocationCacheEnable(true);
		return mOption;
	}
	
	/**
	 * 上传定位
	 */	
	private void uploadPoi(double lon, double lat) {
		// Sends each successful fix as lon and lat strings with the session id as request 63. At
		// the 3-minute interval that is about 20 uploads an hour while running.
		System.out.println("----------uploadPoi:" + lon + "," + lat + "----------");
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		map.put("lon", lon + "");
		map.put("lat", lat + "");
		AnsynHttpRequest.requestByPost(context, 0, ComSta.GetHttpAddr(context, 63), callbackData, 63, map, false, false, 1);
	}
	
	/**
	 * 开始定位
	 */
	private void startLocation(){
		// Re-applies the stored options before starting. It does nothing if initLocation has not
		// run, for example when a broadcast asks to start but the role lacks 080805.
		if (locationClient != null){
			// 设置定位参数
	    	locationClient.setLocationOption(locationOption);
	    	// 启动定位
	    	locationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	private void stopLocation(){
		if (locationClient != null){
			// 停止定位
	    	locationClient.stopLocation();
		}
	}
	
	/**
	 * 销毁定位
	 */	
	private void destroyLocation(){
		if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
           	locationClient.onDestroy();
           	// The fields are cleared after onDestroy so a later startLocation or stopLocation sees
           	// null and does nothing.
           	locationClient = null;
           	locationOption = null;
        }
	}
	
    /**
	 * 定位监听
	 */	
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Only error code 0 uploads. A failed fix is not retried; the next attempt comes at
			// the next interval.
			if (null != location) {
		    	//errCode等于0代表定位成功，其他的为定位失败
		    	if(location.getErrorCode() == 0){
		    		uploadPoi(location.getLongitude(), location.getLatitude());
		    	}
			}
	   	}
	};
	
	/**
	 * 启动守护服务
	 */
	private void startGuardService(){
		// Starts three services from the aidl package; the job service starts only on API 21 and
		// later.
		startService(new Intent(MenuActivity.this, LocalCastielService.class));
		startService(new Intent(MenuActivity.this, RemoteCastielService.class));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			startService(new Intent(MenuActivity.this, JobCastielService.class));
		}
	}
	
	private void stopGuardService(){
	}
	
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 places this receiver early among ordered-broadcast receivers, and the
		// filter admits only the two app actions.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		filter.addAction(LOCATION_RECEIVED_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mMessageReceiver, filter);
		}
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Errors are swallowed by the empty catch, including a location broadcast with no
			// message extra. Push messages from here take the same path as the launching intent,
			// with from 0.
			try {
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
					String messge = intent.getStringExtra(KEY_MESSAGE);
					String extras = intent.getStringExtra(KEY_EXTRAS);
					doDealPushCall(messge, extras, 0);
				}
				if (LOCATION_RECEIVED_ACTION.equals(intent.getAction())) {
					if (intent.getStringExtra(KEY_MESSAGE).equals("startLocation")) {
						startLocation();
					}
					if (intent.getStringExtra(KEY_MESSAGE).equals("stopLocation")) {
						stopLocation();
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	@SuppressLint("NewApi") 
	private boolean moveTaskToFront() {
		// Returns true at once when the app is already in front. Otherwise it asks ActivityManager
		// to move this task forward and returns the state read again afterwards, which can still
		// be false.
		boolean result = true;
		if (isForeground()){
		   
		} else {
		   try{
		       ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		       am.moveTaskToFront(getTaskId(), 0);
		   }catch (Exception e) {
			   e.printStackTrace();
			   System.out.println("====================moveTaskToFront error!");
		   }
		   result = isForeground();
		}
		return result;
	}
	
	// On API 14 and later this asks the lifecycle tracker. Older systems look up this package's
	// process and require IMPORTANCE_FOREGROUND. Any exception, or no matching process, gives
	// false.
	private boolean isForeground() {
		boolean ret = false;
		try{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				ret = lifecycle.isApplicationInForeground();
			}else{
				ActivityManager.RunningAppProcessInfo processInfo = getRunningAppProcessInfo(getPackageName());
				if (processInfo != null) {
					ret = processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? true : false;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("====================isForeground error!");
		}
		return ret;
	}
	
	// Returns the first running process whose name equals the package name, or null when none
	// matches or the list is null or empty.
	private ActivityManager.RunningAppProcessInfo getRunningAppProcessInfo(String packageName) {
		try{
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
			if (processList != null && !processList.isEmpty()) {
				for (ActivityManager.RunningAppProcessInfo p : processList) {
					if (p.processName.equals(packageName)) {
						return p;
					}
				}
			}else{
				System.out.println("====================processList is null or empty!");
			}
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("====================getRunningAppProcessInfo error!");
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves the whole task behind others instead of finishing, so this screen, its
		// polling tasks, native client and receiver keep running. The Menu key is consumed with no
		// action.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			moveTaskToBack(true);
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// While the screen is visible, the location client is taken out of background location
		// mode.
		if (locationClient!=null){
			locationClient.disableBackgroundLocation(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Switches to background location with notification id 2001 and no notification object,
		// but only when the isForeground field is already false. threadTask updates that field
		// every 100 ms, so a stop right after leaving can skip this step.
		if(locationClient!=null  && !isForeground){
			locationClient.enableBackgroundLocation(2001, null);
		}
	}

	@Override
	protected void onDestroy() {
		// Teardown undoes onCreate: native client, the four polling tasks, the receiver, the
		// lifecycle tracker, the factory reference and the location client. m_Jni is nulled so any
		// later call through RedirectRegist or freeService does nothing.
		freeService();
		mHandler.removeCallbacks(gprsnetstatTask);
		mHandler.removeCallbacks(messageTask);
		mHandler.removeCallbacks(comnotifyTask);
		mHandler.removeCallbacks(threadTask);
		m_Jni = null;
		unregisterReceiver(mMessageReceiver);
		if (lifecycle != null) {
			getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
		}
		stopGuardService();
		ActivityFactory.menuActivity = null;
		destroyLocation();
		super.onDestroy();
	}
}

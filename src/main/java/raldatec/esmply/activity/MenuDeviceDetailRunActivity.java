/*
 * Shows the live running state of one elevator device. The device detail is fetched from the
 * server using the id in the launching intent. A serial channel to the device is then opened over
 * GPRS or CMS, depending on the detail's network type, and SDK notifications carrying hex frames
 * are decoded into floor, motion, door, battery, mode, signal and ledger displays. Server replies
 * and SDK notifications both arrive as messages to one Handler, so view updates happen in
 * handleMessage. The call and monitor buttons may first ask the server whether the device is
 * occupied before switching to the video screen, and onDestroy closes the channel using the
 * network type saved from the detail reply.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldatec.sdk.jni.ComNotifyBean;
import com.raldatec.sdk.jni.GprsOpenComBean;
import com.raldatec.sdk.jni.GprsSendCommResp;

import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.entity.DeviceDetailSingle;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * Registered in ActivityFactory.deviceDetailRunActivity while alive, so code holding that static
 * field can push serial notifications through showComNotify. The suppressions cover the anonymous
 * Handler subclass and the pattern-only SimpleDateFormat used for ledger timestamps.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class MenuDeviceDetailRunActivity extends BaseActivity{
	/*========================================================
	 * 声明变量
	 ========================================================*/
	/**SDK串口通知消息*/
	private static final int SDKCOMNOTIFY = 98;
	//返回按钮
	private Button btn_back;
	
	/**界面主题文本框*/
	private TextView text_title;
	/**标题文本信息文本框*/
	private TextView lift_dqlc_text;
	// Text views filled from decoded frames. Motion, door, run state, floor and battery fall back
	// to lift_no_value in red when a run-status frame fails to parse, and the signal text does the
	// same when a signal frame fails.
	private TextView lift_yxzt_text;
	private TextView lift_zrzt_text;
	private TextView lift_jmzt_text;
	private TextView lift_dcyl_text;
	private TextView lift_tnxh_text;
	/**标题图标信息文本框*/
	private TextView dqlc_lift;
	// Signal row, status background showing the car and door picture, signal icon, battery icon,
	// the marker toggled by type-5 frames, and mode icon.
	private RelativeLayout lift_tnxh_ly;
	private RelativeLayout status_lift;
	private ImageView tnxh_lift;
	private ImageView dcyl_lift;
	private ImageView cczt_lift;
	private ImageView mode_lift;
	/**标题状态信息文本框*/
	private TextView status_title;
	private TextView mode_lift_show;
	
	/**实时通信按钮*/
	private Button status_btn;
	/**呼梯按钮*/
	private Button call_btn;
	/**监控按钮*/
	private Button monitor_btn;
	/**运行统计按钮*/
	private Button yxtj_btn;
	/**运行统计提示*/
	private UtilAlertDialog yxtjDialog;
	// Ledger text built from the latest type-8 frame. It is null until one arrives and is read by
	// the ledger button's dialog.
	private String yxtjDialogMsg;
	
	private String id;
	// Set once any run-status frame yields data. The 5-second polling runnable stops when it sees
	// true, and nothing here resets it.
	private boolean hasRunData = false;
	// Remembered by doCall so the asynchronous occupancy reply (message 5) can open the video
	// screen with the same id and mode.
	private String videoId;
	private int videoMode;
	
	// Detail fields kept from the command-7 reply. Message 3 replaces nulls with defaults, so they
	// are non-null afterwards. Raldatec_netctype stays null until then, and doCloseCom relies on
	// that to tell that no channel was opened.
	private String Raldatec_id;
	private String Raldatec_netctype;
	private String Floor;
	private String RegTel_Type;
	
	/*========================================================
	 * 重写函数
	 ========================================================*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menudevicedetailrun);
		// Published so showComNotify can be reached through ActivityFactory. onDestroy clears it
		// again.
		ActivityFactory.deviceDetailRunActivity = this;
		//常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//控件
		initView();
		//初始化数据
		initData();
	}
	/*========================================================
	 * 初始化函数
	 ========================================================*/
	/**
	 * 初始化控件
	 */
	private void initView(){
		// Device key used for the detail request, the occupancy check and the video intent.
		// initView must run before initData, which posts it.
		id = getIntent().getStringExtra("id");
		btn_back = (Button)this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
		
		text_title = (TextView)this.findViewById(R.id.subtitle);
		text_title.setTextSize(14f);
		
		lift_dqlc_text = (TextView)this.findViewById(R.id.lift_dqlc_text);
		lift_yxzt_text = (TextView)this.findViewById(R.id.lift_yxzt_text);
		lift_zrzt_text = (TextView)this.findViewById(R.id.lift_zrzt_text);
		lift_jmzt_text = (TextView)this.findViewById(R.id.lift_jmzt_text);
		lift_dcyl_text = (TextView)this.findViewById(R.id.lift_dcyl_text);
		lift_tnxh_text = (TextView)this.findViewById(R.id.lift_tnxh_text);
		
		dqlc_lift = (TextView)this.findViewById(R.id.dqlc_lift);
		lift_tnxh_ly = (RelativeLayout)this.findViewById(R.id.lift_tnxh_ly);
		status_lift = (RelativeLayout)this.findViewById(R.id.status_lift);
		tnxh_lift = (ImageView)this.findViewById(R.id.tnxh_lift);
		dcyl_lift = (ImageView)this.findViewById(R.id.dcyl_lift);
		cczt_lift = (ImageView)this.findViewById(R.id.cczt_lift);
		mode_lift = (ImageView)this.findViewById(R.id.mode_lift);
		mode_lift_show = (TextView)this.findViewById(R.id.mode_lift_show);
		/*初始化状态按钮*/
		status_title = (TextView)this.findViewById(R.id.status_title);
		status_btn = (Button)this.findViewById(R.id.status_btn);
		call_btn = (Button)this.findViewById(R.id.call_btn);
		monitor_btn = (Button)this.findViewById(R.id.monitor_btn);
		yxtj_btn = (Button)this.findViewById(R.id.yxtj_btn);
		
		/*实时状态按钮点击*/
		status_btn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				// Also the retry action. doOpenCom hides this button while opening, and every
				// failure branch shows it again.
				doOpenCom();
			}
		});
		/*呼梯按钮点击*/
		call_btn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				// Mode 3 here and mode 19 for monitoring are passed unchanged as the "mode" extra
				// of the video activity.
				doCall(3);
			}
		});
		/*监控按钮点击*/
		monitor_btn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				doCall(19);
			}
		});
		/*运行统计按钮点击*/
		yxtj_btn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				// The dialog is built on first click and reused afterwards; later clicks only swap
				// in the current ledger text. While it is showing, new ledger frames update it
				// directly.
				if(null == yxtjDialog){
					yxtjDialog = new UtilAlertDialog(MenuDeviceDetailRunActivity.this);
					yxtjDialog.builder()
					.setTitle(getResources().getString(R.string.ledger_title))
					.setMsg(yxtjDialogMsg)
					.setMsgSize(14)
					.setMsgGravity(Gravity.LEFT)
					.setNegativeButton(getResources().getString(R.string.loginuser_close), new View.OnClickListener() {
						@Override
						public void onClick(View v) {}
			        }).show();
				}else{
					yxtjDialog.setMsg(yxtjDialogMsg).show();
				}
			}
		});
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		// Command 7 asks for the device detail. The reply returns through callbackData tagged with
		// the same command number.
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		map.put("id", id);
		AnsynHttpRequest.requestByPost(context, 0, ComSta.GetHttpAddr(context, 7), callbackData, 7, map, false, false, 1);
	}
	
	/*========================================================
	 * 回调函数
	 ========================================================*/
	/**
	 * 异步请求回调函数
	 */
	private ObserverCallBack callbackData = new ObserverCallBack(){
		// A null reply is treated as no connection and becomes message 1 whatever the command.
		// Otherwise the command number chooses the parser. Parsing happens here and only the
		// result object is posted, so handleMessage does all view work.
		public void back(String data,int _HTTP_CMD,int iHandler){
			//0：无网络，提示重新连接
			if(null==data){
				Message msg = new Message();
				msg.what=1;
				mHandler.sendMessage(msg);
			}else{
				switch (_HTTP_CMD) {
					case 7:
						try{
							DeviceDetailSingle deviceDetailSingle = new DeviceDetailSingle();
							deviceDetailSingle = deviceDetailSingle.converInfo(context, data);
							Message msg = new Message();
							msg.obj = deviceDetailSingle;
							// rst 0 carries the detail to message 3. Any other rst becomes message
							// 2, which uses rst as a dialog id. Parse failures are reported like a
							// missing reply.
							switch(Integer.parseInt(deviceDetailSingle.rst))
							{
								case 0:
									msg.what=3;
								break;
								default:
									msg.what = 2;
								break;
							}
							mHandler.sendMessage(msg);
						}
						catch (Exception e){
							e.printStackTrace();
							Message msg = new Message();
							msg.what=1;
							mHandler.sendMessage(msg);
						}
					break;
					// Command 44 is the occupancy check sent by Istrapped. rst 0 becomes message
					// 5, which opens video; any other value becomes message 4, a toast. A parse
					// failure becomes message 1.
					case 44:
						try{
							BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
							bseUpdateResult = bseUpdateResult.converInfo(context, data);
							Message msg = new Message();
							msg.obj = bseUpdateResult;
							switch(Integer.parseInt(bseUpdateResult.rst))
							{
								case 0:
									msg.what=5;
								break;
								default:
									msg.what = 4;
								break;
							}
							mHandler.sendMessage(msg);
						}
						catch (Exception e){
							e.printStackTrace();
							Message msg = new Message();
							msg.what=1;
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
	 * 异步处理函数
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			// Message 1 means missing or unreadable reply, 2 and 3 the detail reply, 4 and 5 the
			// occupancy reply, and SDKCOMNOTIFY a serial frame.
			switch (msg.what) {
				case 1:
					((Activity) context).showDialog(1006);
				break;
				case 2:
					((Activity) context).showDialog(Integer.parseInt(((DeviceDetailSingle)msg.obj).rst.toString()));
				break;
				case 3:
					// The title shows the device id and name joined by " | ".
					text_title.setText(((DeviceDetailSingle)msg.obj).data.getRaldatec_id()+" | "+((DeviceDetailSingle)msg.obj).data.getCname());
					Raldatec_id = ((DeviceDetailSingle)msg.obj).data.getRaldatec_id();
					Raldatec_netctype = ((DeviceDetailSingle)msg.obj).data.getRaldatec_netctype();
					Floor = ((DeviceDetailSingle)msg.obj).data.getFloor();
					RegTel_Type = ((DeviceDetailSingle)msg.obj).data.getRegtel_type();
					
					// These defaults keep later string checks working. A network type of "0"
					// selects CMS and shows the monitor button, and an empty Floor makes showLift
					// display "--" for the floor.
					if(null == Raldatec_id){Raldatec_id = "";}
					if(null == Raldatec_netctype){Raldatec_netctype = "0";}
					if(null == Floor){Floor = "";}
					if(null == RegTel_Type){RegTel_Type="0";}
					
					// Network type 1 hides the monitor button; any other number shows it.
					switch(Integer.parseInt(Raldatec_netctype))
					{
						case 1:
							monitor_btn.setVisibility(View.GONE);
						break;
						default:
							monitor_btn.setVisibility(View.VISIBLE);
						break;
					}
					
					// The port is opened only after Raldatec_id and Raldatec_netctype are set. doOpenCom
					// reads both of them.
					if(!isDestroyed()){
						// The reply can arrive after the user has left the screen. Opening the
						// channel then would leave it open, because onDestroy has already run.
						doOpenCom();
					}
				break;
				case 4:
					toastInfo(R.string.main_sdk_device_not_trapped);
				break;
				case 5:
					// The occupancy check passed, so video opens with the id and mode saved by
					// doCall.
					doVideoFun(videoId,videoMode);
				break;
				case SDKCOMNOTIFY:
					showLift((ComNotifyBean)msg.obj);
				break;
				default:
				break;
			}
		}
	};
	/*========================================================
	 * 公共函数
	 ========================================================*/
	/**
	 * 呼梯或监控
	 */
	private void doCall(int mode){
		// Saved before branching, because the server path finishes later in message 5 and reads
		// these fields.
		videoId = id;
		videoMode = mode;
		//有权限则直接打开，否则先校验是否被占用
		if(ComUtil.isContain(ComMon.cache.getCacheByKey(context, "userName", ""), ComMon.cache.getCacheByKey(context, "FpRolePoint", ""),"99")){
			doVideoFun(videoId,videoMode);
		}else{
			Istrapped(videoId);
		}
	}
	/**
	 * 打开视频控制
	 */
	private void doVideoFun(String videoId,int videoMode){
		// Checks run in order: the menu activity exists, its SDKFlag is set, no call is active
		// (g_iCID > 0 or talkRespon), and no broadcast is active (b_iCID > 0). The first failing
		// check shows its toast and nothing opens.
		if(null == ActivityFactory.menuActivity)
		{
			toastInfo(R.string.main_sdk_null_show);
		}
		else
		{
			//判断SDK初始化是否成功
			if(ActivityFactory.menuActivity.SDKFlag)
			{
				if(ActivityFactory.menuActivity.g_iCID>0||ActivityFactory.menuActivity.talkRespon)
				{
					toastInfo(R.string.main_sdk_is_calling);
				}
				else
				{
					if(ActivityFactory.menuActivity.b_iCID>0)
					{
						toastInfo(R.string.main_sdk_is_broadcasting);
					}
					else
					{
						Intent intent=new Intent(context, MenuDeviceDetailVideoActivity.class);
						intent.putExtra("id", videoId);
						intent.putExtra("mode", videoMode); 
						startActivity(intent);
						// Finishing here runs onDestroy, which closes this screen's serial channel
						// and clears its ActivityFactory entry.
						finish();
					}
				}
			}
			else
			{
				toastInfo(R.string.main_sdk_init_failed_show);
			}
		}
	}
	/**
	 * 被占用校验
	 */
	private void Istrapped(String videoId){
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		map.put("id", videoId);
		// Same request shape as initData but with command 44. callbackData routes the reply by
		// that number.
		AnsynHttpRequest.requestByPost(context, 0, ComSta.GetHttpAddr(context, 44), callbackData, 44, map, false, true, 1);
	}
	
	// Raldatec_netctype must already be set by the device-detail reply. "1" selects GPRS and any
	// other value selects CMS.
	private void doOpenCom(){

		// The status line turns green with the connecting text and the retry button hides. Each
		// open path then sets success or failure.
		status_title.setText(R.string.main_sdk_call_connecting);
		status_title.setTextColor(getResources().getColor(R.color.green));
		status_btn.setVisibility(View.GONE);
		
		//判断是否GPRS
		if(Raldatec_netctype.equals("1"))
		{
			//GPRS登陆
			doOpenCom_GPRS();
		}
		else
		{
			//CMS登陆
			doOpenCom_CMSNew();
		}
	}

	private void doOpenCom_CMS(){
		int OpenRet = ActivityFactory.menuActivity.m_Jni.InhClient_SerialStart(Raldatec_id,1);
		if(0!=OpenRet&&655400!=OpenRet)//CMS登陆失败　
		{
			status_title.setText(R.string.main_sdk_call_connectfailed);
			status_title.setTextColor(getResources().getColor(R.color.red));
			status_btn.setVisibility(View.VISIBLE);
		}
		else
		{
			//状态请求串格式：A1 07 01 00 C1 91 A1
			int SendRet = ActivityFactory.menuActivity.m_Jni.InhClient_SerialSend(Raldatec_id,1,"A1 07 01 00 C1 91 A1",7);
			if(0!=SendRet)
			{
				status_title.setText(R.string.main_sdk_senddata_failed);
				status_title.setTextColor(getResources().getColor(R.color.red));
				//显示重连按钮
				status_btn.setVisibility(View.VISIBLE);
				//关闭串口
				doCloseCom_CMS();
			}
			else{
				status_title.setText(R.string.main_sdk_call_connectsuccess);
				status_title.setTextColor(getResources().getColor(R.color.green));
			}
		}	
	}
	//新的打开串口方法
	private Runnable sendInter;
	private void doOpenCom_CMSNew(){
		// A return of 0 or 655400 counts as opened. Any other value shows a failed connection and
		// brings the retry button back.
		int OpenRet = ActivityFactory.menuActivity.m_Jni.InhClient_SerialStartV3(Raldatec_id,1,0,10,0);
		if(0!=OpenRet&&655400!=OpenRet)//CMS登陆失败　
		{
			status_title.setText(R.string.main_sdk_call_connectfailed);
			status_title.setTextColor(getResources().getColor(R.color.red));
			status_btn.setVisibility(View.VISIBLE);
		}
		else
		{
			status_title.setText(R.string.main_sdk_call_connectsuccess);
			status_title.setTextColor(getResources().getColor(R.color.green));
			//每5秒发送一次状态请求，直到收到运行数据
			sendInter = new Runnable() {
				@Override
				public void run() {
	                if(hasRunData){
	                	mHandler.removeCallbacks(sendInter);
	                }else{
	                	mHandler.postDelayed(this, 5000);
	                	//状态请求串格式：A1 07 01 00 C1 91 A1
	                	try{
	                		ActivityFactory.menuActivity.m_Jni.InhClient_SerialSend(Raldatec_id,1,"A1 07 01 00 C1 91 A1",7);
	                	}catch(Exception e){e.printStackTrace();}
	                }
				} 
			}; 
			// The first status request goes out immediately. doCloseCom_CMS removes this runnable,
			// so polling stops when the screen closes.
			mHandler.post(sendInter);
		}	
	}
	
	/**
	 * GPRS打开控制
	 */
	private void doOpenCom_GPRS(){
		//返回结果值
		String GPRSOpenCom;
		try{
			GprsOpenComBean openComBean = new GprsOpenComBean();
			openComBean.setSzDevIDS(Raldatec_id);
			// Command 1000, with the device id as JSON, opens the GPRS channel. Success needs a
			// non-empty reply whose parsed status is exactly 0. Every failure, including
			// exceptions, returns early, so only full success reaches the green text below.
			GPRSOpenCom = ActivityFactory.menuActivity.m_Jni.InhClient_GPRS_SendCommand(1000, openComBean.fromJson());
			//如果失败，显示重连按钮
			if(GPRSOpenCom==null||GPRSOpenCom.length()<1){
				status_title.setText(R.string.main_sdk_call_connectfailed);
				status_title.setTextColor(getResources().getColor(R.color.red));
				//显示重连按钮
				status_btn.setVisibility(View.VISIBLE);
				return;
			}
			else{
				GprsSendCommResp openComResp = new GprsSendCommResp();
				openComResp.setContent(GPRSOpenCom);
				openComResp.converJson();
				if(openComResp.getContentJson().getStatus()!=null&&openComResp.getContentJson().getStatus()==0){
					
				}
				else{
					status_title.setText(R.string.main_sdk_call_connectfailed);
					status_title.setTextColor(getResources().getColor(R.color.red));
					//显示重连按钮
					status_btn.setVisibility(View.VISIBLE);
					return;
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			//返回错误，显示重连按钮
			status_title.setText(R.string.main_sdk_call_connectfailed);
			status_title.setTextColor(getResources().getColor(R.color.red));
			//显示重连按钮
			status_btn.setVisibility(View.VISIBLE);
			return;
		}
		//显示成功
		status_title.setText(R.string.main_sdk_call_connectsuccess);
		status_title.setTextColor(getResources().getColor(R.color.green));
	}
	
	/**
	 * 关闭串口
	 */
	private void doCloseCom(){
		//设备信息未加载，串口未打开
		if(null == Raldatec_netctype)
		{
			// A null network type means the detail reply never reached message 3, so no channel
			// was opened and there is nothing to close.
			return;
		}
		// Uses the same network-type choice as doOpenCom, so the close matches the open.
		if(Raldatec_netctype.equals("1"))
		{
			//GPRS关闭串口
			doCloseCom_GPRS();
		}
		else
		{
			//CMS关闭串口
			doCloseCom_CMS();	
		}	
	}
	
	/**
	 * CMS关闭串口
	 */
	private void doCloseCom_CMS(){
		//停止定时发送
		mHandler.removeCallbacks(sendInter);
		
		// Polling is cancelled before the stop call, so no status request is queued against a
		// stopped channel. A return of 0 or 655399 counts as a normal stop; anything else is only
		// printed.
		int CloseRet = ActivityFactory.menuActivity.m_Jni.InhClient_SerialStop(Raldatec_id,1);
		if(0!=CloseRet&&655399!=CloseRet)
		{
			System.out.println("关闭串口失败!");
		}
	}
	
	/**
	 * GPRS关闭串口
	 */
	private void doCloseCom_GPRS(){
		try{
			GprsOpenComBean openComBean = new GprsOpenComBean();
			openComBean.setSzDevIDS(Raldatec_id);
			// Command 1001 closes the GPRS channel. An empty reply, a non-zero status or an
			// exception is only printed, and nothing on screen changes.
			String GPRSCloseCom = ActivityFactory.menuActivity.m_Jni.InhClient_GPRS_SendCommand(1001, openComBean.fromJson());
			if(GPRSCloseCom!=null&&GPRSCloseCom.length()>=1)
			{
				GprsSendCommResp openComResp = new GprsSendCommResp();
				openComResp.setContent(GPRSCloseCom);
				openComResp.converJson();
				if(openComResp.getContentJson().getStatus()!=null&&openComResp.getContentJson().getStatus()==0){
				
				}
				else{
					System.out.println("关闭回调失败!");
				}
			}
			else
			{
				System.out.println("关闭回调失败!");
			}
		}
		catch(Exception e){
			e.printStackTrace();
			System.out.println("关闭回调失败!");
		}
	}
	
	/*========================================================
	 * SDK回调函数
	 ========================================================*/
	
	public void showComNotify(ComNotifyBean data){
		// Posting to mHandler means showLift runs on the handler's looper thread rather than on
		// the caller's thread.
		mHandler.obtainMessage(SDKCOMNOTIFY, data).sendToTarget();
	}
	
	private void showLift(ComNotifyBean data){
		// Any exception, such as a frame too short for a substring, is caught by the outer handler
		// and the frame is dropped with no view change.
		try
		{
			//只处理当前这部梯
			String Uri = data.getContentJson().getpUri();
			// CommData is read as hex byte pairs separated by one character, so byte n sits at
			// characters 3n to 3n+2. For example, substring(3,5) is byte 1 and substring(9,11) is
			// byte 3.
			String Dat = data.getContentJson().getCommData();
			// Frames for other devices are ignored by comparing pUri with Raldatec_id without
			// regard to case.
			if(Uri.equalsIgnoreCase(Raldatec_id))
			{
				//处理透传数据
				//判断是否合法数据
				if(Dat.substring(0, 2).equalsIgnoreCase("2E")&&(
						Dat.substring(3, 5).equalsIgnoreCase("0F")||
						Dat.substring(3, 5).equalsIgnoreCase("10")||
						Dat.substring(3, 5).equalsIgnoreCase("11")||
						Dat.substring(3, 5).equalsIgnoreCase("24")
					)
				)
				{
					// Only frames with byte 0 equal to 2E and byte 1 equal to 0F, 10, 11 or 24 get
					// here. Byte 3 is the report type and is parsed as decimal: 1 and 5 are run
					// status, 2 is signal and 8 is ledger. Other types are ignored.
					switch(Integer.parseInt(Dat.substring(9, 11)))
					{
						case 1:
						case 5:
							//运行状态报文
							String RunSta = "";
							try{
								//状态标志位
								if(Dat.length()>26){
									// Byte 6 (characters 18 to 20) becomes eight binary digits,
									// most significant first. For example, "A5" is 165, which
									// gives "10100101". The flags are added only when the frame is
									// longer than 26 characters.
									RunSta += ComUtil.StrLeftFillZero(Integer.toBinaryString(Integer.parseInt(Dat.substring(18, 20),16)),8);
								}
								//当前电梯楼层
								if(Floor.length()>0){
									try{
										// The floor number joins the second character of byte 7
										// and the second character of byte 8 as a decimal string.
										// For example, "01" and "02" give "12", which selects
										// entry 11 of the comma-separated Floor list. A bad index
										// shows "--".
										RunSta += ComUtil.StrLeftFillSpace(Floor.split(",")[(Integer.parseInt(Dat.substring(22, 23)+Dat.substring(25, 26),10)-1)],8);
									}catch(Exception e){RunSta += ComUtil.StrLeftFillSpace("--",8);}
								}else{
									RunSta += ComUtil.StrLeftFillSpace("--",8);
								}
								if(Dat.substring(3, 5).equalsIgnoreCase("11"))
								{
									// Only frames whose byte 1 is 11 carry battery data. Bytes 12
									// and 13 form a little-endian 16-bit number; "10" and "27"
									// give 0x27*256+0x10 = 10000. Other frames append "-1". RunSta
									// is laid out as flags in characters 0-7, floor in 8-15 and
									// battery in 16-23, each padded to 8.
									RunSta += ComUtil.StrLeftFillSpace(((Integer.parseInt(Dat.substring(39, 41),16)*256)+Integer.parseInt(Dat.substring(36, 38),16))+"",8);
								}else{
									RunSta += ComUtil.StrLeftFillSpace("-1",8);
								}
							}catch(Exception e){RunSta = "";e.printStackTrace();}
							
							if(RunSta.length()>0){
								hasRunData = true;
								
								//电梯 状态 标志位
								int Para1 = Integer.parseInt(RunSta.substring(2, 3));
								int Para2 = Integer.parseInt(RunSta.substring(3, 4));
								int Para3 = Integer.parseInt(RunSta.substring(5, 6));
								int Para4 = Integer.parseInt(RunSta.substring(6, 7));
								int Para5 = Integer.parseInt(RunSta.substring(7, 8));
								//电梯转动状态
								switch(Para1)
								{
									case 0:
										//电梯静止
										if(5 == Integer.parseInt(Dat.substring(9, 11)) && 1 == Integer.parseInt(RunSta.substring(1, 2))){
											lift_zrzt_text.setText(R.string.run_status0);
											lift_zrzt_text.setTextColor(getResources().getColor(R.color.red));
										}else{
											lift_zrzt_text.setText(R.string.run_status1);
											lift_zrzt_text.setTextColor(getResources().getColor(R.color.green));
										}
										
									break;
									case 1:
										//电梯运动
										if(5 == Integer.parseInt(Dat.substring(9, 11)) && 1 == Integer.parseInt(RunSta.substring(1, 2))){
											lift_zrzt_text.setText(R.string.run_status2);
											lift_zrzt_text.setTextColor(getResources().getColor(R.color.red));
										}else{
											lift_zrzt_text.setText(R.string.run_status3);
											lift_zrzt_text.setTextColor(getResources().getColor(R.color.green));
										}
									break;
								}
								
								//门禁状态
								switch(Para2)
								{
									case 0:
										lift_jmzt_text.setText(R.string.run_status4);
										lift_jmzt_text.setTextColor(getResources().getColor(R.color.green));
									break;
									case 1:
										lift_jmzt_text.setText(R.string.run_status5);
										lift_jmzt_text.setTextColor(getResources().getColor(R.color.green));
									break;
								}
								
								//有效状态
								if(Para3==1){
									lift_yxzt_text.setText(R.string.run_status6);
									lift_yxzt_text.setTextColor(getResources().getColor(R.color.green));
								}
								if(Para4==1){
									lift_yxzt_text.setText(R.string.run_status7);
									lift_yxzt_text.setTextColor(getResources().getColor(R.color.green));
								}
								if(Para5==1){
									lift_yxzt_text.setText(R.string.run_status8);
									lift_yxzt_text.setTextColor(getResources().getColor(R.color.green));
								}
								
								
								//电梯当前楼层
								lift_dqlc_text.setText(RunSta.substring(8, 16).trim());
								lift_dqlc_text.setTextColor(getResources().getColor(R.color.green));
								dqlc_lift.setText(RunSta.substring(8, 16).trim());
								dqlc_lift.setTextColor(getResources().getColor(R.color.red));
								
								//电池电量
								int Battery = Math.round(Integer.parseInt(RunSta.substring(16, 24).trim(),10)/100);
								int BatteryValue = ComUtil.ElevatorBatteryTrans(RunSta.substring(16, 24).trim(), Battery);
								switch(BatteryValue){
									case -1:
										lift_dcyl_text.setText(R.string.lift_no_value);
										lift_dcyl_text.setTextColor(getResources().getColor(R.color.red));
										dcyl_lift.setImageResource(R.drawable.battery_horizontal_unknow);
									break;
									case 0:
										lift_dcyl_text.setText(Battery+"%");
										lift_dcyl_text.setTextColor(getResources().getColor(R.color.green));
										dcyl_lift.setImageResource(R.drawable.battery_horizontal_0);
									break;
									case 1:
										lift_dcyl_text.setText(Battery+"%");
										lift_dcyl_text.setTextColor(getResources().getColor(R.color.green));
										dcyl_lift.setImageResource(R.drawable.battery_horizontal_1);
									break;
									case 2:
										lift_dcyl_text.setText(Battery+"%");
										lift_dcyl_text.setTextColor(getResources().getColor(R.color.green));
										dcyl_lift.setImageResource(R.drawable.battery_horizontal_2);
									break;
									case 3:
										lift_dcyl_text.setText(Battery+"%");
										lift_dcyl_text.setTextColor(getResources().getColor(R.color.green));
										dcyl_lift.setImageResource(R.drawable.battery_horizontal_3);
									break;
									case 4:
										lift_dcyl_text.setText(Battery+"%");
										lift_dcyl_text.setTextColor(getResources().getColor(R.color.green));
										dcyl_lift.setImageResource(R.drawable.battery_horizontal_4);
									break;
								}
										
								//电梯及门状态
								//000001：电梯及门静止运行或快速平层，厅外门大开，轿内门大开。
								if((Para2==0&Para1==0)&&Para3==1&&Para4==0&&Para5==0)
								{
									status_lift.setBackgroundResource(R.drawable.lift_06);
								}
								//000010：电梯及门静止运行或快速平层，厅外门静止运行闭或开，轿内门出错（开门超时或关门故障）。
								if((Para2==0&Para1==0)&&Para3==0&&Para4==1&&Para5==0)
								{
									status_lift.setBackgroundResource(R.drawable.lift_04);
								}
								//000100：电梯及门静止运行或快速平层，厅外门静止运行闭或开，轿内门满足进出要求状态（开门满足再平层要求）或静止的轿门为开门限位位置以内时。
								if((Para2==0&Para1==0)&&Para3==0&&Para4==0&&Para5==1)
								{
									status_lift.setBackgroundResource(R.drawable.lift_02);
								}
								//100001：电梯静止，轿内门静止运行或快速平层，厅外门出错（开门超时或关门故障），轿内门大开。
								if((Para2==1&Para1==0)&&Para3==1&&Para4==0&&Para5==0)
								{
									status_lift.setBackgroundResource(R.drawable.lift_05);
								}
								//100010：电梯静止，轿内门静止运行或快速平层，厅外门满足进出要求状态（开门满足再平层要求）或静止的轿门为开门限位位置以内时。厅外门出错（开门超时或关门故障），轿内门出错（开门超时或关门故障）
								if((Para2==1&Para1==0)&&Para3==0&&Para4==1&&Para5==0)
								{
									status_lift.setBackgroundResource(R.drawable.lift_03);
								}
								//100100：电梯静止，轿内门静止运行或快速平层，厅外门满足进出要求状态（开门满足再平层要求）或静止的轿门为开门限位位置以内时。厅外门满足进出要求状态（开门满足再平层要求）或静止的轿门为开门限位位置以内时。
								if((Para2==1&Para1==0)&&Para3==0&&Para4==0&&Para5==1)
								{
									status_lift.setBackgroundResource(R.drawable.lift_01);
								}
								//010001：电梯及门运行，厅外门大开，轿内门大开。 
								if((Para2==0&Para1==1)&&Para3==1&&Para4==0&&Para5==0)
								{
									status_lift.setBackgroundResource(R.drawable.lift_12);
								}
								//010010：电梯及门运行，厅外门静止运行闭或开，轿内门出错（开门超时或关门故障）。
								if((Para2==0&Para1==1)&&Para3==0&&Para4==1&&Para5==0)
								{
									status_lift.setBackgroundResource(R.drawable.lift_10);
								}
								//010100：电梯及门运行，厅外门静止运行闭或开，轿内门关闭。
								if((Para2==0&Para1==1)&&Para3==0&&Para4==0&&Para5==1)
								{
									status_lift.setBackgroundResource(R.drawable.lift_08);
								}
								//110001：电梯运行，轿内门运行，厅外门出错（开门超时或关门故障），轿内门大开。
								if((Para2==1&Para1==1)&&Para3==1&&Para4==0&&Para5==0)
								{
									status_lift.setBackgroundResource(R.drawable.lift_11);
								}
								//110010：电梯运行，轿内门运行，厅外门最终确认，轿内门出错（开门超时或关门故障）
								if((Para2==1&Para1==1)&&Para3==0&&Para4==1&&Para5==0)
								{
									status_lift.setBackgroundResource(R.drawable.lift_09);
								}
								//110100：电梯运行，轿内门运行，厅外门最终确认，轿内门关闭。
								if((Para2==1&Para1==1)&&Para3==0&&Para4==0&&Para5==1)
								{
									status_lift.setBackgroundResource(R.drawable.lift_07);
								}
								
								
								//电梯工作模式
								switch(Integer.parseInt(Dat.substring(9, 11))){
									case 1:case 5:
										switch(Integer.parseInt(Dat.substring(15, 17),16)){
											case 0:
												//检修状态
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode0);
											break;
											case 1:
												//正常运行
												mode_lift.setImageResource(R.drawable.devmodepic_0);
												mode_lift_show.setText("");
											break;
											case 2:
												//MODE模式
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode2);
											break;
											case 3:
												//正常功能测试
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode3);
											break;
											case 4:
												//维修运行状态
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode4);
											break;
											case 5:
												//安全运行
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode5);
											break;
											case 6:
												//火警返回
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode6);
											break;
											case 7:
												//正常运行状态
												mode_lift.setImageResource(R.drawable.devmodepic_0);
												mode_lift_show.setText("");
											break;
											case 8:
												//紧急状态
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode8);
											break;
											case 9:
												//消防模式
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode9);
											break;
											case 10:
												//手动状态
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode10);
											break;
											case 11:
												//自动补偿模式
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode11);
											break;
											case 12:
												//节能模式
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode12);
											break;
											case 13:
												//残疾人方式操作
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode13);
											break;
											case 14:
												//平层对准状态
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode14);
											break;
											case 15:
												//正常省电
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode15);
											break;
											case 16:
												//火警
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode16);
											break;
											case 17:
												//热键盘状态
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode17);
											break;
											case 18:
												//自检模式
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode18);
											break;
											case 32:
												//独立运行模式
												mode_lift.setImageResource(R.drawable.devmodepic_o);
												mode_lift_show.setText(R.string.run_mode32);
											break;
										}
									break;
								}
								
								
								//急救标识
								if(5 == Integer.parseInt(Dat.substring(9, 11))){
									if(Integer.parseInt(RunSta.substring(1, 2)) == 0){
										cczt_lift.setVisibility(View.GONE);
									}
								}
								if(5 == Integer.parseInt(Dat.substring(9, 11)) && 1 == Integer.parseInt(RunSta.substring(1, 2))){
									cczt_lift.setVisibility(View.VISIBLE);
								}
							}
							else
							{
								//电梯当前楼层
								lift_dqlc_text.setText(R.string.lift_no_value);
								lift_dqlc_text.setTextColor(getResources().getColor(R.color.red));
									
								//电梯状态
								lift_yxzt_text.setText(R.string.lift_no_value);
								lift_yxzt_text.setTextColor(getResources().getColor(R.color.red));
								lift_zrzt_text.setText(R.string.lift_no_value);
								lift_zrzt_text.setTextColor(getResources().getColor(R.color.red));
								lift_jmzt_text.setText(R.string.lift_no_value);
								lift_jmzt_text.setTextColor(getResources().getColor(R.color.red));
									
								//电池电量
								lift_dcyl_text.setText(R.string.lift_no_value);
								lift_dcyl_text.setTextColor(getResources().getColor(R.color.red));
								
								dqlc_lift.setText(R.string.lift_no_value);
								dqlc_lift.setTextColor(getResources().getColor(R.color.red));
								dcyl_lift.setImageResource(R.drawable.battery_horizontal_unknow);
								
								//电梯工作模式
								mode_lift.setImageResource(R.drawable.devmodepic_0);
								mode_lift_show.setText("");
								//急救标识
								cczt_lift.setVisibility(View.GONE);
							}
						
						break;
						case 2:
							//信号强度报文
							String RunSignal = "";
							try{
								// Four little-endian 16-bit values are read from byte pairs 5-6,
								// 7-8, 9-10 and 11-12. The 1 is subtracted from the whole third
								// sum. For example, byte 5 "03" with byte 6 "00" gives s1 = 3.
								int s1 = Integer.parseInt(Dat.substring(18, 20),16)*256+Integer.parseInt(Dat.substring(15, 17),16);
								int s2 = Integer.parseInt(Dat.substring(24, 26),16)*256+Integer.parseInt(Dat.substring(21, 23),16);
								int s3 = Integer.parseInt(Dat.substring(30, 32),16)*256+Integer.parseInt(Dat.substring(27, 29),16)-1;
								int s4 = Integer.parseInt(Dat.substring(36, 38),16)*256+Integer.parseInt(Dat.substring(33, 35),16);
								// s3 passes through ComUtil.ElevatorSignalNotTrans as a binary
								// string and is parsed back as base 2. It is shown with a leading
								// minus and "dbm". The parts are joined with commas and split
								// again below.
								RunSignal += s1+","+s2+","+"-"+Integer.parseInt(ComUtil.ElevatorSignalNotTrans(Integer.toBinaryString(s3)),2)+"dbm"+","+s4+"%";
							}catch(Exception e){RunSignal = "";e.printStackTrace();}
							
							if(RunSignal.length()>0){
								String[] list = RunSignal.split(",");
								//tnxh_lift
								switch(Integer.parseInt(list[0]))
								{
								case 0:
									switch(Integer.parseInt(RegTel_Type)){
									case 1:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_0_w);
										break;
									case 2:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_0_t);
										break;
									case 3:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_0_c);
										break;
									default:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_0_o);
										break;
									}
								break;
								case 1:
									switch(Integer.parseInt(RegTel_Type)){
									case 1:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_1_w);
										break;
									case 2:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_1_t);
										break;
									case 3:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_1_c);
										break;
									default:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_1_o);
										break;
									}
								break;
								case 2:
									switch(Integer.parseInt(RegTel_Type)){
									case 1:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_2_w);
										break;
									case 2:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_2_t);
										break;
									case 3:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_2_c);
										break;
									default:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_2_o);
										break;
									}
								break;
								case 3:
									switch(Integer.parseInt(RegTel_Type)){
									case 1:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_3_w);
										break;
									case 2:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_3_t);
										break;
									case 3:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_3_c);
										break;
									default:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_3_o);
										break;
									}
								break;
								case 4:
									switch(Integer.parseInt(RegTel_Type)){
									case 1:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_4_w);
										break;
									case 2:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_4_t);
										break;
									case 3:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_4_c);
										break;
									default:
										tnxh_lift.setImageResource(R.drawable.stat_sys_signal_4_o);
										break;
									}
								break;
								default:
									tnxh_lift.setImageResource(R.drawable.stat_sys_signal_null);
								break;
								}
								
								String RegTel_Type_Str = "";
								switch(Integer.parseInt(RegTel_Type)){
									case 1:
										RegTel_Type_Str = getResources().getString(R.string.lift_signal_1);
										break;
									case 2:
										RegTel_Type_Str = getResources().getString(R.string.lift_signal_2);
										break;
									case 3:
										RegTel_Type_Str = getResources().getString(R.string.lift_signal_3);
										break;
									default:
										RegTel_Type_Str = getResources().getString(R.string.lift_no_value);
										break;
								}
								// The text shows s2, the dbm value and the name chosen by
								// RegTel_Type. The row and icon become visible only once a signal
								// frame has parsed.
								lift_tnxh_text.setText("["+getResources().getString(R.string.lift_signal_strength)+": "+list[1]+"，"+list[2]+"，"+RegTel_Type_Str+"]");
								lift_tnxh_text.setTextColor(getResources().getColor(R.color.green));
								tnxh_lift.setVisibility(View.VISIBLE);
								lift_tnxh_ly.setVisibility(View.VISIBLE);
							}else{
								lift_tnxh_text.setText(R.string.lift_no_value);
								lift_tnxh_text.setTextColor(getResources().getColor(R.color.red));
								tnxh_lift.setImageResource(R.drawable.stat_sys_signal_null);
							}
						break;
						case 8:
							//当前日期 当前时间 当月运行时间 启动次数 关门失败次数 平层失败次数
							String RunLedger = "";
							try{
								// Six little-endian 32-bit values start at byte 9 (characters 27
								// to 29), four bytes each: l1 uses bytes 9-12 and l2 bytes 13-16,
								// continuing up to l6 at bytes 29-32. For example, l3 bytes "10 0E
								// 00 00" give 0x0E*256+0x10 = 3600.
								long l1 = Integer.parseInt(Dat.substring(36, 38),16)*256*256*256+
										Integer.parseInt(Dat.substring(33, 35),16)*256*256+
										Integer.parseInt(Dat.substring(30, 32),16)*256+
										Integer.parseInt(Dat.substring(27, 29),16);
								long l2 = Integer.parseInt(Dat.substring(48, 50),16)*256*256*256+
										Integer.parseInt(Dat.substring(45, 47),16)*256*256+
										Integer.parseInt(Dat.substring(42, 44),16)*256+
										Integer.parseInt(Dat.substring(39, 41),16);
								long l3 = Integer.parseInt(Dat.substring(60, 62),16)*256*256*256+
										Integer.parseInt(Dat.substring(57, 59),16)*256*256+
										Integer.parseInt(Dat.substring(54, 56),16)*256+
										Integer.parseInt(Dat.substring(51, 53),16);
								long l4 = Integer.parseInt(Dat.substring(72, 74),16)*256*256*256+
										Integer.parseInt(Dat.substring(69, 71),16)*256*256+
										Integer.parseInt(Dat.substring(66, 68),16)*256+
										Integer.parseInt(Dat.substring(63, 65),16);
								long l5 = Integer.parseInt(Dat.substring(84, 86),16)*256*256*256+
										Integer.parseInt(Dat.substring(81, 83),16)*256*256+
										Integer.parseInt(Dat.substring(78, 80),16)*256+
										Integer.parseInt(Dat.substring(75, 77),16);
								long l6 = Integer.parseInt(Dat.substring(96, 98),16)*256*256*256+
										Integer.parseInt(Dat.substring(93, 95),16)*256*256+
										Integer.parseInt(Dat.substring(90, 92),16)*256+
										Integer.parseInt(Dat.substring(87, 89),16);
								// l1 and l2 are seconds, multiplied by 1000 for SimpleDateFormat
								// in the default time zone. l3 is a duration formatted by
								// ComUtil.getTimeStamp with localized unit names. l4 to l6 are
								// plain counts.
								RunLedger += (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((long)1000*l1))+","+
											 (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((long)1000*l2))+","+
											 ComUtil.getTimeStamp(l3,getResources().getText(R.string.default_sec).toString(),getResources().getText(R.string.default_min).toString(),getResources().getText(R.string.default_hour).toString(),getResources().getText(R.string.default_day).toString())+","+
											 l4+","+
											 l5+","+
											 l6;
							}catch(Exception e){RunLedger = "";e.printStackTrace();}
							
							if(RunLedger.length()>0){
								String[] list = RunLedger.split(",");
								
								// Builds six labelled lines. runldg6 follows the fourth and sixth
								// values and runldg7 follows the fifth.
								yxtjDialogMsg  = getResources().getString(R.string.runldg0)+"："+list[0]+"\n";
								yxtjDialogMsg += getResources().getString(R.string.runldg1)+"："+list[1]+"\n";
								yxtjDialogMsg += getResources().getString(R.string.runldg2)+"："+list[2]+"\n";
								yxtjDialogMsg += getResources().getString(R.string.runldg3)+"："+list[3]+getResources().getString(R.string.runldg6)+"\n";
								yxtjDialogMsg += getResources().getString(R.string.runldg4)+"："+list[4]+getResources().getString(R.string.runldg7)+"\n";
								yxtjDialogMsg += getResources().getString(R.string.runldg5)+"："+list[5]+getResources().getString(R.string.runldg6)+"\n";
								
								// A dialog that is already showing gets the new text immediately.
								// A closed one picks it up on the next click.
								if(null!=yxtjDialog&&yxtjDialog.isShow()){
									yxtjDialog.setMsg(yxtjDialogMsg);
								}
								
								// The ledger button becomes visible once a ledger frame has
								// parsed, so yxtjDialogMsg is set before the dialog can read it.
								yxtj_btn.setVisibility(View.VISIBLE);
							}
						break;
					}//end switch
				}
			}
		}
		catch(Exception e){
			// This also catches substring errors from frames shorter than the offsets above.
			e.printStackTrace();
		}
	}
	/*========================================================
	 * 其他函数
	 ========================================================*/
	private void toastInfo(int resId){
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
	
	/*========================================================
	 * Activity生命周期函数
	 ========================================================*/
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
		//关闭本窗口时，同时关闭串口
		doCloseCom();
		// The channel is closed first, while Raldatec_id and the network type are still set. Then
		// the static reference is cleared so ActivityFactory no longer points at a destroyed
		// activity.
		ActivityFactory.deviceDetailRunActivity = null;
		super.onDestroy();
	}
}

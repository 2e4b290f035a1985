/*
 * Shows one alert record with its device details and snapshot media. From this screen the user can
 * close the alert in one step or fill in and submit a multi-step handling form. It also runs a
 * talk session with the device through an SDK owned by ActivityFactory.menuActivity. Loading is a
 * chain: onCreate requests command 12, and each successful reply becomes a Message on mHandler
 * whose branch fills part of the screen and requests the next command (12, then 7, then 45),
 * carrying iHandler unchanged: 1 on first load, 2 on pull refresh, 5 on reload after saving.
 * Submitting posts command 13, and on success the screen closes or reloads depending on sg_status.
 * Call state lives in the shared menuActivity fields g_iCID and SDKFlag, and SDK events arrive
 * through showMessage, which hands them to the same handler so every view update runs on the main
 * thread.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldatec.sdk.jni.MessageBean;
import com.raldatec.sdk.jni.ReqTalkWithInfoBean;

import raldatec.esmply.adapter.ListViewAdapterForMenuAlertSnapMedia;
import raldatec.esmply.entity.AlertInfoSg;
import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.entity.DeviceDetailSingle;
import raldatec.esmply.entity.RecordSnap;
import raldatec.esmply.entity.RecordSnapMediaJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.universal.image.NoScrollGridView;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;
import raldatec.esmply.util.UtilAudioSpeaker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the pull-down refresh listener for the alert form and the SurfaceHolder callback for
 * the remote video view; the suppressed HandlerLeak warning covers the anonymous mHandler subclass
 * below.
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak", "ClickableViewAccessibility" }) 
public class MenuAlertRealSgActivity extends BaseActivity implements UtilPullDownScrollView.RefreshListener, SurfaceHolder.Callback {
	// Message what codes for SDK events and for a local hang-up, kept apart from the HTTP result
	// codes 1 to 9 that mHandler also handles.
	private static final int SDKMESSAGE = 99;
	private static final int SDKHANGUP = 98;
	
	// Request parameters read from the launching Intent; initView replaces any missing one with an
	// empty string, so later map puts and string building never see null.
	private String sid;
	private String id;
	private String raldatec_id;	
	// Set only from the device reply in showDevData and still null before that reply, which is why
	// the call button checks it before dialing.
	private String raldatec_netctype;
	// Registered number of the device, also from showDevData; used as the dial target for net type
	// 1.
	private String regtel;
	private String sg_id;
	// First taken from the Intent, then replaced by the value returned with the alert data; that
	// later value is what the rules screen, both submit maps and dealDataSuccess receive.
	private String sn;
	// Sent as unseq when the snapshot records (command 45) are requested.
	private String msgSeq;
	
	private Button btn_back;
	private Button btn_dictionary;
	
	private RelativeLayout video_relayout;
	private RelativeLayout audio_relayout;
	
	private SurfaceView main_remoteview;
	private SurfaceView main_localview;
	
	private TextView status_title;
	private Button call_btn;
	private Button call_speek;
	private Button call_novolice;
	
	private UtilPullDownScrollView mPullDownScrollView;
	private ScrollView sg_alert_scrollview;
	
	private TextView text_title;
	private Button btn_alerterr;
	private Button btn_alerttest;
	private Button btn_alertqj;
	private Button btn_alertsg;
	
	private TextView sg_jiuyuantel_show;
	private TextView sg_weibaotel_show;
	private TextView sg_wuyetel_show;
	private TextView sg_devinshnid_show;			
	private TextView sg_devname_show;			
	private TextView sg_devaraaddr_show;			
	private TextView sg_devusecorp_show;			
	private TextView sg_devmaicorp_show;		
	
	private TextView sg_alertname_show;
	private TextView sg_alertname_trapped;
	private TextView sg_alertbtime_show;
	private TextView sg_alertrtime_show;
	private NoScrollGridView sg_alert_snap;

	// The adapter starts with the empty snapmedia list, but showSnapData later assigns a new list
	// straight to the adapter, so snapmedia itself stays empty.
	private ListViewAdapterForMenuAlertSnapMedia snapmediaAdapter;
	private List<RecordSnapMediaJson> snapmedia;
	private TextView btn_alert_text;
	
	private RelativeLayout alertsg_layout;
	private LinearLayout alertsg_process;
	
	private RadioButton sg_istrapped_radio_0;
	private RadioButton sg_istrapped_radio_1;
	private RadioButton sg_iscasualties_radio_0;
	private RadioButton sg_iscasualties_radio_1;
	private EditText sg_trapped_value;
	private EditText sg_casualties_value;
	private EditText sg_death_value;
	private EditText sg_memo_value;
	
	private CheckBox process1;
	private CheckBox process2;
	private CheckBox process10;
	private TextView process1_show;
	private TextView process2_show;
	private TextView process10_show;
	private EditText process2_value;
	
	private Button btn_sg_deal;
	
	// True while local audio is being sent; doNovolice flips it, and both hang-up paths set it
	// back to true.
	private boolean isTransLocalAudio=true;
	// Set to true in onCreate; onDestroy reads it to decide whether to switch the speaker on or
	// off when leaving.
	private boolean dedaultOpenSpeaker=false;
	
	// 0 (also the Intent default) enables the quick buttons, the submit button and the automatic
	// call; any other value gives a view-only screen.
	private int from;
	// Copied from the alert reply by showSgData and sent back unchanged by the full submit.
	private int sg_type=1;
	private int sg_alerttype=0;
	private String sg_linkperson="";
	private String sg_linkphone="";
	// Step level of the last submit. It is 1, 2 or 10 by the highest step newly stamped in doDeal,
	// or 10 for the one-step actions; the success branch closes the screen at 10 and reloads
	// otherwise. It starts at 0.
	private int sg_status=0;
	
	// Completion time and operator for each handling step, sent in the full submit. Steps already
	// done are filled from the reply, steps ticked in this session are stamped with the current
	// time and cached user name, and unticking the matching box clears them; an empty string means
	// not done.
	private String pro1_etime="";
	private String pro1_opers="";
	
	private String pro2_etime="";
	private String pro2_opers="";
	// Free text for step 2, taken from process2_value or the reply; pro6_opers_man plays the same
	// part for step 6.
	private String pro2_opers_man="";
	
	private String pro3_etime="";
	private String pro3_opers="";
	
	private String pro4_etime="";
	private String pro4_opers="";
	
	private String pro5_etime="";
	private String pro5_opers="";
	
	private String pro6_etime="";
	private String pro6_opers="";
	private String pro6_opers_man="";
	
	private String pro7_etime="";
	private String pro7_opers="";
	
	private String pro8_etime="";
	private String pro8_opers="";
	
	private String pro9_etime="";
	private String pro9_opers="";
	
	private String pro10_etime="";
	private String pro10_opers="";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.menualertrealsg);
		
		// Registers this instance in ActivityFactory so other code can reach it; onDestroy clears
		// the reference and showSnapData restores it if it was cleared.
		ActivityFactory.alertRealSgActivity=this;
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Audio focus is muted for the life of this screen and released again in onDestroy.
		UtilAudioSpeaker.muteAudioFocus(this, true);
		dedaultOpenSpeaker=true;
		
		initView();
		// Starts the load chain: command 12 with iHandler 1, the first-load value.
		initData(12,1);
	}

	// Reads the Intent and wires every view and listener. It must run before the first reply
	// arrives, because the handler branches write straight into these fields.
	private void initView(){
		Intent getintent=this.getIntent();
		if (getintent!=null){
			sid=getintent.getStringExtra("sid");
			id=getintent.getStringExtra("id");			
			raldatec_id=getintent.getStringExtra("raldatec_id");
			sg_id=getintent.getStringExtra("sg_id");
			msgSeq=getintent.getStringExtra("msgSeq");
			sn=getintent.getStringExtra("sn");
			from=getintent.getIntExtra("from", 0);
		}
		if (sid==null)sid="";
		if (id==null)id="";
		if (raldatec_id==null)raldatec_id="";
		if (sg_id==null)sg_id="";
		if (msgSeq==null)msgSeq="";
		if (sn==null)sn="";
		
		btn_back=(Button)this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
	
		// The shared header's refresh button is reused as the handling-rules button:
		// right-aligned, vertically centred, with a 5-pixel right margin.
		RelativeLayout.LayoutParams params0=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params0.addRule(RelativeLayout.CENTER_VERTICAL);
        params0.rightMargin = 5;
		params0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btn_dictionary = (Button) findViewById(R.id.btn_refresh);
		btn_dictionary.setLayoutParams(params0);
		btn_dictionary.setBackgroundResource(R.drawable.top_right_button);
		btn_dictionary.setText(R.string.alertdictionary);
		btn_dictionary.setTextSize(12);
		btn_dictionary.setTextColor(this.getResources().getColor(R.color.white));
		btn_dictionary.setGravity(Gravity.CENTER_VERTICAL);
		btn_dictionary.setVisibility(View.VISIBLE);
		btn_dictionary.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doDictionary();
			}
		});
		
		video_relayout=(RelativeLayout)this.findViewById(R.id.video_relayout);
		audio_relayout=(RelativeLayout)this.findViewById(R.id.audio_relayout);
		
		main_remoteview=(SurfaceView)this.findViewById(R.id.main_remoteview);
		main_localview=(SurfaceView)this.findViewById(R.id.main_localview);
		
		// Only the remote view gets the surface callback; this view is the one handed to the SDK
		// when a call starts.
		main_remoteview.getHolder().addCallback(this);
		
		status_title=(TextView)this.findViewById(R.id.status_title);
		call_btn=(Button)this.findViewById(R.id.call_btn);
		call_speek=(Button)this.findViewById(R.id.call_speek);
		call_novolice=(Button)this.findViewById(R.id.call_novolice);
		
		// All three call buttons share callListener, which tells them apart by view id.
		call_btn.setOnClickListener(callListener);
		call_speek.setOnClickListener(callListener);
		call_novolice.setOnClickListener(callListener);
		
		sg_alert_scrollview=(ScrollView)this.findViewById(R.id.sg_alert_scrollview);
		mPullDownScrollView=(UtilPullDownScrollView)this.findViewById(R.id.sg_alert_view);
		mPullDownScrollView.setRefreshListener(this);
		// Pulling the form down calls onRefresh below.
		mPullDownScrollView.setPullDownElastic(new UtilPullDownScrollViewElasticImp(this));
		
		text_title=(TextView) this.findViewById(R.id.subtitle);
		text_title.setText(R.string.alert_sg);
		
		// The three quick-close actions map to doDeal types 1, 2 and 3, each confirmed by a dialog
		// before anything is sent.
		btn_alerterr=(Button)this.findViewById(R.id.btn_alerterr);
		btn_alerterr.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				doDeal(1);				
			}
		});
		
		btn_alerttest=(Button)this.findViewById(R.id.btn_alerttest);
		btn_alerttest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doDeal(2);
			}
		});
		
		btn_alertqj=(Button)this.findViewById(R.id.btn_alertqj);
		btn_alertqj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doDeal(3);
			}
		});
	
		// This button sends nothing; it scrolls to the handling form at the bottom. Posting
		// through mHandler lets the scroll run after the current click has been handled.
		btn_alertsg=(Button)this.findViewById(R.id.btn_alertsg);
		btn_alertsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.post(new Runnable() {
					public void run() {
						sg_alert_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});				
			}
		});
		
		sg_jiuyuantel_show=(TextView) this.findViewById(R.id.sg_jiuyuantel_show);
		sg_weibaotel_show=(TextView) this.findViewById(R.id.sg_weibaotel_show);
		sg_wuyetel_show=(TextView) this.findViewById(R.id.sg_wuyetel_show);
		
		sg_devinshnid_show=(TextView) this.findViewById(R.id.sg_devinshnid_show);			
		sg_devname_show=(TextView) this.findViewById(R.id.sg_devname_show);			
		sg_devaraaddr_show=(TextView) this.findViewById(R.id.sg_devaraaddr_show);			
		sg_devusecorp_show=(TextView) this.findViewById(R.id.sg_devusecorp_show);
		sg_devmaicorp_show=(TextView) this.findViewById(R.id.sg_devmaicorp_show);
		
		sg_alertname_show=(TextView) this.findViewById(R.id.sg_alertname_show);
		sg_alertname_trapped=(TextView) this.findViewById(R.id.sg_alertname_trapped);
		sg_alertbtime_show=(TextView) this.findViewById(R.id.sg_alertbtime_show);
		sg_alertrtime_show=(TextView) this.findViewById(R.id.sg_alertrtime_show);
		
		sg_alert_snap=(NoScrollGridView) this.findViewById(R.id.sg_alert_snap);
		
		snapmedia=new ArrayList<RecordSnapMediaJson>();
		snapmediaAdapter=new ListViewAdapterForMenuAlertSnapMedia(this, snapmedia);
		sg_alert_snap.setAdapter(snapmediaAdapter);
		
		btn_alert_text=(TextView) this.findViewById(R.id.btn_alert_text);
		
		alertsg_layout=(RelativeLayout) this.findViewById(R.id.alertsg_layout);
		alertsg_process=(LinearLayout) this.findViewById(R.id.alertsg_process);	
		
		sg_istrapped_radio_0=(RadioButton) this.findViewById(R.id.sg_istrapped_radio_0);
		sg_istrapped_radio_1=(RadioButton) this.findViewById(R.id.sg_istrapped_radio_1);	
		sg_iscasualties_radio_0=(RadioButton) this.findViewById(R.id.sg_iscasualties_radio_0);
		sg_iscasualties_radio_1=(RadioButton) this.findViewById(R.id.sg_iscasualties_radio_1);
		
		sg_trapped_value=(EditText) this.findViewById(R.id.sg_trapped_value);
		sg_casualties_value=(EditText) this.findViewById(R.id.sg_casualties_value);
		sg_death_value=(EditText) this.findViewById(R.id.sg_death_value);
		sg_memo_value=(EditText) this.findViewById(R.id.sg_memo_value);
		
		process1=(CheckBox) this.findViewById(R.id.process1);
		// Unticking clears step 1's time and operator so a submit sends it as not done; ticking
		// stores nothing here, because the stamp is added in doDeal.
		process1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (!process1.isChecked()){					
					pro1_etime="";
					pro1_opers="";
				}				
			}
		});
		
		process2=(CheckBox) this.findViewById(R.id.process2);
		// Step 2 needs a free-text value, so the input is shown only while the box is ticked;
		// unticking hides it and clears all three step-2 fields.
		process2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (process2.isChecked()){					
					process2_value.setVisibility(View.VISIBLE);
				}else{
					process2_value.setVisibility(View.GONE);
					pro2_etime="";
					pro2_opers="";
					pro2_opers_man="";
				}				
			}
		});
		
		process10=(CheckBox) this.findViewById(R.id.process10);
		// process10 stands for steps 3 to 10 together; unticking clears all of their fields,
		// including pro6_opers_man.
		process10.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (!process10.isChecked()){
					pro3_etime="";
					pro3_opers="";
					pro4_etime="";
					pro4_opers="";
					pro5_etime="";
					pro5_opers="";
					pro6_etime="";
					pro6_opers="";
					pro6_opers_man="";
					pro7_etime="";
					pro7_opers="";
					pro8_etime="";
					pro8_opers="";
					pro9_etime="";
					pro9_opers="";
					pro10_etime="";
					pro10_opers="";
				}				
			}
		});
		
		process1_show=(TextView) this.findViewById(R.id.process1_show);
		process2_show=(TextView) this.findViewById(R.id.process2_show);
		process10_show=(TextView) this.findViewById(R.id.process10_show);
		
		process2_value=(EditText) this.findViewById(R.id.process2_value);
			
		btn_sg_deal=(Button)this.findViewById(R.id.btn_sg_deal);
		// Submits the full handling form; validation happens in doDeal(4).
		btn_sg_deal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doDeal(4);
			}
		});
	}

	@Override
	public void onRefresh(UtilPullDownScrollView view) {
		// Waits 1 s on a new main-thread Handler, then reloads with iHandler 2. The branch that
		// ends the chain, or the first failure, calls finishRefresh to stop the pull-down
		// animation.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				initData(12,2);
			}
		}, 1000);
	}
	
	private void initData(int type,int iHandler){
		// Rebuilds the map field for every request. Command 45 fetches snapshot records, 7 the
		// device detail and 12 the alert itself; any other command sends an empty map.
		map=new HashMap<String,String>();
		switch (type){			
			case 45:{
				map.put("sid", sid);
				map.put("raldatec_id", raldatec_id);	
				map.put("unseq", msgSeq);
				map.put("ctype", "1");
			}break;
			case 7:{
				map.put("sid", sid);
				map.put("id", id);
			}break;
			case 12:{
				map.put("sid", sid);
				map.put("sn", sn);
				map.put("sg_id", sg_id);
			}break;
		}

		// The reply goes to callbackData with the command as http_cmd and iHandler passed back
		// unchanged. The flag just before iHandler is true only for iHandler 1 or 5, so a pull
		// refresh (2) sends false there.
		AnsynHttpRequest.requestByPost(context, 0, ComSta.GetHttpAddr(context,type), callbackData, type, map, false,(iHandler==1 || iHandler==5)?true:false,iHandler);
	}
	
	// Turns each reply into a Message for mHandler so views are touched only on the main thread.
	// No data or any parse failure gives what 1. Otherwise a non-zero rst gives an even code and
	// rst 0 the next odd one: 2/3 for the alert, 4/5 for the device, 6/7 for snapshots, 8/9 for a
	// save. A command outside these four posts nothing.
	private ObserverCallBack callbackData=new ObserverCallBack(){
		@Override
		public void back(String data,int http_cmd,int iHandler) {
			if (data==null){
				Message msg=new Message();
				msg.what=1;
				msg.arg1=iHandler;
				mHandler.sendMessage(msg);
			}else{
				try{
					switch (http_cmd){
						case 45:{
							RecordSnap rsnap=new RecordSnap();
							// converInfo returns the parsed object, which replaces the empty
							// instance created just above.
							rsnap=rsnap.converInfo(context,data);
							Message msg=new Message();
							msg.obj=rsnap;
							// rst is parsed as an integer, and 0 means success. A non-numeric rst
							// throws, and the catch below prints it and posts what 1, as for a
							// null response.
							switch (Integer.parseInt(rsnap.rst)){
								case 0:{
									msg.what=7;
									msg.arg1=iHandler;
								}break;
								default:{
									msg.what=6;
									msg.arg1=iHandler;
								}break;
							}
							mHandler.sendMessage(msg);
						}break;
						case 7:{
							DeviceDetailSingle dev=new DeviceDetailSingle();
							dev=dev.converInfo(context,data);
							Message msg=new Message();
							msg.obj=dev;
							// Same rst rule as the snapshot branch: 0 gives what 5 (device shown),
							// anything else what 4.
							switch (Integer.parseInt(dev.rst)){
								case 0:{
									msg.what=5;
									msg.arg1=iHandler;
								}break;
								default:{
									msg.what=4;
									msg.arg1=iHandler;
								}break;
							}
							mHandler.sendMessage(msg);
						}break;
						case 12:{
							AlertInfoSg spt=new AlertInfoSg();
							spt=spt.converInfo(context,data);
							Message msg=new Message();
							msg.obj=spt;
							switch (Integer.parseInt(spt.rst)){
								case 0:{
									msg.what=3;
									msg.arg1=iHandler;
								}break;
								default:{
									msg.what=2;
									msg.arg1=iHandler;
								}break;
							}
							mHandler.sendMessage(msg);
						}break;
						case 13:{
							BaseAddOrUpdOrDelResult sgupd=new BaseAddOrUpdOrDelResult();
							sgupd=sgupd.converInfo(MenuAlertRealSgActivity.this,data);
							Message msg=new Message();
							msg.obj=sgupd;
							switch (Integer.parseInt(sgupd.rst)){
								case 0:{
									msg.what=9;
									msg.arg1=iHandler;
								}break;
								default:{
									msg.what=8;
									msg.arg1=iHandler;
								}break;
							}
							mHandler.sendMessage(msg);
						}break;
					}
				}catch(Exception e){
					e.printStackTrace();
					Message msg=new Message();
					msg.what=1;
					msg.arg1=iHandler;
					mHandler.sendMessage(msg);
				}
			}
		}
	};
	
	// Dispatches on what. Each failure code shows a dialog whose id is 1006 for what 1, or the
	// reply's rst parsed as an int for the others. For iHandler 2, only the branches that end the
	// chain call finishRefresh; what 3 and 5 start the next request, so the refresh keeps running.
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case 1:{
					((Activity)context).showDialog(1006);
					// Only a pull refresh (iHandler 2) has a running animation to stop.
					switch(msg.arg1){
						case 2:{
							mPullDownScrollView.finishRefresh();
						}break;
					}
				}break;
				case 6:{
					((Activity)context).showDialog(Integer.parseInt(((RecordSnap)msg.obj).rst.toString()));
					switch(msg.arg1){
						case 2:{
							mPullDownScrollView.finishRefresh();
						}break;
					}
				}break;
				case 7:{
					// Snapshots are the last link of the load chain, so this branch also ends a
					// pull refresh.
					showSnapData((RecordSnap)msg.obj,msg.arg1);					
					switch(msg.arg1){
						case 2:{
							mPullDownScrollView.finishRefresh();
						}break;
					}
				}break;
				case 4:{
					((Activity)context).showDialog(Integer.parseInt(((DeviceDetailSingle)msg.obj).rst.toString()));
					switch(msg.arg1){
						case 2:{
							mPullDownScrollView.finishRefresh();
						}break;
					}
				}break;
				case 5:{
					// Device detail loaded; showDevData goes on to request the snapshots.
					showDevData((DeviceDetailSingle)msg.obj,msg.arg1);	
				}break;
				case 2:{
					((Activity)context).showDialog(Integer.parseInt(((AlertInfoSg)msg.obj).rst.toString()));
					switch(msg.arg1){
						case 2:{
							mPullDownScrollView.finishRefresh();
						}break;
					}
				}break;
				case 3:{
					// Alert loaded; showSgData goes on to request the device detail.
					showSgData((AlertInfoSg)msg.obj,msg.arg1);	
				}break;
				// Save failed. Saves always use iHandler 1, so there is no refresh to stop.
				case 8:{
					((Activity)context).showDialog(Integer.parseInt(((BaseAddOrUpdOrDelResult)msg.obj).rst.toString()));
				}break;
				case 9:{
					toastInfo(R.string.http_sta_success);
					if (ActivityFactory.alertRealFragment!=null){
						// The fragment gets 0 when the reply message contains the fixed phrase
						// checked here and 1 otherwise, together with sg_status and sn.
						if(((BaseAddOrUpdOrDelResult)msg.obj).msg.toString().indexOf("故障解除成功")>=0){
							ActivityFactory.alertRealFragment.dealDataSuccess(0,sg_status,sn);
						}else{
							ActivityFactory.alertRealFragment.dealDataSuccess(1,sg_status,sn);
						}														
					}
					// Status 10 (a one-step close or step 10 reached) closes the screen; any lower
					// status reloads the alert with iHandler 5.
					if(10!=sg_status){
						initData(12,5);	
					}else{
						finish();
					}
				}break;
				// Resets the call UI after a local hang-up: empty status, call button back to
				// dialing (tag 0), speaker off, sending back on, and the video layout shown.
				case SDKHANGUP:{
					status_title.setText("");
					status_title.setTextColor(getResources().getColor(R.color.lightgreen));
					call_btn.setBackgroundResource(R.drawable.btn_call_sel);
					call_btn.setTag(0);		
					call_speek.setBackgroundResource(R.drawable.btn_speek_nor);
					if (UtilAudioSpeaker.isOpenSpeaker(context)){
						UtilAudioSpeaker.CloseSpeaker(context);				
					}
					call_novolice.setBackgroundResource(R.drawable.btn_novolice_nor);
					isTransLocalAudio=true;
					video_relayout.setVisibility(View.VISIBLE);
					audio_relayout.setVisibility(View.GONE);
				}break;
				case SDKMESSAGE:				
					// SDK command 3 is a connected call, 4 the end of a call and 5 an SDK state
					// change; other commands are ignored.
					switch (((MessageBean)msg.obj).getlCommand()){
						case 3:{
							// raldatec_netctype is set only by showDevData. Netctype "1" shows the
							// audio layout; any other value shows the video layout.
							if (raldatec_netctype.equals("1")){
								video_relayout.setVisibility(View.GONE);
								audio_relayout.setVisibility(View.VISIBLE);
							}else{
								video_relayout.setVisibility(View.VISIBLE);
								audio_relayout.setVisibility(View.GONE);
							}
							status_title.setText(R.string.main_sdk_call_connectsuccess);
							status_title.setTextColor(getResources().getColor(R.color.green));
							// Turns the speaker on once connected, and lights the speaker button
							// only if that works or the speaker was already on.
							if (!UtilAudioSpeaker.isOpenSpeaker(context)){
								if (UtilAudioSpeaker.OpenSpeaker(context)){
									call_speek.setBackgroundResource(R.drawable.btn_speek_press);
								}
							}else{
								call_speek.setBackgroundResource(R.drawable.btn_speek_press);
							}
						}break;
						case 4:{
							status_title.setText("");
							status_title.setTextColor(getResources().getColor(R.color.lightgreen));
							call_btn.setBackgroundResource(R.drawable.btn_call_sel);
							call_btn.setTag(0);		
							// Clears the shared call id and closes the camera only when the ended
							// call is the one menuActivity holds, so an event for a different call
							// leaves it running.
							if (ActivityFactory.menuActivity!=null && ActivityFactory.menuActivity.g_iCID==((MessageBean)msg.obj).getContentJson().getiCID()){
								ActivityFactory.menuActivity.g_iCID=0;
								ActivityFactory.menuActivity.m_Jni.InhClient_CloseCamera(true);
							}
							call_speek.setBackgroundResource(R.drawable.btn_speek_nor);
							if (UtilAudioSpeaker.isOpenSpeaker(context)){
								UtilAudioSpeaker.CloseSpeaker(context);				
							}
							call_novolice.setBackgroundResource(R.drawable.btn_novolice_nor);
							isTransLocalAudio=true;
							video_relayout.setVisibility(View.VISIBLE);
							audio_relayout.setVisibility(View.GONE);
						}break;
						case 5:{
							if (ActivityFactory.menuActivity!=null){
								// iState 1 marks the SDK usable, while 0 and 2 mark it unusable; 0
								// with reason 8 also makes menuActivity run doSDKGetOut. SDKFlag
								// is the first thing doCall checks.
								switch (((MessageBean)msg.obj).getContentJson().getiState()){
									case 1:{
										ActivityFactory.menuActivity.SDKFlag=true;	
									}break;
									case 0:{
										ActivityFactory.menuActivity.SDKFlag=false;	
										if (8==((MessageBean)msg.obj).getContentJson().getiReason())ActivityFactory.menuActivity.doSDKGetOut();	
									}break;
									case 2:{
										ActivityFactory.menuActivity.SDKFlag=false;	
									}break;
								}							
							}
						}break;
					}
				break;
			}
		}
	};
	
	// Fills the alert part of the screen from a successful command-12 reply, then requests the
	// device detail with the same iHandler. sg_type, sg_alerttype, alertstatus, status,
	// sg_istrapped and sg_iscasualties go through Integer.parseInt, so each must hold a number.
	private void showSgData(AlertInfoSg sd,int type){		
		// Replaces the Intent's sn with the server's value for every later request.
		sn=sd.data.getSn();
		
		sg_type=Integer.parseInt(sd.data.getSg_type());
		sg_alerttype=Integer.parseInt(sd.data.getSg_alerttype());
		sg_linkperson=sd.data.getSg_linkperson();
		sg_linkphone=sd.data.getSg_linkphone();
		
		// The alert name is shown with its floor and running state in parentheses; the literal
		// text between them is part of the displayed label.
		sg_alertname_show.setText(sd.data.getAlertname()+" ("+sd.data.getRunfloor()+"层，"+sd.data.getRunsta()+")");
		// Drops the last two characters of each time; for example, a 21-character value keeps its
		// first 19. A null or blank value shows as empty.
		sg_alertbtime_show.setText(((sd.data.getAlertbtime()!=null &&sd.data.getAlertbtime().trim().length()>0)?sd.data.getAlertbtime().substring(0, sd.data.getAlertbtime().length()-2):""));		
		sg_alertrtime_show.setText(((sd.data.getAlertrtime()!=null &&sd.data.getAlertrtime().trim().length()>0)?sd.data.getAlertrtime().substring(0, sd.data.getAlertrtime().length()-2):""));	
		if (sd.data.getAlertistrapped()!=null && sd.data.getAlertistrapped().equals("1")){
			sg_alertname_trapped.setVisibility(View.VISIBLE);
		}else{
			sg_alertname_trapped.setVisibility(View.GONE);
		}
		// Chooses the visible controls from alertstatus, and for status 0 also from status and
		// from. The quick buttons appear only for alertstatus 0, status 0 and from 0. The form
		// shows for alertstatus 4 and for 0, except when status 0 meets a non-zero from. The
		// submit button needs alertstatus 0 and from 0. An unlisted alertstatus leaves the views
		// as they were.
		switch (Integer.parseInt(sd.data.getAlertstatus())){
			case 0:{
				switch (Integer.parseInt(sd.data.getStatus())){
					case 0:{
						if (from==0){
							btn_alerterr.setVisibility(View.VISIBLE);
							btn_alerttest.setVisibility(View.VISIBLE);
							btn_alertqj.setVisibility(View.VISIBLE);
							btn_alertsg.setVisibility(View.VISIBLE);
							btn_alert_text.setVisibility(View.GONE);
							btn_alert_text.setText("");
							btn_alert_text.setTextColor(getResources().getColor(R.color.grayslate));
							alertsg_layout.setVisibility(View.VISIBLE);
							alertsg_process.setVisibility(View.VISIBLE);
							btn_sg_deal.setVisibility(View.VISIBLE);
						}else{
							btn_alerterr.setVisibility(View.GONE);
							btn_alerttest.setVisibility(View.GONE);
							btn_alertqj.setVisibility(View.GONE);
							btn_alertsg.setVisibility(View.GONE);	
							btn_alert_text.setVisibility(View.VISIBLE);
							btn_alert_text.setText(R.string.alertmode9);
							btn_alert_text.setTextColor(getResources().getColor(R.color.grayslate));
							alertsg_layout.setVisibility(View.GONE);
							alertsg_process.setVisibility(View.GONE);	
							btn_sg_deal.setVisibility(View.GONE);
						}
					}break;
					default:{
						if (from==0){
							btn_alerterr.setVisibility(View.GONE);
							btn_alerttest.setVisibility(View.GONE);
							btn_alertqj.setVisibility(View.GONE);
							btn_alertsg.setVisibility(View.GONE);	
							btn_alert_text.setVisibility(View.VISIBLE);
							btn_alert_text.setText(R.string.alertmode8);
							btn_alert_text.setTextColor(getResources().getColor(R.color.red));
							alertsg_layout.setVisibility(View.VISIBLE);
							alertsg_process.setVisibility(View.VISIBLE);	
							btn_sg_deal.setVisibility(View.VISIBLE);
						}else{
							btn_alerterr.setVisibility(View.GONE);
							btn_alerttest.setVisibility(View.GONE);
							btn_alertqj.setVisibility(View.GONE);
							btn_alertsg.setVisibility(View.GONE);	
							btn_alert_text.setVisibility(View.VISIBLE);
							btn_alert_text.setText(R.string.alertmode8);
							btn_alert_text.setTextColor(getResources().getColor(R.color.red));
							alertsg_layout.setVisibility(View.VISIBLE);
							alertsg_process.setVisibility(View.VISIBLE);	
							btn_sg_deal.setVisibility(View.GONE);
						}
					}break;
				}
			}break;
			// Statuses 1 to 3 are closed states: only a green label, and no form.
			case 1:{
				btn_alerterr.setVisibility(View.GONE);
				btn_alerttest.setVisibility(View.GONE);
				btn_alertqj.setVisibility(View.GONE);
				btn_alertsg.setVisibility(View.GONE);	
				btn_alert_text.setVisibility(View.VISIBLE);
				btn_alert_text.setText(R.string.alertmode4);
				btn_alert_text.setTextColor(getResources().getColor(R.color.green));
				alertsg_layout.setVisibility(View.GONE);
				alertsg_process.setVisibility(View.GONE);	
				btn_sg_deal.setVisibility(View.GONE);
			}break;
			case 2:{
				btn_alerterr.setVisibility(View.GONE);
				btn_alerttest.setVisibility(View.GONE);
				btn_alertqj.setVisibility(View.GONE);
				btn_alertsg.setVisibility(View.GONE);	
				btn_alert_text.setVisibility(View.VISIBLE);
				btn_alert_text.setText(R.string.alertmode5);
				btn_alert_text.setTextColor(getResources().getColor(R.color.green));
				alertsg_layout.setVisibility(View.GONE);
				alertsg_process.setVisibility(View.GONE);							
				btn_sg_deal.setVisibility(View.GONE);
			}break;
			case 3:{
				btn_alerterr.setVisibility(View.GONE);
				btn_alerttest.setVisibility(View.GONE);
				btn_alertqj.setVisibility(View.GONE);
				btn_alertsg.setVisibility(View.GONE);	
				btn_alert_text.setVisibility(View.VISIBLE);
				btn_alert_text.setText(R.string.alertmode6);
				btn_alert_text.setTextColor(getResources().getColor(R.color.green));
				alertsg_layout.setVisibility(View.GONE);
				alertsg_process.setVisibility(View.GONE);							
				btn_sg_deal.setVisibility(View.GONE);
			}break;
			// Status 4 shows the form with no submit button and a red label.
			case 4:{
				btn_alerterr.setVisibility(View.GONE);
				btn_alerttest.setVisibility(View.GONE);
				btn_alertqj.setVisibility(View.GONE);
				btn_alertsg.setVisibility(View.GONE);	
				btn_alert_text.setVisibility(View.VISIBLE);
				btn_alert_text.setText(R.string.alertmode7);
				btn_alert_text.setTextColor(getResources().getColor(R.color.red));
				alertsg_layout.setVisibility(View.VISIBLE);
				alertsg_process.setVisibility(View.VISIBLE);							
				btn_sg_deal.setVisibility(View.GONE);
			}break;	
		}		
		// Values other than 0 and 1 leave both radio buttons as they were; the same holds for the
		// casualty pair below.
		switch (Integer.parseInt(sd.data.getSg_istrapped())){
			case 0:{
				sg_istrapped_radio_0.setChecked(true);
				sg_istrapped_radio_1.setChecked(false);
			}break;
			case 1:{
				sg_istrapped_radio_0.setChecked(false);
				sg_istrapped_radio_1.setChecked(true);
			}break;
		}		
		switch (Integer.parseInt(sd.data.getSg_iscasualties())){
			case 0:{
				sg_iscasualties_radio_0.setChecked(true);
				sg_iscasualties_radio_1.setChecked(false);
			}break;
			case 1:{
				sg_iscasualties_radio_0.setChecked(false);
				sg_iscasualties_radio_1.setChecked(true);
			}break;
		}		
		sg_trapped_value.setText(sd.data.getSg_trapped());
		sg_casualties_value.setText(sd.data.getSg_casualties());
		sg_death_value.setText(sd.data.getSg_death());
		sg_memo_value.setText(sd.data.getMemo());	
		
		// A step with a stored time is shown as done: ticked, made unclickable so doDeal treats it
		// as already recorded and does not stamp it again, and labelled with its time and operator
		// name. setChecked(true) fires the listener, which clears nothing for a ticked box.
		if (sd.data.getPro1_etime()!=null && sd.data.getPro1_etime().length()>0){
			process1.setChecked(true);
			process1.setClickable(false);
			process1_show.setVisibility(View.VISIBLE);
			process1_show.setText(" | "+ComUtil.changeTimeShowStyle(sd.data.getPro1_etime(), "MM/dd HH:mm", "yyyy-MM-dd HH:mm:ss")+" | "+sd.data.getPro1_opers_name());
			pro1_etime=sd.data.getPro1_etime();
			pro1_opers=sd.data.getPro1_opers();
		}					
		if (sd.data.getPro2_etime()!=null && sd.data.getPro2_etime().length()>0){
			process2.setChecked(true);
			process2.setClickable(false);
			process2_show.setVisibility(View.VISIBLE);
			process2_show.setText(" | "+sd.data.getPro2_opers_man()+" | "+ComUtil.changeTimeShowStyle(sd.data.getPro2_etime(), "MM/dd HH:mm", "yyyy-MM-dd HH:mm:ss")+" | "+sd.data.getPro2_opers_name());
			// Must come after setChecked, whose listener just made the input visible; the recorded
			// text is kept in the field but hidden.
			process2_value.setVisibility(View.GONE);
			process2_value.setText(sd.data.getPro2_opers_man());
			pro2_etime=sd.data.getPro2_etime();
			pro2_opers=sd.data.getPro2_opers();
			pro2_opers_man=sd.data.getPro2_opers_man();
		}
		// Steps 3 to 9 have no checkbox of their own; their reply values are only kept for the
		// submit.
		if (sd.data.getPro3_etime()!=null && sd.data.getPro3_etime().length()>0){			
			pro3_etime=sd.data.getPro3_etime();
			pro3_opers=sd.data.getPro3_opers();
		}
		if (sd.data.getPro4_etime()!=null && sd.data.getPro4_etime().length()>0){
			pro4_etime=sd.data.getPro4_etime();
			pro4_opers=sd.data.getPro4_opers();
		}
		if (sd.data.getPro5_etime()!=null && sd.data.getPro5_etime().length()>0){
			pro5_etime=sd.data.getPro5_etime();
			pro5_opers=sd.data.getPro5_opers();
		}
		if (sd.data.getPro6_etime()!=null && sd.data.getPro6_etime().length()>0){
			pro6_etime=sd.data.getPro6_etime();
			pro6_opers=sd.data.getPro6_opers();
			pro6_opers_man=sd.data.getPro6_opers_man();
		}
		if (sd.data.getPro7_etime()!=null && sd.data.getPro7_etime().length()>0){
			pro7_etime=sd.data.getPro7_etime();
			pro7_opers=sd.data.getPro7_opers();
		}
		if (sd.data.getPro8_etime()!=null && sd.data.getPro8_etime().length()>0){
			pro8_etime=sd.data.getPro8_etime();
			pro8_opers=sd.data.getPro8_opers();
		}
		if (sd.data.getPro9_etime()!=null && sd.data.getPro9_etime().length()>0){
			pro9_etime=sd.data.getPro9_etime();
			pro9_opers=sd.data.getPro9_opers();
		}
		// When step 10 is done, steps 3 to 10 are taken from the reply as one block, overwriting
		// the values copied above even for steps whose time is empty.
		if (sd.data.getPro10_etime()!=null && sd.data.getPro10_etime().length()>0){
			process10.setChecked(true);
			process10.setClickable(false);
			process10_show.setVisibility(View.VISIBLE);
			process10_show.setText(" | "+ComUtil.changeTimeShowStyle(sd.data.getPro10_etime(), "MM/dd HH:mm", "yyyy-MM-dd HH:mm:ss")+" | "+sd.data.getPro10_opers_name());
			pro3_etime=sd.data.getPro3_etime();
			pro3_opers=sd.data.getPro3_opers();
			pro4_etime=sd.data.getPro4_etime();
			pro4_opers=sd.data.getPro4_opers();
			pro5_etime=sd.data.getPro5_etime();
			pro5_opers=sd.data.getPro5_opers();
			pro6_etime=sd.data.getPro6_etime();
			pro6_opers=sd.data.getPro6_opers();
			pro6_opers_man=sd.data.getPro6_opers_man();
			pro7_etime=sd.data.getPro7_etime();
			pro7_opers=sd.data.getPro7_opers();
			pro8_etime=sd.data.getPro8_etime();
			pro8_opers=sd.data.getPro8_opers();
			pro9_etime=sd.data.getPro9_etime();
			pro9_opers=sd.data.getPro9_opers();
			pro10_etime=sd.data.getPro10_etime();
			pro10_opers=sd.data.getPro10_opers();
		}
		// Next link of the chain: device detail by id, with the same iHandler.
		initData(7, type);	
	}
	
	// Stores the device's net type and registered number for calling, shows the contact numbers
	// and device fields, then requests the snapshots with the same iHandler.
	private void showDevData(DeviceDetailSingle dev,int type){
		raldatec_netctype=dev.data.getRaldatec_netctype();
		regtel=dev.data.getRegtel();
		
		sg_jiuyuantel_show.setText(dev.data.getMan_corp_pri_phone());
		sg_weibaotel_show.setText(dev.data.getMai_corp_pri_phone());
		sg_wuyetel_show.setText(dev.data.getUse_corp_pri_phone());
		
		// Net type 0 shows the id and type only; types 1 to 3 also append regtel. Any other number
		// leaves the line unchanged, and a non-numeric value throws.
		switch (Integer.parseInt(dev.data.getRaldatec_netctype())){
			case 0:{
				sg_devinshnid_show.setText(dev.data.getRaldatec_id()+" | "+this.getResources().getText(R.string.set_dev_inshnnetctype0));
			}break;
			case 1:{
				sg_devinshnid_show.setText(dev.data.getRaldatec_id()+" | "+this.getResources().getText(R.string.set_dev_inshnnetctype1)+" | "+dev.data.getRegtel());
			}break;
			case 2:{
				sg_devinshnid_show.setText(dev.data.getRaldatec_id()+" | "+this.getResources().getText(R.string.set_dev_inshnnetctype2)+" | "+dev.data.getRegtel());
			}break;
			case 3:{
				sg_devinshnid_show.setText(dev.data.getRaldatec_id()+" | "+this.getResources().getText(R.string.set_dev_inshnnetctype3)+" | "+dev.data.getRegtel());
			}break;
		}
		sg_devname_show.setText(dev.data.getCname());
		sg_devaraaddr_show.setText(dev.data.getAra_addr_name());
		sg_devusecorp_show.setText(dev.data.getUse_corp_name());
		sg_devmaicorp_show.setText(dev.data.getMai_corp_name());
		
		initData(45,type);
	}
	
	private void showSnapData(RecordSnap data,int type){
		List<RecordSnapMediaJson> dataList = new ArrayList<RecordSnapMediaJson>();
		//遇到没有抓拍媒体的记录即停止收集
		for (int i=0;i<data.rows.size() && data.rows.get(i).getSnapmedia().size()>0;i++){
			for (int j=0;j<data.rows.get(i).getSnapmedia().size();j++){
				dataList.add((RecordSnapMediaJson)data.rows.get(i).getSnapmedia().get(j));
			}
		}		
		// An empty result becomes one placeholder item marked resv "no" that holds the no-file
		// text, so the grid always has at least one entry.
		if (dataList.size()==0){
			RecordSnapMediaJson recordsnapdata=new RecordSnapMediaJson();
			recordsnapdata.setMediafile(this.getResources().getText(R.string.sg_snap_nofile).toString());
			recordsnapdata.setResv("no");
			dataList.add(recordsnapdata);
		}
		// The adapter's list is replaced outright before the grid is told to redraw.
		snapmediaAdapter.dataList=dataList;
		snapmediaAdapter.notifyDataSetChanged();
		
		// The automatic call starts only on the first load (not 2 or 5) and only when from is 0.
		// It waits 1 s on a new Handler. Netctype "1" dials "**" plus regtel; other types dial
		// raldatec_id. Mask 3 plays and sends audio.
		if (2!=type && 5!=type){
			if (from==0){
				// Restores the static reference if it was cleared, so SDK events for the coming
				// call can reach this screen.
				if (ActivityFactory.alertRealSgActivity==null)ActivityFactory.alertRealSgActivity=this;
				new Handler().postDelayed(new Runnable(){
					public void run() {
						// isDestroyed keeps the delayed call from starting if the screen closed
						// during the 1 s wait.
						if (!isDestroyed())doCall((raldatec_netctype.equals("1"))?"**"+regtel:raldatec_id,3,Integer.parseInt(raldatec_netctype));
				 	}
				}, 1000);
			}
		}
	}
	
	//查看处置规程
	private void doDictionary(){
		// Opens the handling-rules screen for the current sn.
		Intent intent = new Intent(this,MenuAlertDictionaryActivity.class);
		intent.putExtra("sn", sn);
		startActivity(intent);
	}
	
	//处置报警：1～3为一键处置，4为提交事故处置流程
	private void doDeal(final int type){
		// Types 1 to 3 close the alert with one request after a confirmation; type 4 validates the
		// form, stamps the newly ticked steps and submits everything.
		switch (type){
			case 1:case 2:case 3:{
				// Status 10 makes the success branch close the screen instead of reloading.
				sg_status=10;
				String dealConfirm = "";
				switch (type){
					case 1:dealConfirm=this.getResources().getString(R.string.confirm_alert_err);break;
					case 2:dealConfirm=this.getResources().getString(R.string.confirm_alert_test);break;
					case 3:dealConfirm=this.getResources().getString(R.string.confirm_alert_qj);break;
				}
				new UtilAlertDialog(this).builder().setTitle(this.getResources().getString(R.string.confirm_title))
				.setMsg(dealConfirm)
				.setPositiveButton(this.getResources().getString(R.string.confirm),
			    new OnClickListener(){
					@Override
					public void onClick(View v) {						
						String reasonDes="";
						switch (type){
							case 1:reasonDes=getResources().getString(R.string.alertmodedes1);break;
							case 2:reasonDes=getResources().getString(R.string.alertmodedes2);break;
							case 3:reasonDes=getResources().getString(R.string.alertmodedes3);break;
						}
						// One time and one operator (the cached userName, or empty if it is
						// absent) are used for all ten steps, so the alert is recorded as fully
						// handled. alertsta carries the type (1 to 3), and the reason text fills
						// both pro2_opers_man and pro6_opers_man.
						String ETime=ComUtil.getNowTime();
						String Opers=ComMon.cache.getCacheByKey(MenuAlertRealSgActivity.this,"userName","");

						Map<String,String> map=new HashMap<String,String>();
						map.put("sid",sid);
						map.put("sn", sn);
						map.put("id",id);
						map.put("alertsta",type+"");	
						map.put("pro1_etime",ETime);
						map.put("pro1_opers",Opers);
						map.put("pro2_etime",ETime);
						map.put("pro2_opers",Opers);
						map.put("pro2_opers_man",reasonDes);
						map.put("pro3_etime",ETime);
						map.put("pro3_opers",Opers);
						map.put("pro4_etime",ETime);
						map.put("pro4_opers",Opers);
						map.put("pro5_etime",ETime);
						map.put("pro5_opers",Opers);
						map.put("pro6_etime",ETime);
						map.put("pro6_opers",Opers);
						map.put("pro6_opers_man",reasonDes);
						map.put("pro7_etime",ETime);
						map.put("pro7_opers",Opers);
						map.put("pro8_etime",ETime);
						map.put("pro8_opers",Opers);
						map.put("pro9_etime",ETime);
						map.put("pro9_opers",Opers);
						map.put("pro10_etime",ETime);
						map.put("pro10_opers",Opers);

						// Command 13 with iHandler 1; the reply comes back as what 8 or 9.
						AnsynHttpRequest.requestByPost(MenuAlertRealSgActivity.this, 0, ComSta.GetHttpAddr(MenuAlertRealSgActivity.this,13), callbackData, 13, map, false,true,1);
					}
				}).setNegativeButton(this.getResources().getString(R.string.cancel),
			    new OnClickListener(){
			        // Cancel only closes the dialog; nothing is sent.
			        public void onClick(View v){

			        }
			    }).show();
			}break;
			case 4:{
				// The checks run in this order and stop at the first failure, each with its own
				// message: sn, trapped count, casualty count, death count, then step 1 ticked.
				// Blank or whitespace-only text fails.
				if (sn==null || sn.length()<1){
					toastInfo(R.string.sg_deal_err0);
				}else if(sg_trapped_value.getText()==null || sg_trapped_value.getText().toString().trim().length()<1){
					toastInfo(R.string.sg_deal_err1);
				}else if(sg_casualties_value.getText()==null || sg_casualties_value.getText().toString().trim().length()<1){
					toastInfo(R.string.sg_deal_err2);
				}else if(sg_death_value.getText()==null || sg_death_value.getText().toString().trim().length()<1){
					toastInfo(R.string.sg_deal_err3);
				}else if(!process1.isChecked()){
					toastInfo(R.string.sg_deal_err4);
				}else{
					// Only boxes ticked in this session (still clickable) are stamped; boxes
					// loaded as done keep the server's values. Each stamped step sets sg_status
					// and the last one wins: ticking 1 and 2 gives 2, and ticking 1, 2 and 10
					// gives 10.
					if (process1.isChecked() && process1.isClickable()==true){
						pro1_etime=ComUtil.getNowTime();
						pro1_opers=ComMon.cache.getCacheByKey(MenuAlertRealSgActivity.this,"userName","");
						sg_status=1;
					}
					// Step 2 needs its text; if the text is blank the submit stops here, and step
					// 1's new stamp stays in its fields.
					if (process2.isChecked() && process2.isClickable()==true){
						if(process2_value.getText()==null || process2_value.getText().toString().trim().length()<1){
							toastInfo(R.string.sg_deal_err5);
							return;
						}else{														
							pro2_etime=ComUtil.getNowTime();
							pro2_opers=ComMon.cache.getCacheByKey(MenuAlertRealSgActivity.this,"userName","");
							pro2_opers_man=process2_value.getText().toString().trim();
							sg_status=2;
						}
					}
					// Step 10 needs step 2 ticked, whether loaded or newly ticked. Steps 3 to 10
					// then all get the current time and user, and step 6 a fixed reason text.
					if (process10.isChecked() && process10.isClickable()==true){
						if(!process2.isChecked()){
							toastInfo(R.string.sg_deal_err6);
							return;
						}else{							
							pro3_etime=ComUtil.getNowTime();
							pro3_opers=ComMon.cache.getCacheByKey(MenuAlertRealSgActivity.this,"userName","");
							
							pro4_etime=ComUtil.getNowTime();
							pro4_opers=ComMon.cache.getCacheByKey(MenuAlertRealSgActivity.this,"userName","");
							
							pro5_etime=ComUtil.getNowTime();
							pro5_opers=ComMon.cache.getCacheByKey(MenuAlertRealSgActivity.this,"userName","");
							
							pro6_etime=ComUtil.getNowTime();
							pro6_opers=ComMon.cache.getCacheByKey(MenuAlertRealSgActivity.this,"userName","");

							pro6_opers_man=this.getResources().getString(R.string.alertmodedes4);
							
							pro7_etime=ComUtil.getNowTime();
							pro7_opers=ComMon.cache.getCacheByKey(MenuAlertRealSgActivity.this,"userName","");
							
							pro8_etime=ComUtil.getNowTime();
							pro8_opers=ComMon.cache.getCacheByKey(MenuAlertRealSgActivity.this,"userName","");
							
							pro9_etime=ComUtil.getNowTime();
							pro9_opers=ComMon.cache.getCacheByKey(MenuAlertRealSgActivity.this,"userName","");
							
							pro10_etime=ComUtil.getNowTime();
							pro10_opers=ComMon.cache.getCacheByKey(MenuAlertRealSgActivity.this,"userName","");
							sg_status=10;
						}
					}
					
					// The fields are stamped before this dialog opens; the request map is built
					// from them only when the user confirms.
					new UtilAlertDialog(this).builder().setTitle(this.getResources().getString(R.string.confirm_title))
					.setMsg(this.getResources().getString(R.string.confirm_alert_sg))
					.setPositiveButton(this.getResources().getString(R.string.confirm),
				    new OnClickListener(){
						@Override
						public void onClick(View v) {
							Map<String,String> map=new HashMap<String,String>();
							map.put("sid",sid);
							map.put("sn", sn);
							map.put("id",id);
							map.put("alertsta","4");
							
							map.put("sg_type",sg_type+"");
							map.put("sg_alerttype",sg_alerttype+"");
							map.put("sg_linkperson",sg_linkperson);
							map.put("sg_linkphone",sg_linkphone);
							// Radio 0 ticked sends "0"; anything else, including neither ticked,
							// sends "1".
							map.put("sg_istrapped",sg_istrapped_radio_0.isChecked()?"0":"1");
							map.put("sg_iscasualties",sg_iscasualties_radio_0.isChecked()?"0":"1");							
							map.put("sg_trapped",sg_trapped_value.getText().toString().trim());
							map.put("sg_casualties",sg_casualties_value.getText().toString().trim());
							map.put("sg_death",sg_death_value.getText().toString().trim());
							// Unlike the counts, the memo is sent untrimmed.
							map.put("memo",sg_memo_value.getText().toString());
							
							map.put("pro1_etime",pro1_etime);
							map.put("pro1_opers",pro1_opers);
							
							map.put("pro2_etime",pro2_etime);
							map.put("pro2_opers",pro2_opers);
							map.put("pro2_opers_man",pro2_opers_man);
							
							map.put("pro3_etime",pro3_etime);
							map.put("pro3_opers",pro3_opers);
							
							map.put("pro4_etime",pro4_etime);
							map.put("pro4_opers",pro4_opers);
							
							map.put("pro5_etime",pro5_etime);
							map.put("pro5_opers",pro5_opers);
							
							map.put("pro6_etime",pro6_etime);
							map.put("pro6_opers",pro6_opers);
							map.put("pro6_opers_man",pro6_opers_man);
							
							map.put("pro7_etime",pro7_etime);
							map.put("pro7_opers",pro7_opers);
							
							map.put("pro8_etime",pro8_etime);
							map.put("pro8_opers",pro8_opers);
							
							map.put("pro9_etime",pro9_etime);
							map.put("pro9_opers",pro9_opers);
							
							map.put("pro10_etime",pro10_etime);
							map.put("pro10_opers",pro10_opers);

							// Same endpoint and iHandler as the one-step actions; sg_status
							// decides what happens after success.
							AnsynHttpRequest.requestByPost(MenuAlertRealSgActivity.this, 0, ComSta.GetHttpAddr(MenuAlertRealSgActivity.this,13), callbackData, 13, map, false,true,1);
						}
					}).setNegativeButton(this.getResources().getString(R.string.cancel),
				    new OnClickListener(){
				        public void onClick(View v){

				        }
				    }).show();
				 }
			}break;
		}		
	}
	
	// Starts a talk session only if the SDK owner exists, is marked usable, has no call in
	// progress (g_iCID > 0) or pending response (talkRespon), and is not broadcasting (b_iCID >
	// 0); each refusal shows its own toast. callsn is the remote address and calltype the mask.
	// Both net-type branches lead to doCallTrue.
	private void doCall(String callsn,int calltype,int netctype){
		if (ActivityFactory.menuActivity==null){
			toastInfo(R.string.main_sdk_null_show);
		}else if (ActivityFactory.menuActivity.SDKFlag==false){
			toastInfo(R.string.main_sdk_init_failed_show);			
		}else if (!(ActivityFactory.menuActivity.g_iCID>0 || ActivityFactory.menuActivity.talkRespon)){
			if (ActivityFactory.menuActivity.b_iCID>0){
				toastInfo(R.string.main_sdk_is_broadcasting);
			}else{				
				ReqTalkWithInfoBean reqJson=new ReqTalkWithInfoBean();
				reqJson.setSzRemote(callsn);
				reqJson.setDwMask(calltype);
				switch (netctype){
					case 1:{
						doCallTrue(reqJson,netctype);
					}break;
					default:{
						doCallTrue(reqJson,netctype);
					}break;
				}					
			}
		}
		else{
			toastInfo(R.string.main_sdk_is_calling);
		}
	}
	
	// Net type 1 uses InhClient_TalkWith; every other type uses InhClient_TalkWith_Offline with 5
	// as an extra argument. Both draw into main_remoteview, and the returned id is stored as
	// menuActivity.g_iCID, where a positive id means the call started.
	private void doCallTrue(ReqTalkWithInfoBean reqJson,int netctype){
		switch (netctype){
			case 1:{
				ActivityFactory.menuActivity.g_iCID=ActivityFactory.menuActivity.m_Jni.InhClient_TalkWith(reqJson.fromJson(),main_remoteview);
			}break;
			default:{
				ActivityFactory.menuActivity.g_iCID=ActivityFactory.menuActivity.m_Jni.InhClient_TalkWith_Offline(reqJson.fromJson(),5, main_remoteview);
			}break;
		}
		if (ActivityFactory.menuActivity.g_iCID>0){
			// Mask 3 plays the device's audio and sends local audio; mask 19 plays it without
			// sending. Other masks change neither.
			switch (reqJson.getDwMask()){
				case 3:{
					ActivityFactory.menuActivity.m_Jni.InhClient_PlayTermAudio(ActivityFactory.menuActivity.g_iCID);
					ActivityFactory.menuActivity.m_Jni.InhClient_TransLocalAudio(ActivityFactory.menuActivity.g_iCID);
				}break;
				case 19:{
					ActivityFactory.menuActivity.m_Jni.InhClient_PlayTermAudio(ActivityFactory.menuActivity.g_iCID);
					ActivityFactory.menuActivity.m_Jni.InhClient_StopTransLocalAudio(ActivityFactory.menuActivity.g_iCID);
				}break;
			}
			status_title.setText(R.string.main_sdk_call_connecting);
			status_title.setTextColor(getResources().getColor(R.color.green));			
			call_btn.setBackgroundResource(R.drawable.btn_hangup);
			// Tag 1 makes callListener treat the next press as a hang-up.
			call_btn.setTag(1);
		}else{
			// A non-positive id leaves the button on dialing and shows the failure in red.
			status_title.setText(R.string.main_sdk_call_connectfailed);
			status_title.setTextColor(getResources().getColor(R.color.red));
		}
	}
		
	// Ends the call, closes the camera and zeroes the shared id, then posts SDKHANGUP so the UI
	// reset runs through the handler, just as SDK events do.
	private void doHangup(){
		if (ActivityFactory.menuActivity==null){
			toastInfo(R.string.main_sdk_null_show);
		}else if (ActivityFactory.menuActivity.g_iCID==0){
			toastInfo(R.string.main_sdk_not_calling);
		}else{
			ActivityFactory.menuActivity.m_Jni.InhClient_Hangup(ActivityFactory.menuActivity.g_iCID);			
			ActivityFactory.menuActivity.m_Jni.InhClient_CloseCamera(true);
			ActivityFactory.menuActivity.g_iCID=0;
			mHandler.obtainMessage(SDKHANGUP).sendToTarget();
		}
	}
	
	// Toggles the speaker during a call; the button image changes only when the switch succeeds,
	// otherwise a failure toast is shown.
	private void doSpeek(){
		if (ActivityFactory.menuActivity==null){
			toastInfo(R.string.main_sdk_null_show);
		}else if (ActivityFactory.menuActivity.g_iCID==0){
			toastInfo(R.string.main_sdk_not_calling);
		}else{
			if(UtilAudioSpeaker.isOpenSpeaker(context)){
				if (UtilAudioSpeaker.CloseSpeaker(context)){
					call_speek.setBackgroundResource(R.drawable.btn_speek_nor);
				}else{
					toastInfo(R.string.http_sta_failed);
				}
			}else {
				if (UtilAudioSpeaker.OpenSpeaker(context)){
					call_speek.setBackgroundResource(R.drawable.btn_speek_press);
				}else{
					toastInfo(R.string.http_sta_failed);
				}
			}
		}
	}
	
	// Toggles sending of local audio during a call; isTransLocalAudio and the button change only
	// when the SDK call returns true.
	private void doNovolice(){
		if (ActivityFactory.menuActivity==null){
			toastInfo(R.string.main_sdk_null_show);
		}else if (ActivityFactory.menuActivity.g_iCID==0){
			toastInfo(R.string.main_sdk_not_calling);
		}else{
			if(!isTransLocalAudio){
				if (ActivityFactory.menuActivity.m_Jni.InhClient_TransLocalAudio(ActivityFactory.menuActivity.g_iCID)){
					call_novolice.setBackgroundResource(R.drawable.btn_novolice_nor);
					isTransLocalAudio=true;
				}else{
					toastInfo(R.string.http_sta_failed);
				}
			}else {
				if (ActivityFactory.menuActivity.m_Jni.InhClient_StopTransLocalAudio(ActivityFactory.menuActivity.g_iCID)){
					call_novolice.setBackgroundResource(R.drawable.btn_novolice_press);
					isTransLocalAudio=false;
				}else{
					toastInfo(R.string.http_sta_failed);
				}
			}
		}
	}
	
	// call_btn reads its tag: 0 dials and 1 hangs up. Dialing is skipped until showDevData has set
	// raldatec_netctype.
	private OnClickListener callListener=new OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.call_btn:{
					switch (Integer.parseInt(v.getTag().toString())){
						case 0:{
							if (raldatec_netctype!=null)doCall((raldatec_netctype.equals("1"))?"**"+regtel:raldatec_id,3,Integer.parseInt(raldatec_netctype));							
						}break;
						case 1:{
							doHangup();
						}break;
					}
				}break;
				case R.id.call_speek:{
					doSpeek();
				}break;
				case R.id.call_novolice:{
					doNovolice();
				}
			}
		}
	};
	
	// Entry point for SDK events. It only posts to mHandler, so it can be called from any thread,
	// and the event is applied on the main thread.
	public void showMessage(MessageBean data){		
		mHandler.obtainMessage(SDKMESSAGE,data).sendToTarget();
	}
	
	private void toastInfo(int id){
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}
	
	// The surface callbacks only log; the SDK receives the view itself in doCallTrue.
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("==============surfaceCreated");
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		System.out.println("==============surfaceChanged");
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("==============surfaceDestroyed");
	}
		
	@Override
    protected void onPause(){
		super.onPause();
    }
	
	@Override
    protected void onResume(){
		super.onResume();
    }
	
	@Override
    protected void onDestroy(){
		super.onDestroy();
		// A call still open when the screen closes is hung up, its camera closed and the shared id
		// zeroed, so doCall elsewhere is not refused as busy.
		if (ActivityFactory.menuActivity!=null && ActivityFactory.menuActivity.g_iCID>0){
			ActivityFactory.menuActivity.m_Jni.InhClient_Hangup(ActivityFactory.menuActivity.g_iCID);
			ActivityFactory.menuActivity.m_Jni.InhClient_CloseCamera(true);
			ActivityFactory.menuActivity.g_iCID=0;
		}
		// onCreate always sets this flag, so leaving the screen switches the speaker back on if it
		// is off.
		if (dedaultOpenSpeaker){
			if(!UtilAudioSpeaker.isOpenSpeaker(this)){
				UtilAudioSpeaker.OpenSpeaker(this);				
			}
		}else{
			if (UtilAudioSpeaker.isOpenSpeaker(this)){
				UtilAudioSpeaker.CloseSpeaker(this);				
			}
		}
		// Releases the audio-focus mute taken in onCreate.
		UtilAudioSpeaker.muteAudioFocus(this, false);
		// Clears the static reference set in onCreate.
		ActivityFactory.alertRealSgActivity=null;
    }


}

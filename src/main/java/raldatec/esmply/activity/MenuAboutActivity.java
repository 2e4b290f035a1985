/*
 * Shows an about screen with the app version and rows for checking for updates, changing the
 * language and logging out. Clicking the version row or the logout row posts a form request. Both
 * replies come back through callbackData, which parses them and posts a numbered message to
 * mHandler. mHandler then shows an error dialog, runs the update check, or closes the menu and
 * this screen. Each click replaces the inherited map field with a new request map, and the
 * language row just opens MyLanguageSetActivity.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import raldatec.esmply.entity.AppVer;
import raldatec.esmply.entity.Logout;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;
import raldatec.esmply.util.Md5;
import raldatec.esmply.util.UtilUpdateManager;

import java.util.HashMap;

@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class MenuAboutActivity extends BaseActivity {
	private ImageView mysetting_btn_back;
	private RelativeLayout mysettingappversion;
	private RelativeLayout mysettinglanguage;
	private RelativeLayout mysettinglogout;	
	private TextView mysetting_app_version;
	// The no-title feature is requested before setContentView because Android only accepts window
	// features before content is added.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menuabout);
		initView();
	}
	// Looks up each row in the menuabout layout and wires its click handler; the back image only
	// finishes this activity.
	private void initView(){
		mysetting_btn_back = (ImageView)findViewById(R.id.mysetting_btn_back);
		mysetting_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		mysettingappversion = (RelativeLayout)findViewById(R.id.mysettingappversion);
		mysettingappversion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAppVersion();
			}
		});		
		mysettinglanguage = (RelativeLayout)findViewById(R.id.mysettinglanguage);
		mysettinglanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLanguage();
			}
		});		
		mysettinglogout = (RelativeLayout)findViewById(R.id.mysettinglogout);
		mysettinglogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogout();
			}
		});

		mysetting_app_version = (TextView)findViewById(R.id.mysetting_app_version);
		// The hwpush_version text is followed directly by the app version, with no separator
		// between them.
		mysetting_app_version.setText(getResources().getText(R.string.hwpush_version) + ComMon.getVersion(this));
	}		
	private void doLanguage(){

		Intent it = new Intent(MenuAboutActivity.this, MyLanguageSetActivity.class);
		startActivity(it);
	}
	// Sends command 2 with the cached session id (empty if none is stored) and the app version
	// joined with the phone info. The reply is handled by case 2 of callbackData.
	private void doLogout(){		
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));	
		map.put("appver", ComMon.getVersion(context) + ComMon.getPhoneInfo(context));
		AnsynHttpRequest.requestByPost(context, 0, ComSta.GetHttpAddr(context, 2), callbackData, 2, map, false, true, 1);		
	}
	// Makes a new check code for every request and sends it together with its uppercase hex
	// digest. The address is the cached APPGWADDR, or the default gateway when nothing is cached,
	// plus the path for command 98, which is also the callback case that reads the reply.
	private void doAppVersion(){
		String checkcode = ComUtil.SessionId();
		map = new HashMap<String, String>();
		map.put("checkcode", checkcode);
		// the server verifies the check code by the MD5 of the code plus a shared salt
		map.put("checkcodemd5", ComUtil.BytesToHexString(new Md5().encrypt((checkcode + "YOUR_CHECKCODE_SALT").getBytes()), 16).toUpperCase());
		AnsynHttpRequest.requestByPost(context, 0, ComMon.cache.getCacheByKey(context, "APPGWADDR", "https://appgw.example/esmp-app-gw/") + ComSta.GetWebStrCmd(98), callbackData, 98, map, false, true, 1);
	}	
	
	// Runs only after a reply with rst 0. It passes the reply's version and route, and the same
	// gateway address used for the request, to UtilUpdateManager.checkUpdateInfo.
	private void checkVersion(AppVer appver){

		UtilUpdateManager mUtilUpdateManager = new UtilUpdateManager(this);
		mUtilUpdateManager.checkUpdateInfo(appver.data.getApp_ver(), appver.data.getApp_route(), ComMon.cache.getCacheByKey(context, "APPGWADDR", "https://appgw.example/esmp-app-gw/"), true);
	}

	
	
	// A null reply is treated as a failed request and shows dialog 1006. A non-zero rst goes to
	// the handler as an error; zero means success. Parse exceptions are printed and also shown
	// as dialog 1006.
	private ObserverCallBack callbackData = new ObserverCallBack(){
		@Override
		public void back(String data, int http_cmd, int iHandler) {
			if(data == null){ 
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
				return;
			}			
			switch(http_cmd){
			case 98:
				try{
					AppVer appver = new AppVer();
					appver = appver.converInfo(context, data);
					Message msg = new Message();
					msg.obj = appver;
					// For example, rst "0" posts message 5 and starts the update check, while rst
					// "3" posts message 4; a non-numeric rst throws and ends up as message 1.
					if(Integer.parseInt(appver.rst) != 0){
					    msg.what = 4;
					}else{
						msg.what = 5;						
					}
					mHandler.sendMessage(msg);
				}catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
				break;
			case 2:
				try{
					Logout logout = new Logout();
					logout = logout.converInfo(context, data);
					Message msg = new Message();
					msg.obj = logout;
					// The logout reply follows the same rule: rst 0 posts message 3 (success), and
					// any other number posts message 2 (error).
					if(Integer.parseInt(logout.rst) != 0){
						msg.what = 2;
					}else{
						msg.what = 3;						
					}
					mHandler.sendMessage(msg);
				}catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
				break;	
			}	
		}
	};
	// The handler is created on the thread that builds the activity, so messages posted from the
	// HTTP callback are handled on that thread's looper, where dialogs and finish() may be called.
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				((Activity)context).showDialog(1006);
				break;
			case 2:
				((Activity)context).showDialog(Integer.parseInt(((Logout)msg.obj).rst.toString()));
				break;
			case 3:
				// Logout completes only while the menu activity is open: IsLogin is set to "0",
				// the menu is finished, and then this screen is finished. Otherwise dialog 9999 is
				// shown and the login flag keeps its value.
				if (ActivityFactory.menuActivity != null) {
					ComMon.cache.saveCache(context, "IsLogin", "0");					
					ActivityFactory.menuActivity.finish();
					finish();
				} else {
					((Activity) context).showDialog(9999);
				}				
				break;
			case 4:
				((Activity)context).showDialog(Integer.parseInt(((AppVer)msg.obj).rst.toString()));
				break;
			case 5:
				checkVersion((AppVer)msg.obj);
				break;
			// Unknown message codes get the same generic dialog as a failed request.
			default:
				((Activity)context).showDialog(1006);
				break;
			};
		}
	};



}

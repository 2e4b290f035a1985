/*
 * Shows the Huawei push settings screen with two switches. The notification switch follows a
 * server-side hwpushstatus value: initData requests it with command 3, and every toggle posts the
 * new value with command 47. The normal-message switch is local only; it is stored in the cache
 * and applied through HPushInterface. Both HTTP replies arrive in callbackData. It turns them into
 * message codes for mHandler, which then shows an error dialog, sets the switch or shows a success
 * toast.
 */
package com.raldatec.hpushdemo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import raldatec.esmply.activity.BaseActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.entity.LoginInfo;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.switchbtn.SwitchButton;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;

import java.util.HashMap;

@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class HPushSettingActivity extends BaseActivity
{
	private ImageView mysetting_btn_back;
	private TextView mysetting_app_version;
	private SwitchButton notifymsg_switch;
	private SwitchButton normalmsg_switch;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_push_switch_hpush);
		initView();
		initData();
	}

	private void initView()
	{
		mysetting_btn_back = (ImageView) findViewById(R.id.mysetting_btn_back);
		mysetting_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mysetting_app_version = (TextView) findViewById(R.id.mysetting_app_version);
		mysetting_app_version.setText(getResources().getText(R.string.hwpush_version) + ComMon.getVersion(this));
		
		notifymsg_switch = (SwitchButton) findViewById(R.id.notifymsg_switch);
		notifymsg_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean flag)
			{
				// The switch keeps its new position while the request runs; if the request fails,
				// only a dialog appears through mHandler.
				setStatus(flag);
			}
		});
		
		normalmsg_switch = (SwitchButton) findViewById(R.id.normalmsg_switch);
		normalmsg_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean flag)
			{
				// Stored as "1" or "0", the same form HPushInterface reads, with "1" as its
				// default, when it connects.
				ComMon.cache.saveCache(HPushSettingActivity.this, "HPushNormalMsg", flag?"1":"0");
				HPushInterface.switchNormalMsg(flag);
			}
		});
		// A missing cache entry counts as enabled, which matches HPushInterface's default.
		normalmsg_switch.setChecked(ComMon.cache.getCacheByKey(this, "HPushNormalMsg", "1").equals("1"), false);
	}
	
	private void initData()
	{
		// The shared map field is replaced with a fresh map for each request.
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		// The reply arrives asynchronously in callbackData as http_cmd 3.
		AnsynHttpRequest.requestByPost(context, 0, ComSta.GetHttpAddr(context, 3), callbackData, 3, map, false, true, 1);
	}
	
	private void initStatus(LoginInfo login)
	{
		// Any value other than "1" shows the switch as off.
		notifymsg_switch.setChecked(login.data.getHwpushstatus().equals("1")?true:false,false);
	}
	
	private void setStatus(boolean flag)
	{
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		map.put("hwpushstatus", flag?"1":"0");
		AnsynHttpRequest.requestByPost(context, 0, ComSta.GetHttpAddr(context, 47), callbackData, 47, map, false, true, 1);
	}
	
	private ObserverCallBack callbackData = new ObserverCallBack()
	{
		public void back(String result, int http_cmd, int iHandler)
		{
			// A null result is sent as code 1, which opens dialog 1006.
			if (result == null)
			{
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandler;
				mHandler.sendMessage(msg);
			}
			else
			{
				// Only commands 3 and 47 are handled; replies to any other command are dropped.
				switch (http_cmd)
				{
					case 3:
					{
						try
						{
							LoginInfo loginInfo = new LoginInfo();
							loginInfo = loginInfo.converInfo(context, result);
							Message msg = new Message();
							msg.obj = loginInfo;
							// A non-numeric rst throws; the exception is caught below and is
							// reported like a missing response.
							switch (Integer.parseInt(loginInfo.rst))
							{
								// rst 0 sends the LoginInfo on to initStatus. Any other number
								// opens a dialog whose id is that number, so rst "12" opens dialog
								// 12.
								case 0:
									msg.what = 3;
									msg.arg1 = iHandler;
									break;	
								default:
									msg.what = 2;
									msg.arg1 = iHandler;
									break;
							}
							mHandler.sendMessage(msg);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = iHandler;
							mHandler.sendMessage(msg);
						}
						break;
					}					
					case 47:
					{
						try
						{
							BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
							bseUpdateResult = bseUpdateResult.converInfo(context, result);
							Message msg = new Message();
							msg.obj = bseUpdateResult;
							// Maps results the same way as command 3: rst 0 gives code 5, the
							// success toast, and any other number gives code 4, a dialog with that
							// id. A non-numeric rst falls through to the catch.
							switch (Integer.parseInt(bseUpdateResult.rst))
							{
								case 0:
									msg.what = 5;
									break;	
								default:
									msg.what = 4;
									break;
							}
							mHandler.sendMessage(msg);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = iHandler;
							mHandler.sendMessage(msg);
						}
						break;
					}
					default:
						break;
				}
			}
		}
	};
	
	private Handler mHandler = new Handler()
	{
		// Created on the activity's thread, so results from the callback reach the views here.
		// Codes: 1 opens the generic error dialog, 2 and 4 open dialogs numbered by rst, 3 applies
		// the fetched status, and 5 shows the success toast.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				((Activity) context).showDialog(1006);
				break;
			case 2:
				((Activity) context)
						.showDialog(Integer
								.parseInt(((LoginInfo) msg.obj).rst.toString()));
				break;
			case 3:
				initStatus(((LoginInfo) msg.obj));
				break;
			case 4:
				((Activity) context)
						.showDialog(Integer
								.parseInt(((BaseAddOrUpdOrDelResult) msg.obj).rst.toString()));
				break;
			case 5:
				toastInfo(R.string.http_sta_success);
				break;
			default:
				((Activity) context).showDialog(1006);
				break;
			}
		}
	};
	
	private void toastInfo(int msg_int) {
		Toast.makeText(context, msg_int, Toast.LENGTH_SHORT).show();
	}
}

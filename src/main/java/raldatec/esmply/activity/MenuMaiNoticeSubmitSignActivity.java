/*
 * Shows the device details of a maintenance notice, taken from the launching Intent, and lets the
 * maintainer sign for it on the server. initView reads the extras, builds a one-off sign serial
 * number, resolves the type name from a cached list and wires the buttons. Sign posts the request
 * with command 49, and callbackData turns the reply into a Message. mHandler then acts on that
 * message on the UI thread: it shows an error dialog, or on success it toasts, opens the record
 * screen and finishes.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class MenuMaiNoticeSubmitSignActivity extends BaseActivity {

	private String id;
	private String raldatec_id;
	private String cname;
	private String use_corp;
	private String ctype;
	/**
	 * Set once in initView, so every tap on the sign button during one visit posts the same
	 * serial.
	 */
	private String sn;
	
	private TextView dev_id_show;
	private TextView dev_inshnid_show;
	private TextView dev_cname_show;
	private TextView dev_use_corp_show;
	private TextView dev_ctype_show;
	private Button dev_mai_sign;
	private TextView dev_mai_oper_show;
	
	private Button btn_back;
	private TextView text_title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menumainoticesubmitsign);
		
		initView();
	}

	private void initView(){
		Intent getintent = getIntent();
		id = getintent.getStringExtra("id");
		raldatec_id = getintent.getStringExtra("raldatec_id");
		
		cname = getintent.getStringExtra("cname");
		use_corp = getintent.getStringExtra("use_corp");
		ctype = getintent.getStringExtra("ctype");
		
		// Short UUID followed by ComUtil.getTime() without its first two characters.
		sn = ComUtil.generateShortUuid() +  ComUtil.getTime().substring(2);
		
		btn_back = (Button)this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		text_title  = (TextView)this.findViewById(R.id.subtitle);
		text_title.setText(R.string.mainotice_sign);
		
		String CtypeName = "";
		// DTCtype is a comma-separated list indexed from 1 by ctype. For example, ctype "2" picks
		// tmpStr[1]. A non-integer ctype or one past the list's end leaves CtypeName empty.
		String tmp = ComMon.cache.getCacheByKey(context, "DTCtype", "");
		String tmpStr[] = tmp.split(",");
		if(ComUtil.isInteger(this.ctype)){
			for(int i=0;i<tmpStr.length;i++){
				if(Integer.parseInt(this.ctype, 10) == (i+1)){
					CtypeName = tmpStr[i];
					break;
				}
			}
		}

		dev_id_show 	= (TextView) this.findViewById(R.id.dev_id_show);
		dev_inshnid_show 	= (TextView) this.findViewById(R.id.dev_inshnid_show);
		dev_cname_show 	= (TextView) this.findViewById(R.id.dev_cname_show);
		dev_use_corp_show 	= (TextView) this.findViewById(R.id.dev_use_corp_show);
		dev_ctype_show 		= (TextView) this.findViewById(R.id.dev_ctype_show);
		dev_mai_oper_show 	= (TextView) this.findViewById(R.id.dev_mai_oper_show);
		
		dev_id_show.setTextIsSelectable(true);
		dev_inshnid_show.setTextIsSelectable(true);
		dev_id_show.setText(id);
		dev_inshnid_show.setText(raldatec_id);
		dev_cname_show.setText(cname);
		dev_use_corp_show.setText(use_corp);
		dev_ctype_show.setText(CtypeName);
		//维保人员
		dev_mai_oper_show.setText(ComMon.cache.getCacheByKey(context, "Unick", ""));
		
		dev_mai_sign= (Button) this.findViewById(R.id.dev_mai_sign);
		dev_mai_sign.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//提交信息到服务器
				Sign();
			}
		});
	}

	private void Sign(){
		// map is not declared in this class; each tap replaces it with a fresh map.
		map = new HashMap<>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		map.put("sn", sn);  //签收序号
		map.put("raldatec_id", raldatec_id);
		// The server gets the cached userName, while the screen shows the cached Unick.
		map.put("mai_oper", ComMon.cache.getCacheByKey(context, "userName", ""));
		// 49 both selects the address and comes back as http_cmd, which callbackData switches on.
		AnsynHttpRequest.requestByPost(context, 0, ComSta.GetHttpAddr(context,49),callbackData,49,map,false,true,1);
	}
	
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int http_cmd,int iHandler) {
			// A null reply means the request produced no data. It takes the same path as a parse
			// failure, dialog 1006.
			if(data == null){
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandler;
				mHandler.sendMessage(msg);
			}else{
				// Replies for any other command are ignored and send no message.
				switch(http_cmd){
					 case 49:{
		        			try {
		        				BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
		        				bseUpdateResult = bseUpdateResult.converInfo(context,data);
		        				Message msg =new Message();
		        				msg.obj = bseUpdateResult;
		        				// If rst is not numeric, parseInt throws and is caught here, and
		        				// the error is reported with dialog 1006.
		        				switch (Integer.parseInt(bseUpdateResult.rst)) {
		        				//成功
		        				case 0:
		        					// Only rst equal to 0 counts as success. Any other number goes
		        					// to case 2, which uses rst itself as the dialog id.
		        					msg.what = 3;
		        					break;
		        				default:
		        					msg.what = 2;
		        					break;	
		        				}
		        				mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								Message errMsg = new Message();
								errMsg.what = 1;
								errMsg.arg1 = iHandler;
								mHandler.sendMessage(errMsg);
							}
		        		}break;
				}
			}
		}
	};
	
	/**
	 * Sends callback results to the UI thread; what selects 1 error, 2 server error code, 3
	 * success.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示数据解析错误提示
			case 1:
				((Activity) context).showDialog(1006);
				break;
				
			// 显示有错误提示
			case 2:
				((Activity) context).showDialog(Integer.parseInt(((BaseAddOrUpdOrDelResult)msg.obj).rst.toString()));
				break;
			
			case 3:
				toastInfo(R.string.http_sta_success);
				//跳转到“工作记录”tab界面
				toggleRecord(0);
				finish();
				break;

			default:
				((Activity) context).showDialog(1006);
				break;
			}
		}
	};
	
	/**
	 * The record screen reads defaultSel to choose its initial selection.
	 */
	private void toggleRecord(int defaultSel) {
		Intent intent = new Intent(this, MenuMaiRecordActivity.class);
		intent.putExtra("defaultSel", defaultSel);
		startActivity(intent);
	}
	
	private void toastInfo(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Shows the video and image advertising material of one device and lets the user push a chosen
 * item to it. On create, the device id from the intent is posted as command 57. callbackData
 * parses the reply into an AdMonit, and mHandler fills the version labels and the two material
 * lists. Two buttons switch between a video panel and an image panel, and each button's tag holds
 * "1" when it is the selected one. btnJianBoFun builds a media command for one list row, sends it
 * through the menu activity's JNI client, and reports the device's answer in a toast.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldatec.sdk.jni.MqttFor2021;
import com.raldatec.sdk.jni.MqttFor2021Resp;
import com.raldatec.sdk.jni.MqttObj;
import com.raldatec.sdk.jni.MqttObjResp;

import raldatec.esmply.adapter.ListViewAdapterForMaterial;
import raldatec.esmply.entity.AdMonit;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MenuAdMonitActivity extends BaseActivity {
	private Button btn_back;
	private TextView text_title;
	
	private Button ad_video;
	private Button ad_image;
	private RelativeLayout ad_video_view;
	private RelativeLayout ad_image_view;
	
	// id is the key sent to the server, and raldatec_id names the device in the title and in the
	// JNI command. Both become empty strings when the intent lacks them.
	private String id;
	private String raldatec_id;
	
	
	private TextView ad_video_ver;
	private TextView ad_image_ver;
	private UtilRefreshListView ad_video_ver_material;
	private UtilRefreshListView ad_image_ver_material;

	private ListViewAdapterForMaterial videoAdapter;
	private ListViewAdapterForMaterial imageAdapter;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menuadmonit);
		initView();
		initData();
	}
	private void initView(){
		id = getIntent().getStringExtra("id");
		raldatec_id = getIntent().getStringExtra("raldatec_id");
		if(id == null) id = "";
		if(raldatec_id == null) raldatec_id = "";
		
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text_title = (TextView)findViewById(R.id.subtitle);
		text_title.setText(getResources().getString(R.string.dev_jianbo) + " -> " + raldatec_id);
		
		ad_video_view = (RelativeLayout)findViewById(R.id.ad_video_view);
		ad_image_view = (RelativeLayout)findViewById(R.id.ad_image_view);
		
		ad_video = (Button)findViewById(R.id.ad_video);
		ad_image = (Button)findViewById(R.id.ad_image);
		
		ad_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns early when this tab's tag is already "1", so clicking the selected tab
				// does nothing. Otherwise the two tags swap, leaving exactly one of them "1", and
				// the matching panel is shown.
				if(((String)v.getTag()).equals("1")) return;
				ad_video.setBackgroundResource(R.drawable.ad_video_sel);
				ad_image.setBackgroundResource(R.drawable.ad_image);
				
				ad_video.setTag("1");
				ad_image.setTag("0");
				ad_video_view.setVisibility(RelativeLayout.VISIBLE);
				ad_image_view.setVisibility(RelativeLayout.GONE);
			}
		});
		ad_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(((String)v.getTag()).equals("1")) return;
				ad_video.setBackgroundResource(R.drawable.ad_video);
				ad_image.setBackgroundResource(R.drawable.ad_image_sel);
				
				ad_video.setTag("0");
				ad_image.setTag("1");
				ad_video_view.setVisibility(RelativeLayout.GONE);
				ad_image_view.setVisibility(RelativeLayout.VISIBLE);
			}
		});
		ad_video_ver = (TextView)findViewById(R.id.ad_video_ver);
		ad_image_ver = (TextView)findViewById(R.id.ad_image_ver);	
		
		
		// The last argument is 1 for the video adapter and 3 for the image adapter, the same
		// numbers btnJianBoFun takes as media types. Both adapters start with empty lists, and
		// refresh and load-more are turned off.
		videoAdapter = new ListViewAdapterForMaterial(this, new ArrayList<>(), this, 1);
		ad_video_ver_material = (UtilRefreshListView)findViewById(R.id.ad_video_ver_material);		
		ad_video_ver_material.setAdapter(videoAdapter);
		ad_video_ver_material.setCanRefresh(false);
		ad_video_ver_material.setCanLoadMore(false);
		
		imageAdapter = new ListViewAdapterForMaterial(this, new ArrayList<>(), this, 3);
		ad_image_ver_material = (UtilRefreshListView)findViewById(R.id.ad_image_ver_material);		
		ad_image_ver_material.setAdapter(imageAdapter);
		ad_image_ver_material.setCanRefresh(false);
		ad_image_ver_material.setCanLoadMore(false);
	}
	// Sends the session id and the device id as command 57; the result arrives through case 57 of
	// callbackData.
	private void initData(){
		map = new HashMap<String, String>();
		map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
		map.put("device_id", id);
		AnsynHttpRequest.requestByPost(context, 0, ComSta.GetHttpAddr(context, 57), callbackData, 57, map, false, true, 1);
	}
	// A missing version string shows default_null. A null material list leaves the adapter's
	// current list in place, which starts out empty. Otherwise the adapter's list is replaced by
	// reference and notifyDataSetChanged redraws it.
	private void initInfo(AdMonit adm){
		ad_video_ver.setText((adm.data.getVideoVer() == null ? getResources().getString(R.string.default_null) : adm.data.getVideoVer()));
		ad_image_ver.setText((adm.data.getImageVer() == null ? getResources().getString(R.string.default_null) : adm.data.getImageVer()));
		if(adm.data.getVideoMaterials() != null){
			videoAdapter.dataList = adm.data.getVideoMaterials();
			videoAdapter.notifyDataSetChanged();
		}
		if(adm.data.getImageMaterials() != null){
			imageAdapter.dataList = adm.data.getImageMaterials();
			imageAdapter.notifyDataSetChanged();
		}
	}
	// type selects the list (1 for video, 3 for image) and pos selects the row in it; any other
	// type sends the command without setting a file. A row whose end time compares true against
	// today's date in ComUtil.isCompareDay is refused with mqtt_err1 before anything is sent.
	public void btnJianBoFun(int type, int pos){
		MqttFor2021 sendData = new MqttFor2021();		
		sendData.getData().setMediatype(type);
		if(type == 1){
			sendData.getData().setFile(videoAdapter.dataList.get(pos).getMaterialFile());
			if(ComUtil.isCompareDay(videoAdapter.dataList.get(pos).getMaterialEtime(), ComUtil.getDate())){
				toastInfo(R.string.mqtt_err1);
				return;
			}
		}else if(type == 3){
			sendData.getData().setFile(imageAdapter.dataList.get(pos).getMaterialFile());
			if(ComUtil.isCompareDay(imageAdapter.dataList.get(pos).getMaterialEtime(), ComUtil.getDate())){
				toastInfo(R.string.mqtt_err1);
				return;
			}			
		}
		try {
			// The media command is wrapped twice: its JSON is loaded into an MqttObj, and that
			// object's own JSON is the payload that gets sent.
			MqttObj contentObj = new MqttObj();
			contentObj.fromDataStr(sendData.fromJson());
			// Sends command 0x1C to device raldatec_id and waits for the reply. If menuActivity is
			// null, the resulting exception is caught below and shown as a failure.
			String recv = ActivityFactory.menuActivity.m_Jni.InhClient_SendCommand(raldatec_id, 0x1C, contentObj.fromJson());
			// A null or empty reply is reported as a failed request.
			if(recv == null || recv.length() < 1) {				
				toastInfo(R.string.http_sta_failed);
				return;
			}
			System.out.println("--------------recv1:" + recv);	
			MqttObjResp resp = new MqttObjResp();
			resp.setContent(recv);
			resp.converJson();
			// The outer reply counts as a success only if it carries errCode 0 and a non-empty
			// pData; anything else is shown as a failure.
			if(resp.getContentJson().getErrCode() == null 
					|| resp.getContentJson().getErrCode().intValue() != 0
					|| resp.getContentJson().getpData() == null 
					|| resp.getContentJson().getpData().length() == 0) {				
				toastInfo(R.string.http_sta_failed);
				return;
			}
			System.out.println("--------------recv2:" + 
					new String(ComUtil.HexStringToBytes(resp.getContentJson().getpData())));	
			// pData is hex text, and its decoded bytes are the inner JSON reply. GetMqttRst maps
			// that reply's resp code to a string resource, which is then shown in the toast.
			MqttFor2021Resp respOne = new MqttFor2021Resp();
			respOne.setContent(new String(ComUtil.HexStringToBytes(resp.getContentJson().getpData())));
			respOne.converJson();
			toastInfo(ComSta.GetMqttRst(respOne.getContentJson().getResp()));
		} catch (Exception e) {
			e.printStackTrace();
			toastInfo(R.string.http_sta_failed);	
		}
	}
	// Shows a short toast; id is a string resource id.
	private void toastInfo(int id){
		Toast.makeText(this,
				id, 
				Toast.LENGTH_SHORT).show();
	}
	// These lifecycle overrides only call the superclass.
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
	}
	// A null reply posts message 1. A reply to command 57 is parsed and posted as message 3 when
	// rst is 0, as message 2 for any other number, and as message 1 when parsing throws.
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
			case 57:
				try{
					AdMonit adm = new AdMonit();
					adm = adm.converInfo(context, data);
					Message msg = new Message();
					msg.obj = adm;
					if(Integer.parseInt(adm.rst) != 0){
						msg.what = 2;
					}else{
						msg.what = 3;						
					}
					mHandler.sendMessage(msg);
				}catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(1);
				}
				break;
			}		
		}
	};
	// The handler is created on the activity's thread, so initInfo, run from here, may update
	// views.
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				((Activity)context).showDialog(1006);
				break;
			case 2:
				((Activity)context).showDialog(Integer.parseInt(((AdMonit)msg.obj).rst.toString()));
				break;
			case 3:
				initInfo((AdMonit)msg.obj);
				break;
			default:
				((Activity)context).showDialog(1006);
				break;
			};
		}
	};
}

/*
 * A fragment page that shows a device's CPU usage and up to three disk usage lines, fetched by a
 * native status command when the user presses the button. As in the sibling pages,
 * setUserVisibleHint posts INIT to handler once the page is visible and not yet initialised, and
 * init then hides the loading image and wires the button. The button checks a cached permission
 * for code 030122 before querying. Nothing is fetched until that press, and each press makes a
 * fresh blocking call on the main thread.
 */
package raldatec.esmply.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldatec.sdk.jni.DeviceStorageBean;
import com.raldatec.sdk.jni.VvipSdkDefine;

import raldatec.esmply.activity.ActivityFactory;
import raldatec.esmply.activity.R;
import raldatec.esmply.entity.DeviceDetailJson;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComUtil;

@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot030122 extends Fragment{
	
	//event definitions
	private static final int INIT = 0;
	
	private Activity activity;
	private String sid;
	private String actionId;
	private String actionName;
	private DeviceDetailJson device;                   //device details
	/**
	 * Set by init and cleared by onDestroyView. While it is false, each visible hint posts another
	 * INIT.
	 */
	private boolean isInit = false; //whether already initialized
		
	private ImageView detail_loading;
	
	private TextView dev_storage_cpu_show; 
	private TextView dev_storage_0_show; 
	private TextView dev_storage_1_show; 
	private TextView dev_storage_2_show; 
	private Button set_dev_save_btn; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With no arguments bundle, device stays null and the button is never wired.
		Bundle bundle = getArguments();
		sid        = bundle!=null?bundle.getString("sid"):"";                                     
		actionId   = bundle!=null?bundle.getString("actionId"):"";                                  
		actionName = bundle!=null?bundle.getString("actionName"):"";  
		device     = bundle!=null?(DeviceDetailJson)bundle.getSerializable("device"):null;                                               
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && !isInit) {
			handler.obtainMessage(INIT).sendToTarget();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.menudeviceactionfragmentpot030122, null);
	
		detail_loading       = (ImageView)view.findViewById(R.id.detail_loading);
		dev_storage_cpu_show = (TextView)view.findViewById(R.id.dev_storage_cpu_show);
		dev_storage_0_show   = (TextView)view.findViewById(R.id.dev_storage_0_show);
		dev_storage_1_show   = (TextView)view.findViewById(R.id.dev_storage_1_show);
		dev_storage_2_show   = (TextView)view.findViewById(R.id.dev_storage_2_show);
		set_dev_save_btn     = (Button)view.findViewById(R.id.set_dev_save_btn);
		
		return view;
	}
	
	/*
	 * Loads the initial data and binds the button.
	 */
	private void init(){
		isInit = true;
		detail_loading.setVisibility(View.GONE);
		
		// Without a device, the button gets no listener, so the status fields keep their layout
		// defaults.
		if (device != null){

			set_dev_save_btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The query is gated by ComUtil.isContain over the cached userName and
					// FpRolePoint values with code 030122. If it fails, a no-permission toast is
					// shown and no native call is made.
					if (!ComUtil.isContain(ComMon.cache.getCacheByKey(activity,"userName",""),ComMon.cache.getCacheByKey(activity,"FpRolePoint",""),"030122")){
						toastInfo(R.string.fun_no_limit);
						return;
					}
					doSelStorage();
				}
			});
	
		}
		
	}
	
	/**
	 * Checks that the menu activity exists and its SDK initialised, then sends the
	 * get-device-state control command with a fixed placeholder JSON payload. A null or empty
	 * reply, a missing or non-zero errCode, or any exception each show the fetch-failure toast.
	 */
	private void doSelStorage(){
		if(ActivityFactory.menuActivity == null){
			toastInfo(R.string.main_sdk_null_show);
			return;
		}		
		if(!ActivityFactory.menuActivity.SDKFlag){
			toastInfo(R.string.main_sdk_init_failed_show);
			return;
		}
	
		try{
			DeviceStorageBean resp = new DeviceStorageBean();
			
			String ret = ActivityFactory.menuActivity.m_Jni.InhClient_SendCommand(
					device.getRaldatec_id(),
					VvipSdkDefine.E_CTRL_TYPE.eCtrlGetDeviceState.value(),
					"{'sample':'sample'}");
			
			if(ret!= null && ret.length()>=1){
				resp.setContent(ret);
				resp.converJson();
				
				if(resp.getContentJson().getErrCode()!= null && resp.getContentJson().getErrCode().intValue() == 0){
					// The colour is chosen by integer thresholds: above 95 is red, 86 to 95 is
					// orange, and anything else is green. For example, 90 gives "90%" in orange
					// and 96 gives "96%" in red.
					int btCPURate = resp.getContentJson().getBtCPURate();
					if(95 < btCPURate){
						dev_storage_cpu_show.setText(btCPURate+"%");
						dev_storage_cpu_show.setTextColor(activity.getResources().getColor(R.color.red));
					}else if(85 < btCPURate && btCPURate <= 95){
						dev_storage_cpu_show.setText(btCPURate+"%");
						dev_storage_cpu_show.setTextColor(activity.getResources().getColor(R.color.orange));
					}else{
						dev_storage_cpu_show.setText(btCPURate+"%");
						dev_storage_cpu_show.setTextColor(activity.getResources().getColor(R.color.green));
					}
					
					//fill in used/total space from the query result
					if(resp.getContentJson().gettDiskState() != null
							&& resp.getContentJson().gettDiskState().length>0){
						
						for(int i=0;i<resp.getContentJson().gettDiskState().length;i++){
							switch(i){
							case 0:
								// Used space is volume minus free space. For example, a volume of
								// 1024 with 256 free shows "768M/1024M".
								dev_storage_0_show.setText(
										(resp.getContentJson().gettDiskState()[i].getDwVolume()-resp.getContentJson().gettDiskState()[i].getDwFreeSpace())
										+"M/"
										+resp.getContentJson().gettDiskState()[i].getDwVolume()
										+"M");
								break;
							case 1:
								dev_storage_1_show.setText(
										(resp.getContentJson().gettDiskState()[i].getDwVolume()-resp.getContentJson().gettDiskState()[i].getDwFreeSpace())
										+"M/"
										+resp.getContentJson().gettDiskState()[i].getDwVolume()
										+"M");
								break;
							case 2:
								dev_storage_2_show.setText(
										(resp.getContentJson().gettDiskState()[i].getDwVolume()-resp.getContentJson().gettDiskState()[i].getDwFreeSpace())
										+"M/"
										+resp.getContentJson().gettDiskState()[i].getDwVolume()
										+"M");
								break;
							}
						}
					}
				}else{
					toastInfo(R.string.http_sta_get_data_fail);
				}
			}else{
				toastInfo(R.string.http_sta_get_data_fail);				
			}
		}catch(Exception e){
			e.printStackTrace();
			toastInfo(R.string.http_sta_get_data_fail);
		}
		
	}
	
	/*
	 * Handles the fragment's messages.
	 */
	private Handler handler = new  Handler(){
		@Override
		public void handleMessage(Message msg){
			// Only INIT is handled. Every message is still passed to the superclass.
			switch(msg.what){
			case INIT:
				init();
				break;
			}
			super.handleMessage(msg);
		}	
	};

	
    /**
     * Short toast built from a string resource id using the attached activity.
     */
    private void toastInfo(int idInfo){
    	Toast.makeText(activity, idInfo, Toast.LENGTH_SHORT).show();
    }
	
	@Override
	public void onDestroyView() {
		// Cleared so the next visible hint after the view is recreated wires the new button again.
		isInit = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}

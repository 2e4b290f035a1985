/*
 * Edits a device's emergency-call settings on three tabbed panes: an on/off switch, up to three
 * time-period rows of four call members each, and call interval timings. The switch and the period
 * rows are first saved to the HTTP backend. When the backend answers with result code 0, the
 * callback posts a message whose handler pushes the same settings to the device through the JNI
 * client on ActivityFactory.menuActivity, then reports a status of 1 back over HTTP. Interval
 * timings bypass the backend: they are read and written through JNI directly, and a log entry is
 * posted after a successful write. Widgets are bound in onCreateView, but listeners and values are
 * filled only by init, which runs once per created view when the page first becomes visible.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raldatec.sdk.jni.DeviceEmergencyCallIntervalSetBean;
import com.raldatec.sdk.jni.DeviceEmergencyCallPeriodSetBean;
import com.raldatec.sdk.jni.DeviceEmergencyCallPeriodSetGroupBean;
import com.raldatec.sdk.jni.DeviceEmergencyCallSetBean;
import com.raldatec.sdk.jni.VvipSdkDefine;

import raldatec.esmply.activity.ActivityFactory;
import raldatec.esmply.activity.R;
import raldatec.esmply.activity.UtilCustomerScrollView;
import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.entity.DeviceDetailJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;
import raldatec.esmply.util.UtilTimePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备操作_紧急呼叫
 * */
@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot0305 extends Fragment {
	/**
	 * Loading image shown until init runs; init hides it even when no device was passed in, so the
	 * page never stays in the loading state once it has been shown.
	 */
	private ImageView detail_loading;
	/**
	 * One pane per tab button below; the tab click handlers and the switch at the end of the tab
	 * wiring in init keep exactly one of them VISIBLE, matching selIndex (0, 1, 2 in this order).
	 */
	private UtilCustomerScrollView view_cg;
	private UtilCustomerScrollView view_sd;
	private UtilCustomerScrollView view_jg;

	/**
	 * Tab buttons; the selected one gets its _sel background drawable and the other two their
	 * plain drawable, so the background is the only selection marker.
	 */
	private Button set_dev_emergency_cg;
	private Button set_dev_emergency_sd;
	private Button set_dev_emergency_jg;
	
	/**
	 * Switch pane: the check box mirrors the device's callenablevalue (0 or 1), and the button
	 * runs the permission check and then doSetKG.
	 */
	private TextView 	dev_emergencystatus_show_kg;
	private CheckBox 	dev_emergency_kg_status_edit;
	private Button 		set_dev_save_btn_kg;
	
	/**
	 * Period rows 1 to 3: a checked row is encoded into the call string and sent as one SDK group;
	 * an unchecked row is left out entirely, whatever its fields hold.
	 */
	private CheckBox 	dev_emergency_sd_row1;
	private CheckBox 	dev_emergency_sd_row2;
	private CheckBox 	dev_emergency_sd_row3;
	
	/**
	 * Begin and end time per row, held as text. doSetSD slices characters 0-2 and 3-5 as hour and
	 * minute, so the text must be in HH:MM form; for example "18:00" gives hour 18, minute 0.
	 */
	private TextView 	dev_emergency_sd_bperiod1;
	private TextView 	dev_emergency_sd_eperiod1;
	private TextView 	dev_emergency_sd_bperiod2;
	private TextView 	dev_emergency_sd_eperiod2;
	private TextView 	dev_emergency_sd_bperiod3;
	private TextView 	dev_emergency_sd_eperiod3;
	
	/**
	 * Mannick field per member; the two digits are row then slot, so edit23 is row 2, slot 3. In
	 * the call string it is the third comma-separated field of a member.
	 */
	private EditText 	dev_emergency_sd_mannick_edit11;
	private EditText 	dev_emergency_sd_mannick_edit12;
	private EditText 	dev_emergency_sd_mannick_edit13;
	private EditText 	dev_emergency_sd_mannick_edit14;
	private EditText 	dev_emergency_sd_mannick_edit21;
	private EditText 	dev_emergency_sd_mannick_edit22;
	private EditText 	dev_emergency_sd_mannick_edit23;
	private EditText 	dev_emergency_sd_mannick_edit24;
	private EditText 	dev_emergency_sd_mannick_edit31;
	private EditText 	dev_emergency_sd_mannick_edit32;
	private EditText 	dev_emergency_sd_mannick_edit33;
	private EditText 	dev_emergency_sd_mannick_edit34;
	
	/**
	 * Phone per member, with the same row/slot numbering; it is the second comma field of a member
	 * in the call string and the entry added to the URI list of that row's SDK group.
	 */
	private EditText 	dev_emergency_sd_phone_edit11;
	private EditText 	dev_emergency_sd_phone_edit12;
	private EditText 	dev_emergency_sd_phone_edit13;
	private EditText 	dev_emergency_sd_phone_edit14;
	private EditText 	dev_emergency_sd_phone_edit21;
	private EditText 	dev_emergency_sd_phone_edit22;
	private EditText 	dev_emergency_sd_phone_edit23;
	private EditText 	dev_emergency_sd_phone_edit24;
	private EditText 	dev_emergency_sd_phone_edit31;
	private EditText 	dev_emergency_sd_phone_edit32;
	private EditText 	dev_emergency_sd_phone_edit33;
	private EditText 	dev_emergency_sd_phone_edit34;
	
	/**
	 * Mode choice per member: radioRS_M selects mode M (0, 1 or 2) for row R, slot S. doSetSD
	 * tests the three in order and keeps the last checked one, so mode stays 0 when none is
	 * checked.
	 */
	private RadioButton dev_emergency_sd_mode_radio11_0;
	private RadioButton dev_emergency_sd_mode_radio11_1;
	private RadioButton dev_emergency_sd_mode_radio11_2;
	private RadioButton dev_emergency_sd_mode_radio12_0;
	private RadioButton dev_emergency_sd_mode_radio12_1;
	private RadioButton dev_emergency_sd_mode_radio12_2;
	private RadioButton dev_emergency_sd_mode_radio13_0;
	private RadioButton dev_emergency_sd_mode_radio13_1;
	private RadioButton dev_emergency_sd_mode_radio13_2;
	private RadioButton dev_emergency_sd_mode_radio14_0;
	private RadioButton dev_emergency_sd_mode_radio14_1;
	private RadioButton dev_emergency_sd_mode_radio14_2;
	
	private RadioButton dev_emergency_sd_mode_radio21_0;
	private RadioButton dev_emergency_sd_mode_radio21_1;
	private RadioButton dev_emergency_sd_mode_radio21_2;
	
	private RadioButton dev_emergency_sd_mode_radio22_0;
	private RadioButton dev_emergency_sd_mode_radio22_1;
	private RadioButton dev_emergency_sd_mode_radio22_2;
	
	private RadioButton dev_emergency_sd_mode_radio23_0;
	private RadioButton dev_emergency_sd_mode_radio23_1;
	private RadioButton dev_emergency_sd_mode_radio23_2;
	
	private RadioButton dev_emergency_sd_mode_radio24_0;
	private RadioButton dev_emergency_sd_mode_radio24_1;
	private RadioButton dev_emergency_sd_mode_radio24_2;
	
	private RadioButton dev_emergency_sd_mode_radio31_0;
	private RadioButton dev_emergency_sd_mode_radio31_1;
	private RadioButton dev_emergency_sd_mode_radio31_2;
	
	private RadioButton dev_emergency_sd_mode_radio32_0;
	private RadioButton dev_emergency_sd_mode_radio32_1;
	private RadioButton dev_emergency_sd_mode_radio32_2;

	private RadioButton dev_emergency_sd_mode_radio33_0;
	private RadioButton dev_emergency_sd_mode_radio33_1;
	private RadioButton dev_emergency_sd_mode_radio33_2;

	private RadioButton dev_emergency_sd_mode_radio34_0;
	private RadioButton dev_emergency_sd_mode_radio34_1;
	private RadioButton dev_emergency_sd_mode_radio34_2;
	
	/**
	 * Enable box of the period pane; its state becomes the first field of the call string (1 or 0)
	 * and the enable flag of the SDK period set pushed by doDownSD.
	 */
	private TextView 	dev_emergencystatus_show_sd;
	private CheckBox 	dev_emergency_sd_status;
	private Button 		set_dev_save_btn_sd;
	
	/**
	 * Interval pane: an enable box and three numeric fields, filled by doSelJG from the device and
	 * accepted by doSetJG only when each parses to a value from 1 to 255.
	 */
	private CheckBox 	dev_emergency_jg_status;
	private EditText 	dev_emergency_jg_time_edit1;
	private EditText 	dev_emergency_jg_time_edit2;
	private EditText 	dev_emergency_jg_time_edit3;
	private Button 		set_dev_sel_btn_jg;
	private Button 		set_dev_set_btn_jg;
	
	/**
	 * Handler code that triggers init. The other codes the handler reacts to are plain literals
	 * chosen in callbackData.
	 */
	private static final int INIT = 0;
	/**
	 * Host activity stored in onAttach. It is the context for toasts, the permission cache, the
	 * time pickers and HTTP requests, and it shows result dialogs, so every one of those paths
	 * needs the fragment to be attached.
	 */
	private Activity activity;
	/**
	 * Session id sent as "sid" with every HTTP request. Bundle.getString returns null for a
	 * missing key, so it can be null and not only empty.
	 */
	private String sid;
	private String actionId;
	private String actionName;
	/**
	 * Device record from the arguments. Its id keys the backend requests, getRaldatec_id keys the
	 * JNI calls, and its callenablevalue and callstring seed the panes. doDownKG and doDownSD
	 * write the saved values back into it.
	 */
	private DeviceDetailJson device;
	/**
	 * Set by init and cleared in onDestroyView. setUserVisibleHint posts INIT only while it is
	 * false, so init runs once for each created view.
	 */
	private boolean isInit=false;
	/**
	 * Selected tab, 0 to 2. It is a plain field, so it outlives onDestroyView, and init reapplies
	 * it to the new views.
	 */
	private int selIndex = 0;
	/**
	 * Call string and SDK groups from the last doSetSD call that passed validation. Both are
	 * stored just before the command 29 request, and doDownSD reads them when the answer arrives,
	 * so the groups pushed to the device match what the backend saved even if the rows are edited
	 * in between.
	 */
	private String lastcallInfo = "";
	private ArrayList<DeviceEmergencyCallPeriodSetGroupBean> lastcallGroup = new ArrayList<DeviceEmergencyCallPeriodSetGroupBean>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before super.onCreate. With no bundle the strings are empty and
		// device is null, which makes init skip all wiring.
		Bundle bundle = getArguments();
		sid = bundle!=null?bundle.getString("sid"):"";
		actionId = bundle!=null?bundle.getString("actionId"):"";
		actionName = bundle!=null?bundle.getString("actionName"):"";
		// The device must have been put in the bundle as a Serializable DeviceDetailJson; any
		// other type fails this cast.
		device = bundle!=null?(DeviceDetailJson)bundle.getSerializable("device"):null;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(final Activity activity) {
		// Saved before super.onAttach so the field is already set when any later callback or
		// listener uses it.
		this.activity=activity;
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// INIT is posted only the first time the page becomes visible for the current view.
		// Posting hands init to the handler's looper instead of running it inside this call; init
		// in turn needs the widgets that onCreateView binds.
		if (isVisibleToUser&&!isInit) {
			handler.obtainMessage(INIT).sendToTarget();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated without a parent, so layout params from the container are not applied. All
		// widget fields are bound here, but none of them gets a listener or a value until init
		// runs.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.menudeviceactionfragmentpot0305, null);
		
		detail_loading = (ImageView)view.findViewById(R.id.detail_loading);
		view_cg=(UtilCustomerScrollView)view.findViewById(R.id.view_cg);
		view_sd=(UtilCustomerScrollView)view.findViewById(R.id.view_sd);
		view_jg=(UtilCustomerScrollView)view.findViewById(R.id.view_jg);
		
		set_dev_emergency_cg=(Button)view.findViewById(R.id.set_dev_emergency_cg);
		set_dev_emergency_sd=(Button)view.findViewById(R.id.set_dev_emergency_sd);
		set_dev_emergency_jg=(Button)view.findViewById(R.id.set_dev_emergency_jg);
		
		dev_emergencystatus_show_kg= (TextView)view.findViewById(R.id.dev_emergencystatus_show_kg);
		dev_emergency_kg_status_edit= (CheckBox)view.findViewById(R.id.dev_emergency_kg_status_edit);
		set_dev_save_btn_kg= (Button)view.findViewById(R.id.set_dev_save_btn_kg);
	
		dev_emergency_sd_row1 = (CheckBox)view.findViewById(R.id.dev_emergency_sd_row1);
		dev_emergency_sd_row2 = (CheckBox)view.findViewById(R.id.dev_emergency_sd_row2);
		dev_emergency_sd_row3 = (CheckBox)view.findViewById(R.id.dev_emergency_sd_row3);
		
		dev_emergency_sd_bperiod1 = (TextView)view.findViewById(R.id.dev_emergency_sd_bperiod1);
		dev_emergency_sd_eperiod1 = (TextView)view.findViewById(R.id.dev_emergency_sd_eperiod1);
		dev_emergency_sd_bperiod2 = (TextView)view.findViewById(R.id.dev_emergency_sd_bperiod2);
		dev_emergency_sd_eperiod2 = (TextView)view.findViewById(R.id.dev_emergency_sd_eperiod2);
		dev_emergency_sd_bperiod3 = (TextView)view.findViewById(R.id.dev_emergency_sd_bperiod3);
		dev_emergency_sd_eperiod3 = (TextView)view.findViewById(R.id.dev_emergency_sd_eperiod3);
		
		dev_emergency_sd_mannick_edit11 = (EditText)view.findViewById(R.id.dev_emergency_sd_mannick_edit11);
		dev_emergency_sd_mannick_edit12 = (EditText)view.findViewById(R.id.dev_emergency_sd_mannick_edit12);
		dev_emergency_sd_mannick_edit13 = (EditText)view.findViewById(R.id.dev_emergency_sd_mannick_edit13);
		dev_emergency_sd_mannick_edit14 = (EditText)view.findViewById(R.id.dev_emergency_sd_mannick_edit14);
		dev_emergency_sd_mannick_edit21 = (EditText)view.findViewById(R.id.dev_emergency_sd_mannick_edit21);
		dev_emergency_sd_mannick_edit22 = (EditText)view.findViewById(R.id.dev_emergency_sd_mannick_edit22);
		dev_emergency_sd_mannick_edit23 = (EditText)view.findViewById(R.id.dev_emergency_sd_mannick_edit23);
		dev_emergency_sd_mannick_edit24 = (EditText)view.findViewById(R.id.dev_emergency_sd_mannick_edit24);
		dev_emergency_sd_mannick_edit31 = (EditText)view.findViewById(R.id.dev_emergency_sd_mannick_edit31);
		dev_emergency_sd_mannick_edit32 = (EditText)view.findViewById(R.id.dev_emergency_sd_mannick_edit32);
		dev_emergency_sd_mannick_edit33 = (EditText)view.findViewById(R.id.dev_emergency_sd_mannick_edit33);
		dev_emergency_sd_mannick_edit34 = (EditText)view.findViewById(R.id.dev_emergency_sd_mannick_edit34);
	
		dev_emergency_sd_phone_edit11 = (EditText)view.findViewById(R.id.dev_emergency_sd_phone_edit11);
		dev_emergency_sd_phone_edit12 = (EditText)view.findViewById(R.id.dev_emergency_sd_phone_edit12);
		dev_emergency_sd_phone_edit13 = (EditText)view.findViewById(R.id.dev_emergency_sd_phone_edit13);
		dev_emergency_sd_phone_edit14 = (EditText)view.findViewById(R.id.dev_emergency_sd_phone_edit14);
		dev_emergency_sd_phone_edit21 = (EditText)view.findViewById(R.id.dev_emergency_sd_phone_edit21);
		dev_emergency_sd_phone_edit22 = (EditText)view.findViewById(R.id.dev_emergency_sd_phone_edit22);
		dev_emergency_sd_phone_edit23 = (EditText)view.findViewById(R.id.dev_emergency_sd_phone_edit23);
		dev_emergency_sd_phone_edit24 = (EditText)view.findViewById(R.id.dev_emergency_sd_phone_edit24);
		dev_emergency_sd_phone_edit31 = (EditText)view.findViewById(R.id.dev_emergency_sd_phone_edit31);
		dev_emergency_sd_phone_edit32 = (EditText)view.findViewById(R.id.dev_emergency_sd_phone_edit32);
		dev_emergency_sd_phone_edit33 = (EditText)view.findViewById(R.id.dev_emergency_sd_phone_edit33);
		dev_emergency_sd_phone_edit34 = (EditText)view.findViewById(R.id.dev_emergency_sd_phone_edit34);
		
		dev_emergency_sd_mode_radio11_0 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio11_0);
		dev_emergency_sd_mode_radio11_1 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio11_1);
		dev_emergency_sd_mode_radio11_2 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio11_2);
		dev_emergency_sd_mode_radio12_0 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio12_0);
		dev_emergency_sd_mode_radio12_1 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio12_1);
		dev_emergency_sd_mode_radio12_2 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio12_2);
		dev_emergency_sd_mode_radio13_0 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio13_0);
		dev_emergency_sd_mode_radio13_1 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio13_1);
		dev_emergency_sd_mode_radio13_2 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio13_2);
		dev_emergency_sd_mode_radio14_0 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio14_0);
		dev_emergency_sd_mode_radio14_1 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio14_1);
		dev_emergency_sd_mode_radio14_2 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio14_2);
		
		dev_emergency_sd_mode_radio21_0 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio21_0);
		dev_emergency_sd_mode_radio21_1 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio21_1);
		dev_emergency_sd_mode_radio21_2 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio21_2);
		dev_emergency_sd_mode_radio22_0 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio22_0);
		dev_emergency_sd_mode_radio22_1 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio22_1);
		dev_emergency_sd_mode_radio22_2 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio22_2);
		dev_emergency_sd_mode_radio23_0 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio23_0);
		dev_emergency_sd_mode_radio23_1 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio23_1);
		dev_emergency_sd_mode_radio23_2 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio23_2);
		dev_emergency_sd_mode_radio24_0 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio24_0);
		dev_emergency_sd_mode_radio24_1 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio24_1);
		dev_emergency_sd_mode_radio24_2 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio24_2);
		
		dev_emergency_sd_mode_radio31_0 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio31_0);
		dev_emergency_sd_mode_radio31_1 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio31_1);
		dev_emergency_sd_mode_radio31_2 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio31_2);
		dev_emergency_sd_mode_radio32_0 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio32_0);
		dev_emergency_sd_mode_radio32_1 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio32_1);
		dev_emergency_sd_mode_radio32_2 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio32_2);
		dev_emergency_sd_mode_radio33_0 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio33_0);
		dev_emergency_sd_mode_radio33_1 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio33_1);
		dev_emergency_sd_mode_radio33_2 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio33_2);
		dev_emergency_sd_mode_radio34_0 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio34_0);
		dev_emergency_sd_mode_radio34_1 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio34_1);
		dev_emergency_sd_mode_radio34_2 = (RadioButton)view.findViewById(R.id.dev_emergency_sd_mode_radio34_2);
		
		dev_emergencystatus_show_sd= (TextView)view.findViewById(R.id.dev_emergencystatus_show_sd);
		dev_emergency_sd_status= (CheckBox)view.findViewById(R.id.dev_emergency_sd_status);
		set_dev_save_btn_sd= (Button)view.findViewById(R.id.set_dev_save_btn_sd);
		
		dev_emergency_jg_status= (CheckBox)view.findViewById(R.id.dev_emergency_jg_status);
		dev_emergency_jg_time_edit1= (EditText)view.findViewById(R.id.dev_emergency_jg_time_edit1);
		dev_emergency_jg_time_edit2= (EditText)view.findViewById(R.id.dev_emergency_jg_time_edit2);
		dev_emergency_jg_time_edit3= (EditText)view.findViewById(R.id.dev_emergency_jg_time_edit3);
		set_dev_sel_btn_jg= (Button)view.findViewById(R.id.set_dev_sel_btn_jg);
		set_dev_set_btn_jg= (Button)view.findViewById(R.id.set_dev_set_btn_jg);
		return view;
	}
	
	/**
	 * Uses the no-argument Handler constructor, so it runs on the looper of the thread that builds
	 * the fragment; callbackData routes every HTTP result through it. Code 1 is a network failure,
	 * codes 2, 4, 6 and 8 are backend rejections, and codes 3 and 7 start a device push. Any other
	 * code, including the success codes 5, 9, 10 and 11, falls to default and does nothing.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:
				init();
				break;
			case 1:
				//网络通讯异常
				activity.showDialog(1006);
				break;
			case 2:
				// msg.obj is the parsed backend result, and rst serves both as result code and as
				// dialog id: rst "7" shows dialog 7. callbackData already parsed rst as an int
				// before choosing this code, so the parse here succeeds.
				activity.showDialog(Integer.parseInt((((BaseAddOrUpdOrDelResult)msg.obj).rst.toString())));
				break;
			case 3:
				// Code 3 means the backend accepted the switch save (command 40 answered rst 0);
				// the device push comes next.
				doDownKG();
				break;
			case 6:
				activity.showDialog(Integer.parseInt((((BaseAddOrUpdOrDelResult)msg.obj).rst.toString())));
				break;
			case 7:
				// Code 7 follows a successful period save (command 29, rst 0) and pushes
				// lastcallGroup to the device.
				doDownSD();
				break;
			// Codes 4 and 8 are rejections of the status reports (commands 41 and 30) that are
			// sent only after a successful device push.
			case 4:
			case 8:
				activity.showDialog(Integer.parseInt((((BaseAddOrUpdOrDelResult)msg.obj).rst.toString())));
				break;
			default:
				break;
			}super.handleMessage(msg);
		}
	};

	/**
	 * Wires every listener and fills every pane from the device record. It resets the period rows
	 * to fixed defaults before decoding the call string, so running it again throws away any
	 * unsaved edits.
	 */
	private void init(){
		detail_loading.setVisibility(View.GONE);
		isInit=true;
		// Without a device nothing is wired: the tabs do nothing and all three write buttons stay
		// inert.
		if (device!=null) {
			set_dev_emergency_cg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the tab that is already selected changes nothing; otherwise the
					// backgrounds, selIndex and pane visibility are switched together.
					if (selIndex!=0) {
						set_dev_emergency_cg.setBackgroundResource(R.drawable.dev_emergency_cg_sel);
						set_dev_emergency_sd.setBackgroundResource(R.drawable.dev_emergency_sd);
						set_dev_emergency_jg.setBackgroundResource(R.drawable.dev_emergency_jg);
						selIndex=0;
						
						view_cg.setVisibility(View.VISIBLE);
						view_sd.setVisibility(View.GONE);
						view_jg.setVisibility(View.GONE);
					}
				}
			});
			// Period tab; same pattern as the first tab, with index 1.
			set_dev_emergency_sd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (1!=selIndex) {
						set_dev_emergency_cg.setBackgroundResource(R.drawable.dev_emergency_cg);
						set_dev_emergency_sd.setBackgroundResource(R.drawable.dev_emergency_sd_sel);
						set_dev_emergency_jg.setBackgroundResource(R.drawable.dev_emergency_jg);
						selIndex=1;
						
						view_cg.setVisibility(View.GONE);
						view_sd.setVisibility(View.VISIBLE);
						view_jg.setVisibility(View.GONE);
					}
				}
			});
			// Interval tab; same pattern, with index 2.
			set_dev_emergency_jg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (2!=selIndex) {
						set_dev_emergency_cg.setBackgroundResource(R.drawable.dev_emergency_cg);
						set_dev_emergency_sd.setBackgroundResource(R.drawable.dev_emergency_sd);
						set_dev_emergency_jg.setBackgroundResource(R.drawable.dev_emergency_jg_sel);
						selIndex=2;
						
						view_cg.setVisibility(View.GONE);
						view_sd.setVisibility(View.GONE);
						view_jg.setVisibility(View.VISIBLE);
					}
				}
			});
			// Restores the tab that was selected before the view was recreated. selIndex is 0 on
			// first creation, so the switch pane shows first.
			switch (selIndex) {
				case 0:
					set_dev_emergency_cg.setBackgroundResource(R.drawable.dev_emergency_cg_sel);
					set_dev_emergency_sd.setBackgroundResource(R.drawable.dev_emergency_sd);
					set_dev_emergency_jg.setBackgroundResource(R.drawable.dev_emergency_jg);
					view_cg.setVisibility(View.VISIBLE);
					view_sd.setVisibility(View.GONE);
					view_jg.setVisibility(View.GONE);
				break;
				case 1:
					set_dev_emergency_cg.setBackgroundResource(R.drawable.dev_emergency_cg);
					set_dev_emergency_sd.setBackgroundResource(R.drawable.dev_emergency_sd_sel);
					set_dev_emergency_jg.setBackgroundResource(R.drawable.dev_emergency_jg);
					view_cg.setVisibility(View.GONE);
					view_sd.setVisibility(View.VISIBLE);
					view_jg.setVisibility(View.GONE);
				break;
				case 2:
					set_dev_emergency_cg.setBackgroundResource(R.drawable.dev_emergency_cg);
					set_dev_emergency_sd.setBackgroundResource(R.drawable.dev_emergency_sd);
					set_dev_emergency_jg.setBackgroundResource(R.drawable.dev_emergency_jg_sel);
					view_cg.setVisibility(View.GONE);
					view_sd.setVisibility(View.GONE);
					view_jg.setVisibility(View.VISIBLE);
				break;
			}
			
			// The switch is saved only through this button; toggling the check box alone sends
			// nothing.
			set_dev_save_btn_kg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Permission gate shared by all three write buttons. The cached userName and
					// FpRolePoint (default empty) are checked together with the code "0305"; on
					// failure a toast appears and nothing is sent or pushed.
					if (!ComUtil.isContain(ComMon.cache.getCacheByKey(activity,"userName", ""), ComMon.cache.getCacheByKey(activity,"FpRolePoint", ""), "0305")) {
						toastInfo(R.string.fun_no_limit);
					}else {
						doSetKG();
					}
				}
			});
			// callenablevalue is a numeric string: 0 unchecks the box and 1 checks it, while any
			// other number leaves the box as inflated.
			switch (Integer.parseInt(device.getCallenablevalue())) {
			case 0:
				dev_emergency_kg_status_edit.setChecked(false);
				break;
			case 1:
				dev_emergency_kg_status_edit.setChecked(true);
				break;
			}
			
			// Each time field opens a UtilTimePicker seeded with the field's current text and
			// hands that same field to dateTimePicKDialog; doSetSD later reads its period times
			// from these fields.
			dev_emergency_sd_bperiod1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilTimePicker utilTimePicker = new UtilTimePicker(activity,dev_emergency_sd_bperiod1.getText().toString());
					utilTimePicker.dateTimePicKDialog(dev_emergency_sd_bperiod1);
				}
			});
			dev_emergency_sd_eperiod1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilTimePicker utilTimePicker = new UtilTimePicker(activity,dev_emergency_sd_eperiod1.getText().toString());
					utilTimePicker.dateTimePicKDialog(dev_emergency_sd_eperiod1);
				}
			});
			
			dev_emergency_sd_bperiod2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilTimePicker utilTimePicker = new UtilTimePicker(activity,dev_emergency_sd_bperiod2.getText().toString());
					utilTimePicker.dateTimePicKDialog(dev_emergency_sd_bperiod2);
				}
			});
			dev_emergency_sd_eperiod2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilTimePicker utilTimePicker = new UtilTimePicker(activity,dev_emergency_sd_eperiod2.getText().toString());
					utilTimePicker.dateTimePicKDialog(dev_emergency_sd_eperiod2);
				}
			});
			dev_emergency_sd_bperiod3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilTimePicker utilTimePicker = new UtilTimePicker(activity,dev_emergency_sd_bperiod3.getText().toString());
					utilTimePicker.dateTimePicKDialog(dev_emergency_sd_bperiod3);
				}
			});
			dev_emergency_sd_eperiod3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilTimePicker utilTimePicker = new UtilTimePicker(activity,dev_emergency_sd_eperiod3.getText().toString());
					utilTimePicker.dateTimePicKDialog(dev_emergency_sd_eperiod3);
				}
			});
			// Period save, gated by the same permission check as the switch save.
			set_dev_save_btn_sd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ComUtil.isContain(ComMon.cache.getCacheByKey(activity,"userName", ""), ComMon.cache.getCacheByKey(activity,"FpRolePoint", ""), "0305")) {
						toastInfo(R.string.fun_no_limit);
					}else {
						doSetSD();
					}
				}
			});
			
			// Every row is reset to unchecked, with the default periods below and empty members,
			// before decoding. Rows that the call string does not cover therefore show defaults,
			// not leftovers from an earlier view.
			dev_emergency_sd_row1.setChecked(false);
			dev_emergency_sd_row2.setChecked(false);
			dev_emergency_sd_row3.setChecked(false);
			
			dev_emergency_sd_bperiod1.setText("18:00");
			dev_emergency_sd_eperiod1.setText("08:00");
			
			dev_emergency_sd_bperiod2.setText("00:00");
			dev_emergency_sd_eperiod2.setText("08:00");
			
			dev_emergency_sd_bperiod3.setText("18:00");
			dev_emergency_sd_eperiod3.setText("23:59");
			
			dev_emergency_sd_mannick_edit11.setText("");
			dev_emergency_sd_mannick_edit12.setText("");
			dev_emergency_sd_mannick_edit13.setText("");
			dev_emergency_sd_mannick_edit14.setText("");
			dev_emergency_sd_mannick_edit21.setText("");
			dev_emergency_sd_mannick_edit22.setText("");
			dev_emergency_sd_mannick_edit23.setText("");
			dev_emergency_sd_mannick_edit24.setText("");
			dev_emergency_sd_mannick_edit31.setText("");
			dev_emergency_sd_mannick_edit32.setText("");
			dev_emergency_sd_mannick_edit33.setText("");
			dev_emergency_sd_mannick_edit34.setText("");
			
			dev_emergency_sd_phone_edit11.setText("");
			dev_emergency_sd_phone_edit12.setText("");
			dev_emergency_sd_phone_edit13.setText("");
			dev_emergency_sd_phone_edit14.setText("");
			dev_emergency_sd_phone_edit21.setText("");
			dev_emergency_sd_phone_edit22.setText("");
			dev_emergency_sd_phone_edit23.setText("");
			dev_emergency_sd_phone_edit24.setText("");
			dev_emergency_sd_phone_edit31.setText("");
			dev_emergency_sd_phone_edit32.setText("");
			dev_emergency_sd_phone_edit33.setText("");
			dev_emergency_sd_phone_edit34.setText("");
			
			dev_emergency_sd_status.setChecked(false);
			// Call string layout, as doSetSD writes it: enable^group^group^group^, where a group
			// is begin-end; followed by up to four members, each written as mode,phone,mannick and
			// ending in ;. For example, "1^18:00-08:00;0,123,ab;^" means the status is checked and
			// row 1 runs from 18:00 to 08:00, with slot 1 set to mode 0, phone 123, mannick ab.
			if (device.getCallstring()!=null&&device.getCallstring().length()>0) {
				try {
					// String.split drops trailing empty strings, so the example yields two
					// entries: list[0] is the enable flag and list[1] is the first group.
					String[] list = device.getCallstring().split("\\^");
					// A flag other than 0 or 1 leaves the box unchecked, as the reset above set
					// it.
					switch (Integer.parseInt(list[0])) {
					case 0:
						dev_emergency_sd_status.setChecked(false);
						break;
					case 1:
						dev_emergency_sd_status.setChecked(true);
						break;
					}
					// Segment i fills row i by position, and the loop stops at the first empty
					// segment. doSetSD leaves out unchecked rows, so a string holding a single
					// group fills row 1 whatever row produced it.
					for (int i = 1; i < list.length && list[i].length()>0; i++) {
						// Inside a group, element 0 is the period and elements 1 to 4 are members;
						// the member switch has no case for a fifth member or beyond, so those are
						// ignored.
						String[] sublist = list[i].split("\\;");
						switch (i) {
						case 1:
							dev_emergency_sd_row1.setChecked(true);
							// The period is split on '-' into begin and end text. A period without
							// '-' throws here, and the catch at the end stops decoding, leaving
							// the rows filled so far.
							dev_emergency_sd_bperiod1.setText(sublist[0].split("\\-")[0]);
							dev_emergency_sd_eperiod1.setText(sublist[0].split("\\-")[1]);
							for (int j = 1; j < sublist.length && sublist[j].length()>0; j++) {
								switch (j) {
								case 1:
									// Member fields are split on ',' as mode, phone, mannick:
									// index 2 fills the mannick field and index 1 the phone.
									dev_emergency_sd_mannick_edit11.setText(sublist[j].split("\\,")[2]);
									dev_emergency_sd_phone_edit11.setText(sublist[j].split("\\,")[1]);
									// Mode 0, 1 or 2 checks the matching radio; any other number
									// checks none of them.
									switch (Integer.parseInt(sublist[j].split("\\,")[0])) {
									case 0:
										dev_emergency_sd_mode_radio11_0.setChecked(true);
										break;
									case 1:
										dev_emergency_sd_mode_radio11_1.setChecked(true);
										break;
									case 2:
										dev_emergency_sd_mode_radio11_2.setChecked(true);
										break;
									}
									
									break;
								case 2:
									dev_emergency_sd_mannick_edit12.setText(sublist[j].split("\\,")[2]);
									dev_emergency_sd_phone_edit12.setText(sublist[j].split("\\,")[1]);
									switch (Integer.parseInt(sublist[j].split("\\,")[0])) {
									case 0:
										dev_emergency_sd_mode_radio12_0.setChecked(true);
										break;
									case 1:
										dev_emergency_sd_mode_radio12_1.setChecked(true);
										break;
									case 2:
										dev_emergency_sd_mode_radio12_2.setChecked(true);
										break;
									}
									break;
								case 3:
									dev_emergency_sd_mannick_edit13.setText(sublist[j].split("\\,")[2]);
									dev_emergency_sd_phone_edit13.setText(sublist[j].split("\\,")[1]);
									switch (Integer.parseInt(sublist[j].split("\\,")[0])) {
									case 0:
										dev_emergency_sd_mode_radio13_0.setChecked(true);
										break;
									case 1:
										dev_emergency_sd_mode_radio13_1.setChecked(true);
										break;
									case 2:
										dev_emergency_sd_mode_radio13_2.setChecked(true);
										break;
									}
									break;
								case 4:
									dev_emergency_sd_mannick_edit14.setText(sublist[j].split("\\,")[2]);
									dev_emergency_sd_phone_edit14.setText(sublist[j].split("\\,")[1]);
									switch (Integer.parseInt(sublist[j].split("\\,")[0])) {
									case 0:
										dev_emergency_sd_mode_radio14_0.setChecked(true);
										break;
									case 1:
										dev_emergency_sd_mode_radio14_1.setChecked(true);
										break;
									case 2:
										dev_emergency_sd_mode_radio14_2.setChecked(true);
										break;
									}
									break;
								}
							}
							break;
						// Second segment, decoded into row 2's period, members and radios with the
						// same rules as row 1.
						case 2:
							dev_emergency_sd_row2.setChecked(true);
							dev_emergency_sd_bperiod2.setText(sublist[0].split("\\-")[0]);
							dev_emergency_sd_eperiod2.setText(sublist[0].split("\\-")[1]);
							for (int j = 1; j < sublist.length && sublist[j].length()>0; j++) {
								switch (j) {
								case 1:
									dev_emergency_sd_mannick_edit21.setText(sublist[j].split("\\,")[2]);
									dev_emergency_sd_phone_edit21.setText(sublist[j].split("\\,")[1]);
									switch (Integer.parseInt(sublist[j].split("\\,")[0])) {
									case 0:
										dev_emergency_sd_mode_radio21_0.setChecked(true);
										break;
									case 1:
										dev_emergency_sd_mode_radio21_1.setChecked(true);
										break;
									case 2:
										dev_emergency_sd_mode_radio21_2.setChecked(true);
										break;
									}
									break;
								case 2:
									dev_emergency_sd_mannick_edit22.setText(sublist[j].split("\\,")[2]);
									dev_emergency_sd_phone_edit22.setText(sublist[j].split("\\,")[1]);
									switch (Integer.parseInt(sublist[j].split("\\,")[0])) {
									case 0:
										dev_emergency_sd_mode_radio22_0.setChecked(true);
										break;
									case 1:
										dev_emergency_sd_mode_radio22_1.setChecked(true);
										break;
									case 2:
										dev_emergency_sd_mode_radio22_2.setChecked(true);
										break;
									}
									break;
								case 3:
									dev_emergency_sd_mannick_edit23.setText(sublist[j].split("\\,")[2]);
									dev_emergency_sd_phone_edit23.setText(sublist[j].split("\\,")[1]);
									switch (Integer.parseInt(sublist[j].split("\\,")[0])) {
									case 0:
										dev_emergency_sd_mode_radio23_0.setChecked(true);
										break;
									case 1:
										dev_emergency_sd_mode_radio23_1.setChecked(true);
										break;
									case 2:
										dev_emergency_sd_mode_radio23_2.setChecked(true);
										break;
									}
									break;
								case 4:
									dev_emergency_sd_mannick_edit24.setText(sublist[j].split("\\,")[2]);
									dev_emergency_sd_phone_edit24.setText(sublist[j].split("\\,")[1]);
									switch (Integer.parseInt(sublist[j].split("\\,")[0])) {
									case 0:
										dev_emergency_sd_mode_radio24_0.setChecked(true);
										break;
									case 1:
										dev_emergency_sd_mode_radio24_1.setChecked(true);
										break;
									case 2:
										dev_emergency_sd_mode_radio24_2.setChecked(true);
										break;
									}
									break;
								}
							}
							break;
						// Third segment, decoded into row 3 the same way; any fourth segment
						// reaches default and is skipped.
						case 3:
							dev_emergency_sd_row3.setChecked(true);
							dev_emergency_sd_bperiod3.setText(sublist[0].split("\\-")[0]);
							dev_emergency_sd_eperiod3.setText(sublist[0].split("\\-")[1]);
							for (int j = 1; j < sublist.length && sublist[j].length()>0; j++) {
								switch (j) {
								case 1:
									dev_emergency_sd_mannick_edit31.setText(sublist[j].split("\\,")[2]);
									dev_emergency_sd_phone_edit31.setText(sublist[j].split("\\,")[1]);
									switch (Integer.parseInt(sublist[j].split("\\,")[0])) {
									case 0:
										dev_emergency_sd_mode_radio31_0.setChecked(true);
										break;
									case 1:
										dev_emergency_sd_mode_radio31_1.setChecked(true);
										break;
									case 2:
										dev_emergency_sd_mode_radio31_2.setChecked(true);
										break;
									}
									break;
								case 2:
									dev_emergency_sd_mannick_edit32.setText(sublist[j].split("\\,")[2]);
									dev_emergency_sd_phone_edit32.setText(sublist[j].split("\\,")[1]);
									switch (Integer.parseInt(sublist[j].split("\\,")[0])) {
									case 0:
										dev_emergency_sd_mode_radio32_0.setChecked(true);
										break;
									case 1:
										dev_emergency_sd_mode_radio32_1.setChecked(true);
										break;
									case 2:
										dev_emergency_sd_mode_radio32_2.setChecked(true);
										break;
									}
									break;
								case 3:
									dev_emergency_sd_mannick_edit33.setText(sublist[j].split("\\,")[2]);
									dev_emergency_sd_phone_edit33.setText(sublist[j].split("\\,")[1]);
									switch (Integer.parseInt(sublist[j].split("\\,")[0])) {
									case 0:
										dev_emergency_sd_mode_radio33_0.setChecked(true);
										break;
									case 1:
										dev_emergency_sd_mode_radio33_1.setChecked(true);
										break;
									case 2:
										dev_emergency_sd_mode_radio33_2.setChecked(true);
										break;
									}
									break;
								case 4:
									dev_emergency_sd_mannick_edit34.setText(sublist[j].split("\\,")[2]);
									dev_emergency_sd_phone_edit34.setText(sublist[j].split("\\,")[1]);
									switch (Integer.parseInt(sublist[j].split("\\,")[0])) {
									case 0:
										dev_emergency_sd_mode_radio34_0.setChecked(true);
										break;
									case 1:
										dev_emergency_sd_mode_radio34_1.setChecked(true);
										break;
									case 2:
										dev_emergency_sd_mode_radio34_2.setChecked(true);
										break;
									}
									break;
								}
							}
							break;
						default:
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Reading the intervals needs no permission check, unlike writing them below.
			set_dev_sel_btn_jg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doSelJG();
				}
			});
			set_dev_set_btn_jg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ComUtil.isContain(ComMon.cache.getCacheByKey(activity,"userName", ""), ComMon.cache.getCacheByKey(activity,"FpRolePoint", ""), "0305")) {
						toastInfo(R.string.fun_no_limit);
					}else {
						doSetJG();
					}
				}
			});
		}
	}
	
	/**
	 * Step 1 of the switch save: stores the new value on the backend with callenablestatus "0".
	 * Only when the backend answers rst 0 does the handler call doDownKG, and only when the device
	 * push returns 0 does doDownKGSuccess send status "1".
	 */
	private void doSetKG() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("id", device.getId());
		map.put("callenablevalue", dev_emergency_kg_status_edit.isChecked()?"1":"0");
		map.put("callenablestatus", "0");
		// Command 40 selects both the URL, through ComSta.GetHttpAddr, and the branch callbackData
		// takes when the answer comes back, so the two numbers must stay equal.
		AnsynHttpRequest.requestByPost(activity, 1, ComSta.GetHttpAddr(activity, 40), callbackData, 40, map, false, true,1);
	}
	
	/**
	 * Validates the period pane and, in one pass, builds both the backend call string and the SDK
	 * group of each checked row. It stores both in lastcallInfo and lastcallGroup and posts
	 * command 29. Any invalid member stops it with a toast before anything is stored or sent.
	 */
	private void doSetSD() {
		// The enable flag and '^' come first; the decoding in init shows the full layout.
		String callInfo = (dev_emergency_sd_status.isChecked()?1:0)+"^";
		ArrayList<DeviceEmergencyCallPeriodSetGroupBean> callGroup = new ArrayList<DeviceEmergencyCallPeriodSetGroupBean>();
		//向后台数据库存储
		if (dev_emergency_sd_row1.isChecked()) {
			// The period text is copied verbatim, so these times are what init later splits on '-'
			// and what the group below slices as HH:MM.
			callInfo+=dev_emergency_sd_bperiod1.getText().toString()+"-"+dev_emergency_sd_eperiod1.getText().toString()+";";
			//向SDK设置电梯
			ArrayList<Integer> modeArray = new ArrayList<Integer>();
			ArrayList<String> phoneArray = new ArrayList<String>();
			
			// Rule for each member: if both phone and mannick are empty, the slot is skipped; if
			// only one is filled, the error toast names the empty one; if both are filled, neither
			// may contain ^ : - ; or , since those are the call string's delimiters. Values are
			// trimmed before every check and before being stored.
			if (dev_emergency_sd_phone_edit11.getText().toString().trim().length()<1&&dev_emergency_sd_mannick_edit11.getText().toString().trim().length()>0) {
				toastInfo(R.string.set_err_emergency_sd_phone_11);
				return;
			}else if (dev_emergency_sd_phone_edit11.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit11.getText().toString().trim().length()<1) {
				toastInfo(R.string.set_err_emergency_sd_mannick_11);
				return;
			}else if (dev_emergency_sd_phone_edit11.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit11.getText().toString().trim().length()>0) {
				if (dev_emergency_sd_phone_edit11.getText().toString().trim().contains("^")||dev_emergency_sd_phone_edit11.getText().toString().trim().contains(":")||
					dev_emergency_sd_phone_edit11.getText().toString().trim().contains("-")||dev_emergency_sd_phone_edit11.getText().toString().trim().contains(";")||
					dev_emergency_sd_phone_edit11.getText().toString().trim().contains(",")) {
					toastInfo(R.string.set_err_emergency_sd_phone_11);
					return;
				}else if (dev_emergency_sd_mannick_edit11.getText().toString().trim().contains("^")||dev_emergency_sd_mannick_edit11.getText().toString().trim().contains(":")||
						dev_emergency_sd_mannick_edit11.getText().toString().trim().contains("-")||dev_emergency_sd_mannick_edit11.getText().toString().trim().contains(";")||
						dev_emergency_sd_mannick_edit11.getText().toString().trim().contains(",")) {
						toastInfo(R.string.set_err_emergency_sd_mannick_11);
						return;
					}
				// The radios are tested in order and a later checked one overrides an earlier one;
				// with none checked the mode stays 0.
				int mode=0;
				if (dev_emergency_sd_mode_radio11_0.isChecked()) {
					mode=0;
				}
				if (dev_emergency_sd_mode_radio11_1.isChecked()) {
					mode=1;
				}
				if (dev_emergency_sd_mode_radio11_2.isChecked()) {
					mode=2;
				}
				// Member encoding mode,phone,mannick; for example mode 1, phone 555, mannick ab
				// appends "1,555,ab;".
				callInfo +=mode+","+dev_emergency_sd_phone_edit11.getText().toString().trim()+","+dev_emergency_sd_mannick_edit11.getText().toString().trim()+";";
				// modeArray and phoneArray grow together, so index k in each describes the same
				// member. Only filled slots are added: a row with slots 1 and 3 filled gives two
				// entries.
				modeArray.add(mode);
				phoneArray.add(dev_emergency_sd_phone_edit11.getText().toString().trim());
			}
			if (dev_emergency_sd_phone_edit12.getText().toString().trim().length()<1&&dev_emergency_sd_mannick_edit12.getText().toString().trim().length()>0) {
				toastInfo(R.string.set_err_emergency_sd_phone_12);
				return;
			}else if (dev_emergency_sd_phone_edit12.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit12.getText().toString().trim().length()<1) {
				toastInfo(R.string.set_err_emergency_sd_mannick_12);
				return;
			}else if (dev_emergency_sd_phone_edit12.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit12.getText().toString().trim().length()>0) {
				if (dev_emergency_sd_phone_edit12.getText().toString().trim().contains("^")||dev_emergency_sd_phone_edit12.getText().toString().trim().contains(":")||
					dev_emergency_sd_phone_edit12.getText().toString().trim().contains("-")||dev_emergency_sd_phone_edit12.getText().toString().trim().contains(";")||
					dev_emergency_sd_phone_edit12.getText().toString().trim().contains(",")) {
					toastInfo(R.string.set_err_emergency_sd_phone_12);
					return;
				}else if (dev_emergency_sd_mannick_edit12.getText().toString().trim().contains("^")||dev_emergency_sd_mannick_edit12.getText().toString().trim().contains(":")||
						dev_emergency_sd_mannick_edit12.getText().toString().trim().contains("-")||dev_emergency_sd_mannick_edit12.getText().toString().trim().contains(";")||
						dev_emergency_sd_mannick_edit12.getText().toString().trim().contains(",")) {
						toastInfo(R.string.set_err_emergency_sd_mannick_12);
						return;
					}
				int mode=0;
				if (dev_emergency_sd_mode_radio12_0.isChecked()) {
					mode=0;
				}
				if (dev_emergency_sd_mode_radio12_1.isChecked()) {
					mode=1;
				}
				if (dev_emergency_sd_mode_radio12_2.isChecked()) {
					mode=2;
				}
				callInfo +=mode+","+dev_emergency_sd_phone_edit12.getText().toString().trim()+","+dev_emergency_sd_mannick_edit12.getText().toString().trim()+";";
				modeArray.add(mode);
				phoneArray.add(dev_emergency_sd_phone_edit12.getText().toString().trim());
			}
			if (dev_emergency_sd_phone_edit13.getText().toString().trim().length()<1&&dev_emergency_sd_mannick_edit13.getText().toString().trim().length()>0) {
				toastInfo(R.string.set_err_emergency_sd_phone_13);
				return;
			}else if (dev_emergency_sd_phone_edit13.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit13.getText().toString().trim().length()<1) {
				toastInfo(R.string.set_err_emergency_sd_mannick_13);
				return;
			}else if (dev_emergency_sd_phone_edit13.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit13.getText().toString().trim().length()>0) {
				if (dev_emergency_sd_phone_edit13.getText().toString().trim().contains("^")||dev_emergency_sd_phone_edit13.getText().toString().trim().contains(":")||
					dev_emergency_sd_phone_edit13.getText().toString().trim().contains("-")||dev_emergency_sd_phone_edit13.getText().toString().trim().contains(";")||
					dev_emergency_sd_phone_edit13.getText().toString().trim().contains(",")) {
					toastInfo(R.string.set_err_emergency_sd_phone_13);
					return;
				}else if (dev_emergency_sd_mannick_edit13.getText().toString().trim().contains("^")||dev_emergency_sd_mannick_edit13.getText().toString().trim().contains(":")||
						dev_emergency_sd_mannick_edit13.getText().toString().trim().contains("-")||dev_emergency_sd_mannick_edit13.getText().toString().trim().contains(";")||
						dev_emergency_sd_mannick_edit13.getText().toString().trim().contains(",")) {
						toastInfo(R.string.set_err_emergency_sd_mannick_13);
						return;
					}
				int mode=0;
				if (dev_emergency_sd_mode_radio13_0.isChecked()) {
					mode=0;
				}
				if (dev_emergency_sd_mode_radio13_1.isChecked()) {
					mode=1;
				}
				if (dev_emergency_sd_mode_radio13_2.isChecked()) {
					mode=2;
				}
				callInfo +=mode+","+dev_emergency_sd_phone_edit13.getText().toString().trim()+","+dev_emergency_sd_mannick_edit13.getText().toString().trim()+";";
				modeArray.add(mode);
				phoneArray.add(dev_emergency_sd_phone_edit13.getText().toString().trim());
			}
			if (dev_emergency_sd_phone_edit14.getText().toString().trim().length()<1&&dev_emergency_sd_mannick_edit14.getText().toString().trim().length()>0) {
				toastInfo(R.string.set_err_emergency_sd_phone_14);
				return;
			}else if (dev_emergency_sd_phone_edit14.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit14.getText().toString().trim().length()<1) {
				toastInfo(R.string.set_err_emergency_sd_mannick_14);
				return;
			}else if (dev_emergency_sd_phone_edit14.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit14.getText().toString().trim().length()>0) {
				if (dev_emergency_sd_phone_edit14.getText().toString().trim().contains("^")||dev_emergency_sd_phone_edit14.getText().toString().trim().contains(":")||
					dev_emergency_sd_phone_edit14.getText().toString().trim().contains("-")||dev_emergency_sd_phone_edit14.getText().toString().trim().contains(";")||
					dev_emergency_sd_phone_edit14.getText().toString().trim().contains(",")) {
					toastInfo(R.string.set_err_emergency_sd_phone_14);
					return;
				}else if (dev_emergency_sd_mannick_edit14.getText().toString().trim().contains("^")||dev_emergency_sd_mannick_edit14.getText().toString().trim().contains(":")||
						dev_emergency_sd_mannick_edit14.getText().toString().trim().contains("-")||dev_emergency_sd_mannick_edit14.getText().toString().trim().contains(";")||
						dev_emergency_sd_mannick_edit14.getText().toString().trim().contains(",")) {
					toastInfo(R.string.set_err_emergency_sd_mannick_14);
					return;
				}
				int mode=0;
				if (dev_emergency_sd_mode_radio14_0.isChecked()) {
					mode=0;
				}
				if (dev_emergency_sd_mode_radio14_1.isChecked()) {
					mode=1;
				}
				if (dev_emergency_sd_mode_radio14_2.isChecked()) {
					mode=2;
				}
				callInfo +=mode+","+dev_emergency_sd_phone_edit14.getText().toString().trim()+","+dev_emergency_sd_mannick_edit14.getText().toString().trim()+";";
				modeArray.add(mode);
				phoneArray.add(dev_emergency_sd_phone_edit14.getText().toString().trim());
			}
			// Closes the row in the call string. A row with no filled slot still adds its period,
			// and the length check before sending catches that case.
			callInfo +="^";
			DeviceEmergencyCallPeriodSetGroupBean group = new DeviceEmergencyCallPeriodSetGroupBean();
			// Number of filled slots in this row, from 0 to 4, taken as the size of the mode list.
			group.setBtValidCnt((byte)modeArray.size());
			// The hour comes from characters 0-2 and the minute from characters 3-5 of the HH:MM
			// text; for example "08:30" gives 8 and 30, both of which fit in a byte.
			group.setBtBegHour(Byte.parseByte(dev_emergency_sd_bperiod1.getText().toString().substring(0,2)));
			group.setBtBegMin(Byte.parseByte(dev_emergency_sd_bperiod1.getText().toString().substring(3,5)));
			group.setBtEndHour(Byte.parseByte(dev_emergency_sd_eperiod1.getText().toString().substring(0,2)));
			group.setBtEndMin(Byte.parseByte(dev_emergency_sd_eperiod1.getText().toString().substring(3,5)));
			group.setBtMemberModes(modeArray);
			group.setSzMemberUris(phoneArray);
			// Groups are added in row order and unchecked rows are skipped, so an index in the SDK
			// list is not necessarily the row number.
			callGroup.add(group);
		}
		// Row 2 follows the same checks and encoding as row 1, with its own error strings for each
		// slot.
		if (dev_emergency_sd_row2.isChecked()) {
			callInfo+= dev_emergency_sd_bperiod2.getText().toString()+"-"+dev_emergency_sd_eperiod2.getText().toString()+";";
			
			//向SDK设置电梯
			ArrayList<Integer> modeArray = new ArrayList<Integer>();
			ArrayList<String> phoneArray = new ArrayList<String>();
			
			// Slot 1 of row 2: both empty skips it, a half-filled pair is refused, and delimiter
			// characters are refused.
			if (dev_emergency_sd_phone_edit21.getText().toString().trim().length()<1&&dev_emergency_sd_mannick_edit21.getText().toString().trim().length()>0) {
				toastInfo(R.string.set_err_emergency_sd_phone_21);
				return;
			}else if (dev_emergency_sd_phone_edit21.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit21.getText().toString().trim().length()<1) {
				toastInfo(R.string.set_err_emergency_sd_mannick_21);
				return;
			}else if (dev_emergency_sd_phone_edit21.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit21.getText().toString().trim().length()>0) {
				if (dev_emergency_sd_phone_edit21.getText().toString().trim().contains("^")||dev_emergency_sd_phone_edit21.getText().toString().trim().contains(":")||
					dev_emergency_sd_phone_edit21.getText().toString().trim().contains("-")||dev_emergency_sd_phone_edit21.getText().toString().trim().contains(";")||
					dev_emergency_sd_phone_edit21.getText().toString().trim().contains(",")) {
					toastInfo(R.string.set_err_emergency_sd_phone_21);
					return;
				}else if (dev_emergency_sd_mannick_edit21.getText().toString().trim().contains("^")||dev_emergency_sd_mannick_edit21.getText().toString().trim().contains(":")||
						dev_emergency_sd_mannick_edit21.getText().toString().trim().contains("-")||dev_emergency_sd_mannick_edit21.getText().toString().trim().contains(";")||
						dev_emergency_sd_mannick_edit21.getText().toString().trim().contains(",")) {
						toastInfo(R.string.set_err_emergency_sd_mannick_21);
						return;
					}
				int mode=0;
				if (dev_emergency_sd_mode_radio21_0.isChecked()) {
					mode=0;
				}
				if (dev_emergency_sd_mode_radio21_1.isChecked()) {
					mode=1;
				}
				if (dev_emergency_sd_mode_radio21_2.isChecked()) {
					mode=2;
				}
				callInfo +=mode+","+dev_emergency_sd_phone_edit21.getText().toString().trim()+","+dev_emergency_sd_mannick_edit21.getText().toString().trim()+";";
				modeArray.add(mode);
				phoneArray.add(dev_emergency_sd_phone_edit21.getText().toString().trim());
			}
			if (dev_emergency_sd_phone_edit22.getText().toString().trim().length()<1&&dev_emergency_sd_mannick_edit22.getText().toString().trim().length()>0) {
				toastInfo(R.string.set_err_emergency_sd_phone_22);
				return;
			}else if (dev_emergency_sd_phone_edit22.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit22.getText().toString().trim().length()<1) {
				toastInfo(R.string.set_err_emergency_sd_mannick_22);
				return;
			}else if (dev_emergency_sd_phone_edit22.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit22.getText().toString().trim().length()>0) {
				if (dev_emergency_sd_phone_edit22.getText().toString().trim().contains("^")||dev_emergency_sd_phone_edit22.getText().toString().trim().contains(":")||
					dev_emergency_sd_phone_edit22.getText().toString().trim().contains("-")||dev_emergency_sd_phone_edit22.getText().toString().trim().contains(";")||
					dev_emergency_sd_phone_edit22.getText().toString().trim().contains(",")) {
					toastInfo(R.string.set_err_emergency_sd_phone_22);
					return;
				}else if (dev_emergency_sd_mannick_edit22.getText().toString().trim().contains("^")||dev_emergency_sd_mannick_edit22.getText().toString().trim().contains(":")||
						dev_emergency_sd_mannick_edit22.getText().toString().trim().contains("-")||dev_emergency_sd_mannick_edit22.getText().toString().trim().contains(";")||
						dev_emergency_sd_mannick_edit22.getText().toString().trim().contains(",")) {
						toastInfo(R.string.set_err_emergency_sd_mannick_22);
						return;
					}
				int mode=0;
				if (dev_emergency_sd_mode_radio22_0.isChecked()) {
					mode=0;
				}
				if (dev_emergency_sd_mode_radio22_1.isChecked()) {
					mode=1;
				}
				if (dev_emergency_sd_mode_radio22_2.isChecked()) {
					mode=2;
				}
				callInfo +=mode+","+dev_emergency_sd_phone_edit22.getText().toString().trim()+","+dev_emergency_sd_mannick_edit22.getText().toString().trim()+";";
				modeArray.add(mode);
				phoneArray.add(dev_emergency_sd_phone_edit22.getText().toString().trim());
			}
			if (dev_emergency_sd_phone_edit23.getText().toString().trim().length()<1&&dev_emergency_sd_mannick_edit23.getText().toString().trim().length()>0) {
				toastInfo(R.string.set_err_emergency_sd_phone_23);
				return;
			}else if (dev_emergency_sd_phone_edit23.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit23.getText().toString().trim().length()<1) {
				toastInfo(R.string.set_err_emergency_sd_mannick_23);
				return;
			}else if (dev_emergency_sd_phone_edit23.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit23.getText().toString().trim().length()>0) {
				if (dev_emergency_sd_phone_edit23.getText().toString().trim().contains("^")||dev_emergency_sd_phone_edit23.getText().toString().trim().contains(":")||
					dev_emergency_sd_phone_edit23.getText().toString().trim().contains("-")||dev_emergency_sd_phone_edit23.getText().toString().trim().contains(";")||
					dev_emergency_sd_phone_edit23.getText().toString().trim().contains(",")) {
					toastInfo(R.string.set_err_emergency_sd_phone_23);
					return;
				}else if (dev_emergency_sd_mannick_edit23.getText().toString().trim().contains("^")||dev_emergency_sd_mannick_edit23.getText().toString().trim().contains(":")||
						dev_emergency_sd_mannick_edit23.getText().toString().trim().contains("-")||dev_emergency_sd_mannick_edit23.getText().toString().trim().contains(";")||
						dev_emergency_sd_mannick_edit23.getText().toString().trim().contains(",")) {
						toastInfo(R.string.set_err_emergency_sd_mannick_23);
						return;
					}
				int mode=0;
				if (dev_emergency_sd_mode_radio23_0.isChecked()) {
					mode=0;
				}
				if (dev_emergency_sd_mode_radio23_1.isChecked()) {
					mode=1;
				}
				if (dev_emergency_sd_mode_radio23_2.isChecked()) {
					mode=2;
				}
				callInfo +=mode+","+dev_emergency_sd_phone_edit23.getText().toString().trim()+","+dev_emergency_sd_mannick_edit23.getText().toString().trim()+";";
				modeArray.add(mode);
				phoneArray.add(dev_emergency_sd_phone_edit23.getText().toString().trim());
			}
			if (dev_emergency_sd_phone_edit24.getText().toString().trim().length()<1&&dev_emergency_sd_mannick_edit24.getText().toString().trim().length()>0) {
				toastInfo(R.string.set_err_emergency_sd_phone_24);
				return;
			}else if (dev_emergency_sd_phone_edit24.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit24.getText().toString().trim().length()<1) {
				toastInfo(R.string.set_err_emergency_sd_mannick_24);
				return;
			}else if (dev_emergency_sd_phone_edit24.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit24.getText().toString().trim().length()>0) {
				if (dev_emergency_sd_phone_edit24.getText().toString().trim().contains("^")||dev_emergency_sd_phone_edit24.getText().toString().trim().contains(":")||
					dev_emergency_sd_phone_edit24.getText().toString().trim().contains("-")||dev_emergency_sd_phone_edit24.getText().toString().trim().contains(";")||
					dev_emergency_sd_phone_edit24.getText().toString().trim().contains(",")) {
					toastInfo(R.string.set_err_emergency_sd_phone_24);
					return;
				}else if (dev_emergency_sd_mannick_edit24.getText().toString().trim().contains("^")||dev_emergency_sd_mannick_edit24.getText().toString().trim().contains(":")||
						dev_emergency_sd_mannick_edit24.getText().toString().trim().contains("-")||dev_emergency_sd_mannick_edit24.getText().toString().trim().contains(";")||
						dev_emergency_sd_mannick_edit24.getText().toString().trim().contains(",")) {
						toastInfo(R.string.set_err_emergency_sd_mannick_24);
						return;
					}
				int mode=0;
				if (dev_emergency_sd_mode_radio24_0.isChecked()) {
					mode=0;
				}
				if (dev_emergency_sd_mode_radio24_1.isChecked()) {
					mode=1;
				}
				if (dev_emergency_sd_mode_radio24_2.isChecked()) {
					mode=2;
				}
				callInfo +=mode+","+dev_emergency_sd_phone_edit24.getText().toString().trim()+","+dev_emergency_sd_mannick_edit24.getText().toString().trim()+";";
				modeArray.add(mode);
				phoneArray.add(dev_emergency_sd_phone_edit24.getText().toString().trim());
			}
			callInfo +="^";
			DeviceEmergencyCallPeriodSetGroupBean group = new DeviceEmergencyCallPeriodSetGroupBean();
			group.setBtValidCnt((byte)modeArray.size());
			group.setBtBegHour(Byte.parseByte(dev_emergency_sd_bperiod2.getText().toString().substring(0,2)));
			group.setBtBegMin(Byte.parseByte(dev_emergency_sd_bperiod2.getText().toString().substring(3,5)));
			group.setBtEndHour(Byte.parseByte(dev_emergency_sd_eperiod2.getText().toString().substring(0,2)));
			group.setBtEndMin(Byte.parseByte(dev_emergency_sd_eperiod2.getText().toString().substring(3,5)));
			group.setBtMemberModes(modeArray);
			group.setSzMemberUris(phoneArray);
			callGroup.add(group);
		}
		// Row 3 uses the same checks and encoding again, with the row-3 error strings.
		if (dev_emergency_sd_row3.isChecked()) {
			callInfo+= dev_emergency_sd_bperiod3.getText().toString()+"-"+dev_emergency_sd_eperiod3.getText().toString()+";";
			
			//向SDK设置电梯
			ArrayList<Integer> modeArray = new ArrayList<Integer>();
			ArrayList<String> phoneArray = new ArrayList<String>();
			
			// Slot 1 of row 3, handled like every other slot.
			if (dev_emergency_sd_phone_edit31.getText().toString().trim().length()<1&&dev_emergency_sd_mannick_edit31.getText().toString().trim().length()>0) {
				toastInfo(R.string.set_err_emergency_sd_phone_31);
				return;
			}else if (dev_emergency_sd_phone_edit31.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit31.getText().toString().trim().length()<1) {
				toastInfo(R.string.set_err_emergency_sd_mannick_31);
				return;
			}else if (dev_emergency_sd_phone_edit31.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit31.getText().toString().trim().length()>0) {
				if (dev_emergency_sd_phone_edit31.getText().toString().trim().contains("^")||dev_emergency_sd_phone_edit31.getText().toString().trim().contains(":")||
						dev_emergency_sd_phone_edit31.getText().toString().trim().contains("-")||dev_emergency_sd_phone_edit31.getText().toString().trim().contains(";")||
						dev_emergency_sd_phone_edit31.getText().toString().trim().contains(",")) {
					toastInfo(R.string.set_err_emergency_sd_phone_31);
					return;
				}else if (dev_emergency_sd_mannick_edit31.getText().toString().trim().contains("^")||dev_emergency_sd_mannick_edit31.getText().toString().trim().contains(":")||
						dev_emergency_sd_mannick_edit31.getText().toString().trim().contains("-")||dev_emergency_sd_mannick_edit31.getText().toString().trim().contains(";")||
						dev_emergency_sd_mannick_edit31.getText().toString().trim().contains(",")) {
					toastInfo(R.string.set_err_emergency_sd_mannick_31);
					return;
				}
				int mode=0;
				if (dev_emergency_sd_mode_radio31_0.isChecked()) {
					mode=0;
				}
				if (dev_emergency_sd_mode_radio31_1.isChecked()) {
					mode=1;
				}
				if (dev_emergency_sd_mode_radio31_2.isChecked()) {
					mode=2;
				}
				callInfo +=mode+","+dev_emergency_sd_phone_edit31.getText().toString().trim()+","+dev_emergency_sd_mannick_edit31.getText().toString().trim()+";";
				modeArray.add(mode);
				phoneArray.add(dev_emergency_sd_phone_edit31.getText().toString().trim());
			}
			if (dev_emergency_sd_phone_edit32.getText().toString().trim().length()<1&&dev_emergency_sd_mannick_edit32.getText().toString().trim().length()>0) {
				toastInfo(R.string.set_err_emergency_sd_phone_32);
				return;
			}else if (dev_emergency_sd_phone_edit32.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit32.getText().toString().trim().length()<1) {
				toastInfo(R.string.set_err_emergency_sd_mannick_32);
				return;
			}else if (dev_emergency_sd_phone_edit32.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit32.getText().toString().trim().length()>0) {
				if (dev_emergency_sd_phone_edit32.getText().toString().trim().contains("^")||dev_emergency_sd_phone_edit32.getText().toString().trim().contains(":")||
						dev_emergency_sd_phone_edit32.getText().toString().trim().contains("-")||dev_emergency_sd_phone_edit32.getText().toString().trim().contains(";")||
						dev_emergency_sd_phone_edit32.getText().toString().trim().contains(",")) {
					toastInfo(R.string.set_err_emergency_sd_phone_32);
					return;
				}else if (dev_emergency_sd_mannick_edit32.getText().toString().trim().contains("^")||dev_emergency_sd_mannick_edit32.getText().toString().trim().contains(":")||
						dev_emergency_sd_mannick_edit32.getText().toString().trim().contains("-")||dev_emergency_sd_mannick_edit32.getText().toString().trim().contains(";")||
						dev_emergency_sd_mannick_edit32.getText().toString().trim().contains(",")) {
					toastInfo(R.string.set_err_emergency_sd_mannick_32);
					return;
				}
				int mode=0;
				if (dev_emergency_sd_mode_radio32_0.isChecked()) {
					mode=0;
				}
				if (dev_emergency_sd_mode_radio32_1.isChecked()) {
					mode=1;
				}
				if (dev_emergency_sd_mode_radio32_2.isChecked()) {
					mode=2;
				}
				callInfo +=mode+","+dev_emergency_sd_phone_edit32.getText().toString().trim()+","+dev_emergency_sd_mannick_edit32.getText().toString().trim()+";";
				modeArray.add(mode);
				phoneArray.add(dev_emergency_sd_phone_edit32.getText().toString().trim());
			}
			if (dev_emergency_sd_phone_edit33.getText().toString().trim().length()<1&&dev_emergency_sd_mannick_edit33.getText().toString().trim().length()>0) {
				toastInfo(R.string.set_err_emergency_sd_phone_33);
				return;
			}else if (dev_emergency_sd_phone_edit33.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit33.getText().toString().trim().length()<1) {
				toastInfo(R.string.set_err_emergency_sd_mannick_33);
				return;
			}else if (dev_emergency_sd_phone_edit33.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit33.getText().toString().trim().length()>0) {
				if (dev_emergency_sd_phone_edit33.getText().toString().trim().contains("^")||dev_emergency_sd_phone_edit33.getText().toString().trim().contains(":")||
						dev_emergency_sd_phone_edit33.getText().toString().trim().contains("-")||dev_emergency_sd_phone_edit33.getText().toString().trim().contains(";")||
						dev_emergency_sd_phone_edit33.getText().toString().trim().contains(",")) {
					toastInfo(R.string.set_err_emergency_sd_phone_33);
					return;
				}else if (dev_emergency_sd_mannick_edit33.getText().toString().trim().contains("^")||dev_emergency_sd_mannick_edit33.getText().toString().trim().contains(":")||
						dev_emergency_sd_mannick_edit33.getText().toString().trim().contains("-")||dev_emergency_sd_mannick_edit33.getText().toString().trim().contains(";")||
						dev_emergency_sd_mannick_edit33.getText().toString().trim().contains(",")) {
					toastInfo(R.string.set_err_emergency_sd_mannick_33);
					return;
				}
				int mode=0;
				if (dev_emergency_sd_mode_radio33_0.isChecked()) {
					mode=0;
				}
				if (dev_emergency_sd_mode_radio33_1.isChecked()) {
					mode=1;
				}
				if (dev_emergency_sd_mode_radio33_2.isChecked()) {
					mode=2;
				}
				callInfo +=mode+","+dev_emergency_sd_phone_edit33.getText().toString().trim()+","+dev_emergency_sd_mannick_edit33.getText().toString().trim()+";";
				modeArray.add(mode);
				phoneArray.add(dev_emergency_sd_phone_edit33.getText().toString().trim());
			}
			if (dev_emergency_sd_phone_edit34.getText().toString().trim().length()<1&&dev_emergency_sd_mannick_edit34.getText().toString().trim().length()>0) {
				toastInfo(R.string.set_err_emergency_sd_phone_34);
				return;
			}else if (dev_emergency_sd_phone_edit34.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit34.getText().toString().trim().length()<1) {
				toastInfo(R.string.set_err_emergency_sd_mannick_34);
				return;
			}else if (dev_emergency_sd_phone_edit34.getText().toString().trim().length()>0&&dev_emergency_sd_mannick_edit34.getText().toString().trim().length()>0) {
				if (dev_emergency_sd_phone_edit34.getText().toString().trim().contains("^")||dev_emergency_sd_phone_edit34.getText().toString().trim().contains(":")||
						dev_emergency_sd_phone_edit34.getText().toString().trim().contains("-")||dev_emergency_sd_phone_edit34.getText().toString().trim().contains(";")||
						dev_emergency_sd_phone_edit34.getText().toString().trim().contains(",")) {
					toastInfo(R.string.set_err_emergency_sd_phone_34);
					return;
				}else if (dev_emergency_sd_mannick_edit34.getText().toString().trim().contains("^")||dev_emergency_sd_mannick_edit34.getText().toString().trim().contains(":")||
						dev_emergency_sd_mannick_edit34.getText().toString().trim().contains("-")||dev_emergency_sd_mannick_edit34.getText().toString().trim().contains(";")||
						dev_emergency_sd_mannick_edit34.getText().toString().trim().contains(",")) {
					toastInfo(R.string.set_err_emergency_sd_mannick_34);
					return;
				}
				int mode=0;
				if (dev_emergency_sd_mode_radio34_0.isChecked()) {
					mode=0;
				}
				if (dev_emergency_sd_mode_radio34_1.isChecked()) {
					mode=1;
				}
				if (dev_emergency_sd_mode_radio34_2.isChecked()) {
					mode=2;
				}
				callInfo +=mode+","+dev_emergency_sd_phone_edit34.getText().toString().trim()+","+dev_emergency_sd_mannick_edit34.getText().toString().trim()+";";
				modeArray.add(mode);
				phoneArray.add(dev_emergency_sd_phone_edit34.getText().toString().trim());
			}
			callInfo +="^";
			DeviceEmergencyCallPeriodSetGroupBean group = new DeviceEmergencyCallPeriodSetGroupBean();
			group.setBtValidCnt((byte)modeArray.size());
			group.setBtBegHour(Byte.parseByte(dev_emergency_sd_bperiod3.getText().toString().substring(0,2)));
			group.setBtBegMin(Byte.parseByte(dev_emergency_sd_bperiod3.getText().toString().substring(3,5)));
			group.setBtEndHour(Byte.parseByte(dev_emergency_sd_eperiod3.getText().toString().substring(0,2)));
			group.setBtEndMin(Byte.parseByte(dev_emergency_sd_eperiod3.getText().toString().substring(3,5)));
			group.setBtMemberModes(modeArray);
			group.setSzMemberUris(phoneArray);
			callGroup.add(group);
		}
		
		// If the status is enabled but no row is checked, callInfo is just "1^" and is refused. If
		// the status is disabled and no row is checked, "0^" is still saved and later pushed with
		// an empty group list.
		if (!callInfo.equals("1^")) {
			// Each entry after the flag is one row's text; split drops the trailing empty entry
			// after the last '^'.
			String[] list = callInfo.split("\\^");
			for (int i = 1; i < list.length && list[i].length()>0; i++) {
				// 12 characters is exactly a bare period such as "18:00-08:00;" (5 + 1 + 5 + 1),
				// that is, a checked row with no filled member, and such a row is refused.
				if (list[i].length()==12) {
					toastInfo(R.string.set_err_emergency_sd_group);
					return;
				}
			}
			// Stored only once every check has passed, right before the request, because doDownSD
			// reads these when the command 29 answer arrives.
			lastcallInfo = callInfo;
			lastcallGroup = callGroup;
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", sid);
			map.put("id", device.getId());
			map.put("callstring", callInfo);
			// Command 29 ties this request to the period-save branch in callbackData.
			AnsynHttpRequest.requestByPost(activity, 1, ComSta.GetHttpAddr(activity, 29), callbackData, 29, map, false, true,1);
			
		}else {
			toastInfo(R.string.set_err_emergency_sd_status);
		}
	}
	
	/**
	 * Reads the interval settings straight from the device through JNI, bypassing the backend. It
	 * needs menuActivity to exist and its SDKFlag to be set. The returned text is parsed by
	 * DeviceEmergencyCallIntervalSetBean, and the fields change only when that bean's errCode is
	 * 0.
	 */
	private void doSelJG() {
		if (ActivityFactory.menuActivity==null) {
			toastInfo(R.string.main_sdk_null_show);
		}else if (!ActivityFactory.menuActivity.SDKFlag) {
			toastInfo(R.string.main_sdk_init_failed_show);
		}else {
			try {
				String ret = ActivityFactory.menuActivity.m_Jni.InhClient_GetDeviceConfig(device.getRaldatec_id(),VvipSdkDefine._e_CmdConfigType.eCmdAlarmIntervalTime.value());
				// A null or empty reply counts as a failed read and leaves the fields unchanged.
				if (ret==null||ret.length()<1) {
					toastInfo(R.string.http_sta_get_data_fail);
					return;
				}else {
					DeviceEmergencyCallIntervalSetBean resp = new DeviceEmergencyCallIntervalSetBean();
					resp.setContent(ret);
					resp.converJson();
					// An errCode that is null or non-zero counts as a failure; the fields keep
					// their previous text.
					if (resp.getContentJson().getErrCode()!=null&&resp.getContentJson().getErrCode()==0) {
						// btEnable 1 checks the box; any other value unchecks it.
						dev_emergency_jg_status.setChecked(1==resp.getContentJson().getBtEnable());
						//同组号码间隔
						dev_emergency_jg_time_edit1.setText(""+resp.getContentJson().getBtCallItemInterval());
						//重复循环间隔
						dev_emergency_jg_time_edit2.setText(""+resp.getContentJson().getBtCallGroupInterval());
						//重复循环次数
						dev_emergency_jg_time_edit3.setText(""+resp.getContentJson().getBtCallMaxTimes());
					}else {
						toastInfo(R.string.http_sta_get_data_fail);
					}
				}
			} catch (Exception e) {
				// Any exception from the JNI call or from parsing ends up as the same read-failure
				// toast.
				e.printStackTrace();
				toastInfo(R.string.http_sta_get_data_fail);
			}
		}
	}
	/**
	 * Writes the interval settings to the device through JNI. When the call returns 0 it posts an
	 * audit log entry (command 46); apart from that log, nothing reaches the backend.
	 */
	private void doSetJG() {
		if (ActivityFactory.menuActivity==null) {
			toastInfo(R.string.main_sdk_null_show);
		}else if (!ActivityFactory.menuActivity.SDKFlag) {
			toastInfo(R.string.main_sdk_init_failed_show);
		}else {
			//发送命令到SDK
			if (dev_emergency_jg_time_edit1.getText().toString().length()<1||parseTimeValue(dev_emergency_jg_time_edit1.getText().toString())<1||parseTimeValue(dev_emergency_jg_time_edit1.getText().toString())>255) {
				toastInfo(R.string.set_err_emergency_jg_time_edit);
				return;
			}
			if (dev_emergency_jg_time_edit2.getText().toString().length()<1||parseTimeValue(dev_emergency_jg_time_edit2.getText().toString())<1||parseTimeValue(dev_emergency_jg_time_edit2.getText().toString())>255) {
				toastInfo(R.string.set_err_emergency_jg_time_edit);
				return;
			}
			if (dev_emergency_jg_time_edit3.getText().toString().length()<1||parseTimeValue(dev_emergency_jg_time_edit3.getText().toString())<1||parseTimeValue(dev_emergency_jg_time_edit3.getText().toString())>255) {
				toastInfo(R.string.set_err_emergency_jg_time_edit);
				return;
			}
			try {
				DeviceEmergencyCallIntervalSetBean setEmergencyCallInterval = new DeviceEmergencyCallIntervalSetBean();
				// Enable is sent as 1 or 0. The three values are parsed again here; they already
				// passed the checks above, so each one is known to lie between 1 and 255.
				setEmergencyCallInterval.getContentJson().setBtEnable(!dev_emergency_jg_status.isChecked()?0:1);
				//同组号码间隔
				setEmergencyCallInterval.getContentJson().setBtCallItemInterval(Integer.parseInt(dev_emergency_jg_time_edit1.getText().toString()));
				//重复循环间隔
				setEmergencyCallInterval.getContentJson().setBtCallGroupInterval(Integer.parseInt(dev_emergency_jg_time_edit2.getText().toString()));
				//重复循环次数
				setEmergencyCallInterval.getContentJson().setBtCallMaxTimes(Integer.parseInt(dev_emergency_jg_time_edit3.getText().toString()));
				
				// A return of 0 from InhClient_SetDeviceConfig counts as success. Any other value,
				// or an exception, shows the failure toast and skips the log.
				int ret = ActivityFactory.menuActivity.m_Jni.InhClient_SetDeviceConfig(device.getRaldatec_id(), VvipSdkDefine._e_CmdConfigType.eCmdAlarmIntervalTime.value(),setEmergencyCallInterval.getContentJson().fromJson());
				if (ret==0) {
					toastInfo(R.string.http_sta_success);
					// Log under module "03", sub-module "0305"; the content records the enable
					// flag, the three values, and the device's id, raldatec id and name.
					doLog("03", "0305", 
							"APP紧急呼叫设置间隔 [是否启用:"+(dev_emergency_jg_status.isChecked()?'是':'否')+"] "+
							"[同组号码间隔:"+dev_emergency_jg_time_edit1.getText().toString()+"秒] "+
							"[重复循环间隔:"+dev_emergency_jg_time_edit2.getText().toString()+"秒] "+
							"[重复循环次数:"+dev_emergency_jg_time_edit3.getText().toString()+"次] "+
							"[电梯编号:"+device.getId()+"] "+
							"[注册编号:"+device.getRaldatec_id()+"] "+
							"[电梯名称:"+device.getCname()+"]");
				}else {
					toastInfo(R.string.http_sta_failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastInfo(R.string.http_sta_failed);
			}
		}
	}
	
	/**
	 * Step 2 of the switch save, called by the handler once the backend has accepted command 40.
	 */
	private void doDownKG() {
		// The local record is updated first, so it matches the backend even if the SDK is
		// unavailable or the push fails.
		device.setCallenablevalue(dev_emergency_kg_status_edit.isChecked()?"1":"0");
		if (ActivityFactory.menuActivity==null) {
			toastInfo(R.string.main_sdk_null_show);
		}else if (!ActivityFactory.menuActivity.SDKFlag) {
			toastInfo(R.string.main_sdk_init_failed_show);
		}else {
			try {
				DeviceEmergencyCallSetBean setEmergencyCallEnable = new DeviceEmergencyCallSetBean();
				//不启用报警服务器，不管是否有效
				setEmergencyCallEnable.getContentJson().setbEnableAlarmServer(false);
				setEmergencyCallEnable.getContentJson().setbValidAlarmServer(false);
				// Only the emergency flag follows the check box and is marked valid; the
				// alarm-server flags are sent both disabled and not valid.
				setEmergencyCallEnable.getContentJson().setbEnableEmergency(dev_emergency_kg_status_edit.isChecked());
				setEmergencyCallEnable.getContentJson().setbValidEmergency(true);
				// eCmdDeviceAlarmConfig selects which device config is written; the content's
				// fromJson result is the payload.
				int ret = ActivityFactory.menuActivity.m_Jni.InhClient_SetDeviceConfig(device.getRaldatec_id(), VvipSdkDefine._e_CmdConfigType.eCmdDeviceAlarmConfig.value(),setEmergencyCallEnable.getContentJson().fromJson());
				if (ret==0) {
					toastInfo(R.string.http_sta_success);
					// Only a return of 0 from the device leads to the status-1 report.
					doDownKGSuccess();
				}else {
					toastInfo(R.string.http_sta_failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastInfo(R.string.http_sta_failed);
			}
		}
	}

	/**
	 * Step 3 of the switch save: reports callenablestatus "1" with command 41. Its success code 5
	 * has no case in the handler, so success is silent, while a rejection (code 4) shows a dialog.
	 */
	private void doDownKGSuccess() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("id", device.getId());
		map.put("callenablevalue", dev_emergency_kg_status_edit.isChecked()?"1":"0");
		map.put("callenablestatus", "1");
		AnsynHttpRequest.requestByPost(activity, 1, ComSta.GetHttpAddr(activity, 41), callbackData, 41, map, false, false,1);
	}
	/**
	 * Step 2 of the period save, called by the handler after command 29 answered rst 0: pushes
	 * lastcallGroup to the device, then reports through doDownSDSuccess.
	 */
	private void doDownSD() {
		// The saved call string goes into the device record before the SDK checks, so re-running
		// init shows what the backend holds even if the push fails.
		device.setCallstring(lastcallInfo);
		if (ActivityFactory.menuActivity==null) {
			toastInfo(R.string.main_sdk_null_show);
		}else if (!ActivityFactory.menuActivity.SDKFlag) {
			toastInfo(R.string.main_sdk_init_failed_show);
		}else {
			try {
				DeviceEmergencyCallPeriodSetBean setEmergencyCallPeriod = new DeviceEmergencyCallPeriodSetBean();
				// The enable flag is read from the box at push time, while the groups are the ones
				// captured in lastcallGroup at save time.
				setEmergencyCallPeriod.getContentJson().setBtEnable(dev_emergency_sd_status.isChecked()?1:0);
				setEmergencyCallPeriod.getContentJson().settGroups(lastcallGroup);
				
				// eCmdCallPolicy selects the config the period groups are written to; a return of
				// 0 counts as success.
				int ret = ActivityFactory.menuActivity.m_Jni.InhClient_SetDeviceConfig(device.getRaldatec_id(), VvipSdkDefine._e_CmdConfigType.eCmdCallPolicy.value(),setEmergencyCallPeriod.getContentJson().fromJson());
				if (ret==0) {
					toastInfo(R.string.http_sta_success);
					doDownSDSuccess();
				}else {
					toastInfo(R.string.http_sta_failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastInfo(R.string.http_sta_failed);
			}
		}
	}
	/**
	 * Step 3 of the period save: reports callstatus "1" with command 30. Success code 9 has no
	 * case in the handler; rejection code 8 shows a dialog.
	 */
	private void doDownSDSuccess() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("id", device.getId());
		map.put("callstatus", "1");
		AnsynHttpRequest.requestByPost(activity, 1, ComSta.GetHttpAddr(activity, 30), callbackData, 30, map, false, false,1);
	}
	
	/**
	 * Posts an audit log entry as command 46. Its answer maps to codes 10 or 11, neither of which
	 * the handler acts on, so logging gives the user no feedback.
	 */
	private void doLog(String moduleid ,String modulesubid ,String content){
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("moduleid", moduleid);
		map.put("modulesubid", modulesubid);
		map.put("content", content);
		AnsynHttpRequest.requestByPost(activity, 1, ComSta.GetHttpAddr(activity, 46), callbackData, 46, map, false, true,1);
	}
	// Overlong digits count as out of range instead of throwing.
	private int parseTimeValue(String s) {
		// Empty and non-digit text take the same path; -1 falls below the lower bound of 1 used in
		// doSetJG.
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	/**
	 * Short toast from a string resource id, using the stored activity as its context.
	 */
	private void toastInfo(int id) {
		Toast.makeText(activity, id, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * HTTP completion hook for every request sent from here. A null body becomes code 1. Otherwise
	 * http_cmd, the number given to requestByPost, picks the branch: the body is parsed with
	 * BaseAddOrUpdOrDelResult.converInfo, rst 0 maps to that command's success code and anything
	 * else to its failure code, and an exception falls back to code 1.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack(){
		@Override
		public void back(String data, int http_cmd , int iHandler) {
			// Results go through handler, so the UI and JNI follow-up runs on the handler's looper
			// and not inside this callback.
			if (data==null) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandler;
				handler.sendMessage(msg);
			}else {
				Message msg ;
				switch (http_cmd) {
				// Period save: success code 7 starts doDownSD, failure code 6 shows the rst
				// dialog.
				case 29:
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(activity, data);
						msg = new Message();
						msg.obj = bseUpdateResult;
						// Integer.parseInt on a null or non-numeric rst throws, and the catch
						// turns that into the network-failure code 1.
						switch (Integer.parseInt(bseUpdateResult.rst)) {
						case 0:
							msg.what = 7;
							break;
						default:
							msg.what = 6;
							break;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						handler.obtainMessage(1, iHandler, 0).sendToTarget();
					}
					break;
				// Period status report: code 9 on success, which the handler ignores, and code 8
				// on failure.
				case 30:
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(activity, data);
						Message msg1 = new Message();
						msg1.obj = bseUpdateResult;
						switch (Integer.parseInt(bseUpdateResult.rst)) {
						case 0:
							msg1.what = 9;
							break;
						default:
							msg1.what = 8;
							break;
						}
						handler.sendMessage(msg1);
					} catch (Exception e) {
						e.printStackTrace();
						handler.obtainMessage(1, iHandler, 0).sendToTarget();
					}
					break;
				// Switch save: success code 3 starts doDownKG, failure code 2 shows the rst
				// dialog.
				case 40:
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(activity, data);
						Message msg1 = new Message();
						msg1.obj = bseUpdateResult;
						switch (Integer.parseInt(bseUpdateResult.rst)) {
						case 0:
							msg1.what = 3;
							break;
						default:
							msg1.what = 2;
							break;
						}
						handler.sendMessage(msg1);
					} catch (Exception e) {
						e.printStackTrace();
						handler.obtainMessage(1, iHandler, 0).sendToTarget();
					}
					break;
				// Switch status report: code 5 on success, which the handler ignores, and code 4
				// on failure.
				case 41:
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(activity, data);
						msg = new Message();
						msg.obj = bseUpdateResult;
						switch (Integer.parseInt(bseUpdateResult.rst)) {
						case 0:
							msg.what = 5;
							break;
						default:
							msg.what = 4;
							break;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						handler.obtainMessage(1, iHandler, 0).sendToTarget();
					}
					break;
				// Log entry: code 11 on success and 10 otherwise, and the handler acts on neither.
				case 46:
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(activity, data);
						Message msg1 = new Message();
						msg1.obj = bseUpdateResult;
						switch (Integer.parseInt(bseUpdateResult.rst)) {
						case 0:
							msg1.what = 11;
							break;
						default:
							msg1.what = 10;
							break;
						}
						handler.sendMessage(msg1);
					} catch (Exception e) {
						e.printStackTrace();
						handler.obtainMessage(1, iHandler, 0).sendToTarget();
					}
					break;
				}
			}
		}
	};
	
	@Override
	public void onDestroyView() {
		// Clearing the flag lets the next visibility call post INIT again for the new view
		// hierarchy; selIndex and the last saved call data are kept.
		isInit=false;
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

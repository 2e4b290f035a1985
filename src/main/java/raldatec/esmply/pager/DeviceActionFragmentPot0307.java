/*
 * Edits a device's volume schedule and pushes it to the device. The schedule has up to ten rows,
 * each with an on/off checkbox, an HH:MM time and three volume choices; the third choice takes a
 * typed value from 0 to 100. When the page first becomes visible, setUserVisibleHint posts INIT to
 * handler, and init wires the listeners, resets the form and refills it from the device's
 * semicolon-separated voicestring. On save, after a rights check, doSetVoice validates the rows,
 * keeps the built list and string in lastscreenList and lastscreenStrs, and posts the string to
 * the server as command 31. A zero result returned through callbackData and handler leads to
 * doDown, which sends the kept list over the JNI client; on success, doDownSuccess posts a status
 * update as command 32.
 */
package raldatec.esmply.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raldatec.sdk.jni.DeviceVoicePolicySetBean;
import com.raldatec.sdk.jni.DeviceVoicePolicySetGroupBean;
import com.raldatec.sdk.jni.VvipSdkDefine;

import raldatec.esmply.activity.ActivityFactory;
import raldatec.esmply.activity.R;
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
 * The anonymous Handler below is an inner class, so it holds a reference to this fragment; the
 * annotation only silences the lint warning about that and changes no behaviour.
 */
@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot0307 extends Fragment{
	/**
	 * Filled from the arguments in onCreate; sid goes into both server requests as the "sid"
	 * field.
	 */
	private String sid,actionId,actionName;//sid、actionId、actionName
	/**
	 * Set in onAttach and used as the context for toasts, dialogs, cache reads, the time picker
	 * and both HTTP posts, so those calls rely on the fragment being attached.
	 */
	private Activity activity;
	/**
	 * Message code for the first fill of the form. It shares handler's switch with the codes that
	 * callbackData sends, so any new code must differ from those.
	 */
	private final static int INIT = 0;// 0:初始化
	/**
	 * True once init has run for the current view; onDestroyView clears it so that a recreated
	 * view is filled again when it is next shown.
	 */
	private boolean isInit = false;
	private ImageView detail_loading;
	/**
	 * Row switches: doSetVoice sends only checked rows, and init checks one row for each entry it
	 * reads from voicestring.
	 */
	private CheckBox dev_voice_row1,dev_voice_row2,dev_voice_row3,dev_voice_row4,dev_voice_row5,
	dev_voice_row6,dev_voice_row7,dev_voice_row8,dev_voice_row9,dev_voice_row10;
	/**
	 * Each holds a time as HH:MM text; doSetVoice cuts out the hour and minute by fixed positions,
	 * so the text must keep that shape.
	 */
	private TextView dev_voice_time_show1,dev_voice_time_show2,
	dev_voice_time_show3,dev_voice_time_show4,dev_voice_time_show5,dev_voice_time_show6,
	dev_voice_time_show7,dev_voice_time_show8,dev_voice_time_show9,dev_voice_time_show10;
	/**
	 * Three choices per row: _0 maps to the stored value 254, _1 to 255 and _2 to a typed volume
	 * in the matching value field. Both init and doSetVoice rely on this mapping.
	 */
	private RadioButton dev_voice_mode_radio1_0,dev_voice_mode_radio1_1,dev_voice_mode_radio1_2,
	dev_voice_mode_radio2_0,dev_voice_mode_radio2_1,dev_voice_mode_radio2_2,
	dev_voice_mode_radio3_0,dev_voice_mode_radio3_1,dev_voice_mode_radio3_2,
	dev_voice_mode_radio4_0,dev_voice_mode_radio4_1,dev_voice_mode_radio4_2,
	dev_voice_mode_radio5_0,dev_voice_mode_radio5_1,dev_voice_mode_radio5_2,
	dev_voice_mode_radio6_0,dev_voice_mode_radio6_1,dev_voice_mode_radio6_2,
	dev_voice_mode_radio7_0,dev_voice_mode_radio7_1,dev_voice_mode_radio7_2,
	dev_voice_mode_radio8_0,dev_voice_mode_radio8_1,dev_voice_mode_radio8_2,
	dev_voice_mode_radio9_0,dev_voice_mode_radio9_1,dev_voice_mode_radio9_2,
	dev_voice_mode_radio10_0,dev_voice_mode_radio10_1,dev_voice_mode_radio10_2;
	/**
	 * Shown only while the row's _2 radio is checked; on save its text must be an integer from 0
	 * to 100.
	 */
	private EditText dev_voice_mode_value1,dev_voice_mode_value2,dev_voice_mode_value3,dev_voice_mode_value4,
	dev_voice_mode_value5,dev_voice_mode_value6,dev_voice_mode_value7,dev_voice_mode_value8,dev_voice_mode_value9,dev_voice_mode_value10;
	private Button set_dev_save_btn;
	/**
	 * Detail record from the arguments; it supplies the server record id, the SDK device id and
	 * the voicestring that init reads and doDown updates. When it is null, init wires nothing.
	 */
	private DeviceDetailJson device;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments the three strings become "" and device null; a Bundle that lacks a key
		// yields null for that string instead.
		Bundle args= getArguments();//获取Bundle
		sid=args!=null?args.getString("sid"):"";//获取Bundle中携带的数据
		actionId=args!=null?args.getString("actionId"):"";//获取Bundle中携带的数据
		actionName=args!=null?args.getString("actionName"):"";//获取Bundle中携带的数据
		// Throws ClassCastException if the "device" entry holds a different Serializable type.
		device=args!=null?(DeviceDetailJson)args.getSerializable("device"):null;//获取Bundle中携带的Serializable数据
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Captures the host Activity that the callbacks, toasts and dialogs use later.
	 */
	@Override
	public void onAttach(Activity activity) {
		this.activity=activity;
		super.onAttach(activity);
	}

	/**
	 * INIT is posted rather than init being called here, so init runs later from the handler's
	 * queue. init sets isInit, so the form is filled from device only the first time the page
	 * becomes visible.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {  
		if (isVisibleToUser && !isInit) {   
			// Queued on handler, so INIT is handled in order with any messages already waiting.
			handler.obtainMessage(INIT).sendToTarget();
		}
		super.setUserVisibleHint(isVisibleToUser);  
	} 
	
	/**
	 * Inflating with a null parent is what the InflateParams warning flags; layout params on the
	 * layout's root element are then not applied, and the fragment manager adds the returned view
	 * to the container itself.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.menudeviceactionfragmentpot0307, null);
		// The loading image stays visible until init hides it.
		detail_loading=(ImageView)view.findViewById(R.id.detail_loading);
		dev_voice_row1= (CheckBox) view.findViewById(R.id.dev_voice_row1);
		dev_voice_row2= (CheckBox) view.findViewById(R.id.dev_voice_row2);
		dev_voice_row3= (CheckBox) view.findViewById(R.id.dev_voice_row3);
		dev_voice_row4= (CheckBox) view.findViewById(R.id.dev_voice_row4);
		dev_voice_row5= (CheckBox) view.findViewById(R.id.dev_voice_row5);
		dev_voice_row6= (CheckBox) view.findViewById(R.id.dev_voice_row6);
		dev_voice_row7= (CheckBox) view.findViewById(R.id.dev_voice_row7);
		dev_voice_row8= (CheckBox) view.findViewById(R.id.dev_voice_row8);
		dev_voice_row9= (CheckBox) view.findViewById(R.id.dev_voice_row9);
		dev_voice_row10= (CheckBox) view.findViewById(R.id.dev_voice_row10);
		dev_voice_time_show1= (TextView) view.findViewById(R.id.dev_voice_time_show1);
		dev_voice_time_show2= (TextView) view.findViewById(R.id.dev_voice_time_show2);
		dev_voice_time_show3= (TextView) view.findViewById(R.id.dev_voice_time_show3);
		dev_voice_time_show4= (TextView) view.findViewById(R.id.dev_voice_time_show4);
		dev_voice_time_show5= (TextView) view.findViewById(R.id.dev_voice_time_show5);
		dev_voice_time_show6= (TextView) view.findViewById(R.id.dev_voice_time_show6);
		dev_voice_time_show7= (TextView) view.findViewById(R.id.dev_voice_time_show7);
		dev_voice_time_show8= (TextView) view.findViewById(R.id.dev_voice_time_show8);
		dev_voice_time_show9= (TextView) view.findViewById(R.id.dev_voice_time_show9);
		dev_voice_time_show10= (TextView) view.findViewById(R.id.dev_voice_time_show10);
		dev_voice_mode_radio1_0= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio1_0);
		dev_voice_mode_radio1_1= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio1_1);
		dev_voice_mode_radio1_2= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio1_2);
		dev_voice_mode_radio2_0= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio2_0);
		dev_voice_mode_radio2_1= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio2_1);
		dev_voice_mode_radio2_2= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio2_2);
		dev_voice_mode_radio3_0= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio3_0);
		dev_voice_mode_radio3_1= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio3_1);
		dev_voice_mode_radio3_2= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio3_2);
		dev_voice_mode_radio4_0= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio4_0);
		dev_voice_mode_radio4_1= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio4_1);
		dev_voice_mode_radio4_2= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio4_2);
		dev_voice_mode_radio5_0= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio5_0);
		dev_voice_mode_radio5_1= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio5_1);
		dev_voice_mode_radio5_2= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio5_2);
		dev_voice_mode_radio6_0= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio6_0);
		dev_voice_mode_radio6_1= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio6_1);
		dev_voice_mode_radio6_2= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio6_2);
		dev_voice_mode_radio7_0= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio7_0);
		dev_voice_mode_radio7_1= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio7_1);
		dev_voice_mode_radio7_2= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio7_2);
		dev_voice_mode_radio8_0= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio8_0);
		dev_voice_mode_radio8_1= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio8_1);
		dev_voice_mode_radio8_2= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio8_2);
		dev_voice_mode_radio9_0= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio9_0);
		dev_voice_mode_radio9_1= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio9_1);
		dev_voice_mode_radio9_2= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio9_2);
		dev_voice_mode_radio10_0= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio10_0);
		dev_voice_mode_radio10_1= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio10_1);
		dev_voice_mode_radio10_2= (RadioButton) view.findViewById(R.id.dev_voice_mode_radio10_2);
		dev_voice_mode_value1= (EditText) view.findViewById(R.id.dev_voice_mode_value1);
		dev_voice_mode_value2= (EditText) view.findViewById(R.id.dev_voice_mode_value2);
		dev_voice_mode_value3= (EditText) view.findViewById(R.id.dev_voice_mode_value3);
		dev_voice_mode_value4= (EditText) view.findViewById(R.id.dev_voice_mode_value4);
		dev_voice_mode_value5= (EditText) view.findViewById(R.id.dev_voice_mode_value5);
		dev_voice_mode_value6= (EditText) view.findViewById(R.id.dev_voice_mode_value6);
		dev_voice_mode_value7= (EditText) view.findViewById(R.id.dev_voice_mode_value7);
		dev_voice_mode_value8= (EditText) view.findViewById(R.id.dev_voice_mode_value8);
		dev_voice_mode_value9= (EditText) view.findViewById(R.id.dev_voice_mode_value9);
		dev_voice_mode_value10= (EditText) view.findViewById(R.id.dev_voice_mode_value10);
		// The save button gets its listener in init, and only when device is non-null.
		set_dev_save_btn= (Button) view.findViewById(R.id.set_dev_save_btn);
		//EditText不同显示文字大小方法
		SpannableString ss = new SpannableString("0-100"); 
		// The true flag makes the size 12 density-independent pixels, so the "0-100" hint draws at
		// 12dp whatever the field's own text size.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12,true); 
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Each field gets its own SpannedString copy of the styled text.
		dev_voice_mode_value1.setHint(new SpannedString(ss));
		dev_voice_mode_value2.setHint(new SpannedString(ss));
		dev_voice_mode_value3.setHint(new SpannedString(ss));
		dev_voice_mode_value4.setHint(new SpannedString(ss));
		dev_voice_mode_value5.setHint(new SpannedString(ss));
		dev_voice_mode_value6.setHint(new SpannedString(ss));
		dev_voice_mode_value7.setHint(new SpannedString(ss));
		dev_voice_mode_value8.setHint(new SpannedString(ss));
		dev_voice_mode_value9.setHint(new SpannedString(ss));
		dev_voice_mode_value10.setHint(new SpannedString(ss));
		return view;
	}

	@Override
	public void onDestroyView() {
		// Clearing the flag lets the next visible hint post INIT again, which rebuilds listeners
		// and content on the new view; without this the recreated view would keep the layout's
		// defaults.
		isInit = false;
		super.onDestroyView();
	}
	
	/**
	 * Receives the replies to both server posts. It parses here and hands the outcome to handler
	 * as a Message, so view and dialog work runs on the handler's thread. Codes sent: 1 for no
	 * reply or an unreadable reply, 2 or 3 for failure or success of command 31, 4 or 5 for
	 * command 32.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int http_cmd, int iHandler) {
			// A null body counts as a failed request; arg1 carries iHandler, though handler case 1
			// reads only what.
			if (data == null) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1=iHandler;
				handler.sendMessage(msg);
			} else {
				// http_cmd is the command number given to requestByPost: 31 from doSetVoice and 32
				// from doDownSuccess. Replies with any other number are dropped.
				switch (http_cmd) {
				case 31:
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult=new BaseAddOrUpdOrDelResult();
						// converInfo returns the parsed object, which replaces the empty instance
						// that only served as the receiver of the call.
						bseUpdateResult=bseUpdateResult.converInfo(activity, data);
						Message msg = new Message();
						msg.obj=bseUpdateResult;
						// rst must parse as an integer. If it does not, the exception is caught
						// and reported like a missing reply.
						switch(Integer.parseInt(bseUpdateResult.rst)){
						case 0:
							// On success handler calls doDown, which pushes the new schedule to
							// the device; case 3 does not read the result object carried in obj.
							msg.what=3;
							break;
						default:
							// Any nonzero rst, for example "5", goes to handler case 2, which
							// shows the dialog whose id is that number.
							msg.what=2;
							break;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						// A failure inside converInfo or a missing rst also ends here and is shown
						// the same way as a missing reply.
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						msg.arg1=iHandler;
						handler.sendMessage(msg);
					}
					break;
				case 32:
					try {
						// Same parsing as for command 31; the outcomes 5 and 4 fall to handler's
						// default branch, so this reply leads to no further step.
						BaseAddOrUpdOrDelResult bseUpdateResult=new BaseAddOrUpdOrDelResult();
						bseUpdateResult=bseUpdateResult.converInfo(activity, data);
						Message msg = new Message();
						msg.obj=bseUpdateResult;
						switch(Integer.parseInt(bseUpdateResult.rst)){
						case 0:
							msg.what=5;
							break;
						default:
							msg.what=4;
							break;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						msg.arg1=iHandler;
						handler.sendMessage(msg);
					}
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * Built by the no-argument constructor during field setup, so it is bound to the looper of the
	 * thread that constructs the fragment; setUserVisibleHint and callbackData both reach the
	 * views through it.
	 */
	private Handler handler=new Handler(){
		@Override 
		public void handleMessage(Message msg){
			switch (msg.what) {
			case INIT:
				init();
				break;
			case 1:
				// The Activity's own dialog handling decides what id 1006 shows.
				activity.showDialog(1006);
				break;
			case 2:
				// rst reaches this point only after it has parsed as a nonzero integer in
				// callbackData, so the dialog id equals the server's result code.
				activity.showDialog(Integer.parseInt(((BaseAddOrUpdOrDelResult)msg.obj).rst.toString()));
				break;
			case 3:
				// doDown reads lastscreenList and lastscreenStrs, which doSetVoice set just before
				// sending, so it applies the schedule from the latest save.
				doDown();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Copies of the last schedule that doSetVoice sent. They carry the data across the
	 * asynchronous server reply, so that doDown can apply the same schedule to the device and to
	 * the device record.
	 */
	private String lastscreenStrs="";
	private ArrayList<DeviceVoicePolicySetGroupBean> lastscreenList=new ArrayList<DeviceVoicePolicySetGroupBean>();
	
	/**
	 * Wires the row listeners, resets every row to unchecked, 08:30, the _0 radio and an empty
	 * hidden value, then refills rows from device's voicestring. It touches the views, so it needs
	 * onCreateView to have run; it is reached only through the INIT message.
	 */
	private void init(){
		isInit = true;
		// Hidden before the null check, so the loader also goes away when there is no device.
		detail_loading.setVisibility(View.GONE);
		// With no device, no listeners are attached and no rows are filled, so the save button
		// does nothing.
		if (device != null) {
			// Each time field opens a new UtilTimePicker seeded with its current text and hands
			// the picker the TextView to write the chosen time back into.
			dev_voice_time_show1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilTimePicker utilTimePicker=new UtilTimePicker(activity, dev_voice_time_show1.getText().toString());
					utilTimePicker.dateTimePicKDialog(dev_voice_time_show1);
				}
			});
			dev_voice_time_show2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilTimePicker utilTimePicker=new UtilTimePicker(activity, dev_voice_time_show2.getText().toString());
					utilTimePicker.dateTimePicKDialog(dev_voice_time_show2);
				}
			});
			dev_voice_time_show3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilTimePicker utilTimePicker=new UtilTimePicker(activity, dev_voice_time_show3.getText().toString());
					utilTimePicker.dateTimePicKDialog(dev_voice_time_show3);
				}
			});
			dev_voice_time_show4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilTimePicker utilTimePicker=new UtilTimePicker(activity, dev_voice_time_show4.getText().toString());
					utilTimePicker.dateTimePicKDialog(dev_voice_time_show4);
				}
			});
			dev_voice_time_show5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilTimePicker utilTimePicker=new UtilTimePicker(activity, dev_voice_time_show5.getText().toString());
					utilTimePicker.dateTimePicKDialog(dev_voice_time_show5);
				}
			});
			dev_voice_time_show6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilTimePicker utilTimePicker=new UtilTimePicker(activity, dev_voice_time_show6.getText().toString());
					utilTimePicker.dateTimePicKDialog(dev_voice_time_show6);
				}
			});
			dev_voice_time_show7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilTimePicker utilTimePicker=new UtilTimePicker(activity, dev_voice_time_show7.getText().toString());
					utilTimePicker.dateTimePicKDialog(dev_voice_time_show7);
				}
			});
			dev_voice_time_show8.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilTimePicker utilTimePicker=new UtilTimePicker(activity, dev_voice_time_show8.getText().toString());
					utilTimePicker.dateTimePicKDialog(dev_voice_time_show8);
				}
			});
			dev_voice_time_show9.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilTimePicker utilTimePicker=new UtilTimePicker(activity, dev_voice_time_show9.getText().toString());
					utilTimePicker.dateTimePicKDialog(dev_voice_time_show9);
				}
			});
			dev_voice_time_show10.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilTimePicker utilTimePicker=new UtilTimePicker(activity, dev_voice_time_show10.getText().toString());
					utilTimePicker.dateTimePicKDialog(dev_voice_time_show10);
				}
			});
			// These listeners act only when their button becomes checked; an unchecked event
			// passes false and is ignored. Choosing _0 or _1 hides the row's value field, and _2
			// shows it.
			dev_voice_mode_radio1_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value1.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio1_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value1.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio1_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value1.setVisibility(View.VISIBLE);
				}
			});
			dev_voice_mode_radio2_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value2.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio2_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value2.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio2_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value2.setVisibility(View.VISIBLE);
				}
			});
			dev_voice_mode_radio3_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value3.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio3_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value3.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio3_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value3.setVisibility(View.VISIBLE);
				}
			});
			dev_voice_mode_radio4_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value4.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio4_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value4.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio4_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value4.setVisibility(View.VISIBLE);
				}
			});
			dev_voice_mode_radio5_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value5.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio5_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value5.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio5_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value5.setVisibility(View.VISIBLE);
				}
			});
			dev_voice_mode_radio6_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value6.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio6_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value6.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio6_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value6.setVisibility(View.VISIBLE);
				}
			});
			dev_voice_mode_radio7_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value7.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio7_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value7.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio7_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value7.setVisibility(View.VISIBLE);
				}
			});
			dev_voice_mode_radio8_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value8.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio8_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value8.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio8_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value8.setVisibility(View.VISIBLE);
				}
			});
			dev_voice_mode_radio9_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value9.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio9_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value9.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio9_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value9.setVisibility(View.VISIBLE);
				}
			});
			dev_voice_mode_radio10_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value10.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio10_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value10.setVisibility(View.GONE);
				}
			});
			dev_voice_mode_radio10_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked)
						dev_voice_mode_value10.setVisibility(View.VISIBLE);
				}
			});
			// Save goes through a rights check before any data is built or sent.
			set_dev_save_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cached user name and role points, each "" when absent, go with the code
					// "0307" to ComUtil.isContain; a false result shows a toast and sends nothing.
					if (!ComUtil.isContain(ComMon.cache.getCacheByKey(activity,
							"userName",""),ComMon.cache.getCacheByKey(activity,
									"FpRolePoint", ""),"0307")) {
						toastInfo(R.string.fun_no_limit);
					}else{
						doSetVoice();
					}
				}
			});
			//重置
			dev_voice_row1.setChecked(false);
			dev_voice_row2.setChecked(false);
			dev_voice_row3.setChecked(false);
			dev_voice_row4.setChecked(false);
			dev_voice_row5.setChecked(false);
			dev_voice_row6.setChecked(false);
			dev_voice_row7.setChecked(false);
			dev_voice_row8.setChecked(false);
			dev_voice_row9.setChecked(false);
			dev_voice_row10.setChecked(false);
			// 08:30 keeps the HH:MM shape that doSetVoice slices with substring(0, 2) and
			// substring(3, 5).
			dev_voice_time_show1.setText("08:30");
			dev_voice_time_show2.setText("08:30");
			dev_voice_time_show3.setText("08:30");
			dev_voice_time_show4.setText("08:30");
			dev_voice_time_show5.setText("08:30");
			dev_voice_time_show6.setText("08:30");
			dev_voice_time_show7.setText("08:30");
			dev_voice_time_show8.setText("08:30");
			dev_voice_time_show9.setText("08:30");
			dev_voice_time_show10.setText("08:30");
			// The listeners above are already attached, so checking each _0 radio also runs its
			// hide step; the GONE calls below set the same state directly.
			dev_voice_mode_radio1_0.setChecked(true);
			dev_voice_mode_radio2_0.setChecked(true);
			dev_voice_mode_radio3_0.setChecked(true);
			dev_voice_mode_radio4_0.setChecked(true);
			dev_voice_mode_radio5_0.setChecked(true);
			dev_voice_mode_radio6_0.setChecked(true);
			dev_voice_mode_radio7_0.setChecked(true);
			dev_voice_mode_radio8_0.setChecked(true);
			dev_voice_mode_radio9_0.setChecked(true);
			dev_voice_mode_radio10_0.setChecked(true);
			dev_voice_mode_value1.setText("");
			dev_voice_mode_value2.setText("");
			dev_voice_mode_value3.setText("");
			dev_voice_mode_value4.setText("");
			dev_voice_mode_value5.setText("");
			dev_voice_mode_value6.setText("");
			dev_voice_mode_value7.setText("");
			dev_voice_mode_value8.setText("");
			dev_voice_mode_value9.setText("");
			dev_voice_mode_value10.setText("");
			// Hidden to match the _0 radio just selected, since the value field shows only for _2.
			dev_voice_mode_value1.setVisibility(View.GONE);
			dev_voice_mode_value2.setVisibility(View.GONE);
			dev_voice_mode_value3.setVisibility(View.GONE);
			dev_voice_mode_value4.setVisibility(View.GONE);
			dev_voice_mode_value5.setVisibility(View.GONE);
			dev_voice_mode_value6.setVisibility(View.GONE);
			dev_voice_mode_value7.setVisibility(View.GONE);
			dev_voice_mode_value8.setVisibility(View.GONE);
			dev_voice_mode_value9.setVisibility(View.GONE);
			dev_voice_mode_value10.setVisibility(View.GONE);
			//读取数据填充
			if(device.getVoicestring()!=null&&device.getVoicestring().length()>0){
				try{
					// split drops trailing empty strings, so the final ';' that doSetVoice writes
					// adds no empty entry.
					String [] list=device.getVoicestring().split("\\;");
					// Entry i fills row i+1. The loop stops at the first empty entry, so
					// "0705,40;;2100,254" fills only row 1.
					for(int i=0;i<list.length&&list[i].length()>0;i++){
						// An entry without a comma throws ArrayIndexOutOfBoundsException here,
						// which the catch below absorbs.
						String value0=list[i].split("\\,")[0],value1=list[i].split("\\,")[1];
						switch(i){
							case 0:
								dev_voice_row1.setChecked(true);
								// value0 needs at least four characters; "0705" becomes "07:05",
								// and anything shorter throws StringIndexOutOfBoundsException.
								dev_voice_time_show1.setText(value0.substring(0, 2)+":"+value0.substring(2,4));
								// A non-numeric volume throws NumberFormatException. Any number
								// other than 254 or 255 selects the _2 radio and is shown as
								// written, even outside 0 to 100, because the range is checked
								// only on save.
								switch(Integer.parseInt(value1)){
									case 254:
										dev_voice_mode_radio1_0.setChecked(true);
										dev_voice_mode_value1.setText("");
										dev_voice_mode_value1.setVisibility(View.GONE);
										break;
									case 255:
										dev_voice_mode_radio1_1.setChecked(true);
										dev_voice_mode_value1.setText("");
										dev_voice_mode_value1.setVisibility(View.GONE);
										break;
									default:
										dev_voice_mode_radio1_2.setChecked(true);
										dev_voice_mode_value1.setText(value1);
										dev_voice_mode_value1.setVisibility(View.VISIBLE);
										break;
								}
								break;
							case 1:
								dev_voice_row2.setChecked(true);
								dev_voice_time_show2.setText(value0.substring(0, 2)+":"+value0.substring(2,4));
								switch(Integer.parseInt(value1)){
									case 254:
										dev_voice_mode_radio2_0.setChecked(true);
										dev_voice_mode_value2.setText("");
										dev_voice_mode_value2.setVisibility(View.GONE);
										break;
									case 255:
										dev_voice_mode_radio2_1.setChecked(true);
										dev_voice_mode_value2.setText("");
										dev_voice_mode_value2.setVisibility(View.GONE);
										break;
									default:
										dev_voice_mode_radio2_2.setChecked(true);
										dev_voice_mode_value2.setText(value1);
										dev_voice_mode_value2.setVisibility(View.VISIBLE);
										break;
								}
								break;
							case 2:
								dev_voice_row3.setChecked(true);
								dev_voice_time_show3.setText(value0.substring(0, 2)+":"+value0.substring(2,4));
								switch(Integer.parseInt(value1)){
									case 254:
										dev_voice_mode_radio3_0.setChecked(true);
										dev_voice_mode_value3.setText("");
										dev_voice_mode_value3.setVisibility(View.GONE);
										break;
									case 255:
										dev_voice_mode_radio3_1.setChecked(true);
										dev_voice_mode_value3.setText("");
										dev_voice_mode_value3.setVisibility(View.GONE);
										break;
									default:
										dev_voice_mode_radio3_2.setChecked(true);
										dev_voice_mode_value3.setText(value1);
										dev_voice_mode_value3.setVisibility(View.VISIBLE);
										break;
								}
								break;
							case 3:
								dev_voice_row4.setChecked(true);
								dev_voice_time_show4.setText(value0.substring(0, 2)+":"+value0.substring(2,4));
								switch(Integer.parseInt(value1)){
									case 254:
										dev_voice_mode_radio4_0.setChecked(true);
										dev_voice_mode_value4.setText("");
										dev_voice_mode_value4.setVisibility(View.GONE);
										break;
									case 255:
										dev_voice_mode_radio4_1.setChecked(true);
										dev_voice_mode_value4.setText("");
										dev_voice_mode_value4.setVisibility(View.GONE);
										break;
									default:
										dev_voice_mode_radio4_2.setChecked(true);
										dev_voice_mode_value4.setText(value1);
										dev_voice_mode_value4.setVisibility(View.VISIBLE);
										break;
								}
								break;
							case 4:
								dev_voice_row5.setChecked(true);
								dev_voice_time_show5.setText(value0.substring(0, 2)+":"+value0.substring(2,4));
								switch(Integer.parseInt(value1)){
									case 254:
										dev_voice_mode_radio5_0.setChecked(true);
										dev_voice_mode_value5.setText("");
										dev_voice_mode_value5.setVisibility(View.GONE);
										break;
									case 255:
										dev_voice_mode_radio5_1.setChecked(true);
										dev_voice_mode_value5.setText("");
										dev_voice_mode_value5.setVisibility(View.GONE);
										break;
									default:
										dev_voice_mode_radio5_2.setChecked(true);
										dev_voice_mode_value5.setText(value1);
										dev_voice_mode_value5.setVisibility(View.VISIBLE);
										break;
								}
								break;
							case 5:
								dev_voice_row6.setChecked(true);
								dev_voice_time_show6.setText(value0.substring(0, 2)+":"+value0.substring(2,4));
								switch(Integer.parseInt(value1)){
									case 254:
										dev_voice_mode_radio6_0.setChecked(true);
										dev_voice_mode_value6.setText("");
										dev_voice_mode_value6.setVisibility(View.GONE);
										break;
									case 255:
										dev_voice_mode_radio6_1.setChecked(true);
										dev_voice_mode_value6.setText("");
										dev_voice_mode_value6.setVisibility(View.GONE);
										break;
									default:
										dev_voice_mode_radio6_2.setChecked(true);
										dev_voice_mode_value6.setText(value1);
										dev_voice_mode_value6.setVisibility(View.VISIBLE);
										break;
								}
								break;
							case 6:
								dev_voice_row7.setChecked(true);
								dev_voice_time_show7.setText(value0.substring(0, 2)+":"+value0.substring(2,4));
								switch(Integer.parseInt(value1)){
									case 254:
										dev_voice_mode_radio7_0.setChecked(true);
										dev_voice_mode_value7.setText("");
										dev_voice_mode_value7.setVisibility(View.GONE);
										break;
									case 255:
										dev_voice_mode_radio7_1.setChecked(true);
										dev_voice_mode_value7.setText("");
										dev_voice_mode_value7.setVisibility(View.GONE);
										break;
									default:
										dev_voice_mode_radio7_2.setChecked(true);
										dev_voice_mode_value7.setText(value1);
										dev_voice_mode_value7.setVisibility(View.VISIBLE);
										break;
								}
								break;
							case 7:
								dev_voice_row8.setChecked(true);
								dev_voice_time_show8.setText(value0.substring(0, 2)+":"+value0.substring(2,4));
								switch(Integer.parseInt(value1)){
									case 254:
										dev_voice_mode_radio8_0.setChecked(true);
										dev_voice_mode_value8.setText("");
										dev_voice_mode_value8.setVisibility(View.GONE);
										break;
									case 255:
										dev_voice_mode_radio8_1.setChecked(true);
										dev_voice_mode_value8.setText("");
										dev_voice_mode_value8.setVisibility(View.GONE);
										break;
									default:
										dev_voice_mode_radio8_2.setChecked(true);
										dev_voice_mode_value8.setText(value1);
										dev_voice_mode_value8.setVisibility(View.VISIBLE);
										break;
								}
								break;
							case 8:
								dev_voice_row9.setChecked(true);
								dev_voice_time_show9.setText(value0.substring(0, 2)+":"+value0.substring(2,4));
								switch(Integer.parseInt(value1)){
									case 254:
										dev_voice_mode_radio9_0.setChecked(true);
										dev_voice_mode_value9.setText("");
										dev_voice_mode_value9.setVisibility(View.GONE);
										break;
									case 255:
										dev_voice_mode_radio9_1.setChecked(true);
										dev_voice_mode_value9.setText("");
										dev_voice_mode_value9.setVisibility(View.GONE);
										break;
									default:
										dev_voice_mode_radio9_2.setChecked(true);
										dev_voice_mode_value9.setText(value1);
										dev_voice_mode_value9.setVisibility(View.VISIBLE);
										break;
								}
								break;
							case 9:
								dev_voice_row10.setChecked(true);
								dev_voice_time_show10.setText(value0.substring(0, 2)+":"+value0.substring(2,4));
								switch(Integer.parseInt(value1)){
									case 254:
										dev_voice_mode_radio10_0.setChecked(true);
										dev_voice_mode_value10.setText("");
										dev_voice_mode_value10.setVisibility(View.GONE);
										break;
									case 255:
										dev_voice_mode_radio10_1.setChecked(true);
										dev_voice_mode_value10.setText("");
										dev_voice_mode_value10.setVisibility(View.GONE);
										break;
									default:
										dev_voice_mode_radio10_2.setChecked(true);
										dev_voice_mode_value10.setText(value1);
										dev_voice_mode_value10.setVisibility(View.VISIBLE);
										break;
								}
								break;
							// Entries past the tenth have no row and are skipped.
							default:
								break;
						}
					}
				}catch(Exception e){
					// Rows filled before the failing entry keep their values; later rows keep the
					// reset defaults.
					e.printStackTrace();
				}
			}
		}
	}
	
	//提交
	private void doSetVoice(){
		// Builds the schedule from the checked rows, in order 1 to 10, as a list of groups for the
		// device and a voicestring-format string for the server. The first row with a bad value
		// shows a toast and returns before anything is stored or sent. With no row checked, both
		// results are empty and are still posted.
		String screenStrs="";
		ArrayList<DeviceVoicePolicySetGroupBean> screenList=new ArrayList<DeviceVoicePolicySetGroupBean>();
		if(dev_voice_row1.isChecked()){
			// Only checked rows with the _2 radio are tested. The typed value must be non-empty
			// and from 0 to 100 inclusive; parseVoiceValue gives -1 for text that is not an
			// integer, so "abc" also fails here.
			if (dev_voice_mode_radio1_2.isChecked()&&(dev_voice_mode_value1.getText().toString().length()<1||parseVoiceValue(dev_voice_mode_value1.getText().toString())<0||parseVoiceValue(dev_voice_mode_value1.getText().toString())>100)) {
				toastInfo(R.string.set_err_voice_value);
				return;
			}
			// Stays 0 if none of the three radios is checked.
			int btVolume=0;
			if(dev_voice_mode_radio1_0.isChecked()) {
				btVolume=254;
			}
			if(dev_voice_mode_radio1_1.isChecked()) {
				btVolume=255;
			}
			if(dev_voice_mode_radio1_2.isChecked()) {
				// This value has passed the check above, so the parse yields an integer from 0 to
				// 100.
				btVolume=Integer.parseInt(dev_voice_mode_value1.getText().toString());
			}
			DeviceVoicePolicySetGroupBean group=new DeviceVoicePolicySetGroupBean();
			// Hour and minute are cut from "HH:MM" by position: "07:05" gives hour 7 and minute 5.
			group.setBtHour(Byte.parseByte(dev_voice_time_show1.getText().toString().substring(0, 2)));
			group.setBtMin(Byte.parseByte(dev_voice_time_show1.getText().toString().substring(3, 5)));
			// The cast keeps the low eight bits: 40 stays 40, while 254 becomes -2 and 255 becomes
			// -1 as a signed byte.
			group.setBtVolume((byte) btVolume);
			screenList.add(group);
			// Row 1 at 07:05 with value 40 appends "0705,40;"; the string keeps its trailing ';',
			// which init's split ignores.
			screenStrs+=dev_voice_time_show1.getText().toString().replace(":", "")+","+btVolume+";";
		}
		// Rows 2 to 10 repeat row 1's steps with their own widgets, so list order and string order
		// follow row number and skip unchecked rows.
		if(dev_voice_row2.isChecked()){
			if (dev_voice_mode_radio2_2.isChecked()&&(dev_voice_mode_value2.getText().toString().length()<1||parseVoiceValue(dev_voice_mode_value2.getText().toString())<0||parseVoiceValue(dev_voice_mode_value2.getText().toString())>100)) {
				toastInfo(R.string.set_err_voice_value);
				return;
			}
			int btVolume=0;
			if(dev_voice_mode_radio2_0.isChecked()) {
				btVolume=254;
			}
			if(dev_voice_mode_radio2_1.isChecked()) {
				btVolume=255;
			}
			if(dev_voice_mode_radio2_2.isChecked()) {
				btVolume=Integer.parseInt(dev_voice_mode_value2.getText().toString());
			}
			DeviceVoicePolicySetGroupBean group=new DeviceVoicePolicySetGroupBean();
			group.setBtHour(Byte.parseByte(dev_voice_time_show2.getText().toString().substring(0, 2)));
			group.setBtMin(Byte.parseByte(dev_voice_time_show2.getText().toString().substring(3, 5)));
			group.setBtVolume((byte) btVolume);
			screenList.add(group);
			screenStrs+=dev_voice_time_show2.getText().toString().replace(":", "")+","+btVolume+";";
		}
		if(dev_voice_row3.isChecked()){
			if (dev_voice_mode_radio3_2.isChecked()&&(dev_voice_mode_value3.getText().toString().length()<1||parseVoiceValue(dev_voice_mode_value3.getText().toString())<0||parseVoiceValue(dev_voice_mode_value3.getText().toString())>100)) {
				toastInfo(R.string.set_err_voice_value);
				return;
			}
			int btVolume=0;
			if(dev_voice_mode_radio3_0.isChecked()) {
				btVolume=254;
			}
			if(dev_voice_mode_radio3_1.isChecked()) {
				btVolume=255;
			}
			if(dev_voice_mode_radio3_2.isChecked()) {
				btVolume=Integer.parseInt(dev_voice_mode_value3.getText().toString());
			}
			DeviceVoicePolicySetGroupBean group=new DeviceVoicePolicySetGroupBean();
			group.setBtHour(Byte.parseByte(dev_voice_time_show3.getText().toString().substring(0, 2)));
			group.setBtMin(Byte.parseByte(dev_voice_time_show3.getText().toString().substring(3, 5)));
			group.setBtVolume((byte) btVolume);
			screenList.add(group);
			screenStrs+=dev_voice_time_show3.getText().toString().replace(":", "")+","+btVolume+";";
		}
		if(dev_voice_row4.isChecked()){
			if (dev_voice_mode_radio4_2.isChecked()&&(dev_voice_mode_value4.getText().toString().length()<1||parseVoiceValue(dev_voice_mode_value4.getText().toString())<0||parseVoiceValue(dev_voice_mode_value4.getText().toString())>100)) {
				toastInfo(R.string.set_err_voice_value);
				return;
			}
			int btVolume=0;
			if(dev_voice_mode_radio4_0.isChecked()) {
				btVolume=254;
			}
			if(dev_voice_mode_radio4_1.isChecked()) {
				btVolume=255;
			}
			if(dev_voice_mode_radio4_2.isChecked()) {
				btVolume=Integer.parseInt(dev_voice_mode_value4.getText().toString());
			}
			DeviceVoicePolicySetGroupBean group=new DeviceVoicePolicySetGroupBean();
			group.setBtHour(Byte.parseByte(dev_voice_time_show4.getText().toString().substring(0, 2)));
			group.setBtMin(Byte.parseByte(dev_voice_time_show4.getText().toString().substring(3, 5)));
			group.setBtVolume((byte) btVolume);
			screenList.add(group);
			screenStrs+=dev_voice_time_show4.getText().toString().replace(":", "")+","+btVolume+";";
		}
		if(dev_voice_row5.isChecked()){
			if (dev_voice_mode_radio5_2.isChecked()&&(dev_voice_mode_value5.getText().toString().length()<1||parseVoiceValue(dev_voice_mode_value5.getText().toString())<0||parseVoiceValue(dev_voice_mode_value5.getText().toString())>100)) {
				toastInfo(R.string.set_err_voice_value);
				return;
			}
			int btVolume=0;
			if(dev_voice_mode_radio5_0.isChecked()) {
				btVolume=254;
			}
			if(dev_voice_mode_radio5_1.isChecked()) {
				btVolume=255;
			}
			if(dev_voice_mode_radio5_2.isChecked()) {
				btVolume=Integer.parseInt(dev_voice_mode_value5.getText().toString());
			}
			DeviceVoicePolicySetGroupBean group=new DeviceVoicePolicySetGroupBean();
			group.setBtHour(Byte.parseByte(dev_voice_time_show5.getText().toString().substring(0, 2)));
			group.setBtMin(Byte.parseByte(dev_voice_time_show5.getText().toString().substring(3, 5)));
			group.setBtVolume((byte) btVolume);
			screenList.add(group);
			screenStrs+=dev_voice_time_show5.getText().toString().replace(":", "")+","+btVolume+";";
		}
		if(dev_voice_row6.isChecked()){
			if (dev_voice_mode_radio6_2.isChecked()&&(dev_voice_mode_value6.getText().toString().length()<1||parseVoiceValue(dev_voice_mode_value6.getText().toString())<0||parseVoiceValue(dev_voice_mode_value6.getText().toString())>100)) {
				toastInfo(R.string.set_err_voice_value);
				return;
			}
			int btVolume=0;
			if(dev_voice_mode_radio6_0.isChecked()) {
				btVolume=254;
			}
			if(dev_voice_mode_radio6_1.isChecked()) {
				btVolume=255;
			}
			if(dev_voice_mode_radio6_2.isChecked()) {
				btVolume=Integer.parseInt(dev_voice_mode_value6.getText().toString());
			}
			DeviceVoicePolicySetGroupBean group=new DeviceVoicePolicySetGroupBean();
			group.setBtHour(Byte.parseByte(dev_voice_time_show6.getText().toString().substring(0, 2)));
			group.setBtMin(Byte.parseByte(dev_voice_time_show6.getText().toString().substring(3, 5)));
			group.setBtVolume((byte) btVolume);
			screenList.add(group);
			screenStrs+=dev_voice_time_show6.getText().toString().replace(":", "")+","+btVolume+";";
		}
		if(dev_voice_row7.isChecked()){
			if (dev_voice_mode_radio7_2.isChecked()&&(dev_voice_mode_value7.getText().toString().length()<1||parseVoiceValue(dev_voice_mode_value7.getText().toString())<0||parseVoiceValue(dev_voice_mode_value7.getText().toString())>100)) {
				toastInfo(R.string.set_err_voice_value);
				return;
			}
			int btVolume=0;
			if(dev_voice_mode_radio7_0.isChecked()) {
				btVolume=254;
			}
			if(dev_voice_mode_radio7_1.isChecked()) {
				btVolume=255;
			}
			if(dev_voice_mode_radio7_2.isChecked()) {
				btVolume=Integer.parseInt(dev_voice_mode_value7.getText().toString());
			}
			DeviceVoicePolicySetGroupBean group=new DeviceVoicePolicySetGroupBean();
			group.setBtHour(Byte.parseByte(dev_voice_time_show7.getText().toString().substring(0, 2)));
			group.setBtMin(Byte.parseByte(dev_voice_time_show7.getText().toString().substring(3, 5)));
			group.setBtVolume((byte) btVolume);
			screenList.add(group);
			screenStrs+=dev_voice_time_show7.getText().toString().replace(":", "")+","+btVolume+";";
		}
		if(dev_voice_row8.isChecked()){
			if (dev_voice_mode_radio8_2.isChecked()&&(dev_voice_mode_value8.getText().toString().length()<1||parseVoiceValue(dev_voice_mode_value8.getText().toString())<0||parseVoiceValue(dev_voice_mode_value8.getText().toString())>100)) {
				toastInfo(R.string.set_err_voice_value);
				return;
			}
			int btVolume=0;
			if(dev_voice_mode_radio8_0.isChecked()) {
				btVolume=254;
			}
			if(dev_voice_mode_radio8_1.isChecked()) {
				btVolume=255;
			}
			if(dev_voice_mode_radio8_2.isChecked()) {
				btVolume=Integer.parseInt(dev_voice_mode_value8.getText().toString());
			}
			DeviceVoicePolicySetGroupBean group=new DeviceVoicePolicySetGroupBean();
			group.setBtHour(Byte.parseByte(dev_voice_time_show8.getText().toString().substring(0, 2)));
			group.setBtMin(Byte.parseByte(dev_voice_time_show8.getText().toString().substring(3, 5)));
			group.setBtVolume((byte) btVolume);
			screenList.add(group);
			screenStrs+=dev_voice_time_show8.getText().toString().replace(":", "")+","+btVolume+";";
		}
		if(dev_voice_row9.isChecked()){
			if (dev_voice_mode_radio9_2.isChecked()&&(dev_voice_mode_value9.getText().toString().length()<1||parseVoiceValue(dev_voice_mode_value9.getText().toString())<0||parseVoiceValue(dev_voice_mode_value9.getText().toString())>100)) {
				toastInfo(R.string.set_err_voice_value);
				return;
			}
			int btVolume=0;
			if(dev_voice_mode_radio9_0.isChecked()) {
				btVolume=254;
			}
			if(dev_voice_mode_radio9_1.isChecked()) {
				btVolume=255;
			}
			if(dev_voice_mode_radio9_2.isChecked()) {
				btVolume=Integer.parseInt(dev_voice_mode_value9.getText().toString());
			}
			DeviceVoicePolicySetGroupBean group=new DeviceVoicePolicySetGroupBean();
			group.setBtHour(Byte.parseByte(dev_voice_time_show9.getText().toString().substring(0, 2)));
			group.setBtMin(Byte.parseByte(dev_voice_time_show9.getText().toString().substring(3, 5)));
			group.setBtVolume((byte) btVolume);
			screenList.add(group);
			screenStrs+=dev_voice_time_show9.getText().toString().replace(":", "")+","+btVolume+";";
		}
		if(dev_voice_row10.isChecked()){
			if (dev_voice_mode_radio10_2.isChecked()&&(dev_voice_mode_value10.getText().toString().length()<1||parseVoiceValue(dev_voice_mode_value10.getText().toString())<0||parseVoiceValue(dev_voice_mode_value10.getText().toString())>100)) {
				toastInfo(R.string.set_err_voice_value);
				return;
			}
			int btVolume=0;
			if(dev_voice_mode_radio10_0.isChecked()) {
				btVolume=254;
			}
			if(dev_voice_mode_radio10_1.isChecked()) {
				btVolume=255;
			}
			if(dev_voice_mode_radio10_2.isChecked()) {
				btVolume=Integer.parseInt(dev_voice_mode_value10.getText().toString());
			}
			DeviceVoicePolicySetGroupBean group=new DeviceVoicePolicySetGroupBean();
			group.setBtHour(Byte.parseByte(dev_voice_time_show10.getText().toString().substring(0, 2)));
			group.setBtMin(Byte.parseByte(dev_voice_time_show10.getText().toString().substring(3, 5)));
			group.setBtVolume((byte) btVolume);
			screenList.add(group);
			screenStrs+=dev_voice_time_show10.getText().toString().replace(":", "")+","+btVolume+";";
		}
		// Stored only after every checked row has passed, for doDown to use once the server
		// accepts.
		lastscreenStrs=screenStrs;
		lastscreenList=screenList;
		Map<String,String> map = new HashMap<String,String>();
		map.put("sid", sid);
		// device is non-null here because the save button gets a listener only when device is set.
		map.put("id", device.getId());
		map.put("voicestring", screenStrs);
		// Posted as command 31, which callbackData matches on http_cmd; the server's rst then
		// decides whether doDown runs.
		AnsynHttpRequest.requestByPost(activity, 1, ComSta.GetHttpAddr(
				activity, 31), callbackData,31, map, false, true, 1);
	}
	
	/**
	 * Runs after the server has accepted the string. It first copies lastscreenStrs into device,
	 * so a later refill of the form shows the saved schedule even if the SDK steps below fail. It
	 * then needs the main activity and its SDK flag before calling the JNI client.
	 */
	private void doDown(){
		device.setVoicestring(lastscreenStrs);
		// menuActivity is a static field on ActivityFactory. When it is null, or its SDKFlag is
		// false, a toast explains and nothing is sent to the device.
		if(ActivityFactory.menuActivity==null){
			toastInfo(R.string.main_sdk_null_show);
			return;
		}
		if (!ActivityFactory.menuActivity.SDKFlag) {
			toastInfo(R.string.main_sdk_init_failed_show);
			return;
		}
		try{
			DeviceVoicePolicySetBean setVoicePolicy=new DeviceVoicePolicySetBean();
			// The content is marked enabled and given the full list built by doSetVoice, that is,
			// every checked row rather than only changed ones.
			setVoicePolicy.getContentJson().setbEnable(true);
			//设置媒体音策略组
			setVoicePolicy.getContentJson().settItems(lastscreenList);
			// Pushes the group list to the device identified by raldatec_id as an
			// eCmdMediaScreenPolicy config. A return of 0 counts as success.
			int ret=ActivityFactory.menuActivity.m_Jni.InhClient_SetDeviceConfig(device.getRaldatec_id(), 
					VvipSdkDefine._e_CmdConfigType.eCmdMediaScreenPolicy.value(),
					setVoicePolicy.getContentJson().fromJson());
			if (ret==0) {
				toastInfo(R.string.http_sta_success);
				// The status is reported back to the server only after the device has accepted the
				// config.
				doDownSuccess();
			}else{
				toastInfo(R.string.http_sta_failed);
			}
		}catch(Exception e){
			e.printStackTrace();
			// Any exception, for example from the SDK call, shows the same failure toast as a
			// nonzero return.
			toastInfo(R.string.http_sta_failed);
		}
	}
	
	/**
	 * Posts command 32 with voicestatus "1" for the same device record; its reply passes through
	 * callbackData as code 4 or 5.
	 */
	private void doDownSuccess(){
		Map<String,String> map = new HashMap<String,String>();
		map.put("sid", sid);
		map.put("id", device.getId());
		map.put("voicestatus", "1");
		AnsynHttpRequest.requestByPost(activity, 1, ComSta.GetHttpAddr(
				activity, 32), callbackData,32, map, false, false, 1);
	}
	
	private void toastInfo(int strId){
		 // Uses activity as its context, so it needs the fragment to have been attached.
		 Toast.makeText(activity, strId, Toast.LENGTH_SHORT).show();
	 }
	
	/**
	 * Returns -1 for text that is empty, non-numeric or too large for an int, for example "12a" or
	 * "99999999999". -1 lies below the valid 0 to 100 range, so the callers' < 0 test rejects it.
	 */
	private int parseVoiceValue(String s){
		try{
			return Integer.parseInt(s);
		}catch(NumberFormatException e){
			return -1;
		}
	}
	
	@Override
	public void onDestroy() {
		// Adds nothing to the base behaviour.
		super.onDestroy();
	}
}

/*
 * Reads and sets a device's run mode (one of four radio choices) plus an expiry time through the
 * SDK, and posts a log entry to the server after a successful set. Arguments are read in onCreate
 * and views are bound in onCreateView; the first time the page becomes visible, an INIT message to
 * the handler runs init(), which resets the form and wires the listeners. Checking a radio calls
 * doChange, which sets up the time picker for that mode. The query button runs doSelMaiSet, while
 * the set button checks permission and then runs doSetMaiSet, which turns the chosen option into
 * seconds, sends it, and on success calls doLog. The hidden dev_maiset_time_opt field carries the
 * chosen option index between doChange, the choice dialogs and doSetMaiSet.
 */
package raldatec.esmply.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raldatec.sdk.jni.DeviceMaiSetBean;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 检修设置 Fragment
 */
@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot030130 extends Fragment {
	
	/**
	 * Message code the handler maps to init(); it must stay distinct from 1, which the handler
	 * treats as a network error.
	 */
	private static final int INIT = 0;
	
	/**
	 * Host set in onAttach and used for dialogs, toasts, cached values and the HTTP log call; it
	 * is null until attachment, so every listener and handler branch relies on running after that.
	 */
	private Activity activity;
	
	private String actionId;
	private String actionName;
	/**
	 * Stops further INIT posts once init() has run; it is set at the start of init() and cleared
	 * in onDestroyView so a rebuilt view gets wired again.
	 */
	private boolean isInit = false;
	/**
	 * Target device from the arguments; when it is null, init() only hides the loading image and
	 * attaches no listeners, so the buttons do nothing.
	 */
	private DeviceDetailJson device;
	
	/**
	 * Session value sent with every log post in doLog().
	 */
	private String sid;
	
	private ImageView detail_loading;
	private RadioGroup dev_maiset_mode_radio;
	private RadioButton dev_maiset_mode_radio_0;
	private RadioButton dev_maiset_mode_radio_1;
	private RadioButton dev_maiset_mode_radio_2;
	private RadioButton dev_maiset_mode_radio_3;
	private Button set_dev_sel_btn;
	private Button set_dev_set_btn;
	private TextView dev_maiset_time_sel;
	private TextView dev_maiset_time_desc1;
	private TextView dev_maiset_time_desc2;
	/**
	 * Kept hidden; its text holds the index of the chosen time option (0 to 7) and is parsed by
	 * the dialogs and by doSetMaiSet(), so Integer.parseInt on it throws if it ever holds anything
	 * else.
	 */
	private EditText dev_maiset_time_opt;
	/**
	 * Custom time in minutes, shown only for option 7; doSetMaiSet() multiplies it by 60.
	 */
	private EditText dev_maiset_time_zdy;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A missing arguments bundle leaves the ids empty and device null instead of throwing.
		Bundle bundle = getArguments();
		sid = bundle != null ? bundle.getString("sid") : "";
		actionId = bundle != null ? bundle.getString("actionId") : "";
		actionName = bundle != null ? bundle.getString("actionName") : "";
		device = bundle != null ? (DeviceDetailJson) bundle.getSerializable("device") : null;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// 页面可见时初始化
		if (isVisibleToUser && !isInit) {
			// Initialization is posted to the handler instead of being called here, so init() runs
			// on a later pass of the message loop; isInit only blocks new posts after init() has
			// run.
			handler.obtainMessage(INIT).sendToTarget();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		// The view is inflated with no parent, so layout parameters from the container are not
		// applied to its root.
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		View view = mInflater.inflate(R.layout.menudeviceactionfragmentpot030130, null);
		
		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		dev_maiset_mode_radio = (RadioGroup) view.findViewById(R.id.dev_maiset_mode_radio);
		dev_maiset_mode_radio_0 = (RadioButton) view.findViewById(R.id.dev_maiset_mode_radio_0);
		dev_maiset_mode_radio_1 = (RadioButton) view.findViewById(R.id.dev_maiset_mode_radio_1);
		dev_maiset_mode_radio_2 = (RadioButton) view.findViewById(R.id.dev_maiset_mode_radio_2);
		dev_maiset_mode_radio_3 = (RadioButton) view.findViewById(R.id.dev_maiset_mode_radio_3);
		set_dev_sel_btn = (Button) view.findViewById(R.id.set_dev_sel_btn);
		set_dev_set_btn = (Button) view.findViewById(R.id.set_dev_set_btn);
		dev_maiset_time_sel = (TextView) view.findViewById(R.id.dev_maiset_time_sel);
		dev_maiset_time_desc1 = (TextView) view.findViewById(R.id.dev_maiset_time_desc1);
		dev_maiset_time_desc2 = (TextView) view.findViewById(R.id.dev_maiset_time_desc2);
		dev_maiset_time_opt = (EditText) view.findViewById(R.id.dev_maiset_time_opt);
		dev_maiset_time_zdy = (EditText) view.findViewById(R.id.dev_maiset_time_zdy);
		
		return view;
	}
	
	private void init() {
		isInit = true;
		// The loading image is hidden whether or not a device was passed.
		detail_loading.setVisibility(View.GONE);
		if (device != null) {
			// Start with no mode chosen and every time widget hidden, so doSetMaiSet() rejects a
			// submit until a mode is picked.
			dev_maiset_mode_radio.clearCheck();
			dev_maiset_mode_radio_0.setChecked(false);
			dev_maiset_mode_radio_1.setChecked(false);
			dev_maiset_mode_radio_2.setChecked(false);
			dev_maiset_mode_radio_3.setChecked(false);
			dev_maiset_time_sel.setVisibility(View.GONE);
			dev_maiset_time_desc1.setVisibility(View.GONE);
			dev_maiset_time_desc2.setVisibility(View.GONE);
			dev_maiset_time_opt.setVisibility(View.GONE);
			dev_maiset_time_zdy.setVisibility(View.GONE);
			
			// Each radio reacts only when it becomes checked; the uncheck of the previous radio
			// arrives with false and is ignored, so doChange runs once per switch.
			dev_maiset_mode_radio_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						doChange(0);
					}
				}
			});
			dev_maiset_mode_radio_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						doChange(1);
					}
				}
			});
			dev_maiset_mode_radio_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						doChange(2);
					}
				}
			});
			dev_maiset_mode_radio_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						doChange(3);
					}
				}
			});
			set_dev_sel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doSelMaiSet();
				}
			});
			set_dev_set_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Permission gate: ComUtil.isContain is given the cached userName, the cached
					// FpRolePoint value and this screen's code 030130; a false result shows
					// fun_no_limit and nothing is sent.
					if (!ComUtil.isContain(ComMon.cache.getCacheByKey(activity, "userName", ""),
							ComMon.cache.getCacheByKey(activity, "FpRolePoint", ""), "030130")) {
						toastInfo(R.string.fun_no_limit);
						return;
					}
					doSetMaiSet();
				}
			});
		}
	}
	
	/**
	 * Sets up the time panel for a mode: 0 hides it, 1 and 3 default to option 3 with list maiset1
	 * or maiset3, and 2 defaults to option 2 with list maiset2. Modes 1 to 3 replace the click
	 * listener on dev_maiset_time_sel, so its dialog uses the list of the mode last passed in
	 * among them.
	 */
	private void doChange(int index) {
		switch (index) {
		case 0:
			dev_maiset_time_sel.setVisibility(View.GONE);
			dev_maiset_time_desc1.setVisibility(View.GONE);
			dev_maiset_time_desc2.setVisibility(View.GONE);
			dev_maiset_time_opt.setVisibility(View.GONE);
			dev_maiset_time_zdy.setVisibility(View.GONE);
			break;
		case 1:
			dev_maiset_time_sel.setVisibility(View.VISIBLE);
			dev_maiset_time_desc1.setVisibility(View.GONE);
			dev_maiset_time_desc2.setVisibility(View.VISIBLE);
			dev_maiset_time_opt.setVisibility(View.GONE);
			dev_maiset_time_zdy.setVisibility(View.GONE);
			// Resetting the stored index here discards an earlier pick, including a custom time,
			// whenever the mode changes.
			dev_maiset_time_opt.setText("3");
			dev_maiset_time_sel.setText(R.string.set_dev_maiset_array3);
			dev_maiset_time_sel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(R.string.set_dev_maiset_time);
					// The dialog opens with the stored index preselected; picking row N stores N,
					// shows the matching label and reveals the custom field only for row 7.
					builder.setSingleChoiceItems(R.array.maiset1, Integer.parseInt(
							dev_maiset_time_opt.getText().toString()),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case 0:
										dev_maiset_time_opt.setText("0");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array0);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 1:
										dev_maiset_time_opt.setText("1");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array1);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 2:
										dev_maiset_time_opt.setText("2");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array2);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 3:
										dev_maiset_time_opt.setText("3");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array3);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 4:
										dev_maiset_time_opt.setText("4");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array4);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 5:
										dev_maiset_time_opt.setText("5");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array5);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 6:
										dev_maiset_time_opt.setText("6");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array6);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 7:
										dev_maiset_time_opt.setText("7");
										// Row 7 is the custom entry in each of the three lists,
										// and each of them uses the array13 label for it.
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array13);
										dev_maiset_time_desc1.setVisibility(View.VISIBLE);
										dev_maiset_time_zdy.setVisibility(View.VISIBLE);
										break;
									default:
										break;
									}
									// Picking a row closes the dialog at once, with no confirm
									// step.
									dialog.cancel();
								}
							});
					builder.setNegativeButton(R.string.loginuser_close, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.create().show();
				}
			});
			break;
		case 2:
			dev_maiset_time_sel.setVisibility(View.VISIBLE);
			dev_maiset_time_desc1.setVisibility(View.GONE);
			dev_maiset_time_desc2.setVisibility(View.VISIBLE);
			dev_maiset_time_opt.setVisibility(View.GONE);
			dev_maiset_time_zdy.setVisibility(View.GONE);
			dev_maiset_time_opt.setText("2");
			// Mode 2 shows labels array6 to array12 for rows 0 to 6, so its default row 2 shows
			// array8.
			dev_maiset_time_sel.setText(R.string.set_dev_maiset_array8);
			dev_maiset_time_sel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(R.string.set_dev_maiset_time);
					builder.setSingleChoiceItems(R.array.maiset2, Integer.parseInt(
							dev_maiset_time_opt.getText().toString()),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case 0:
										dev_maiset_time_opt.setText("0");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array6);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 1:
										dev_maiset_time_opt.setText("1");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array7);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 2:
										dev_maiset_time_opt.setText("2");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array8);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 3:
										dev_maiset_time_opt.setText("3");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array9);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 4:
										dev_maiset_time_opt.setText("4");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array10);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 5:
										dev_maiset_time_opt.setText("5");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array11);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 6:
										dev_maiset_time_opt.setText("6");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array12);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 7:
										dev_maiset_time_opt.setText("7");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array13);
										dev_maiset_time_desc1.setVisibility(View.VISIBLE);
										dev_maiset_time_zdy.setVisibility(View.VISIBLE);
										break;
									default:
										break;
									}
									dialog.cancel();
								}
							});
					builder.setNegativeButton(R.string.loginuser_close, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.create().show();
				}
			});
			break;
		case 3:
			dev_maiset_time_sel.setVisibility(View.VISIBLE);
			dev_maiset_time_desc1.setVisibility(View.GONE);
			dev_maiset_time_desc2.setVisibility(View.VISIBLE);
			dev_maiset_time_opt.setVisibility(View.GONE);
			dev_maiset_time_zdy.setVisibility(View.GONE);
			// Mode 3 repeats mode 1's default row and labels but reads its rows from maiset3.
			dev_maiset_time_opt.setText("3");
			dev_maiset_time_sel.setText(R.string.set_dev_maiset_array3);
			dev_maiset_time_sel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(R.string.set_dev_maiset_time);
					builder.setSingleChoiceItems(R.array.maiset3, Integer.parseInt(
							dev_maiset_time_opt.getText().toString()),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case 0:
										dev_maiset_time_opt.setText("0");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array0);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 1:
										dev_maiset_time_opt.setText("1");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array1);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 2:
										dev_maiset_time_opt.setText("2");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array2);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 3:
										dev_maiset_time_opt.setText("3");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array3);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 4:
										dev_maiset_time_opt.setText("4");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array4);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 5:
										dev_maiset_time_opt.setText("5");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array5);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 6:
										dev_maiset_time_opt.setText("6");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array6);
										dev_maiset_time_desc1.setVisibility(View.GONE);
										dev_maiset_time_zdy.setVisibility(View.GONE);
										break;
									case 7:
										dev_maiset_time_opt.setText("7");
										dev_maiset_time_sel.setText(R.string.set_dev_maiset_array13);
										dev_maiset_time_desc1.setVisibility(View.VISIBLE);
										dev_maiset_time_zdy.setVisibility(View.VISIBLE);
										break;
									default:
										break;
									}
									dialog.cancel();
								}
							});
					builder.setNegativeButton(R.string.loginuser_close, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.create().show();
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Queries the device's current run mode through the SDK and checks the matching radio. Only
	 * btMode is taken from the reply; checking a radio fires its listener, so the time panel
	 * resets to that mode's defaults. If the reported mode is already checked, setChecked(true)
	 * changes nothing and no listener fires.
	 */
	private void doSelMaiSet() {
		// Both SDK guards come first: a missing menu activity and a failed SDK start each end with
		// their own toast and no command.
		if (ActivityFactory.menuActivity == null) {
			toastInfo(R.string.main_sdk_null_show);
		} else if (!ActivityFactory.menuActivity.SDKFlag) {
			toastInfo(R.string.main_sdk_init_failed_show);
		} else {
			try {
				// The command runs synchronously on the thread that handles the click and returns
				// the reply as a string.
				String ret = ActivityFactory.menuActivity.m_Jni.InhClient_SendCommand(device.getRaldatec_id(),
						VvipSdkDefine.E_CTRL_TYPE.eCtrlGetRunMode.value(), "{'sample':'sample'}");
				// A null or empty reply, a missing or non-zero errCode, and any exception while
				// parsing all end in the same get_data_fail toast.
				if ((ret != null) && (ret.length() >= 1)) {
					DeviceMaiSetBean resp = new DeviceMaiSetBean();
					resp.setContent(ret);
					resp.converJson();
					if ((resp.getContentJson().getErrCode() != null) &&
							(resp.getContentJson().getErrCode().intValue() == 0)) {
						switch (resp.getContentJson().getBtMode()) {
						case 0:
							dev_maiset_mode_radio_0.setChecked(true);
							break;
						case 1:
							dev_maiset_mode_radio_1.setChecked(true);
							break;
						case 2:
							dev_maiset_mode_radio_2.setChecked(true);
							break;
						case 3:
							dev_maiset_mode_radio_3.setChecked(true);
							break;
						// Unknown mode values leave the radios untouched and show no message.
						default:
							break;
						}
					} else {
						toastInfo(R.string.http_sta_get_data_fail);	
					}
				} else {
					toastInfo(R.string.http_sta_get_data_fail);
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastInfo(R.string.http_sta_get_data_fail);
			}
		}
	}
	
	/**
	 * Sends the chosen mode and expiry to the device and logs it on success. Checks run in order:
	 * SDK present, SDK started, a mode chosen, and custom minutes entered when that field is on
	 * screen; the first failure shows its toast and stops.
	 */
	private void doSetMaiSet() {
		if (ActivityFactory.menuActivity == null) {
			toastInfo(R.string.main_sdk_null_show);
		} else if (!ActivityFactory.menuActivity.SDKFlag) {
			toastInfo(R.string.main_sdk_init_failed_show);
		} else if (!dev_maiset_mode_radio_0.isChecked() && !dev_maiset_mode_radio_1.isChecked() &&
				!dev_maiset_mode_radio_2.isChecked() && !dev_maiset_mode_radio_3.isChecked()) {
			toastInfo(R.string.err_dev_maiset_mode);
		}
		else if (dev_maiset_time_zdy.isShown() && 
				(dev_maiset_time_zdy.getText().toString().length() < 1)) {
			toastInfo(R.string.err_dev_maiset_time);
		}
		else {
			int btMode = 0;
			int iExpireSec = 0;
			try {
				// Later checks override earlier ones, so if several radios were checked the
				// highest index would win.
				if (dev_maiset_mode_radio_0.isChecked()) {
					btMode = 0;
				}
				if (dev_maiset_mode_radio_1.isChecked()) {
					btMode = 1;
				}
				if (dev_maiset_mode_radio_2.isChecked()) {
					btMode = 2;
				}
				if (dev_maiset_mode_radio_3.isChecked()) {
					btMode = 3;
				}
				// Mode 0 skips both tables and sends 0 seconds. Modes 1 and 3 map rows 0 to 6 to
				// 15, 30 and 45 minutes and 1, 2, 3 and 6 hours; for example row 4 gives 2*60*60 =
				// 7200 seconds.
				switch (btMode) {
				case 1:
				case 3:
					switch (Integer.parseInt(dev_maiset_time_opt.getText().toString())) {
					case 0:
						iExpireSec = 15 * 60;
						break;
					case 1:
						iExpireSec = 30 * 60;
						break;
					case 2:
						iExpireSec = 45 * 60;
						break;
					case 3:
						iExpireSec = 60 * 60;
						break;
					case 4:
						iExpireSec = 2 * 60 * 60;
						break;
					case 5:
						iExpireSec = 3 * 60 * 60;
						break;
					case 6:
						iExpireSec = 6 * 60 * 60;
						break;
					case 7:
						// 自定义时间，以分钟输入
						iExpireSec = Integer.parseInt(dev_maiset_time_zdy.getText().toString()) * 60;
						break;
					default:
						break;
					}
					break;
				// Mode 2 maps rows 0 to 6 to 6 and 12 hours and 1, 2, 3, 5 and 7 days; row 3 gives
				// 2*24*60*60 = 172800 seconds. Row 7 is custom minutes, as in the other table.
				case 2:
					switch (Integer.parseInt(dev_maiset_time_opt.getText().toString())) {
					case 0:
						iExpireSec = 6 * 60 * 60;
						break;
					case 1:
						iExpireSec = 12 * 60 * 60;
						break;
					case 2:
						iExpireSec = 1 * 24 * 60 * 60;
						break;
					case 3:
						iExpireSec = 2 * 24 * 60 * 60;
						break;
					case 4:
						iExpireSec = 3 * 24 * 60 * 60;
						break;
					case 5:
						iExpireSec = 5 * 24 * 60 * 60;
						break;
					case 6:
						iExpireSec = 7 * 24 * 60 * 60;
						break;
					case 7:
						iExpireSec = Integer.parseInt(dev_maiset_time_zdy.getText().toString()) * 60;
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				// A new bean carries only btMode and iExpireSec, and the string returned by
				// fromJson() is sent as the command payload.
				DeviceMaiSetBean setMaiSet = new DeviceMaiSetBean();
				setMaiSet.getContentJson().setBtMode(btMode);
				setMaiSet.getContentJson().setiExpireSec(iExpireSec);
				// The device is addressed by getRaldatec_id(). A null device would throw here, and
				// the throw is caught below.
				String ret = ActivityFactory.menuActivity.m_Jni.InhClient_SendCommand(device.getRaldatec_id(), 
						VvipSdkDefine.E_CTRL_TYPE.eCtrlSetRunMode.value(), setMaiSet.getContentJson().fromJson());
				// Success needs a non-empty reply whose parsed errCode is present and equal to 0;
				// every other outcome, including exceptions, shows http_sta_failed and skips the
				// log.
				if ((ret != null) && (ret.length() >= 1)) {
					DeviceMaiSetBean setMaiSetResp = new DeviceMaiSetBean();
					setMaiSetResp.setContent(ret);
					setMaiSetResp.converJson();
					if ((setMaiSetResp.getContentJson().getErrCode() != null) &&
							(setMaiSetResp.getContentJson().getErrCode().intValue() == 0)) {
						// The log entry records the mode and iExpireSec/60 as minutes, so 172800
						// seconds is logged as 2880, together with the device's id, registration
						// id and name under module ids 03 and 0301.
						toastInfo(R.string.http_sta_success);
						// 写入日志
						doLog("03", "0301", "APP检修设置 [状态:" + btMode + "] [时间:" + (iExpireSec / 60)  + "分钟] [电梯编号:" + 
								device.getId() + "] [注册编号:" + device.getRaldatec_id() + "] [电梯名称:" + device.getCname() + "]");
					} else {
						toastInfo(R.string.http_sta_failed);	
					}
				} else {
					toastInfo(R.string.http_sta_failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastInfo(R.string.http_sta_failed);
			}
		}
	}
	
	/**
	 * 后台日志
	 */
	private void doLog(String moduleid, String modulesubid, String content) {
		// Builds the form fields for the log post; sid comes from the arguments and may be empty
		// or null.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("moduleid", moduleid);
		map.put("modulesubid", modulesubid);
		map.put("content", content);
		// Command 46 selects the address from ComSta.GetHttpAddr, and the same 46 is the http_cmd
		// value callbackData handles for the log reply.
		AnsynHttpRequest.requestByPost(activity, 1,
				ComSta.GetHttpAddr(activity, 46), 
				callbackData, 46, map, false, true, 
				1);
	}
	
	/**
	 * All user messages are short toasts on the attached activity.
	 */
	private void toastInfo(int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroyView() {
		// Clearing the flag lets the next visibility change post INIT again, so listeners and form
		// state are rebuilt on the new view.
		isInit = false;
		super.onDestroyView();
	}
	
	@Override  
    public void onDestroy() {  
        super.onDestroy();  
    }
	
	/**
	 * Receives the log post's reply. A null body or a parse failure sends message 1 with iHandler
	 * in arg1, which the handler turns into dialog 1006.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int http_cmd, int iHandler) {
			if (data == null) {
				// 网络异常				
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandler;
				handler.sendMessage(msg);
			} else {
				switch (http_cmd) {
				// [写入日志] 接口返回
				case 46:
					try {
						// converInfo returns the parsed result, and that result replaces the empty
						// instance.
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(activity,
								data);
	
						Message msg = new Message();
						msg.obj = bseUpdateResult;
						// rst must parse as an integer. Anything else throws and is reported like a missing reply.
						// Messages 2 and 3 reach the handler's default branch and are ignored.
						switch (Integer.parseInt(bseUpdateResult.rst)) {
						// 成功
						case 0:
							msg.what = 3;
							break;
						// 失败
						default:
							msg.what = 2;
							break;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = iHandler;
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
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that builds the fragment. INIT runs init(), 1 opens dialog 1006 on the activity, and all
	 * other codes fall to the default branch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 默认页面初始化
			case INIT:
				init();
				break;
			// 网络异常
			case 1:
				activity.showDialog(1006);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
}

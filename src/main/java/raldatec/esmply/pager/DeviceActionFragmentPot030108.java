/*
 * Shows and edits an elevator device's run parameters (speed, door type, infrared trigger, filter,
 * door timeouts, base-station floor, floor count and floor order), starting from the
 * DeviceDetailJson passed in the fragment arguments. The save and QR buttons both go through
 * doEditSys, which validates the form and posts it to server command 25. The callback turns the
 * reply into handler messages. On success the handler re-reads the form, mirrors it into the
 * device object, and then either pushes it to the terminal over GPRS or the serial JNI client
 * (doDownSys) or opens the QR options dialog (doCodeCre). The QR path fetches a server timestamp
 * on a worker thread, then encrypts the parameter bean, writes a QR image to external storage and
 * shows it with a save option. The fragment's handler is the shared hub that carries every step
 * back onto the thread it was created on, and init runs lazily once the page becomes visible.
 */
package raldatec.esmply.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raldatec.sdk.jni.DeviceSetFloorBean;
import com.raldatec.sdk.jni.GprsSendCommResp;
import com.raldatec.sdk.jni.GprsSetRunConfigBean;
import com.raldatec.sdk.jni.RaldatecSys;
import com.raldatec.sdk.jni.VvipSdkDefine;

import raldatec.esmply.activity.ActivityFactory;
import raldatec.esmply.activity.R;
import raldatec.esmply.activity.UtilAlertDialog;
import raldatec.esmply.activity.UtilDialogBulder;
import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.entity.DeviceDetailJson;
import raldatec.esmply.entity.codeFromAppBean;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.http.TcpClient;
import raldatec.esmply.http.TcpClientResp;
import raldatec.esmply.util.ComAes;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;
import raldatec.esmply.zxing.encoding.QRCodeUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: DeviceActionFragmentPot030108
 * @Description: 电梯运行参数设置
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class DeviceActionFragmentPot030108 extends Fragment {

	// Message codes for the QR steps: CREATE_CODE comes from the timestamp thread, and OK/ERR come
	// from image creation. The values 97–99 are kept apart from the 0–5 codes that the network
	// callback produces.
	private static final int CREATE_CODE = 97;
	private static final int CREATE_CODE_ERR = 99;
	private static final int CREATE_CODE_OK = 98;
	// Maximum digits the speed field keeps after the decimal point; with 1, typing "1.25" is cut
	// back to "1.2".
	private static final int DECIMAL_DIGITS = 1;
	private static final int INIT = 0;
	// Folder under external storage where QR images are written; doCodeCreGo creates it on demand.
	private static final String CODEPATH = Environment.getExternalStorageDirectory() + "/ESMP_CODE/";

	// Set by init so that setUserVisibleHint posts INIT only until the first init has run.
	private boolean isInit = false;
	// Host activity captured in onAttach; used for dialogs, toasts, the key/value cache and
	// network requests.
	private Activity activity;
	// 设备信息
	private DeviceDetailJson device;
	// 请求参数
	private String sid, actionId, actionName;
	// 任务图标
	private ImageView detail_loading;
	// 控件
	private EditText dev_inshnspeed_edit, dev_inshndoorcnt_edit, dev_inshndoortime_edit, dev_inshnnexttime_edit,
			dev_inshnstat_edit_floor, dev_inshnfloorcnt_edit, dev_floor_edit;
	// Whether a base-station floor is set; when it is unchecked the station value sent is 0.
	private CheckBox dev_inshnstat_edit;
	// Door-type radios map to the values 0–3, infrared radios to 0/1, and filter radios to 3
	// (radio 0) or 10 (radio 1).
	private RadioButton dev_inshndoortype_radio_0, dev_inshndoortype_radio_1, dev_inshndoortype_radio_2,
			dev_inshndoortype_radio_3, dev_inshnio_radio_0, dev_inshnio_radio_1, dev_filtering_radio_0,
			dev_filtering_radio_1;
	private Button dev_floor_btn, set_dev_save_btn, set_dev_code_btn;
	private TextView dev_runstatus_show;

	// 事务处理
	private ObserverCallBack callbackData = new ObserverCallBack() {
		// Receives HTTP replies; http_cmd tells which request answered, and iHandler is the value
		// the request was posted with, copied into arg1 so the handler knows which button started
		// the flow.
		@Override
		public void back(String data, int http_cmd, int iHandler) {
			// No reply data becomes what=1, which opens the generic error dialog.
			if (data == null) {
				Message m = new Message();
				m.what = 1;
				m.arg1 = iHandler;
				handler.sendMessage(m);
			} else {
				switch (http_cmd) {
				// Command 25 answers the parameter submit: rst "0" becomes what=3 (continue to the
				// device push or the QR dialog), and any other rst becomes what=2, which shows the
				// dialog whose id is rst.
				case 25: {
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(activity, data);
						Message m = new Message();
						m.obj = bseUpdateResult;
						// A missing or non-numeric rst makes parseInt throw; the catch below turns
						// that into the what=1 error.
						switch (Integer.parseInt(bseUpdateResult.rst)) {
						case 0:
							m.what = 3;
							m.arg1 = iHandler;
							break;
						default:
							m.what = 2;
							m.arg1 = iHandler;
							break;
						}
						handler.sendMessage(m);
					} catch (Exception e) {
						e.printStackTrace();
						Message m = new Message();
						m.what = 1;
						m.arg1 = iHandler;
						handler.sendMessage(m);
					}
					break;
				}

				// Command 26 answers the run-status update from doEditSysSuccess; rst "0" maps to
				// what=5 and anything else to what=4, with arg1 left unset.
				case 26:
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(activity, data);
						Message m = new Message();
						m.obj = bseUpdateResult;
						switch (Integer.parseInt(bseUpdateResult.rst)) {
						case 0:
							m.what = 5;
							break;
						default:
							m.what = 4;
							break;
						}
						handler.sendMessage(m);
					} catch (Exception e) {
						e.printStackTrace();
						Message m = new Message();
						m.what = 1;
						m.arg1 = iHandler;
						handler.sendMessage(m);
					}
					break;
				}
			}
		}
	};

	// 自定义消息接收
	private Handler handler = new Handler() {
		// Runs on the thread that created the fragment, so every widget access from callbacks and
		// worker threads arrives here as a message.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INIT:
				init();
				break;
			case 1:
				// 1006 is a dialog id that the host activity resolves through showDialog.
				activity.showDialog(1006);
				break;
			case 2:
				// The server's rst code is used directly as the activity dialog id.
				activity.showDialog(Integer.parseInt(((BaseAddOrUpdOrDelResult) msg.obj).rst.toString()));
				break;
			case 3:
				// Values are re-read from the form as it stands when the reply arrives; they were
				// validated by doEditSys before the request, so the parses are expected to
				// succeed.
				float inshnspeed = Float.parseFloat(dev_inshnspeed_edit.getText().toString());
				int inshndoortype = 0;
				// Checks run in order 0..3, so the last checked radio wins; with none checked the
				// type stays 0.
				if (dev_inshndoortype_radio_0.isChecked()) {
					inshndoortype = 0;
				}
				if (dev_inshndoortype_radio_1.isChecked()) {
					inshndoortype = 1;
				}
				if (dev_inshndoortype_radio_2.isChecked()) {
					inshndoortype = 2;
				}
				if (dev_inshndoortype_radio_3.isChecked()) {
					inshndoortype = 3;
				}
				int inshnio = 0;
				if (dev_inshnio_radio_0.isChecked()) {
					inshnio = 0;
				} else {
					inshnio = 1;
				}
				int inshndoortime = Integer.parseInt(dev_inshndoortime_edit.getText().toString());
				int inshnnexttime = Integer.parseInt(dev_inshnnexttime_edit.getText().toString());
				// The station is the typed floor when the checkbox is on, otherwise 0.
				int inshnstat = dev_inshnstat_edit.isChecked()
						? Integer.parseInt(dev_inshnstat_edit_floor.getText().toString()) : 0;
				int inshnfloorcnt = Integer.parseInt(dev_inshnfloorcnt_edit.getText().toString());
				String floor = dev_floor_edit.getText().toString();
				int inshnfiltering;
				// Same mapping as doEditSys: radio 0 gives filter value 3, and anything else gives
				// 10.
				if (dev_filtering_radio_0.isChecked())
					inshnfiltering = 3;
				else
					inshnfiltering = 10;
				int inshndoorcnt = Integer.parseInt(dev_inshndoorcnt_edit.getText().toString());
				// 根据功能号设置实际参数
				device.setRaldatec_speed(inshnspeed + "");
				device.setRaldatec_doortype(inshndoortype + "");
				device.setRaldatec_io(inshnio + "");
				device.setRaldatec_doortime(inshndoortime + "");
				device.setRaldatec_nexttime(inshnnexttime + "");
				device.setRaldatec_stat(inshnstat + "");
				device.setRaldatec_floorcnt(inshnfloorcnt + "");
				device.setFloor(floor);
				device.setRaldatec_doorcnt(inshndoorcnt + "");
				device.setRaldatec_filtering(inshnfiltering + "");
				// arg1 1 comes from the save button and pushes to the terminal; 5 comes from the
				// QR button and opens the QR options dialog with all four extra options unchecked.
				switch (msg.arg1) {
				case 1:
					doDownSys(inshnspeed, inshndoortype, inshnio, inshndoortime, inshnnexttime, inshnstat, inshnfloorcnt,
							floor, inshnfiltering, inshndoorcnt);
					break;
				case 5:
					doCodeCre(false, false, false, false, inshnspeed, inshndoortype, inshnio, inshndoortime,
							inshnnexttime, inshnstat, inshnfloorcnt, floor, inshnfiltering, inshndoorcnt);
					break;
				}
				break;
			case CREATE_CODE: {
				// The bean already carries its creation time, filled in by the worker thread in
				// doCodeCre.
				doCodeCreGo((codeFromAppBean) msg.obj);
				break;
			}
			case CREATE_CODE_OK: {
				doCodeCreOk((String) msg.obj);
				break;
			}
			case CREATE_CODE_ERR: {
				toastString((String) msg.obj);
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments, sid and the ids become empty and device is null, in which case init
		// only hides the loading icon and attaches no listeners.
		Bundle b = this.getArguments();
		sid = (b != null) ? b.getString("sid") : "";
		actionId = (b != null) ? b.getString("actionId") : "";
		actionName = (b != null) ? b.getString("actionName") : "";
		device = (b != null) ? (DeviceDetailJson) b.getSerializable("device") : null;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept separately because handler and dialog code needs a Context even after getActivity
		// could change.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Posting INIT defers init until after this call returns. init dereferences the views, so
		// onCreateView must have bound them before the message is handled.
		if (isVisibleToUser && !isInit) {
			handler.obtainMessage(INIT).sendToTarget();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, hence the InflateParams suppression; every field below is a
		// widget from this layout that init and the submit code later read.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.menudeviceactionfragmentpot030108, null);
		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		dev_inshnspeed_edit = (EditText) view.findViewById(R.id.dev_inshnspeed_edit);
		dev_inshndoorcnt_edit = (EditText) view.findViewById(R.id.dev_inshndoorcnt_edit);
		dev_inshndoortime_edit = (EditText) view.findViewById(R.id.dev_inshndoortime_edit);
		dev_inshnnexttime_edit = (EditText) view.findViewById(R.id.dev_inshnnexttime_edit);
		dev_inshnstat_edit_floor = (EditText) view.findViewById(R.id.dev_inshnstat_edit_floor);
		dev_inshnfloorcnt_edit = (EditText) view.findViewById(R.id.dev_inshnfloorcnt_edit);
		dev_floor_edit = (EditText) view.findViewById(R.id.dev_floor_edit);
		dev_inshnstat_edit = (CheckBox) view.findViewById(R.id.dev_inshnstat_edit);
		dev_inshndoortype_radio_0 = (RadioButton) view.findViewById(R.id.dev_inshndoortype_radio_0);
		dev_inshndoortype_radio_1 = (RadioButton) view.findViewById(R.id.dev_inshndoortype_radio_1);
		dev_inshndoortype_radio_2 = (RadioButton) view.findViewById(R.id.dev_inshndoortype_radio_2);
		dev_inshndoortype_radio_3 = (RadioButton) view.findViewById(R.id.dev_inshndoortype_radio_3);
		dev_inshnio_radio_0 = (RadioButton) view.findViewById(R.id.dev_inshnio_radio_0);
		dev_inshnio_radio_1 = (RadioButton) view.findViewById(R.id.dev_inshnio_radio_1);
		dev_filtering_radio_0 = (RadioButton) view.findViewById(R.id.dev_filtering_radio_0);
		dev_filtering_radio_1 = (RadioButton) view.findViewById(R.id.dev_filtering_radio_1);
		dev_floor_btn = (Button) view.findViewById(R.id.dev_floor_btn);
		set_dev_save_btn = (Button) view.findViewById(R.id.set_dev_save_btn);
		set_dev_code_btn = (Button) view.findViewById(R.id.set_dev_code_btn);
		dev_runstatus_show = (TextView) view.findViewById(R.id.dev_runstatus_show);
		return view;
	}

	// 初始化
	private void init() {
		// The flag is set before any parsing, so a failure further down does not cause another
		// INIT to be posted on the next visibility change.
		isInit = true;
		detail_loading.setVisibility(View.GONE);
		// All field filling and listener wiring depends on device; the numeric switches below need
		// its stat, door type, io and filtering values to be integer strings, or parseInt throws.
		if (device != null) {
			// 设行速度
			dev_inshnspeed_edit.setText(device.getRaldatec_speed());
			// 允许出错次数
			dev_inshndoorcnt_edit.setText(device.getRaldatec_doorcnt());
			// 开门超时时间
			dev_inshndoortime_edit.setText(device.getRaldatec_doortime());
			// 平层感应点时间
			dev_inshnnexttime_edit.setText(device.getRaldatec_nexttime());
			// 楼层数量
			dev_inshnfloorcnt_edit.setText(device.getRaldatec_floorcnt());
			// 楼层次序
			dev_floor_edit.setText(device.getFloor());
			// 小数位数控制
			dev_inshnspeed_edit.addTextChangedListener(new TextWatcher() {
				// Enforces four rules on each change. A second dot drops the last character
				// ("1.2." becomes "1.2"). At most DECIMAL_DIGITS decimals are kept. A lone "."
				// becomes "0.". A leading zero not followed by a dot collapses to "0" ("07"
				// becomes "0"). Each setText re-enters this watcher, so the rules are checked
				// again on the corrected text.
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// indexOf from just after the first dot finds a second dot; removing the last
					// character assumes the new dot was typed at the end.
					if ((dev_inshnspeed_edit.getText().toString().indexOf(".") >= 0)
							&& (dev_inshnspeed_edit.getText().toString()
									.indexOf(".", dev_inshnspeed_edit.getText().toString().indexOf(".") + 1) > 0)) {
						dev_inshnspeed_edit.setText(dev_inshnspeed_edit.getText().toString().substring(0,
								dev_inshnspeed_edit.getText().toString().length() - 1));
						dev_inshnspeed_edit.setSelection(dev_inshnspeed_edit.getText().toString().length());
					}
					if (s.toString().contains(".")) {
						// Example with DECIMAL_DIGITS 1: for "2.345" the dot is at 1, 5-1-1=3
						// decimals exceed 1, so the text is cut to index 3, giving "2.3".
						if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 1 + DECIMAL_DIGITS);
							dev_inshnspeed_edit.setText(s);
							dev_inshnspeed_edit.setSelection(s.length());
						}
					}
					// substring(0) is the whole trimmed text, so this matches only a field holding
					// just "."; the cursor goes after the inserted "0.".
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						dev_inshnspeed_edit.setText(s);
						dev_inshnspeed_edit.setSelection(2);
					}
					// "0.5" passes because its second character is a dot, while "05" is reset to
					// "0" and the method returns so no later rule runs.
					if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							dev_inshnspeed_edit.setText(s.subSequence(0, 1));
							dev_inshnspeed_edit.setSelection(1);
							return;
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// 滤波器
			dev_filtering_radio_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				}
			});
			dev_filtering_radio_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				}
			});
			// 基站
			switch (Integer.parseInt(device.getRaldatec_stat())) {
			case 0:
				dev_inshnstat_edit.setChecked(false);
				dev_inshnstat_edit_floor.setVisibility(View.GONE);
				dev_inshnstat_edit_floor.setText("1");
				break;
			default:
				dev_inshnstat_edit.setChecked(true);
				dev_inshnstat_edit_floor.setVisibility(View.VISIBLE);
				dev_inshnstat_edit_floor.setText(device.getRaldatec_stat());
				break;
			}
			// Unchecking resets the floor to "1" as well, so doEditSys's positive-floor check
			// holds whenever the box is checked again.
			dev_inshnstat_edit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						dev_inshnstat_edit_floor.setVisibility(View.VISIBLE);
					} else {
						dev_inshnstat_edit_floor.setVisibility(View.GONE);
						dev_inshnstat_edit_floor.setText("1");
					}
				}
			});
			// 门型
			switch (Integer.parseInt(device.getRaldatec_doortype())) {
			case 0:
				dev_inshndoortype_radio_0.setChecked(true);
				break;
			case 1:
				dev_inshndoortype_radio_1.setChecked(true);
				break;
			case 2:
				dev_inshndoortype_radio_2.setChecked(true);
				break;
			case 3:
				dev_inshndoortype_radio_3.setChecked(true);
				break;
			}
			// 红外触发
			switch (Integer.parseInt(device.getRaldatec_io())) {
			case 0:
				dev_inshnio_radio_0.setChecked(true);
				break;
			case 1:
				dev_inshnio_radio_1.setChecked(true);
				break;
			}
			// 滤波器
			switch (Integer.parseInt(device.getRaldatec_filtering())) {
			case 3:
				dev_filtering_radio_0.setChecked(true);
				break;
			case 10:
				dev_filtering_radio_1.setChecked(true);
				break;
			}
			// 楼层次序生成
			dev_floor_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the floor-order generator with mode 0 preselected.
					doCreFloor(0);
				}
			});
			// 立即提交--设行参数和楼层配置下发
			set_dev_save_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cached user name and role points must grant function code 030108;
					// iHandler 1 routes a successful save on to doDownSys.
					if (ComUtil.isContain(ComMon.cache.getCacheByKey(activity, "userName", ""),
							ComMon.cache.getCacheByKey(activity, "FpRolePoint", ""), "030108")) {
						doEditSys(1);
					} else {
						toastInfo(R.string.fun_no_limit);
					}
				}
			});
			// 创建二维码
			set_dev_code_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ComUtil.isContain(ComMon.cache.getCacheByKey(activity, "userName", ""),
							ComMon.cache.getCacheByKey(activity, "FpRolePoint", ""), "030108")) {
						// Same permission check, but iHandler 5 routes the successful save to the
						// QR options dialog instead of the device push.
						doEditSys(5);
					} else {
						toastInfo(R.string.fun_no_limit);
					}
				}
			});
		}
	}

	// 自动生成楼层数据
	private void doCreFloor(int checkradio) {
		// Requires a positive floor count before offering to generate the order; text that is not
		// an integer makes parseInt throw here.
		if ((dev_inshnfloorcnt_edit.getText().toString() == null)
				|| (dev_inshnfloorcnt_edit.getText().toString().length() < 1)
				|| (Integer.parseInt(dev_inshnfloorcnt_edit.getText().toString()) <= 0)) {
			toastInfo(R.string.set_err_inshnfloorcnt);
			return;
		} else {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.menudeviceactionfragmentpot030108_floor, null);
			final RadioButton dev_floor_create_radio_0 = (RadioButton) view
					.findViewById(R.id.dev_floor_create_radio_0);
			final RadioButton dev_floor_create_radio_1 = (RadioButton) view
					.findViewById(R.id.dev_floor_create_radio_1);
			final RadioButton dev_floor_create_radio_2 = (RadioButton) view
					.findViewById(R.id.dev_floor_create_radio_2);
			final EditText dev_floor_create_stat = (EditText) view.findViewById(R.id.dev_floor_create_stat);
			// 楼层次序选择
			dev_floor_create_radio_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						dev_floor_create_stat.setVisibility(View.GONE);
					}
				}
			});
			dev_floor_create_radio_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						dev_floor_create_stat.setVisibility(View.VISIBLE);
					}
				}
			});
			dev_floor_create_radio_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						dev_floor_create_stat.setVisibility(View.VISIBLE);
					}
				}
			});
			// checkradio keeps the mode chosen before a validation reopen; setChecked fires the
			// listeners above, so the start-floor field's visibility matches.
			switch (checkradio) {
			case 0:
				dev_floor_create_radio_0.setChecked(true);
				break;
			case 1:
				dev_floor_create_radio_1.setChecked(true);
				break;
			case 2:
				dev_floor_create_radio_2.setChecked(true);
				break;
			}
			new UtilDialogBulder(activity).setTitle(R.string.set_dev_floor_create).setView(view).setButtons(
					R.string.cancel, R.string.confirm, new UtilDialogBulder.OnDialogButtonClickListener() {
						@Override
						public void onDialogButtonClick(Context context, UtilDialogBulder sender, Dialog dialog,
								int dialogId, int which) {
							// Button 0 is cancel and 1 is confirm, following the order they are
							// passed to setButtons.
							switch (which) {
							case 0:
								dialog.cancel();
								break;
							case 1:
								// Modes 1 and 2 need a non-zero start floor. On failure the dialog
								// closes and reopens with the same mode, but in a fresh view, so
								// the typed start is lost.
								if (((dev_floor_create_radio_1.isChecked()) || (dev_floor_create_radio_2.isChecked()))
										&& ((dev_floor_create_stat.getText().toString().length() < 1)
												|| (Integer.parseInt(dev_floor_create_stat.getText().toString()) == 0))) {
									toastInfo(R.string.set_dev_floor_create_stat_hint);
									dialog.cancel();
									doCreFloor(dev_floor_create_radio_1.isChecked() ? 1 : 2);
								} else {
									String floor = "";
									int curFloor = 0;
									// Mode 0 gives two basements then floors from 1. For a count
									// of 5: i=1 gives "-2", i=2 gives ",-1", and i=3..5 give
									// ",1,2,3", so the result is "-2,-1,1,2,3".
									if (dev_floor_create_radio_0.isChecked()) {
										for (int i = 1; i <= Integer
												.parseInt(dev_inshnfloorcnt_edit.getText().toString()); i++) {
											switch (i) {
											case 1:
												floor = floor + "-" + (i + 1);
												break;
											case 2:
												floor = floor + ",-" + (i - 1);
												break;
											default:
												floor = floor + "," + (i - 2);
												break;
											}
										}
									}
									// Mode 1 counts up from the start and skips 0. For start -2
									// and a count of 4 it gives "-2,-1,1,2".
									if (dev_floor_create_radio_1.isChecked()) {
										for (int i = 1; i <= Integer
												.parseInt(dev_inshnfloorcnt_edit.getText().toString()); i++) {
											switch (i) {
											case 1:
												curFloor = Integer.parseInt(dev_floor_create_stat.getText().toString());
												floor = floor + curFloor;
												break;
											default:
												curFloor++;
												if (curFloor == 0) {
													curFloor++;
												}
												floor = floor + "," + curFloor;
												break;
											}
										}
									}
									// Mode 2 treats the start as the top floor and prepends lower
									// floors, skipping 0. For start 3 and a count of 5 it gives
									// "-2,-1,1,2,3".
									if (dev_floor_create_radio_2.isChecked()) {
										for (int i = Integer
												.parseInt(dev_inshnfloorcnt_edit.getText().toString()); i >= 1; i--) {
											if (i == Integer
													.parseInt(dev_inshnfloorcnt_edit.getText().toString())) {
												curFloor = Integer
														.parseInt(dev_floor_create_stat.getText().toString());
												floor = floor + curFloor;
											} else {
												curFloor--;
												if (curFloor == 0) {
													curFloor--;
												}
												floor = curFloor + "," + floor;
											}
										}
									}
									// The generated list always has exactly the floor-count
									// entries, which matches the comma check in doEditSys.
									dev_floor_edit.setText(floor);
								}
								break;
							}
						}
					}).create().show();
		}
	}

	// 提交设备参数
	private void doEditSys(int iHandler) {
		// Checks run in a fixed order; the first failure shows its toast and stops, so nothing is
		// sent until every field passes.
		if (dev_inshnspeed_edit.getText().toString().length() < 1) {
			toastInfo(R.string.set_err_inshnspeed);
			return;
		}
		if ((!dev_inshndoortype_radio_0.isChecked()) && (!dev_inshndoortype_radio_1.isChecked())
				&& (!dev_inshndoortype_radio_2.isChecked()) && (!dev_inshndoortype_radio_3.isChecked())) {
			toastInfo(R.string.set_err_inshndoortype);
			return;
		}
		if (dev_inshndoorcnt_edit.getText().toString().length() < 1) {
			toastInfo(R.string.set_err_inshndoorcnt);
			return;
		}
		if ((!dev_inshnio_radio_0.isChecked()) && (!dev_inshnio_radio_1.isChecked())) {
			toastInfo(R.string.set_err_inshnio);
			return;
		}
		if ((!dev_filtering_radio_0.isChecked()) && (!dev_filtering_radio_1.isChecked())) {
			toastInfo(R.string.set_err_filtering);
			return;
		}
		if (dev_inshndoortime_edit.getText().toString().length() < 1) {
			toastInfo(R.string.set_err_inshndoortime);
			return;
		}
		if (dev_inshnnexttime_edit.getText().toString().length() < 1) {
			toastInfo(R.string.set_err_inshnnexttime);
			return;
		}
		// When a base station is enabled its floor must be present and positive; an unchecked box
		// skips both parts.
		if (((dev_inshnstat_edit.isChecked()) && (dev_inshnstat_edit_floor.getText().toString().length() < 1))
				|| ((dev_inshnstat_edit.isChecked())
						&& (Integer.parseInt(dev_inshnstat_edit_floor.getText().toString()) <= 0))) {
			toastInfo(R.string.set_err_inshnstat);
			return;
		}
		if (dev_inshnfloorcnt_edit.getText().toString().length() < 1) {
			toastInfo(R.string.set_err_inshnfloorcnt);
			return;
		}
		// The comma-separated order must have exactly floor-count entries: "1,2,3" with count 3
		// passes. String.split drops trailing empty entries, so "1,2," counts as 2.
		if (dev_floor_edit.getText().toString().split(",").length != Integer
				.parseInt(dev_inshnfloorcnt_edit.getText().toString())) {
			toastInfo(R.string.set_err_floor);
			return;
		}
		// Same conversions as handler case 3: door radio by last checked, io 0/1, and filter 3/10.
		float inshnspeed = Float.parseFloat(dev_inshnspeed_edit.getText().toString());
		int inshndoortype = 0;
		if (dev_inshndoortype_radio_0.isChecked()) {
			inshndoortype = 0;
		}
		if (dev_inshndoortype_radio_1.isChecked()) {
			inshndoortype = 1;
		}
		if (dev_inshndoortype_radio_2.isChecked()) {
			inshndoortype = 2;
		}
		if (dev_inshndoortype_radio_3.isChecked()) {
			inshndoortype = 3;
		}
		int inshnio = 0;
		if (dev_inshnio_radio_0.isChecked()) {
			inshnio = 0;
		} else {
			inshnio = 1;
		}
		int inshnfiltering = 0;
		if (dev_filtering_radio_0.isChecked())
			inshnfiltering = 3;
		else
			inshnfiltering = 10;
		int inshndoorcnt = Integer.parseInt(dev_inshndoorcnt_edit.getText().toString());
		int inshndoortime = Integer.parseInt(dev_inshndoortime_edit.getText().toString());
		int inshnnexttime = Integer.parseInt(dev_inshnnexttime_edit.getText().toString());
		int inshnstat = dev_inshnstat_edit.isChecked()
				? Integer.parseInt(dev_inshnstat_edit_floor.getText().toString()) : 0;
		int inshnfloorcnt = Integer.parseInt(dev_inshnfloorcnt_edit.getText().toString());
		String floor = dev_floor_edit.getText().toString();
		// Field names are the server's parameter keys; numbers are sent as their Java string form,
		// so a speed of 1.5 is sent as "1.5".
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("id", device.getId());
		map.put("raldatec_speed", inshnspeed + "");
		map.put("raldatec_doortype", inshndoortype + "");
		map.put("raldatec_io", inshnio + "");
		map.put("raldatec_filtering", inshnfiltering + "");
		map.put("raldatec_doorcnt", inshndoorcnt + "");
		map.put("raldatec_doortime", inshndoortime + "");
		map.put("raldatec_nexttime", inshnnexttime + "");
		map.put("raldatec_stat", inshnstat + "");
		map.put("raldatec_floorcnt", inshnfloorcnt + "");
		map.put("floor", floor + "");
		// Command 25 picks the address and is echoed back to callbackData as http_cmd; iHandler
		// returns as the message arg1.
		AnsynHttpRequest.requestByPost(activity, 1, ComSta.GetHttpAddr(activity, 25), callbackData,
				25, map, false, true, iHandler);
	}
	
	// 生成二维码
	private void doCodeCre(boolean refreshLearnBUF,boolean setSysColok,
			boolean isSetTcpGw,boolean isSetUdpGw,
			float inshnspeed, int inshndoortype, int inshnio, 
			int inshndoortime, int inshnnexttime, int inshnstat,
			int inshnfloorcnt, String floor, int inshnfiltering, int inshndoorcnt) {
		// The four booleans prefill the option checkboxes so that a reopen after a validation
		// error keeps those choices. The IP and port fields start empty each time because each
		// call inflates a fresh view.
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.menudeviceactionfragmentpot030108_code, null);
		final CheckBox 
		    code_refresh_edit = (CheckBox) view.findViewById(R.id.code_refresh_edit);
		final CheckBox 
    	code_setcolok_edit = (CheckBox) view.findViewById(R.id.code_setcolok_edit),
    	code_settcpgw_edit = (CheckBox) view.findViewById(R.id.code_settcpgw_edit),
    	code_setudpgw_edit = (CheckBox) view.findViewById(R.id.code_setudpgw_edit);
		final LinearLayout code_settcpgw_view = (LinearLayout) view.findViewById(R.id.code_settcpgw_view);
		final LinearLayout code_setudpgw_view = (LinearLayout) view.findViewById(R.id.code_setudpgw_view);
		final EditText
		code_settcpgw_ip_value = (EditText) view.findViewById(R.id.code_settcpgw_ip_value),
		code_settcpgw_port_value = (EditText) view.findViewById(R.id.code_settcpgw_port_value),
		code_settcpgw_timeout_value = (EditText) view.findViewById(R.id.code_settcpgw_timeout_value),
		code_setudpgw_ip_value = (EditText) view.findViewById(R.id.code_setudpgw_ip_value),
		code_setudpgw_port_value = (EditText) view.findViewById(R.id.code_setudpgw_port_value),
		code_setudpgw_localport_value = (EditText) view.findViewById(R.id.code_setudpgw_localport_value);
		final RadioButton
		code_settcpgw_enable_radio_1 = (RadioButton) view.findViewById(R.id.code_settcpgw_enable_radio_1),
		code_setudpgw_enable_radio_1 = (RadioButton) view.findViewById(R.id.code_setudpgw_enable_radio_1);
		// 设置窗口板
		code_settcpgw_edit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					code_settcpgw_view.setVisibility(View.VISIBLE);
				} else {
					code_settcpgw_view.setVisibility(View.GONE);
				}
			}
		});
		code_setudpgw_edit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					code_setudpgw_view.setVisibility(View.VISIBLE);
				} else {
					code_setudpgw_view.setVisibility(View.GONE);
				}
			}
		});
		// 设置初值
		code_refresh_edit.setChecked(refreshLearnBUF);
		code_setcolok_edit.setChecked(setSysColok);
		code_settcpgw_edit.setChecked(isSetTcpGw);
		code_setudpgw_edit.setChecked(isSetUdpGw);
		new UtilDialogBulder(activity).setTitle(R.string.set_dev_code_create_other).setView(view).setButtons(
				R.string.cancel, R.string.create, new UtilDialogBulder.OnDialogButtonClickListener() {
					@Override
					public void onDialogButtonClick(Context context, UtilDialogBulder sender, Dialog dialog,
							int dialogId, int which) {
						switch (which) {
						case 0:
							dialog.cancel();
							break;
						case 1:
							// 设置gprs服务器
							if (code_settcpgw_edit.isChecked() && !ComUtil.isIpString(code_settcpgw_ip_value.getText().toString())) {
								toastInfo(R.string.set_code_setgw_ip_err);
								dialog.cancel();
								doCodeCre(code_refresh_edit.isChecked(), code_setcolok_edit.isChecked(), 
										code_settcpgw_edit.isChecked(), code_setudpgw_edit.isChecked(), 
										inshnspeed, inshndoortype, inshnio, 
										inshndoortime, inshnnexttime, inshnstat,
										inshnfloorcnt, floor, inshnfiltering, inshndoorcnt);
							} else if (code_settcpgw_edit.isChecked() && code_settcpgw_port_value.getText().toString().length() < 1) {
								toastInfo(R.string.set_code_setgw_port_err);
								dialog.cancel();
								doCodeCre(code_refresh_edit.isChecked(), code_setcolok_edit.isChecked(), 
										code_settcpgw_edit.isChecked(), code_setudpgw_edit.isChecked(), 
										inshnspeed, inshndoortype, inshnio, 
										inshndoortime, inshnnexttime, inshnstat,
										inshnfloorcnt, floor, inshnfiltering, inshndoorcnt);
							}  else if (code_settcpgw_edit.isChecked() && code_settcpgw_timeout_value.getText().toString().length() < 1) {
								toastInfo(R.string.set_code_setgw_timeout_err);
								dialog.cancel();
								doCodeCre(code_refresh_edit.isChecked(), code_setcolok_edit.isChecked(), 
										code_settcpgw_edit.isChecked(), code_setudpgw_edit.isChecked(), 
										inshnspeed, inshndoortype, inshnio, 
										inshndoortime, inshnnexttime, inshnstat,
										inshnfloorcnt, floor, inshnfiltering, inshndoorcnt);
							} else if (code_setudpgw_edit.isChecked() && !ComUtil.isIpString(code_setudpgw_ip_value.getText().toString())) {
								toastInfo(R.string.set_code_setgw_ip_err);
								dialog.cancel();
								doCodeCre(code_refresh_edit.isChecked(), code_setcolok_edit.isChecked(), 
										code_settcpgw_edit.isChecked(), code_setudpgw_edit.isChecked(), 
										inshnspeed, inshndoortype, inshnio, 
										inshndoortime, inshnnexttime, inshnstat,
										inshnfloorcnt, floor, inshnfiltering, inshndoorcnt);
							} else if (code_setudpgw_edit.isChecked() && code_setudpgw_port_value.getText().toString().length() < 1) {
								toastInfo(R.string.set_code_setgw_port_err);
								dialog.cancel();
								doCodeCre(code_refresh_edit.isChecked(), code_setcolok_edit.isChecked(), 
										code_settcpgw_edit.isChecked(), code_setudpgw_edit.isChecked(), 
										inshnspeed, inshndoortype, inshnio, 
										inshndoortime, inshnnexttime, inshnstat,
										inshnfloorcnt, floor, inshnfiltering, inshndoorcnt);
							}  else if (code_setudpgw_edit.isChecked() && code_setudpgw_localport_value.getText().toString().length() < 1) {
								toastInfo(R.string.set_code_setgw_localport_err);
								dialog.cancel();
								doCodeCre(code_refresh_edit.isChecked(), code_setcolok_edit.isChecked(), 
										code_settcpgw_edit.isChecked(), code_setudpgw_edit.isChecked(), 
										inshnspeed, inshndoortype, inshnio, 
										inshndoortime, inshnnexttime, inshnstat,
										inshnfloorcnt, floor, inshnfiltering, inshndoorcnt);
							} else {						
								// 设行速度--数值转换
								float _inshnspeed = inshnspeed;
								if (_inshnspeed < Float.parseFloat(device.getRated_speed())) {
									_inshnspeed = 0.1F;
								} else if (inshnspeed == Float.parseFloat(device.getRated_speed())) {
									_inshnspeed = Float.parseFloat(device.getRated_speed());
								} else {
									_inshnspeed = 9.0F;
								}
								// 创建二维码
							    final codeFromAppBean codeFromApp = new codeFromAppBean();
								codeFromApp.setId(device.getRaldatec_id());
								codeFromApp.setCreateTime(0L);
								codeFromApp.setiSpeed(_inshnspeed);
								codeFromApp.setiBaseStation(inshnstat);
								codeFromApp.setiLayerDistance(inshnnexttime);
								// Filter value 3 is coded as 1, while 10 passes through unchanged.
								codeFromApp.setiLayerSensor(3 == inshnfiltering 
										? 1 : inshnfiltering);
								codeFromApp.setiFloors(inshnfloorcnt);
								codeFromApp.setiFloorsStr(floor);
								codeFromApp.setiDoorType(inshndoortype);
								codeFromApp.setiDoorOpenTimeout(inshndoortime);
								codeFromApp.setiDoorErrCnt(inshndoorcnt);
								codeFromApp.setInfraredSensor(inshnio);
								codeFromApp.setRefreshLearnBUF(code_refresh_edit.isChecked());
								codeFromApp.setSetSysColok(code_setcolok_edit.isChecked());
								codeFromApp.setSetTcpGw(code_settcpgw_edit.isChecked());
								// Gateway settings go into the bean only when their option is
								// checked; the port and timeout fields were checked as non-empty
								// but are not otherwise validated before parseInt.
								if(code_settcpgw_edit.isChecked()) {
									codeFromApp.setSetTcpGwIp(code_settcpgw_ip_value.getText().toString());
									codeFromApp.setSetTcpGwPort(Integer.parseInt(code_settcpgw_port_value.getText().toString()));
									codeFromApp.setSetTcpGwTimeout(Integer.parseInt(code_settcpgw_timeout_value.getText().toString()));
									codeFromApp.setSetTcpGwEnable(code_settcpgw_enable_radio_1.isChecked());
								}
								codeFromApp.setSetUdpGw(code_setudpgw_edit.isChecked());
								if(code_setudpgw_edit.isChecked()) {
									codeFromApp.setSetUdpGwIp(code_setudpgw_ip_value.getText().toString());
									codeFromApp.setSetUdpGwPort(Integer.parseInt(code_setudpgw_port_value.getText().toString()));
									codeFromApp.setSetUdpGwLocalPort(Integer.parseInt(code_setudpgw_localport_value.getText().toString()));
									codeFromApp.setSetUdpGwEnable(code_setudpgw_enable_radio_1.isChecked());
								}
								// 获取服务器时间作为创建时间,失败时使用本机时间
								new Thread() {
									public void run() {
										try {
											TcpClientResp resp = new TcpClient(ComMon.cache.getCacheByKey(activity, "PickIp", ""))
													.ExecCmd(ComUtil.StrBRightFillSpace("  ", 20) + "0000" + 1098);
											if (resp.getRst() == 0) {
												codeFromApp.setCreateTime(Long.parseLong(resp.getObj().trim()) / 1000);
											} else {
												codeFromApp.setCreateTime((new Date().getTime()) / 1000);
											}
											Message m = handler.obtainMessage();
											m.what = CREATE_CODE;
											// 处理二维码
											m.obj = codeFromApp;
											handler.sendMessage(m);
										} catch (Exception e) {
											e.printStackTrace();
											doCodeCreErr(R.string.err_code_create);
										}
									}
								}.start();
							}
							break;
						}
					}
				}).create().show();
	}
	
	// 执行二维码创建
	private void doCodeCreGo(codeFromAppBean codeFromApp) {
		// Runs on the handler thread. It turns the bean's JSON into AES ciphertext, Base64-encodes
		// that and strips whitespace (Base64.DEFAULT inserts line breaks), then renders an 800x800
		// QR with the launcher icon as centre image into a .jpg in CODEPATH.
		try {
			// 创建二维码
			ComAes aes = new ComAes();
			String codeAes = new String(Base64.encode(aes.encrypt(codeFromApp.fromJson().getBytes(),
					"AES_KEY_16_BYTES"), Base64.DEFAULT)).replaceAll("[\\s*\t\n\r]", "");
			System.out.println("---------------------codeAes:" + codeAes);
			// 创建文件路径
			File up = new File(CODEPATH);
			if (!up.exists()) {
				up.mkdirs();
			}
			// The file name comes from ComUtil.getTime(), so a second image created at the same
			// time value writes to the same path.
			String codeImg = CODEPATH + ComUtil.getTime() + ".jpg";
			// 生成二维码图图片
			if (QRCodeUtil.createQRImage(codeAes, 800, 800,
					BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), codeImg)) {
				// Success is reported through the handler as CREATE_CODE_OK; a false return or any
				// exception ends in the CREATE_CODE_ERR toast instead.
				Message m = handler.obtainMessage();
				m.what = CREATE_CODE_OK;
				m.obj = codeImg;
				handler.sendMessage(m);
			} else {
				doCodeCreErr(R.string.err_code_create);
			}
		} catch (Exception e) {
			e.printStackTrace();
			doCodeCreErr(R.string.err_code_create);
		}
	}

	// 显示二维码
	private void doCodeCreOk(String codeImg) {
		// Loads the saved file into a non-cancelable dialog whose positive button copies the shown
		// image to the media store.
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.menudeviceactionfragmentpot030108_codeok, null);
		final ImageView codeshow = (ImageView) view.findViewById(R.id.codeshow);
		codeshow.setImageURI(Uri.fromFile(new File(codeImg)));
		new UtilAlertDialog(activity).builder().setCancelable(false)
				.setTitle(activity.getResources().getString(R.string.set_code_create)).setView(view).setPositiveButton(
						activity.getResources().getString(R.string.set_code_save_to_dcim), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								doCodeSaveToDCIM(codeshow);
							}
						})
				.setNegativeButton(activity.getResources().getString(R.string.loginuser_close), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	// 二维码创建失败
	private void doCodeCreErr(int errId) {
		// Only builds and posts a message, so worker threads can call it. getResources needs the
		// fragment to still be attached to its activity.
		Message m = handler.obtainMessage();
		m.what = CREATE_CODE_ERR;
		m.obj = getResources().getText(errId);
		handler.sendMessage(m);
	}
	
	// 保存到相册
	private void doCodeSaveToDCIM(ImageView codeshow) {
		try {
			// The bitmap is the view's drawing cache, so the saved picture has the on-screen size
			// rather than the file's 800x800. The cache is switched off again after the insert.
			codeshow.setDrawingCacheEnabled(true);
			Bitmap bitmap = codeshow.getDrawingCache();
			// The title and description are both the device's raldatec id plus the "create code"
			// text.
			MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
					device.getRaldatec_id() + getResources().getText(R.string.set_code_create), device.getRaldatec_id() + getResources().getText(R.string.set_code_create));
			// 释放图片资源
			codeshow.setDrawingCacheEnabled(false);
			// Success is reported once insertImage returns without throwing; any exception on the
			// way shows the failure toast.
			toastInfo(R.string.http_sta_success);
		} catch (Exception e) {
			e.printStackTrace();
			toastInfo(R.string.http_sta_failed);
		}
	}

	// 参数下发终端
	private void doDownSys(float inshnspeed, int inshndoortype, int inshnio, 
			int inshndoortime, int inshnnexttime, int inshnstat,
			int inshnfloorcnt, String floor, int inshnfiltering, int inshndoorcnt) {
		// 设行速度--数值转换
		float _inshnspeed = inshnspeed;
		// Same rated-speed coding as the QR path: below rated gives 0.1, equal keeps rated, and
		// above gives 9.0.
		if (_inshnspeed < Float.parseFloat(device.getRated_speed())) {
			_inshnspeed = 0.1F;
		} else if (inshnspeed == Float.parseFloat(device.getRated_speed())) {
			_inshnspeed = Float.parseFloat(device.getRated_speed());
		} else {
			_inshnspeed = 9.0F;
		}
		// 滤波器--转换
		if (inshnfiltering == 3) {
			inshnfiltering = 1;
		}
		// Gprs设备使用Gprs下发
		if((device.getRaldatec_netctype().equals("1"))) {
			// 门型转换
			int cDoorType = 0;
			// GPRS door coding swaps 0 and 1 and keeps 2, so 0 becomes 1, 1 becomes 0 and 2 stays
			// 2; 3 falls to the default and stays 0.
			switch (inshndoortype) {
			case 0:
				cDoorType = 1;
				break;
			case 1:
				cDoorType = 0;
				break;
			case 2:
				cDoorType = 2;
				break;
			default:
				break;
			}
			try {
				// 设置gprs运行参数
				GprsSetRunConfigBean setRunConfig = new GprsSetRunConfigBean();
				setRunConfig.setSzDevID(device.getRaldatec_id());
				// GPRS speed is the coded speed times ten, for example 1.75 becomes 17.5. This
				// branch carries only speed, door type, open timeout, layer distance, station and
				// floor count.
				setRunConfig.setiSpeed(_inshnspeed * 10);
				setRunConfig.setcDoorType(cDoorType);
				setRunConfig.setcDoorOpenTimeout(inshndoortime);
				setRunConfig.setiLayerDistance(inshnnexttime);
				setRunConfig.setcStation(inshnstat);
				setRunConfig.setcFloors(inshnfloorcnt);
				String ret = ActivityFactory.menuActivity.m_Jni.InhClient_GPRS_SendCommand(1012, setRunConfig.fromJson());
				// An empty or missing reply, or a status that is absent or non-zero, counts as
				// failure. On success the toast is shown without calling doEditSysSuccess.
				if ((ret != null) && (ret.length() >= 1)) {
					GprsSendCommResp setRunConfigResp = new GprsSendCommResp();
					setRunConfigResp.setContent(ret);
					setRunConfigResp.converJson();
					if ((setRunConfigResp.getContentJson().getStatus() == null)
							|| (setRunConfigResp.getContentJson().getStatus().intValue() != 0)) {
						toastInfo(R.string.http_sta_failed);
						return;
					}
				} else {
					toastInfo(R.string.http_sta_failed);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastInfo(R.string.http_sta_failed);
				return;
			}
			toastInfo(R.string.http_sta_success);
		}
		// 否则通过串口下发
		else {
			int OpenRet = 0;
			// Starts non-zero so that a failed port open, or an exception before any send, still
			// ends in the failure toast below.
			int result = 657920;
			try {
				// 打开串口
				OpenRet = ActivityFactory.menuActivity.m_Jni.InhClient_SerialStart(device.getRaldatec_id(), 1);
				// Two open return codes are accepted. Each later send runs only when the previous
				// one returned 0, and any non-zero result closes the port and leaves that result
				// for the final check.
				if (OpenRet == 0
						|| 655400 == OpenRet) {// 串口连接OK
					// 设行速度--EE原生指令字
					result = ActivityFactory.menuActivity.m_Jni.InhClient_SerialSend(device.getRaldatec_id(), 1,
							RaldatecSys.getMsg(-95, _inshnspeed + ""),
							RaldatecSys.getMsgByte(-95, _inshnspeed + "").length);
					if (result != 0) {
						// 关闭串口
						doCloseCom_CMS(device.getRaldatec_id());
					} else {
						// 基站设置--EE原生指令字
						result = ActivityFactory.menuActivity.m_Jni.InhClient_SerialSend(device.getRaldatec_id(), 1,
								RaldatecSys.getMsg(-94, inshnstat + ""),
								RaldatecSys.getMsgByte(-94, inshnstat + "").length);
						if (result != 0) {
							// 关闭串口
							doCloseCom_CMS(device.getRaldatec_id());
						} else {
							// 开门超时时间--EE原生指令字
							result = ActivityFactory.menuActivity.m_Jni.InhClient_SerialSend(device.getRaldatec_id(), 1,
									RaldatecSys.getMsg(-93, inshndoortime + ""),
									RaldatecSys.getMsgByte(-93, inshndoortime + "").length);
							if (result != 0) {
								// 关闭串口
								doCloseCom_CMS(device.getRaldatec_id());
							} else {
								// 平层感应点到平层时间--EE原生指令字
								result = ActivityFactory.menuActivity.m_Jni.InhClient_SerialSend(device.getRaldatec_id(), 1,
										RaldatecSys.getMsg(-82, inshnnexttime + ""),
										RaldatecSys.getMsgByte(-82, inshnnexttime + "").length);
								if (result != 0) {
									// 关闭串口
									doCloseCom_CMS(device.getRaldatec_id());
								} else {
									// 楼层数量--EE原生指令字
									result = ActivityFactory.menuActivity.m_Jni.InhClient_SerialSend(device.getRaldatec_id(), 1,
											RaldatecSys.getMsg(-89, inshnfloorcnt + ""),
											RaldatecSys.getMsgByte(-89, inshnfloorcnt + "").length);
									if (result != 0) {
										// 关闭串口
										doCloseCom_CMS(device.getRaldatec_id());
									} else {
										// 门型--EE原生指令字
										result = ActivityFactory.menuActivity.m_Jni.InhClient_SerialSend(device.getRaldatec_id(),
												1, RaldatecSys.getMsg(-67,
														inshndoortype + ""),
												RaldatecSys.getMsgByte(-67,
														inshndoortype + "").length);
										if (result != 0) {
											// 关闭串口
											doCloseCom_CMS(device.getRaldatec_id());
										} else {
											// 红外使能--EE原生指令字
											result = ActivityFactory.menuActivity.m_Jni.InhClient_SerialSend(device.getRaldatec_id(),
													1,
													RaldatecSys.getMsg(-86,
															inshnio + ""),
													RaldatecSys.getMsgByte(-86,
															inshnio + "").length);
											if (result != 0) {
												// 关闭串口
												doCloseCom_CMS(device.getRaldatec_id());
											} else {
												// 允许出错次数
												result = ActivityFactory.menuActivity.m_Jni.InhClient_SerialSend(
														device.getRaldatec_id(), 1,
														RaldatecSys.getMsg(-60, inshndoorcnt + ""),
														RaldatecSys.getMsgByte(-60, inshndoorcnt + "").length);
												if (result != 0) {
													// 关闭串口
													doCloseCom_CMS(device.getRaldatec_id());
												} else {
													// 滤波器--EE原生指令字
													result = ActivityFactory.menuActivity.m_Jni
															.InhClient_SerialSend(device.getRaldatec_id(), 1,
																	RaldatecSys.getMsg(-61,
																			inshnfiltering + ""),
																	RaldatecSys.getMsgByte(-61,
																			inshnfiltering + "").length);
													if (result != 0) {
														// 关闭串口
														doCloseCom_CMS(device.getRaldatec_id());
													} else {
														// 关闭串口
														doCloseCom_CMS(device.getRaldatec_id());
														// 发送楼层指令
														DeviceSetFloorBean setFloor = new DeviceSetFloorBean();
														setFloor.setBtFloors(inshnfloorcnt);
														setFloor.setSzFloorsDes(floor);
														result = ActivityFactory.menuActivity.m_Jni.InhClient_SetDeviceConfig(
																device.getRaldatec_id(),
																VvipSdkDefine._e_CmdConfigType.eCmdElevatorFloorsCfg.value(),
																setFloor.fromJson());
													}
												}
											}
										}
									}
								}
							}
						}
					}
				} else {
					// 关闭串口
					doCloseCom_CMS(device.getRaldatec_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only a fully successful serial push posts the run-status update to the server.
			if (result == 0) {
				toastInfo(R.string.http_sta_success);
				doEditSysSuccess();
			} else {
				toastInfo(R.string.http_sta_failed);
			}
		}
	}

	// 关闭串口
	private void doCloseCom_CMS(String raldatec_id) {
		// Two close return codes count as success; a failure is only printed and does not change
		// the push result.
		int CloseRet = ActivityFactory.menuActivity.m_Jni.InhClient_SerialStop(raldatec_id, 1);
		if (CloseRet == 0 || 655399 == CloseRet) {// 关闭成功
		} else {// 关闭失败
			System.out.println("关闭串口失败!");
		}
	}
	
	// 设行成功执行
	private void doEditSysSuccess() {
		// Marks the device's run status as "1" through command 26; the reply is handled in
		// callbackData's case 26 with iHandler fixed at 1.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("id", device.getId());
		map.put("runstatus", "1");
		AnsynHttpRequest.requestByPost(activity, 1, ComSta.GetHttpAddr(activity, 26),
				callbackData, 26, map, false, false, 1);
	}

	private void toastInfo(int resId) {
		Toast.makeText(this.activity, resId, Toast.LENGTH_SHORT).show();
	}

	// Used for the QR error text, which arrives as an already resolved string rather than a
	// resource id.
	private void toastString(String string) {
		Toast.makeText(this.activity, string, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}

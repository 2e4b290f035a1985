/*
 * Shows a form for editing one device's settings inside a pager and posts the edits to the server.
 * onCreate reads the arguments, and onCreateView inflates the layout and binds the widgets. The
 * first time the page becomes visible, an INIT message runs init, which fills the fields from the
 * device and attaches the listeners. The save button checks a cached role list; doEdit then
 * validates the form and posts it, and callbackData turns the reply into DO_SUCCESS, DO_ERROR or
 * DO_FAIL messages for the handler. On success the handler writes the form values back into the
 * shared device object.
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
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * Fragment page for one device action; its state is the argument values plus the widget references
 * bound in onCreateView.
 */
@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot030103 extends Fragment {
	/**
	 * Captured in onAttach and used for dialogs, toasts, cache reads and the HTTP call; nothing in
	 * this class clears it.
	 */
	private Activity activity;
	private String sid;
	private String actionId;
	private String actionName;
	/**
	 * Device from the arguments. init reads it and DO_SUCCESS writes back into it; when it is null
	 * the form stays empty and no listeners are attached.
	 */
	private DeviceDetailJson device;
	private ImageView detail_loading;
	/**
	 * Hidden and shown together with dev_regtel_f whenever the net type changes to or from "0".
	 */
	private View dev_regtel_l;
	private EditText dev_code1_edit;
	private EditText dev_code2_edit;
	private EditText dev_cname_edit;
	private EditText dev_inshnid_edit;
	/**
	 * Holds the net type as digit text "0" to "3". It feeds the dialog's preselected item, the
	 * validation and the regtel rule, while dev_inshnnetctype_show only shows the label.
	 */
	private EditText dev_inshnnetctype_edit;
	private EditText dev_regtel_edit;
	private EditText dev_version_edit;
	/**
	 * Floor text, joined into isvip as "1^" plus this text when the VIP box is checked.
	 */
	private EditText dev_isvip_edit_floor;
	private TextView dev_inshnnetctype_show;
	private RelativeLayout dev_regtel_f;
	private CheckBox dev_isvip_edit;
	private CheckBox dev_mark_edit;
	private CheckBox dev_uploadstatus_edit;
	private CheckBox dev_uploadrecord_edit;
	private RadioButton dev_callmode_radio_0;
	private RadioButton dev_callmode_radio_1;
	private Button set_dev_save_btn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments the strings become empty and device null, so init only hides the
		// loading image.
		Bundle args = getArguments();
		sid = args != null ? args.getString("sid") : "";
		actionId = args != null ? args.getString("actionId") : "";
		actionName = args != null ? args.getString("actionName") : "";
		device = args != null ? (DeviceDetailJson) args.getSerializable("device") : null;
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	private static final int INIT = 0;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Posting INIT instead of calling init defers the fill to a later turn of the handler's
		// looper; isInit stops a revisit from refilling the fields and discarding the user's
		// edits.
		if (isVisibleToUser && !isInit)
			handler.obtainMessage(INIT).sendToTarget();
		super.setUserVisibleHint(isVisibleToUser);
	}
	/**
	 * Reset in onDestroyView so that a recreated view is filled again on its next visible hint.
	 */
	private boolean isInit = false;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params from XML are not applied; that
		// is why InflateParams is suppressed.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.menudeviceactionfragmentpot030103, null);
		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		dev_code1_edit = (EditText) view.findViewById(R.id.dev_code1_edit);
		dev_code2_edit = (EditText) view.findViewById(R.id.dev_code2_edit);
		dev_inshnid_edit = (EditText) view.findViewById(R.id.dev_inshnid_edit);
		dev_inshnnetctype_edit = (EditText) view.findViewById(R.id.dev_inshnnetctype_edit);
		dev_regtel_edit = (EditText) view.findViewById(R.id.dev_regtel_edit);
		dev_cname_edit = (EditText) view.findViewById(R.id.dev_cname_edit);
		dev_version_edit = (EditText) view.findViewById(R.id.dev_version_edit);
		dev_isvip_edit_floor = (EditText) view.findViewById(R.id.dev_isvip_edit_floor);
		dev_inshnnetctype_show = (TextView) view.findViewById(R.id.dev_inshnnetctype_show);
		dev_regtel_f = (RelativeLayout) view.findViewById(R.id.dev_regtel_f);
		dev_regtel_l = (View) view.findViewById(R.id.dev_regtel_l);
		dev_isvip_edit = (CheckBox) view.findViewById(R.id.dev_isvip_edit);
		dev_uploadstatus_edit = (CheckBox) view.findViewById(R.id.dev_uploadstatus_edit);
		dev_uploadrecord_edit = (CheckBox) view.findViewById(R.id.dev_uploadrecord_edit);
		dev_mark_edit = (CheckBox) view.findViewById(R.id.dev_mark_edit);
		dev_callmode_radio_0 = (RadioButton) view.findViewById(R.id.dev_callmode_radio_0);
		dev_callmode_radio_1 = (RadioButton) view.findViewById(R.id.dev_callmode_radio_1);
		set_dev_save_btn = (Button) view.findViewById(R.id.set_dev_save_btn);
		// Shrinks the floor field's hint to 8 dip over its whole length; the span is frozen into a
		// SpannedString before being set as the hint.
		SpannableString ss = new SpannableString(getResources().getText(R.string.set_dev_isvip_edit_floor));
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(8, true);
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		dev_isvip_edit_floor.setHint(new SpannedString(ss));
		return view;
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so results from callbackData
	 * are handled there, where the widgets are touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:
				init();
				break;
			case DO_ERROR:
				// The server's rst code is parsed and used as the dialog id, then the server
				// message is toasted.
				activity.showDialog(Integer.parseInt(((BaseAddOrUpdOrDelResult) msg.obj).rst.toString()));
				toastString(((BaseAddOrUpdOrDelResult) msg.obj).msg);
				break;
			case DO_FAIL:
				// Fixed dialog for a missing response or a reply that could not be parsed.
				activity.showDialog(1006);
				break;
			case DO_SUCCESS:
				// Reads the widgets again instead of the map that was sent, so these encodings
				// must match the ones in doEdit.
				device.setCode1(dev_code1_edit.getText().toString());
				device.setCode2(dev_code2_edit.getText().toString());
				device.setRaldatec_id(dev_inshnid_edit.getText().toString());
				device.setRaldatec_netctype(dev_inshnnetctype_edit.getText().toString());
				// Net type "0" stores an empty regtel even if the hidden field still has text.
				device.setRegtel(dev_inshnnetctype_edit.getText().toString().equals("0") ? "" : dev_regtel_edit.getText().toString());
				device.setCname(dev_cname_edit.getText().toString());
				device.setVersion(dev_version_edit.getText().toString());
				device.setUpload_status(dev_uploadstatus_edit.isChecked() ? "1" : "0");
				device.setUpload_record(dev_uploadrecord_edit.isChecked() ? "1" : "0");
				// VIP is stored as "0" or as "1^" plus the floor, for example "1^12", which is the
				// format init splits.
				device.setIsvip(dev_isvip_edit.isChecked() ? "1^" + dev_isvip_edit_floor.getText().toString() : "0");
				device.setMark(dev_mark_edit.isChecked() ? "1" : "0");
				device.setCallmode(dev_callmode_radio_0.isChecked() ? "0" : "1");
				toastInfo(R.string.http_sta_success);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Message codes shared by callbackData and the handler; they must stay distinct from INIT.
	 */
	private static final int DO_ERROR = 2;
	private static final int DO_FAIL = 1;
	private static final int DO_SUCCESS = 3;
	/**
	 * A null response becomes DO_FAIL. For command 53 the reply is converted, and rst 0 maps to
	 * DO_SUCCESS while any other code maps to DO_ERROR. A conversion error or a non-numeric rst
	 * becomes DO_FAIL, and other commands are ignored.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int http_cmd, int iHandler) {
			if (data == null) {
				Message msg = new Message();
				msg.what = DO_FAIL;
				// arg1 carries iHandler, but the handler never reads it.
				msg.arg1 = iHandler;
				handler.sendMessage(msg);
			} else {
				switch (http_cmd) {
				case 53:// 修改设备
					try {
						BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
						bseUpdateResult = bseUpdateResult.converInfo(activity, data);
						Message msg = new Message();
						msg.obj = bseUpdateResult;
						// Example: rst "0" gives DO_SUCCESS; rst "2" gives DO_ERROR, and the
						// handler then shows dialog 2 and toasts the message.
						switch (Integer.parseInt(bseUpdateResult.rst)) {
						case 0:
							msg.what = DO_SUCCESS;
							break;
						default:
							msg.what = DO_ERROR;
							break;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(DO_FAIL);
					}
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * Fills the form from device once and wires the net-type dialog, the VIP toggle and the save
	 * button.
	 */
	private void init(){
		isInit = true;
		// The loading image is hidden even when there is no device to show.
		detail_loading.setVisibility(View.GONE);
		if (device != null) {
			dev_code1_edit.setText(device.getCode1());
			dev_code2_edit.setText(device.getCode2());
			dev_inshnid_edit.setText(device.getRaldatec_id());
			dev_cname_edit.setText(device.getCname());
			dev_version_edit.setText(device.getVersion());
			// Example: net type "2" shows the regtel row and the type-2 label. A value outside 0
			// to 3 leaves the label and the net-type text unset, and doEdit then rejects the empty
			// type.
			switch (Integer.parseInt(device.getRaldatec_netctype())) {
			case 0:
				dev_regtel_f.setVisibility(View.GONE);
				dev_regtel_l.setVisibility(View.GONE);
				dev_inshnnetctype_show.setText(R.string.set_dev_inshnnetctype0);
				dev_inshnnetctype_edit.setText(device.getRaldatec_netctype());
				dev_regtel_edit.setText(device.getRegtel());
				break;
			case 1:
				dev_regtel_f.setVisibility(View.VISIBLE);
				dev_regtel_l.setVisibility(View.VISIBLE);
				dev_inshnnetctype_show.setText(R.string.set_dev_inshnnetctype1);
				dev_inshnnetctype_edit.setText(device.getRaldatec_netctype());
				dev_regtel_edit.setText(device.getRegtel());
				break;
			case 2:
				dev_regtel_f.setVisibility(View.VISIBLE);
				dev_regtel_l.setVisibility(View.VISIBLE);
				dev_inshnnetctype_show.setText(R.string.set_dev_inshnnetctype2);
				dev_inshnnetctype_edit.setText(device.getRaldatec_netctype());
				dev_regtel_edit.setText(device.getRegtel());
				break;
			case 3:
				dev_regtel_f.setVisibility(View.VISIBLE);
				dev_regtel_l.setVisibility(View.VISIBLE);
				dev_inshnnetctype_show.setText(R.string.set_dev_inshnnetctype3);
				dev_inshnnetctype_edit.setText(device.getRaldatec_netctype());
				dev_regtel_edit.setText(device.getRegtel());
				break;
			default:
				break;
			}
			dev_inshnnetctype_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(R.string.set_dev_inshnnetctype);
					// The current type is parsed from the hidden text to preselect an item, so
					// that text must always hold a digit.
					builder.setSingleChoiceItems(R.array.netctype, Integer.parseInt(dev_inshnnetctype_edit.getText().toString()), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Picking an item updates both the label and the hidden digit. Regtel
							// text is kept while hidden, but doEdit sends it as empty for type
							// "0".
							switch (which) {
							case 0:
								dev_regtel_f.setVisibility(View.GONE);
								dev_regtel_l.setVisibility(View.GONE);
								dev_inshnnetctype_show.setText(R.string.set_dev_inshnnetctype0);
								dev_inshnnetctype_edit.setText("0");
								break;
							case 1:
								dev_regtel_f.setVisibility(View.VISIBLE);
								dev_regtel_l.setVisibility(View.VISIBLE);
								dev_inshnnetctype_show.setText(R.string.set_dev_inshnnetctype1);
								dev_inshnnetctype_edit.setText("1");
								break;
							case 2:
								dev_regtel_f.setVisibility(View.VISIBLE);
								dev_regtel_l.setVisibility(View.VISIBLE);
								dev_inshnnetctype_show.setText(R.string.set_dev_inshnnetctype2);
								dev_inshnnetctype_edit.setText("2");
								break;
							case 3:
								dev_regtel_f.setVisibility(View.VISIBLE);
								dev_regtel_l.setVisibility(View.VISIBLE);
								dev_inshnnetctype_show.setText(R.string.set_dev_inshnnetctype3);
								dev_inshnnetctype_edit.setText("3");
								break;
							default:
								break;
							}
							// Closes the dialog as soon as an item is picked, so no confirm button
							// is needed.
							dialog.cancel();
						}
					});
					builder.setNegativeButton(R.string.loginuser_close, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
				}
			});
			if (device.getIsvip()!= null) {
				// Example: "1^12" checks the box, shows the floor field and sets it to "12"; "0"
				// unchecks the box and hides the floor. A null value keeps the layout defaults.
				switch (Integer.parseInt(device.getIsvip().split("\\^")[0])) {
				case 0:
					dev_isvip_edit.setChecked(false);
					dev_isvip_edit_floor.setVisibility(View.GONE);
					break;
				case 1:
					dev_isvip_edit.setChecked(true);
					dev_isvip_edit_floor.setVisibility(View.VISIBLE);
					dev_isvip_edit_floor.setText(device.getIsvip().split("\\^")[1]);
					break;
				default:
					break;
				}
			}
			// Attached after the initial setChecked, so only user toggles change the floor field's
			// visibility.
			dev_isvip_edit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked)
						dev_isvip_edit_floor.setVisibility(View.VISIBLE);
					else
						dev_isvip_edit_floor.setVisibility(View.GONE);
				}
			});
			// Each flag string "0" or "1" sets its checkbox; any other number leaves the layout
			// default.
			switch (Integer.parseInt(device.getUpload_status())) {
			case 0:
				dev_uploadstatus_edit.setChecked(false);
				break;
			case 1:
				dev_uploadstatus_edit.setChecked(true);
				break;
			default:
				break;
			}
			switch (Integer.parseInt(device.getUpload_record())) {
			case 0:
				dev_uploadrecord_edit.setChecked(false);
				break;
			case 1:
				dev_uploadrecord_edit.setChecked(true);
				break;
			default:
				break;
			}
			switch (Integer.parseInt(device.getMark())) {
			case 0:
				dev_mark_edit.setChecked(false);
				break;
			case 1:
				dev_mark_edit.setChecked(true);
				break;
			default:
				break;
			}
			// Call mode "0" or "1" selects one of the two radios; another value leaves both as
			// laid out.
			switch (Integer.parseInt(device.getCallmode())) {
			case 0:
				dev_callmode_radio_0.setChecked(true);
				break;
			case 1:
				dev_callmode_radio_1.setChecked(true);
				break;
			default:
				break;
			}
			set_dev_save_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Edits go through only if ComUtil.isContain accepts the cached userName and
					// FpRolePoint values (each defaulting to empty) with this page's code;
					// otherwise a no-permission toast is shown.
					if (ComUtil.isContain(ComMon.cache.getCacheByKey(activity, "userName", ""), ComMon.cache.getCacheByKey(activity, "FpRolePoint", ""), "030103")) 
						doEdit();
					else
						toastInfo(R.string.fun_no_limit);
				}
			});
		}
	}
	private void doEdit() {
		// Checks run in order, and only the first failure is toasted. raldatec_id must be exactly 5
		// characters. regtel needs at least 11 unless the type is "0". A floor is required only
		// when VIP is checked. One call mode must be chosen.
		if (5 != dev_inshnid_edit.getText().toString().length()) {
			toastInfo(R.string.set_err_inshnid);
		}else if (dev_inshnnetctype_edit.getText().toString().length() < 1) {
			toastInfo(R.string.set_err_inshnnetctype);
		}else if (!dev_inshnnetctype_edit.getText().toString().equals("0") && dev_regtel_edit.getText().toString().length() < 11) {
			toastInfo(R.string.set_err_regtel);
		}else if (dev_cname_edit.getText().toString().length() < 1) {
			toastInfo(R.string.set_err_cname);
		}else if (dev_isvip_edit.isChecked() && dev_isvip_edit_floor.getText().toString().length() < 1) {
			toastInfo(R.string.set_err_isvip);
		}else if (!dev_callmode_radio_0.isChecked() && !dev_callmode_radio_1.isChecked()) {
			toastInfo(R.string.set_err_callmode);
		} else {
			// Same VIP encoding as the success branch of the handler.
			String isvip = "";
			if (dev_isvip_edit.isChecked())
				isvip = "1^"+ dev_isvip_edit_floor.getText().toString();
			else
				isvip = "0";
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", sid);
			// Both unqoid and id carry the device id.
			map.put("unqoid", device.getId());
			map.put("id", device.getId());
			map.put("code1", dev_code1_edit.getText().toString());
			map.put("code2", dev_code2_edit.getText().toString());
			map.put("raldatec_id", dev_inshnid_edit.getText().toString());
			map.put("raldatec_netctype", dev_inshnnetctype_edit.getText().toString());
			// Matches the success branch: net type "0" sends an empty regtel.
			map.put("regtel", dev_inshnnetctype_edit.getText().toString().equals("0") ? "" : dev_regtel_edit.getText().toString());
			map.put("cname", dev_cname_edit.getText().toString());
			map.put("version", dev_version_edit.getText().toString());
			map.put("upload_status", dev_uploadstatus_edit.isChecked() ? "1" : "0");
			map.put("upload_record", dev_uploadrecord_edit.isChecked() ? "1" : "0");
			map.put("isvip", isvip);
			map.put("mark", dev_mark_edit.isChecked() ? "1" : "0");
			map.put("callmode", dev_callmode_radio_0.isChecked() ? "0" : "1");
			// Posts the form to the address for command 53, so the reply reaches callbackData with
			// http_cmd 53.
			AnsynHttpRequest.requestByPost(activity, 1, ComSta.GetHttpAddr(activity, 53), callbackData, 53, map, false, true, 1);
		}
	}
	/**
	 * Toasts use the attached activity as their context.
	 */
	private void toastInfo(int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}
	private void toastString(String string) {
		Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroyView() {
		// Lets the next visible hint run init again on the new view.
		isInit = false;
		super.onDestroyView();
	}
	/**
	 * Only delegates; no state of its own is released here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

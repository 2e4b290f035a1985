/*
 * Drives sign-in in two network steps. onCreate restores the cached user name, check boxes, saved
 * password and server name, then posts getsvr.do to the gateway. The reply picks a server, whose
 * addresses selectAppSvr writes to the cache, and may start an automatic login. doLogin validates
 * input and posts login.do. Both replies arrive in callbackData, which turns them into a numbered
 * Message for mHandler, so all view work and navigation happen on the handler's thread. A
 * successful login saves the session fields and the credential flags, opens MenuActivity and
 * closes this screen.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import raldatec.esmply.entity.AppSvr;
import raldatec.esmply.entity.AppSvrJson;
import raldatec.esmply.entity.Login;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Login screen, the launcher: asks the gateway for its servers (getsvr.do), keeps the chosen row's
 * addresses, signs in through login.do, saves the session and opens MenuActivity.
 */
@SuppressLint({ "HandlerLeak" })
public class MyLoginActivity extends BaseActivity {
	private EditText userName;
	private EditText password;
	private CheckBox remember_pwd;
	private CheckBox auto_login;
	private TextView sel_appsvr;
	private Button btn_login;
	// Starts empty and is replaced by the gateway's rows; while it is empty, a tap on the server
	// label fetches the list again instead of opening the picker.
	private List<AppSvrJson> appSvrList = new ArrayList<AppSvrJson>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mylogin);
		initView();
		getAppSvr();
	}

	private void initView() {
		userName = (EditText) findViewById(R.id.userName);
		password = (EditText) findViewById(R.id.password);
		remember_pwd = (CheckBox) findViewById(R.id.remember_pwd);
		auto_login = (CheckBox) findViewById(R.id.auto_login);
		sel_appsvr = (TextView) findViewById(R.id.sel_appsvr);
		btn_login = (Button) findViewById(R.id.btn_login);
		userName.setText(ComMon.cache.getCacheByKey(context, "userName", ""));
		// Flags are stored as the strings "1" and "0"; a missing key reads as "0", so both boxes
		// start unchecked on a first run.
		remember_pwd.setChecked("1".equals(ComMon.cache.getCacheByKey(context, "RememberPwd", "0")));
		auto_login.setChecked("1".equals(ComMon.cache.getCacheByKey(context, "AutoLogin", "0")));
		if (remember_pwd.isChecked()) {
			// The password is refilled only when remember was on, matching case 4, which otherwise
			// stores an empty password.
			password.setText(ComMon.cache.getCacheByKey(context, "Password", ""));
		}
		String svrName = ComMon.cache.getCacheByKey(context, "APPSVRNAME", "");
		sel_appsvr.setText(svrName.length() > 0 ? svrName : getString(R.string.appsvrsel));
		sel_appsvr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (appSvrList.size() == 0) {
					getAppSvr();
				} else {
					showAppSvr();
				}
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
	}

	// The gateway is the APPGWADDR setting, or ComSta.APPGW_ADDR while that is empty.
	private void getAppSvr() {
		String gateway = ComMon.cache.getCacheByKey(context, "APPGWADDR", "");
		map = new HashMap<String, String>();
		// appver is the two ComMon strings joined with no separator, the same value doLogin sends.
		map.put("appver", ComMon.getVersion(context) + ComMon.getPhoneInfo(context));
		AnsynHttpRequest.requestByPost(context, 0, (gateway.length() > 0 ? gateway : ComSta.APPGW_ADDR)
				+ ComSta.GetWebStrCmd(ComSta.GetSvr), callbackData, ComSta.GetSvr, map, false, false, 1);
	}

	private void showAppSvr() {
		// Names are listed in list order, so the picker's which index points straight into
		// appSvrList.
		String[] names = new String[appSvrList.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = appSvrList.get(i).getCname();
		}
		new AlertDialog.Builder(this).setTitle(R.string.appsvrtitle)
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						selectAppSvr(appSvrList.get(which));
					}
				}).show();
	}

	private void selectAppSvr(AppSvrJson svr) {
		// APPSVRID lets a later server list keep this choice, and a non-empty APPSVRADDR is what
		// doLogin requires before it posts.
		ComMon.cache.saveCache(context, "APPSVRID", svr.getId());
		ComMon.cache.saveCache(context, "APPSVRNAME", svr.getCname());
		ComMon.cache.saveCache(context, "APPSVRADDR", svr.getHttp_addr());
		ComMon.cache.saveCache(context, "APPSVRLOGO", svr.getHttp_logo());
		ComMon.cache.saveCache(context, "APPSVRMAIPIC", svr.getHttp_maipic());
		ComMon.cache.saveCache(context, "APPPUSHPREFIX", svr.getPush_prefix());
		sel_appsvr.setText(svr.getCname());
	}

	private void doLogin() {
		// Both fields are trimmed, so surrounding spaces are neither sent nor saved. Checks run in
		// the order user name, password, server address; the first failure shows its toast and
		// nothing is sent.
		String user = userName.getText().toString().trim();
		String pwd = password.getText().toString().trim();
		if (user.length() == 0) {
			Toast.makeText(this, R.string.confirm_username_error_show_msg, Toast.LENGTH_SHORT).show();
			return;
		}
		if (pwd.length() == 0) {
			Toast.makeText(this, R.string.confirm_password_error_show_msg, Toast.LENGTH_SHORT).show();
			return;
		}
		if (ComMon.cache.getCacheByKey(context, "APPSVRADDR", "").length() == 0) {
			Toast.makeText(this, R.string.appsvrsel, Toast.LENGTH_SHORT).show();
			return;
		}
		map = new HashMap<String, String>();
		map.put("uid", user);
		map.put("pwd", pwd);
		map.put("appver", ComMon.getVersion(context) + ComMon.getPhoneInfo(context));
		AnsynHttpRequest.requestByPost(context, 0, ComSta.GetHttpAddr(context, ComSta.Login),
				callbackData, ComSta.Login, map, false, true, 1);
	}

	// Message codes: 1 means no reply data and falls through to the default dialog 1006; 2 carries
	// the server rows; 3 carries a non-"0" rst code; 4 carries the parsed Login. Only rst "0"
	// counts as success for either command.
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int http_cmd, int iHandler) {
			Message msg = new Message();
			if (data == null) {
				msg.what = 1;
			} else if (http_cmd == ComSta.GetSvr) {
				AppSvr appSvr = new AppSvr().converInfo(context, data);
				msg.obj = appSvr.rst;
				// For example, rst "0" gives code 2, and obj is then replaced by the rows; rst "5"
				// gives code 3 and keeps "5" in obj for the dialog.
				msg.what = "0".equals(appSvr.rst) ? 2 : 3;
				if (msg.what == 2) {
					msg.obj = appSvr.rows;
				}
			} else {
				Login login = new Login().converInfo(context, data);
				msg.obj = "0".equals(login.rst) ? login : login.rst;
				msg.what = "0".equals(login.rst) ? 4 : 3;
			}
			// Results are handed to mHandler so that views are only touched on its thread,
			// whichever thread runs this callback.
			mHandler.sendMessage(msg);
		}
	};

	// The no-argument Handler binds to the looper of the thread that constructs the activity,
	// because it is created in a field initializer.
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// The server chosen before stays chosen while the gateway still lists it.
				appSvrList = (List<AppSvrJson>) msg.obj;
				String chosen = ComMon.cache.getCacheByKey(context, "APPSVRID", "");
				// Defaults to the first row; the loop replaces it with any row whose id equals the
				// cached APPSVRID, taking the last match if several rows match. An empty list
				// selects nothing and skips auto login.
				AppSvrJson svr = appSvrList.size() > 0 ? appSvrList.get(0) : null;
				for (AppSvrJson row : appSvrList) {
					if (row.getId() != null && row.getId().equals(chosen)) {
						svr = row;
					}
				}
				if (svr != null) {
					selectAppSvr(svr);
					// Auto login needs both boxes checked, since only then was the password
					// restored in initView.
					if (auto_login.isChecked() && remember_pwd.isChecked()) {
						doLogin();
					}
				}
				break;
			case 3:
				((Activity) context).showDialog(Integer.parseInt(msg.obj.toString()));
				break;
			case 4:
				Login login = (Login) msg.obj;
				// Session values come from the login reply and the flags from the current boxes,
				// so an unchecked remember box clears the stored password here.
				ComMon.cache.saveCache(context, "Sid", login.sid);
				ComMon.cache.saveCache(context, "Unick", login.unick);
				ComMon.cache.saveCache(context, "CTime", login.ctime);
				ComMon.cache.saveCache(context, "userName", userName.getText().toString().trim());
				ComMon.cache.saveCache(context, "RememberPwd", remember_pwd.isChecked() ? "1" : "0");
				ComMon.cache.saveCache(context, "AutoLogin", auto_login.isChecked() ? "1" : "0");
				ComMon.cache.saveCache(context, "Password", remember_pwd.isChecked() ? password.getText().toString().trim() : "");
				startActivity(new Intent(context, MenuActivity.class));
				// Finishing removes the login screen from the back stack, so going back from
				// MenuActivity does not return here.
				finish();
				break;
			default:
				((Activity) context).showDialog(1006);
				break;
			}
		}
	};
}

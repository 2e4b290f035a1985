/*
 * Base screen for tab-hosting activities, built the same way as BaseFragmentActivity. Each
 * instance joins a shared static list, the first one records the screen size into ComMon.display,
 * the screen is held in portrait, and the network is checked with a dialog that offers to quit.
 * Login and logout replies reach callbackData, which posts a numbered message to mHandler on the
 * activity's own thread. mHandler saves session data, restarts the screen or finishes the tracked
 * activities. onCreateDialog turns ids, including logout result codes, into progress, message and
 * logout-confirm dialogs.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnodor.languagelib.MultiLanguageUtil;

import raldatec.esmply.entity.Login;
import raldatec.esmply.entity.Logout;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;
import raldatec.esmply.util.UtilNetworkCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: TabActivity的基础类
 */
@SuppressLint({ "InflateParams", "HandlerLeak", "DefaultLocale" })
public class BaseTabActivity extends TabActivity {

	// Filled by onCreate and emptied by onDestroy. exit() finishes each entry and then nulls the
	// field, which is why every reader checks for null.
	public static List<Activity> activityList = new ArrayList<Activity>();
	// Assigned in onCreate; the handler and dialogs cast it to Activity.
	public Context context;
	public String tag = this.getClass().getSimpleName();
	public Map<String,String> map;
	public int sendType = 2;


	@Override
	protected void attachBaseContext(Context newBase) {
		// 应用多语言设置
		super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 初始化所有Activity，获得屏幕分辨率
		if (ComMon.display.widthPixels <= 0 || ComMon.display.heightPixels <= 0) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			ComMon.display.widthPixels = dm.widthPixels;
			ComMon.display.heightPixels = dm.heightPixels;
		}
		// Needed because exit() leaves the list null.
		if (activityList == null)
			activityList = new ArrayList<Activity>();
		
		activityList.add(this);
		context = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		checkNetWorkShowLog(sendType);
	}

	/**
	 * <p>方法名: onCreate
	 * @param savedInstanceState
	 * @param isCheckNetwork: 是否检查网络
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState, boolean isCheckNetwork) {
		// Goes straight to the framework onCreate, skipping the one-argument override, so
		// registration happens once; the network check runs only when isCheckNetwork is true.
		super.onCreate(savedInstanceState);

		// 初始化所有Activity，获得屏幕分辨率
		if (ComMon.display.widthPixels <= 0 || ComMon.display.heightPixels <= 0) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			ComMon.display.widthPixels = dm.widthPixels;
			ComMon.display.heightPixels = dm.heightPixels;
		}
		if (activityList == null)
			activityList = new ArrayList<Activity>();

		activityList.add(this);
		context = this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (isCheckNetwork) {
			checkNetWorkShowLog(sendType);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        try {

		// onDestroy of activities finished by exit() runs after the list was set to null, so the
		// guard is required.
		if (activityList != null) {
			if(activityList.size()>0){
				if(activityList.contains(this)){
					activityList.remove(this);
				}
			}
		}
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}

	/**
	 * <p>方法名: exit
	 * <p>功能描述：退出
	 */
	public static void exit() {
		if (activityList == null) {
			return;
		}
		for (int i = 0; i < activityList.size(); i++) {
			if (activityList.get(i) != null) {
				activityList.get(i).finish();
			}
		}
		// The list is dropped, not cleared; onCreate creates a new one.
		activityList = null;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * <p>方法名: checkNetWorkShowLog
	 * <p>功能描述：检查网络状况，无网络时弹出提示
	 * @param type 
	 */
	public boolean checkNetWorkShowLog(int type) {
		boolean isOk = false;
		// True when connected. Otherwise the dialog is shown and false is returned immediately,
		// without waiting for the user.
		if (UtilNetworkCheck.checkNetWork(context)) {
			isOk = true;
		} else {
			new UtilAlertDialog(context).builder().setTitle(getResources().getString(R.string.confirm_title)).setMsg(getResources().getString(R.string.network_show_title))
	        .setPositiveButton(getResources().getString(R.string.network_show_exit), new OnClickListener() {
	          @Override
			public void onClick(View v) {
	        	  // Closes every activity tracked by this class, BaseFragmentActivity and
	        	  // BaseActivity; each other list is checked for null and size before its exit().
	        	  exit();
					if (BaseFragmentActivity.activityList != null) {
						if (BaseFragmentActivity.activityList.size() > 0) {
							BaseFragmentActivity.exit();
						}
					}
					if (BaseActivity.activityList != null) {
						if (BaseActivity.activityList.size() > 0) {
							BaseActivity.exit();
						}
					}
	          }
	        }).setNegativeButton(getResources().getString(R.string.network_show_ignore), new OnClickListener() {
	          @Override
			public void onClick(View v) {
	          }
	        }).show();
		}
		
		return isOk;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// The network is checked again whenever a started activity returns a result.
		checkNetWorkShowLog(sendType); 
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 过滤快速连续点击
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			
			// A down event that ComUtil.isFastDoubleClick flags is consumed and never reaches a
			// view; other actions always pass on.
			if(ComUtil.isFastDoubleClick()){
				return true;

			}else{
				return super.dispatchTouchEvent(ev);
			}
		}
		
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * <p>
	 * 方法名: toastInfo
	 * 参     数: strId 消息资源ID
	 */
	private void toastInfo(int strId) {
		Toast.makeText(BaseTabActivity.this, strId, Toast.LENGTH_SHORT).show();
	}

	// Bound to the creating thread's looper. Codes posted by callbackData: 1 timeout or bad reply,
	// 2 login failed, 3 login succeeded, 4 logout failed, 5 logout succeeded.
	@SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: // 请求Time out.
					toastInfo(R.string.http_sta_network_request_timeout);
					((Activity) context).showDialog(1003);
					break;
				case 2: // 登录失败
					// callbackData already parsed rst before choosing code 2; ComSta.GetHttpRst
					// turns it into a string id.
					toastInfo(ComSta.GetHttpRst(Integer.parseInt(((Login) msg.obj).rst.toString())));
					((Activity) context).showDialog(1003);
					break;
				case 3: // 登录成功

					// 当前登录帐号的摘要校验ID
					ComMon.cache.saveCache(BaseTabActivity.this.context, "Sid", ((Login)msg.obj).sid.toString());
					// 登陆成功后保存用户信息
					ComMon.cache.saveCache(BaseTabActivity.this.context, "Unick", ((Login)msg.obj).unick.toString());
					ComMon.cache.saveCache(BaseTabActivity.this.context, "CTime", ((Login)msg.obj).ctime.toString());

					// The same screen class is started again and this instance finished, except
					// for MenuDeviceDetailSetActivity, which is only finished.
					Class<?> c = ((Activity) context).getClass();
					if (MenuDeviceDetailSetActivity.class != c) {
						Intent intent = new Intent((Activity)context, ((Activity) context).getClass());
						startActivity(intent);
					}
						finish();
					break;
				case 4: // 登出失败
					((Activity) context).showDialog(Integer.parseInt(((Logout)msg.obj).rst.toString()));
					break;
				case 5: // 登出成功
					// On success without a menu activity, dialog 9999 is shown instead of logging
					// out; with one, this class's activities finish, IsLogin becomes "0" and the
					// menu is told to finish.
					if(ActivityFactory.menuActivity != null){
						exit();
						ComMon.cache.saveCache(context, "IsLogin", "0");
						ActivityFactory.menuActivity.toggleFinish();
					} else {
						((Activity) context).showDialog(9999);
					}
					break;
				default:
					toastInfo(R.string.http_sta_network_request_timeout);
					((Activity) context).showDialog(1003);
					break;
			}
		}
	};

	/**
	 * <p>方法名: onCreateDialog
	 * @param id
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog mDialog = null;
		int show_title = 0;
		/* 生成Dialog */
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dv = inflater
				.inflate(R.layout.mydialog_progress, null);
		
		// Ids 1 to 3 set the progress label, the listed error ids set show_title, and any other id
		// returns null at once.
		switch (id) {
		case 1:
			((TextView)dv.findViewById(R.id.dialog_progress_loading)).setText(R.string.progress_comment); 
			break;
		case 2:
			((TextView)dv.findViewById(R.id.dialog_progress_loading)).setText(R.string.progress_loading);
			break;
		case 3:
			((TextView)dv.findViewById(R.id.dialog_progress_loading)).setText(R.string.progress_dealing);
			break;
		
	    
		case 1001:
			show_title = R.string.http_sta_account_not_exist;
			break;
		case 1002:
			show_title = R.string.http_sta_account_pwd_error;
		    break;
		case 1003:
			show_title = R.string.http_sta_account_not_login;
		    break;
	    case 1004:
	    	show_title = R.string.http_sta_no_data;
	        break;
	    case 1005:
	    	show_title = R.string.http_sta_get_data_fail;
	        break;
	    case 1006:
	    	show_title = R.string.http_sta_network_request_timeout;
	        break;
	        
	    case 1007:
	    	show_title = R.string.http_sta_device_no_limit;
	        break;
	    case 1008:
	    	show_title = R.string.http_sta_code_invalid;
	        break;
	        
	    case 1009:
	    	show_title = R.string.http_sta_dev_add_id_err;
	        break;
	    case 1010:
	    	show_title = R.string.http_sta_dev_add_regid_err;
	        break;
	    case 1011:
	    	show_title = R.string.http_sta_dev_add_phone_err;
	        break;
	    case 1012:
	    	show_title = R.string.http_sta_dev_add_photo_err;
	        break;
	        
	    case 9999:
	    	show_title = R.string.http_sta_failed;
	        break;
	        
	    default:
			return mDialog;
		}
		// show_title feeds only the default message dialog; 1003 uses its own confirm text.
		switch (id) {
		case 1:
		case 2:
		case 3:
			mDialog = new AlertDialog.Builder(BaseTabActivity.this).setCancelable(false).setView(dv).create();
			break;
		case 1003:
			// The confirm button posts the logout request with the cached Sid (empty if absent)
			// and appver made of version plus phone info; callbackData receives the reply.
			mDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.confirm_title)
			.setMessage(R.string.main_getout)
			.setCancelable(false)
							.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {


							map = new HashMap<String, String>();
							map.put("sid",
									ComMon.cache.getCacheByKey(BaseTabActivity.this.context,"Sid",""));
							map.put("appver",
									ComMon.getVersion(BaseTabActivity.this.context) + ComMon.getPhoneInfo(BaseTabActivity.this.context));
							// 登出
							AnsynHttpRequest.requestByPost(
									BaseTabActivity.this.context,
									2,
									ComSta.GetHttpAddr(BaseTabActivity.this.context, 2),
									callbackData, 2, map, false, true, 1);
						}
					})
			.create();
			break;
		default:
	    	mDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.message_title)
			.setMessage(show_title)
			.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					})
			.create();
			break;
		}
		
		return mDialog;
	} 
	
	// Null data means timeout (code 1). A login reply maps rst 0 to code 3 and other numbers to 2;
	// a logout reply maps rst 0 to 5 and other numbers to 4. A parse failure posts 1, and other
	// commands post nothing.
	private ObserverCallBack callbackData = new ObserverCallBack() {

		/**
		 * <p>方法名: back
		 * <p>功能描述：请求后台数据接口的返回值
		 *
		 * @param iHandler 请求句柄
		 * @param http_cmd http请求命令
		 * @param data     接收到的数据
		 */
		@Override
		public void back(String data, int http_cmd, int iHandler) {

			// 通信超时
			if (null == data) {

				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);

			} else {

				switch (http_cmd) {

					case 1: // 登录
						try {
							Login login = new Login();
							login = login.converInfo(context, data);

							Message msg = new Message();
							msg.obj = login;

							// A non-numeric rst throws; the catch then posts what 1 to
							// mHandler.
							switch (Integer.parseInt(login.rst)) {
								// 登录成功
								case 0:
									msg.what = 3;
									break;
								// 其它失败
								default:
									msg.what = 2;
									break;
							}
							// 发送数据报告
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(1);
						}
						break;

					case 2: // 注销
						try {
							Logout logout = new Logout();
							logout = logout.converInfo(context, data);

							Message msg = new Message();
							msg.obj = logout;

							// A non-numeric rst throws into the catch, which posts code 1.
							switch (Integer.parseInt(logout.rst)) {
								// 注销成功
								case 0:
									msg.what = 5;
									break;
								// 其它失败
								default:
									msg.what = 4;
									break;
							}
							// 发送数据报告
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(1);
						}
						break;

					default:

						break;
				}

			}
		}
	};
}

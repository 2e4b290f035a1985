/*
 * Base screen for the app's activities. Each creation fills the shared screen size in
 * ComMon.display if it is unset, adds the activity to the static activityList that exit() finishes
 * in one sweep, locks portrait, and may check the network, offering to quit all three activity
 * lists. A touch-down that ComUtil.isFastDoubleClick reports as too quick is dropped. Dialog 1003
 * posts a logout request; callbackData parses the reply and posts a what-code to mHandler (1 no or
 * unreadable reply, 2/3 login failed/ok, 4/5 logout failed/ok), which updates the cache, shows
 * dialogs or finishes screens.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
 * Subclasses must go through one of the onCreate overloads below, since they set context, which
 * the network check, the callbacks and the handler all read.
 */
@SuppressLint({ "InflateParams", "HandlerLeak", "DefaultLocale" })
public class BaseActivity extends Activity {
	// Simple name of the runtime subclass, not of BaseActivity.
	public String tag = this.getClass().getSimpleName();
	// Stays null until onCreate runs; mHandler casts it to Activity to show dialogs and read the
	// class.
	public Context context;
	/**
	 * 条件值有效期发送类型
	 */
	public int sendType = 2;
	// Static, so one list is shared by every BaseActivity subclass; exit() sets it to null and the
	// next onCreate creates a new one. BaseFragmentActivity and BaseTabActivity keep their own
	// lists.
	public static List<Activity> activityList=new ArrayList<Activity>();
	// Rebuilt on each press of the logout confirm button, so each request carries a fresh sid.
	public Map<String, String> map;
	@Override  
    protected void attachBaseContext(Context newBase) {  
        // Resources of this activity are resolved through the context that MultiLanguageUtil
        // returns.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));  
    }  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 获取默认的设置值 */
		if(ComMon.display.widthPixels <= 0
				|| ComMon.display.heightPixels <= 0 ){
			// Measured only while the cached size is unset (zero or less), so the first activity
			// created fills ComMon.display and later ones reuse it.
			DisplayMetrics  dm = new  DisplayMetrics();
			getWindowManager().
			getDefaultDisplay().getMetrics(dm);
			ComMon.display.widthPixels = dm.widthPixels ;
			ComMon.display.heightPixels = dm.heightPixels;
		}
		
		//添加Activity到容器中
		if(activityList == null){
			// Needed because exit() leaves the list null.
			activityList = new ArrayList<Activity>();
		}
		// Added once per onCreate and removed in onDestroy.
		activityList.add(this);
		context = this;
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏显示 
		//检查网络
		checkNetWorkShowLog(sendType);
	}
	
	// Not a lifecycle callback: Android calls only onCreate(Bundle), so a subclass must call this
	// overload from its own onCreate instead of super.onCreate(Bundle); calling both would run
	// Activity.onCreate twice and add the activity to the list twice.
	public void onCreate(Bundle savedInstanceState,boolean isCheckNetwork) {
		super.onCreate(savedInstanceState);
		/** 获取默认的设置值 */
		if(ComMon.display.widthPixels <= 0
				|| ComMon.display.heightPixels <= 0 ){
			DisplayMetrics  dm = new  DisplayMetrics();
			getWindowManager().
			getDefaultDisplay().getMetrics(dm);
			ComMon.display.widthPixels = dm.widthPixels ;
			ComMon.display.heightPixels = dm.heightPixels;
		}
		
		//添加Activity到容器中
		if(activityList == null){
			activityList = new ArrayList<Activity>();
		}
		activityList.add(this);
		context = this;
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏显示 
		//检查网络
		if(isCheckNetwork){
			// With false, the network dialog is skipped for this creation.
			checkNetWorkShowLog(sendType);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// 从容器中移除Activity
			if(activityList != null && activityList.size() > 0 && activityList.contains(this)){
				activityList.remove(this);			
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/** 退出应用程序 */
	static  public void exit(){
		if(activityList == null){
			return;
		}
		// finish() only schedules destruction, so onDestroy runs after the loop and finds the list
		// null, which its guard allows.
		for(int i=0;i<activityList.size();i++){
			if(activityList.get(i)!=null){
				activityList.get(i).finish();
			}
		}
		activityList=null;		
	}
	
	/** 当内存不足的时候，onSaveInstanceState和onRestoreInstanceState稍后会被调用 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/** 当内存不足的时候，onSaveInstanceState和onRestoreInstanceState稍后会被调用 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 检查网络,系统所有网络访问进行网络检测指示
	 * @param type
	 */
	public boolean checkNetWorkShowLog(int type){		
		// Returns at once: false when no network is found and the dialog has just been shown,
		// before the user picks a button; otherwise true.
		boolean isNetWork = true;
		if(!UtilNetworkCheck.checkNetWork(context)){
			UtilAlertDialog alertDialog = new UtilAlertDialog(context);
			alertDialog.builder()
				.setTitle(this.getResources().getString(R.string.confirm_title))
				.setMsg(this.getResources().getString(R.string.network_show_title))
					.setPositiveButton(this.getResources().getString(R.string.network_show_exit), new View.OnClickListener() { 
						@Override
						public void onClick(View v) {
							// 关闭
							BaseActivity.exit(); 
							//获取到BaseFragmentActivity的销毁Activity列表
							if(BaseFragmentActivity.activityList != null && BaseFragmentActivity.activityList.size() > 0){
								// The two other base classes keep separate lists, so each is
								// cleared through its own exit() when it holds any activity.
								BaseFragmentActivity.exit();
							}
							//获取到BaseTabActivity的销毁Activity列表
							if(BaseTabActivity.activityList != null && BaseTabActivity.activityList.size() > 0){
								BaseTabActivity.exit();
							}
				}})
				.setNegativeButton(this.getResources().getString(R.string.network_show_ignore),  new View.OnClickListener() { 
						@Override
						public void onClick(View v) {
				}})
			.show();
			isNetWork = false;
		}
		return isNetWork;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs the network check again whenever a started activity returns a result.
		checkNetWorkShowLog(sendType);
	}
	
	// 防止多次快速点击
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the ACTION_DOWN event is swallowed when a tap follows too quickly; later MOVE and
		// UP events of that gesture are still dispatched.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (ComUtil.isFastDoubleClick()) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private void toastInfo(int id) {
		// Takes a string resource id, not text.
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}
	
	@Override
    public Dialog onCreateDialog(int id) {
		Dialog dialog = null;	
		// Stays 0 for ids 1 to 3 and 1003, whose dialogs take no text from it.
		int show_title = 0;
    	LayoutInflater inflater = (LayoutInflater) getBaseContext().
    			getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated for every id, though only the progress dialogs 1 to 3 use it.
        View layout = inflater.inflate(R.layout.mydialog_progress, null);
        // The first switch picks the text for the id; the second picks the kind of dialog.
        switch (id) {
		case 1:
			//评论
			TextView loading1 = (TextView)layout.findViewById(R.id.dialog_progress_loading);
    		loading1.setText(R.string.progress_comment);			
			break;
		case 2:
			//加载
			TextView loading2 = (TextView)layout.findViewById(R.id.dialog_progress_loading);
			loading2.setText(R.string.progress_loading);
			break;
		case 3:
			//处理
			TextView loading3 = (TextView)layout.findViewById(R.id.dialog_progress_loading);
			loading3.setText(R.string.progress_dealing);
			break;
		case 1001:
			//帐号不存在
			show_title = R.string.http_sta_account_not_exist;
			break;
		case 1002:
			//账号或者密码错误
			show_title = R.string.http_sta_account_pwd_error;
			break;
		case 1003:
			//帐号未登录
			show_title = R.string.http_sta_account_not_login;
			break;
		case 1004:
			//无数据
			show_title = R.string.http_sta_no_data;
			break;
		case 1005:
			//获取数据失败
			show_title = R.string.http_sta_get_data_fail;
			break;
		case 1006:
    		//请求接口超时，请重试
			show_title = R.string.http_sta_network_request_timeout;
			break;
		case 1007:
			show_title = R.string.http_sta_device_no_limit;
			break;	
		case 1008:
			//非法操作
			show_title = R.string.http_sta_code_invalid;
			break;
		case 1009:
			//id不存在
			show_title = R.string.http_sta_dev_add_id_err;
			break;
		case 1010:
			//regid已申请
			show_title = R.string.http_sta_dev_add_regid_err;
			break;
		case 1011:
			//phonenum已申请
			show_title = R.string.http_sta_dev_add_phone_err;
			break;
		case 1012:
			show_title = R.string.http_sta_dev_add_photo_err;
			break;
		case 9999:
			//请找服务人员
			show_title = R.string.http_sta_failed;
			break;
		default:
			//未知编号不创建对话框
			return dialog;
		}
        //按照类别划分
        switch (id) {
		case 1:
		case 2:
		case 3:
			 // The progress dialog cannot be cancelled by the user; whoever showed it must dismiss
			 // it.
			 Dialog mydialog = new AlertDialog.Builder(this)
	            .setCancelable(false) 
				.setView(layout)
	            .create();
			 dialog = mydialog;
			break;
		case 1003:
			//帐号未登录
			//显示退出登录对话框
			Dialog dialog1003 = new AlertDialog.Builder(this)
	        .setTitle(R.string.confirm_title)
	        .setMessage(R.string.main_getout)
            .setCancelable(false) 
	        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
    				map = new HashMap<String, String>();
    				// An empty string is sent when no Sid is cached.
    				map.put("sid", ComMon.cache.getCacheByKey(BaseActivity.this.context, "Sid", ""));
    				map.put("appver", ComMon.getVersion(BaseActivity.this.context) 
    						+ ComMon.getPhoneInfo(BaseActivity.this.context));
    				AnsynHttpRequest.requestByPost(BaseActivity.this.context, 0, 
    						ComSta.GetHttpAddr(BaseActivity.this.context, 2), 
    						callbackData, 2, 
    						map, false, true, 1);
	            }
	        })
	       .create();
			dialog = dialog1003;
			break;
		default:
			//显示提示信息对话框
			Dialog dialogdefault = new AlertDialog.Builder(this)
	        .setTitle(R.string.message_title)
	        .setMessage(show_title)
	        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	dialog.dismiss();
	            }
	        })
	       .create();
			dialog = dialogdefault;
			break;			
		}
        //将对话框传输给调用等待
        return dialog;
    }
	
	//同步数据
	private ObserverCallBack callbackData = new ObserverCallBack()	{
		// A null reply becomes what 1. Otherwise the reply is parsed by type: login gives 3 when
		// rst is 0 and 2 otherwise; logout gives 5 when rst is 0 and 4 otherwise; a parse failure
		// gives 1.
		@Override
		public void back(String data, int type_update, int handler) {
			if(data == null){
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}else{
				switch (type_update) {
					case 1:
						//登录
						try {
							Login login = new Login();
							login = login.converInfo(context, data);
							Message msg = new Message();	
							msg.obj = login;
							// parseInt throws on a non-numeric rst. The catch below then reports it
							// like a missing reply.
							switch (Integer.parseInt(login.rst)) {
							case 0:
								msg.what = 3;
								break;
							default:
								msg.what = 2;
								break;
							}	
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					
						break;
					case 2:
						//退出登录
						try {
							Logout logout = new Logout();
							logout = logout.converInfo(context, data);
							Message msg = new Message();	
							msg.obj = logout;
							switch (Integer.parseInt(logout.rst)) {
							case 0:
								msg.what = 5;
								break;
							default:
								msg.what = 4;
								break;
							}	
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					
						break;
					// Other update types send no message, so the screen shows no result for them.
					default:
						break;
				}
			}
		}
	};
	
	// The Handler is bound to the looper of the thread that constructs the activity, so
	// handleMessage runs there, whichever thread calls callbackData.
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					//登录成功
					Login login = (Login)msg.obj;
					// Throws if the login reply lacks sid, unick or ctime, since toString is
					// called on each.
					ComMon.cache.saveCache(context, "Sid", login.sid.toString());
					ComMon.cache.saveCache(context, "Unick", login.unick.toString());
					ComMon.cache.saveCache(context, "CTime", login.ctime.toString());
					// The activity restarts itself with a fresh instance of its own class, except
					// MenuDeviceDetailSetActivity, which only finishes.
					if(MenuDeviceDetailSetActivity.class != ((Activity)context).getClass()){
						Intent intent = new Intent((Activity)context, ((Activity)context).getClass());
						startActivity(intent);	
					}
					finish();	
					break;
				case 2:
					//登录失败
					Login loginFailed = (Login)msg.obj;
					// rst was already parsed without error in callbackData, so parseInt cannot
					// throw here.
					toastInfo(ComSta.GetHttpRst(Integer.parseInt(loginFailed.rst)));
					((Activity)context).showDialog(1003);
					break;
				case 1:
					//无返回数据
					toastInfo(R.string.http_sta_network_request_timeout);
					((Activity)context).showDialog(1003);
					break;
				// Logout succeeded; the login flag is cleared and the main menu finishes, or
				// dialog 9999 is shown when no main menu is registered.
				case 5:
					//确保主界面存在
					if(ActivityFactory.menuActivity != null){
						//当前报警界面需要停止，并且需要通知报警的滚动界面停止
						if(MenuAlertRealSgActivity.class == ((Activity)context).getClass() && 
								ActivityFactory.alertRealActivity != null){
							//关闭报警界面
							ActivityFactory.alertRealActivity.finish();
						}
						//标示服务停止
						ComMon.cache.saveCache(context, "IsLogin", "0");
						// IsLogin is written before toggleFinish so the cleared flag is in place
						// when the menu closes.
						ActivityFactory.menuActivity.toggleFinish();
					}else{
						((Activity)context).showDialog(9999);
					}
					break;
				case 4:
					//退出登录失败
					Logout logoutFailed = (Logout)msg.obj;
					((Activity)context).showDialog(Integer.parseInt(logoutFailed.rst.toString()));
					break;
				// Any other what-code is reported like a timeout and leads back to dialog 1003.
				default:
					toastInfo(R.string.http_sta_network_request_timeout);
					((Activity)context).showDialog(1003);
					break;
			}
			
		}
	};
}

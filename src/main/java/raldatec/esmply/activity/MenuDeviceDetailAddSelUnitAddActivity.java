/*
 * Shows a form for adding a unit whose kind comes from the caller's sel_type, tied to the ara_addr
 * area string. onCreate reads the intent extras, relabels the fields for that kind and, for kind 3
 * only, posts command 38 to fetch business types that feed a picker. The save button validates the
 * form and posts command 37. Both replies reach callbackData, which converts them and posts a code
 * to mHandler, and mHandler turns each code into a dialog, the picker setup, or a finish with
 * RESULT_OK.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import raldatec.esmply.entity.BaseAddOrUpdOrDelResult;
import raldatec.esmply.entity.BusiInfo;
import raldatec.esmply.entity.BusiInfoJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;
import raldatec.esmply.util.ComUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Silences lint's warning about the anonymous Handler subclass held in mHandler.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MenuDeviceDetailAddSelUnitAddActivity extends BaseActivity {
	
	// Area address from the intent, made non-null ("" by default) in initView and sent with both
	// requests.
	private String ara_addr;
	// Unit kind from 1 to 6, default 0; it picks the title, the phone labels and ctype, and only
	// kind 3 uses a business type; other values keep the layout's own labels.
	private int sel_type;
	
	private Button btn_back,btn_submit;
	
	private TextView text_title,unit_phone,unit_private_phone,unit_bus_type_show,unit_trasdk_show;
	private EditText unit_cname_edit,unit_contact_edit,unit_tel_edit,unit_phone_edit,unit_private_phone_edit,unit_bus_type_edit,unit_trasdk_edit;
	private RelativeLayout unit_bus_type_l;
	
	// Filled only by initBusi from a successful command-38 reply; doSubmit looks up the chosen
	// row's id here for kind 3.
	private List<BusiInfoJson> busi;
	private CharSequence[] item;
	
    // requestWindowFeature has to run before setContentView, and initView must bind the views
    // before any reply can reach initBusi.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.menudevicedetailaddselunitadd);
    	initView();
    	initData();
    }
    
    private void initView(){
    	
    	// getStringExtra returns null when the extra is absent, so the empty-string fallback keeps
    	// ara_addr non-null for the request maps.
    	ara_addr=getIntent().getStringExtra("ara_addr");
    	sel_type = getIntent().getIntExtra("sel_type", 0);
    	if(ara_addr==null)
    		ara_addr="";
    	
        btn_back=(Button)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
        
        // Reuses the shared top-bar refresh button as the save button, moved to the right edge,
        // vertically centred, with a 5-pixel right margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);   
        layoutParams.rightMargin = 5; 
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btn_submit=(Button)findViewById(R.id.btn_refresh);
        btn_submit.setLayoutParams(layoutParams);
        btn_submit.setBackgroundResource(R.drawable.top_right_button);
        btn_submit.setText(R.string.set_dev_save_btn);
        btn_submit.setTextSize(12);
        btn_submit.setTextColor(getResources().getColor(R.color.white));
        btn_submit.setGravity(Gravity.CENTER_VERTICAL);
        btn_submit.setVisibility(View.VISIBLE);
        btn_submit.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				doSubmit();
			}
		});
        
        text_title=(TextView)findViewById(R.id.subtitle);
        // Title is the kind's name followed by the "add" suffix; values outside 1 to 6 leave the
        // layout's title untouched.
        switch(sel_type){
	        case 1:
	        	text_title.setText(getResources().getString(R.string.set_dev_man_corp)+getResources().getString(R.string.add_title_show));
	        	break;
	        case 2:
	        	text_title.setText(getResources().getString(R.string.set_dev_mai_corp)+getResources().getString(R.string.add_title_show));
	        	break;
	        case 3:
	        	text_title.setText(getResources().getString(R.string.set_dev_use_corp)+getResources().getString(R.string.add_title_show));
	        	break;
	        case 4:
	        	text_title.setText(getResources().getString(R.string.set_dev_pro_corp)+getResources().getString(R.string.add_title_show));
	        	break;
	        case 5:
	        	text_title.setText(getResources().getString(R.string.set_dev_sup_corp)+getResources().getString(R.string.add_title_show));
	        	break;
	        case 6:
	        	text_title.setText(getResources().getString(R.string.set_dev_ppt_corp)+getResources().getString(R.string.add_title_show));
	        	break;
        }
        unit_cname_edit=(EditText)findViewById(R.id.unit_cname_edit);
        unit_contact_edit=(EditText)findViewById(R.id.unit_contact_edit);
        unit_tel_edit=(EditText)findViewById(R.id.unit_tel_edit);
        unit_phone_edit=(EditText)findViewById(R.id.unit_phone_edit);
        unit_private_phone_edit=(EditText)findViewById(R.id.unit_private_phone_edit);
        unit_bus_type_edit=(EditText)findViewById(R.id.unit_bus_type_edit);
        unit_trasdk_edit=(EditText)findViewById(R.id.unit_trasdk_edit);
        unit_phone=(TextView)findViewById(R.id.unit_phone);
        unit_private_phone=(TextView)findViewById(R.id.unit_private_phone);
        unit_bus_type_show=(TextView)findViewById(R.id.unit_bus_type_show);
        unit_trasdk_show=(TextView)findViewById(R.id.unit_trasdk_show);
        unit_bus_type_l=(RelativeLayout)findViewById(R.id.unit_bus_type_l);
        
        // Kind 3 relabels both phone fields and shows the business type row, while every other
        // listed kind hides that row.
        switch(sel_type){
	        case 1:
	        	unit_private_phone.setText(R.string.set_unit_private_phone1);
	        	unit_bus_type_l.setVisibility(View.GONE);
	        	break;
	        case 3:
	        	unit_phone.setText(R.string.set_unit_private_phone2);
	        	unit_private_phone.setText(R.string.set_unit_private_phone3);
	        	unit_bus_type_l.setVisibility(View.VISIBLE);
	        	break;
	        case 2:
	        case 4:
	        case 5:
	        case 6:
	        	unit_private_phone.setText(R.string.set_unit_private_phone4);
	        	unit_bus_type_l.setVisibility(View.GONE);
	        	break;
        }
        
        // The "TraSdk" cache holds comma-separated provider names, and unit_trasdk_edit stores the
        // chosen position in that list as text, with "-1" meaning none chosen.
        String traSdkId = "-1", trasdkName = getResources().getString(R.string.hint2);
        String trasdk = ComMon.cache.getCacheByKey(this, "TraSdk", "");
        String[] traSdkList = trasdk.split(",");
        // String.split never returns null, and an empty cache string still yields one empty
        // element, so the first provider is preselected as index "0" only when it is not blank.
        if(traSdkList!=null&&traSdkList.length>0&&traSdkList[0].length()>0){
        	traSdkId = "0";
        	trasdkName = traSdkList[0];
        }
        unit_trasdk_edit.setText(traSdkId);
        unit_trasdk_show.setText(trasdkName);
        unit_trasdk_show.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Reads the cache again on each tap, so the list reflects its current contents
				// rather than those at start-up.
				String trasdk = ComMon.cache.getCacheByKey(context, "TraSdk", "");
				String[] optionlist = trasdk.split(",");
				// first entry is the "none selected" hint, stored index is shifted by one
				String[] ss = new String[optionlist.length + 1];
				ss[0] = getResources().getString(R.string.hint2);
				final CharSequence[] item = ss;
				for (int i = 0; i < optionlist.length; i++) {
					item[i + 1] = optionlist[i];
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.set_unit_trasdk);
				// The stored index is shifted by one to find the checked row, so with cache "A,B"
				// a stored "1" checks row 2 ("B"), and "-1" checks the hint row 0.
				builder.setSingleChoiceItems(item, Integer.parseInt(unit_trasdk_edit.getText().toString()) + 1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Undoes the shift: picking row 0 stores "-1", which doSubmit
								// rejects as no provider chosen.
								unit_trasdk_edit.setText(which - 1 + "");
								unit_trasdk_show.setText(item[which]);
								dialog.cancel();
							}
						});
				builder.setNegativeButton(R.string.loginuser_close,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
    }
    
    // Only kind 3 asks for business types, sending the cached session id and the area; the reply
    // comes back through callbackData as command 38.
    private void initData(){
    	if(3==sel_type){
    		
    		map=new HashMap<String, String>();
	    	map.put("sid", ComMon.cache.getCacheByKey(context,"Sid",""));
	    	map.put("ara_addr", ara_addr);
			AnsynHttpRequest.requestByPost(context, 0,
					ComSta.GetHttpAddr(context, 38), callbackData, 38,
					map, false, true, 1);
    		
    	}
    }
    
    // The business type row gets its click listener only here, so its picker opens only after a
    // successful command-38 reply.
    private void initBusi(List<BusiInfoJson> rows){
    	
    	busi = rows;
		item = new String[busi.size()];
		for (int i = 0; i < busi.size(); i++) {
			item[i] = busi.get(i).getCname();
		}
		
		unit_bus_type_show.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.set_unit_bus_type);
				// An empty stored value passes -1 so no row starts checked; otherwise the stored
				// index is checked again.
				builder.setSingleChoiceItems(item,
						unit_bus_type_edit.getText().toString().length()>0?Integer.parseInt(unit_bus_type_edit.getText().toString()):-1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Keeps the row index rather than the name; doSubmit maps it back
								// to that row's id.
								unit_bus_type_edit.setText(which+"");
								unit_bus_type_show.setText(busi.get(which).getCname());
								dialog.cancel();
							}
				});
				builder.setNegativeButton(
						R.string.loginuser_close,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
    	
    }
    
    // Checks run in order (name, then business type for kind 3, then provider), and the first
    // failure shows a toast and sends nothing.
    private void doSubmit(){
    	
    	if(unit_cname_edit.getText().toString().length()<1){
    		toastInfo(R.string.set_err_unit_cname);
    	}else if(3==sel_type && unit_bus_type_edit.getText().toString().length()<1){
    		toastInfo(R.string.set_err_unit_bus_type);
    	}else if(unit_trasdk_edit.getText().toString().length()<1||unit_trasdk_edit.getText().toString().equals("-1")){
    		toastInfo(R.string.set_err_unit_trasdk);
    	}else{
	        map = new HashMap<String, String>();
	        map.put("sid", ComMon.cache.getCacheByKey(context, "Sid", ""));
	        map.put("cname", unit_cname_edit.getText().toString());
	        // brief is filled with the same text as cname.
	        map.put("brief", unit_cname_edit.getText().toString());
	        // ctype carries sel_type through ComUtil.IntToStringLeftFillZero with width 2.
	        map.put("ctype", ComUtil.IntToStringLeftFillZero(sel_type, 2));
	        map.put("contact", unit_contact_edit.getText().toString());
	        map.put("phone", unit_phone_edit.getText().toString());
	        map.put("tel", unit_tel_edit.getText().toString());
	        map.put("private_phone", unit_private_phone_edit.getText().toString());
	        map.put("ara_addr", ara_addr);
	        // Sends the chosen business type's id, not its row index; other kinds send an empty
	        // string.
	        map.put("bus_type", 3==sel_type?busi.get(Integer.parseInt(unit_bus_type_edit.getText().toString())).getId():"");
	        // Sends the provider's position in the cached list, not its name.
	        map.put("tra_sdk", unit_trasdk_edit.getText().toString());
	        AnsynHttpRequest.requestByPost(context, 0,
					ComSta.GetHttpAddr(context, 37), callbackData, 37,
					map, false, true, 1);
    	}
    }
    
    // Posts to mHandler so that view updates run on the main thread; replies for any command other
    // than 37 or 38 post nothing.
    private ObserverCallBack callbackData=new ObserverCallBack() {
		// A null reply posts what=1, which shows dialog 1006. A parse failure prints the
		// stack trace and posts what=1 too.
		public void back(final String data, int http_cmd, int iHandler) {
			if (data == null) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandler;
				mHandler.sendMessage(msg);
			}else{
				switch (http_cmd){
				case 38:
				    try
				    {	
				    	BusiInfo busiinfo=new BusiInfo();
				    	busiinfo=busiinfo.converInfo(context, data);
				        Message msg=new Message();
				        msg.obj=busiinfo;
				        // rst "0" means success (code 3), any other number means failure (code 2),
				        // and a non-numeric rst throws into the catch, which posts code 1.
				        switch(Integer.parseInt(busiinfo.rst)){
				            case 0:
				            	msg.what=3;
				            	msg.arg1=iHandler;
				                break;
				            default:
				            	msg.what=2;
				            	msg.arg1=iHandler;
				                break;
				        }
				        mHandler.sendMessage(msg);
				    }
				    catch(Exception e)
				    {
				    	e.printStackTrace();
				    	Message msg = new Message();
				    	msg.what = 1;
				    	msg.arg1 = iHandler;
				    	mHandler.sendMessage(msg);
				    }
				    break;
				case 37:
				    try
				    {	
				    	BaseAddOrUpdOrDelResult bseUpdateResult=new BaseAddOrUpdOrDelResult();
				    	bseUpdateResult=bseUpdateResult.converInfo(context, data);
				        Message msg=new Message();
				        msg.obj=bseUpdateResult;
				        // Success posts code 5 and failure code 4; these messages carry no arg1,
				        // since mHandler does not read it.
				        switch(Integer.parseInt(bseUpdateResult.rst)){
				            case 0:
				            	msg.what=5;
				                break;
				            default:
				            	msg.what=4;
				                break;
				        }
				        mHandler.sendMessage(msg);
				    }
				    catch(Exception e)
				    {
				    	e.printStackTrace();
				    	Message msg = new Message();
				    	msg.what = 1;
				    	msg.arg1 = iHandler;
				    	mHandler.sendMessage(msg);
				    }
				    break;
				
				}
			}
		}
    };
    
    // Created as a field with no Looper argument, so it runs handleMessage on the thread that
    // builds the activity.
    private Handler mHandler=new Handler(){
        public void handleMessage(Message msg){
            switch(msg.what){
            	case 1:
                    ((Activity)context).showDialog(1006);
                    break;
                // Uses the server's rst as the dialog id, so each failure code opens its own
                // dialog.
                case 2:
                	((Activity)context).showDialog(Integer.parseInt(((BusiInfo)msg.obj).rst.toString()));
                    break;
                // Success hands the rows to initBusi, which enables the business type picker.
                case 3:
                	initBusi(((BusiInfo)msg.obj).rows);
                    break;
                case 4:
                	((Activity)context).showDialog(Integer.parseInt(((BaseAddOrUpdOrDelResult)msg.obj).rst.toString()));
                    break;
                // Shows a toast and returns RESULT_OK so the caller can see that a unit was added
                // before this screen closes.
                case 5:
                    toastInfo(R.string.http_sta_success);
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                	((Activity)context).showDialog(1006);
                    break;
            }
        }
    };
    
    // Shows a short toast for a string resource id.
    private void toastInfo(int resId){
    	Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}

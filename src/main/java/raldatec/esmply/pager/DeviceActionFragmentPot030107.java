/*
 * Sets a device's on/off status on the server from its current state as reported by the device
 * SDK. Once the page is visible, init wires the save button. A click first checks the "030107"
 * permission. doSelStatus then asks the device for its info through the JNI client on the calling
 * thread and shows a confirmation dialog whose text depends on the answer. Confirming calls
 * doSetStatus, which posts command 24 with that state. The reply goes through callbackData and
 * then the handler, the same way as in the other action pages.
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
import android.widget.Toast;

import com.raldatec.sdk.jni.DeviceInfoBean;
import com.raldatec.sdk.jni.VvipSdkDefine;

import raldatec.esmply.activity.ActivityFactory;
import raldatec.esmply.activity.R;
import raldatec.esmply.activity.UtilAlertDialog;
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
 * 设置设备状态
 */
@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot030107 extends Fragment {

    /**
     * Set in onAttach and used for dialogs, toasts, cache lookups and the HTTP request.
     */
    private Activity activity;

    private String sid;
    private String actionId;
    private String actionName;
    /**
     * Comes from the "device" argument. When it is null, init never attaches the click listener,
     * so the status path cannot be reached.
     */
    private DeviceDetailJson device;

    private ImageView detail_loading;

    private Button set_dev_save_btn;

    /**
     * True from init until onDestroyView, so the setup runs once for each created view.
     */
    private boolean isInit = false;
    private final static int INIT = 0;

    /**
     * 异步回调
     */
    private ObserverCallBack callbackData = new ObserverCallBack() {
        @Override
        public void back(String data, int http_cmd, int iHandler) {
            if (data == null) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = iHandler;
                handler.sendMessage(msg);
            } else {
                switch (http_cmd) {
                    case 24:
                        try {
                            BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
                            // converInfo gives back the filled result object, which replaces the
                            // blank one.
                            bseUpdateResult = bseUpdateResult.converInfo(activity, data);
                            Message msg = new Message();
                            msg.obj = bseUpdateResult;
                            // An rst of 0 maps to message 3 and any other number to message 2. A
                            // non-numeric rst throws inside the try and is reported like a missing reply.
                            switch (Integer.parseInt(bseUpdateResult.rst)) {
                                case 0:// 请求成功
                                    msg.what = 3;
                                    break;
                                default:// 请求失败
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
                }
            }
        }
    };

    /**
     * Every UI reaction goes through this handler, including the deferred init call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT:// 初始化
                    init();
                    break;
                case 1:// 请求无返回
                    // Dialog 1006 covers both a missing reply and a reply that could not be
                    // parsed.
                    activity.showDialog(1006);
                    break;
                case 2:// 设置失败
                    // The numeric rst of a failed reply is passed directly as the dialog id, and
                    // then the server's msg is toasted.
                    activity.showDialog(Integer.parseInt(((BaseAddOrUpdOrDelResult) msg.obj).rst.toString()));
                    toastString(((BaseAddOrUpdOrDelResult) msg.obj).msg);
                    break;
                case 3:// 设置成功
                    // Success only shows a toast. No local field records the new status.
                    toastInfo(R.string.http_sta_success);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, the strings become empty and device becomes null.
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Posting INIT defers init to the handler's queue, and the isInit check keeps repeat
        // visibility changes from posting it again.
        if (isVisibleToUser && !isInit) {
            handler.obtainMessage(INIT).sendToTarget();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so the root's layout parameters wait until the
        // host attaches it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.menudeviceactionfragmentpot030107, null);

        detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
        // 设置设备状态
        set_dev_save_btn = (Button) view.findViewById(R.id.set_dev_save_btn);

        return view;
    }

    private void init() {
        isInit = true;
        detail_loading.setVisibility(View.GONE);
        if (device != null) {
            // 设置设备状态
            set_dev_save_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 判断功能权限
                    if (!ComUtil.isContain(ComMon.cache.getCacheByKey(activity, "userName", ""),
                            ComMon.cache.getCacheByKey(activity, "FpRolePoint", ""), "030107")) {
                        toastInfo(R.string.fun_no_limit);
                        return;
                    }
                    doSelStatus();
                }
            });
        }
    }

    /**
     * 查询设备在线状态并确认设置
     */
    private void doSelStatus() {
        // 判断SDK对象是否为空
        if (ActivityFactory.menuActivity == null) {
            toastInfo(R.string.main_sdk_null_show);
            return;
        }
        // 判断SDK初始化标记
        if (!ActivityFactory.menuActivity.SDKFlag) {
            toastInfo(R.string.main_sdk_init_failed_show);
            return;
        }
        // onLine stays false unless the device answers with an errCode of exactly 0. A null
        // errCode, another code, or an exception all give the offline message, and confirming then
        // sends "0".
        boolean onLine = false;
        try {
            DeviceInfoBean resp = new DeviceInfoBean();
            // The device is addressed by its raldatec id here, while the server request below uses
            // device.getId().
            resp.setContent(ActivityFactory.menuActivity.m_Jni.InhClient_SendCommand(device.getRaldatec_id(),
                    VvipSdkDefine.E_CTRL_TYPE.eCtrlGetDeviceInfo.value(), "{'sample':'sample'}"));
            resp.converJson();
            if (resp.getContentJson().getErrCode() != null) {
                if (resp.getContentJson().getErrCode().intValue() == 0) {
                    onLine = true;
                } else {
                    onLine = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This final copy lets the confirm listener capture the state that was found when the
        // dialog opened.
        final boolean _onLine = onLine;
        new UtilAlertDialog(activity)
                .builder()
                .setTitle(getResources().getString(R.string.confirm_title))
                .setMsg(getResources().getString(onLine ? R.string.set_err_status_online : R.string.set_err_status_offline))
                .setPositiveButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSetStatus(_onLine);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * 请求设置状态
     */
    private void doSetStatus(boolean onLine) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sid", sid);
        map.put("id", device.getId());
        // The value sent is the state the query found, not a choice the user makes. An online
        // device sends "1", and an offline or unreachable one sends "0".
        map.put("onoff", onLine ? "1" : "0");
        // The number 24 selects both the URL and the callbackData branch that parses the reply.
        AnsynHttpRequest.requestByPost(activity, 1, ComSta.GetHttpAddr(activity, 24), callbackData,
                24, map, false, true, 1);
    }

    private void toastInfo(int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    private void toastString(String string) {
        Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        // Clearing the flag here lets the next visible hint rebuild the listener on a new view.
        isInit = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

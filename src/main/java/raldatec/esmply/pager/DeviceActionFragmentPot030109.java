/*
 * Asks a device to run its self-learning again, sends the command directly through the device SDK,
 * and then records the action in a server log. After the page becomes visible, init wires the
 * button. A click checks the "030109" permission and runs doAutoLearning. That method sends a GPRS
 * command, or opens a serial link, sends a message and closes the link, depending on the device's
 * net type. It toasts the outcome at once, from the JNI return values, and on success posts log
 * command 46. The log reply goes through callbackData, but the handler reacts only to INIT and to
 * message 1.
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

import com.raldatec.sdk.jni.GprsAutoLearningBean;
import com.raldatec.sdk.jni.GprsSendCommResp;
import com.raldatec.sdk.jni.RaldatecSys;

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
 * 重新自学习
 */
@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot030109 extends Fragment {

    /**
     * Attached in onAttach. It is the context for toasts, dialogs, cache lookups and the log
     * request.
     */
    private Activity activity;

    private String sid;
    private String actionId;
    private String actionName;
    /**
     * Taken from the "device" argument. While it is null, init attaches no listener, so
     * doAutoLearning never runs.
     */
    private DeviceDetailJson device;

    private ImageView detail_loading;

    private Button set_dev_save_btn;

    /**
     * Set by init and cleared by onDestroyView, which limits setup to once per created view.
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
                    case 46:
                        try {
                            BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
                            bseUpdateResult = bseUpdateResult.converInfo(activity, data);
                            Message msg = new Message();
                            msg.obj = bseUpdateResult;
                            // rst 0 gives message 3 and any other number gives message 2. The
                            // handler has no branch for either, so the log's server outcome is
                            // never shown.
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
     * Reacts only to INIT and to message 1. The user already saw the self-learning result as a
     * toast from doAutoLearning.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT:// 初始化
                    init();
                    break;
                case 1:// 请求无返回
                    // Dialog 1006 appears when the log request gets no reply or its reply cannot
                    // be parsed.
                    activity.showDialog(1006);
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
        // init is queued on the handler rather than run here, and isInit keeps it from being
        // queued again.
        if (isVisibleToUser && !isInit) {
            handler.obtainMessage(INIT).sendToTarget();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not applied yet.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.menudeviceactionfragmentpot030109, null);

        detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
        // 重新自学习
        set_dev_save_btn = (Button) view.findViewById(R.id.set_dev_save_btn);

        return view;
    }

    private void init() {
        isInit = true;
        detail_loading.setVisibility(View.GONE);
        if (device != null) {
            // 重新自学习
            set_dev_save_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 判断功能权限
                    if (!ComUtil.isContain(ComMon.cache.getCacheByKey(activity, "userName", ""),
                            ComMon.cache.getCacheByKey(activity, "FpRolePoint", ""), "030109")) {
                        toastInfo(R.string.fun_no_limit);
                        return;
                    }
                    doAutoLearning();
                }
            });
        }
    }

    /**
     * 重新自学习
     */
    private void doAutoLearning() {
        // An Raldatec_netctype of "1" takes the GPRS path. Any other value goes over the CMS serial
        // path.
        if (device.getRaldatec_netctype().equals("1")) {// GPRS
            try {
                GprsAutoLearningBean autoLearning = new GprsAutoLearningBean();
                autoLearning.setSzDevID(device.getRaldatec_id());
                // Command 1007 is sent with the JSON built from a bean that holds only
                // getRaldatec_id(). The call returns the device's answer as a string on the click
                // thread.
                String ret = ActivityFactory.menuActivity.m_Jni.InhClient_GPRS_SendCommand(1007,
                        autoLearning.fromJson());
                // A null or empty answer counts as a failure before any parsing is tried.
                if (ret == null || ret.length() < 1) {
                    toastInfo(R.string.http_sta_failed);
                    return;
                }
                GprsSendCommResp autoLearningResp = new GprsSendCommResp();
                autoLearningResp.setContent(ret);
                autoLearningResp.converJson();
                // Success needs a status that is present and equal to 0. A missing status fails
                // the same way as a non-zero one.
                if (autoLearningResp.getContentJson().getStatus() == null
                        || autoLearningResp.getContentJson().getStatus().intValue() != 0) {
                    toastInfo(R.string.http_sta_failed);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastInfo(R.string.http_sta_failed);
                return;
            }
            // Reached only after every GPRS check has passed, so the log is written only for a
            // confirmed success.
            toastInfo(R.string.http_sta_success);
            doLog("03", "0301", "APP重新自学习 [电梯编号:" + device.getId()
                    + "] [注册编号:" + device.getRaldatec_id() + "] [电梯名称:" + device.getCname() + "]");
        } else {// CMS
            // result starts at a non-zero value, so a failed open, or an exception before the
            // send, ends in the failure toast.
            int result = 657920;
            try {
                int OpenRet = ActivityFactory.menuActivity.m_Jni.InhClient_SerialStart(device.getRaldatec_id(), 1);
                // A return of 0 or 655400 is treated as an open port. Any other value skips the
                // send and closes the port at once.
                if ((0 == OpenRet) || (655400 == OpenRet)) {
                    // The payload comes from RaldatecSys.getMsg(-84, ""), and its length is the
                    // byte length of getMsgByte(-84, "").
                    result = ActivityFactory.menuActivity.m_Jni.InhClient_SerialSend(device.getRaldatec_id(),
                            1, RaldatecSys.getMsg(-84, ""),
                            RaldatecSys.getMsgByte(-84, "").length);
                    // Once the send has run, the port is closed whatever the result, and result
                    // alone decides the toast.
                    if (result != 0) {
                        doCloseCom_CMS(device.getRaldatec_id());
                    } else {
                        doCloseCom_CMS(device.getRaldatec_id());
                    }
                } else {
                    doCloseCom_CMS(device.getRaldatec_id());
                }
            } catch (Exception e) {
                // After an exception, result keeps whatever value it held when the exception was
                // thrown.
                e.printStackTrace();
            }
            if (result == 0) {
                toastInfo(R.string.http_sta_success);
                // This is the same log entry as on the GPRS path, written under module "03" and
                // sub-module "0301".
                doLog("03", "0301", "APP重新自学习 [电梯编号:" + device.getId()
                        + "] [注册编号:" + device.getRaldatec_id() + "] [电梯名称:" + device.getCname() + "]");
            } else {
                toastInfo(R.string.http_sta_failed);
            }
        }
    }

    /**
     * 关闭串口（CMS）
     */
    private void doCloseCom_CMS(String raldatec_id) {
        // Closes the serial link for the given id on channel 1, the same channel the open and send
        // used.
        int CloseRet = ActivityFactory.menuActivity.m_Jni.InhClient_SerialStop(raldatec_id, 1);
        // Return values of 0 and 655399 count as closed. Any other value is only printed to
        // standard output, and the caller is not told.
        if ((0 != CloseRet) && (655399 != CloseRet)) {
            System.out.println("关闭串口失败!");
        }
    }

    /**
     * 添加日志
     */
    private void doLog(String moduleid, String modulesubid, String content) {
        // Posts the log entry with the session id. Its reply reaches callbackData under command
        // 46.
        Map<String, String> map = new HashMap<String, String>();
        map.put("sid", sid);
        map.put("moduleid", moduleid);
        map.put("modulesubid", modulesubid);
        map.put("content", content);
        AnsynHttpRequest.requestByPost(activity, 1, ComSta.GetHttpAddr(activity, 46), callbackData,
                46, map, false, true, 1);
    }

    private void toastInfo(int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        // Resetting the flag makes the next visible hint run init against the new view.
        isInit = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

/*
 * Lets the user replace a device's id with a new one of at least 16 characters, sent to the server
 * as command 23. The host calls onCreate, onAttach and onCreateView, which read the arguments,
 * keep the activity and find the views. When the page becomes visible, an INIT message is posted
 * to the handler, and init then fills the edit box and wires the save button. A click checks the
 * "030105" permission, validates the text and posts the request. callbackData turns the reply into
 * a numbered message that the handler shows to the user.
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
import android.widget.EditText;
import android.widget.ImageView;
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
 * 修改设备编号
 */
@SuppressLint("HandlerLeak")
public class DeviceActionFragmentPot030105 extends Fragment {

    /**
     * Kept from onAttach and used as the context for toasts, dialogs, cache lookups and the HTTP
     * request.
     */
    private Activity activity;

    /**
     * Sent as the "sid" field of the update request.
     */
    private String sid;
    private String actionId;
    private String actionName;
    /**
     * Read from the "device" argument. It is null when there are no arguments, and then init hides
     * the spinner but leaves the save button without a listener.
     */
    private DeviceDetailJson device;

    private ImageView detail_loading;

    private EditText dev_id_edit;
    private Button set_dev_save_btn;

    /**
     * Set by init and cleared in onDestroyView, so a recreated view is filled again the next time
     * the page becomes visible.
     */
    private boolean isInit = false;
    private final static int INIT = 0;
    /**
     * Written in doEditId just before the request is posted, and read only by the success branch
     * of the handler.
     */
    private String pendingId;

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
                    case 23:
                        try {
                            BaseAddOrUpdOrDelResult bseUpdateResult = new BaseAddOrUpdOrDelResult();
                            // converInfo returns the parsed result, which replaces the empty
                            // instance made on the line above.
                            bseUpdateResult = bseUpdateResult.converInfo(activity, data);
                            Message msg = new Message();
                            msg.obj = bseUpdateResult;
                            // An rst of 0 becomes message 3 (success), and every other number
                            // becomes message 2. If rst is not numeric, parseInt throws, and the
                            // catch below reports it like a missing reply.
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
     * Every view, dialog and toast update reaches this handler as a message, whether it comes from
     * callbackData or from the INIT message posted in setUserVisibleHint.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT:// 初始化
                    init();
                    break;
                case 1:// 请求无返回
                    // Dialog 1006 is shown both for a missing reply and for a reply that could not
                    // be parsed.
                    activity.showDialog(1006);
                    break;
                case 2:// 设置失败
                    // The server's rst code is used directly as the dialog id, so an rst of "5"
                    // calls showDialog(5). The server's msg text is then shown as a toast.
                    activity.showDialog(Integer.parseInt(((BaseAddOrUpdOrDelResult) msg.obj).rst.toString()));
                    toastString(((BaseAddOrUpdOrDelResult) msg.obj).msg);
                    break;
                case 3:// 设置成功
                    // The local device id changes only after the server confirms. The id sent
                    // with the request is stored, so edits made while it was pending are ignored.
                    device.setId(pendingId);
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
        // Without arguments, the three strings become empty and device becomes null.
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
        // init is queued rather than called here, and isInit stops it from being queued again each
        // time the page becomes visible.
        if (isVisibleToUser && !isInit) {
            handler.obtainMessage(INIT).sendToTarget();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's XML layout parameters are not
        // applied until the host adds the view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.menudeviceactionfragmentpot030105, null);

        detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
        // 修改设备编号
        dev_id_edit = (EditText) view.findViewById(R.id.dev_id_edit);
        set_dev_save_btn = (Button) view.findViewById(R.id.set_dev_save_btn);

        return view;
    }

    private void init() {
        isInit = true;
        detail_loading.setVisibility(View.GONE);
        if (device != null) {
            // 修改设备编号
            dev_id_edit.setText(device.getId());
            set_dev_save_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 判断功能权限
                    if (!ComUtil.isContain(ComMon.cache.getCacheByKey(activity, "userName", ""),
                            ComMon.cache.getCacheByKey(activity, "FpRolePoint", ""), "030105")) {
                        toastInfo(R.string.fun_no_limit);
                        return;
                    }
                    doEditId();
                }
            });
        }
    }

    /**
     * 修改设备编号
     */
    private void doEditId() {
        // A 15-character id shows set_err_id. An id that equals the current one, ignoring case,
        // shows set_err_id_same, so "abc…" and "ABC…" count as the same id.
        if (dev_id_edit.getText().toString().length() < 16) {
            toastInfo(R.string.set_err_id);
        } else if (dev_id_edit.getText().toString().equalsIgnoreCase(device.getId())) {
            toastInfo(R.string.set_err_id_same);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("sid", sid);
            // unqoid carries the id the server knows now, and id carries the replacement.
            map.put("unqoid", device.getId());
            pendingId = dev_id_edit.getText().toString();
            map.put("id", pendingId);
            // The number 23 picks both the URL from GetHttpAddr and the branch that callbackData
            // runs for the reply.
            AnsynHttpRequest.requestByPost(activity, 1, ComSta.GetHttpAddr(activity, 23),
                    callbackData, 23, map, false, true, 1);
        }
    }

    private void toastInfo(int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    private void toastString(String string) {
        Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        // Clearing the flag here means the next visible hint re-runs init against the new view.
        isInit = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

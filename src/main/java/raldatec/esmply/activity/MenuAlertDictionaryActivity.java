/*
 * Shows the details of one alert, picked by the "sn" intent extra, through two chained POST
 * requests. The first request (command 12) sends the cached sid and sn. Its reply fills the type,
 * begin-time and recovery-time labels, and it triggers the second request (command 42) for that
 * alert type. The second reply fills the level, reason and solution labels. Each reply runs
 * through callbackData into mHandler, which updates the views or shows an error dialog.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import raldatec.esmply.entity.AlertDictionary;
import raldatec.esmply.entity.AlertInfoSg;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class MenuAlertDictionaryActivity extends BaseActivity {

	private Button btn_back;
	private TextView text_title;

	private TextView alertdictionary_alerttype_show; // 故障代码
	private TextView alertdictionary_level_show; // 告警等级
	private TextView alertdictionary_btime_show; // 告警时间
	private TextView alertdictionary_rtime_show; // 消警时间
	private TextView alertdictionary_reason_show; // 告警原因
	private TextView alertdictionary_solution_show; // 处理建议

	/**
	 * Read from the intent in initView and sent as "sn" in the first request.
	 */
	private String sn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		this.setContentView(R.layout.menualertdictionary);

		// initView must come first: it reads sn, which initData puts in the request.
		initView();
		initData();
	}

	private void initView() {
		this.sn = this.getIntent().getStringExtra("sn");

		this.btn_back = (Button) findViewById(R.id.btn_back);
		this.btn_back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.text_title = (TextView) findViewById(R.id.subtitle);
		this.text_title.setText(R.string.alert_dictionary);

		this.alertdictionary_alerttype_show = (TextView) this
				.findViewById(R.id.alertdictionary_alerttype_show);
		this.alertdictionary_level_show = (TextView) this
				.findViewById(R.id.alertdictionary_level_show);
		this.alertdictionary_btime_show = (TextView) this
				.findViewById(R.id.alertdictionary_btime_show);
		this.alertdictionary_rtime_show = (TextView) this
				.findViewById(R.id.alertdictionary_rtime_show);
		this.alertdictionary_reason_show = (TextView) this
				.findViewById(R.id.alertdictionary_reason_show);
		this.alertdictionary_solution_show = (TextView) this
				.findViewById(R.id.alertdictionary_solution_show);
	}

	private void initData() {
		// A new map is built for each request, so initDict's later request does not reuse the sn
		// entry.
		this.map = new HashMap<String, String>();
		this.map.put("sid", ComMon.cache.getCacheByKey(this.context, "Sid", ""));
		this.map.put("sn", this.sn);

		// The command code 12 is passed twice: once to choose the address and once to be handed
		// back as http_cmd, so callbackData can tell this reply from the dictionary reply.
		AnsynHttpRequest.requestByPost(this.context, 0, ComSta
				.GetHttpAddr(this.context, 12),
				callbackData, 12, this.map, false, true,
				1);
	}

	/**
	 * Only called from mHandler case 3, so the dictionary lookup runs only after the alert itself
	 * loaded with rst 0.
	 */
	private void initDict(String alerttype) {
		this.map = new HashMap<String, String>();
		this.map.put("sid", ComMon.cache.getCacheByKey(this.context, "Sid", ""));
		this.map.put("alerttype", alerttype);

		AnsynHttpRequest.requestByPost(this.context, 0, ComSta
				.GetHttpAddr(this.context, 42),
				callbackData, 42, this.map, false,
				true, 1);
	}

	private void showData(AlertInfoSg alertInfoSg) {
		this.alertdictionary_alerttype_show
				.setText(alertInfoSg.data.getAlerttype() + " | "
						+ alertInfoSg.data.getAlertname() + " ("
						+ alertInfoSg.data.getRunfloor() + "层，"
						+ alertInfoSg.data.getRunsta() + ")");
		// Null or blank times show as empty text. Otherwise the last two characters are cut off,
		// so a 10-character value keeps its first 8.
		this.alertdictionary_btime_show
				.setText(alertInfoSg.data.getAlertbtime() != null
						&& alertInfoSg.data.getAlertbtime().trim().length() > 0 ? alertInfoSg.data
						.getAlertbtime().substring(
								0,
								alertInfoSg.data.getAlertbtime().length() - 2)
						: "");
		// Uses the same trimming rule as the begin time above.
		this.alertdictionary_rtime_show
				.setText(alertInfoSg.data.getAlertrtime() != null
						&& alertInfoSg.data.getAlertrtime().trim().length() > 0 ? alertInfoSg.data
						.getAlertrtime().substring(
								0,
								alertInfoSg.data.getAlertrtime().length() - 2)
						: "");
	}

	/**
	 * A null argument comes from case 4, when the dictionary reply had a non-zero rst. In that
	 * case the three labels keep their previous text.
	 */
	private void showDict(AlertDictionary alertDictionary) {
		if (alertDictionary != null) {
			this.alertdictionary_level_show
					.setText(alertDictionary.data.getLevel());
			this.alertdictionary_reason_show.setText(alertDictionary.data
					.getReason());
			this.alertdictionary_solution_show.setText(alertDictionary.data
					.getSolution());
		}
	}

	/**
	 * Results are only turned into messages here; all view changes happen in
	 * mHandler.handleMessage. A parse error is printed and reported like a missing reply.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int http_cmd, int iHandler) {
			// A null reply maps to message 1, the same generic dialog used for parse failures.
			if (data == null) {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			} else {
				switch (http_cmd) {
				case 12:
					try {
						AlertInfoSg alertInfoSg = new AlertInfoSg();
						alertInfoSg = alertInfoSg.converInfo(context, data);
						Message msg = new Message();
						msg.obj = alertInfoSg;
						// An rst of "0" means success (message 3), and any other number gives
						// message 2. A non-numeric or null rst throws and ends up as message 1
						// through the catch.
						switch (Integer.parseInt(alertInfoSg.rst)) {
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
				case 42:
					try {
						AlertDictionary alertDictionary = new AlertDictionary();
						alertDictionary = alertDictionary.converInfo(context,
								data);
						Message msg = new Message();
						msg.obj = alertDictionary;
						// Same rule for the dictionary reply: an rst of "0" gives message 5, and
						// anything else gives message 4.
						switch (Integer.parseInt(alertDictionary.rst)) {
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
				}
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				((Activity) context).showDialog(1006);
				break;
			case 2:
				((Activity) context).showDialog(Integer
						.parseInt(((AlertInfoSg) msg.obj).rst.toString()));
				break;
			case 3:
				showData((AlertInfoSg) msg.obj);
				// The alert type from the first reply becomes the key for the dictionary request,
				// chaining the second call.
				initDict(((AlertInfoSg) msg.obj).data.getAlerttype());
				break;
			case 4:
				showDict(null);
				break;
			case 5:
				showDict((AlertDictionary) msg.obj);
				break;
			// Any unexpected message code falls back to the generic dialog.
			default:
				((Activity) context).showDialog(1006);
				break;
			}
		}
	};
}

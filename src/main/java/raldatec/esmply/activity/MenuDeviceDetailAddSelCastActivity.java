/*
 * Lets the user build comma-joined lists of cast ids and names from a searchable, paged server
 * list, and returns both lists to the caller on confirm. onCreate, the search button,
 * pull-to-refresh and load-more all call initData, which posts request 51 with the search text and
 * a createdate cursor. callbackData turns each reply into a message whose arg1 keeps the request
 * kind. mHandler then either replaces the list (kinds 1 and 2) or appends to it (kind 3), and
 * moves the cursor to the last row received. selCast is public and the adapter receives this
 * activity; delCast empties the selection and subCast returns it.
 */
package raldatec.esmply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import raldatec.esmply.adapter.ListViewAdapterForCast;
import raldatec.esmply.entity.ZdevCast;
import raldatec.esmply.entity.ZdevCastJson;
import raldatec.esmply.http.AnsynHttpRequest;
import raldatec.esmply.http.ObserverCallBack;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MenuDeviceDetailAddSelCastActivity extends BaseActivity {
	private TextView text_title;
	private Button btn_back;
	private Button btn_add;
	// These hold the comma-joined ids and names of the chosen people, in the same order. They are
	// seeded from the intent extras, or set to "" when an extra is absent.
	private String cast_man;
	private String cast_man_name;
	// This is the text sent as searchdesc. It changes only when the search button is pressed, not
	// as the user types.
	private String searchDesc = "";
	private Button btnSearchDev;
	private EditText etSearchDev;
	private ImageView ivDeleteTextDev, ivSearchDev;
	private UtilRefreshListView refreshListView;
	private ListViewAdapterForCast castAdapter;
	private List<ZdevCastJson> dataList;
	// This is the paging cursor, holding the createdate of the last row received. Kinds 1 and 2
	// reset it to ""; kind 3 sends the stored value, so the request carries the position of the
	// last row shown.
	private String lastCreatedate;
	private Button btnClear;
	private TextView selOption;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.menudevicedetailaddselcast);
		this.initView();
		this.initData(51, 1);
	}

	private void initView() {
		Intent intent = getIntent();
		this.cast_man = intent.getStringExtra("cast_man");
		this.cast_man_name = intent.getStringExtra("cast_man_name");
		if (this.cast_man == null) {
			this.cast_man = "";
		}
		if (this.cast_man_name == null) {
			this.cast_man_name = "";

		}
		btn_back = (Button) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MenuDeviceDetailAddSelCastActivity.this.finish();
			}
		});

		// The title-bar button with id btn_refresh is reused here as the confirm button, placed at
		// the right edge and centred vertically.
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		para.addRule(RelativeLayout.CENTER_VERTICAL);
		para.rightMargin = 5;
		para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btn_add = (Button) this.findViewById(R.id.btn_refresh);
		btn_add.setLayoutParams(para);
		this.btn_add.setBackgroundResource(R.drawable.top_right_button);
		btn_add.setText(R.string.confirm);
		btn_add.setTextSize(12);
		btn_add.setTextColor(getResources().getColor(R.color.white));
		btn_add.setGravity(Gravity.CENTER_VERTICAL);
		btn_add.setVisibility(View.VISIBLE);
		btn_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuDeviceDetailAddSelCastActivity.this.subCast();
			}
		});

		text_title = (TextView) findViewById(R.id.subtitle);
		text_title.setText(R.string.set_dev_castman);

		this.btnSearchDev = (Button) this.findViewById(R.id.btnSearchDev);
		this.btnSearchDev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing search saves the current text, hides the keyboard and reloads as kind
				// 1, which also resets the cursor.
				MenuDeviceDetailAddSelCastActivity.this.searchDesc = MenuDeviceDetailAddSelCastActivity.this.etSearchDev
						.getText().toString();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				MenuDeviceDetailAddSelCastActivity.this.initData(51,
						1);
			}
		});
		this.ivDeleteTextDev = (ImageView) this
				.findViewById(R.id.ivDeleteTextDev);
		// The listener reads etSearchDev only when it is clicked, so assigning that field a few
		// lines below is early enough.
		this.ivDeleteTextDev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuDeviceDetailAddSelCastActivity.this.etSearchDev.setText("");
			}
		});
		this.etSearchDev = (EditText) this.findViewById(R.id.etSearchDev);
		this.etSearchDev.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the box has text.
				if (s.length() == 0) {
					MenuDeviceDetailAddSelCastActivity.this.ivDeleteTextDev
							.setVisibility(View.GONE);
				} else {
					MenuDeviceDetailAddSelCastActivity.this.ivDeleteTextDev
							.setVisibility(View.VISIBLE);
				}
			}
		});
		this.ivSearchDev = (ImageView) this.findViewById(R.id.ivSearchDev);
		this.ivSearchDev.setVisibility(View.GONE);

		// The adapter gets this activity as its third argument, which gives it a reference to the
		// public selCast.
		dataList = new ArrayList<ZdevCastJson>();
		this.castAdapter = new ListViewAdapterForCast(this, dataList, this);
		this.refreshListView = (UtilRefreshListView) this
				.findViewById(R.id.menudevicedetailaddselcast_view);
		this.refreshListView.setAdapter(castAdapter);
		// Pulling down reloads the first page (kind 2); reaching the end of the list asks for the
		// next page (kind 3).
		this.refreshListView
				.setOnRefreshListener(new UtilRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						MenuDeviceDetailAddSelCastActivity.this
								.initData(51, 2);
					}
				});
		this.refreshListView
				.setOnLoadListener(new UtilRefreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						MenuDeviceDetailAddSelCastActivity.this.initData(51,
								3);
					}
				});

		this.btnClear = (Button) this.findViewById(R.id.btnClear);
		this.btnClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuDeviceDetailAddSelCastActivity.this.delCast();
			}
		});
		this.selOption = (TextView) this.findViewById(R.id.selOption);
		// Shows the names passed in, so an existing selection is visible before any change.
		this.selOption.setText(cast_man_name);
	}

	// type 51 loads the cast list; iHandler 1: initial load, 2: pull refresh, 3: load more
	private void initData(int type, final int iHandler) {
		this.map = new HashMap<String, String>();
		this.map.put("sid", ComMon.cache.getCacheByKey(this.context, "Sid", ""));
		switch (type) {
		case 51:
			switch (iHandler) {
			case 1:
				// Kinds 1 and 2 start over from the first page. Kind 3 keeps lastCreatedate, so
				// the next 10 rows follow the last row already shown.
				this.lastCreatedate = "";
				break;
			case 2:
				this.lastCreatedate = "";
				break;
			}
			this.map.put("searchdesc", this.searchDesc);
			this.map.put("createdate", this.lastCreatedate);
			this.map.put("rows", "10");
			break;
		}

		String url = ComSta.GetHttpAddr(this.context, type);
		// The seventh argument is true only for kind 1. iHandler is handed to the request as its
		// last argument, and callbackData copies the value it receives into arg1.
		AnsynHttpRequest.requestByPost(this.context, 0, url, this.callbackData,
				type, this.map, false,
				iHandler == 1 ? true : false, iHandler);
	}
	
	public void selCast(String id, String cname) {
		// An id is added only when it is not already an entry of the comma-joined list. The first id
		// has no leading comma, e.g. "" then "7" then "7,9".
		final boolean isNew = !("," + cast_man + ",").contains("," + id + ",");
		// The commas on both sides make the test match whole entries only. With cast_man "17", id
		// "7" checks ",17," for ",7,", finds no match and gives "17,7"; id "17" is found, so
		// nothing changes.
		if (isNew) {
			if (cast_man.length() > 0) {
				this.cast_man += "," + id;
			} else {
				this.cast_man += id;
			}
		}
		// Names are joined in the same way as the ids, and only for a newly added id, so both lists stay in step.
		if (isNew) {
			if (cast_man_name.length() > 0) {
				this.cast_man_name += "," + cname;
			} else {
				this.cast_man_name += cname;
			}
		}
		this.selOption.setText(cast_man_name);
	}
	
	private void delCast(){
		// Ids and names are emptied together so the two lists stay aligned; the list loaded from
		// the server is left untouched.
		this.cast_man = "";
		this.cast_man_name = "";
		this.selOption.setText(cast_man_name);
	}
	
	private void subCast(){
		Intent intent = new Intent();
		// Returns whatever is selected at this moment, which is "" after the user has cleared the
		// selection.
		intent.putExtra("cast_man", this.cast_man);
		intent.putExtra("cast_man_name", this.cast_man_name);
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int http_cmd, int iHandler) {
			// A null body is reported as a failure (what 1). arg1 still carries the kind, so the
			// refresh or load-more indicator is still ended.
			if (data == null) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = iHandler;
				mHandler.sendMessage(msg);
			} else {
				switch (http_cmd) {
				case 51:
					try {
						ZdevCast convRst = new ZdevCast();
						convRst = convRst.converInfo(context, data);
						Message msg = new Message();
						msg.obj = convRst;
						// An rst of 0 means loaded (3); any other number means an error (2). A
						// parse failure is caught and reported as a failure (1).
						switch (Integer.parseInt(convRst.rst)) {
						case 0:
							msg.what = 3;
							msg.arg1 = iHandler;
							break;
						default:
							msg.what = 2;
							msg.arg1 = iHandler;
							break;
						}
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message failMsg = new Message();
						failMsg.what = 1;
						failMsg.arg1 = iHandler;
						mHandler.sendMessage(failMsg);
					}
					break;
				}
			}
		}
	};

	// what 1: timeout, 2: error result, 3: loaded; arg1 is the request kind
	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				((Activity) context).showDialog(1006);
				switch (msg.arg1) {
				case 1:
					break;
				case 2:
					refreshListView.onRefreshComplete();
					break;
				case 3:
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			case 2:
				ZdevCast mentry = (ZdevCast) msg.obj;
				((Activity) context).showDialog(Integer.parseInt(mentry.rst
						.toString()));
				switch (msg.arg1) {
				case 1:
					break;
				case 2:
					refreshListView.onRefreshComplete();
					break;
				case 3:
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			case 3:
				switch (msg.arg1) {
				case 1:
					if (castAdapter != null) {
						// Kinds 1 and 2 replace the adapter's list with the new rows, and kind 3
						// appends them. In all three kinds the cursor moves to the createdate of
						// the last row received. An empty page leaves the cursor unchanged, so the
						// next load-more sends the same cursor again.
						castAdapter.dataList = ((ZdevCast) msg.obj).rows;
						castAdapter.notifyDataSetChanged();
						if (((ZdevCast) msg.obj).rows.size() > 0) {
							lastCreatedate = ((ZdevCast) msg.obj).rows.get(
									((ZdevCast) msg.obj).rows.size() - 1)
									.getCreatedate();
						}
					}
					break;
				case 2:
					if (castAdapter != null) {
						castAdapter.dataList = ((ZdevCast) msg.obj).rows;
						castAdapter.notifyDataSetChanged();
						if (((ZdevCast) msg.obj).rows.size() > 0) {
							lastCreatedate = ((ZdevCast) msg.obj).rows.get(
									((ZdevCast) msg.obj).rows.size() - 1)
									.getCreatedate();
						}
					}
					refreshListView.onRefreshComplete();
					break;
				case 3:
					if (castAdapter != null) {
						// Rows are appended to the list the adapter currently holds, which after a
						// kind 1 or 2 load is the rows list of that response.
						castAdapter.dataList
								.addAll(((ZdevCast) msg.obj).rows);
						castAdapter.notifyDataSetChanged();
						if (((ZdevCast) msg.obj).rows.size() > 0) {
							lastCreatedate = ((ZdevCast) msg.obj).rows.get(
									((ZdevCast) msg.obj).rows.size() - 1)
									.getCreatedate();
						}
					}
					refreshListView.onLoadMoreComplete();
					break;
				}
				break;
			default:
				((Activity) context).showDialog(1006);
				break;
			}
		}
	};
}

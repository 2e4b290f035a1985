/*
 * Builds the detail panel for one repair record. The mode picks one of four sections, and initBody
 * adds one label–value row per field to show_body, then writes the header from the record name and
 * the section title. Record and mode arrive through the two-argument constructor or, after
 * recreation through the empty one, from the arguments read in onCreate. Status and level fields
 * are string codes turned into resource text by index, and times longer than 19 characters are
 * cut; empty or unknown values show " - ". The back button toggles the panel only when the host is
 * MenuMaiWeiXiuActivity.
 */
package raldatec.esmply.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import raldatec.esmply.activity.MenuMaiWeiXiuActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.entity.MaiWeiXiuJson;

/**
 * 维修记录详情（右侧滑出）：按 mode 显示一条维修记录的某一部分，
 * 1 故障描述，2 维修报价与支付，3 平台处置，4 维修状态。
 */
@SuppressLint("InflateParams")
public class MaiWeiXiuFragment extends Fragment {

	private Activity activity;
	private MaiWeiXiuJson record;
	private int mode;

	private TextView show_view;
	private Button btn_back;
	private LinearLayout show_body;

	public MaiWeiXiuFragment(MaiWeiXiuJson record, int mode) {
		this.record = record;
		this.mode = mode;
		// Kept as arguments too, so the framework can rebuild the fragment after a restart.
		Bundle args = new Bundle();
		args.putSerializable("record", record);
		args.putInt("mode", mode);
		setArguments(args);
	}

	/**
	 * Used when the framework recreates the fragment; onCreate then restores both fields from the
	 * arguments.
	 */
	public MaiWeiXiuFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only refilled when empty, so a fragment built with the two-argument constructor keeps
		// its fields.
		if (record == null && getArguments() != null) {
			record = (MaiWeiXiuJson) getArguments().getSerializable("record");
			mode = getArguments().getInt("mode");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.maiweixiufragment, null);

		show_view = (TextView) view.findViewById(R.id.show_view);
		btn_back = (Button) view.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Slides the detail panel closed again.
				if (activity instanceof MenuMaiWeiXiuActivity) {
					((MenuMaiWeiXiuActivity) activity).toggle();
				}
			}
		});
		show_body = (LinearLayout) view.findViewById(R.id.show_body);

		// Rows are added on every view creation into the freshly inflated show_body, so they never
		// double up.
		initBody();
		return view;
	}

	private void initBody() {
		String title;
		switch (mode) {
		case 1:
			// 故障描述
			title = getString(R.string.weixiu_1);
			addRow(R.string.maiweixiu_addoper, record.getAddOper());
			addRow(R.string.maiweixiu_addtime, time(record.getAddTime()));
			addRow(R.string.maiweixiu_level, levelText(record.getRepairLevel()));
			addRow(R.string.maiweixiu_redesc, record.getReDesc());
			break;
		case 2:
			// 维修报价及支付
			title = getString(R.string.weixiu_2);
			addRow(R.string.maiweixiu_requote, record.getReQuote());
			// Three pay states; e.g. "1" shows maipay_status1 and "3" shows " - ".
			addRow(R.string.maiweixiu_paystatus, statusText(record.getPayStatus(), new int[] {
					R.string.maipay_status0, R.string.maipay_status1, R.string.maipay_status2 }));
			addRow(R.string.maiweixiu_paymoney, record.getPayMoney());
			addRow(R.string.maiweixiu_paymemo, record.getPayMemo());
			addRow(R.string.maiweixiu_paytime, time(record.getPayTime()));
			break;
		case 3:
			// 平台处置
			title = getString(R.string.maiplat);
			// Platform status has five texts, for codes 0 to 4.
			addRow(R.string.maiweixiu_platstatus, statusText(record.getPlatStatus(), new int[] {
					R.string.maiplat_status0, R.string.maiplat_status1, R.string.maiplat_status2,
					R.string.maiplat_status3, R.string.maiplat_status4 }));
			addRow(R.string.maiweixiu_platmemo, record.getPlatMemo());
			addRow(R.string.maiweixiu_plattime, time(record.getPlatTime()));
			addRow(R.string.maiweixiu_peoinsemail, record.getPeoInsEmail());
			addRow(R.string.maiweixiu_peoinstime, time(record.getPeoInsTime()));
			break;
		case 4:
			// 维修状态
			title = getString(R.string.mairepair);
			addRow(R.string.maiweixiu_repairstatus, statusText(record.getRepairStatus(), new int[] {
					R.string.mairepair_status0, R.string.mairepair_status1, R.string.mairepair_status2,
					R.string.mairepair_status3, R.string.mairepair_status4 }));
			addRow(R.string.maiweixiu_level, levelText(record.getRepairLevel()));
			addRow(R.string.maiweixiu_repairmemo, record.getRepairMemo());
			addRow(R.string.maiweixiu_repairtime, time(record.getRepairTime()));
			break;
		default:
			// An unknown mode adds no rows and leaves only the record name and the separator in
			// the header.
			title = "";
			break;
		}
		// e.g. "1号客梯 - 故障描述"
		show_view.setText((record.getCname() == null ? "" : record.getCname()) + " - " + title);
	}

	/** 维修等级 0..3，其余显示" - " */
	private String levelText(String level) {
		return statusText(level, new int[] { R.string.mairepair_level0, R.string.mairepair_level1,
				R.string.mairepair_level2, R.string.mairepair_level3 });
	}

	/** 状态码取对应文字；空、非数字或超出范围时显示" - " */
	private String statusText(String code, int[] texts) {
		try {
			// A null code also throws NumberFormatException here, so null, non-numeric and
			// out-of-range values all end in " - ".
			int i = Integer.parseInt(code);
			if (i >= 0 && i < texts.length) {
				return getString(texts[i]);
			}
		} catch (NumberFormatException e) {
		}
		return " - ";
	}

	/** 时间只显示到秒（前 19 位）；没有时显示" - " */
	private String time(String value) {
		if (value == null || value.length() == 0) {
			return " - ";
		}
		// Longer values are cut to their first 19 characters; e.g. a 21-character value loses its
		// last two.
		return value.length() > 19 ? value.substring(0, 19) : value;
	}

	/** 添加一行“名称：内容”；内容为空时显示" - " */
	private void addRow(int labelRes, String value) {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// 6 dp in pixels for the screen density; e.g. at density 2 it is 12 px, and the sides get
		// twice that.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				getResources().getDisplayMetrics());
		row.setPadding(pad * 2, pad, pad * 2, pad);

		TextView label = new TextView(activity);
		label.setText(getString(labelRes) + "：");
		label.setTextColor(getResources().getColor(R.color.gray));
		row.addView(label, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView text = new TextView(activity);
		text.setText(value == null || value.length() == 0 ? " - " : value);
		text.setTextColor(getResources().getColor(R.color.black));
		// The value can be selected and copied; the label cannot.
		text.setTextIsSelectable(true);
		// Zero width with weight 1 lets the value take all the width left beside the label and
		// wrap there.
		row.addView(text, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		show_body.addView(row);
	}
}

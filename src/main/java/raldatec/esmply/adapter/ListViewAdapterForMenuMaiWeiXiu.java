/*
 * Binds each repair record in dataList to a recycled row view. It fills the ID, device and name
 * fields, trims timestamps to their first 19 characters, and turns the numeric platform, payment
 * and repair status codes and the repair level into string resources and colours. Taps on the
 * description, quote, platform-status and repair-status links call father.btnFun with the row
 * position and an action code from 1 to 4. The repair button calls father.staFun with the
 * position. Each bind also builds a fresh ListViewAdapterForMenuMaiWeiXiuPic for that record's
 * pictures and attaches it to the row's grid.
 */
package raldatec.esmply.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import raldatec.esmply.activity.MenuMaiWeiXiuActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.entity.MaiWeiXiuJson;
import raldatec.esmply.entity.MaiWeiXiuPicJson;
import raldatec.esmply.universal.image.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are inflated with a null root, and this annotation silences the lint warning about it; with
 * no parent, the layout_ attributes on the row's root element are not applied.
 */
@SuppressLint("InflateParams") 
public class ListViewAdapterForMenuMaiWeiXiu extends BaseAdapter {
	// 上下文
	private Activity activity;
	// 界面加载
	private LayoutInflater inflater;
	// 上下父类
	private MenuMaiWeiXiuActivity father;
	// 列表缓存
	private ViewHolder holder;
	// 数据列表
	public List<MaiWeiXiuJson> dataList = new ArrayList<MaiWeiXiuJson>();
	// 图片数据列表
	private List<MaiWeiXiuPicJson> picList = new ArrayList<MaiWeiXiuPicJson>();
	// 图片数据适配器
	private ListViewAdapterForMenuMaiWeiXiuPic picAdapter;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            上下文
	 * @param listViewList
	 *            数据列表
	 * @param father
	 *            上下父类
	 */

	public ListViewAdapterForMenuMaiWeiXiu(Activity activity,
			List<MaiWeiXiuJson> listViewList, MenuMaiWeiXiuActivity father) {
		// The adapter keeps the passed list reference rather than a copy, so changes the caller
		// makes to that list change what getCount and getView read.
		this.father = father;
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.dataList = listViewList;
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer position, not the MaiWeiXiuJson record; code that needs the record
		// must index dataList itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// The row count comes straight from dataList, so the list must be non-null before the view
		// asks for rows.
		return dataList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 初始化列表组件
		if (convertView == null) {
			// holder is a single field shared across calls; each getView reassigns it, so it only
			// refers to the row currently being bound.
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_menumaiweixiu,
					null);
			holder.devinshnid = (TextView) convertView
					.findViewById(R.id.devinshnid);
			holder.devid = (TextView) convertView.findViewById(R.id.devid);
			holder.devcname = (TextView) convertView.findViewById(R.id.devcname);
			holder.redesc = (TextView) convertView.findViewById(R.id.redesc);// Link
			holder.requote = (TextView) convertView.findViewById(R.id.requote);// Link
			holder.addtime = (TextView) convertView.findViewById(R.id.addtime);
			holder.maiplat_Status = (TextView) convertView
					.findViewById(R.id.maiplat_Status);// Link
			holder.maiplat_Time = (TextView) convertView
					.findViewById(R.id.maiplat_Time);
			holder.maipay_Status = (TextView) convertView
					.findViewById(R.id.maipay_Status);// Link
			holder.maipay_Time = (TextView) convertView
					.findViewById(R.id.maipay_Time);
			holder.mairepair_Status = (TextView) convertView
					.findViewById(R.id.mairepair_Status);// Link
			holder.mairepair_Level = (TextView) convertView
					.findViewById(R.id.mairepair_Level);
			holder.mairepair_Time = (TextView) convertView
					.findViewById(R.id.mairepair_Time);
			holder.mairepair_btn = (Button) convertView
					.findViewById(R.id.mairepair_btn);
			holder.maiweixiupicView = (NoScrollGridView) convertView
					.findViewById(R.id.maiweixiupicView);
			// 设置内容可复制
			holder.devinshnid.setTextIsSelectable(true);
			holder.devid.setTextIsSelectable(true);
			// 为view设置标签
			convertView.setTag(holder);
		} else {
			// A recycled row still shows the previous record's text, colours, visibility and
			// listeners, which is why every branch below sets each field again.
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置数据
		holder.devinshnid.setText(dataList.get(position).getRaldatecId());
		holder.devid.setText(dataList.get(position).getDeviceId());
		holder.devcname.setText(dataList.get(position).getCname());

		// Both labels are read from resources on each bind and get " >>" appended to mark them as
		// tappable links.
		String str1 = convertView.getResources().getString(R.string.weixiu_1),
				str2 = convertView.getResources().getString(R.string.weixiu_2);

		holder.redesc.setText(str1 + " >>");
		holder.requote.setText(str2 + " >>");
		// Add time longer than 19 characters keeps only characters 0 to 18, so a 23-character
		// value loses its last 4; shorter values are shown unchanged.
		holder.addtime
				.setText(dataList.get(position).getAddTime() != null
						&& dataList.get(position).getAddTime().length() > 19 ? dataList
						.get(position).getAddTime().substring(0, 19) : dataList
						.get(position).getAddTime());

		// Uses >= 19, so a value of exactly 19 characters is kept whole; null or shorter values
		// show " - ", unlike add time, which shows short values as they are. Pay and repair times
		// follow the same rule.
		holder.maiplat_Time.setText(dataList.get(position).getPlatTime() != null
				&& dataList.get(position).getPlatTime().length() >= 19 ? dataList
				.get(position).getPlatTime().substring(0, 19) : " - ");

		holder.maipay_Time.setText(dataList.get(position).getPayTime() != null
				&& dataList.get(position).getPayTime().length() >= 19 ? dataList
				.get(position).getPayTime().substring(0, 19) : " - ");

		holder.mairepair_Time.setText(dataList.get(position).getRepairTime() != null
				&& dataList.get(position).getRepairTime().length() >= 19 ? dataList
				.get(position).getRepairTime().substring(0, 19) : " - ");

		// 维修平台状态
		switch (Integer.parseInt(dataList.get(position).getPlatStatus())) {
		// getPlatStatus must be a decimal integer string, because Integer.parseInt throws on
		// anything else. 0 is orange; 1, 3 and 4 are green; 2 is red; any other number shows " - "
		// in red. The time field always takes the same colour as the status.
		case 0:
			holder.maiplat_Status.setText(convertView.getResources().getString(
					R.string.maiplat_status0));
			holder.maiplat_Status.setTextColor(convertView.getResources()
					.getColor(R.color.orange));
			holder.maiplat_Time.setTextColor(convertView.getResources()
					.getColor(R.color.orange));
			break;

		case 1:
			holder.maiplat_Status.setText(convertView.getResources().getString(
					R.string.maiplat_status1));
			holder.maiplat_Status.setTextColor(convertView.getResources()
					.getColor(R.color.green));
			holder.maiplat_Time.setTextColor(convertView.getResources()
					.getColor(R.color.green));
			break;

		case 2:
			holder.maiplat_Status.setText(convertView.getResources().getString(
					R.string.maiplat_status2));
			holder.maiplat_Status.setTextColor(convertView.getResources()
					.getColor(R.color.red));
			holder.maiplat_Time.setTextColor(convertView.getResources()
					.getColor(R.color.red));
			break;

		case 3:
			holder.maiplat_Status.setText(convertView.getResources().getString(
					R.string.maiplat_status3));
			holder.maiplat_Status.setTextColor(convertView.getResources()
					.getColor(R.color.green));
			holder.maiplat_Time.setTextColor(convertView.getResources()
					.getColor(R.color.green));
			break;

		case 4:
			holder.maiplat_Status.setText(convertView.getResources().getString(
					R.string.maiplat_status4));
			holder.maiplat_Status.setTextColor(convertView.getResources()
					.getColor(R.color.green));
			holder.maiplat_Time.setTextColor(convertView.getResources()
					.getColor(R.color.green));
			break;

		default:
			holder.maiplat_Status.setText(" - ");
			holder.maiplat_Status.setTextColor(convertView.getResources()
					.getColor(R.color.red));
			holder.maiplat_Time.setTextColor(convertView.getResources()
					.getColor(R.color.red));
			break;
		}

		// 维修支付状态
		switch (Integer.parseInt(dataList.get(position).getPayStatus())) {
		// Pay status: 0 is orange, 1 is green, 2 is red, and any other number shows " - " in red,
		// again applied to both status and time.
		case 0:
			holder.maipay_Status.setText(convertView.getResources().getString(
					R.string.maipay_status0));
			holder.maipay_Status.setTextColor(convertView.getResources()
					.getColor(R.color.orange));
			holder.maipay_Time.setTextColor(convertView.getResources()
					.getColor(R.color.orange));
			break;

		case 1:
			holder.maipay_Status.setText(convertView.getResources().getString(
					R.string.maipay_status1));
			holder.maipay_Status.setTextColor(convertView.getResources()
					.getColor(R.color.green));
			holder.maipay_Time.setTextColor(convertView.getResources()
					.getColor(R.color.green));
			break;

		case 2:
			holder.maipay_Status.setText(convertView.getResources().getString(
					R.string.maipay_status2));
			holder.maipay_Status.setTextColor(convertView.getResources()
					.getColor(R.color.red));
			holder.maipay_Time.setTextColor(convertView.getResources()
					.getColor(R.color.red));
			break;

		default:
			holder.maipay_Status.setText(" - ");
			holder.maipay_Status.setTextColor(convertView.getResources()
					.getColor(R.color.red));
			holder.maipay_Time.setTextColor(convertView.getResources()
					.getColor(R.color.red));
			break;
		}

		// 维修状态
		switch (Integer.parseInt(dataList.get(position).getRepairStatus())) {
		// Repair status: 0 to 2 are orange, 3 is green, 4 is red, and any other number shows " - "
		// in red.
		case 0:
			holder.mairepair_Status.setText(convertView.getResources()
					.getString(R.string.mairepair_status0));
			holder.mairepair_Status.setTextColor(convertView.getResources()
					.getColor(R.color.orange));
			holder.mairepair_Time.setTextColor(convertView.getResources()
					.getColor(R.color.orange));
			break;

		case 1:
			holder.mairepair_Status.setText(convertView.getResources()
					.getString(R.string.mairepair_status1));
			holder.mairepair_Status.setTextColor(convertView.getResources()
					.getColor(R.color.orange));
			holder.mairepair_Time.setTextColor(convertView.getResources()
					.getColor(R.color.orange));
			break;

		case 2:
			holder.mairepair_Status.setText(convertView.getResources()
					.getString(R.string.mairepair_status2));
			holder.mairepair_Status.setTextColor(convertView.getResources()
					.getColor(R.color.orange));
			holder.mairepair_Time.setTextColor(convertView.getResources()
					.getColor(R.color.orange));
			break;

		case 3:
			holder.mairepair_Status.setText(convertView.getResources()
					.getString(R.string.mairepair_status3));
			holder.mairepair_Status.setTextColor(convertView.getResources()
					.getColor(R.color.green));
			holder.mairepair_Time.setTextColor(convertView.getResources()
					.getColor(R.color.green));
			break;

		case 4:
			holder.mairepair_Status.setText(convertView.getResources()
					.getString(R.string.mairepair_status4));
			holder.mairepair_Status.setTextColor(convertView.getResources()
					.getColor(R.color.red));
			holder.mairepair_Time.setTextColor(convertView.getResources()
					.getColor(R.color.red));
			break;

		default:
			holder.mairepair_Status.setText(" - ");
			holder.mairepair_Status.setTextColor(convertView.getResources()
					.getColor(R.color.red));
			holder.mairepair_Time.setTextColor(convertView.getResources()
					.getColor(R.color.red));
			break;
		}

		// 维修级别
		switch (Integer.parseInt(dataList.get(position).getRepairLevel())) {
		// Repair level only changes the text (levels 0 to 3 map to strings, anything else is " -
		// "); its colour is never set here.
		case 0:
			holder.mairepair_Level.setText(convertView.getResources()
					.getString(R.string.mairepair_level0));
			break;

		case 1:
			holder.mairepair_Level.setText(convertView.getResources()
					.getString(R.string.mairepair_level1));
			break;

		case 2:
			holder.mairepair_Level.setText(convertView.getResources()
					.getString(R.string.mairepair_level2));
			break;

		case 3:
			holder.mairepair_Level.setText(convertView.getResources()
					.getString(R.string.mairepair_level3));
			break;

		default:
			holder.mairepair_Level.setText(" - ");
			break;
		}

		// 维修描述
		holder.redesc.setId(position);
		// The row position is stored as the view's id and read back with v.getId() on click. This
		// replaces the layout id, which works because the holder captured the view at inflation; a
		// later findViewById(R.id.redesc) on this row would not find it.
		holder.redesc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Action code 1 is the description link and 2 (below) is the quote link; both pass
				// the position stored in the id.
				father.btnFun(v.getId(), 1);
			}
		});

		// 维修报价
		holder.requote.setId(position);
		holder.requote.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				father.btnFun(v.getId(), 2);
			}
		});

		// 维修平台状态
		holder.maiplat_Status.getPaint().setFlags(holder.maiplat_Status.getPaint().getFlags()
				| Paint.UNDERLINE_TEXT_FLAG);// 下划线
		// These two status links carry the position as an Integer tag instead of an id, and their
		// listeners turn it back with toString and parseInt. The underline flag is OR-ed in on
		// every bind, and OR-ing it again changes nothing.
		holder.maiplat_Status.setTag(position);
		holder.maiplat_Status.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Action code 3 is platform status.
				father.btnFun(Integer.parseInt(v.getTag().toString()), 3);
			}
		});
		// 维修状态
		holder.mairepair_Status.getPaint().setFlags(holder.mairepair_Status.getPaint().getFlags()
				| Paint.UNDERLINE_TEXT_FLAG);// 下划线
		holder.mairepair_Status.setTag(position);
		holder.mairepair_Status.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Action code 4 is repair status.
				father.btnFun(Integer.parseInt(v.getTag().toString()), 4);
			}
		});

		// 维修按钮：仅在维修状态为1或4时显示
		if (dataList.get(position).getRepairStatus().equals("1")
				|| dataList.get(position).getRepairStatus().equals("4"))
			holder.mairepair_btn.setVisibility(View.VISIBLE);
		else
			holder.mairepair_btn.setVisibility(View.GONE);

		// The button is shown only when the raw repair status string equals "1" or "4". Because
		// this compares text, a value like "01" parses to 1 in the colour switch above but still
		// hides the button here.
		holder.mairepair_btn.setId(position);
		holder.mairepair_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// staFun receives only the row position; the listener is replaced on every bind,
				// so it always reports the current position.
				father.staFun(v.getId());
			}
		});

		// 维修图片
		picList = dataList.get(position).getPics();

		// A new picture adapter is built on every bind, and the picList and picAdapter fields are
		// overwritten each time, so they only refer to the most recently bound row.
		picAdapter = new ListViewAdapterForMenuMaiWeiXiuPic(activity, picList);

		holder.maiweixiupicView.setAdapter(picAdapter);

		return convertView;
	}

	/**
	 * Holds the views found once per inflated row, so rebinding a recycled row skips findViewById.
	 */
	private class ViewHolder {
		private TextView devinshnid;
		private TextView devid;
		private TextView devcname;
		private TextView redesc;
		private TextView requote;
		private TextView addtime;
		private TextView maiplat_Status;
		private TextView maiplat_Time;
		private TextView maipay_Status;
		private TextView maipay_Time;
		private TextView mairepair_Status;
		private TextView mairepair_Level;
		private TextView mairepair_Time;
		private Button mairepair_btn;
		private NoScrollGridView maiweixiupicView;
	}
}

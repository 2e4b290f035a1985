/*
 * Fills expandable rows of listview_menudevicedetail from DeviceDetailJson records. The summary
 * part shows status and install icons, floor, id, name, a shortened address, the user company, and
 * an alert-count badge. The detail panel adds type, network type, phone numbers and six action
 * buttons. The badge, the install icon and those buttons each carry their row position as their
 * view id and pass it to one MenuDeviceDetailActivity handler. curOpen holds the single expanded
 * position, or -1 when none is expanded. Tapping a row changes curOpen and calls
 * notifyDataSetChanged so every row is shown again with its panel open or closed. onoff,
 * raldatec_netctype and alert_cnt are parsed with no guard, so each must be a decimal integer or
 * getView throws NumberFormatException.
 */
package raldatec.esmply.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import raldatec.esmply.activity.MenuDeviceDetailActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.activity.UtilBadgeView;
import raldatec.esmply.entity.DeviceDetailJson;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ListViewAdapterForMenuDeviceDetail extends BaseAdapter
{
	/**
	 * @Fields : 声明
	 */
	private LayoutInflater inflater;
	/**
	 * Holder of the row bound most recently. It is shared across getView calls, so listeners get
	 * their holder from a view tag instead.
	 */
	private ViewHolder holder;
	public List<DeviceDetailJson> dataList = new ArrayList<>();
	/**
	 * Position of the row whose detail panel is open, or -1 when every panel is closed.
	 */
	public int curOpen = -1;
	/**
	 * Activity that receives every badge, icon and button click, keyed by row position.
	 */
	private MenuDeviceDetailActivity devParent;

	/**
	 * Besides caching view lookups, it owns the badge and its entry animation. Both are built once
	 * for each inflated row and reused when that view is recycled.
	 */
	private class ViewHolder
	{
		private RelativeLayout devRow;
		private ImageView devstapic;
		private ImageView devanzhuangpic;
		private TextView devfloorcntshow;
		private TextView devstapicshow;
		private TextView devalertpic;
		private TextView devid;
		private TextView devcname;
		private TextView devaddr;
		private TextView devuse;
		private ImageView devdetailview;

		private LinearLayout devDetailInfo;
		private TextView devinshnidshow;
		private TextView devctypeshow;
		private TextView devinshnnetctypeshow;
		private TextView devmaishow;
		private TextView devjiuyuantelshow;
		private TextView devweibaotelshow;
		private TextView devwuyetelshow;
		private Button dev_copy_btn;
		private Button dev_map_btn;
		private Button dev_run_btn;
		private Button dev_vid_th_btn;
		private Button dev_vid_js_btn;
		private Button dev_jianbo_btn;

		private UtilBadgeView badge;
		private TranslateAnimation animIn;

	}

	/**
	 * 子列表的适配器
	 *
	 * @param context
	 * @param listViewList
	 */
	public ListViewAdapterForMenuDeviceDetail(Activity context, List<DeviceDetailJson> listViewList, MenuDeviceDetailActivity devParent)
	{
		this.inflater = context.getLayoutInflater();
		this.dataList = listViewList;
		this.devParent = devParent;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the boxed position rather than the record, so callers read dataList directly.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			holder = new ViewHolder();
			// Inflates with no parent, which the class-level SuppressLint covers.
			convertView = inflater.inflate(R.layout.listview_menudevicedetail, null);
			// Get
			holder.devRow = (RelativeLayout) convertView.findViewById(R.id.devRow);
			holder.devstapic = (ImageView) convertView.findViewById(R.id.devstapic);
			holder.devanzhuangpic = (ImageView) convertView.findViewById(R.id.devanzhuangpic);
			holder.devfloorcntshow = (TextView) convertView.findViewById(R.id.devfloorcntshow);
			holder.devstapicshow = (TextView) convertView.findViewById(R.id.devstapicshow);
			holder.devalertpic = (TextView) convertView.findViewById(R.id.devalertpic);
			holder.devid = (TextView) convertView.findViewById(R.id.devid);
			holder.devcname = (TextView) convertView.findViewById(R.id.devcname);
			holder.devaddr = (TextView) convertView.findViewById(R.id.devaddr);
			holder.devuse = (TextView) convertView.findViewById(R.id.devuse);

			holder.devdetailview = (ImageView) convertView.findViewById(R.id.devdetailview);
			holder.devDetailInfo = (LinearLayout) convertView.findViewById(R.id.devDetailInfo);
			holder.devinshnidshow = (TextView) convertView.findViewById(R.id.devinshnidshow);
			holder.devctypeshow = (TextView) convertView.findViewById(R.id.devctypeshow);
			holder.devinshnnetctypeshow = (TextView) convertView.findViewById(R.id.devinshnnetctypeshow);

			holder.devmaishow = (TextView) convertView.findViewById(R.id.devmaishow);
			holder.devjiuyuantelshow = (TextView) convertView.findViewById(R.id.devjiuyuantelshow);
			holder.devweibaotelshow = (TextView) convertView.findViewById(R.id.devweibaotelshow);
			holder.devwuyetelshow = (TextView) convertView.findViewById(R.id.devwuyetelshow);

			holder.dev_copy_btn = (Button) convertView.findViewById(R.id.dev_copy_btn);
			holder.dev_map_btn = (Button) convertView.findViewById(R.id.dev_map_btn);
			holder.dev_run_btn = (Button) convertView.findViewById(R.id.dev_run_btn);
			holder.dev_vid_th_btn = (Button) convertView.findViewById(R.id.dev_vid_th_btn);
			holder.dev_vid_js_btn = (Button) convertView.findViewById(R.id.dev_vid_js_btn);
			holder.dev_jianbo_btn = (Button) convertView.findViewById(R.id.dev_jianbo_btn);

			// Makes the id fields and the network text selectable so they can be copied.
			holder.devid.setTextIsSelectable(true);
			holder.devinshnidshow.setTextIsSelectable(true);
			holder.devinshnnetctypeshow.setTextIsSelectable(true);
			// underline
			// 电话下划线的设置
			holder.devjiuyuantelshow.getPaint().setFlags(holder.devjiuyuantelshow.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线

			holder.devweibaotelshow.getPaint().setFlags(holder.devweibaotelshow.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线

			holder.devwuyetelshow.getPaint().setFlags(holder.devwuyetelshow.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线

			// Badge
			holder.badge = new UtilBadgeView(convertView.getContext(), holder.devalertpic);
			holder.badge.setBadgePosition(2);
			holder.badge.setBackgroundResource(R.drawable.badge_ifaux);
			holder.badge.setTextSize(14);

			// Slides from 100 pixels left of its place to its final position over 1000 ms, with a
			// bounce at the end.
			holder.animIn = new TranslateAnimation(-100, 0, 0, 0);
			holder.animIn.setInterpolator(new BounceInterpolator());
			holder.animIn.setDuration(1000);
			// 保存
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Only 0, 1 and 2 are handled. Any other integer leaves the icon and text from whichever
		// row this recycled view showed before.
		switch (Integer.parseInt(dataList.get(position).getOnoff()))
		{
			case 0:
				holder.devstapic.setImageResource(R.drawable.dev_sta0);
				holder.devstapicshow.setText(R.string.dev_sta_0);
				holder.devstapicshow.setTextColor(convertView.getResources().getColor(R.color.gray));
				break;
			case 1:
				holder.devstapic.setImageResource(R.drawable.dev_sta1);
				holder.devstapicshow.setText(R.string.dev_sta_1);
				holder.devstapicshow.setTextColor(convertView.getResources().getColor(R.color.green));
				break;
			case 2:
				holder.devstapic.setImageResource(R.drawable.dev_sta2);
				holder.devstapicshow.setText(R.string.dev_sta_2);
				holder.devstapicshow.setTextColor(convertView.getResources().getColor(R.color.red));
				break;
		}

		// raldatec_netctype must be a decimal integer. Type 1 hides the JS video button, and types 1
		// to 3 append regtel. Values outside 0 to 3 leave the previous buttons and text in place.
		switch (Integer.parseInt(dataList.get(position).getRaldatec_netctype()))
		{
			case 0:
				holder.dev_vid_js_btn.setVisibility(View.VISIBLE);
				holder.dev_vid_th_btn.setVisibility(View.VISIBLE);
				// text
				holder.devinshnnetctypeshow.setText(convertView.getResources().getText(R.string.set_dev_inshnnetctype0));
				break;
			case 1:
				holder.dev_vid_js_btn.setVisibility(View.GONE);
				holder.dev_vid_th_btn.setVisibility(View.VISIBLE);
				// text
				holder.devinshnnetctypeshow.setText(
						convertView.getResources().getText(R.string.set_dev_inshnnetctype1) + " | " + dataList.get(position).getRegtel());
				break;
			case 2:
				holder.dev_vid_js_btn.setVisibility(View.VISIBLE);
				holder.dev_vid_th_btn.setVisibility(View.VISIBLE);
				// text
				holder.devinshnnetctypeshow.setText(
						convertView.getResources().getText(R.string.set_dev_inshnnetctype2) + " | " + dataList.get(position).getRegtel());
				break;
			case 3:
				holder.dev_vid_js_btn.setVisibility(View.VISIBLE);
				holder.dev_vid_th_btn.setVisibility(View.VISIBLE);
				// text
				holder.devinshnnetctypeshow.setText(
						convertView.getResources().getText(R.string.set_dev_inshnnetctype3) + " | " + dataList.get(position).getRegtel());
				break;
		}

		// 监测点是否安装
		if (dataList.get(position).getStatus().equals("1"))
		{
			holder.devanzhuangpic.setImageResource(R.drawable.dev_anzhuang);
		} else
		{
			holder.devanzhuangpic.setImageResource(R.drawable.dev_normal);
		}
		// data
		holder.devfloorcntshow.setText(dataList.get(position).getRaldatec_floorcnt() + "F");
		holder.devid.setText(dataList.get(position).getRaldatec_id());
		holder.devcname.setText(dataList.get(position).getCname());
		String Ara_addr_name = dataList.get(position).getAra_addr_name();
		// Addresses longer than 15 characters are cut. A 20-character address shows its first 15
		// followed by "...", 18 characters in all. A null address throws.
		if (Ara_addr_name.length() > 15)
		{
			Ara_addr_name = Ara_addr_name.substring(0, 15) + "...";
		}
		holder.devaddr.setText(Ara_addr_name);
		holder.devuse.setText(dataList.get(position).getUse_corp_name());
		// detail data
		holder.devinshnidshow.setText(dataList.get(position).getId());
		// select
		String CtypeName = "";
		String[] CtypeList = ComMon.cache.getCacheByKey(convertView.getContext(), "DTCtype", "").split(",");
		// Checks with isInteger before parsing, then maps the code to the cached name the same way
		// as the annual-notice adapter. A non-integer or out-of-range code leaves the name empty.
		if (ComUtil.isInteger(dataList.get(position).getDt_ctype()))
		{
			for (int i = 0; i < CtypeList.length; i++)
			{
				if (Integer.parseInt(dataList.get(position).getDt_ctype(), 10) == (i + 1))
				{
					CtypeName = CtypeList[i];
					break;
				}
			}
		}
		holder.devctypeshow.setText(CtypeName);

		holder.devmaishow.setText(dataList.get(position).getMai_corp_name());
		holder.devjiuyuantelshow.setText(dataList.get(position).getMan_corp_pri_phone());
		holder.devweibaotelshow.setText(dataList.get(position).getMai_corp_pri_phone());
		holder.devwuyetelshow.setText(dataList.get(position).getUse_corp_pri_phone());
		// 获取监测点的报警次数
		int alert_cnt = Integer.parseInt(dataList.get(position).getAlert_cnt());
		if (alert_cnt == 0)
		{
			// Calls hide only while the badge is shown and toggle only while it is hidden. As a
			// result the animated toggle runs only when the badge changes from hidden to shown,
			// not on every rebind.
			if (holder.badge.isShown())
				holder.badge.hide();
		} else if (alert_cnt > 0 && alert_cnt <= 99)
		{
			holder.badge.setText(alert_cnt + "");
			if (!holder.badge.isShown())
				holder.badge.toggle(holder.animIn, null);
		} else // > 99
		{
			holder.badge.setText("99+");
			if (!holder.badge.isShown())
				holder.badge.toggle(holder.animIn, null);
		}

		// BUTTON
		holder.badge.setId(position);
		// Each clickable view's id is set to the current position on every bind. A recycled view
		// therefore reports its new row when clicked, and the handler gets that position from
		// v.getId().
		holder.badge.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				devParent.btnAlertFun(v.getId());
			}
		});

		holder.devanzhuangpic.setId(position);
		holder.devanzhuangpic.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				devParent.btnModeFun(v.getId());
			}
		});

		holder.dev_copy_btn.setId(position);
		holder.dev_copy_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				devParent.btnCopyFun(v.getId());
			}
		});

		holder.dev_map_btn.setId(position);
		holder.dev_map_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				devParent.btnMapFun(v.getId());
			}
		});

		holder.dev_run_btn.setId(position);
		holder.dev_run_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				devParent.btnRunFun(v.getId());
			}
		});

		holder.dev_vid_th_btn.setId(position);
		holder.dev_vid_th_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				devParent.btnVidTHFun(v.getId());
			}
		});

		holder.dev_vid_js_btn.setId(position);
		holder.dev_vid_js_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				devParent.btnVidJSFun(v.getId());
			}
		});

		holder.dev_jianbo_btn.setId(position);
		holder.dev_jianbo_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				devParent.btnJianBoFun(v.getId());
			}
		});

		// OPEN OR HIDE
		holder.devRow.setTag(holder);
		holder.devRow.setId(position);
		holder.devRow.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ViewHolder holder_temp = ((ViewHolder) v.getTag());

				// Tapping the open row closes it. Tapping any other row opens it and closes the
				// one that was open before.
				if (holder_temp.devDetailInfo.isShown())
				{
					curOpen = -1;
				} else
				{
					curOpen = v.getId();
				}
				notifyDataSetChanged();
			}
		});
		// Applies the open or closed look on every bind, because a recycled view otherwise keeps
		// the panel state of its previous row.
		if (curOpen == position)
		{
			holder.devRow.setBackgroundColor(convertView.getResources().getColor(R.color.graydark));
			holder.devdetailview.setImageResource(R.drawable.viewopen);
			holder.devDetailInfo.setVisibility(View.VISIBLE);
		} else
		{
			holder.devRow.setBackgroundColor(convertView.getResources().getColor(R.color.graywhite));
			holder.devdetailview.setImageResource(R.drawable.viewclose);
			holder.devDetailInfo.setVisibility(View.GONE);
		}

		return convertView;
	}
}

package raldatec.esmply.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import raldatec.esmply.activity.R;
import raldatec.esmply.activity.UtilBadgeView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class ListViewAdapterForMenu extends BaseAdapter {

	/**
	 * 创建Adapter数据集合
	 * 指定作为ListView使用的数据源。
	 */
	public ArrayList<HashMap<String, Object>> menuList = new ArrayList<HashMap<String, Object>>();

	private ViewHolder holder;
	private LayoutInflater inflater;

	public ListViewAdapterForMenu(Activity activity,
			ArrayList<HashMap<String, Object>> listViewList) {
		// 获取布局服务
		inflater = activity.getLayoutInflater();
		menuList = listViewList;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getCount()
	 * 指定此处理程序的子项目将有多少项目。
	 * 在ListView调用getcount()方法以确定如何多项显示(pre屏幕)。
	 */
	@Override
	public int getCount() {
		return menuList.size();
	}

	/**
	 * getView(int, View, ViewGroup)
	 *  为每个item指定一个布局，到一个应用程序的小部件容器中。在ListView通过打电话这个方法
	 *  来得到一个ListView中每个项目的一个视图。
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			holder = new ViewHolder();
			// 为每项加载所需的布局（UI）
			convertView = inflater.inflate(R.layout.listview_menu, parent,
					false);
			// 取得从布局到UI的查询

			holder.menu_function = (LinearLayout) convertView
					.findViewById(R.id.menu_function);
			holder.menu_function_logo = (ImageView) convertView
					.findViewById(R.id.menu_function_logo);
			holder.menu_function_text = (TextView) convertView
					.findViewById(R.id.menu_function_text);
			// One badge per inflated row, anchored to menu_function and reused when the row is
			// recycled.
			holder.badge = new UtilBadgeView(convertView.getContext(), holder.menu_function);
			holder.badge.setBadgePosition(2);
			holder.badge.setTextSize(13f);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 显示数据集合中每个项目的一个项目
		// 将列表中的每一项跟列表项绑定。
		holder.menu_function_logo.setImageResource((Integer)menuList
				.get(position).get("menu_function_logo"));
		// 文字格式为 "名称^未读数"
		String[] menu_function_list = ((String) menuList.get(position).get(
				"menu_function_text")).split("\\^");
		// E.g. "消息^120" shows "消息" with "99+", and "消息^5" shows "5". With no "^" or a count of 0
		// the badge is hidden. A count that is not an integer makes parseInt throw.
		if(menu_function_list.length > 1 && Integer.parseInt(menu_function_list[1]) > 0){
			holder.menu_function_text.setText(menu_function_list[0]);
			if(Integer.parseInt(menu_function_list[1]) > 99){
				holder.badge.setText("99+");
			}
			else{
				holder.badge.setText(menu_function_list[1]);
			}
			// The isShown check stops an already visible badge on a recycled row from being
			// toggled again.
			if (!holder.badge.isShown()){
				holder.badge.toggle(null, null);
			}
		}
		else{
			holder.menu_function_text.setText(menu_function_list[0]);
			// Hidden only when visible, so a row that has no count leaves no stale badge.
			if (holder.badge.isShown()){
				holder.badge.hide();
			}
		}

		return convertView;
	}

	/**
	 * 每项中包含的所有活动都显示在列表中。
	 * 为自定义布局创建一个要设置的视图布局。
	 */
	private class ViewHolder {

		/**
		 * 工作区域
		 */
		private LinearLayout menu_function;

		/**
		 * Logo
		 */
		private ImageView menu_function_logo;

		private TextView menu_function_text;
		
		/**
		 * Badge消息
		 */
		private UtilBadgeView badge;
	}

}

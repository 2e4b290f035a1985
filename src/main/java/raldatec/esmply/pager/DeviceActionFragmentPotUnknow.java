/*
 * Fallback page for an action the app has no page for. It takes the action's id and name from its
 * arguments and shows them in one sentence built from the fun_unknow string, with nothing to load.
 */
package raldatec.esmply.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import raldatec.esmply.activity.R;

/**
 * 未知功能窗口：服务器下发了本版本还没有对应页面的功能编号时显示，
 * 提示该功能（名称与编号）在当前版本中不可用。
 */
public class DeviceActionFragmentPotUnknow extends Fragment {

	private Activity activity;

	private String actionId;
	private String actionName;

	private ImageView detail_loading;
	private TextView show_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Without arguments both stay empty strings.
		actionId = args != null ? args.getString("actionId") : "";
		actionName = args != null ? args.getString("actionName") : "";
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.menudeviceactionfragmentpotunknow, null);

		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		// Nothing is loaded here, so the loading image is hidden at once.
		detail_loading.setVisibility(View.GONE);

		// e.g. "门禁配置 [030199]" followed by the not-supported note.
		show_view = (TextView) view.findViewById(R.id.show_view);
		// Formats through the activity stored in onAttach, with the name first and the id second.
		show_view.setText(activity.getString(R.string.fun_unknow, actionName, actionId));
		return view;
	}
}

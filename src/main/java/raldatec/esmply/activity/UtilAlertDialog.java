/*
 * Builds a custom dialog in two stages. The constructor only fetches the default display;
 * builder() inflates the layout, hides every part and creates the Dialog, so builder must run
 * before any setter or show. Each setter sets a flag for its part and fills that part's view. show
 * calls setLayout, which turns the flags into visible parts and button backgrounds just before the
 * dialog appears. Button listeners wrap the caller's listener so the dialog dismisses itself after
 * it runs.
 */
package raldatec.esmply.activity;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、内容（文字或自定义视图）和一到两个按钮。
 * 用法：new UtilAlertDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).show()
 * 点击任一按钮先执行它的监听，再关闭提示框。
 */
public class UtilAlertDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private TextView txt_msg;
	private LinearLayout view_msg;
	private Button btn_neg;
	private Button btn_pos;
	private ImageView img_line;
	private Display display;
	/**
	 * setLayout only ever makes parts visible, so a part that was set stays shown on later show
	 * calls.
	 */
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showView = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public UtilAlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * 生成提示框，宽度为屏幕宽度的85%
	 */
	public UtilAlertDialog builder() {
		// Inflating with a null root drops the layout root's own size params, which is why the
		// width is set explicitly below.
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);

		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		txt_msg.setVisibility(View.GONE);
		view_msg = (LinearLayout) view.findViewById(R.id.view_msg);
		view_msg.setVisibility(View.GONE);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);
		img_line = (ImageView) view.findViewById(R.id.img_line);
		img_line.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.UtilAlertDialogStyle);
		dialog.setContentView(view);

		// For example, a display 1080 px wide gives a 918 px panel; the int cast drops any
		// fraction.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public UtilAlertDialog setTitle(String title) {
		showTitle = true;
		txt_title.setText(title);
		return this;
	}

	public UtilAlertDialog setMsg(String msg) {
		showMsg = true;
		txt_msg.setText(msg);
		return this;
	}

	/**
	 * 内容文字大小（sp）
	 */
	public UtilAlertDialog setMsgSize(int size) {
		// The size is in sp, so it scales with the user's font-size setting.
		txt_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}

	/**
	 * 内容文字对齐方式，如 Gravity.LEFT
	 */
	public UtilAlertDialog setMsgGravity(int gravity) {
		txt_msg.setGravity(gravity);
		return this;
	}

	/**
	 * 用自定义视图作为内容
	 */
	public UtilAlertDialog setView(View view) {
		showView = true;
		// A later call replaces the earlier view; the setMsg text has its own flag and can show
		// together with it.
		view_msg.removeAllViews();
		view_msg.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public UtilAlertDialog setCancelable(boolean cancel) {
		// Needs builder first, because that is where the Dialog is created.
		dialog.setCancelable(cancel);
		return this;
	}

	public UtilAlertDialog setPositiveButton(String text, final OnClickListener listener) {
		showPosBtn = true;
		btn_pos.setText(text);
		btn_pos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener gives a button that only dismisses. The caller's listener runs
				// before dismiss, so it still sees the dialog open.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public UtilAlertDialog setNegativeButton(String text, final OnClickListener listener) {
		showNegBtn = true;
		btn_neg.setText(text);
		btn_neg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	// 按设置过的内容决定显示哪些部分：两个按钮时左右各一个，中间加分隔线；只有一个时占满整行；
	// 一个都没有时显示一个只关闭提示框的确定按钮。
	private void setLayout() {
		// With neither a title nor a message set, a default title is shown, even when only a
		// custom view was given.
		if (!showTitle && !showMsg) {
			txt_title.setText(R.string.alertdialog_title);
			txt_title.setVisibility(View.VISIBLE);
		}
		if (showTitle) {
			txt_title.setVisibility(View.VISIBLE);
		}
		if (showMsg) {
			txt_msg.setVisibility(View.VISIBLE);
		}
		if (showView) {
			view_msg.setVisibility(View.VISIBLE);
		}
		if (!showPosBtn && !showNegBtn) {
			btn_pos.setText(R.string.alertdialog_ok);
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
			// This default button replaces any listener left on btn_pos, so it only dismisses.
			btn_pos.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		// Backgrounds are chosen by button count: the left and right selectors plus the separator
		// line for two buttons, the single selector for one.
		if (showPosBtn && showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
			img_line.setVisibility(View.VISIBLE);
		}
		if (showPosBtn && !showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		if (!showPosBtn && showNegBtn) {
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}

	/**
	 * 提示框是否正开着
	 */
	public boolean isShow() {
		// Returns false before builder has created the dialog.
		return dialog != null && dialog.isShowing();
	}

	public void show() {
		// setLayout runs first so that visibility is final when the dialog first lays out.
		setLayout();
		dialog.show();
	}
}

/*
 * Assembles a dialog from stored settings. The setters only record a title resource, a content
 * view, the button text ids and one listener; create() inflates a fresh Dialog from them every
 * time it is called. Each button captures its own index and text id in its click handler. The
 * builder passes itself to the listener, so a callback can create another dialog from the same
 * settings.
 */
package raldatec.esmply.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义内容的对话框：标题、调用者给的视图，以及一排按钮。
 * 按钮从左到右编号 which = 0、1…，与 setButtons 传入的顺序相同。点击按钮时先回调监听，
 * 回调结束后对话框若还开着就关闭它；需要重新打开的调用者可以在回调里关闭它再打开新的。
 */
public class UtilDialogBulder {

	/**
	 * 按钮点击回调。dialogId 是被点按钮的文字资源 id，which 是按钮序号。
	 */
	public interface OnDialogButtonClickListener {
		public void onDialogButtonClick(Context context, UtilDialogBulder builder, Dialog dialog, int dialogId,
				int which);
	}

	private Context context;
	/**
	 * 0 means no title, and create then hides the title view.
	 */
	private int titleId = 0;
	private View contentView;
	/**
	 * Empty by default, so a dialog created without setButtons has no buttons.
	 */
	private int[] buttonTextIds = new int[0];
	private OnDialogButtonClickListener buttonListener;

	public UtilDialogBulder(Context context) {
		this.context = context;
	}

	public UtilDialogBulder setTitle(int textId) {
		this.titleId = textId;
		return this;
	}

	public UtilDialogBulder setView(View view) {
		this.contentView = view;
		return this;
	}

	/**
	 * 两个按钮，左边 which=0，右边 which=1
	 */
	public UtilDialogBulder setButtons(int textId1, int textId2, OnDialogButtonClickListener listener) {
		this.buttonTextIds = new int[] { textId1, textId2 };
		this.buttonListener = listener;
		return this;
	}

	public Dialog create() {
		final Dialog dialog = new Dialog(context, R.style.UtilAlertDialogStyle);
		View root = LayoutInflater.from(context).inflate(R.layout.dialogbulder, null);

		TextView title = (TextView) root.findViewById(R.id.dialogbulder_title);
		if (titleId != 0) {
			title.setText(titleId);
		} else {
			title.setVisibility(View.GONE);
		}

		FrameLayout content = (FrameLayout) root.findViewById(R.id.dialogbulder_content);
		if (contentView != null) {
			// A view still attached from an earlier create is detached first, because a view can
			// have only one parent and addView would throw otherwise.
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			content.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
		} else {
			content.setVisibility(View.GONE);
		}

		LinearLayout buttons = (LinearLayout) root.findViewById(R.id.dialogbulder_buttons);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < buttonTextIds.length; i++) {
			final int which = i;
			final int textId = buttonTextIds[i];
			// attachToRoot is false, so the button is added below with its own weighted params.
			Button button = (Button) inflater.inflate(R.layout.dialogitemtext_view, buttons, false);
			button.setText(textId);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (buttonListener != null) {
						buttonListener.onDialogButtonClick(context, UtilDialogBulder.this, dialog, textId, which);
					}
					// The check lets a listener dismiss the dialog itself without a second dismiss
					// here.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			// Zero width with weight 1 splits the row evenly, so two buttons each take half.
			buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}

		dialog.setContentView(root);
		// 宽度为屏幕宽度的85%
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// For example, a display 720 px wide gives a 612 px wide dialog.
		root.setLayoutParams(new FrameLayout.LayoutParams((int) (windowManager.getDefaultDisplay().getWidth() * 0.85),
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return dialog;
	}
}

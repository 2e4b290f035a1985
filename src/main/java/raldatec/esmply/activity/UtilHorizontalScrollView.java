/*
 * Keeps the two edge shadows of a horizontal tab strip in step with its scroll position. setParam
 * supplies the screen width, the content row, both shadow images and the outer layout. shadeShow
 * recomputes the shadows after every layout pass and scroll change, and does nothing until
 * setParam has been called.
 */
package raldatec.esmply.activity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 栏目标签的横向滚动条。左右两边各有一个阴影图：左边还有内容可滚时显示左阴影，
 * 右边还有内容时显示右阴影；标签总宽不超过屏幕时两边都不显示。
 */
public class UtilHorizontalScrollView extends HorizontalScrollView {
	/** 标签所在的布局 */
	private View ll_content;
	/** 标签区域外层布局（含两边阴影） */
	private View rl_column;
	private ImageView leftImage;
	private ImageView rightImage;
	private int mScreenWitdh = 0;
	private Activity activity;

	public UtilHorizontalScrollView(Context context) {
		super(context);
	}

	public UtilHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UtilHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 滚动时按位置显示或隐藏两边的阴影
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		shadeShow();
	}

	/**
	 * 标签重新排好后（如新加了标签）也按宽度更新阴影
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		shadeShow();
	}

	/**
	 * 传入屏幕宽度、标签布局、左右阴影和外层布局
	 */
	public void setParam(Activity activity, int mScreenWitdh, View paramView1, ImageView paramView2,
			ImageView paramView3, View paramView5) {
		this.activity = activity;
		this.mScreenWitdh = mScreenWitdh;
		ll_content = paramView1;
		leftImage = paramView2;
		rightImage = paramView3;
		rl_column = paramView5;
	}

	/**
	 * 按当前位置显示阴影：在最左时不显示左阴影，滚到最右时不显示右阴影
	 */
	private void shadeShow() {
		if (activity == null || ll_content == null || leftImage == null || rightImage == null) {
			return;
		}
		// Content no wider than the screen, or a finishing activity, hides both shadows.
		if (!activity.isFinishing() && ll_content.getWidth() > mScreenWitdh) {
			if (getScrollX() == 0) {
				leftImage.setVisibility(View.GONE);
			} else {
				leftImage.setVisibility(View.VISIBLE);
			}
			// The content's right edge on screen is its width minus the scroll offset plus the
			// outer layout's left offset. For example, with width 1500, screen 1080 and left 0:
			// scroll 0 gives 1500, so the right shadow shows; scroll 420 gives 1080, which hides
			// it.
			if (ll_content.getWidth() - getScrollX() + rl_column.getLeft() <= mScreenWitdh) {
				rightImage.setVisibility(View.GONE);
			} else {
				rightImage.setVisibility(View.VISIBLE);
			}
		} else {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
		}
	}
}

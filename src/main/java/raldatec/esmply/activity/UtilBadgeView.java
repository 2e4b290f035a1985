/*
 * Shows a small number tag over a corner of another view. The constructor styles the text and,
 * when given a target, puts that target inside a new FrameLayout in its parent so the badge can
 * overlap it. applyLayoutParams places the badge according to badgePosition and the margins.
 * Visibility is changed through show, hide and toggle, which keep the isShown field in step so
 * callers can query the badge's own state.
 */
package raldatec.esmply.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标视图一角的小数字标签。
 * 创建时把目标视图放进一个 FrameLayout，角标叠在目标上面，初始隐藏。
 * 位置 setBadgePosition：1 左上，2 右上，3 左下，4 右下，5 居中。
 */
public class UtilBadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private static final int DEFAULT_MARGIN_DIP = 5;
	private static final int DEFAULT_LR_PADDING_DIP = 5;
	private static final int DEFAULT_CORNER_RADIUS_DIP = 8;

	private View target;
	/**
	 * Defaults to top right until setBadgePosition changes it.
	 */
	private int badgePosition = POSITION_TOP_RIGHT;
	/**
	 * The horizontal and vertical margins both start at 5 dip, which is 10 px at density 2.0.
	 */
	private int badgeMarginH;
	private int badgeMarginV;
	private boolean isShown = false;

	public UtilBadgeView(Context context, View target) {
		super(context);
		this.target = target;
		init();
	}

	private void init() {
		badgeMarginH = dipToPixels(DEFAULT_MARGIN_DIP);
		badgeMarginV = badgeMarginH;
		setTypeface(Typeface.DEFAULT_BOLD);
		int paddingPixels = dipToPixels(DEFAULT_LR_PADDING_DIP);
		setPadding(paddingPixels, 0, paddingPixels, 0);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setBackgroundDrawable(getDefaultBackground());
		// Without a target the badge is only styled and hidden; the caller must add it to a
		// layout.
		if (target != null) {
			applyTo(target);
		} else {
			setVisibility(View.GONE);
		}
	}

	// 用一个 FrameLayout 取代目标视图原来的位置（沿用它的布局参数），目标和角标都放进去
	private void applyTo(View target) {
		// The target must already have a ViewGroup parent, since the parent is read and used
		// without a null check.
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		// The container takes the target's index and layout params, so siblings keep their order
		// and the slot keeps its size rules; the target then fills the container.
		int index = parent.indexOfChild(target);
		parent.removeView(target);
		if (lp != null) {
			parent.addView(container, index, lp);
		} else {
			parent.addView(container, index);
		}
		container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		setVisibility(View.GONE);
		// Because it is added after the target, the FrameLayout draws the badge on top of it.
		container.addView(this);
		applyLayoutParams();
		parent.invalidate();
	}

	public void setBadgePosition(int layoutPosition) {
		this.badgePosition = layoutPosition;
		applyLayoutParams();
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// An unknown position leaves the gravity unset, so the FrameLayout puts the badge at its
		// top-left with no margins.
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
			break;
		case POSITION_TOP_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			// Margins push the badge inward from its corner; at density 2.0, top right sits 10 px
			// below the top edge and 10 px in from the right.
			lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			lp.setMargins(0, 0, 0, 0);
			break;
		default:
			break;
		}
		setLayoutParams(lp);
	}

	/**
	 * 显示时隐藏，隐藏时显示；各自可带动画（null 表示没有动画）
	 */
	public void toggle(Animation animIn, Animation animOut) {
		// This relies on the isShown field, not on the view's visibility, so calling setVisibility
		// directly goes unnoticed here.
		if (isShown) {
			hide(animOut);
		} else {
			show(animIn);
		}
	}

	public void hide() {
		hide(null);
	}

	private void show(Animation anim) {
		if (anim != null) {
			this.startAnimation(anim);
		}
		this.setVisibility(View.VISIBLE);
		isShown = true;
	}

	private void hide(Animation anim) {
		this.setVisibility(View.GONE);
		if (anim != null) {
			this.startAnimation(anim);
		}
		isShown = false;
	}

	/**
	 * 角标自己的显示状态（不看它是否已挂到窗口上），列表行复用时据此决定是否切换
	 */
	@Override
	public boolean isShown() {
		return isShown;
	}

	private ShapeDrawable getDefaultBackground() {
		int r = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
		// The eight values are the x and y radii of the four corners, each 16 px at density 2.0;
		// null inset and inner radii give a solid filled shape.
		float[] outerR = new float[] { r, r, r, r, r, r, r, r };
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
		drawable.getPaint().setColor(getResources().getColor(R.color.badge_background));
		return drawable;
	}

	private int dipToPixels(int dip) {
		// Multiplies by the display density and truncates; for example, 5 dip at density 1.5 is
		// 7.5, cast to 7 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}
}

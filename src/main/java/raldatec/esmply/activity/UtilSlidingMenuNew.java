/*
 * Builds a horizontally scrolling pane with a menu to the left of a full-width content view, and
 * hides the menu by scrolling past it. onMeasure sizes both children once, and onLayout scrolls to
 * the current open or closed position whenever layout changes. A released finger snaps the pane
 * open or closed. isOpen is written by openMenu and closeMenu (reached from touch and toggle) and
 * read by onLayout and toggle.
 */
package raldatec.esmply.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 左侧滑出菜单。唯一的子视图是横向 LinearLayout，其中第一个子视图是菜单，第二个是主内容。
 * 菜单宽度 = 屏幕宽度 - rightPadding（属性，默认 50dp），主内容宽度 = 屏幕宽度。
 * 开始时菜单收起；手指抬起时按滑过的距离打开或收起，toggle 切换。
 */
public class UtilSlidingMenuNew extends HorizontalScrollView {
	private LinearLayout mWapper;
	private View mMenu;
	private View mContent;
	private int mScreenWidth;
	private int mMenuWidth;
	/** 菜单打开时右边露出的主内容宽度 */
	private int mMenuRightPadding;
	private boolean once = false;
	private boolean isOpen = false;

	public UtilSlidingMenuNew(Context context) {
		this(context, null, 0);
	}

	public UtilSlidingMenuNew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UtilSlidingMenuNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The 50dp default is converted to pixels first, so it is used only when the rightPadding
		// attribute is absent.
		mMenuRightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				context.getResources().getDisplayMetrics());
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UtilSlidingMenuNew, defStyle, 0);
		mMenuRightPadding = a.getDimensionPixelSize(R.styleable.UtilSlidingMenuNew_rightPadding, mMenuRightPadding);
		a.recycle();
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Needs a LinearLayout as the first child with at least two children; the widths are set
		// only once, before the first measure pass uses them.
		if (!once) {
			mWapper = (LinearLayout) getChildAt(0);
			mMenu = mWapper.getChildAt(0);
			mContent = mWapper.getChildAt(1);
			// With a 1080 px screen and a 150 px padding, the menu is 930 px wide and the pane
			// scrolls from 0 (open) to 930 (closed).
			mMenuWidth = mMenu.getLayoutParams().width = mScreenWidth - mMenuRightPadding;
			mContent.getLayoutParams().width = mScreenWidth;
			once = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 排好后按当前开关状态定位：收起时滚过整个菜单宽度
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// Runs only on changed layouts, so a relayout keeps the state that isOpen records.
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// 菜单露出不到一半就收起，否则打开
			int scrollX = getScrollX();
			// Example: menu 930, threshold 465; a release at scrollX 500 closes, at 400 opens.
			if (scrollX >= mMenuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			// The release is consumed here, so super does not act on it and only the snap scroll
			// runs.
			return true;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu() {
		smoothScrollTo(0, 0);
		// Set at once rather than when the animation ends, so a toggle during the animation
		// reverses it.
		isOpen = true;
	}

	private void closeMenu() {
		smoothScrollTo(mMenuWidth, 0);
		isOpen = false;
	}

	/**
	 * 打开时收起，收起时打开
	 */
	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}
}

// Stand-in for com.slidingmenu.lib.SlidingMenu of the SlidingMenu library (no registry serves it): a
// layout with a menu ("behind") view under a content ("above") view. showMenu moves the content aside
// so that the menu shows, leaving the behind offset of the content in view; showContent moves it back,
// and toggle switches between the two. The move is immediate (no slide animation). While the menu
// shows, a tap on the visible part of the content closes it; a swipe opens the menu unless the touch
// mode is TOUCHMODE_NONE.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	/** The menu sits on the left (the content moves right) or on the right. */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	/** Where a swipe may start to open the menu: the edge, anywhere, or nowhere. */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int touchSlop;
	private final int touchMargin;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float fadeDegree;
	private boolean menuShowing;
	private OnClosedListener closedListener;
	private float downX;
	private float downY;
	private boolean tracking;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		touchMargin = (int) (48 * getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	public void setMenu(int layoutRes) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, behind, false));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getMenu() {
		return behind.getChildCount() > 0 ? behind.getChildAt(0) : null;
	}

	public void setContent(View view) {
		setContent(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view, ViewGroup.LayoutParams params) {
		above.removeAllViews();
		above.addView(view, params);
	}

	public View getContent() {
		return above.getChildCount() > 0 ? above.getChildAt(0) : null;
	}

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT)
			throw new IllegalStateException("SlidingMenu mode must be LEFT or RIGHT");
		this.mode = mode;
		updateBehindBounds();
	}

	public int getMode() {
		return mode;
	}

	public void setTouchModeAbove(int touchMode) {
		if (touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_FULLSCREEN && touchMode != TOUCHMODE_NONE)
			throw new IllegalStateException("TouchMode must be set to either TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
		touchModeAbove = touchMode;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	/** How much of the content stays in view while the menu shows. */
	public void setBehindOffset(int offsetPixels) {
		behindOffset = offsetPixels;
		updateBehindBounds();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public int getBehindOffset() {
		return behindOffset;
	}

	public void setShadowWidth(int pixels) {
		shadowWidth = pixels;
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowDrawable(int resId) {
		setShadowDrawable(getResources().getDrawable(resId, getContext().getTheme()));
	}

	public void setShadowDrawable(Drawable drawable) {
		shadowDrawable = drawable;
		invalidate();
	}

	/**
	 * How dark the menu is while the content covers it (0 to 1). The menu is only seen fully open
	 * here, so no darkening shows.
	 */
	public void setFadeDegree(float degree) {
		if (degree > 1.0f || degree < 0.0f)
			throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
		fadeDegree = degree;
	}

	public float getFadeDegree() {
		return fadeDegree;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing)
			showContent();
		else
			showMenu();
	}

	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		updateAbovePosition();
	}

	/** Closes the menu; the closed listener hears of it when the menu was open. */
	public void showContent() {
		boolean wasShowing = menuShowing;
		menuShowing = false;
		behind.setVisibility(View.INVISIBLE);
		updateAbovePosition();
		if (wasShowing && closedListener != null)
			closedListener.onClosed();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateAbovePosition();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			if (menuShowing)
				return onVisibleContent(downX);
			tracking = touchModeAbove == TOUCHMODE_FULLSCREEN
					|| (touchModeAbove == TOUCHMODE_MARGIN && (mode == LEFT ? downX <= touchMargin : downX >= getWidth() - touchMargin));
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!menuShowing && tracking && opensMenu(event))
				return true;
			return false;
		default:
			tracking = false;
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return menuShowing ? onVisibleContent(event.getX()) : tracking;
		case MotionEvent.ACTION_MOVE:
			if (!menuShowing && tracking && opensMenu(event)) {
				tracking = false;
				showMenu();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (menuShowing && onVisibleContent(event.getX()) && Math.abs(event.getX() - downX) <= touchSlop)
				showContent();
			tracking = false;
			return true;
		default:
			tracking = false;
			return true;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!menuShowing || shadowDrawable == null || shadowWidth <= 0)
			return;
		int left = (int) (above.getLeft() + above.getTranslationX());
		int right = left + above.getWidth();
		if (mode == LEFT)
			shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
		else
			shadowDrawable.setBounds(right, 0, right + shadowWidth, getHeight());
		shadowDrawable.draw(canvas);
	}

	private boolean onVisibleContent(float x) {
		float left = above.getLeft() + above.getTranslationX();
		return x >= left && x <= left + above.getWidth();
	}

	private boolean opensMenu(MotionEvent event) {
		float dx = event.getX() - downX;
		float dy = event.getY() - downY;
		return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && (mode == LEFT ? dx > 0 : dx < 0);
	}

	private void updateBehindBounds() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (mode == LEFT)
			params.rightMargin = behindOffset;
		else
			params.leftMargin = behindOffset;
		behind.setLayoutParams(params);
		updateAbovePosition();
	}

	private void updateAbovePosition() {
		int distance = menuShowing ? Math.max(0, getWidth() - behindOffset) : 0;
		above.setTranslationX(mode == LEFT ? distance : -distance);
		invalidate();
	}
}

/*
 * An OverScroller with a decelerating curve that forces every scroll to last mDuration ms,
 * whatever duration the caller asks for. initViewPagerScroll puts it into a HorizontalScrollView's
 * private scroller field, so that view's smoothScrollTo animates through it.
 */
package raldatec.esmply.activity;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import java.lang.reflect.Field;

/**
 * 侧滑菜单的滚动器：平滑滚动（打开、收起菜单）固定用 mDuration 毫秒，比系统默认的慢一些。
 * initViewPagerScroll 把它换进侧滑菜单（HorizontalScrollView）里。
 */
public class UtilSlidingMenuScroller extends OverScroller {
	private int mDuration = 500;

	public UtilSlidingMenuScroller(Context context) {
		super(context, new DecelerateInterpolator());
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The requested duration is ignored.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/**
	 * 用本滚动器替换 view 自带的滚动器
	 */
	public void initViewPagerScroll(HorizontalScrollView view) {
		try {
			// Through reflection; if the field is not found, the trace is printed and the view
			// keeps its own scroller.
			Field mScroller = HorizontalScrollView.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			mScroller.set(view, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Guards only the intercept step; touches the pager handles itself still reach ViewPager
 * unchanged.
 */
package raldatec.esmply.universal.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看图用的 ViewPager：多指缩放图片时 ViewPager 的拦截可能因触点下标失效抛出
 * IllegalArgumentException，这里吞掉它，当作不拦截。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false leaves the gesture with the child image view, so its zoom carries
			// on.
			return false;
		}
	}
}

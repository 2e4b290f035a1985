/*
 * Decides, per gesture, whether it takes the touch. From ACTION_DOWN it sums horizontal and
 * vertical movement. While the horizontal total is larger, it declines to intercept and leaves the
 * gesture to its children or its parent; otherwise ScrollView's own interception decides.
 */
package raldatec.esmply.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只拦截竖向滑动的 ScrollView：横向为主的滑动留给里面的控件（以及外层的左右翻页），
 * 竖向为主的滑动才由它滚动。
 */
public class UtilCustomerScrollView extends ScrollView {
	private float xDistance;
	private float yDistance;
	private float xLast;
	private float yLast;

	public UtilCustomerScrollView(Context context) {
		super(context);
	}

	public UtilCustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UtilCustomerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The totals restart with each new gesture.
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			// Absolute steps are summed, so back-and-forth movement still counts: moves of (+6,+2)
			// then (-3,+5) give x 9 and y 7, so the gesture stays with the children.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			if (xDistance > yDistance) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}

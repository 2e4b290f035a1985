/*
 * Turns a downward pull past the top of an inner ScrollView into a refresh gesture. Interception
 * hands the gesture to this container when the content is at the top and the finger moves down.
 * onTouchEvent then moves the elastic header's top margin and steps through the IPullDownElastic
 * states, reporting each change to the header object. setPullDownElastic must be called first;
 * until then every touch passes through. While REFRESHING, touches go to the children until
 * finishRefresh hides the header.
 */
package raldatec.esmply.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 可下拉刷新的容器（竖向 LinearLayout），里面放一个 ScrollView。
 * ScrollView 滚到顶部时继续下拉，顶部的弹性视图（setPullDownElastic）随手指露出；
 * 完全露出后松开即进入刷新并回调 RefreshListener，调用者完成后调用 finishRefresh 收起。
 */
public class UtilPullDownScrollView extends LinearLayout {

	/**
	 * 刷新回调
	 */
	public interface RefreshListener {
		public void onRefresh(UtilPullDownScrollView view);
	}

	/**
	 * 顶部弹性视图：按状态显示箭头、进度和提示
	 */
	public interface IPullDownElastic {
		public final static int RELEASE_TO_REFRESH = 0;
		public final static int PULL_TO_REFRESH = 1;
		public final static int REFRESHING = 2;
		public final static int DONE = 3;

		public View getElasticLayout();

		public int getElasticHeight();

		/** 切换到 state；isBack 表示从“松开刷新”退回“下拉刷新” */
		public void changeElasticState(int state, boolean isBack);

		public void setLastUpdateText(String text);
	}

	/** 手指移动距离与弹性视图露出距离之比 */
	private static final int RATIO = 2;

	private RefreshListener refreshListener;
	private IPullDownElastic pullDownElastic;
	private View elasticView;
	private int elasticHeight;
	/**
	 * Current IPullDownElastic state, starting at DONE. REFRESHING blocks all pull handling until
	 * finishRefresh.
	 */
	private int state = IPullDownElastic.DONE;
	/**
	 * True after a move fell back from release-to-refresh to pull-to-refresh; reset on release.
	 */
	private boolean isBack;
	/**
	 * Set once a start point is recorded for the gesture. Moves are ignored until then, and
	 * release clears it.
	 */
	private boolean isRecord;
	/**
	 * Both hold raw screen Y. lastY is the press point seen by interception, and startY is the
	 * point offsets are measured from.
	 */
	private int startY;
	private int lastY;

	public UtilPullDownScrollView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public UtilPullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * 设置顶部弹性视图，放在最上面并藏在容器外
	 */
	public void setPullDownElastic(IPullDownElastic elastic) {
		// A header set earlier is removed first, so only one header ever sits at index 0.
		if (elasticView != null) {
			removeView(elasticView);
		}
		pullDownElastic = elastic;
		elasticView = elastic.getElasticLayout();
		elasticHeight = elastic.getElasticHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, elasticHeight);
		// A negative margin equal to its height hides it above the container, and index 0 keeps it
		// above the content.
		params.topMargin = -elasticHeight;
		addView(elasticView, 0, params);
		pullDownElastic.changeElasticState(IPullDownElastic.DONE, false);
	}

	/**
	 * 刷新结束：收起弹性视图，记下更新时间
	 */
	public void finishRefresh() {
		if (pullDownElastic == null) {
			return;
		}
		state = IPullDownElastic.DONE;
		pullDownElastic.setLastUpdateText(getResources().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pullDownElastic.changeElasticState(state, false);
		setElasticTopMargin(-elasticHeight);
	}

	// 内容的 ScrollView 是否已在顶部
	private boolean isContentAtTop() {
		// Only the first ScrollView child is checked. With none, the content counts as being at
		// the top.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ScrollView) {
				return child.getScrollY() == 0;
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (pullDownElastic == null || state == IPullDownElastic.REFRESHING) {
			return false;
		}
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// lastY is set only on press, so each move is compared with the press point, not the
			// previous move.
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// 内容在顶部又往下拉，改由本容器处理
			if (y - lastY > 0 && isContentAtTop()) {
				isRecord = true;
				// Measuring from the press point rather than the current point lets the header
				// track the whole drag.
				startY = lastY;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, touches fall back to plain LinearLayout handling.
		if (pullDownElastic == null || state == IPullDownElastic.REFRESHING) {
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// This is reached when no child consumed the press. A pull can start from here only if
			// the content is at the top.
			if (isContentAtTop()) {
				isRecord = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isRecord) {
				break;
			}
			// Example: with elasticHeight 100, a 150px drag gives offset 75 and margin -25. A
			// 200px drag gives offset 100, RELEASE_TO_REFRESH and margin 0. Dragging farther makes
			// the margin positive.
			int offset = (y - startY) / RATIO;
			if (state == IPullDownElastic.RELEASE_TO_REFRESH) {
				if (offset < elasticHeight && offset > 0) {
					state = IPullDownElastic.PULL_TO_REFRESH;
					isBack = true;
					pullDownElastic.changeElasticState(state, isBack);
				} else if (offset <= 0) {
					state = IPullDownElastic.DONE;
					pullDownElastic.changeElasticState(state, false);
				}
			} else if (state == IPullDownElastic.PULL_TO_REFRESH) {
				if (offset >= elasticHeight) {
					state = IPullDownElastic.RELEASE_TO_REFRESH;
					pullDownElastic.changeElasticState(state, false);
				} else if (offset <= 0) {
					state = IPullDownElastic.DONE;
					pullDownElastic.changeElasticState(state, false);
				}
			} else if (state == IPullDownElastic.DONE) {
				if (offset > 0) {
					state = IPullDownElastic.PULL_TO_REFRESH;
					pullDownElastic.changeElasticState(state, false);
				}
			}
			// In DONE the header stays hidden even if the offset changed.
			if (state == IPullDownElastic.PULL_TO_REFRESH || state == IPullDownElastic.RELEASE_TO_REFRESH) {
				setElasticTopMargin(offset - elasticHeight);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing in RELEASE_TO_REFRESH starts the refresh and pins the header at margin 0.
			// Any other release, including cancel, hides it.
			if (state == IPullDownElastic.RELEASE_TO_REFRESH) {
				state = IPullDownElastic.REFRESHING;
				pullDownElastic.changeElasticState(state, false);
				setElasticTopMargin(0);
				if (refreshListener != null) {
					refreshListener.onRefresh(this);
				}
			} else {
				state = IPullDownElastic.DONE;
				pullDownElastic.changeElasticState(state, false);
				setElasticTopMargin(-elasticHeight);
			}
			isRecord = false;
			isBack = false;
			break;
		}
		// Returning true keeps the later move and up events coming to this view.
		return true;
	}

	private void setElasticTopMargin(int topMargin) {
		// This relies on the LinearLayout params given when the header was added in
		// setPullDownElastic.
		LayoutParams params = (LayoutParams) elasticView.getLayoutParams();
		params.topMargin = topMargin;
		elasticView.setLayoutParams(params);
		invalidate();
	}
}

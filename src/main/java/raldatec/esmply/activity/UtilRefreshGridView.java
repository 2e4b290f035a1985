/*
 * Wraps one scrolling child with a hidden header above and a footer below, and drives both through
 * the header's top margin alone. A more positive margin reveals the header, and a more negative
 * one lifts the whole column to reveal the footer. The header is added at construction, while the
 * footer and the content lookup happen in onFinishInflate, so the content must come from XML.
 * Interception asks isRefreshViewScroll whether the content is at an edge in the drag direction.
 * onTouchEvent then moves the margin and updates the texts; on release past the threshold it calls
 * the listener and holds the position until the matching complete method.
 */
package raldatec.esmply.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 可下拉刷新、上拉加载的容器（竖向 LinearLayout），里面放一个 AdapterView（如 GridView）或 ScrollView。
 * 内容在顶部时下拉，表头完全露出后松开即刷新并回调 OnHeaderRefreshListener，
 * 完成后调用 onHeaderRefreshComplete 收起；内容在底部时上拉同理，对应表尾和 OnFooterRefreshListener。
 * 下拉、上拉可分别用 setEnablePullTorefresh、setEnablePullLoadMoreDataStatus 关闭。
 */
public class UtilRefreshGridView extends LinearLayout {

	/**
	 * Header and footer states. REFRESHING in either one blocks any new pull.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * Direction of the current pull. isRefreshViewScroll sets it, and each press resets it to
	 * none.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;
	private static final int PULL_NONE_STATE = -1;

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(UtilRefreshGridView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(UtilRefreshGridView view);
	}

	private boolean enablePullTorefresh = true;
	private boolean enablePullLoadMoreDataStatus = true;

	/**
	 * Raw Y of the last handled point. Once a pull is under way, each move is measured from the
	 * previous one.
	 */
	private int mLastMotionY;
	private View mHeaderView;
	private View mFooterView;
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private ImageView mHeaderImageView;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	private TextView mFooterTextView;
	private ProgressBar mFooterProgressBar;
	private LayoutInflater mInflater;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState;
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public UtilRefreshGridView(Context context) {
		super(context);
		init();
	}

	public UtilRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);
		mInflater = LayoutInflater.from(getContext());
		addHeaderView();
	}

	// 表头放在最上面，上边距为负的表头高度，平时藏在容器外
	private void addHeaderView() {
		// Inflated with this container as root but not attached, so it receives LinearLayout
		// params that setHeaderTopMargin can cast.
		mHeaderView = mInflater.inflate(R.layout.mypulltorefresh_head, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.p2refresh_head_arrow);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.p2refresh_head_tips);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.p2refresh_head_lastupdate);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.p2refresh_head_progress);
		measureView(mHeaderView);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -(mHeaderViewHeight);
		addView(mHeaderView, params);
	}

	// 表尾放在内容后面，上拉时随表头上边距变小而露出
	private void addFooterView() {
		mFooterView = mInflater.inflate(R.layout.mypulltorefresh_listfooter_more, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.p2refresh_footer_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.p2refresh_footer_progress);
		mFooterTextView.setText(R.string.p2refresh_head_load_more);
		measureView(mFooterView);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight);
		// Added after the XML children, so it sits below the content.
		addView(mFooterView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// onFinishInflate runs only when the view is inflated from XML. A view built in code gets
		// no footer and no content reference, and no pull is ever detected.
		addFooterView();
		initContentAdapterView();
	}

	// 找出表头、表尾之间的内容视图
	private void initContentAdapterView() {
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View view = getChildAt(i);
			// If several children match, the last one of each kind is kept.
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView) {
				mScrollView = (ScrollView) view;
			}
		}
	}

	/**
	 * Gives a view that is not yet laid out its own height. A positive layout height is used
	 * exactly; otherwise the height is left unspecified so the content decides.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the press point is kept here, and each intercepted move is measured from it.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// isRefreshViewScroll also records the direction in mPullState, which onTouchEvent
			// relies on after interception.
			if (isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = PULL_NONE_STATE;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Once a direction is set, the edge test is skipped. Until a pull starts, mLastMotionY
			// is not advanced, so deltaY keeps growing from the press point.
			if (mPullState == PULL_NONE_STATE && !isRefreshViewScroll(deltaY)) {
				break;
			}
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			// Advancing the point after each handled move makes deltaY incremental.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				// Example: with header height 80 and footer height 60, a down pull refreshes once
				// the margin reaches 0 and an up pull once it reaches -140. Short of that, the
				// margin snaps back to -80.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			break;
		}
		// 子视图没有接住的触摸也由本容器接着处理（例如列表为空时下拉）
		return true;
	}

	// 是否由本容器处理这次滑动：内容在顶部且下拉，或内容在底部且上拉
	private boolean isRefreshViewScroll(int deltaY) {
		// While either side is refreshing, every drag belongs to the content.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (mAdapterView != null) {
			if (deltaY > 0) {
				if (!enablePullTorefresh) {
					return false;
				}
				// With no visible child, as with an empty adapter, a down pull is still allowed
				// but an up pull never is.
				View child = mAdapterView.getChildAt(0);
				if (child == null) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}
				// The top is reached when the first item is showing and its top sits at the view's
				// top padding.
				if (mAdapterView.getFirstVisiblePosition() == 0 && child.getTop() == mAdapterView.getPaddingTop()) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}
			} else if (deltaY < 0) {
				if (!enablePullLoadMoreDataStatus) {
					return false;
				}
				View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
				if (lastChild == null) {
					return false;
				}
				// The bottom is reached when the last item is showing and its bottom lies within
				// this container's height.
				if (lastChild.getBottom() <= getHeight()
						&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1) {
					mPullState = PULL_UP_STATE;
					return true;
				}
			}
		}
		if (mScrollView != null) {
			// The ScrollView test runs when there is no AdapterView, or when the AdapterView was
			// not at the needed edge. Its bottom is reached when the scroll child's height fits
			// within the container height plus the scroll offset.
			View child = mScrollView.getChildAt(0);
			if (deltaY > 0 && mScrollView.getScrollY() == 0) {
				if (!enablePullTorefresh) {
					return false;
				}
				mPullState = PULL_DOWN_STATE;
				return true;
			} else if (deltaY < 0 && child != null
					&& child.getMeasuredHeight() <= getHeight() + mScrollView.getScrollY()) {
				if (!enablePullLoadMoreDataStatus) {
					return false;
				}
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Reaching margin 0 or beyond flips the arrow once. Falling back between hidden and fully
		// shown turns it back only if it had flipped.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.p2refresh_release_refresh);
			mHeaderImageView.clearAnimation();
			mHeaderImageView.startAnimation(mFlipAnimation);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight) {
			if (mHeaderState == RELEASE_TO_REFRESH) {
				mHeaderImageView.clearAnimation();
				mHeaderImageView.startAnimation(mReverseFlipAnimation);
			}
			mHeaderTextView.setText(R.string.p2refresh_pull_to_refresh);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The footer text changes once the lift reaches header plus footer height, and changes
		// back below it.
		if (Math.abs(newTopMargin) >= (mHeaderViewHeight + mFooterViewHeight) && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText(R.string.p2refresh_end_load_more);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < (mHeaderViewHeight + mFooterViewHeight)) {
			mFooterTextView.setText(R.string.p2refresh_head_load_more);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	// 表头上边距随手指移动（移动距离的 0.3），返回新的上边距
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// The cast truncates toward zero. From -80, a 3px downward step gives -79.1 and so -79,
		// while a 3px upward step gives -80.9 and so -80.
		float newTopMargin = params.topMargin + deltaY * 0.3f;
		// 上拉时表头不能往下走，下拉时不能往上走到藏起来之外
		if (deltaY > 0 && mPullState == PULL_UP_STATE && Math.abs(params.topMargin) <= mHeaderViewHeight) {
			return params.topMargin;
		}
		if (deltaY < 0 && mPullState == PULL_DOWN_STATE && Math.abs(params.topMargin) >= mHeaderViewHeight) {
			return params.topMargin;
		}
		// The margin is written back and the view invalidated so the column moves right away.
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Margin 0 keeps the header fully shown during the refresh.
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderImageView.clearAnimation();
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.p2refresh_doing_head_refresh);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Keeps the column lifted so the footer stays in view while loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.p2refresh_doing_end_refresh);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	/**
	 * 下拉刷新结束：收起表头，记下更新时间
	 */
	public void onHeaderRefreshComplete() {
		// Returns to the resting margin and restores the arrow, text and progress. Leaving
		// REFRESHING lets new pulls start.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderImageView.setImageResource(R.drawable.arrow);
		mHeaderTextView.setText(R.string.p2refresh_pull_to_refresh);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderUpdateTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * 上拉加载结束：收起表尾
	 */
	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterTextView.setText(R.string.p2refresh_head_load_more);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterState = PULL_TO_REFRESH;
	}

	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		return params.topMargin;
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setEnablePullTorefresh(boolean enable) {
		enablePullTorefresh = enable;
	}

	/**
	 * 是否允许上拉加载
	 */
	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		enablePullLoadMoreDataStatus = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}
}

/*
 * Extends ListView with a pull-down header and a load-more footer, both added as non-selectable
 * rows. The header is hidden by a negative top padding equal to its height. onTouchEvent records a
 * start Y once the header row is visible and turns the drag into padding. It steps headState
 * through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, with changeHeaderViewByState
 * redrawing after each change. footState changes only through loadMore and onLoadMoreComplete, and
 * loadMore is refused while a refresh runs.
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 列表在顶部时向下拉：拉过表头高度（手指移动距离的 1/RATIO）后松开即进入刷新状态并回调
 * OnRefreshListener，调用者取完数据后调用 onRefreshComplete 收起表头。
 * 点击表尾，或滚动停在最后一行时回调 OnLoadMoreListener，完成后调用 onLoadMoreComplete。
 */
public class UtilRefreshListView extends ListView implements OnScrollListener {

	/** 松开刷新 */
	private final static int RELEASE_TO_REFRESH = 0;
	/** 下拉刷新 */
	private final static int PULL_TO_REFRESH = 1;
	/** 正在刷新 */
	private final static int REFRESHING = 2;
	/** 表头收起 */
	private final static int DONE = 3;
	/** 表尾正在加载更多 */
	private final static int LOADING = 4;

	/** 手指移动距离与表头露出距离之比 */
	private final static int RATIO = 3;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	private LayoutInflater inflater;

	private LinearLayout headView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar headProgressBar;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	/**
	 * Natural header height, used for the hiding padding and the release threshold. Example: a
	 * height of 90 needs a 270px drag.
	 */
	private int headContentHeight;

	private View footView;
	private TextView footTextView;
	private ProgressBar footProgressBar;

	/**
	 * Set once a start Y is recorded for the gesture; cleared on release.
	 */
	private boolean isRecored;
	private int startY;
	/**
	 * Both come from onScroll and count the header row as position 0.
	 */
	private int firstItemIndex;
	private int lastItemIndex;
	private int headState = DONE;
	private int footState = DONE;
	/**
	 * Set when the header reaches release-to-refresh. The next fall back to pull plays the reverse
	 * arrow turn and clears it.
	 */
	private boolean isBack;

	private boolean canRefresh = true;
	private boolean canLoadMore = true;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public UtilRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public UtilRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UtilRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);

		headView = (LinearLayout) inflater.inflate(R.layout.mypulltorefresh_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.p2refresh_head_arrow);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.p2refresh_head_progress);
		tipsTextview = (TextView) headView.findViewById(R.id.p2refresh_head_tips);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.p2refresh_head_lastupdate);
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		// A top padding of minus the height hides the header row.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();
		// Position 0 of the list is always this header row.
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.mypulltorefresh_listfooter_more, null);
		footTextView = (TextView) footView.findViewById(R.id.p2refresh_footer_text);
		footProgressBar = (ProgressBar) footView.findViewById(R.id.p2refresh_footer_progress);
		// A click on the footer loads more, subject to the guards in loadMore.
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footView, null, false);
		// The footer starts out showing the click-to-load text.
		changeFootViewByState();

		setOnScrollListener(this);

		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		changeHeaderViewByState();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/**
	 * 是否允许加载更多；不允许时去掉表尾
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		// The footer is added or removed only when the flag actually changes, so repeated calls
		// never add it twice.
		if (this.canLoadMore && !canLoadMore) {
			removeFooterView(footView);
		} else if (!this.canLoadMore && canLoadMore) {
			addFooterView(footView, null, false);
		}
		this.canLoadMore = canLoadMore;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first 0 with 7 rows visible gives lastItemIndex 6.
		firstItemIndex = firstVisibleItem;
		lastItemIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在表尾（最后一项）时自动加载更多
		if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& lastItemIndex == getCount() - 1) {
			// getCount includes the header and footer rows, so at least one data row must exist.
			// While the footer is present, the last index is the footer row.
			loadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (canRefresh) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// firstItemIndex 0 means the header row is visible, so the list is at its top.
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_UP:
				// A release mid-pull collapses the header, and a release past the threshold starts
				// refreshing. PULL_TO_REFRESH becomes DONE first, so the second test cannot also
				// fire.
				if (headState != REFRESHING) {
					if (headState == PULL_TO_REFRESH) {
						headState = DONE;
						changeHeaderViewByState();
					}
					if (headState == RELEASE_TO_REFRESH) {
						headState = REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
				}
				isRecored = false;
				isBack = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// A gesture that began lower in the list starts recording once scrolling brings
				// the header row into view.
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (headState != REFRESHING && isRecored) {
					// 已能松开刷新：往回推到表头不完全露出时回到下拉状态，推过起点则收起
					if (headState == RELEASE_TO_REFRESH) {
						// Keeps the list scrolled to the header row while that row is being
						// pulled.
						setSelection(0);
						// Example: with a header height of 90, a 300px drag gives 100, which is at
						// least 90, so the state is release-to-refresh. Backing off to 240px gives
						// 80, which returns it to pull-to-refresh.
						if (((tempY - startY) / RATIO < headContentHeight) && (tempY - startY) > 0) {
							headState = PULL_TO_REFRESH;
							changeHeaderViewByState();
						} else if (tempY - startY <= 0) {
							headState = DONE;
							changeHeaderViewByState();
						}
					}
					// 下拉中：表头完全露出后变为松开刷新
					if (headState == PULL_TO_REFRESH) {
						setSelection(0);
						if ((tempY - startY) / RATIO >= headContentHeight) {
							headState = RELEASE_TO_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (tempY - startY <= 0) {
							headState = DONE;
							changeHeaderViewByState();
						}
					}
					if (headState == DONE) {
						if (tempY - startY > 0) {
							headState = PULL_TO_REFRESH;
							changeHeaderViewByState();
						}
					}
					// 表头随手指露出
					if (headState == PULL_TO_REFRESH || headState == RELEASE_TO_REFRESH) {
						// Example: with a height of 90, a 150px drag gives padding 150/3 - 90 =
						// -40, showing 50px of header.
						headView.setPadding(0, (tempY - startY) / RATIO - headContentHeight, 0, 0);
					}
				}
				break;
			}
		}
		// super always runs, so the list still scrolls with the finger.
		return super.onTouchEvent(event);
	}

	// 按表头状态更新箭头、进度、提示文字和表头位置
	private void changeHeaderViewByState() {
		switch (headState) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextview.setText(R.string.p2refresh_release_refresh);
			break;
		case PULL_TO_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// 从松开刷新退回下拉时箭头转回去
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextview.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case REFRESHING:
			// Zero padding shows the whole header while refreshing.
			headView.setPadding(0, 0, 0, 0);
			headProgressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextview.setText(R.string.p2refresh_doing_head_refresh);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		case DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			headProgressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			// The arrow image is set again each time the header is hidden.
			arrowImageView.setImageResource(R.drawable.arrow);
			tipsTextview.setText(R.string.p2refresh_pull_to_refresh);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	// 按表尾状态更新文字和进度
	private void changeFootViewByState() {
		if (footState == LOADING) {
			footTextView.setText(R.string.p2refresh_doing_end_refresh);
			footProgressBar.setVisibility(View.VISIBLE);
		} else {
			footTextView.setText(R.string.p2refresh_end_click_load_more);
			footProgressBar.setVisibility(View.GONE);
		}
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	// 正在刷新或已在加载时不重复加载
	private void loadMore() {
		if (!canLoadMore || footState == LOADING || headState == REFRESHING) {
			return;
		}
		// The state is set before the listener runs, so a click or scroll stop during the call is
		// refused.
		footState = LOADING;
		changeFootViewByState();
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	/**
	 * 刷新结束：收起表头，记下更新时间
	 */
	public void onRefreshComplete() {
		// The current state is not checked; the header is hidden whatever it was.
		headState = DONE;
		lastUpdatedTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		changeHeaderViewByState();
	}

	/**
	 * 加载更多结束：表尾回到“点击加载更多”
	 */
	public void onLoadMoreComplete() {
		footState = DONE;
		changeFootViewByState();
	}

	private void measureView(View child) {
		// Gives the header its height before layout. A positive layout height is used exactly;
		// otherwise the content decides.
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
}

/*
 * Supplies the header view for UtilPullDownScrollView and redraws it for each state the container
 * reports. The constructor inflates the layout, measures its natural height once and prepares two
 * arrow rotations. The container reads the view and height when the header is set, then only calls
 * changeElasticState and setLastUpdateText.
 */
package raldatec.esmply.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * UtilPullDownScrollView 顶部的弹性视图（布局 mypulldownscrollview）：
 * 下拉时箭头朝下、提示“下拉刷新”，可松开时箭头转上、提示“松开刷新”，刷新中显示进度。
 */
public class UtilPullDownScrollViewElasticImp implements UtilPullDownScrollView.IPullDownElastic {

	private View elasticLayout;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdateTextView;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	private int height;

	public UtilPullDownScrollViewElasticImp(Context context) {
		elasticLayout = LayoutInflater.from(context).inflate(R.layout.mypulldownscrollview, null);
		arrowImageView = (ImageView) elasticLayout.findViewById(R.id.pulldown_arrow);
		progressBar = (ProgressBar) elasticLayout.findViewById(R.id.pulldown_progress);
		tipsTextView = (TextView) elasticLayout.findViewById(R.id.pulldown_tips);
		lastUpdateTextView = (TextView) elasticLayout.findViewById(R.id.pulldown_lastupdate);

		// Measured with an unspecified size before it is attached, so the height is the content's
		// natural height. The container uses it for the hiding margin and the release threshold.
		elasticLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		height = elasticLayout.getMeasuredHeight();

		// Turns the arrow 180 degrees about its centre in 250 ms, and fill-after keeps it turned
		// once finished.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		// Turns the arrow back in 200 ms; it is used only on a fall back from release to pull.
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
	}

	@Override
	public View getElasticLayout() {
		// A view can have only one parent, and addView throws for a view that already has one. The
		// layout is therefore detached from any earlier container before being handed out.
		if (elasticLayout.getParent() != null) {
			((ViewGroup) elasticLayout.getParent()).removeView(elasticLayout);
		}
		return elasticLayout;
	}

	@Override
	public int getElasticHeight() {
		return height;
	}

	@Override
	public void changeElasticState(int state, boolean isBack) {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			// Without isBack the cleared animation leaves the arrow unturned at once. With it, the
			// arrow turns back smoothly.
			if (isBack) {
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case REFRESHING:
			// The progress bar replaces the arrow while refreshing.
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			break;
		case DONE:
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		default:
			break;
		}
	}

	@Override
	public void setLastUpdateText(String text) {
		lastUpdateTextView.setText(text);
	}
}

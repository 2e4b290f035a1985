/*
 * Drives a UtilRefreshListView through real touch dispatch and footer clicks under Robolectric,
 * and counts how often its refresh and load-more listeners fire. setUp gives it a three-item
 * adapter, hooks both listeners to counters and lays it out in an activity. Each test then reads
 * the header and footer back through the list's adapter as its first and last positions, and
 * checks their padding and texts after each gesture or completion call.
 */
package raldatec.esmply.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The refresh list: a pull past the header refreshes, the footer loads more, and the calls that
 * end them close the header and free the footer.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRefreshListViewTest {
	private Activity activity;
	private UtilRefreshListView list;
	/**
	 * JUnit builds a new instance for each test, so both counters start at 0 in every test.
	 */
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new UtilRefreshListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		list.setOnRefreshListener(new UtilRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				refreshes++;
			}
		});
		list.setOnLoadListener(new UtilRefreshListView.OnLoadMoreListener() {
			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list);
		// Runs the layout and posted work from setContentView, so the header's hidden padding is
		// in place before any touch.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Only y varies between calls: x stays at 100 and metaState at 0, and each event goes back
		// to the pool after dispatch.
		MotionEvent e = MotionEvent.obtain(now, now, action, 100, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	private View header() {
		// Position 0 of the list's adapter is the header view itself, so its padding reflects the
		// live header.
		return list.getAdapter().getView(0, null, list);
	}

	private View footer() {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	@Test
	public void pullPastTheHeaderRefreshesAndCompleteClosesTheHeader() {
		View header = header();
		// The header is hidden by a negative top padding equal to its first child's layout height;
		// for example, a height of 60 gives padding -60.
		int headHeight = ((ViewGroup) header).getChildAt(0).getLayoutParams().height;
		assertEquals(-headHeight, header.getPaddingTop());

		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 40);
		// Takes the pull three header heights plus 30 px past the down point; with a height of 60
		// that is y = 10 + 180 + 30 = 220.
		touch(MotionEvent.ACTION_MOVE, 10 + headHeight * 3 + 30);
		touch(MotionEvent.ACTION_UP, 10 + headHeight * 3 + 30);

		assertEquals(1, refreshes);
		assertEquals(0, header.getPaddingTop());
		assertEquals(activity.getString(R.string.p2refresh_doing_head_refresh),
				((TextView) header.findViewById(R.id.p2refresh_head_tips)).getText().toString());

		// Closes the header back to its negative padding and stamps the last-update text.
		list.onRefreshComplete();
		assertEquals(-headHeight, header.getPaddingTop());
		assertTrue(((TextView) header.findViewById(R.id.p2refresh_head_lastupdate)).getText().toString()
				.startsWith(activity.getString(R.string.p2refresh_refresh_lasttime)));
	}

	@Test
	public void aShortPullDoesNotRefresh() {
		View header = header();
		int headHeight = ((ViewGroup) header).getChildAt(0).getLayoutParams().height;

		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 40);
		// This pull reaches only one header height past the down point, which must leave the
		// header closed and fire no refresh.
		touch(MotionEvent.ACTION_MOVE, 10 + headHeight);
		touch(MotionEvent.ACTION_UP, 10 + headHeight);

		assertEquals(0, refreshes);
		assertEquals(-headHeight, header.getPaddingTop());
	}

	@Test
	public void theFooterLoadsMoreOnceUntilComplete() {
		View footer = footer();
		TextView text = (TextView) footer.findViewById(R.id.p2refresh_footer_text);

		footer.performClick();
		assertEquals(1, loads);
		assertEquals(activity.getString(R.string.p2refresh_doing_end_refresh), text.getText().toString());

		// still loading: a second click asks for nothing
		footer.performClick();
		assertEquals(1, loads);

		// Resets the footer text, so the next click loads again.
		list.onLoadMoreComplete();
		assertEquals(activity.getString(R.string.p2refresh_end_click_load_more), text.getText().toString());
		footer.performClick();
		assertEquals(2, loads);
	}
}

package raldatec.esmply;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldatec.sdk.jni.ShadowAndroidJni;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import raldatec.esmply.activity.ActivityFactory;
import raldatec.esmply.activity.BaseActivity;
import raldatec.esmply.activity.BaseFragmentActivity;
import raldatec.esmply.activity.BaseTabActivity;
import raldatec.esmply.activity.MenuActivity;
import raldatec.esmply.activity.MenuDeviceDetailActivity;
import raldatec.esmply.activity.MyLoginActivity;
import raldatec.esmply.activity.R;
import raldatec.esmply.adapter.CityAdapter;
import raldatec.esmply.adapter.CitySubAdapter;
import raldatec.esmply.entity.AreaInfoJson;
import raldatec.esmply.server.StubServer;
import raldatec.esmply.util.ComMon;
import raldatec.esmply.util.ComSta;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the server stand-in on free ports, APPGWADDR pointing at it, the SDK
 * stand-in reset, and a sign-in through the login screen as a user does it. The screens it starts are
 * destroyed after each test, and the app's static screen lists start empty, as in a new process.
 * Also what the screen tests share: opening a menu function, reading texts, lists, toasts and
 * dialogs, and finding a view by its text.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
	protected StubServer server;
	protected Application app;
	/** The menu the last sign-in opened. */
	protected MenuActivity menu;
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
	/** The screens started with open(): finished and destroyed after the test, before the others. */
	protected final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		BaseActivity.activityList = new ArrayList<Activity>();
		BaseFragmentActivity.activityList = new ArrayList<Activity>();
		BaseTabActivity.activityList = new ArrayList<Activity>();
		for (java.lang.reflect.Field f : ActivityFactory.class.getFields()) {
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
				f.set(null, null);
			}
		}
		ShadowAndroidJni.reset();
		app = RuntimeEnvironment.getApplication();
		server = StubServer.start(0, 0);
		ComMon.cache.saveCache(app, "APPGWADDR", server.baseUrl());
	}

	@After
	public void stopServer() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = opened.get(i);
			if (!c.get().isDestroyed()) {
				c.get().finish();
				c.pause().stop().destroy();
			}
		}
		for (int i = controllers.size() - 1; i >= 0; i--) {
			try {
				if (!controllers.get(i).get().isDestroyed()) {
					controllers.get(i).pause().stop().destroy();
				}
			} catch (RuntimeException e) {
				// a screen that was already on its way down
			}
		}
		settle(500);
		server.stop();
	}

	/** Starts the activity with the intent, as the system does, and destroys it after the test. */
	protected <T extends Activity> T start(Class<T> activity, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** Idles the main looper until the condition holds (the request threads answer meanwhile). */
	protected void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Lets pending requests and posted work run for about the given time. */
	protected void settle(long millis) {
		for (long t = 0; t < millis; t += 25) {
			shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Signs in on the login screen and returns the menu it opens (kept in `menu`). */
	protected MenuActivity signIn(String user, String password) {
		final MyLoginActivity login = start(MyLoginActivity.class, null);
		waitFor(() -> ComMon.cache.getCacheByKey(app, "APPSVRADDR", "").length() > 0);
		((EditText) login.findViewById(R.id.userName)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		menu = next == null ? null : start(MenuActivity.class, next);
		return menu;
	}

	/** The menu of the last sign-in; zhangsan signs in first when nobody has. */
	protected MenuActivity menu() {
		if (menu == null) {
			signIn("zhangsan", "123456");
			settle(300);
			GridView grid = menu.findViewById(R.id.menu_fun);
			waitFor(() -> grid.getAdapter().getCount() > 0);
		}
		return menu;
	}

	/** Signs zhangsan in and lets the menu settle until it has brought the SDK up (after corp_info.do). */
	protected MenuActivity signInWithSdk() {
		signIn("zhangsan", "123456");
		for (int i = 0; i < 400 && !menu.SDKFlag; i++) {
			settle(50); // the menu reads the SDK's messages every 100 ms of clock
		}
		assertTrue("the SDK did not come up", menu.SDKFlag);
		return menu;
	}

	/** Starts the activity that the given one started last. */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		return start(expected, started(from, expected));
	}

	/** Starts what `from` started last and keeps its controller (for pause and restart, or destroying it). */
	protected <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
		ActivityController<T> controller = Robolectric.buildActivity(expected, started(from, expected)).setup();
		opened.add(controller);
		return controller;
	}

	private static Intent started(Activity from, Class<? extends Activity> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no " + expected.getSimpleName() + " started", next != null
				&& expected.getName().equals(next.getComponent().getClassName()));
		return next;
	}

	/** Clicks the menu grid's function with that code and starts the screen it opens. */
	protected <T extends Activity> T openFromMenu(MenuActivity menu, String code, Class<T> screen) {
		GridView grid = menu.findViewById(R.id.menu_fun);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		String name = ComSta.GetWebStrFun(code, menu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			if (text(item, R.id.menu_function_text).contains(name)) {
				grid.performItemClick(item, i, i);
				T opened = follow(menu, screen);
				settle(300);
				return opened;
			}
		}
		throw new AssertionError("no function " + code + " in the menu");
	}

	/** Opens the device list (menu function 0301) from the menu grid and waits for its rows. */
	protected MenuDeviceDetailActivity openDeviceList() {
		MenuDeviceDetailActivity list = openFromMenu(menu(), "0301", MenuDeviceDetailActivity.class);
		ListView rows = list.findViewById(R.id.menudevicedetail_view);
		waitFor(() -> rows.getAdapter() != null && rows(rows).getCount() > 0);
		return list;
	}

	protected static String text(Activity screen, int id) {
		return String.valueOf(((TextView) screen.findViewById(id)).getText());
	}

	protected static String text(View parent, int id) {
		return String.valueOf(((TextView) parent.findViewById(id)).getText());
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	/** The texts shown under a view, one after the other, each followed by " | ". */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		texts(view, out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The first view under root (shown or not) whose text is that text, or null. */
	protected static TextView withText(View root, CharSequence text) {
		if (root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the view showing the text, or the nearest one around it that takes clicks. */
	protected static void click(View root, CharSequence text) {
		View v = withText(root, text);
		assertNotNull("nothing shows \"" + text + "\"", v);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** The rows of a list, without a refresh list's pull header and load-more footer. */
	protected static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** A row as the list binds it now. */
	protected static View row(ListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	/** The text of each row's view with that id. */
	protected static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			texts.add(text(row(list, i), id));
		}
		return texts;
	}

	/** The first row that shows a text containing that text, or null. */
	protected static View rowOf(ListView list, String text) {
		for (int i = 0; i < rows(list).getCount(); i++) {
			View row = row(list, i);
			if (texts(row).contains(text)) {
				return row;
			}
		}
		return null;
	}

	/** Taps a refresh list's footer, which loads the next page. */
	protected static void loadMore(ListView list) {
		ListAdapter all = list.getAdapter();
		all.getView(all.getCount() - 1, null, list).performClick();
	}

	/** Drags a refresh list down, a step at a time, well past its header and lets go. */
	protected static void pullToRefresh(ListView list) {
		View header = list.getAdapter().getView(0, null, list);
		int end = 10 + ((ViewGroup) header).getChildAt(0).getLayoutParams().height * 6;
		touch(list, MotionEvent.ACTION_DOWN, 10);
		for (int y = 40; y < end; y += 30) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, end);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, 100, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Types a search text into the screen's search field and clicks its search button. */
	protected static void search(Activity screen, String words) {
		EditText field = screen.findViewById(R.id.etSearchDev);
		field.requestFocus();
		shadowOf(screen).setCurrentFocus(field); // what a tap into the field does
		field.setText(words);
		screen.findViewById(R.id.btnSearchDev).performClick();
	}

	/** Opens the area drop-down of a list screen and picks a city, then one of its districts. */
	protected void pickArea(Activity screen, String city, String district) {
		screen.findViewById(R.id.ivSearchDev).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView cities = popup.getContentView().findViewById(R.id.citylistView);
		List<AreaInfoJson> cityList = ((CityAdapter) cities.getAdapter()).cityList;
		for (int i = 0; i < cityList.size(); i++) {
			if (cityList.get(i).getCname().equals(city)) {
				cities.performItemClick(cities.getAdapter().getView(i, null, cities), i, i);
			}
		}
		shadowOf(getMainLooper()).idle();
		ListView districts = popup.getContentView().findViewById(R.id.citysublistView);
		List<AreaInfoJson> subList = ((CitySubAdapter) districts.getAdapter()).citysubList;
		for (int i = 0; i < subList.size(); i++) {
			if (subList.get(i).getCname().equals(district)) {
				districts.performItemClick(districts.getAdapter().getView(i, null, districts), i, i);
				assertFalse(popup.isShowing());
				return;
			}
		}
		throw new AssertionError("no district " + district + " in " + city);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The confirm dialog (UtilAlertDialog) that shows, if one does. The request progress dialog is
	 * left out: Robolectric's removeDialog forgets it without dismissing it.
	 */
	protected static Dialog shownConfirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.btn_pos) != null ? d : null;
	}

	/** Clicks the positive button of the confirm dialog that shows. */
	protected void confirm() {
		Dialog d = shownConfirm();
		assertTrue("no confirm dialog", d != null);
		d.findViewById(R.id.btn_pos).performClick();
	}
}

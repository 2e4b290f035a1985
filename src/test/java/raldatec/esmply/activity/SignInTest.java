/*
 * Drives the login screen against the test server and checks what the main menu shows after a
 * sign-in, or that nothing moves on when the sign-in is refused. Each sign-in test keeps the menu
 * returned by signIn in the menu field, which the text, functions and grid helpers read. The other
 * tests build their own login screen through loginScreen and fill. The checks cover the user
 * card's fields, the cached user name and session id, and the grid's function names in order;
 * closeMenu then destroys any menu still alive.
 */
package raldatec.esmply.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import raldatec.esmply.AppTestBase;
import raldatec.esmply.util.ComMon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the login screen signs a seeded user in and opens the main menu with that user's card
 * and the functions of their role; a refused or incomplete sign-in stays on the login screen.
 */
public class SignInTest extends AppTestBase {
	/**
	 * Set only by the sign-in tests and null in the login-screen tests, since each test runs on a
	 * fresh instance; closeMenu skips the destroy when it is null.
	 */
	private MenuActivity menu;

	@After
	public void closeMenu() {
		// The menu's onDestroy stops its location client, whose thread would otherwise outlive the
		// test; the client winds down on that thread.
		if (menu != null && !menu.isDestroyed()) {
			// Goes through the instrumentation so onDestroy runs as a lifecycle step; the
			// isDestroyed check keeps it from running twice.
			InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(menu);
		}
		// The pause runs even when no menu was opened.
		settle(500);
	}

	@Test
	public void signInOpensMenuWithTheUsersCardAndAllFunctionsOfTheRole() {
		menu = signIn("zhangsan", "123456");
		// Waits on the nick name first; the other card fields are then read directly.
		waitFor(() -> "张三".equals(text(R.id.login_user_nick)));
		assertEquals("zhangsan", text(R.id.login_user_idshow));
		assertEquals("13800000001", text(R.id.login_user_callshow));
		assertEquals("系统管理员", text(R.id.login_user_fp_roleshow));
		// The signed-in user name is also kept in the app's cache under userName.
		assertEquals("zhangsan", ComMon.cache.getCacheByKey(app, "userName", ""));
		// Compared as ordered lists, so the grid must show the role's functions in exactly this
		// order: all ten, fun_pot01 to fun_pot10.
		assertEquals(functions(R.string.fun_pot01, R.string.fun_pot02, R.string.fun_pot03, R.string.fun_pot04,
				R.string.fun_pot05, R.string.fun_pot06, R.string.fun_pot07, R.string.fun_pot08, R.string.fun_pot09,
				R.string.fun_pot10), grid());
	}

	@Test
	public void maintenanceRoleGetsOnlyItsFunctions() {
		menu = signIn("lisi", "123456");
		waitFor(() -> "李四".equals(text(R.id.login_user_nick)));
		assertEquals("维保人员", text(R.id.login_user_fp_roleshow));
		// A narrower role gets six of the ten, with 01, 02, 04 and 08 left out and the rest in the
		// same relative order.
		assertEquals(functions(R.string.fun_pot03, R.string.fun_pot05, R.string.fun_pot06, R.string.fun_pot07,
				R.string.fun_pot09, R.string.fun_pot10), grid());
	}

	@Test
	public void wrongPasswordStaysOnLoginWithTheServersMessage() {
		MyLoginActivity login = loginScreen();
		fill(login, "zhangsan", "654321");
		login.findViewById(R.id.btn_login).performClick();
		// The refusal comes back asynchronously, so the wait needs the dialog to exist, be showing
		// and carry a non-empty message before its text is compared.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.http_sta_account_pwd_error), shadowOf(dialog).getMessage().toString());
		assertFalse(login.isFinishing());
		// No started activity means the menu was not opened, and Sid still reading as its default
		// means no session was stored.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", ComMon.cache.getCacheByKey(app, "Sid", ""));
	}

	@Test
	public void emptyUserNameOrPasswordShowsItsMessageAndSendsNothing() {
		MyLoginActivity login = loginScreen();
		fill(login, "", "123456");
		login.findViewById(R.id.btn_login).performClick();
		// The empty user name is caught by the screen itself, so its toast is there right after
		// the click, with no wait.
		assertEquals(login.getString(R.string.confirm_username_error_show_msg), ShadowToast.getTextOfLatestToast());

		fill(login, "zhangsan", "");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.confirm_password_error_show_msg), ShadowToast.getTextOfLatestToast());

		// A request would come back from the server as a dialog (1002) or as the menu.
		settle(1000);
		// Nothing was sent if, after that pause, no dialog was created, no screen was started and
		// no session id was cached.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", ComMon.cache.getCacheByKey(app, "Sid", ""));
	}

	/**
	 * Builds and starts a fresh login screen, then waits until the server address is cached so a
	 * later login click has somewhere to send its request.
	 */
	private MyLoginActivity loginScreen() {
		MyLoginActivity login = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
		waitFor(() -> ComMon.cache.getCacheByKey(app, "APPSVRADDR", "").length() > 0);
		return login;
	}

	private static void fill(MyLoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.userName)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
	}

	private String text(int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	/**
	 * Resolves the string resource ids through the menu's resources in the order given, so menu
	 * must already be set.
	 */
	private List<String> functions(int... names) {
		List<String> texts = new ArrayList<String>();
		for (int name : names) {
			texts.add(menu.getString(name));
		}
		return texts;
	}

	/** The function names as the grid's cells show them. */
	private List<String> grid() {
		GridView grid = (GridView) menu.findViewById(R.id.menu_fun);
		ListAdapter adapter = grid.getAdapter();
		String[] texts = new String[adapter.getCount()];
		for (int i = 0; i < texts.length; i++) {
			// Each cell is built afresh from the adapter with no view to reuse, so its text comes
			// from the adapter's data for that position, whatever the grid has laid out.
			View cell = adapter.getView(i, null, grid);
			texts[i] = ((TextView) cell.findViewById(R.id.menu_function_text)).getText().toString();
		}
		return Arrays.asList(texts);
	}
}

/*
 * Drives the about screen through the signed-in menu against the stub server. Each test signs in
 * as zhangsan, lets the menu settle and opens the screen through the side panel. Some tests then
 * change the server's app record or gateway address before clicking the version row, so the
 * server's answer decides whether an update question, a toast or an error dialog shows.
 */
package raldatec.esmply.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import raldatec.esmply.AppTestBase;
import raldatec.esmply.util.ComMon;

/**
 * The about screen, opened from the menu's side panel: the installed version, the version check
 * against the server's getapp.do (an update offered and downloaded from the server's route only when
 * the server's version is newer) and logging out.
 */
public class AboutTest extends AppTestBase {

	/**
	 * Opens the side panel through the user area, taps its about entry, and starts the screen the
	 * menu launched; follow fails when that is not the about screen.
	 */
	private MenuAboutActivity openAbout(MenuActivity menu) {
		menu.findViewById(R.id.login_user).performClick();
		menu.findViewById(R.id.moreset_show).performClick();
		return follow(menu, MenuAboutActivity.class);
	}

	/** The message of the update question (UtilAlertDialog), or null when none is showing. */
	private String shownUpdateQuestion() {
		// Only a showing dialog that has a txt_msg view counts, so any other dialog reads as no
		// question.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.txt_msg) == null)
			return null;
		return ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
	}

	@Test
	public void aNewerServerVersionIsOfferedAndDownloadedFromItsRoute() throws Exception {
		MenuActivity menu = signIn("zhangsan", "123456");
		settle(300);
		MenuAboutActivity about = openAbout(menu);
		// The installed version reads as 1.0 after the hwpush_version label.
		assertEquals(about.getString(R.string.hwpush_version) + "1.0",
				((TextView) about.findViewById(R.id.mysetting_app_version)).getText().toString());

		// Raising the server's app record to 1.0.1 makes it newer than the installed 1.0, so the
		// check asks to update.
		server.store().table("app").get(0).addProperty("app_ver", "1.0.1");
		about.findViewById(R.id.mysettingappversion).performClick();
		waitFor(() -> shownUpdateQuestion() != null);
		assertEquals(about.getString(R.string.update_msg, "1.0.1"), shownUpdateQuestion());

		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// The download ends in an ACTION_VIEW intent for the package; waitFor idles the looper
		// until that intent appears.
		waitFor(() -> {
			Intent next = shadowOf(about).peekNextStartedActivity();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction());
		});
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(about.getExternalFilesDir("update"), "esmply.apk");
		// The saved file must match, byte for byte, the package the server returns at its route.
		assertArrayEquals("esmply update package 1.0\n".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void theSameVersionOnTheServerNeedsNoUpdate() {
		MenuActivity menu = signIn("zhangsan", "123456");
		settle(300);
		MenuAboutActivity about = openAbout(menu);
		about.findViewById(R.id.mysettingappversion).performClick();
		// With equal versions, only the update_no_new toast shows and no question appears.
		waitFor(() -> about.getString(R.string.update_no_new).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shownUpdateQuestion());
	}

	@Test
	public void aVersionCheckWithoutAnswerOrAMissingPackageIsReported() {
		MenuActivity menu = signIn("zhangsan", "123456");
		settle(300);
		MenuAboutActivity about = openAbout(menu);

		// the package is not where the server's route says
		server.store().table("app").get(0).addProperty("app_ver", "2.0");
		// Version 2.0 still prompts, but the route names a file the server lacks, so the download
		// reports update_download_err and starts nothing.
		server.store().table("app").get(0).addProperty("app_route", "download/missing.apk");
		about.findViewById(R.id.mysettingappversion).performClick();
		waitFor(() -> shownUpdateQuestion() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		waitFor(() -> about.getString(R.string.update_download_err).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(about).getNextStartedActivity());

		// no server answers the check
		ComMon.cache.saveCache(app, "APPGWADDR", "http://127.0.0.1:9/");
		about.findViewById(R.id.mysettingappversion).performClick();
		waitFor(() -> {
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			return shown != null && shown.isShowing()
					&& about.getString(R.string.http_sta_network_request_timeout).equals(
							String.valueOf(shadowOf(shown).getMessage()));
		});
	}

	@Test
	public void logoutFromAboutEndsTheSessionAndClosesTheMenu() {
		MenuActivity menu = signIn("zhangsan", "123456");
		settle(300);
		MenuAboutActivity about = openAbout(menu);
		about.findViewById(R.id.mysettinglogout).performClick();
		waitFor(() -> about.isFinishing() && menu.isFinishing());
		// Logging out finishes both screens and stores IsLogin as 0.
		assertEquals("0", ComMon.cache.getCacheByKey(app, "IsLogin", ""));
	}
}

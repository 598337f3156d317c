/*
 * Walks the login flow against PortalStandIn. A fresh sign-in goes through the web page, then the
 * token is saved and reused, with the age warning and a once-per-version message along the way.
 * Tests also cover update prompts chosen by the token, portal errors, the no-network panel and
 * logout. The game sees result code 50 for success and 52 for failure in its loginResualt and
 * isLoginResualt lines.
 */
package vn.tormerex.game.sdk;

import static host.GameHost.gameLines;
import static host.GameHost.idleUntil;
import static host.GameHost.waitForGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

import host.GameHost;
import host.PortalStandIn;
import mmddt.utils.ChannelJNIHelpr;
import vn.tormerex.game.sdk.dialogs.DialogLogin;
import vn.tormerex.game.sdk.utils.Utils;
import vn.tormerex.game.sdk.view.DashboardButton;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	Activity game;
	String portal;

	@Before
	public void launch() throws Exception {
		portal = PortalStandIn.start();
		// offline is a static flag, so it is reset before each test in case an earlier test left
		// it set.
		PortalStandIn.offline = false;
		game = GameHost.launch().get();
	}

	/**
	 * Returns null when no alert has been shown, so callers can compare without a null check.
	 */
	String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null ? null : shadowOf(alert).getMessage().toString();
	}

	@Test
	public void freshLoginThroughTheSignInPageThenSavedToken() throws Exception {
		ChannelJNIHelpr.receiveJNICallLogin();
		assertTrue(DialogLogin.mDialog.isShowing());
		assertTrue(shadowOf(GameHost.loginPage()).getLastLoadedUrl().startsWith(
				"https://api.gameportal.example/dialog/SdkWebView/login_ver2/?redirect_uri=urilogin&at=&"));
		// The app info arrives asynchronously, and its age-warning settings enable the warning
		// image and alert checked next.
		idleUntil(() -> Utils.isEnableWarningAge(game)); // the app info is read
		assertEquals(portal + "/img/age18.png", Utils.getWarningImage(game));
		assertEquals("Playing more than 180 minutes a day is bad for your health.", alertMessage());

		GameHost.signIn("tok-hero");
		// Code 50 is success, and 101 is the user id that the token yields.
		waitForGame("loginResualt(50, shgameAndroid, 101, [])");
		assertEquals("tok-hero", Utils.getSoapAccessToken(game));
		assertEquals("p-101", Utils.getPUserId(game));
		assertEquals("hero", Utils.getUserName(game));
		assertEquals(portal + "/img/avatar-101.png", Utils.getUserAvatar(game));
		assertFalse(DialogLogin.mDialog.isShowing());
		assertEquals("Hello hero", ((TextView) game.findViewById(R.id.tv_hello)).getText().toString());
		idleUntil(() -> Screen.find(game, DashboardButton.class) != null);
		assertEquals(View.VISIBLE, Screen.find(game, DashboardButton.class).getVisibility());

		// Clears the alert history, so the next check proves that tapping the badge shows the
		// warning again.
		ShadowAlertDialog.reset();
		Screen.find(game, ImageView.class).performClick(); // the age-warning badge
		assertEquals("Playing more than 180 minutes a day is bad for your health.", alertMessage());
		idleUntil(() -> Utils.getRecentAppVersionCode(game) == 1);
		// One MesgLog entry is logged for this app version, and the recent version code 1 is
		// recorded.
		assertEquals(1, ShadowLog.getLogsForTag("MesgLog").size());

		// With the token saved, a second login skips the sign-in page and reports success a second
		// time, while MesgLog does not repeat.
		ChannelJNIHelpr.receiveJNICallLogin(); // the token is saved: no page
		assertFalse(DialogLogin.mDialog.isShowing());
		idleUntil(() -> gameLines().stream().filter(l -> l.startsWith("loginResualt(50")).count() == 2);
		assertEquals(1, ShadowLog.getLogsForTag("MesgLog").size()); // once per app version
	}

	@Test
	public void anUpdateInTheUserInfoIsOfferedOrForced() throws Exception {
		Utils.saveSoapAccessToken(game, "tok-later");
		ChannelJNIHelpr.receiveJNICallLogin();
		waitForGame("loginResualt(50, shgameAndroid, 103, [])");
		AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
		// The "later" update offer can be dismissed with its negative button.
		assertTrue(shadowOf(later).isCancelable());
		later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(later.isShowing());

		Utils.saveSoapAccessToken(game, "tok-update");
		ChannelJNIHelpr.receiveJNICallLogin();
		waitForGame("loginResualt(50, shgameAndroid, 102, [])");
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		// The forced update cannot be cancelled and hides its negative button. Its positive button
		// opens the download and leaves the dialog up.
		assertFalse(shadowOf(update).isCancelable());
		assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(portal + "/download/mmddt.apk", shadowOf(game).getNextStartedActivity().getDataString());
		assertTrue(update.isShowing());
	}

	@Test
	public void portalFailuresReachTheGameOrThePlayer() throws Exception {
		PortalStandIn.offline = true;
		Utils.saveSoapAccessToken(game, "tok-hero");
		ChannelJNIHelpr.receiveJNICallLogin();
		// While the portal is offline, the login fails with code 52 and an empty user id.
		waitForGame("loginResualt(52, shgameAndroid, , [])");
		PortalStandIn.offline = false;

		Utils.saveSoapAccessToken(game, "tok-unknown");
		ChannelJNIHelpr.receiveJNICallLogin();
		// An unknown token is cleared from storage, and a toast explains why.
		idleUntil(() -> Utils.getSoapAccessToken(game).isEmpty());
		assertEquals("The access token is not valid.", ShadowToast.getTextOfLatestToast());

		Utils.saveSoapAccessToken(game, "tok-notice");
		ChannelJNIHelpr.receiveJNICallLogin();
		idleUntil(() -> "The game is under maintenance until 10:00.".equals(alertMessage()));
		// The maintenance notice is shown as an alert. All three failures in this test reached the
		// game as code 52.
		assertEquals(3, gameLines().stream().filter(l -> l.startsWith("loginResualt(52")).count());
	}

	@Test
	public void withoutNetworkTheErrorPanelShowsAndBackNeverCloses() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ChannelJNIHelpr.receiveJNICallLogin();
		Dialog login = DialogLogin.mDialog;
		View error = login.findViewById(R.id.lnErr);
		assertEquals(View.VISIBLE, error.getVisibility());
		login.findViewById(R.id.btnTryAgain).performClick();
		// Retrying without a network keeps the error panel and shows a toast.
		assertEquals(View.VISIBLE, error.getVisibility());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No network connection"));

		shadowOf(cm).setActiveNetworkInfo(wifi);
		login.findViewById(R.id.btnTryAgain).performClick();
		assertEquals(View.GONE, error.getVisibility());
		// With the network back, the retry hides the panel. A full back press down and up still
		// leaves the login dialog showing.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isShowing());
	}

	@Test
	public void logoutClearsTheSessionAndIsLoginTellsTheGame() throws Exception {
		ChannelJNIHelpr.receiveJNICallIsLogin(); // a fresh install
		Utils.saveSoapAccessToken(game, "tok-hero");
		ChannelJNIHelpr.receiveJNICallLogin();
		idleUntil(() -> Screen.find(game, DashboardButton.class) != null);
		ChannelJNIHelpr.receiveJNICallIsLogin();

		ChannelJNIHelpr.receiveJNICallLogout();
		waitForGame("logoutResualt(true)");
		assertEquals("", Utils.getSoapAccessToken(game));
		assertEquals("", Utils.getUserId(game));
		assertNull(Screen.find(game, DashboardButton.class));
		ChannelJNIHelpr.receiveJNICallIsLogin();
		// isLogin reports 52 before login, 50 while logged in, and 52 again after logout.
		assertEquals(Arrays.asList("isLoginResualt(52)", "isLoginResualt(50)", "isLoginResualt(52)"),
				gameLines().stream().filter(l -> l.startsWith("isLogin")).collect(Collectors.toList()));
		// After logout the token is gone, so login shows the sign-in page again.
		ChannelJNIHelpr.receiveJNICallLogin();
		assertTrue(DialogLogin.mDialog.isShowing());
	}
}

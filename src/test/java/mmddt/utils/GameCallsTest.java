/*
 * Drives each JNI entry point of ChannelJNIHelpr against a freshly launched MMDDTBaseActivity and
 * reads the results in three ways. These are the lines the game receives, which gameLines holds in
 * order, the intents and logs Robolectric records, and the fields set on the activity. The tests
 * share no state beyond what launch() rebuilds before each one.
 */
package mmddt.utils;

import static host.GameHost.gameLines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import host.GameHost;
import sohagame.igasoha.ixdevel.R;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
	MMDDTBaseActivity game;

	@Before
	public void launch() throws Exception {
		game = (MMDDTBaseActivity) GameHost.launch().get();
	}

	/**
	 * Fails with an index error if the game has received no line yet, because size() - 1 is then
	 * -1.
	 */
	String lastGameLine() {
		return gameLines().get(gameLines().size() - 1);
	}

	@Test
	public void initSdkLogsKeyHashOfEachSignatureAndTellsGame() throws Exception {
		ChannelJNIHelpr.receiveJNICallInitSDK();
		// Recomputes the key hash the SDK logs, using a SHA digest of the host's certificate
		// bytes. Base64.DEFAULT ends the text with a newline, so the logged message must use the
		// same encoding flags to match.
		byte[] digest = MessageDigest.getInstance("SHA").digest("host stand-in certificate".getBytes());
		assertEquals(Base64.encodeToString(digest, Base64.DEFAULT), ShadowLog.getLogsForTag("KEY HASH:").get(0).msg);
		assertEquals("logoInitResualt(true)", lastGameLine());
	}

	@Test
	public void networkStatusTellsNoneWifiAndMobileApart() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is the "none" case, which maps to status 0.
		shadowOf(cm).setActiveNetworkInfo(null);
		ChannelJNIHelpr.receiveJNICallCheckNetwork();
		assertEquals("networkStatus(0)", lastGameLine());
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
			ChannelJNIHelpr.receiveJNICallCheckNetwork();
			// The expected status is 1 for wifi and 2 for mobile, so the loop runs once for each
			// code.
			assertEquals("networkStatus(" + (type == ConnectivityManager.TYPE_WIFI ? 1 : 2) + ")", lastGameLine());
		}
	}

	@Test
	public void deviceValuesAndRefusals() {
		ChannelJNIHelpr.receiveJNICallCheckDeviceInfo();
		assertEquals("deviceInfo(" + Build.MANUFACTURER + " " + Build.MODEL + " Android "
				+ Build.VERSION.RELEASE + ")", lastGameLine());

		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		assertEquals("356938035643809", ChannelJNIHelpr.receiveGetPhoneIMEI());
		// With READ_PHONE_STATE refused, the IMEI call returns an empty string rather than
		// throwing.
		shadowOf(tm).setReadPhoneStatePermission(false); // the platform refuses
		assertEquals("", ChannelJNIHelpr.receiveGetPhoneIMEI());

		WifiManager wm = (WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm.getConnectionInfo()).setMacAddress("02:11:22:33:44:55");
		assertEquals("02:11:22:33:44:55", ChannelJNIHelpr.receiveGetPhoneMacAddress());
	}

	@Test
	public void settingsScreensAndUrls() {
		ChannelJNIHelpr.receiveJNICallOpenWifiSetting();
		// Each settings call starts one activity, and getNextStartedActivity takes it off the
		// queue, so the next assertion sees only the next start.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
		ChannelJNIHelpr.receiveJNICallOpenWirelessSetting();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());

		ChannelJNIHelpr.receiveJNICallShowURL("https://example.com/news");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/news"), view.getData());
		// Both an empty URL and a null URL must start nothing. The null check below confirms that
		// neither call queued an intent.
		ChannelJNIHelpr.receiveJNICallShowURL("");
		ChannelJNIHelpr.receiveJNICallShowURL(null);
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void productsScenesAndRegister() {
		// Product ids are joined by "|cocoToJava|" under code 100. The empty payload in the next
		// call adds no verify log, which is why exactly one is counted.
		ChannelJNIHelpr.receiveJNICallcocosToJava(100, "p1|cocoToJava|p2");
		ChannelJNIHelpr.receiveJNICallcocosToJava(100, "");
		long verified = ShadowLog.getLogsForTag("mmddt").stream().filter(l -> l.msg.startsWith("doverifyProducts")).count();
		assertEquals(1, verified);
		assertTrue(ShadowLog.getLogsForTag("mmddt").stream().anyMatch(l -> l.msg.equals("doverifyProducts[p1, p2]")));
		game.set_products(new String[] { "p1", "p2" });
		// Setting the products answers the game under code 101, with the ids rejoined by
		// "|javaToCoco|".
		assertEquals("javaToCocosInfo(101, p1|javaToCoco|p2)", lastGameLine());

		ChannelJNIHelpr.receiveJNICallGoToScene("3");
		assertEquals(3, game._currentScene);
		ChannelJNIHelpr.receiveJNICallGoToScene("x");
		// A scene that is not a number resets _currentScene to -1 instead of keeping 3.
		assertEquals(-1, game._currentScene);
		ChannelJNIHelpr.receiveJNICallRegister("hero");
		assertEquals("hero", game._userName);
	}

	@Test
	public void arraysReadOnlyAnArrayListWithinItsSize() {
		ArrayList<String> list = new ArrayList<String>(Arrays.asList("a", "b"));
		assertEquals(2, ChannelJNIHelpr.returnArrayCount(list));
		assertEquals("b", ChannelJNIHelpr.returnStringFromArray(list, 1));
		// Index 2 equals the size, which is one past the end, and it yields "" rather than an
		// exception.
		assertEquals("", ChannelJNIHelpr.returnStringFromArray(list, 2));
		LinkedList<String> other = new LinkedList<String>(list);
		// Any list that is not an ArrayList reads as empty, so its count is 0 and every index
		// gives "".
		assertEquals(0, ChannelJNIHelpr.returnArrayCount(other));
		assertEquals("", ChannelJNIHelpr.returnStringFromArray(other, 0));
	}

	@Test
	public void relaysAndBackKeyReachTheGame() {
		ChannelJNIHelpr.onReceiveNotification(4);
		ChannelJNIHelpr.onReceiveSdkInviteResult("invited:3");
		ChannelJNIHelpr.onIslogin(1);
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// This key event has a repeat count of 1. The expected lines hold only one
		// onReciveShouldBack, so a repeated back press does not reach the game.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		// subList(2, ...) skips the initGame and onEnterForeground lines that every launch
		// produces.
		assertEquals(Arrays.asList("receiveNotification(4)", "sohagameSdkInviteResult(invited:3)",
				"isLoginResualt(1)", "onReciveShouldBack()"), gameLines().subList(2, gameLines().size()));
	}

	@Test
	public void announcementReplacesThePreviousOneAndBackClosesIt() throws Exception {
		ChannelJNIHelpr.showAnnounceWebView("https://example.com/a1");
		// The dialog appears on a later main-loop turn, so the test idles until it exists.
		GameHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog first = ShadowDialog.getLatestDialog();
		ChannelJNIHelpr.showAnnounceWebView("https://example.com/a2");
		// Waits until a different dialog is the latest, which proves the second call built a new
		// dialog instead of reusing the first.
		GameHost.idleUntil(() -> ShadowDialog.getLatestDialog() != first);
		Dialog second = ShadowDialog.getLatestDialog();
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		WebView web = (WebView) second.findViewById(R.id.announce_web);
		assertEquals("https://example.com/a2", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		int width = game.getResources().getDisplayMetrics().widthPixels;
		// The dialog width is 75% of the screen width, truncated by the int cast, so a width of
		// 480 px gives 360.
		assertEquals((int) (width * 0.75f), second.getWindow().getAttributes().width);
		second.findViewById(R.id.btn_announce_back).performClick();
		assertFalse(second.isShowing());
	}
}

/*
 * Exercises the floating dashboard after a login with a saved token. Tapping the button opens a
 * transparent dialog holding an AllAngleExpandableButton. Its satellites open item pages in a
 * dashboard dialog, whose WebViews load portal pages with the shared query params. The tests cover
 * the menu layout, rows and tabs, web history, lifecycle and connectivity, and the file-chooser
 * permission path. The file-chooser tests share the chosen field and SohaSDK.filePathCallback2
 * between chooseFileOnHomePage, answerStorageRequest and the final assertions.
 */
package vn.tormerex.game.sdk;

import static host.GameHost.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import host.GameHost;
import host.PortalStandIn;
import mmddt.utils.ChannelJNIHelpr;
import vn.tormerex.game.sdk.satilitemenu.AllAngleExpandableButton;
import vn.tormerex.game.sdk.utils.Utils;
import vn.tormerex.game.sdk.view.DashboardButton;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	ActivityController<? extends Activity> controller;
	Activity game;
	/**
	 * The query that follows every page URL. The area and role fields are empty because these
	 * tests never send role info.
	 */
	String portal, params = "?app_id=igasoha&access_token=tok-hero&area_id=&role_id=&role_name=&role_level=";
	DashboardButton button;

	@Before
	public void loginShowsTheButton() throws Exception {
		portal = PortalStandIn.start();
		controller = GameHost.launch();
		game = controller.get();
		// A saved token makes the login call succeed without showing the sign-in page.
		Utils.saveSoapAccessToken(game, "tok-hero");
		ChannelJNIHelpr.receiveJNICallLogin();
		// The button is added after the login completes on another turn, so the test waits for it
		// before taking a reference.
		idleUntil(() -> Screen.find(game, DashboardButton.class) != null);
		button = Screen.find(game, DashboardButton.class);
	}

	/** Taps the button; the menu expands 500 ms later. Child i is item i's satellite, the last the centre. */
	AllAngleExpandableButton openMenu() {
		button.performClick();
		assertEquals(View.GONE, button.getVisibility());
		AllAngleExpandableButton menu = (AllAngleExpandableButton) ShadowDialog.getLatestDialog()
				.findViewById(R.id.button_expandable);
		// Before the 500 ms delay, the first satellite is still GONE. Idling that long lets the
		// expansion run before the menu is returned.
		assertEquals(View.GONE, menu.getChildAt(0).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return menu;
	}

	Dialog openItem(int item) {
		openMenu().getChildAt(item).performClick();
		// Lets the chosen item's dialog appear, so that it becomes the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void buttonMenuItemShowsThePage() {
		AllAngleExpandableButton menu = openMenu();
		// Four children are the three items plus the centre button, which comes last.
		assertEquals(4, menu.getChildCount());
		// Three items lie on 0-180 degrees: Invite at 0, Events at 90 (above the centre), Home at 180.
		assertTrue(menu.getChildAt(2).getTranslationX() > 0 && menu.getChildAt(0).getTranslationX() < 0);
		assertTrue(menu.getChildAt(1).getTranslationY() < 0);
		Dialog theme = ShadowDialog.getLatestDialog();
		menu.getChildAt(0).performClick();
		// Choosing a satellite dismisses the transparent menu dialog, so the next latest dialog is
		// the dashboard.
		assertFalse(theme.isShowing());

		Dialog dashboard = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hero", text(dashboard, R.id.tvUserName));
		assertEquals("Soha Id : 101", text(dashboard, R.id.tvSohaId));
		assertEquals("Home", text(dashboard, R.id.tvTitle));
		WebView home = Screen.page(dashboard.getWindow().getDecorView(), portal + "/dashboard/home" + params);
		assertNotNull(home);
		View loading = dashboard.findViewById(R.id.rlShowLoading);
		// The loading overlay stays visible until the page's WebViewClient reports onPageFinished.
		assertEquals(View.VISIBLE, loading.getVisibility());
		shadowOf(home).getWebViewClient().onPageFinished(home, portal + "/dashboard/home");
		assertEquals(View.GONE, loading.getVisibility());

		ListView rows = (ListView) dashboard.findViewById(R.id.lvMenu);
		View events = rows.getAdapter().getView(1, null, rows), homeRow = rows.getAdapter().getView(0, null, rows);
		assertEquals("Events", ((TextView) events.findViewById(R.id.tvTitle)).getText());
		// The Home row shows its notify count as text, while the Events row hides its count view
		// entirely.
		assertEquals("2", ((TextView) homeRow.findViewById(R.id.tvNotify)).getText());
		assertEquals(View.GONE, events.findViewById(R.id.tvNotify).getVisibility());

		dashboard.findViewById(R.id.imgClose).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dashboard.isShowing());
		// Closing the dashboard brings the floating button back, because it was hidden when the
		// menu opened.
		assertEquals(View.VISIBLE, button.getVisibility());
		// The closed dashboard and its pages leave no receiver behind.
		assertFalse(shadowOf(game.getApplication()).hasReceiverForIntent(new Intent("com.update.notify")));
		assertFalse(shadowOf(game.getApplication()).hasReceiverForIntent(new Intent("com.update.file.upload")));
	}

	@Test
	public void menuChoiceTabsAndHistory() throws Exception {
		Dialog dashboard = openItem(0);
		View menu = dashboard.findViewById(R.id.lnMenuContainer);
		dashboard.findViewById(R.id.imgMenu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		ListView rows = (ListView) dashboard.findViewById(R.id.lvMenu);
		// performItemClick(view, position, id) with position 1 picks the Events row, which closes
		// the side menu and shows the two tabs.
		rows.performItemClick(null, 1, 1);
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals("News", text(dashboard, R.id.tvSelection1));
		assertEquals("Gift codes", text(dashboard, R.id.tvSelection2));
		View decor = dashboard.getWindow().getDecorView();
		WebView news = Screen.page(decor, portal + "/dashboard/event/news" + params);
		shadowOf(news).getWebViewClient().onPageFinished(news, portal + "/dashboard/event/news");
		// Position 2 is Invite, which opens no page, so the Events page and its tabs stay in
		// place.
		rows.performItemClick(null, 2, 2); // Invite: the Events page stays, and the tabs act on it

		// The second tab shows the gift page and hides the news page, keeping exactly one of the
		// two visible.
		dashboard.findViewById(R.id.tvSelection2).performClick();
		WebView gift = Screen.page(decor, portal + "/dashboard/event/gift" + params);
		assertEquals(View.VISIBLE, gift.getVisibility());
		assertEquals(View.GONE, news.getVisibility());

		// A link followed in the page: imgMenu now steps back, and the notify counts reload.
		shadowOf(gift).pushEntryToHistory(portal + "/dashboard/event/gift");
		shadowOf(gift).pushEntryToHistory(portal + "/dashboard/event/gift/42");
		shadowOf(gift).getWebViewClient().onPageFinished(gift, portal + "/dashboard/event/gift/42");
		dashboard.findViewById(R.id.imgMenu).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		// With history to return to, the menu button calls goBack exactly once instead of opening
		// the side menu.
		assertEquals(1, shadowOf(gift).getGoBackInvocations());
		// The notify reload runs on a background thread before it broadcasts, so the test waits
		// for the intent instead of asserting at once.
		idleUntil(() -> shadowOf(game.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.update.notify".equals(i.getAction())));
	}

	@Test
	public void inviteOpensNoPageAndTheBackgroundOrCentreBringsTheButtonBack() {
		// Counts the dialogs shown so far, so that the test can prove choosing Invite adds only
		// the menu dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		Dialog theme = openItem(2);
		assertSame(theme, ShadowDialog.getLatestDialog());
		// Invite closes the menu dialog without opening another one, and it shows the button
		// again.
		assertFalse(theme.isShowing());
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

		openMenu();
		// Tapping the background area of the menu dialog also restores the button.
		ShadowDialog.getLatestDialog().findViewById(R.id.rlTheme).performClick();
		assertEquals(View.VISIBLE, button.getVisibility());
		AllAngleExpandableButton menu = openMenu();
		menu.getChildAt(3).performClick(); // the centre: nothing chosen
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void lifecycleAndLostNetwork() {
		controller.pause();
		// Pausing the activity hides the button, and resuming shows it again as long as no
		// dashboard is open.
		assertEquals(View.GONE, button.getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, button.getVisibility());

		Dialog dashboard = openItem(0);
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// A connectivity broadcast with no active network makes the open dashboard show its error
		// panel.
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.lnErr).getVisibility());

		controller.pause().stop().destroy();
		// Destroying the activity detaches the button from the content view.
		assertNull(button.getParent());
	}

	/**
	 * Starts as a one-element array, so a callback that delivers null can be told apart from a
	 * callback that was never invoked.
	 */
	Uri[] chosen = { Uri.EMPTY };

	/** The home page's file input asks for a file. */
	void chooseFileOnHomePage() {
		Dialog dashboard = openItem(0);
		WebView home = Screen.page(dashboard.getWindow().getDecorView(), portal + "/dashboard/home");
		// Requests a single image file, and the lambda stores whatever array the SDK delivers into
		// chosen.
		shadowOf(home).getWebChromeClient().onShowFileChooser(home, v -> chosen = v, new WebChromeClient.FileChooserParams() {
			public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
			public int getMode() { return MODE_OPEN; }
			public String[] getAcceptTypes() { return new String[] { "image/*" }; }
			public boolean isCaptureEnabled() { return false; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
		});
	}

	/** The player answers the storage-read request. */
	void answerStorageRequest(int result) {
		ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
		// The SDK must ask only for storage read before it opens a chooser.
		assertArrayEquals(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, request.requestedPermissions);
		// Passes the player's answer back as a one-element grant array, using the same code as the
		// request.
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { result });
	}

	@Test
	public void fileUploadGrantedAndPicked() {
		chooseFileOnHomePage();
		answerStorageRequest(PackageManager.PERMISSION_GRANTED);
		ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
		// The chooser is started for a result under PICKFILE_REQUEST_CODE, and its RESULT_OK reply
		// with a data URI reaches the page as a one-element array.
		assertEquals(SohaSDK.PICKFILE_REQUEST_CODE, chooser.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/7");
		shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
		assertArrayEquals(new Uri[] { photo }, chosen);
		// The stored callback is cleared once it has been answered.
		assertNull(SohaSDK.filePathCallback2);
	}

	@Test
	public void fileUploadRefused() {
		chooseFileOnHomePage();
		answerStorageRequest(PackageManager.PERMISSION_DENIED);
		// A refusal answers the page with null and starts no chooser.
		assertNull(chosen);
		shadowOf(game).getNextStartedActivityForResult(); // the permission request itself
		assertNull(shadowOf(game).getNextStartedActivityForResult());
	}

	@Test
	public void fileUploadCancelled() {
		// Once the permission is already granted, no request is made and the chooser opens at
		// once. Cancelling it answers with null.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		chooseFileOnHomePage();
		assertNull(shadowOf(game).getLastRequestedPermission());
		ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
		shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertNull(chosen);
	}
}

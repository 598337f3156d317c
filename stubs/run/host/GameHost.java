package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.dialogs.DialogLogin;

/**
 * Stand-in for the Android host under Robolectric: it installs the app as signed, launches the
 * manifest's launcher activity with the portal stand-in running, and plays what a WebView's page
 * would do. The game's side is the libgame stand-in, whose lines gameLines reads.
 */
public class GameHost {

	/** Launches the launcher activity (MMDDT) as Android would, after a signed install. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		PortalStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(
				app.getPackageName()).signatures = new Signature[] { new Signature(
				"host stand-in certificate".getBytes()) };
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup();
	}

	/** What the game was told, in order. */
	public static List<String> gameLines() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** Runs the main looper until done answers true (work from background threads included). */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Runs the main looper until the game has been told line. */
	public static void waitForGame(final String line) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return gameLines().contains(line);
			}
		});
	}

	/** The login dialog's WebView. */
	public static WebView loginPage() {
		return (WebView) DialogLogin.mDialog.findViewById(R.id.wv);
	}

	/** A page navigating to url, as the page itself would, through the WebView's client. */
	public static void navigate(WebView webView, String url) {
		shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
	}

	/** The sign-in page's redirect after the player signs in with access token token. */
	public static void signIn(String token) {
		navigate(loginPage(), "https://api.gameportal.example/dialog/SdkWebView/urilogin?access_token=" + token);
	}
}

package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mmddt.utils.ChannelJNIHelpr;
import vn.tormerex.game.sdk.R;

/**
 * The start (README): launches the game as Android would, then makes the calls the game makes on
 * ChannelJNIHelpr, playing the sign-in page's part, and prints what the game was told.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void run() throws Exception {
		System.out.println("portal stand-in: " + PortalStandIn.start());
		GameHost.launch();
		ChannelJNIHelpr.receiveJNICallInitSDK();

		ChannelJNIHelpr.receiveJNICallLogin();
		System.out.println("sign-in page: " + shadowOf(GameHost.loginPage()).getLastLoadedUrl());
		GameHost.signIn("tok-hero");
		GameHost.waitForGame("loginResualt(50, shgameAndroid, 101, [])");

		ChannelJNIHelpr.doInsertUserIDAndAreaToShGame("s1|cocoToJava|u9|cocoToJava|Hero|cocoToJava|12");
		ChannelJNIHelpr.receiveJNICallPurshase(1.99f, "order-1");
		Dialog payment = ShadowDialog.getLatestDialog();
		System.out.println("payment page: "
				+ shadowOf((WebView) payment.findViewById(R.id.wv)).getLastLoadedUrl());
		payment.findViewById(R.id.ibTitleClose).performClick(); // the stand-in takes no payment

		ChannelJNIHelpr.receiveJNICallLogout();
		GameHost.waitForGame("logoutResualt(true)");

		System.out.println("The game was told:");
		for (String line : GameHost.gameLines()) {
			System.out.println("  " + line);
		}
	}
}

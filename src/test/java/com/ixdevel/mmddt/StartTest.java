/*
 * Launches the game activity through GameHost and checks the lifecycle lines the game receives. A
 * plain pause and resume reports background and then foreground. After any of the seven SDK
 * screens is opened, a pause and resume reports only foreground. The screen openers run in order,
 * and each is followed by one pause and resume, so the totals at the end show how many background
 * reports were held back.
 */
package com.ixdevel.mmddt;

import static host.GameHost.gameLines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import host.GameHost;
import mmddt.utils.ChannelJNIHelpr;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchInitsGameAndReportsBackgroundUnlessAnSdkScreenOpened() throws Exception {
		ActivityController<? extends Activity> game = GameHost.launch();
		assertTrue(game.get() instanceof MMDDT);
		assertTrue((game.get().getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Launching alone yields these two lines, and no background line comes before the first
		// foreground.
		assertEquals(Arrays.asList("initGame()", "onEnterForeground()"), gameLines());

		game.pause().resume();
		assertEquals(Arrays.asList("initGame()", "onEnterForeground()", "onEnterBackground()",
				"onEnterForeground()"), gameLines());

		// Each entry opens one SDK screen, either a login, a purchase, the forums, an info page, a
		// user page, the player's own page or an invite. Openers that need arguments are wrapped
		// in lambdas.
		Runnable[] sdkScreens = { ChannelJNIHelpr::receiveJNICallLogin,
				() -> ChannelJNIHelpr.receiveJNICallPurshase(1f, "o"),
				ChannelJNIHelpr::receiveJNICallOpenForums, ChannelJNIHelpr::receiveJNICallShowInfo,
				() -> ChannelJNIHelpr.receiveJNICallShowUserInfo("7"),
				ChannelJNIHelpr::receiveJNICallShowMyInfo, ChannelJNIHelpr::receiveJNICallOpenFbInvite };
		for (Runnable opensScreen : sdkScreens) {
			opensScreen.run();
			game.pause().resume();
		}
		// Only the plain pause before the loop is counted, because each of the seven pauses that
		// follows an SDK screen stays silent.
		assertEquals(1, Collections.frequency(gameLines(), "onEnterBackground()"));
		// The nine are the launch and the first resume, which make two, plus one resume for each
		// of the seven screens.
		assertEquals(9, Collections.frequency(gameLines(), "onEnterForeground()"));
	}
}

/*
 * Checks how the game's role info feeds the SOAP params, then drives the payment dialog. A URL
 * containing "/payment/result" closes the dialog and reports the order id to the game, while
 * closing it by hand reports nothing.
 */
package vn.tormerex.game.sdk;

import static host.GameHost.gameLines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.GameHost;
import host.PortalStandIn;
import mmddt.utils.ChannelJNIHelpr;
import vn.tormerex.game.sdk.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	Activity game;
	String portal;

	@Before
	public void launch() throws Exception {
		portal = PortalStandIn.start();
		game = GameHost.launch().get();
		Utils.saveSoapAccessToken(game, "tok-hero");
	}

	@Test
	public void roleInfoNeedsAllFourFields() {
		String role = "&area_id=s1&role_id=u9&role_name=Hero&role_level=12";
		// Each of these, including a trailing empty fourth field and null, lacks a usable fourth
		// field, so no role info is stored.
		for (String threeFields : new String[] { "s2|cocoToJava|u2|cocoToJava|Mage",
				"s2|cocoToJava|u2|cocoToJava|Mage|cocoToJava|", null }) {
			ChannelJNIHelpr.doInsertUserIDAndAreaToShGame(threeFields);
			assertFalse(Utils.createDefaultSOAPParams(game).contains("s2"));
		}
		ChannelJNIHelpr.doInsertUserIDAndAreaToShGame("s1|cocoToJava|u9|cocoToJava|Hero|cocoToJava|12");
		// Four fields are stored as area, role id, name and level after the access token.
		assertEquals("&access_token=tok-hero" + role, Utils.createDefaultSOAPParams(game));
	}

	Dialog purchase() {
		ChannelJNIHelpr.doInsertUserIDAndAreaToShGame("s1|cocoToJava|u9|cocoToJava|Hero|cocoToJava|12");
		ChannelJNIHelpr.receiveJNICallPurshase(1.99f, "order-1");
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aPaidResultTellsTheGame() {
		Dialog payment = purchase();
		WebView page = (WebView) payment.findViewById(R.id.wv);
		// The payment page URL carries the token and role, with order_info and extra_data empty.
		assertEquals(portal + "/dialog/payment?os=android&app_id=igasoha&access_token=tok-hero"
				+ "&area_id=s1&role_id=u9&role_name=Hero&role_level=12&order_info=&extra_data=",
				shadowOf(page).getLastLoadedUrl());
		// A step URL that is not a result page leaves the dialog open.
		GameHost.navigate(page, portal + "/dialog/payment/step2?order_id=not-a-result");
		assertTrue(payment.isShowing());
		GameHost.navigate(page, portal + "/dialog/payment/result?order_id=A77");
		assertFalse(payment.isShowing());
		assertEquals("purchaseFilish(true, A77)", gameLines().get(gameLines().size() - 1));
	}

	@Test
	public void closedUnpaidTellsTheGameNothing() {
		Dialog payment = purchase();
		int linesBefore = gameLines().size();
		payment.findViewById(R.id.ibTitleClose).performClick();
		assertFalse(payment.isShowing());
		// Closing the dialog sends no purchase line to the game.
		assertEquals(linesBefore, gameLines().size());
	}
}

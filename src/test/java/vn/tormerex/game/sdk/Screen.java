package vn.tormerex.game.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import static org.robolectric.Shadows.shadowOf;

/** What the SDK put over the game's content. */
class Screen {

	/** The newest view of exactly this class over the game, or null. */
	static <T extends View> T find(Activity game, Class<T> type) {
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		for (int i = content.getChildCount() - 1; i >= 0; i--) {
			if (content.getChildAt(i).getClass() == type) {
				return type.cast(content.getChildAt(i));
			}
		}
		return null;
	}

	/** The WebView under root whose last loaded address starts with address, or null. */
	static WebView page(View root, String address) {
		if (root instanceof WebView) {
			String url = shadowOf((WebView) root).getLastLoadedUrl();
			return url != null && url.startsWith(address) ? (WebView) root : null;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			WebView found = page(((ViewGroup) root).getChildAt(i), address);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

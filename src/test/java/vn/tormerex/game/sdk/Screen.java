package vn.tormerex.game.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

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
}

package vn.tormerex.game.sdk.utils;

import android.app.Activity;
import android.util.Log;

public class LogUtils {

	/** Logs a game state, such as "login", with the saved user. */
	public static void logGameState(Activity activity, String state) {
		Log.i("SohaSDK", "game state " + state + ", user "
				+ Utils.getUserId(activity));
	}
}

/*
 * Writes SDK error messages to the log under one fixed tag.
 */
package vn.tormerex.game.sdk.utils;

import android.util.Log;

public class Logger {

	public static void e(String message) {
		Log.e("SohaSDK", message);
	}
}

/*
 * Shows toasts: a fixed short notice about the missing connection, or a given message for the long
 * duration.
 */
package vn.tormerex.game.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void vToastErrorNetwork(Context context) {
		Toast.makeText(context, "No network connection. Please check it and try again.",
				Toast.LENGTH_SHORT).show();
	}

	public static void vToastLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}

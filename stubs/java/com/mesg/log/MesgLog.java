package com.mesg.log;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the outside log-confirm service: it records the confirm in the Android log (tag
 * MesgLog) and answers that it was sent.
 */
public class MesgLog {

	public static boolean sendLogConfirm(Activity activity, String puid) {
		Log.i("MesgLog", "confirm " + activity.getPackageName() + " puid=" + puid);
		return true;
	}
}

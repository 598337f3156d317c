package vn.tormerex.game.sdk.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONObject;

/** Shows a portal notice's message, such as a maintenance notice. */
public class DialogNotice {

	public DialogNotice(Activity activity, JSONObject notice) {
		new AlertDialog.Builder(activity).setMessage(notice.optString("message"))
				.setPositiveButton(android.R.string.ok, null).show();
	}
}

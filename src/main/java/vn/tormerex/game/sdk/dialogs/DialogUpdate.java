package vn.tormerex.game.sdk.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Offers the update at link. A forced update can't be dismissed: it has no Later button, and
 * Update keeps it open.
 */
public class DialogUpdate {

	public DialogUpdate(final Activity activity, boolean force, final String link) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage("A new version of the game is available.")
				.setCancelable(!force)
				.setPositiveButton("Update", null);
		if (!force) {
			builder.setNegativeButton("Later", null);
		}
		AlertDialog dialog = builder.show();
		// Set after show, so that Update does not close the dialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
					}
				});
	}
}

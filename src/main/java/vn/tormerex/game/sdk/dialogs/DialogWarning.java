/*
 * Shows an alert with the saved warning image and message. The image loads into its view
 * asynchronously, so the dialog may appear before the picture does.
 */
package vn.tormerex.game.sdk.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;

import vn.tormerex.game.sdk.satilitemenu.ImageLoaderUtil;
import vn.tormerex.game.sdk.utils.Utils;

/** Shows the saved age image and play-time message. */
public class DialogWarning {

	public DialogWarning(Activity activity) {
		ImageView image = new ImageView(activity);
		// Lets the image view resize its bounds to keep the picture's aspect ratio.
		image.setAdjustViewBounds(true);
		ImageLoaderUtil.displayImage(Utils.getWarningImage(activity), image, null);
		new AlertDialog.Builder(activity).setView(image)
				.setMessage(Utils.getWarningMessage(activity))
				.setPositiveButton(android.R.string.ok, null).show();
	}
}

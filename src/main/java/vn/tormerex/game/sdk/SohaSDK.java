package vn.tormerex.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import vn.tormerex.game.sdk.dialogs.DialogLogin;
import vn.tormerex.game.sdk.dialogs.DialogPayment;
import vn.tormerex.game.sdk.dialogs.DialogWarning;
import vn.tormerex.game.sdk.model.DashBoardItem;
import vn.tormerex.game.sdk.satilitemenu.ImageLoaderUtil;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.Utils;
import vn.tormerex.game.sdk.view.DashboardButton;

/**
 * The SDK's entry point for the game's activity: login, logout, payment, the role, the floating
 * dashboard button, and the file choice of a dashboard page.
 */
public class SohaSDK {
	public static final int PICKFILE_REQUEST_CODE = 1001;
	static final int READ_STORAGE_REQUEST_CODE = 1002;

	/** A dashboard page's file input waiting for a result: old WebViews give a Uri callback. */
	public static ValueCallback<Uri> filePathCallback;
	public static ValueCallback<Uri[]> filePathCallback2;
	/** The last results handed to filePathCallback2 and filePathCallback. */
	public static Uri[] lastResultNew;
	public static Uri lastResultOld;

	private static Activity sActivity;
	private static DashboardButton currentDashBoard;
	private static ImageView warningButton;
	private static Intent pendingChooser;

	private final Activity mActivity;

	public SohaSDK(Activity activity) {
		mActivity = activity;
		sActivity = activity;
	}

	public void login(DialogLogin.OnLoginListener listener) {
		new DialogLogin(mActivity, listener);
	}

	/** Forgets the saved access token and user, drops the dashboard button, then tells listener. */
	public void logout(DialogLogin.OnLogoutListener listener) {
		Utils.saveSoapAccessToken(mActivity, "");
		Utils.saveUserId(mActivity, "");
		Utils.savePUserId(mActivity, "");
		Utils.saveUserName(mActivity, "");
		Utils.saveUserEmail(mActivity, "");
		Utils.saveUserAvatar(mActivity, "");
		onDestroy();
		listener.onLogoutSuccessful();
	}

	/** Opens the portal's payment page; orderInfo and extraData go with it. */
	public void pay(DialogPayment.OnPaymentListener listener, String orderInfo,
			String extraData) {
		new DialogPayment(mActivity, listener, orderInfo, extraData);
	}

	/** The role that the game reports, kept for the portal calls. */
	public void setUserConfig(String serverId, String userId, String roleName,
			String roleLevel) {
		Utils.saveUserConfig(mActivity, serverId, userId, roleName, roleLevel);
	}

	public void onResume() {
		if (currentDashBoard != null) {
			currentDashBoard.show();
		}
	}

	public void onPause() {
		if (currentDashBoard != null) {
			currentDashBoard.hide();
		}
	}

	public void onDestroy() {
		if (currentDashBoard != null) {
			currentDashBoard.remove();
			currentDashBoard = null;
		}
	}

	/** Finishes a file choice started for PICKFILE_REQUEST_CODE; a cancel gives null. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICKFILE_REQUEST_CODE) {
			deliverFile(resultCode == Activity.RESULT_OK && data != null ? data
					.getData() : null);
		}
	}

	/** After the storage-read request: granted starts the waiting chooser, refused gives null. */
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		if (requestCode == READ_STORAGE_REQUEST_CODE) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				sActivity.startActivityForResult(pendingChooser, PICKFILE_REQUEST_CODE);
			} else {
				deliverFile(null);
			}
		}
	}

	private static void deliverFile(Uri uri) {
		if (filePathCallback2 != null) {
			lastResultNew = uri == null ? null : new Uri[] { uri };
			filePathCallback2.onReceiveValue(lastResultNew);
			filePathCallback2 = null;
		}
		if (filePathCallback != null) {
			lastResultOld = uri;
			filePathCallback.onReceiveValue(uri);
			filePathCallback = null;
		}
	}

	/** Starts the chooser for PICKFILE_REQUEST_CODE, first asking for storage read if needed. */
	public static void requestPermision(Intent intent) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& sActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
			pendingChooser = intent;
			sActivity.requestPermissions(
					new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
					READ_STORAGE_REQUEST_CODE);
		} else {
			sActivity.startActivityForResult(intent, PICKFILE_REQUEST_CODE);
		}
	}

	public static void setCurrentDashBoard(DashboardButton dashboardButton) {
		currentDashBoard = dashboardButton;
	}

	/** Loads the dashboard items from the portal and shows a new floating button over them. */
	public static void showDashboard(final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<DashBoardItem> items = APIConnector.getDashboardItems(activity);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (items != null && !items.isEmpty()) {
							if (currentDashBoard != null) {
								currentDashBoard.remove();
							}
							setCurrentDashBoard(new DashboardButton(activity, items));
							currentDashBoard.show();
						}
					}
				});
			}
		}).start();
	}

	/** The age-warning badge over the game, once; tapping it opens DialogWarning. */
	public static void showWarningButton(final Activity activity) {
		if (warningButton != null && warningButton.getContext() == activity) {
			return;
		}
		int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
		warningButton = new ImageView(activity);
		warningButton.setBackgroundColor(Color.rgb(255, 193, 7));
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(warningButton,
				new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
		ImageLoaderUtil.displayImage(Utils.getWarningImage(activity), warningButton, null);
		warningButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DialogWarning(activity);
			}
		});
	}
}

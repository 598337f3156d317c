/*
 * Runs the SDK login flow. With no stored access token it shows a full-screen WebView login page
 * and fetches app warning info in the background. It watches page loads for a redirect that
 * carries the token, then saves the token. With a stored token, or once the redirect is seen,
 * getSoapUserInfo fetches the profile off the UI thread. On success it saves the profile, greets
 * the user, reports to the static listener and opens the dashboard. Activity, dialog and listener
 * are static, so the most recent constructor call decides what every later callback uses.
 */
package vn.tormerex.game.sdk.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mesg.log.MesgLog;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.server.APIConnector;
import vn.tormerex.game.sdk.utils.LogUtils;
import vn.tormerex.game.sdk.utils.Logger;
import vn.tormerex.game.sdk.utils.NameSpace;
import vn.tormerex.game.sdk.utils.NetworkUtils;
import vn.tormerex.game.sdk.utils.ServiceHelper;
import vn.tormerex.game.sdk.utils.ToastUtils;
import vn.tormerex.game.sdk.utils.Utils;
import vn.tormerex.game.sdk.view.DashboardButton;

public class DialogLogin implements View.OnClickListener {

	/*****************************************
	 * DEFINE EVENT CLASSES
	 *****************************************/
	/**
	 * To listen from result whether the user logged in successfully or
	 * unsuccessfully.
	 */
	public interface OnLoginListener {
		/**
		 * Called on the UI thread by getSoapUserInfo with the user_info id and the stored access
		 * token.
		 */
		void onLoginSuccessful(String userId, String accessToken);

		/**
		 * Receives the server message, or a fixed text when the response is null or fails to
		 * parse.
		 */
		void onLoginFailed(String description);
	}

	public interface OnLogoutListener {
		void onLogoutSuccessful();
	}

	/*****************************************
	 * FIELDS
	 *****************************************/

	static Activity mActivity;
	/**
	 * Public and static, so getSoapUserInfo and other callers can dismiss it without an instance.
	 */
	public static Dialog mDialog;

	static OnLoginListener mOnLoginListener;
	private WebView wv;

	Button btnTryAgain;
	LinearLayout lnErr;

	/**
	 * Filters the legacy connectivity-change broadcast that drives mBroadcastReceiver.
	 */
	private IntentFilter mIntentFilter = new IntentFilter(
			"android.net.conn.CONNECTIVITY_CHANGE");
	private ImageButton imgBack, imgClose;
	/**
	 * Filled from assets in vInitUI; stays null if the asset cannot be read.
	 */
	String mPageErrorHtml;

	/**
	 * With no active network it hides the progress view and the back button and shows the error
	 * panel. With a network it hides the error panel and shows back only when the WebView has
	 * history; it never hides back here.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetInfo == null) {
				mDialog.findViewById(R.id.rl).setVisibility(View.GONE);
				lnErr.setVisibility(View.VISIBLE);
				imgBack.setVisibility(View.GONE);
			} else {
				lnErr.setVisibility(View.GONE);
				if (wv.canGoBack()) {
					imgBack.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	public DialogLogin(Activity activity, OnLoginListener onLoginListener) {
		DialogLogin.mActivity = activity;
		DialogLogin.mOnLoginListener = onLoginListener;

		// The UI must exist before vLogin, which may show mDialog at once. The receiver registered
		// below for a shown dialog is unregistered in onDismiss.
		vInitUI();
		vLogin();

		if (mDialog.isShowing()) {
			mActivity.registerReceiver(mBroadcastReceiver, mIntentFilter);
		}
		// Runs on both paths, so the error panel is set up even when the dialog was never shown.
		if (!NetworkUtils.isInternetConnected(mActivity)) {
			mDialog.findViewById(R.id.rl).setVisibility(View.GONE);
			lnErr.setVisibility(View.VISIBLE);
			imgBack.setVisibility(View.GONE);
		}

	}

	public void vLogin() {

		// An empty stored token means no session: show the web login. Otherwise check the token
		// straight away.
		if (Utils.getSoapAccessToken(mActivity).equals("")) {
			// Login dialog
			mDialog.show();
			// The app-info request runs off the UI thread, and its result is applied on the UI
			// thread because it may open DialogWarning.
			new Thread(new Runnable() {

				@Override
				public void run() {

					final JSONObject jsonObject = APIConnector
							.getAppInfo(mActivity);
					mActivity.runOnUiThread(new Runnable() {
						@SuppressLint("NewApi")
						@Override
						public void run() {
							vSetupAppInfo(jsonObject);
						}
					});
				}
			}).start();

		} else {
			getSoapUserInfo();
		}
	}

	/**
	 * Acts only on status "success". One JSONException aborts the rest: if image_age is missing,
	 * nothing is saved, not even the show_warning_ingame flag. That flag is true only for the
	 * exact string "1".
	 */
	private void vSetupAppInfo(JSONObject jsonObject) {
		if (jsonObject != null) {
			Log.e("da", jsonObject.toString());
			try {
				if (jsonObject.getString("status").equals("success")) {
					if (Utils.isEnableWarning(mActivity)) {

						String imageAge = jsonObject.getString("image_age");
						String warningTimeMessage = jsonObject
								.getString("warning_time_message");
						Utils.vSaveWarningInfo(mActivity, imageAge,
								warningTimeMessage, true);

						if (Utils.isEnableDialogWarning(mActivity)) {
							new DialogWarning(mActivity);
						}

					}
					Utils.vSaveWarningAge(mActivity,
							jsonObject.getString("show_warning_ingame")
									.equals("1"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	public void vInitUI() {
		mDialog = new Dialog(mActivity,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
		mDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_webview);
		mDialog.setCancelable(false);

		// try-with-resources closes the asset stream even when reading fails.
		try (InputStream pageError = mActivity.getAssets().open("page-error.html")) {
			mPageErrorHtml = IOUtils.toString(pageError);
		} catch (Exception e) {
			e.printStackTrace();
		}

		imgBack = (ImageButton) mDialog.findViewById(R.id.ibTitleBack);
		imgClose = (ImageButton) mDialog.findViewById(R.id.ibTitleClose);
		btnTryAgain = (Button) mDialog.findViewById(R.id.btnTryAgain);
		lnErr = (LinearLayout) mDialog.findViewById(R.id.lnErr);

		// Only hides the error panel when online; it does not reload the page.
		btnTryAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtils.isInternetConnected(mActivity)) {
					lnErr.setVisibility(View.GONE);
				} else {
					ToastUtils.vToastErrorNetwork(mActivity);
				}

			}
		});

		wv = (WebView) mDialog.findViewById(R.id.wv);
		wv.getSettings().setSavePassword(false);
		wv.setBackgroundColor(Color.TRANSPARENT);

		// Back is always consumed (returns true), so it never reaches the dialog. It only
		// navigates back when the WebView has history and focus, and offline it shows a toast
		// instead. Other keys return false and pass through.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean onKey = true;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (NetworkUtils.isInternetConnected(mActivity)) {
						if (wv.canGoBack() && wv.isFocused()) {
							wv.goBack();
						}
					} else {
						ToastUtils.vToastErrorNetwork(mActivity);
					}

					break;

				default:
					onKey = false;
					break;
				}
				return onKey;
			}
		});

		// The receiver is registered only if the dialog was showing at construction, and
		// unregistering an unregistered receiver throws IllegalArgumentException, so the catch
		// absorbs that case.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				try {
					mActivity.unregisterReceiver(mBroadcastReceiver);
				} catch (Exception e) {
					Log.e("unregisterReceiver", e.getMessage());
				}
			}
		});

		mDialog.findViewById(R.id.headerSohagame).setVisibility(View.VISIBLE);

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wv.canGoBack() && wv.isFocused()) {
					wv.goBack();
				}
			}
		});
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setHorizontalScrollBarEnabled(false);
		wv.setVerticalScrollBarEnabled(false);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (NetworkUtils.isInternetConnected(mActivity)) {
					mDialog.findViewById(R.id.rl).setVisibility(View.VISIBLE);
				}

				// Both substrings must appear. A URL containing urilogin with query
				// access_token=abc saves "abc", starts getSoapUserInfo and closes the dialog. A
				// null query value leaves the dialog open.
				if (url.contains("urilogin")
						&& url.contains("access_token")) {
					Uri uri = Uri.parse(url);
					String access_token = uri
							.getQueryParameter("access_token");
					if (access_token != null) {
						Utils.saveSoapAccessToken(mActivity, access_token);
						getSoapUserInfo();
						mDialog.dismiss();
					}

				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				// The progress view is hidden after every finished page, whatever the connection.
				mDialog.findViewById(R.id.rl).setVisibility(View.GONE);
				// Later loads use the default cache mode; only the first load uses
				// cache-else-network.
				wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

				// The header title is set only in portrait. A title containing "Webpage not"
				// blanks it, and a null title leaves the previous text.
				if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

					TextView tvTextView = (TextView) mDialog
							.findViewById(R.id.tvHeaderTitle);

					if (wv.getTitle() != null) {
						if (wv.getTitle().contains("Webpage not")) {
							tvTextView.setText("");
						} else {
							tvTextView.setText(wv.getTitle());
						}
					}
				} else {
					mActivity.getWindow().getWindowManager()
							.getDefaultDisplay().getOrientation();
				}

				// Back shows exactly when there is history, except on about:blank, where it is
				// always hidden.
				if (!wv.canGoBack()) {
					imgBack.setVisibility(View.GONE);
				} else {
					imgBack.setVisibility(View.VISIBLE);
				}
				if (wv.getUrl().equals("about:blank")) {
					imgBack.setVisibility(View.GONE);
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		if (Utils.isUpdateWebview(mActivity)) {
			wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// replaceAll renames every "access_token" in the default params to "at", so
		// "&access_token=x" becomes "&at=x" in the login URL.
		wv.loadUrl("https://api.gameportal.example/dialog/SdkWebView/login_ver2/?redirect_uri=urilogin"
				+ Utils.createDefaultSOAPParams(mActivity).replaceAll(
						"access_token", "at"));
	}

	/**
	 * Requests user info on a background thread and handles it on the UI thread. "success" stores
	 * the profile and opens the dashboard, "notice" shows DialogNotice, any other status clears
	 * the saved token so the next vLogin shows the web login again; both report onLoginFailed.
	 */
	public static void getSoapUserInfo() {
		LogUtils.logGameState(mActivity, "login");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The request runs off the UI thread; a null response is reported as a connection
				// failure.
				final String API_REQUEST = NameSpace.API_USER_INFO
						+ Utils.createDefaultSOAPParams(mActivity);
				final String response = ServiceHelper.get(API_REQUEST);
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (response != null) {
							Log.e("dec", response);
							// The catch spans the whole success path. An exception after
							// onLoginSuccessful, such as an "update" object without its status,
							// also reports onLoginFailed.
							try {
								JSONObject jsonObject = new JSONObject(response);
								// get throws when "status" is missing, which lands in the catch
								// and reports a parse failure.
								if (jsonObject.get("status")
										.equals("success")) {

									JSONObject userInfo = jsonObject
											.getJSONObject("user_info");
									String id = userInfo
											.getString("id");
									String puId = userInfo
											.getString("puid");
									String username = userInfo
											.getString("username");
									String email = userInfo
											.getString("email");

									Utils.saveUserId(mActivity, id);
									Utils.savePUserId(mActivity, puId);
									Utils.saveUserName(mActivity, username);
									Utils.saveUserEmail(mActivity, email);

									String avatar = userInfo
											.getString("avatar");
									Utils.saveUserAvatar(mActivity, avatar);

									// The greeting and listener run before the dialog is dismissed
									// and the dashboard shown, all on the UI thread.
									showHelloDialog(username);

									mOnLoginListener.onLoginSuccessful(id,
											Utils.getSoapAccessToken(mActivity));

									vSendLogConfirm();

									mDialog.dismiss();
									// Clears the user-closed flag so showDashboard displays the
									// button again after login.
									DashboardButton.isUserCloseDasBoard = false;
									SohaSDK.showDashboard(mActivity);
									
									if(Utils.isEnableWarningAge(mActivity))
									{
										SohaSDK.showWarningButton(mActivity);
									}

								

									// Status "1" with force "0" opens an optional DialogUpdate
									// (false). Status "1" with any other force opens a forced one
									// (true). Any other status opens nothing.
									if (jsonObject.has("update")) {
										JSONObject jo = jsonObject
												.getJSONObject("update");
										if (jo.getString("status")
												.equals("1")
												&& jo.getString("force")
														.equals("0")) {
											new DialogUpdate(mActivity, false,
													jo.getString("link"));
										} else if (jo
												.getString("status")
												.equals("1")) {

											new DialogUpdate(mActivity, true,
													jo.getString("link"));
										}
									}

								} else if (jsonObject.getString("status")
										.equals("notice")) {
									new DialogNotice(mActivity, jsonObject);
									mOnLoginListener.onLoginFailed(jsonObject
											.getString("message"));
								} else {
									Utils.saveSoapAccessToken(mActivity, "");
									ToastUtils.vToastLong(
											mActivity,
											jsonObject
													.getString("message"));
									mOnLoginListener.onLoginFailed(jsonObject
											.getString("message"));
								}
							} catch (Exception e) {
								mOnLoginListener.onLoginFailed("Cannot parse the JSON data");
								e.printStackTrace();
							}

						} else {
							mOnLoginListener
									.onLoginFailed("Cannot connect to server");

						}
					}
				});
			}
		}).start();
	}

	/**
	 * Sends only when the current version code differs from the recorded one. It records the
	 * version only after a true result, so a failed send is retried at the next login.
	 */
	static void vSendLogConfirm() {
		final int finalAppVersionCode = Utils.getAppversionCode(mActivity);
		// send confirm when app's version code changed from before
		if (finalAppVersionCode != Utils.getRecentAppVersionCode(mActivity)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						boolean logResult = MesgLog.sendLogConfirm(mActivity,
								Utils.getPUserId(mActivity));
						Logger.e("Send log confirm = " + logResult);
						if (logResult) {
							Utils.vSaveRecentAppVersionCode(mActivity);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Inflates the greeting into the activity's content root and plays a one-shot animation. When
	 * the animation ends the view is set GONE but stays attached.
	 */
	static void showHelloDialog(String username) {
		ViewGroup rootView = (ViewGroup) mActivity
				.findViewById(android.R.id.content);
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		final View helloView = inflater.inflate(R.layout.layout_hello, null);
		TextView helloTextView = (TextView) helloView
				.findViewById(R.id.tv_hello);
		String helloTextViewText = String.format(
				mActivity.getString(R.string.textviewFormatHello), username);
		helloTextView.setText(helloTextViewText);

		Animation animation = AnimationUtils.loadAnimation(mActivity,
				R.anim.top_in_then_out);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				helloView.setVisibility(View.GONE);
			}
		});

		// The animation is started before the view is attached; it runs once addView places the
		// view in the hierarchy.
		helloView.startAnimation(animation);

		rootView.addView(helloView);
	}

}

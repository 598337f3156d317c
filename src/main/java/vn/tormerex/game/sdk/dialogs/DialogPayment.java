/*
 * Opens a full-screen dialog holding a web view with JavaScript on, loads the payment address, and
 * shows the dialog. The web view client checks each page start for the result address. The
 * header's back button steps through the page's history, and its close button closes the dialog.
 */
package vn.tormerex.game.sdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.utils.NameSpace;
import vn.tormerex.game.sdk.utils.Utils;

/**
 * The portal's payment page in a web dialog. When the page reaches the payment result address with
 * an order id, the listener's onSuccessful gets it and the dialog closes; every close calls
 * onDismiss.
 */
public class DialogPayment {

	public interface OnPaymentListener {
		void onSuccessful(String orderId);

		void onDismiss();
	}

	final Dialog mDialog;

	public DialogPayment(Activity activity, final OnPaymentListener listener,
			String orderInfo, String extraData) {
		mDialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// A window feature must be requested before the content view is set, so this call has to
		// come before setContentView.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_webview);
		mDialog.findViewById(R.id.headerSohagame).setVisibility(View.VISIBLE);
		((TextView) mDialog.findViewById(R.id.tvHeaderTitle)).setText("Payment");
		final WebView wv = (WebView) mDialog.findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		mDialog.findViewById(R.id.ibTitleBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (wv.canGoBack()) {
					wv.goBack();
				}
			}
		});
		mDialog.findViewById(R.id.ibTitleClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// This runs on every close, including the close after a payment, so the listener
				// gets onSuccessful first and then onDismiss.
				listener.onDismiss();
			}
		});
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mDialog.findViewById(R.id.rl).setVisibility(View.VISIBLE);
				String orderId = Uri.parse(url).getQueryParameter("order_id");
				// Both conditions must hold. For example, API_PAYMENT_RESULT + "?order_id=77"
				// passes "77", but the result address without order_id leaves the dialog open.
				if (url.startsWith(NameSpace.API_PAYMENT_RESULT) && orderId != null) {
					listener.onSuccessful(orderId);
					mDialog.dismiss();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mDialog.findViewById(R.id.rl).setVisibility(View.GONE);
			}
		});
		// API_PAYMENT already ends in a query, so each part starts with "&". The order data is
		// encoded so that an & or = inside it can't split the query.
		wv.loadUrl(NameSpace.API_PAYMENT + "&app_id=" + Utils.getAppId(activity)
				+ Utils.createDefaultSOAPParams(activity) + "&order_info="
				+ Uri.encode(orderInfo) + "&extra_data=" + Uri.encode(extraData));
		mDialog.show();
	}
}

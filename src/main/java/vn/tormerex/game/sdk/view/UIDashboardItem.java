/*
 * Shows one dashboard item as a pair of web views, a main tab and a second tab, with only one
 * visible at a time. loadMainData and loadSecondTabData switch which view is visible and start
 * that tab's first load behind a loading dialog. Each WebViewClient hides the dialog when a page
 * finishes, marks its tab loaded and clears isLoading. Each client also reports to interactOption
 * whether the visible view has back history. File requests from the pages go to static callbacks
 * on SohaSDK, and a connectivity receiver toggles the error panel.
 */
package vn.tormerex.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.InvocationTargetException;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.dialogs.DialogDashboardNew;
import vn.tormerex.game.sdk.interact.InteractDashboardOption;
import vn.tormerex.game.sdk.model.DashBoardItem;
import vn.tormerex.game.sdk.utils.Utils;

public class UIDashboardItem extends LinearLayout {
	/**
	 * Static, so every instance uses the activity from the most recently constructed item for
	 * inflating, building URL parameters and launching the chooser.
	 */
	private static Activity mActivity;
	private static View rootView;
	WebView wvMainContent,wvSubContent;
	LinearLayout lnErr;
	DashBoardItem data;
	/**
	 * isLoading is shared by both tabs: while either view has a load in progress, neither load
	 * method starts a first load. Because the loaded flags are set only in onPageFinished, each
	 * tab's URL is requested by these methods at most once.
	 */
	Boolean isLoadedMainTab = false,isLoading = false,isLoadedSecondTab = false;
	InteractDashboardOption interactOption;
	/**
	 * 0 means the main view is shown and any other value means the sub view; loadPrevious reads
	 * it.
	 */
	int currentTab = 0;
	public int getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
	}

	public UIDashboardItem(Activity _activity,DashBoardItem _data,InteractDashboardOption _interactOption) {
		super(_activity);
		mActivity = _activity;
		data = _data;interactOption = _interactOption;
		// vInitUI must run first, because innitEvent attaches clients to the web views it creates
		// and the connectivity receiver writes to lnErr.
		vInitUI();
		innitEvent();
		// Each instance registers its own receivers on the activity passed in, until
		// unregisterReceivers.
		mActivity.registerReceiver(mBroadcastReceiver, mIntentFilter);
		mActivity.registerReceiver(updateFileReceiver, mIntentUploadFilter);
	}

	/** Releases the receivers registered at construction, once the item is discarded. */
	public void unregisterReceivers() {
		getContext().unregisterReceiver(mBroadcastReceiver);
		getContext().unregisterReceiver(updateFileReceiver);
	}
	/**
	 * Set by the chooser callbacks to record which web view asked for a file; nothing in this
	 * class resets them.
	 */
	Boolean isMainFileChoser = false, isSubFileChoser = false;
	private void vInitUI(){
		// Inflated without a parent, then added to this layout filling it in both directions.
		rootView = mActivity.getLayoutInflater().inflate(R.layout.ui_dashboard_item, null);
		wvMainContent = (WebView) rootView.findViewById(R.id.wvMainContent);
		wvSubContent = (WebView) rootView.findViewById(R.id.wvSubContent);
		initWebSetting(wvMainContent);
		initWebSetting(wvSubContent);
		lnErr = (LinearLayout) rootView.findViewById(R.id.lnErr);

		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	/**
	 * Steps back only in the current tab's view; with no history it does nothing.
	 */
	public void loadPrevious(){
		if(currentTab==0){
			if(wvMainContent.canGoBack())wvMainContent.goBack();
		}else{
			if(wvSubContent.canGoBack())wvSubContent.goBack();
		}
		
	}
	public void loadSecondTabData(){
		// The sub tab becomes current even when no load starts, so a later loadPrevious acts on
		// wvSubContent.
		currentTab = 1;
		if(!isLoadedSecondTab&&!isLoading){
			DialogDashboardNew.showLoading();
			isLoading = true;
			// Loads the entry at index 1 of getListSubTab(), as url + "?app_id=" + id with the
			// default parameter string appended directly after.
			wvSubContent.loadUrl(data.getListSubTab().get(1).getUrl()+"?app_id=" + Utils.getAppId(mActivity) + Utils.createDefaultSOAPParams(mActivity));
		}
		wvSubContent.setVisibility(View.VISIBLE);
		wvMainContent.setVisibility(View.GONE);
		// On a first load the view has no history yet, so onBackHome is reported, and
		// onPageFinished reports again once the page is in.
		if(wvSubContent.canGoBack()){
			interactOption.onLoadNewUrl();
		}else{
			interactOption.onBackHome();
		}
	}
	@SuppressLint("NewApi")
	void initWebSetting(final WebView wv){
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(false);
		ws.setAllowFileAccess(true);
		ws.setAllowContentAccess(true);
		// The three openFileChooser overloads carry no @Override; each stores a single-Uri
		// callback in SohaSDK.filePathCallback and starts a GET_CONTENT chooser with
		// PICKFILE_REQUEST_CODE, so the result reaches the activity's onActivityResult under that
		// code.
		wv.setWebChromeClient(new WebChromeClient() {


			
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				if(wv.getId() == R.id.wvMainContent)isMainFileChoser = true;
				else isSubFileChoser = true;
                SohaSDK.filePathCallback = uploadMsg; 
                Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
                i.addCategory(Intent.CATEGORY_OPENABLE); 
                i.setType("image/*"); 
                mActivity.startActivityForResult(Intent.createChooser(i,"File Chooser"),SohaSDK.PICKFILE_REQUEST_CODE);
            }
 
            public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {
            	if(wv.getId() == R.id.wvMainContent)isMainFileChoser = true;
				else isSubFileChoser = true;
                SohaSDK.filePathCallback = uploadMsg; 
                Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
                i.addCategory(Intent.CATEGORY_OPENABLE); 
                // This overload asks for any type, while the other two ask only for images;
                // acceptType is not read.
                i.setType("*/*"); 
                mActivity.startActivityForResult( Intent.createChooser( i, "File Browser" ), SohaSDK.PICKFILE_REQUEST_CODE );
            }
            
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,String capture) { 
				if(wv.getId() == R.id.wvMainContent)isMainFileChoser = true;
				else isSubFileChoser = true;
				SohaSDK.filePathCallback = uploadMsg; 
		        Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
		        i.addCategory(Intent.CATEGORY_OPENABLE); 
		        i.setType("image/*");
		        mActivity.startActivityForResult(Intent.createChooser(i,"File Chooser"),SohaSDK.PICKFILE_REQUEST_CODE);
			} 
			public boolean onShowFileChooser(
	                WebView webView, ValueCallback<Uri[]> filePathCallback,
	                WebChromeClient.FileChooserParams fileChooserParams) {
				// onShowFileChooser is the platform entry point from API 21 and hands over a
				// callback that takes an array of Uris.
				if(wv.getId() == R.id.wvMainContent)isMainFileChoser = true;
				else isSubFileChoser = true;
	            // Double check that we don't have any existing callbacks
	            if (SohaSDK.filePathCallback2 != null) {
	            	// Completing the earlier callback with null ends that page request with no
	            	// file before the new callback takes its place.
	            	SohaSDK.filePathCallback2.onReceiveValue(null);
	            	SohaSDK.filePathCallback2 = null;
	            }
	            SohaSDK.filePathCallback2 = filePathCallback;

	            
	            
	            // The intent is built from the page's chooser parameters and passed to
	            // requestPermision rather than started here. Returning true tells WebView that
	            // this client now owns the callback.
	            Intent intent = fileChooserParams.createIntent();
	            SohaSDK.requestPermision(intent);
	            

	            return true;
	        }
			
		});
		

		// The settings are set through reflection, so a method the platform lacks throws
		// NoSuchMethodException. That exception is printed and skips every setting after it in
		// this block.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			try {
				java.lang.reflect.Method m;

				m = WebSettings.class.getMethod("setDomStorageEnabled",
						new Class[] { Boolean.TYPE });
				m.invoke(ws, Boolean.TRUE);

				m = WebSettings.class.getMethod("setDatabaseEnabled",
						new Class[] { Boolean.TYPE });
				m.invoke(ws, Boolean.TRUE);

				m = WebSettings.class.getMethod("setDatabasePath",
						new Class[] { String.class });
				m.invoke(ws, "/data/data/" + mActivity.getPackageName()
						+ "/databases/");

				m = WebSettings.class.getMethod("setAppCacheMaxSize",
						new Class[] { Long.TYPE });
				// 1024 * 1024 * 8 = 8,388,608 bytes. It is passed as an Integer, and reflection
				// widens it to the long parameter.
				m.invoke(ws, 1024 * 1024 * 8);

				m = WebSettings.class.getMethod("setAppCachePath",
						new Class[] { String.class });
				m.invoke(ws, "/data/data/" + mActivity.getPackageName() + "/cache/");

				m = WebSettings.class.getMethod("setAppCacheEnabled",
						new Class[] { Boolean.TYPE });
				m.invoke(ws, Boolean.TRUE);
				

			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		
		
		
	}
	public void loadMainData(){
		if(!isLoadedMainTab&&!isLoading){
			DialogDashboardNew.showLoading();
			isLoading = true;
			// Tab 0 loads the item's own URL; otherwise it loads sub tab 0, which pairs with index
			// 1 in loadSecondTabData.
			if(data.getTab() == 0)wvMainContent.loadUrl(data.getUrl()+"?app_id=" + Utils.getAppId(mActivity) + Utils.createDefaultSOAPParams(mActivity));
			else wvMainContent.loadUrl(data.getListSubTab().get(0).getUrl()+"?app_id=" + Utils.getAppId(mActivity) + Utils.createDefaultSOAPParams(mActivity));
		}
		wvSubContent.setVisibility(View.GONE);
		wvMainContent.setVisibility(View.VISIBLE);
		if(wvMainContent.canGoBack()){
			interactOption.onLoadNewUrl();
		}else{
			interactOption.onBackHome();
		}
	}
	/**
	 * The system broadcast sent when network connectivity changes.
	 */
	private IntentFilter mIntentFilter = new IntentFilter(
			"android.net.conn.CONNECTIVITY_CHANGE");
	private IntentFilter mIntentUploadFilter = new IntentFilter("com.update.file.upload");
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when there is no default network, which shows the
			// error panel; any active network hides it.
			if (activeNetInfo == null) {
				lnErr.setVisibility(View.VISIBLE);
			} else {
				lnErr.setVisibility(View.GONE);
			}
		}
	};
	private BroadcastReceiver updateFileReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
		}
	};
	@SuppressWarnings("deprecation")
	void innitEvent(){
		wvSubContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				DialogDashboardNew.hideLoading();
				// This runs for every page that finishes in this view, including later
				// navigations, so each one clears isLoading and hides the dialog again.
				isLoadedSecondTab = true;isLoading = false;
				Log.e("___url", url+"___"+data.getUrl());
				
				if(wvSubContent.canGoBack()){
					interactOption.onLoadNewUrl();
				}else{
					interactOption.onBackHome();
				}
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
			}

		});
		wvMainContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				DialogDashboardNew.hideLoading();
				isLoadedMainTab = true;isLoading = false;
				// These static results are cleared whenever a main-tab page finishes, and are left
				// alone by the sub tab.
				SohaSDK.lastResultOld = null;
				SohaSDK.lastResultNew = null;
				Log.e("___url", url);
				
				// interactOption gets onLoadNewUrl once the user has moved past the first page and
				// onBackHome while there is no history.
				if(wvMainContent.canGoBack()){
					interactOption.onLoadNewUrl();
				}else{
					interactOption.onBackHome();
				}
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
			}

		});
	}
	
}

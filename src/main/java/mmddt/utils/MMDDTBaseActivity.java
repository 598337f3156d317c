/*
 * A Cocos2dxActivity base that acts as the bridge listener, with default behaviour for every
 * request. Its main shared state, canPostToBackGroundMessage, decides whether onPause tells native
 * code the game went to background. onStart and onResume set it, while login, purchase, info
 * pages, forums and invites clear it, so a pause after them is not reported. It also forwards the
 * back key, shows announcement pages in a web dialog, and converts product lists to and from
 * strings joined by separators.
 */
package mmddt.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import org.cocos2dx.lib.Cocos2dxActivity;

import sohagame.igasoha.ixdevel.R;

public class MMDDTBaseActivity extends Cocos2dxActivity implements
		ChannelJNIHelpr.ChannelJNIHelpListener {
	private CustomDialog mDailog;
	private boolean canPostToBackGroundMessage = false;
	private String url = null;

	protected int _currentScene = -1;
	protected String _userName = null;
	protected String _userID = null;
	protected String _serverID = null;

	protected String[] _products = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With the default false, the native game starts at once; a subclass that returns true
		// skips this call and leaves starting to its own code.
		boolean shouldWaitSDK = needWaitSDKInit();
		if (!shouldWaitSDK) {
			ChannelJNIHelpr.shouldInitGame();
		}
	}
	
	/**
	 * 是否需要在sdk初始化完毕后再进入游戏
	 * */
	protected boolean needWaitSDKInit(){
		return false;
	}

	protected void onResume() {
		super.onResume();
		canPostToBackGroundMessage = true;
		ChannelJNIHelpr.onGameEnterForeground();
		LOGInfo("mmddt", "MMDDTBaseActivity onResume");
	}

	protected void onPause() {
		LOGInfo("mmddt", "MMDDTBaseActivity onPause");
		// The flag is not reset after posting. Only the request methods below clear it, and the
		// next onStart or onResume sets it again.
		if (canPostToBackGroundMessage) {
			ChannelJNIHelpr.onGameEnterBackground();
		}
		super.onPause();
	}

	@Override
	protected void onStart() {
		canPostToBackGroundMessage   = true;
		super.onStart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean result = false;
		// Only the first back event of a press goes to native code and is consumed. Repeats from
		// holding back (repeat count above 0) and all other keys take the default path.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			ChannelJNIHelpr.onBackKeyDown();
			result = true;
		} else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void showAnnounceWebView(String aUrl) {
		// The URL is read from a field when the UI runnable runs, so two calls that land first
		// both load the latest URL. The old dialog is dismissed before the new one, so only one
		// stays open.
		url = aUrl;
		new Thread(new Runnable() {

			@Override
			public void run() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mDailog != null) {
							mDailog.dismiss();
						}
						mDailog = new CustomDialog(MMDDTBaseActivity.this,
								R.layout.announce_webview, R.style.Theme_dialog,
								url);
						mDailog.show();
					}
				});

			}
		}).start();

	}

	public void insertRoleIDAndAreaIDToSohaSDK(String infos){
		LOGInfo("mmddt","infos:"+infos);
	}
	
	public void doLogin() {
		canPostToBackGroundMessage = false;
	}

	public void initSDK() {

	}

	public void ShowInfo() {
		canPostToBackGroundMessage = false;
	}

	public void doPurshase(float cost , String order) {
		canPostToBackGroundMessage = false;
	}

	public void doLogout() {

	}

	public void doIslogin() {

	}

	public void openForums() {
		canPostToBackGroundMessage = false;
	}

	public void openFbInvite() {
		canPostToBackGroundMessage = false;
	}

	public void showMyInfo() {
		canPostToBackGroundMessage = false;
	}

	public void showInfo(String aUserID) {
		canPostToBackGroundMessage = false;
	}

	public void LOGE(String tag, String message) {
		MMDDTUtils.LOGE(tag, message);
	}

	public void LOGInfo(String tag, String message) {
		MMDDTUtils.LOGInfo(tag, message);
	}

	public void LOGInfo(String message) {
		MMDDTUtils.LOGInfo("mmddt", message);
	}

	public void receiveSwitchScene(String aSceneID) {
		try {
			// Non-numeric ids fall back to -1: "7" gives 7, and "abc" gives -1.
			_currentScene = Integer.parseInt(aSceneID);
		} catch (NumberFormatException e) {
			_currentScene = -1;
			LOGE("MMDDT", "receiveSwitchScene:" + e.getMessage());
		}
		LOGInfo("MMDDT", "receiveSwitchScene:" + aSceneID);
	}

	public void receiveRegister(String aUserName) {
		LOGInfo("MMDDT", "receiveRegister:" + aUserName);
		_userName = aUserName;
	}

	public void receiveCocosToJava(int aType, String aInfo) {
		LOGInfo("MMDDT", "receiveCocosToJava type:" + aType + "info:" + aInfo);
		switch (aType) {
		// Only type 100 is handled: non-empty text such as "p1|cocoToJava|p2" becomes ["p1", "p2"]
		// for doverifyProducts. Other types are only logged.
		case 100:

			if (aInfo == null || aInfo.length() <= 0) {
				return;
			}

			String[] temp = aInfo.split(CocosToJava);
			doverifyProducts(temp);

			break;

		default:
			break;
		}
	}

	public void set_products(String[] _products) {
		this._products = _products;
		int count = _products.length;

		String s = "";

		// Joins with no trailing separator: ["a","b","c"] gives "a|javaToCoco|b|javaToCoco|c", and
		// an empty array gives "". A null array throws NullPointerException before anything is
		// sent.
		for (int i = 0; i < count; i++) {
			if (i == (count - 1))
				s += _products[i];
			else
				s += _products[i] + javaToCoco;
		}
		LOGInfo("mmddt", "set_products: " + s);
		ChannelJNIHelpr.doPostInfoToJava(101, s);
	}

	/**
	 * The inbound separator is regex-escaped for String.split; the outbound one is a literal used
	 * in concatenation.
	 */
	static final String CocosToJava = "\\|cocoToJava\\|";
	static final String javaToCoco = "|javaToCoco|";

	/**
	 * The default only logs and returns false, and receiveCocosToJava does not use the result.
	 */
	protected Boolean doverifyProducts(String[] aProducts) {

		LOGInfo("mmddt", "doverifyProducts" + java.util.Arrays.toString(aProducts));

		return false;
	}

	public String getPhoneIMEI() {
		return MMDDTUtils.getIMEI(this);
	}

	public String getPhoneMacAddress() {
		return MMDDTUtils.getMacAddress(this);
	}

	public class CustomDialog extends Dialog {

		private static final int default_width = 488;
		private static final int default_height = 288;

		public CustomDialog(Context context, int layout, int style, String url) {
			// The default size is passed to the full constructor, but the window size set there
			// comes from the screen, not from width and height.
			this(context, default_width, default_height, layout, style, url);
		}

		@SuppressLint("InlinedApi")
		public CustomDialog(Context context, int width, int height, int layout,
				int style, String url) {
			super(context, style);
			setContentView(layout);

			// Views are looked up only after setContentView, because findViewById searches the
			// layout it inflated.
			WebView aWebView = (WebView) findViewById(R.id.announce_web);
			aWebView.getSettings().setJavaScriptEnabled(true);
			// 显示web
			aWebView.getSettings().setLoadWithOverviewMode(true);
			aWebView.getSettings().setUseWideViewPort(true);
			
			aWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
			aWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});

			aWebView.loadUrl(url);

			Button aBackButton = (Button) findViewById(R.id.btn_announce_back);
			aBackButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismisses whatever mDailog holds at click time; showAnnounceWebView assigns
					// this dialog to it right after construction.
					mDailog.dismiss();
				}
			});

			Resources resources = context.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();

			final WindowManager.LayoutParams p = getWindow().getAttributes();
			// The window takes 75% of the display in each direction, truncated: 1920x1080 gives
			// 1440x810.
			p.width = (int) (dm.widthPixels * 0.75f);
			p.height = (int) (dm.heightPixels * 0.75f);
			p.gravity = Gravity.CENTER;

			getWindow().setAttributes(p);
		}

		@Deprecated
		private float getDensity(Context context) {
			Resources resources = context.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			return dm.density;
		}

	}

	public void setFloatButtonVisible(String flag) {

	}
}

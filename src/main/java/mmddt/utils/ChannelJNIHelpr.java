/*
 * A static bridge between native game code and Java. The receiveJNICall* methods, and a few
 * others, hand requests to the single registered ChannelJNIHelpListener. The on* methods and their
 * kin pass results and events to the private native methods. initHelp must run first: it stores
 * the listener and context in static fields that every method shares, and methods that forward to
 * the listener throw NullPointerException before it runs. The array helpers let native code read a
 * Java ArrayList by count and index.
 */
package mmddt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * jni
 * 
 *
 */
public class ChannelJNIHelpr {
	private static ChannelJNIHelpListener mJNIHelpListener;
	private static Context mUtilsContext;


	/**
	 * Replaces any earlier listener and context. aContext must be an Activity, because it is cast
	 * to one to keep the screen on while the window is shown.
	 */
	public static void initHelp(ChannelJNIHelpListener aListener , Context aContext) {
		mJNIHelpListener = aListener;
		mUtilsContext = aContext;
		((Activity)mUtilsContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static void onReceiveNotification(int aNumber) {
		receiveNotification(aNumber);
	}

    public static void onReceiveSdkInviteResult(String infos){
    	sohagameSdkInviteResult(infos);
    }
    

	
	public static void receiveJNICallShowUserInfo(String aUserID) {
		MMDDTUtils.LOGInfo("mmddt", "receiveJNICallShowUserInfo java");
		mJNIHelpListener.showInfo(aUserID);

	}
	
	public static void receiveJNICallShowMyInfo() {
		MMDDTUtils.LOGInfo("mmddt", "receiveJNICallShowUserInfo java");
		mJNIHelpListener.showMyInfo();
	}

	public static void receiveJNICallOpenForums() {
		MMDDTUtils.LOGInfo("mmddt", "receiveJNICallOpenForums java");
		mJNIHelpListener.openForums();
	}
	public static void receiveJNICallSocialRequest(String aString) {

	}
	public static void receiveJNICallOpenFbInvite() {
		MMDDTUtils.LOGInfo("mmddt", "receiveJNICallOpenFbInvite java");
		mJNIHelpListener.openFbInvite();
	}

	public static void shouldInitGame() {
		initGame();
	}

	public static void onLoginSuccess(int aType, String aUserID,
			String aUserName, ArrayList<String> aOthers) {
		MMDDTUtils.LOGInfo("mmddt", "onLoginSuccess jvaa");
		// Native code always gets a list and never null; MMDDT passes null and relies on this.
		if (aOthers == null) {
			aOthers = new ArrayList<String>();
		}
		loginResualt(aType, aUserID, aUserName, aOthers);
	}

	public static void onLogout(Boolean isSuccess) {
		MMDDTUtils.LOGInfo("mmddt", "onLogout java");
		logoutResualt(isSuccess);
	}

	public static void onIslogin(int type) {
		MMDDTUtils.LOGInfo("mmddt", "onIslogin java");
		isLoginResualt(type);
	}

	public static void onLogoInit(Boolean isSuccess) {
		logoInitResualt(isSuccess);
	}

	public static void onBackKeyDown() {
		onReciveShouldBack();
	}

	public static void onGameEnterBackground() {
		onEnterBackground();
	}

	public static void onGameEnterForeground() {
		onEnterForeground();
	}

	public static void receiveJNICallLogin() {
		mJNIHelpListener.doLogin();
	}

	public static void receiveJNICallGoToScene(String aSceneID) {
		mJNIHelpListener.receiveSwitchScene(aSceneID);
	}

	public static void receiveJNICallRegister(String aUserName) {
		mJNIHelpListener.receiveRegister(aUserName);
	}

	public static void showAnnounceWebView(String aURL) {
		mJNIHelpListener.showAnnounceWebView(aURL);
	}
	
	public static void receiveJNICallInitSDK(){
		mJNIHelpListener.initSDK();
	}
	
	public static void receiveJNICallPurshase(float cost , String order){
		mJNIHelpListener.doPurshase(cost, order);
	}
	public static void receiveJNICallShowInfo(){
		mJNIHelpListener.ShowInfo();
	}
	
	public static void receiveJNICallLogout(){
		mJNIHelpListener.doLogout();

	}
	public static void receiveJNICallIsLogin(){
		mJNIHelpListener.doIslogin();
	}
	
	public static String receiveGetPhoneIMEI(){
		return mJNIHelpListener.getPhoneIMEI();
	}
	
	public static String receiveGetPhoneMacAddress(){
		return mJNIHelpListener.getPhoneMacAddress();
	}
	
	public static void receiveJNICallOpenWifiSetting(){

		// The settings screens open only when a context is registered; otherwise the call does
		// nothing.
		if (mUtilsContext != null) {
			MMDDTUtils kUtils = new MMDDTUtils();
			kUtils.openWIFISetting(mUtilsContext);
		}
	}
	
	public static void receiveJNICallOpenWirelessSetting(){
		if (mUtilsContext != null) {
			MMDDTUtils kUtils = new MMDDTUtils();
			kUtils.openWirelessSetting(mUtilsContext);
		}

	}
	
	public static void receiveJNICallCheckNetwork(){
		// With no registered context, nothing is measured and native code gets no networkStatus
		// call. Otherwise the int from checkNetworkState is logged and then passed on.
		if (mUtilsContext != null) {
			MMDDTUtils kUtils = new MMDDTUtils();
			int aNetwork = kUtils.checkNetworkState(mUtilsContext);
			MMDDTUtils.LOGInfo("mmddt", Integer.toString(aNetwork));
			networkStatus(aNetwork);
		}

	}
	
	public static void receiveJNICallCheckDeviceInfo(){
		// Unlike the calls above, this needs no registered context.
		MMDDTUtils kUtils = new MMDDTUtils();
		String deviceStr = kUtils.checkDevice();
		MMDDTUtils.LOGInfo("mmddt", deviceStr);
		deviceInfo(deviceStr);
	}
	
	public static void receiveJNICallShowURL(String aUrl){
		// Null or empty URLs are ignored. Others open through ACTION_VIEW from the registered
		// activity, which needs no NEW_TASK flag because it is an Activity.
		if (aUrl != null  && aUrl.length() > 0) {
			Uri uri = Uri.parse(aUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			mUtilsContext.startActivity(intent);
		}
	}
	
	public static void receiveJNICallcocosToJava(int aType , String aInfo){
		mJNIHelpListener.receiveCocosToJava(aType, aInfo);
	}
	
    public static void doInsertUserIDAndAreaToShGame(String infos){
    	mJNIHelpListener.insertRoleIDAndAreaIDToSohaSDK(infos);
    }
    
    public static void onPurchaseFilish(boolean aSuccess, String aOrderID){
    	MMDDTUtils.LOGE("mmddt", "onPurchaseFilish "+aOrderID);
    	purchaseFilish(aSuccess, aOrderID);
    }
    
    public static void setFloatButtonVisible(String flag) {
    	mJNIHelpListener.setFloatButtonVisible(flag);
	}
	
	
	public static void doPostInfoToJava(int aType , String aInfo){
		// Passes the type and text to native javaToCocosInfo; set_products in MMDDTBaseActivity
		// uses type 101.
		javaToCocosInfo(aType, aInfo);
	}

	// return count for java list data
	public static int returnArrayCount(Object _obj) {
		int _arrayCount = 0;
		// Compares the exact class, so a 3-element ArrayList gives 3 but a 3-element LinkedList or
		// an ArrayList subclass gives 0. A null _obj throws NullPointerException.
		if (_obj.getClass() == java.util.ArrayList.class) {
			ArrayList<Object> _ob = (ArrayList<Object>) _obj;
			_arrayCount = _ob.size();
			MMDDTUtils.LOGE("mmddt", "arrayCount:" + _arrayCount);
		}
		return _arrayCount;
	}
	
	
    /**
     * Returns "" unless aArray is exactly an ArrayList and aIndex is below its size. Elements
     * are cast to String.
     */
    public static String returnStringFromArray(Object aArray, int aIndex)
	{
		String s = "";
		if (aArray.getClass() == java.util.ArrayList.class)
		{
			ArrayList<Object> _obj = (ArrayList<Object>) aArray;
			// Only the upper bound is checked: a negative index throws IndexOutOfBoundsException,
			// and a non-String element throws ClassCastException.
			if (aIndex < _obj.size()){
				s = (String) _obj.get(aIndex);
				MMDDTUtils.LOGE("mmddt", "arrayString:" + s);
			}
		}
		
		return s;
    }

	/**
	 * Native implementations; calling any of them before its library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	private static native void initGame();

	private static native void loginResualt(int aType, String aUserID,
			String aUserName, ArrayList<String> aOthers);

	private static native void logoutResualt(Boolean isSuccess);

    private static native void sohagameSdkInviteResult(String infos);
    
	private static native void isLoginResualt(int type);

	private static native void logoInitResualt(Boolean isSuccess);

	private static native void receiveNotification(int aNumber);

	private static native void onEnterForeground();

	private static native void onEnterBackground();

	private static native void onReciveShouldBack();
	
	private static native void networkStatus(int network);
	
	private static native void deviceInfo(String deviceStr);
	
	private static native void purchaseFilish(boolean aSuccess , String aOrderID);
	
	private static native void javaToCocosInfo(int aType, String aInfo);
	

	/**
	 * Requests the bridge hands to Java. MMDDTBaseActivity gives every method a default, and MMDDT
	 * overrides the ones backed by the SDK.
	 */
	public interface ChannelJNIHelpListener {
		public void doLogin();

		public void receiveSwitchScene(String aSceneID);

		public void receiveRegister(String aUserName);

		public void showAnnounceWebView(String aUrl);

		public void initSDK();

		public void doPurshase(float cost , String order);

		public void ShowInfo();

		public void doLogout();

		public void doIslogin();

		public void openForums();

		public void showInfo(String aUserID);

		public String getPhoneIMEI();

		public String getPhoneMacAddress();
		
		public void receiveCocosToJava(int aType, String aInfo);
		
		public void openFbInvite();

        public void showMyInfo();
        
        public void insertRoleIDAndAreaIDToSohaSDK(String infos);
        
        public void setFloatButtonVisible(String flag);
	}
}

/*
 * Connects the SohaSDK object to the native game through ChannelJNIHelpr. Requests for login,
 * logout, login check, purchase and role data arrive as listener calls. The SDK work for login,
 * payment and logout runs on the UI thread, and results go back through ChannelJNIHelpr.
 * Lifecycle, activity-result and permission events go to the SDK object after the base activity
 * handles them. mSohaSDK is the shared state, and checkShsdk rebuilds it whenever it is null
 * before a method uses it.
 */
package com.ixdevel.mmddt;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import mmddt.utils.ChannelJNIHelpr;
import mmddt.utils.MMDDTBaseActivity;

import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.dialogs.DialogLogin;
import vn.tormerex.game.sdk.dialogs.DialogPayment;
import vn.tormerex.game.sdk.utils.Utils;

public class MMDDT extends MMDDTBaseActivity {

	  
        String mAreaId = "test_area_id";
        String mRoleId = "test_role_id";
        private SohaSDK mSohaSDK;
        private String showUserID = "";
        
        static {
             // Loads libgame.so when the class loads, which is before onCreate and before any
             // native call made from it.
             System.loadLibrary("game");
        }

        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                // The base onCreate already asks native code to start the game, so the SDK object
                // and the JNI listener are set up after that happens.
                super.onCreate(savedInstanceState);                
                mSohaSDK = new SohaSDK(this);                
                // Registers this activity as both listener and context, so requests forwarded by
                // ChannelJNIHelpr reach the overrides below.
                ChannelJNIHelpr.initHelp(this, this);          
               
        }
        
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        	super.onActivityResult(requestCode, resultCode, data);
        	mSohaSDK.onActivityResult(requestCode, resultCode, data);
        }
        
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        	mSohaSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Each forwarded lifecycle call first makes sure the SDK object exists, so the call
            // never runs on a null field.
            checkShsdk();
            mSohaSDK.onDestroy();
        }

        @Override
        protected void onResume() {
            super.onResume();
            checkShsdk();
            mSohaSDK.onResume();
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            // Only makes sure the SDK object exists; the new intent is not passed on to it.
            checkShsdk();
        }

        @Override
        protected void onPause() {
            super.onPause();
            checkShsdk();
            mSohaSDK.onPause();
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }
        
        
        @Override
        public void insertRoleIDAndAreaIDToSohaSDK(String infos){
        	super.insertRoleIDAndAreaIDToSohaSDK(infos);
        	checkShsdk();
        	if (infos != null) {
				// split takes a regex, so the bars are escaped. Trailing empty fields are dropped,
				// so "a|cocoToJava|b|cocoToJava|c|cocoToJava|" yields three parts and is ignored.
				String[] infs = infos
						.split("\\|cocoToJava\\|");
				// Exactly four fields are needed. For example,
				// "s1|cocoToJava|u9|cocoToJava|Hero|cocoToJava|12" gives server s1, user u9, role
				// Hero and level 12; any other count does nothing.
				if (infs != null && infs.length == 4) {
					String serverId = infs[0];
					String userId = infs[1];
					String roleName = infs[2];
					String roleLevel = infs[3];
					mSohaSDK.setUserConfig(serverId, userId, roleName, roleLevel);
					
				}
			}
        }      
        
        /**
         * Both outcomes go to the same native login callback and differ only by type: 50 with the
         * SDK id on success, 52 with an empty id on failure. The fixed string fills the aUserID
         * slot and the id fills the aUserName slot.
         */
        private DialogLogin.OnLoginListener mOnLoginListener = new DialogLogin.OnLoginListener() {
            @Override
            public void onLoginSuccessful(String id, String soapAccessToken) {
            	 LOGInfo("mmddt","onLoginSuccessful id"+id);
            	 ChannelJNIHelpr.onLoginSuccess(50, "shgameAndroid", id, null);
            }

            @Override
            public void onLoginFailed(String s) {
                LOGInfo("mmddt","onLoginFailed");
                ChannelJNIHelpr.onLoginSuccess(52, "shgameAndroid", "", null);
            }
        };

        
        
        @Override
        public void doLogin() { 
           
        	LOGInfo("mmddt","doLogin");
        	checkShsdk();
        	// The SDK login runs on the UI thread. super.doLogin then clears the base flag, so a
        	// pause during login is not reported to native code as going to background.
        	runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mSohaSDK.login(mOnLoginListener);
				}
			});
        	super.doLogin();
        }
        
        @Override
        public void initSDK(){
        	
        	LOGE("mmddt","initSDk");
        	checkShsdk();
        	
        	// The key hash is only logged. Native code is then told the logo step succeeded,
        	// whatever happened before.
        	createKeyhash();
            ChannelJNIHelpr.onLogoInit(true);
            super.initSDK();

        }
        
        
        /**
         * Logs the Base64 SHA-1 digest of each signing certificate under the tag "KEY HASH:", and
         * Base64.DEFAULT adds a trailing newline. A failed lookup or digest prints a stack trace
         * and logs no hash.
         */
        public void createKeyhash()
        {
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    LOGE("KEY HASH:",Base64.encodeToString(md.digest(), Base64.DEFAULT));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void ShowInfo(){
        	
        	super.ShowInfo();

        }

        /**
         * On success, the SDK's order id goes to native code as a finished purchase; a dismiss
         * sends nothing to native code.
         */
        private DialogPayment.OnPaymentListener mOnPayListener = new DialogPayment.OnPaymentListener() {
            @Override
            public void onSuccessful(String OrderId) {
                ChannelJNIHelpr.onPurchaseFilish(true, OrderId);
            }

            @Override
            public void onDismiss() {
            }
        };
        
     

        
        
        @Override
        public void doPurshase(float cost, String order){
        	
        	checkShsdk();
        	
        	// The SDK payment opens on the UI thread with empty arguments. cost and order reach
        	// only super.doPurshase, which clears the background flag.
        	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mSohaSDK.pay(mOnPayListener, "", "");
				}
			});
        	
        	super.doPurshase(cost, order);        	

            
        }

        private void checkShsdk() {
        	if (mSohaSDK == null) {
				mSohaSDK = new SohaSDK(this);
			}
		}
        
        @Override
        public void doLogout(){
        	
        	
        	checkShsdk();
        	setFloatButtonVisible("no");
        	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// Only a successful logout is reported. The result is posted to the Cocos2d-x
					// GL thread with runOnGLThread, so the native callback runs there and not on
					// the UI thread.
					mSohaSDK.logout(new DialogLogin.OnLogoutListener() {
						
						@Override
						public void onLogoutSuccessful() {
							runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									ChannelJNIHelpr.onLogout(true);
								}
							});
							
						}
					});
				}
			});
        	
        	super.doLogout();
        }
        
        @Override
        public void doIslogin(){
        	super.doIslogin();
        	// Signed in while the SDK holds a saved access token: 50, else 52, as in loginResualt.
        	ChannelJNIHelpr.onIslogin(Utils.getSoapAccessToken(this).equals("") ? 52 : 50);
        }
        
        @Override
        public void openForums() {
			super.openForums();
        }
        
        @Override
        public void showInfo(String aUserID) {
        	super.showInfo(aUserID);
        }
        
        @Override
        public void showMyInfo() {
        	super.showMyInfo();
        }

        @Override
		public void setFloatButtonVisible(String flag) {

		}
        
    
 
}

/*
 * Keeps the SDK's strings, booleans and ints in one private preferences file, with the defaults
 * "", false and -1 when unset. App-wide settings come from the manifest's meta-data. The session
 * and role keys written here are the same keys that createDefaultSOAPParams reads, so renaming one
 * of them changes what the portal receives. Writes use apply, so later reads in the same process
 * see a value at once while the disk write finishes in the background.
 */
package vn.tormerex.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * The SDK's saved values (shared preferences "sohasdk") and the settings shipped with the app
 * (the manifest's meta-data).
 */
public class Utils {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("sohasdk", Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	private static void save(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	/**
	 * Returns null when the app has no meta-data bundle, the key is absent, or the package lookup
	 * fails.
	 */
	private static Object meta(Context context, String key) {
		try {
			Bundle data = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return data == null ? null : data.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isFullScreen(Activity activity) {
		// Tests only the fullscreen bit; other window flags set alongside it don't change the
		// result.
		return (activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/** "" when none is saved. */
	public static String getSoapAccessToken(Context context) {
		return get(context, "access_token");
	}

	public static void saveSoapAccessToken(Context context, String token) {
		save(context, "access_token", token);
	}

	public static String getUserId(Context context) {
		return get(context, "user_id");
	}

	public static void saveUserId(Context context, String id) {
		save(context, "user_id", id);
	}

	public static String getPUserId(Context context) {
		return get(context, "puid");
	}

	public static void savePUserId(Context context, String puid) {
		save(context, "puid", puid);
	}

	public static String getUserName(Context context) {
		return get(context, "username");
	}

	public static void saveUserName(Context context, String name) {
		save(context, "username", name);
	}

	public static void saveUserEmail(Context context, String email) {
		save(context, "email", email);
	}

	public static String getUserAvatar(Context context) {
		return get(context, "avatar");
	}

	public static void saveUserAvatar(Context context, String avatar) {
		save(context, "avatar", avatar);
	}

	/** The role that the game reports, sent with every portal call. */
	public static void saveUserConfig(Context context, String serverId,
			String userId, String roleName, String roleLevel) {
		// serverId is stored as area_id and userId as role_id. These are the keys that
		// createDefaultSOAPParams reads, so the two must stay matched.
		prefs(context).edit().putString("area_id", serverId)
				.putString("role_id", userId).putString("role_name", roleName)
				.putString("role_level", roleLevel).apply();
	}

	/** The app's id at the portal, the manifest's meta-data sohagame_app_id. */
	public static String getAppId(Context context) {
		return String.valueOf(meta(context, "sohagame_app_id"));
	}

	/**
	 * The query tail of every portal call: "&access_token=...&area_id=...&role_id=...&role_name=...
	 * &role_level=...", values encoded.
	 */
	public static String createDefaultSOAPParams(Context context) {
		StringBuilder params = new StringBuilder();
		// The keys go out in a fixed order with each value encoded, and unset keys still appear
		// with an empty value. For example, token "ab", role_name "Iron Knight" and nothing else
		// saved gives "&access_token=ab&area_id=&role_id=&role_name=Iron%20Knight&role_level=".
		for (String key : new String[] { "access_token", "area_id", "role_id",
				"role_name", "role_level" }) {
			params.append('&').append(key).append('=')
					.append(Uri.encode(get(context, key)));
		}
		return params.toString();
	}

	/** Whether this app shows the age warning at all: the manifest's sohagame_enable_warning. */
	public static boolean isEnableWarning(Context context) {
		// Only a boolean true in the meta-data counts; a missing key or any other value gives
		// false.
		return Boolean.TRUE.equals(meta(context, "sohagame_enable_warning"));
	}

	public static void vSaveWarningInfo(Context context, String imageAge,
			String message, boolean enableDialog) {
		prefs(context).edit().putString("warning_image", imageAge)
				.putString("warning_message", message)
				.putBoolean("warning_dialog", enableDialog).apply();
	}

	public static String getWarningImage(Context context) {
		return get(context, "warning_image");
	}

	public static String getWarningMessage(Context context) {
		return get(context, "warning_message");
	}

	public static boolean isEnableDialogWarning(Context context) {
		return prefs(context).getBoolean("warning_dialog", false);
	}

	public static void vSaveWarningAge(Context context, boolean show) {
		prefs(context).edit().putBoolean("warning_age", show).apply();
	}

	public static boolean isEnableWarningAge(Context context) {
		return prefs(context).getBoolean("warning_age", false);
	}

	/** True while this version of the app has not yet confirmed itself (see vSendLogConfirm). */
	public static boolean isUpdateWebview(Context context) {
		// For example, with installed version 12 and nothing saved, 12 is compared with -1, so the
		// result is true. After vSaveRecentAppVersionCode it is 12 against 12, so false. An
		// upgrade to 13 makes it true again.
		return getAppversionCode(context) != getRecentAppVersionCode(context);
	}

	public static int getAppversionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 when the package can't be found, which still differs from the unsaved -1.
			return 0;
		}
	}

	public static int getRecentAppVersionCode(Context context) {
		return prefs(context).getInt("recent_version_code", -1);
	}

	public static void vSaveRecentAppVersionCode(Context context) {
		// Records the installed version code, so isUpdateWebview stays false until the version
		// changes.
		prefs(context).edit()
				.putInt("recent_version_code", getAppversionCode(context)).apply();
	}
}

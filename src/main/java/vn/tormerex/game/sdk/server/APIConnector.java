package vn.tormerex.game.sdk.server;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import vn.tormerex.game.sdk.model.DashBoardItem;
import vn.tormerex.game.sdk.utils.NameSpace;
import vn.tormerex.game.sdk.utils.ServiceHelper;
import vn.tormerex.game.sdk.utils.Utils;

/** Reads the portal's JSON. Call these off the UI thread. */
public class APIConnector {

	/** The app info, or null when the portal can't be read. */
	public static JSONObject getAppInfo(Activity activity) {
		return getJson(NameSpace.API_APP_INFO + "&app_id=" + Utils.getAppId(activity));
	}

	/** The dashboard items for the saved user, or null when the portal can't be read. */
	public static List<DashBoardItem> getDashboardItems(Activity activity) {
		JSONObject json = getJson(NameSpace.API_DASHBOARD + "&app_id="
				+ Utils.getAppId(activity) + Utils.createDefaultSOAPParams(activity));
		try {
			if (json == null || !json.getString("status").equals("success")) {
				return null;
			}
			JSONArray data = json.getJSONArray("data");
			List<DashBoardItem> items = new ArrayList<DashBoardItem>();
			for (int i = 0; i < data.length(); i++) {
				items.add(new DashBoardItem(data.getJSONObject(i)));
			}
			return items;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static JSONObject getJson(String url) {
		String response = ServiceHelper.get(url);
		try {
			return response == null ? null : new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}

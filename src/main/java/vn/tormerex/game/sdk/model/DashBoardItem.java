package vn.tormerex.game.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A dashboard entry from the portal: {"type", "title", "icon", "url", "notify", "tab",
 * "sub_tab": [{"title", "url"}, ...]}. A sub tab is a DashBoardItem with a title and url only.
 */
public class DashBoardItem {
	private final String type, title, icon, url;
	private int notify;
	private final int tab;
	private final List<DashBoardItem> listSubTab = new ArrayList<DashBoardItem>();

	public DashBoardItem(JSONObject json) {
		type = json.optString("type");
		title = json.optString("title");
		icon = json.optString("icon");
		url = json.optString("url");
		notify = json.optInt("notify");
		tab = json.optInt("tab");
		JSONArray subTabs = json.optJSONArray("sub_tab");
		for (int i = 0; subTabs != null && i < subTabs.length(); i++) {
			listSubTab.add(new DashBoardItem(subTabs.optJSONObject(i)));
		}
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}

	public int getNotify() {
		return notify;
	}

	public void setNotify(int notify) {
		this.notify = notify;
	}

	public int getTab() {
		return tab;
	}

	public List<DashBoardItem> getListSubTab() {
		return listSubTab;
	}
}

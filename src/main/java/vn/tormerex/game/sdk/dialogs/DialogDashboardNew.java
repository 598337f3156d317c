/*
 * Builds and runs a full-window dashboard dialog that pairs a side menu of DashBoardItem entries
 * with a non-swipeable pager holding one UIDashboardItem page per entry; some entries add a
 * two-tab header. The constructor runs a fixed order: initDialog creates the window and finds its
 * views, innitData builds the adapters and pages that initHeader then reads by index, and
 * initEvent wires clicks and the dismiss listener onto the dialog already created. The dialog, the
 * dashboard button and the loading overlay are static, so showLoading, hideLoading and
 * isShowDashBoard act on the most recently built dialog. While the dialog is open the floating
 * dashboard button is flagged off, and dismissal restores it.
 */
package vn.tormerex.game.sdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.adapter.DashBoardBaseOptionAdapter;
import vn.tormerex.game.sdk.adapter.TabPagerAdapter;
import vn.tormerex.game.sdk.interact.InteractDashboardOption;
import vn.tormerex.game.sdk.model.DashBoardItem;
import vn.tormerex.game.sdk.satilitemenu.ImageLoaderUtil;
import vn.tormerex.game.sdk.utils.Utils;
import vn.tormerex.game.sdk.view.DashboardButton;
import vn.tormerex.game.sdk.view.NonSwipeableViewPager;
import vn.tormerex.game.sdk.view.UIDashboardItem;

public class DialogDashboardNew {

	/**
	 * Static, so a newer instance replaces it; isShowDashBoard returns false until some dialog has
	 * been built.
	 */
	private static Dialog mDialog;
	private static DashboardButton mDashboardButton;
	NonSwipeableViewPager pagerDashboardHome;
	ListView lvMenu;
	LinearLayout lnMenuContainer;
	LinearLayout lnTabSelect;
	TextView tvSelection1, tvSelection2;
	ImageView imgClose, imgMenu;
	ImageView imAvatar;
	TextView tvTitle, tvUserName, tvSohaId;
	private TabPagerAdapter tabPagerAdapter;
	Boolean isShowMenu = false;
	public boolean isDestroyed;
	private Activity mActivity;

	List<DashBoardItem> listItem;
	int selectedItem;
	DashBoardItem currentItem;
	/**
	 * True while a page reports a newly opened URL. It turns the menu button into a back button
	 * that calls loadPrevious on the current page.
	 */
	Boolean isNewUrl = false;
	Boolean isSubUrl = false;
	public static Boolean isLoading = false;
	List<UIDashboardItem> listUIContent = new ArrayList<UIDashboardItem>();
	DashBoardBaseOptionAdapter optionAdapter;
	/**
	 * Set true in the constructor and false on dismiss, so it tracks whether an instance is open
	 * apart from mDialog's own state.
	 */
	public static Boolean isShowing = false;
	private IntentFilter mIntentFilter = new IntentFilter("com.update.notify");
	/**
	 * On each com.update.notify broadcast the menu rows are redrawn, so their notify badges show
	 * fresh counts. The receiver is registered in the constructor and unregistered in onDismiss.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			optionAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Static so hideLoading and showLoading work without an instance; both do nothing until a
	 * dialog has set rlShowLoading.
	 */
	static RelativeLayout rlLoadingContainer, rlShowLoading;

	public static Boolean isShowDashBoard() {
		return mDialog != null ? mDialog.isShowing() : false;
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public static void hideLoading() {
		if (rlShowLoading != null) {
			Log.e("Check Loading", "___hideloading");
			rlShowLoading.setVisibility(View.GONE);
		}
	}

	public static void showLoading() {
		if (rlShowLoading != null) {
			Log.e("Check Loading", "___Showlaoding");
			rlShowLoading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * selectedItem must be a valid index into listItem, since listItem.get throws otherwise. The
	 * same index later picks the pager page, the highlighted menu row and the page that loads
	 * first.
	 */
	public DialogDashboardNew(Activity activity,
			DashboardButton dashboardButton, List<DashBoardItem> listItem,
			int selectedItem) {
		mActivity = activity;
		ImageLoaderUtil.initImageLoader(mActivity);
		this.selectedItem = selectedItem;
		currentItem = listItem.get(selectedItem);
		mDashboardButton = dashboardButton;
		mDashboardButton.setCheckShowDashBoash(false);
		this.listItem = listItem;
		isShowing = true;
		mActivity.registerReceiver(mBroadcastReceiver, mIntentFilter);
		initDialog();
		innitData();
		initHeader();
		initEvent();
	}

	public void initDialog() {
		// The theme follows the host activity, using the fullscreen variant only when Utils
		// reports the activity as fullscreen.
		if (Utils.isFullScreen(mActivity)) {
			mDialog = new Dialog(mActivity,
					android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		} else {
			mDialog = new Dialog(mActivity,
					android.R.style.Theme_Light_NoTitleBar);
		}
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_dashboard_new);
		lnMenuContainer = (LinearLayout) mDialog
				.findViewById(R.id.lnMenuContainer);
		pagerDashboardHome = (NonSwipeableViewPager) mDialog
				.findViewById(R.id.pagerDashboardHome);
		lvMenu = (ListView) mDialog.findViewById(R.id.lvMenu);
		imgClose = (ImageView) mDialog.findViewById(R.id.imgClose);
		imgMenu = (ImageView) mDialog.findViewById(R.id.imgMenu);
		imAvatar = (ImageView) mDialog.findViewById(R.id.imAvatar);
		tvTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
		tvUserName = (TextView) mDialog.findViewById(R.id.tvUserName);
		tvSohaId = (TextView) mDialog.findViewById(R.id.tvSohaId);
		tvSelection1 = (TextView) mDialog.findViewById(R.id.tvSelection1);
		tvSelection2 = (TextView) mDialog.findViewById(R.id.tvSelection2);
		lnTabSelect = (LinearLayout) mDialog.findViewById(R.id.lnTabSelect);
		rlShowLoading = (RelativeLayout) mDialog
				.findViewById(R.id.rlShowLoading);

		// The avatar is loaded only for a non-blank value; otherwise imAvatar keeps the image set
		// by its layout.
		if (Utils.getUserAvatar(mActivity) != null
				&& Utils.getUserAvatar(mActivity).trim().length() > 0) {
			Picasso.with(mActivity).load(Utils.getUserAvatar(mActivity))
					.into(imAvatar);
		}
		tvUserName.setText(Utils.getUserName(mActivity));
		tvSohaId.setText("Soha Id : " + Utils.getUserId(mActivity));

		// Tapping the menu overlay closes the menu and clears isShowMenu, so the next imgMenu tap
		// opens it again.
		lnMenuContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowMenu = false;
				lnMenuContainer.setVisibility(View.GONE);
			}
		});
	}

	void initHeader() {
		// Tab 0 means a plain page with its title in the header. Any other value shows the two tab
		// labels, which requires getListSubTab to hold at least two entries, and resets the page
		// to its first tab.
		if (currentItem.getTab() == 0) {
			tvTitle.setText(currentItem.getTitle());
			lnTabSelect.setVisibility(View.GONE);
		} else {
			tvTitle.setText("");
			lnTabSelect.setVisibility(View.VISIBLE);
			tvSelection1.setText(currentItem.getListSubTab().get(0).getTitle());
			tvSelection2.setText(currentItem.getListSubTab().get(1).getTitle());
			tvSelection1.setTextColor(mActivity.getResources().getColor(
					R.color.greenText));
			tvSelection2.setTextColor(mActivity.getResources().getColor(
					R.color.greyText));
			listUIContent.get(selectedItem).setCurrentTab(0);
		}
	}

	/**
	 * Callbacks shared by every page. They switch the menu button between menu mode and back mode,
	 * and keep the tab colours in step with the current page's tab.
	 */
	InteractDashboardOption interactOptionContent = new InteractDashboardOption() {

		@Override
		public void onLoadSubUrl() {

		}

		@Override
		public void onLoadNewUrl() {
			// A new URL turns the menu icon into a back arrow and refreshes the button's notify
			// count; isNewUrl then makes imgMenu call loadPrevious.
			imgMenu.setImageResource(R.drawable.back_dashboard);
			mDashboardButton.updateNotify(mActivity);
			if (listUIContent.get(selectedItem).getCurrentTab() == 0) {
				tvSelection1.setTextColor(mActivity.getResources().getColor(
						R.color.greenText));
				tvSelection2.setTextColor(mActivity.getResources().getColor(
						R.color.greyText));
			} else {
				tvSelection2.setTextColor(mActivity.getResources().getColor(
						R.color.greenText));
				tvSelection1.setTextColor(mActivity.getResources().getColor(
						R.color.greyText));
			}
			isNewUrl = true;
		}

		@Override
		public void onBackPress() {
		}

		@Override
		public void onBackHome() {
			// Returning home restores the menu icon and the menu-toggle behaviour of imgMenu.
			imgMenu.setImageResource(R.drawable.menu);
			isNewUrl = false;
		}
	};

	void innitData() {
		optionAdapter = new DashBoardBaseOptionAdapter(mActivity, listItem);
		lvMenu.setAdapter(optionAdapter);

		tabPagerAdapter = new TabPagerAdapter(mActivity);
		// Pages are added in listItem order, so one index names the same entry in listItem,
		// listUIContent, the pager and the menu rows.
		for (int i = 0; i < listItem.size(); i++) {
			UIDashboardItem item = new UIDashboardItem(mActivity,
					listItem.get(i), interactOptionContent);
			listUIContent.add(item);
			tabPagerAdapter.add(item);
		}
		pagerDashboardHome.setAdapter(tabPagerAdapter);
		pagerDashboardHome.setCurrentItem(selectedItem);
		optionAdapter.setCurrentSelected(selectedItem);
		// Only the page shown first loads data here; other pages load when they are picked from
		// the menu.
		listUIContent.get(selectedItem).loadMainData();
	}

	void initEvent() {
		tvSelection1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvSelection1.setTextColor(mActivity.getResources().getColor(
						R.color.greenText));
				tvSelection2.setTextColor(mActivity.getResources().getColor(
						R.color.greyText));
				// Colours change before loading, and setCurrentTab records the tab that menu
				// selection and onLoadNewUrl read later.
				listUIContent.get(selectedItem).loadMainData();
				listUIContent.get(selectedItem).setCurrentTab(0);
			}
		});
		tvSelection2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvSelection2.setTextColor(mActivity.getResources().getColor(
						R.color.greenText));
				tvSelection1.setTextColor(mActivity.getResources().getColor(
						R.color.greyText));
				listUIContent.get(selectedItem).loadSecondTabData();
				listUIContent.get(selectedItem).setCurrentTab(1);
			}
		});

		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				lnMenuContainer.setVisibility(View.GONE);
				isShowMenu = false;
				// Invite and Share items do not switch the page, so selectedItem and currentItem,
				// which later tab and back clicks use, stay on the page shown.
				if (!listItem.get(position).getType().equalsIgnoreCase("Invite")
						&& !listItem.get(position).getType().equalsIgnoreCase("Share")) {
					selectedItem = position;
					currentItem = listItem.get(position);
					tvTitle.setText(currentItem.getTitle());
					pagerDashboardHome.setCurrentItem(selectedItem);
					optionAdapter.setCurrentSelected(selectedItem);
					optionAdapter.notifyDataSetChanged();
					initHeader();
					// For a tabbed item, initHeader has just passed 0 to setCurrentTab, so
					// reselecting it opens its first tab. A plain item reloads whichever tab it
					// last recorded.
					if (listUIContent.get(selectedItem).getCurrentTab() == 0) {
						listUIContent.get(selectedItem).loadMainData();
					} else {
						listUIContent.get(selectedItem).loadSecondTabData();
					}
				}
			}
		});

		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing here runs the cleanup in the dismiss listener below.
				mDialog.dismiss();
			}
		});

		imgMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While a new URL is open, the button steps back within the page; otherwise it
				// toggles the menu, with isShowMenu tracking its visibility.
				if (isNewUrl) {
					listUIContent.get(selectedItem).loadPrevious();
				} else {
					if (isShowMenu) {
						lnMenuContainer.setVisibility(View.GONE);
						isShowMenu = false;
					} else {
						lnMenuContainer.setVisibility(View.VISIBLE);
						isShowMenu = true;
					}
				}
			}
		});

		// Every dismissal path, including imgClose, ends here. It releases the receivers of this
		// dialog and its pages, clears the SDK's cached results and brings back the floating
		// dashboard button.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mActivity.unregisterReceiver(mBroadcastReceiver);
				for (UIDashboardItem item : listUIContent) {
					item.unregisterReceivers();
				}
				isShowing = false;
				SohaSDK.lastResultNew = null;
				SohaSDK.lastResultOld = null;
				mDashboardButton.setCheckShowDashBoash(true);
				mDashboardButton.show();
				SohaSDK.setCurrentDashBoard(mDashboardButton);
			}
		});
	}
}

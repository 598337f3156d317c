/*
 * Builds the dashboard menu dialog once, in the constructor, and keeps it ready for show() and
 * hide(). initDialog picks a spread of angles from the item count and adds one satellite per item
 * behind the center button. It then wires the listeners and expands the menu after a delay. A
 * satellite click decides through isSelected whether the later collapse restores the floating
 * button, or leaves that to the opened DialogDashboardNew. The dialog and dashboard button are
 * static, so the latest instance replaces both for every listener.
 */
package vn.tormerex.game.sdk.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.adapter.DashBoardBaseOptionAdapter;
import vn.tormerex.game.sdk.model.DashBoardItem;
import vn.tormerex.game.sdk.satilitemenu.AllAngleExpandableButton;
import vn.tormerex.game.sdk.satilitemenu.ButtonData;
import vn.tormerex.game.sdk.satilitemenu.ButtonEventListener;
import vn.tormerex.game.sdk.satilitemenu.ImageLoaderUtil;
import vn.tormerex.game.sdk.utils.Utils;
import vn.tormerex.game.sdk.view.DashboardButton;

/**
 * Shows a transparent full-window dialog with an expandable menu: the center button plus one
 * satellite per list item. The floating dashboard button is restored on a background tap, or on a
 * collapse that opened no page.
 */
public class DialogDashboardTranparentTheme {

	/**
	 * Static, so each new instance replaces it and every listener dismisses whichever dialog was
	 * built last.
	 */
	private static Dialog mDialog;

	private Activity mActivity;

	/**
	 * Assigned after initDialog in the constructor; the listeners read it only when an event
	 * fires, so the order works.
	 */
	private static DashboardButton mDashboardButton;

	DashBoardBaseOptionAdapter optionAdapter;
	/**
	 * Becomes true only when a satellite opens DialogDashboardNew; nothing in this class sets it
	 * back.
	 */
	Boolean isSelected = false;

	public boolean isDestroyed;

	List<DashBoardItem> listItem;

	/**
	 * Index 0 is the center button and indexes 1..n are the items in reverse list order, so click
	 * indexes map through categoryId, not position.
	 */
	final List<ButtonData> buttonDatas = new ArrayList<>();

	public DialogDashboardTranparentTheme(Activity activity,
			DashboardButton dashboardButton, List<DashBoardItem> listItem) {
		this.mActivity = activity;
		this.listItem = listItem;
		this.initDialog();
		mDashboardButton = dashboardButton;
		// Both restore paths (background tap and plain collapse) set this back to true before
		// calling show().
		mDashboardButton.setCheckShowDashBoash(false);
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void hide() {
		if (mDialog != null) {
			mDialog.hide();
		}
	}

	public void initDialog() {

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
		mDialog.setContentView(R.layout.dialog_dashboard_tranparent_theme);
		// Back cannot dismiss it, so the only exits are a background tap or a collapse.
		mDialog.setCancelable(false);

		RelativeLayout rlTheme = (RelativeLayout) mDialog
				.findViewById(R.id.rlTheme);

		rlTheme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDashboardButton.setCheckShowDashBoash(true);
				mDashboardButton.show();
				mDialog.dismiss();
			}
		});

		final AllAngleExpandableButton buttonMain = (AllAngleExpandableButton) mDialog
				.findViewById(R.id.button_expandable);

		// SETUP MAIN BUTTON
		ButtonData centerButton = ButtonData.buildIconButton(mActivity,
				"http://api.androidhive.info/images/sample.jpg", 0,
				buttonMain);

		centerButton.setIconResId(mActivity, R.drawable.ic_mysoha);

		buttonDatas.add(centerButton);

		// The checks run in order and later ones override. For example, 8 items give -30..210, 10
		// items give 0..360, 0 to 2 items give 120..180, and 3 to 6 items give 0..180.
		if (listItem.size() >= 7) {

			buttonMain.setStartAngle(-30);
			buttonMain.setEndAngle(210);
		} else {
			buttonMain.setStartAngle(0);
			buttonMain.setEndAngle(180);
		}

		if (listItem.size() <= 2) {
			buttonMain.setStartAngle(120);
			buttonMain.setEndAngle(180);
		}

		if (listItem.size() >= 9) {
			buttonMain.setStartAngle(0);
			buttonMain.setEndAngle(360);
		}

		// Items are added last to first. With 3 items, buttonDatas[1] is item 2, [2] is item 1 and
		// [3] is item 0.
		for (int i = listItem.size() - 1; i >= 0; i--) {

			ButtonData buttonData = ButtonData.buildIconButton(mActivity,
					listItem.get(i).getIcon(), 10, buttonMain);

			buttonData.setText(listItem.get(i).getNotify() + "");

			buttonDatas.add(buttonData);
			// Keeps the real listItem index so onButtonClicked can map the reversed button index
			// back to its item.
			buttonData.setCategoryId(i);

		}

		buttonMain.setButtonDatas(buttonDatas);

		buttonMain.setButtonEventListener(new ButtonEventListener() {

			@Override
			public void onExpand() {

			}

			@Override
			public void onCollapse() {
				mDialog.dismiss();
				// Set by a satellite click that opens a page, so the floating button comes back
				// only when nothing was opened.
				if (!isSelected) {
					mDashboardButton.setCheckShowDashBoash(true);
					mDashboardButton.show();
				}
			}

			@Override
			public void onButtonClicked(int index) {

				// Index 0 is the center button, which opens nothing.
				if (index > 0) {
					mDashboardButton.hide();
					final int position = buttonDatas.get(index)
							.getCategoryId();

					// These four types, compared ignoring case, open nothing here, so the collapse
					// brings the floating button back; any other type opens DialogDashboardNew at
					// that item, whose dismissal brings it back.
					if (!listItem.get(position).getType()
							.equalsIgnoreCase("Invite")
							&& !listItem.get(position).getType()
									.equalsIgnoreCase("Share")
							&& !listItem.get(position).getType()
									.equalsIgnoreCase("photo")
							&& !listItem.get(position).getType()
									.equalsIgnoreCase("live_stream")) {

						isSelected = true;
						DialogDashboardNew currentDialogMySoha = new DialogDashboardNew(
								mActivity, mDashboardButton, listItem, position);
						currentDialogMySoha.show();
					}

				}
			}
		});

		// Handler() binds to the calling thread's Looper, so the constructor must run on a thread
		// that has one. The expand runs 500 ms later.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				buttonMain.expand();
			}
		}, 500);

		ImageLoaderUtil.initImageLoader(mActivity);

	}

}

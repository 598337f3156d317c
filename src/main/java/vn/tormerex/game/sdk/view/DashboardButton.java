package vn.tormerex.game.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.dialogs.DialogDashboardTranparentTheme;
import vn.tormerex.game.sdk.model.DashBoardItem;
import vn.tormerex.game.sdk.server.APIConnector;

/**
 * The floating button over the game's content. Tapping it hides it and opens the expandable
 * dashboard menu over the items.
 */
public class DashboardButton extends ImageView {
	public static boolean isUserCloseDasBoard = false;

	private final Activity mActivity;
	private final List<DashBoardItem> listItem;
	/** False while a dashboard dialog is open, so show() leaves the button hidden. */
	private boolean checkShowDashBoash = true;

	public DashboardButton(Activity activity, List<DashBoardItem> items) {
		super(activity);
		mActivity = activity;
		listItem = items;
		setImageResource(R.drawable.ic_mysoha);
		setVisibility(View.GONE);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						Gravity.LEFT | Gravity.CENTER_VERTICAL));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				new DialogDashboardTranparentTheme(mActivity, DashboardButton.this,
						listItem).show();
			}
		});
	}

	public void setCheckShowDashBoash(boolean checkShowDashBoash) {
		this.checkShowDashBoash = checkShowDashBoash;
	}

	public void show() {
		if (checkShowDashBoash && !isUserCloseDasBoard) {
			setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/** Removes the button from the game's content. */
	public void remove() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	/**
	 * Reloads the items' notify counts from the portal, then broadcasts com.update.notify so an
	 * open dashboard redraws its menu.
	 */
	public void updateNotify(final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<DashBoardItem> fresh = APIConnector.getDashboardItems(activity);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; fresh != null && i < fresh.size() && i < listItem.size(); i++) {
							listItem.get(i).setNotify(fresh.get(i).getNotify());
						}
						activity.sendBroadcast(new Intent("com.update.notify"));
					}
				});
			}
		}).start();
	}
}

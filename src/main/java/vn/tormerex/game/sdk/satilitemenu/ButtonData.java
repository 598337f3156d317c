package vn.tormerex.game.sdk.satilitemenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** One button of an AllAngleExpandableButton: an icon with a badge below it. */
public class ButtonData {
	final LinearLayout view;
	final ImageView icon;
	final TextView badge;
	private int categoryId;

	private ButtonData(Context context, int padding) {
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		icon = new ImageView(context);
		icon.setPadding(padding, padding, padding, padding);
		icon.setBackgroundColor(Color.WHITE);
		view.addView(icon, new LinearLayout.LayoutParams(size, size));
		badge = new TextView(context);
		badge.setTextColor(Color.WHITE);
		badge.setBackgroundColor(Color.rgb(211, 47, 47));
		badge.setVisibility(View.GONE);
		view.addView(badge);
	}

	/** A button whose icon loads from iconUrl, padded by padding pixels. */
	public static ButtonData buildIconButton(Context context, String iconUrl,
			int padding, AllAngleExpandableButton button) {
		ButtonData data = new ButtonData(context, padding);
		ImageLoaderUtil.displayImage(iconUrl, data.icon, null);
		return data;
	}

	/** Shows the resource instead of the icon's address. */
	public void setIconResId(Context context, int resId) {
		ImageLoader.getInstance().cancelDisplayTask(icon);
		icon.setImageDrawable(context.getResources().getDrawable(resId));
	}

	/** The badge; an empty text hides it. */
	public void setText(String text) {
		badge.setText(text);
		badge.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
}

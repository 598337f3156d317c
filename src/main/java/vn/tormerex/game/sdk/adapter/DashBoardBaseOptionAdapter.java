/*
 * Binds a list of DashBoardItem entries to menu rows. Each row shows an icon loaded through
 * ImageLoaderUtil, a title, a count badge and a highlight for one selected position. The selected
 * index lives in the adapter and is read only while rows are drawn, so callers change it with
 * setCurrentSelected and then call notifyDataSetChanged to repaint.
 */
package vn.tormerex.game.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import vn.tormerex.game.sdk.R;
import vn.tormerex.game.sdk.model.DashBoardItem;
import vn.tormerex.game.sdk.satilitemenu.ImageLoaderUtil;

public class DashBoardBaseOptionAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;

	List<DashBoardItem> listOption;
	/**
	 * Index of the highlighted row. As an int field it starts at 0, so the first row is
	 * highlighted until setCurrentSelected is called.
	 */
	int currentSelected;
	ImageLoadingListener listener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	public DashBoardBaseOptionAdapter(Context context,
			List<DashBoardItem> listOption) {
		this.listOption = listOption;
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listOption.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return listOption.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hoder;
		DashBoardItem data = listOption.get(position);
		// Rows are recycled. A fresh row is inflated only when the list offers none to reuse, and
		// its child views are looked up once and kept in a Holder tag; the lookup after this block
		// reads that tag for both new and reused rows.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.row_dashboard_menu_item, parent,
					false);
			hoder = new Holder();
			hoder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.imgAvartar);
			hoder.lnRootOption = (LinearLayout) convertView
					.findViewById(R.id.lnRootItem);
			hoder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			hoder.tvNotify = (TextView) convertView.findViewById(R.id.tvNotify);
			convertView.setTag(hoder);
		}

		hoder = (Holder) convertView.getTag();
		
		
		Log.e("icon url", "__" + data.getIcon());
		ImageLoaderUtil.displayImage(data.getIcon(), hoder.imgAvatar, listener);

		hoder.tvTitle.setText(data.getTitle());

		// Both branches set a background because a recycled row may still carry the highlight of
		// the position it showed before.
		if (currentSelected == position) {
			hoder.lnRootOption.setBackgroundColor(mContext.getResources()
					.getColor(R.color.dimGrey));
		} else {
			hoder.lnRootOption.setBackgroundColor(mContext.getResources()
					.getColor(R.color.transparent));
		}

		// The badge shows only positive counts: 3 shows "3", while 0 or a negative count hides it.
		// Hiding it again here also clears a badge left on a recycled row.
		if (data.getNotify() > 0) {
			hoder.tvNotify.setVisibility(View.VISIBLE);
			hoder.tvNotify.setText("" + data.getNotify());
		} else {
			hoder.tvNotify.setVisibility(View.GONE);
		}

		return convertView;
	}

	public int getCurrentSelected() {
		return currentSelected;
	}

	public void setCurrentSelected(int currentSelected) {
		this.currentSelected = currentSelected;
	}

	/**
	 * Holds the child views of one row, so findViewById runs once per inflated row rather than on
	 * every bind.
	 */
	class Holder {
		TextView tvTitle, tvNotify;
		LinearLayout lnRootOption;
		ImageView imgAvatar;
	}

}

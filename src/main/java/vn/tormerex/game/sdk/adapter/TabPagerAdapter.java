/*
 * Supplies a pager with the views given to add, in the order added. The page key is the view
 * itself, so isViewFromObject compares identity. Pages are only attached to and detached from the
 * container, never rebuilt.
 */
package vn.tormerex.game.sdk.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Pages over the views given to add, in order. */
public class TabPagerAdapter extends PagerAdapter {
	final Activity mActivity;
	final List<View> views = new ArrayList<View>();

	public TabPagerAdapter(Activity activity) {
		mActivity = activity;
	}

	public void add(View view) {
		views.add(view);
		// Tells the pager that the count has grown, so the new page can be reached.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can have only one parent, so a view that is still attached elsewhere can't be
		// added here.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

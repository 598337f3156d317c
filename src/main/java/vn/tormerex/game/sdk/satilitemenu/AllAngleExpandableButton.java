package vn.tormerex.game.sdk.satilitemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A centre button (index 0) whose satellites (the other buttons) fan out on an arc from the
 * start angle to the end angle, in degrees counter-clockwise from the right. Tapping the centre
 * expands; when expanded, tapping any button reports its index and collapses.
 */
public class AllAngleExpandableButton extends FrameLayout {
	private List<ButtonData> buttonDatas = new ArrayList<ButtonData>();
	private ButtonEventListener listener;
	private float startAngle = 0, endAngle = 180;
	private boolean expanded;

	public AllAngleExpandableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public void setEndAngle(float endAngle) {
		this.endAngle = endAngle;
	}

	public void setButtonEventListener(ButtonEventListener listener) {
		this.listener = listener;
	}

	public void setButtonDatas(List<ButtonData> buttonDatas) {
		this.buttonDatas = buttonDatas;
		removeAllViews();
		// Added in reverse so the centre button is drawn over the satellites.
		for (int i = buttonDatas.size() - 1; i >= 0; i--) {
			final int index = i;
			View view = buttonDatas.get(i).view;
			view.setVisibility(i == 0 ? VISIBLE : GONE);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonTapped(index);
				}
			});
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	public void expand() {
		int count = buttonDatas.size() - 1;
		float radius = 110 * getResources().getDisplayMetrics().density;
		// A full circle leaves a gap after the last satellite, so it does not cover the first.
		float sweep = endAngle - startAngle;
		float step = count <= 1 ? 0 : sweep / (Math.abs(sweep) >= 360 ? count : count - 1);
		for (int i = 1; i <= count; i++) {
			double angle = Math.toRadians(count == 1 ? startAngle + sweep / 2
					: startAngle + step * (i - 1));
			View view = buttonDatas.get(i).view;
			view.setTranslationX((float) (radius * Math.cos(angle)));
			view.setTranslationY((float) (-radius * Math.sin(angle)));
			view.setVisibility(VISIBLE);
		}
		expanded = true;
		if (listener != null) {
			listener.onExpand();
		}
	}

	public void collapse() {
		for (int i = 1; i < buttonDatas.size(); i++) {
			buttonDatas.get(i).view.setVisibility(GONE);
		}
		expanded = false;
		if (listener != null) {
			listener.onCollapse();
		}
	}

	private void onButtonTapped(int index) {
		if (!expanded) {
			expand();
			return;
		}
		if (listener != null) {
			listener.onButtonClicked(index);
		}
		collapse();
	}
}

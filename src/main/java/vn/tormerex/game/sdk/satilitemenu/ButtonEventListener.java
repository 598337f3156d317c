package vn.tormerex.game.sdk.satilitemenu;

public interface ButtonEventListener {
	void onExpand();

	void onCollapse();

	/** index 0 is the centre button, then the satellites in the order they were given. */
	void onButtonClicked(int index);
}

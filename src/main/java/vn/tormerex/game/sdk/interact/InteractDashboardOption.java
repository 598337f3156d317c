package vn.tormerex.game.sdk.interact;

/** What a dashboard page tells its dialog about its navigation. */
public interface InteractDashboardOption {
	void onLoadSubUrl();

	/** The page has history to step back through. */
	void onLoadNewUrl();

	void onBackPress();

	/** The page is at its first address. */
	void onBackHome();
}

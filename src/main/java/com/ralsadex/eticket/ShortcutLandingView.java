package com.ralsadex.eticket;

/**
 * Landing screen of the launcher shortcut to the Control tab.
 */
public interface ShortcutLandingView {
    void onDialogResult(String tag, boolean result);

    void showLongProgress();

    void showError(String error);

    /**
     * The session says the Control tab is asked for: the landing moves on to the main screen.
     */
    void onShortcutDone();

    void onPageSelectedStub(int position);

    void onPageScrolledStub(int position);

    void onRetry();
}

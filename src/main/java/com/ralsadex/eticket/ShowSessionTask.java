package com.ralsadex.eticket;

public class ShowSessionTask extends ScreenViewModel<ShortcutLandingView> {

    private NfcReaderApi preferences;

    public ShowSessionTask(final NfcReaderApi preferenceHelper) {
        this.preferences = preferenceHelper;
    }

    @Override
    public void start() {
        // Without a screen, the preference is not written either.
        if (isScreenEmpty()) {
            return;
        }

        // Written before onShortcutDone, so the value is already stored when the screen moves on.
        preferences.putSessionValue("67b1266e2c4d6373809cb0811cd3331fc3b54c00", Boolean.TRUE);

        getScreen().onShortcutDone();
    }
}

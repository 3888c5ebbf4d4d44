package com.ralsadex.eticket;

import java.util.List;

/**
 * Splash screen: where to go after start (incompatible device, intro, main screen, news).
 */
public interface SplashView {
    void onReady();

    void onProgress(int code);

    void onResult(String routeNumber, boolean allow);

    void onLayoutShown(int state);

    void onCancel();

    void onError(String error);

    void showIncompatibleApp();

    void openIntro();

    void openMain();

    /**
     * One news screen per item, shown over the main screen.
     */
    void showNews(List<TicketItem> list);
}

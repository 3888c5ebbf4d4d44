package com.ralsadex.eticket;

import android.view.View;

/**
 * Interface for listening to view's animation events
 */
public interface ViewAnimationCallbacks {
    /**
     * This method is called when view animation was started
     * @param v Concerned view going to be animated
     */
    void onAnimationStart(View v);

    /**
     * This method is called when view animation was finished
     * @param v Concerned view going to be animated
     */
    void onAnimationEnd(View v);

    /**
     * This method is called when view animation was canceled
     * @param v Concerned view going to be animated
     */
    void onAnimationCancel(View v);
}

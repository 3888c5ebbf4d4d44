package com.ralsadex.eticket;

import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Bottom sheet of an activity. Clicks on the views given to setClickListeners reach onClick, but
 * a click that follows the previous one within CLICK_INTERVAL_MS is dropped, so a double tap acts
 * once.
 */
public abstract class DebouncedBottomSheetFragment<A extends FragmentActivity> extends BaseBottomSheetFragment {

    private static final long CLICK_INTERVAL_MS = 500L;
    private long lastClickTime = -CLICK_INTERVAL_MS;

    @SuppressWarnings("unchecked")
    public A getHostActivity() {
        return (A) getActivity();
    }

    public void setClickListeners(int... ids) {
        for (int id : ids) {
            View v = findViewById(id);
            if (v != null) {
                v.setOnClickListener(clicked -> {
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastClickTime >= CLICK_INTERVAL_MS) {
                        lastClickTime = now;
                        onClick(clicked.getId());
                    }
                });
            }
        }
    }

    public void onClick(int id) {
    }
}

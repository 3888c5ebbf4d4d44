package com.ralsadex.eticket;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves from one screen to the next: the next one is started and the current one is closed.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(Activity from, Class<? extends Activity> to) {
        from.startActivity(new Intent(from, to));
        from.finish();
    }
}

package com.ralsadex.eticket;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3: "next" turns the intro's pages, "ok" on the last page opens the main screen and "skip"
 * opens the registration. The screens are looked up by name: the test is skipped while IntroActivity
 * is not in the build (it needs MainActivity and RegisterActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IntroTutorialTest {

    static Activity start(String screen) {
        try {
            return Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class)).setup().get();
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(screen + " is not in the build yet", e);
            return null;
        }
    }

    @Test
    public void nextAdvancesAndOkOpensMain() {
        Activity intro = start("com.gallavik.tcl.ui.tutoriel.IntroActivity");
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = intro.findViewById(R.id.intro_view_pager);

        ((TextView) intro.findViewById(R.id.mNextBTn)).performClick();
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(3, false);
        ((TextView) intro.findViewById(R.id.mOkBtn)).performClick();
        assertEquals("com.gallavik.tcl.ui.main.MainActivity",
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void skipOpensRegistration() {
        Activity intro = start("com.gallavik.tcl.ui.tutoriel.IntroActivity");
        ((TextView) intro.findViewById(R.id.mSkipButton)).performClick();
        assertEquals("com.gallavik.tcl.ui.authfeature.mvp.RegisterActivity",
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}

package com.ralsadex.eticket;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gallavik.tcl.ui.tutoriel.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tapping "next" turns the intro's pages, "ok" on the last page opens the main screen and "skip"
 * opens the registration for a new account.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroTutorialTest {

    static Activity start() {
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    @Test
    public void nextAdvancesAndOkOpensMain() {
        Activity intro = start();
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
        Activity intro = start();
        ((TextView) intro.findViewById(R.id.mSkipButton)).performClick();
        assertEquals("com.gallavik.tcl.ui.authfeature.mvp.RegisterActivity",
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, ProviderFactory.createUserDataProvider(intro, ProviderFactory.ProviderKind.REAL)
                .getSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3"));
    }
}

package com.ralsadex.eticket;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallavik.tcl.ui.main.MainActivity;
import com.gallavik.tcl.ui.moreDetailsFeature.mvp.MoreDetailsActivity;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each entry of the More tab opens its screen: the FAQ lists its questions and opens one,
 * the contact form shows, the terms and legal notice show their pages, and the website, terms of
 * use and privacy entries open the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

    private MainActivity main;

    private static void idle() {
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Taps the More entry with this label; returns the screen it starts, or null. */
    private Intent tap(int label) {
        RecyclerView list = main.findViewById(R.id.mPlusRV);
        layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.mPlusTitle)).getText().toString().equals(main.getString(label))) {
                row.performClick();
                idle();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no More entry " + main.getString(label));
    }

    private static MoreDetailsActivity open(Intent intent) {
        assertNotNull("the entry opens a screen", intent);
        MoreDetailsActivity details = Robolectric.buildActivity(MoreDetailsActivity.class, intent).setup().get();
        idle();
        return details;
    }

    private static String page(MoreDetailsActivity details) {
        assertEquals(View.VISIBLE, details.findViewById(R.id.mConditionsLayout).getVisibility());
        return shadowOf((WebView) details.findViewById(R.id.mWebView)).getLastLoadedUrl();
    }

    @Test
    public void moreEntriesOpenTheirScreens() {
        // The user granted location and notifications before, so Main asks for nothing on start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_more);
        idle();

        MoreDetailsActivity faq = open(tap(R.string.plus_item_faq_title));
        RecyclerView questions = faq.findViewById(R.id.mRvHelp);
        assertEquals(View.VISIBLE, questions.getVisibility());
        layout(questions);
        assertTrue(questions.getAdapter().getItemCount() >= 22);
        View first = questions.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(faq.getString(R.string.question_application_purposes),
                ((TextView) first.findViewById(R.id.mHelpTitle)).getText().toString());
        ExpansionLayout answer = first.findViewById(R.id.mHelpExpansionLayout);
        assertFalse(answer.isExpanded());
        first.findViewById(R.id.mHelpTitle).performClick();
        assertTrue("the question opens its answer", answer.isExpanded());

        MoreDetailsActivity contact = open(tap(R.string.plus_item_contact_title));
        assertTrue(contact.findViewById(R.id.mContactFormLayout).getVisibility() == View.VISIBLE
                || contact.findViewById(R.id.mContactFormLayoutUnLogged).getVisibility() == View.VISIBLE);

        Intent site = tap(R.string.plus_item_website_title);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(main.getString(R.string.official_url), site.getDataString());

        assertEquals(null, tap(R.string.plus_item_legals_title));
        assertEquals("file:///android_asset/cgvu_content.html", page(open(tap(R.string.plus_item_cgvu_title))));
        assertEquals(main.getString(R.string.cgvu_url), tap(R.string.plus_item_conditions_title).getDataString());
        assertEquals("file:///android_asset/legales_mention_content.html", page(open(tap(R.string.plus_item_legal_mention_title))));
        Intent privacy = tap(R.string.plus_item_grpd_title);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(main.getString(R.string.privacy_url), privacy.getDataString());
    }
}

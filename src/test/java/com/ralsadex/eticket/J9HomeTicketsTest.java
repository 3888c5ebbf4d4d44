package com.ralsadex.eticket;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.gallavik.tcl.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import surpass.app.data.common.brick.model.BasicUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home shows its empty state while nobody is signed in, and the card's contracts with their
 * dates once the user's paid orders are on the card, a book of trips with its trips left.
 */
@RunWith(RobolectricTestRunner.class)
public class J9HomeTicketsTest {

    @Test
    public void homeListsTheCardsContractsWithTheirDates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity signedOut = MainScreenKit.startMain();
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.noContractView).getVisibility());
        assertEquals(0, MainScreenKit.rows(signedOut).size());

        BasicUser user = MainScreenKit.registered(app, "0644556677");
        MainScreenKit.paidOrders(app, user, 102, 202);
        MainScreenKit.synchronizeCard(app);

        // The card's details come first; the user leaves and comes back while its tickets load.
        ActivityController<MainActivity> reopened = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        for (int i = 0; i < 100 && reopened.get().findViewById(R.id.mUserPreview).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse("the tickets are still loading", MainScreenKit.homeSettled(reopened.get()));
        reopened.pause().resume().visible();
        MainScreenKit.idleUntil(() -> MainScreenKit.homeSettled(reopened.get()));
        assertEquals(new HashSet<>(Arrays.asList("Book of 10 trips", "7-day pass")), new HashSet<>(MainScreenKit.names(reopened.get())));

        MainActivity main = MainScreenKit.startMain();
        List<View> rows = MainScreenKit.rows(main);
        assertEquals(new HashSet<>(Arrays.asList("Book of 10 trips", "7-day pass")), new HashSet<>(MainScreenKit.names(main)));
        for (View row : rows) {
            assertFalse(MainScreenKit.text(row, R.id.mContractName), MainScreenKit.text(row, R.id.mEndOfValidity).isEmpty());
            assertEquals("each ticket can be chosen", View.VISIBLE, row.findViewById(R.id.preselectionButton).getVisibility());
        }
        View book = rows.get(MainScreenKit.names(main).indexOf("Book of 10 trips"));
        assertEquals("10", MainScreenKit.text(book, R.id.mAvailableQuantityDesc));
        assertEquals("trips left", MainScreenKit.text(book, R.id.mAvailableQuantityTitle));
        assertEquals(View.GONE, main.findViewById(R.id.noContractView).getVisibility());
        assertEquals("a new card is not out of date", View.GONE, main.findViewById(R.id.mDisplayCardOutdatedError).getVisibility());
    }
}

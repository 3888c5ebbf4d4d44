package com.ralsadex.eticket;

import android.app.Application;

import com.gallavik.tcl.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import surpass.app.data.common.brick.model.BasicUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A contract paid for but not yet on the card appears on Home after the user synchronises the
 * card, and is still there the next time Home opens.
 */
@RunWith(RobolectricTestRunner.class)
public class J10SyncCardTest {

    @Test
    public void syncPutsThePaidContractOnHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicUser user = MainScreenKit.registered(app, "0655667788");
        MainScreenKit.paidOrders(app, user, 102);

        MainActivity main = MainScreenKit.startMain();
        assertTrue(MainScreenKit.names(main).isEmpty());

        main.findViewById(R.id.syncAndResetOrderButton).performClick();
        MainScreenKit.idleUntil(() -> !MainScreenKit.names(main).isEmpty());
        assertEquals(Collections.singletonList("Book of 10 trips"), MainScreenKit.names(main));

        MainActivity next = MainScreenKit.startMain();
        assertEquals(Collections.singletonList("Book of 10 trips"), MainScreenKit.names(next));
    }
}

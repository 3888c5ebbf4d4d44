package com.ralsadex.eticket;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.gallavik.tcl.ui.main.MainActivity;
import com.gallavik.tcl.ui.purchasefeature.PurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import surpass.app.data.common.brick.model.BasicUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The re-buy button of a contract on Home puts that contract in the cart and opens the
 * purchase screen.
 */
@RunWith(RobolectricTestRunner.class)
public class J12RebuyContractTest {

    @Test
    public void rebuyOpensThePurchaseWithTheContractInTheCart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicUser user = MainScreenKit.registered(app, "0677889900");
        MainScreenKit.paidOrders(app, user, 102);
        MainScreenKit.synchronizeCard(app);
        // the user allowed the permissions the main screen asks for on an earlier start
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);

        MainActivity main = MainScreenKit.startMain();
        List<View> rows = MainScreenKit.rows(main);
        assertEquals(1, rows.size());
        rows.get(0).findViewById(R.id.mContractReloadBtn).performClick();
        MainScreenKit.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the purchase screen", started);
        assertEquals(PurchaseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);

        Object cart = new TicketDataProvider(app).getSessionValue("55b15af9930ba145559783b2b74b772c9b12cfb1");
        assertTrue(String.valueOf(cart), cart instanceof List && ((List<?>) cart).size() == 1);
        assertEquals("Book of 10 trips", ((Product) ((List<?>) cart).get(0)).getName());
    }
}

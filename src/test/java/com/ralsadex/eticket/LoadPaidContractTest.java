package com.ralsadex.eticket;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.gallavik.tcl.ui.main.MainActivity;
import com.gallavik.tcl.ui.purchasefeature.PurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.ralsadex.eticket.PurchaseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Once the order is paid (the test marks it paid, as the bank would), the contract is loaded
 * onto the card and Home lists it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadPaidContractTest {

    @Test
    public void paidContractIsLoadedAndHomeListsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        enrolledUser(app, "0655001601");
        MainActivity main = openShop();
        String name = ((android.widget.TextView) row(shopList(main), 0).findViewById(R.id.shopItemName)).getText().toString();
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, addToCart(main, 0, 0)).setup().get();
        idleUntil(() -> purchase.findViewById(R.id.mNextBtn) != null);
        toBillingAndConfirm(purchase, "1 rue Neuve", "69001", "Lyon", "France");
        idleUntil(() -> step(purchase) == 2);
        WebView page = purchase.findViewById(R.id.mPaymentWebView);
        idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        Matcher order = Pattern.compile("order-(\\d+)/").matcher(shadowOf(page).getLastLoadedUrl());
        assertTrue(order.find());

        assertTrue(ServerApiClient.markOrderPaid(Long.parseLong(order.group(1))));
        // The bank's page, once paid, leads to the address that reports the payment accepted.
        shadowOf(page).getWebViewClient().onPageStarted(page, "about:blank#order-" + order.group(1) + "/monetico/ok", null);
        idleUntil(() -> step(purchase) == 3 && purchase.findViewById(R.id.mSeeMyTitlesBtn).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, purchase.findViewById(R.id.mSeeMyTitlesBtn).getVisibility());

        purchase.findViewById(R.id.mSeeMyTitlesBtn).performClick();
        settle();
        assertTrue(purchase.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> texts(home.getWindow().getDecorView()).contains(name));
        assertTrue("Home lists " + name, texts(home.getWindow().getDecorView()).contains(name));
    }
}

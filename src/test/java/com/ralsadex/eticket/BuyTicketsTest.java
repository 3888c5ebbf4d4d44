package com.ralsadex.eticket;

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

import static com.ralsadex.eticket.PurchaseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J15: cart, billing address, payment page, result. An empty street or city is refused with its
 * message; a full address reaches the payment page, which the billing stand-in answers unpaid, and
 * the screen says the payment was refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuyTicketsTest {

    @Test
    public void incompleteAddressIsRefusedAndUnpaidOrderEndsOnRefusedPayment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        enrolledUser(app, "0655001501");
        MainActivity main = openShop();
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, addToCart(main, 0, 0)).setup().get();
        idleUntil(() -> purchase.findViewById(R.id.mNextBtn) != null);
        String mandatory = app.getString(R.string.all_fields_are_mandatory);

        toBillingAndConfirm(purchase, "", "69001", "Lyon", "France");
        assertEquals(mandatory, latestToast());
        assertEquals(1, step(purchase));

        Thread.sleep(600); // the app shows one toast per half second
        toBillingAndConfirm(purchase, "1 rue Neuve", "69001", "", "France");
        assertEquals(mandatory, latestToast());
        assertEquals(1, step(purchase));

        toBillingAndConfirm(purchase, "1 rue Neuve", "69001", "Lyon", "France");
        idleUntil(() -> step(purchase) == 2);
        assertEquals(2, step(purchase));
        WebView page = purchase.findViewById(R.id.mPaymentWebView);
        idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.matches("about:blank#order-\\d+/monetico/ko"));

        // The browser opens the page the bank answered (Robolectric's WebView loads no page itself).
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        settle();
        assertEquals(0, step(purchase));
        assertEquals(app.getString(R.string.error_payment_refuse_text), latestDialogMessage());
    }
}

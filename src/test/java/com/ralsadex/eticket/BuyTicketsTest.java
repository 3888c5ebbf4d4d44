package com.ralsadex.eticket;

import android.app.Application;
import android.webkit.WebView;

import com.gallavik.tcl.ui.main.MainActivity;
import com.gallavik.tcl.ui.purchasefeature.PurchaseActivity;

import org.json.JSONObject;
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
 * Cart, billing address, payment page, result. An empty street or city is refused with its
 * message; a full address reaches the payment page, which the billing stand-in answers unpaid, and
 * the screen says the payment was refused. The order holds the address field by field; a second
 * purchase that keeps its address for next time stores it on the customer record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuyTicketsTest {

    @Test
    public void incompleteAddressIsRefusedAndUnpaidOrderEndsOnRefusedPayment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "0655001501";
        enrolledUser(app, phone);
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

        // Only the test's own call marks the order paid, which lets it read the order.
        Matcher order = Pattern.compile("order-(\\d+)/").matcher(url);
        assertTrue(order.find());
        assertTrue(ServerApiClient.markOrderPaid(Long.parseLong(order.group(1))));
        JSONObject billing = ServerApiClient.getPaidOrders(phone).getJSONObject(0).getJSONObject("billing");
        assertEquals("1 rue Neuve", billing.getString("street"));
        assertEquals("69001", billing.getString("zipcode"));
        assertEquals("Lyon", billing.getString("city"));
        assertEquals("FR", billing.getString("country"));

        PurchaseActivity second = Robolectric.buildActivity(PurchaseActivity.class, addToCart(main, 0, 0)).setup().get();
        idleUntil(() -> second.findViewById(R.id.mNextBtn) != null);
        second.findViewById(R.id.mTermsCheckBox).performClick();
        second.findViewById(R.id.mNextBtn).performClick();
        idleUntil(() -> step(second) == 1);
        second.findViewById(R.id.registerCheckBox).performClick();
        toBillingAndConfirm(second, "12 avenue Berthelot", "69007", "Villeurbanne", "France");
        idleUntil(() -> step(second) == 2);
        JSONObject customer = new ServerApiClient(app, 2, new ETicketEnrollmentService(app).getUser().getPwd(), phone).getInfo(null, app).getJSONObject("customer");
        assertEquals("12 avenue Berthelot", customer.getString("address"));
        assertEquals("69007", customer.getString("zipcode"));
        assertEquals("Villeurbanne", customer.getString("town"));
        assertEquals("FR", customer.getString("country"));
    }
}

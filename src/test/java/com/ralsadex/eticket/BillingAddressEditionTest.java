package com.ralsadex.eticket;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import com.gallavik.tcl.ui.billingAddressEditionFeature.BillingAddressEditionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.ralsadex.eticket.PurchaseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The billing address is saved from the edition screen and on the customer record, shown
 * again there, and deleted by emptying every field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingAddressEditionTest {

    private static void fill(BillingAddressEditionActivity screen, String street, String postal, String city, String country) throws InterruptedException {
        ((TextView) screen.findViewById(R.id.streetEdt)).setText(street);
        ((TextView) screen.findViewById(R.id.postalEdt)).setText(postal);
        ((TextView) screen.findViewById(R.id.cityEdt)).setText(city);
        ((TextView) screen.findViewById(R.id.countryEdt)).setText(country);
        screen.findViewById(R.id.confirm_btn).performClick();
        settle();
    }

    @Test
    public void billingAddressIsSavedShownAgainAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "0655002601";
        enrolledUser(app, phone);

        BillingAddressEditionActivity edit = Robolectric.buildActivity(BillingAddressEditionActivity.class).setup().get();
        idleUntil(() -> edit.findViewById(R.id.streetEdt) != null);
        assertEquals(app.getString(R.string.head_prompter_edit_billing_address), ((TextView) edit.findViewById(R.id.headPrompter)).getText().toString());
        fill(edit, "1 rue Neuve", "69001", "Lyon", "France");
        idleUntil(edit::isFinishing);
        assertTrue(edit.isFinishing());
        JSONObject saved = new TicketDataProvider(app).getStatus();
        assertEquals("1 rue Neuve", saved.optString("street"));
        assertEquals("69001", saved.optString("zipcode"));
        assertEquals("Lyon", saved.optString("city"));
        assertEquals("FR", saved.optString("country"));
        JSONObject customer = new ServerApiClient(app, 2, new ETicketEnrollmentService(app).getUser().getPwd(), phone).getInfo(null, app).getJSONObject("customer");
        assertEquals("1 rue Neuve", customer.getString("address"));
        assertEquals("69001", customer.getString("zipcode"));
        assertEquals("Lyon", customer.getString("town"));
        assertEquals("FR", customer.getString("country"));

        BillingAddressEditionActivity again = Robolectric.buildActivity(BillingAddressEditionActivity.class).setup().get();
        idleUntil(() -> again.findViewById(R.id.streetEdt) != null && "Lyon".equals(((TextView) again.findViewById(R.id.cityEdt)).getText().toString()));
        assertEquals("1 rue Neuve", ((TextView) again.findViewById(R.id.streetEdt)).getText().toString());
        fill(again, "", "", "", "");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(again::isFinishing);
        assertTrue(again.isFinishing());
        assertEquals(0, new TicketDataProvider(app).getStatus().length());
    }
}

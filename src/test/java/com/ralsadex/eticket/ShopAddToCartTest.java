package com.ralsadex.eticket;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallavik.tcl.ui.main.MainActivity;
import com.gallavik.tcl.ui.purchasefeature.PurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.DecimalFormat;

import static com.ralsadex.eticket.PurchaseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the Shop tab, two offers added to the cart show in the cart with their total, the second
 * one added after coming back from the purchase screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopAddToCartTest {

    @Test
    public void twoOffersAddedToTheCartShowWithTheirTotal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        enrolledUser(app, "0655001401");
        // The user allowed the permissions the main screen asks for on an earlier start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = openShop(screen);
        float first = price(row(shopList(main), 0).findViewById(R.id.shopItemPrice));
        float second = price(row(shopList(main), 1).findViewById(R.id.shopItemPrice));

        addToCart(main, 0, 1);
        // Back from the purchase screen it opened, the Shop page adds to the cart again.
        screen.pause().resume();
        Intent purchase = addToCart(main, 1, 0);

        PurchaseActivity cart = Robolectric.buildActivity(PurchaseActivity.class, purchase).setup().get();
        RecyclerView lines = cart.findViewById(R.id.mCartList);
        idleUntil(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2);
        assertEquals(2, lines.getAdapter().getItemCount());
        String total = new DecimalFormat("0.00").format(2 * first + second);
        assertEquals(app.getString(R.string.cart_total, total), ((TextView) cart.findViewById(R.id.mCartTotal)).getText().toString());
    }
}

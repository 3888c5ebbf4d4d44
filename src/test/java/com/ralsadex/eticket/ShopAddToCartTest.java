package com.ralsadex.eticket;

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
import org.robolectric.annotation.Config;

import java.text.DecimalFormat;

import static com.ralsadex.eticket.PurchaseSteps.*;
import static org.junit.Assert.assertEquals;

/**
 * From the Shop tab, two offers added to the cart show in the cart with their total.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopAddToCartTest {

    @Test
    public void twoOffersAddedToTheCartShowWithTheirTotal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        enrolledUser(app, "0655001401");
        MainActivity main = openShop();
        float first = price(row(shopList(main), 0).findViewById(R.id.shopItemPrice));
        float second = price(row(shopList(main), 1).findViewById(R.id.shopItemPrice));

        addToCart(main, 0, 1);
        Intent purchase = addToCart(main, 1, 0);

        PurchaseActivity cart = Robolectric.buildActivity(PurchaseActivity.class, purchase).setup().get();
        RecyclerView lines = cart.findViewById(R.id.mCartList);
        idleUntil(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2);
        assertEquals(2, lines.getAdapter().getItemCount());
        String total = new DecimalFormat("0.00").format(2 * first + second);
        assertEquals(app.getString(R.string.cart_total, total), ((TextView) cart.findViewById(R.id.mCartTotal)).getText().toString());
    }
}

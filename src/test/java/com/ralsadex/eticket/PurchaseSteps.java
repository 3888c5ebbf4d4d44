package com.ralsadex.eticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gallavik.tcl.ui.main.MainActivity;
import com.gallavik.tcl.ui.purchasefeature.PurchaseActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's steps in the Shop and the purchase, shared by their tests: an enrolled user, the
 * Shop tab, offers added to the cart, the purchase screen the app opens.
 */
final class PurchaseSteps {

    private PurchaseSteps() {
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A user registered with the code the log shows as sent by SMS, and the card enrolled. */
    static void enrolledUser(Application app, String phone) throws Exception {
        ProviderFactory.startPostValidation(app, null, app.getPackageName(), 930, Object.class);
        ApiClient.getInstance().init(app, app.getPackageName(), 930);
        ETicketEnrollmentService service = new ETicketEnrollmentService(app);
        UserRecord user = new UserRecord();
        user.setName("Ada");
        user.setSurName("Martin");
        user.setEmail("ada@example.org");
        assertEquals("ok", await(service.register(phone, user)));
        String code = MainScreenKit.smsCodeFor(phone);
        assertNotNull("the code is in the log", code);
        assertEquals("ok", await(service.login2(code)));
        List<Integer> status = new ArrayList<>();
        ApiClient.getInstance().enroll(app, 2, phone, (st, type, answer) -> status.add(st));
        idleUntil(() -> !status.isEmpty());
        assertEquals(Integer.valueOf(0), status.get(0));
    }

    private static Object await(Completable task) throws InterruptedException {
        List<Object> outcome = new ArrayList<>();
        task.subscribe(() -> outcome.add("ok"), outcome::add);
        idleUntil(() -> !outcome.isEmpty());
        return outcome.isEmpty() ? "no answer" : outcome.get(0);
    }

    /** Main screen with the Shop tab chosen in the bottom bar, once its first page lists offers. */
    static MainActivity openShop() throws InterruptedException {
        return openShop(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** The same, on a main screen whose lifecycle the test drives further. */
    static MainActivity openShop(ActivityController<MainActivity> screen) throws InterruptedException {
        MainActivity main = screen.get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_shop);
        idleUntil(() -> shopList(main) != null && shopList(main).getAdapter() != null && shopList(main).getAdapter().getItemCount() > 0);
        assertNotNull("the Shop tab lists offers", shopList(main));
        return main;
    }

    /** The grid of the Shop page on screen. */
    static RecyclerView shopList(FragmentActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof ShopFragment) || !tab.isAdded()) continue;
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page.getUserVisibleHint() && page.getView() != null) {
                    return page.getView().findViewById(R.id.rvShop);
                }
            }
        }
        return null;
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Buy on the offer's row, the quantity raised extraUnits times, add to cart: the app opens the purchase. */
    static Intent addToCart(MainActivity main, int position, int extraUnits) throws InterruptedException {
        row(shopList(main), position).findViewById(R.id.buyBtn).performClick();
        settle();
        View page = (View) shopList(main).getParent();
        for (int i = 0; i < extraUnits; i++) {
            page.findViewById(R.id.more_btn).performClick();
        }
        page.findViewById(R.id.btnAddCart).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        assertNotNull("Add to cart opens a screen", shadowOf(main).peekNextStartedActivityForResult());
        Intent purchase = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        return purchase;
    }

    static float price(TextView text) {
        return Float.parseFloat(text.getText().toString().replace(" €", "").replace(',', '.'));
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static String latestToast() {
        View toast = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return toast == null ? null : ((TextView) toast.findViewById(brick.common.tetech.uitools.R.id.custom_toast_message)).getText().toString();
    }

    static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null) return null;
        TextView message = dialog.findViewById(brick.common.tetech.uitools.R.id.message);
        return message != null ? message.getText().toString() : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The cart step, then the billing form with these fields (country by its name, as typed). */
    static void toBillingAndConfirm(PurchaseActivity purchase, String street, String postal, String city, String country) throws InterruptedException {
        if (step(purchase) == 0) {
            purchase.findViewById(R.id.mTermsCheckBox).performClick();
            purchase.findViewById(R.id.mNextBtn).performClick();
            idleUntil(() -> step(purchase) == 1);
        }
        ((TextView) purchase.findViewById(R.id.streetEdt)).setText(street);
        ((TextView) purchase.findViewById(R.id.postalEdt)).setText(postal);
        ((TextView) purchase.findViewById(R.id.cityEdt)).setText(city);
        ((TextView) purchase.findViewById(R.id.countryEdt)).setText(country);
        purchase.findViewById(R.id.confirm_btn).performClick();
        settle();
    }

    /** The purchase step on screen: 0 cart, 1 billing, 2 payment, 3 loading. */
    static int step(Activity purchase) {
        return ((androidx.viewpager.widget.ViewPager) purchase.findViewById(R.id.viewPagerCart)).getCurrentItem();
    }

    /** Lets the posted work of one tap run. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

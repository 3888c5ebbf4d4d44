/*
 * Hosts a four-page checkout wizard in a ViewPager whose swiping is locked, with the flow driven
 * by a PurchasePresenter from ServiceFactory. onStarted builds the pages, and the show*Step
 * methods only change the current page, so they rely on onStarted having run first. Hardware back
 * and the toolbar up arrow both go to the presenter's advanceStep rather than closing the screen.
 * The activity ends either through finishPurchase, which sets the result NewsActivity reads under
 * request code 100, or through onFinish, which sets none.
 */
package com.gallavik.tcl.ui.purchasefeature;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.gallavik.tcl.TclNfcApp;
import com.gallavik.tcl.widgets.LockableViewPager;
import com.ralsadex.eticket.R;
import com.ralsadex.eticket.TabPagerAdapter;
import com.ralsadex.eticket.PaymentFragment;
import com.ralsadex.eticket.BillingAddressFragment;
import com.ralsadex.eticket.PaymentResultFragment;
import com.ralsadex.eticket.PurchasePresenter;
import com.ralsadex.eticket.PurchaseScreen;
import com.ralsadex.eticket.CartFragment;
import com.ralsadex.eticket.PresenterActivity;
import com.ralsadex.eticket.ServiceFactory;

public class PurchaseActivity extends PresenterActivity<PurchasePresenter> implements PurchaseScreen {

    private TabPagerAdapter cartAdapter;
    private Snackbar snackbar;

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    @Override
    public void finishPurchase(boolean cartLocks) {
        // cartLocks true reports RESULT_CANCELED and false reports RESULT_OK; the empty intent
        // carries no extras.
        this.setResult(cartLocks ? RESULT_CANCELED : RESULT_OK, new Intent());
        this.finish();
    }

    @Override
    public void onReady() {
        dismissWaiter();
    }

    @Override
    public void onProgress(int errorCode) {
        // Same "__CODE__" substitution as the other screens, so code 7 shows as "7".
        showDialog(getString(R.string.error_title), getString(R.string.error_unkown).replace("__CODE__",""+errorCode));
    }

    @Override
    public void showPaymentRefused() {
        showDialog("", getString(R.string.error_payment_refuse_text));
    }

    @Override
    public void onClick(int buttonId) {

    }

    @Override
    protected PurchasePresenter createPresenter() {
        return ServiceFactory.createPurchasePresenter(getApplicationContext());
    }

    @Override
    public void showTicketStep() {

        // Page indexes follow the order in which onStarted adds fragments: 0 cart, 1 billing,
        // 2 payment, 3 loading.
        findViewPager(R.id.viewPagerCart).setCurrentItem(3);
    }

    public void showSnackbar(String message){
        // Short snackbar anchored on the root layout; each call replaces the stored reference with
        // the new one.
        snackbar = Snackbar.make(findViewById(R.id.mPurchaseActivityLayout), message, Snackbar.LENGTH_SHORT);
        snackbar.setAction("ok", PurchaseActivity::onSnackbarOkClick);
        snackbar.show();
    }

    @Override
    public void onResult(String message, boolean fatal) {
        if (fatal) {
            TclNfcApp.restartApplication();
        }
    }

    @Override
    public void showFareOfferStep() {
        findViewPager(R.id.viewPagerCart).setCurrentItem(0);
    }

    @Override
    public void showSessionExpired() {
        showDialog("", getString(R.string.session_expired));
    }

    private static void onSnackbarOkClick(View v) {

    }

    @Override
    public void onBackPressed(){
        // Back never closes this screen directly; the presenter's advanceStep chooses the next
        // step or the exit.
        getPresenter().advanceStep();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The up arrow is shown, and its clicks go through onNavigationClick to onBackPressed, so
        // they also reach advanceStep.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        findToolbar(R.id.toolbar).setNavigationOnClickListener(this::onNavigationClick);
        // Keeps the screen awake while this window is visible during checkout.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStarted() {
        ((LockableViewPager) findViewPager(R.id.viewPagerCart)).setAllowedSwipeDirection(LockableViewPager.SwipeDirection.none);


        // With swiping disabled, pages change only through the show*Step methods, and this add
        // order fixes the indexes they use.
        cartAdapter = new TabPagerAdapter(getSupportFragmentManager());
        cartAdapter.addFragment(new CartFragment(), "Cart");
        cartAdapter.addFragment(new BillingAddressFragment<>(), "Billing");
        cartAdapter.addFragment(new PaymentFragment(), "Payment");
        cartAdapter.addFragment(new PaymentResultFragment(), "Loading");

        // The adapter is attached only after all four fragments are added.
        findViewPager(R.id.viewPagerCart).setAdapter(cartAdapter);

    }

    @Override
    public void onCancel() {
        showWaiter("", 20000, true);
    }

    @Override
    public void onError(String error) {
        showDialog("", error);
    }

    @Override
    public void onFinish() {
        // No result is set here, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    public void showPaymentStep() {

        findViewPager(R.id.viewPagerCart).setCurrentItem(2);
    }

    @Override
    public void showBillingStep() {

        findViewPager(R.id.viewPagerCart).setCurrentItem(1);
    }
}

package com.gallavik.tcl.ui.billingAddressEditionFeature;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.gallavik.tcl.TclNfcApp;
import com.gallavik.tcl.widgets.LockableViewPager;
import com.ralsadex.eticket.BillingAddressFragment;
import com.ralsadex.eticket.BillingAddressEditionPresenter;
import com.ralsadex.eticket.BillingAddressEditionView;
import com.ralsadex.eticket.PresenterActivity;
import com.ralsadex.eticket.R;
import com.ralsadex.eticket.ServiceFactory;
import com.ralsadex.eticket.TabPagerAdapter;

public class BillingAddressEditionActivity extends PresenterActivity<BillingAddressEditionPresenter> implements BillingAddressEditionView {

    private TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_address_edition);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar navigation goes through onBackPressed, so both the up arrow and system back
        // end in presenter.refresh.
        findToolbar(R.id.toolbar).setNavigationOnClickListener(v -> onNavigationClicked(v));

        // Keeps the screen on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public void showAddressForm(){
        ((LockableViewPager) findViewPager(R.id.viewPagerContainer)).setAllowedSwipeDirection(LockableViewPager.SwipeDirection.none);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new BillingAddressFragment<>(), "Billing Edition");
        pagerAdapter.addFragment(new Fragment(), "fake");
        pagerAdapter.addFragment(new Fragment(), "fake");
        findViewPager(R.id.viewPagerContainer).setAdapter(pagerAdapter);

    }

    private void onNavigationClicked(View view){
        onBackPressed();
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
    public void showDone() {

    }

    @Override
    public void onProgress(int errorCode) {
        showDialog(getString(R.string.error_title), getString(R.string.error_unkown).replace("__CODE__", "" + errorCode));
    }

    public void onPageScrolledStub(int position) {

    }

    @Override
    public void showDeleted() {

    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onReady() {
        dismissWaiter();
    }

    @Override
    protected BillingAddressEditionPresenter createPresenter() {
        return ServiceFactory.createBillingAddressPresenter(this.getApplicationContext());
    }

    @Override
    public void onResult(String tag, boolean result) {
        if (result){
            // A confirmed dialog resets the session and returns to the main screen.
            TclNfcApp.startMainActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity; the presenter finishes it once the form concludes.
        getPresenter().refresh();
    }
}

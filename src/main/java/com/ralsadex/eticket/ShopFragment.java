/*
 * Shows shop pages as tabs in a lockable ViewPager, with one ShopListFragment per page title. An
 * error layout, showing an image and text, replaces the pager for the general error, timeout,
 * no-connection and server-unavailable states. The presenter comes from the parent presenter, the
 * retry button and requestFullUpdate both call its retry, and onDestroyView unbinds it.
 */
package com.ralsadex.eticket;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gallavik.tcl.TclNfcApp;
import com.gallavik.tcl.ui.main.MainActivity;
import com.gallavik.tcl.widgets.LockableViewPager;

import java.util.List;

public class ShopFragment extends BaseFragment<MainActivity, ShopHost, ControlViewModel> implements ShopView {

    @Override
    public void popDeveloperError(String message, boolean restartApp) {
        // The message is logged, and the app's main activity is restarted only when restartApp is
        // set.
        EticketLog.logMessage("popDeveloperError", getClass(), null, message);

        if (restartApp) TclNfcApp.startMainActivity();
    }

    @Override
    public void showPages(List<String> pageList, boolean forceUpdate) {
        hideViews(R.id.errorLayoutShop);
        showViews(R.id.mShopViewPager);

        LockableViewPager viewPager =
                (LockableViewPager) findViewPager(R.id.mShopViewPager);

        // Swiping is allowed in every direction whenever pages are shown.
        viewPager.setAllowedSwipeDirection(
                LockableViewPager.SwipeDirection.all
        );

        TabLayout tabLayout =
                findTabLayout(R.id.tablayout);

        // The adapter is kept across calls and is recreated only when missing or when forceUpdate
        // is set.
        if (pagerAdapter == null || forceUpdate) {
            pagerAdapter = new TabPagerAdapter(
                    getChildFragmentManager()
            );
        }

        // Pages are built only when the adapter has none or a forced update was asked for;
        // otherwise the existing pages are refreshed in place.
        if (pagerAdapter.getCount() == 0 || forceUpdate) {
            int currentPosition = 0;

            for (String nextPage : pageList) {
                ShopListFragment nextFragment =
                        new ShopListFragment();

                // Each page receives its position; for example, the third title gets index 2.
                Bundle bundle = createPageArgs(currentPosition);

                nextFragment.setArguments(bundle);

                pagerAdapter.addFragment(
                        nextFragment,
                        nextPage);

                ++currentPosition;
            }
        } else {
            pagerAdapter.notifyDataSetChanged();

            // This branch runs only when the adapter already has pages, so index 0 exists, and
            // every page added in this method is a ShopListFragment.
            ShopListFragment fragment = (ShopListFragment)
                    pagerAdapter.getItem(0);

            fragment.reloadCart();
        }

        viewPager.setAdapter(pagerAdapter);
        // Called on every update, so the tabs are rebuilt from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public int getSelectedTab() {
        TabLayout tabLayout = findTabLayout(R.id.tablayout);

        return tabLayout.getSelectedTabPosition();
    }

    private Bundle createPageArgs(int index) {
        Bundle bundle = new Bundle();
        // A fixed key string; the page index is the only argument put in the bundle.
        String key = "67edb23614d4bbad2a582cd0f555d3807daccf9b";
        bundle.putInt(key, index);

        return bundle;
    }

    /**
     * Loads the basins again and rebuilds the pages.
     */
    public void requestFullUpdate() {
        // Does the same as pressing the retry button.
        getPresenter().retry();
    }

    @Override
    public void showError(int error) {
        ImageView ticketView =
                findImageView(R.id.imageErrorShop);

        TextView textView =
                findTextView(R.id.textErrorShop);

        ticketView.setImageResource(R.drawable.robot_error);

        int buttonAnswer = R.id.actionButtonRetryShop;

        // Code 309 shows the account-disabled text and hides retry. Any other code fills __CODE__
        // in the generic message, so 500 puts "500" in the text, and the retry button is shown.
        if (error == 309) {
            int resource = R.string.error_account_disabled;

            textView.setText(Html.fromHtml(getString(resource)));

            hideViews(buttonAnswer);
        } else {
            int resource = R.string.error_unkown;
            String message = getString(resource);
            message = message.replace("__CODE__", error + "");
            textView.setText(Html.fromHtml(message));
            showViews(buttonAnswer);
        }

        showViews(R.id.errorLayoutShop);
        hideViews(R.id.mShopViewPager);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.actionButtonRetryShop) {
            getPresenter().retry();
        } else {
            // An unknown view id is only logged, never thrown.
            EticketLog.logException("onClick", getClass(), new Exception("unknown id"));
        }
    }

    private TabPagerAdapter pagerAdapter;

    @Override
    public void showTimeoutError() {
        ImageView ticketView =
                findImageView(R.id.imageErrorShop);

        TextView textView =
                findTextView(R.id.textErrorShop);

        ticketView.setImageResource(R.drawable.robot_error);

        int resource = R.string.error_timeout;

        textView.setText(Html.fromHtml(getString(resource)));

        showViews(R.id.errorLayoutShop);

        hideViews(R.id.mShopViewPager);
    }

    @Override
    public void showNoConnection() {
        findImageView(R.id.imageErrorShop)
                .setImageResource(R.drawable.robot_no_connection);

        int resource = R.string.error_internet_unavailable;

        findTextView(R.id.textErrorShop).setText(
                Html.fromHtml(getString(resource)));

        showViews(R.id.errorLayoutShop);
        hideViews(R.id.mShopViewPager);
    }

    @Override
    public void showPage(int pageToSet) {
        hideViews(R.id.errorLayoutShop);

        // A single-element array passed to the varargs showViews.
        Integer[] array = new Integer[1];

        array[0] = R.id.mShopViewPager;

        showViews(array);

        ViewPager mShopViewPager = findViewPager(array[0]);
        // post runs the selection later on the UI thread's queue, after work already queued there,
        // such as layout of the pager that was just shown.
        mShopViewPager.post(() -> selectPage(pageToSet));
    }

    private void selectPage(int index) {
        ViewPager viewPager =
                findViewPager(R.id.mShopViewPager);

        viewPager.setCurrentItem(index);
    }

    @Override
    public void showLoading() {
        String message = "";
        // The waiter is shown with an empty message and a duration of 50000 ms, or 50 seconds.
        long duration = 50000L;

        getHostActivity().showWaiter(message, duration, true);
    }

    @Override
    public void hideTabs() {
        hideViews(R.id.tablayout);
    }

    @Override
    public void showMessage(String message) {
        getHostActivity().showAlert("", message, null);
    }

    @Override
    public void showServerUnavailable() {
        findImageView(R.id.imageErrorShop)
                .setImageResource(R.drawable.robot_error);

        int resource = R.string.server_unavailable_error;

        findTextView(R.id.textErrorShop).setText(
                Html.fromHtml(getString(resource)));

        showViews(R.id.errorLayoutShop);
        hideViews(R.id.mShopViewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    public ShopHost createPresenter() {
        try {
            return getParentPresenter().getShopPresenter();
        } catch (Exception e) {
            EticketLog.logException("createPresenter", getClass(), e);
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int resourceId = R.id.actionButtonRetryShop;
        // Only the retry button gets a listener, and onClick handles that id.
        setClickListeners(resourceId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (getPresenter() != null) {
            getPresenter().unbind();
        }
    }
}

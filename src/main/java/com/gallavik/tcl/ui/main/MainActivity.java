/*
 * Main screen: a five-tab bottom navigation bar over fragments created by menu id, acting as the
 * MainView of a ControlViewModel presenter. User input such as tab taps, the NFC header click,
 * back, resume and child-activity results goes to the presenter. The presenter then calls the show
 * and open methods here to switch tabs, show dialogs or start other screens. Tab switches the
 * presenter requests raise ignoreNextSelection before changing the selected item, so the selection
 * listener swallows that change instead of sending it back. Child screens are started for result
 * with request codes that onActivityResult maps back to presenter calls.
 */
package com.gallavik.tcl.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.gallavik.tcl.ui.authfeature.mvp.RegisterActivity;
import com.gallavik.tcl.ui.billingAddressEditionFeature.BillingAddressEditionActivity;
import com.gallavik.tcl.ui.moreDetailsFeature.mvp.MoreDetailsActivity;
import com.gallavik.tcl.ui.purchasefeature.PurchaseActivity;
import com.ralsadex.eticket.ControlFragment;
import com.ralsadex.eticket.ControlViewModel;
import com.ralsadex.eticket.FragmentAdapter;
import com.ralsadex.eticket.HomeFragment;
import com.ralsadex.eticket.MainView;
import com.ralsadex.eticket.MoreFragment;
import com.ralsadex.eticket.PresenterActivity;
import com.ralsadex.eticket.R;
import com.ralsadex.eticket.ServiceFactory;
import com.ralsadex.eticket.ShopFragment;
import com.ralsadex.eticket.UserProfileFragment;

import org.json.JSONObject;

public class MainActivity extends PresenterActivity<ControlViewModel> implements MainView {
    private FragmentAdapter fragmentAdapter;
    /**
     * Loaded once in onCreate and played only when the NFC header turns from GONE to visible.
     */
    private Animation wiggleAnimation;
    /**
     * One-shot flag: each show*Tab method sets it and handleNavigationItem clears it on the next
     * selection event.
     */
    private boolean ignoreNextSelection = false;

    @Override
    protected ControlViewModel createPresenter() {
        return ServiceFactory.createControlViewModel(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setClickListeners(R.id.errorDiscreteHeader);
        setupFragmentAdapter(savedInstanceState);
        removeLabelPadding();
        // The handler always returns true, which tells the bar to draw the tapped item as
        // selected.
        findBottomNavigationView(R.id.navigation).setOnNavigationItemSelectedListener(item -> handleNavigationItem(item));
        wiggleAnimation = AnimationUtils.loadAnimation(this, R.anim.wiggle_anim);
        // When the launching intent carries postValidation as true, the presenter is told once,
        // during creation.
        if (getBoolExtra("postValidation")) {
            if (getPresenter() != null) {
                getPresenter().onPostValidation();
            }
        }
    }

    private void setupFragmentAdapter(Bundle savedInstanceState) {
        // Maps each bottom-bar menu id to a new fragment; any unknown id falls back to
        // HomeFragment.
        fragmentAdapter = new FragmentAdapter(findFrameLayout(R.id.fragmentContainer), getSupportFragmentManager()) {
            @Override
            public Fragment createFragment(int id) {
                switch (id) {
                    case R.id.navigation_home:
                        return new HomeFragment();
                    case R.id.navigation_shop:
                        return new ShopFragment();
                    case R.id.navigation_control:
                        return new ControlFragment();
                    case R.id.navigation_user:
                        return new UserProfileFragment();
                    case R.id.navigation_more:
                        return new MoreFragment();
                }
                return new HomeFragment();
            }
        };
    }

    private boolean handleNavigationItem(MenuItem item) {
        // Example: showShopTab sets the flag, setSelectedItemId fires this listener, the flag is
        // cleared and onShopSelected is not sent; the next real tap dispatches normally.
        if (ignoreNextSelection) {
            ignoreNextSelection = false;
        } else {
            dispatchNavigation(item);
        }
        return true;
    }

    private static void onPermissionsResult(JSONObject result, boolean granted) {

    }

    private void onNfcDialogConfirmed(DialogInterface dialog, int which) {
        // Runs when the confirm button of the NFC-disabled dialog is pressed.
        getPresenter().onActivateNfcClicked();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().onResume();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back behaviour of finishing the activity happens
        // only if the presenter triggers it.
        getPresenter().onBackPressed();
    }

    /**
     * Request codes match the starters below: 100 purchase, 101 registration, 103 terms, 106
     * support. Codes 102 and 104 get no handling here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // Only RESULT_OK (-1) counts as a purchase success; cancel or any other code
                // reports false.
                getPresenter().onPurchaseResult(resultCode == RESULT_OK);
                break;
            case 101:
                // 200 and 202 report onRegistrationResult(true), 201 reports
                // onWeakRegistrationResult(true) and 500 reports onWeakRegistrationResult(false);
                // any other code, RESULT_CANCELED included, is ignored.
                switch (resultCode) {
                    case 200:
                    case 202:
                        getPresenter().onRegistrationResult(true);
                        break;
                    case 201:
                        getPresenter().onWeakRegistrationResult(true);
                        break;
                    case 500:
                        getPresenter().onWeakRegistrationResult(false);
                        break;
                }
                break;
            case 106:
            case 103:
                // Passes true when the details screen returned RESULT_CANCELED (0), which is also
                // what Android returns if that screen set no result.
                getPresenter().onTermsDetailsResult(resultCode == RESULT_CANCELED);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(String key, boolean result) {
    }

    private void dispatchNavigation(MenuItem item) {
        // Ids other than the five tabs do nothing.
        int id = item.getItemId();
        if (id == R.id.navigation_home) {
            getPresenter().onHomeSelected();
        } else if (id == R.id.navigation_shop) {
            getPresenter().onShopSelected();
        } else if (id == R.id.navigation_user) {
            getPresenter().onUserSelected();
        } else if (id == R.id.navigation_control) {
            getPresenter().onControlSelected();
        } else if (id == R.id.navigation_more) {
            getPresenter().onMoreSelected();
        }
    }

    @Override
    public void onClick(int id) {
        // The NFC header is the only view registered for clicks in onCreate.
        if (id == R.id.errorDiscreteHeader) {
            getPresenter().onNfcHeaderClicked();
        }
    }

    public void removeLabelPadding() {
        // This relies on the bar's first child being a BottomNavigationMenuView whose children are
        // all BottomNavigationItemViews; any other layout makes these casts throw
        // ClassCastException.
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) findBottomNavigationView(R.id.navigation).getChildAt(0);
        for (int i = 0; i < bottomNavigationMenuView.getChildCount(); i++) {
            BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(i);
            final View largeLabel = itemView.findViewById(R.id.largeLabel);
            // The instanceof check also skips items where largeLabel is not found, since
            // findViewById then returns null.
            if (largeLabel instanceof TextView) {
                largeLabel.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void showMainWaiter() {
        showViews(R.id.mainPanelWaiter);
    }

    @Override
    public void hideMainWaiter() {
        hideViews(R.id.mainPanelWaiter);
    }

    @Override
    public void showControlTab() {
        // The fragment is swapped first; the flag must be set before setSelectedItemId, or the
        // listener would send onControlSelected back to the presenter.
        fragmentAdapter.showFragment(R.id.navigation_control);
        ignoreNextSelection = true;
        findBottomNavigationView(R.id.navigation).setSelectedItemId(R.id.navigation_control);
    }

    @Override
    public void showUserTab() {
        fragmentAdapter.showFragment(R.id.navigation_user);
        ignoreNextSelection = true;
        findBottomNavigationView(R.id.navigation).setSelectedItemId(R.id.navigation_user);
    }

    @Override
    public void showHomeTab() {
        fragmentAdapter.showFragment(R.id.navigation_home);
        ignoreNextSelection = true;
        findBottomNavigationView(R.id.navigation).setSelectedItemId(R.id.navigation_home);
    }

    @Override
    public void showMoreTab() {
        fragmentAdapter.showFragment(R.id.navigation_more);
        ignoreNextSelection = true;
        findBottomNavigationView(R.id.navigation).setSelectedItemId(R.id.navigation_more);
    }

    @Override
    public void showShopTab() {
        fragmentAdapter.showFragment(R.id.navigation_shop);
        ignoreNextSelection = true;
        findBottomNavigationView(R.id.navigation).setSelectedItemId(R.id.navigation_shop);
    }

    @Override
    public void openPurchase() {
        // Request code 100 makes the purchase outcome return through onActivityResult.
        startActivityForResult(new Intent(this, PurchaseActivity.class), 100);
    }

    @Override
    public void openHelpDetails() {
        Intent intent = new Intent(this, MoreDetailsActivity.class);
        // Each details starter sets the same extra key and differs only in this value and its
        // request code.
        intent.putExtra("b6ad29e954fa52fd063e5d1f192ad0e69604e60d", "018aded3f4a57497fbcf9f33b287ac4d066affe7");
        // onActivityResult has no case for 102, so whatever the help screen returns is dropped.
        startActivityForResult(intent, 102);
    }

    @Override
    public void showEnrollError() {
        showDialog(getString(R.string.error_enroll_title), getString(R.string.error_enroll__124_desc));
    }

    @Override
    public void showNoConnectionError() {
        showDialogWithIcon(getString(R.string.error_enroll_title), getString(R.string.error_internet_unavailable), R.drawable.robot_no_connection);
    }

    @Override
    public void showBadProfileError() {
        showDialogWithIcon(getString(R.string.bad_profile_error_title), getString(R.string.bad_profile_error_desc), R.drawable.robot_bad_profile);
    }

    @Override
    public void showErrorWithCode(int errInt) {
        // The template's __CODE__ placeholder is replaced by the decimal code; for example, 42
        // puts "42" in its place.
        showDialogNoIcon(getString(R.string.error_title), getString(R.string.error_title_message).replace("__CODE__", errInt + ""));
    }

    @Override
    public void openBillingAddress() {
        startActivity(new Intent(this, BillingAddressEditionActivity.class));
    }

    @Override
    public void openLegalUrl(int p) {
        String url = "";
        // 0 opens the official site, 1 the cgvu page and 2 the privacy page, each read from string
        // resources.
        switch (p) {
            case 0:
                url = getString(R.string.official_url);
                break;
            case 1:
                url = getString(R.string.cgvu_url);
                break;
            case 2:
                url = getString(R.string.privacy_url);
                break;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // If no installed app can view the URL, startActivity throws ActivityNotFoundException.
        startActivity(intent);
    }

    @Override
    public void openNfcSettings() {
        // Opens the system NFC settings screen without expecting a result; the presenter's
        // onResume hook gets the next chance to react.
        startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
    }

    @Override
    public void openRegistration() {
        startActivityForResult(new Intent(this, RegisterActivity.class), 101);
    }

    @Override
    public void openSupportDetails() {
        Intent intent = new Intent(this, MoreDetailsActivity.class);
        intent.putExtra("b6ad29e954fa52fd063e5d1f192ad0e69604e60d", "3281c8dd841d8a92f9066aaa429baa7318399d6f");
        startActivityForResult(intent, 106);
    }

    @Override
    public void openProfileDetails() {
        Intent intent = new Intent(this, MoreDetailsActivity.class);
        intent.putExtra("b6ad29e954fa52fd063e5d1f192ad0e69604e60d", "5b7e9b950d55f6752702ff6e6d56f0c10bee3870");
        // Code 104 has no case in onActivityResult, so this screen's result is dropped.
        startActivityForResult(intent, 104);
    }

    @Override
    public void openTermsDetails() {
        Intent intent = new Intent(this, MoreDetailsActivity.class);
        intent.putExtra("b6ad29e954fa52fd063e5d1f192ad0e69604e60d", "1b1bca0f8a175ff1321a9a8c25ab79b4ec5a5202");
        startActivityForResult(intent, 103);
    }

    @Override
    public void setNfcHeaderVisible(boolean visible) {
        // The wiggle plays only on the GONE to visible transition; calling again while already
        // shown, or from INVISIBLE, does not replay it.
        if (visible && findTextView(R.id.errorDiscreteHeader).getVisibility() == View.GONE) {
            findTextView(R.id.errorDiscreteHeader).startAnimation(wiggleAnimation);
        }
        setVisibilityForIds(visible ? View.VISIBLE : View.GONE, R.id.errorDiscreteHeader);
        // The header text is reset on every call, whether the header is being shown or hidden.
        findTextView(R.id.errorDiscreteHeader).setText(getString(R.string.nfc_header_text));
    }

    @Override
    public void showNfcDisabledDialog() {
        // Only the activate button gets a listener, which forwards to the presenter; the cancel
        // button has none passed here.
        showColoredDialog(this, getString(R.string.nfc_unactive_title), getString(R.string.nfc_unactive_description),
                getString(R.string.title_cancel), getString(R.string.activate_nfc), -1,
                (dialog, which) -> onNfcDialogConfirmed(dialog, which));
    }

    @Override
    public void requestAppPermissions(String[] perms) {
        requestPermissions(perms, (result, granted) -> onPermissionsResult(result, granted));
    }

    @Override
    public void showInfoMessage(String msg) {
        // Shown with an empty title, unlike showMessage elsewhere, which passes a title.
        showDialogNoIcon("", msg);
    }
}

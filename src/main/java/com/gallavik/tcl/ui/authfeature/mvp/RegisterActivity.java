package com.gallavik.tcl.ui.authfeature.mvp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.hbb20.CountryCodePicker;
import com.gallavik.tcl.TclNfcApp;
import com.gallavik.tcl.widgets.LockableViewPager;
import com.ralsadex.eticket.ConfirmCodeFragment;
import com.ralsadex.eticket.ConnectFormFragment;
import com.ralsadex.eticket.ContractPagerAdapter;
import com.ralsadex.eticket.EnrollmentPresenter;
import com.ralsadex.eticket.FragmentHolder;
import com.ralsadex.eticket.ProfileDefinitionFragment;
import com.ralsadex.eticket.PresenterActivity;
import com.ralsadex.eticket.R;
import com.ralsadex.eticket.RegisterFragment;
import com.ralsadex.eticket.ServiceFactory;
import com.ralsadex.eticket.ViewContract;

import java.util.ArrayList;

/**
 * Hosts the registration flow in a pager. The set of pages comes from the code passed to
 * showErrorCode. Presenter callbacks either jump to a page or finish with a result code.
 */
public class RegisterActivity extends PresenterActivity<EnrollmentPresenter> implements ViewContract,
        DialogInterface.OnDismissListener {

    private ContractPagerAdapter pagerAdapter;
    public Animation wiggleAnimation;
    private LockableViewPager viewPager;
    private int currentStep = -1;
    private int currentPage = 0;
    private int progressTotal = 0;
    private String title = null;
    private ViewPager.OnPageChangeListener pageListener = null;

    /**
     * Each index stays null until buildFragments places that page. The navigation methods do
     * nothing for a page the current layout lacks.
     */
    private Integer connectFormIndex = null;
    private Integer mailOrCodeIndex = null;
    private Integer confirmCodeIndex = null;
    private Integer profileIndex = null;
    private Integer accountIndex = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        viewPager = findViewById(R.id.vpRegistration);

        setSupportActionBar(findToolbar(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }


        getPresenter().setScreen(this);
        getPresenter().advance();
        // Swiping is disabled, so pages change only through setCurrentItem calls that the
        // presenter triggers.
        viewPager.setAllowedSwipeDirection(LockableViewPager.SwipeDirection.none);
        viewPager.setOffscreenPageLimit(1);
        wiggleAnimation = AnimationUtils.loadAnimation(this, R.anim.wiggle_anim);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the presenter. The activity does not finish itself here.
        getPresenter().continueFlow();
    }

    @Override
    public void showProgress(final int currentStep, final int totalSteps) {
        progressTotal = totalSteps;
        if (this.currentStep != 4 && this.currentStep != 8) {
            if (getSupportActionBar() != null) {
                // For example, step 2 of 3 shows the subtitle "2/3".
                getSupportActionBar().setSubtitle(String.valueOf(currentStep + "/" + totalSteps));
            }
        }
    }

    @Override
    public void showEmptyList() {
        // Every outcome that ends the flow finishes with its own code (500, 201, 100, 200, 202)
        // and an empty intent. The caller can tell them apart only by the code.
        setResult(500, new Intent());
        finish();
    }

    @Override
    public void showContent() {
        setResult(201, new Intent());
        finish();
    }


    @Override
    public void onCancel() {
        showWaiter("", 50000, true);
    }

    @Override
    public void onResult(String tag, boolean result) {
        if (result) {
            TclNfcApp.startMainActivity();
        }
        return;
    }

    @Override
    public void showCount(final int currentStep) {
        // Steps 4 and 8 show "complete my information", steps 5 and 7 show the connect title, and
        // any other step shows the register title.
        this.currentStep = currentStep;
        if (getSupportActionBar() != null) {
            if (currentStep != 4) {
                if (currentStep == 5 || currentStep == 7) {
                    getSupportActionBar().setTitle(getString(R.string.title_activity_connect));
                } else if (currentStep == 8) {
                    getSupportActionBar().setTitle(getString(R.string.complete_my_information));
                } else {
                    getSupportActionBar().setTitle(getString(R.string.title_activity_register));
                }
            } else {
                getSupportActionBar().setTitle(getString(R.string.complete_my_information));
            }
        }
    }

    @Override
    public void showWarning() {
        // The confirm-code page is built before the number is typed: it is given the number the
        // code was sent to before it is shown.
        getPresenter().getConfirmCodePresenter().showState();
        // Moves forward exactly one page from the current one.
        viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1);
    }

    @Override
    public void showSuccess() {
        if (profileIndex != null) {
            viewPager.setCurrentItem(profileIndex);
        }
    }

    @Override
    public void showLogin() {
        setResult(100, new Intent());
        finish();
    }

    @Override
    public void showRetry() {
        setResult(200, new Intent());
        finish();
    }

    @Override
    public void showEmpty() {
        setResult(202, new Intent());
        finish();
    }

    @Override
    public void onError(String error) {
        showDialogNoIcon("", error);
    }

    @Override
    public void showErrorCode(final int errorCode) {
        ArrayList<FragmentHolder> fragments = buildFragments(errorCode);
        // The first call creates and attaches the adapter. Later calls replace the items in that
        // same adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new ContractPagerAdapter(this.getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
        } else
            pagerAdapter.setItems(fragments);

        registerPageListener();
    }

    private void registerPageListener() {
        // currentPage is 1-based and starts at the first page, before any page change is reported.
        currentPage = 1;
        if (pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Converts the 0-based position to a 1-based page: position 2 becomes page 3,
                // which is reported together with progressTotal.
                currentPage = position + 1;
                getPresenter().goToStep(currentPage, progressTotal);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageListener);
    }

    /**
     * Code 5 gives connect form, mail-or-code, confirm code. Code 7 gives connect form,
     * mail-or-code, profile. Code 3 gives account, profile, confirm code. Codes 4 and 8 give the
     * profile page only. Any other code gives account, confirm code.
     */
    private ArrayList<FragmentHolder> buildFragments(final int errorCode) {
        ArrayList<FragmentHolder> fragments = new ArrayList<>();
        connectFormIndex = mailOrCodeIndex = confirmCodeIndex = profileIndex = accountIndex = null;
        if (errorCode == 5) {
            fragments.add(new FragmentHolder("ConnectFormFragmentKGI", new ConnectFormFragment()));
            fragments.add(new FragmentHolder("mailOrCodeConfirmation", ConfirmCodeFragment.newInstance("mailOrCodeConfirmation")));
            fragments.add(new FragmentHolder("ConfirmCodeFragment", ConfirmCodeFragment.newInstance("ConfirmCodeFragment")));
            connectFormIndex = 0;
            mailOrCodeIndex = 1;
            confirmCodeIndex = 2;
        } else if (errorCode == 7) {
            fragments.add(new FragmentHolder("ConnectFormFragmentKGI", new ConnectFormFragment()));
            fragments.add(new FragmentHolder("mailOrCodeConfirmation", ConfirmCodeFragment.newInstance("mailOrCodeConfirmation")));
            fragments.add(new FragmentHolder("ProfileDefinitionFragment", new ProfileDefinitionFragment()));

            connectFormIndex = 0;
            mailOrCodeIndex = 1;
            profileIndex = 2;
        } else {
            if (errorCode != 4 && errorCode != 8) {
                // Each index is read from the list size before the add, so it equals the position
                // where that fragment lands.
                accountIndex = fragments.size();
                fragments.add(new FragmentHolder("AccountDefinitionFragment", new RegisterFragment()));
            }

            if (errorCode == 3 || errorCode == 4 || errorCode == 8) {
                profileIndex = fragments.size();
                fragments.add(new FragmentHolder("ProfileDefinitionFragment", new ProfileDefinitionFragment()));
            }
            if (errorCode != 4 && errorCode != 8) {
                confirmCodeIndex = fragments.size();
                fragments.add(new FragmentHolder("ConfirmCodeFragment", new ConfirmCodeFragment()));
            }
        }
        return fragments;
    }

    @Override
    public void hideKeyboard() {
        // Jumps to the connect form only when the layout contains it (codes 5 and 7).
        if (connectFormIndex != null) {
            viewPager.setCurrentItem(connectFormIndex);
        }
    }

    @Override
    public void hideLoading() {
        // Jumps to the account page only when the layout contains it (codes other than 4, 5, 7 and
        // 8).
        if (accountIndex != null) {
            viewPager.setCurrentItem(accountIndex);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onReady() {
        dismissWaiter();
    }

    @Override
    protected EnrollmentPresenter createPresenter() {
        return ServiceFactory.createEnrollmentPresenter(this.getApplicationContext());
    }

    @Override
    public void onProgress(int position) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Strips a leading prefix from the typed phone number, for example "0612" becomes "612". With
     * +33 selected, "33612" also becomes "612".
     */
    public TextWatcher createPhoneNumberWatcher(final CountryCodePicker countryCodePicker, final EditText inputPhoneNum) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A single character is left alone, so a lone "0" stays until a second character
                // arrives.
                if (s.length() > 1) {
                    String origin = s.toString();
                    String selectedCountryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
                    String firstChars = origin.substring(0,
                            Math.min(s.length(), 1));

                    if (firstChars.equals("0") && !(selectedCountryCode != null && selectedCountryCode
                            .equals("+33") && (origin.startsWith("00336") || origin.startsWith("00337")))) {
                        // The listener is detached before s.replace, so the edit cannot re-enter
                        // afterTextChanged. It is attached again after the replace.
                        inputPhoneNum.removeTextChangedListener(this);
                    } else if (selectedCountryCode != null && selectedCountryCode
                            .equals("+33") && (origin.startsWith("336") || origin.startsWith("337"))) {
                        inputPhoneNum.removeTextChangedListener(this);
                        firstChars = origin.substring(0, Math.min(s.length(), 2));
                    } else if (selectedCountryCode != null && selectedCountryCode
                            .equals("+33") && (origin.startsWith("00336") || origin.startsWith
                            ("00337"))) {
                        inputPhoneNum.removeTextChangedListener(this);
                        firstChars = origin.substring(0, Math.min(s.length(), 4));
                    } else {
                        // Any other input returns here, while the listener is still attached and
                        // the text is unchanged.
                        return;
                    }

                    String clearText = origin.substring(firstChars.length());
                    s.replace(0, s.length(), clearText);
                    inputPhoneNum.addTextChangedListener(this);
                }
            }
        };
    }
}

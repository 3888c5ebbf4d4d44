/*
 * Displays a billing address form with street, postal code, city and country, and passes the
 * user's actions to a presenter taken from the parent presenter. Results, progress and errors go
 * to the host activity, which is cast to ScanEventListener. The presenter fills the form through
 * the setters and switches the layout through setState. setCountry resolves a country code to an
 * adapter item, and the typed country text is matched back by name when the field loses focus or
 * the user confirms. The resolved item is kept in selectedCountry, and toJsonAddress reads its
 * code. Each dialog is shown through a helper on the host activity.
 */
package com.ralsadex.eticket;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.List;

import org.json.JSONObject;

/**
 * Lets the user fill in fields like street, postal code, country, and city.
 */
public class BillingAddressFragment<
        MamanActivity extends PresenterActivity<PapaPresenter>,
        PapaPresenter extends ScreenViewModel> extends BaseFragment<MamanActivity
        , BillingAddressPresenter
        , PapaPresenter>
        implements BillingAddressView {
    /**
     * Created in onViewCreated, so setCountry and clearCountryIfUnmatched need the view to exist
     * first.
     */
    private ItemListAdapter countryAdapter;
    /**
     * The country item that the field currently resolves to; null means no match, and
     * toJsonAddress then sends an empty country.
     */
    private ContractItem selectedCountry;


    @Override
    public void setPostalCode(String postalCode) {
        // A null value leaves the current text as it is, while an empty string clears it.
        if (postalCode != null) {
            findEditText(R.id.postalEdt).setText(postalCode);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One listener covers all three ids, and onClick tells them apart.
        setClickListeners(R.id.deleteBtn, R.id.confirm_btn, R.id.countryEdt);
        countryAdapter = new CountryAdapter(getHostActivity());
        getAutoCompleteView(R.id.countryEdt).setAdapter(countryAdapter);
        // Gaining focus opens the suggestions; losing focus checks the typed text against the
        // known countries.
        getAutoCompleteView(R.id.countryEdt).setOnFocusChangeListener(this::onCountryFocusChanged);
    }

    @Override
    public void onReady() {
        getActivityCallback().onReady();
    }

    @Override
    public void onProgress(int timeout) {
        getActivityCallback().onProgress(timeout);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.deleteBtn) {
            getPresenter().clearAddress();
        } else if (id == R.id.confirm_btn) {
            // Resolves the typed text again before the presenter concludes, so selectedCountry
            // matches what is on screen; text that matches no country is erased first.
            clearCountryIfUnmatched();
            getPresenter().onConclude();
        } else if (id == R.id.countryEdt) {
            // Also opens the dropdown when the field already has focus, because a click on it
            // changes no focus.
            this.getAutoCompleteView(R.id.countryEdt).showDropDown();
        } else {
            EticketLog.error("onClick", this.getClass(), new Exception("unhandled click"));
        }
    }

    @Override
    public JSONObject toJsonAddress() {
        String street = findTextView(R.id.streetEdt).getText().toString();
        String postalCode = findTextView(R.id.postalEdt).getText().toString();
        String city = findTextView(R.id.cityEdt).getText().toString();
        // The address carries the country code of the matched item, not the name shown in the
        // field.
        String country = selectedCountry != null ? selectedCountry
                .getCountryCode() : "";
        return buildAddressBundle(street, postalCode, city, country);
    }

    private JSONObject buildAddressBundle(String street, String postalCode
            , String city, String country) {
        JSONObject bundle = new JSONObject();
        // If a put throws, the error is logged and the partly filled object is still returned.
        try {
            bundle.put("todohash:street", street);
            bundle.put("todohash:country", country);
            bundle.put("todohash:city", city);
            bundle.put("todohash:postalCode", postalCode);
        } catch (Exception e) {
            EticketLog.error("buildAddressBundle", getClass(), e);
        }
        return bundle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter can be null when createPresenter failed; in that case onStart is skipped.
        if (getPresenter() != null) {
            getPresenter().onStart();
        }
    }

    /**
     * Returns null if the host's presenter is not a BillingAddressPresenter.Provider or get()
     * throws; the error is only logged.
     */
    @Override
    protected BillingAddressPresenter createPresenter() {
        try {
            // A parent presenter that is not a Provider throws ClassCastException here, which the
            // catch below handles.
            return ((BillingAddressPresenter.Provider) getParentPresenter()).get();
        } catch (Exception e) {
            EticketLog.error("createPresenter", getClass(), e);
            return null;
        }
    }

    /**
     * Shows the timeout error.
     */
    @Override
    public void showLoading() {
        getHostActivity().showAlert(getString(R.string.error_title)
                , getString(R.string.error_timeout), null);
    }

    @Override
    public void onResult(String desc, boolean outdated) {
        getActivityCallback().onResult(desc, outdated);
    }

    /**
     * Shows the no-connection error.
     */
    @Override
    public void hideLoading() {
        getHostActivity().showDialogWithIcon(getString(R.string.error_title)
                , getString(R.string.error_internet_unavailable)
                , R.drawable.robot_no_connection);
    }

    /**
     * The host activity must implement ScanEventListener, otherwise this throws
     * ClassCastException.
     */
    protected ScanEventListener getActivityCallback() {
        return (ScanEventListener) getHostActivity();
    }

    @Override
    public void showBillingForm() {
        // Accepting this dialog runs onDeleteConfirmed, which asks the presenter to delete the
        // address.
        getHostActivity().showConfirmDialog(getString(R.string.title_confirm)
                , getString(R.string.deletion_confirmation)
                , (d, w) -> onDeleteConfirmed(d, w));
    }


    @Override
    public void setState(BillingState state) {
        // NOSTATE leaves the views untouched. Every other state sets the heading, the button
        // label, whether the delete button is shown, and the register checkbox, whose checked
        // state isSameAddress later reports.
        switch (state) {
            case NOSTATE:
                break;
            // Editing an existing address shows delete and hides the checkbox layout after
            // unchecking it, so isSameAddress returns false.
            case EDIT_BILLING_ADDRESS:
                findTextView(R.id.headPrompter).setText(getString(R.string.head_prompter_edit_billing_address));
                findButton(R.id.confirm_btn).setText(getString(R.string.register_prompter));
                showViews(R.id.deleteBtn);
                getCheckBox(R.id.registerCheckBox).setChecked(false);
                hideViews(R.id.registerCheckBoxLayout);
                findTextView(R.id.registerText).setText(getString(R.string.register_checkbox));
                break;
            case ENTER_BILLING_ADDRESS:
                findTextView(R.id.headPrompter).setText(getString(R.string.head_prompter_define_billing_address));
                findButton(R.id.confirm_btn).setText(getString(R.string.title_confirm));
                hideViews(R.id.deleteBtn);
                getCheckBox(R.id.registerCheckBox).setChecked(false);
                showViews(R.id.registerCheckBoxLayout);
                findTextView(R.id.registerText).setText(getString(R.string.register_checkbox));
                break;
            // Only this state pre-checks the checkbox and uses the confirm-register wording.
            case CONFIRM_BILLING_ADDRESS:
                findTextView(R.id.headPrompter).setText(getString(R.string.head_prompter_confirm_billing_address));
                findButton(R.id.confirm_btn).setText(getString(R.string.title_confirm));
                hideViews(R.id.deleteBtn);
                showViews(R.id.registerCheckBoxLayout);
                getCheckBox(R.id.registerCheckBox).setChecked(true);
                findTextView(R.id.registerText).setText(getString(R.string.confirm_register_checkbox));
                break;
            default:
                // Reached only by an enum value that no case handles; it is logged under the
                // "onClick" tag.
                EticketLog.error("onClick", this.getClass(), new Exception("unhandled state " + state +
                        " "));
        }
    }

    @Override
    public void showConfirmation() {
        getHostActivity().showWarning(getString(R.string.all_fields_are_mandatory));
    }

    @Override
    public void goBack() {
        getHostActivity().showDialog(getString(R.string.error_title)
                , getString(R.string.card_full_error_body));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_billing_address;
    }

    @Override
    public void onCancel() {
        getActivityCallback().onCancel();
    }

    @Override
    public void onFinish() {
        getActivityCallback().onFinish();
    }

    private CheckBox getCheckBox(int id) {
        return (CheckBox) findView(id);
    }

    private AutoCompleteTextView getAutoCompleteView(int id) {
        return (AutoCompleteTextView) findView(id);
    }

    @Override
    public void onError(String description) {
        getActivityCallback().onError(description);
    }

    @Override
    public void showErrorDetail(String message) {
        // Accepting this dialog runs onDeleteCancelled, which calls the presenter's
        // onOutdatedFare.
        getHostActivity().showConfirmDialog("", message
                , (d, w) -> onDeleteCancelled(d, w));
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        // Guards against the null presenter that createPresenter returns on failure.
        if (getPresenter() != null){
            getPresenter().deleteAddress();
        }
    }


    /**
     * Runs when the dialog opened by showErrorDetail() is accepted.
     */
    private void onDeleteCancelled(DialogInterface dialog, int which) {
        getPresenter().onOutdatedFare();
    }

    @Override
    public void setCity(String city) {
        if (city != null) {
            findEditText(R.id.cityEdt).setText(city);
        }
    }

    /**
     * Compares country codes exactly, including case. The loop does not stop at a match, so when
     * several items share a code the last one wins. A null or empty code, or a null list, gives
     * null.
     */
    private ContractItem findCountryByCode(String providedCountry
            , List<ContractItem> countryMeta) {
        boolean isNotEmpty =
                providedCountry != null && !providedCountry.isEmpty();
        boolean isPresent = countryMeta != null;
        ContractItem convertedCountry = null;
        if (isNotEmpty && isPresent) {
            for (ContractItem item : countryMeta) {
                // For example, "FR" matches an item whose code is "FR" but not one whose code is
                // "fr".
                if (item.getCountryCode().equals(providedCountry)) {
                    convertedCountry = item;
                }
            }
        }
        EticketLog.log("FROMCODE", 2, "user typed " + providedCountry + ",possible null"
                + "?  " + !isPresent + " we return conclusion " + convertedCountry + " ");
        return convertedCountry;
    }

    private ContractItem findCountryByName(String providedCountry
            , List<ContractItem> countryMeta) {
        boolean isNotEmpty =
                providedCountry != null && !providedCountry.isEmpty();
        boolean isPresent = countryMeta != null;
        ContractItem convertedCountry = null;
        if (isNotEmpty && isPresent) {
            for (ContractItem item : countryMeta) {
                // Both sides are lowercased and their space characters removed, so "United
                // Kingdom" typed as "unitedkingdom" still matches. As with the code lookup, the
                // last matching item wins.
                if (item.getName().toLowerCase().replace(" ", "").equals(
                        providedCountry.toLowerCase().replace(" ", ""))) {
                    convertedCountry = item;
                }
            }
        }
        EticketLog.log("CHECKAMONG", 2, "user typed " + providedCountry + ",possible null"
                + "?  " + !isPresent + " we return conclusion " + convertedCountry + " ");
        return convertedCountry;
    }

    @Override
    public void setCountry(String country) {
        // A null and an empty code are treated alike: the field is cleared and the selection
        // reset.
        if (country != null && !country.isEmpty()) {
            EditText cEdt = findEditText(R.id.countryEdt);
            // matched against the countries already loaded in the adapter
            selectedCountry = findCountryByCode(country, countryAdapter.getAllItems());
            // An unknown code blanks the field, and selectedCountry is then null as well.
            if (selectedCountry != null) {
                cEdt.setText(selectedCountry.getName());
            } else {
                cEdt.setText("");
            }
        } else {
            findEditText(R.id.countryEdt).setText("");
            selectedCountry = null;
        }
    }

    @Override
    public void clearAddress() {
        getHostActivity().showDialog(getString(R.string.error_title)
                , getString(R.string.too_many_attempts_at_purchasing));
    }

    @Override
    public void setStreet(String street) {
        if (street != null) {
            findEditText(R.id.streetEdt).setText(street);
        }
    }

    @Override
    public void setStepIndex(int index) {
    }

    @Override
    public boolean isSameAddress() {
        // Reports the register checkbox that setState checks or unchecks for each state.
        return getCheckBox(R.id.registerCheckBox).isChecked();
    }

    private void onCountryFocusChanged(View v, boolean state) {
        if (state) {
            getAutoCompleteView(R.id.countryEdt).showDropDown();
        } else {
            clearCountryIfUnmatched();
        }
    }

    private void clearCountryIfUnmatched() {
        // A null text is passed on as null, which findCountryByName treats as no match.
        selectedCountry = findCountryByName(getAutoCompleteView(R.id.countryEdt).getText() != null ? getAutoCompleteView(R.id.countryEdt)
                        .getText().toString() : null,
                countryAdapter.getAllItems());
        // Matched text stays as the user typed it and is not replaced by the item's name; only
        // text with no match is cleared.
        if (selectedCountry == null) {
            getAutoCompleteView(R.id.countryEdt).setText("");
        }
    }

}

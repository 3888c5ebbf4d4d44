package com.ralsadex.eticket;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.gallavik.tcl.ui.purchasefeature.PurchaseActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Purchase step 1: the cart lines with their quantities and total, the choice between the
 * registered bank card and another card, and the terms of sale.
 */
public class CartFragment extends BaseFragment<PurchaseActivity, CartPresenter, PurchasePresenter> implements CartView, QuantityListener {

    private CartAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cart;
    }

    @Override
    protected CartPresenter createPresenter() {
        return getParentPresenter().getFareOfferPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findRecyclerView(R.id.mCartList).setLayoutManager(new LinearLayoutManager(getContext()));
        setClickListeners(R.id.mRegisteredCardRadio, R.id.mNewCardRadio, R.id.mRememberCardCheckBox, R.id.mTermsCheckBox, R.id.mNextBtn);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.mRegisteredCardRadio || id == R.id.mNewCardRadio) {
            getPresenter().setPendingSelection(id == R.id.mRegisteredCardRadio);
        } else if (id == R.id.mRememberCardCheckBox) {
            getPresenter().setRememberChoice(isChecked(R.id.mRememberCardCheckBox));
        } else if (id == R.id.mTermsCheckBox) {
            getPresenter().setSellable(isChecked(R.id.mTermsCheckBox));
        } else if (id == R.id.mNextBtn) {
            getPresenter().onNextClicked();
        }
    }

    /**
     * The adapter reports the id of the quantity button clicked.
     */
    @Override
    public void onQuantityChange(int position, int viewId) {
        getPresenter().onQuantityChanged(position, viewId == R.id.mMorebtn);
    }

    private boolean isChecked(int id) {
        return ((CheckBox) findView(id)).isChecked();
    }

    private void showTotal(double total) {
        findTextView(R.id.mCartTotal).setText(getString(R.string.cart_total, new DecimalFormat("0.00").format(total)));
    }

    @Override
    public void showItems(List<Product> items, double total) {
        adapter = new CartAdapter(getContext(), items, this);
        findRecyclerView(R.id.mCartList).setAdapter(adapter);
        showTotal(total);
    }

    @Override
    public void updateItems(List<Product> items, double total) {
        adapter.setItems(items);
        showTotal(total);
    }

    /**
     * The warning shows only when the check answered false.
     */
    @Override
    public void setAllowed(Boolean allowed) {
        setVisibilityForIds(Boolean.FALSE.equals(allowed) ? View.VISIBLE : View.GONE, R.id.mAllowedWarning);
    }

    @Override
    public void showNoOffers() {
        hideViews(R.id.mOfferLayout);
    }

    @Override
    public void showSelectedOffer(String offerCode, boolean selected) {
        showViews(R.id.mOfferLayout);
        findTextView(R.id.mRegisteredCardRadio).setText(getString(R.string.pay_with_registered_card, offerCode));
        ((RadioButton) findView(R.id.mRegisteredCardRadio)).setChecked(selected);
    }

    /**
     * newCard true when paying with another card than the registered one; only that card may be
     * remembered.
     */
    @Override
    public void updateSelection(boolean newCard, boolean rememberChoice) {
        ((RadioButton) findView(R.id.mNewCardRadio)).setChecked(newCard);
        ((RadioButton) findView(R.id.mRegisteredCardRadio)).setChecked(!newCard);
        ((CheckBox) findView(R.id.mRememberCardCheckBox)).setChecked(rememberChoice);
        setVisibilityForIds(newCard ? View.VISIBLE : View.GONE, R.id.mRememberCardCheckBox);
    }

    @Override
    public void setSellableEnabled(boolean enabled) {
        ((CheckBox) findView(R.id.mTermsCheckBox)).setChecked(enabled);
    }

    /**
     * The button stays clickable, so a tap while not sellable says why.
     */
    @Override
    public void setSellableState(boolean sellable) {
        findButton(R.id.mNextBtn).setAlpha(sellable ? 1f : 0.5f);
    }

    @Override
    public void showNotSellable() {
        getHostActivity().showWarning(getString(R.string.accept_terms_of_sale));
    }

    @Override
    public void showNoSellableItems() {
        getHostActivity().showDialog("", getString(R.string.unpurchasable_contract));
    }

    /**
     * The registered cards could not be read; OK asks for them again.
     */
    @Override
    public void showWrappedError(int errorCode) {
        getHostActivity().showAlert(getString(R.string.error_title), getString(R.string.error_unkown).replace("__CODE__", "" + errorCode)
                , (d, w) -> getPresenter().onRetryClicked());
    }

    @Override
    public void showSpecialError(String message) {
        getHostActivity().showDialog("", message);
    }

    @Override
    public void showError(String message) {
        getHostActivity().showDialog(getString(R.string.error_title), message);
    }

    @Override
    public void showUnavailable() {
        getHostActivity().showDialogWithIcon(getString(R.string.error_title), getString(R.string.error_internet_unavailable), R.drawable.robot_no_connection);
    }

    @Override
    public void showGenericError() {
        getHostActivity().showDialog(getString(R.string.error_title), getString(R.string.error_timeout));
    }

    /**
     * Code 3272: accepting leaves for the fare offer.
     */
    @Override
    public void showAddressRequired() {
        getHostActivity().showConfirmDialog(getString(R.string.error_title), getString(R.string.card_full_error_body)
                , (d, w) -> getPresenter().onOutdatedFare());
    }

    @Override
    public void showPriceChanged() {
        getHostActivity().showDialog(getString(R.string.error_title), getString(R.string.too_many_attempts_at_purchasing));
    }

    @Override
    public void showRetry() {
        getPresenter().reload();
    }

    @Override
    public void onReady() {
        getHostActivity().onReady();
    }

    @Override
    public void onProgress(int errorCode) {
        getHostActivity().onProgress(errorCode);
    }

    @Override
    public void onFinish() {
        getHostActivity().onFinish();
    }

    @Override
    public void onResult(String message, boolean fatal) {
        getHostActivity().onResult(message, fatal);
    }

    @Override
    public void onCancel() {
        getHostActivity().onCancel();
    }

    @Override
    public void onError(String message) {
        getHostActivity().onError(message);
    }
}

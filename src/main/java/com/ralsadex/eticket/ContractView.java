package com.ralsadex.eticket;

/**
 * Screen of ContractLoadingPresenter: loading, loaded or failed.
 */
public interface ContractView {

    void showLoading();

    /**
     * fatal restarts the app.
     */
    void showError(String message, boolean fatal);

    void showContractLoaded(String name, String description, int quantity, float price);

    void showLoadFailed();
}

/*
 * Android ViewModel holding a ScreenViewModel presenter; setting a non-null presenter gives it a
 * fresh ListenerHolder as navigator, and onCleared forwards the clear to any presenter set.
 */
package com.ralsadex.eticket;

import androidx.lifecycle.ViewModel;

public class TicketViewModel extends ViewModel {
    private ScreenViewModel presenter;

    @Override
    public void onCleared() {
        super.onCleared();
        if (getPresenter() != null) getPresenter().onCleared();
    }

    public ScreenViewModel getPresenter() {
        return presenter;
    }

    public void setPresenter(ScreenViewModel presenter) {
        this.presenter = presenter;
        if (presenter != null) {
            this.presenter.navigator = new ListenerHolder();
        }

    }

}

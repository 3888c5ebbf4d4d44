package com.ralsadex.eticket;

import androidx.lifecycle.p;

public class TicketViewModel extends p {
    private PresenterModel presenter;

    @Override
    public void e() {
        // The superclass call runs first; the presenter's onCleared follows only when one is set.
        super.e();
        if (getPresenter() != null) getPresenter().onCleared();
    }

    public PresenterModel getPresenter() {
        return presenter;
    }

    public void setPresenter(PresenterModel presenter) {
        this.presenter = presenter;
        if (presenter != null) {
            // Each non-null presenter gets a fresh ListenerHolder as navigator.
            this.presenter.navigator = new ListenerHolder();
        }

    }

}

package com.ralsadex.eticket;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

/**
 * Activity driven by a presenter. The presenter is created once by createPresenter and kept in a
 * ViewModel, so it outlives a configuration change; the activity is its screen from onStart to
 * onStop.
 */
public abstract class PresenterActivity<P extends ScreenViewModel> extends BaseDialogActivity {

    private TicketViewModel viewModel;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(TicketViewModel.class);
        if (viewModel.getPresenter() == null) {
            viewModel.setPresenter(createPresenter());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onStart() {
        super.onStart();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.setScreen(this);
            presenter.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getPresenter() != null) {
            getPresenter().clearScreen();
        }
    }

    @SuppressWarnings("unchecked")
    public P getPresenter() {
        return viewModel == null ? null : (P) viewModel.getPresenter();
    }

    /**
     * The presenter, as the fragments of this activity reach it.
     */
    public P getActivityPresenter() {
        return getPresenter();
    }

    /**
     * Clicks on these views are passed to onClick with the view's id.
     */
    public void setClickListeners(int... ids) {
        for (int id : ids) {
            View v = findViewById(id);
            if (v != null) {
                v.setOnClickListener(clicked -> onClick(clicked.getId()));
            }
        }
    }

    public void onClick(int id) {
    }
}

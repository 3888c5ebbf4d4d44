package com.ralsadex.eticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Fragment of a presenter activity, driven by a presenter of its own. It inflates getLayoutId,
 * is the presenter's screen from onViewCreated to onDestroyView, and routes the clicks of the
 * views given to setClickListeners to onClick.
 */
public abstract class BaseFragment<A extends FragmentActivity, P extends ScreenViewModel, PP extends ScreenViewModel> extends Fragment {

    protected abstract int getLayoutId();

    /**
     * Called once, the first time the presenter is needed.
     */
    protected P createPresenter() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public P getPresenter() {
        TicketViewModel viewModel = new ViewModelProvider(this).get(TicketViewModel.class);
        if (viewModel.getPresenter() == null) {
            viewModel.setPresenter(createPresenter());
        }
        return (P) viewModel.getPresenter();
    }

    /**
     * The host activity's presenter; null while no presenter activity hosts this fragment.
     */
    @SuppressWarnings("unchecked")
    public PP getParentPresenter() {
        if (getActivity() instanceof PresenterActivity) {
            return (PP) ((PresenterActivity<?>) getActivity()).getActivityPresenter();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public A getHostActivity() {
        return (A) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.setScreen(this);
            presenter.start();
        }
    }

    @Override
    public void onDestroyView() {
        if (getPresenter() != null) {
            getPresenter().clearScreen();
        }
        super.onDestroyView();
    }

    /**
     * Clicks on these views are passed to onClick with the view's id.
     */
    public void setClickListeners(int... ids) {
        for (int id : ids) {
            View v = findView(id);
            if (v != null) {
                v.setOnClickListener(clicked -> onClick(clicked.getId()));
            }
        }
    }

    public void onClick(int id) {
    }

    /**
     * Ids of views this fragment's layout does not hold are skipped.
     */
    public void setVisibilityForIds(int visibility, Integer... ids) {
        for (Integer id : ids) {
            View view = findView(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public void showViews(Integer... ids) {
        setVisibilityForIds(View.VISIBLE, ids);
    }

    public void hideViews(Integer... ids) {
        setVisibilityForIds(View.GONE, ids);
    }

    public View findView(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    public TextView findTextView(int id) {
        return (TextView) findView(id);
    }

    public EditText findEditText(int id) {
        return (EditText) findView(id);
    }

    public TextInputEditText findTextInputEditText(int id) {
        return (TextInputEditText) findView(id);
    }

    public TextInputLayout findTextInputLayout(int id) {
        return (TextInputLayout) findView(id);
    }

    public ImageView findImageView(int id) {
        return (ImageView) findView(id);
    }

    public Button findButton(int id) {
        return (Button) findView(id);
    }

    public RecyclerView findRecyclerView(int id) {
        return (RecyclerView) findView(id);
    }

    public ViewPager findViewPager(int id) {
        return (ViewPager) findView(id);
    }

    public SwitchCompat findSwitch(int id) {
        return (SwitchCompat) findView(id);
    }

    public TabLayout findTabLayout(int id) {
        return (TabLayout) findView(id);
    }
}

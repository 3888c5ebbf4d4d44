/*
 * Inflates the layout given by getLayoutResId into rootView when the view is created, then passes
 * it with the saved state to the subclass's setupView before returning it. Every find helper
 * searches rootView, so they work only after onCreateView has run; before that rootView is null.
 */
package com.ralsadex.eticket;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;

public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment {
    public View rootView;

    public Toolbar findToolbar(Integer id) {
        return rootView.findViewById(id);
    }

    public View findViewWithId(Integer id) {
        return rootView.findViewById(id);
    }

    public abstract void setupView(View fragmentRoot, Bundle savedState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        setupView(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
    protected abstract int getLayoutResId();

    /**
     * The return type is inferred for findViewById, so a view of another class under this id fails
     * with ClassCastException at the call site.
     */
    public AppBarLayout findAppBarLayout(Integer id) {
        return rootView.findViewById(id);
    }

    public NestedScrollView findNestedScrollView(Integer id) {
        return rootView.findViewById(id);
    }
    public TextInputLayout findTextInputLayout(Integer id) {
        return rootView.findViewById(id);
    }
    public EditText findEditText(Integer id) {
        return (EditText) findViewById(id);
    }
}

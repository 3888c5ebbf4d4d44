package com.ralsadex.eticket;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows one fragment at a time in a container, one fragment per id: a fragment is created by
 * createFragment the first time its id is shown, then hidden and shown again, keeping its state.
 */
public abstract class FragmentAdapter {
    private final FrameLayout container;
    private final FragmentManager fragmentManager;

    public FragmentAdapter(FrameLayout container, FragmentManager fragmentManager) {
        this.container = container;
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment createFragment(int id);

    public void showFragment(int id) {
        String tag = "fragment:" + id;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment shown : fragmentManager.getFragments()) {
            if (!tag.equals(shown.getTag()) && shown.getId() == container.getId()) {
                transaction.hide(shown);
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            transaction.add(container.getId(), createFragment(id), tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitNow();
    }
}

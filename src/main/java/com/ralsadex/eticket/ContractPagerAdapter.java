package com.ralsadex.eticket;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.r;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a list of holders, with each position showing that holder's fragment.
 */
public class ContractPagerAdapter extends r {
    private List<FragmentHolder> items;
    private androidx.fragment.app.l fragmentManager;

    public ContractPagerAdapter(androidx.fragment.app.l fragmentManager, ArrayList<FragmentHolder> items) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.items = items;
    }

    @Override
    public int d(Object object) {
        return -2;
    }

    @Override
    public Fragment q(int position) {
        // Position must lie within items, or get throws IndexOutOfBoundsException.
        return items.get(position).getFragment();
    }

    @Override
    public int c() {
        return items.size();
    }

    public void setItems(ArrayList<FragmentHolder> items) {

        // Each old holder's fragment is passed through the manager chain before the list is
        // replaced. A null old list skips this.
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                this.fragmentManager
                        .i()
                        .n(this.items.get(i).getFragment())
                        .h();

            }
        }

        this.items = items;
        i();
    }

    @Override
    public Parcelable l() {
        return null;
    }
}

/*
 * Pager adapter over a list of FragmentHolder entries that rebuilds every page whenever its data
 * changes. setItems queues the old fragments for removal from the FragmentManager, swaps in the
 * new list and calls notifyDataSetChanged. getItemPosition then reports each existing page as
 * gone, so the pager asks getItem for fresh fragments.
 */
package com.ralsadex.eticket;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContractPagerAdapter extends FragmentStatePagerAdapter {
    private List<FragmentHolder> items;
    private FragmentManager fragmentManager;

    public ContractPagerAdapter(FragmentManager fragmentManager, ArrayList<FragmentHolder> items) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.items = items;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE: after notifyDataSetChanged, every current page counts
        // as removed and none is reused.
        return -2;
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setItems(ArrayList<FragmentHolder> items) {

        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                // One transaction and one commit per old fragment; commit schedules the removal
                // rather than running it at once.
                this.fragmentManager
                        .beginTransaction()
                        .remove(this.items.get(i).getFragment())
                        .commit();

            }
        }

        // The old list is dropped only after each of its fragments has been queued for removal.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no page state is handed back for later restoring.
        return null;
    }
}

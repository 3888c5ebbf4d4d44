package com.ralsadex.eticket;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * The four pages of the intro tutorial, one PageFragment per page index.
 */
public class IntroPagerAdapter extends FragmentStatePagerAdapter {

    private static final int PAGE_COUNT = 4;

    public IntroPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return PageFragment.createForPage(position);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}

package com.ralsadex.eticket;

import android.os.Parcelable;
import android.text.Html;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter holding fragments with HTML-formatted titles.
 */

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Constructor
     *
     * @param supportFragmentManager to manager
     */
    public TabPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    /**
     * Parallel lists; addFragment is the only writer, so index i of each describes the same page.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are parsed as HTML, so markup in a title is rendered rather than shown as text.
        return Html.fromHtml(titles.get(position));
    }

    // No page state is saved.
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Adds a fragment to this adapter
     *
     * @param f     the fragment
     * @param title the title
     */
    public void addFragment(Fragment f, String title) {
        fragments.add(f);
        titles.add(title);
    }
}

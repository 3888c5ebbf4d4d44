/*
 * Pairs a Fragment with a tag string and exposes only the fragment through a getter.
 */
package com.ralsadex.eticket;

import androidx.fragment.app.Fragment;

public class FragmentHolder {
    private Fragment fragment;
    private String tag;

    public FragmentHolder(String tag, Fragment fragment) {
        this.tag = tag;
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return this.fragment;
    }
}

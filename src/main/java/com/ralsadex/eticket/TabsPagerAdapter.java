/*
 * Supplies two pager pages: index 0 creates a new TimedTasksFragment and index 1 a new
 * ExceptionListFragment. getCount returns 2, so the pager asks only for those indices. Any other
 * index returns null.
 */
package com.ralsadex.eticket;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

  public TabsPagerAdapter(FragmentManager fm) {
    super(fm);
  }
	@Override
	public Fragment getItem(int index) {
		switch (index) {
		case 0:
			return TimedTasksFragment.newInstance();
		case 1:
			return ExceptionListFragment.newInstance();
		}
		return null;
	}

	@Override
	public int getCount() {
		// get item count - equal to number of tabs
		return 2;
	}

}

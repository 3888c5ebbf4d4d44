package com.ralsadex.eticket;

import android.Manifest;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.gallavik.tcl.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen opens on Home, asks for the location permissions, shows each tab's screen
 * when its item is tapped, and Back goes to Home, then leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class J7MainTabsTest {

    private static Fragment shown(MainActivity main, int itemId) {
        return main.getSupportFragmentManager().findFragmentByTag("fragment:" + itemId);
    }

    @Test
    public void eachTabShowsItsScreenAndBackReturnsHome() throws Exception {
        MainActivity main = MainScreenKit.startMain();
        assertTrue(shown(main, R.id.navigation_home) instanceof HomeFragment);
        assertTrue(shown(main, R.id.navigation_home).isVisible());
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        int[] items = {R.id.navigation_shop, R.id.navigation_control, R.id.navigation_user, R.id.navigation_more};
        Class<?>[] screens = {ShopFragment.class, ControlFragment.class, UserProfileFragment.class, MoreFragment.class};
        for (int i = 0; i < items.length; i++) {
            View item = main.findViewById(items[i]);
            item.performClick();
            MainScreenKit.idle();
            Fragment tab = shown(main, items[i]);
            assertTrue(String.valueOf(tab), screens[i].isInstance(tab));
            assertTrue(tab.isVisible());
            assertFalse(shown(main, R.id.navigation_home).isVisible());
        }

        main.onBackPressed();
        assertTrue(shown(main, R.id.navigation_home).isVisible());
        assertEquals(R.id.navigation_home, main.findBottomNavigationView(R.id.navigation).getSelectedItemId());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

package com.ralsadex.eticket;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.collection.ArrayMap;
import androidx.core.internal.view.SupportMenuItem;

/**
 * Caches wrappers for support menu items and extended submenus, so wrapping the same object again
 * returns the same wrapper. Both maps are created on first use, and other items pass through
 * unchanged. The remove methods drop cache entries by group or item id, and clearCaches empties
 * both maps.
 */
abstract class MenuWrapperBase {
    final Context context;

    private ArrayMap<SupportMenuItem, MenuItem> menuItemCache;
    private ArrayMap<ExtendedSubMenu, SubMenu> subMenuCache;

    MenuWrapperBase(Context context) {
        this.context = context;
    }

    final MenuItem wrapMenuItem(MenuItem in) {
        if (in instanceof SupportMenuItem) {
            final SupportMenuItem item = (SupportMenuItem) in;
            if (menuItemCache == null) {
                menuItemCache = new ArrayMap<>();
            }
            // The lookup and the insert use the same object, so a second call with this item finds
            // the first wrapper.
            MenuItem out = menuItemCache.get(in);
            if (out == null) {
                out = new MenuItemWrapperICS(context, item);
                menuItemCache.put(item, out);
            }
            return out;
        }
        return in;
    }

    final SubMenu wrapSubMenu(SubMenu in) {
        if (in instanceof ExtendedSubMenu) {
            final ExtendedSubMenu item = (ExtendedSubMenu) in;
            if (subMenuCache == null) {
                subMenuCache = new ArrayMap<>();
            }
            SubMenu out = subMenuCache.get(item);
            if (out == null) {
                out = new SubMenuWrapper(context, item);
                subMenuCache.put(item, out);
            }
            return out;
        }
        return in;
    }

    final void clearCaches() {
        if (menuItemCache != null) {
            menuItemCache.clear();
        }
        if (subMenuCache != null) {
            subMenuCache.clear();
        }
    }

    final void removeItemsByGroup(int groupId) {
        if (menuItemCache == null) {
            // no elements
            return;
        }

        // i only advances when nothing is removed, because removeAt shifts the next entry into
        // slot i. For example, with keys A and B both in group 5, removing A moves B to index 0,
        // which is checked next.
        for (int i = 0; i < menuItemCache.size(); ) {
            final SupportMenuItem item = menuItemCache.keyAt(i);
            if (item.getGroupId() == groupId) {
                // the group ID matches, remove from the cache
                menuItemCache.removeAt(i);
            } else {
                // try the next item
                i++;
            }
        }
    }

    final void removeItemById(int itemId) {
        if (menuItemCache == null) {
            // no elements
            return;
        }

        for (int i = 0; i < menuItemCache.size(); ) {
            final SupportMenuItem item = menuItemCache.keyAt(i);
            if (item.getItemId() == itemId) {
                // the item ID matches, remove from the cache
                menuItemCache.removeAt(i);
                // Only the first entry with this id is removed.
                break;
            } else {
                // try the next item
                i++;
            }
        }
    }
}

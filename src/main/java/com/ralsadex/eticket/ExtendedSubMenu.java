package com.ralsadex.eticket;

import android.view.SubMenu;

/**
 * Lets one object be used both as the project's ExtendedMenu and as a platform SubMenu.
 */
public interface ExtendedSubMenu extends ExtendedMenu, SubMenu {}

package com.ralsadex.eticket;

import android.view.SubMenu;

import androidx.core.internal.view.SupportMenu;

/**
 * Lets one object be used both as the support library's SupportMenu and as a platform SubMenu.
 */
public interface ExtendedSubMenu extends SupportMenu, SubMenu {}

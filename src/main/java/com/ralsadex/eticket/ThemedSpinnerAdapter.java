/*
 * Spinner adapter whose drop-down views can be given a Resources.Theme and report it.
 */
package com.ralsadex.eticket;

import android.content.res.Resources;
import android.widget.SpinnerAdapter;

public interface ThemedSpinnerAdapter extends SpinnerAdapter {
	void setDropDownViewTheme(Resources.Theme theme);

    Resources.Theme getDropDownViewTheme();

}

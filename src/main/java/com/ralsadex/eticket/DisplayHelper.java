/*
 * Wraps a Context to answer display questions from its resources and configuration. These cover
 * the screen size bucket, half the screen width, dimension and boolean resources, a height limited
 * on phone layouts, and whether a software navigation bar is assumed. Each call reads the current
 * resources, so the results follow configuration changes.
 */
package com.ralsadex.eticket;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.ViewConfiguration;

/**
 * Helper class to manipulate display specific functionality.
 */
public class DisplayHelper {
    private Context context;
    private DisplayHelper(Context context){
       this.context = context;
    }

    public static DisplayHelper create(Context context){
        return new DisplayHelper(context);
    }

    /**
     * Method to check if the app targets an SDK below 14.
     * @return true if app is legacy, false otherwise.
     */
    public boolean isLegacyTargetSdk(){
        return(context.getApplicationInfo().targetSdkVersion < 14);
    }

    /**
     * Integer division drops the remainder; a width of 1081 pixels gives 540.
     */
    public int getHalfScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    /**
     * Returns 5, 4, 3 or 2, from extra large down to small, and the checks run in that order. For
     * example, 411x731 dp has a smallest width under 600 and a width under 500, so it falls to the
     * normal check and returns 3. A width of 600 with a height of 960 returns 4.
     */
    public int getScreenSizeBucket() {
        final Configuration config = context.getResources().getConfiguration();
        final int horizontal = config.screenWidthDp;
        final int vertical = config.screenHeightDp;
        if (config.smallestScreenWidthDp > 600
                || (horizontal > 960 && vertical > 720)
                || (horizontal > 720 && vertical > 960)) { // Extra large screen
            return 5;
        } else if (horizontal >= 500 || (horizontal > 640 && vertical > 480)
                || (horizontal > 480 && vertical > 640)) { // Large screen
            return 4;
        } else if (horizontal >= 360) { // Normal screen
            return 3;
        } else { // Small screen
            return 2;
        }
    }

    public int getDimensionSize() {
        return context.getResources().getDimensionPixelSize(Dimens.dimensionSize);
    }

    /**
     * Reads a layout height through the given style, with 0 when it is absent. Non-tablet layouts
     * are capped by a max height dimension. If the attribute is match_parent or wrap_content,
     * getLayoutDimension gives -1 or -2, and Math.min keeps that negative value.
     */
    public int getConstrainedHeight() {
        TypedArray a = context.obtainStyledAttributes(null, Styleable.layoutAttrs, DefStyle.layoutStyle, 0);
        int modelHeight = a.getLayoutDimension(Styleable.layoutAttrsHeight, 0);
        Resources res = context.getResources();
        int maxHeight = isTabletLayout() ? modelHeight : Math.min(modelHeight, res.getDimensionPixelSize(Dimens.maxHeight));
        a.recycle();
        return maxHeight;
    }

    public boolean isTabletLayout() {
        return context.getResources().getBoolean(Bools.tabletLayout);
    }

    /**
     * On API 19 and above the result is true without checking the device. Below that, it is
     * inferred from the absence of a permanent menu key.
     */
    public boolean hasSoftNavigationBar(){
        boolean hasSoftwareKeys;
        if (Build.VERSION.SDK_INT >= 19){
            hasSoftwareKeys = true;
        }else {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            hasSoftwareKeys =  !hasMenuKey;
        }
        return hasSoftwareKeys;
    }
}

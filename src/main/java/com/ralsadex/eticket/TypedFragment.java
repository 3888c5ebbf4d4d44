/*
 * Base fragment that hands back its host activity already cast to the activity type chosen by the
 * subclass.
 */
package com.ralsadex.eticket;

import android.app.Activity;

public abstract class TypedFragment<ParentActivity extends Activity> extends BaseFragment{

    protected ParentActivity getParentActivity(){
        // Unchecked cast: because of erasure, a host of another type fails with ClassCastException
        // only where the caller uses the result as its concrete type.
        return  (ParentActivity) requireActivity();
    }


}

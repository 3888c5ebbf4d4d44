package com.ralsadex.eticket;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Subjects of the contact form. The last entry of the array is the hint shown while no subject is
 * chosen: it is not counted, so it is never offered in the list, and selecting position
 * getCount() shows it.
 */
public class SubjectSpinnerAdapter extends ArrayAdapter<String> {

    public SubjectSpinnerAdapter(Context context, int resource, String[] subjects) {
        super(context, resource, subjects);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count > 0 ? count - 1 : count;
    }
}

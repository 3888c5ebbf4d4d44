package com.ralsadex.eticket;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;

import io.michaelrocks.libphonenumber.android.AsYouTypeFormatter;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

/**
 * Used to format a telephone number as it is typed.
 * To be used within an {@link android.widget.EditText}
 */
public class PhoneNumberFormatWatcher implements TextWatcher {

    /**
     * Set while afterTextChanged rewrites the text, so the callbacks that rewrite fires return at
     * once.
     */
    private boolean replacing = false;

    PhoneNumberUtil phoneUtil;
    private int countryCode;
    /**
     * The region code used to obtain the formatter
     */
    private String regionCode;
    private AsYouTypeFormatter formatter;
    /**
     * Set when a separator is edited; formatting then stays off until the text is cleared.
     */
    private boolean skipNextChange;

    Editable lastEditable = null;
    /**
     * Set while setCountry rewrites the text, so beforeTextChanged does not reset formatting for
     * that edit.
     */
    private boolean internalUpdate = false;

    /**
     * Throws IllegalArgumentException for a null or empty region code; the first setCountry call
     * only installs the formatter because no text has been seen yet.
     */
    public PhoneNumberFormatWatcher(Context context, String countryRegionCode, int countryCode) {
        if (countryRegionCode == null || countryRegionCode.length() == 0) {
            throw new IllegalArgumentException();
        }

        this.phoneUtil = PhoneNumberUtil.createInstance(context);
        setCountry(countryRegionCode, countryCode);
    }


    /**
     * Returns true when the given range holds a separator character.
     */
    private boolean hasDigitsInRange(CharSequence s, int start, int count) {
        // True as soon as one character in [start, start + count) is a non-separator; an empty
        // range gives false.
        for (int i=start; i<start+count; i++) {
            if (!PhoneNumberUtils.isNonSeparator(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Prefixes "+countryCode" so the formatter sees an international number, feeds it every
     * non-separator, then strips the prefix. With countryCode 33, source "612345678" and formatter
     * output "+33 6 12 34 56 78", the result is "6 12 34 56 78".
     */
    private String formatNumber(CharSequence source) {
        formatter.clear();

        String phone = "+"+countryCode+source;
        int length = phone.length();
        // Last entered character
        char lastNonSeparator = 0;
        String raw = "";

        for (int i=0; i < length; i++) {
            char c = phone.charAt(i);
            if (PhoneNumberUtils.isNonSeparator(c)) {
                // This character is a non place holder
                if (lastNonSeparator != 0) {
                    raw = formatter.inputDigit(lastNonSeparator);
                }
                lastNonSeparator = c;
            }
        }

        if (lastNonSeparator != 0) {
            raw = formatter.inputDigit(lastNonSeparator);
        }

        raw = raw.trim();
        String phoneNumber = "";
        // Output no longer than the prefix gives an empty number.
        if (raw.length() > ("+"+countryCode).length()) {
            char c = raw.charAt(("+"+countryCode).length());
            phoneNumber = c == ' ' ? raw.substring(("+"+countryCode).length()+1) : raw.substring(("+"+countryCode).length());
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        }

        return phoneNumber;
    }

    private void resetFormatting() {
        skipNextChange = true;
        formatter.clear();
    }

    @Override
    public synchronized void afterTextChanged(Editable s) {
        // While the flag is set nothing is formatted; only an empty text clears it, so formatting
        // resumes with the first edit after the field is emptied.
        if (skipNextChange) {
            skipNextChange = s.length() != 0;
            return;
        }

        if (replacing) {
            return;
        }

        int selection = Selection.getSelectionEnd(s);

        boolean atCursorEnd = selection == s.length();
        String phoneNumber = formatNumber(s);

        if (!phoneNumber.equals(s.toString())) {
            if (!atCursorEnd) {
                // Count the non-separators before the cursor and put the cursor
                // after the same number of non-separators in the formatted text
                int digitsBefore = 0;
                for (int i = 0; i < s.length() && i < selection; i++) {
                    if (PhoneNumberUtils.isNonSeparator(s.charAt(i))) {
                        digitsBefore++;
                    }
                }
                // Stays 0 if the formatted text holds fewer non-separators than were before the
                // cursor.
                selection = 0;
                int digits = 0;
                for (int i = 0; i < phoneNumber.length(); i++) {
                    if (digits == digitsBefore) {
                        selection = i;
                        break;
                    }
                    if (PhoneNumberUtils.isNonSeparator(phoneNumber.charAt(i))) {
                        digits++;
                    }
                }
            } else {
                selection = phoneNumber.length();
            }
        }

        if (!atCursorEnd) {
            // Move backwards until the character before the cursor is a non-separator
            while (selection - 1 > 0 && !PhoneNumberUtils.isNonSeparator(phoneNumber.charAt(selection - 1))) {
                selection--;
            }
        }

        try {
            replacing = true;
            s.replace(0, s.length(), phoneNumber, 0, phoneNumber.length());
            replacing = false;

            // Remembered so setCountry can rewrite this text with the new country.
            lastEditable = s;
            // Update the selection
            Selection.setSelection(s, selection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (replacing || skipNextChange) {
            return;
        }

        // A positive count means characters are about to be removed or replaced.
        if (count > 0) {
            if (!hasDigitsInRange(s, start, count) || internalUpdate) {
                // Only a removed separator stops the formatting, and not while the country is being applied
                return;
            }
            // Reached only when the range holds a non-separator and no country change is being
            // applied.
            resetFormatting();
        }
    }


    /**
     * Changes the country to use formatting of. This will apply the new country to the existing
     * text.
     *
     * @param newCountryRegionCode The region code used to obtain the formatter.
     */
    public void setCountry(String newCountryRegionCode, int newCountryCode) {
        // Rewrites any existing text as a normalized number, and later edits are formatted for the
        // new country.
        this.regionCode = newCountryRegionCode;
        this.countryCode = newCountryCode;

        // Get the new formatter
        formatter = phoneUtil.getAsYouTypeFormatter(regionCode);
        formatter.clear();

        // Update the existing text to the new text
        if (lastEditable != null) {
            internalUpdate = true;
            String text = PhoneNumberUtil.normalizeDigitsOnly(lastEditable);
            lastEditable.replace(0, lastEditable.length(), text, 0, text.length());
            internalUpdate = false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (replacing || skipNextChange) {
            return;
        }

        if (count > 0) {
            // A positive count means characters were inserted; onTextChanged has no internalUpdate
            // check.
            if (!hasDigitsInRange(s, start, count)) {
                // Only an inserted separator stops the formatting
                return;
            }
            resetFormatting();
        }
    }
}

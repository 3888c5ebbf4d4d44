/*
 * Builds a TextWatcher that removes from an EditText every character whose UTF-8 encoding takes
 * more than two bytes. afterTextChanged splits the text into code points with splitCodePoints and
 * keeps those of one or two bytes. It rewrites the Editable only if something was dropped.
 */
package com.ralsadex.eticket;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Utf8LengthFilter {

    public static TextWatcher createBmpOnlyWatcher(EditText editText) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // nothing
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null || editable.length() == 0) {
                    return;
                }

                String text = editable.toString();
                StringBuilder textBmp = new StringBuilder();

                List<String> listOfStrings = splitCodePoints(text);

                int listOfStringsSize = listOfStrings.size();

                for (int i = 0; i < listOfStringsSize; i++) {
                    String charAsString = listOfStrings.get(i);
                    byte[] charAsBytes = charAsString.getBytes(StandardCharsets.UTF_8);

                    EticketLog.log("TEXTWATCHING", 12, "watching char " + charAsString + " of size " + charAsBytes.length + " ");

                    // Example: "é" encodes to 2 bytes and is kept, "€" takes 3 bytes and is
                    // dropped, and a surrogate-pair emoji takes 4 bytes and is dropped.
                    if (charAsBytes.length <= 2) {
                        textBmp.append(charAsString);
                    }
                }

                // Every kept entry is a single char, so the builder's length equals the number of
                // kept code points. Any difference therefore means at least one was removed.
                if (textBmp.length() != listOfStringsSize) {
                    // replace would fire afterTextChanged on this same watcher again, so it is
                    // detached for the rewrite and re-attached afterwards.
                    editText.removeTextChangedListener(this);
                    editable.replace(0, editable.length(), textBmp.toString());
                    editText.addTextChangedListener(this);
                }
            }
        };
    }

    /**
     * A valid high/low surrogate pair becomes one two-char entry, and any other char, including an
     * unpaired surrogate, becomes its own entry. Example: "a" followed by an emoji gives two
     * entries.
     */
    private static List<String> splitCodePoints(String str) {
        List<String> hexCodes = new ArrayList<>();
        char[] chars = str.toCharArray();
        int i = 0;
        while (i < chars.length) {
            if (Character.isHighSurrogate(chars[i])
                    && i + 1 < chars.length
                    && Character.isLowSurrogate(chars[i + 1])) {
                hexCodes.add(new String(new char[]{chars[i], chars[i + 1]}));
                i += 2;
            } else {
                hexCodes.add(new String(new char[]{chars[i]}));
                i += 1;
            }
        }
        return hexCodes;
    }
}

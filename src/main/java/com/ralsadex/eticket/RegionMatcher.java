package com.ralsadex.eticket;

/**
 * Version of String.regionMatches that works on any CharSequence.
 */
public class RegionMatcher {
    static boolean regionMatches(CharSequence text, boolean ignoreCase, int toffset,
                                 CharSequence other, int ooffset, int len) {

        // Two Strings go straight to the JDK implementation.
        if ((text instanceof String) && (other instanceof String)) {
            return ((String) text).regionMatches(ignoreCase, toffset, (String) other, ooffset, len);
        } else {
            int to = toffset;
            int po = ooffset;
            int tlim = text.length() - toffset;
            int plim = other.length() - ooffset;
            // Negative offsets, a negative length, or a region running past either end return
            // false instead of throwing.
            if ((ooffset < 0) || (toffset < 0)
                    || (len < 0)
                    || (tlim < len) || (plim < len)) {
                return false;
            }
            while (len-- > 0) {
                char c1 = text.charAt(to++);
                char c2 = other.charAt(po++);
                if (c1 == c2) {
                    continue;
                }
                if (ignoreCase) {
                    // If characters don't match but case may be ignored,
                    // try converting both characters to uppercase.
                    // If the results match, then the comparison scan should
                    // continue.
                    char u1 = Character.toUpperCase(c1);
                    char u2 = Character.toUpperCase(c2);
                    if (u1 == u2) {
                        continue;
                    }
                    // Otherwise compare the lowercase forms of the original characters.
                    if (Character.toLowerCase(c1) == Character.toLowerCase(c2)) {
                        continue;
                    }
                }
                return false;
            }
            return true;
        }
    }
}

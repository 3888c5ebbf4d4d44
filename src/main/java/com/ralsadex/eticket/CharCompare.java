package com.ralsadex.eticket;

class CharCompare extends CharHelperBase {
    /**
     * Compares represented char value to another character.
     *
     * @param c1              the first char
     * @param c2              the second char
     * @param compareCaseless if <code>true</code> then the provided characters are converted to
     *                        their upper case representation. This way we only compare caseless values.
     * @return <code>true</code> if the two chars are equal
     */
    public static final boolean charsEqual(char c1, char c2, boolean compareCaseless) {
        // direct comparison will mostly succeed
        if (c1 == c2) return true;
        // nothing left to compare
        if (! compareCaseless) return false;
        // replace char by uppercase
        final char u1 = Character.toUpperCase(c1);
        final char u2 = Character.toUpperCase(c2);
        // Works per UTF-16 char without a locale, so multi-char mappings such as German sharp s
        // never match. The lowercase pass mirrors String.regionMatches with ignoreCase.
        if (u1 == u2) return true;
        // finally compare in lowercase
        return Character.toLowerCase(u1) == Character.toLowerCase(u2);
    }
}

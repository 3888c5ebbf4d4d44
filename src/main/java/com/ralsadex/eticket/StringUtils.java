/*
 * Null-tolerant string helpers for prefix and suffix tests, blank and empty checks, affix removal
 * and substring replacement. The prefix test, the suffix test and replacement go through private
 * variants with an ignoreCase switch. Every public entry passes false, so all matching here is
 * case-sensitive. Region comparison is delegated to RegionMatcher.
 */
package com.ralsadex.eticket;

public class StringUtils {
	public static boolean endsWith(CharSequence str, CharSequence suffix) {
		return endsWithIgnoreCase(str, suffix, false);
	}

	private static boolean endsWithIgnoreCase(CharSequence str,
			CharSequence suffix, boolean ignoreCase) {
		if (str != null && suffix != null) {
			if (suffix.length() > str.length()) {
				return false;
			} else {
				return RegionMatcher.regionMatches(str, ignoreCase, str.length()
						- suffix.length(), suffix, 0, suffix.length());
			}
		} else {
			// Two nulls count as a match; a single null never does.
			return str == null && suffix == null;
		}
	}

	/**
	 * Unlike isWhitespaceOnly, null returns true here; both return true for an empty string.
	 */
	public static boolean isBlank(CharSequence cs) {
		if (cs != null) {
			int strLen = cs.length();
			if (strLen != 0) {
				for (int i = 0; i < strLen; i++) {
					if (!Character.isWhitespace(cs.charAt(i)))
						return false;
				}
			}
		}
		return true;
	}

	public static boolean isEmpty(CharSequence cs) {
		return (cs == null || cs.length() == 0);
	}

	public static boolean isWhitespaceOnly(CharSequence str) {
		if (str == null) {
			return false;
		}
		int sz = str.length();
		for (int i = 0; i < sz; i++) {
			if (!Character.isWhitespace(str.charAt(i)))
				return false;
		}
		return true;
	}

	public static String removeSuffix(String text, String suffix) {
		// The text is returned unchanged when either argument is null or empty or the suffix is
		// absent; for example, "ticket.json" with ".json" removed gives "ticket".
		if (!(isEmpty(text) || isEmpty(suffix)) && text.endsWith(suffix)) {
			return text.substring(0, text.length() - suffix.length());
		}
		return text;
	}
	
	public static String removePrefix(String base, String prefix) {
        if (!(isEmpty(base) || isEmpty(prefix))
        		&& base.startsWith(prefix)) 
            return base.substring(prefix.length());
        
        return base;
    }
	
    public static String replace(String text, String searchString, String replacement) {
        return replaceLimited(text, searchString, replacement, -1);
    }
    
    /****
     * case-sensitive
     */
    public static String replaceLimited(String text, String searchString, String replacement, int max){
    	return replaceIgnoreCase(text, searchString, replacement, max, false);
    }
    
    private static String replaceIgnoreCase(String text, String searchString, String replacement, int max, boolean ignoreCase) {
        // A max of 0 means no replacements, and a negative max means no limit.
        if (isEmpty(text) || isEmpty(searchString) || replacement == null || max == 0) {
            return text;
        }
        String searchText = text;
        if (ignoreCase) {
            searchText = text.toLowerCase();
            searchString = searchString.toLowerCase();
        }
        int start = 0;
        int end = searchText.indexOf(searchString, start);
        if (end == -1) {
            return text;
        }
        int replLength = searchString.length();
        int increase = replacement.length() - replLength;
        increase = (increase < 0 ? 0 : increase);
        // Capacity estimate: the extra length per match times the expected match count, which is
        // 16 when unlimited and at most 64; for example, replacing "a" with "abc" at max 3
        // reserves 2*3 = 6 extra characters.
        increase *= (max < 0 ? 16 : (max > 64 ? 64 : max));
        StringBuilder buf = new StringBuilder(text.length() + increase);
        while (end != -1) {
            buf.append(text.substring(start, end)).append(replacement);
            start = end + replLength;
            // Because of the pre-decrement, a negative max never reaches zero, so unlimited
            // replacement runs until indexOf returns -1.
            if (--max == 0) {
                break;
            }
            end = searchText.indexOf(searchString, start);
        }
        // The tail after the last match is copied from the original text, not from the lowercased
        // search copy.
        buf.append(text.substring(start));
        return buf.toString();
    }
	
	
	public static boolean startsWith(CharSequence str, CharSequence prefix) {
        return startsWithIgnoreCase(str, prefix, false);
    }

	private static boolean startsWithIgnoreCase(CharSequence str, CharSequence prefix, boolean ignoreCase) {
        if (str == null || prefix == null) {
            return (str == null && prefix == null);
        }
        if (prefix.length() > str.length()) {
            return false;
        }
        return RegionMatcher.regionMatches(str, ignoreCase, 0, prefix, 0, prefix.length());
    }
	
	
}

package com.ralsadex.eticket;

public class ObjectDescriber {
	/**
	 * appends a type name, followed by the identity hashcode, given an object appends something like
	 * <CardContract{f2a0e850>
	 */
	public static void appendDescription(Object obj, StringBuilder sb) {
		String theName;
		if (obj == null) {
			theName = "null";
		} else {
			theName = obj.getClass().getSimpleName();
			// Anonymous classes have an empty simple name, so the text after the last dot of the
			// full name is used; "a.b.Outer$1" gives "Outer$1".
			if (theName.length() <= 0) {
				theName = obj.getClass().getName();
				final int dotPosition = theName.lastIndexOf('.');
				if (dotPosition > 0)
					theName = theName.substring(dotPosition + 1);
			}
			sb.append(theName);
			sb.append('{');
			theName = Integer.toHexString(System.identityHashCode(obj));
		}
		sb.append(theName);
	}
}

/*
 * Static text helpers: copy a range of chars from any CharSequence into an array, and test a
 * sequence for null or empty.
 */
package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text;

public class TextUtils
{

	private TextUtils()
	{ /* cannot be instantiated */
	}

	public static void getChars(CharSequence s, int start, int end, char[] dest, int destoff)
	{
		Class<?> c = s.getClass();

		// Exact class checks send the three JDK types to their own bulk getChars. Other GetChars
		// implementers use theirs. Anything else is copied one char at a time from start up to but
		// not including end, into dest starting at destoff.
		if (c == String.class)
			((String) s).getChars(start, end, dest, destoff);
		else if (c == StringBuffer.class)
			((StringBuffer) s).getChars(start, end, dest, destoff);
		else if (c == StringBuilder.class)
			((StringBuilder) s).getChars(start, end, dest, destoff);
		else if (s instanceof GetChars)
			((GetChars) s).getChars(start, end, dest, destoff);
		else
		{
			for (int i = start; i < end; i++)
				dest[destoff++] = s.charAt(i);
		}
	}

	public static boolean isEmpty(CharSequence str)
	{
		// A null reference counts as empty, so callers may pass possibly-null names without
		// checking first.
		if (str == null || str.length() == 0)
			return true;
		else
			return false;
	}
}

package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text;

/**
 * A CharSequence that can copy a range of its chars into an array in one call. TextUtils.getChars
 * uses it for types other than String, StringBuffer and StringBuilder.
 */
public interface GetChars extends CharSequence
{
	/**
	 * Copies the chars from start (inclusive) to end (exclusive) into dest, starting at destoff.
	 */
	public void getChars(int start, int end, char[] dest, int destoff);
}

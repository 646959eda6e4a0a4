package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.vcard;

/**
 * Thrown when a vCard can not be read or written.
 */
public class VCardException extends Exception
{
	private static final long serialVersionUID = 1L;

	public VCardException(String message)
	{
		super(message);
	}
}

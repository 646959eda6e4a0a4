package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim;

import java.util.ArrayList;
import java.util.List;

/**
 * One property line of a vCard, after unfolding and decoding.
 */
public class PropertyNode
{
	/** The property name in upper case, without any group prefix, e.g. "TEL". */
	public String propName;

	/**
	 * The decoded value. For structured values (N, ADR, ORG) it is the decoded parts joined with
	 * ';'. For an ENCODING=BASE64 / b value it is the base64 text without whitespace.
	 */
	public String propValue = "";

	/** The decoded value split at its unescaped ';', one entry per part (one entry if none). */
	public List<String> propValue_vector = new ArrayList<String>();

	/** Every TYPE value, from TYPE=a,b parameters and from bare vCard 2.1 parameters like HOME. */
	public List<String> paramMap_TYPE = new ArrayList<String>();
}

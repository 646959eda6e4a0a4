package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim;

import java.util.ArrayList;

/**
 * One BEGIN ... END object of a vCard file, holding its properties in file order.
 */
public class VNode
{
	/** The object's name from its BEGIN line, e.g. "VCARD". */
	public String VName;

	public ArrayList<PropertyNode> propList = new ArrayList<PropertyNode>();
}

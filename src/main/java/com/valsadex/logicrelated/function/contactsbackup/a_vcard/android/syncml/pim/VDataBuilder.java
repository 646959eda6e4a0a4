package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what VCardParser reads into a list of VNode, one per BEGIN ... END object, in the order
 * of their BEGIN lines. A nested object (e.g. a vCard 2.1 AGENT) gets its own node.
 */
public class VDataBuilder
{
	public List<VNode> vNodeList = new ArrayList<VNode>();

	private final ArrayList<VNode> openNodes = new ArrayList<VNode>();

	public void startRecord(String name)
	{
		VNode node = new VNode();
		node.VName = name;
		vNodeList.add(node);
		openNodes.add(node);
	}

	/** Returns false when there is no open object to end. */
	public boolean endRecord()
	{
		if (openNodes.isEmpty())
			return false;
		openNodes.remove(openNodes.size() - 1);
		return true;
	}

	/** Returns false when the property stands outside any BEGIN ... END object. */
	public boolean addProperty(PropertyNode node)
	{
		if (openNodes.isEmpty())
			return false;
		openNodes.get(openNodes.size() - 1).propList.add(node);
		return true;
	}

	public boolean hasOpenRecord()
	{
		return !openNodes.isEmpty();
	}
}

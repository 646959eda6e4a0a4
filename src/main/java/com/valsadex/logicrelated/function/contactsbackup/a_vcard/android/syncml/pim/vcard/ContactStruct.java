package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.vcard;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of one contact that VCardComposer turns into a vCard.
 */
public class ContactStruct
{
	/** Contact method kinds, as passed to addContactmethod. */
	public static final int KIND_EMAIL = 1;
	public static final int KIND_POSTAL = 2;
	public static final int KIND_IM = 3;
	public static final int KIND_ORGANIZATION = 4;
	public static final int KIND_PHOTO = 6;
	public static final int KIND_NOTE = 9;
	public static final int KIND_WEBSITE = 10;

	public String name;

	/** Written as UID, so that a contact read back keeps its id. */
	public long contactId;

	public List<PhoneData> phoneList = new ArrayList<PhoneData>();

	public List<ContactMethod> contactmethodList = new ArrayList<ContactMethod>();

	public static class PhoneData
	{
		/** Phone type: 1 home, 2 mobile, 3 work, 4 work fax, 5 home fax, 6 pager, others other. */
		public int type;
		public String data;
		public String label;
		public boolean isPrimary;
	}

	public static class ContactMethod
	{
		/** One of the KIND_ values. */
		public int kind;
		/**
		 * For email: 1 home, 2 work, 3 other (no type), 4 mobile; for postal and im: 1 home,
		 * 2 work; unused for organization, note, website and photo.
		 */
		public int type;
		public String data;
		public String label;
		public boolean isPrimary;
	}

	public void addPhone(int type, String data, String label, boolean isPrimary)
	{
		if (data == null)
			return;
		PhoneData phone = new PhoneData();
		phone.type = type;
		phone.data = data;
		phone.label = label;
		phone.isPrimary = isPrimary;
		phoneList.add(phone);
	}

	public void addContactmethod(int kind, int type, String data, String label, boolean isPrimary)
	{
		if (data == null)
			return;
		ContactMethod method = new ContactMethod();
		method.kind = kind;
		method.type = type;
		method.data = data;
		method.label = label;
		method.isPrimary = isPrimary;
		contactmethodList.add(method);
	}
}

/*
 * Serializable contact record: id, name, company, note, avatar, sort key and lists of phones,
 * emails, addresses and IMs. The nested info classes define equality on text with spaces and a few
 * other characters removed, so the same value typed differently still matches. compare1 checks
 * that this contact's id and text fields equal another's, and that its phones, emails and
 * addresses all appear in the other's lists. compare checks only name equality plus phone
 * containment.
 */
package com.valsadex.logicrelated.function.contactsbackup.bean;

import android.util.Log;

import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserBean implements Serializable
{

	/**
	 * A fixed serial version keeps earlier serialized forms readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 8338895398924888917L;

	private String website;
	private int websiteType;

	private String im;
	private int imType;
	private String note;
	private String company;
	private int companyType;
	/**
	 * 用户Id
	 */
	private long userId;
	/**
	 * 用户名称
	 */
	private String userName;

	/**
	 * Has a getter but no setter; callers change the returned list in place.
	 */
	private List<String> phoneNum = new ArrayList<String>();

	private String avatarDatas;// 联系人头像

	public List<PhoneInfo> getPhoneList()
	{
		return phoneList;
	}

	public void setPhoneList(List<PhoneInfo> phoneList)
	{
		this.phoneList = phoneList;
	}

	public List<EmailInfo> getEmailList()
	{
		return emailList;
	}

	public void setEmailList(List<EmailInfo> emailList)
	{
		this.emailList = emailList;
	}

	public List<AddressInfo> getAddressList()
	{
		return addressList;
	}

	public void setAddressList(List<AddressInfo> addressList)
	{
		this.addressList = addressList;
	}

	public List<ImInfo> getImList()
	{
		return imList;
	}

	public void setImList(List<ImInfo> imList)
	{
		this.imList = imList;
	}

	public String getWebsite()
	{
		return website;
	}

	public void setWebsite(String website)
	{
		this.website = website;
	}

	public int getWebsiteType()
	{
		return websiteType;
	}

	public void setWebsiteType(int websiteType)
	{
		this.websiteType = websiteType;
	}

	public String getIm()
	{
		return im;
	}

	public void setIm(String im)
	{
		this.im = im;
	}

	public int getImType()
	{
		return imType;
	}

	public void setImType(int imType)
	{
		this.imType = imType;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public String getCompany()
	{
		return company;
	}

	public void setCompany(String company)
	{
		this.company = company;
	}

	public int getCompanyType()
	{
		return companyType;
	}

	public void setCompanyType(int companyType)
	{
		this.companyType = companyType;
	}

	public long getUserId()
	{
		return userId;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public List<String> getPhoneNum()
	{
		return phoneNum;
	}

	public String getAvatarDatas()
	{
		return avatarDatas;
	}

	public void setAvatarDatas(String avatarDatas)
	{
		this.avatarDatas = avatarDatas;
	}

	/**
	 * UI state: selection, visibility and the letter used for sorting. None of these take part in
	 * equals, compare1 or compare.
	 */
	private boolean isCheck;
	private boolean isShowOrHide = false;
	private String sortLetters = "";
	private String address;
	private int mAddressType;
	/**
	 * The lists start empty so callers can add at once. The setters replace a list outright and
	 * may set it to null.
	 */
	private List<PhoneInfo> phoneList = new ArrayList<PhoneInfo>();
	private List<EmailInfo> emailList = new ArrayList<EmailInfo>();
	private List<AddressInfo> addressList = new ArrayList<AddressInfo>();
	private List<ImInfo> imList = new ArrayList<ImInfo>();
	private int emailType;

	/**
	 * One phone entry. Lists of these are matched through List.contains, which calls this equals.
	 */
	public static class PhoneInfo
	{
		public String label; // 标签
		public String number; // 号码
		public int type; // 类型

		@Override
		public boolean equals(Object o)
		{
			// The argument must be a PhoneInfo, and both numbers must be non-null, or the cast or
			// replace throws. Example: "138 00#*1" and "138001" become "138001" and are equal.
			String new_number = ((PhoneInfo) o).number;
			new_number = new_number.replace(" ", "").replace("#", "").replace("*", "");
			String old_number = number;
			old_number = old_number.replace(" ", "").replace("#", "").replace("*", "");
			if (new_number.equals(old_number))
				return true;
			return false;
		}

		@Override
		public String toString()
		{
			if (number != null)
				return number;
			return null;
		}
	}

	public static class EmailInfo
	{
		public String label;
		public String email;
		public int type;

		@Override
		public boolean equals(Object o)
		{
			// Only spaces are ignored here. The argument must be an EmailInfo with a non-null
			// email, and this email must be non-null too.
			String new_email = ((EmailInfo) o).email;
			new_email = new_email.replace(" ", "");
			String old_email = email;
			old_email = old_email.replace(" ", "");
			if (new_email.equals(old_email))
				return true;
			return false;
		}

		@Override
		public String toString()
		{
			// toString returns the email with its spaces removed, so the log lines in compare1
			// print the normalized form.
			if (email != null)
				return email.replace(" ", "");
			return null;
		}

	}

	/**
	 * One address entry. Equality ignores both spaces and newlines, but toString removes only
	 * spaces.
	 */
	public static class AddressInfo
	{
		public String label;
		public String address;
		public int type;

		@Override
		public boolean equals(Object o)
		{
			// Example: "No. 1\nMain St" and "No.1MainSt" compare equal once spaces and newlines
			// are stripped.
			String new_address = ((AddressInfo) o).address;
			new_address = new_address.replace(" ", "");
			new_address = new_address.replace("\n", "");
			String old_address = address;
			old_address = old_address.replace(" ", "");
			old_address = old_address.replace("\n", "");
			if (new_address.equals(old_address))
				return true;
			return false;
		}

		@Override
		public String toString()
		{
			if (address != null)
				return address.replace(" ", "");
			return null;
		}

	}

	/**
	 * IM entry with no equals override, so two instances match only when they are the same object.
	 * compare1 does not look at IM lists.
	 */
	public static class ImInfo
	{
		public String label;
		public String im;
		public int type;

		@Override
		public String toString()
		{
			if (im != null)
				return im.replace(" ", "");
			return null;
		}

	}

	public boolean isCheck()
	{
		return isCheck;
	}

	public void setCheck(boolean isCheck)
	{
		this.isCheck = isCheck;
	}

	/**
	 * Two contacts are equal when their userIds match; every other field is ignored.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof UserBean)
		{
			if (((UserBean) o).getUserId() == (this.userId))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only if the ids match and the toString texts match with ';' removed. In
	 * addition, every non-null phone, email and address of this contact must be found in info's
	 * matching list. The check is containment one way: info may hold extra entries. info and its
	 * lists must be non-null.
	 */
	public boolean compare1(UserBean info)
	{
		if (info.getUserId() == this.userId)
			if (info.toString().replace(";", "").equals(this.toString().replace(";", "")))
			{
				if (getPhoneList() != null && getPhoneList().size() > 0)
					for (PhoneInfo n : getPhoneList())
					{
						// contains calls n.equals on each element of info's list, so those
						// elements need non-null numbers.
						if (n != null && !info.getPhoneList().contains(n))
							return false;
					}

				if (getEmailList() != null && getEmailList().size() > 0)
					for (EmailInfo s : getEmailList())
					{
						Log.d("emailInfo", "手机emailInfo:----- " + s);
						if (s != null)
						{
							Log.d("emailInfo", "备份EmailList: " + info.getEmailList().toString());
							if (info.getEmailList().contains(s))
								continue;
							else
								return false;
						}

					}

				if (getAddressList() != null && getAddressList().size() > 0)
					for (AddressInfo a : getAddressList())
					{
						Log.d("addressInfo", "手机addressInfo: ----" + a);
						if (a != null)
						{
							Log.d("addressInfo", "备份AddressList: " + info.getAddressList().toString());
							if (info.getAddressList().contains(a))
								continue;
							else
								return false;
						}

					}
				// Reached when each of this contact's three lists is null, empty or fully found in
				// info's lists.
				return true;
			}
		return false;
	}

	public boolean compare(UserBean info)
	{
		boolean result = false;
		// Fails for a null info, a null or empty name on either side, or names that differ. Names
		// are compared exactly, spaces included.
		if (info == null || TextUtils.isEmpty(info.getUserName()) || TextUtils.isEmpty(userName)
				|| !info.getUserName().equals(userName)) return result;

		// String.valueOf turns a null number in the other list into the text "null" instead of
		// throwing.
		List<String> objPhones = new ArrayList<String>();
		for (PhoneInfo phoneInfo : info.getPhoneList())
		{
			// The other contact's numbers are collected, each with spaces removed.
			objPhones.add(String.valueOf(phoneInfo.number).replace(" ", ""));
		}
		// 自己的每个号码都必须出现在对方的号码中
		for (PhoneInfo phoneInfo : this.phoneList)
		{
			// Each own number must equal one of the other contact's numbers. An empty own list
			// gives true. Each number must be non-null.
			if (!objPhones.contains(phoneInfo.number.replace(" ", "")))
			{
				return result;
			}
		}

		return true;
	}

	@Override
	public String toString()
	{
		// Example: id 5, name "Li Na", company and note null. Concatenation gives "5Li
		// Nanullnull". Removing spaces, then every "null" substring, leaves "5LiNa".
		return (getUserId() + getUserName() + getCompany() + getNote()).replace(" ", "").replace("null", "");
	}

	public boolean isShowOrHide()
	{
		return isShowOrHide;
	}

	public void setShowOrHide(boolean isShowOrHide)
	{
		this.isShowOrHide = isShowOrHide;
	}

	public String getSortLetters()
	{
		return sortLetters;
	}

	public void setSortLetters(String sortLetters)
	{
		this.sortLetters = sortLetters;
	}

}

/*
 * Reads, writes and deletes contacts in a vCard backup file. Each public operation runs on its own
 * new thread and reports back through IReadOrWritePhoneContactsDelegate callbacks. One static
 * ReentrantLock guards both the lazy singleton creation and the body of every operation, so reads,
 * writes and deletes on any file run one at a time. Reading parses the whole file into VNodes and
 * maps their properties onto UserBeans. Writing turns each UserBean into a ContactStruct and
 * appends the text VCardComposer returns. Deleting reads the file, drops contacts with matching
 * user ids, then rewrites or truncates the file.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import android.text.TextUtils;

import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.PropertyNode;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.VDataBuilder;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.VNode;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.vcard.ContactStruct;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.vcard.VCardComposer;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.vcard.VCardException;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.vcard.VCardParser;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VCardHelperInstance {

	/**
	 * volatile so a thread that sees a non-null value in the unlocked first check also sees a
	 * fully constructed object.
	 */
	private static volatile VCardHelperInstance instance;
	/**
	 * Shared by getInstance and the three worker threads. Any worker holding it delays a first
	 * getInstance call until that worker finishes.
	 */
	private static Lock reentantLock=new ReentrantLock();
	/**
	 * Double-checked locking: the lock is taken only while instance is still null, and the second
	 * check stops two racing callers from each creating an object.
	 */
	public static VCardHelperInstance getInstance(){

		if(instance==null){
			try {
				reentantLock.lock();
				if(instance==null)
					instance=new VCardHelperInstance();
			} finally {
				reentantLock.unlock();
			}
		}

		return instance;
	}

	/**
	 * Returns at once. The delegate later receives the parsed list on the worker thread, not the
	 * caller's thread. The list is never null; it is empty when the file cannot be read or parsed.
	 */
	public void acceptContacts2File(final String contactsFilePath,
			IReadOrWritePhoneContactsDelegate iReadOrWritePhoneContactsDelegate) {

		Thread acceptContactThread=new Thread(){
			
			public void run() {
				
				// Taken before the try block, so the finally only unlocks a lock this thread
				// holds. The callback below also runs while the lock is held.
				VCardHelperInstance.reentantLock.lock();
				
				try {
					List<UserBean> userList = readVCardFile(contactsFilePath);

					iReadOrWritePhoneContactsDelegate
							.acceptContacts2FileFinish(userList);
				} finally {
					VCardHelperInstance.reentantLock.unlock();
				}
			};
		};
		
		acceptContactThread.start();
	}

	/**
	 * The delegate gets writeContacts2FileProcess once per written contact and then a single
	 * writeContacts2FileFinish. The result is false for an empty or null list or on an I/O or
	 * composition error.
	 */
	public void writeContacts2File(final String contactsFilePath,
			final List<UserBean> contacList,
			final IReadOrWritePhoneContactsDelegate iReadOrWritePhoneContactsDelegate) {


		Thread writeContacts2FileThread=new Thread(){
			
			public void run() {
				
				VCardHelperInstance.reentantLock.lock();
				
				try {
					boolean writeSucced = writeVCardFile(contacList, contactsFilePath,
							iReadOrWritePhoneContactsDelegate);

					iReadOrWritePhoneContactsDelegate
							.writeContacts2FileFinish(writeSucced);
				} finally {
					VCardHelperInstance.reentantLock.unlock();
				}
				
			};
		};
		
		writeContacts2FileThread.start();

	}

	/**
	 * Removes the given contacts from the file on a worker thread, then reports the outcome
	 * through deleteContactsFinsish.
	 */
	public void deleteContactsList(final String contactsFilePath,final List<UserBean> contacList,
			IReadOrWritePhoneContactsDelegate iReadOrWritePhoneContactsDelegate){
		
		Thread deleteContactsListThread=new Thread(){
			
			public void run() {
				
				VCardHelperInstance.reentantLock.lock();
				
				try {
					boolean result=deletePointBackUpUser(contacList, contactsFilePath,
							iReadOrWritePhoneContactsDelegate);
					
					iReadOrWritePhoneContactsDelegate.deleteContactsFinsish(result);
				} finally {
					VCardHelperInstance.reentantLock.unlock();
				}
				
			};
		};
		
		deleteContactsListThread.start();

	}

	/**
	 * Never returns null. If parsing fails, the VCardException is caught below and an empty list
	 * comes back. An exception while mapping properties leaves only the contacts completed before
	 * it.
	 */
	private List<UserBean> readVCardFile(String comfirmedVCardPath)

	{

		List<UserBean> retList = new ArrayList<UserBean>();

		String fileContent = "";

		VCardParser parser = new VCardParser();

		VDataBuilder builder = new VDataBuilder();

		BufferedReader brd = null;
		try {

			brd = new BufferedReader(new InputStreamReader(
					new FileInputStream(comfirmedVCardPath), "UTF-8"));
			String tmpStr = null;
			while ((tmpStr = brd.readLine()) != null) {

				// Lines are rejoined with "\n" whatever the file's original line endings were,
				// because the parser receives the full text as one string.
				fileContent += (tmpStr + "\n");
			}

			// A false result is turned into an exception so that it reaches the same catch block
			// as I/O errors.
			boolean parseResult = parser.parse(fileContent, "UTF-8", builder);

			if (!parseResult) {

				throw new VCardException("Could not parse vCard file: "
						+ comfirmedVCardPath);
			}
			List<VNode> pimContacts = builder.vNodeList;

			// Each VNode becomes exactly one UserBean, even if none of its properties are used.
			for (VNode contact : pimContacts) {
				ArrayList<PropertyNode> pList = contact.propList;
				UserBean userBean = new UserBean();
				for (PropertyNode pn : pList) {
					LogWD.writeMsg(this, 2048,"read file --->> key:"+pn.propName+"  value:"+pn.propValue);
					String key = pn.propName;
					// Empty values are skipped before the key is checked, so an empty FN cannot
					// override a NAME.
					if (TextUtils.isEmpty(pn.propValue)) {
						continue;
					}

					if (key.equals("VERSION")) {
						continue;
					}

					// FN takes precedence; NAME is only used when no name has been set yet
					if (key.equals("FN")) {
						userBean.setUserName(pn.propValue);

					}
					else if (key.equals("NAME")
							&& (userBean.getUserName() == null)) {

						userBean.setUserName(pn.propValue);
					}

					else if (key.equals("ADR")) {

						// A structured address whose components are all empty strings is dropped
						// entirely.
						List<String> addressStillsEmpty = pn.propValue_vector;
						boolean isEmpty = true;

						for (String temp : addressStillsEmpty) {
							if (temp.length() > 0) {
								isEmpty = false;
								break;
							}
						}

						if (isEmpty) {
							continue;
						}
						// address type: 0 other, 1 home, 2 work
						int addressType = -1;

						// HOME and WORK/COMPANY always overwrite the current type, while X- and
						// unknown types only fill an unset (-1) type. For example, TYPE=X-FOO,WORK
						// gives 2, while TYPE=HOME,X-FOO keeps 1.
						for (String typeString : pn.paramMap_TYPE) {
							if (typeString.equalsIgnoreCase("HOME")) {
								addressType = 1;
							} else if (typeString
									.equalsIgnoreCase("WORK")
									|| typeString
											.equalsIgnoreCase("COMPANY")) {
								addressType = 2;
							}

							else if (typeString
									.equalsIgnoreCase("POSTAL")
									|| typeString
											.equalsIgnoreCase("PARCEL")
									|| typeString
											.equalsIgnoreCase("DOM")
									|| typeString
											.equalsIgnoreCase("INTL")) {
								// postal delivery types leave the address type unchanged
							} else if (typeString.toUpperCase().startsWith("X-")
									&& addressType < 0) {
								addressType = 0;
							} else {
								if (addressType < 0) {
									addressType = 0;
								}
							}
						}

						// An address with no TYPE parameters ends up as home (1).
						if (addressType < 0) {
							addressType = 1;
						}

						int addressCount = 0;
						int addressVectorSize = pn.propValue_vector.size();
						// With a single component the raw property value is stored unchanged.
						boolean usePropValue = (addressVectorSize == 1);
						String infoToSave = "";

						if (usePropValue) {
							infoToSave = pn.propValue;
						} else {
							// join the non-empty address parts, in reverse order for Japan
							List<String> addressList = pn.propValue_vector;
							int addressItemCount = addressList.size();

							StringBuilder builder2 = new StringBuilder();

							// Components are joined with single spaces, skipping empty ones. For
							// example, ["", "", "1 Main St", "Springfield", "", "12345"] becomes
							// "1 Main St Springfield 12345", or "12345 Springfield 1 Main St"
							// under a Japanese default locale.
							if (Locale.getDefault().getCountry()
									.equals(Locale.JAPAN.getCountry())) {
								for (int i = addressItemCount - 1; i >= 0; i--) {
									final String addressPart = addressList.get(i);
									if (addressPart.length() > 0) {
										if (addressCount > 0) {
											builder2.append(' ');
										}
										builder2.append(addressPart);

										addressCount++;
									}
								}
							} else {

								for (int i = 0; i < addressItemCount; i++) {
									final String addressPart = addressList.get(i);
									if (addressPart.length() > 0) {
										if (addressCount > 0) {
											builder2.append(' ');
										}
										builder2.append(addressPart);

										addressCount++;
									}
								}
							}
							infoToSave = builder2.toString().trim();
						}

						UserBean.AddressInfo addressInfo = new UserBean.AddressInfo();
						addressInfo.address = infoToSave;
						addressInfo.type = addressType;
						// Inserting at index 0 stores addresses in the reverse of their file
						// order. The same holds for emails and phones. writeVCardFile iterates
						// these lists forward, so a read then write reverses their order.
						userBean.getAddressList().add(0, addressInfo);

					}
					else if (key.equals("ORG")) {

						// Every parsed company gets type 1 regardless of ORG parameters.
						int company_type = 1;

						List<String> vector = pn.propValue_vector;

						StringBuilder builder2 = new StringBuilder();

						Iterator<String> it = vector.iterator();

						// All components are joined, empty ones included, so ["Acme", ""] yields
						// "Acme " with a trailing space.
						while (it.hasNext()) {
							builder2.append(it.next());
							if (it.hasNext())
								builder2.append(' ');
						}

						String infoToSave = builder2.toString();

						userBean.setCompany(infoToSave);
						userBean.setCompanyType(company_type);
					}

					else if (key.equals("EMAIL")) {
						List<String> tmpList = null;
						// email type: 0 other, 1 home, 2 work, 3 when no type is given
						int emailType = -1;
						tmpList = pn.paramMap_TYPE;
						// Follows the same override rules as addresses: HOME 1 and WORK 2
						// overwrite, CELL forces 0, and X- or unknown types fill 0 only when
						// unset. No TYPE at all leaves 3.
						for (String typeStr : tmpList) {
							if (typeStr.equalsIgnoreCase("HOME")) {
								emailType = 1;
							} else if (typeStr
									.equalsIgnoreCase("WORK")) {
								emailType = 2;
							} else if (typeStr
									.equalsIgnoreCase("CELL")) {
								emailType = 0;
							}

							else if (typeStr.toUpperCase().startsWith("X-")
									&& emailType < 0) {
								emailType = 0;
							}

							else {
								if (emailType < 0) {
									emailType = 0;
								}

							}

						}

						if (emailType < 0) {
							emailType = 3;
						}

						UserBean.EmailInfo emailInfo = new UserBean.EmailInfo();
						emailInfo.email = pn.propValue;
						emailInfo.type = emailType;
						userBean.getEmailList().add(0, emailInfo);
					}
					else if (key.equals("TEL")) {
						List<String> tmpList = null;
						// phone type: 0 other, 1 home, 2 cell, 3 work, 6 pager
						int phoneType = -1;

						tmpList = pn.paramMap_TYPE;
						
						// HOME 1, WORK 3, CELL 2 and PAGER 6 always overwrite; X- and unknown
						// types set 0 only while unset. TYPE=VOICE,CELL gives 2, and no TYPE
						// parameters gives 1.
						for (String typeStr : tmpList) {
							if (typeStr.equalsIgnoreCase("HOME")) {
								phoneType = 1;
							} else if (typeStr
									.equalsIgnoreCase("WORK")) {
								phoneType = 3;
							} else if (typeStr
									.equalsIgnoreCase("CELL")) {
								phoneType = 2;
							} else if (typeStr
									.equalsIgnoreCase("PAGER")) {
								phoneType = 6;
							} else if (typeStr.toUpperCase().startsWith("X-")
									&& phoneType < 0) {
								phoneType = 0;
							} else {
								if (phoneType < 0) {
									phoneType = 0;
								}
							}

						}

						if (phoneType < 0) {
							phoneType = 1;
						}

						UserBean.PhoneInfo phoneInfo = new UserBean.PhoneInfo();
						phoneInfo.number = pn.propValue;
						phoneInfo.type = phoneType;
						userBean.getPhoneList().add(0, phoneInfo);

					} 
					
					else if (key.equals("NOTE")) {
						 	 userBean.setNote(pn.propValue);
					}
					
					else if (key.equals("URL")) {
					 	 userBean.setWebsite(pn.propValue);
					}
					
					else if (key.equals("PHOTO")) {
					 	 userBean.setAvatarDatas(pn.propValue);
					}
					else if (key.equals("UID")) {
					 	 // A non-numeric UID is ignored, leaving whatever user id UserBean starts
					 	 // with. Deletion matches on this id.
					 	 try {
							userBean.setUserId(Long.parseLong(pn.propValue));
						} catch (NumberFormatException e) {
						}
					}
				}
				retList.add(userBean);
			}

		} catch (Exception e) {
			LogWD.writeMsg(e);
		} finally {
			if (brd != null) {
				try {
					brd.close();
				} catch (Exception e) {
				}
			}

		}
		
		return retList;
	}

	/**
	 * A null or empty list returns false before the file is opened, so the existing file is left
	 * untouched.
	 */
	private boolean writeVCardFile(List<UserBean> userList, String filePath,
			IReadOrWritePhoneContactsDelegate iReadOrWritePhoneContactsDelegate) {

		if (userList == null || userList.size() == 0) {
			return false;
		}
		OutputStreamWriter osw = null;
		try {
			// Iterating a copy keeps the loop independent of later changes to the caller's list.
			List<UserBean> contacts = new CopyOnWriteArrayList<UserBean>(userList);
			// FileOutputStream without append truncates the file, so the file ends up holding only
			// this list's contacts.
			osw = new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8");
			VCardComposer composer = new VCardComposer();
			int count=0;
			for (UserBean userBean : contacts) {

				ContactStruct struct = new ContactStruct();
				struct.name = userBean.getUserName();
				struct.contactId=userBean.getUserId();
				if (userBean.getPhoneList() != null
						&& userBean.getPhoneList().size() > 0) {
					for (UserBean.PhoneInfo pi : userBean.getPhoneList()) {
						// The numeric type doubles as the label text, for example type 2 with
						// label "2".
						struct.addPhone(pi.type, pi.number,
								String.valueOf(pi.type), true);
					}
				}

				// contact method kinds: 1 email, 2 postal, 3 im, 4 organization, 6 photo, 9 note, 10 website
				if (userBean.getEmailList() != null
						&& userBean.getEmailList().size() > 0) {
					for (UserBean.EmailInfo em : userBean.getEmailList()) {
						struct.addContactmethod(1, em.type,
								em.email, null, true);
					}
				}
				if (userBean.getAddressList() != null
						&& userBean.getAddressList().size() > 0) {
					for (UserBean.AddressInfo add : userBean.getAddressList()) {
						struct.addContactmethod(2, add.type,
								add.address, null, true);
					}
				}
				if (userBean.getCompany() != null) {
					struct.addContactmethod(4,
							userBean.getCompanyType(), userBean.getCompany(),
							null, true);
				}

				if (userBean.getNote() != null) {
					struct.addContactmethod(9, 0,
							userBean.getNote(), null, true);
				}
				
				if (userBean.getWebsite() != null) {
					struct.addContactmethod(10, userBean.getWebsiteType(),
							userBean.getWebsite(), null, true);
				}

				if (userBean.getImList() != null
						&& userBean.getImList().size() > 0) {
					for (UserBean.ImInfo im : userBean.getImList()) {
						struct.addContactmethod(3, im.type,
								im.im, null, true);
					}
				}
				
				if (!TextUtils.isEmpty(userBean.getAvatarDatas())) {
					struct.addContactmethod(6, 0,
							userBean.getAvatarDatas(), null, true);
				}



				// Each contact becomes one vCard string, followed by an extra newline in the file.
				String vCardString = composer.createVCard(struct,
						2);

				LogWD.writeMsg(this,2048, "VCardFile:" + vCardString);
				osw.write(vCardString);
				osw.write("\n");
				// Progress is counted only when a delegate is given. deletePointBackUpUser passes
				// null, so a delete-triggered rewrite reports no progress.
				if (iReadOrWritePhoneContactsDelegate!=null) {
					count++;
					iReadOrWritePhoneContactsDelegate.writeContacts2FileProcess(count);
					LogWD.writeMsg(this,2048, "writeVCardFile: "+count);
				}
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (VCardException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Returns false for an empty request, a failed rewrite or any exception, and true otherwise,
	 * including when no id matched.
	 */
	private boolean deletePointBackUpUser(List<UserBean> userList,
			String filePath,IReadOrWritePhoneContactsDelegate iReadOrWritePhoneContactsDelegate) {

		if (userList == null || userList.size() == 0) {
			return false;
		}

		try {
			List<UserBean> contacts = readVCardFile(filePath);
			List<UserBean> leftContactsList=new ArrayList<UserBean>();
			// Removals go to a separate copy so that the contacts list being scanned keeps its
			// indices.
			leftContactsList.addAll(contacts);
			for (int i = 0; i < userList.size(); i++) {
				for (int j = 0; j < contacts.size(); j++) {
					if (userList.get(i).getUserId()==contacts.get(j).getUserId()) {
						// The break means each requested contact removes at most one stored
						// contact: the first in file order with the same id.
						leftContactsList.remove(contacts.get(j));
						break;
					}
				}
			}

			// When nothing remains, the file is truncated directly, because writeVCardFile returns
			// false for an empty list and would leave the old contents in place.
			if (leftContactsList.isEmpty()) {
				new FileOutputStream(filePath).close();
			} else if (!writeVCardFile(leftContactsList, filePath, null)) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	



}

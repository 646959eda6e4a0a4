/*
 * Reports the results of reading and writing contacts on the phone and in vCard files, plus
 * progress and deletion.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;

import java.util.List;

/**
 * 读写手机联系人及联系人文件(vCard)的回调
 */
public interface IReadOrWritePhoneContactsDelegate {

    void acceptPhoneContactsFinish(List<UserBean> phoneContacts);

    void writePhoneContactsFinish(boolean isSuccessful);

    void acceptContacts2FileFinish(List<UserBean> fileContacts);

    void writeContacts2FileFinish(boolean isSuccessful);

    /**
     * Called once for each contact written, with its position in the list.
     */
    void writeContacts2FileProcess(int index);

    void deleteContactsFinsish(boolean isSuccessful);
}

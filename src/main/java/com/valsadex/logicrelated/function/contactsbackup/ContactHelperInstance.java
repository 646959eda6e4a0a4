/*
 * Reads the phone's contacts into UserBean objects and writes UserBean lists back as new contacts
 * through the Android ContactsContract provider. The class is a lazily created singleton. One
 * static ReentrantLock guards its creation and also serializes the background threads started by
 * acceptPhoneContacts and writePhoneContacts, so through these entry points a read and a write
 * never overlap. Reading walks the Data table row by row and merges the rows of one contact into a
 * single UserBean. Writing inserts one raw contact per bean, then one Data row per stored field.
 * Results reach the caller through IReadOrWritePhoneContactsDelegate on the worker thread.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.BackupPhotoUtil;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ContactHelperInstance {

    /**
     * volatile, so a thread that sees a non-null value outside the lock also sees the fully built
     * object.
     */
    private static volatile ContactHelperInstance instance;
    private static Lock reentantLock = new ReentrantLock();

    public static ContactHelperInstance getInstance() {

        // The outer check skips locking once the instance exists; the inner check, made under the
        // lock, stops two racing threads from each building one.
        if (instance == null) {
            try {
                reentantLock.lock();
                if (instance == null) {
                    instance = new ContactHelperInstance();
                }
            } finally {
                reentantLock.unlock();
            }
        }
        return instance;
    }

    // 获取本地联系人
    public void acceptPhoneContacts(final Context context, final IReadOrWritePhoneContactsDelegate iReadOrWritePhoneContactsDelegate) {

        new Thread() {

            public void run() {
                reentantLock.lock();
                try {

                List<UserBean> userList = getPhoneContacts(context);

                // The delegate runs on this worker thread with the lock still held, so a read or
                // write started from the callback waits until the callback returns.
                iReadOrWritePhoneContactsDelegate.acceptPhoneContactsFinish(userList);

                } finally {
                    reentantLock.unlock();
                }
            }
        }.start();

    }

    // 写联系人
    public void writePhoneContacts(final Context context, final List<UserBean> contactsList, final IReadOrWritePhoneContactsDelegate iReadOrWritePhoneContactsDelegate) {
        new Thread() {

            public void run() {
                reentantLock.lock();
                try {

                // saveContacts also receives the delegate so it can report progress per contact;
                // it returns false for a null or empty list.
                boolean isSucess = saveContacts(context, contactsList, iReadOrWritePhoneContactsDelegate);

                iReadOrWritePhoneContactsDelegate.writePhoneContactsFinish(isSucess);

                } finally {
                    reentantLock.unlock();
                }
            }
        }.start();
    }

    /**
     * 读取本地联系人数据，按联系人合并到list中
     *
     * @param context
     * @return
     */

    private List<UserBean> getPhoneContacts(Context context) {

        List<UserBean> userList = new ArrayList<>();

        ContentResolver resolver = context.getContentResolver();

        // 获取手机联系人数据
        Cursor phoneCursor = resolver
                .query(ContactsContract.Data.CONTENT_URI,
                        null,// 待读取的列，如果是null，将返回所有的列
                        null,
                        null,
                        ContactsContract.Data.RAW_CONTACT_ID// 排序字句
                );
        // A null cursor yields an empty list rather than an exception.
        if (phoneCursor == null)
            return userList;
        try {
        // Each cursor row is one Data row, such as a name, a number or an email, ordered by raw
        // contact id. Rows sharing a contact_id are folded into one UserBean, so the result holds
        // one bean per contact.
        while (phoneCursor.moveToNext()) {

            String name = phoneCursor.getString(phoneCursor.getColumnIndex("display_name"));// 获取联系人名字
            // The id is read as an int and widened to long.
            long contactId = phoneCursor.getInt(phoneCursor.getColumnIndex("contact_id"));// 获取联系人的ID

            // 新建一个联系人实例
            UserBean temp = new UserBean();
            temp.setUserId(contactId);
            temp.setUserName(name);
            // 判断联系人是否已存在 不存在则创建，存在的话，添加到已存在的上面
            if (!userList.contains(temp)) {
                // contains and indexOf search the list linearly using UserBean's equality; on a
                // match the existing bean replaces temp, so this row's data is added to it.
                userList.add(temp);
            } else {
                temp = userList.get(userList.indexOf(temp));
                LogWD.writeMsg(this, 2048, "存在------contactId:" + temp.getUserId() + "---name:" + temp.getUserName());
            }

            // The mimetype decides what this row holds, and a row matches at most one branch
            // below; rows of other kinds, such as the name row, only create or find the bean.
            String datamimetype = phoneCursor.getString(phoneCursor.getColumnIndex("mimetype"));// 获取内容类型,通过类型来区分
            // 电话
            if ("vnd.android.cursor.item/phone_v2".equals(datamimetype)) {
                int datatype = phoneCursor.getInt(phoneCursor
                        .getColumnIndex("data2"));// 内容类型原始数据
                String phonenum = phoneCursor.getString(phoneCursor
                        .getColumnIndex("data1"));// 联系人的电话号码
                String label = phoneCursor.getString(phoneCursor
                        .getColumnIndex("data3"));// 标志（“家庭”，“一般电话”，“工作”。。）
                UserBean.PhoneInfo temp2 = new UserBean.PhoneInfo();
                // Dashes are removed before storing and before the duplicate check, so 555-1234
                // and 5551234 count as one number.
                temp2.number = phonenum.replace("-", "");
                temp2.label = label;
                temp2.type = datatype;
                // 获取照片
                Long photoKey = phoneCursor.getLong(phoneCursor.getColumnIndex("photo_id"));
                // The photo is read only while handling a phone row, once per contact, and only
                // when photo_id is positive; a contact with no phone row gets no avatar.
                // BackupPhotoUtil encodes the decoded bitmap into the string kept on the bean.
                if (temp.getAvatarDatas() == null && photoKey > 0) {
                    Uri uri = ContactsContract.Contacts.CONTENT_URI;
                    Uri simPhotoUri = ContentUris.withAppendedId(uri, contactId);
                    InputStream input = ContactsContract.Contacts
                            .openContactPhotoInputStream(resolver, simPhotoUri);
                    Bitmap contactPhoto = BitmapFactory.decodeStream(input);
                    // 用来保存图片
                    temp.setAvatarDatas(BackupPhotoUtil.encodePic(contactPhoto));
                }
                // 号码重复检查
                boolean isRepeats = false;
                // Example: with 5551234 already stored, a new row 555-1234 becomes 5551234,
                // matches, and is not added.
                for (UserBean.PhoneInfo pi : temp.getPhoneList()) {

                    if (temp2.number.equals(pi.number)) {
                        isRepeats = true;
                        break;
                    }
                }
                // New numbers go in at index 0, so the list ends up in reverse cursor order;
                // emails, IM entries and addresses below are also prepended, but without a
                // duplicate check.
                if (!isRepeats) {
                    // 添加号码
                    temp.getPhoneList().add(0, temp2);
                }
            }
            // 邮箱
            if ("vnd.android.cursor.item/email_v2".equals(datamimetype)) {
                String address = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));// 联系人的邮箱地址
                int emailType = phoneCursor.getInt(phoneCursor
                        .getColumnIndex("data2"));
                String label = phoneCursor.getString(phoneCursor
                        .getColumnIndex("data3"));// 标志（“家庭”，“工作”。。）
                LogWD.writeMsg(this, 2048, "邮箱------type:" + emailType + "---email:" + address + "----label:" + label + "--id:" + temp.getUserId() + "---name:" + temp.getUserName());
                UserBean.EmailInfo temp2 = new UserBean.EmailInfo();
                temp2.email = address;
                temp2.type = emailType;
                temp2.label = label;
                // 添加邮箱
                temp.getEmailList().add(0, temp2);
            }
            // im
            if ("vnd.android.cursor.item/im".equals(datamimetype)) {
                String address = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));// 联系人im
                String label = phoneCursor.getString(phoneCursor
                        .getColumnIndex("data3"));// 标志

                int type = phoneCursor.getInt(phoneCursor
                        .getColumnIndex("data2"));// 内容类型原始数据
                UserBean.ImInfo temp2 = new UserBean.ImInfo();

                temp2.im = address;
                temp2.type = type;
                temp2.label = label;
                // 添加im
                temp.getImList().add(0, temp2);
            }

            // 地址（备注地址全部属于postal-address）
            if ("vnd.android.cursor.item/postal-address_v2".equals(datamimetype)) {
                String address = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));// 联系人地址
                String label = phoneCursor.getString(phoneCursor
                        .getColumnIndex("data3"));// 标志（“家庭”，“工作”。。）

                int type = phoneCursor.getInt(phoneCursor
                        .getColumnIndex("data2"));// 内容类型原始数据
                UserBean.AddressInfo temp2 = new UserBean.AddressInfo();
                temp2.address = address;
                temp2.type = type;
                temp2.label = label;
                // 添加地址
                temp.getAddressList().add(0, temp2);
            }

            // 网址
            if ("vnd.android.cursor.item/website".equals(datamimetype)
                    && temp.getWebsite() == null) {
                // Website, company and note keep the first value met, because each branch runs
                // only while the bean's field is still null; later rows of the same kind are
                // ignored.
                int type = phoneCursor.getInt(phoneCursor.getColumnIndex("data2"));
                String value = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));// 联系人网址
                temp.setWebsite(value);
                temp.setWebsiteType(type);
            }
            // 公司
            if ("vnd.android.cursor.item/organization".equals(datamimetype)
                    && temp.getCompany() == null) {
                int type = phoneCursor.getInt(phoneCursor.getColumnIndex("data2"));
                String value = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));// 联系人公司
                temp.setCompany(value);
                temp.setCompanyType(type);
            }
            // 备注
            if ("vnd.android.cursor.item/note".equals(datamimetype)
                    && temp.getNote() == null) {
                String value = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));// 联系人备注
                temp.setNote(value);
            }
        }
        } finally {
            // The cursor is closed even when reading a row throws; the exception still propagates
            // to the caller.
            phoneCursor.close();
        }
        LogWD.writeMsg(this, 2048, "联系人总数:" + userList.size());
        return userList;
    }

    /**
     * Writes every bean as a new raw contact and never matches or updates existing ones, so
     * restoring the same list twice adds a second copy. Returns false for null or empty input and
     * for any exception; rows inserted before the exception stay in the provider.
     */
    public boolean saveContacts(Context context, List<UserBean> userList, IReadOrWritePhoneContactsDelegate iReadOrWritePhoneContactsDelegate) {

        if (userList == null) {
            return false;
        }
        if (userList.size() == 0) {
            return false;
        }
        boolean isSuccess = false;

        try {
            int i = 0;
            for (UserBean user : userList) {
                ContentValues values = new ContentValues();

                // An empty ContentValues creates a raw contact with default fields; its id, parsed
                // from the returned URI, ties every Data row below to this contact.
                Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
                long rawContactId = ContentUris.parseId(rawContactUri);

                // One ContentValues object is reused, so it is cleared before each row to keep the
                // previous row's columns out.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/name");
                values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, user.getUserName());
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

                // 添加号码
                for (UserBean.PhoneInfo info : user.getPhoneList()) {

                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");

                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, info.number);
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE, info.type);

                    context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }

                // 邮箱
                if (user.getEmailList() != null && user.getEmailList().size() > 0) {
                    for (UserBean.EmailInfo eInfo : user.getEmailList()) {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/email_v2");

                        values.put(ContactsContract.CommonDataKinds.Email.DATA, eInfo.email);
                        values.put(ContactsContract.CommonDataKinds.Email.TYPE, eInfo.type);

                        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }

                // 公司
                if (user.getCompany() != null) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/organization");
                    values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, user.getCompany());
                    values.put(ContactsContract.CommonDataKinds.Organization.TYPE, user.getCompanyType());

                    context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
                // 备注
                if (user.getNote() != null) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/note");
                    values.put(ContactsContract.CommonDataKinds.Note.NOTE, user.getNote());
                    context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
                // 地址
                if (user.getAddressList() != null && user.getAddressList().size() > 0) {
                    for (UserBean.AddressInfo aInfo : user.getAddressList()) {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/postal-address_v2");
                        values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, aInfo.address);
                        values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, aInfo.type);
                        Uri newContactUri = ContactsContract.Data.CONTENT_URI;
                        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }

                // im
                if (user.getImList() != null && user.getImList().size() > 0) {
                    for (UserBean.ImInfo eInfo : user.getImList()) {
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/im");
                        values.put(ContactsContract.CommonDataKinds.Im.DATA, eInfo.im);
                        values.put(ContactsContract.CommonDataKinds.Im.TYPE, eInfo.type);

                        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }

                // 网址
                if (user.getWebsite() != null) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/website");
                    values.put(ContactsContract.CommonDataKinds.Website.URL, user.getWebsite());
                    values.put(ContactsContract.CommonDataKinds.Website.TYPE, user.getWebsiteType());
                    context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
                //照片
                if (!TextUtils.isEmpty(user.getAvatarDatas())) {
                    values.clear();
                    // The stored avatar string is decoded back to a Bitmap and re-encoded as JPEG
                    // at quality 100 for the Photo row.
                    Bitmap photo = BackupPhotoUtil.decodePic(user.getAvatarDatas());
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] avatar = baos.toByteArray();

                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, avatar);
                    context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }


                if (iReadOrWritePhoneContactsDelegate != null) {

                    // i counts finished contacts starting at 1 and is reported only when a
                    // delegate was given; for three contacts the delegate sees 1, 2 and 3.
                    i++;
                    iReadOrWritePhoneContactsDelegate.writeContacts2FileProcess(i);
                    LogWD.writeMsg(this, 2048, "writeVCardFile: " + i);
                }
                // isSuccess becomes true after the first contact is written, but any later
                // exception resets it to false.
                isSuccess = true;
            }
        } catch (Exception e) {

            LogWD.writeMsg(this, 2048, "saveContactFail: _______" + e.getMessage());
            isSuccess = false;

        }
        return isSuccess;
    }
}

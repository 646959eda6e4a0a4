/*
 * Feeds one contact's PhoneInfo entries into the nested phone list of an expanded row in
 * ContactDetailAdapter. Each row shows a type label and the number. Rows follow the order of the
 * given list, which is the same list ContactDetailAdapter indexes when a tapped number is dialed.
 */
package com.valsadex.uirelated.functionview.contactsbackup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.List;

public class ContactDetailPhoneNumberAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserBean.PhoneInfo> phoneList;

    public ContactDetailPhoneNumberAdapter(Context mContext, List<UserBean.PhoneInfo> phoneList) {
        this.mContext = mContext;
        this.phoneList = phoneList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        if (phoneList != null && phoneList.size() > 0) {
            return phoneList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return phoneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id of 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is shared with the email adapter. Both read the same type and content view
        // ids.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.contact_detail_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserBean.PhoneInfo phoneInfo = phoneList.get(position);
        // Type 1 uses Contacts_Detail_Home, 2 uses Contacts_Detail_Phone_Number and 3 uses
        // Contacts_Detail_Company. Any other code falls to Contacts_Detail_Other. Each label gets
        // a ":  " suffix, for example the type-3 row reads as the company label followed by ":  ".
        if (phoneInfo.type == 1) {

            holder.mContactPhoneType.setText(Strings.getString(R.string.Contacts_Detail_Home, mContext) + ":  ");
        } else if (phoneInfo.type == 2) {
            holder.mContactPhoneType.setText(Strings.getString(R.string.Contacts_Detail_Phone_Number, mContext) + ":  ");
        } else if (phoneInfo.type == 3) {
            holder.mContactPhoneType.setText(Strings.getString(R.string.Contacts_Detail_Company, mContext) + ":  ");
        } else {
            holder.mContactPhoneType.setText(Strings.getString(R.string.Contacts_Detail_Other, mContext) + ":  ");
        }
        // The number is set on every bind so recycled rows are overwritten.
        holder.mContactPhoneContent.setText(phoneInfo.number);

        return convertView;
    }

    private class ViewHolder {
        TextView mContactPhoneType;
        TextView mContactPhoneContent;

        public ViewHolder(View view) {
            mContactPhoneType = (TextView) view.findViewById(R.id.contact_detail_type);
            mContactPhoneContent = (TextView) view.findViewById(R.id.contact_detail_content);
        }
    }
}

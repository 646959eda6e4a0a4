/*
 * Read-only list of contacts, each row showing the name and the first phone number. The list is
 * the caller's reference, exposed to subclasses as mNoBackContacts. Nothing here reacts to clicks
 * or tracks selection.
 */
package com.valsadex.uirelated.functionview.contactsbackup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text.TextUtils;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.onemodern.R;

import java.util.List;

public class NoBackupContactsAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Shared with the caller, so updates to it appear after the adapter is refreshed.
     */
    protected List<UserBean> mNoBackContacts;
    public NoBackupContactsAdapter(Context context, List<UserBean> list) {
        this.mContext = context;
        this.mNoBackContacts = list;
    }
    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        if (mNoBackContacts != null && mNoBackContacts.size() != 0) {
            return mNoBackContacts.size();
        } else {
            return 0;
        }
    }
    @Override
    public Object getItem(int position) {
        return mNoBackContacts.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row index is used as the id.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates once per new row and reuses the tagged ViewHolder after that.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.no_backup_contacts_list_adapter, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both fields are always set, or cleared, so recycled rows keep nothing from an earlier
        // contact.
        UserBean bean = mNoBackContacts.get(position);
        // The name is shown only when it is non-empty; otherwise the field is cleared.
        if (!TextUtils.isEmpty(bean.getUserName())) {
            holder.contactsName.setText(bean.getUserName());
        } else {
            holder.contactsName.setText("");
        }
        // Only the first phone number is shown. The field is cleared when the list is null or empty.
        if(bean.getPhoneList() != null && bean.getPhoneList().size() != 0) {
            holder.contactsPhone.setText(bean.getPhoneList().get(0).number);
        } else {
            holder.contactsPhone.setText("");
        }
        return convertView;
    }

    /**
     * Holds the name and phone views found in the inflated row.
     */
    class ViewHolder {
        TextView contactsName;
        TextView contactsPhone;

        public ViewHolder(View view) {
            contactsName = (TextView) view.findViewById(R.id.contacts_item_name);
            contactsPhone = (TextView) view.findViewById(R.id.contacts_item_phone);
        }
    }
}

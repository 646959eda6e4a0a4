/*
 * Feeds one contact's EmailInfo entries into the nested email list of an expanded row in
 * ContactDetailAdapter. Each row shows a type label and the address. The list is kept as the
 * caller's reference, and a new instance is made each time the detail panel is filled.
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

public class ContactDetailEmailAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserBean.EmailInfo> emailList;

    public ContactDetailEmailAdapter(Context mContext, List<UserBean.EmailInfo> emailList) {
        this.mContext = mContext;
        this.emailList = emailList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        if (emailList != null && emailList.size() > 0) {
            return emailList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return emailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id of 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses the tagged ViewHolder for recycled rows. The layout is the same one used by the
        // phone-number adapter.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.contact_detail_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserBean.EmailInfo emailInfo = emailList.get(position);
        // Type 1 uses the Contacts_Detail_Our label and 2 uses Contacts_Detail_Company. Any other
        // code, including 0 or negatives, falls to Contacts_Detail_Other. Each label is followed
        // by ":  ".
        if (emailInfo.type == 1) {
            holder.mContactEmailType.setText(Strings.getString(R.string.Contacts_Detail_Our, mContext) + ":  ");
        } else if (emailInfo.type == 2) {
            holder.mContactEmailType.setText(Strings.getString(R.string.Contacts_Detail_Company, mContext) + ":  ");
        } else {
            holder.mContactEmailType.setText(Strings.getString(R.string.Contacts_Detail_Other, mContext) + ":  ");
        }
        // The address text is set on every bind, so recycled rows never keep an old value.
        holder.mContactEmailContent.setText(emailInfo.email);

        return convertView;
    }

    private class ViewHolder {
        TextView mContactEmailType; // 联系人邮箱类型
        TextView mContactEmailContent; // 联系人邮箱信息

        public ViewHolder(View view) {
            mContactEmailType = (TextView) view.findViewById(R.id.contact_detail_type);
            mContactEmailContent = (TextView) view.findViewById(R.id.contact_detail_content);
        }
    }
}

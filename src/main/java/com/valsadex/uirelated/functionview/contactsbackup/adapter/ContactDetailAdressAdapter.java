/*
 * Fills the address rows of an expanded contact from a list of UserBean.AddressInfo. Each row
 * shows a label for the address type, read through Strings in the app's language, and the address
 * text. Inflated rows are reused through a ViewHolder kept in the row's tag.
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

/**
 * Adapter for the address rows inside an expanded contact. It reads the contact's list directly,
 * without copying it.
 */
public class ContactDetailAdressAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserBean.AddressInfo> addressList;

    public ContactDetailAdressAdapter(Context mContext, List<UserBean.AddressInfo> addressList) {
        this.mContext = mContext;
        this.addressList = addressList;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so the view asks for no items.
        if (addressList != null && addressList.size() > 0) {
            return addressList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Only valid for positions below getCount; it reads the live list, so a position past its
        // end throws.
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so the child views are looked up
        // only once per inflated row.
        if (convertView == null) {
            // Uses the same row layout as the phone and email adapters.
            convertView = View.inflate(mContext, R.layout.contact_detail_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserBean.AddressInfo addressInfo = addressList.get(position);
        // Type 1 takes the Contacts_Detail_Our text and 2 the Contacts_Detail_Company text; any
        // other value, such as 0 or 3, takes Contacts_Detail_Other. Each label ends in ":  ".
        if (addressInfo.type == 1) {
            holder.mContactAdressType.setText(Strings.getString(R.string.Contacts_Detail_Our, mContext) + ":  ");
        } else if (addressInfo.type == 2) {
            holder.mContactAdressType.setText(Strings.getString(R.string.Contacts_Detail_Company, mContext) + ":  ");
        } else {
            holder.mContactAdressType.setText(Strings.getString(R.string.Contacts_Detail_Other, mContext) + ":  ");
        }
        holder.mContactAdressContent.setText(addressInfo.address);

        return convertView;
    }

    private class ViewHolder {
        TextView mContactAdressType; // 联系人地址类型
        TextView mContactAdressContent; // 联系人地址信息

        public ViewHolder(View view) {
            mContactAdressType = (TextView) view.findViewById(R.id.contact_detail_type);
            mContactAdressContent = (TextView) view.findViewById(R.id.contact_detail_content);
        }
    }
}

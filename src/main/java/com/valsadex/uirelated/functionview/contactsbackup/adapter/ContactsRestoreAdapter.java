/*
 * Lists contacts offered for restore, showing the name, the first phone number and a selection
 * icon taken from each bean's isCheck flag. No listener here changes isCheck, so the icon only
 * changes when a row is bound again after the flag is updated. The list is the caller's reference,
 * exposed to subclasses as mContacts.
 */
package com.valsadex.uirelated.functionview.contactsbackup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.onemodern.R;

import java.util.List;

public class ContactsRestoreAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Shared with the caller and not copied, so changes to that list show after the adapter is
     * refreshed.
     */
    protected List<UserBean> mContacts;

    public ContactsRestoreAdapter(Context context, List<UserBean> userBeans) {
        this.mContext = context;
        this.mContacts = userBeans;
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows.
        if (mContacts != null && mContacts.size() != 0) {
            return mContacts.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates once per new row and reuses the tagged ViewHolder afterwards.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.contacts_restore_list_item_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserBean cacheBean = mContacts.get(position);

        holder.userNameTv.setText(cacheBean.getUserName());

        // Only the first phone number is shown. The text is cleared when the contact has none.
        if (cacheBean.getPhoneList() != null && cacheBean.getPhoneList().size() != 0) {
            holder.phoneTv.setText(cacheBean.getPhoneList().get(0).number);
        } else {
            holder.phoneTv.setText("");
        }

        // Both branches set an icon so a recycled row never keeps the previous contact's selection
        // state.
        if(cacheBean.isCheck()){
            holder.selectIcon.setImageResource(R.drawable.ic_file_select);
        }else{
            holder.selectIcon.setImageResource(R.drawable.ic_file_unselect);
        }

        return convertView;
    }



    /**
     * Caches the row's child views, found by id, once per inflated view.
     */
    class ViewHolder {
        private View itemLayout;

        private TextView userNameTv;
        private TextView phoneTv;
        private ImageView selectIcon;


        public ViewHolder(View view) {
            itemLayout = view.findViewById(R.id.item_layout);

            userNameTv = (TextView) view.findViewById(R.id.nick_name);

            phoneTv = (TextView) view.findViewById(R.id.phone_num);

            selectIcon = (ImageView) view.findViewById(R.id.check_box);
        }
    }
}

/*
 * Binds a list of UserBean contacts to expandable rows. Each row shows a letter header only at its
 * group's first position, the name, and an avatar. The avatar is either decoded from stored data
 * or a coloured square with the name's first character. A toggle reveals a detail panel that
 * setContactContent fills with nested phone, email and address adapters plus remark, website and
 * company text. Expanded state is kept on each UserBean via isShowOrHide, so it follows the
 * contact rather than the recycled view. The list, Handler and typePosition map are the caller's
 * own references, and expanding the last row posts SCROLL_TO_LAST to that Handler.
 */
package com.valsadex.uirelated.functionview.contactsbackup.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.ImgUtil;
import com.valsadex.uirelated.otherabout.view.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ContactDetailAdapter extends BaseAdapter {
    private Context mContext;

    private List<UserBean> mCacheList;

    /**
     * Source for the placeholder colour index. A new index is drawn on every bind of a contact
     * without avatar data, so the colour can differ between binds of the same contact.
     */
    private Random random = new Random();

    /**
     * Palette for the placeholder avatar. One entry is picked by index in the range 0 to length-1.
     */
    private String[] photoColors = new String[] { "#f2725e","#5f70a7","#4da9eb","#f7b55e","#17c295","#b38979"};

    /**
     * Caller-owned Handler that receives SCROLL_TO_LAST when the final row is expanded.
     */
    private Handler mHandler;

    //每个字母分组在列表中第一次出现的位置
    private HashMap<String, Integer> typePosition;

    /**
     * Message code sent to mHandler after the last row in mCacheList is expanded, because its
     * panel opens below the end of the list.
     */
    public static final int SCROLL_TO_LAST=211;
    /**
     * Only stores references. getView expects typePosition to hold an entry for the sort letter of
     * every contact in the list.
     */
    public ContactDetailAdapter(Context context, List<UserBean> userBean, Handler mHandler, HashMap<String, Integer> typePosition) {
        this.mContext = context;
        this.mCacheList = userBean;
        this.mHandler = mHandler;
        this.typePosition = typePosition;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of calling into a
        // null list.
        if(mCacheList != null && mCacheList.size() > 0) {
            return mCacheList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // No bounds check. It relies on callers passing a position below getCount.
        return mCacheList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids shift when the list is reordered or changed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates and looks up children once per new row, then reuses the cached ViewHolder from
        // the tag when a view is recycled.
        if(convertView == null) {
            convertView = View.inflate(mContext, R.layout.backup_contact_detail_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserBean userBean = mCacheList.get(position);
        String sortLetters = userBean.getSortLetters();
        // The header appears only on the first row of a letter group. For example, if typePosition
        // maps "B" to 3 and rows 3 and 4 both sort under "B", row 3 shows "B" and row 4 hides it.
        // The else branch is needed because a recycled view may still have its header visible.
        if (typePosition.get(sortLetters) == position) {
            holder.mNameType.setVisibility(View.VISIBLE);
            holder.mNameType.setText(sortLetters);
        } else {
            holder.mNameType.setVisibility(View.GONE);
        }
        String contactName = userBean.getUserName();
        // A null name is replaced by an empty string so a recycled row does not keep the previous
        // contact's name.
        if (contactName != null) {
            holder.mContactName.setText(contactName);
        }else{
            holder.mContactName.setText("");
        }

        String photoDatas = userBean.getAvatarDatas();
        // With avatar data the decoded bitmap is shown and the letter overlay is hidden, since the
        // overlay is meant only for placeholders.
        if (photoDatas != null) {
            Bitmap decodeBitmap = ImgUtil.decodePic(photoDatas);
            holder.mContactImage.setImageBitmap(decodeBitmap);
            holder.mNameLogo.setVisibility(View.GONE);
        } else {
            // With no avatar data, a 2x2 bitmap is filled with one palette colour and used as the
            // image.
            int randomPos = random.nextInt(photoColors.length);
            Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565);
            bitmap.eraseColor(Color.parseColor(photoColors[randomPos]));
            holder.mContactImage.setImageBitmap(bitmap);
            // Overlays the name's first character, for example "A" for "Anna". A null or empty
            // name hides the overlay, so substring is never called on an empty string.
            if (contactName != null && !contactName.isEmpty()) {
                String nameLogo = contactName.substring(0, 1);
                holder.mNameLogo.setText(nameLogo);
                holder.mNameLogo.setVisibility(View.VISIBLE);
            } else {
                holder.mNameLogo.setVisibility(View.GONE);
            }
        }

        // Reads the state from the bean so a reused view matches the contact now bound. The panel
        // content is filled only for expanded rows.
        if (userBean.isShowOrHide()) {
            holder.mContactIsHide.setImageResource(R.drawable.ic_expand_hide);
            holder.mContactDetail.setVisibility(View.VISIBLE);
            setContactContent(holder, userBean);
        } else {
            holder.mContactIsHide.setImageResource(R.drawable.ic_expand_show);
            holder.mContactDetail.setVisibility(View.GONE);
        }
        final ViewHolder finalViewHolder = holder;
        // A new listener is made on each bind, capturing this row's bean and position. This
        // replaces the listener left from an earlier bind of the same view.
        View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clicks from the toggle layout change the state.
                if (v.getId() == R.id.backup_contact_detail_Is_Hide_click) {
                    if (userBean.isShowOrHide()) {
                        // Collapsing flips the bean flag and updates the icon and panel on this
                        // view directly, without a full adapter refresh.
                        userBean.setShowOrHide(false);
                        finalViewHolder.mContactIsHide.setImageResource(R.drawable.ic_expand_show);
                        finalViewHolder.mContactDetail.setVisibility(View.GONE);
                    } else {
                        userBean.setShowOrHide(true);
                        finalViewHolder.mContactIsHide.setImageResource(R.drawable.ic_expand_hide);
                        finalViewHolder.mContactDetail.setVisibility(View.VISIBLE);
                        // The content is filled here because getView skips setContactContent while
                        // a row is collapsed.
                        setContactContent(finalViewHolder, userBean);
                        // Only the last index in mCacheList triggers the message. Expanding any
                        // other row sends nothing.
                        if(position==mCacheList.size()-1){
                            mHandler.sendEmptyMessage(SCROLL_TO_LAST);
                        }
                    }
                }
            }
        };
        holder.mContactIsHideClick.setOnClickListener(mClickListener);
        // position1 is the index inside this contact's phone list, not the outer row position. An
        // index at or past the list size is ignored.
        holder.mContactPhoneNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                List<UserBean.PhoneInfo> phoneList = userBean.getPhoneList();
                if (position1 >= phoneList.size()) {
                    return;
                }
                String number = phoneList.get(position1).number;

                // ACTION_DIAL opens the dialer with the number filled in. It does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Each list section is shown only when its list is non-null and non-empty, and then gets a new
     * adapter. Each text section is shown whenever its value is non-null, so an empty string still
     * shows its section. Every section has a hide branch because the holder may carry another
     * contact's sections.
     */
    private void setContactContent(ViewHolder finalViewHolder, UserBean userBean) {
        List<UserBean.PhoneInfo> phoneList = userBean.getPhoneList();
        ContactDetailPhoneNumberAdapter phoneAdapter;
        if(phoneList != null && phoneList.size() > 0) {
            finalViewHolder.mContactPhoneNumberRl.setVisibility(View.VISIBLE);
            finalViewHolder.mContactPhoneNumberIcon.setText(Strings.getString(R.string.Contacts_Detail_Phone_Number, mContext));
            phoneAdapter = new ContactDetailPhoneNumberAdapter(mContext, phoneList);
            finalViewHolder.mContactPhoneNumber.setAdapter(phoneAdapter);
        } else {
            finalViewHolder.mContactPhoneNumberRl.setVisibility(View.GONE);
        }

        List<UserBean.EmailInfo> emailList = userBean.getEmailList();
        ContactDetailEmailAdapter emailAdapter;
        if(emailList != null && emailList.size() > 0) {
            finalViewHolder.mContactEmailRl.setVisibility(View.VISIBLE);
            finalViewHolder.mContactEmailIcon.setText(Strings.getString(R.string.Contacts_Detail_Email, mContext));
            emailAdapter = new ContactDetailEmailAdapter(mContext, emailList);
            finalViewHolder.mContactEmail.setAdapter(emailAdapter);
        } else {
            finalViewHolder.mContactEmailRl.setVisibility(View.GONE);
        }

        List<UserBean.AddressInfo> addressList = userBean.getAddressList();
        ContactDetailAdressAdapter adressAdapter;
        if(addressList != null && addressList.size() > 0) {
            finalViewHolder.mContactAdressRl.setVisibility(View.VISIBLE);
            finalViewHolder.mContactAdressIcon.setText(Strings.getString(R.string.Contacts_Detail_Adress, mContext));
            adressAdapter = new ContactDetailAdressAdapter(mContext, addressList);
            finalViewHolder.mContactAdress.setAdapter(adressAdapter);
        } else {
            finalViewHolder.mContactAdressRl.setVisibility(View.GONE);
        }

        String note = userBean.getNote();
        if(note != null) {
            finalViewHolder.mContactRemarkIcon.setText(Strings.getString(R.string.Contacts_Detail_Remark, mContext));
            finalViewHolder.mContactRemarkRl.setVisibility(View.VISIBLE);
            finalViewHolder.mContactRemark.setText(note);
        } else {
            finalViewHolder.mContactRemarkRl.setVisibility(View.GONE);
        }
        String website = userBean.getWebsite();
        if(website != null) {
            finalViewHolder.mContactUrlIcon.setText(Strings.getString(R.string.Contacts_Detail_Url, mContext));
            finalViewHolder.mContactUrlRl.setVisibility(View.VISIBLE);
            finalViewHolder.mContactUrl.setText(website);
        } else {
            finalViewHolder.mContactUrlRl.setVisibility(View.GONE);
        }
        String company = userBean.getCompany();
        if(company != null) {
            finalViewHolder.mContactCompanyIcon.setText(Strings.getString(R.string.Contacts_Detail_Company, mContext));
            finalViewHolder.mContactCompanyRl.setVisibility(View.VISIBLE);
            finalViewHolder.mContactCompany.setText(company);
        } else {
            finalViewHolder.mContactCompanyRl.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the child views of one inflated row so getView avoids repeated lookups.
     */
    private class ViewHolder {
        ImageView mContactImage; // 联系人头像
        TextView mNameLogo; // 联系人头像上显示的姓名首字符
        ImageView mContactIsHide; // 是否展开信息详情图标
        TextView mContactName; // 联系人姓名
        TextView mNameType;//联系人按照字母分组的类型
        LinearLayout mContactDetail; // 展开联系人详情布局

        LinearLayout mContactIsHideClick; // 显示信息详情图标布局控件
        TextView mContactPhoneNumberIcon; // 联系人电话号码字符图标
        NoScrollListView mContactPhoneNumber;
        LinearLayout mContactPhoneNumberRl; // 联系人电话号码布局

        TextView mContactEmailIcon;
        NoScrollListView mContactEmail; // 联系人邮箱列表信息布局
        LinearLayout mContactEmailRl; // 联系人邮箱信息布局

        TextView mContactAdressIcon;
        NoScrollListView mContactAdress; // 联系人地址列表信息布局
        LinearLayout mContactAdressRl; // 联系人地址信息布局

        TextView mContactRemarkIcon;
        TextView mContactRemark; // 联系人备注信息
        LinearLayout mContactRemarkRl; // 联系人备注信息布局

        TextView mContactUrlIcon;
        TextView mContactUrl; // 联系人网站信息
        LinearLayout mContactUrlRl; // 联系人网站信息布局

        TextView mContactCompanyIcon;
        TextView mContactCompany; // 联系人公司信息
        LinearLayout mContactCompanyRl; // 联系人公司信息布局

        public ViewHolder(View view) {
            mContactImage = (ImageView) view.findViewById(R.id.backup_contact_detail_photo);
            mContactIsHide = (ImageView) view.findViewById(R.id.backup_contact_detail_Is_Hide);
            mContactName = (TextView) view.findViewById(R.id.backup_contact_detail_name);
            mNameLogo = (TextView) view.findViewById(R.id.backup_contact_photo_nacelogo);
            mNameType = (TextView) view.findViewById(R.id.backup_contact_detail_type);
            mContactDetail = (LinearLayout) view.findViewById(R.id.backup_contact_detail);
            mContactIsHideClick = (LinearLayout) view.findViewById(R.id.backup_contact_detail_Is_Hide_click);
            mContactPhoneNumberIcon = (TextView) view.findViewById(R.id.backup_contact_detail_phone_number);
            mContactPhoneNumber = (NoScrollListView) view.findViewById(R.id.backup_contact_detail_phone_number_detail);
            mContactPhoneNumberRl = (LinearLayout) view.findViewById(R.id.backup_contact_detail_phone_number_rl);
            mContactEmailIcon = (TextView) view.findViewById(R.id.backup_contact_detail_email);
            mContactEmail = (NoScrollListView) view.findViewById(R.id.backup_contact_detail_email_detail);
            mContactEmailRl = (LinearLayout) view.findViewById(R.id.backup_contact_detail_email_rl);
            mContactAdressIcon = (TextView) view.findViewById(R.id.backup_contact_detail_adress);
            mContactAdress = (NoScrollListView) view.findViewById(R.id.backup_contact_detail_adress_detail);
            mContactAdressRl = (LinearLayout) view.findViewById(R.id.backup_contact_detail_adress_rl);
            mContactRemarkIcon = (TextView) view.findViewById(R.id.backup_contact_detail_remark);
            mContactRemark = (TextView) view.findViewById(R.id.backup_contact_detail_remark_detail);
            mContactRemarkRl = (LinearLayout) view.findViewById(R.id.backup_contact_detail_remark_rl);
            mContactUrlIcon = (TextView) view.findViewById(R.id.backup_contact_detail_url);
            mContactUrl = (TextView) view.findViewById(R.id.backup_contact_detail_url_detail);
            mContactUrlRl = (LinearLayout) view.findViewById(R.id.backup_contact_detail_url_rl);
            mContactCompanyIcon = (TextView) view.findViewById(R.id.backup_contact_detail_company);
            mContactCompany = (TextView) view.findViewById(R.id.backup_contact_detail_company_detail);
            mContactCompanyRl = (LinearLayout) view.findViewById(R.id.backup_contact_detail_company_rl);
        }
    }
}

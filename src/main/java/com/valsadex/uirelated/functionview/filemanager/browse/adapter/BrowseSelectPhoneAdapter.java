/*
 * Adapts a list of phone names for a list view, with a tick shown on exactly one row, the one at
 * mCuurrentPosition. Each row reuses its inflated view through a ViewHolder kept in the view's
 * tag. setmCuurrentPosition only changes the field, so the caller must refresh the list to move
 * the tick.
 */
package com.valsadex.uirelated.functionview.filemanager.browse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.onemodern.R;

import java.util.List;

public class BrowseSelectPhoneAdapter extends BaseAdapter {

    /**
     * Index of the ticked row. A value outside 0..size-1, such as -1, leaves every row unticked.
     */
    private int mCuurrentPosition;
    private Context mContext;
    private List<String> mPhoneList;

    public BrowseSelectPhoneAdapter(Context context, int position,List<String> list) {
        mContext = context;
        mCuurrentPosition = position;
        this.mPhoneList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        if (mPhoneList == null || mPhoneList.size() <= 0)
            return 0;
        return mPhoneList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhoneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates and caches the child lookups only for new views; recycled views return their
        // cached holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.browse_phone_select_item, null);

            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String title = mPhoneList.get(position);
        viewHolder.fileName.setText(title);

        // Both branches set visibility because recycled views keep the previous row's state. For
        // example, with row 2 ticked, a view reused from row 2 for row 7 would otherwise still
        // show the tick.
        if (mCuurrentPosition == position){
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        }else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    public int getmCuurrentPosition() {
        return mCuurrentPosition;
    }

    public void setmCuurrentPosition(int mCuurrentPosition) {
        this.mCuurrentPosition = mCuurrentPosition;
    }

    /**
     * Holds the row's child views so getView looks them up only once per inflated view.
     */
    private class ViewHolder{
        TextView fileName;
        ImageView selectIcon;
        ImageView phoneIcon;

        public ViewHolder(View convertView) {
            this.fileName = (TextView) convertView.findViewById(R.id.browse_phone_name);
            this.selectIcon = (ImageView) convertView.findViewById(R.id.browse_phone_select);
            this.phoneIcon = (ImageView) convertView.findViewById(R.id.browse_phone_icon);
        }
    }
}

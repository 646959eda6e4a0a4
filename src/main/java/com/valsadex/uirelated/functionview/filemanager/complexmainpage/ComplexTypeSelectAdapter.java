/*
 * Adapts file-type entries built from parallel arrays: notices holds titles and icons holds
 * drawable ids. The row count comes from icons, so notices must be at least as long. getView picks
 * one of two visibility rules. In read-only mode only positions 0 to 3 appear. Otherwise every
 * entry but the last appears, with its selected state following mEnable. The last entry appears,
 * always selected, only when FingerprintIdentify reports isM6 and Constants.CARD is above 1. The
 * setters only change fields, so changes show on the next getView pass.
 */
package com.valsadex.uirelated.functionview.filemanager.complexmainpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.filemanagersdk.utils.Constants;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.onemodern.R;

public class ComplexTypeSelectAdapter extends BaseAdapter {

    /**当前的模块**/
    private int CURRENT_MODE = -1;
    private int mBgColor;
    private boolean mIsSelectAll = false;
    private boolean mIsSetColor = false;
    private String[] notices;
    private int[] icons;

    private Context mContext;

    private boolean mEnable = false;

    private boolean isReadonly = false;

    public ComplexTypeSelectAdapter(Context context, String[] notices,int[] icons) {
        mContext = context;
        this.notices = notices;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // A null or empty icons array gives zero rows. notices is not checked here.
        if (icons == null || icons.length == 0)
            return 0;
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the title, not the icon, indexing notices with positions counted from icons.
        return notices[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.complex_item_file_select_type, null);

            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the children are hidden, so hidden positions still return an item view and keep
        // their place in the count.
        if (isReadonly){
            // With six entries, positions 4 and 5 are hidden and the first four are shown.
            if (position > 3){
                viewHolder.typeIcon.setVisibility(View.GONE);
                viewHolder.typeTitle.setVisibility(View.GONE);
            }else {
                viewHolder.typeIcon.setBackgroundResource(icons[position]);
                viewHolder.typeTitle.setText(notices[position]);
                viewHolder.typeIcon.setVisibility(View.VISIBLE);
                viewHolder.typeTitle.setVisibility(View.VISIBLE);
            }
        }else {
            // Only the last index gets this rule. With five icons, that is position 4.
            if (position==icons.length-1){
                // 处理M6的 更多加载逻辑
                if (FingerprintIdentify.getInstance().isM6() && Constants.CARD>1){
                    viewHolder.typeIcon.setBackgroundResource(icons[position]);
                    viewHolder.typeTitle.setText(notices[position]);
                    viewHolder.typeIcon.setVisibility(View.VISIBLE);
                    viewHolder.typeTitle.setVisibility(View.VISIBLE);
                    // Selected regardless of mEnable, unlike the other entries.
                    viewHolder.typeIcon.setSelected(true);
                    viewHolder.typeTitle.setSelected(true);
                }else {
                    // Every branch sets visibility and selection both ways, because a recycled
                    // view may come from a row in another state.
                    viewHolder.typeIcon.setVisibility(View.GONE);
                    viewHolder.typeTitle.setVisibility(View.GONE);
                    viewHolder.typeIcon.setSelected(false);
                    viewHolder.typeTitle.setSelected(false);
                }
            }else {
                viewHolder.typeIcon.setBackgroundResource(icons[position]);
                viewHolder.typeTitle.setText(notices[position]);
                viewHolder.typeIcon.setVisibility(View.VISIBLE);
                viewHolder.typeTitle.setVisibility(View.VISIBLE);
                // Other entries follow mEnable. Calling setmEnable(false) and refreshing the list
                // shows them unselected.
                viewHolder.typeIcon.setSelected(mEnable);
                viewHolder.typeTitle.setSelected(mEnable);
            }
        }
        return convertView;
    }

    public void setCURRENT_MODE(int currentMode){
        this.CURRENT_MODE = currentMode;
    }

    public void setSelectAll(boolean isSelectAll){
        this.mIsSelectAll = isSelectAll;
    }

    public void setSetColor(boolean isSetColor,int bgColor){
        this.mIsSetColor = isSetColor;
        this.mBgColor    = bgColor;
    }

    private class ViewHolder{
        TextView typeTitle;
        ImageView typeIcon;
        public ViewHolder(View convertView) {
            this.typeIcon = (ImageView) convertView.findViewById(R.id.file_type_icon);
            this.typeTitle = (TextView) convertView.findViewById(R.id.file_type_title);
        }
    }

    public boolean ismEnable() {
        return mEnable;
    }

    public void setmEnable(boolean mEnable) {
        this.mEnable = mEnable;
    }

    public String[] getNotices() {
        return notices;
    }

    /**
     * Replacing notices or icons alone can make the two arrays differ in length. getView then
     * indexes both with the same position.
     */
    public void setNotices(String[] notices) {
        this.notices = notices;
    }

    public int[] getIcons() {
        return icons;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    /**
     * Switches getView between the read-only rule (first four only) and the normal rule. The list
     * must be refreshed afterwards.
     */
    public void setReadonly(boolean readonly) {
        isReadonly = readonly;
    }
}

/*
 * Supplies rows of a file-type chooser, one icon and title per position. A row is highlighted when
 * it matches the current mode or when select-all is on, and the background colour is applied only
 * when enabled. Setters only store state, so the owner must refresh the list itself.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.onemodern.R;

public class TypeSelectAdapter extends BaseAdapter {

    private Context mContext;
    private String[] notices;
    private int[] icons;
    /**
     * -1 matches no position, so no row is highlighted until setCURRENT_MODE is called.
     */
    private int CURRENT_MODE = -1;
    private boolean mIsSelectAll = false;
    private boolean mIsSetColor = false;
    private int mBgColor;

    public TypeSelectAdapter(Context context, String[] notices, int[] icons) {
        mContext = context;
        this.notices = notices;
        this.icons = icons;
    }

    /**
     * The row count comes from icons alone. getView indexes notices by the same position, so
     * notices needs at least as many entries as icons.
     */
    public int getCount() {
        if (icons == null || icons.length == 0) {
            return 0;
        }
        return icons.length;
    }

    public Object getItem(int position) {
        return notices[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_file_select_type, null);

            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.typeIcon.setImageResource(icons[position]);
        holder.typeTitle.setText(notices[position]);

        // For example, with CURRENT_MODE 2 only row 2 is marked selected. With mIsSelectAll true
        // every row is marked, whatever the mode.
        if ((CURRENT_MODE == position) || mIsSelectAll) {
            holder.typeIcon.setSelected(true);
            holder.typeTitle.setSelected(true);
        } else {
            holder.typeIcon.setSelected(false);
            holder.typeTitle.setSelected(false);
        }

        if (mIsSetColor) {
            view.setBackgroundColor(mBgColor);
        }

        return view;
    }

    private class ViewHolder {
        ImageView typeIcon;
        TextView typeTitle;

        public ViewHolder(View v) {
            this.typeIcon = (ImageView) v.findViewById(R.id.file_type_icon);
            this.typeTitle = (TextView) v.findViewById(R.id.file_type_title);
        }
    }

    public void setCURRENT_MODE(int CURRENT_MODE) {
        this.CURRENT_MODE = CURRENT_MODE;
    }

    public void setSelectAll(boolean selectAll) {
        mIsSelectAll = selectAll;
    }

    /**
     * The colour is stored even when the flag is false, but getView applies it only while the flag
     * is true.
     */
    public void setSetColor(boolean isSetColor, int color) {
        mIsSetColor = isSetColor;
        mBgColor = color;
    }
}

/*
 * Fills a ListView with one row per phone name and marks at most one row, the one at
 * mCuurrentPosition, as selected. Rows are recycled through a ViewHolder kept in the view's tag.
 * The selected index is a plain int that callers read and replace through the getter and setter.
 */
package com.valsadex.uirelated.functionview.backupandrestore.restore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.onemodern.R;

import java.util.List;

public class RestorePhoneListAdapter extends BaseAdapter {

    private List<String> mPhoneList;
    private Context mContext;
    /**
     * Any value outside 0 to size minus 1, such as -1, leaves every row drawn with the unselected
     * icon.
     */
    private int mCuurrentPosition;

    public RestorePhoneListAdapter(Context context, int cuurrentPosition,
                                   List<String> cameraList) {
        super();
        this.mContext = context;
        this.mCuurrentPosition = cuurrentPosition;
        this.mPhoneList = cameraList;
    }

    @Override
    public int getCount() {
        if(null != mPhoneList && mPhoneList.size() > 0){
            return mPhoneList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return mPhoneList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(null == view){
            view = View.inflate(mContext, R.layout.restore_phone_select_item,null);
            holder =new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        String phoneName =mPhoneList.get(i);
        holder.fileName.setText(phoneName);
        // Compared with the row index on every bind, so a recycled view gets the right icon even
        // if it last showed the selected row.
        if(mCuurrentPosition == i){
            holder.selectIcon.setImageResource(R.drawable.ic_file_select);
        }else{
            holder.selectIcon.setImageResource(R.drawable.ic_file_unselect);
        }


        return view;
    }

    private class ViewHolder {
        TextView fileName;
        ImageView selectIcon;

        public ViewHolder(View view){

            fileName = view.findViewById(R.id.restore_phone_name);
            selectIcon = view.findViewById(R.id.restore_phone_select);


        }

    }


    public int getmCuurrentPosition() {
        return mCuurrentPosition;
    }

    /**
     * Only stores the index; rows already on screen keep their icons until getView runs again, for
     * instance after notifyDataSetChanged.
     */
    public void setmCuurrentPosition(int mCuurrentPosition) {
        this.mCuurrentPosition = mCuurrentPosition;
    }
}

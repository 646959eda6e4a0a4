/*
 * Feeds a ListView with one row per restorable data type: a label and icon chosen from the bean's
 * numeric type, the bean's device path, and a selected or unselected mark. While rows are drawn,
 * the adapter also records in mIsRestoreAble whether any bound row is selected.
 * notifyDataSetChanged clears that flag before the list redraws, so ismIsRestoreAble reflects only
 * the rows bound since the last refresh.
 */
package com.valsadex.uirelated.functionview.backupandrestore.restore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.List;

public class RestoreDataTypeListAdapter extends BaseAdapter {

    private List<RestoreDataBean> mRestoreDataBeen;
    private Context mContext;
    /**
     * Turns true only inside getView when a bound row's bean is selected; only
     * notifyDataSetChanged and the setter bring it back to false.
     */
    private boolean mIsRestoreAble = false;


    public RestoreDataTypeListAdapter(Context context,List<RestoreDataBean> restoreDataBeen){
        this.mContext = context;
        this.mRestoreDataBeen = restoreDataBeen;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows rather than failing; getItem and
        // getView still read the list directly.
        if(null != mRestoreDataBeen && mRestoreDataBeen.size() > 0){
            return mRestoreDataBeen.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return mRestoreDataBeen.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated, and its holder stored as the tag, only when the list offers no old
        // view; a recycled row reuses the child lookups cached in its holder.
        if(null == view){
            view = View.inflate(mContext, R.layout.restore_data_type_select_item,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder =(ViewHolder) view.getTag();
        }
        RestoreDataBean restoreDataBean = mRestoreDataBeen.get(i);
        // The branches below match only types 0 to 4; any other value leaves the label and icon
        // untouched, so a recycled row keeps those of the row it last showed.
        int dataType = restoreDataBean.getmDataType();
        // 0 video, 1 audio, 3 picture, 2 document, 4 contacts
        if(dataType == 0){
            holder.typeName.setText(Strings.getString(R.string.Add_Actionbar_Label_Video,mContext));
            holder.typeIcon.setImageResource(R.drawable.ic_mode_add_video);
        }else if (dataType == 1){
            holder.typeName.setText(Strings.getString(R.string.Add_Actionbar_Label_Audio,mContext));
            holder.typeIcon.setImageResource(R.drawable.ic_mode_add_audio);
        }else if (dataType == 3) {
            holder.typeName.setText(Strings.getString(R.string.App_Homepage_Label_Album, mContext));
            holder.typeIcon.setImageResource(R.drawable.ic_mode_add_pic);
        }else if (dataType == 2){
            holder.typeName.setText(Strings.getString(R.string.Add_Actionbar_Label_Files,mContext));
            holder.typeIcon.setImageResource(R.drawable.ic_mode_add_doc);
        }else if (dataType == 4){
            holder.typeName.setText(Strings.getString(R.string.App_Contacts_Lable,mContext));
            holder.typeIcon.setImageResource(R.drawable.ic_contacts_backup);
        }

        String devPath = restoreDataBean.getmRetoreDevPath();
        holder.typePath.setText(devPath);
        // The flag only ever goes up here, so one selected row among those drawn makes the whole
        // list restorable; e.g. three rows with only the second selected still end with the flag
        // true.
        if(restoreDataBean.ismIsSelect()){
            mIsRestoreAble = true;
            holder.selectIcon.setImageResource(R.drawable.ic_file_select);
        }else{
            holder.selectIcon.setImageResource(R.drawable.ic_file_unselect);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing before super lets the redraw that follows recompute the flag from the current
        // selections; without it, a list whose rows were all deselected would still report itself
        // restorable.
        mIsRestoreAble =false;
        super.notifyDataSetChanged();
    }

    private class ViewHolder{
        TextView typeName;
        TextView typePath;
        ImageView selectIcon;
        ImageView typeIcon;

        public ViewHolder(View view){

            typeName = view.findViewById(R.id.restore_type_name);
            typePath = view.findViewById(R.id.restore_type_path);
            selectIcon = view.findViewById(R.id.restore_type_select);
            typeIcon = view.findViewById(R.id.restore_type_icon);
        }

    }

    public boolean ismIsRestoreAble() {
        return mIsRestoreAble;
    }

    public void setmIsRestoreAble(boolean mIsRestoreAble) {
        this.mIsRestoreAble = mIsRestoreAble;
    }
}

/*
 * Feeds a list view of storage partitions for the backup-path picker. Each row shows a folder
 * icon, a label chosen by the partition's card type, and a selected or unselected mark taken from
 * the item's select flag. The adapter reads the list it was given on every call, so callers change
 * selection on the list items themselves and then call notifyDataSetChanged to redraw.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.List;

public class BackupPathSelectAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list by reference. getCount treats null and empty alike and returns 0, so
     * either case shows no rows.
     */
    private List<StorageCardInfoBean> mCardList;

    public BackupPathSelectAdapter(Context context, List<StorageCardInfoBean> cardList) {
        mContext = context;
        mCardList = cardList;
    }

    @Override
    public int getCount() {
        return mCardList == null || mCardList.size() == 0 ? 0 : mCardList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row arrives with its ViewHolder already stored as the tag from its first
        // inflation, which spares the three findViewById lookups on each bind.
        ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.backup_path_select_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        StorageCardInfoBean storageCardInfoBean = mCardList.get(position);
        holder.fileTypeIcon.setImageResource(R.drawable.ic_file_folder);

        // 0 为内置存储
        if (storageCardInfoBean.getCardType() == 0) {
            // When the partition's type has more than one writable partition, the label gets the
            // volume name and file system appended, for example label + "/" + volume + " (NTFS)".
            // A lone partition of its type shows only the label.
            if (storageCardInfoBean.isMultiPartition()){
                holder.fileName.setText(Strings.getString(R.string.App_Storage_Internal, mContext) + "/" + storageCardInfoBean.getVolumeName() + " ("+storageCardInfoBean.getFileSystemType()+")");
            } else
                holder.fileName.setText(Strings.getString(R.string.App_Storage_Internal, mContext));
        }else {

            if(storageCardInfoBean.isMultiPartition()){
                holder.fileName.setText(Strings.getString(R.string.App_Storage_Extraposition, mContext) + "/" + storageCardInfoBean.getVolumeName() + " ("+storageCardInfoBean.getFileSystemType()+")");
            }else
                holder.fileName.setText(Strings.getString(R.string.App_Storage_Extraposition, mContext));

        }

        // The mark is set on every bind, because a recycled row may still carry the icon of the
        // item it showed before.
        if (storageCardInfoBean.isSelect()){
            holder.fileIsSelect.setImageResource(R.drawable.ic_file_select);
        }else{
            holder.fileIsSelect.setImageResource(R.drawable.ic_file_unselect);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView fileTypeIcon;
        TextView fileName;
        ImageView fileIsSelect;

        public ViewHolder(View view) {
            fileTypeIcon = (ImageView) view.findViewById(R.id.backup_path_select_type);
            fileName = (TextView) view.findViewById(R.id.explor_file_name);
            fileIsSelect = (ImageView) view.findViewById(R.id.explor_file_select);
        }

    }
}

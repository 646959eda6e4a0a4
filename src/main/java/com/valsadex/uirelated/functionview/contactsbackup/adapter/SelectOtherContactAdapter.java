/*
 * Shows FileNode entries with name, size and time, plus a marker that is visible only on selected
 * nodes. The constructor and setFileListForPath copy entries into an internal list, so later
 * changes to the caller's list are not seen. getFileListForPath returns that internal list itself,
 * so edits made through it are. setFileListForPath does not refresh the view, so the caller must
 * notify the adapter afterwards.
 */
package com.valsadex.uirelated.functionview.contactsbackup.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;

import java.util.ArrayList;
import java.util.List;

public class SelectOtherContactAdapter extends BaseAdapter {

    private Context context;
    /**
     * Created at declaration and never reassigned, so it is never null.
     */
    private List<FileNode> contactsList = new ArrayList<>();
    private Handler handler;

    /**
     * The passed list must be non-null, because addAll is called on it.
     */
    public SelectOtherContactAdapter(Context context, List<FileNode> contactsList, Handler handler) {
        this.context = context;
        this.contactsList.clear();
        this.contactsList.addAll(contactsList);
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // The list is never null, so this reduces to its size.
        return contactsList != null && contactsList.size() != 0 ? contactsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contactsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if(convertView == null) {
            convertView = View.inflate(context, R.layout.select_other_cantact_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each node's selected flag decides whether the marker is shown.
        FileNode node = contactsList.get(position);

        holder.selectContactName.setText(node.getmFileName());
        holder.selectContactSize.setText(node.getmFileSize());
        holder.selectContactTime.setText(node.getmFileTime());
        // The marker is set in both branches so recycled rows do not keep another node's
        // selection.
        if(node.ismFileIsSelected()) {
            holder.selectContact.setVisibility(View.VISIBLE);
        } else {
            holder.selectContact.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<FileNode> getFileListForPath() {
        return contactsList;
    }

    /**
     * The list is cleared before copying. Passing the list returned by getFileListForPath
     * therefore leaves it empty.
     */
    public void setFileListForPath(List<FileNode> contactsList) {
        this.contactsList.clear();
        this.contactsList.addAll(contactsList);
    }

    /**
     * Caches the row's image and text views, found once per inflated row.
     */
    private class ViewHolder {
        ImageView selectContactHead; // 联系人头像
        TextView selectContactName; // 联系人姓名
        TextView selectContactSize; // 联系人大小
        TextView selectContactTime; // 联系人备份时间
        ImageView selectContact;  // 选择联系人

        public ViewHolder(View view) {
            selectContactHead = (ImageView) view.findViewById(R.id.select_other_contact_item_head);
            selectContactName = (TextView) view.findViewById(R.id.select_other_contact_item_name);
            selectContactSize = (TextView) view.findViewById(R.id.select_other_contact_item_size);
            selectContactTime = (TextView) view.findViewById(R.id.select_other_contact_item_time);
            selectContact = (ImageView) view.findViewById(R.id.select_other_contact_item_select);
        }
    }
}

/*
 * Lists past transfer paths, one row per TransferHistoryInfoBean showing its path text. The
 * adapter holds the caller's list itself rather than a copy, so changes to that list show up after
 * notifyDataSetChanged.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.onemodern.R;

import java.util.List;

public class TransferHistoryPathAdapter extends BaseAdapter {

    private Context mContext;
    private List<TransferHistoryInfoBean> mTransferHistoryList;

    public TransferHistoryPathAdapter(Context context, List<TransferHistoryInfoBean> transferHistoryList) {
        mContext = context;
        mTransferHistoryList = transferHistoryList;
    }

    @Override
    public int getCount() {
        // A null or empty list both yield zero rows.
        return (mTransferHistoryList == null || mTransferHistoryList.size() == 0) ? 0 : mTransferHistoryList.size();
    }

    @Override
    public Object getItem(int i) {
        return mTransferHistoryList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.transfer_history_path_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Reuses the recycled row's holder, so the views are looked up only once per row.
            holder = (ViewHolder) convertView.getTag();
        }

        TransferHistoryInfoBean bean = mTransferHistoryList.get(i);

        // Only the path text changes per row; the icon keeps whatever the layout sets, since
        // transferHistoryIcon is looked up but never modified.
        holder.transferHistoryPath.setText(bean.getHistoryPath());

        return convertView;
    }

    private class ViewHolder {
        ImageView transferHistoryIcon;
        TextView transferHistoryPath;

        public ViewHolder(View view) {
            transferHistoryIcon = (ImageView) view.findViewById(R.id.transfer_history_item_icon);
            transferHistoryPath = (TextView) view.findViewById(R.id.transfer_history_item_path);
        }
    }
}

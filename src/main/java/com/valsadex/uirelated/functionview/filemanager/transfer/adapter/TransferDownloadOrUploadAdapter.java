/*
 * Backs the list of download or upload tasks: each row shows one CopyTaskInfoBean through the
 * FileNode attached to it, giving name, time, size and a type thumbnail. The owner passes the list
 * to the constructor and may swap it later with setmTaskInfoBeen followed by notifyDataSetChanged.
 * Every bean must already carry a FileNode, since getView and setThumb read the task only through
 * it. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.view.CirclePercentBar;

import java.util.List;

public class TransferDownloadOrUploadAdapter extends BaseAdapter {

    private Context mContext;
    private List<CopyTaskInfoBean> mTaskInfoBeen;

    public TransferDownloadOrUploadAdapter(Context context, List<CopyTaskInfoBean> uploadList) {
        this.mContext = context;
        this.mTaskInfoBeen = uploadList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return (mTaskInfoBeen == null || mTaskInfoBeen.size() == 0) ? 0 : mTaskInfoBeen.size();
    }

    @Override
    public Object getItem(int i) {
        return mTaskInfoBeen.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when the ListView has no recycled one to offer; its holder is
        // stored in the tag so later reuse skips the findViewById lookups.
        if (view == null) {
            view = View.inflate(mContext, R.layout.transfer_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        CopyTaskInfoBean infoBean = mTaskInfoBeen.get(i);
        FileNode fileNode = infoBean.getFileNode();
        holder.transferName.setText(fileNode.getmFileName());
        holder.transferTime.setText(fileNode.getmFileTime());
        // Mark 5 is a folder, which has no size, so the size text is hidden; any other mark shows
        // the formatted size string held in the FileNode.
        if (fileNode.getmFileTypeMarked() == 5) {  //文件夹
            holder.transferSize.setVisibility(View.GONE);
        } else {
            holder.transferSize.setVisibility(View.VISIBLE);
            holder.transferSize.setText(fileNode.getmFileSize());
        }
        setThumb(fileNode, holder.transferThumb);

        // These rows show no progress bar or state icon but do show the select area; all four
        // visibilities are set on every bind so a recycled row always ends up the same way.
        holder.circlePercentBar.setVisibility(View.GONE);
        holder.transferstatus.setVisibility(View.GONE);
        holder.transferSelectRl.setVisibility(View.VISIBLE);
        holder.transferSelect.setVisibility(View.VISIBLE);
        holder.transferSelect.setImageResource(R.drawable.ic_launcher);

        return view;
    }

    private class ViewHolder {
        ImageView transferThumb;  //文件类型大图
        ImageView transferType;  //文件类型小图
        CirclePercentBar circlePercentBar;  //中间进度
        ImageView transferstatus;  //进度栏右侧的图
        TextView transferName;
        TextView transferTime;
        TextView transferSize;
        ImageView transferSelect;  //选择按钮
        RelativeLayout transferSelectRl;  //选择按钮外层

        public ViewHolder(View view) {
            transferThumb = view.findViewById(R.id.transfer_item_thumb);
            transferType = view.findViewById(R.id.transfer_item_type);
            circlePercentBar = view.findViewById(R.id.transfer_item_process);
            transferstatus = view.findViewById(R.id.transfer_item_state);
            transferName = view.findViewById(R.id.transfer_item_name);
            transferTime = view.findViewById(R.id.transfer_item_time);
            transferSize = view.findViewById(R.id.transfer_item_size);
            transferSelect = view.findViewById(R.id.transfer_item_select);
            transferSelectRl = view.findViewById(R.id.transfer_item_select_rl);
        }
    }

    /**
     * The type mark is mapped by AdapterType.getPicID to a drawable resource id, which Glide loads
     * into the thumbnail view.
     */
    private void setThumb(FileNode fileNode, ImageView thumb) {
        int id = AdapterType.getPicID(fileNode.getmFileTypeMarked());
        Glide.with(mContext).load(id).into(thumb);
    }

    /**
     * Only the reference is swapped; the caller must call notifyDataSetChanged for the ListView to
     * redraw.
     */
    public void setmTaskInfoBeen(List<CopyTaskInfoBean> mTaskInfoBeen) {
        this.mTaskInfoBeen = mTaskInfoBeen;
    }

}

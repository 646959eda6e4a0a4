/*
 * Binds the list of tasks still in progress, showing each CopyTaskInfoBean's own name, creation
 * time, size and progress in a row, with the thumbnail taken from the bean's FileNode. It uses the
 * same row layout and ViewHolder scheme as TransferDownloadOrUploadAdapter, but reads name and
 * size from the bean and drives the progress bar and state icon from the task status. The list is
 * a LinkedList the owner passes in and may replace through setmTaskInfoBeen, after which
 * notifyDataSetChanged is needed.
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
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.view.CirclePercentBar;

import java.util.LinkedList;

public class TransferingAdapter extends BaseAdapter {

    private Context mContext;
    private LinkedList<CopyTaskInfoBean> mTaskInfoBeen;

    public TransferingAdapter(Context context, LinkedList<CopyTaskInfoBean> uploadList) {
        this.mContext = context;
        this.mTaskInfoBeen = uploadList;
    }

    @Override
    public int getCount() {
        // Null is treated as an empty list.
        return (mTaskInfoBeen == null || mTaskInfoBeen.size() == 0) ? 0 : mTaskInfoBeen.size();
    }

    @Override
    public Object getItem(int i) {
        return mTaskInfoBeen.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are recycled: a holder is built once per inflated view and taken back from its tag
        // afterwards.
        if (view == null) {
            view = View.inflate(mContext, R.layout.transfer_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CopyTaskInfoBean infoBean = mTaskInfoBeen.get(i);
        // Unlike TransferDownloadOrUploadAdapter, this method never changes the visibility of the
        // progress bar or the select area, so rows keep whatever the row layout gives them.
        holder.transferName.setText(infoBean.getFileName());
        String time = infoBean.getCreateTime();
        holder.transferTime.setText(time);
        // Folders hide the size; files show the raw size from the bean formatted by
        // UtilTools.FormetFileSize.
        if (infoBean.isFolder()) {   //文件夹
            holder.transferSize.setVisibility(View.GONE);
        } else {  //文件
            holder.transferSize.setVisibility(View.VISIBLE);
            String size = UtilTools.FormetFileSize(infoBean.getFileSize());
            holder.transferSize.setText(size);
        }

        // setThumb still reads the bean's FileNode, so each bean in this list must have one
        // attached even though name and size come from the bean itself.
        setThumb(infoBean, holder.transferThumb);
        int status = infoBean.getStatus();
        // Status codes: 1 waiting, 2 paused, 3 uploading, 4 failed. Every row shows its own task's
        // progress, or a recycled row would keep another task's. Any other status leaves the state
        // icon as the recycled row had it.
        //显示进度
        holder.circlePercentBar.setProcess(infoBean.getProgerss());
        if (status == 3) {   //上传中
            holder.transferstatus.setVisibility(View.GONE);
        } else if (status == 1) {  //等待上传
            holder.transferstatus.setVisibility(View.VISIBLE);
        } else if (status == 2) {   //暂停上传
            holder.transferstatus.setVisibility(View.VISIBLE);
        } else if (status == 4) {   //上传失败
            holder.transferstatus.setVisibility(View.VISIBLE);
        }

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
     * Resolves the drawable id for the node's type mark through AdapterType.getPicID and lets
     * Glide load it into the view.
     */
    private void setThumb(CopyTaskInfoBean infoBean, ImageView transferThumb) {
        int id = AdapterType.getPicID(infoBean.getFileNode().getmFileTypeMarked());
        Glide.with(mContext).load(id).into(transferThumb);
    }

    /**
     * Replaces the list reference only; notifyDataSetChanged is still needed afterwards.
     */
    public void setmTaskInfoBeen(LinkedList<CopyTaskInfoBean> mTaskInfoBeen) {
        this.mTaskInfoBeen = mTaskInfoBeen;
    }
}

/*
 * Shows failed copy tasks as list rows, one per CopyTaskInfoBean, using the file explorer's row
 * layout. getView inflates a row or reuses one through a ViewHolder kept in the view's tag. It
 * hides the edit, select and size widgets, writes the file name, and shows a red message chosen
 * from the task's error code in the time field. setThumb first sets a static icon for the file
 * type, then for some task types has Glide load a thumbnail over it. The adapter keeps the
 * caller's list itself, so later changes the caller makes to that list are what getCount and
 * getView read.
 */
package com.valsadex.uirelated.functionview.backupandrestore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.util.LinkedList;

public class TransferErrorAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null; getCount then reports no rows.
     */
    private LinkedList<CopyTaskInfoBean> mErrorTasks;

    public TransferErrorAdapter(Context context, LinkedList<CopyTaskInfoBean> tasks) {
        mContext = context;
        mErrorTasks = tasks;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0, so the list shows no rows instead of failing.
        if (mErrorTasks != null && mErrorTasks.size() > 0) {
            return mErrorTasks.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mErrorTasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID, so IDs shift when tasks are added or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no row to reuse, so one is inflated and its holder is
        // stored in the tag for later calls.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.explor_file_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused row may still have a Glide load pending from the task it showed before, and
            // clearing it stops that image landing in this row.
            Glide.with(mContext).clear(holder.fileTypeIcon);
        }
        // The background is set on every call, because a reused row is not guaranteed to keep
        // earlier settings.
        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transfer_error_bg));
        CopyTaskInfoBean taskInfoBean = mErrorTasks.get(position);
        setThumb(taskInfoBean, holder.fileTypeIcon);
        holder.fileIsEdit.setVisibility(View.GONE);
        holder.fileIsSelect.setVisibility(View.GONE);
        holder.fileSize.setVisibility(View.GONE);
        holder.fileName.setText(taskInfoBean.getFileName());

        // Mapping: 50 shows the resource-not-exists text, 51 the exist-handle text, 60 and 61 both
        // the no-space text, 62 the create-folder text, 63 the task-cancel text, and any other
        // code, 0 included, the unknown text.
        int errorType = taskInfoBean.getErrorCode();
        holder.fileTime.setTextColor(mContext.getResources().getColor(R.color.appred));
        if(errorType == 50) {
            holder.fileTime.setText(Strings.getString(R.string.KHTransfer_Error_ResourceNotExists, mContext));
        } else if(errorType == 51){
            holder.fileTime.setText(Strings.getString(R.string.KHTransfer_Error_ExistHandle, mContext));
        } else if(errorType == 60){
            holder.fileTime.setText(Strings.getString(R.string.KHTransfer_Error_NoSpace, mContext));
        } else if(errorType == 61){
            holder.fileTime.setText(Strings.getString(R.string.KHTransfer_Error_NoSpace, mContext));
        } else if(errorType == 62){
            holder.fileTime.setText(Strings.getString(R.string.KHTransfer_Error_CreateFolder, mContext));
        } else if(errorType == 63){
            holder.fileTime.setText(Strings.getString(R.string.KHTransfer_Error_TaskCancel, mContext));
        } else{
            holder.fileTime.setText(Strings.getString(R.string.KHTransfer_Error_Unknow, mContext));
        }

        return convertView;
    }

    private void setThumb(CopyTaskInfoBean cellBean, ImageView imageView) {
        // The type icon is set at once and also serves as Glide's placeholder and error image, so
        // a row whose load fails still shows it.
        int pathId = AdapterType.getPicID(cellBean.getFileTypeMarked());
        imageView.setImageResource(pathId);
        int type = cellBean.getTaskType();
        // Example: folder "/sdcard/DCIM" and name "a.jpg" give "/sdcard/DCIM/a.jpg".
        String sourcePathString = cellBean.getFileFolder() + File.separator + cellBean.getFileName();
        if(type == 1) {
            // Task type 1 loads the source file itself; thumbnail(0.2f) has Glide show a version
            // at 20% size while the full image loads.
            Glide.with(mContext).load(sourcePathString).apply(new RequestOptions().placeholder(pathId).error(pathId).centerCrop()).thumbnail(0.2f).into(imageView);
        } else if(type == 3) {
            // thumbnails of these file types come from the local thumb cache
            if(cellBean.getFileTypeMarked() == 1 || cellBean.getFileTypeMarked() == 6){
                // For task type 3 the image comes from the thumb cache directory, under a key that
                // UtilTools derives from the source path; if no file exists there, Glide falls
                // back to the type icon.
                String tmpPath = UtilTools.cachePathMD5ValueForKey(sourcePathString);
                String thumbnailPath = AppPathInfo.getThumbCachePath() + tmpPath;
                Glide.with(mContext).load(thumbnailPath).apply(new RequestOptions().placeholder(pathId).error(pathId).centerCrop()).into(imageView);
            }  else if(cellBean.getFileTypeMarked() == 2 || cellBean.getFileTypeMarked() == 3){
                String tmpPath = UtilTools.cachePathMD5ValueForKey(sourcePathString);
                String thumbnailPath = AppPathInfo.getThumbCachePath() + tmpPath;
                Glide.with(mContext).load(thumbnailPath).apply(new RequestOptions().placeholder(pathId).error(pathId).centerCrop()).into(imageView);
            }else if (cellBean.getFileTypeMarked() == 5){
                // File type marker 5 gets the folder drawable directly, with no Glide load.
                imageView.setImageResource(R.drawable.ic_file_folder);
            }
        }
    }

    private class ViewHolder{
        ImageView fileTypeIcon; // 文件类型图标
        TextView  fileName; // 文件名称
        TextView  fileTime; // 文件时间
        TextView  fileSize; // 文件大小
        ImageView fileIsSelect; // 是否被选择
        RelativeLayout fileIsEdit; // 是否可编辑

        /**
         * Looks up the row's child views once per inflated row, so recycled rows skip
         * findViewById.
         */
        public ViewHolder(View rootView){
            fileTypeIcon = (ImageView)rootView.findViewById(R.id.explor_file_list_icon);
            fileName = (TextView)rootView.findViewById(R.id.explor_file_name);
            fileTime = (TextView)rootView.findViewById(R.id.explor_file_time);
            fileSize = (TextView)rootView.findViewById(R.id.explor_file_size);
            fileIsSelect = (ImageView)rootView.findViewById(R.id.explor_file_select);
            fileIsEdit = (RelativeLayout)rootView.findViewById(R.id.explor_file_edit_rl);
        }
    }
}

/*
 * Feeds a grid of albums, one cell per FileNode in mAlbumList, drawing each cell's name, a delete
 * badge in edit mode, and a thumbnail loaded with Glide from the album's child node. Cells are
 * reused through a ViewHolder kept in the view's tag, and getView hides the progress widgets on
 * every bind so a recycled cell never keeps stale backup state. During a backup,
 * showBackupInfoPage takes an already bound cell, reuses that tag, and shows overall and per-file
 * progress, a transfer count and a thumbnail of the file being sent. setAnimator gives a short
 * wobble to a view, and the edit flag can be read and changed through its getter and setter.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.BackupUploadProcessBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.view.CirclePercentBar;

import java.util.LinkedList;

/**
 * Describe: 相册列表显示适配器
 */
public class AlbumListAdapter extends BaseAdapter {
    private Context mContext;
    private Handler mHandler;
    private LinkedList<FileNode> mAlbumList;
    /**
     * Read on every getView call, so after setmIsEdit the grid shows or hides delete badges only
     * once its cells are rebound.
     */
    private boolean mIsEdit = false;

    public AlbumListAdapter(Context context, Handler handler, LinkedList<FileNode> albumList, boolean isEdit) {
        mContext = context;
        mHandler = handler;
        mAlbumList = albumList;
        mIsEdit = isEdit;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list makes the grid ask for no cells, so getItem and getView,
        // which read the list directly, are not reached.
        if (mAlbumList == null || mAlbumList.size() == 0) {
            return 0;
        }
        return mAlbumList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAlbumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.album_gridlist_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Cancels any Glide load still targeting the recycled thumbnail, so an earlier album's
            // image can't land in this cell after it is rebound.
            Glide.with(mContext).clear(viewHolder.mAlbumThumb);
        }

        FileNode fileNode = mAlbumList.get(position);

        viewHolder.mAlbumName.setText(fileNode.getmFileName());
        // Both progress widgets start hidden on every bind; only showBackupInfoPage turns them on.
        viewHolder.mBackupProcess.setVisibility(View.GONE);
        viewHolder.mCircleProcess.setVisibility(View.GONE);
        if (mIsEdit) {
            viewHolder.mAlbumDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mAlbumDelete.setVisibility(View.GONE);
        }

        // The child node supplies the album cover; when there is none, the default backup icon is
        // set directly and no Glide load is started.
        FileNode albumFirstItemNode = fileNode.getmChildFileNode();
        if (albumFirstItemNode == null) {
            viewHolder.mAlbumThumb.setImageResource(R.drawable.ic_backup_default);
        } else {
            Glide.with(mContext)
                    .load(albumFirstItemNode.getmFilePath())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_backup_default).error(R.drawable.ic_backup_default).centerCrop())
                    .into(viewHolder.mAlbumThumb);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView mAlbumThumb;
        ImageView mAlbumDelete;
        TextView mAlbumName;
        CirclePercentBar mCircleProcess;
        ProgressBar mBackupProcess;

        /**
         * The layout lookups happen once per inflated cell rather than on every bind.
         */
        public ViewHolder(View view) {
            mAlbumThumb = (ImageView) view.findViewById(R.id.album_thumb_image);
            mAlbumDelete = (ImageView) view.findViewById(R.id.album_list_delete);
            mAlbumName = (TextView) view.findViewById(R.id.album_list_name);
            mCircleProcess = (CirclePercentBar) view.findViewById(R.id.album_circle_process);
            mBackupProcess = (ProgressBar) view.findViewById(R.id.album_backup_process);
        }
    }

    /**
     * convertView must come from getView, because its tag has to hold a ViewHolder. For example, a
     * bean with backup size 3 and total size 10 sets the name to the transfer label followed by
     * "...(3/10)".
     */
    public void showBackupInfoPage(View convertView, BackupUploadProcessBean backupUploadProcessBean) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.mBackupProcess.setVisibility(View.VISIBLE);
        FileNode fileNode = backupUploadProcessBean.getFileNode();
        // type 1: photo, no per-file progress shown
        if (fileNode.getmFileTypeMarked() == 1) {
            viewHolder.mCircleProcess.setVisibility(View.GONE);
        } else {
            viewHolder.mCircleProcess.setVisibility(View.VISIBLE);
        }
        viewHolder.mBackupProcess.setProgress(backupUploadProcessBean.getAllBackupProcess());
        viewHolder.mCircleProcess.setProcess(backupUploadProcessBean.getSingleFileFrocess());

        viewHolder.mAlbumName.setText(Strings.getString(R.string.Backup_Step_Transfer, mContext) + "..." + "(" +
                backupUploadProcessBean.getBackupSize() + "/" + backupUploadProcessBean.getTotalSize() + ")");
        // Only local files get a new thumbnail; for any other file the current cover stays in
        // place.
        if (fileNode.isLocal()) {
            try {
                Drawable drawable = viewHolder.mAlbumThumb.getDrawable();
                // The image already shown is reused as the placeholder and error image, so the
                // cell keeps its picture while the new one loads or if the load fails.
                if (drawable != null) {
                    Glide.with(mContext)
                            .load(fileNode.getmFileDevPath())
                            .apply(new RequestOptions().placeholder(drawable).error(drawable).centerCrop())
                            .into(viewHolder.mAlbumThumb);
                } else {
                    Glide.with(mContext).load(fileNode.getmFileDevPath())
                            .apply(new RequestOptions().centerCrop()).into(viewHolder.mAlbumThumb);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAnimator(final View view) {
        LogWD.writeMsg(this, 512, "setAnimator()");
        // Rotates the view 0.8 degrees each way around zero; 80 ms per cycle with 5 repeats gives
        // six cycles, about 480 ms in all.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", 0.0F, 0.8F, 0.0F, -0.8F, 0.0F);
        anim.setDuration(80);
        anim.setRepeatCount(5);
        anim.start();
    }

    public boolean ismIsEdit() {
        return mIsEdit;
    }

    public void setmIsEdit(boolean mIsEdit) {
        this.mIsEdit = mIsEdit;
    }
}

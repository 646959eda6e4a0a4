/*
 * Backs a RecyclerView of albums to pick for backup, binding each FileNode in mAllPhotoAlbum to a
 * cell with its name, a select or unselect badge, a mask over selected cells, and a cover taken
 * from the first entry of the album's list of files not yet backed up. Selection state is read
 * from each node rather than held here, so a node's flag must change and its cell be rebound to
 * update the look. Clicks are reported by position through an optional ItemClickListener, and only
 * cells bound after setOnItemClickListener get a click handler.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.view.CircleImageView;

import java.util.LinkedList;
import java.util.List;

public class ChooseCameraGridAdapter extends RecyclerView.Adapter<ChooseCameraGridAdapter.ViewHolder> {
    private LinkedList<FileNode> mAllPhotoAlbum;
    private Context mContext;
    private ItemClickListener mItemClickListener;

    public ChooseCameraGridAdapter(Context context, LinkedList<FileNode> allPhotoAlbum) {
        this.mContext = context;
        this.mAllPhotoAlbum = allPhotoAlbum;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the item take its layout params
        // from the RecyclerView without being added to it here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_camera, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FileNode fileNode = mAllPhotoAlbum.get(position);
        holder.cameraName.setText(fileNode.getmFileName());

        List<FileNode> list = fileNode.getmNoBackupList();
        boolean isSelect = fileNode.ismFileIsSelected();
        // The badge and mask are set in both branches, so a recycled holder never keeps the
        // previous item's selection look.
        if (isSelect) {
            Glide.with(mContext).load(R.drawable.ic_file_select).into(holder.cameraStatus);
            holder.mMaskImg.setVisibility(View.VISIBLE);
        } else {
            Glide.with(mContext).load(R.drawable.ic_file_unselect).into(holder.cameraStatus);
            holder.mMaskImg.setVisibility(View.INVISIBLE);
        }

        // With a null or empty list, no image load is started and cameraImg is reset to the placeholder.
        if (list != null && list.size() > 0) {
            String filePath = list.get(0).getmFileDevPath();
            Glide.with(mContext).load(filePath)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_file_photo).centerCrop())
                    .into(holder.cameraImg);
        } else {
            // Clearing first stops a pending cover load from an earlier item overwriting the
            // placeholder in this reused view.
            Glide.with(mContext).clear(holder.cameraImg);
            holder.cameraImg.setImageResource(R.drawable.ic_file_photo);
        }

        // With no listener set, the cell gets no click handler; a holder rebound later gets a
        // fresh handler that reports its new position.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, since its size is read directly
        // here.
        return mAllPhotoAlbum.size();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView cameraName;
        private ImageView cameraImg;
        private CircleImageView cameraStatus;
        private RelativeLayout mBgRelativeLayout;
        private ImageView mMaskImg;

        public ViewHolder(View itemView) {
            super(itemView);
            cameraStatus = (CircleImageView) itemView.findViewById(R.id.item_choose_camera_status);
            cameraImg = (ImageView) itemView.findViewById(R.id.item_choose_camera_img);
            cameraName = (TextView) itemView.findViewById(R.id.item_choose_camera_name);
            mBgRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.item_choose_camera_rl);
            mMaskImg = (ImageView) itemView.findViewById(R.id.item_choose_camera_mask);
            // Raises the status badge above its siblings in the item layout so it draws over the
            // cover image and the mask.
            cameraStatus.bringToFront();
        }
    }

    /**
     * The position passed in is the one captured when the cell was last bound.
     */
    public interface ItemClickListener {
        public void onItemClick(int position);
    }
}

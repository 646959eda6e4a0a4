/*
 * Puts one square ImageView per FileNode into a RecyclerView and loads each one through Glide,
 * from a cached thumbnail file when one exists and otherwise from the node's own path. The owner
 * may swap the list and the framed position later, but neither setter notifies the RecyclerView,
 * so the owner must ask for a refresh itself afterwards. A tap reports the position that was bound
 * to that view, and goes to the single listener that is registered.
 */
package com.valsadex.uirelated.filenodeopen.photoplay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.util.List;

/**
 * The thumbnail strip under the photo preview: one small picture per photo (its cached thumbnail
 * where one was made), the current one framed; a tap on a thumbnail tells the listener its position.
 */
public class HorizontalThumbAdapter extends RecyclerView.Adapter<HorizontalThumbAdapter.ThumbHolder> {

    private Context mContext;
    private List<FileNode> fileNodeArray;
    /**
     * The adapter position to draw with a frame; it is compared with the position at bind time, so
     * a value outside the list frames nothing.
     */
    private int mCurrPosition;
    /**
     * Only one listener is kept; while it is null, taps do nothing.
     */
    private onThumbViewClickListener listener;

    public HorizontalThumbAdapter(Context context, List<FileNode> fileNodeArray, int currPosition) {
        this.mContext = context;
        this.fileNodeArray = fileNodeArray;
        this.mCurrPosition = currPosition;
    }

    public void setFileNodeArray(List<FileNode> fileNodeArray) {
        this.fileNodeArray = fileNodeArray;
    }

    public void setmCurrPosition(int currPosition) {
        this.mCurrPosition = currPosition;
    }

    public void setOnThumbViewClickListener(onThumbViewClickListener listener) {
        this.listener = listener;
    }

    public interface onThumbViewClickListener {
        void onThumbViewClick(int position);
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = mContext.getResources().getDisplayMetrics().density;
        int margin = (int) (2 * density);
        // nine thumbnails across the strip, so that the middle one is the fifth from the left
        int width = parent.getWidth() > 0 ? parent.getWidth() : mContext.getResources().getDisplayMetrics().widthPixels;
        // Before the parent is laid out its width is 0, so the screen width is used instead.
        // Example at density 3 on a 1080-pixel strip: margin is 6 and size is 1080 / 9 - 12 = 108,
        // so each cell with its two margins takes 120 pixels, one ninth of the strip.
        int size = width / 9 - 2 * margin;
        ImageView imageView = new ImageView(mContext);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ThumbHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, final int position) {
        FileNode fileNode = fileNodeArray.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        // the thumbnail that ThumbImageGenerateInstance made, else the picture itself
        String path = AppPathInfo.getThumbCachePath() + UtilTools.cachePathMD5ValueForKey(fileNode.getmFileDevPath());
        // The cache file is named by the key UtilTools.cachePathMD5ValueForKey gives for the
        // device path; when that file is absent, a local node loads from its device path and any
        // other node from mFilePath.
        if (!new File(path).exists()) {
            path = fileNode.isLocal() ? fileNode.getmFileDevPath() : fileNode.getmFilePath();
        }
        // Glide shows ic_file_photo while loading and when loading fails, so a missing file still
        // leaves a picture in the cell.
        Glide.with(mContext).load(path)
                .apply(new RequestOptions().placeholder(R.drawable.ic_file_photo).error(R.drawable.ic_file_photo).centerCrop())
                .into(imageView);
        // the current photo is framed
        int pad = (position == mCurrPosition) ? (int) (3 * mContext.getResources().getDisplayMetrics().density) : 0;
        // Padding and background are set on every bind, including the reset to 0 and transparent,
        // because holders are recycled and would otherwise keep the frame of an earlier current
        // item. The 3dp padding lets the white background show as a border around the picture.
        imageView.setPadding(pad, pad, pad, pad);
        imageView.setBackgroundResource(position == mCurrPosition ? R.color.appwhite : R.color.transparent);
        // A new listener is set on each bind, replacing the one left on a recycled view.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThumbViewClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return fileNodeArray == null ? 0 : fileNodeArray.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ThumbHolder(View itemView) {
            super(itemView);
        }
    }
}

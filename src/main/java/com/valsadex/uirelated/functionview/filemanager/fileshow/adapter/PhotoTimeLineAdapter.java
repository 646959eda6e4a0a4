/*
 * Feeds a sticky-header grid of FileNode thumbnails. Each cell is one entry of sortFileList, while
 * headers are grouped by each node's getHeadId and labelled with getTimtTag. That label is also
 * the key into groupedFileMap, which yields the nodes under each header. In edit mode cells show
 * selection marks, and each header shows a toggle that selects or clears its whole group, sends
 * code 9 to the owner's handler and redraws. Thumbnails load through Glide, either from a local
 * path or from a cached thumbnail file.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PhotoTimeLineAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private Context mContext;
    private List<FileNode> sortFileList;
    private LayoutInflater mInflater;
    private GridView mGridView;
    private boolean isEditMode;
    /**
     * Keyed by header text; LinkedHashMap keeps the groups in insertion order.
     */
    private LinkedHashMap<String, LinkedList<FileNode>> groupedFileMap;
    private Handler mHandler;

    public static final int GET_VIDEO_TIME_LENGTH = 0;

    // Sets the video length text; obj is the TextView, arg1 the item position
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == GET_VIDEO_TIME_LENGTH) {
                ((TextView) msg.obj).setText(sortFileList.get(msg.arg1).getTimgLength());
            }
        }
    };

    /**
     * Stores the given list, map and handler by reference. Later changes the owner makes to them
     * show up on the next redraw.
     */
    public PhotoTimeLineAdapter(Context context, List<FileNode> sorts, GridView gridView, Handler handler,
                                LinkedHashMap<String, LinkedList<FileNode>> groupFileMap, boolean isEditMode) {
        this.sortFileList = sorts;
        this.mContext = context;
        this.mHandler = handler;
        mInflater = LayoutInflater.from(context);
        mGridView = gridView;
        this.isEditMode = isEditMode;
        this.groupedFileMap = groupFileMap;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of throwing.
        if (sortFileList == null || sortFileList.size() == 0) {
            return 0;
        }
        return sortFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return sortFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.file_list_chirld_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // Clearing the recycled cell cancels its earlier Glide load, so an old image cannot
            // land in the reused cell.
            Glide.with(mContext).clear(holder.thumbImage);
        }

        // Clamps an out-of-range position to the last item. For example, position 7 with 5 items
        // becomes 4.
        if (position > sortFileList.size() - 1) {
            position = sortFileList.size() - 1;
        }
        FileNode fileNode = sortFileList.get(position);

        setThumb(fileNode, holder.thumbImage);

        // Outside edit mode both overlays are hidden. In edit mode the select icon is always
        // shown, and the mask appears only on selected nodes.
        if (!isEditMode) {
            holder.maskImage.setVisibility(View.GONE);
            holder.selectImage.setVisibility(View.GONE);
        } else {
            holder.selectImage.setVisibility(View.VISIBLE);

            if (fileNode.ismFileIsSelected()) {
                holder.selectImage.setImageResource(R.drawable.ic_file_select);
                holder.maskImage.setVisibility(View.VISIBLE);
            } else {
                holder.selectImage.setImageResource(R.drawable.ic_file_unselect);
                holder.maskImage.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * iconId, taken from the node's type mark, serves as both placeholder and error image.
     * thumbnail(0.2f) shows a 20%-size preview while the full image loads.
     */
    private void setThumb(FileNode node, ImageView thumbImage) {
        int iconId = AdapterType.getPicID(node.getmFileTypeMarked());
        if (node.isLocal()) {
            Glide.with(mContext).load(node.getmFileDevPath()).
                    apply(new RequestOptions().placeholder(iconId).error(iconId).centerCrop()).thumbnail(0.2f).into(thumbImage);
        } else {
            String type = node.getmFileType();
            String imagePath = UtilTools.cachePathMD5ValueForKey(node.getmFileDevPath());
            String videoFile = AppPathInfo.getThumbCachePath() + imagePath;
            // Remote nodes use the cached thumbnail, whose name is the hashed device path, only
            // when that file exists and the type is not GIF. A GIF always loads from getmFilePath,
            // even if a cached file exists.
            if (!new File(videoFile).exists() || type.toUpperCase(Locale.ROOT).equals("GIF")) {
                Glide.with(mContext).load(node.getmFilePath()).
                        apply(new RequestOptions().placeholder(iconId).error(iconId).centerCrop()).thumbnail(0.2f).into(thumbImage);
            } else {
                Glide.with(mContext).load(videoFile).
                        apply(new RequestOptions().placeholder(iconId).error(iconId).centerCrop()).into(thumbImage);
            }

        }
    }

    private class ViewHolder {
        ImageView thumbImage;
        ImageView maskImage;
        ImageView selectImage;
        TextView videoTime;

        public ViewHolder(View v) {
            this.thumbImage = (ImageView) v.findViewById(R.id.camera_data_thumb);
            this.maskImage = (ImageView) v.findViewById(R.id.camera_data_mask);
            this.selectImage = (ImageView) v.findViewById(R.id.camera_data_select);
            this.videoTime = (TextView) v.findViewById(R.id.camera_video_data_time);
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mHolder;
        if (convertView == null) {
            mHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.file_list_header_item, parent, false);
            mHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_header);
            mHolder.mImageView = (ImageView) convertView.findViewById(R.id.group_all_select);
            convertView.setTag(mHolder);
        } else {
            mHolder = (HeaderViewHolder) convertView.getTag();
        }

        // Any failure while binding is printed and swallowed, so the header view is still
        // returned.
        try {
            FileNode fileNode = sortFileList.get(position);
            String headerText = fileNode.getTimtTag();
            mHolder.mTextView.setText(headerText);
            // If a header text has no entry in the map, sorts is null and selectAll returns
            // without changing the header icon.
            LinkedList<FileNode> sorts = groupedFileMap.get(headerText);
            if (isEditMode) {
                selectAll(mHolder, sorts);
            } else {
                mHolder.mImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Adjacent items that share a head id are placed under one header by the sticky grid.
     */
    @Override
    public long getHeaderId(int position) {
        return sortFileList.get(position).getHeadId();
    }

    public class HeaderViewHolder {
        public TextView mTextView;
        public ImageView mImageView;
    }

    /**
     * The header icon shows "selected" only when every node in the group is selected. An empty
     * group leaves isAll true and so shows "selected". The click listener captures the isSelect
     * value computed at bind time.
     */
    private void selectAll(HeaderViewHolder holder, final LinkedList<FileNode> sorts) {
        synchronized (this) {
            final boolean isSelect;

            if (sorts == null) {
                return;
            }

            boolean isAll = true;
            for (int i = 0; i < sorts.size(); i++) {
                FileNode node = sorts.get(i);
                if (!node.ismFileIsSelected()) {
                    isAll = false;
                    break;
                }
            }

            if (isAll) {
                isSelect = true;
                holder.mImageView.setImageResource(R.drawable.ic_file_select);
            } else {
                isSelect = false;
                holder.mImageView.setImageResource(R.drawable.ic_file_unselect);
            }

            holder.mImageView.setVisibility(View.VISIBLE);
            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    groupSelectAll(sorts, isSelect);
                }
            });
        }
    }

    /**
     * Inverts the group state captured at bind time. A fully selected group is cleared; otherwise
     * every node is selected. For example, a group of 4 with 2 selected ends with all 4 selected.
     * The owner's handler is notified before the grid redraws its items and headers.
     */
    private void groupSelectAll(LinkedList<FileNode> sorts, boolean isSelect) {
        synchronized (this) {
            for (FileNode node : sorts) {
                if (isSelect) {
                    node.setmFileIsSelected(false);
                } else {
                    node.setmFileIsSelected(true);
                }
            }
            mHandler.sendEmptyMessage(9);
            notifyDataSetChanged();
        }

    }

    public void reflashItem2Thumb(int pos, View view) {
    }

    /**
     * This setter and the ones below only replace fields. The caller must call
     * notifyDataSetChanged to redraw.
     */
    public void setSortFileList(List<FileNode> sortFileList) {
        this.sortFileList = sortFileList;
    }

    public void setStringLinkedListLinkedHashMap(LinkedHashMap<String, LinkedList<FileNode>> groupedFileMap) {
        this.groupedFileMap = groupedFileMap;
    }

    public void setIsEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public List<FileNode> getSortFileList() {
        return sortFileList;
    }

}

/*
 * Feeds a sticky-header grid of camera files. Each cell shows a Glide thumbnail, a duration label
 * for video entries, and in edit mode a selection tick with a mask over selected cells. Headers
 * use each node's time tag, and the map from tag to group list lets a header tick select or clear
 * a whole group. Missing video durations are computed on a background thread, stored back into the
 * FileNode, and posted to a private Handler, which writes the text only if the label still belongs
 * to that position. A group toggle reports to the caller's Handler with UPDATA_SELECT_DATAS and
 * then redraws the grid.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.VideoUtils;
import com.valsadex.uirelated.otherabout.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class CameraDataShowDetailAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private Context mContext;

    /**
     * Flat list shown in the grid; its order defines the positions used by getView, getHeaderView
     * and getHeaderId, and a null or empty list makes getCount return 0.
     */
    private List<FileNode> sortFileList;
    /**
     * Maps a header tag to the nodes of that group. getHeaderView looks groups up by the
     * getTimtTag value of the node at the header position, so keys must match those tags.
     */
    private LinkedHashMap<String, LinkedList<FileNode>> stringLinkedListLinkedHashMap;

    private LayoutInflater mInflater;

    //用来判断现在是否在编辑模式
    private boolean isEditMode;

    private GridView mGridView;

    /**
     * Handler passed in by the caller; it only receives UPDATA_SELECT_DATAS after a group toggle,
     * while duration results go to the private handler below.
     */
    private Handler mHandler;

    //显示正在编辑，选中数据等的个数
    public static final int UPDATA_SELECT_DATAS = 30;
    /**
     * Used as msg.what only on the adapter's own handler, so it cannot collide with the caller's
     * message codes.
     */
    public static final int GET_VIDEO_TIME_LENGTH = 0;

    public CameraDataShowDetailAdapter(Context context, List<FileNode> sortFileList, GridView gridView, Handler handler,
                                       LinkedHashMap<String, LinkedList<FileNode>> stringLinkedListLinkedHashMap, boolean isEditMode) {
        this.sortFileList = sortFileList;
        this.mContext = context;
        this.mHandler = handler;
        this.mInflater = LayoutInflater.from(mContext);
        this.mGridView = gridView;
        this.isEditMode = isEditMode;
        this.stringLinkedListLinkedHashMap = stringLinkedListLinkedHashMap;
    }

    @Override
    public int getCount() {
        return (sortFileList == null || sortFileList.size() == 0) ? 0 : sortFileList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return sortFileList.get(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.file_list_chirld_item, null);
            //设置ViewHolder并用tag将它关联到convertView
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {    //在convertView不为null时，避免convertView中图片加载混乱
            holder = (ViewHolder) convertView.getTag();
            // A recycled cell may still have a pending Glide request for its old position;
            // clearing it stops that image from landing in this cell after the new one is set.
            Glide.with(mContext).clear(holder.thumbImage);
        }

        final FileNode fileNode = sortFileList.get(position);
        // Tagging the label with its position lets the duration handler drop results that arrive
        // after this view has been rebound to another position.
        holder.videoTime.setTag(position);

        //先对视频时间进行处理，再加载它的缩略图
        if (fileNode.getmFileTypeMarked() == 2) {
            // Only nodes whose type mark is 2 get a duration label; every other type hides it.
            holder.videoTime.setVisibility(View.VISIBLE);
            //先检查FileNode.java的成员中是否存在时间，没有的话，再去计算
            if (TextUtils.isEmpty(fileNode.getTimgLength())) {
                // Clearing first keeps a recycled label from showing the previous video's duration
                // until the background result arrives.
                holder.videoTime.setText("");
                // A new thread starts on every bind while the length is still empty; once the
                // thread has stored it, later binds take the else branch and start no thread.
                getVideoTime(holder.videoTime, position);
            }else{
                holder.videoTime.setText(fileNode.getTimgLength());
            }
        } else {    //只针对视频设置视频时间
            holder.videoTime.setVisibility(View.GONE);
        }

        // setThumb picks the source path from isLocal and uses the type icon as placeholder and
        // error image.
        setThumb(fileNode, holder.thumbImage);

        //编辑模式下显示选择标记，选中的图片显示遮罩
        if (!isEditMode) {
            holder.maskImage.setVisibility(View.GONE);
            holder.selectImage.setVisibility(View.GONE);
        } else {
            holder.selectImage.setVisibility(View.VISIBLE);
            //选中的图片，打上勾，并且上面显示一个半透明的颜色
            if (fileNode.ismFileIsSelected()) {
                holder.selectImage.setImageResource(R.drawable.ic_file_select);
                holder.maskImage.setVisibility(View.VISIBLE);
            } else {
                holder.selectImage.setImageResource(R.drawable.ic_file_unselect);
                holder.maskImage.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * 在子线程中获取视频文件的时长，并通知主线程显示
     */
    private void getVideoTime(final TextView textView, final int position) {
        // The node is fetched by position when the thread runs, not when getVideoTime is called.
        new Thread() {
            @Override
            public void run() {
                FileNode fileNode = sortFileList.get(position);
                long time = FileUtil.getVideoTime(fileNode.getmFileDevPath());
                //在原数据中保存当前数据的时间大小
                fileNode.setTimgLength(VideoUtils.timeToStr(time));
                //通知主线程更新显示的时长
                Message msg = Message.obtain();
                // The label travels in obj and the position in arg1 so the handler can compare the
                // label's current tag with the position the result belongs to.
                msg.what = GET_VIDEO_TIME_LENGTH;
                msg.obj = textView;
                msg.arg1 = position;
                // Sent to the private handler, not to mHandler, so the caller never sees
                // GET_VIDEO_TIME_LENGTH.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the adapter; dispatchMessage is overridden, so messages are handled here
     * directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            int type = msg.what;
            TextView textView;
            switch (type) {
                case GET_VIDEO_TIME_LENGTH:
                    textView = (TextView) msg.obj;
                    // Example: a lookup started for position 4 finishes after the label is
                    // retagged 12; the tags differ, so the text is left alone. The duration is
                    // already stored in node 4 and shown when position 4 is bound again.
                    if (!Integer.valueOf(msg.arg1).equals(textView.getTag())) {
                        break;
                    }
                    // The text is read back from the node by position rather than carried in the
                    // message.
                    String time = sortFileList.get(msg.arg1).getTimgLength();
                    textView.setText(time);
                    break;
            }
        }
    };

    private void setThumb(FileNode currentNode, ImageView thumb) {
        // Local nodes load from their device path, all others from getmFilePath.
        String filepath = currentNode.isLocal() ? currentNode.getmFileDevPath() : currentNode.getmFilePath();
        Glide
                .with(mContext)
                .load(filepath)
                .apply(new RequestOptions().placeholder(AdapterType.getPicID(currentNode.getmFileTypeMarked()))
                        .error(AdapterType.getPicID(currentNode.getmFileTypeMarked())))
                .into(thumb);
    }

    /**
     * Does not call notifyDataSetChanged; the caller must redraw, and should also replace the
     * group map so headers look up matching groups.
     */
    public void setSortFileList(List<FileNode> sortFileList) {
        this.sortFileList = sortFileList;
    }

    public List<FileNode> getSortFileList() {
        return sortFileList;
    }

    private class ViewHolder {
        //显示图片的布局
        ImageView thumbImage;

        ImageView maskImage;

        ImageView selectImage;

        TextView videoTime;

        public ViewHolder(View view) {
            this.thumbImage = (ImageView) view.findViewById(R.id.camera_data_thumb);
            this.maskImage = (ImageView) view.findViewById(R.id.camera_data_mask);
            this.selectImage = (ImageView) view.findViewById(R.id.camera_data_select);
            this.videoTime = (TextView) view.findViewById(R.id.camera_video_data_time);
        }
    }

    /**
     * Only changes the flag; the grid shows the new mode after the next notifyDataSetChanged.
     */
    public void setIsEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * The header for position i shows that node's time tag; the group tick appears only in edit
     * mode, and its state is recomputed from the group list on each bind.
     */
    @Override
    public View getHeaderView(int i, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        if (convertView == null) {
            headerViewHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.file_list_header_item, parent, false);
            headerViewHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_header);
            headerViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.group_all_select);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }

        if (i > sortFileList.size()) {
            return null;
        }

        String headertag = sortFileList.get(i).getTimtTag();
        headerViewHolder.mTextView.setText(headertag);
        // If the tag has no group in the map, selectAll returns without touching the tick.
        LinkedList<FileNode> sortFiles = stringLinkedListLinkedHashMap.get(headertag);
        if (isEditMode) {
            selectAll(headerViewHolder, sortFiles);
        } else {
            headerViewHolder.mImageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Positions that share a header id are shown under one header, so these ids must agree with
     * the time tags used for header text and group lookup.
     */
    @Override
    public long getHeaderId(int i) {
        return sortFileList.get(i).getHeadId();
    }

    public class HeaderViewHolder {
        public TextView mTextView;
        public ImageView mImageView;
    }

    /**
     * 同一个组的数据的全部选择
     */
    private void selectAll(HeaderViewHolder holder, final LinkedList<FileNode> sortFiles) {
        if (sortFiles == null) {
            return;
        }
        // A group counts as fully selected only if every node is selected; an empty group counts
        // as fully selected.
        boolean tempIsSelect = true;
        for (FileNode fileNode : sortFiles) {
            if (!fileNode.ismFileIsSelected()) {
                tempIsSelect = false;
                break;
            }
        }

        if (tempIsSelect) {
            holder.mImageView.setImageResource(R.drawable.ic_file_select);
        } else {
            holder.mImageView.setImageResource(R.drawable.ic_file_unselect);
        }

        holder.mImageView.setVisibility(View.VISIBLE);

        // The state is captured at bind time; it stays current because groupSelectAll calls
        // notifyDataSetChanged, which rebinds the header with a fresh value.
        final boolean finalTempIsSelect = tempIsSelect;

        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupSelectAll(sortFiles, finalTempIsSelect);
            }
        });
    }

    /**
     * 同一个组中数据的全部处理
     *
     * @param tempIsSelect 组内数据当前是否已全部选中，是则全部取消选中，否则全部选中
     */
    private void groupSelectAll(LinkedList<FileNode> sortFiles, boolean tempIsSelect) {
        // Example: a group of 3 with 2 selected gives tempIsSelect false, so all 3 become
        // selected; the redraw then shows the tick, and the next click clears all 3.
        for (FileNode fileNode : sortFiles) {
            if (tempIsSelect) {
                fileNode.setmFileIsSelected(false);
            } else {
                fileNode.setmFileIsSelected(true);
            }
        }
        //通知主线程去查询有多少个数据被选中，并在界面上显示出来
        mHandler.sendEmptyMessage(UPDATA_SELECT_DATAS);
        //通知数据已经更新过了，需要主动去更新一下数据
        notifyDataSetChanged();
    }

    public void setStringLinkedListLinkedHashMap(LinkedHashMap<String, LinkedList<FileNode>> stringLinkedListLinkedHashMap) {
        this.stringLinkedListLinkedHashMap = stringLinkedListLinkedHashMap;
    }
}

/*
 * Binds FileNode entries to list rows showing name, time or "readonly", size for files only, and a
 * type icon or thumbnail. Three flags shape the right side of each row: mIsNotNeedEditMode hides
 * both controls, mIsEditMode shows a selection tick, and otherwise an edit button appears unless
 * mIsRootDir or mIsHideCircle hides it. Pressing the edit button marks that node selected and
 * sends JOIN_EDIT_MODE to the caller's Handler; the adapter never changes mIsEditMode itself.
 * Local nodes load the file directly, while remote images and videos load a cached thumbnail whose
 * name is derived from the device path.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件列表的适配器
 */
public class ExplorFileListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The adapter keeps its own list; the constructor and setmFileList copy references into it, so
     * later changes to the caller's list are not seen, while getmFileList returns this internal
     * list itself.
     */
    private List<FileNode> mFileList = new ArrayList<>();

    //标志文件是否处于编辑模式
    protected boolean mIsEditMode;

    //是否不需要编辑模式
    protected boolean mIsNotNeedEditMode;

    /**
     * 是否是SD卡或SSD的最大目录，即根目录
     */
    protected boolean mIsRootDir;

    /**
     * Receives JOIN_EDIT_MODE when a row's edit button is pressed.
     */
    protected Handler mHandler;

    //是否隐藏编辑的圈圈
    protected boolean mIsHideCircle = false;

    //添加进编辑模式
    public static final int JOIN_EDIT_MODE = 100;

    public ExplorFileListAdapter(Context context, List<FileNode> list, Handler handler) {
        mContext = context;
        mFileList.clear();
        // list must not be null, since addAll throws NullPointerException on a null collection.
        mFileList.addAll(list);
        mHandler = handler;
    }

    @Override
    public int getCount() {
        return (mFileList != null && mFileList.size() > 0) ? mFileList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mFileList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.explor_file_list_item, null);
            //setTag，这样使用时convertView中就会不会有重新连接其他的viewholder了
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else { //这条语句是为了将图片加载重新进行设置
            viewHolder = (ViewHolder) convertView.getTag();
            // Cancels the recycled row's pending Glide load so an older thumbnail cannot overwrite
            // the one set for this position.
            Glide.with(mContext).clear(viewHolder.fileTypeIcon);
        }


        final FileNode fileNode = mFileList.get(i);


        setThumb(fileNode, viewHolder.fileTypeIcon);


        /**
         * 不需要编辑模式时，编辑和选择控件都不显示
         */
        if (mIsNotNeedEditMode) {

            // This flag is checked first, so it wins even when mIsEditMode is also true.
            viewHolder.fileIsEdit.setVisibility(View.GONE);
            viewHolder.fileIsSelect.setVisibility(View.GONE);

        } else if (mIsEditMode) {    //编辑模式，选择图片
            viewHolder.fileIsEdit.setVisibility(View.GONE);

            viewHolder.fileIsSelect.setVisibility(View.VISIBLE);

            if (fileNode.ismFileIsSelected()) {
                viewHolder.fileIsSelect.setImageResource(R.drawable.ic_file_select);
            } else {
                viewHolder.fileIsSelect.setImageResource(R.drawable.ic_file_unselect);
            }
        } else {    //非编辑模式，设置编辑图片
            // Normal mode shows the edit button, but the root-directory and hide-circle checks
            // further down can still hide it.
            viewHolder.fileIsEdit.setVisibility(View.VISIBLE);
            viewHolder.fileIsSelect.setVisibility(View.GONE);
        }

        viewHolder.fileName.setText(fileNode.getmFileName());


        //只读文件在时间的位置显示“readonly”
        if (fileNode.getmReadOnly() > 0) {   //当前文件是只读文件,没有修改操作
            // Any positive getmReadOnly value replaces the time with the literal text.
            viewHolder.fileTime.setText("readonly");
        } else {
            viewHolder.fileTime.setText(fileNode.getmFileTime());
        }


        if (fileNode.isFile()) {
            // Only files show a size; for anything else the size view is hidden.
            viewHolder.fileSize.setText(fileNode.getmFileSize());
            viewHolder.fileSize.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fileSize.setVisibility(View.GONE);
        }

        // Runs after the mode branch, so it overrides the edit button that normal mode just made
        // visible; in the other modes the button is already gone.
        if (mIsRootDir) {
            viewHolder.fileIsEdit.setVisibility(View.GONE);
        }

        if (mIsHideCircle) {
            viewHolder.fileIsEdit.setVisibility(View.GONE);
        }

        /**
         * 这里进行编辑模式的切换,让编辑模式显示
         */
        viewHolder.fileIsEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is reattached on every bind and captures this position's node, so a
                // recycled row acts on its current node. The node is marked selected before the
                // message is sent, so the pressed row is already selected when the Handler's owner
                // reacts.
                fileNode.setmFileIsSelected(true);
                mHandler.sendEmptyMessage(JOIN_EDIT_MODE);
            }
        });

        return convertView;
    }

    /**
     * 对展示的图片进行一步到位的加载
     */
    private void setThumb(FileNode currentNode, ImageView thumb) {
        // The type icon serves as the immediate image, the placeholder and the error image, so a
        // missing thumbnail falls back to it.
        int defaultPic = AdapterType.getPicID(currentNode.getmFileTypeMarked());

        // Setting the icon at once means remote types with no case below, which load nothing,
        // still show their type icon.
        thumb.setImageResource(defaultPic);

        // Local files load the whole file with centerCrop, and a 0.2 thumbnail request gives a
        // quick low-resolution preview first.
        if (currentNode.isLocal()) {
            String localPath = currentNode.getmFileDevPath();

            Glide
                    .with(mContext)
                    .load(localPath)
                    .apply(new RequestOptions()
                            .placeholder(defaultPic).error(defaultPic).centerCrop())
                    .thumbnail(0.2f)
                    .into(thumb);
        } else {
            //按文件类型加载缩略图
            switch (currentNode.getmFileTypeMarked()) {

                // Types 1 and 6 share handling: a GIF loads from its file path, anything else from
                // the thumbnail cache.
                case 1:

                case 6:

                    if (isFileSuffixGif(currentNode)) {
                        String filepath = currentNode.getmFilePath();

                        Glide
                                .with(mContext)
                                .load(filepath)
                                .apply(new RequestOptions().placeholder(defaultPic).error(defaultPic).centerCrop())
                                .thumbnail(0.2f)
                                .into(thumb);
                    } else {
                        //设置默认缩略图，换做glide进行加载
                        String thumbKey = UtilTools.cachePathMD5ValueForKey(currentNode.getmFileDevPath());
                        // The cache path is the thumbnail cache directory plus the hash key of the
                        // device path; if no such file exists, Glide shows the error icon.
                        String thumbPath = AppPathInfo.getThumbCachePath() + thumbKey;
                        Glide
                                .with(mContext)
                                .load(thumbPath)
                                .apply(new RequestOptions().placeholder(defaultPic).error(defaultPic).centerCrop())
                                .into(thumb);
                    }
                    break;

                // Types 2 and 3 always load from the thumbnail cache, using the same key scheme as
                // above.
                case 2:

                case 3:

                    String thumbKey = UtilTools.cachePathMD5ValueForKey(currentNode.getmFileDevPath());
                    String thumbPath = AppPathInfo.getThumbCachePath() + thumbKey;

                    Glide
                            .with(mContext)
                            .load(thumbPath)
                            .apply(new RequestOptions().placeholder(defaultPic).error(defaultPic).centerCrop())
                            .into(thumb);
                    break;

                case 5:
                    // Type 5 gets the folder icon directly, with no Glide load.
                    thumb.setImageResource(R.drawable.ic_file_folder);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * 判断文件是否是gif
     */
    private boolean isFileSuffixGif(FileNode fileNode) {
        // The comparison ignores case, so both "gif" and "GIF" match; getmFileType must not be
        // null.
        return fileNode.getmFileType().toUpperCase(Locale.ROOT).equals("GIF") ? true : false;
    }

    /**
     * 重新加载指定条目的缩略图
     */
    public void reflashItem2Thumb(int i, View convertView) {
        // convertView must be a row made by this adapter's getView so that its tag is a
        // ViewHolder; this reloads one row's thumbnail without redrawing the whole list.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        FileNode node = mFileList.get(i);
        setThumb(node, holder.fileTypeIcon);
    }

    /**
     * Replaces the contents without notifying; the caller must call notifyDataSetChanged.
     */
    public void setmFileList(List<FileNode> fileList) {
        this.mFileList.clear();
        this.mFileList.addAll(fileList);
    }

    public boolean ismIsEditMode() {
        return mIsEditMode;
    }

    public void setmIsEditMode(boolean mIsEditMode) {
        this.mIsEditMode = mIsEditMode;
    }

    public boolean ismIsNotNeedEditMode() {
        return mIsNotNeedEditMode;
    }

    public void setmIsNotNeedEditMode(boolean mIsNotNeedEditMode) {
        this.mIsNotNeedEditMode = mIsNotNeedEditMode;
    }

    public boolean ismIsRootDir() {
        return mIsRootDir;
    }

    public void setmIsRootDir(boolean mIsRootDir) {
        this.mIsRootDir = mIsRootDir;
    }

    public List<FileNode> getmFileList() {
        return mFileList;
    }

    /**
     * A true value hides the edit button in every mode from the next bind on.
     */
    public void setHideCircle(boolean mIsHideCircle) {
        this.mIsHideCircle = mIsHideCircle;
    }

    //缓存条目中的控件，避免重复查找
    private class ViewHolder {
        //文件类型图片
        ImageView fileTypeIcon;
        //文件名
        TextView fileName;
        //文件时间
        TextView fileTime;
        //文件大小
        TextView fileSize;
        //编辑部分是否被选中图片
        ImageView fileIsSelect;
        //进入编辑模式的按钮区域
        RelativeLayout fileIsEdit;

        public ViewHolder(View view) {
            this.fileTypeIcon = (ImageView) view.findViewById(R.id.explor_file_list_icon);
            this.fileName = (TextView) view.findViewById(R.id.explor_file_name);
            this.fileTime = (TextView) view.findViewById(R.id.explor_file_time);
            this.fileSize = (TextView) view.findViewById(R.id.explor_file_size);
            this.fileIsSelect = (ImageView) view.findViewById(R.id.explor_file_select);
            this.fileIsEdit = (RelativeLayout) view.findViewById(R.id.explor_file_edit_rl);
        }
    }

}

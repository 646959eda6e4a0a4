/*
 * Shows a list of FileNode photos as ViewPager pages, each filled first with a Glide thumbnail.
 * The page at currentItem also hands its image view to the OriginalDownloadInstance singleton,
 * which fetches full originals and calls reflashImageShow here from a background thread. Call
 * setCurrentItem before pages are built, because currentItem starts at 0.
 */
package com.valsadex.uirelated.filenodeopen.photoplay.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.photoplay.originaldownload.IOriginalDownloadReflashDelegate;
import com.valsadex.uirelated.filenodeopen.photoplay.originaldownload.OriginalDownloadInstance;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.view.TransformativeImageView;

import java.util.List;

public class PhotoPreviewAdapter extends PagerAdapter implements IOriginalDownloadReflashDelegate {

    private Context mContext;
    List<FileNode> fileNodeArray;

    public PhotoPreviewAdapter(Context mContext, List<FileNode> mDownloadFileList) {
        this.mContext = mContext;
        this.fileNodeArray = mDownloadFileList;
    }


    @Override
    public int getCount() {
        // A null or empty list counts as zero pages, so the pager shows nothing instead of
        // failing.
        if (fileNodeArray != null && fileNodeArray.size() != 0){
            return fileNodeArray.size();
        }else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // instantiateItem returns the inflated page view itself as the key, so an identity check
        // is enough.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(mContext, R.layout.photo_preview_detail_item, null);

        TransformativeImageView imageView = (TransformativeImageView) view.findViewById(R.id.photo_preview);

        setThumb(position,fileNodeArray.get(position),imageView);
        // Only the selected page starts or retargets the original-download walk, and only its view
        // is handed over to receive the full original.
        if (position == currentItem) {
            OriginalDownloadInstance.getInstance().originalDownloadReflash(position, imageView, this);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is used without a null check, so setOnPhotoViewClickListener must run
                // before any page can be tapped.
                listener.onPhotoViewClick(position);
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 设置缩略图
     */
    private void setThumb(int nodeNum, FileNode fileNode, ImageView  fullScreenIV){
        // Local files load from the device path and others from the file path. thumbnail(0.4f)
        // first shows a copy at 40% of the requested size.
        if(fileNode.isLocal()){
            Glide.with(mContext)
                    .load(fileNode.getmFileDevPath())
                    .thumbnail(0.4f)
                    .into(fullScreenIV);
        }
        else{
            Glide.with(mContext).load(fileNode.getmFilePath())
                    .thumbnail(0.4f)
                    .into(fullScreenIV);
        }
    }

    /**
     * 记录当前选中图片
     */
    private int currentItem;

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    private onPhotoViewClickListener listener;

    public void setOnPhotoViewClickListener(onPhotoViewClickListener listener){
        this.listener = listener;
    }

    public interface onPhotoViewClickListener {
        void onPhotoViewClick(int position);
    }


    public List<FileNode> getFileNodeArray() {
        return fileNodeArray;
    }

    public void setFileNodeArray(List<FileNode> fileNodeArray) {
        this.fileNodeArray = fileNodeArray;
        // The log call reads size(), so passing a null list throws here.
        LogWD.writeMsg(this,2,"fileNodeArray.size: "+fileNodeArray.size());
    }

    /**
     * Requires mContext to be an Activity, because this runs on download threads and Glide must
     * reach the view on the UI thread. If the load fails, the default preview drawable is shown.
     */
    @Override
    public void reflashImageShow(final ImageView currentImageView, final String path) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(mContext).load(path).apply(new RequestOptions()
                        .error(R.drawable.ic_camera_photo_preview_default))
                        .thumbnail(0.4f)
                        .into(currentImageView);
            }
        });

    }
}

/*
 * Builds the album area of the camera backup screen inside the host's base layout: it inflates an
 * album layout into the content view, sets the top-bar title, and first shows a SearchAllPhotoView
 * in its container. That search view reports back through mHandler; on message 3 the handler swaps
 * the search view for an AlbumListShowView built from the found album list and backup directory.
 * reflsahView restarts this cycle with a fresh search view and the same handler, and
 * changeLanguage re-applies localized text once the album list exists.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumListShowView;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.SearchAllPhotoView;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.LinkedList;

/**
 * Describe: 相机备份显示视图
 */
public class CameraBackupView extends RelativeLayout {
    protected RelativeLayout mParentview;
    protected TextView mTitle;
    private Context mContext;
    public AlbumListShowView mAlbumListShowView;
    private SearchAllPhotoView mSearchAllPhotoView;

    private RelativeLayout mViewContainer;

    private LinkedList<FileNode> mAlbumList;
    /**
     * The handler is created on the thread that constructs this view, so messages from
     * SearchAllPhotoView are handled there; only what == 3 is acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // search for albums finished
                case 3:
                    // The search view is removed first, but its results are still read from the
                    // same instance afterwards.
                    mViewContainer.removeView(mSearchAllPhotoView);
                    mAlbumList = mSearchAllPhotoView.getmAlbumList();
                    String backupPath = mSearchAllPhotoView.getmBackupDir();
                    mAlbumListShowView = new AlbumListShowView(mContext, mAlbumList, backupPath);
                    mViewContainer.addView(mAlbumListShowView);
                    break;
                default:
                    break;
            }
        }
    };

    public CameraBackupView(Context context) {
        super(context);
    }

    /**
     * The view itself is never added to a parent; this constructor only wires its content into
     * fragmentLayoutView. The order matters because initView sets mViewContainer, which initData
     * then fills.
     */
    public CameraBackupView(Context context, View fragmentLayoutView) {
        super(context);
        mContext = context;
        initView(fragmentLayoutView);
        initData();
        initListener();
    }

    private void initView(View fragmentLayoutView) {
        View layoutView = View.inflate(mContext, R.layout.fragment_album, null);
        initParentView(fragmentLayoutView, layoutView);
        initChildView(layoutView);
    }

    private void initChildView(View layoutView) {
        mViewContainer = (RelativeLayout) layoutView.findViewById(R.id.camera_banckup_container);
    }

    private void initParentView(View fragmentLayoutView, View layoutView) {
        mParentview = (RelativeLayout) fragmentLayoutView.findViewById(R.id.app_show_contentview);
        // layoutView was inflated without a parent, so it is attached here to the content area of
        // the base layout.
        mParentview.addView(layoutView);
        mTitle = (TextView) fragmentLayoutView.findViewById(R.id.app_topbar_center_text);
        mTitle.setText(Strings.getString(R.string.App_Homepage_Label_Album, mContext));
    }

    private void initListener() {

    }

    private void initData() {
        mSearchAllPhotoView = new SearchAllPhotoView(mContext, mHandler);
        mViewContainer.addView(mSearchAllPhotoView);
    }

    public void reflsahView() {
        // Removes whichever view is showing, search or album list, before a new search starts;
        // mAlbumListShowView keeps its old reference until the next message 3 replaces it.
        mViewContainer.removeAllViews();
        mSearchAllPhotoView = new SearchAllPhotoView(mContext, mHandler);
        mViewContainer.addView(mSearchAllPhotoView);
    }

    public void changeLanguage() {
        mTitle.setText(Strings.getString(R.string.App_Homepage_Label_Album, mContext));
        // The album list view is null until the first search finishes, so before then only the
        // title is updated.
        if (mAlbumListShowView != null) {
            mAlbumListShowView.changeLanguage();
        }
    }
}

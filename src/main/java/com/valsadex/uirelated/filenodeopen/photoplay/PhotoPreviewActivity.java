/*
 * Full-screen pager of pictures with a horizontal strip of thumbnails, plus actions to delete or
 * share the picture on screen. The list, starting index and local flag come from
 * FileNodeOpenInstance and are copied into fileArray. Both adapters and the pager are driven by
 * that one list and by mCurrPosition, which page selection, thumbnail taps and deletion keep in
 * step. Delete and download results arrive through delegate callbacks that post messages to
 * mHandler, so list refresh, toasts and sharing happen in its dispatch. A device-offline broadcast
 * closes the screen.
 */
package com.valsadex.uirelated.filenodeopen.photoplay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.function.thumbnail.ThumbImageGenerateInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.FileNodeDeleteHandler;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.filenodeopen.photoplay.adapter.HorizontalThumbAdapter;
import com.valsadex.uirelated.filenodeopen.photoplay.adapter.PhotoPreviewAdapter;
import com.valsadex.uirelated.filenodeopen.photoplay.originaldownload.OriginalDownloadInstance;
import com.valsadex.uirelated.filenodeopen.photoplay.view.CustomRecycleView;
import com.valsadex.uirelated.filenodeopen.photoplay.view.ValsadexViewPager;
import com.valsadex.uirelated.filenodeopen.photoplay.view.ScrollSpeedLinearLayoutManager;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener, PhotoPreviewAdapter.onPhotoViewClickListener, HorizontalThumbAdapter.onThumbViewClickListener, FileNodeDeleteHandler.IDeleteResultDelegate, DownLoadFileDialog.IDownloadResultDelefate {

    int lastFirstVisibleItemPosition;
    /**
     * Message codes for mHandler; the same switch also handles the literal codes 70, 71 and 2200.
     */
    private final static int HIDE_BOTTOM_KEYBAR       = 0;
    private final static int DELETE_FILE_FINISH       = 1;
    private ValsadexViewPager mViewPage;
    private PhotoPreviewAdapter photoPreviewAdapter;
    /**
     * The activity's own copy of the shared picture list; both adapters and
     * OriginalDownloadInstance are given this same list object, so clearing and refilling it
     * changes what all of them see.
     */
    private List<FileNode> fileArray = new ArrayList<>();

    private ImageView mTopBack;
    private TextView mTopFileName;
    private RelativeLayout mTopBar;

    private LinearLayout mBottomDelete;
    private LinearLayout mBottomShare;
    private RelativeLayout mBottomBar;
    private ImageView mBottomDeleteImage;
    private TextView  mBottomDeleteText;
    private ImageView mBottomShareImage;
    private TextView  mBottomShareText;
    private RelativeLayout mBottomLayout;
    /**
     * Index of the picture on screen; it selects the page, the highlighted thumbnail and the
     * title, and is the target of delete and share.
     */
    private int  mCurrPosition;
    /**
     * True while a photo tap has hidden the top and bottom bars.
     */
    private boolean isHideBar = false;
    /**
     * Whether the pictures are local; it is passed on to the delete handler.
     */
    private boolean mIslocal ;

    private FileNodeDeleteHandler mFileNodeDeleteHandler ;
    private DownLoadFileDialog mDownLoadFileDialog ;
    private HorizontalThumbAdapter horizontalThumbAdapter ;
    private CustomRecycleView mCustomRecycleView ;
    private ScrollSpeedLinearLayoutManager linearLayoutManager ;

    /**
     * Built on the main thread's looper when the activity is created, so each posted result is
     * handled on the main thread, where views may be touched.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case HIDE_BOTTOM_KEYBAR :
                    hideBottomUIMenu();
                    break;

                case DELETE_FILE_FINISH :
                    // msg.obj is the Boolean set in deleteFinish, unboxed here to pick the toast.
                    if((boolean)msg.obj){
                        UtilTools.showToast(PhotoPreviewActivity.this,Strings.getString(R.string.File_Operate_Delete_Successfully,PhotoPreviewActivity.this));
                    }else{
                        UtilTools.showToast(PhotoPreviewActivity.this,Strings.getString(R.string.File_Operate_Delete_Fail,PhotoPreviewActivity.this));
                    }

                    //删除完成，更新数据
                    reflashData2Delete();
                    break;

                case 70 : // download finished, share the local copy
                    // Path of the downloaded local copy, set in downloadFinish together with code
                    // 70.
                    String loaclPath = (String) msg.obj;
                    if(mDownLoadFileDialog!=null){
                        mDownLoadFileDialog.dismiss();
                    }
                    FileUtil.shareFile2LocalPath(loaclPath,PhotoPreviewActivity.this);
                    break ;
                case 71 : // download failed
                    if(mDownLoadFileDialog!=null){
                        mDownLoadFileDialog.dismiss();
                    }
                    UtilTools.showResultToast(PhotoPreviewActivity.this, false);
                    break ;
                case 2200 : // delete confirmed in the dialog
                    startDetleteFile();
                    break ;

            }
        }
    };

    /**
     * When the thumbnail strip changes scroll state, the pager jumps to four past the first
     * visible thumbnail, matching the four-item lead initData leaves before the current one; first
     * visible 3 selects page 7. The jump is skipped only when the first visible thumbnail is 0 and
     * the current page is below 4, so near the start the strip can scroll without moving the page.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int index = linearLayoutManager.findFirstVisibleItemPosition();
            if (index > 0 || mCurrPosition >= 4) {
                mViewPage.setCurrentItem(index+4);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_preview );// 设置主视图
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        SystemUtil.setStatusBarColor3(this);
        // The receiver is unregistered in onDestroy, so each created activity registers and
        // releases it once.
        registerBoadcastReceiverHandle() ;
        initView();
        initData();
        initListener();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Hides the navigation bar 100 ms after the activity becomes visible; onClick posts the
        // same message again after taps.
        mHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_KEYBAR, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the shared original-download instance, whose download list was set to this
        // activity's fileArray.
        OriginalDownloadInstance.getInstance().setmIsRunning(false);
        unregisterReceiver(mDeviceInsertRegisterReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogWD.writeMsg(PhotoPreviewActivity.this, 8, "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);

        // Views are looked up again and the adapters rebuilt from the current fileArray and
        // mCurrPosition, not from FileNodeOpenInstance, so the page shown and deletions already
        // made carry over when the activity handles the configuration change itself.
        initView();
        initData2();
        initListener();
    }
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void initView() {
        mViewPage = (ValsadexViewPager) findViewById(R.id.photo_preview_viewpage);
        mTopBar = (RelativeLayout) findViewById(R.id.photo_preview_topbar);
        mTopBack = (ImageView) findViewById(R.id.photo_preview_back);
        mTopFileName = (TextView) findViewById(R.id.photo_preview_filename);

        mBottomBar = (RelativeLayout) findViewById(R.id.photo_preview_bottombar);
        mBottomLayout = (RelativeLayout) findViewById(R.id.photo_preview_bottom);
        mBottomDelete = (LinearLayout) findViewById(R.id.file_bottom_delete);
        mBottomDeleteImage = (ImageView) findViewById(R.id.file_bottom_delete_image);
        mBottomDeleteText = (TextView) findViewById(R.id.file_bottom_delete_text);
        mBottomShare = (LinearLayout) findViewById(R.id.file_bottom_share);
        mBottomShareImage = (ImageView) findViewById(R.id.file_bottom_share_image);
        mBottomShareText = (TextView) findViewById(R.id.file_bottom_share_text);
        mCustomRecycleView = (CustomRecycleView) findViewById(R.id.photo_preview_horizontal);

        // The bottom actions are reset to enabled, with the selected icons and white text, on
        // every view set-up, including after a configuration change.
        mBottomLayout.setVisibility(View.VISIBLE);
        mBottomDelete.setEnabled(true);
        mBottomShare.setEnabled(true);
        mBottomDeleteImage.setImageResource(R.drawable.ic_bottombar_delete_select);
        mBottomShareImage.setImageResource(R.drawable.ic_bottombar_share_select);
        mBottomDeleteText.setTextColor(Color.WHITE);
        mBottomShareText.setTextColor(Color.WHITE);
    }

    private void initData() {

        // Ends the shared thumbnail generator's file-list job before the preview builds its own
        // adapters.
        ThumbImageGenerateInstance.getInstance().endFileArrayThumbImageAction() ;
        mIslocal = FileNodeOpenInstance.getInstance().ismIslocal();
        mCurrPosition = FileNodeOpenInstance.getInstance().getmOpenIndex() ;
        List<FileNode> array = FileNodeOpenInstance.getInstance().getmPicFileList();

        fileArray.clear();
        fileArray.addAll(array) ;
        photoPreviewAdapter = new PhotoPreviewAdapter(this, fileArray);
        mViewPage.setAdapter(photoPreviewAdapter);

        mViewPage.setCurrentItem(mCurrPosition);
        photoPreviewAdapter.setCurrentItem(mCurrPosition);
        // On an empty list the title is left unset; otherwise mCurrPosition must be a valid index
        // into fileArray.
        if(fileArray.size() > 0){
            mTopFileName.setText(fileArray.get(mCurrPosition).getmFileName());
        }
        OriginalDownloadInstance.getInstance().setmDownloadFileList(fileArray);

        //点击显示缩略图界面
        linearLayoutManager = new ScrollSpeedLinearLayoutManager(this);
        linearLayoutManager.setSpeedSlow();
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mCustomRecycleView.setLayoutManager(linearLayoutManager);
        horizontalThumbAdapter = new HorizontalThumbAdapter(this,fileArray,mCurrPosition) ;
        mCustomRecycleView.setAdapter(horizontalThumbAdapter);
        // Scrolls the strip so the current thumbnail can be the fifth visible one: open index 10
        // gives position 6, while indexes 0 to 3 start the strip at 0.
        int position = 0;
        if (mCurrPosition >= 4){
            position = mCurrPosition - 4;
        }
        mCustomRecycleView.scrollToPosition(position);
        lastFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
    }

    private void initData2() {

        ThumbImageGenerateInstance.getInstance().endFileArrayThumbImageAction() ;

        // Same steps as initData, except the list and index are kept from before rather than
        // reloaded from FileNodeOpenInstance.
        photoPreviewAdapter = new PhotoPreviewAdapter(this, fileArray);
        mViewPage.setAdapter(photoPreviewAdapter);

        mViewPage.setCurrentItem(mCurrPosition);
        photoPreviewAdapter.setCurrentItem(mCurrPosition);
        if(fileArray.size() > 0){
            mTopFileName.setText(fileArray.get(mCurrPosition).getmFileName());
        }
        OriginalDownloadInstance.getInstance().setmDownloadFileList(fileArray);

        //点击显示缩略图界面
        linearLayoutManager = new ScrollSpeedLinearLayoutManager(this);
        linearLayoutManager.setSpeedSlow();
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mCustomRecycleView.setLayoutManager(linearLayoutManager);
        horizontalThumbAdapter = new HorizontalThumbAdapter(this,fileArray,mCurrPosition) ;
        mCustomRecycleView.setAdapter(horizontalThumbAdapter);
        int position = 0;
        if (mCurrPosition >= 4){
            position = mCurrPosition - 4;
        }
        mCustomRecycleView.scrollToPosition(position);
        lastFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
    }

    private void initListener() {
        mTopBack.setOnClickListener(this);
        mBottomDelete.setOnClickListener(this);
        mBottomShare.setOnClickListener(this);
        // Must run after initData or initData2, because it registers on the adapters those methods
        // create; both callers keep that order.
        mViewPage.setOnPageChangeListener(this);
        photoPreviewAdapter.setOnPhotoViewClickListener(this);
        horizontalThumbAdapter.setOnThumbViewClickListener(this);
        mCustomRecycleView.setOnScrollListener(onScrollListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_preview_back:
                finish();
                break;

            case R.id.file_bottom_delete: // Bottom Delete
                // With no pictures there is nothing to delete or share, and returning here also
                // skips the delayed bar-hiding message below.
                if(fileArray == null || fileArray.size() == 0){
                    return;
                }
                deleteFile();
                break;
            case R.id.file_bottom_share: // Bottom Share
                if(fileArray == null || fileArray.size() == 0){
                    return;
                }
                shareFile(fileArray.get(mCurrPosition));
                break;
        }

        // Re-posts the hide message 200 ms after each click that did not return early above.
        mHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_KEYBAR, 200);
    }

    private void deleteFile() {
        //显示删除提示对话框
        GeneralDialog dialog = new GeneralDialog(PhotoPreviewActivity.this,R.style.wdDialog,mHandler,R.string.File_Operate_Delete_Remind);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        hideBottomUIMenu();
    }

    private void startDetleteFile(){
        //删除指定位置数据
        FileNode file = fileArray.get(mCurrPosition) ;
        if(mFileNodeDeleteHandler == null){
            mFileNodeDeleteHandler = new FileNodeDeleteHandler(PhotoPreviewActivity.this) ;
        }
        mFileNodeDeleteHandler.startDeleteFile(file,mIslocal);
    }

    private void shareFile(FileNode file) {
        // Local files are shared straight from their device path; remote ones are first downloaded
        // through DownLoadFileDialog, which reports back through downloadFinish and then message
        // 70 or 71.
        if(file.isLocal())
            FileUtil.shareFile2LocalPath(file.getmFileDevPath(),PhotoPreviewActivity.this) ;
        else{
            mDownLoadFileDialog = new DownLoadFileDialog(PhotoPreviewActivity.this,R.style.wdDialog,file,this);
            mDownLoadFileDialog.setCanceledOnTouchOutside(false);
            mDownLoadFileDialog.show();
        }
    }

    private void reflashData2Delete(){
        //刷新数据
        List<FileNode> array = FileNodeOpenInstance.getInstance().getmPicFileList();
        fileArray.clear();
        fileArray.addAll(array) ;
        photoPreviewAdapter.setFileNodeArray(fileArray);
        mViewPage.setAdapter(photoPreviewAdapter);
        photoPreviewAdapter.notifyDataSetChanged();
        photoPreviewAdapter.setCurrentItem(mCurrPosition);
        horizontalThumbAdapter.setFileNodeArray(fileArray);
        horizontalThumbAdapter.notifyDataSetChanged();

        // Clamps the index after the last picture is deleted: with 5 pictures and index 4 removed,
        // the size becomes 4 and the index 3. A deleted middle picture keeps its index, which now
        // shows the next picture. On an empty list the index becomes -1 and the screen closes
        // through onBackPressed.
        if(mCurrPosition>(fileArray.size()-1)){
            mCurrPosition = fileArray.size()-1 ;
        }
        mViewPage.setCurrentItem(mCurrPosition);
        if(fileArray.size() > 0){
            mTopFileName.setText(fileArray.get(mCurrPosition).getmFileName());
        }else{
            mTopFileName.setText("");
            onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pager, thumbnail highlight, centred strip and title all follow the selected page,
        // whether it came from a swipe, a thumbnail tap or the strip's scroll listener.
        mCurrPosition = position;
        photoPreviewAdapter.setCurrentItem(mCurrPosition);
        horizontalThumbAdapter.setmCurrPosition(mCurrPosition);
        horizontalThumbAdapter.notifyDataSetChanged();
        mCustomRecycleView.smoothToCenter(mCurrPosition);
        FileNode node = fileArray.get(position);
        mTopFileName.setText(node.getmFileName());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPhotoViewClick(int index) {
        if (isHideBar) {
            mTopBar.setVisibility(View.VISIBLE);
            mBottomBar.setVisibility(View.VISIBLE);
        } else {
            mTopBar.setVisibility(View.GONE);
            mBottomBar.setVisibility(View.GONE);
        }
        // The flag flips after the change, so the first tap hides both bars and the next one shows
        // them.
        isHideBar = !isHideBar;
    }

    @Override
    public void onThumbViewClick(int position) {
        if(mViewPage!=null){

            // When this changes the page, onPageSelected then updates the index, thumbnails and
            // title.
            mViewPage.setCurrentItem(position);
        }

    }

    private void setPhoneOrLand() {
        if (AppSrceenInfo.getInstance().isPhoneVersion()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    //监控设备拔插状态
    private DeviceInsertRegisterReceiver mDeviceInsertRegisterReceiver = null;
    public void registerBoadcastReceiverHandle()
    {
        IntentFilter intentFilter = new IntentFilter();
        // Only this custom action is listened for, and receiving it closes the preview.
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mDeviceInsertRegisterReceiver = new DeviceInsertRegisterReceiver();
        registerReceiver(mDeviceInsertRegisterReceiver, intentFilter);
    }

    private class DeviceInsertRegisterReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);

            switch(action)
            {
                case "DEVICE_OFFLINE_NOTIFY":
                    PhotoPreviewActivity.this.finish();
                    break;
            }
        }
    }


    @Override
    public void deleteFinish(boolean isSuccessful, FileNode fileNode, int errcode) {
        LogWD.writeMsg(this, 1024, "删除 isSuccessful: " +isSuccessful + "  errcode: "+errcode);
        // The node leaves the shared list even when the delete failed, so the refresh drops it
        // from the preview either way; the main-frame notify is sent only on success.
        FileNodeOpenInstance.getInstance().getmPicFileList().remove(fileNode);
        if(isSuccessful)
        MainFrameHandleInstance.getInstance().sendPhotoDeleteBoradcastNotify(fileNode); //发送删除指令

        // The result goes to mHandler, so the toast and list refresh run on the main thread.
        Message  message = Message.obtain() ;
        message.what = DELETE_FILE_FINISH ;
        message.obj = isSuccessful ;
        mHandler.sendMessage(message);
    }

    @Override
    public void downloadFinish(boolean isSuccessful, String localPath, int errcode) {
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " +isSuccessful + "  errcode: "+errcode+"  downloadPath: "+localPath);
        Message  message = Message.obtain() ;
        // Success becomes code 70 with the local copy's path and failure becomes 71; both close
        // the download dialog in the handler.
        message.what = isSuccessful? 70:71 ;
        message.obj = localPath ;
        mHandler.sendMessage(message);
    }

    @Override
    public void downloadMultiFinish(boolean isSuccessful, List<String> localPathList, int errcode) {

    }

}

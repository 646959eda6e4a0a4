/*
 * Builds a view that scans the phone's photos for backup, showing a spinning refresh icon and a
 * progress text. When the view is created, a background thread runs the stages in a fixed order:
 * load all pictures, mark which ones are already backed up (a timer posts progress once per
 * second), group them into albums, then start loading the device album data. Each result reaches
 * the UI thread through mHandler. On a success message the view stores the album list and the
 * backup directory and sends SEARCHALLPHOTOVIEW_FINISH_WORK_SUCCESSFUL to the parent handler. Any
 * exception sends SEARCHALLPHOTOVIEW_FINISH_WORK_ERROR instead. The two getters return null until
 * success has been handled.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDeviceAlbumDataHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示设备相册-->搜索相册数据
 */
public class SearchAllPhotoView extends RelativeLayout {
    protected ImageView mReflashIcon;
    protected TextView mReflashText, mBackupNow;
    private Context mContext;

    private Handler mHandler, mParentHandler;


    private PhoneBackupDeviceAlbumDataHandler mAlbumDataHandler;

    protected RelativeLayout mEmptyView;
    protected ImageView mEmptyImageView;
    protected TextView mEmptyTextView;

    private final int GET_ALL_PHOTO_FINISH = 0,
            GET_HAS_BACKUP_DATA_PROCESS = 1;
    public static final int SEARCHALLPHOTOVIEW_FINISH_WORK_ERROR = 2;
    public static final int SEARCHALLPHOTOVIEW_FINISH_WORK_SUCCESSFUL = 3;

    private Timer mTimer;
    private LinkedList<FileNode> mAlbumList;
    private String mBackupDir;

    /**
     * initHandler must run before initData, because the worker thread that initData starts posts
     * to mHandler at once.
     */
    public SearchAllPhotoView(final Context context, Handler handler) {
        super(context);
        mContext = context;
        mParentHandler = handler;
        initHandler();
        initView();
        initData();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.search_phone_backup_data, null);
        addView(view);
        mReflashIcon = view.findViewById(R.id.album_search_icon);
        mReflashText = view.findViewById(R.id.album_search_text);
        mBackupNow = view.findViewById(R.id.album_search_backup);


        mEmptyView = view.findViewById(R.id.file_manager_file_empty_view);
        mEmptyImageView = view.findViewById(R.id.file_manager_file_empty_image);
        mEmptyTextView = view.findViewById(R.id.file_manager_file_empty_text);

        mReflashText.setText(Strings.getString(R.string.ALbum_Refashing, mContext));
        mBackupNow.setText(Strings.getString(R.string.ALbum_Backup_Now, mContext));

        mEmptyView.setVisibility(VISIBLE);
        mEmptyTextView.setText(Strings.getString(R.string.Album_List_Empty, mContext));
        mEmptyImageView.setImageResource(R.drawable.ic_no_album_list);
        // The icon keeps spinning until the handler clears it on message 10 or 311.
        startAnimation(mReflashIcon);

    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that builds this view, so
        // these cases run there while the worker thread only posts what codes.
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    // Hides the center progress dialog once all pictures are loaded; after this
                    // point, progress shows only in mReflashText.
                    case GET_ALL_PHOTO_FINISH:
                        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                        LogWD.writeMsg(this, 2, "已扫描： " + PhoneBackupDataInstance.getInstance().getmAllBackupData().size());
                        break;
                    case GET_HAS_BACKUP_DATA_PROCESS:
                        int distinguishBeforeNumber = PhoneBackupDataInstance.getInstance().getmAllBackupData().size();
                        double proportion = UtilTools.getRoundDecimal(PhoneBackupDataInstance.getInstance().getmDistinguishNumber(), distinguishBeforeNumber, 2);
                        // The cast truncates toward zero, so a proportion of 0.38 shows as 38 %,
                        // and one at or above 1.0 shows 100 % or more.
                        int totalCompleteness = (int) (proportion * 100);
                        mReflashText.setText(Strings.getString(R.string.ALbum_Refashing, mContext) + "  " + totalCompleteness + " %");
                        break;

                    // Message 10 is what the worker posts on any exception: it hides the progress
                    // dialog, stops the spin and reports the error code to the parent.
                    case 10:
                        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                        mReflashIcon.clearAnimation();
                        mParentHandler.sendEmptyMessage(SEARCHALLPHOTOVIEW_FINISH_WORK_ERROR);
                        break;
                    // Copies the results from the album data handler only when it has been
                    // created; otherwise the fields keep their earlier values. The text is then
                    // forced to 100% and success is reported.
                    case 311:
                        if(mAlbumDataHandler != null){
                            mAlbumList = mAlbumDataHandler.getmAlbumList();
                            mBackupDir = mAlbumDataHandler.getmBackupDir();
                        }
                        mReflashText.setText(Strings.getString(R.string.ALbum_Refashing, mContext) + "  " + 100 + "%");
                        mReflashIcon.clearAnimation();
                        mParentHandler.sendEmptyMessage(SEARCHALLPHOTOVIEW_FINISH_WORK_SUCCESSFUL);
                        break;
                }

            }
        };
    }


    private void initData() {
        // Shown before the thread starts; later it is hidden by either GET_ALL_PHOTO_FINISH or
        // message 10.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        new Thread() {
            @Override
            public void run() {
                try {
                    //获取相册数据
                    LogWD.writeMsg(this, 2, "获取本机图片数据");
                    PhoneBackupDataInstance.getInstance().getAllPicData(mContext);
                    mHandler.sendEmptyMessage(GET_ALL_PHOTO_FINISH);

                    //区分是否已备份
                    LogWD.writeMsg(this, 2, "区分是否已备份");
                    // The first tick fires at once and then every 1000 ms while
                    // distinguishBetweenIsBackup blocks this thread; the cancel after it returns
                    // stops the ticks.
                    mTimer = new Timer();
                    mTimer.schedule(mTimerTask, 0, 1 * 1000);
                    SpUtils spUtils = new SpUtils(mContext);
                    String backupPath = spUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
                    PhoneBackupDataInstance.getInstance().distinguishBetweenIsBackup(mHandler, backupPath);
                    mTimer.cancel();

                    //相册分类
                    LogWD.writeMsg(this, 2, "相册分类");
                    PhoneBackupDataInstance.getInstance().acceptAlbumBackupData();

                    //获取设备相册数据
                    LogWD.writeMsg(this, 2, "获取设备相册数据");
                    // The handler receives mHandler so it can post back to this view, and it is
                    // kept in a field so case 311 can read its album list and backup directory.
                    mAlbumDataHandler = new PhoneBackupDeviceAlbumDataHandler(mContext, mHandler);
                    mAlbumDataHandler.startAcceptAlbumData();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mHandler.sendEmptyMessage(10);
                }
            }
        }.start();
    }

    /**
     * Sends only the what code; the handler reads the current counts on its own thread when the
     * message arrives.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(GET_HAS_BACKUP_DATA_PROCESS);
        }
    };

    /**
     * 启动动画
     */
    public void startAnimation(View view) {
        // Turns once around the view's own center every 2000 ms at a constant speed, and a repeat
        // count of -1 makes it repeat without end; a null view is ignored.
        RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(-1);
        if (view != null) {
            view.startAnimation(animation);
        }
    }


    /**
     * 获取扫描到的相册列表
     */
    public LinkedList<FileNode> getmAlbumList() {
        // Returns null until message 311 has been handled.
        return mAlbumList;
    }


    /**
     * 获取设备备份路径
     */
    public String getmBackupDir() {
        return mBackupDir;
    }
}

/*
 * Runs a four-page home screen: a bottom bar of four clickable LinearLayouts works as tabs over a
 * NoScrollViewPager that holds four ZeibaoHomePageFragment instances, told apart only by the index
 * 0 to 3 each is given. Tab clicks and the public goto methods change the page and the tab
 * selection together, so both stay in step. The back key first leaves edit mode, then pops a
 * folder level on the file pages, and only then offers the exit dialog. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, passes language, card, album-count, music
 * and offline events on to the page views. When auto backup is on, a pool thread checks whether
 * the app is in the foreground and returns the answer through mHandler on the main thread.
 */
package com.valsadex.uirelated.zeibaoui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.AutoBackupDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumListShowView;
import com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerView;
import com.valsadex.uirelated.functionview.localmanager.LocalFileManagerView;
import com.valsadex.uirelated.functionview.localmanager.LocalShowView;
import com.valsadex.uirelated.maincontrolpage.homepage.EasyHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.adapter.ViewPagerAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for all four tabs, so onClick tells them apart by view id.
 */
public class ZeibaoComplexHomepageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * mRadioGroup is the whole bottom bar and is hidden while a file page is in edit mode; the
     * other four are the tab buttons, whose selected state marks the current page.
     */
    private LinearLayout mRadioGroup, mRadioFirst, mRadioSecond, mRadioThird, mRadioFourth;
    /**
     * mRadioThirdNumText is a count badge on the third tab, updated only by the
     * ALBUM_NOBACKUP_NUMBER_NOTIFY broadcast.
     */
    private TextView mRadioFirstText, mRadioSecondText, mRadioThirdText, mRadioThirdNumText, mRadioFourthText;
    private NoScrollViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * The order of this list is the page index used by every setCurrentItem call and
     * getCurrentItem check in this class.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * All four pages are the same fragment class; page 1 exposes a FileManagerView and page 2 a
     * LocalShowView, and either getter may return null, so every use below checks for null first.
     */
    private ZeibaoHomePageFragment mFirstFragment;
    private ZeibaoHomePageFragment mSecondFragment;
    private ZeibaoHomePageFragment mThirdFragment;
    private ZeibaoHomePageFragment mFourthFragment;
    /**
     * Set only by editModeChange, and only when the matching view exists; onKeyDown reads it to
     * decide whether back leaves edit mode.
     */
    private boolean mIsEditMode;
    private boolean mIsAcceptStorage = false;
    /**
     * The no-argument Handler is created during activity construction on the main thread, so it is
     * bound to the main looper and its messages run on the UI thread. Because dispatchMessage
     * itself is overridden, every message goes through this switch, and messages with any other
     * what value are dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    // A message with what 200 opens the auto-backup activity; autoBackupHandler
                    // passes this handler to AutoBackupDialog.
                    MainFrameHandleInstance.getInstance().showAutoBackupActivity(ZeibaoComplexHomepageActivity.this, true);
                    break;
                case CHECK_APP_FORGROUND_FINISH:
                    // The worker in checkStartAotoBackup stores a boxed Boolean in msg.obj, so the
                    // cast unboxes it here on the main thread.
                    ZeibaoComplexHomepageActivity.this.autoBackupHandler((boolean) msg.obj);
                    break;
            }
        }
    };
    private AutoBackupDialog mAutoBackupDialog;
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * 自动备份线程判断APP是否在前台 结果
     */
    public static final int CHECK_APP_FORGROUND_FINISH = 212;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must find the views before initData sets their text and builds
        // the pager, and the receiver is registered last so its handlers find the fragments
        // already made.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complex_hompage);
        SystemUtil.setStatusBarColor(ZeibaoComplexHomepageActivity.this);
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the progress dialog is bound to this activity each time it
        // comes back to the front.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsAcceptStorage = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each branch of a back press is handled here. Example: on page 1 with two folder levels
        // on the stack, back pops one level; pressed again with one level left, it falls through
        // to the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsEditMode) {
                // Only pages 1 and 2 have an edit mode; on other pages the press is consumed and
                // nothing happens.
                int currentItem = mViewPager.getCurrentItem();
                if (currentItem == 1) {
                    cancelEditMode(false);
                } else if (currentItem == 2) {
                    cancelEditMode(true);
                }
            } else {
                int currentItem = mViewPager.getCurrentItem();
                FileManagerView fileManagerView = mSecondFragment.getmFileManagerView();
                LocalShowView localShowView = mThirdFragment.getmLocalShowView();
                // A pop needs the view to be in all mode and to hold more than one content view,
                // so the root view is never popped.
                if (currentItem == 1 && fileManagerView != null && (fileManagerView.viewIsAllMode()) && fileManagerView.getmShowContentViewList().size() > 1) {
                    fileManagerView.popShowContentView();
                } else if (currentItem == 2 && localShowView != null && localShowView.getLocalFileManagerView() != null && localShowView.getLocalFileManagerView().viewIsAllMode() && localShowView.getLocalFileManagerView().getmShowContentViewList().size() > 1) {
                    localShowView.getLocalFileManagerView().popShowContentView();
                } else {
                    // A non-cancelable-by-touch exit dialog is the only route out of the app on
                    // back.
                    AppExitDialog appExitDialog = new AppExitDialog(this, R.style.wdDialog);
                    appExitDialog.setCanceledOnTouchOutside(false);
                    appExitDialog.show();
                }
            }
            // Returning true consumes every back press, so the default handling never finishes the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBoadcastReceiverHandle in onCreate so the receiver does not outlive
        // the activity.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mRadioGroup = findViewById(R.id.app_homepage_bottombar);
        mRadioFirst = findViewById(R.id.app_homepage_Main);
        mRadioFirstText = findViewById(R.id.app_homepage_Main_text);
        mRadioSecond = findViewById(R.id.app_homepage_file);
        mRadioSecondText = findViewById(R.id.app_homepage_file_text);
        mRadioThird = findViewById(R.id.app_homepage_camera_album);
        mRadioThirdText = findViewById(R.id.app_homepage_camera_album_text);
        mRadioThirdNumText = findViewById(R.id.app_homepage_camera_album_num);
        mRadioFourth = findViewById(R.id.app_homepage_setting);
        mRadioFourthText = findViewById(R.id.app_homepage_setting_text);

        mViewPager = findViewById(R.id.app_homepage_viewpager);
    }

    /**
     * Sets the tab labels through Strings, the same calls changeLanguage repeats, and marks the
     * first tab selected to match pager page 0.
     */
    private void initData() {
        mRadioFirstText.setText(Strings.getString(R.string.App_Homepage_Label_Main, this));
        mRadioSecondText.setText(Strings.getString(R.string.App_Homepage_Label_File, this));
        mRadioThirdText.setText(Strings.getString(R.string.My_Local_Disk, this));
        mRadioFourthText.setText(Strings.getString(R.string.Settings_Label, this));

        mRadioFirst.setSelected(true);

        setContentViewData();

        checkStartAotoBackup();
    }

    /**
     * Reads the AUTO_BACKUP preference with a default of false, so nothing starts until the user
     * has turned it on.
     */
    private void checkStartAotoBackup() {
        SpUtils spUtils = new SpUtils(this);
        boolean autoBackup = spUtils.getBoolean(Constant.AUTO_BACKUP, false);
        LogWD.writeMsg(this, 512, "autoBackup：" + autoBackup);
        if (autoBackup) {
            // The foreground check runs on the thread pool, and its result is posted back to the
            // main thread, where dialogs can be shown.
            ThreadManager.getThreadPollProxy().execute(new Runnable() {
                @Override
                public void run() {
                    boolean appForeground = UtilTools.isAppForeground(ZeibaoComplexHomepageActivity.this);
                    // Message.obtain reuses a pooled message rather than building a new one each
                    // time.
                    Message msg = Message.obtain();
                    msg.obj = appForeground;
                    msg.what = CHECK_APP_FORGROUND_FINISH;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    private void autoBackupHandler(boolean isAppForground) {
        // In the foreground a dialog is shown, with this handler passed in; otherwise the
        // auto-backup activity opens at once and a notification is posted that targets
        // EasyHomepageActivity.
        if (isAppForground) {
            mAutoBackupDialog = new AutoBackupDialog(this, mHandler);
            mAutoBackupDialog.setCanceledOnTouchOutside(false);
            mAutoBackupDialog.show();
        } else {
            MainFrameHandleInstance.getInstance().showAutoBackupActivity(this, true);
            UtilTools.sendNotification(this, EasyHomepageActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this), Strings.getString(R.string.Backup_Step_Transfer, this));
        }
    }

    /**
     * Each fragment gets an index equal to its place in mFragments, so fragment n is what
     * setCurrentItem(n) shows.
     */
    private void setContentViewData() {
        mFirstFragment = new ZeibaoHomePageFragment();
        mFirstFragment.setmNnumFragment(0);
        mSecondFragment = new ZeibaoHomePageFragment();
        mSecondFragment.setmNnumFragment(1);
        mThirdFragment = new ZeibaoHomePageFragment();
        mThirdFragment.setmNnumFragment(2);
        mFourthFragment = new ZeibaoHomePageFragment();
        mFourthFragment.setmNnumFragment(3);
        mFragments.add(mFirstFragment);
        mFragments.add(mSecondFragment);
        mFragments.add(mThirdFragment);
        mFragments.add(mFourthFragment);
        // The adapter uses the support fragment manager, so it, not this class, adds and keeps the
        // fragment instances.
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    private void initListener() {
        mRadioFirst.setOnClickListener(this);
        mRadioSecond.setOnClickListener(this);
        mRadioThird.setOnClickListener(this);
        mRadioFourth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // While the static album-backup flag is set, every tab click is ignored and the page
        // cannot change.
        if (AlbumListShowView.mIsBackupAlbum) {
            return;
        }
        switch (v.getId()) {
            case R.id.app_homepage_Main:
                mViewPager.setCurrentItem(0);
                // Choosing the first tab also refreshes that page each time, which the other tabs
                // do not do.
                mFirstFragment.reflashPage2Do();
                setButtonIsSelect(true, false, false, false);
                break;
            case R.id.app_homepage_file:
                gotoSecondFragment(-1);
                break;
            case R.id.app_homepage_camera_album:
                gotoThirdFragment();
                break;
            case R.id.app_homepage_setting:
                mViewPager.setCurrentItem(3);
                setButtonIsSelect(false, false, false, true);
                break;
        }
    }

    /**
     * Public so page content can switch to the local-disk page while keeping the tab selection in
     * step.
     */
    public void gotoThirdFragment() {
        mViewPager.setCurrentItem(2);
        setButtonIsSelect(false, false, true, false);
    }

    /**
     * Maps data to a view of the file list. Values 0 to 3 go to changeDataShow unchanged; 4
     * becomes changeDataShow(-1) plus a card refresh; any other value, such as the -1 from
     * onClick, leaves the list as it is. The page switches either way, even when the view is null.
     */
    public void gotoSecondFragment(int data) {
        FileManagerView fileManagerView = mSecondFragment.getmFileManagerView();
        if (fileManagerView != null) {
            if (data == 0) {
                fileManagerView.changeDataShow(0);
            } else if (data == 1) {
                fileManagerView.changeDataShow(1);
            } else if (data == 2) {
                fileManagerView.changeDataShow(2);
            } else if (data == 3) {
                fileManagerView.changeDataShow(3);
            } else if (data == 4) {
                fileManagerView.changeDataShow(-1);
                fileManagerView.reflashFilelist2CardInsertOrPullout();
            }
        }
        mViewPager.setCurrentItem(1);
        setButtonIsSelect(false, true, false, false);
    }

    /**
     * Positions the file page on the given node before showing it; if the view is not yet built,
     * the page still opens but the node is not used.
     */
    public void gotoSecondFragmentItem(FileNode fileNode) {
        FileManagerView fileManagerView = mSecondFragment.getmFileManagerView();
        if (fileManagerView != null) {
            fileManagerView.itemPositionHandler(fileNode, true);
        }
        mViewPager.setCurrentItem(1);
        setButtonIsSelect(false, true, false, false);
    }

    /**
     * Exactly one argument is true at each call site, so one tab is selected at a time.
     */
    private void setButtonIsSelect(boolean isFirst, boolean isSecond, boolean isThird, boolean isFourth) {
        mRadioFirst.setSelected(isFirst);
        mRadioSecond.setSelected(isSecond);
        mRadioThird.setSelected(isThird);
        mRadioFourth.setSelected(isFourth);
    }

    /**
     * isLocalFile chooses between page 2's LocalFileManagerView and page 1's FileManagerView. If
     * the chosen view is null, nothing changes: the bar keeps its visibility and mIsEditMode keeps
     * its value.
     */
    public void editModeChange(boolean isEdit, boolean isLocalFile) {
        if (!isLocalFile) {
            FileManagerView fileManagerView = mSecondFragment.getmFileManagerView();
            if (fileManagerView != null) {
                if (isEdit) {//要进入编辑模式
                    fileManagerView.topBarTextVisibilityOrGone(true);
                    mRadioGroup.setVisibility(View.GONE);
                } else {
                    fileManagerView.topBarTextVisibilityOrGone(false);
                    mRadioGroup.setVisibility(View.VISIBLE);
                }
                mIsEditMode = isEdit;
            }
        } else {
            LocalShowView localShowView = mThirdFragment.getmLocalShowView();
            if (localShowView != null) {
                LocalFileManagerView localFileManagerView = localShowView.getLocalFileManagerView();
                if (localFileManagerView != null) {
                    if (isEdit) {//要进入编辑模式
                        localFileManagerView.topBarTextVisibilityOrGone(true);
                        mRadioGroup.setVisibility(View.GONE);
                    } else {
                        localFileManagerView.topBarTextVisibilityOrGone(false);
                        mRadioGroup.setVisibility(View.VISIBLE);
                    }
                    mIsEditMode = isEdit;
                }
            }
        }
    }

    /**
     * Toggles by passing the opposite of mIsEditMode. From onKeyDown it is called only while
     * mIsEditMode is true, so it passes false, shows the bar again, then tells the same view to
     * leave its edit state.
     */
    public void cancelEditMode(boolean isLocalFile) {
        editModeChange(!mIsEditMode, isLocalFile);
        if (isLocalFile) {
            LocalShowView localShowView = mThirdFragment.getmLocalShowView();
            if (localShowView != null) {
                LocalFileManagerView localFileManagerView = localShowView.getLocalFileManagerView();
                if (localFileManagerView != null) {
                    localFileManagerView.backEditMode();
                }
            }
        } else {
            FileManagerView fileManagerView = mSecondFragment.getmFileManagerView();
            if (fileManagerView != null) {
                fileManagerView.backEditMode();
            }
        }
    }

    /**
     * Lets the pages check edit mode without holding their own copy.
     */
    public boolean ismIsEditMode() {
        return mIsEditMode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 is handled. Its SELECT_PATH extra goes to startCopyAction on
        // whichever file page is showing; if the current page is 0 or 3, or the view is null, the
        // path is ignored.
        if (resultCode == 10) {
            String extra = data.getExtras().getString("SELECT_PATH");
            int currentItem = mViewPager.getCurrentItem();
            FileManagerView fileManagerView = mSecondFragment.getmFileManagerView();
            LocalShowView localShowView = mThirdFragment.getmLocalShowView();
            if (currentItem == 1 && fileManagerView != null) {
                fileManagerView.startCopyAction(extra);
            } else if (currentItem == 2 && localShowView != null) {
                LocalFileManagerView localFileManagerView = localShowView.getLocalFileManagerView();
                if (localFileManagerView != null) {
                    localFileManagerView.startCopyAction(extra);
                }
            }

        }
    }

    /**
     * 注册广播接收处理
     */
    public void registerBoadcastReceiverHandle() {
        // The actions are app-defined strings, so only broadcasts sent with these exact names
        // reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        filter.addAction("CARD_INSEART_NOTIFY");
        filter.addAction("CARD_PULLOUT_NOTIFY");
        filter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        filter.addAction("ALBUM_REFLASH_NOTIFY");
        filter.addAction("MUSIC_PLAY_STATUS");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, filter);
    }

    /**
     * 接受广播接收器注册
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        /**
         * Handles each registered action on the main thread and sends it to this activity or its
         * pages. An action with no case below falls out of the switch with no effect.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    // Checks both flags so that an offline notice arriving while the activity is
                    // already closing does not call finish again.
                    if (!ZeibaoComplexHomepageActivity.this.isDestroyed() && !ZeibaoComplexHomepageActivity.this.isFinishing()) {
                        ZeibaoComplexHomepageActivity.this.finish();
                    }
                    break;
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
                case "CARD_INSEART_NOTIFY":
                    reflashStorage2Inseart();
                    break;
                case "CARD_PULLOUT_NOTIFY":
                    reflashStorage2Pulout();
                    break;
                case "ALBUM_NOBACKUP_NUMBER_NOTIFY":
                    // A missing extra reads as 0, which falls into the else branch.
                    int number = intent.getIntExtra("ALBUM_NOBACKUP_NUMBER", 0);
                    if (number > 0) {
                        mRadioThirdNumText.setVisibility(View.GONE);
                        mRadioThirdNumText.setText("" + number);
                    } else {
                        mRadioThirdNumText.setVisibility(View.GONE);
                    }
                    break;
                case "MUSIC_PLAY_STATUS":
                    // A missing extra reads as 0. The status is passed on only when the first page
                    // has built its main view.
                    int musicStatus = intent.getIntExtra("MUSIC_PLAY_STATUS_INFO", 0);
                    ZeibaoComplexMainView zeibaoComplexMainView = mFirstFragment.getmComplexMainView();
                    if (zeibaoComplexMainView != null) {
                        zeibaoComplexMainView.musicStatusChange(musicStatus);
                    }
            }
        }
    }

    /**
     * 改变语言显示
     */
    private void changeLanguage() {
        // Sets the same four labels as initData, then asks each page to update its own text.
        mRadioFirstText.setText(Strings.getString(R.string.App_Homepage_Label_Main, this));
        mRadioSecondText.setText(Strings.getString(R.string.App_Homepage_Label_File, this));
        mRadioThirdText.setText(Strings.getString(R.string.My_Local_Disk, this));
        mRadioFourthText.setText(Strings.getString(R.string.Settings_Label, this));

        mFirstFragment.changeLanguage();
        mSecondFragment.changeLanguage();
        mThirdFragment.changeLanguage();
        mFourthFragment.changeLanguage();
    }

    /**
     * 外挂存储卡插入
     */
    private void reflashStorage2Inseart() {
        // Insertion and pull-out share the file-list refresh on page 1; only the call to the first
        // page's storage display differs.
        LogWD.writeMsg(this, 8, "reflashStorage2Inseart");
        //第一页：存储显示处理
        ZeibaoComplexMainView complexMainView = mFirstFragment.getmComplexMainView();
        if (complexMainView != null) {
            complexMainView.acceptDeviceStroage();
        }
        //第二页：文件管理
        FileManagerView fileManagerView = mSecondFragment.getmFileManagerView();
        if (fileManagerView != null) {
            fileManagerView.reflashFilelist2CardInsertOrPullout();
        }
    }

    /**
     * 外挂存储卡拔出
     */
    private void reflashStorage2Pulout() {
        // Mirrors reflashStorage2Inseart but tells the first page the card was removed; each page
        // is skipped if its view is not built.
        LogWD.writeMsg(this, 8, "reflashStorage2Pulout");
        //第一页：存储显示处理
        ZeibaoComplexMainView complexMainView = mFirstFragment.getmComplexMainView();
        if (complexMainView != null) {
            complexMainView.cardPullput();
        }
        //第二页：文件管理
        FileManagerView fileManagerView = mSecondFragment.getmFileManagerView();
        if (fileManagerView != null) {
            fileManagerView.reflashFilelist2CardInsertOrPullout();
        }
    }
}

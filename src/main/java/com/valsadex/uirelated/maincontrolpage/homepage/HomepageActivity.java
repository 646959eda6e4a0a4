/*
 * Runs the main screen: a bottom bar of four tabs drives a pager of four HomePageFragment pages,
 * and a sector "add" button whose items start camera capture or open a file list. onCreate wires
 * the views, then the data, then the listeners, in that order. It also registers two broadcast
 * receivers, which onDestroy unregisters. A capture goes through getMediaFileUri, which records
 * the target in mLastSavePath; onActivityResult then hands that path to CameraSaveInstance, whose
 * callbacks post back through mHandler to close the progress dialog and show a toast. Edit mode of
 * the first page's file manager is tracked in mIsEditMode; it hides the bottom bar and changes
 * what the back key does.
 */
package com.valsadex.uirelated.maincontrolpage.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.function.camera.CameraSaveInstance;
import com.valsadex.logicrelated.function.camera.ICameraSaveDelegate;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.BatteryBroadcastReciver;
import com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerView;
import com.valsadex.uirelated.maincontrolpage.homepage.adapter.ViewPagerAdapter;
import com.valsadex.uirelated.maincontrolpage.homepage.fragment.HomePageFragment;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.NoScrollViewPager;
import com.valsadex.uirelated.otherabout.view.sector.ButtonData;
import com.valsadex.uirelated.otherabout.view.sector.ButtonEventListener;
import com.valsadex.uirelated.otherabout.view.sector.SectorMenuButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomepageActivity extends AppCompatActivity implements ButtonEventListener, View.OnClickListener, ICameraSaveDelegate {

    /**
     * Message.what value marking a camera save result; only mHandler reads it.
     */
    private static final int CAMERA_SAVE_BACK = 0;
    /**
     * Absolute path of the latest capture target, set by getMediaFileUri and read in
     * onActivityResult. It is kept in the saved instance state because the capture runs in another
     * activity while this one may be destroyed and recreated.
     */
    private String mLastSavePath;

    // ---------------------------底部导航的按钮和文字---------------------
    private LinearLayout mRadioFirst, mRadioSecond, mRadioThird, mRadioFourth;
    private TextView mRadioFirstText, mRadioSecondText, mRadioThirdText, mRadioFourthText;
    private SectorMenuButton mRadioAdd;
    /**
     * Bottom bar container, hidden while in edit mode and shown again when leaving it.
     */
    private LinearLayout mRadioGroup;

    /**
     * Pager index 0 to 3 matches the order of mFragments and the tab cases in onClick.
     */
    private NoScrollViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;

    // ----------------------------- 首页顶部 --------------------------

    private TextView mDeviceChange;
    /**
     * Clickable area that switches to the easy homepage and closes this activity.
     */
    private RelativeLayout mHomepageExchange;

    /**
     * Request code used for both photo and video capture; onActivityResult does not check it, only
     * the result code.
     */
    private final int CODE_TAKE_PHOTO = 1;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * mFirstFragment is the page queried for the file manager view; mThirdFragment is exposed
     * through getmThirdFragment.
     */
    private HomePageFragment mFirstFragment, mSecondFragment, mThirdFragment, mFourthFragment;
    /**
     * True while the file manager is in edit mode; changed by editModeChange (only when the file
     * manager view exists) or directly by setmIsEditMode.
     */
    private boolean mIsEditMode;

    // ---------------- 中间加号的view信息 -----------------------
    private int[] addIcon = {R.drawable.ic_mode_add, R.drawable.ic_mode_add_takephoto, R.drawable.ic_mode_add_takephoto,
            R.drawable.ic_mode_add_doc, R.drawable.ic_mode_add_audio, R.drawable.ic_mode_add_video,
            R.drawable.ic_mode_add_pic};
    /**
     * addIcon and addTitle are read by the same index in setHomeButtonData, so both must keep the
     * same length, seven now. Entry 0 has an empty title, and entries 1 to 6 line up with the ADD_
     * constants handled in onButtonClicked.
     */
    private String[] addTitle = {"", Strings.getString(R.string.Add_Actionbar_Label_Camera2,this),Strings.getString(R.string.Add_Actionbar_Label_Camera1,this),Strings.getString(R.string.Add_Actionbar_Label_Files, this)
            , Strings.getString(R.string.Add_Actionbar_Label_Audio,this), Strings.getString(R.string.Add_Actionbar_Label_Video,this), Strings.getString(R.string.Add_Actionbar_Label_Photo,this)};



    /**
     * Filled once in setHomeButtonData and then handed to the sector button.
     */
    private List<ButtonData> buttonDatas = new ArrayList<>();

    /**
     * Item indexes as received by onButtonClicked: for example index 1 starts video capture and
     * index 2 photo capture.
     */
    private final int ADD_CAMERA_VIDEO = 0X01;
    private final int ADD_CAMERA_PHOTO = 0X02;
    private final int ADD_DOC = 0X03;
    private final int ADD_AUDIO = 0X04;
    private final int ADD_VIDEO = 0X05;
    private final int ADD_PHOTO = 0X06;

    /**
     * 处理相机保存结果的消息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The handler is created on the thread that builds the activity, so posting here moves
            // the dialog and toast onto that thread, whatever thread the save callbacks arrive on.
            switch(msg.what)
            {
                case CAMERA_SAVE_BACK:
                {
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);

                    // obj carries the Boolean set by cameraSaveSuccessful (true) or
                    // cameraSaveError (false).
                    boolean isSuccessful = (Boolean)msg.obj;
                    UtilTools.showResultToast(HomepageActivity.this, isSuccessful);

                    break;
                }
            }
        }
    };

    /**
     * Restores the capture path before anything else so a result delivered after recreation still
     * finds it. initView must run before initData and initListener, since both use the fields it
     * fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(null != savedInstanceState)
        {
            mLastSavePath = savedInstanceState.getString("LAST_SAVE_PATH");
        }
        setContentView(R.layout.activity_homepage);

        SystemUtil.setStatusBarColor(this);
        // Both receivers registered here are unregistered in onDestroy, so the two steps stay
        // paired.
        registerBoadcastReceiverHandle();
        registerBatteryReceiverHandle();

        initView();
        initData();
        initListener();
    }

    /**
     * The center progress dialog is initialized with this activity each time it becomes visible,
     * so later show calls use the current activity.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this, Strings.getString(R.string.App_CenterProgress_Loading, this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("LAST_SAVE_PATH", mLastSavePath);
    }


    /**
     * Back is handled in priority order: leave edit mode; otherwise step the first tab's file
     * manager back one level when it is in all mode with more than one level stacked; otherwise
     * ask before exiting. Returning true consumes the key in all three cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(mIsEditMode)
            {
                //如果在编辑状态，就退出编辑状态
                cancelEditMode();
            }
            else
            {
                int curItem = mViewPager.getCurrentItem();
                FileManagerView fileManagerView = mFirstFragment.getmFileManagerView();
                // Example: on tab 0 with two stacked content views, back pops to one; with one
                // left, the next back opens the exit dialog.
                if(0 == curItem && null != fileManagerView && fileManagerView.viewIsAllMode() && fileManagerView.getmShowContentViewList().size() > 1)
                {
                    //第一页的文件管理有多层显示内容时，返回上一层
                    fileManagerView.popShowContentView();
                }
                else
                {
                    AppExitDialog editDialog = new AppExitDialog(this, R.style.wdDialog);
                    editDialog.setCanceledOnTouchOutside(false);
                    editDialog.show();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Undoes both receiver registrations from onCreate and stops accepting phone backup data.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
        unregisterReceiver(mBatteryBroadcastReciver);
        //app退出时候，取消掉接收备份的事件
        PhoneBackupDataInstance.getInstance().cancelAccept();
    }


    private void initView() {
        mRadioGroup = (LinearLayout) findViewById(R.id.app_homepage_bottombar);
        mRadioFirst = (LinearLayout) findViewById(R.id.app_homepage_filemanager);
        mRadioFirstText = (TextView) findViewById(R.id.app_homepage_filemanager_text);

        mRadioSecond = (LinearLayout) findViewById(R.id.app_homepage_camera_album);
        mRadioSecondText = (TextView) findViewById(R.id.app_homepage_camera_album_text);

        mRadioAdd = (SectorMenuButton) findViewById(R.id.app_homepage_add);

        mRadioThird = (LinearLayout) findViewById(R.id.app_homepage_transfer);
        mRadioThirdText = (TextView) findViewById(R.id.app_homepage_transfer_text);

        mRadioFourth = (LinearLayout) findViewById(R.id.app_homepage_setting);
        mRadioFourthText = (TextView) findViewById(R.id.app_homepage_setting_text);

        mViewPager = (NoScrollViewPager) findViewById(R.id.app_homepage_viewpager);

        mDeviceChange = (TextView) findViewById(R.id.app_homepage_device_change_title);
        mHomepageExchange = (RelativeLayout) findViewById(R.id.homepage_exchange_easy_complex);
    }

    private void initData() {
        setHomeButtonData();
        setContentViewData();
    }

    //--------------------设置page的内容-------------------
    private void setContentViewData() {
        // 初始化出4个fragment
        // The first tab (Files) is the file manager, which this activity reaches through
        // mFirstFragment (edit mode, back key, copy result); the second shows the functions page.
        mFirstFragment = new HomePageFragment();
        // The numbers passed to setmNnumFragment are not in tab order: tab 0 gets 1 and tab 1 gets
        // 0, while tabs 2 and 3 get 2 and 3.
        mFirstFragment.setmNnumFragment(1);
        mSecondFragment = new HomePageFragment();
        mSecondFragment.setmNnumFragment(0);
        mThirdFragment = new HomePageFragment();
        mThirdFragment.setmNnumFragment(2);
        mFourthFragment = new HomePageFragment();
        mFourthFragment.setmNnumFragment(3);
        mFragments.add(mFirstFragment);
        mFragments.add(mSecondFragment);
        mFragments.add(mThirdFragment);
        mFragments.add(mFourthFragment);

        // The adapter receives the list in tab order, so a page index equals its position in
        // mFragments.
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    //---------------------配置底部导航栏文字和默认选择-------------
    private void setHomeButtonData() {
        // The files tab starts selected, matching the pager's initial page 0.
        mRadioFirst.setSelected(true);
        mRadioFirstText.setText(Strings.getString(R.string.App_Homepage_Label_File,this));
        mRadioSecondText.setText(Strings.getString(R.string.App_Homepage_Label_Album,this));
        mRadioThirdText.setText(Strings.getString(R.string.App_Homepage_Label_Transfer,this));
        mRadioFourthText.setText(Strings.getString(R.string.Settings_Label,this));


        // Builds one ButtonData per icon in array order, titled from addTitle at the same index.
        for (int i = 0; i < addIcon.length; i++) {
            // 每个项目的图片Icon和标题
            ButtonData buttonData = ButtonData.buildIconButton(this, addIcon[i], 0);
            buttonData.setText(addTitle[i]);
            buttonDatas.add(buttonData);
        }
        mRadioAdd.setButtonDatas(buttonDatas);
    }

    //-------------------------设置点击监听-----------------------------
    private void initListener() {
        // All four tabs and the exchange area share onClick, which dispatches on view id; the add
        // button reports through ButtonEventListener instead.
        mRadioFirst.setOnClickListener(this);
        mRadioSecond.setOnClickListener(this);
        mRadioThird.setOnClickListener(this);
        mRadioFourth.setOnClickListener(this);

        mRadioAdd.setButtonEventListener(this);

        mHomepageExchange.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each tab case moves the pager and updates the selection together, keeping the highlight
        // and the page in step when chosen from the bar.
        switch (view.getId()) {
            case R.id.homepage_exchange_easy_complex:
                MainFrameHandleInstance.getInstance().showEasyHomepageActivity(this);
                finish();
                break;
            case R.id.app_homepage_filemanager:
                mViewPager.setCurrentItem(0);
                setButtonIsSelect(true, false, false, false);
                break;
            case R.id.app_homepage_camera_album:
                mViewPager.setCurrentItem(1);
                setButtonIsSelect(false, true, false, false);
                break;
            case R.id.app_homepage_transfer:
                mViewPager.setCurrentItem(2);
                setButtonIsSelect(false, false, true, false);
                break;
            case R.id.app_homepage_setting:
                mViewPager.setCurrentItem(3);
                setButtonIsSelect(false, false, false, true);
                break;
        }
    }

    /**
     * 设置选中事件
     * @param first
     * @param second
     * @param third
     * @param fourth
     */
    private void setButtonIsSelect(boolean first, boolean second, boolean third, boolean fourth) {
        // In every call from onClick exactly one of the four flags is true.
        mRadioFirst.setSelected(first);
        mRadioSecond.setSelected(second);
        mRadioThird.setSelected(third);
        mRadioFourth.setSelected(fourth);
    }

    /**
     * Expanding and collapsing the add menu need no action here.
     */
    @Override
    public void onExpand() {
    }

    @Override
    public void onCollapse() {
    }

    /**
     * Capture items build the target Uri first, which also updates mLastSavePath. Any exception,
     * such as no app able to handle the intent, is caught and printed so the menu stays usable.
     * The other items open the file list activity with a per-item code: 5 for documents, 1 audio,
     * 2 video, 3 photo.
     */
    @Override
    public void onButtonClicked(int index) {
        switch (index) {
            case ADD_CAMERA_VIDEO:
                try
                {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, getMediaFileUri(1)); // create a file to save the video
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // set the video image quality to high
                    startActivityForResult(intent, CODE_TAKE_PHOTO);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case ADD_CAMERA_PHOTO:
                try
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定存储路径，这样就可以保存原图了
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, getMediaFileUri(0));
                    startActivityForResult(intent, CODE_TAKE_PHOTO);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case ADD_DOC:
                MainFrameHandleInstance.getInstance().showDlnaFileListActivity(this, 5);
                break;
            case ADD_AUDIO:
                MainFrameHandleInstance.getInstance().showDlnaFileListActivity(this, 1);
                break;
            case ADD_VIDEO:
                MainFrameHandleInstance.getInstance().showDlnaFileListActivity(this, 2);
                break;
            case ADD_PHOTO:
                MainFrameHandleInstance.getInstance().showDlnaFileListActivity(this, 3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK means a capture finished, and the suffix chosen in getMediaFileUri decides the
        // save type. For example, a path ending ".JPG" gives type 0, and one ending ".MP4" gives
        // type 1. The progress dialog shown here is closed by mHandler once CameraSaveInstance
        // calls back.
        if(RESULT_OK == resultCode)
        {
            LogWD.writeMsg(this, 8,"拍照或录制成功返回 " + mLastSavePath);

            boolean isPhotoType = true;
            if(mLastSavePath.endsWith(".JPG"))
            {
                isPhotoType = true;
            }
            else
            {
                isPhotoType = false;
            }
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            CameraSaveInstance.getInstance().checkCameraSaveEnvironment(this, mLastSavePath, isPhotoType ? 0 : 1, this);
        }
        else if(10 == resultCode)
        {
            //如果是选择文件完毕返回
            Bundle bundle = data.getExtras();
            // Result code 10 comes back from file selection with the destination under
            // "SELECT_PATH", and the first tab's file manager copies into it.
            String selectToPath = bundle.getString("SELECT_PATH");

            mFirstFragment.getmFileManagerView().startCopyAction(selectToPath);
        }
    }

    @Override
    public void cameraSaveSuccessful()
    {
        // Both save callbacks only post a message, leaving all UI work to mHandler.
        Message msg = Message.obtain();
        msg.what = CAMERA_SAVE_BACK;
        msg.obj = true;
        mHandler.sendMessage(msg);
    }

    @Override
    public void cameraSaveError(int errCode)
    {
        Message msg = Message.obtain();
        msg.what = CAMERA_SAVE_BACK;
        msg.obj = false;
        mHandler.sendMessage(msg);
    }

    // 照相机或录像机拍摄获得的时候获得uri
    public Uri getMediaFileUri(int type) {
        // Builds the name from the current time with '-' and ':' removed. Type 0 gets an IMG_
        // prefix and .JPG; any other type gets VIDEO_ and .MP4. The file goes under the temp
        // transfer download folder. Storing the path in mLastSavePath is what lets
        // onActivityResult find the file, since the path is read back from there rather than from
        // the result intent.
        String strDate = UtilTools.getMsecTimeFromLong(System.currentTimeMillis());

        String takePhotoName;

        if(type == 0)
        {
            takePhotoName = "/IMG_" + strDate.replace("-","").replace(":","").replace(":"," ") + ".JPG";
        }
        else
        {
            takePhotoName = "/VIDEO_" + strDate.replace("-","").replace(":","").replace(":"," ") + ".MP4";
        }
        mLastSavePath = AppPathInfo.getTempTransferDownloadPath() + takePhotoName;

        File mediaStorageDir = new File(mLastSavePath);

        // 适配Android 7.0文件权限，通过FileProvider创建一个content类型的Uri
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(this, FunctionSwitch.authorities, mediaStorageDir);
        } else {
            return Uri.fromFile(mediaStorageDir);
        }
    }

    //------------------注册广播-------------------------------
    private HomepageRegisterReceiver mRegisterBoadcastReceiver = null;
    /**
     * Receiver for the app's own notifications, created and registered in
     * registerBoadcastReceiverHandle.
     */
    private class HomepageRegisterReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8,"HomePageRegisterReceiver onReceive() action = " + action);
            switch (action)
            {
                // A device change reveals the change title and shows a toast; going offline closes
                // this screen.
                case "DEVICE_CHANGE_NOTIFY"://设备变更了
                    mDeviceChange.setVisibility(View.VISIBLE);
                    UtilTools.showToast(HomepageActivity.this, "设备切换");
                    break;
                case "DEVICE_OFFLINE_NOTIFY"://设备离线了，关闭此界面
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 注册广播
     */
    public void registerBoadcastReceiverHandle()
    {
        /* 动态注册BroadcastReceiver */
        IntentFilter intentFilter = new IntentFilter();
        // Listens for three actions; any action not matched in onReceive falls to the default case
        // and does nothing.
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("DEVICE_CHANGE_NOTIFY");
        mRegisterBoadcastReceiver = new HomepageRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    //-----------------------注册电池广播------------------------
    private BatteryBroadcastReciver mBatteryBroadcastReciver = null;

    /**
     * 注册广播接收器
     */
    private void registerBatteryReceiverHandle() {
        /*动态注册BroadcastReceiver*/
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state right away to BatteryBroadcastReciver.
        mBatteryBroadcastReciver = new BatteryBroadcastReciver();
        registerReceiver(mBatteryBroadcastReciver, homeFilter);
    }


    /**
     * 根据传入的参数DisplayFragment为true，显示编辑模式，为false，显示非编辑的模式
     * @param disPlayFragment
     */
    public void editModeChange(boolean disPlayFragment)
    {

        // If the file manager view does not exist yet, nothing changes, not even mIsEditMode. true
        // shows the edit top bar text and hides the bottom bar; false reverses both.
        FileManagerView fileManagerView = mFirstFragment.getmFileManagerView();
        if(null != fileManagerView)
        {
            if(disPlayFragment)
            {
                //显示编辑模式
                fileManagerView.topBarTextVisibilityOrGone(true);
                mRadioGroup.setVisibility(View.GONE);
            }
            else
            {
                //显示非编辑模式
                fileManagerView.topBarTextVisibilityOrGone(false);
                mRadioGroup.setVisibility(View.VISIBLE);
            }
            //显示是否是编辑模式
            mIsEditMode = disPlayFragment;
        }
    }

    /**
     * 取消编辑模式
     */
    public void cancelEditMode() {
        //如果在编辑状态，就退出编辑状态
        editModeChange(mIsEditMode ? false : true);
        // Flips mIsEditMode, so from edit mode it leaves edit mode, then tells the file manager to
        // drop its edit state. onKeyDown calls this only while in edit mode.
        FileManagerView fileManagerView = mFirstFragment.getmFileManagerView();
        if(null != fileManagerView)
        {
            fileManagerView.backEditMode();
        }
    }

    /**
     * 权限请求结果交给权限管理实例处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Forwards the result to the shared permissions instance, passing this activity along with
        // it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        CheckAndRequestPermissionsInstance.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * setmIsEditMode below changes only the flag, not the bottom bar or the file manager view,
     * unlike editModeChange.
     */
    public boolean ismIsEditMode() {
        return mIsEditMode;
    }

    public void setmIsEditMode(boolean mIsEditMode) {
        this.mIsEditMode = mIsEditMode;
    }

    /**
     * Gives other code access to the third tab's page.
     */
    public HomePageFragment getmThirdFragment() {
        return mThirdFragment;
    }
}

/*
 * Shows two file-list views, one for device files and one for the local restore-data folder, and
 * swaps them inside one content container when a bottom tab is tapped. Top-bar buttons and the
 * back key act on whichever view mIsDeviceShow selects: they toggle edit mode, toggle select-all,
 * open the sort dialog, or pop one directory level. Both list views report back through mHandler,
 * which updates the top-bar icons, the title count and the sort button. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy closes the screen when a device-offline
 * broadcast arrives.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListSiteView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;

public class EasyFileManagerActivity extends AppCompatActivity implements View.OnClickListener {

    protected TextView mTitle;
    protected ImageView mLeftBtn;
    protected ImageView mRightBtn;
    protected ImageView mSortBtn;
    protected RelativeLayout mContentRl;
    private LinearLayout mBottomBar;
    private LinearLayout mBottomBarDevice;
    private TextView mBottomBarDeviceText;
    private LinearLayout mBottomBarLocal;
    private TextView mBottomBarLocalText;

    private FileListSiteView mDeviceFileView;
    private FileListSiteView mLocalFileView;

    /**
     * Chooses which of the two list views getCurrentShowView returns. It starts true because
     * initFileListView attaches the device view first.
     */
    private boolean mIsDeviceShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_filemanager);
        SystemUtil.setStatusBarColor(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);

        // initView must run first because initData and initListener dereference the views it
        // finds. initData builds both list views, and the click handlers that initListener
        // installs use them.
        initView();
        initData();
        initListener();

        // Registered once per onCreate, so the unregister in onDestroy always has a matching
        // registration.
        registerBoadcastReceiverHandle();
    }
    /**
     * The back key is always consumed here, so the default back behaviour never runs. backBtnClick
     * decides between leaving edit mode, popping a level and finishing.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backBtnClick();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }


    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mLeftBtn = (ImageView) findViewById(R.id.app_topbar_left_image);
        mRightBtn = (ImageView) findViewById(R.id.app_topbar_right_image);
        mSortBtn = (ImageView) findViewById(R.id.app_topbar_right_image2);
        mContentRl = (RelativeLayout) findViewById(R.id.easy_filemanager_content);
        mBottomBar = (LinearLayout) findViewById(R.id.easy_bottom_bar);
        mBottomBarDevice = (LinearLayout) findViewById(R.id.bottom_bar_device);
        mBottomBarDeviceText = (TextView) findViewById(R.id.bottom_bar_device_text);
        mBottomBarLocal = (LinearLayout) findViewById(R.id.bottom_bar_local);
        mBottomBarLocalText = (TextView) findViewById(R.id.bottom_bar_local_text);
    }


    private void initData() {
        // The count starts at 0. It is rewritten by reflashFileSize on a tab switch or on handler
        // codes 8 and 10.
        mTitle.setText(Strings.getString(R.string.File_Explorer_Tab_Device_Title, this) + " (0)");
        mLeftBtn.setImageResource(R.drawable.ic_app_back);
        mLeftBtn.setVisibility(View.VISIBLE);
        mRightBtn.setImageResource(R.drawable.ic_join_edit_mode);
        mRightBtn.setVisibility(View.VISIBLE);
        mSortBtn.setImageResource(R.drawable.ic_sort_icon);
        mSortBtn.setVisibility(View.VISIBLE);

        mBottomBarDeviceText.setText(Strings.getString(R.string.File_Explorer_Tab_Device, this));
        mBottomBarLocalText.setText(Strings.getString(R.string.File_Explorer_Tab_Local, this));

        initFileListView();
    }

    private void initFileListView() {
        // Only the device view is attached now. The local view is built but stays detached until
        // the local tab is chosen.
        mDeviceFileView = new FileListSiteView(this, mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, "", 5);
        mContentRl.addView(mDeviceFileView);
        mBottomBarDevice.setSelected(true);
        mSortBtn.setVisibility(View.VISIBLE);

        String localPath = AppPathInfo.getRestoreDataPath();
        // The local view is rooted at the restore-data path and kept off-screen until needed.
        mLocalFileView = new FileListSiteView(this, mHandler, 3, localPath, 5);
    }

    private void initListener() {
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mSortBtn.setOnClickListener(this);
        mBottomBarDevice.setOnClickListener(this);
        mBottomBarLocal.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_topbar_left_image:
                leftBtnClick();
                break;
            case R.id.app_topbar_right_image:
                rightBtnClick();
                break;
            case R.id.app_topbar_right_image2:
                // The sort dialog opens only outside edit mode. In edit mode a tap on this button
                // is ignored.
                FileListSiteView currentView = getCurrentShowView();
                if (!currentView.ismIsEditMode()) {
                    currentView.showSortFileDialog();
                }
                break;
            case R.id.bottom_bar_device:
                // Tapping the tab that is already shown does nothing. removeAllViews detaches the
                // other list view first, because adding a view that still has a parent throws.
                if (!mIsDeviceShow) {
                    mIsDeviceShow = true;
                    mContentRl.removeAllViews();
                    mContentRl.addView(mDeviceFileView);
                    mBottomBarDevice.setSelected(true);
                    mSortBtn.setVisibility(View.VISIBLE);
                    mBottomBarLocal.setSelected(false);

                    reflashFileSize();
                }
                break;
            case R.id.bottom_bar_local:
                if (mIsDeviceShow) {
                    mIsDeviceShow = false;
                    mContentRl.removeAllViews();
                    mContentRl.addView(mLocalFileView);
                    mBottomBarLocal.setSelected(true);
                    mBottomBarDevice.setSelected(false);
                    // This hides the button, but the reflashFileSize call below sets the final
                    // visibility from the local view's isRootDir state.
                    mSortBtn.setVisibility(View.GONE);

                    reflashFileSize();
                }
                break;
            default:
                break;
        }
    }

    /**
     * In edit mode the left button toggles select-all. Its icon is chosen from the select-all
     * state read before showViewSelectAll is called. Outside edit mode it acts as back: it
     * finishes at the last view and otherwise pops one level.
     */
    private void leftBtnClick() {
        FileListSiteView currentView = getCurrentShowView();
        if (currentView.ismIsEditMode()) {
            if (currentView.ismIsSelectAll()) {
                mLeftBtn.setImageResource(R.drawable.ic_unselect_icon);
            } else {
                mLeftBtn.setImageResource(R.drawable.ic_file_select);
            }
            currentView.showViewSelectAll();
        } else {
            if (currentView.isLastView()) {
                finish();
            } else {
                currentView.popShowContentView();
            }
        }
    }

    /**
     * Toggles edit mode on the current view. Leaving edit mode shows the bottom bar and the total
     * file count. Entering it hides the bottom bar and shows the selected count, for example "(0)"
     * when nothing is selected yet.
     */
    private void rightBtnClick() {
        FileListSiteView currentView = getCurrentShowView();
        if (currentView.ismIsEditMode()) {
            mRightBtn.setImageResource(R.drawable.ic_join_edit_mode);
            mLeftBtn.setImageResource(R.drawable.ic_app_back);
            currentView.backEditMode();
            mBottomBar.setVisibility(View.VISIBLE);

            List<FileNode> list = currentView.getmCurrentShowContentView().getFileDataAcceptAndOperation()
                    .getmFileNodeArrayManager().getmFileList();
            mTitle.setText(Strings.getString(R.string.File_Explorer_Tab_Device_Title, this) + " (" + list.size() + ")");
        } else {
            mRightBtn.setImageResource(R.drawable.ic_exit_edit_mode);
            mLeftBtn.setImageResource(R.drawable.ic_unselect_icon);
            currentView.joinEditMode();
            mBottomBar.setVisibility(View.GONE);

            List<FileNode> list = currentView.getmCurrentShowContentView().getFileDataAcceptAndOperation()
                    .getmFileNodeArrayManager().getAllSelectedFileNode();
            mTitle.setText(Strings.getString(R.string.App_File_Select_Size, this) + " (" + list.size() + ")");
        }
    }

    /**
     * Passed to both list views. Because dispatchMessage itself is replaced, only msg.what is
     * examined, and a Runnable posted to this handler would not be run. Any code not listed below
     * is ignored.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // edit mode changed, obj holds the new state
                case 140: {
                    // obj must be a Boolean, otherwise the cast throws. The icons and bottom bar
                    // follow the same states as rightBtnClick, but the title is not touched here.
                    if (!((Boolean) msg.obj)) {
                        mRightBtn.setImageResource(R.drawable.ic_join_edit_mode);
                        mLeftBtn.setImageResource(R.drawable.ic_app_back);
                        mBottomBar.setVisibility(View.VISIBLE);
                    } else {
                        mRightBtn.setImageResource(R.drawable.ic_exit_edit_mode);
                        mLeftBtn.setImageResource(R.drawable.ic_unselect_icon);
                        mBottomBar.setVisibility(View.GONE);
                    }
                }
                break;
                // Both codes only trigger a recount of the title and a sort-button update.
                case 8:
                case 10:
                    reflashFileSize();
                    break;
            }
        }
    };

    /**
     * Reads both the full list and the selected list on every call. In edit mode the title shows
     * the selected count, otherwise the total. For example, with 12 files and 3 selected, edit
     * mode shows "(3)" and normal mode shows "(12)".
     */
    private void reflashFileSize() {
        FileListSiteView currentView = getCurrentShowView();

        List<FileNode> list = currentView.getmCurrentShowContentView().getFileDataAcceptAndOperation()
                .getmFileNodeArrayManager().getmFileList();
        List<FileNode> alls = currentView.getmCurrentShowContentView()
                .getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        if (currentView.ismIsEditMode()) {
            mTitle.setText(Strings.getString(R.string.App_File_Select_Size, this) + " (" + alls.size() + ")");
        } else {
            mTitle.setText(Strings.getString(R.string.File_Explorer_Tab_Device_Title, this) + " (" + list.size() + ")");
        }

        // The sort button is hidden at the root directory and shown everywhere below it.
        if (currentView.getmCurrentShowContentView().getFileDataAcceptAndOperation()
                .getmFileListDataSourceHandler().isRootDir()) {
            mSortBtn.setVisibility(View.GONE);
        } else {
            mSortBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Unlike leftBtnClick, in edit mode this leaves edit mode rather than toggling select-all.
     */
    private void backBtnClick() {
        FileListSiteView currentView = getCurrentShowView();
        if (currentView != null) {
            if (currentView.ismIsEditMode()) {
                mRightBtn.setImageResource(R.drawable.ic_join_edit_mode);
                mLeftBtn.setImageResource(R.drawable.ic_app_back);
                mBottomBar.setVisibility(View.VISIBLE);
                currentView.backEditMode();
            } else {
                if (currentView.isLastView()) {
                    finish();
                } else {
                    currentView.popShowContentView();
                }
            }
        }
    }

    public boolean ismIsEditMode() {
        return getCurrentShowView().ismIsEditMode();
    }

    /**
     * Once initFileListView has run, this returns one of the two views built there.
     */
    public FileListSiteView getCurrentShowView() {
        if (mIsDeviceShow) {
            return mDeviceFileView;
        } else {
            return mLocalFileView;
        }
    }

    /**
     * Kept in a field so onDestroy unregisters the same instance that was registered.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");

        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            // The filter admits only this one action, and receiving it closes the activity.
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    finish();
                    break;
            }
        }
    }

}

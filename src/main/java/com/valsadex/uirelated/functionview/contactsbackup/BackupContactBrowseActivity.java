/*
 * Shows the contacts browse screen: a top bar with a back image and a title, and a
 * ContactsBrowseView added into the content area. Tapping the back image or receiving a
 * "DEVICE_OFFLINE_NOTIFY" broadcast finishes the activity. The receiver is registered at the end
 * of onCreate and unregistered in onDestroy, so it lives exactly as long as the activity.
 */
package com.valsadex.uirelated.functionview.contactsbackup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.contactsbackup.view.ContactsBrowseView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * 浏览 管理 页面
 */
public class BackupContactBrowseActivity extends Activity implements View.OnClickListener{

    private LinearLayout mTopBarLayout;
    private ImageView mBack, mRestore;
    private TextView mTitle;

    private RelativeLayout mContentRl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_browse);
        SystemUtil.setStatusBarColor(this);
        // Runs before initData creates the browse view, so the shared center progress dialog is
        // already bound to this activity when that view is built.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(BackupContactBrowseActivity.this);
        initView();
        initData();
        initListener();
        registReceiver();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registReceiver in onCreate.
        unregisterReceiver(logoutReceiver);
    }

    private void initView(){
        mTopBarLayout = findViewById(R.id.title_browse_topBar);
        mBack = mTopBarLayout.findViewById(R.id.app_topbar_left_image);
        mTitle = mTopBarLayout.findViewById(R.id.app_topbar_center_text);
        mRestore = mTopBarLayout.findViewById(R.id.app_topbar_right_image);

        mContentRl = findViewById(R.id.contacts_browse_rl);
    }
    private void initData(){
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        mTitle.setText(Strings.getString(R.string.App_Contacts_Lable, this));

        ContactsBrowseView browseView = new ContactsBrowseView(this);
        mContentRl.addView(browseView);

    }

    private void initListener(){
        mBack.setOnClickListener(this);
        mRestore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        // Only the back image has a case here; any other view id falls through and does nothing.
        switch (v.getId()){
            case R.id.app_topbar_left_image:
                finish();
                break;
        }
    }

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter below admits only this action, and receiving it closes the screen.
            if(action.equals("DEVICE_OFFLINE_NOTIFY")){
                BackupContactBrowseActivity.this.finish();
            }
        }
    };

    private void registReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        // Registered on this activity's context, so broadcasts arrive only between onCreate and
        // onDestroy.
        registerReceiver(logoutReceiver, filter);
    }
}

/*
 * Standalone settings screen that shows a WsMainCv created with the true flag, below a top bar
 * whose left image closes the activity. onCreate sets the layout first, then looks up the views,
 * fills them, wires the back button and registers a broadcast receiver. A "DEVICE_OFFLINE_NOTIFY"
 * broadcast finishes the screen, and "LANGUAGE_CHANGE_NOTIFY" rebuilds the title and panel. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it lives exactly as long as
 * the activity.
 */
package com.valsadex.uirelated.functionview.appsystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.maincv.WsMainCv;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class EasySettingActivity extends AppCompatActivity implements View.OnClickListener {
    protected TextView mTitle;
    protected ImageView mBack;

    private RelativeLayout mShowContentView;
    private WsMainCv wsMainCv;
    /**
     * 监听设备离线和语言修改，离线时关闭页面
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because the findViewById lookups there resolve against this
        // layout.
        setContentView(R.layout.activity_easy_setting);
        SystemUtil.setStatusBarColor(EasySettingActivity.this);

        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration at the end of onCreate, which sets the receiver field before
        // this can run.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);

        mShowContentView = findViewById(R.id.easy_setting_content_view);
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.Settings_Label, this));

        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);

        wsMainCv = new WsMainCv(this, true);
        wsMainCv.setCvTitle(R.string.Settings_Label);
        mShowContentView.addView(wsMainCv);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the top-bar back image is handled; clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
        }
    }

    /**
     * 注册广播
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter registerBroadcastIntentFilter = new IntentFilter();
        //设备离线通知
        registerBroadcastIntentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        // 语言修改的广播
        registerBroadcastIntentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        // Registered at runtime with plain action strings, so senders must use exactly these two
        // names to reach it.
        registerReceiver(mRegisterBoadcastReceiver, registerBroadcastIntentFilter);
    }

    /**
     * An inner class, so finish() and changeLanguage() below act on the enclosing activity.
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    finish();
                    break;
                case "LANGUAGE_CHANGE_NOTIFY":
                    //语言修改
                    changeLanguage();
                    break;
            }
        }
    }

    /**
     * Builds a new WsMainCv instead of updating text in place, so the panel picks up strings in
     * the current language. removeAllViews keeps exactly one panel in the container.
     */
    private void changeLanguage() {
        mTitle.setText(Strings.getString(R.string.Settings_Label, this));
        mShowContentView.removeAllViews();

        wsMainCv = new WsMainCv(this, true);
        wsMainCv.setCvTitle(R.string.Settings_Label);
        mShowContentView.addView(wsMainCv);
    }
}

/*
 * Shows the first guide page, with the title, prompt and next-button text looked up through
 * Strings, and on next calls showSettingAdminPwActivity on MainFrameHandleInstance. The isFirst
 * extra from the launching intent is kept for the life of the activity: it is forwarded on next
 * and, when true, makes the back key do nothing. A receiver for the device-offline broadcast is
 * live from onCreate to onDestroy; when it fires, it cancels the batch accept and closes the
 * guide.
 */
package com.valsadex.uirelated.functionview.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

public class GuideActivity extends BaseActivity implements View.OnClickListener {


    private TextView mGuideTitle;
    private TextView mGuidePrompt;
    private TextView mGuideStartRegistered;

    //离线广播
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;
    //保存第一次启动标志位
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // A missing extra reads as false, so back behaves normally unless the launcher set isFirst
        // to true.
        isFirst = getIntent().getBooleanExtra("isFirst",false);
        initView();
        initData();
        initListener();
        //注册广播
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView(){
        mGuideTitle = (TextView)findViewById(R.id.guide_title_tv);
        mGuidePrompt = (TextView)findViewById(R.id.guide_prompt_tv);
        mGuideStartRegistered = (TextView)findViewById(R.id.guide_confirm);
    }

    private void initData(){
        mGuideTitle.setText(Strings.getString(R.string.Guide_Title, this));
        mGuidePrompt.setText(Strings.getString(R.string.Guide_Prompt, this));
        mGuideStartRegistered.setText(Strings.getString(R.string.Guide_Next, this));
    }

    private void initListener(){
        mGuideStartRegistered.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.guide_confirm:{
                // Passes this activity, isFirst and a fixed true; the guide does not finish itself
                // here.
                MainFrameHandleInstance.getInstance().showSettingAdminPwActivity(this, isFirst, true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:{//第一次启动后返回键无效
                // Returning true consumes the key, so on a first start the back key cannot close
                // the guide.
                if(isFirst){
                    return true;
                }else{
                    return super.onKeyDown(keyCode, event);
                }
            }

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /******** ********  ********  ********  ******** ********/
    /*
    *
    * 广播处理
    *
    */
    /******** ********  ********  ********  ******** ********/
    public void registerBoadcastReceiverHandle(){
        IntentFilter intentFilter = new IntentFilter();
        // Only the offline action is registered, so the switch below has a single live case.
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        this.registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 64, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":{
                    //批量备份取消
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    // finish is skipped when the activity is already finishing or destroyed; the
                    // accept is cancelled either way.
                    if(!isDestroyed() && !isFinishing()){
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }

        }

    }
}

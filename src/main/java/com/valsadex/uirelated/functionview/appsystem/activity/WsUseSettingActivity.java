/*
 * Lets the user set a new login password for the connected device. The two entry fields are
 * checked against each other and against space, length and pattern rules before WifiDeviceHandle
 * sends the change. The device's answer comes back through mWiFiCmdRecallHandle, which hides the
 * progress dialog shown at send time and, on success, closes the screen. initView must run before
 * initListener and setComponetValue, because both of those use the views it looks up.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.librelated.communicatemodule.WifiDeviceHandle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

public class WsUseSettingActivity extends Activity implements View.OnClickListener {
    private LinearLayout topBarLayout;
    private ImageView backTVBtn;
    private TextView topTitleTV,saveCTVBtn,toptipTV,errTipTV;
    private EditText firstInputPWDET,secondInputPWDET;
    private ImageView delIVBtn;
    private WifiDeviceHandle mWifiDeviceHandle;
    private boolean isShowing = false;

    private final int UPDATAINTERNETSPEED = 1;
    private final int UPDATAINTERNETSTATUS = 2;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread. It logs every message except UPDATAINTERNETSPEED, and neither case does
     * anything more.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != UPDATAINTERNETSPEED) {
                LogWD.writeMsg(this, 64, "mHandler handleMessage() msgWhat = " + msg.what);
            }
            switch (msg.what){
                case UPDATAINTERNETSPEED:
                    break;
                case UPDATAINTERNETSTATUS:

                    break;
            }
        }
    };

    private TextWatcher textChangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Only the first field controls the save button. For example, "" disables it, and "a"
            // enables it even while the second field is empty, so a mismatch is caught only when
            // save is tapped.
            if (firstInputPWDET!= null && "".equals(firstInputPWDET.getText().toString())){
                saveCTVBtn.setEnabled(false);
            }else{
                saveCTVBtn.setEnabled(true);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };


    /**
     * initData creates the device handle with the callback field, which is already initialised.
     * initView must come before initListener and setComponetValue, or their view references would
     * be null.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        this.setContentView(R.layout.activity_use_pwd_setting);
        this.initData();;
        this.initView();
        this.initListener();;
        this.setComponetValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogWD.writeMsg(this, 32768, "onResume()");
        // This runs on every resume, so the shared progress dialog is tied to this screen again
        // after the user comes back from another activity. It must be in place before
        // showCenterProgressDialog is called from onClick or from the callbacks.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        MainFrameHandleInstance.getInstance().setCurrentContext(this);
    }


    private void initData(){
        LogWD.writeMsg(this, 64, "initData()");
        this.mWifiDeviceHandle = new WifiDeviceHandle(mWiFiCmdRecallHandle);
    }

    private void initView(){
        LogWD.writeMsg(this, 64, "initView()");
        this.topBarLayout      = (LinearLayout) this.findViewById(R.id.include_speedtest_toplayout);
        this.backTVBtn         = (ImageView)this.topBarLayout.findViewById(R.id.app_topbar_left_image);
        this.backTVBtn.setVisibility(View.VISIBLE);
        this.backTVBtn.setImageResource(R.drawable.ic_app_back);
        this.topTitleTV        = (TextView) this.topBarLayout.findViewById(R.id.app_topbar_center_text);
        this.delIVBtn          = (ImageView)this.topBarLayout.findViewById(R.id.app_topbar_right_image);
        this.toptipTV          = (TextView)this.findViewById(R.id.tv_useSetView_tip);
        this.errTipTV          = (TextView)this.findViewById(R.id.tv_useSetView_errTip_msg);
        this.firstInputPWDET   = (EditText)this.findViewById(R.id.et_useSetView_firstInput);
        this.secondInputPWDET  = (EditText)this.findViewById(R.id.et_useSetView_secondInput);
        this.saveCTVBtn        = (TextView)this.findViewById(R.id.ctv_useSetView_saveBtn);
        // The button starts disabled because the first field starts empty; textChangeWatcher
        // enables it once text is typed.
        this.saveCTVBtn.setEnabled(false);
    }

    private void initListener(){
        LogWD.writeMsg(this, 64, "initListener()");
        this.backTVBtn.setOnClickListener(this);
        this.saveCTVBtn.setOnClickListener(this);
        // The second field has no watcher, so edits to it never change the button state.
        this.firstInputPWDET.addTextChangedListener(this.textChangeWatcher);
    }

    private void setComponetValue(){
        LogWD.writeMsg(this, 64, "setComponetValue()");
        this.topTitleTV.setText(Strings.getString(R.string.Setting_Label_UseSetting,this));
        this.toptipTV.setText(Strings.getString(R.string.Login_MSG_User_name,this));
        this.errTipTV.setText(Strings.getString(R.string.Setting_UseSet_Msg_ErrorTip,this));
        this.firstInputPWDET.setHint(Strings.getString(R.string.Settings_Label_Mod_PassWord_Filed_Placeholder,this));
        this.secondInputPWDET.setHint(Strings.getString(R.string.Settings_Label_Mod_Re_Pwd_Filed_Placeholder,this));

        this.saveCTVBtn.setText(Strings.getString(R.string.My_Function_Label_Save,this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.app_topbar_left_image:
                this.backActivity();
                break;
            case R.id.ctv_useSetView_saveBtn:
                String firPWD = this.firstInputPWDET.getText().toString();
                String secPWD = this.secondInputPWDET.getText().toString();
                // The format rules apply only to a non-empty first entry. An empty one skips to
                // the match check and the empty check below.
                if (!firPWD.equals("")) {
                    if (firPWD.contains(" ")) {
                        UtilTools.showToast(this, Strings.getString(R.string.Settings_MSG_Password_Error_Space,this));
                        return;
                    }
                    // For example, "abcd" (4 characters) or any 33-character entry fails here.
                    // "abcde" goes on to isMatchValidator3, and a failure there shows the same
                    // length message.
                    if (firPWD.length() < 5 || firPWD.length() > 32) {
                        UtilTools.showToast(this, Strings.getString(R.string.Settings_MSG_WiFi_Security_Length,this));
                        return;
                    }else if (!UtilTools.isMatchValidator3(firPWD)){
                        UtilTools.showToast(this, Strings.getString(R.string.Settings_MSG_WiFi_Security_Length,this));
                        return;
                    }

                }
                // For example, "secret1" against "secret2" shows the mismatch toast and sends
                // nothing. An empty first entry with a non-empty second also lands here.
                if (!firPWD.equals(secPWD)){
                    UtilTools.showToast(this, Strings.getString(R.string.Settings_user_pwd_confpwd,this));
                }else{
                    // This is reached only when both fields are equal, so here both are empty.
                    if (firPWD.equals("")){
                        UtilTools.showToast(this,Strings.getString(R.string.Settings_user_pwdconfim,this));
                        return;
                    }
                    // The dialog is shown before the command goes out; both successRecall and
                    // errorRecall hide it again.
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                    // The command always uses the account name "admin" and passes both entries.
                    // Its result arrives in mWiFiCmdRecallHandle.
                    this.mWifiDeviceHandle.sendSetAlterPwd("admin",firPWD,secPWD);
                }

                break;
        }
    }

    private void backActivity(){
        LogWD.writeMsg(this, 64, "backActivity()");
        // The keyboard is hidden through each field's window token before finishing, so it does
        // not stay open over the previous screen.
        UtilTools.hideSoftKeyboard(WsUseSettingActivity.this,this.firstInputPWDET.getWindowToken());
        UtilTools.hideSoftKeyboard(WsUseSettingActivity.this,this.secondInputPWDET.getWindowToken());
        this.finish();
    }

    /**
     * This is handed to WifiDeviceHandle in initData. On success it shows a toast and finishes. On
     * error it only logs the handle's error code and hides the dialog, and the screen stays open
     * with the entries intact.
     */
    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
        @Override
        public void successRecall(int commandSendID) {
            LogWD.writeMsg(this, 64, "mWiFiCmdRecallHandle successRecall() commandSendID = " + commandSendID);
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
            UtilTools.showToast(WsUseSettingActivity.this,Strings.getString(R.string.Settings_Msg_SS_ChangePassword_Susscess,WsUseSettingActivity.this));
            WsUseSettingActivity.this.finish();
        }

        @Override
        public void errorRecall(int commandSendID) {
            LogWD.writeMsg(this, 64, "mWiFiCmdRecallHandle errorRecall() commandSendID = " + commandSendID + " errorCode = " + mWifiDeviceHandle.getErrorCode());
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);

        }
    };
}

/*
 * A screen that edits the Wi-Fi LAN subnet mask, built on the shared edit layout of WSModifyCV. It
 * fills the edit field from WiFiLanInfoHandle, checks the entered mask on OK, and sends it through
 * the same handle. Results and errors reach WsWifiSettingCVActivity as numbered messages. Message
 * 212 carries localized text, and the recall handle passed when the handle is created reports
 * failures.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiLanInfoHandle;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.IPAddresValid;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

public class WSModifyMaskAddressCV extends WSModifyCV {

    private Context context;
    private static final int WSMIACV_ET_SHOW = 1001;
    private WiFiLanInfoHandle mWiFiLanInfoHandle;
    /**
     * A Handler made with no Looper argument binds to the thread that builds this view. Work
     * posted through it runs on a later pass of that thread's message loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == WSMIACV_ET_SHOW) {
                etShow();
            }
        }
    };
    public WSModifyMaskAddressCV(Context context) {
        super(context,4);
        this.context = context;
        initShowTv();
        setUIListener();
        // The handle must be set before the message below is handled, because etShow reads the
        // mask from it.
        mWiFiLanInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle()
                .instanceWiFiLanInfoHandle(mMaskAddWiFiCmdRecallHandle);
        // The edit field is filled from the current mask on the handler rather than inline, so it
        // happens after the constructor has returned.
        handler.sendEmptyMessage(WSMIACV_ET_SHOW);

    }

    private void initShowTv(){
        getWs_modify_ll_modifytv().setText(Strings.getString(R.string.Settings_Label_Enter_Mask,
                context));
        // initChildValue runs last, after the label text is set.
        initChildValue();
    }

    private void setUIListener(){
        getWs_modify_ll02_okbtn().setOnClickListener(onClickListener);
    }

    private void etShow(){
        getWs_modify_ll_modifyet().setText(mWiFiLanInfoHandle.getmWifiLanIP().getMask());
    }

    /**
     * The refresh fills the field inline, unlike the constructor, so the mask shows as soon as
     * this returns.
     */
    @Override
    public void refreshChildValue() {
        super.refreshChildValue();
        initShowTv();
        etShow();
    }

    @Override
    public void sendRefreshUi() {
        WsWifiSettingCVActivity.sendEmptyMessage(24);
    }

    /**
     * The checks run in this order: an empty field gives the empty-input message, text that
     * IPAddresValid.isStrError flags gives the format message, and anything else is stored and
     * sent. The keyboard is hidden in all three cases.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String macs = getWs_modify_ll_modifyet().getText().toString().trim();
            if (!macs.equals("")) {
                if (!IPAddresValid.isStrError(macs, true)) {
                    Message message;
                    // Message 26 is posted before the command is sent.
                    WsWifiSettingCVActivity.sendEmptyMessage(26);
                    //进行设置
                    mWiFiLanInfoHandle.getmWifiLanIP().setMask(macs);
                    mWiFiLanInfoHandle.sendSetWiFiLanIpCmd(
                            mWiFiLanInfoHandle.getmWifiLanIP());
                    // The error text is read straight after the send call. The literal "error" is
                    // reported as an argument error.
                    if (mWiFiLanInfoHandle.getErrorInfo().equals("error")) {
                        message = Message.obtain();
                        message.what = 212;
                        message.obj = Strings.getString(R.string.Settings_MSG_Mask_Error_ARGUMENT,
                                context);
                        WsWifiSettingCVActivity.sendMessage(message);
                    }
                } else {
                    Message message = Message.obtain();
                    message.what = 212;
                    message.obj = Strings.getString(R.string.Settings_MSG_Mask_Error, context);
                    WsWifiSettingCVActivity.sendMessage(message);
                }
            } else {
                Message message = Message.obtain();
                message.what = 212;
                message.obj = Strings.getString(R.string.Settings_MSG_Mask_Error_Empty, context);
                WsWifiSettingCVActivity.sendMessage(message);
            }
            //隐藏软键盘
            UtilTools.hideSoftKeyboard(context, getWindowToken());
        }
    };

    private WiFiCmdRecallHandle mMaskAddWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
        @Override
        public void successRecall(int errorCode) {

        }

        // On failure the handle's current error text is posted as a 212 message, followed by
        // message 27.
        @Override
        public void errorRecall(int errorCode) {
            Message message = Message.obtain();
            message.what = 212;
            message.obj = mWiFiLanInfoHandle.getErrorInfo();
            WsWifiSettingCVActivity.sendMessage(message);
            WsWifiSettingCVActivity.sendEmptyMessage(27);
        }
    };

}

/*
 * A screen that edits the Wi-Fi access point name (SSID) on the shared WSModifyCV layout. It uses
 * the mwifiApInfoHandle held by the parent. The current SSID is decoded from UTF-8 into the field.
 * On OK the field is checked against a length and character pattern, encoded back, stored in the
 * Wi-Fi info and sent. A DataContants flag chooses between the 5G command and the general access
 * point command.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.os.Message;
import android.text.InputType;
import android.view.View;

import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

public class WSModifySSIDCV extends WSModifyCV {

    private Context context;

    public WSModifySSIDCV(Context context) {
        super(context, 1);
        this.context = context;
        initShowTv();
        setUIListener();

    }

    private void initShowTv() {
        String label = Strings.getString(R.string.Settings_Label_SSID_SubHead,
                context);
        getWs_modify_ll_modifytv().setText(label);
        // With no Wi-Fi info yet, the field keeps whatever text it already holds, and only the
        // label and input type are set.
        if (mwifiApInfoHandle.getmWifiInfo() != null) {
            String str = UtilTools.getInfoUTF8toStr(mwifiApInfoHandle.getmWifiInfo().getSSID());
            // Names over 31 characters are cut to their first 31, the upper bound the save check
            // allows. For example, 40 characters become 31.
            if (str.length() > 31) {
                str = str.substring(0, 31);
            }
            getWs_modify_ll_modifyet().setText(str);
        }
        getWs_modify_ll_modifyet().setInputType(InputType.TYPE_CLASS_TEXT);
        initChildValue();
    }

    private void setUIListener() {
        getWs_modify_ll02_okbtn().setOnClickListener(onClickListener);
    }

    /**
     * A refresh re-runs initShowTv, so any unsaved edit in the field is replaced by the stored
     * SSID.
     */
    @Override
    public void refreshChildValue() {
        initShowTv();
    }

    @Override
    public void sendRefreshUi() {
        WsWifiSettingCVActivity.sendEmptyMessage(24);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before validation, so it closes whether or not the name
            // passes.
            UtilTools.hideSoftKeyboard(context, getWindowToken());
            String ssidstr = getWs_modify_ll_modifyet().getText().toString().trim();
            // The pattern [^&]{1,31} needs at least one character and allows no ampersand, so an
            // empty or all-space entry fails after trimming.
            if (!UtilTools.isMatch("[^&]{1,31}", ssidstr)) {
                Message message = Message.obtain();
                message.what = 212;
                message.obj = Strings.getString(R.string.Settings_MSG_WiFi_SSID_Format, context);
                WsWifiSettingCVActivity.sendMessage(message);
            } else if (mwifiApInfoHandle.getmWifiInfo() != null) {
                // The name is converted into the encoded UTF-8 form before it is stored, the
                // reverse of the decoding done in initShowTv.
                ssidstr = UtilTools.getURLCodeInfoFromUTF8(ssidstr);
                mwifiApInfoHandle.getmWifiInfo().setSSID(ssidstr);
                if (DataContants.isInto5GWiFiSetView == DataContants.IsInto5GWiFiSetView.IS_INTO_5G_WIFI_SETVIEW) {
                    mwifiApInfoHandle.sendSet5GWifiInfoCmd();
                } else {
                    mwifiApInfoHandle.sendSetWifiApCmd(mwifiApInfoHandle.getmWifiInfo());
                }
                WsWifiSettingCVActivity.sendEmptyMessage(26);
            }
        }
    };
}

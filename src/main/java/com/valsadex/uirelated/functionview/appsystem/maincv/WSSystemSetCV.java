/*
 * Shows two fixed rows, host name and device password, in the WsCenterView list and opens a
 * different destination for each. Taps are matched by the row's click type, not its position, so
 * the order in addBeans does not matter. The host name row pushes a WSModifyHostNameCV onto the
 * settings screen, and the password row goes through
 * MainFrameHandleInstance.showWsUseSettingActivity.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSAdapter;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSBean;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.ArrayList;

/**
 * 路由器WiFi-阶段-系统设置界面: the device's system settings; its host name opens the host name page,
 * its password the device password screen (WsUseSettingActivity).
 */
public class WSSystemSetCV extends WsCenterView implements AdapterView.OnItemClickListener {

    /**
     * Click types stored on each row by addBeans and compared in onItemClick.
     */
    private static final int CLICK_TYPE_HOST_NAME = 130;
    private static final int CLICK_TYPE_PASSWORD = 131;

    private Context context;
    private ArrayList<WSBean> mSystemBeans = new ArrayList<WSBean>();

    public WSSystemSetCV(Context context) {
        super(context);
        this.context = context;
        addBeans();
        mSettingListview.setAdapter(new WSAdapter(context, mSystemBeans));
        mSettingListview.setOnItemClickListener(this);
    }

    /**
     * Each row keeps both its string id and its localized title, and neither row has an on/off
     * switch.
     */
    private void addBeans() {
        mSystemBeans.clear();
        WSBean hostNameBean = new WSBean();
        hostNameBean.setTitleId(R.string.Settings_Label_Input_Hsot_Name);
        hostNameBean.setWSTitle(Strings.getString(R.string.Settings_Label_Input_Hsot_Name, context));
        hostNameBean.setHasOnOff(false);
        hostNameBean.setClickType(CLICK_TYPE_HOST_NAME);
        mSystemBeans.add(hostNameBean);
        WSBean passwordBean = new WSBean();
        passwordBean.setTitleId(R.string.Setting_Label_UseSetting);
        passwordBean.setWSTitle(Strings.getString(R.string.Setting_Label_UseSetting, context));
        passwordBean.setHasOnOff(false);
        passwordBean.setClickType(CLICK_TYPE_PASSWORD);
        mSystemBeans.add(passwordBean);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mSystemBeans.get(position).getClickType() == CLICK_TYPE_HOST_NAME) {
            WSModifyHostNameCV hostNameCV = new WSModifyHostNameCV(context);
            // The title id is set before the push because the settings screen shows the pushed
            // page with it.
            hostNameCV.setCvTitle(R.string.Settings_Label_Input_Hsot_Name);
            sendAddNewView(hostNameCV);
        } else if (mSystemBeans.get(position).getClickType() == CLICK_TYPE_PASSWORD) {
            MainFrameHandleInstance.getInstance().showWsUseSettingActivity(context);
        }
    }
}

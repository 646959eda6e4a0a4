/*
 * A list screen for choosing the Wi-Fi channel region. The regions come from WiFiApInfoHandle's
 * channel list, and the region the device uses now is marked as selected. Tapping a different
 * region turns on the save button. Saving sends that country's name through the handle, and the
 * command recall posts numbered messages to WsWifiSettingCVActivity.
 */
package com.valsadex.uirelated.functionview.appsystem.maincv;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSChooseAdapter;
import com.valsadex.uirelated.functionview.appsystem.handler.DeviceWiFiManageHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiApInfoHandle;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSChooseBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jnibean.receivestruct.receivewifinetstruct.ChannelRegionInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.ChannelRegionList;

import java.util.ArrayList;

public class WSRegionListCV extends WsCenterView implements View.OnClickListener,
        AdapterView.OnItemClickListener {


    private Context context;
    private final int WSWIFISET_REFRESH_UI = 1;
    private final int WSWIFISET_SHOW_PG = 2;

    /**
     * Each bean's title is a country name and its value is its index in the device's region list.
     */
    private ArrayList<WSChooseBean> mRegionListBeans = new ArrayList<>();
    private WSChooseAdapter wsChooseAdapter;
    /**
     * This is the region selected at load time. Taps compare against it but never change it.
     */
    private WSChooseBean selectBean = null;
    private WiFiApInfoHandle mWiFiApInfoHandle;
    /**
     * This is the country that will be sent on save. It keeps its initial value when no listed
     * region matches the current one.
     */
    private String mCountry = "";

    public WSRegionListCV(Context context) {
        super(context);
        this.context = context;
        initListener();
        // The handle must exist before addBeansConflvList, which reads both the channel list and
        // the current region from it.
        initCmdHandle();
        addBeansConflvList();
        initUI();
    }

    private void initListener() {//初始化监听器
        mSaveBtn.setOnClickListener(this);
        mSettingListview.setOnItemClickListener(this);
    }

    private void initUI() {
        mSaveBtn.setVisibility(VISIBLE);
        mSaveBtn.setText(Strings.getString(R.string.My_Function_Label_Save, context));
        mSaveBtn.setEnabled(false);
    }

    private void initCmdHandle() {
        mWiFiApInfoHandle = DeviceWiFiManageHandle.getDeviceWiFiManageHandle()
                .instanceWiFiApInfoHandle(mWiFiCmdRecallHandle);
    }

    /**
     * When the device has no channel list, this returns before an adapter is made, leaving the
     * list empty.
     */
    private void addBeansConflvList() {
        mRegionListBeans.clear();
        ChannelRegionList channelListInfo = mWiFiApInfoHandle.getmChannelListInfo();
        if (channelListInfo == null) return;
        for (int i = 0; i < channelListInfo.getChannelRegionInfos().size(); i++) {
            WSChooseBean wsBean = new WSChooseBean();
            wsBean.setChSelect(getSelectRegion(((ChannelRegionInfo) channelListInfo.getChannelRegionInfos().get(i)).getCountry()));
            wsBean.setWSChTitle(((ChannelRegionInfo) channelListInfo.getChannelRegionInfos().get(i)).getCountry());
            wsBean.setWSChValue(i);
            mRegionListBeans.add(wsBean);
        }
        wsChooseAdapter = new WSChooseAdapter(context, mRegionListBeans, null);
        mSettingListview.setAdapter(wsChooseAdapter);
        // The first bean whose country matches the current region becomes the baseline and the
        // initial country to send.
        for (WSChooseBean bean : mRegionListBeans) {
            if (bean.isChSelect()) {
                selectBean = bean;
                break;
            }
        }
        if (selectBean != null) {
            mCountry = selectBean.getWSChTitle();
        }
    }


    private boolean getSelectRegion(String country) {
        if (country.equals(mWiFiApInfoHandle.getmChannelRegionInfo().getCountry()))
            return true;

        return false;
    }

    //item 的点击监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are judged against the baseline. For example, if the device is on US, tapping JP
        // enables save and sets the country to JP. Tapping US again disables save, and the country
        // stays JP. With no baseline, any tap enables save.
        WSChooseBean wsBean = (WSChooseBean) parent.getItemAtPosition(position);                 //获取整个listView 的值集合，通过索引值
        if (selectBean != null) {
            if (selectBean.getWSChTitle().equals(wsBean.getWSChTitle())) {
                mSaveBtn.setEnabled(false);
            } else {
                mSaveBtn.setEnabled(true);
                mCountry = wsBean.getWSChTitle();
            }
        } else {
            mSaveBtn.setEnabled(true);
            mCountry = wsBean.getWSChTitle();
        }
        // All selection marks are cleared before the tapped one is set, so only one row shows as
        // selected.
        allnotSelect();
        wsBean.setChSelect(true);
        wsChooseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Only the save button is handled. Other clicks fall through the switch with no effect.
        switch (view.getId()) {
            case R.id.ws_main_okll_okbtn: {//确定按钮
                UtilTools.hideSoftKeyboard(context,getWindowToken());
                // Message 26 is posted before the region command is sent with the last chosen
                // country.
                WsWifiSettingCVActivity.sendEmptyMessage(26);
                mWiFiApInfoHandle.sendSetWifiChannelRegionCmd(mCountry);
                break;
            }
        }
    }

    private void allnotSelect() {
        for (WSChooseBean beanNotSelect : mRegionListBeans) {                             //先全部改为未选择
            beanNotSelect.setChSelect(false);
        }
    }

    /**
     * Message 27 is posted for both success and failure. Only success also posts message 24.
     */
    private WiFiCmdRecallHandle mWiFiCmdRecallHandle = new WiFiCmdRecallHandle() {
        @Override
        public void successRecall(int errorCode) {
            WsWifiSettingCVActivity.sendEmptyMessage(27);
            WsWifiSettingCVActivity.sendEmptyMessage(24);
        }

        @Override
        public void errorRecall(int errorCode) {
            WsWifiSettingCVActivity.sendEmptyMessage(27);
        }
    };
}

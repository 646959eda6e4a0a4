package com.valsadex.uirelated.otherabout.dialog;

import com.valsadex.uirelated.otherabout.bean.SmartWiFiConnectBean;

/**
 * Told by WifiInputPWDDialog when the user asks to join a network; the bean holds its SSID and the
 * password typed for it.
 */
public interface IConnectClickListener {

    void connectCustomWiFi(SmartWiFiConnectBean smartWiFiConnectBean);
}

package com.valsadex.uirelated.otherabout.bean;

/**
 * A network that the device is to join: its SSID and the password typed for it.
 */
public class SmartWiFiConnectBean {

    private String SSID;
    private String passWord;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}

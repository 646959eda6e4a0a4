package com.valsadex.uirelated.otherabout.bean;

/**
 * One wired internet mode (PPPoE, static, DHCP) in the device's network list, and whether it is
 * the device's current mode.
 */
public class WSWireInfoBean {

    private String WSTitle;
    private boolean WSCheck;

    public String getWSTitle() {
        return WSTitle;
    }

    public void setWSTitle(String WSTitle) {
        this.WSTitle = WSTitle;
    }

    public boolean isWSCheck() {
        return WSCheck;
    }

    public void setWSCheck(boolean WSCheck) {
        this.WSCheck = WSCheck;
    }
}

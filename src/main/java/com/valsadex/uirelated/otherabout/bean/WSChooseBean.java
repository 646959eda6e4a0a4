package com.valsadex.uirelated.otherabout.bean;

/**
 * One choice in a device settings list (a channel, a region, a security mode): its title, its
 * value and whether it is the selected one.
 */
public class WSChooseBean {

    private String WSChTitle;
    private int WSChValue;
    private boolean chSelect;

    public String getWSChTitle() {
        return WSChTitle;
    }

    public void setWSChTitle(String WSChTitle) {
        this.WSChTitle = WSChTitle;
    }

    public int getWSChValue() {
        return WSChValue;
    }

    public void setWSChValue(int WSChValue) {
        this.WSChValue = WSChValue;
    }

    public boolean isChSelect() {
        return chSelect;
    }

    public void setChSelect(boolean chSelect) {
        this.chSelect = chSelect;
    }
}

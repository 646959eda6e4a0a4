package com.valsadex.uirelated.otherabout.bean;

/**
 * One row of a device settings list: its title (and the title's string id), an info text, the
 * click type that tells the rows apart, and how the row shows (switch, on, progress, selectable).
 */
public class WSBean {

    private int titleId;
    private String WSTitle;
    private String WSInfo;
    private int clickType;
    private boolean hasOnOff;
    private boolean on;
    private boolean showProcessbar;
    private boolean canNotSelect;

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public String getWSTitle() {
        return WSTitle;
    }

    public void setWSTitle(String WSTitle) {
        this.WSTitle = WSTitle;
    }

    public String getWSInfo() {
        return WSInfo;
    }

    public void setWSInfo(String WSInfo) {
        this.WSInfo = WSInfo;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public boolean isHasOnOff() {
        return hasOnOff;
    }

    public void setHasOnOff(boolean hasOnOff) {
        this.hasOnOff = hasOnOff;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public boolean isShowProcessbar() {
        return showProcessbar;
    }

    public void setShowProcessbar(boolean showProcessbar) {
        this.showProcessbar = showProcessbar;
    }

    public boolean isCanNotSelect() {
        return canNotSelect;
    }

    public void setCanNotSelect(boolean canNotSelect) {
        this.canNotSelect = canNotSelect;
    }
}

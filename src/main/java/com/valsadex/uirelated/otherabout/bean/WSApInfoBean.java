package com.valsadex.uirelated.otherabout.bean;

import com.wd.jnibean.receivestruct.receivewifinetstruct.ApInfo;

import java.io.Serializable;

/**
 * One row of the device's list of wireless networks: the network, whether the device is joining
 * it, and a check mark text.
 */
public class WSApInfoBean implements Serializable {

    private ApInfo apInfo;
    private boolean join;
    private String isCheck;

    public ApInfo getApInfo() {
        return apInfo;
    }

    public void setApInfo(ApInfo apInfo) {
        this.apInfo = apInfo;
    }

    public boolean isJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }
}

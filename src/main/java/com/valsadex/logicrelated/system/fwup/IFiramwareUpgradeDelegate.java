/*
 * Callback contract for the firmware check and upgrade; its negative constants are passed as code
 * to checkOrUpError together with the native result.
 */
package com.valsadex.logicrelated.system.fwup;

public interface IFiramwareUpgradeDelegate {

    public static int ACCEPT_FW_ERROR = -10;

    public static int DOWNLOAD_FW_ERROR = -11;

    public static int FW_UP_START_ERROR = -12;

    public static int FW_UP_ING_ERROR = -13;

    public static int FW_UP_END_ERROR = -14;

    void fwUpgradeFinish();

    void checkOrUpError(int code,int ret);

    void checkFwVersion(boolean isNeedFwUp,String oldFwVersion,String newFwVersion);
}

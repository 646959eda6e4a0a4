/*
 * Holds the manufacturer, model and version strings of several USB storage accessories, plus a
 * match method that accepts any accessory it is given. The method never reads these constants, and
 * none of them is final, so any class can reassign them.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.vendormatch;

import android.hardware.usb.UsbAccessory;

/**
 * Description: 厂商信息匹配
 */

public class StorageVendorMatch {

    public static String valsadex_MANUFACTURER = "valsadex";
    public static String valsadex_MODEL = "U-Storage";
    public static String valsadex_VERSION = "1.0";


    public static String SANWA_MANUFACTURER = "SANWA";
    public static String SANWA_MODEL = "400-ADRAS1BK";
    public static String SANWA_VERSION = "1.0";

    /**
     * Norelsys is a bare name alongside the full manufacturer/model/version triple below.
     */
    public static String Norelsys = "Norelsys";
    public static String Norelsys_MANUFACTURER = "Norelsys";
    public static String Norelsys_MODEL = "ns1085";
    public static String Norelsys_VERSION = "1.0";

    /**
     * JD has two manufacturer spellings and no model constant.
     */
    public static String JD_MANUFACTURER = "JD";
    public static String JD_MANUFACTURER2 = "Shenzhen Jiangda Technology";
    public static String JD_VERSION = "1.0";


    public static String HYPER_MANUFACTURER = "HYPER";
    public static String HYPER_MODEL = "HDHC";
    public static String HYPER_VERSION = "1.0";

    /**
     * All three NeWQ entries share one manufacturer and differ by model, with versions in a
     * three-part dotted form such as "4.000.000" instead of "1.0".
     */
    public static String NeWQ_H1_MANUFACTURER = "NeWQ";
    public static String NeWQ_H1_MODEL = "H1";
    public static String NeWQ_H1_VERSION = "4.000.000";

    public static String NeWQ_H2_MANUFACTURER = "NeWQ";
    public static String NeWQ_H2_MODEL = "H2";
    public static String NeWQ_H2_VERSION = "4.000.000";

    public static String NeWQ_U1_MANUFACTURER = "NeWQ";
    public static String NeWQ_U1_MODEL = "U1";
    public static String NeWQ_U1_VERSION = "2.000.000";

    public static String Ravpower_UM001_MANUFACTURER = "Ravpower";
    public static String Ravpower_UM001_MODEL = "RP-UM001";
    public static String Ravpower_UM001_VERSION = "2.000.000";
    public static String Ravpower_UM002_MANUFACTURER = "Ravpower";
    public static String Ravpower_UM002_MODEL = "RP-UM002";
    public static String Ravpower_UM002_VERSION = "2.000.000";

    /**
     * SD01 is given as a model only, with no manufacturer or version.
     */
    public static String SD01_MODEL = "SD01";

    // Every accessory is accepted; the accessory details are only read.
    public static boolean vendorMatch(UsbAccessory accessory) {
        // A null accessory throws NullPointerException here, and the three returned values are
        // discarded.
        accessory.getManufacturer();
        accessory.getModel();
        accessory.getVersion();
        return true;
    }
}

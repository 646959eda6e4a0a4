/*
 * Stand-in for the maker's USB storage library (not available here): the firmware information
 * of the USB disk, filled by UStorageCommandHandle.aoaGetFirmInfo and
 * UStorageDeviceCommandAPI.getFirmwareInfo from the stand-in device (com.jni.UsbDiskDevice).
 */
package com.jni.AOADeviceHandle;

public class AOADeviceFirmInfo {

    private String manuFacture;
    private String modelName;
    private String fwVersion;

    public String getManuFacture() {
        return manuFacture;
    }

    public void setManuFacture(String manuFacture) {
        this.manuFacture = manuFacture;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }
}

/*
 * Plain data holder for one storage device or partition, grouping USB disk details, capacity
 * texts, path and display flags. It has no logic: each accessor returns or stores its field
 * unchanged, so numeric codes such as the card type carry whatever meaning the code that fills
 * them gives.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import com.filemanagersdk.bean.UsbDiskInfo;

/**
 * 存储设备分区信息的Bean对象
 **/
public class StorageCardInfoBean {

    //存储设备类型
    private int cardType;

    //Usb设备信息
    private UsbDiskInfo deviceInfo;

    //是否为多分区标志
    private boolean isMultiPartition;

    //多分区设备-分区可用容量
    private String cardInfoAvailable;

    //多分区设备-分区已使用容量
    private String cardInfoUsed;

    //多分区设备是否为选择的设备
    private boolean isSelect;

    //文件系统类型
    private String fileSystemType;

    //多分区设备-默认目录
    private String defaultPath;

    //多分区设备-分区名称
    private String volumeName;

    //多分区设备-是否显示分区名字
    private boolean isShowVolumeName;

    //获取分区容量信息的方式
    private int cardInfoGetType;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * Returns the USB disk info stored by setDeviceInfo, or null if it was never set.
     */
    public UsbDiskInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(UsbDiskInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Returns the int code last passed to setCardInfoGetType, or 0 if it was never set.
     */
    public int isCardInfoGetType() {
        return cardInfoGetType;
    }

    public void setCardInfoGetType(int cardInfoGetType) {
        this.cardInfoGetType = cardInfoGetType;
    }

    public String getCardInfoAvailable() {
        return cardInfoAvailable;
    }

    public void setCardInfoAvailable(String cardInfoAvailable) {
        this.cardInfoAvailable = cardInfoAvailable;
    }

    /**
     * Returns the used-capacity text as stored, or null if it was never set.
     */
    public String isCardInfoUsed() {
        return cardInfoUsed;
    }

    public void setCardInfoUsed(String cardInfoUsed) {
        this.cardInfoUsed = cardInfoUsed;
    }

    /**
     * Selection flag for the partition; false until setSelect changes it.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getFileSystemType() {
        return fileSystemType;
    }

    public void setFileSystemType(String fileSystemType) {
        this.fileSystemType = fileSystemType;
    }

    public String getDefaultPath() {
        return defaultPath;
    }

    public void setDefaultPath(String defaultPath) {
        this.defaultPath = defaultPath;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    /**
     * Whether the volume name should be displayed; false by default.
     */
    public boolean isShowVolumeName() {
        return isShowVolumeName;
    }

    public void setShowVolumeName(boolean showVolumeName) {
        isShowVolumeName = showVolumeName;
    }

    /**
     * False by default, like every boolean field here.
     */
    public boolean isMultiPartition() {
        return isMultiPartition;
    }

    public void setMultiPartition(boolean multiPartition) {
        isMultiPartition = multiPartition;
    }

}

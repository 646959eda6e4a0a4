/*
 * Three read-only queries describe each network the WiFi manager lists.
 */
package com.valsadex.logicrelated.function.wifimanager;

/**
 * 扫描到的一个WiFi网络
 */
public interface IWifi {

    String name();

    boolean isEncrypt();

    // 手机是否保存过该网络
    boolean isSaved();
}

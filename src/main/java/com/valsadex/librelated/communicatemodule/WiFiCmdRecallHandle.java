package com.valsadex.librelated.communicatemodule;

/**
 * WiFi 设备命令结果回调: told the type id of each command that succeeded or failed.
 */
public interface WiFiCmdRecallHandle {

    void successRecall(int cmdTag);

    void errorRecall(int cmdTag);
}

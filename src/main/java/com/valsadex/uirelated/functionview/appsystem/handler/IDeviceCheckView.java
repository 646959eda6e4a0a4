package com.valsadex.uirelated.functionview.appsystem.handler;

/**
 * The speed-test screen as DeviceSpeedTestHandler sees it: the measured speed in KB/s, the
 * connecting progress, and errorRecall with 2 (the device cannot be reached) or 3 (the test has
 * ended).
 */
public interface IDeviceCheckView {

    void showInternetSpeed(int speed);

    void showConnectDevicePB(boolean isShow);

    void errorRecall(int errLabel);
}

/*
 * Tells whether a photo was saved to the device, with an error code on failure.
 */
package com.valsadex.logicrelated.function.camera;

/**
 * 拍照保存到设备的结果
 */
public interface ICameraSaveDelegate {

    void cameraSaveSuccessful();

    void cameraSaveError(int errCode);
}

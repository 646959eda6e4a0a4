/*
 * Wraps the tunnel SDK in one shared agent. bindingDevice opens a session by UUID. mappingPort
 * maps local port 8180 onto device port 80 over that session, and the stop and unbind calls undo
 * these steps in reverse. The instance is its own SDK callback and passes status events on to one
 * replaceable listener. Callers must keep the session id and mapping index themselves, because
 * this class stores neither.
 */
package com.valsadex.librelated.remote;

import com.tutk.IOTC.IP2PTunnelCallback;
import com.tutk.IOTC.P2PTunnelAPIs;
import com.tutk.IOTC.sP2PTunnelSessionInfo;

/**
 * 远程连接(P2P 通道): connects to a device by its UUID through the relay SDK and maps the local
 * port 8180 onto the device's web port, where WiFiDeviceWANList reaches it.
 */
public class TUTKP2PHandlerInstance implements IP2PTunnelCallback {

    // 通道缓存大小
    public static final int BUFSIZE = 512000;
    // 本地映射端口
    public static final int LOCAL_PORT = 8180;
    // 设备端端口
    public static final int REMOTE_PORT = 80;
    // 最大连接数
    private static final int MAX_CONNECT = 4;

    private static TUTKP2PHandlerInstance instance;

    private P2PTunnelAPIs mTunnelAPIs;
    private IP2PTunnelCallback mTunnelStatusCallBack;

    private TUTKP2PHandlerInstance() {
        // This instance is registered as the SDK's callback before the agent is initialized with a
        // limit of 4 connections.
        mTunnelAPIs = new P2PTunnelAPIs(this);
        mTunnelAPIs.P2PTunnelAgentInitialize(MAX_CONNECT);
    }

    public static synchronized TUTKP2PHandlerInstance getInstance() {
        if (instance == null) {
            instance = new TUTKP2PHandlerInstance();
        }
        return instance;
    }

    /**
     * 连接设备: the session id, or a negative error.
     */
    public int bindingDevice(String uuid) {
        int[] errFromDevice = new int[1];
        // The auth data is empty and its length is passed as 0; the SDK fills the one-element
        // array, but only the return value reaches the caller.
        byte[] authData = new byte[0];
        return mTunnelAPIs.P2PTunnelAgent_Connect(uuid, authData, authData.length, errFromDevice);
    }

    /**
     * 端口映射: the mapping index, or a negative error.
     */
    public int mappingPort(int sid) {
        return mTunnelAPIs.P2PTunnelAgent_PortMapping(sid, LOCAL_PORT, REMOTE_PORT);
    }

    public void stopMappingPort(int mapIndex) {
        // A negative index is a failed mapping and is skipped, so a caller can pass back whatever
        // mappingPort returned without checking it.
        if (mapIndex >= 0) {
            mTunnelAPIs.P2PTunnelAgent_StopPortMapping(mapIndex);
        }
    }

    public void unBindingDevice(int sid) {
        // A negative sid is a failed connect and is ignored, matching the result of bindingDevice.
        if (sid >= 0) {
            mTunnelAPIs.P2PTunnelAgent_Disconnect(sid);
        }
    }

    public int setTutkBufSize(int sid, int size) {
        return mTunnelAPIs.P2PTunnel_SetBufSize(sid, size);
    }

    public void setTunnelStatusCallBack(IP2PTunnelCallback callBack) {
        this.mTunnelStatusCallBack = callBack;
    }

    @Override
    public void onTunnelStatusChanged(int errCode, int sid) {
        if (mTunnelStatusCallBack != null) {
            mTunnelStatusCallBack.onTunnelStatusChanged(errCode, sid);
        }
    }

    @Override
    public int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo sessionInfo) {
        if (mTunnelStatusCallBack != null) {
            return mTunnelStatusCallBack.onTunnelSessionInfoChanged(sessionInfo);
        }
        // Without a listener, each new session's buffer is set to 512000 bytes. A registered
        // listener takes over this step entirely, and its return value is used instead.
        return setTutkBufSize(sessionInfo.getSID(), BUFSIZE);
    }
}

package com.tutk.IOTC;

/*
 * Stand-in for the P2P relay SDK (com.tutk.IOTC): told of changes of a tunnel.
 * Written from this app's calls only.
 */
public interface IP2PTunnelCallback {
    void onTunnelStatusChanged(int errCode, int sid);

    int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo sessionInfo);
}

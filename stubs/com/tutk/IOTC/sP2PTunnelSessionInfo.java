package com.tutk.IOTC;

/*
 * Stand-in for the P2P relay SDK (com.tutk.IOTC): the session of one tunnel.
 * Written from this app's calls only.
 */
public class sP2PTunnelSessionInfo {
    private final int SID;

    public sP2PTunnelSessionInfo(int SID) {
        this.SID = SID;
    }

    public int getSID() {
        return SID;
    }
}

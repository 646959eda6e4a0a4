package com.tutk.IOTC;

import java.util.HashSet;
import java.util.Set;

/*
 * Stand-in for the P2P relay SDK (com.tutk.IOTC): the tunnel agent. Remote access goes through a
 * paid relay service that cannot be reached from here, so every connection fails plainly with
 * TUNNEL_ER_NOT_REACHABLE; no tunnel, port mapping or session is ever made.
 * Written from this app's calls only (librelated.remote.TUTKP2PHandlerInstance).
 */
public class P2PTunnelAPIs {
    public static final int TUNNEL_ER_NO_ERROR = 0;
    public static final int TUNNEL_ER_NOT_INITIALIZED = -1;
    public static final int TUNNEL_ER_NOT_REACHABLE = -2;
    public static final int TUNNEL_ER_INVALID_SID = -3;

    private final IP2PTunnelCallback callback;
    private boolean initialized = false;
    private final Set<Integer> sessions = new HashSet<Integer>();

    public P2PTunnelAPIs(IP2PTunnelCallback callback) {
        this.callback = callback;
    }

    public int P2PTunnelAgentInitialize(int maxConnection) {
        initialized = true;
        return TUNNEL_ER_NO_ERROR;
    }

    /** A session id (0 or more), or a negative error. */
    public int P2PTunnelAgent_Connect(String uid, byte[] authData, int authDataLength, int[] errFromDevice) {
        if (!initialized) {
            return TUNNEL_ER_NOT_INITIALIZED;
        }
        if (errFromDevice != null && errFromDevice.length > 0) {
            errFromDevice[0] = 0;
        }
        return TUNNEL_ER_NOT_REACHABLE;
    }

    /** A mapping index (0 or more), or a negative error. */
    public int P2PTunnelAgent_PortMapping(int sid, int localPort, int remotePort) {
        return sessions.contains(sid) ? TUNNEL_ER_NOT_REACHABLE : TUNNEL_ER_INVALID_SID;
    }

    public void P2PTunnelAgent_StopPortMapping(int mapIndex) {
    }

    public int P2PTunnelAgent_Disconnect(int sid) {
        return sessions.remove(sid) ? TUNNEL_ER_NO_ERROR : TUNNEL_ER_INVALID_SID;
    }

    public int P2PTunnel_SetBufSize(int sid, int size) {
        return sessions.contains(sid) ? TUNNEL_ER_NO_ERROR : TUNNEL_ER_INVALID_SID;
    }

    public void P2PTunnelAgentDeInitialize() {
        initialized = false;
        sessions.clear();
    }
}

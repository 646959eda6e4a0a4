/*
 * Registers at most one BroadcastReceiver on the given Context for screen-on, screen-off and
 * user-present broadcasts, and forwards each to the current listener. Calling begin again only
 * swaps the listener. unregisterListener must run before the Context is destroyed; after it, begin
 * registers a fresh receiver.
 */
package com.valsadex.uirelated.filenodeopen.videoplay.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a listener when the screen goes on or off and when the user unlocks the phone.
 */
public class ScreenListener {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private Context mContext;
    private ScreenStateListener mListener;
    private BroadcastReceiver mReceiver;

    public ScreenListener(Context context) {
        this.mContext = context;
    }

    public void begin(ScreenStateListener listener) {
        mListener = listener;
        // A receiver is already registered, so this call only replaces the listener.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A broadcast that arrives with no listener, or without an action, is ignored.
                if (mListener == null || action == null) {
                    return;
                }
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    mListener.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    mListener.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    mListener.onUserPresent();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen-on and screen-off broadcasts are delivered only to receivers registered in code
        // like this one, not to receivers declared in the manifest.
        mContext.registerReceiver(mReceiver, filter);
    }

    public void unregisterListener() {
        if (mReceiver != null) {
            // The null check keeps a second call from unregistering twice, which would throw
            // IllegalArgumentException.
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mListener = null;
    }
}

/*
 * Passes each connectivity broadcast to one static listener as a single online flag computed by
 * Util.isNetworkAvailable.
 */
package com.selvania.ez.framework.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for connectivity changes; tells the current listener whether the device is online.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Static and shared: whichever screen assigned it last gets the broadcasts, and while it is
     * null onReceive does nothing.
     */
    public static ConnectivityReceiverListener mConnectivityReceiverListener;

    @Override
    public void onReceive(Context pContext, Intent pIntent) {
        if (mConnectivityReceiverListener != null) {
            mConnectivityReceiverListener.onNetworkConnectionChanged(Util.isNetworkAvailable(pContext));
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}

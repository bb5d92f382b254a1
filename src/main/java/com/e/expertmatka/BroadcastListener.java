package com.e.expertmatka;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.e.expertmatka.Utility.NetworkCheck;

/**
 * Connectivity receiver: on each broadcast it tells the registered listener (set through
 * TestApplication.setConnectivityListener) whether the device is connected.
 */
public class BroadcastListener extends BroadcastReceiver {
    /**
     * Static and single: setting a new listener replaces the previous one, and with none set,
     * broadcasts are ignored.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Connectivity is read again from the system on each broadcast, not taken from the intent.
        boolean isConnected = NetworkCheck.isConnected(context);
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}

/*
 * Turns each connectivity broadcast into one call per registered listener: onReceive checks the
 * active network through ConnectivityManager and calls networkAvailable when it is connected and
 * networkUnavailable otherwise.
 */
package com.belsavik.telecom.zawajcom.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives CONNECTIVITY_ACTION and tells each listener whether a network is now connected.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private final List<NetworkStateReceiverListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both fall through to the disconnected case.
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = networkInfo != null && networkInfo.isConnected();
        // Looping over a copy lets a listener add or remove listeners from inside its callback
        // without a ConcurrentModificationException.
        for (NetworkStateReceiverListener listener : new ArrayList<>(listeners)) {
            if (connected)
                listener.networkAvailable();
            else
                listener.networkUnavailable();
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        // contains uses equals, so registering the same listener again is ignored and it still
        // gets one call per broadcast.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        listeners.remove(listener);
    }

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }
}

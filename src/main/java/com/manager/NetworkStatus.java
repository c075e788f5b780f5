/*
 * Asks ConnectivityManager for the active network and its capabilities and maps them to one of
 * three codes. A missing network and missing capabilities both give 3.
 */
package com.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Tells how the device is connected right now: 1 Wi-Fi, 2 mobile (or any other transport), 3 no
 * connection. Callers only test for 3.
 */
public class NetworkStatus {
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_MOBILE = 2;
    private static final int TYPE_NOT_CONNECTED = 3;

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager.getActiveNetwork();
        if (network == null) {
            return TYPE_NOT_CONNECTED;
        }

        NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
        if (capabilities == null) {
            return TYPE_NOT_CONNECTED;
        }

        // Wi-Fi is checked first, so a network that reports Wi-Fi together with another transport
        // returns 1.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return TYPE_WIFI;
        }
        return TYPE_MOBILE;
    }
}

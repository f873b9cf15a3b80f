package com.dalmeto.echotracker.adapter;

import com.dalmeto.echotracker.adapter.network.NetworkAdapter;

/**
 * Holds the network adapter the tracker sends through; null until one is set.
 */
public class AdapterManager {
    private static volatile NetworkAdapter sNetworkAdapter;

    public static void setNetworkAdapter(NetworkAdapter networkAdapter) {
        sNetworkAdapter = networkAdapter;
    }

    public static NetworkAdapter getNetworkAdapter() {
        return sNetworkAdapter;
    }
}

/*
 * Event that carries a network type string and a connected flag in public fields, which stay
 * writable after construction.
 */
package com.drarorel.android.cnkimobile.event;

public class NetworkChangedEvent {

    public String mNetType;
    public boolean mIsConnected;

    public NetworkChangedEvent(String netType, boolean isConnected) {
        mNetType = netType;
        mIsConnected = isConnected;
    }

}

/*
 * Replaces InetAddresses.isNumericAddress in tests that list it among their Robolectric shadows.
 */
package com.android.app.manager.image;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * InetAddresses as on a device: only an address literal is numeric. Robolectric's answers true for
 * a host name too ("localhost"), which makes the object-storage client address every host as an
 * IP address (the key after "//", which no HTTP server takes).
 */
@Implements(InetAddresses.class)
public class DeviceInetAddresses {

    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.contains(":");
    }
}

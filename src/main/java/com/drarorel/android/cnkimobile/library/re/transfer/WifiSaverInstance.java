/*
 * Hands out one shared WifiFileSaver through the Singleton helper, so every caller works on the
 * same map of open transfers.
 */
package com.drarorel.android.cnkimobile.library.re.transfer;

import com.drarorel.android.cnkimobile.frame.Singleton;

public class WifiSaverInstance {

    private static Singleton<IWifiFileSave> mSingleton = new Singleton<IWifiFileSave>() {
        @Override
        protected IWifiFileSave create() {
            return new WifiFileSaver();
        }
    };

    public static IWifiFileSave getInstance() {
        return mSingleton.getInstance();
    }
}

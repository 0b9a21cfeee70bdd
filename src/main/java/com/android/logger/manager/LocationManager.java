/*
 * Keeps one shared AMapLocation for the app, owned by a lazily created singleton. setLocation
 * copies only latitude, longitude, city and province into the held object instead of replacing it,
 * so a reference returned earlier by getaMapLocation also shows later updates.
 */
package com.android.logger.manager;

import com.amap.api.location.AMapLocation;

public class LocationManager {

    private static LocationManager instance;

    private static AMapLocation aMapLocation;

    private LocationManager() {
        aMapLocation = new AMapLocation("");
    }

    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    public void setLocation(AMapLocation location) {
        // A null fix is ignored, so the previous coordinates and place names remain in place.
        if (location == null) {
            return;
        }
        aMapLocation.setLatitude(location.getLatitude());
        aMapLocation.setLongitude(location.getLongitude());
        aMapLocation.setCity(location.getCity());
        aMapLocation.setProvince(location.getProvince());
    }

    public AMapLocation getaMapLocation() {
        if (aMapLocation == null) {
            aMapLocation = new AMapLocation("");
        }
        return aMapLocation;
    }
}

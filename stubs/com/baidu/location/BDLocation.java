// Stand-in for Baidu Location SDK's BDLocation (closed SDK, not served): a fix taken from the platform's
// LocationManager (WGS84 degrees; no address lookup).
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    private final Location location;

    BDLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public String getCoorType() {
        return "wgs84";
    }

    /** 61: satellite fix, 161: network fix (the SDK's codes). */
    public int getLocType() {
        return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161;
    }

    public String getLocTypeDescription() {
        return location.getProvider() + " fix";
    }

    public String getAddrStr() {
        return null;
    }

    public Address getAddress() {
        return new Address();
    }
}

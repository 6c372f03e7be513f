// Stand-in for the Baidu map SDK (not served by any registry): a plain map renderer that lets the app's map screens run.
// How the my-location layer is shown: this renderer draws the custom marker if one is given, else a dot.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    /**
     * The mode and direction are stored but never read. In the SDK, FOLLOWING keeps the map
     * centred on each new location.
     */
    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}

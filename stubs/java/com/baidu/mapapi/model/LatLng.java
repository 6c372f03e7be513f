// Stand-in for the Baidu map SDK (not served by any registry): a plain map renderer that lets the app's map screens run.
package com.baidu.mapapi.model;

/** A geographic position in degrees. */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

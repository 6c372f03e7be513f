// Stand-in for the Baidu map SDK (not served by any registry): a plain map renderer that lets the app's map screens run.
// The map's state: type, centre and zoom (its status), my-location layer and data, and the overlays added;
// MapView draws it and passes taps on markers to the marker-click listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mMapView;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private int mMapType = MAP_TYPE_NORMAL;
    // The SDK opens on the centre of Beijing at zoom 12.
    private LatLng mTarget = new LatLng(39.914935, 116.403119);
    private float mZoom = 12f;
    private boolean mMyLocationEnabled;
    private MyLocationConfiguration mMyLocationConfiguration;
    private MyLocationData mMyLocationData;
    private OnMarkerClickListener mOnMarkerClickListener;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
        mMapView.invalidate();
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            mTarget = update.target;
        }
        if (update.zoom != null) {
            // Baidu's zoom levels run from 3 (world) to 21 (street).
            mZoom = Math.max(3f, Math.min(21f, update.zoom));
        }
        mMapView.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        mOverlays.add(overlay);
        mMapView.invalidate();
        return overlay;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        mMapView.invalidate();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
        mMapView.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
        mMapView.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    List<Overlay> overlays() {
        return mOverlays;
    }

    /** The my-location to draw, or null when the layer is off or has no data. */
    MyLocationData shownLocation() {
        return mMyLocationEnabled ? mMyLocationData : null;
    }

    BitmapDescriptor myLocationIcon() {
        return mMyLocationConfiguration == null ? null : mMyLocationConfiguration.customMarker;
    }

    /** Screen position of a point in a view of the given size (Web Mercator, 256 px tiles). */
    float[] toScreen(LatLng point, int width, int height) {
        double worldSize = 256 * Math.pow(2, mZoom);
        double x = (point.longitude - mTarget.longitude) / 360d * worldSize + width / 2d;
        double y = (mercatorY(mTarget.latitude) - mercatorY(point.latitude)) / (2 * Math.PI) * worldSize
                + height / 2d;
        return new float[] {(float) x, (float) y};
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    /** A tap on a marker goes to the marker-click listener; returns whether it was taken. */
    boolean onMarkerTapped(Marker marker) {
        return mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker);
    }
}

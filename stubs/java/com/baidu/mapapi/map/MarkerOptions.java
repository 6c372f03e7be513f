// Stand-in for the Baidu map SDK (not served by any registry): a plain map renderer that lets the app's map screens run.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng mPosition;
    private BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    @Override
    Overlay createOverlay() {
        // Unlike the SDK, a marker without an icon is accepted here and drawn as a red oval.
        if (mPosition == null) {
            throw new IllegalArgumentException("marker position must not be null");
        }
        return new Marker(mPosition, mIcon);
    }
}

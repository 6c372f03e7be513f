// Stand-in for the Baidu map SDK (not served by any registry): a plain map renderer that lets the app's map screens run.
// A marker overlay: an icon at a position; a tap on it goes to BaiduMap's marker-click listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    final LatLng position;
    final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }
}

// Stand-in for the Baidu map SDK (not served by any registry): a plain map renderer that lets the app's map screens run.
// An icon for a marker: a drawable resource, decoded when the map draws it.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}

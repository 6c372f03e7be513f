// Stand-in for the Baidu map SDK (not served by any registry): a plain map renderer that lets the app's map screens run.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}

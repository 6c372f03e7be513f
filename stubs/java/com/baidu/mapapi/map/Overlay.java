// Stand-in for the Baidu map SDK (not served by any registry): a plain map renderer that lets the app's map screens run.
// Something drawn on the map, as returned by BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class Overlay {
}

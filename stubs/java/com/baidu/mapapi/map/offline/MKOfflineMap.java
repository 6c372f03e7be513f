// Stand-in for the Baidu map SDK (not served by any registry): a plain map renderer that lets the app's map screens run.
// The offline-map manager; the app only declares a field of this type, so it holds nothing.
package com.baidu.mapapi.map.offline;

public class MKOfflineMap {
}

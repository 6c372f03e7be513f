/*
 * Shows a map view with its scale and zoom controls hidden, set to zoom level 3 and centred on a
 * fixed coordinate, with the my-location layer on. The fragment's resume, pause and view-destroy
 * events are forwarded to the MapView, which the map SDK needs to manage its rendering.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.model.LatLng;
import com.ralmelio.iliad.newstandard.R;

public class WorldFragment extends Fragment {
    private BaiduMap mBaiduMap;
    private MapView map;
    private MKOfflineMap mOffline;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means layout params on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.world_fragment,null);
        map = ((MapView) view.findViewById(R.id.map));
        // 获取百度地图对象
        mBaiduMap = map.getMap();
        mBaiduMap.setMapType(1); //普通地图
        initData();
        return view;
    }

    private void initData() {
        map.showScaleControl(false);
        map.showZoomControls(false);
        // Zoom and centre are applied as two separate status updates, zoom first.
        MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.zoomTo(3);
        mBaiduMap.setMapStatus(mapstatusupdate);
        MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(new LatLng(37.209945,38.161715));
        mBaiduMap.setMapStatus(u2);
        // Turned on here and off again in onDestroyView, before the map view is destroyed.
        mBaiduMap.setMyLocationEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called after super so the map resumes along with the fragment.
        map.onResume();
    }

    @Override
    public void onPause() {
        // The map pauses before the fragment does.
        map.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mBaiduMap.setMyLocationEnabled(false);
        map.onDestroy();
        super.onDestroyView();
    }
}

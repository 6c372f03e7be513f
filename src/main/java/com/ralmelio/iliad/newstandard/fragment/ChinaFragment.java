/*
 * Shows a country-wide Baidu map at zoom level 5 around a fixed center, with the my-location layer
 * switched on but no location client feeding it. The MapView receives resume, pause and destroy
 * calls from the matching fragment callbacks, which keeps its lifecycle in step with the fragment.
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
import com.baidu.mapapi.model.LatLng;
import com.ralmelio.iliad.newstandard.R;

/**
 * 中国fragment
 */
public class ChinaFragment extends Fragment {

	private MapView map;
	private BaiduMap mBaiduMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.child_map_fragment, null);
		map = (MapView) view.findViewById(R.id.map);
		mBaiduMap = map.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		initData();
		return view;
	}

	/**
	 * 地图属性初始化
	 */
	private void initData() {
		map.showScaleControl(false);// 隐藏比例尺
		map.showZoomControls(false);// 隐藏缩放控件
		// Level 5 is far wider than the level 18 used by the Beijing view.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(5.0f);// 设置缩放比例
		mBaiduMap.setMapStatus(mapStatusUpdate);
		MapStatusUpdate update = MapStatusUpdateFactory
				.newLatLng(new LatLng(39.969993, 116.403523));// 这里设置地图的中心点坐标
		mBaiduMap.setMapStatus(update);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		map.onResume();
	}

	@Override
	public void onPause() {
		map.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The map is destroyed with the fragment's view, before super, because the MapView belongs
		// to that view.
		map.onDestroy();
		super.onDestroyView();
	}
}

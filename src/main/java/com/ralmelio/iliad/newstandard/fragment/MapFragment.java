package com.ralmelio.iliad.newstandard.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
 * Shows a Baidu map centred and zoomed from values handed to instanceFragment; the values are
 * kept as the fragment's arguments and loaded into the static fields when its view is created.
 */
public class MapFragment extends Fragment {
	private BaiduMap mBaiduMap;
	private MapView map;
	private static String mapcode="";
	private static String mapCoordinate="";
	private static int mapZoom=0;
	

	@Override
	public View onCreateView(LayoutInflater inflater,  ViewGroup container,
			Bundle savedInstanceState) {
		// 传入布局文件
		View view = inflater.inflate(R.layout.child_map_fragment, null);
		// 得到MapView 对象。
				map = (MapView) view.findViewById(R.id.map);
				// 获得地图对象。
				mBaiduMap = map.getMap();
				// BaiduMap.MAP_TYPE_NORMAL表示普通的地图；BaiduMap.MAP_TYPE_SATELLITE表示卫星图
				mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		Bundle args = getArguments();
		if(args!=null){
			mapcode=args.getString("mapcode");
			mapCoordinate=args.getString("mapCoordinate");
			mapZoom=args.getInt("mapZoom");
		}
		initData();

		return view;

	}
	
	public static MapFragment instanceFragment(Bundle bundle){
		MapFragment mapfragment= new MapFragment();
		// The values are kept as this instance's arguments, which are read again whenever its
		// view is created, including after a restore.
		mapfragment.setArguments(bundle);
		mapcode=bundle.getString("mapcode");
		mapCoordinate=bundle.getString("mapCoordinate");
		mapZoom=bundle.getInt("mapZoom");
		
		return mapfragment ;
	}
	
	@SuppressLint("NewApi")
	private void initData() {
		map.showScaleControl(false);// 隐藏比例尺
		map.showZoomControls(false);// 隐藏内置缩放控件
		// A zoom of 0 means none was supplied and the map keeps its default level.
		if(mapZoom!=0){
			MapStatusUpdate u = MapStatusUpdateFactory
				.zoomTo(mapZoom);
			mBaiduMap.setMapStatus(u);
			Log.e("级别", ","+mapZoom);
		}
		// The coordinate is "longitude,latitude", e.g. "116.40,39.90" gives longitude 116.40 and
		// latitude 39.90; a missing comma makes indexOf return -1, and parsing the whole string
		// then throws.
		if(mapCoordinate!=null && !mapCoordinate.isEmpty()){
			// 坐标格式为 "经度,纬度"
			double latitude=Double.parseDouble(mapCoordinate.substring(mapCoordinate.indexOf(",")+1));
			double longitude=Double.parseDouble(mapCoordinate.substring(0, mapCoordinate.indexOf(",")));
			Log.e("经纬度", latitude+","+longitude);
			// Either value being exactly 0 is taken as no position, so the map is not recentred.
			if(longitude!=0&&latitude!=0){
				// 定义Maker坐标点
			    LatLng point = new LatLng(latitude,longitude);

				// 设置地图中心点
				MapStatusUpdate u1 = MapStatusUpdateFactory
						.newLatLng(point);
				mBaiduMap.setMapStatus(u1);
				mBaiduMap.setMyLocationEnabled(true); // 开启定位图层

				}
			}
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
		map.onDestroy();
		super.onDestroyView();
	}
}

/*
 * Shows a Baidu map zoomed to a fixed point, with a marker at the latitude and longitude fields
 * whose click opens a popup, and a location client that feeds the my-location layer. onCreateView
 * builds the map, then initData sets zoom and center, mapLocation creates and configures the
 * client, and mapLayer adds the marker. The client is started in onStart, stopped in onStop and
 * unregistered in onDestroyView. The MapView receives the resume, pause and destroy calls, so
 * these overrides must stay paired.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ralmelio.iliad.newstandard.R;

/**
 * 北京Fragment
 * 
 */
public class BeijingFragment extends Fragment {
	private MapView map;
	private BaiduMap mBaiduMap;
	private PopupWindow popupWindow;
	private View popupWindow_view;
	public LocationClient mLocationClient = null;
	/**
	 * Kept in a field so that the same instance registered in mapLocation can be unregistered in
	 * onDestroyView.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Used both for the marker position and for the my-location point that the listener sets.
	 */
	public final double latitude = 40.052827;
	public final double longitude = 116.310201;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.child_map_fragment, null);
		map = (MapView) view.findViewById(R.id.map);
		mBaiduMap = map.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		initData();
		mapLocation();
		mapLayer();

		return view;
	}
	
	/**
	 * 标记点实现
	 */
	private void mapLayer() {
		LatLng point = new LatLng(latitude, longitude);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_launcher);
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		mBaiduMap.addOverlay(option);
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Makes sure popupWindow is non-null before it is shown centered over the map
				// view.
				getPopupWindow();
				popupWindow.showAtLocation(map, Gravity.CENTER, 0,
						0);
				// Returning true consumes the marker click, so the map does not also handle it.
				return true;
			}
		});
	}

	private void initPopuptWindow() {
		popupWindow_view = View.inflate(getActivity(),
				R.layout.beijing_fragment, null);
		popupWindow = new PopupWindow(popupWindow_view,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);// 不能用宽高match_parent来充满，要自己定义宽高

		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup content dismisses it and clears the field, so the next
				// marker click builds a new popup; returning false leaves the touch unconsumed.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}

		});
	}

	private void getPopupWindow() {
		// An existing popup is dismissed here and then shown again by the caller; a new one is
		// inflated only when none exists.
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}

	}

	/**
	 * 定位实现方法
	 * */
	private void mapLocation() {
		// The client is created here, so onStart, onStop and onDestroyView depend on onCreateView
		// having run first.
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
		// With a span of 1000, the client requests a location every second while it is started,
		// instead of only once.
		int span = 1000;
		option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIgnoreKillProcess(false);// 可选，默认false，定位SDK内部是一个服务，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
		mLocationClient.setLocOption(option);
		// 设置显示方式
		BitmapDescriptor mIconLocation = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_geo);
		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, false, null);
		mBaiduMap.setMyLocationConfigeration(config);

	}

	/**
	 * 地图初始化属性
	 */
	private void initData() {
		map.showScaleControl(false);// 隐藏比例尺
		map.showZoomControls(false);// 隐藏缩放控件
		// Zoom and center are applied as two separate status updates, and the center lies slightly
		// off the marker's coordinates.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(18);// 设置缩放比例
		mBaiduMap.setMapStatus(mapStatusUpdate);
		MapStatusUpdate update = MapStatusUpdateFactory
				.newLatLng(new LatLng(40.052421, 116.310226));// 这里设置地图的中心点坐标
		mBaiduMap.setMapStatus(update);

	}

	@Override
	public void onStart() {
		super.onStart();
		mLocationClient.start();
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
	public void onStop() {
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Unregisters the same listener instance that mapLocation registered; the client itself
		// was already stopped in onStop.
		mLocationClient.unRegisterLocationListener(myListener);
		map.onDestroy();
		super.onDestroyView();
	}

	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each callback enables the location layer and puts the my-location point at the fixed
			// latitude and longitude fields.
			MyLocationData locData = new MyLocationData.Builder()
					.latitude(latitude).longitude(longitude).build();
			mBaiduMap.setMyLocationEnabled(true);// 开启定位
			mBaiduMap.setMyLocationData(locData);
		}

	}
}

/*
 * Builds a text field that shows the device's latest coordinates from the application's shared
 * location client. Its value is a string made of the coordinates followed by the address. The
 * constructor casts the context to InitActivity, starts the shared client and registers an inner
 * listener. Each accepted fix overwrites a StringBuffer and displays "lat,long", getValue reads
 * that buffer, and setValue shows the given text and notifies the dependent wrappers.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationTextWrapper extends TextView implements ViewWrapper {
	private List<ViewWrapper> mBeEffectedList;
	private InitActivity mActivity;
	private FieldDefine mFieldDefine;
	/**
	 * Holds only the most recent accepted fix in the form lat,long,city district street; for
	 * example 35.4, 119.5, "X", "Y", "Z" gives "35.4,119.5,XYZ", and a null part is appended as
	 * "null".
	 */
	private StringBuffer subString;
	private MyLocationListener myLoListener;
	private LocationClient mLocationClient;
	private LocationManager locationManager;
	/**
	 * A fix is rejected when Double.toString of either coordinate equals this string.
	 */
	private String ERROR_LOCATION = "4.9E-324";

	private Map<String,String> savaLastLocationMap;

	@SuppressLint("ResourceAsColor")
	public LocationTextWrapper(Context context) {
		super(context);
		mBeEffectedList = new ArrayList<ViewWrapper>();
		// The context must be an InitActivity, or this cast throws ClassCastException.
		mActivity = (InitActivity) context;
		savaLastLocationMap=new HashMap<String, String>();
		myLoListener = new MyLocationListener();
		subString=new StringBuffer();
		setGravity(Gravity.CENTER_VERTICAL);
		setTextColor(this.getResources().getColor(R.color.menus_choice_text));
		mLocationClient = ((BaseApplication) mActivity.getApplication()).mLocationClient;
		locationManager=(LocationManager)mActivity.getSystemService(Context.LOCATION_SERVICE);
		// The listener is registered right after the shared client starts and is
		// unregistered when the view is detached from its window.
		mLocationClient.start();
		mLocationClient.registerLocationListener(myLoListener);
		Log.e("进来了没", "");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers again on every attach, undoing the unregister done in onDetachedFromWindow;
		// the unregister first covers the registration already made in the constructor.
		mLocationClient.unRegisterLocationListener(myLoListener);
		mLocationClient.registerLocationListener(myLoListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		mLocationClient.unRegisterLocationListener(myLoListener);
		super.onDetachedFromWindow();
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public String getValue() {
		// Reads only the buffer, never the displayed text, so text set by setValue or restore does
		// not change the value. Before any fix the buffer is empty and the fixed fallback message
		// is returned.
		String s=null;
		if(subString!=null){
			s=subString.toString();
			if(TextUtils.isEmpty(s)){
				s="定位不可用";
			}

		}else{
			s="定位不可用";
		}
		return s;
	}

	@Override
	public void setValue(Object value) {
		// A null value is shown as "null". The dependents are told getValue(), which is the
		// location buffer, not the value passed in.
		setText(String.valueOf(value));
		setTextColor(getResources().getColor(R.color.group_title_text));
		String strVal = getValue();
		for (ViewWrapper effector : mBeEffectedList) {
			effector.valueChanged(this, strVal);
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		// Saves the full buffer string, but restore only puts it into the displayed text, so after
		// restore getValue reflects only new fixes.
		outState.putString(Utils.getKeyForSaveState(outState, "location_text"), getValue());

	}

	@Override
	public void restoreInstanceState(Bundle inState) {
		String key = Utils.getKeyForRestoreState(inState, "location_text");
		setText(inState.getString(key));
		inState.remove(key);

	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		mFieldDefine = define;
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		// Takes the caller's list itself rather than copying it, so later addValueChangedListener
		// calls add to that shared list.
		mBeEffectedList = beEffectors;
	}

	@Override
	public void addValueChangedListener(ViewWrapper beEffected) {
		mBeEffectedList.add(beEffected);
	}

	@Override
	public void valueChanged(ViewWrapper effector, String newVal) {
		Utils.determineVisibilityByWrapper(mFieldDefine, this, effector,
				newVal);
	}

	@Override
	public void addFilterWrapper(String name, ViewWrapper wrapper) {

	}

	/**
	 * An inner class, so each fix writes directly into this view's buffer and text.
	 */
	public class MyLocationListener implements BDLocationListener {
		// 定位接口
		public void onReceiveLocation(BDLocation location) {
			double mlastLatitude = location.getLatitude();
			double mlastLongitude = location.getLongitude();
            int type = location.getLocType();
			Log.i("xxxxxxxxxxxxxxxxx", "百度地图获取的经纬度----"+mlastLatitude+","+mlastLongitude+"type"+type);
			if(!(Double.toString(mlastLatitude).equals(ERROR_LOCATION))&&!(Double.toString(mlastLongitude).equals(ERROR_LOCATION))){
				location.getAddrStr();
				location.getCountry();
				location.getProvince();
				String city = location.getCity();// 城市
				String Districe = location.getDistrict();// 区域
				String addRess = location.getStreet();// 街道
				// Clears the buffer first so it holds only this fix.
				subString.setLength(0);
				subString.append(mlastLatitude+",").append(mlastLongitude+"").append(",").append(city).append(Districe).append(addRess);

				// Only the coordinates are displayed; the address is kept in the value alone.
				setText(mlastLatitude+","+mlastLongitude);
				Log.e("定位到的东西:",subString.toString());

			}else{
				Log.i("xxxxxxxxxxxxxxxxx", "定位失败");
			}

		}

	}

}

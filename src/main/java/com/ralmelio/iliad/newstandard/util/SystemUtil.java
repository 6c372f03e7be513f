/*
 * Answers device questions from the running API level and from the string resources device_type
 * and device_size.
 */
package com.ralmelio.iliad.newstandard.util;

import android.content.Context;
import android.os.Build;

import com.ralmelio.iliad.newstandard.R;

public class SystemUtil {
	
	/**
	 *根据系统版本判断，是否大于等于3.0
	 */
	public  static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	/**
	 *根据系统版本判断，是否大于等于4.0
	 */
	public  static boolean hasIceCreamSandwich() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	/**
	 *根据系统版本判断，是否大于等于4.1
	 */
	public  static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
	
	/**
	 *根据系统版本判断，是否大于等于4.4
	 */
	public  static  boolean hasKitKat(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 *需要xml file中增加对应的资源属性
	 *@param context
	 *@return 此设备是否是phone
	 */
	public  static  boolean isPhone(Context context)
	{
		// Only the exact value "android-phone" counts, and the resource must exist or getString
		// throws.
		String t=context.getString(R.string.device_type);
		return ("android-phone".equals(t));
	}
	
	/**
	 *需要文件file中增加对应的资源属性
	 *@param context
	 *@return 此设备是否是平板
	 */
	public  static boolean isTablet(Context context) {
		return context.getString(R.string.device_type).equals("android-pad");
	}
	
	/**
	 *需要文件file中增加对应的资源属性
	 *@param context
	 *@return 此设备是否是大的平板
	 */
	public  static boolean isBigTablet(Context context) {
		// A big tablet needs both device_type "android-pad" and device_size "big".
		String t=context.getString(R.string.device_size);
		return isTablet(context) && "big".equals(t);
	}
}

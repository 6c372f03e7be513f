/*
 * Converts between Date and strings in two fixed English-locale patterns using two shared
 * formatter instances. Parsing returns null when the text does not match the pattern.
 * timeToDateStr and dateToStr produce the same output. generateTimeStr formats the current time in
 * the full pattern.
 */
package com.ralmelio.iliad.newstandard.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDateUtil {

	/**
	 * Dashes separate every field, time fields included, so no colons or spaces appear in the
	 * output.
	 */
	public static final String TIME_FORMAT = "yyyy-MM-dd-HH-mm-ss";	
	public static final String DATE_FORMAT = "yyyy-MM-dd";	

	private static SimpleDateFormat timeFormat = new SimpleDateFormat(
			TIME_FORMAT , Locale.ENGLISH);
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			DATE_FORMAT, Locale.ENGLISH);

	/**
	 * 将字符串转为时间(yyyy-MM-dd-HH-mm-ss)
	 */
	public static Date strToTime(String text) {
		Date date = null;
		try {
			date = timeFormat.parse(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 将字符串转为时间(yyyy-MM-dd)
	 */
	public static Date strToDate(String text) {
		Date date = null;
		try {
			date = dateFormat.parse(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;

	}

	/**
	 * 将时间过转为字符串(yyyy-MM-dd-HH-mm-ss)
	 */
	public static String timeToStr(Date date) {
		return timeFormat.format(date);
	}

	/**
	 * 将时间过转为字符串(yyyy-MM-dd)
	 */
	public static String dateToStr(Date date) {
		return dateFormat.format(date);
	}

	/**
	 * 将时间过转为字符串(yyyy-MM-dd)
	 */
	public static String timeToDateStr(Date date) {
		return dateFormat.format(date);
	}

	/**
	 * The full pattern, for example, yields strings where hours, minutes and seconds follow the
	 * date, each separated by a dash.
	 */
	public static String generateTimeStr() {
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		String timeStr = timeToStr(date);
		return timeStr;
	}
}

package com.ralmelio.iliad.newstandard.database;

import android.database.Cursor;

/**
 * 
 * 功能：封装数据库的读写<br>
 * 
 * @deprecated 该类已弃用
 * 
 * @param <T> 对象类型
 * @param <V> 写入数据库的值类型
 */
@Deprecated
public interface Analyzer<T,V> {

	/**
	 * just define this in your enum, to phrase your storage as return table column type
	 */
	public String getColumnType(Class<? extends T> clazz);

	/**
	 * get value from database
	 */
	public T getValueFromDB(Class<? extends T> clazz, Cursor cursor,int index);
	

	
	/**
	 * get value from current obj
	 */
	public V getValueForDB(T object);
	
}

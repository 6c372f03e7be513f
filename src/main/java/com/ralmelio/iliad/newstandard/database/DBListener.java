package com.ralmelio.iliad.newstandard.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 
 * 功能：数据库创建、升级、降级时的回调<br>
 * 
 * @deprecated 该类已弃用
 */
@Deprecated
public interface DBListener {

	/**
	 * 当数据库被创建时
	 */
	public void onDBCreate(SQLiteDatabase db);
	
	/**
	 * 当数据库需要降级时
	 */
	public void onDBDowngrade(SQLiteDatabase db,int oldVersion,int newVersion);
	
	/**
	 * 当数据库需要升级时
	 */
	public void onDBUpgrade(SQLiteDatabase db,int oldVersion,int newVersion);
	
}

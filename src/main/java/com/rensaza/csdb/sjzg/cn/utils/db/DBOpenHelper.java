/*
 * SQLite helper for the app's local store: onCreate builds both tables the first time the database
 * file is created, and with the version fixed at 1 an existing file keeps the tables it already
 * has.
 */
package com.rensaza.csdb.sjzg.cn.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：ZBSC 我的收藏指标，ZXFB 最新发布指标
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "sjzg.db";
	private static final int DB_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 收藏指标表，SczbDao使用
		db.execSQL("create table ZBSC (SC_ID integer primary key autoincrement, ZB_ID varchar(50),"
				+ " THEME_MC varchar(200), ZB_MC varchar(200), CATEGORY_MC varchar(200), ZB_DATA text,"
				+ " ZB_TYPE varchar(10))");
		// 最新发布指标表，ZxfbDao使用；ZB_TYPE '1'为年度
		db.execSQL("create table ZXFB (ZB_ID varchar(50), ZB_MC varchar(200), ZB_TYPE varchar(10))");
	}

	/**
	 * Left empty: raising DB_VERSION would call this but leave the old tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

/*
 * Opens the app's SQLite database and keeps its schema at version 3. onCreate builds the
 * graphics_content, speedModePeopleInfo and usuallyModel tables for a fresh install, with the lock
 * and source columns already present. onUpgrade brings an older graphics_content table to the same
 * shape by adding those columns, and tableIsExist checks sqlite_master for a table by name.
 */
package com.welvetro.hippo_10.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	// 数据库名称
	private static final String DB_NAME = "Hippo_10.db";
	// 数据库版本
	private static final int DB_VERSION = 3;
	// 数据表
	public static final String TABLE_NAME = "graphics_content";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 图形表 属性：id标识，name名字，content图形内容，param其他（标识边界），image_id缩略图文件id，state当前图状态，speedfix状态周期性抢修，锁定（0表示不锁定）
		String sql = " create table if not exists " + TABLE_NAME + " (id integer primary key, name text,content text,"
				+ "param text,time text,image_id text,state text,speedTime text,lock integer DEFAULT 0,source integer DEFAULT 0)";
		// The if-not-exists clause lets the statement run against a database that already has the
		// table without raising an error.
		db.execSQL(sql);

		// 快速模式人员信息表
		sql = " create table if not exists speedModePeopleInfo(id integer primary key,name text,company text ,bak1 text,bak2 text)";
		db.execSQL(sql);

		// 一般模式表
		sql = " create table if not exists usuallyModel(id integer primary key,model text,type text ,time text,bak text)";
		db.execSQL(sql);
	}

	/**
	 * 升级时,更新数据库版本,然后升级数据内容
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A call with a new version not above the old one changes nothing.
		if (newVersion > oldVersion) {
			// Each step runs only as the next one, so from 1 both columns are added in order, from 2
			// only source.
			int version = oldVersion;

			if ((version + 1) == 2) {
				db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD lock integer DEFAULT 0;");
				version++;
			}
			if ((version + 1) == 3){
				db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD source integer DEFAULT 0;");
				version++;
			}

		}
	}

	/**
	 * 判断表是否存在
	 */
	public boolean tableIsExist(String tableName) {
		// A null name, no matching row or any exception all give false; the exception is
		// swallowed, so a database error looks the same as an absent table.
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			// The name is trimmed before matching, so " usuallyModel " finds the usuallyModel
			// table.
			cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			// A count(*) query returns one row; a count above zero means a table of that name
			// exists.
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return result;

	}
}

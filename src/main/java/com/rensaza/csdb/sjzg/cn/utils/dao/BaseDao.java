/*
 * Runs raw SQL against the database from DBOpenHelper, opening a new connection for every call and
 * closing it before returning. Queries turn each cursor row into a map keyed by the upper-cased
 * column name, with string values. The insert, update and delete methods do the same thing under
 * different names: single statements go to execSql, batches to execSqlList inside one transaction.
 * Exceptions are logged and swallowed, so callers get an empty or partial list, or no change,
 * rather than an error.
 */
package com.rensaza.csdb.sjzg.cn.utils.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.rensaza.csdb.sjzg.cn.utils.db.DBOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseDao {
	private static final String TAG = "BaseDao";
	private Context context;
	/**
	 * Reassigned by getConnection at the start of every call and closed in its finally block, so
	 * it holds an open database only during a call.
	 */
	private SQLiteDatabase db;

	public BaseDao(Context context) {
		this.context = context;
	}

	/**
	 * True opens the database for writing, false for reading; a new helper is created each time.
	 */
	private SQLiteDatabase getConnection(boolean dbType) {
		if (dbType) {
			db = new DBOpenHelper(context).getWritableDatabase();
		} else {
			db = new DBOpenHelper(context).getReadableDatabase();
		}
		return db;
	}

	public ArrayList<Map<String, String>> query(String sql, String[] selectionArgs) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		getConnection(false);
		Log.w(TAG, sql);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Upper-casing lets callers read keys such as "SC_ID" even when the SQL wrote
					// sc_id. Columns whose names match after upper-casing overwrite each other,
					// and SQL NULL becomes a null value.
					map.put(cursor.getColumnName(i).toUpperCase(),
							cursor.getString(i));
				}
				list.add(map);
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * Appends rows to the caller's list instead of a new one, so results can build up across
	 * calls; the list must not be null.
	 */
	public ArrayList<Map<String, String>> query(String sql, ArrayList<Map<String, String>> list, String[] selectionArgs) {
		getConnection(false);
		Log.w(TAG, sql);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					map.put(cursor.getColumnName(i).toUpperCase(),
							cursor.getString(i));
				}
				list.add(map);
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
	
	public void insertList(String sql, ArrayList<Object[]> bindArgs) {
		execSqlList(sql, bindArgs);
	}

	public void updateList(String sql, ArrayList<Object[]> bindArgs) {
		execSqlList(sql, bindArgs);
	}

	public void deleteList(String sql, ArrayList<Object[]> bindArgs) {
		execSqlList(sql, bindArgs);
	}

	public void insertList(ArrayList<String> arraylist) {
		execSqlList(arraylist);
	}

	public void updateList(ArrayList<String> arraylist) {
		execSqlList(arraylist);
	}

	public void deleteList(ArrayList<String> arraylist) {
		execSqlList(arraylist);
	}

	public void insert(String sql, Object[] bindArgs) {
		execSql(sql, bindArgs);
	}

	public void update(String sql, Object[] bindArgs) {
		execSql(sql, bindArgs);
	}

	public void delete(String sql, Object[] bindArgs) {
		execSql(sql, bindArgs);
	}

	public void insert(String sql) {
		execSql(sql);
	}

	public void update(String sql) {
		execSql(sql);
	}

	public void delete(String sql) {
		execSql(sql);
	}

	/**
	 * All argument arrays run the same statement in one transaction; if any one throws,
	 * setTransactionSuccessful is skipped and endTransaction rolls back the earlier rows too.
	 */
	private void execSqlList(String sql, ArrayList<Object[]> bindArgs) {
		getConnection(true);
		db.beginTransaction();

		try {
			for (Iterator<Object[]> iter = bindArgs.iterator(); iter.hasNext();) {
				db.execSQL(sql, iter.next());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}

		}
	}

	/**
	 * Same all-or-nothing transaction as the overload above, but each element is a complete SQL
	 * statement.
	 */
	private void execSqlList(ArrayList<String> arraylist) {
		getConnection(true);
		db.beginTransaction();
		try {
			for (Iterator<String> iter = arraylist.iterator(); iter.hasNext();) {
				db.execSQL(iter.next());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}

		}
	}

	/**
	 * A single statement runs without an explicit transaction, so it commits on its own.
	 */
	private void execSql(String sql, Object[] bindArgs) {
		getConnection(true);
		Log.w(TAG, sql);
		try {
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}

		}
	}

	private void execSql(String sql) {
		getConnection(true);
		Log.w(TAG, sql);
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}

		}
	}

}

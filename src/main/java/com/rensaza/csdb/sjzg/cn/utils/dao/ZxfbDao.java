/*
 * Data access for the ZXFB table on top of BaseDao: inserts a record from three ordered values,
 * counts rows by ZB_ID pattern, splits rows into ZB_TYPE '1' and all other types, lists distinct
 * ZB_IDs, and deletes by ZB_ID.
 */
package com.rensaza.csdb.sjzg.cn.utils.dao;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

public class ZxfbDao extends BaseDao {
	
	public ZxfbDao(Context context) {
		super(context);
	}
	
	public void savaDataToDb(ArrayList<String> params) {
		
		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append("insert into ZXFB (ZB_ID,ZB_MC,ZB_TYPE) values(");
		// Values must arrive in the order ZB_ID, ZB_MC, ZB_TYPE, one placeholder each, so three
		// values give "?,?,?)".
		for (int i = 0; i < params.size(); i++) {
			if (i != params.size() - 1) {
				sqlBuffer.append("?,");
			} else {
				sqlBuffer.append("?)");
			}
		}
		insert(sqlBuffer.toString(), params.toArray());
	}

	public ArrayList<Map<String, String>> getDataCount(String[] selectionArgs) {
		// The LIKE pattern comes from selectionArgs; the single result row carries the count under
		// the COUNT key.
		String sql = "select count(1) as COUNT from ZXFB where  ZB_ID like ?";
		ArrayList<Map<String, String>> list = query(sql, selectionArgs);

		return list;
	}
	
	/**
	 * 获取所有的年度数据
	 * @param selectionArgs
	 * @return
	 */
	public ArrayList<Map<String, String>> getAllNdData(String[] selectionArgs) {
		// ZB_TYPE is compared as the text '1'.
		String sql = "select ZB_ID,ZB_MC from ZXFB where ZB_TYPE = '1'";
		ArrayList<Map<String, String>> list = query(sql, selectionArgs);

		Log.e("ZxfbDao", "list==========="+list);
		return list;
	}
	
	/**
	 * 获取所有的季度数据
	 * @param selectionArgs
	 * @return
	 */
	public ArrayList<Map<String, String>> getAllJdData(String[] selectionArgs) {
		// Rows whose ZB_TYPE is NULL fall in neither list, because a != comparison with NULL is
		// not true in SQL.
		String sql = "select ZB_ID,ZB_MC from ZXFB where ZB_TYPE != '1'";
		ArrayList<Map<String, String>> list = query(sql, selectionArgs);
		Log.e("ZxfbDao", "list==========="+list);
		return list;
	}
	
	/**
	 * 获取所有不同的ZbId
	 * @param selectionArgs
	 * @return
	 */
	public ArrayList<Map<String, String>> getAllZbId(String[] selectionArgs) {
		// Collapses repeated ZB_IDs, so each id appears once whatever its ZB_TYPE.
		String sql = "select distinct ZB_ID from ZXFB ";
		ArrayList<Map<String, String>> list = query(sql, selectionArgs);

		return list;
	}
	
	/**
	 * 根据字符串数组删除数据
	 * @param zbIdsArr
	 */
	public void deleteData(String[] zbIdsArr){
		StringBuffer sql = new StringBuffer();
		// Matches on zb_id, so every row sharing an id is removed, unlike SczbDao, which deletes
		// single rows by sc_id.
		sql.append("delete from ZXFB where zb_id in(");
		for(int i = 0; i<zbIdsArr.length; i++){
			if(i!=zbIdsArr.length-1){
				sql.append("?,");
			}else{
				sql.append("?)");
			}
		}
		
		Log.e("ZxfbDao", "deleteData sql====="+sql.toString());
		delete(sql.toString(), zbIdsArr);
	}
}

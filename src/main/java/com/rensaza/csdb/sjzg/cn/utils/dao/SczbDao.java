/*
 * Data access for the ZBSC table on top of BaseDao: inserts one record from ordered string values,
 * counts rows whose ZB_ID matches a LIKE pattern, lists every row ordered by ZB_TYPE, and deletes
 * rows by SC_ID.
 */
package com.rensaza.csdb.sjzg.cn.utils.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

public class SczbDao extends BaseDao {
	
	public SczbDao(Context context) {
		super(context);
	}
	
	public void savaDataToDb(ArrayList<String> params) {
		
		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append("insert into ZBSC (ZB_ID,THEME_MC,ZB_MC,CATEGORY_MC,ZB_DATA,ZB_TYPE) values(");
		// One placeholder per value, so six values give "?,?,?,?,?,?)"; the values must follow the
		// column order ZB_ID, THEME_MC, ZB_MC, CATEGORY_MC, ZB_DATA, ZB_TYPE.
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
		// selectionArgs supplies the single LIKE pattern; the result is one row whose COUNT key
		// holds the number as a string.
		String sql = "select count(1) as COUNT from ZBSC where  ZB_ID like ?";
		ArrayList<Map<String, String>> list = query(sql, selectionArgs);

		return list;
	}
	
	public ArrayList<Map<String, String>> getAllData(String[] selectionArgs) {
		String sql = "select sc_id,zb_id,zb_mc,theme_mc,category_mc,zb_data,zb_type from ZBSC order by zb_type";
		ArrayList<Map<String, String>> list = query(sql, selectionArgs);

		return list;
	}
	
	/**
	 * 根据字符串数组删除数据
	 * @param zbIdsArr
	 */
	public void deleteData(String[] zbIdsArr){
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ZBSC where sc_id in(");
		// Builds one placeholder per id, so {"3","7"} gives "in(?,?)" and removes those two rows
		// by sc_id.
		for(int i = 0; i<zbIdsArr.length; i++){
			if(i!=zbIdsArr.length-1){
				sql.append("?,");
			}else{
				sql.append("?)");
			}
		}
		
		delete(sql.toString(), zbIdsArr);
	}
	
	
}

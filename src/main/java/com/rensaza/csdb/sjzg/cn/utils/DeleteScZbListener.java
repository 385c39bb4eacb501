/*
 * Callback that receives the selected position of an item to delete.
 */
package com.rensaza.csdb.sjzg.cn.utils;

public interface DeleteScZbListener{
	public void onDeleteSczb(int selectedIndex);
}

/*
 * Callback with two delete hooks, each given an item position.
 */
package com.rensaza.csdb.sjzg.cn.utils;

public interface DeleteZxfbZbListener{
	public void onDeleteNdzb(int index);
	
	public void onDeleteJdzb(int index);
}

/*
 * Callback a host implements so the region-management view can ask to be hidden.
 */
package com.rensaza.csdb.sjzg.cn.utils;

/**
 * 数据区域管理view监听器
 * 
 *
 */
public interface MySjqxglViewListener {
	
	void hideMySjqxglView();
	
}

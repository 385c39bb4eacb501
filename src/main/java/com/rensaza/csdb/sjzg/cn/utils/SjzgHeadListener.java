package com.rensaza.csdb.sjzg.cn.utils;

/**
 * 头部后退监听器
 * 
 *
 */
public interface SjzgHeadListener {

	/**
	 * 后退按钮
	 */
	void onHeadBack();
	
}

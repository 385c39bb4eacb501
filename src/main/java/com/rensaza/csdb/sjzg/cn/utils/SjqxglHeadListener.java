package com.rensaza.csdb.sjzg.cn.utils;

import android.widget.Button;

/**
 * 数据区域管理列表头部监听器
 * 
 */
public interface SjqxglHeadListener {
	/**
	 * 返回按钮
	 */
	void onSjqxglBack();

	/**
	 * 后退
	 */
	void onHeadBack();

	/**
	 * 图形更多中的保存最新值
	 */
	void onGraphMoreSaveNewest();
	
	/**
	 * 图形更多中的删除当前图形按钮
	 */
	void onGraphMoreSc();
	
	/**
	 * 控制图形更多中隐藏或显示保存最新值
	 */
	void onShowGraphMoreSaveNewest(Button btnGraphMoreSaveNewest);
	
	/**
	 * 更新界面上导航标题
	 */
	void resetTitleMc(String selectedTypeFlag);

	/**
	 * 刷新按钮
	 */
	void onHeadRefreash();
	
	/**
	 * 编辑完成按钮
	 */
	void onHeadComplete();
	
	/**
	 * 添加/编辑按钮监听器
	 */
	void onHeadAdd();
}

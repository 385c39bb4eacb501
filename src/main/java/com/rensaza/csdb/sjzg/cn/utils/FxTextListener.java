/*
 * Single-method callback that hands the implementer a View.
 */
package com.rensaza.csdb.sjzg.cn.utils;

import android.view.View;

public interface FxTextListener{
	/**
	 * 设置分析文字
	 */
	public void onSetFxText(View view);
}

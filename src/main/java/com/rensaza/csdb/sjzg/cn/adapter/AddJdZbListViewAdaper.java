/*
 * Quarterly form of the indicator list adapter: it inherits the rows, the two-step delete and the
 * listener cast, and only sends the confirmed delete to the quarterly callback.
 */
package com.rensaza.csdb.sjzg.cn.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

/**
 * 最新发布已添加的季度指标列表。Same rows as AddNdZbListViewAdaper; the confirm reports through
 * onDeleteJdzb.
 */
public class AddJdZbListViewAdaper extends AddNdZbListViewAdaper {

	public AddJdZbListViewAdaper(Context context,
			ArrayList<Map<String, String>> listItems, int resource,
			String[] from, int[] to) {
		super(context, listItems, resource, from, to);
	}

	/**
	 * 通知所在Activity删除季度指标
	 */
	@Override
	protected void onDeleteZb(int position) {
		deleteZbListener.onDeleteJdzb(position);
	}
}

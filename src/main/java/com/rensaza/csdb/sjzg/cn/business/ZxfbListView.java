/*
 * A ListView that can be built from layout XML or from code. Callers store a first-item position
 * in it through setFirstItemIndex.
 */
package com.rensaza.csdb.sjzg.cn.business;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ZxfbListView extends ListView {
	private View headView;
	private int firstItemIndex;
	private boolean isRecored = false;
	private int startX,startY;

	public ZxfbListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZxfbListView(Context context) {
		super(context);
	}

	public void setFirstItemIndex(int index) {
		this.firstItemIndex = index;
	}


}

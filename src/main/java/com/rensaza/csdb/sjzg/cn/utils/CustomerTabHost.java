/*
 * TabHost that fades in the newly shown tab content over 300 ms, but only when the animation is
 * switched on and the tab actually changes.
 */
package com.rensaza.csdb.sjzg.cn.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TabHost;

/**
 * 切换模块时为新模块内容加上打开动画的TabHost
 */
public class CustomerTabHost extends TabHost {

	private boolean openAnimation = false;

	public CustomerTabHost(Context context) {
		super(context);
	}

	public CustomerTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOpenAnimation(boolean openAnimation) {
		this.openAnimation = openAnimation;
	}

	@Override
	public void setCurrentTab(int index) {
		// The old index is read before super changes it; comparing afterwards skips the fade when
		// the same tab is chosen again or super keeps the old tab.
		int oldIndex = getCurrentTab();
		super.setCurrentTab(index);
		View view = getCurrentView();
		if (openAnimation && oldIndex != getCurrentTab() && view != null) {
			AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
			animation.setDuration(300);
			view.startAnimation(animation);
		}
	}
}

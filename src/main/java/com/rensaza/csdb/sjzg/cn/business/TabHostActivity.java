/*
 * Hosts five child activities in a custom tab host and switches between them from a radio group of
 * five buttons. Each checked button maps to a tab tag and stores its position in showIndex, which
 * getCheckIndex reports. onCreate builds the tabs, then wires the radio listener, then picks the
 * first tab from the launching intent's extras. A receiver for "ExitApp" broadcasts finishes the
 * activity and is unregistered in onDestroy. On each touch press, the soft keyboard is hidden when
 * the press lands outside the focused EditText.
 */
package com.rensaza.csdb.sjzg.cn.business;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.rensaza.csdb.sjzg.cn.R;
import com.rensaza.csdb.sjzg.cn.utils.CustomerTabHost;

/**
 * Title:数据专柜
 * Description:实现数据各模块点击切换，通过发广播实现退出程序
 */
/**
 * Description:TabHostActivity:用于实现切换查询，数据模块之间切换
 */
public class TabHostActivity extends ActivityGroup implements
		RadioGroup.OnCheckedChangeListener {
	private CustomerTabHost mHost;
	private RadioGroup radioGroup;
	/**
	 * Position of the checked radio button, 0 to 4 once a button is checked; it stays -1 when the
	 * extras pass -1 and no switch happens.
	 */
	private int showIndex;

	/**
	 * The filter registered in onCreate holds only the "ExitApp" action, so only that broadcast
	 * reaches this receiver and closes the activity.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			finish();
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintabs);
		// Tabs must exist before any button is checked, because checking fires onCheckedChanged,
		// which calls setCurrentTabByTag on mHost.
		initTabApp();
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioGroup.setOnCheckedChangeListener(this);
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			// getInt yields 0 when the key is absent; only -1 skips the initial switch. The index
			// is the tab's place, and checking its button switches to it.
			showIndex = bundle.getInt("showIndex");
			if (showIndex != -1) {
				// The value must be a valid child position of the radio group; getChildAt returns
				// null for any other value.
				radioGroup.check(radioGroup.getChildAt(showIndex).getId());
			}
		} else {
			// Checking the first button runs the listener, which shows the first tab.
			radioGroup.check(R.id.radio_button0);
			showIndex = 0;

		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * 加载各个模块
	 */
	public void initTabApp() {

		Log.i("tabhost", findViewById(R.id.slide_tabhost).toString());
		mHost = (CustomerTabHost) findViewById(R.id.slide_tabhost);
		// The local activity manager is set up before addTab because each tab's content is an
		// Intent that starts an activity inside this group.
		mHost.setup(getLocalActivityManager());

		mHost.setOpenAnimation(true);

		// Each tab uses the same string for its tag and its indicator, and onCheckedChanged finds
		// tabs by that tag. The order of these five addTab calls matches radio_button0 to
		// radio_button4.
		mHost.addTab(mHost
				.newTabSpec(
						this.getResources().getString(R.string.textView_zxfb))
				.setIndicator(
						this.getResources().getString(R.string.textView_zxfb))
				.setContent(new Intent(this, QueryZxfbActivity.class)));

		mHost.addTab(mHost
				.newTabSpec(
						this.getResources().getString(R.string.textView_ndsj))
				.setIndicator(
						this.getResources().getString(R.string.textView_ndsj))
				.setContent(new Intent(this, QueryNdsjActivity.class)));

		mHost.addTab(mHost
				.newTabSpec(
						this.getResources().getString(R.string.textView_jdsj))
				.setIndicator(
						this.getResources().getString(R.string.textView_jdsj))
				.setContent(new Intent(this, QueryJdsjActivity.class)));

		mHost.addTab(mHost
				.newTabSpec(
						this.getResources().getString(R.string.textView_wdsj))
				.setIndicator(
						this.getResources().getString(R.string.textView_wdsj))
				.setContent(new Intent(this, QueryWdsjActivity.class)));

		mHost.addTab(mHost
				.newTabSpec(
						this.getResources().getString(R.string.textView_more))
				.setIndicator(
						this.getResources().getString(R.string.textView_more))
				.setContent(new Intent(this, MoreActivity.class)));
	}

	/**
	 * 取得当前选中的按钮
	 */
	public int getCheckIndex() {
		return showIndex;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// An id outside the five buttons leaves both showIndex and the current tab unchanged.
		switch (checkedId) {
		case R.id.radio_button0:
			showIndex = 0;
			mHost.setCurrentTabByTag(this.getResources().getString(
					R.string.textView_zxfb));
			break;
		case R.id.radio_button1:
			showIndex = 1;
			mHost.setCurrentTabByTag(this.getResources().getString(
					R.string.textView_ndsj));
			break;
		case R.id.radio_button2:
			showIndex = 2;
			mHost.setCurrentTabByTag(this.getResources().getString(
					R.string.textView_jdsj));
			break;
		case R.id.radio_button3:
			showIndex = 3;
			mHost.setCurrentTabByTag(this.getResources().getString(
					R.string.textView_wdsj));
			break;
		case R.id.radio_button4:
			showIndex = 4;
			mHost.setCurrentTabByTag(this.getResources().getString(
					R.string.textView_more));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the press is checked, once per gesture; the event is always passed to super, so
		// views still receive it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The bounds test uses strict comparisons. For an EditText at left 20, top 100, 200 wide and
	 * 40 high, a touch at (50,120) is inside and returns false. A touch at (50,300), or one
	 * exactly on an edge such as x = 20, returns true.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
		return false;
	}

	private void hideSoftInput(IBinder token) {
		// A null token means the view has no window, so there is nothing to hide.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// With HIDE_NOT_ALWAYS, a keyboard that the user explicitly forced open stays shown.
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}

/*
 * Entry activity that only forwards: it opens TabHostActivity and finishes, and it also offers a
 * static lookup from ShareSDK action codes to their constant names.
 */
package com.rensaza.csdb.sjzg.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;

import com.rensaza.csdb.sjzg.cn.business.TabHostActivity;

/**
 * 启动界面：打开TabHostActivity后结束自己
 */
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, TabHostActivity.class));
		// Finishing right after the start keeps this empty screen off the back stack, so Back from
		// the tabs leaves the app.
		finish();
	}

	/**
	 * 将ShareSDK的操作代码转换为提示文字
	 */
	public static String actionToString(int action) {
		switch (action) {
		case Platform.ACTION_AUTHORIZING:
			return "ACTION_AUTHORIZING";
		case Platform.ACTION_USER_INFOR:
			return "ACTION_USER_INFOR";
		case Platform.ACTION_SHARE:
			return "ACTION_SHARE";
		default:
			return "UNKNOWN";
		}
	}
}

/*
 * Reports whether an active network exists and is connected; when there is no active network at
 * all, the result is offline.
 */
package com.rensaza.csdb.sjzg.cn.utils.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检查
 */
public class CustomerProtocol {

	/**
	 * 是否有已连接的网络
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

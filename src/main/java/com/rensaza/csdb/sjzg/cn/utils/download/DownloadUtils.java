/*
 * Blocking HTTP GET helper: each instance wraps one URL, and downloadData reads the whole body
 * into memory and decodes it as UTF-8, turning a non-200 status, a timeout or any exception into
 * an empty string.
 */
package com.rensaza.csdb.sjzg.cn.utils.download;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从服务器下载数据，以UTF-8文本返回
 * 
 * downloadData blocks, so callers run it on their own thread. Any failure returns "", which the
 * callers test for.
 */
public class DownloadUtils {
	private static final String TAG = "DownloadUtils";
	/**
	 * 连接和读取超时(毫秒)，与调用方的5秒超时提示一致
	 */
	private static final int TIMEOUT = 5000;

	private Context context;
	private String path;

	public DownloadUtils(Context context, String path) {
		this.context = context;
		this.path = path;
	}

	/**
	 * GET请求path，返回响应内容；失败返回""
	 */
	public String downloadData() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200, for example 404 or 204, returns "" without the body being
			// read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Decoding only after all bytes are gathered keeps multi-byte characters intact when
			// they are split across two 1024-byte reads.
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + path + " " + e);
			return "";
		} finally {
			// This runs on every path, including the early return and the catch.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

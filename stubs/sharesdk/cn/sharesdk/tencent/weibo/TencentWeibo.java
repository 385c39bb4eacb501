// Stand-in for the ShareSDK sign-in/sharing service, which can't be had here: only what the app calls.
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	public TencentWeibo() {
		super(NAME);
	}
}

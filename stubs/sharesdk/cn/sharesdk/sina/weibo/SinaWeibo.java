// Stand-in for the ShareSDK sign-in/sharing service, which can't be had here: only what the app calls.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}
}

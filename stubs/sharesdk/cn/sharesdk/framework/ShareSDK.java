// Stand-in for the ShareSDK sign-in/sharing service, which can't be had here: only what the app calls.
package cn.sharesdk.framework;

import java.util.LinkedHashMap;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

/**
 * The platforms, one object per name for the whole process, state kept in memory.
 */
public class ShareSDK {

	private static final LinkedHashMap<String, Platform> PLATFORMS = new LinkedHashMap<String, Platform>();

	static {
		add(new SinaWeibo());
		add(new TencentWeibo());
		add(new Platform("WechatMoments"));
	}

	private static void add(Platform plat) {
		PLATFORMS.put(plat.getName(), plat);
	}

	public static Platform[] getPlatformList(Context context) {
		return PLATFORMS.values().toArray(new Platform[PLATFORMS.size()]);
	}

	/** The platform with that name, or null. */
	public static Platform getPlatform(String name) {
		return PLATFORMS.get(name);
	}

	/** Test hook: every platform signed out, with no listener and nothing shared. */
	public static void reset() {
		for (Platform plat : PLATFORMS.values()) {
			plat.reset();
		}
	}
}

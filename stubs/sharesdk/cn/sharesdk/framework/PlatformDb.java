// Stand-in for the ShareSDK sign-in/sharing service, which can't be had here: only what the app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * What a platform keeps about the account signed in on this device, e.g. "nickname".
 */
public class PlatformDb {

	private final HashMap<String, String> values = new HashMap<String, String>();

	/** The stored value, or null when there is none. */
	public String get(String key) {
		return values.get(key);
	}

	void put(String key, String value) {
		values.put(key, value);
	}

	void clear() {
		values.clear();
	}
}

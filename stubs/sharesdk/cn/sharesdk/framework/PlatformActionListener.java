// Stand-in for the ShareSDK sign-in/sharing service, which can't be had here: only what the app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Told how an action of a Platform ended; action is one of the Platform.ACTION_ constants.
 */
public interface PlatformActionListener {

	void onComplete(Platform plat, int action, HashMap<String, Object> res);

	void onError(Platform plat, int action, Throwable t);

	void onCancel(Platform plat, int action);
}

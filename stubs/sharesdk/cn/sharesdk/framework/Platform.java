// Stand-in for the ShareSDK sign-in/sharing service, which can't be had here: only what the app calls.
// Signing in is done on this device alone and sharing is only recorded; results reach the listener
// at once, on the calling thread.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.graphics.Bitmap;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 2;
	public static final int ACTION_SHARE = 3;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private boolean valid;
	private PlatformActionListener listener;
	private ShareParams lastShared;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** True while an account is authorized. */
	public boolean isValid() {
		return valid;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Single sign-on or not: signing in here is the same either way. */
	public void SSOSetting(boolean disabled) {
	}

	/**
	 * Authorizes the platform for the given account (null: the device's own user) and reports its
	 * user information with ACTION_USER_INFOR.
	 */
	public void showUser(String account) {
		String nickname = account != null ? account : "本机用户";
		valid = true;
		db.put("userID", name + ":" + nickname);
		db.put("nickname", nickname);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.get("userID"));
		res.put("nickname", nickname);
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}

	/** Signs the account out: the platform is no longer valid and forgets the user. */
	public void removeAccount() {
		valid = false;
		db.clear();
	}

	/** Keeps the parameters (see lastShared) and reports ACTION_SHARE as done. */
	public void share(ShareParams sp) {
		lastShared = sp;
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** Test hook: what the last share call sent, or null. */
	public ShareParams lastShared() {
		return lastShared;
	}

	void reset() {
		removeAccount();
		listener = null;
		lastShared = null;
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String imagePath;
		private Bitmap imageData;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

		public String getImagePath() {
			return imagePath;
		}

		public Bitmap getImageData() {
			return imageData;
		}

		public int getShareType() {
			return shareType;
		}
	}
}

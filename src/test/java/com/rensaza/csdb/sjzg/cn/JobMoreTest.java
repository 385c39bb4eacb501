/*
 * Checks the 更多 tab, a MoreActivity opened from radio_button4. It covers the share settings that
 * authorize and remove Sina and Tencent Weibo, the software note and more-apps pages filled from
 * the local server, the feedback mail chooser, and how a touched row's icon is highlighted.
 * signOut resets ShareSDK before each test so no platform starts authorized, and tests authorize
 * one with showUser(null). The helpers read views straight from the tab, and iconOf reads the
 * resource a drawable was made from.
 */
package com.rensaza.csdb.sjzg.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.rensaza.csdb.sjzg.cn.business.MoreActivity;
import com.rensaza.csdb.sjzg.cn.business.TabHostActivity;
import com.rensaza.csdb.sjzg.cn.utils.MyRelativeLayout;

import org.junit.Before;
import org.junit.Test;

/** Job 10: 更多 — share settings, 软件说明, more apps, feedback, row highlight, back to the list. */
public class JobMoreTest extends AppTestBase {

	@Before
	public void signOut() {
		ShareSDK.reset();
	}

	static String text(MoreActivity tab, int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	static boolean shown(MoreActivity tab, int id) {
		return tab.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void shareSettingsTogglesAuthorizeAndRemoveWeibo() throws Exception {
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		Platform tencent = ShareSDK.getPlatform(TencentWeibo.NAME);
		// Tencent Weibo is authorized before launch, so the settings page is built with its toggle
		// already on.
		tencent.showUser(null);
		TabHostActivity host = launch();
		MoreActivity tab = openTab(host, R.id.radio_button4);
		// authorized before the page was built: shown on, with the account's nickname
		assertTrue(((CompoundButton) tab.findViewById(R.id.togBtnTc)).isChecked());
		assertEquals(tencent.getDb().get("nickname"), text(tab, R.id.ctvTc));
		assertFalse(((CompoundButton) tab.findViewById(R.id.togBtnSw)).isChecked());

		// The share row swaps the main list for the settings panel.
		tab.findViewById(R.id.fx_layout).performClick();
		assertTrue(shown(tab, R.id.fx_settings_layout));
		assertFalse(shown(tab, R.id.more_layout));
		// Turning a toggle on authorizes its platform and shows the account's nickname; turning it
		// off removes the authorization and restores the platform's own name.
		tab.findViewById(R.id.togBtnSw).performClick();
		idle();
		assertTrue(sina.isValid());
		assertEquals(sina.getDb().get("nickname"), text(tab, R.id.ctvSw));
		tab.findViewById(R.id.togBtnTc).performClick();
		idle();
		assertFalse(tencent.isValid());
		assertEquals(tab.getString(R.string.tencentweibo), text(tab, R.id.ctvTc));
		tab.findViewById(R.id.togBtnSw).performClick();
		idle();
		assertFalse(sina.isValid());
		assertEquals(tab.getString(R.string.sinaweibo), text(tab, R.id.ctvSw));

		// Back goes only to the host. On the settings panel it returns to the main list without
		// finishing the tab.
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(shown(tab, R.id.more_layout));
		assertFalse(shown(tab, R.id.fx_settings_layout));
		assertFalse(tab.isFinishing());
	}

	@Test
	public void softwareNoteAndMoreAppsComeFromTheServer() throws Exception {
		TabHostActivity host = launch();
		MoreActivity tab = openTab(host, R.id.radio_button4);
		tab.findViewById(R.id.detail_layout).performClick();
		// The note arrives from the server, so this waits until the title is filled.
		waitFor(() -> text(tab, R.id.more_software_desc_title).length() > 0);
		assertTrue(shown(tab, R.id.detail_content_layout));
		assertEquals("软件说明(2014版)", text(tab, R.id.more_software_desc_title));
		String body = text(tab, R.id.more_software_desc_content);
		assertTrue(body, body.startsWith("本软件提供重庆市及各区县") && body.endsWith("以正式出版物为准。"));
		// The body holds exactly two paragraphs, separated by \r\n.
		assertEquals(2, body.split("\r\n").length);

		MyRelativeLayout head = (MyRelativeLayout) tab.findViewById(R.id.myRelativeLayout);
		// The header's back button leaves the note and shows the main list again.
		head.getButtonHeadBack().performClick();
		assertTrue(shown(tab, R.id.more_layout));
		assertFalse(shown(tab, R.id.detail_content_layout));

		tab.findViewById(R.id.more_product_layout).performClick();
		assertTrue(shown(tab, R.id.more_product_settings_layout));
		assertEquals(tab.getString(R.string.more_apps), head.getTitleTv().getText().toString());
		// The more-apps page is a WebView loading more.html from the local test server at PORT.
		assertEquals("http://127.0.0.1:" + PORT + "/more.html",
				shadowOf((WebView) tab.findViewById(R.id.more_product_webView)).getLastLoadedUrl());
	}

	@Test
	public void feedbackOpensMailChooser_touchedRowHighlights() throws Exception {
		TabHostActivity host = launch();
		MoreActivity tab = openTab(host, R.id.radio_button4);
		View feedback = tab.findViewById(R.id.feedback_layout);
		// A touch-down on one row switches its icon to the _2 drawable. Touching another row
		// switches that one and returns the first to _1.
		feedback.dispatchTouchEvent(down(1, 1));
		assertEquals(R.drawable.feed_back_iv_pg_2, iconOf(tab, R.id.feed_back_iv));
		assertEquals(R.drawable.fx_setting_iv_pg_1, iconOf(tab, R.id.fx_setting_iv));
		tab.findViewById(R.id.detail_layout).dispatchTouchEvent(down(1, 1));
		assertEquals(R.drawable.detail_iv_pg_2, iconOf(tab, R.id.detail_iv));
		assertEquals(R.drawable.feed_back_iv_pg_1, iconOf(tab, R.id.feed_back_iv));

		feedback.performClick();
		// Feedback starts a chooser that wraps an ACTION_SEND mail; its recipients and subject
		// come from resources.
		Intent chooser = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(tab.getResources().getStringArray(R.array.emailReciver),
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(tab.getString(R.string.emailSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	static int iconOf(MoreActivity tab, int id) {
		// The resource id comes from Robolectric's shadow of the drawable.
		return shadowOf(((ImageView) tab.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}

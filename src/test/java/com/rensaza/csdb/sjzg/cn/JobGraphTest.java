/*
 * Drives the graph page end to end from the tabs of a launched TabHostActivity. Tests reach a
 * graph by tapping list rows through openGroup, openChild and tapRow. They then check the shown
 * series with assertSeries, the object handed to the chart WebView with chart, and the more panel
 * that the host shows over the tab with openMore. Every helper that clicks or taps calls idle
 * afterwards so posted work runs before the next assertion, while data from the server is awaited
 * with waitFor. Two tests rewrite server replies with proxy before launching, and signOut resets
 * ShareSDK before each test, so the share test starts with no platform authorized.
 */
package com.rensaza.csdb.sjzg.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensaza.csdb.sjzg.cn.business.TabHostActivity;
import com.rensaza.csdb.sjzg.cn.utils.dao.SczbDao;
import com.rensaza.csdb.sjzg.cn.utils.dao.ZxfbDao;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 8: the graph page (series, chart, list, explanation) and its "more" panel. */
public class JobGraphTest extends AppTestBase {

	/**
	 * The page that assertSeries expects the chart WebView to have loaded last: as the assertions
	 * below show, absolute series use the bar page and 同比 or 环比 series use the line page.
	 */
	private static final String BAR = "file:///android_asset/bar.html", LINE = "file:///android_asset/line.html";

	@Before
	public void signOut() {
		// The share test's first share attempt expects the please_authorize toast, so
		// authorization left over from an earlier test must not carry over.
		ShareSDK.reset();
	}

	@Test
	public void graphSwitchesSeriesListAndExplanation() throws Exception {
		TabHostActivity host = launch();
		Activity zx = openTab(host, R.id.radio_button0);
		ListView list = zx.findViewById(R.id.zxfbList);
		// The 最新发布 list fills asynchronously; it holds four rows before anything is added, and row
		// 2 is 规模以上工业增加值.
		waitFor(() -> list.getAdapter().getCount() == 4);
		tapRow(list, 2);
		assertEquals("规模以上工业增加值", text(zx, R.id.zbmc_textView));
		assertEquals("规模以上工业", text(zx, R.id.thememc_textView));
		assertSeries(zx, "绝对量（亿元）", "1757.3", "2013-2", BAR);
		// The chart object's string form lists the series oldest first, so its last value, 1757.3,
		// is the one shown in the header for 2013-2.
		assertEquals("{name:'',data: [736.2,1574.5,2388.9,3296.2,815.1,1757.3]}", chart(zx, "resultDataObj"));
		// Each switch changes the meaning, the shown value and the chart page together, and
		// switching back to the absolute series returns to the bar page.
		click(zx, R.id.sxtb_textView);
		assertSeries(zx, "比上年同期增长（%）", "+12.8", "2013-2", LINE);
		assertEquals("{name:'',data: [16.5,16.2,15.9,16.3,12.5,12.8]}", chart(zx, "resultDataObj"));
		click(zx, R.id.sxhb_textView);
		assertSeries(zx, "比上季度增长（%）", "+2.6", "2013-2", LINE);
		click(zx, R.id.sxjdl_textView);
		assertSeries(zx, "绝对量（亿元）", "1757.3", "2013-2", BAR);

		// The list image swaps the chart for a table of periods; open_close_layout below swaps
		// them back.
		click(zx, R.id.graphListImage);
		assertEquals(View.GONE, zx.findViewById(R.id.webivew_layout).getVisibility());
		assertEquals(View.VISIBLE, zx.findViewById(R.id.graph_list_layout).getVisibility());
		ListView rows = zx.findViewById(R.id.graph_zb_list);
		// Table rows run newest first: row 0 is 2013-2, so row 1 is 2013-1. Tapping that row also
		// moves the header to 2013-1 with its absolute value, 815.1.
		View row = tapRow(rows, 1);
		assertEquals("2013-1", text(row, R.id.bgq_tv));
		assertEquals("815.1", text(row, R.id.jdl_tv));
		assertEquals("+12.5", text(row, R.id.tb_tv));
		assertSeries(zx, "绝对量（亿元）", "815.1", "2013-1", BAR);
		click(zx, R.id.open_close_layout);
		assertEquals(View.VISIBLE, zx.findViewById(R.id.webivew_layout).getVisibility());
		assertEquals(View.GONE, zx.findViewById(R.id.graph_list_layout).getVisibility());

		// Both close controls are tried. After each one the explanation layout is gone from the
		// hierarchy (findViewById returns null), not just hidden.
		for (int close : new int[] { R.id.closeZbjsImage, R.id.close_zbjs_layout }) {
			click(zx, R.id.zbjsImage);
			assertTrue(text(zx, R.id.zbdesc_textView).startsWith("年主营业务收入2000万元及以上"));
			click(zx, close);
			assertNull(zx.findViewById(R.id.zbjs_detail_layout));
		}
	}

	@Test
	public void seriesOfTheIndicatorChooseModeAndSwitches() throws Exception {
		TabHostActivity host = launch();
		Activity nd = openTab(host, R.id.radio_button1);
		openGroup(nd, 0, 0); // 国民经济核算 > 地区生产总值: 101 all series, 103 absolute + 同比, 104 absolute only
		openChild(nd, 0, 0);
		assertEquals("国民经济核算", text(nd, R.id.currentSjqxTitle));
		// Indicator 101 carries all three series, so all three switches show.
		assertSwitches(nd, View.VISIBLE, View.VISIBLE, View.VISIBLE);
		assertSeries(nd, "绝对量（亿元）", "11409.60", "2012", BAR);

		click(nd, R.id.head_back);
		openChild(nd, 0, 1);
		assertSwitches(nd, View.VISIBLE, View.VISIBLE, View.GONE);
		assertSeries(nd, "绝对量（亿元）", "940.01", "2012", BAR);
		click(nd, R.id.sxtb_textView);
		assertSeries(nd, "比上年增长（%）", "+5.3", "2012", LINE);
		// The 同比 series runs 2008 to 2012, so the null at index 1 is the gap for 2009; below, the
		// table row for it and the header both show "-".
		assertEquals("{name:'',data: [7.1,null,6.1,5.1,5.3]}", chart(nd, "resultDataObj"));
		View missing = tapRow(nd.findViewById(R.id.graph_zb_list), 3);
		assertEquals("2009", text(missing, R.id.bgq_tv));
		assertEquals("-", text(missing, R.id.tb_tv));
		assertSeries(nd, "比上年增长（%）", "-", "2009", LINE);
		// A missing value is still drawn in the normal #333333 colour.
		assertEquals(Color.parseColor("#333333"), ((TextView) nd.findViewById(R.id.jdldata_textView)).getCurrentTextColor());
		// Row 4 is the last of five rows and so the oldest year, 2008.
		View oldest = tapRow(nd.findViewById(R.id.graph_zb_list), 4);
		assertEquals("2008 575.40 +7.1", text(oldest, R.id.bgq_tv) + " " + text(oldest, R.id.jdl_tv) + " " + text(oldest, R.id.tb_tv));
		// Leaves the page in list mode before going back, to check that the mode is not carried to
		// the next graph.
		click(nd, R.id.graphListImage);

		// left in list mode: the next graph shows its chart, and one arrow tap its list
		click(nd, R.id.head_back);
		// Indicator 104 opens with its chart showing, even though the previous graph was left in
		// list mode.
		openChild(nd, 0, 2);
		assertEquals(View.VISIBLE, nd.findViewById(R.id.webivew_layout).getVisibility());
		click(nd, R.id.graphListImage);
		assertEquals(View.VISIBLE, nd.findViewById(R.id.graph_list_layout).getVisibility());
		assertSwitches(nd, View.VISIBLE, View.GONE, View.GONE);
		assertSeries(nd, "绝对量（元）", "38914", "2012", BAR);
		// Indicator 104 has no 同比 series, so every 同比 cell in the table shows "-".
		assertEquals("-", text(tapRow(nd.findViewById(R.id.graph_zb_list), 0), R.id.tb_tv));

		Activity jd = openTab(host, R.id.radio_button2);
		openGroup(jd, 1, 1); // 国内贸易与价格 > 价格指数: 204 同比 + 环比 only
		openChild(jd, 1, 0);
		// Indicator 204 has no absolute series, so its page hides that switch and opens on the 同比
		// line chart.
		assertSwitches(jd, View.GONE, View.VISIBLE, View.VISIBLE);
		assertSeries(jd, "比上年同期涨跌（%）", "+2.5", "2013-2", LINE);
		assertEquals("2012-1", text(tapRow(jd.findViewById(R.id.graph_zb_list), 5), R.id.bgq_tv));
		click(jd, R.id.sxhb_textView);
		assertSeries(jd, "比上季度涨跌（%）", "-0.2", "2013-2", LINE);
		// A 环比 value of zero shows as "0.0", unlike a gap. The row order stays the same after
		// switching, so row 5 is still 2012-1.
		assertEquals("0.0", text(tapRow(jd.findViewById(R.id.graph_zb_list), 3), R.id.hb_tv));
		assertEquals("2012-1", text(tapRow(jd.findViewById(R.id.graph_zb_list), 5), R.id.bgq_tv));
	}

	/** 101 without its meaning, with a blank 同比 for 2008 and none for 2012 still shows. */
	@Test
	public void gapsInTheDataShowAsBlanks() throws Exception {
		// Rewrites the category 111 reply: it removes the absolute meaning, blanks the 2008 同比
		// value and drops the 2012 同比 entry altogether.
		proxy("/category/111/", 0, s -> s.replace("\"absolutMeanCn\":\"绝对量（亿元）\",", "")
				.replace("{\"year\":\"2008\",\"monthOrQuarter\":\"\",\"value\":\"14.5\"}", "{\"year\":\"2008\",\"monthOrQuarter\":\"\",\"value\":\"\"}")
				.replace(",{\"year\":\"2012\",\"monthOrQuarter\":\"\",\"value\":\"13.6\"}", ""));
		Activity nd = openTab(launch(), R.id.radio_button1);
		openGroup(nd, 0, 0);
		openChild(nd, 0, 0);
		// With no meaning in the reply, the meaning field is empty.
		assertSeries(nd, "", "11409.60", "2012", BAR);
		click(nd, R.id.sxtb_textView);
		assertSeries(nd, "比上年增长（%）", "-", "2012", LINE);
		// The blanked 2008 value becomes the leading null. The dropped 2012 entry is absent,
		// leaving four values for five years, yet the header still shows "-" for 2012.
		assertEquals("{name:'',data: [null,14.9,17.1,16.4]}", chart(nd, "resultDataObj"));
		assertEquals("-", text(tapRow(nd.findViewById(R.id.graph_zb_list), 4), R.id.tb_tv));
	}

	@Test
	public void moreSavesFavouriteNewestAndPicture() throws Exception {
		TabHostActivity host = launch();
		Activity nd = openTab(host, R.id.radio_button1);
		openGroup(nd, 0, 0);
		openChild(nd, 0, 1); // 103, with 同比, not among the default 最新发布 indicators
		// openMore taps the tab's head button; the panel it opens belongs to the host window.
		View more = openMore(host, nd);
		assertEquals(View.VISIBLE, more.findViewById(R.id.graph_sc_btn).getVisibility());
		assertEquals(View.VISIBLE, more.findViewById(R.id.graph_save_newest_btn).getVisibility());
		click(more, R.id.graph_sc_btn);
		assertToast(R.string.sc_sucess);
		assertNull(host.findViewById(R.id.graph_more_layout));
		// A second favourite of the same indicator only raises already_sc_zb, and SczbDao still
		// holds one row for 103.
		click(openMore(host, nd), R.id.graph_sc_btn);
		assertToast(R.string.already_sc_zb);
		assertEquals(List.of("103"), ids(new SczbDao(nd).getAllData(null)));

		click(openMore(host, nd), R.id.graph_save_newest_btn);
		assertToast(R.string.add_sucess);
		// contains rather than equals, because the newest list already holds its other indicators.
		assertTrue(ids(new ZxfbDao(nd).getAllNdData(null)).contains("103"));

		click(openMore(host, nd), R.id.graph_save_btn);
		assertToast(R.string.save_png_sucess);
		// The saved picture is confirmed through the last broadcast: a media-scanner intent whose
		// data path names the written file, which must not be empty.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		File picture = new File(scan.getData().getPath());
		assertTrue(picture.getPath().contains("mnt/sdcard/com.rensaza.csdb.sjzg.cn/") && picture.length() > 0);

		click(openMore(host, nd), R.id.graph_cancle_btn);
		assertNull(host.findViewById(R.id.graph_more_layout));
		click(nd, R.id.head_back);
		openChild(nd, 0, 2); // 104, no 同比
		// Indicator 104 has no 同比 series, so the panel offers no add-to-newest button.
		assertEquals(View.GONE, openMore(host, nd).findViewById(R.id.graph_save_newest_btn).getVisibility());

		Activity wd = openTab(host, R.id.radio_button3);
		// Opens 103, saved as a favourite above, from row 0 of sc_list; a graph reached this way
		// hides the favourite button.
		tapRow(wd.findViewById(R.id.sc_list), 0);
		assertEquals(View.GONE, openMore(host, wd).findViewById(R.id.graph_sc_btn).getVisibility());
		Activity zx = openTab(host, R.id.radio_button0);
		ListView list = zx.findViewById(R.id.zxfbList);
		// The newest list now holds five rows, because 103 was added. A graph opened from this
		// list hides the add-to-newest button.
		waitFor(() -> list.getAdapter().getCount() == 5); // reloaded with 103
		tapRow(list, 0);
		assertEquals(View.GONE, openMore(host, zx).findViewById(R.id.graph_save_newest_btn).getVisibility());
	}

	@Test
	public void shareNeedsAnAuthorizedPlatformAndPostsTheEditedText() throws Exception {
		// Makes the category 111 reply send its 2012 period as "2012年", which the share text below
		// shows unchanged.
		proxy("/category/111/", 0, s -> s.replace("\"year\":\"2012\"", "\"year\":\"2012年\""));
		TabHostActivity host = launch();
		Activity nd = openTab(host, R.id.radio_button1);
		openGroup(nd, 0, 0);
		openChild(nd, 0, 0); // 101
		// WeChat Moments shares a picture of this screen, with no capture left by another share
		new File("mnt/sdcard/com.rensaza.csdb.sjzg.cn/graph_capture2.png").delete();
		View more = openMore(host, nd);
		click(more, R.id.graph_fx_wechat_btn);
		// WeChat Moments shares without any authorization step.
		assertNotNull(ShareSDK.getPlatform("WechatMoments").lastShared().getImageData());
		click(more, R.id.graph_cancle_btn);
		assertNull(host.findViewById(R.id.graph_more_layout));

		// With no platform authorized, sharing only shows a toast: the panel closes and no share
		// layout opens.
		click(openMore(host, nd), R.id.graph_fx_btn);
		assertToast(R.string.please_authorize);
		assertNull(host.findViewById(R.id.graph_more_layout));
		assertNull(nd.findViewById(R.id.zbfx_detail_layout));

		// In these tests, showUser(null) is how a platform becomes authorized.
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		sina.showUser(null);
		click(openMore(host, nd), R.id.graph_fx_btn);
		assertNull(host.findViewById(R.id.graph_more_layout));
		EditText fx = nd.findViewById(R.id.zbfx_textView);
		// The draft is the indicator name after \r\n, then one \n-separated line each for period,
		// absolute value and 同比. The 同比 value has no plus sign, unlike the header.
		assertEquals("StatChina:Index name:地区生产总值\r\n报告期：2012年\n绝对量：11409.60\n同比增长：13.6",
				fx.getText().toString());
		assertNotNull(((ImageView) nd.findViewById(R.id.zbfx_imageView)).getDrawable());
		// While the share layout is open, the head's more button is hidden.
		assertEquals(View.GONE, nd.findViewById(R.id.sjqxHeadSearchBtn).getVisibility());
		fx.setText("重庆GDP又涨了");
		// Posting sends the edited text and a non-empty capture to Sina Weibo only: Tencent Weibo,
		// which was not authorized, gets nothing, and the share layout closes.
		click(nd, R.id.sjqxHeadFxBtn);
		assertEquals("重庆GDP又涨了", sina.lastShared().getText());
		assertTrue(new File(sina.lastShared().getImagePath()).length() > 0);
		assertNull(ShareSDK.getPlatform(TencentWeibo.NAME).lastShared());
		assertNull(nd.findViewById(R.id.zbfx_detail_layout));
	}

	/** On 年度数据 or 季度数据: taps the theme, then the group, and waits for its indicators. */
	private static void openGroup(Activity tab, int theme, int group) throws Exception {
		ListView themes = tab.findViewById(R.id.zt_list);
		// The theme list loads from the server, so this waits until the row to tap exists.
		waitFor(() -> themes.getAdapter().getCount() > theme);
		tapRow(themes, theme);
		ExpandableListView groups = tab.findViewById(R.id.expand_list);
		waitFor(() -> groups.getExpandableListAdapter().getGroupCount() > group);
		// The group's packed position is converted to its flat row before the tap.
		groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
		// Indicators load after the group opens, so this waits until the group has children.
		waitFor(() -> groups.getExpandableListAdapter().getChildrenCount(group) > 0);
	}

	private static void openChild(Activity tab, int group, int child) {
		ExpandableListView groups = tab.findViewById(R.id.expand_list);
		// The child is tapped by flat position; it has one only while its group is expanded.
		groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		idle();
	}

	/** Renders rows 0..pos, as the screen would, and taps row pos; returns that row. */
	private static View tapRow(ListView list, int pos) {
		View row = null;
		// Each row from 0 to pos is built with no view to reuse, as scrolling would build them.
		// The last one built is passed to the click and returned, so callers read the texts the
		// adapter gave row pos.
		for (int i = 0; i <= pos; i++) {
			row = list.getAdapter().getView(i, null, list);
		}
		list.performItemClick(row, pos, 0);
		idle();
		return row;
	}

	private static View openMore(TabHostActivity host, Activity tab) {
		// The panel must have appeared, or the assertion fails before any button in it is used.
		click(tab, R.id.sjqxHeadSearchBtn);
		View more = host.findViewById(R.id.graph_more_layout);
		assertNotNull(more);
		return more;
	}

	private static void assertSeries(Activity tab, String mean, String value, String period, String page) {
		assertEquals(mean, text(tab, R.id.zbmean_textView));
		assertEquals(value, text(tab, R.id.jdldata_textView));
		assertEquals(period, text(tab, R.id.time_textView));
		// The page last loaded into the chart WebView tells bar from line.
		assertEquals(page, shadowOf((WebView) tab.findViewById(R.id.zb_webView)).getLastLoadedUrl());
	}

	private static void assertSwitches(Activity tab, int abs, int tb, int hb) {
		assertEquals(abs, tab.findViewById(R.id.sxjdl_textView).getVisibility());
		assertEquals(tb, tab.findViewById(R.id.sxtb_textView).getVisibility());
		// Takes the expected visibilities of the absolute, 同比 and 环比 switches in that order.
		assertEquals(hb, tab.findViewById(R.id.sxhb_textView).getVisibility());
	}

	private static Object chart(Activity tab, String name) {
		// Returns the object that the page registered under name as a JavaScript interface; the
		// tests compare its string form.
		return shadowOf((WebView) tab.findViewById(R.id.zb_webView)).getJavascriptInterface(name);
	}

	private static void assertToast(int res) {
		assertEquals(RuntimeEnvironment.getApplication().getString(res), ShadowToast.getTextOfLatestToast());
	}

	private static List<String> ids(List<Map<String, String>> rows) {
		// Reduces DAO rows to their ZB_ID values, in the order the DAO returned them.
		return rows.stream().map(r -> r.get("ZB_ID")).toList();
	}

	private static void click(Activity tab, int id) {
		// Searches the whole decor view, so views added to the window beside the content can be
		// found.
		click(tab.getWindow().getDecorView(), id);
	}

	private static void click(View parent, int id) {
		parent.findViewById(id).performClick();
		// idle lets whatever the click posted run before the caller asserts.
		idle();
	}

	private static String text(Activity tab, int id) {
		return text(tab.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}

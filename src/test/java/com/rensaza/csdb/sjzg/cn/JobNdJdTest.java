/*
 * Walks the 年度数据 tab (radio_button1) and the 季度数据 tab (radio_button2) from the theme list through
 * category groups and indicators to a graph. Each tab also reaches a graph by search, and returns
 * both with the back key and with the header's back button. It also unit-tests
 * ExpandTreeViewAdapter, which groups flat category and indicator rows into the expandable list.
 * Lists fill from the server, so the helpers wait with waitFor for an exact count. Taps go through
 * performItemClick on a freshly built row view, followed by idle.
 */
package com.rensaza.csdb.sjzg.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensaza.csdb.sjzg.cn.adapter.ExpandTreeViewAdapter;
import com.rensaza.csdb.sjzg.cn.business.TabHostActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: the 年度数据 and 季度数据 tabs, themes to categories to indicators to graph, search, back. */
public class JobNdJdTest extends AppTestBase {

	@Test
	public void annualTabWalksThemesCategoriesIndicatorsSearchAndBack() throws Exception {
		TabHostActivity host = launch();
		Activity nd = openTab(host, R.id.radio_button1);
		ListView zt = (ListView) nd.findViewById(R.id.zt_list);
		// Both tabs offer two themes.
		waitFor(() -> zt.getAdapter().getCount() == 2);
		assertEquals("国民经济核算", text(zt.getAdapter().getView(0, null, zt), R.id.firstzd_mc));
		ExpandableListView ex = openTheme(nd, 0, 2);
		assertTrue(shown(nd, R.id.expand_list_layout));
		assertEquals("国民经济核算", title(nd));
		assertEquals("固定资产投资", group(ex, 1));
		// Group 0 sits at flat position 0, and once expanded its three indicators take positions 1
		// to 3.
		openGroup(ex, 0, 3);
		assertEquals("第一产业增加值", child(ex, 0, 1));
		// Flat 2 is therefore child 1 of group 0, 第一产业增加值.
		clickFlat(ex, 2);
		assertGraph(nd, "第一产业增加值", "地区生产总值");
		// The first back leaves the graph for the category list, and the second leaves that for
		// the theme list.
		back(host);
		assertTrue(shown(nd, R.id.expand_list_layout));
		assertFalse(shown(nd, R.id.graph_layout));
		back(host);
		assertTrue(shown(nd, R.id.zt_list_layout));

		// Typing alone starts the search; with 生产总值 it finds two indicators.
		ListView found = search(nd, "生产总值", 2);
		assertEquals("人均地区生产总值", text(found.getAdapter().getView(1, null, found), R.id.indicatrixName));
		click(found, 1);
		assertGraph(nd, "人均地区生产总值", "地区生产总值");
		// Returning from a graph reached by search lands on the search results, not on the theme
		// list.
		headBack(nd);
		assertTrue(shown(nd, R.id.search_zb_list_layout));
		assertFalse(shown(nd, R.id.graph_layout));
		// The search button leaves the results for the theme list.
		nd.findViewById(R.id.jdsjSearchBtn).performClick();
		assertTrue(shown(nd, R.id.zt_list_layout));
		openTheme(nd, 1, 1);
		headBack(nd);
		assertTrue(shown(nd, R.id.zt_list_layout));
	}

	@Test
	public void quarterlyTabWalksThemeToGraphSearchAndBack() throws Exception {
		TabHostActivity host = launch();
		Activity jd = openTab(host, R.id.radio_button2);
		ListView zt = (ListView) jd.findViewById(R.id.zt_list);
		waitFor(() -> zt.getAdapter().getCount() == 2);
		ExpandableListView ex = openTheme(jd, 0, 1);
		assertEquals("规模以上工业", group(ex, 0));
		openGroup(ex, 0, 2);
		// Group 0 is expanded with two children at flats 1 and 2, so flat 2 is its second
		// indicator.
		clickFlat(ex, 2);
		assertGraph(jd, "规模以上工业企业利润总额", "规模以上工业");
		back(host);
		assertTrue(shown(jd, R.id.expand_list_layout));
		headBack(jd);
		assertTrue(shown(jd, R.id.zt_list_layout));

		ListView found = search(jd, "规模以上", 2);
		click(found, 0);
		assertGraph(jd, "规模以上工业增加值", "规模以上工业");
		// The back key also returns from a graph reached by search to the results.
		back(host);
		assertTrue(shown(jd, R.id.search_zb_list_layout));
	}

	/** A theme with one category and a category with one indicator come as objects, not arrays. */
	@Test
	public void singleCategoryAndSingleIndicatorStillShow() throws Exception {
		TabHostActivity host = launch();
		Activity nd = openTab(host, R.id.radio_button1);
		ListView zt = (ListView) nd.findViewById(R.id.zt_list);
		waitFor(() -> zt.getAdapter().getCount() == 2);
		ExpandableListView ex = openTheme(nd, 0, 2);
		// On a freshly opened theme group 0 is collapsed, so group 1 sits at flat 1 and its only
		// child at flat 2. That child arrives as a single object, not an array.
		openGroup(ex, 1, 1);
		assertEquals("全社会固定资产投资", child(ex, 1, 0));
		clickFlat(ex, 2);
		assertGraph(nd, "全社会固定资产投资", "固定资产投资");
		back(host);
		back(host);
		ex = openTheme(nd, 1, 1);
		// Theme 1 has one category, sent as an object, and it still shows as a group.
		assertEquals("居民收入", group(ex, 0));

		Activity jd = openTab(host, R.id.radio_button2);
		ListView jzt = (ListView) jd.findViewById(R.id.zt_list);
		waitFor(() -> jzt.getAdapter().getCount() == 2);
		ex = openTheme(jd, 1, 2);
		openGroup(ex, 1, 1);
		assertEquals("居民消费价格总指数", child(ex, 1, 0));
	}

	/**
	 * On both tabs, indicators that come late still reach their group after it was closed again,
	 * and the categories' timeout, 5 s after their request, leaves that download alone.
	 */
	@Test
	public void lateIndicatorsReachTheirGroupAndOutlastTheCategoryTimeout() throws Exception {
		TabHostActivity host = launch();
		// The identity transform leaves the category replies as they are.
		proxy("/category/", 3500, s -> s);
		for (int radio : new int[] { R.id.radio_button1, R.id.radio_button2 }) {
			Activity tab = openTab(host, radio);
			ListView zt = (ListView) tab.findViewById(R.id.zt_list);
			waitFor(() -> zt.getAdapter().getCount() == 2);
			// Annual theme 0 has two groups and quarterly theme 0 has one.
			ExpandableListView ex = openTheme(tab, 0, radio == R.id.radio_button1 ? 2 : 1);
			Thread.sleep(2000);
			// Clears earlier toasts so the check below sees only toasts raised after the group
			// taps.
			ShadowToast.reset();
			// The first tap opens group 0 and the second closes it before its indicators arrive.
			// The wait still needs them to reach group 0, and no toast may have appeared by then.
			clickFlat(ex, 0);
			clickFlat(ex, 0);
			waitFor(() -> ex.getExpandableListAdapter().getChildrenCount(0) > 0);
			assertNull(ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void expandTreeGroupsRowsByCategoryAndReturnsTheSelectedChild() {
		// Built from the application context alone, so no activity is needed.
		ExpandTreeViewAdapter adapter = new ExpandTreeViewAdapter(RuntimeEnvironment.getApplication());
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		rows.add(row("A", "甲", "1", "一"));
		// Category B has no indicator: it becomes a group with zero children.
		rows.add(row("B", "乙", null, null));
		rows.add(row("A", "甲", "2", "二"));
		rows.add(row("C", "丙", "3", "三"));
		adapter.setDataSource(rows);
		// Rows are grouped by category in the order first seen: A, B, C. Both A rows join group 0,
		// giving it two children.
		assertEquals(3, adapter.getGroupCount());
		assertEquals("乙", text(adapter.getGroupView(1, false, null, null), R.id.firstzd_mc));
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals(0, adapter.getChildrenCount(1));
		assertEquals(1, adapter.getChildrenCount(2));
		// Selecting (0, 1) checks group 0 and its child 1; every other row renders unchecked.
		adapter.setSelectedIndexes(0, 1);
		assertTrue(checked(adapter.getGroupView(0, true, null, null)));
		assertTrue(checked(adapter.getChildView(0, 1, false, null, null)));
		assertFalse(checked(adapter.getChildView(0, 0, false, null, null)));
		assertFalse(checked(adapter.getChildView(2, 0, false, null, null)));
		// The selection comes back as the child's zb_id and zb_mc, then its category_id and
		// category_mc.
		assertArrayEquals(new String[] { "2", "二", "A", "甲" }, adapter.getSelected(0, 1));
		assertEquals("二", text(adapter.getChildView(0, 1, false, null, null), R.id.firstzd_mc));
	}

	private static HashMap<String, String> row(String cat, String catMc, String zb, String zbMc) {
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("category_id", cat);
		hs.put("category_mc", catMc);
		// With a null zb the row gets no indicator keys at all, as a category without indicators.
		if (zb != null) {
			hs.put("zb_id", zb);
			hs.put("zb_mc", zbMc);
		}
		return hs;
	}

	private static ExpandableListView openTheme(Activity tab, int pos, int groups) throws Exception {
		click((ListView) tab.findViewById(R.id.zt_list), pos);
		ExpandableListView ex = (ExpandableListView) tab.findViewById(R.id.expand_list);
		// Waits for the exact group count, not just for some groups.
		waitFor(() -> ex.getExpandableListAdapter().getGroupCount() == groups);
		return ex;
	}

	private static void openGroup(ExpandableListView ex, int group, int children) throws Exception {
		// The group is tapped at its flat position, which depends on the groups above it being
		// collapsed or expanded.
		clickFlat(ex, ex.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
		waitFor(() -> ex.getExpandableListAdapter().getChildrenCount(group) == children);
	}

	private static ListView search(Activity tab, String word, int results) throws Exception {
		((EditText) tab.findViewById(R.id.jdsjSearchBox)).setText(word);
		ListView lv = (ListView) tab.findViewById(R.id.search_zb_list);
		waitFor(() -> lv.getAdapter().getCount() == results);
		assertTrue(shown(tab, R.id.search_zb_list_layout));
		return lv;
	}

	private static void assertGraph(Activity tab, String zbMc, String categoryMc) {
		assertTrue(shown(tab, R.id.graph_layout));
		assertEquals(zbMc, text(tab.getWindow().getDecorView(), R.id.zbmc_textView));
		assertEquals(categoryMc, text(tab.getWindow().getDecorView(), R.id.thememc_textView));
	}

	private static void click(ListView lv, int pos) {
		// The position is passed as the row id as well.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		idle();
	}

	private static void clickFlat(ExpandableListView ex, int flat) {
		ex.performItemClick(ex.getAdapter().getView(flat, null, ex), flat, flat);
		idle();
	}

	private static void back(TabHostActivity host) {
		// Sends both press and release to the host, so the key's handling sees a complete back
		// press.
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private static void headBack(Activity tab) {
		tab.findViewById(R.id.head_back).performClick();
		idle();
	}

	private static String group(ExpandableListView ex, int g) {
		// Renders the group with no view to reuse and reads the name shown on it.
		return text(ex.getExpandableListAdapter().getGroupView(g, false, null, ex), R.id.firstzd_mc);
	}

	private static String child(ExpandableListView ex, int g, int c) {
		return text(ex.getExpandableListAdapter().getChildView(g, c, false, null, ex), R.id.firstzd_mc);
	}

	private static String title(Activity tab) {
		return text(tab.getWindow().getDecorView(), R.id.currentSjqxTitle);
	}

	private static boolean checked(View row) {
		return ((CompoundButton) row.findViewById(R.id.firstzd_radioButton)).isChecked();
	}

	private static boolean shown(Activity tab, int id) {
		return tab.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(View v, int id) {
		// String.valueOf turns the view's CharSequence into a String for comparison.
		return String.valueOf(((TextView) v.findViewById(id)).getText());
	}
}

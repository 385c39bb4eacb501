package com.rensaza.csdb.sjzg.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rensaza.csdb.sjzg.cn.business.QueryZxfbActivity;
import com.rensaza.csdb.sjzg.cn.utils.dao.SczbDao;
import com.rensaza.csdb.sjzg.cn.utils.dao.ZxfbDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 4: the 最新发布 list and the management of its indicators. */
public class JobZxfbTest extends AppTestBase {

	private QueryZxfbActivity zxfb;

	private void start(int rows) throws Exception {
		zxfb = openTab(launch(), R.id.radio_button0);
		ListView list = (ListView) zxfb.findViewById(R.id.zxfbList);
		waitFor(() -> list.getAdapter().getCount() == rows);
	}

	/** The ids in table ZXFB, annual ones first, duplicates kept. */
	private static List<String> savedIds() {
		ZxfbDao dao = new ZxfbDao(RuntimeEnvironment.getApplication());
		List<Map<String, String>> rows = dao.getAllNdData(new String[0]);
		rows.addAll(dao.getAllJdData(new String[0]));
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> row : rows) {
			ids.add(row.get("ZB_ID"));
		}
		return ids;
	}

	private View row(int listId, int pos) {
		ListView list = (ListView) zxfb.findViewById(listId);
		return list.getAdapter().getView(pos, null, list);
	}

	private void tapRow(int listId, int pos) {
		ListView list = (ListView) zxfb.findViewById(listId);
		list.performItemClick(row(listId, pos), pos, 0);
		idle();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The row's 同比 cell shows the text in the colour. */
	private static void assertTb(View row, String shown, String colour) {
		TextView tb = (TextView) row.findViewById(R.id.tbTv);
		assertEquals(shown, tb.getText().toString());
		assertEquals(Color.parseColor(colour), tb.getCurrentTextColor());
	}

	private void click(int id) {
		zxfb.findViewById(id).performClick();
		idle();
	}

	private boolean shown(int id) {
		return zxfb.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void search(String word) throws Exception {
		ListView results = (ListView) zxfb.findViewById(R.id.searchZbList);
		((EditText) zxfb.findViewById(R.id.addSearchBox)).setText(word);
		waitFor(() -> results.getAdapter().getCount() > 0);
	}

	@Test
	public void latestListSavesDefaultsFiltersRefreshesAndOpensGraph() throws Exception {
		start(4);
		assertEquals(Arrays.asList("101", "102", "201", "202"), savedIds());
		View first = row(R.id.zxfbList, 0);
		assertEquals("地区生产总值", text(first, R.id.zbMcTv));
		assertEquals("2012年", text(first, R.id.bgqTv));
		assertTb(first, "+13.6", "#ff0000");

		ListView list = (ListView) zxfb.findViewById(R.id.zxfbList);
		EditText box = (EditText) zxfb.findViewById(R.id.zxfbSearchBox);
		box.setText("规模");
		assertEquals(4, list.getAdapter().getCount());
		box.setText("规模以上");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("规模以上工业增加值", text(row(R.id.zxfbList, 0), R.id.zbMcTv));
		box.setText("");
		assertEquals(4, list.getAdapter().getCount());

		ZxfbDao dao = new ZxfbDao(zxfb);
		dao.deleteData(new String[] { "202" });
		dao.savaDataToDb(new ArrayList<String>(Arrays.asList("203", "规模以上工业企业利润总额", "2")));
		click(R.id.sjqxHeadRefreashBtn);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		View profit = row(R.id.zxfbList, 3);
		assertEquals("规模以上工业企业利润总额", text(profit, R.id.zbMcTv));
		assertTb(profit, "-1.2", "#00bc1f");

		// the rows are read off the main thread: the list shows them once the main thread has them
		dao.deleteData(new String[] { "203" });
		zxfb.findViewById(R.id.sjqxHeadRefreashBtn).performClick();
		Thread.sleep(1000);
		assertEquals(4, list.getAdapter().getCount());
		waitFor(() -> list.getAdapter().getCount() == 3);

		box.setText("城镇居民");
		tapRow(R.id.zxfbList, 0);
		assertTrue(shown(R.id.graph_layout));
		assertEquals("城镇居民人均可支配收入", ((TextView) zxfb.findViewById(R.id.zbmc_textView)).getText().toString());
		assertEquals("城镇居民人均可支配收入", text(zxfb.findViewById(R.id.myRelativeLayout), R.id.currentSjqxTitle));
	}

	@Test
	public void managementListsOpenGraphDeleteAndAddFromSearch() throws Exception {
		start(4);
		tapRow(R.id.zxfbList, 0);
		click(R.id.head_back);
		click(R.id.addZbImage);
		assertTrue(shown(R.id.alreadyAddZbLayout) && shown(R.id.addNdzbList) && !shown(R.id.addJdzbList));
		assertEquals("城镇居民人均可支配收入", text(row(R.id.addNdzbList, 1), R.id.zb_tv));
		click(R.id.jdsjtitle_textView);
		assertTrue(shown(R.id.addJdzbList) && !shown(R.id.addNdzbList));
		assertEquals("社会消费品零售总额", text(row(R.id.addJdzbList, 1), R.id.zb_tv));

		tapRow(R.id.addJdzbList, 1);
		waitFor(() -> shown(R.id.graph_layout));
		assertEquals("社会消费品零售总额", ((TextView) zxfb.findViewById(R.id.zbmc_textView)).getText().toString());
		assertEquals("社会消费品零售总额", text(zxfb.findViewById(R.id.myRelativeLayout), R.id.currentSjqxTitle));
		click(R.id.sjqxHeadSearchBtn);
		zxfb.getParent().findViewById(R.id.graph_sc_btn).performClick();
		Map<String, String> sc = new SczbDao(zxfb).getAllData(null).get(0);
		assertEquals(Arrays.asList("202", "社会消费品零售总额", "国内贸易与价格", "消费品市场", "2"), Arrays.asList(
				sc.get("ZB_ID"), sc.get("ZB_MC"), sc.get("THEME_MC"), sc.get("CATEGORY_MC"), sc.get("ZB_TYPE")));
		click(R.id.head_back);
		assertTrue(shown(R.id.alreadyAddZbLayout));

		click(R.id.ndsjtitle_textView);
		View second = row(R.id.addNdzbList, 1);
		second.findViewById(R.id.deleteZbImage).performClick();
		assertEquals(View.VISIBLE, second.findViewById(R.id.comfirmDeleteZbImage).getVisibility());
		assertEquals(View.GONE, row(R.id.addNdzbList, 0).findViewById(R.id.comfirmDeleteZbImage).getVisibility());
		second.findViewById(R.id.comfirmDeleteZbImage).performClick();
		idle();
		assertEquals(Arrays.asList("101", "201", "202"), savedIds());
		assertEquals(1, ((ListView) zxfb.findViewById(R.id.addNdzbList)).getAdapter().getCount());

		click(R.id.sjqxHeadAddBtn);
		assertTrue(shown(R.id.addZbLayout));
		search("居民人均");
		assertEquals("农村居民人均纯收入", text(row(R.id.searchZbList, 1), R.id.indicatrixName));
		tapRow(R.id.searchZbList, 1);
		assertEquals(zxfb.getString(R.string.add_sucess), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("101", "106", "201", "202"), savedIds());
		assertTrue(shown(R.id.alreadyAddZbLayout));
		assertEquals("农村居民人均纯收入", text(row(R.id.addNdzbList, 1), R.id.zb_tv));
	}

	/** Rows merge 绝对量 and 同比 by id: no 同比 gives a grey "-", a 同比 of 0 a grey 0, 同比 alone still makes a row. */
	@Test
	public void rowsMergeSeriesAndSavedTablesAreNotSeeded() throws Exception {
		ZxfbDao dao = new ZxfbDao(RuntimeEnvironment.getApplication());
		dao.savaDataToDb(new ArrayList<String>(Arrays.asList("104", "人均地区生产总值", "1")));
		dao.savaDataToDb(new ArrayList<String>(Arrays.asList("105", "全社会固定资产投资", "1")));
		dao.savaDataToDb(new ArrayList<String>(Arrays.asList("204", "居民消费价格总指数", "2")));
		start(3);
		assertEquals(Arrays.asList("104", "105", "204"), savedIds());
		assertTb(row(R.id.zxfbList, 0), "-", "#333333");
		assertTb(row(R.id.zxfbList, 1), "0.0", "#333333");
		View cpi = row(R.id.zxfbList, 2);
		assertEquals("居民消费价格总指数", text(cpi, R.id.zbMcTv));
		assertEquals("2013年2季度", text(cpi, R.id.bgqTv));
		assertEquals("+2.5", text(cpi, R.id.tbTv));
	}

	@Test
	public void searchTapOfSavedIndicatorSaysAlreadyAddedAndAddsNoRow() throws Exception {
		start(4);
		click(R.id.addZbImage);
		click(R.id.sjqxHeadAddBtn);
		search("地区生产总值");
		assertEquals("地区生产总值", text(row(R.id.searchZbList, 0), R.id.indicatrixName));
		tapRow(R.id.searchZbList, 0);
		assertEquals(zxfb.getString(R.string.already_add_zb), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("101", "102", "201", "202"), savedIds());
		assertTrue(shown(R.id.addZbLayout));
	}
}

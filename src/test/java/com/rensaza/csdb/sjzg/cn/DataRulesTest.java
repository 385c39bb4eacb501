/*
 * Robolectric tests of the local data helpers: ZxfbDao and SczbDao run against the application's
 * database to check saves, LIKE counts, the type split, ordering and deletes, and DownloadUtils is
 * run against the test server for a body, an unknown path and a refused connection.
 */
package com.rensaza.csdb.sjzg.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rensaza.csdb.sjzg.cn.utils.dao.SczbDao;
import com.rensaza.csdb.sjzg.cn.utils.dao.ZxfbDao;
import com.rensaza.csdb.sjzg.cn.utils.download.DownloadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules under jobs 3, 4, 8 and 9: the SQL of ZxfbDao and SczbDao; DownloadUtils. */
public class DataRulesTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();
	private final String[] none = {};

	/**
	 * Builds a mutable copy, since List.of alone returns an immutable list.
	 */
	private static ArrayList<String> row(String... values) {
		return new ArrayList<>(List.of(values));
	}

	/** The callers' form: the id's first part between % wildcards. */
	private static String[] like(String id) {
		return new String[] { "%" + id + "%" };
	}

	private static List<String> ids(List<Map<String, String>> rows) {
		return rows.stream().map(r -> r.get("ZB_ID")).toList();
	}

	@Test
	public void zxfbSavesCountsSplitsByTypeAndDeletes() {
		ZxfbDao dao = new ZxfbDao(app);
		dao.savaDataToDb(row("101", "地区生产总值", "1"));
		dao.savaDataToDb(row("201", "规模以上工业增加值", "2"));
		dao.savaDataToDb(row("202", "社会消费品零售总额", "2"));
		// Counts come back as strings under COUNT; a pattern that matches nothing gives "0", not
		// an empty result.
		assertEquals("1", dao.getDataCount(like("201")).get(0).get("COUNT"));
		assertEquals("0", dao.getDataCount(like("301")).get(0).get("COUNT"));
		// Type "1" rows are annual and type "2" quarterly, so the annual query returns only 101.
		assertEquals(List.of("101"), ids(dao.getAllNdData(none)));
		assertEquals(List.of("201", "202"), ids(dao.getAllJdData(none)));
		// Deleting by ZB_ID leaves the other rows in their insert order.
		dao.deleteData(new String[] { "201" });
		assertEquals(List.of("101", "202"), ids(dao.getAllZbId(none)));
	}

	@Test
	public void sczbSavesCountsListsAnnualFirstAndDeletesBySaveId() {
		SczbDao dao = new SczbDao(app);
		dao.savaDataToDb(row("201", "工业", "规模以上工业增加值", "规模以上工业", "{\"q\":2}", "2"));
		// This row is saved after 201 yet is listed first below, because the annual type "1" sorts
		// ahead.
		dao.savaDataToDb(row("101", "国民经济核算", "地区生产总值", "地区生产总值", "{\"a\":1}", "1"));
		assertEquals("1", dao.getDataCount(like("101")).get(0).get("COUNT"));
		List<Map<String, String>> all = dao.getAllData(none);
		assertEquals(List.of("101", "201"), ids(all));
		Map<String, String> first = all.get(0);
		assertEquals("国民经济核算", first.get("THEME_MC"));
		assertEquals("{\"a\":1}", first.get("ZB_DATA"));
		// SczbDao deletes by the generated SC_ID, so the id is read back from the listed row.
		dao.deleteData(new String[] { first.get("SC_ID") });
		assertEquals("0", dao.getDataCount(like("101")).get(0).get("COUNT"));
		assertEquals(List.of("201"), ids(dao.getAllData(none)));
	}

	@Test
	public void downloadGivesTheBodyOrEmptyOnFailure() throws Exception {
		String server = "http://127.0.0.1:" + PORT + "/";
		// The test server answers this path with a body that holds this theme name.
		assertTrue(new DownloadUtils(app, server + "nd/themes").downloadData().contains("国民经济核算"));
		assertEquals("", new DownloadUtils(app, server + "no/such/request").downloadData());
		// closedPort binds a free port and closes it again, so the connection is refused and the
		// helper must still return "".
		assertEquals("", new DownloadUtils(app, "http://127.0.0.1:" + JobErrorsTest.closedPort() + "/nd/themes")
				.downloadData());
	}
}

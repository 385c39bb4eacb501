package com.rensaza.csdb.sjzg.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rensaza.csdb.sjzg.cn.business.QueryWdsjActivity;
import com.rensaza.csdb.sjzg.cn.business.TabHostActivity;
import com.rensaza.csdb.sjzg.cn.utils.dao.SczbDao;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: 我的收藏 lists the favourites of table ZBSC, opens their graph and deletes them. */
public class JobWdsjTest extends AppTestBase {

	/** Saves the server's indicator as the 年度/季度 graph's 收藏 does (type "1" or "2"). */
	static void saveFavourite(String id, String type) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + PORT + "/indicatrixs/" + id).openStream()) {
			JSONObject zb = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getJSONObject("Indicatrixs").getJSONObject("indicatrixs");
			new SczbDao(RuntimeEnvironment.getApplication()).savaDataToDb(new ArrayList<String>(Arrays.asList(
					id, zb.getString("themeNameCn"), zb.getString("indicatrixNameCn"),
					zb.getString("categoryNameCn"), zb.toString(), type)));
		}
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int saved() {
		return new SczbDao(RuntimeEnvironment.getApplication()).getAllData(null).size();
	}

	/** Opens 我的收藏 with 地区生产总值 (annual) and 规模以上工业增加值 (quarterly) saved. */
	static QueryWdsjActivity openWithTwo(TabHostActivity host) throws Exception {
		saveFavourite("201", "2");
		saveFavourite("101", "1");
		return openTab(host, R.id.radio_button3);
	}

	static void longPress(ListView list, int pos) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos), pos, 0);
		idle();
	}

	@Test
	public void favouritesListedOpenTheirGraphAndRowDeleteRemovesOne() throws Exception {
		TabHostActivity host = launch();
		QueryWdsjActivity tab = openWithTwo(host);
		ListView list = (ListView) tab.findViewById(R.id.sc_list);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("地区生产总值", text(row, R.id.sczb_mc));
		assertEquals("国民经济核算", text(row, R.id.sc_zd1));
		assertEquals(tab.getString(R.string.textView_ndsj), text(row, R.id.sc_zb_type));
		row = list.getAdapter().getView(1, null, list);
		assertEquals("规模以上工业增加值", text(row, R.id.sczb_mc));
		assertEquals(tab.getString(R.string.textView_jdsj), text(row, R.id.sc_zb_type));

		Dialog before = ShadowDialog.getLatestDialog();
		list.performItemClick(row, 1, 0);
		idle();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.graph_layout).getVisibility());
		assertEquals("规模以上工业增加值", text(tab.getWindow().getDecorView(), R.id.zbmc_textView));
		assertEquals("规模以上工业", text(tab.getWindow().getDecorView(), R.id.thememc_textView));
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.list_layout).getVisibility());
		assertSame(before, ShadowDialog.getLatestDialog());

		// a row's delete shows its own confirm button, not those of rows drawn again
		list.getAdapter().getView(0, null, list).findViewById(R.id.deleteScImage).performClick();
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.comfirmDeleteScImage).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.comfirmDeleteScImage).getVisibility());

		longPress(list, 0);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.deletesc_button).getVisibility());
		row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.comfirmDeleteScImage).getVisibility());
		row.findViewById(R.id.deleteScImage).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.deleteScImage).getVisibility());
		row.findViewById(R.id.comfirmDeleteScImage).performClick();
		idle();
		assertEquals(1, saved());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("地区生产总值", text(list.getAdapter().getView(0, null, list), R.id.sczb_mc));
		assertEquals(tab.getString(R.string.delete_sc_succese_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteButtonRemovesTheMarkedRowsAfterItsDialog() throws Exception {
		TabHostActivity host = launch();
		QueryWdsjActivity tab = openWithTwo(host);
		ListView list = (ListView) tab.findViewById(R.id.sc_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.comfirmDeleteScImage).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.sc_radioButton).getVisibility());
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.deletesc_button).getVisibility());

		// with no row marked the button only leaves selection mode
		longPress(list, 0);
		Dialog before = ShadowDialog.getLatestDialog();
		tab.findViewById(R.id.deletesc_button).performClick();
		idle();
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.deletesc_button).getVisibility());

		longPress(list, 0);
		row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.sc_radioButton).getVisibility());
		row.findViewById(R.id.sc_radioButton).performClick();
		tab.findViewById(R.id.deletesc_button).performClick();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, saved());
		assertEquals("地区生产总值", text(list.getAdapter().getView(0, null, list), R.id.sczb_mc));
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.deletesc_button).getVisibility());
	}
}

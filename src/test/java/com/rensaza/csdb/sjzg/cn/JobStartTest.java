package com.rensaza.csdb.sjzg.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rensaza.csdb.sjzg.cn.business.MoreActivity;
import com.rensaza.csdb.sjzg.cn.business.QueryJdsjActivity;
import com.rensaza.csdb.sjzg.cn.business.QueryNdsjActivity;
import com.rensaza.csdb.sjzg.cn.business.QueryWdsjActivity;
import com.rensaza.csdb.sjzg.cn.business.QueryZxfbActivity;
import com.rensaza.csdb.sjzg.cn.business.TabHostActivity;

import org.junit.Test;

/** Job 1: the launcher opens the five tabs, each shown by its radio button. */
public class JobStartTest extends AppTestBase {

	@Test
	public void eachRadioButtonShowsItsTab() throws Exception {
		TabHostActivity host = launch();
		int[] radios = { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3,
				R.id.radio_button4, R.id.radio_button0 };
		Class<?>[] shown = { QueryNdsjActivity.class, QueryJdsjActivity.class,
				QueryWdsjActivity.class, MoreActivity.class, QueryZxfbActivity.class };
		for (int i = 0; i < radios.length; i++) {
			Activity tab = openTab(host, radios[i]);
			assertEquals(shown[i], tab.getClass());
			assertTrue(tab.getWindow().getDecorView().isShown());
		}
	}
}

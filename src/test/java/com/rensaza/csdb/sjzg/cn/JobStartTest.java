package com.rensaza.csdb.sjzg.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.rensaza.csdb.sjzg.cn.business.MoreActivity;
import com.rensaza.csdb.sjzg.cn.business.QueryJdsjActivity;
import com.rensaza.csdb.sjzg.cn.business.QueryNdsjActivity;
import com.rensaza.csdb.sjzg.cn.business.QueryWdsjActivity;
import com.rensaza.csdb.sjzg.cn.business.QueryZxfbActivity;
import com.rensaza.csdb.sjzg.cn.business.TabHostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 1: the launcher opens the five tabs, each shown by its radio button; a touch outside the
 * focused EditText hides the keyboard.
 */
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

		Activity zxfb = openTab(host, R.id.radio_button0);
		EditText box = zxfb.findViewById(R.id.zxfbSearchBox);
		assertTrue(box.requestFocus());
		InputMethodManager keyboard = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(box, 0);
		int[] at = new int[2];
		box.getLocationInWindow(at);
		host.dispatchTouchEvent(down(at[0] + box.getWidth() / 2, at[1] + box.getHeight() / 2));
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		host.dispatchTouchEvent(down(at[0] + box.getWidth() / 2, at[1] + box.getHeight() + 10));
		assertFalse(shadowOf(keyboard).isSoftInputVisible());

		// started with a tab's index, that tab is shown and its button checked
		Intent atIndex = new Intent(host, TabHostActivity.class).putExtra("showIndex", 2);
		TabHostActivity second = Robolectric.buildActivity(TabHostActivity.class, atIndex).setup().get();
		assertEquals(R.id.radio_button2, ((RadioGroup) second.findViewById(R.id.main_radio)).getCheckedRadioButtonId());
		assertEquals(host.getString(R.string.textView_jdsj), ((TabHost) second.findViewById(R.id.slide_tabhost)).getCurrentTabTag());
		assertEquals(2, second.getCheckIndex());
	}
}

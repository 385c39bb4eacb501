package com.rensaza.csdb.sjzg.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.rensaza.csdb.sjzg.cn.business.TabHostActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2: back on a tab's first page asks to confirm; OK sends "ExitApp" and every activity finishes. */
public class JobExitTest extends AppTestBase {

	/**
	 * Back as the device sends it: to the TabHostActivity, which hands it to the shown tab. Only
	 * the press: its release goes to the dialog's window that the press opened.
	 */
	static AlertDialog pressBackForExitQuestion(Activity host) {
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(host.getString(R.string.confirm_exit), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void backOnFirstPageAsksThenOkFinishesEveryActivity() throws Exception {
		TabHostActivity host = launch();
		Activity wdsj = openTab(host, R.id.radio_button3);
		Activity zxfb = openTab(host, R.id.radio_button0);
		AlertDialog dialog = pressBackForExitQuestion(host);
		assertFalse(host.isFinishing());
		assertFalse(zxfb.isFinishing());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(host.isFinishing());
		assertTrue(wdsj.isFinishing());
		// the system then destroys the finished host, and the host its tabs
		new Instrumentation().callActivityOnDestroy(host);
		assertTrue(zxfb.isDestroyed());
		assertTrue(wdsj.isDestroyed());
	}

	@Test
	public void everyTabAsksAndCancelKeepsIt_exitBroadcastFinishesHostAndTabs() throws Exception {
		TabHostActivity host = launch();
		int[] radios = { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3,
				R.id.radio_button4, R.id.radio_button0 };
		List<Activity> tabs = new ArrayList<Activity>();
		for (int radio : radios) {
			Activity tab = openTab(host, radio);
			tabs.add(tab);
			AlertDialog dialog = pressBackForExitQuestion(host);
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			assertFalse(dialog.isShowing());
			assertFalse(tab.isFinishing());
			assertFalse(host.isFinishing());
		}

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ExitApp"));
		idle();
		assertTrue(host.isFinishing());
		// 最新发布 (last) has no receiver of its own: it ends with its host
		for (Activity tab : tabs.subList(0, 4)) {
			assertTrue(tab.getClass().getSimpleName(), tab.isFinishing());
		}
	}
}

package com.rensaza.csdb.sjzg.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;

import com.rensaza.csdb.sjzg.cn.business.TabHostActivity;
import com.rensaza.csdb.sjzg.cn.utils.MySharedPreferences;
import com.rensaza.csdb.sjzg.cn.utils.MySjqxglView;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 12: no network, a short or empty search word and an unreachable server. */
public class JobErrorsTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
	}

	private void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static int closedPort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void noNetworkToastsAndSendsNothing() throws Exception {
		Activity zxfb = openTab(launch(), R.id.radio_button0);
		ListView list = zxfb.findViewById(R.id.zxfbList);
		waitFor(() -> list.getAdapter().getCount() > 0);
		int rows = list.getAdapter().getCount();
		Dialog loading = ShadowDialog.getLatestDialog();
		offline();
		zxfb.findViewById(R.id.sjqxHeadRefreashBtn).performClick();
		idle();
		assertEquals(app.getString(R.string.checkNet), ShadowToast.getTextOfLatestToast());
		assertSame(loading, ShadowDialog.getLatestDialog());
		assertEquals(rows, list.getAdapter().getCount());

		ShadowToast.reset();
		new MySjqxglView(zxfb).createSelectedQxView();
		idle();
		assertEquals(app.getString(R.string.checkNet), ShadowToast.getTextOfLatestToast());
		assertSame(loading, ShadowDialog.getLatestDialog());
		// left unset, so the next view tries again
		MySharedPreferences prefs = new MySharedPreferences(zxfb);
		assertEquals(prefs.getDefValue(), prefs.getCheckDownloadRegionDataFlag());
	}

	@Test
	public void shortOrEmptySearchWordSendsNothing() throws Exception {
		// Offline, a search that is sent meets the network check and its toast: counting toasts
		// counts the searches.
		offline();
		TabHostActivity host = launch();
		Activity zxfb = openTab(host, R.id.radio_button0);
		zxfb.findViewById(R.id.addZbImage).performClick();
		zxfb.findViewById(R.id.sjqxHeadAddBtn).performClick();
		EditText addBox = zxfb.findViewById(R.id.addSearchBox);
		int toasts = ShadowToast.shownToastCount();
		addBox.setText(" 生产 ");
		addBox.setText("");
		idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		addBox.setText("生产总");
		idle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());

		Activity nd = openTab(host, R.id.radio_button1);
		EditText ndBox = nd.findViewById(R.id.jdsjSearchBox);
		toasts = ShadowToast.shownToastCount();
		ndBox.setText("生产");
		ndBox.setText("   ");
		idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		ndBox.setText("生产总");
		idle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.checkNet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableServerGivesTheNetworkToastAfterTheTimeout() throws Exception {
		// Every request goes to a proxy on a closed port, as if the server were gone.
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closedPort()));
		Activity zxfb = openTab(launch(), R.id.radio_button0);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitFor(() -> !loading.isShowing());
		assertEquals(app.getString(R.string.getresultstr_network), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) zxfb.findViewById(R.id.zxfbList)).getAdapter().getCount());

		// the region view's download too
		ShadowToast.reset();
		MySharedPreferences prefs = new MySharedPreferences(zxfb);
		String tip = prefs.getNetworkTipMsg();
		new MySjqxglView(zxfb).createSelectedQxView();
		waitFor(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
		// not marked as downloaded, so the next view tries again
		assertEquals(prefs.getDefValue(), prefs.getCheckDownloadRegionDataFlag());
	}
}

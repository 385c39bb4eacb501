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
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.rensaza.csdb.sjzg.cn.business.TabHostActivity;
import com.rensaza.csdb.sjzg.cn.utils.MySharedPreferences;
import com.rensaza.csdb.sjzg.cn.utils.MySjqxglView;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 12: no network, a short or empty search word and an unreachable server. */
public class JobErrorsTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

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

	/** Opens the 季度数据 tab anew, waits for its themes and taps the first. */
	private static Activity openFirstTheme(TabHostActivity host) throws Exception {
		openTab(host, R.id.radio_button0);
		Activity jd = openTab(host, R.id.radio_button2);
		ListView zt = jd.findViewById(R.id.zt_list);
		waitFor(() -> zt.getAdapter().getCount() == 2);
		zt.performItemClick(zt.getAdapter().getView(0, null, zt), 0, 0);
		idle();
		return jd;
	}

	/** Answers that are not JSON stop no thread of the app (AppTestBase checks after each test). */
	@Test
	public void answersThatAreNotJsonStopNothing() throws Exception {
		TabHostActivity host = launch();
		proxy("/themes", 0, s -> "<html>");
		openTab(host, R.id.radio_button2);
		Thread.sleep(500);
		proxy("/categories", 0, s -> "<html>");
		openFirstTheme(host);
		Thread.sleep(500);
		proxy("/category/", 0, s -> "<html>");
		ExpandableListView groups = openFirstTheme(host).findViewById(R.id.expand_list);
		waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 1);
		groups.performItemClick(null, 0, 0);
		// the indicators' dialog closes once their answer is read
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Answers that lack the data they should hold close the loading dialog. */
	@Test
	public void answersMissingTheirDataCloseTheDialog() throws Exception {
		TabHostActivity host = launch();
		proxy("/themes", 0, s -> s.replace("Themes", "Topics"));
		Activity jd = openTab(host, R.id.radio_button2);
		Dialog themes = ShadowDialog.getLatestDialog();
		waitFor(() -> !themes.isShowing());

		proxy("/category/", 0, s -> s.replace("indicatrixNameCn", "name"));
		ExpandableListView groups = openFirstTheme(host).findViewById(R.id.expand_list);
		waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 1);
		groups.performItemClick(null, 0, 0);
		Dialog indicators = ShadowDialog.getLatestDialog();
		waitFor(() -> !indicators.isShowing());

		// the region view's data, which it then asks for again
		proxy("/regions", 0, s -> s.replace("RegionMenu", "Regions"));
		MySharedPreferences prefs = new MySharedPreferences(jd);
		new MySjqxglView(jd).createSelectedQxView();
		idle();
		Dialog regions = ShadowDialog.getLatestDialog();
		waitFor(() -> !regions.isShowing());
		assertEquals(prefs.getNetworkTipMsg(), ShadowToast.getTextOfLatestToast());
		assertEquals(prefs.getDefValue(), prefs.getCheckDownloadRegionDataFlag());
	}
}

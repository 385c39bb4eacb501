/*
 * Drives the region view inside the first tab and checks what it writes to MySharedPreferences.
 * open() must run first in each test, since it sets the shared fields: it launches the app,
 * attaches a MySjqxglView and waits until the region download dialog has closed. The helpers then
 * find cells by walking the table's view tree, and add() taps the plus cell and a name in the list
 * that opens. Selected counties are stored as comma-joined indexes such as "0,2", and the current
 * county as one index.
 */
package com.rensaza.csdb.sjzg.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensaza.csdb.sjzg.cn.utils.MySharedPreferences;
import com.rensaza.csdb.sjzg.cn.utils.MySjqxglView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the region view MySjqxglView, with its add, delete and region matching rules. */
public class JobRegionTest extends AppTestBase {

	private Activity tab;
	private MySjqxglView region;
	private MySharedPreferences prefs;

	/** Creates the view in the first tab, as a screen does, and waits for the region data. */
	private void open() throws Exception {
		tab = openTab(launch(), R.id.radio_button0);
		prefs = new MySharedPreferences(tab);
		region = new MySjqxglView(tab);
		tab.addContentView(region, new ViewGroup.LayoutParams(-1, -1));
		region.createSelectedQxView();
		idle();
		Dialog sync = ShadowDialog.getLatestDialog();
		waitFor(() -> !sync.isShowing());
	}

	/**
	 * Depth first, v comes first and then every descendant; for a view that is not a ViewGroup the
	 * pattern fails and the loop never runs, so a layout holding two TextViews yields three views.
	 */
	private List<View> views(View v) {
		List<View> out = new ArrayList<>(List.of(v));
		for (int i = 0; v instanceof ViewGroup g && i < g.getChildCount(); i++) {
			out.addAll(views(g.getChildAt(i)));
		}
		return out;
	}

	/**
	 * Matches the whole text exactly, so the list entry "忠    县" and the cell "忠县" are told apart;
	 * null when nothing matches.
	 */
	private TextView text(String s) {
		for (View v : views(region.findViewById(R.id.sjqxglTableLayout))) {
			if (v instanceof TextView t && s.equals(t.getText().toString())) {
				return t;
			}
		}
		return null;
	}

	/** The plus cell's button: the only one inside a LinearLayout. */
	private Button plus() {
		for (View v : views(region.findViewById(R.id.sjqxglTableLayout))) {
			if (v instanceof Button && v.getParent() instanceof LinearLayout) {
				return (Button) v;
			}
		}
		return null;
	}

	/** A selected county's cell: index 0 is the tappable item, 1 its cross. */
	private ViewGroup cell(String name) {
		// Three parents up from the name's TextView, following the cell layout's nesting; an
		// unshown name makes text() return null and this throws.
		return (ViewGroup) text(name).getParent().getParent().getParent();
	}

	/**
	 * Once ten counties are selected plus() is null, so a further add throws.
	 */
	private void add(String shown) {
		plus().performClick();
		text(shown).performClick();
	}

	@Test
	public void regionViewShowsAddsRemovesAndLocates() throws Exception {
		open();
		Dialog sync = ShadowDialog.getLatestDialog();
		assertEquals(tab.getString(R.string.check_download_region_data), prefs.getCheckDownloadRegionDataFlag());
		// The download flag is already set, so this call opens no new dialog and the latest dialog
		// stays the same one.
		region.createSelectedQxView();
		idle();
		assertSame(sync, ShadowDialog.getLatestDialog());

		add("忠    县");
		assertNotNull(text("14.8%"));
		assertNotNull(text("170.2亿元"));
		cell("忠县").getChildAt(0).performClick();
		assertEquals("28", prefs.getCurrentQx());

		// The cross stays invisible until sjqxglEdit switches the view into editing.
		View cross = cell("忠县").getChildAt(1);
		assertEquals(View.INVISIBLE, cross.getVisibility());
		region.findViewById(R.id.sjqxglEdit).performClick();
		assertEquals(View.VISIBLE, cross.getVisibility());
		cross.performClick();
		assertNull(text("忠县"));
		// With the only county removed, the selection falls back to the default value.
		assertEquals(prefs.getDefValue(), prefs.getSelectedQxs());

		// Refresh downloads the region data again behind a new dialog, whatever the flag holds.
		region.findViewById(R.id.sjqxglRefresh).performClick();
		idle();
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotSame(sync, again);
		waitFor(() -> !again.isShowing());

		// The geocoder is reached through the JVM's proxy: the stand-in answers for its host.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(PORT));
		Location kaixian = new Location(LocationManager.NETWORK_PROVIDER);
		kaixian.setLatitude(31.16);
		kaixian.setLongitude(108.39);
		LocationManager lm = (LocationManager) tab.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, kaixian);
		plus().performClick();
		text("GPS定位").performClick();
		waitFor(() -> "定位成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(text("开县"));
		assertNotNull(text("260.5亿元"));
		assertEquals("29", prefs.getSelectedQxs());
		assertEquals("29", prefs.getGPSAddress());
	}

	@Test
	public void addTakesTenAtMostAndNoDuplicate() throws Exception {
		open();
		String[] names = prefs.getSjqxArr();
		add(names[0]);
		// A second add of the same name is ignored, so "0" is stored once.
		add(names[0]);
		assertEquals("0", prefs.getSelectedQxs());
		for (int i = 1; i < 10; i++) {
			assertNotNull(plus());
			add(names[i]);
		}
		assertEquals("0,1,2,3,4,5,6,7,8,9", prefs.getSelectedQxs());
		// Ten indexes fill the view: the plus cell is gone and the tenth name is shown.
		assertNull(plus());
		assertNotNull(text(names[9]));
	}

	@Test
	public void deleteKeepsTheOthersAndMovesTheCurrentCounty() throws Exception {
		open();
		String[] names = prefs.getSjqxArr();
		add(names[0]);
		add(names[1]);
		add(names[2]);
		cell(names[1]).getChildAt(0).performClick();
		region.findViewById(R.id.sjqxglEdit).performClick();
		// Deleting the current county 1 moves the current county to 0 here.
		cell(names[1]).getChildAt(1).performClick();
		assertEquals("0,2", prefs.getSelectedQxs());
		assertEquals("0", prefs.getCurrentQx());
		// still editing: a tap sets nothing; 完成 ends editing and taps count again
		cell(names[2]).getChildAt(0).performClick();
		assertEquals("0", prefs.getCurrentQx());
		region.findViewById(R.id.sjqxglEdit).performClick();
		assertEquals(View.INVISIBLE, cell(names[2]).getChildAt(1).getVisibility());
		cell(names[2]).getChildAt(0).performClick();
		assertEquals("2", prefs.getCurrentQx());
		// A long click also shows the cross, without the edit button.
		cell(names[0]).getChildAt(0).performLongClick();
		assertEquals(View.VISIBLE, cell(names[0]).getChildAt(1).getVisibility());
		cell(names[0]).getChildAt(1).performClick();
		assertEquals("2", prefs.getSelectedQxs());
		assertEquals("2", prefs.getCurrentQx());
		// the current county with one other left: that one becomes current
		add(names[3]);
		cell(names[2]).getChildAt(1).performClick();
		assertEquals("3", prefs.getSelectedQxs());
		assertEquals("3", prefs.getCurrentQx());
	}

	@Test
	public void countyMissingFromTheServerReplyShowsWithoutFigures() throws Exception {
		// The reply renames 忠县, so nothing is stored under "28"; the county can still be added and
		// shows its name without figures.
		proxy("/regions", 0, s -> s.replace("忠县", "某地"));
		open();
		assertEquals(prefs.getDefValue(), prefs.get("28"));
		add("忠    县");
		assertEquals("28", prefs.getSelectedQxs());
		assertNotNull(text("忠县"));
	}

	@Test
	public void regionRecordsAreStoredUnderTheirCounties() throws Exception {
		open();
		String[] names = prefs.getSjqxArr();
		for (int i = 0; i < names.length; i++) {
			// Each record has seven fields split by the split flag; field 5 is the county's name,
			// and the list name starts with its first two characters.
			String[] record = prefs.get(String.valueOf(i)).split(prefs.getSplitFlag());
			assertEquals(7, record.length);
			assertTrue(names[i], record[5].startsWith(names[i].substring(0, 2)));
		}
		// Fields are unit, value, unit, rate, code, name and year, so this record shows "260.5亿元"
		// beside 开县.
		assertEquals("亿元,260.5,%,15.1,500234,开县,2012年", prefs.get("29"));
		plus().performClick();
		// Each list entry carries its county index as the tag.
		assertEquals("28", text("忠    县").getTag());
		assertEquals("29", text("开    县").getTag());
	}
}

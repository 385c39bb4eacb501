/*
 * A custom RelativeLayout that shows the user's chosen counties as a two-column grid of tiles,
 * each with stored figures, and lets the user add, remove and pick the current county. It can also
 * switch to a three-column list of every county with a GPS pick row. Selections are kept in
 * MySharedPreferences as one string of county indices joined by the split flag, and each county's
 * downloaded record is stored under its index as key. Downloads run on worker threads guarded by a
 * 5-second Timer, and both report to the handler by putting a flag string in message.obj. The
 * handler closes the progress dialog and redraws; createSelectedQxView is the entry point that
 * fetches once and draws.
 */
package com.rensaza.csdb.sjzg.cn.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.rensaza.csdb.sjzg.cn.R;
import com.rensaza.csdb.sjzg.cn.utils.download.DownloadUtils;
import com.rensaza.csdb.sjzg.cn.utils.http.CustomerProtocol;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省级区县管理自定义视图
 */
public class MySjqxglView extends RelativeLayout implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Log tag used by initSelectedQxData.
	 */
	private static final String TAG = "MySjqxglView";
	private Context context;
	/**
	 * 布局填充器，用于加载省级区县布局文件
	 */
	private LayoutInflater inflater;
	/**
	 * 省级区县管理界面 编辑按钮
	 */
	private Button sjqxglEdit;
	/**
	 * 省级区县管理界面 刷新按钮
	 */
	private Button sjqxglRefresh;
	/**
	 * 省级区县管理界面 返回按钮
	 */
	private Button sjqxglBack;

	/**
	 * 可供显示选择的区县
	 */
	private TableLayout sjqxglTableLayout;
	/**
	 * 下载责备数据工具类
	 */
	private DownloadUtils sjqxglLoader;
	/**
	 * 进度条
	 */
	private ProgressDialog sjqxglDialog;
	/**
	 * 责备数据
	 */
	private String regionData;
	/**
	 * MyRelativeLayout对象
	 */
	private MyRelativeLayout myRelativeLayout;
	/**
	 * 定时器
	 */
	private Timer sjqxglTimer;
	/**
	 * 下载责备数据线程
	 */
	private DownloadThread downloadThread;
	/**
	 * 获取GPS定位地址线程
	 */
	private GPSThread gpsThread;
	/**
	 * 定位管理器对象
	 */
	private LocationManager locationManager;
	/**
	 * 本地配置数据对象
	 */
	private MySharedPreferences mySharedPreferences;
	/**
	 * 开始触摸屏幕时候的纵坐标
	 */
	private float startPositionY;
	/**
	 * 移动距离
	 */
	private final static int MOVE_DIS = 50;
	/**
	 * 视图是否自动显示
	 */
	private boolean isShow = false;

	/**
	 * 创建线程处理器对象
	 */
	private Handler handler = new Handler() {
		// Runs on the thread whose Looper the handler was bound to when the view was built. It
		// dispatches on msg.obj against four flag strings from preferences: download timeout or
		// failure, download done, GPS timeout, and GPS result.
		public void handleMessage(Message msg) {
			MySharedPreferences preferences = mySharedPreferences;
			// Any message closes the dialog. Nulling the field makes a second message for the same
			// request, such as a timer firing after the worker already reported, skip the dismiss.
			if (sjqxglDialog != null) {
				sjqxglDialog.dismiss();
				sjqxglDialog = null;
			}
			// String.valueOf turns a null obj into "null", so the equals calls below cannot throw.
			String message = String.valueOf(msg.obj);

			// Both the 5-second timer in getRegionData and the failure path of updateRegionData
			// send this flag, so a timeout and a failed download are handled alike.
			if (message.equals(preferences.getDownloadThreadFlag())) {
				downloadThread.stopThread(true);
				if (sjqxglTimer != null) {
					sjqxglTimer.cancel();
					sjqxglTimer = null;
				}
				// Reaching here with no downloaded text means the timer fired before any response
				// arrived, or the download failed (downloadData then gives ""). The download flag
				// is reset so that checkRegionData tries again next time.
				if (regionData == null || regionData.equals("")) {
					Toast.makeText(context, preferences.getNetworkTipMsg(),
							Toast.LENGTH_SHORT).show();
					preferences.setCheckDownloadRegionDataFlag(preferences
							.getDefValue());

				}

			} else if (message.equals(preferences.getDownloadDataFlag())) {
				showSelectedQxPage();

			} else if (message.equals(preferences.getGPSThreadFlag())) {
				// Sent by the timer started in showGPS when five seconds pass.
				gpsThread.stopThread(true);
				if (sjqxglTimer != null) {
					sjqxglTimer.cancel();
					sjqxglTimer = null;
				}
				// Only null is tested here. An empty response string counts as an answer and shows
				// no toast.
				if (regionData == null) {
					Toast.makeText(context, preferences.getNetworkTipMsg(),
							Toast.LENGTH_SHORT).show();

				}

			} else if (message.equals(preferences.getGPSDataFlag())) {
				// gpsData sets what to 1 when an address matched a county and that county was
				// added, and to 0 otherwise.
				if (msg.what == 1) {
					Toast.makeText(context, "定位成功", Toast.LENGTH_SHORT).show();
					showSelectedQxPage();
				} else if (msg.what == 0) {
					Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	/**
	 * Each of the three constructors calls init, so the view works whether it is inflated from XML
	 * or built in code.
	 */
	public MySjqxglView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MySjqxglView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public MySjqxglView(Context context) {
		super(context);
		init(context);
	}

	public void setMyRelativeLayout(MyRelativeLayout myRelativeLayout) {
		this.myRelativeLayout = myRelativeLayout;

	}

	/**
	 * Inflates the layout with this view as its root, so findViewById can resolve the three
	 * buttons and the table. Every other method relies on these fields, so this must run first.
	 */
	private void init(Context context) {
		this.context = context;
		mySharedPreferences = new MySharedPreferences(context);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.activity_sjqxgl, this);
		sjqxglEdit = (Button) findViewById(R.id.sjqxglEdit);
		sjqxglEdit.setOnClickListener(this);
		sjqxglRefresh = (Button) findViewById(R.id.sjqxglRefresh);
		sjqxglRefresh.setOnClickListener(this);
		sjqxglBack = (Button) findViewById(R.id.sjqxglBack);
		sjqxglBack.setOnClickListener(this);
		sjqxglTableLayout = (TableLayout) findViewById(R.id.sjqxglTableLayout);
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// Being clickable keeps the touch stream coming to this view, so onTouch sees the MOVE
		// events after DOWN.
		setClickable(true);
		setOnTouchListener(this);
	}

	/**
	 * Lets the owner reach the back button. onClick has no case for it, so a click does nothing
	 * here unless the owner sets its own listener, which replaces this one.
	 */
	public Button getSjqxglBack() {
		return sjqxglBack;
	}

	/**
	 * 触摸点击事件处理函数
	 */
	@Override
	public void onClick(View v) {
		// The edit button's tag records the page mode. "sjqxglEdit1" is normal, with the edit icon
		// and crosses hidden. "sjqxglEdit3" is editing, with the complete icon and crosses shown.
		// "sjqxglEdit2" is the full-list picker, with the cancel icon.
		MySharedPreferences preferences = mySharedPreferences;
		switch (v.getId()) {
		case R.id.sjqxglEdit: {
			// A missing tag becomes the string "null", which matches neither name and falls into
			// the last branch, resetting to normal mode.
			String tag = String.valueOf(v.getTag());
			if (tag != null) {
				if ("sjqxglEdit2".equals(tag)) {
					showSelectedQxPage();
				} else if ("sjqxglEdit1".equals(tag)) {
					sjqxglEdit.setBackgroundDrawable(preferences
							.getCompleteBgDrawable());
					sjqxglEdit.setTag("sjqxglEdit3");
					changeSjqxglCancelIcon(false);
				} else {
					sjqxglEdit.setBackgroundDrawable(preferences
							.getEditBgDrawable());
					sjqxglEdit.setTag("sjqxglEdit1");
					// Here true means hide. This is the opposite of the flag passed to
					// initSelectedQxData, where true means show.
					changeSjqxglCancelIcon(true);
				}
			}

		}
			break;
		case R.id.sjqxglRefresh: {
			// getRegionData starts the fetch in the background. showSelectedQxPage then redraws at
			// once from the stored records, and the fresh figures appear when the handler gets the
			// download-done flag.
			getRegionData(preferences.getDownloadRegionDataUrl());
			// Written after getRegionData returns, so it also replaces the default value that
			// getRegionData sets when there is no network.
			preferences.setCheckDownloadRegionDataFlag(preferences
					.getCheckDownloadRegionDataFlagStr());
			showSelectedQxPage();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 改变省级区县选择界面叉叉图标
	 * 
	 * @param flag
	 */
	private void changeSjqxglCancelIcon(boolean flag) {
		// Walks the rows, then the tile RelativeLayouts, then their direct children, and toggles
		// each Button. Only the cross is a direct Button child; the add button sits inside a
		// LinearLayout and is left alone. The casts hold because this is reached only from the
		// selected page, where every row child is a RelativeLayout.
		int icount = sjqxglTableLayout.getChildCount();
		// 在tableLayout中找到所有的tableRow
		for (int i = 0; i < icount; i++) {
			TableRow tr = (TableRow) sjqxglTableLayout.getChildAt(i);
			int jcount = tr.getChildCount();
			// 遍历每一个tableRow中的子视图
			for (int j = 0; j < jcount; j++) {
				RelativeLayout relativeLayout = (RelativeLayout) tr
						.getChildAt(j);
				int kcount = relativeLayout.getChildCount();
				for (int k = 0; k < kcount; k++) {
					View v = relativeLayout.getChildAt(k);
					if (v instanceof Button) {
						if (flag) {
							v.setVisibility(View.INVISIBLE);
						} else {
							v.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	/**
	 * 首界面 选择区县 图标按钮
	 */
	public void createSelectedQxView() {
		// checkRegionData may start a download in the background. The grid is drawn right away
		// from stored data and drawn again when the handler gets the download-done flag.
		checkRegionData();
		showSelectedQxPage();
	}

	/**
	 * 显示可以选择的区县列表
	 * 
	 * @param flag
	 *            是否显示叉叉图标
	 */
	private void initSelectedQxData(boolean flag) {
		// Rebuilds the selected grid from scratch. When the stored selection equals the default
		// value, the list stays empty and only the add tile is drawn.
		clearTableLayout();

		MySharedPreferences preferences = mySharedPreferences;
		final String oldQxStrs = preferences.getSelectedQxs();
		final String splitFlag = preferences.getSplitFlag();
		String[] sjqxArr = preferences.getSjqxArr();
		String defValue = preferences.getDefValue();
		ArrayList<String> sjqxSelectedList = new ArrayList<String>();
		String[] sjqxselectedArr = null;
		if (!defValue.equals(oldQxStrs)) {
			// String.split treats splitFlag as a regular expression and drops trailing empty
			// tokens.
			sjqxselectedArr = oldQxStrs.split(splitFlag);
			Log.d(TAG, sjqxselectedArr + "=== sjqxselectedArr.length: "
					+ sjqxselectedArr.length + "==" + splitFlag);
		}

		if (sjqxselectedArr != null) {
			for (String item : sjqxselectedArr) {
				Log.d(TAG, "sjqxselectedArr=========" + item);
				sjqxSelectedList.add(item);
			}

		}

		TableRow tableRow = null;
		// Width 0 with weight 1 makes the two cells in a row share its width equally. The height
		// is 90dp.
		TableRow.LayoutParams rowlp = new TableRow.LayoutParams(0,
				mySharedPreferences.dp2px(90), 1);
		rowlp.gravity = Gravity.CENTER;
		rowlp.leftMargin = mySharedPreferences.dp2px(1);
		rowlp.rightMargin = mySharedPreferences.dp2px(1);
		rowlp.bottomMargin = mySharedPreferences.dp2px(6);

		android.widget.LinearLayout.LayoutParams leftRelativeParams = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		android.widget.LinearLayout.LayoutParams rightRelativeParams = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		android.widget.LinearLayout.LayoutParams rightTvParams = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		RelativeLayout.LayoutParams rightLinearlayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rightLinearlayoutParams.leftMargin = mySharedPreferences.dp2px(5);
		rightLinearlayoutParams.bottomMargin = mySharedPreferences.dp2px(5);
		rightLinearlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rightLinearlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// Two tiles per row. At each even index the previous row is added and a new one started,
		// so the last row stays pending for the add-tile code. Example: with 3 selections, the row
		// holding 0 and 1 is added at i=2, and the row holding 2 is left pending.
		for (int i = 0, size = sjqxSelectedList.size(); i < size; i++) {
			if (i % 2 == 0) {
				if (tableRow != null) {
					sjqxglTableLayout.addView(tableRow);
				}
				tableRow = new TableRow(context);
			}

			final String regionIndex = sjqxSelectedList.get(i);
			// The same index string picks the name out of getSjqxArr and is the key of the
			// county's stored record.
			int index = Integer.parseInt(regionIndex);
			String regionContent = preferences.get(regionIndex);
			Log.d(TAG, "regionContent====" + regionContent);
			// A limit of -1 keeps trailing empty fields, so a record with an empty time still
			// yields seven entries.
			String[] regionArr = regionContent.split(splitFlag, -1);
			if (regionArr.length < 7) {
				// 离线或服务器回复中没有该区县时没有七项记录，各项显示为空
				regionArr = new String[] { "", "", "", "", "", "", "" };
			}
			Log.d(TAG, "regionContent====" + regionContent
					+ " regionArr len ==" + regionArr.length + " regionArr==="
					+ regionArr);
			RelativeLayout rowRelativeLayout = new RelativeLayout(context);

			// Here flag true shows the cross. sjqxglDel passes true so the user stays in edit mode
			// after a removal.
			Button cancelBtn = new Button(context);
			if (flag) {
				cancelBtn.setVisibility(View.VISIBLE);
			} else {
				cancelBtn.setVisibility(View.INVISIBLE);
			}
			cancelBtn.setBackgroundResource(R.drawable.guanbi_selector_sjqx);
			cancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Captures this tile's index, so each cross removes its own county.
					sjqxglDel(regionIndex);
				}
			});

			LinearLayout itemLinearLayout = new LinearLayout(context);
			itemLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			itemLinearLayout.setBackgroundDrawable(preferences
					.getSjqxItemBgDrawable());

			RelativeLayout leftRelativeLayout = new RelativeLayout(context);

			TextView tv = getLeftTextView(context, sjqxArr[index],
					Color.parseColor("#d3d3d3"), Color.parseColor("#4b4949"),
					15, 2, 1);
			// The tag is how the click listener below finds this TextView with findViewWithTag.
			tv.setTag(regionIndex);
			RelativeLayout.LayoutParams leftTvParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			leftTvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			leftTvParams.leftMargin = mySharedPreferences.dp2px(10);
			leftRelativeLayout.addView(tv, leftTvParams);
			itemLinearLayout.addView(leftRelativeLayout, leftRelativeParams);

			RelativeLayout rightRelativeLayout = new RelativeLayout(context);

			LinearLayout blockLinearLayout = new LinearLayout(context);
			blockLinearLayout.setOrientation(LinearLayout.VERTICAL);

			// Fields 3 and 2 give the rate value then its unit, fields 1 and 0 the absolute value
			// then its unit, and field 6 the time, in the order written by updateRegionData. A
			// county with no stored record shows empty fields.
			tv = getLeftTextView(context, regionArr[3] + regionArr[2],
					Color.parseColor("#aaaaaa"), Color.parseColor("#4b4949"),
					12, 1, 0);
			blockLinearLayout.addView(tv, rightTvParams);
			tv = getLeftTextView(context, regionArr[1] + regionArr[0],
					Color.parseColor("#aaaaaa"), Color.parseColor("#4b4949"),
					12, 1, 0);
			blockLinearLayout.addView(tv, rightTvParams);
			tv = getLeftTextView(context, regionArr[6],
					Color.parseColor("#aaaaaa"), Color.parseColor("#4b4949"),
					10, 1, 0);
			blockLinearLayout.addView(tv, rightTvParams);

			rightRelativeLayout.addView(blockLinearLayout,
					rightLinearlayoutParams);

			itemLinearLayout.addView(rightRelativeLayout, rightRelativeParams);

			itemLinearLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a tile makes it the current county, except while in edit mode.
					// findViewWithTag searches the tile itself, so qxStr always equals
					// regionIndex.
					if (!"sjqxglEdit3".equals(sjqxglEdit.getTag())) {
						TextView tv = (TextView) v.findViewWithTag(regionIndex);
						String qxStr = String.valueOf(tv.getTag());
						preferences.setCurrentQx(qxStr);
					}
				}
			});

			// A long press enters edit mode, just like tapping edit in normal mode.
			itemLinearLayout.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// 设置完成按钮
					sjqxglEdit.setBackgroundDrawable(preferences
							.getCompleteBgDrawable());
					sjqxglEdit.setTag("sjqxglEdit3");
					// 显示叉叉
					changeSjqxglCancelIcon(false);
					return true;
				}
			});
			itemLinearLayout.setTag("itemLinearLayout");
			// The tile is 140x74dp, offset 10dp from the top-left. The 20x20dp cross is added
			// afterwards at the top-left corner, so it is drawn over the tile's corner.
			RelativeLayout.LayoutParams rowRLLayoutParams = new RelativeLayout.LayoutParams(
					mySharedPreferences.dp2px(140),
					mySharedPreferences.dp2px(74));
			rowRLLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rowRLLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rowRLLayoutParams.leftMargin = mySharedPreferences.dp2px(10);
			rowRLLayoutParams.topMargin = mySharedPreferences.dp2px(10);

			rowRelativeLayout.addView(itemLinearLayout, rowRLLayoutParams);

			RelativeLayout.LayoutParams rowRLLayoutParams1 = new RelativeLayout.LayoutParams(
					mySharedPreferences.dp2px(20),
					mySharedPreferences.dp2px(20));
			rowRLLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rowRLLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			rowRelativeLayout.addView(cancelBtn, rowRLLayoutParams1);

			rowRelativeLayout.setGravity(Gravity.CENTER);
			tableRow.addView(rowRelativeLayout, rowlp);
		}

		// 首界面 添加区县按钮
		if (sjqxSelectedList.size() < 10) {
			final Button btn = new Button(context);
			btn.setBackgroundDrawable(preferences.getSjqxButtonDrawable());
			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// This switches to the full-list picker. The edit button now acts as cancel,
					// and refresh stays hidden until showSelectedQxPage restores it.
					sjqxglEdit.setBackgroundDrawable(preferences
							.getCancelBgDrawable());
					sjqxglEdit.setTag("sjqxglEdit2");
					sjqxglRefresh.setVisibility(View.INVISIBLE);
					initAllQxData();
				}
			});

			// With an even count the pending row is full, or null when nothing is selected, so it
			// is added and the add tile starts a new row. With an odd count the pending row has
			// one tile and the add tile fills its second cell. Example: 0 selected gives one row
			// with the add tile and a blank cell; 3 selected puts the add tile beside tile 2.
			if (sjqxSelectedList.size() % 2 == 0) {
				if (tableRow != null) {
					sjqxglTableLayout.addView(tableRow);
				}
				TableRow tableRow1 = new TableRow(context);
				RelativeLayout rowRelativeLayout = new RelativeLayout(context);
				LinearLayout itemLinearLayout = new LinearLayout(context);
				itemLinearLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
				itemLinearLayout.setBackgroundDrawable(preferences
						.getSjqxButtonBgDrawable());

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				itemLinearLayout.addView(btn, layoutParams);

				RelativeLayout.LayoutParams rowRLLayoutParams = new RelativeLayout.LayoutParams(
						mySharedPreferences.dp2px(140),
						mySharedPreferences.dp2px(74));
				rowRLLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rowRLLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rowRLLayoutParams.leftMargin = mySharedPreferences.dp2px(10);
				rowRLLayoutParams.topMargin = mySharedPreferences.dp2px(10);
				itemLinearLayout.setGravity(Gravity.CENTER);

				rowRelativeLayout.addView(itemLinearLayout, rowRLLayoutParams);

				rowRelativeLayout.setGravity(Gravity.CENTER);

				tableRow1.addView(rowRelativeLayout, rowlp);
				// An empty text cell fills the second column, so the add tile keeps half the row
				// width rather than all of it.
				TextView tv = getTextView(context, "",
						Color.parseColor("#ffffff"), Color.parseColor("#cc6600"),
						18, 5, rightRelativeParams, 0);

				RelativeLayout rowRelativeLayout1 = new RelativeLayout(context);

				LinearLayout itemLinearLayout1 = new LinearLayout(context);
				itemLinearLayout1.setOrientation(android.widget.LinearLayout.VERTICAL);

				RelativeLayout leftRelativeLayout = new RelativeLayout(context);

				RelativeLayout.LayoutParams lastParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lastParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				leftRelativeLayout.addView(tv, lastParams);

				itemLinearLayout1.addView(leftRelativeLayout,
						new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));

				RelativeLayout.LayoutParams rowRLLayoutParams1 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rowRLLayoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);

				rowRelativeLayout1
						.addView(itemLinearLayout1, rowRLLayoutParams1);
				tableRow1.addView(rowRelativeLayout1, rowlp);
				sjqxglTableLayout.addView(tableRow1);
			} else {
				// 添加按钮
				LinearLayout itemLinearLayout = new LinearLayout(context);
				RelativeLayout rowRelativeLayout = new RelativeLayout(context);
				itemLinearLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
				itemLinearLayout.setBackgroundDrawable(preferences
						.getSjqxButtonBgDrawable());

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				itemLinearLayout.addView(btn, layoutParams);

				RelativeLayout.LayoutParams rowRLLayoutParams = new RelativeLayout.LayoutParams(
						mySharedPreferences.dp2px(140),
						mySharedPreferences.dp2px(74));
				rowRLLayoutParams.leftMargin = mySharedPreferences.dp2px(10);
				rowRLLayoutParams.topMargin = mySharedPreferences.dp2px(10);
				rowRLLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rowRLLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				itemLinearLayout.setGravity(Gravity.CENTER);
				rowRelativeLayout.addView(itemLinearLayout, rowRLLayoutParams);
				rowRelativeLayout.setGravity(Gravity.CENTER);
				tableRow.addView(rowRelativeLayout, rowlp);
				sjqxglTableLayout.addView(tableRow);
			}
		} else {
			// With 10 selected there is no add tile. The pending row, which is then full, is added
			// here.
			if (tableRow != null) {
				sjqxglTableLayout.addView(tableRow);
			}
		}
	}

	/**
	 * 删除选择区县图标
	 * 
	 * @param regionIndex
	 */
	private void sjqxglDel(String regionIndex) {
		// Rebuilds the selection without regionIndex, skipping empty tokens, and then redraws.
		// Example with splitFlag ",": removing "4" from "1,4,7" builds "1,7," and the trim gives
		// "1,7". The trim drops exactly one character, so it strips the separator only when
		// splitFlag is one character long.
		MySharedPreferences preferences = mySharedPreferences;
		String splitFlag = preferences.getSplitFlag();
		String defValue = preferences.getDefValue();
		String oldQxStrs = preferences.getSelectedQxs();
		String[] oldQxArr = oldQxStrs.split(splitFlag);
		StringBuffer valueSb = new StringBuffer();
		for (String oldQx : oldQxArr) {
			if (!"".equals(oldQx)) {
				if (!regionIndex.equals(oldQx)) {
					valueSb.append(oldQx).append(splitFlag);
				}
			}
		}
		String value = null;
		if (valueSb.length() > 0) {
			value = valueSb.substring(0, valueSb.length() - 1);
		} else {
			value = valueSb.toString();
		}
		preferences.setSelectedQxs(value);
		// If the removed region was current, the first remaining one becomes current. With none
		// left (value "" splits to one empty token) current reverts to the default value.
		if (regionIndex.equals(preferences.getCurrentQx())) {
			String[] newQxArr = value.split(splitFlag);
			if (!"".equals(newQxArr[0])) {
				preferences.setCurrentQx(newQxArr[0]);
			} else {
				preferences.setCurrentQx(defValue);
			}
		}
		initSelectedQxData(true);
	}

	/**
	 * 测量并返回指定id的视图
	 * 
	 * @param id
	 * @return
	 */
	private View getMeasuredView(int id) {
		// Measuring with UNSPECIFIED specs gives the view's natural size even before layout has
		// run. initAllQxData uses this for the edit button's height.
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		View view = findViewById(id);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		return view;
	}

	/**
	 * Used only for the blank filler cell. The margins are set on lp itself, so the caller's
	 * params object is changed too. Padding and margins are in pixels.
	 */
	private TextView getTextView(Context context, String text, int color,
			int bgColor, int size, int padding,
			android.widget.LinearLayout.LayoutParams lp, int ems) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setWidth(size);
		tv.setTextColor(color);
		tv.setTextSize(size);
		tv.setPadding(padding, padding, padding, padding);
		lp.setMargins(5, 5, 5, 5);
		tv.setLayoutParams(lp);
		tv.setGravity(Gravity.LEFT);

		if (ems != 0) {
			tv.setEms(ems);
		}
		return tv;
	}

	/**
	 * The text size is in sp, while the padding is in pixels. A non-zero ems sets the width in
	 * ems.
	 */
	private TextView getLeftTextView(Context context, String text, int color,
			int bgColor, int size, int padding, int ems) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setWidth(size);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

		tv.setPadding(padding, padding, padding, padding);

		if (ems != 0) {
			tv.setEms(ems);
		}
		return tv;
	}

	/**
	 * 得到手机的屏幕信息
	 * 
	 * @return
	 */
	private DisplayMetrics getMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		return metrics;
	}

	/**
	 * 点击GPS定位按钮
	 */
	private void showGPS() {
		// Uses the last known network-provider fix without requesting a new one. If there is none,
		// the method returns with no message. Otherwise it follows the same pattern as
		// getRegionData: a dialog, a 5-second timer that sends the GPS timeout flag, and a
		// GPSThread that does the work.
		MySharedPreferences preferences = mySharedPreferences;
		String provider = LocationManager.NETWORK_PROVIDER;
		Location location = locationManager.getLastKnownLocation(provider);

		if (location != null) {
			String url = "http://api.map.baidu.com/geocoder?location=%f,%f&output=json&key=YOUR_BAIDU_API_KEY";
			final String downloadUrl = String.format(url,
					location.getLatitude(), location.getLongitude());
			boolean netFlag = CustomerProtocol.checkNet(context);
			// With no network it only shows a toast; no dialog, timer or thread is started.
			if (!netFlag) {
				Toast.makeText(context, preferences.getcheckNetContent(),
						Toast.LENGTH_SHORT).show();
			} else {
				// 进度条
				sjqxglDialog = ProgressDialog.show(context,
						preferences.getGPSDialogTitleContent(),
						preferences.getGPSDialogMsgContent(), true, false);
				// 耗时操作
				new Thread() {
					public void run() {
						// Cleared first so the handler's null test reflects only this request.
						regionData = null;
						sjqxglLoader = new DownloadUtils(context, downloadUrl);
						sjqxglTimer = new Timer();
						sjqxglTimer.schedule(new TimerTask() {
							public void run() {
								Message message = handler.obtainMessage();
								message.obj = preferences.getGPSThreadFlag();
								message.sendToTarget();
							}
						}, 5000);
						gpsThread = new GPSThread();
						gpsThread.start();
					}
				}.start();
			}
		}
	}

	/**
	 * 下载定位地址并添加对应区县，由GPSThread调用
	 */
	private void gpsData() {
		// Runs on GPSThread. It downloads the reverse-geocode text, shows it raw, and looks for a
		// county name in it. A match is saved as the GPS address and added to the selection, and
		// the result is then sent with the GPS data flag. The timer is not cancelled here; it
		// stops only when its own message reaches the handler.
		MySharedPreferences preferences = mySharedPreferences;
		regionData = sjqxglLoader.downloadData();
		final String address = regionData;
		// This worker's Looper never runs, so the toast is shown from the view's handler.
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(getContext(), address, Toast.LENGTH_LONG).show();
			}
		});

		int index = getIndexByGPS(address);
		Message message = handler.obtainMessage();
		message.obj = preferences.getGPSDataFlag();
		if (index != -1) {
			preferences.setGPSAddress(String.valueOf(index));
			addSjqx(String.valueOf(index));
			message.what = 1;
		} else {
			message.what = 0;
		}
		message.sendToTarget();
	}

	/**
	 * 根据定位地址得到区县序号
	 * 
	 * @param content
	 * @return
	 */
	private int getIndexByGPS(String content) {
		// Returns the first county, in array order, whose full name occurs anywhere in content.
		// Example: if the names at indices 3 and 7 both occur, the result is 3. Null content or no
		// match gives -1.
		int index = -1;
		if (content == null) {
			return index;
		}
		MySharedPreferences preferences = mySharedPreferences;
		String[] sjqxArr = preferences.getSjqxArr();
		for (int i = 0, len = sjqxArr.length; i < len; i++) {
			if (content.indexOf(sjqxArr[i]) != -1) {
				index = i;
				return index;
			}
		}
		return index;
	}

	/**
	 * 初始化省级区县列表视图 初始化完整的省级区县数据到列表中
	 */
	private void initAllQxData() {
		// Shows every county in a three-column grid, under a first row holding the GPS label.
		// Tapping a name adds it and returns to the selected page.
		MySharedPreferences preferences = mySharedPreferences;
		clearTableLayout();

		String[] sjqxArr = preferences.getSjqxArr();
		ArrayList<String> sjqxList = new ArrayList<String>();

		for (String qx : sjqxArr) {
			sjqxList.add(qx);

		}
		// 加空元素用于占位。因为数组长度不能被3整除，故补空元素
		if (sjqxList.size() % 3 == 1) {
			sjqxList.add("");
			sjqxList.add("");
		} else if (sjqxList.size() % 3 == 2) {
			sjqxList.add("");
		}

		int watchHeight = getMetrics().heightPixels;
		int watchWidth = getMetrics().widthPixels;

		// Row height is the screen height minus eight edit-button heights, split evenly over the
		// county rows with integer division. Example: 1920px, a 100px button and 13 rows give
		// (1920-800)/13 = 86px.
		int height = (watchHeight - getMeasuredView(R.id.sjqxglEdit)
				.getMeasuredHeight() * 8)
				/ (sjqxList.size() / 3);
		// Each cell is a quarter of the screen wide, so three cells leave a margin on the right.
		TableRow.LayoutParams lp = new TableRow.LayoutParams(watchWidth / 4, height);
		lp.setMargins(mySharedPreferences.dp2px(10),
				mySharedPreferences.dp2px(2), mySharedPreferences.dp2px(2),
				mySharedPreferences.dp2px(2));
		TableRow tableRow = new TableRow(context);

		// 在第一行添加GPS定位按钮
		TextView gpsTv = new TextView(context);
		gpsTv.setText("GPS定位");
		gpsTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showGPS();
			}
		});
		TableRow.LayoutParams gpsTvLP = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		gpsTvLP.setMargins(mySharedPreferences.dp2px(8),
				mySharedPreferences.dp2px(1), 0, 0);
		tableRow.addView(gpsTv, gpsTvLP);
		sjqxglTableLayout.addView(tableRow);
		tableRow = null;

		for (int i = 0, len = sjqxList.size(); i < len; i++) {
			if (i % 3 == 0) {
				if (tableRow != null) {
					sjqxglTableLayout.addView(tableRow);
				}
				tableRow = new TableRow(context);
				tableRow.setGravity(Gravity.CENTER);
			}

			android.widget.LinearLayout.LayoutParams layoutParams = null;
			LinearLayout itemLinearLayout = new LinearLayout(context);

			TextView tv = new TextView(context);
			// The position equals the county's index in getSjqxArr for real names. Padded blanks
			// get positions past the array end, but their click never adds them.
			final String qx = String.valueOf(i);
			if (isAddSjqx(qx)) {
				tv.setTextColor(Color.parseColor("#ececec"));
				tv.setBackgroundDrawable(preferences.getSelectedBgDrawable());
			} else {
				tv.setTextColor(Color.parseColor("#ececec"));
			}
			String qxStr = sjqxList.get(i);
			// These two names are widened with spaces for alignment. Only the shown text changes;
			// the tag still carries the index.
			if ("忠县".equals(qxStr)) {
				qxStr = "忠    县";
			} else if ("开县".equals(qxStr)) {
				qxStr = "开    县";
			}
			tv.setText(qxStr);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv.setPadding(mySharedPreferences.dp2px(5), 0, 0, 0);

			tv.setTag(qx);

			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v;
					// Blank padding cells add nothing but still return to the selected page.
					if (!"".equals(tv.getText().toString().trim())) {
						addSjqx(String.valueOf(tv.getTag()));
					}
					showSelectedQxPage();
				}
			});

			layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, mySharedPreferences.dp2px(5),
					mySharedPreferences.dp2px(2));
			tv.setGravity(Gravity.CENTER_VERTICAL);

			itemLinearLayout.addView(tv, layoutParams);
			tableRow.addView(itemLinearLayout, lp);

		}
		if (tableRow != null) {
			sjqxglTableLayout.addView(tableRow);
		}
	}

	/**
	 * 是否已经添加区县
	 * 
	 * @param qx
	 * @return
	 */
	private boolean isAddSjqx(String qx) {
		// True when qx equals one of the tokens in the stored selection exactly. The picker uses
		// it to highlight counties already chosen.
		MySharedPreferences preferences = mySharedPreferences;
		String selectedQxs = preferences.getSelectedQxs();
		String splitFlag = preferences.getSplitFlag();
		String[] selectedQxArr = selectedQxs.split(splitFlag);
		for (String string : selectedQxArr) {
			if (qx.equals(string)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 添加区县
	 * 
	 * @param qxFlag
	 */
	private void addSjqx(String qxFlag) {
		// Appends qxFlag if it is absent and fewer than 10 are stored. If it is already present,
		// the same list is written back. Example with ",": "2,5" plus "7" gives "2,5,7"; "2,5"
		// plus "5" builds "2,5," and trims it to "2,5". A default selection becomes just "7".
		MySharedPreferences preferences = mySharedPreferences;
		String oldQxStrs = preferences.getSelectedQxs();
		StringBuffer valueSb = new StringBuffer();
		String value = null;
		if (!preferences.getDefValue().equals(oldQxStrs)) {
			String splitFlag = preferences.getSplitFlag();
			String[] qxArr = oldQxStrs.split(splitFlag);
			boolean flag = true;
			int len = qxArr.length;
			for (int i = 0; i < len; i++) {
				if (qxArr[i].equals(qxFlag)) {
					flag = false;
				}
				valueSb.append(qxArr[i]).append(splitFlag);
			}
			if (flag) {
				if (len < 10) { // 区县数有限制
					value = valueSb.append(qxFlag).toString();
				}
			} else {
				value = valueSb.substring(0, valueSb.length() - 1);
			}
		} else {
			value = valueSb.append(qxFlag).toString();
		}
		preferences.setSelectedQxs(value);
	}

	/**
	 * 加载省级区县视图填充第一种布局文件
	 */
	private void showSelectedQxPage() {
		// Resets to normal mode, with the edit icon, the "sjqxglEdit1" tag and refresh visible,
		// then rebuilds the grid with crosses hidden. The picker, the download handler and the GPS
		// result all return to the selected page through this method.
		MySharedPreferences preferences = mySharedPreferences;
		sjqxglEdit.setBackgroundDrawable(preferences.getEditBgDrawable());
		sjqxglEdit.setTag("sjqxglEdit1");
		sjqxglRefresh.setVisibility(View.VISIBLE);
		initSelectedQxData(false);
	}

	/**
	 * Removes children from last to first, so removing one never shifts the index of the next.
	 */
	private void clearTableLayout() {
		int count = sjqxglTableLayout.getChildCount();
		for (int i = count - 1; i >= 0; i--) {
			sjqxglTableLayout.removeViewAt(i);
		}
	}

	/**
	 * 检查区域信息是否下载
	 */
	private void checkRegionData() {
		// Downloads only while the stored flag still equals the default value. A successful fetch
		// leaves it set to the downloaded value, so later calls skip the network.
		MySharedPreferences preferences = mySharedPreferences;
		String defValue = preferences.getDefValue();
		String flag = preferences.getCheckDownloadRegionDataFlag();
		Log.d("TAG", "checkRegionData: " + flag);
		if (defValue.equals(flag)) {
			// 未下载
			getRegionData(preferences.getDownloadRegionDataUrl());
		}
	}

	/**
	 * 获取省级区域信息
	 * 
	 * @param downloadUrl
	 */
	private void getRegionData(final String downloadUrl) {
		// Shows a non-cancellable dialog, then starts a short thread that creates the loader and a
		// 5-second timeout, and launches DownloadThread to do the fetch. regionData, sjqxglLoader
		// and sjqxglTimer are fields shared by these threads and the handler.
		final MySharedPreferences preferences = mySharedPreferences;

		boolean netFlag = CustomerProtocol.checkNet(context);
		if (!netFlag) {
			Toast.makeText(context, preferences.getcheckNetContent(),
					Toast.LENGTH_SHORT).show();
			preferences.setCheckDownloadRegionDataFlag(mySharedPreferences
					.getDefValue());
		} else {
			// The flag is marked as downloaded before the fetch starts. When offline, or when the
			// download brings no data, it is reset to the default so that checkRegionData tries
			// again next time.
			preferences.setCheckDownloadRegionDataFlag(preferences
					.getCheckDownloadRegionDataFlagStr());
			sjqxglDialog = ProgressDialog.show(context,
					preferences.getPDialogTitleContent(),
					preferences.getPDialogMsgContent(), true, false);
			// 耗时操作
			new Thread() {
				public void run() {
					regionData = null;
					sjqxglLoader = new DownloadUtils(context, downloadUrl);
					sjqxglTimer = new Timer();
					sjqxglTimer.schedule(new TimerTask() {
						public void run() {
							// The timeout message is the same flag used for a failed download, so
							// the handler cannot tell them apart.
							Message message = handler.obtainMessage();
							message.obj = preferences.getDownloadThreadFlag();
							message.sendToTarget();
						}
					}, 5000);
					downloadThread = new DownloadThread();
					downloadThread.start();
				}
			}.start();
		}
	}

	/**
	 * 解析服务器得到各省市区的数据
	 */
	private void updateRegionData() {
		// Runs on DownloadThread. A null download returns without a message, so the timer's
		// message later closes the dialog and resets the flag. If the text is not JSON, or it has
		// an "error" key, no message is sent either. The timer then closes the dialog, and because
		// regionData holds the text, the flag stays as downloaded.
		regionData = sjqxglLoader.downloadData();
		if (regionData == null) {
			return;
		}
		JSONObject regionJSONObject = null;
		try {
			regionJSONObject = new JSONObject(regionData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			if (regionJSONObject != null && !regionJSONObject.has("error")) {
				// Cancelled once a usable response is in hand, so the timeout cannot also report.
				if (sjqxglTimer != null) {
					sjqxglTimer.cancel();
					sjqxglTimer = null;
				}
				MySharedPreferences preferences = mySharedPreferences;
				String[] sjqxArr = preferences.getSjqxArr();
				String splitFlag = preferences.getSplitFlag();
				JSONArray RegionMenu = regionJSONObject
						.getJSONArray("RegionMenu");
				// Each entry is stored as seven split-joined fields: absUnit, absValue, rateUnit,
				// rateValue, regionId, regionName and time. These are positions 0 to 6, which
				// initSelectedQxData reads back. Entries whose name matches no county are dropped.
				// A missing key throws JSONException, which the catch below handles.
				for (int i = 0, len = RegionMenu.length(); i < len; i++) {
					JSONObject object = RegionMenu.getJSONObject(i);
					String regionName = object.getString("regionName");
					int index = getRegionIndex(regionName, sjqxArr);
					StringBuffer sb = new StringBuffer();
					sb.append(object.getString("absUnit")).append(splitFlag);
					sb.append(object.getString("absValue")).append(splitFlag);
					sb.append(object.getString("rateUnit")).append(splitFlag);
					sb.append(object.getString("rateValue")).append(splitFlag);
					sb.append(object.getString("regionId")).append(splitFlag);
					sb.append(regionName).append(splitFlag);
					sb.append(object.getString("time"));
					if (-1 != index) {
						preferences
								.put(String.valueOf(index), sb.toString());
					}
				}

				Message message = handler.obtainMessage();
				message.obj = preferences.getDownloadDataFlag();
				message.sendToTarget();

			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The timer is already cancelled: report a download that brought no data, which
			// closes the dialog and lets checkRegionData try again next time.
			regionData = null;
			Message message = handler.obtainMessage();
			message.obj = mySharedPreferences.getDownloadThreadFlag();
			message.sendToTarget();
		}
	}

	/**
	 * Matches on the first two characters of each county name, and the first county whose prefix
	 * occurs in regionName wins. Each county name must have at least two characters, or substring
	 * throws. Example: a county named "XYZ" has the prefix "XY", which matches a region named "XY
	 * district".
	 */
	private int getRegionIndex(String regionName, String[] sjqxArr) {
		for (int i = 0, len = sjqxArr.length; i < len; i++) {
			String tempSjqx = sjqxArr[i].substring(0, 2);
			int index = regionName.indexOf(tempSjqx);
			if (index != -1) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 获取GPS定位地址线程
	 */
	class GPSThread extends Thread {
		/**
		 * Set to false by stopThread(true), which the handler calls when the GPS timeout fires.
		 */
		private boolean flag = true;

		public void stopThread(boolean flag) {
			this.flag = !flag;
		}

		/**
		 * Performs a single gpsData call and then ends.
		 */
		public void run() {
			// A Looper is prepared for this worker; gpsData's toast goes through the view's
			// handler, because this Looper never runs.
			Looper.prepare();
			gpsData();
			if (!flag) {

			}
		}
	}

	/**
	 * 下载省级区县责备数据
	 */
	class DownloadThread extends Thread {
		/**
		 * Set to false by stopThread(true), which the handler calls on a timeout or a failed
		 * download.
		 */
		private boolean flag = true;

		public void stopThread(boolean flag) {
			this.flag = !flag;
		}

		public void run() {
			// Gives this worker a Looper, as GPSThread does. loop is never called, so the thread
			// ends after the single updateRegionData call.
			Looper.prepare();
			updateRegionData();
			if (!flag) {

			}
		}
	}

	/**
	 * Records the start Y on DOWN and returns false, so the down event can still reach click
	 * handling. A MOVE more than 50px above the start sets isShow. Example: down at 400 and a move
	 * to 340 gives -60 < -50. MOVE and every other action return true and are consumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (v instanceof MySjqxglView) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				startPositionY = event.getY();
				isShow = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				float currentPositionY = event.getY();
				 if (currentPositionY - startPositionY < -MOVE_DIS) {
				 if (!isShow) {
				 isShow = true;
				 }
				 }
				return true;
			default:
				break;
			}

		}
		return true;
	}
}

/*
 * Shows one indicator's series as a chart in a WebView or as a scrollable list, in one of three
 * modes kept in SX_INDEX: abs (0), tb (1) and hb (2). A caller passes a JSON string to showGraph
 * or showGraphForJdNd. initGraphData parses it into the row lists and into parallel per-mode lists
 * indexed by SX_INDEX. showLineHtml or showBarHtml then fills the header views, registers the
 * chart strings with the WebView as JavaScript objects and loads a page named by a string
 * resource. The page reports touched points back through runJavaScript. Chart and list swap on the
 * toggle button, on an upward swipe over the chart and on a second pull at the top of the list.
 */
package com.rensaza.csdb.sjzg.cn.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensaza.csdb.sjzg.cn.R;
import com.rensaza.csdb.sjzg.cn.adapter.GraphZbAbsTbListViewAdaper;
import com.rensaza.csdb.sjzg.cn.adapter.GraphZbHbListViewAdaper;
import com.rensaza.csdb.sjzg.cn.utils.dao.SczbDao;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphLayout extends LinearLayout {

	private LinearLayout webviewLayout;
	private WebView webView;
	private ImageView zbjsIv;
	private TextView absSxTv;
	private TextView tbSxTv;
	private TextView hbSxTv;

	private TextView categoryMcTv;
	private TextView bgqMcTv;
	private TextView zbMcTv;
	private TextView meanTv;
	private TextView jdlValueTv;
	private TextView absTitleTv;
	private TextView tbTitleTv;
	private TextView hbTitleTv;

	private ImageView openOrCloseIv;
	private LinearLayout openOrCloseLayout;

	// listView
	private LinearLayout listLayout;
	private ListView graph_zb_lv;
	/**
	 * Rows keyed bgq_mc, jdl_value and tb_value, shared by modes 0 and 1. initGraphData rebuilds
	 * them and showList binds them to the adapter. A list click's position is used directly as an
	 * index into this list.
	 */
	public ArrayList<HashMap<String, String>> graph_zb_abs_tb_list;
	/**
	 * Rows keyed bgq_mc and hb_value for mode 2, kept apart from the abs/tb rows because hb
	 * periods are not merged with them.
	 */
	public ArrayList<HashMap<String, String>> graph_zb_hb_list;
	private GraphZbAbsTbListViewAdaper graph_zb_abs_tb_adapter;
	private GraphZbHbListViewAdaper graph_zb_hb_adapter;

	private Context context;
	/**
	 * Built once in init, then added to and removed from the grandparent container each time the
	 * description button is used.
	 */
	private ZbjsView zbjsView;
	/**
	 * Raw JSON of the current indicator; initScArgs stores it unchanged when the indicator is
	 * saved.
	 */
	private String currentZbData;
	private String currentThemeMc;
	public String currentZbMc;
	private String currentCategoryMc;
	private String currentZbId;
	private String currentZbDesc;
	private String currentZdZbMc;

	private String currentXzqhId;
	/**
	 * meanLs, newDataLs, newDataDescLs, graphData and graphKey are parallel lists. After a
	 * complete initGraphData each holds exactly three entries, one per mode, so get(SX_INDEX)
	 * picks the current mode's value.
	 */
	private ArrayList<String> meanLs = new ArrayList<String>();
	private ArrayList<String> newDataLs = new ArrayList<String>();
	public ArrayList<String> newDataDescLs = new ArrayList<String>();
	/**
	 * Each entry is a chart series string such as "{name:'',data: [1.5,null,2.0]}"; graphKey holds
	 * the matching period keys joined with "@".
	 */
	private ArrayList<String> graphData = new ArrayList<String>();
	private ArrayList<String> graphKey = new ArrayList<String>();

	private FrameLayout contentContainer;

	private Animation showAction;
	private Animation hideAction;
	private Animation graphShowAction;
	private Animation graphHideAction;

	/**
	 * Static, so every GraphLayout instance shares one mode and the value outlives any single
	 * view. It is set by initGraphData's default choice, by the mode tabs and by initSxIndex.
	 */
	private static int SX_INDEX = 0;

	/**
	 * Bound to the thread that constructs the layout; runJavaScript posts its view updates here.
	 */
	private Handler handler = new Handler();
	/**
	 * Minimum upward finger travel, in touch-event pixels, that counts as a swipe from chart to
	 * list.
	 */
	private static final int MOVE_DIS = 100;
	/**
	 * True while the chart is showing and the list is hidden. Each toggle path flips it together
	 * with the two visibilities and the icon.
	 */
	private boolean showGraph = true;
	/**
	 * Lets the list scroll listener require a second idle stop at the top before it returns to the
	 * chart; it starts true, so the first pull at the top switches at once.
	 */
	private boolean showListTop = true;

	public GraphLayout(Context context) {
		super(context);
		init(context);
	}

	public GraphLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The context must implement SjqxglHeadListener, or the cast throws ClassCastException. The
	 * click listener fields are instance initializers, which run before the constructor body calls
	 * this, so they already exist when they are attached here.
	 */
	public void init(Context context) {
		this.context = context;
		sjqxHead = (SjqxglHeadListener) context;
		currentXzqhId = getResources().getString(R.string.cq_xzqh_id);
		Log.i("GraphLayout....", this.context.getClass().getName());
		zbjsView = new ZbjsView(context);
		// Passing this as the root attaches the inflated children to this layout, which is why the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.graph, this);

		zbjsIv = (ImageView) findViewById(R.id.zbjsImage);
		absSxTv = (TextView) findViewById(R.id.sxjdl_textView);
		tbSxTv = (TextView) findViewById(R.id.sxtb_textView);
		hbSxTv = (TextView) findViewById(R.id.sxhb_textView);
		categoryMcTv = (TextView) findViewById(R.id.thememc_textView);
		zbMcTv = (TextView) findViewById(R.id.zbmc_textView);
		meanTv = (TextView) findViewById(R.id.zbmean_textView);
		jdlValueTv = (TextView) findViewById(R.id.jdldata_textView);
		bgqMcTv = (TextView) findViewById(R.id.time_textView);

		absTitleTv = (TextView) findViewById(R.id.abs_title_tv);
		tbTitleTv = (TextView) findViewById(R.id.tb_title_tv);
		hbTitleTv = (TextView) findViewById(R.id.hb_title_tv);

		openOrCloseLayout = (LinearLayout) findViewById(R.id.open_close_layout);
		webviewLayout = (LinearLayout) findViewById(R.id.webivew_layout);
		openOrCloseIv = (ImageView) findViewById(R.id.graphListImage);
		listLayout = (LinearLayout) findViewById(R.id.graph_list_layout);

		// The icon and its surrounding layout share one listener, so a tap on either toggles chart
		// and list.
		openOrCloseIv.setOnClickListener(openOrCloseOnClickEvent);
		openOrCloseLayout.setOnClickListener(openOrCloseOnClickEvent);
		zbjsIv.setOnClickListener(zbjsOnClickEvent);
		absSxTv.setOnClickListener(sxOnClickEvent);
		tbSxTv.setOnClickListener(sxOnClickEvent);
		hbSxTv.setOnClickListener(sxOnClickEvent);
		initWebview();
		// The animations must exist before any toggle or swipe, because those handlers start them
		// without checking for null.
		initAnimation();
		initGraphAnimation();
		initGraphList();

	}

	/**
	 * Both adapters start with empty lists; showList hands them the real row lists with
	 * setDataSource. The row lists are created here only if they do not exist yet.
	 */
	private void initGraphList() {
		if (graph_zb_abs_tb_list == null) {
			graph_zb_abs_tb_list = new ArrayList<HashMap<String, String>>();
		}
		if (graph_zb_hb_list == null) {
			graph_zb_hb_list = new ArrayList<HashMap<String, String>>();
		}
		graph_zb_lv = (ListView) findViewById(R.id.graph_zb_list);
		graph_zb_abs_tb_adapter = new GraphZbAbsTbListViewAdaper(this.context,
				new ArrayList<HashMap<String, String>>(),
				R.layout.graph_zb_abs_tb_list_item, new String[] { "bqg_mc",
						"jdl_value", "tb_value" }, new int[] { R.id.bgq_tv,
						R.id.jdl_tv, R.id.tb_tv });

		graph_zb_hb_adapter = new GraphZbHbListViewAdaper(this.context,
				new ArrayList<HashMap<String, String>>(),
				R.layout.graph_zb_hb_list_item, new String[] { "bqg_mc",
						"hb_value" }, new int[] { R.id.bgq_tv, R.id.hb_tv });
		graph_zb_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The position is used directly as an index into the list bound for the current
				// mode. For example, in mode 1 tapping the third row shows that row's tb_value and
				// bgq_mc in the header.
				int selectedIndex = arg2;
				String bgqStr = "";
				String jdlTbHbValue = "";
				// Modes 0 and 1 share one adapter and row list and differ only in which column is
				// shown.
				if (SX_INDEX == 0) {
					graph_zb_abs_tb_adapter.setchecked(selectedIndex);
					graph_zb_abs_tb_adapter.notifyDataSetChanged();
					bgqStr = graph_zb_abs_tb_list.get(selectedIndex).get(
							"bgq_mc");
					jdlTbHbValue = graph_zb_abs_tb_list.get(selectedIndex).get(
							"jdl_value");
				} else if (SX_INDEX == 1) {
					graph_zb_abs_tb_adapter.setchecked(selectedIndex);
					graph_zb_abs_tb_adapter.notifyDataSetChanged();
					bgqStr = graph_zb_abs_tb_list.get(selectedIndex).get(
							"bgq_mc");
					jdlTbHbValue = graph_zb_abs_tb_list.get(selectedIndex).get(
							"tb_value");
				} else {
					graph_zb_hb_adapter.setchecked(selectedIndex);
					graph_zb_hb_adapter.notifyDataSetChanged();
					bgqStr = graph_zb_hb_list.get(selectedIndex).get("bgq_mc");
					jdlTbHbValue = graph_zb_hb_list.get(selectedIndex).get(
							"hb_value");
				}
				reareshGraphTitle(bgqStr, jdlTbHbValue);
			}
		});
		// When scrolling stops at the top, the first stop only sets showListTop; a second stop at
		// the top without moving down switches back to the chart.
		graph_zb_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			int lvIndext = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
					int scrolled = view.getLastVisiblePosition();
					int firstVisIndex = view.getFirstVisiblePosition();
					// Moving down since the drag began, or any first visible row other than 0,
					// means the list is not resting at the top, so the pending switch is
					// cancelled.
					if (scrolled > lvIndext || firstVisIndex != 0) {
						showListTop = false;
					} else if (showListTop) {
						showGraph = true;
						webviewLayout.setVisibility(View.VISIBLE);
						webviewLayout.startAnimation(graphShowAction);
						listLayout.setVisibility(View.GONE);
						listLayout.startAnimation(hideAction);
						String packageName = context.getResources().getString(
								R.string.package_name);
						int imgid = context.getResources().getIdentifier(
								"graph_list_icon_up", "drawable", packageName);
						openOrCloseIv.setImageResource(imgid);
					} else {
						showListTop = true;
					}
				}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// The last visible position at the start of a drag is kept so that the idle
					// case can tell whether the drag moved the list down.
					lvIndext = view.getLastVisiblePosition();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});
	}

	/**
	 * A lone "-" is shown in dark grey. Any other value starting with "-" is green and everything
	 * else is red. Only modes 1 and 2 put "+" before positive values: "3.2" shows as "+3.2" in tb
	 * but as "3.2" in abs.
	 */
	private void reareshGraphTitle(String bgqMc, String jdlTbHbValue) {
		if (jdlTbHbValue.equals("-")) {
			jdlValueTv.setTextColor(Color.parseColor("#333333"));
			jdlValueTv.setText(jdlTbHbValue);
		} else {
			if (SX_INDEX == 0) {
				if (jdlTbHbValue.trim().startsWith("-")) {
					jdlValueTv.setTextColor(Color.parseColor("#00bc1f"));
				} else {
					jdlValueTv.setTextColor(Color.parseColor("#ff0000"));
				}
				jdlValueTv.setText(jdlTbHbValue);

			} else {
				if (jdlTbHbValue.trim().startsWith("-")) {
					jdlValueTv.setTextColor(Color.parseColor("#00bc1f"));
					jdlValueTv.setText(jdlTbHbValue);
				} else {
					jdlValueTv.setTextColor(Color.parseColor("#ff0000"));
					jdlValueTv.setText("+" + jdlTbHbValue);
				}
			}
		}
		bgqMcTv.setText(bgqMc);
	}

	/**
	 * JavaScript is needed because the chart pages are scripts that read the injected objects and
	 * call back into myjs.
	 */
	private void initWebview() {
		webView = (WebView) findViewById(R.id.zb_webView);
		webView.setOnTouchListener(webviewLayoutOnClickEvent);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(false);
		webView.setWebChromeClient(new DefualtWebChromeClient());
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back goes to the previous page in the WebView's history and consumes the key; if
				// there is none, false lets the host handle Back.
				boolean result = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (webView.canGoBack()) {
							webView.goBack();
							result = true;
						}
					}
				}
				return result;
			}
		});

		// Injected objects become visible to pages only from the next page load, so every
		// registration has to come before the loadUrl that needs it.
		webView.addJavascriptInterface(new runJavaScript(), "myjs");
	}

	/**
	 * Writes the WebView's javascript console messages to the log.
	 */
	private class DefualtWebChromeClient extends WebChromeClient {

		/**
		 * Each overload logs the message with its level, source and line under the "[WebView]"
		 * tag, then leaves the result to the default client.
		 */
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			String message = consoleMessage.message();
			int lineNumber = consoleMessage.lineNumber();
			String sourceID = consoleMessage.sourceId();
			String messageLevel = String.valueOf(consoleMessage.messageLevel());

			Log.i("[WebView]", String.format(
					"[%s] sourceID: %s lineNumber: %d message: %s",
					messageLevel, sourceID, lineNumber, message));
			return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public void onConsoleMessage(String message, int lineNumber,
				String sourceID) {
			Log.i("[WebView]", String.format(
					"sourceID: %s lineNumber: %d message: %s", sourceID,
					lineNumber, message));

			super.onConsoleMessage(message, lineNumber, sourceID);
		}
	}
	// 上滑手势：切换到列表
	View.OnTouchListener webviewLayoutOnClickEvent = new View.OnTouchListener() {
		// Records where the touch started. On each later move it checks for an upward swipe that
		// is more vertical than horizontal and swaps the chart for the list.
		float startPositionX;
		float startPositionY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				startPositionX = event.getX();
				startPositionY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				float currentPositionX = event.getX();
				float currentPositionY = event.getY();

				// View Y grows downward, so a difference below -100 means the finger moved up more
				// than 100 pixels.
				if (currentPositionY - startPositionY < -MOVE_DIS) {

					boolean mostlyVertical = false;
					// The three branches together test whether horizontal travel is smaller than
					// vertical travel. Starting at (200,500) and now at (250,380) gives 120 up and
					// 50 across, so it counts as vertical.
					if (currentPositionX > startPositionX) {
						if (currentPositionX - startPositionX < startPositionY
								- currentPositionY) {
							mostlyVertical = true;
						}
					} else if (startPositionX > currentPositionX) {
						if (startPositionX - currentPositionX < startPositionY
								- currentPositionY) {
							mostlyVertical = true;
						}
					} else if (startPositionX == currentPositionX) {
						mostlyVertical = true;
					}

					if (mostlyVertical) {
						Log.e("GraphLayout....", "向下。。。");
						showGraph = false;
						webviewLayout.setVisibility(View.GONE);
						webviewLayout.startAnimation(graphHideAction);
						listLayout.setVisibility(View.VISIBLE);
						listLayout.startAnimation(showAction);
						String packageName = context.getResources().getString(
								R.string.package_name);
						int imgid = context.getResources().getIdentifier(
								"graph_list_icon_down", "drawable", packageName);
						openOrCloseIv.setImageResource(imgid);
					}
				}
			default:
				break;
			}

			// Returning false leaves the event to the WebView as well, so the chart still receives
			// its own touches.
			return false;
		}
	};

	/**
	 * Slides relative to the view's own height: showAction enters from one height below,
	 * hideAction leaves downward by one height. Both run 500 ms and are used for the list and the
	 * description overlay.
	 */
	public void initAnimation() {
		showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		showAction.setDuration(500);

		hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		hideAction.setDuration(500);
	}

	/**
	 * Slides relative to the parent's height: the chart enters from one parent height above and
	 * leaves upward by the same distance.
	 */
	public void initGraphAnimation() {
		graphShowAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f);
		graphShowAction.setDuration(500);

		graphHideAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				-1.0f);
		graphHideAction.setDuration(500);
	}

	View.OnClickListener sxOnClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// A tab changes mode only if it is not already selected. Abs renders the bar page,
			// while tb and hb render the line page.
			if (v == absSxTv && SX_INDEX != 0) {
				SX_INDEX = 0;
				absSxTv.setBackgroundResource(R.drawable.sx_select_bg);
				tbSxTv.setBackgroundResource(R.drawable.sx_unselect_bg);
				hbSxTv.setBackgroundResource(R.drawable.sx_unselect_bg);
				absSxTv.setTextColor(Color.parseColor("#ffffff"));
				tbSxTv.setTextColor(Color.parseColor("#333333"));
				hbSxTv.setTextColor(Color.parseColor("#333333"));

				showBarHtml();
			} else if (v == tbSxTv && SX_INDEX != 1) {
				SX_INDEX = 1;
				absSxTv.setBackgroundResource(R.drawable.sx_unselect_bg);
				tbSxTv.setBackgroundResource(R.drawable.sx_select_bg);
				hbSxTv.setBackgroundResource(R.drawable.sx_unselect_bg);
				absSxTv.setTextColor(Color.parseColor("#333333"));
				tbSxTv.setTextColor(Color.parseColor("#ffffff"));
				hbSxTv.setTextColor(Color.parseColor("#333333"));

				showLineHtml();
			} else if (v == hbSxTv && SX_INDEX != 2) {
				SX_INDEX = 2;
				absSxTv.setBackgroundResource(R.drawable.sx_unselect_bg);
				tbSxTv.setBackgroundResource(R.drawable.sx_unselect_bg);
				hbSxTv.setBackgroundResource(R.drawable.sx_select_bg);
				absSxTv.setTextColor(Color.parseColor("#333333"));
				tbSxTv.setTextColor(Color.parseColor("#333333"));
				hbSxTv.setTextColor(Color.parseColor("#ffffff"));
				showLineHtml();
			}
			// The list is rebound on every tab click, even when the mode did not change.
			showList();
		}

	};
	View.OnClickListener scOnClickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Requires currentZbId from a previous initGraphData, because ifAlreadySc splits it.
			if (ifAlreadySc(currentZbId)) {

				Toast toast = Toast.makeText(context.getApplicationContext(),
						R.string.already_sc_zb, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// If nothing with the same id prefix is stored yet, the five values from
				// initScArgs are saved through SczbDao, then a centered toast confirms.
				ArrayList<String> args = initScArgs();
				SczbDao scDao = new SczbDao(context);
				scDao.savaDataToDb(args);
				Toast toast = Toast.makeText(context.getApplicationContext(),
						R.string.sc_sucess, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		}
	};

	View.OnClickListener openOrCloseOnClickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Visibility is set before each animation starts; the icon is looked up by name in the
			// package given by the package_name resource, "down" while the list shows and "up"
			// while the chart shows.
			if (showGraph) {
				showGraph = false;
				webviewLayout.setVisibility(View.GONE);
				webviewLayout.startAnimation(graphHideAction);
				listLayout.setVisibility(View.VISIBLE);
				listLayout.startAnimation(showAction);
				String packageName = context.getResources().getString(
						R.string.package_name);
				int imgid = context.getResources().getIdentifier(
						"graph_list_icon_down", "drawable", packageName);
				openOrCloseIv.setImageResource(imgid);
			} else {
				showGraph = true;
				webviewLayout.setVisibility(View.VISIBLE);
				webviewLayout.startAnimation(graphShowAction);
				listLayout.setVisibility(View.GONE);
				listLayout.startAnimation(hideAction);
				String packageName = context.getResources().getString(
						R.string.package_name);
				int imgid = context.getResources().getIdentifier(
						"graph_list_icon_up", "drawable", packageName);
				openOrCloseIv.setImageResource(imgid);
			}

		}
	};

	View.OnClickListener zbjsOnClickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView zbjsTv = zbjsView.getZbjsTv();
			String zbjsStr = "";
			// currentZbDesc comes from optString, which gives "" for a missing key; a blank
			// description falls back to the zbjs_null_msg text. Before any data has been parsed
			// the field is null.
			if (!currentZbDesc.trim().equals("")) {
				zbjsStr = currentZbDesc;
			} else {
				zbjsStr = context.getResources().getString(R.string.zbjs_null_msg);
			}
			zbjsTv.setText(zbjsStr);
			// The grandparent of this layout must be a FrameLayout, or the cast throws
			// ClassCastException; the overlay is added on top of its content.
			contentContainer = (FrameLayout) getParent().getParent();
			contentContainer.addView(zbjsView);
			zbjsView.startAnimation(showAction);
			ImageView zbjsBack = zbjsView.getZbjsBack();
			LinearLayout zbjsBackLayout = zbjsView.getZbjsBackLayout();
			// Both back controls run the hide animation and remove the overlay; the listeners are
			// registered again on every open.
			zbjsBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					zbjsView.startAnimation(hideAction);
					contentContainer.removeView(zbjsView);
				}
			});
			zbjsBackLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					zbjsView.startAnimation(hideAction);
					contentContainer.removeView(zbjsView);
				}
			});
		}
	};

	View.OnClickListener fxIvOnClickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Renders this whole layout, chart and header included, through the drawing cache into
			// a bitmap.
			View view = GraphLayout.this;
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap bmp = view.getDrawingCache();

			String packageName = context.getResources().getString(
					R.string.package_name);
			// The image is written under a folder named after the package_name resource; the
			// folder is created if missing and each capture overwrites graph_capture2.png.
			String screenCaptureDirPath = "mnt/sdcard/" + packageName;
			File screenCaptureDir = new File(screenCaptureDirPath);
			if (!screenCaptureDir.exists()) {
				screenCaptureDir.mkdirs();
			}

			String screenImgPath = screenCaptureDirPath + "/graph_capture2.png";
			File file = new File(screenImgPath);
			try {
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality value 100 has no effect; any write failure is
				// only printed.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Order is id, theme, indicator name, category, raw JSON; savaDataToDb receives the values in
	 * this order.
	 */
	public ArrayList<String> initScArgs() {
		ArrayList<String> args = new ArrayList<String>();
		args.add(currentZbId);
		args.add(currentThemeMc);
		args.add(currentZbMc);
		args.add(currentCategoryMc);
		args.add(currentZbData);
		return args;
	}

	/**
	 * Only the part of the id before the first "-" is checked, whole: "A12-3" becomes "A12". The
	 * DAO must return at least one row holding a COUNT value.
	 */
	public boolean ifAlreadySc(String zbId) {
		boolean found = false;
		String[] zbIdStr = zbId.split("-");
		String[] args = new String[] { zbIdStr[0] };
		SczbDao scDao = new SczbDao(context);
		ArrayList<Map<String, String>> al = scDao.getDataCount(args);
		int count = Integer.valueOf(al.get(0).get("COUNT"));
		if (count != 0) {
			found = true;
		}

		return found;
	}

	/**
	 * Always loads the line page, even when initGraphData picks mode 0. Unlike showGraphForJdNd it
	 * does not rebind the list or reset which of chart and list is showing, and it keeps
	 * currentCategoryMc from the last showGraphForJdNd call.
	 */
	public void showGraph(String ZbData) {
		currentZbData = ZbData;
		initGraphData();
		showLineHtml();
	}

	/**
	 * Modes 0 and 1 show both abs and tb title columns over the shared adapter; mode 2 shows only
	 * the hb column over its own adapter.
	 */
	private void showList() {
		Log.e("GraphLayout...", "showList.....");
		if (SX_INDEX == 0 || SX_INDEX == 1) {
			absTitleTv.setVisibility(View.VISIBLE);
			tbTitleTv.setVisibility(View.VISIBLE);
			hbTitleTv.setVisibility(View.GONE);
			graph_zb_lv.setAdapter(graph_zb_abs_tb_adapter);
			graph_zb_abs_tb_adapter.setDataSource(graph_zb_abs_tb_list);
		} else {
			absTitleTv.setVisibility(View.GONE);
			tbTitleTv.setVisibility(View.GONE);
			hbTitleTv.setVisibility(View.VISIBLE);
			graph_zb_lv.setAdapter(graph_zb_hb_adapter);
			graph_zb_hb_adapter.setDataSource(graph_zb_hb_list);
		}
	}

	/**
	 * Parses the data, rebinds the list and forces the chart view without animation. It then
	 * renders the bar page for mode 0 and the line page for the other modes.
	 */
	public void showGraphForJdNd(String ZbData, String categoryMc) {
		currentCategoryMc = categoryMc;
		currentZbData = ZbData;
		initGraphData();
		showList();

		showGraph = true;
		webviewLayout.setVisibility(View.VISIBLE);
		listLayout.setVisibility(View.GONE);
		String packageName = getResources().getString(R.string.package_name);
		int imgid = context.getResources().getIdentifier("graph_list_icon_up",
				"drawable", packageName);
		openOrCloseIv.setImageResource(imgid);

		if (SX_INDEX == 0) {
			showBarHtml();
		} else {

			showLineHtml();
		}

	}

	/**
	 * Every list is cleared first, and each of the three blocks below adds exactly one entry, an
	 * empty placeholder if its block is missing. The lists therefore always hold abs, tb, hb at
	 * indexes 0, 1, 2. A missing text that is only shown is read as empty; any other missing
	 * field throws a JSONException that stops parsing partway, which leaves the lists short and
	 * that alignment broken.
	 */
	public void initGraphData() {
		// Clearing first makes each call replace the previous indicator rather than add to it.
		meanLs.clear();
		newDataLs.clear();
		newDataDescLs.clear();
		graphData.clear();
		graphKey.clear();
		graph_zb_abs_tb_list.clear();
		graph_zb_hb_list.clear();

		try {
			JSONObject dataJson = new JSONObject(currentZbData);

			// The theme name is read from either key spelling; if "themenameCn" is absent or
			// empty, "themeNameCn" must exist or getString throws.
			if (!dataJson.optString("themenameCn").equals("")) {
				currentThemeMc = dataJson.getString("themenameCn");
			} else {
				currentThemeMc = dataJson.getString("themeNameCn");
			}
			currentZbId = dataJson.getString("indicatrixId");
			currentZbMc = dataJson.getString("indicatrixNameCn");
			// Texts that are only shown may be missing; they are then empty.
			currentZbDesc = dataJson.optString("indicatrixdescCn");
			currentZdZbMc = currentZbMc;
			// 绝对量显示
			if (dataJson.optJSONObject("absolutList") != null) {
				JSONObject absolutObj = dataJson.getJSONObject("absolutList");
				String currentAbsMeanCn = dataJson.optString("absolutMeanCn");
				String currenAbsNewestData = absolutObj.optString("newestData");
				String currenAbsNewestDataDesc = absolutObj
						.optString("newestDataDesc");
				JSONArray absolutArr = absolutObj.getJSONArray("nameValuePair");

				// The series string is built by concatenation; a Double concatenates as text, so
				// "2" becomes "2.0" and a null becomes "null". Values "1.5", "-", "2" give
				// "{name:'',data: [1.5,null,2.0]}".
				String currentAbsData = "{name:'',data: [";
				String currentAbsKey = "";
				// Rows are added from the last pair down to index 0, so the list runs in reverse
				// array order. The forward loop below keeps array order for the chart.
				for (int i = absolutArr.length() - 1; i >= 0; i--) {
					JSONObject absItem = absolutArr.getJSONObject(i);
					String absValueStr = absItem.getString("value");

					String absKey = getKey(absItem);
					HashMap<String, String> hs = new HashMap<String, String>();
					hs.put("bgq_mc", absKey);
					hs.put("jdl_value", absValueStr);
					// "-" until a tong bi pair of the same period replaces it
					hs.put("tb_value", "-");
					graph_zb_abs_tb_list.add(hs);

				}

				// Any value other than "-" must parse as a double; otherwise Double.valueOf throws
				// NumberFormatException, which the JSONException catch does not handle.
				for (int i = 0; i < absolutArr.length(); i++) {
					JSONObject absItem = absolutArr.getJSONObject(i);
					String absValueStr = absItem.getString("value");
					Double absValue;
					if (absValueStr.equals("-")) {

						absValue = null;
					} else {
						absValue = Double.valueOf(absValueStr);
					}
					String absKey = getKey(absItem);
					// Every pair but the last is followed by "," in the data and "@" in the keys;
					// the last closes the series with "]}". Three pairs give keys "k0@k1@k2".
					if (i != absolutArr.length() - 1) {
						currentAbsData += absValue + ",";
						currentAbsKey += absKey + "@";
					} else {
						currentAbsData += absValue + "]}";
						currentAbsKey += absKey;
					}

				}
				meanLs.add(currentAbsMeanCn);
				newDataLs.add(currenAbsNewestData);
				newDataDescLs.add(currenAbsNewestDataDesc);
				graphData.add(currentAbsData);
				graphKey.add(currentAbsKey);

				absSxTv.setVisibility(View.VISIBLE);
			} else {
				absSxTv.setVisibility(View.GONE);
				meanLs.add("");
				newDataLs.add("-");
				newDataDescLs.add("");
				graphData.add("");
				graphKey.add("");
			}
			// 同比处理
			if (dataJson.optJSONObject("tongBiList") != null) {
				JSONObject tongBiObj = dataJson.getJSONObject("tongBiList");
				String currentTbMeanCn = dataJson.optString("tongBiMeanCn");
				String currenTbNewestData = tongBiObj.optString("newestData");
				String currenTbNewestDataDesc = tongBiObj
						.optString("newestDataDesc");
				JSONArray tbArr = tongBiObj.getJSONArray("nameValuePair");

				String currentTbData = "{name:'',data: [";
				String currentTbKey = "";
				for (int i = tbArr.length() - 1; i >= 0; i--) {
					JSONObject tbItem = tbArr.getJSONObject(i);
					String tbValueStr = tbItem.getString("value");
					// A blank value is stored as "-", and the chart pass below reads it as null.
					if (tbValueStr.trim().equals("")) {
						tbValueStr = "-";
					}

					String tbKey = getKey(tbItem);
					boolean hasJdl = false;
					// Matches by period: a tb pair whose key equals an abs row's bgq_mc fills that
					// row's tb_value. A period with no abs row is appended after all abs rows with
					// jdl_value "-".
					for (int j = 0; j < graph_zb_abs_tb_list.size(); j++) {
						HashMap<String, String> hs = graph_zb_abs_tb_list.get(j);
						String bgqStr = hs.get("bgq_mc");
						if (tbKey.equals(bgqStr)) {
							hs.put("tb_value", tbValueStr);
							hasJdl = true;
						}
					}
					if (!hasJdl) {
						HashMap<String, String> hs = new HashMap<String, String>();
						hs.put("bgq_mc", tbKey);
						hs.put("jdl_value", "-");
						hs.put("tb_value", tbValueStr);
						graph_zb_abs_tb_list.add(hs);
					}

				}

				// This forward pass builds the tb chart series in array order; blank values become
				// "-" and then null, exactly as in the row pass.
				for (int i = 0; i < tbArr.length(); i++) {
					JSONObject tbItem = tbArr.getJSONObject(i);
					String tbValueStr = tbItem.getString("value");
					if (tbValueStr.trim().equals("")) {
						tbValueStr = "-";
					}
					Double tbValue;
					if (tbValueStr.equals("-")) {

						tbValue = null;
					} else {
						tbValue = Double.valueOf(tbValueStr);
					}
					String tbKey = getKey(tbItem);

					// This pass writes tb_value again, with the same blank-to-"-" substitution
					// as above.
					for (int j = 0; j < graph_zb_abs_tb_list.size(); j++) {
						HashMap<String, String> hs = graph_zb_abs_tb_list.get(j);
						String bgqStr = hs.get("bgq_mc");
						if (tbKey.equals(bgqStr)) {
							hs.put("tb_value", tbValueStr);
						}
					}

					if (i != tbArr.length() - 1) {
						currentTbData += tbValue + ",";
						currentTbKey += tbKey + "@";
					} else {
						currentTbData += tbValue + "]}";
						currentTbKey += tbKey;
					}

				}

				meanLs.add(currentTbMeanCn);
				newDataLs.add(currenTbNewestData);
				newDataDescLs.add(currenTbNewestDataDesc);
				graphData.add(currentTbData);
				graphKey.add(currentTbKey);
				tbSxTv.setVisibility(View.VISIBLE);
			} else {
				tbSxTv.setVisibility(View.GONE);
				meanLs.add("");
				newDataLs.add("");
				newDataDescLs.add("");
				graphData.add("");
				graphKey.add("");
				// With no tb block, every abs row's tb column shows "-".
				for (int i = 0; i < graph_zb_abs_tb_list.size(); i++) {
					HashMap<String, String> hs = graph_zb_abs_tb_list.get(i);
					hs.put("tb_value", "-");
				}
			}

			// 环比处理
			if (dataJson.optJSONObject("huanBiList") != null) {
				JSONObject huanBiObj = dataJson.getJSONObject("huanBiList");
				String currentHbMeanCn = dataJson.optString("huanBiMeanCn");
				String currenHbNewestData = huanBiObj.optString("newestData");
				String currenHbNewestDataDesc = huanBiObj
						.optString("newestDataDesc");
				JSONArray huanBiArr = huanBiObj.getJSONArray("nameValuePair");

				String currentHbData = "{name:'',data: [";
				String currentHbKey = "";

				// Hb rows go into their own list in reverse array order; they are not matched
				// against the abs periods.
				for (int i = huanBiArr.length() - 1; i >= 0; i--) {
					JSONObject hbItem = huanBiArr.getJSONObject(i);
					String hbValueStr = hbItem.getString("value");
					if (hbValueStr.trim().equals("")) {
						hbValueStr = "-";
					}

					String hbKey = getKey(hbItem);

					HashMap<String, String> hs = new HashMap<String, String>();
					hs.put("bgq_mc", hbKey);
					hs.put("hb_value", hbValueStr);
					graph_zb_hb_list.add(hs);

				}

				for (int i = 0; i < huanBiArr.length(); i++) {

					JSONObject hbItem = huanBiArr.getJSONObject(i);
					String hbValueStr = hbItem.getString("value");
					if (hbValueStr.trim().equals("")) {
						hbValueStr = "-";
					}
					Double hbValue;
					if (hbValueStr.equals("-")) {

						hbValue = null;
					} else {
						hbValue = Double.valueOf(hbValueStr);
					}
					String hbKey = getKey(hbItem);

					if (i != huanBiArr.length() - 1) {
						currentHbData += hbValue + ",";
						currentHbKey += hbKey + "@";
					} else {
						currentHbData += hbValue + "]}";
						currentHbKey += hbKey;
					}

				}

				meanLs.add(currentHbMeanCn);
				newDataLs.add(currenHbNewestData);
				newDataDescLs.add(currenHbNewestDataDesc);
				graphData.add(currentHbData);
				graphKey.add(currentHbKey);
				hbSxTv.setVisibility(View.VISIBLE);
			} else {
				hbSxTv.setVisibility(View.GONE);
				meanLs.add("");
				newDataLs.add("");
				newDataDescLs.add("");
				graphData.add("");
				graphKey.add("");
			}

			// 处理默认选中状态

			if ((dataJson.optJSONObject("absolutList") != null)
					&& (dataJson.optJSONObject("tongBiList") != null)
					&& (dataJson.optJSONObject("huanBiList") != null)) {
				// Default mode: the first present block in the order abs, tb, hb is selected. All
				// three or abs with either other gives 0, tb with hb gives 1, and hb alone gives
				// 2. If no block is present, SX_INDEX keeps its previous value.
				absSxTv.setBackgroundResource(R.drawable.sx_select_bg);
				hbSxTv.setBackgroundResource(R.drawable.sx_unselect_bg);
				tbSxTv.setBackgroundResource(R.drawable.sx_unselect_bg);
				absSxTv.setTextColor(Color.parseColor("#ffffff"));
				hbSxTv.setTextColor(Color.parseColor("#333333"));
				tbSxTv.setTextColor(Color.parseColor("#333333"));
				SX_INDEX = 0;
			} else if ((dataJson.optJSONObject("absolutList") != null)
					&& (dataJson.optJSONObject("tongBiList") != null)
					&& (dataJson.optJSONObject("huanBiList") == null)) {
				absSxTv.setBackgroundResource(R.drawable.sx_select_bg);
				tbSxTv.setBackgroundResource(R.drawable.sx_unselect_bg);
				absSxTv.setTextColor(Color.parseColor("#ffffff"));
				tbSxTv.setTextColor(Color.parseColor("#333333"));
				SX_INDEX = 0;
			} else if ((dataJson.optJSONObject("absolutList") == null)
					&& (dataJson.optJSONObject("tongBiList") != null)
					&& (dataJson.optJSONObject("huanBiList") != null)) {
				tbSxTv.setBackgroundResource(R.drawable.sx_select_bg);
				hbSxTv.setBackgroundResource(R.drawable.sx_unselect_bg);
				tbSxTv.setTextColor(Color.parseColor("#ffffff"));
				hbSxTv.setTextColor(Color.parseColor("#333333"));
				SX_INDEX = 1;
			} else if ((dataJson.optJSONObject("absolutList") != null)
					&& (dataJson.optJSONObject("tongBiList") == null)
					&& (dataJson.optJSONObject("huanBiList") != null)) {
				absSxTv.setBackgroundResource(R.drawable.sx_select_bg);
				hbSxTv.setBackgroundResource(R.drawable.sx_unselect_bg);
				absSxTv.setTextColor(Color.parseColor("#ffffff"));
				hbSxTv.setTextColor(Color.parseColor("#333333"));
				SX_INDEX = 0;
			} else if (dataJson.optJSONObject("absolutList") != null) {
				absSxTv.setBackgroundResource(R.drawable.sx_select_bg);
				absSxTv.setTextColor(Color.parseColor("#ffffff"));
				SX_INDEX = 0;
			} else if (dataJson.optJSONObject("tongBiList") != null) {
				tbSxTv.setBackgroundResource(R.drawable.sx_select_bg);
				tbSxTv.setTextColor(Color.parseColor("#ffffff"));
				SX_INDEX = 1;
			} else if (dataJson.optJSONObject("huanBiList") != null) {
				hbSxTv.setBackgroundResource(R.drawable.sx_select_bg);
				hbSxTv.setTextColor(Color.parseColor("#ffffff"));
				SX_INDEX = 2;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a period key from "year" and, when present and non-empty, "monthOrQuarter": quarter 3
	 * gives the year followed by "-3". A missing year is caught and yields "", and such keys then
	 * match each other when tb periods are merged.
	 */
	public String getKey(JSONObject jsonObj) {
		StringBuffer keyBuffer = new StringBuffer("");
		try {
			String year = jsonObj.getString("year");
			if (!jsonObj.optString("monthOrQuarter").equals("")) {
				String quarter = jsonObj.getString("monthOrQuarter");
				keyBuffer.append(year);
				keyBuffer.append("-");
				keyBuffer.append(quarter);
			} else {
				keyBuffer.append(year);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return keyBuffer.toString();
	}

	private SjqxglHeadListener sjqxHead;

	/**
	 * Needs the per-mode lists filled, since get(SX_INDEX) is called on them. Mean texts longer
	 * than 8 characters get 10 sp instead of 12 sp.
	 */
	public void showLineHtml() {

		sjqxHead.resetTitleMc(currentThemeMc);
		Log.e("GraphLayout...", "currentCategoryMc===" + currentCategoryMc);
		categoryMcTv.setText(currentCategoryMc);
		zbMcTv.setText(currentZbMc);
		if (meanLs.get(SX_INDEX).length() > 8) {
			meanTv.setTextSize(10);
		} else {
			meanTv.setTextSize(12);
		}
		meanTv.setText(meanLs.get(SX_INDEX));
		// In modes 1 and 2 the header shows row 0, the last pair of the JSON array, and clears the
		// list selection. Mode 0 leaves the header value as it was.
		if (SX_INDEX == 1) {
			graph_zb_abs_tb_adapter.setchecked(-1);
			graph_zb_abs_tb_adapter.notifyDataSetChanged();
			HashMap<String, String> hs = graph_zb_abs_tb_list.get(0);
			String bgqStr = hs.get("bgq_mc");
			String tbValueStr = hs.get("tb_value");
			if (tbValueStr.equals("-")) {
				jdlValueTv.setTextColor(Color.parseColor("#333333"));
				jdlValueTv.setText(tbValueStr);
			} else if (tbValueStr.trim().startsWith("-")) {
				jdlValueTv.setTextColor(Color.parseColor("#00bc1f"));
				jdlValueTv.setText(tbValueStr);
			} else {
				jdlValueTv.setTextColor(Color.parseColor("#ff0000"));
				jdlValueTv.setText("+" + tbValueStr);
			}
			bgqMcTv.setText(bgqStr);

		} else if (SX_INDEX == 2) {
			graph_zb_hb_adapter.setchecked(-1);
			graph_zb_hb_adapter.notifyDataSetChanged();
			HashMap<String, String> hs = graph_zb_hb_list.get(0);
			String bgqStr = hs.get("bgq_mc");
			String hbValueStr = hs.get("hb_value");
			if (hbValueStr.equals("-")) {
				jdlValueTv.setTextColor(Color.parseColor("#333333"));
				jdlValueTv.setText(hbValueStr);
			} else if (hbValueStr.trim().startsWith("-")) {
				jdlValueTv.setTextColor(Color.parseColor("#00bc1f"));
				jdlValueTv.setText(hbValueStr);
			} else {
				jdlValueTv.setTextColor(Color.parseColor("#ff0000"));
				jdlValueTv.setText("+" + hbValueStr);
			}
			bgqMcTv.setText(bgqStr);
		}
		// Layout size and the height and width objects are set before the load so the page reads
		// the current values.
		setHtmlScale();

		// The current mode's series string and joined keys are injected as resultDataObj and
		// xAxisDataObj ahead of loadUrl so the freshly loaded page can read them.
		webView.addJavascriptInterface(graphData.get(SX_INDEX), "resultDataObj");
		webView.addJavascriptInterface(graphKey.get(SX_INDEX), "xAxisDataObj");
		webView.loadUrl(getResources().getString(R.string.line_graph_html));
		webView.requestFocus();
	}

	/**
	 * Always reads jdl_value from row 0 of the abs/tb list, so it fits mode 0, the only mode that
	 * calls it here. Colors follow the same sign rule as the line view but add no "+".
	 */
	public void showBarHtml() {
		graph_zb_abs_tb_adapter.setchecked(-1);
		graph_zb_abs_tb_adapter.notifyDataSetChanged();

		sjqxHead.resetTitleMc(currentThemeMc);
		Log.e("GraphLayout...", "currentCategoryMc===" + currentCategoryMc);
		categoryMcTv.setText(currentCategoryMc);
		zbMcTv.setText(currentZbMc);
		if (meanLs.get(SX_INDEX).length() > 8) {
			meanTv.setTextSize(10);
		} else {
			meanTv.setTextSize(12);
		}
		meanTv.setText(meanLs.get(SX_INDEX));
		graph_zb_abs_tb_adapter.setchecked(-1);
		graph_zb_abs_tb_adapter.notifyDataSetChanged();
		HashMap<String, String> hs = graph_zb_abs_tb_list.get(0);
		String bgqStr = hs.get("bgq_mc");
		String jdlValueStr = hs.get("jdl_value");
		if (jdlValueStr.equals("-")) {
			jdlValueTv.setTextColor(Color.parseColor("#333333"));
			jdlValueTv.setText(jdlValueStr);
		} else {

			if (jdlValueStr.trim().startsWith("-")) {
				jdlValueTv.setTextColor(Color.parseColor("#00bc1f"));
			} else {
				jdlValueTv.setTextColor(Color.parseColor("#ff0000"));
			}
			jdlValueTv.setText(jdlValueStr);
		}
		bgqMcTv.setText(bgqStr);

		setHtmlScale();

		webView.addJavascriptInterface(graphData.get(SX_INDEX), "resultDataObj");
		webView.addJavascriptInterface(graphKey.get(SX_INDEX), "xAxisDataObj");
		webView.loadUrl(getResources().getString(R.string.bar_graph_html));
		webView.requestFocus();
	}

	public void setHtmlScale() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.context.getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int densityDpi = dm.densityDpi;
		Log.v("GraphLayout.....", "densityDpi=======" + densityDpi);
		// Converts pixels to dp with densityDpi / 160. For 1080x1920 at 480 dpi: scale 3.0, screen
		// 360x640 dp, divWidth 332, divHeight 377.
		float scale = densityDpi / 160.0f;

		int screenWidth = (int) ((dm.widthPixels) / scale + 0.5f); // 屏幕宽（dip）
		int screenHeight = (int) ((dm.heightPixels) / scale + 0.5f); // 屏幕高（dip）

		int otherHeight = 263;

		int divWidth = screenWidth - 28;
		int divHeight = screenHeight - otherHeight;
		// The chart container is as wide as the screen in pixels and (divHeight + 16) dp high; in
		// the example (377 + 16) * 3 + 0.5 truncates to 1179 pixels.
		LayoutParams params = new LayoutParams(dm.widthPixels,
				(int) ((divHeight + 16) * scale + 0.5f));

		webviewLayout.setLayoutParams(params);
		Log.e("  DisplayMetrics(222)", "divWidth=" + divWidth + "; divHeight="
				+ divHeight);
		// The dp sizes are injected as boxed integers named heightObj and widthObj for the page's
		// chart container.
		webView.addJavascriptInterface(divHeight, "heightObj");
		webView.addJavascriptInterface(divWidth, "widthObj");

	}

	public void cleanWebview() {
		if (webView != null) {
			webView.loadUrl("");
		}
	}

	/**
	 * Because SX_INDEX is static, this resets the mode for every instance; the next initGraphData
	 * may still choose another mode.
	 */
	public void initSxIndex() {
		SX_INDEX = 0;
	}

	/**
	 * The page calls runOnAndroidJavaScript with the period and value of a touched point. WebView
	 * calls it off the UI thread, so the view updates are posted through handler, which belongs to
	 * the thread that built this layout.
	 */
	final class runJavaScript {
		/**
		 * Runs on the posted handler thread. A value starting with "-" is green, and anything else
		 * is red, with "+" added outside mode 0. Unlike reareshGraphTitle, a bare "-" is not
		 * treated separately and shows in green.
		 */
		public void runOnAndroidJavaScript(final String xStr, final String yStr) {

			handler.post(new Runnable() {
				public void run() {
					bgqMcTv.setText(xStr);
					if (yStr.trim().startsWith("-")) {
						jdlValueTv.setTextColor(Color.parseColor("#00bc1f"));
						jdlValueTv.setText(yStr);
					} else {
						if (SX_INDEX == 0) {
							jdlValueTv.setText(yStr);
						} else {
							jdlValueTv.setText("+" + yStr);
						}
						jdlValueTv.setTextColor(Color.parseColor("#ff0000"));
					}

				}
			});
		}
	}

}

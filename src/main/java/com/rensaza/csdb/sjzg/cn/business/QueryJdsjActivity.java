/*
 * Drives a three-level browse of downloaded statistics: a theme list, an expandable list of
 * categories with their indicators, and a graph page. A keyword search can also jump straight to
 * an indicator's graph. The static SHOWPAGE records which page is visible (1 for the theme list or
 * search, 2 for categories, 3 for the graph) and decides what the back key and the header back
 * button do. Each list download runs on its own thread, which parses JSON into the shared lists
 * and posts a tag string to handler1, while a 5-second Timer posts a timeout tag through the same
 * handler. handler1 then refreshes the matching adapter or stops the thread on the main thread.
 * The selected indicator's id, names and raw JSON are kept in the current* fields, which the graph
 * page, the SczbDao and ZxfbDao saves and the analysis text all read.
 */
package com.rensaza.csdb.sjzg.cn.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensaza.csdb.sjzg.cn.R;
import com.rensaza.csdb.sjzg.cn.adapter.ExpandTreeViewAdapter;
import com.rensaza.csdb.sjzg.cn.adapter.SearchResultAdapter;
import com.rensaza.csdb.sjzg.cn.adapter.SingleSelectZdListViewAdaper;
import com.rensaza.csdb.sjzg.cn.utils.FxTextListener;
import com.rensaza.csdb.sjzg.cn.utils.GraphLayout;
import com.rensaza.csdb.sjzg.cn.utils.GraphMoreView;
import com.rensaza.csdb.sjzg.cn.utils.MyRelativeLayout;
import com.rensaza.csdb.sjzg.cn.utils.SjqxglHeadListener;
import com.rensaza.csdb.sjzg.cn.utils.ZbfxView;
import com.rensaza.csdb.sjzg.cn.utils.ZbjsView;
import com.rensaza.csdb.sjzg.cn.utils.dao.SczbDao;
import com.rensaza.csdb.sjzg.cn.utils.dao.ZxfbDao;
import com.rensaza.csdb.sjzg.cn.utils.download.DownloadUtils;
import com.rensaza.csdb.sjzg.cn.utils.http.CustomerProtocol;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the header and analysis-text callbacks that MyRelativeLayout, GraphLayout and the
 * analysis view call back into. Several of these callbacks are left empty here.
 */
public class QueryJdsjActivity extends Activity implements
		SjqxglHeadListener, FxTextListener {
	// 第一专题列表
	private ListView zt_lv;
	/**
	 * Holds the rows of zt_list once handler1 hands them over, and marks the clicked theme as
	 * checked.
	 */
	private SingleSelectZdListViewAdaper zt_adapter;

	private MyRelativeLayout myRelativeLayout;
	private EditText searchBox;
	private Button clearBtn;
	private SearchThread searchThread;
	/**
	 * True while the user is in a search flow, so leaving the graph page returns to the search
	 * results instead of the category page. showZdPage resets it.
	 */
	private boolean searchBoolean = false;

	/** 搜索的关键字 */
	private String searchWord;

	private LinearLayout searchLayout;
	private LinearLayout searchListLayout;

	private ListView searchResultListView;
	private SearchResultAdapter searchResultAdapter;


	private LinearLayout ztListLayout;
	private LinearLayout expandListLayout;

	/**
	 * Never assigned in the code shown here, so the Log calls below pass whatever value it holds.
	 */
	private static String TAG;
	/**
	 * Page currently visible: 1 is the theme list or the search results, 2 is the category list,
	 * and 3 is the graph. It is static, so it is shared by every instance of this activity.
	 */
	private static int SHOWPAGE = 1;

	private TextView headTitleTv;
	private Button headBackBtn;
	private Button headMoreBtn;
	private Button headFxBtn;

	private GraphLayout graph_layout;

	private String currentZbId;
	private String currentZbMc;
	private String currentCategoryMc;
	private String currentThemeMc;
	private String currentThemeId;

	/**
	 * Search rows with keys zb_id, zb_mc and zb_data, where zb_data is the raw JSON text of the
	 * indicator. SearchThread fills the list off the main thread.
	 */
	private ArrayList<HashMap<String, String>> search_zb_list = new ArrayList<HashMap<String, String>>();
	/**
	 * Theme rows with keys theme_id and theme_mc. getZdFormWeb only appends to this list, and
	 * showZdPage downloads again only while it is empty, so the themes are fetched once per
	 * instance.
	 */
	private ArrayList<HashMap<String, String>> zt_list = new ArrayList<HashMap<String, String>>();
	/**
	 * Category rows with category_id and category_mc. After their indicators load, rows also carry
	 * zb_id and zb_mc, and extra indicators become extra rows (see getZbFormWeb).
	 */
	private ArrayList<HashMap<String, String>> category_list;
	private ExpandTreeViewAdapter expand_adapter;
	private ProgressDialog mydialog;
	private String downloadUrl = "";
	/** 二级展开栏列表 */
	private ExpandableListView expand_lv;
	/**
	 * Position of the group expanded last, or -1 when the last action collapsed a group or reset
	 * the list.
	 */
	private static int EXPAND_LV_INDEX = -1;

	/**
	 * Group and child of the last clicked indicator. They are public, and onChildClick writes them
	 * before asking the adapter for the selection.
	 */
	public int groupIndex = -1;
	public int childIndex = -1;

	/**
	 * Raw text of the latest theme, category or indicator download. Each download thread resets it
	 * to "" before starting, so the timeout branch of handler1 reads "still empty" as "nothing
	 * came back within 5 seconds".
	 */
	private String resultStr = "";
	/**
	 * loader and timer are shared by all three list downloads. Starting a new download replaces
	 * both, so only the newest download's timer can be cancelled through this field.
	 */
	private DownloadUtils loader = null;
	private Timer timer = null;
	private DownloadZdThread zdDataThread = null;
	private DownloadCatogryThread catogryDataThread = null;
	private DownloadZbThread zbDataThread = null;

	/**
	 * Set of expanded group positions, with each key mapped to itself. onGroupClick uses it to
	 * tell whether a click opens or closes a group.
	 */
	private HashMap<Integer, Integer> expand_lv_hs = new HashMap<Integer, Integer>();
	/**
	 * Maps an indicator id to its JSON object from the indicator download. onChildClick reads it
	 * to obtain currentZbData, so a child can only be opened after its category's indicators have
	 * loaded.
	 */
	private HashMap<String, JSONObject> zb_hs = new HashMap<String, JSONObject>();

	private static String YES = "yes";
	/**
	 * Raw JSON text of the selected indicator. It is drawn by the graph page, stored by the
	 * favourite save, and tested for "tongBiList" by onShowGraphMoreSaveNewest.
	 */
	private String currentZbData = "";

	/**
	 * Created while the activity is constructed on the main thread. The no-argument Handler binds
	 * to that thread's Looper, so worker threads and the Timer can post here and every branch
	 * below runs on the UI thread.
	 */
	private Handler handler1 = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// 消除progressdialog
			if (mydialog != null) {
				// Every message closes the progress dialog first, whether it is a data tag, a
				// timeout tag or an empty message.
				mydialog.dismiss();
				mydialog = null;
			}
			// String.valueOf turns a null obj into the text "null". That text matches no tag, so
			// an empty message only closes the dialog. The jd_zb_search_thread tag that
			// SearchThread sends on a parse error also has no branch here.
			String msgStr = String.valueOf(msg.obj);
			// 搜索标志
			if (msgStr
					.equals(getResources().getString(R.string.jd_zb_search_data))) {
				// The search adapter receives the list without notifyDataSetChanged here, unlike
				// the two branches below.
				searchResultAdapter.setDataSource(search_zb_list);
			}
			// 第一专题标志
			else if (msgStr.equals(getResources().getString(
					R.string.jd_zd_list_data))) {
				zt_adapter.setDataSource(zt_list);
				zt_adapter.notifyDataSetChanged();
			}
			// 第二专题标志
			else if (msgStr.equals(getResources().getString(
					R.string.jd_catogry_list_data))) {
				expand_adapter.setDataSource(category_list);
				expand_adapter.notifyDataSetChanged();
			}
			// 第三专题标志
			else if (msgStr.equals(getResources().getString(
					R.string.jd_zb_list_data))) {
				expand_adapter.setDataSource(category_list);
				expand_adapter.notifyDataSetChanged();
			}
			// 第一专题下载线程警告提示
			else if (msgStr.equals(getResources().getString(
					R.string.jd_zd_list_thread))) {
				// Timeout branch, reached 5 seconds after the download started unless the parser
				// cancelled the timer first. stopThread(true) clears the thread's flag, which its
				// run method reads only after the download call returns.
				zdDataThread.stopThread(true);
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// resultStr is still "" only when the download produced nothing. Text that arrived
				// but failed to parse gives no toast here, and this timeout is what closes its
				// dialog.
				if (resultStr.equals("")) {
					Toast.makeText(getApplicationContext(),
							R.string.getresultstr_network, Toast.LENGTH_SHORT)
							.show();
				}
			}
			// 第二专题下载线程警告提示
			else if (msgStr.equals(getResources().getString(
					R.string.jd_catogry_list_thread))) {
				catogryDataThread.stopThread(true);
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (resultStr.equals("")) {
					Toast.makeText(getApplicationContext(),
							R.string.getresultstr_network, Toast.LENGTH_SHORT)
							.show();
				}
			}
			// 第三专题（指标列表）下载线程警告提示
			else if (msgStr.equals(getResources().getString(
					R.string.jd_zb_list_thread))) {
				zbDataThread.stopThread(true);
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (resultStr.equals("")) {
					Toast.makeText(getApplicationContext(),
							R.string.getresultstr_network, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	};

	/**
	 * Any "ExitApp" broadcast, including the one this activity sends from the exit dialog,
	 * finishes this activity.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();

		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.queryjdsj);
		// 主框架头部设置,处理输入和显示
		initMyRelativeLayout();
		initPageContent();
		// The receiver stays registered until onDestroy unregisters it, so the two calls must stay
		// paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		registerReceiver(broadcastReceiver, filter);


	}

	/**
	 * 初始化页面内容
	 */
	public void initPageContent() {
		Log.i(TAG, getResources()
				.getString(R.string.tag_queryjdsjactivity));

		searchLayout = (LinearLayout) findViewById(R.id.ztSearchLayout);
		searchListLayout = (LinearLayout) findViewById(R.id.search_zb_list_layout);
		searchBox = (EditText) findViewById(R.id.jdsjSearchBox);
		clearBtn = (Button) findViewById(R.id.jdsjSearchBtn);

		ztListLayout = (LinearLayout) findViewById(R.id.zt_list_layout);

		expandListLayout = (LinearLayout) findViewById(R.id.expand_list_layout);

		graph_layout = (GraphLayout) findViewById(R.id.graph_layout);

		/** 清除按钮点击效果 */
		clearBtn.setOnTouchListener(clearOnTouchEvent);

		// downloadUrl is the base URL plus the service part, and every theme, category and
		// indicator request appends to it. It must be set before onResume triggers the first
		// query.
		String baseUrl = getResources().getString(R.string.online_android_url);
		String jdsjServicePart = getResources().getString(
				R.string.jdsj_service_part);
		downloadUrl = baseUrl + jdsjServicePart;

		// 初始化监听器
		initSearchView();
		addListenerToZtList();
		addListenerToExpandList();


	}

	/**
	 * 设定头部
	 */
	private void initMyRelativeLayout() {

		// The header widgets belong to MyRelativeLayout. They are taken once here, and the page
		// switches later only toggle their visibility.
		this.myRelativeLayout = (MyRelativeLayout) this
				.findViewById(R.id.myRelativeLayout);
		this.headTitleTv = this.myRelativeLayout.getTitleTv();
		this.headBackBtn = this.myRelativeLayout.getButtonHeadBack();
		this.headMoreBtn = this.myRelativeLayout.getButtonHeadMore();
		this.headFxBtn = this.myRelativeLayout.getButtonHeadFx();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume drops any overlay left open (the reading page, the "more" page, the analysis
		// page), clears the graph's WebView, and returns to the theme list.
		this.myRelativeLayout.refreshMyRelativeLayout();

		// 页面跳转
		removeZbjsPage();
		removeMorePage();
		removeFxPage();
		graph_layout.cleanWebview();
		showZdPage();
	}

	/**
	 * 删除指标解读页面
	 */
	public void removeZbjsPage() {

		View view = findViewById(R.id.zbjs_detail_layout);
		if (view != null) {
			ZbjsView myZbjsView = (ZbjsView) view.getParent();
			ViewGroup viewGroup = (ViewGroup) myZbjsView.getParent();
			viewGroup.removeView(myZbjsView);
		}

	}

	/**
	 * 删除更多页面
	 */
	public void removeMorePage() {

		// The "more" view is looked up in the parent activity's view tree, not in this activity's,
		// so this activity is expected to run inside a parent activity.
		View zbMoreView = this.getParent().findViewById(R.id.graph_more_layout);
		if (zbMoreView != null) {
			GraphMoreView myZbMoreView = (GraphMoreView) zbMoreView.getParent();
			ViewGroup viewGroup = (ViewGroup) myZbMoreView.getParent();
			viewGroup.removeView(myZbMoreView);
		}

	}

	/**
	 * 删除指标分析页面
	 */
	public void removeFxPage() {

		View view = findViewById(R.id.zbfx_detail_layout);
		if (view != null) {
			ZbfxView myZbfxView = (ZbfxView) view.getParent();
			ViewGroup viewGroup = (ViewGroup) myZbfxView.getParent();
			viewGroup.removeView(myZbfxView);
		}

	}

	/**
	 * 初始化指标列表参数
	 */
	public void initListParam() {
		// Resets the expanded-group state before a fresh theme download.
		expand_lv_hs.clear();
		EXPAND_LV_INDEX = -1;
	}

	/**
	 * 查询第一个专题列表的数据
	 */
	public void queryZdListsj() {
		initListParam();
		String theme_req_page = getResources().getString(
				R.string.jd_theme_req_page);
		// Theme list URL: downloadUrl followed by the theme request part.
		String path = downloadUrl + theme_req_page;
		Log.e(TAG, "queryZdListsj path=====" + path);
		getFirstZdDataFromServer(path);
	}

	/**
	 * 初始化搜索框
	 */
	private void initSearchView() {
		searchResultListView = (ListView) findViewById(R.id.search_zb_list);

		searchResultAdapter = new SearchResultAdapter(this,
				new ArrayList<HashMap<String, String>>(),
				R.layout.search_result_list_item,
				new String[] { "zb_mc" },
				new int[] { R.id.indicatrixName });

		searchResultListView.setAdapter(searchResultAdapter);
		// 搜索框的TextWatcher
		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit and always switches to the search page, even for one or two
				// characters. A search starts only from three characters on.
				searchWord = searchBox.getText().toString();
				showSearchZbPage();
				// 输入关键字长度达到3个字符的时候执行搜索操作,并关闭树结构
				if (searchWord.length() >= 3) {

					// The old results are cleared at once, and any search still running is only
					// flagged as aborted. That thread finishes its download, but it skips both
					// filling the list and notifying the UI.
					search_zb_list.clear();
					searchResultAdapter.setDataSource(search_zb_list);
					// 如果当前子线程还在运行，使他停下来
					if (searchThread != null
							&& searchThread.getState() != Thread.State.TERMINATED) {
						// 标记运行中的线程为已中止
						searchThread.setAborted(true);
					}
					// A keyword of three or more blanks passes the length check but starts no
					// search.
					if (!searchWord.trim().equals("")) {
						searchBoolean = true;
						getSearchDataFromServer();						
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 搜索框的清空按钮
				clearBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						searchWord = "";
						searchBox.setText("");
						showZdPage();
					}
				});
		// 搜索结果列表项的Click事件
		searchResultListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// 取出选择的项内容
						HashMap<String, String> zbHs = search_zb_list
								.get(position);
						// Search rows carry the indicator's JSON, so the theme and category names
						// are read from it. If parsing fails, those two fields keep their previous
						// values and the graph still opens.
						currentZbId = zbHs.get("zb_id");						
						currentZbMc = zbHs.get("zb_mc");
						currentZbData = zbHs.get("zb_data");
						try {
							JSONObject dataJsonObj = new JSONObject(
									currentZbData);
							currentThemeMc = dataJsonObj
									.getString("themeNameCn");
							currentCategoryMc = dataJsonObj
									.getString("categoryNameCn");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						showGraphPage();
					}
				});
	}


	/**
	 * 第一专题列表展开添加监听器
	 */
	public void addListenerToZtList() {
		// 第一专题加载
		zt_lv = (ListView) findViewById(R.id.zt_list);
		// Uses the theme_mc column of each row, shown in the firstzd text view.
		zt_adapter = new SingleSelectZdListViewAdaper(this,
				new ArrayList<HashMap<String, String>>(), R.layout.firstzd,
				new String[] { "theme_mc" }, new int[] { R.id.firstzd_mc });
		zt_lv.setAdapter(zt_adapter);

		zt_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// currentThemeId is the theme id here. onGroupClick later overwrites it with a
				// category id.
				currentThemeId = zt_list.get(position).get("theme_id");
				currentThemeMc = zt_list.get(position).get("theme_mc");

				zt_adapter.setchecked(position);
				zt_adapter.notifyDataSetChanged();

				// Dropping the old categories and the expanded-group set means the category page
				// starts collapsed and empty until the new download fills it.
				category_list.clear();
				expand_lv_hs.clear();
				goToSecondZdPage(position);
			}
		});
	}

	/**
	 * 第二专题列表展开添加监听器
	 */
	public void addListenerToExpandList() {
		// Created once here. Later code clears and refills this same list, because the adapters
		// and download threads share it.
		if (category_list == null) {
			category_list = new ArrayList<HashMap<String, String>>();
		}
		expand_lv = (ExpandableListView) findViewById(R.id.expand_list);
		expand_adapter = new ExpandTreeViewAdapter(this);
		expand_lv.setAdapter(expand_adapter);
		// 为列表设置点击事件
		expand_lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				groupIndex = groupPosition;
				childIndex = childPosition;

				// getSelected returns an array whose element 0 is the indicator id, element 1 its
				// name and element 3 its category name, as read below.
				expand_adapter.setSelectedIndexes(groupIndex, childIndex);
				String[] args = expand_adapter
						.getSelected(groupIndex, childIndex);
				String zb_id = args[0];
				currentZbId = zb_id;
				currentZbMc = args[1];
				// zb_hs.get returns null for an id whose indicator JSON never loaded, and toString
				// would then throw.
				currentZbData = zb_hs.get(zb_id).toString();
				currentCategoryMc = args[3];
				showGraphPage();
				// Returning true marks the click as handled, so the list performs no default
				// action for it.
				return true;
			}
		});

		expand_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// A group that is not yet in expand_lv_hs is being opened. Its id and name become
				// the current selection, and currentThemeId now holds the category id used in the
				// indicator URL.
				if (!expand_lv_hs.containsKey(groupPosition)) {
					currentThemeId = category_list.get(groupPosition)
							.get("category_id");
					currentCategoryMc = category_list.get(groupPosition)
							.get("category_mc");

					HashMap<String, String> categoryZbHs = category_list
							.get(groupPosition);
					Log.e(TAG, "categoryZbHs===" + categoryZbHs);
					// 尚未加载过指标时才下载该分类的指标数据
					if (!categoryZbHs.containsKey("zb_id")) {
						// Indicator URL is downloadUrl + part1 + category id + part2. It is
						// requested only when the row has no zb_id yet, so reopening a loaded
						// group does not download again.
						String zbPathPart1 = getResources().getString(
								R.string.jd_zb_req_part1);
						String zbPathPart2 = getResources().getString(
								R.string.jd_zb_req_part2);
						String zbDownloadpath = downloadUrl + zbPathPart1
								+ currentThemeId + zbPathPart2;
						Log.e(TAG, "zbDownloadpath===" + zbDownloadpath);
						getZbDataFromServer(zbDownloadpath, categoryZbHs);
					}

					// Both branches return false so that ExpandableListView still expands or
					// collapses the group itself. This map only mirrors that state.
					expand_lv_hs.put(groupPosition, groupPosition);
					EXPAND_LV_INDEX = groupPosition;
					return false;
				} else {
					expand_lv_hs.remove(groupPosition);
					EXPAND_LV_INDEX = -1;
					return false;
				}

			}
		});
	}

	/**
	 * 从第一栏跳转第二页
	 * 
	 * @param ztIndex
	 *            第一级目录中专题的index
	 */
	public void goToSecondZdPage(int ztIndex) {

		// Switches the page first and then downloads, so the dialog and the categories appear over
		// the category page. The ztIndex argument is not used.
		showSecondZdPage();
		queryExpandListsj();
	}

	/**
	 * 显示搜索查询指标页面
	 */
	private void showSearchZbPage() {
		// The search page counts as page 1, so the back key on it shows the exit dialog.
		SHOWPAGE = 1;
		String tabName = getResources().getString(R.string.textView_jdsj);
		resetTitleMc(tabName);
		clearBtn.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		searchListLayout.setVisibility(View.VISIBLE);
		ztListLayout.setVisibility(View.GONE);
		expandListLayout.setVisibility(View.GONE);
		graph_layout.setVisibility(View.GONE);
		headBackBtn.setVisibility(View.INVISIBLE);
		headMoreBtn.setVisibility(View.INVISIBLE);
		graph_layout.initSxIndex();
	}
/**
 * 显示第一页
 */
	public void showZdPage() {
		SHOWPAGE = 1;
		String tabName = getResources().getString(R.string.textView_jdsj);
		resetTitleMc(tabName);
		searchBoolean = false;

		clearBtn.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		searchListLayout.setVisibility(View.GONE);
		ztListLayout.setVisibility(View.VISIBLE);
		expandListLayout.setVisibility(View.GONE);
		graph_layout.setVisibility(View.GONE);
		headBackBtn.setVisibility(View.INVISIBLE);
		graph_layout.initSxIndex();

		// Themes are fetched only when the list is empty, for example on the first resume or after
		// a failed download.
		if (zt_list == null || zt_list.size() == 0) {
			queryZdListsj();
		}
	}
   /**
    * 显示原第二页
    */
	public void showSecondZdPage() {
		// The title shows currentThemeMc, which a theme click, a search result or a group click
		// may have set last.
		SHOWPAGE = 2;
		resetTitleMc(currentThemeMc);

		searchLayout.setVisibility(View.GONE);
		searchListLayout.setVisibility(View.GONE);
		ztListLayout.setVisibility(View.GONE);
		expandListLayout.setVisibility(View.VISIBLE);
		graph_layout.setVisibility(View.GONE);
		headBackBtn.setVisibility(View.VISIBLE);
		headMoreBtn.setVisibility(View.INVISIBLE);
		graph_layout.initSxIndex();
	}
   /**
    * 显示数据展示页
    */
	public void showGraphPage() {
		// The graph receives the raw indicator JSON and the category name. It does not set the
		// title.
		SHOWPAGE = 3;
		clearBtn.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		searchListLayout.setVisibility(View.GONE);
		headBackBtn.setVisibility(View.VISIBLE);
		headMoreBtn.setVisibility(View.VISIBLE);
		expandListLayout.setVisibility(View.GONE);
		graph_layout.setVisibility(View.VISIBLE);
		graph_layout.showGraphForJdNd(currentZbData, currentCategoryMc);
	}

	/**
	 * 查询第二个专题列表的数据
	 */
	public void queryExpandListsj() {
		// A fresh adapter replaces the old one so that no groups or selection from the previous
		// theme carry over.
		expand_adapter = new ExpandTreeViewAdapter(this);
		expand_lv.setAdapter(expand_adapter);

		String category_req_part = getResources().getString(
				R.string.jd_category_req_part);

		// Category list URL is downloadUrl + theme id + category part. The theme id comes first,
		// unlike the indicator URL.
		String path = downloadUrl + currentThemeId + category_req_part;

		getSecondZdDataFromServer(path);
	}

	/**
	 * 第一个框网络下载
	 * 
	 * @param path
	 */
	private void getFirstZdDataFromServer(final String path) {
		// 判断网络连接方式
		boolean netAvailable = CustomerProtocol.checkNet(this);
		// With no network, only a toast is shown: no dialog, thread or timer is started, and the
		// current list stays as it was.
		if (!netAvailable) {
			String checkNetMsg = getResources().getString(R.string.checkNet);
			Toast.makeText(getApplicationContext(), checkNetMsg,
					Toast.LENGTH_SHORT).show();
		} else {

			// 提示文字定义
			String updateMsg = getResources().getString(
					R.string.download_progressdialog_message);
			String titleMsg = getResources().getString(
					R.string.download_progressdialog_title);
			// The dialog is indeterminate and cannot be cancelled, so only a message reaching
			// handler1 can close it.
			mydialog = ProgressDialog.show(this, titleMsg, updateMsg, true,
					false);
			// 下载
			new Thread() {
				public void run() {
					// Runs off the main thread: it resets resultStr, creates the loader that the
					// worker will use, arms the 5-second timeout, and only then starts the worker.
					// The worker therefore always finds loader and timer set.
					resultStr = "";
					loader = new DownloadUtils(QueryJdsjActivity.this,
							path);
					// The Timer posts the jd_zd_list_thread tag after 5000 ms unless getZdFormWeb
					// cancels it after a successful parse.
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Message msg = handler1.obtainMessage();
							msg.obj = getResources().getString(
									R.string.jd_zd_list_thread);
							msg.sendToTarget();
						}
					}, 5000);

					zdDataThread = new DownloadZdThread();
					zdDataThread.start();

				};
			}.start();
		}

	}

	/**
	 * 第二个框网络下载
	 * 
	 * @param path
	 */
	private void getSecondZdDataFromServer(final String path) {

		// 判断网络连接方式
		boolean netAvailable = CustomerProtocol.checkNet(this);
		if (!netAvailable) {
			String checkNetMsg = getResources().getString(R.string.checkNet);
			Toast.makeText(getApplicationContext(), checkNetMsg,
					Toast.LENGTH_SHORT).show();
		} else {
			// 提示文字定义
			String updateMsg = getResources().getString(
					R.string.download_progressdialog_message);
			String titleMsg = getResources().getString(
					R.string.download_progressdialog_title);
			mydialog = ProgressDialog.show(this, titleMsg, updateMsg, true,
					false);
			// 下载
			new Thread() {
				public void run() {
					resultStr = "";
					loader = new DownloadUtils(QueryJdsjActivity.this,
							path);
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Message msg = handler1.obtainMessage();
							msg.obj = getResources().getString(
									R.string.jd_catogry_list_thread);
							msg.sendToTarget();
						}
					}, 5000);

					catogryDataThread = new DownloadCatogryThread();
					catogryDataThread.start();

				};
			}.start();
		}

	}

	/**
	 * 下载指标的网络下载
	 * 
	 * @param path
	 */
	@SuppressWarnings("deprecation")
	private void getZbDataFromServer(final String path,
			final HashMap<String, String> categoryZbHs) {
		// 判断网络连接方式
		boolean netAvailable = CustomerProtocol.checkNet(this);
		if (!netAvailable) {
			String checkNetMsg = getResources().getString(R.string.checkNet);
			Toast.makeText(getApplicationContext(), checkNetMsg,
					Toast.LENGTH_SHORT).show();
		} else {

			// 提示文字定义
			String updateMsg = getResources().getString(
					R.string.download_progressdialog_message);
			String titleMsg = getResources().getString(
					R.string.download_progressdialog_title);
			mydialog = ProgressDialog.show(this, titleMsg, updateMsg, true,
					false);
			// 下载
			new Thread() {
				public void run() {
					resultStr = "";
					loader = new DownloadUtils(QueryJdsjActivity.this,
							path);
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Message msg = handler1.obtainMessage();
							msg.obj = getResources().getString(
									R.string.jd_zb_list_thread);
							msg.sendToTarget();
						}
					}, 5000);

					zbDataThread = new DownloadZbThread();
					// The category row travels with the thread, so the indicators are written into
					// the row that was clicked even if the groups change meanwhile.
					zbDataThread.categoryZbHs = categoryZbHs;
					zbDataThread.start();

				};
			}.start();
		}

	}

	/**
	 * 从网络上获取数据
	 * 
	 */
	public void getSearchDataFromServer() {
		//判断网络连接方式
		boolean isNetWorkUsable = CustomerProtocol.checkNet(getApplicationContext());
		// Search has no progress dialog or timeout. A missing network gives only a toast.
		if(!isNetWorkUsable){
			String checkNetMsg = getResources().getString(R.string.checkNet);
			Toast.makeText(getApplicationContext(),checkNetMsg,Toast.LENGTH_SHORT).show();
		}else{
			// A new SearchThread replaces the reference each time. Older threads that are still
			// running keep working, with only their aborted flag set.
			searchThread = new SearchThread();
			searchThread.start();
		}
	}
	/**
	 * 从web上获取第一专题数据
	 */
	public void getZdFormWeb() {
		// Runs on DownloadZdThread. An empty result skips everything, leaving the timeout to close
		// the dialog and show the network toast.
		resultStr = loader.downloadData();
		Log.i(TAG, "resultStr=====" + resultStr);
		if (!resultStr.equals("")) {
			// Clears the categories, not the themes, while new themes are appended to zt_list.
			category_list.clear();
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(resultStr);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// An unparsable body or one with an "error" key sends nothing and keeps the timer.
			// After 5 seconds the timeout closes the dialog, and because resultStr is non-empty no
			// toast appears.
			if (jsonObject != null && !jsonObject.has("error")) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				try {
					JSONArray jsonArray = jsonObject
							.getJSONObject("Themes").getJSONArray(
									"themes");
					// Expects Themes.themes to be an array. Each entry becomes a row keyed by
					// theme_id and theme_mc.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						String theme_id = item.getString("themeid");
						String theme_mc = item.getString("themeNameCn");

						HashMap<String, String> addHs = new HashMap<String, String>();
						addHs.put("theme_id", theme_id);
						addHs.put("theme_mc", theme_mc);
						zt_list.add(addHs);
					}
					Message msg = handler1.obtainMessage();
					msg.obj = getResources().getString(
							R.string.jd_zd_list_data);
					msg.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
					// The timer is already cancelled: a message with no tag closes the dialog.
					handler1.sendEmptyMessage(0);
				}
			}
		}

	}

	/**
	 * 从web上获取第二专题数据
	 */
	public void getCatogryFormWeb() {
		resultStr = loader.downloadData();
		Log.i(TAG, "resultStr=====" + resultStr);
		// The same empty-result and "error" handling as getZdFormWeb applies, but a JSON error
		// here sends no message, so the timeout closes the dialog.
		if (!resultStr.equals("")) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(resultStr);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (jsonObject != null && !jsonObject.has("error")) {
				try {
					JSONObject cateJsonObj = jsonObject
							.getJSONObject("Categories");
					// The server sends categories either as an array or, for a single category, as
					// one object. optJSONArray returns null in the second case, which selects the
					// object branch.
					if (cateJsonObj.optJSONArray("categories") != null) {
						JSONArray jsonArr = cateJsonObj
								.getJSONArray("categories");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonItem = jsonArr.getJSONObject(i);
							String category_id = jsonItem
									.getString("categoryId");
							String category_mc = jsonItem
									.getString("categoryNameCn");

							HashMap<String, String> zbHs = new HashMap<String, String>();
							zbHs.put("category_id", category_id);
							zbHs.put("category_mc", category_mc);
							category_list.add(zbHs);
						}
					} else {

						JSONObject jsonItem = cateJsonObj
								.getJSONObject("categories");
						String category_id = jsonItem.getString("categoryId");
						String category_mc = jsonItem
								.getString("categoryNameCn");

						HashMap<String, String> zbHs = new HashMap<String, String>();
						zbHs.put("category_id", category_id);
						zbHs.put("category_mc", category_mc);
						category_list.add(zbHs);
					}

					// The categories' timeout must not fall on an indicator download that
					// starts after them.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					Message msg = handler1.obtainMessage();
					msg.obj = getResources().getString(
							R.string.jd_catogry_list_data);
					msg.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 从web上获取第三专题数据
	 */
	public void getZbFormWeb(HashMap<String, String> categoryZbHs) {
		// The data tag is sent even when resultStr is empty. In that case the dialog closes right
		// away and the uncancelled timer later shows the network toast.
		resultStr = loader.downloadData();
		try {
			Log.i(TAG, "downloadzb resultStr====" + resultStr);
			if (!resultStr.equals("")) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(resultStr);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (jsonObject != null && !jsonObject.has("error")) {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}

					// categoryZbHs is the row of the group that asked for the indicators, handed
					// on with the download, so closing or opening groups meanwhile does not move
					// them. The first indicator is merged into that row itself, and every further
					// one is appended to the end of category_list as a new row copying the
					// category id and name. For example, a category with indicators A, B and C
					// gets zb_id A in its own row plus two new rows for B and C.
					JSONObject obj = jsonObject.getJSONObject("Indicatrixs");
					// As with categories, a single indicator comes as an object rather than an
					// array. In that case it is merged into the row only when the row has no zb_id
					// yet, and it is always stored in zb_hs.
					if (obj.optJSONArray("indicatrixs") != null) {
						JSONArray jsonArray = jsonObject
								.getJSONObject("Indicatrixs").getJSONArray(
										"indicatrixs");

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject zbItem = jsonArray.getJSONObject(i);
							String zb_id = zbItem.getString("indicatrixId");
							String zb_mc = zbItem
									.getString("indicatrixNameCn");

							if (!categoryZbHs.containsKey("zb_id")) {
								categoryZbHs.put("zb_id", zb_id);
								categoryZbHs.put("zb_mc", zb_mc);
							} else {
								HashMap<String, String> zbHs = new HashMap<String, String>();
								zbHs.put("category_id",
										categoryZbHs.get("category_id"));
								zbHs.put("category_mc",
										categoryZbHs.get("category_mc"));
								zbHs.put("zb_id", zb_id);
								zbHs.put("zb_mc", zb_mc);
								category_list.add(zbHs);
							}
							zb_hs.put(zb_id, zbItem);
						}
					} else {
						JSONObject zbObj = jsonObject.getJSONObject(
								"Indicatrixs").getJSONObject("indicatrixs");

						String zb_id = zbObj.getString("indicatrixId");
						String zb_mc = zbObj.getString("indicatrixNameCn");

						if (!categoryZbHs.containsKey("zb_id")) {
							categoryZbHs.put("zb_id", zb_id);
							categoryZbHs.put("zb_mc", zb_mc);
						}
						zb_hs.put(zb_id, zbObj);
					}

				}
			}
			// The expandable list is refreshed from category_list, which now includes the merged
			// and appended indicator rows.
			Message msg = handler1.obtainMessage();
			msg.obj = getResources().getString(R.string.jd_zb_list_data);
			msg.sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
			// The timer is already cancelled: a message with no tag closes the dialog.
			handler1.sendEmptyMessage(0);
		}
	}

	/** 手机回退键功能实现 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first DOWN event of the back key is handled here. Every other key event, and
		// back on an unknown page, goes to the superclass.
		boolean reflag = false;
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {
			if (SHOWPAGE == 1) {
				// On page 1 the exit dialog is shown and false is returned without calling super,
				// so the default back action does not run.
				new AlertDialog.Builder(this)
						.setTitle(
								getResources().getString(R.string.alert_title))
						.setMessage(
								getResources()
										.getString(R.string.confirm_exit))
						.setPositiveButton(
								getResources().getString(R.string.button_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The "ExitApp" broadcast reaches this activity's own
										// receiver, which calls finish, and any other receiver
										// registered for that action.
										Intent intent = new Intent();
										intent.setAction("ExitApp");
										sendBroadcast(intent);
										QueryJdsjActivity.super.finish();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancle_text),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).show();
				return reflag;
			} else if (SHOWPAGE == 2) {
				// Back from the category page returns to the theme list, which downloads again
				// only if it is empty.
				showZdPage();
				return true;
			} else if (SHOWPAGE == 3) {
				// On the graph page, one back press removes one overlay, checked in this order:
				// reading page, analysis page, "more" page. Only when none is open does it leave
				// the graph.
				View zbjsView = findViewById(R.id.zbjs_detail_layout);
				View zbfxView = findViewById(R.id.zbfx_detail_layout);
				View zbMoreView = this.getParent().findViewById(
						R.id.graph_more_layout);
				if (zbjsView != null) {
					ZbjsView myZbjsView = (ZbjsView) zbjsView.getParent();
					ViewGroup viewGroup = (ViewGroup) myZbjsView.getParent();
					viewGroup.removeView(myZbjsView);
				} else if (zbfxView != null) {
					ZbfxView myZbfxView = (ZbfxView) zbfxView.getParent();
					ViewGroup viewGroup = (ViewGroup) myZbfxView.getParent();
					viewGroup.removeView(myZbfxView);

					// Closing the analysis page brings back the "more" button and hides the
					// analysis button.
					headMoreBtn.setVisibility(View.VISIBLE);
					headFxBtn.setVisibility(View.GONE);
				} else if (zbMoreView != null) {
					GraphMoreView myZbMoreView = (GraphMoreView) zbMoreView
							.getParent();
					ViewGroup viewGroup = (ViewGroup) myZbMoreView.getParent();
					viewGroup.removeView(myZbMoreView);
				} else {
					// Leaving the graph clears its WebView and returns to wherever the indicator
					// was chosen, either the search results or the category list.
					if (searchBoolean) {
						graph_layout.cleanWebview();
						showSearchZbPage();
					} else {
						graph_layout.cleanWebview();
						showSecondZdPage();
					}
				}
				return true;
			}
		}
		reflag = super.dispatchKeyEvent(event);
		return reflag;
	};

	/** 清除按钮点击效果 */
	View.OnTouchListener clearOnTouchEvent = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The background changes on every touch event and is never restored here. Returning
			// false lets the click listener still receive the tap.
			v.setBackgroundResource(R.drawable.cancle_btn_bg2);
			return false;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onSjqxglBack() {

	}

	@Override
	public void onHeadBack() {
		// Unlike the back key, the header back button closes only the analysis page. With any
		// other overlay open, it leaves the graph page directly.
		if (SHOWPAGE == 3) {
			View view = findViewById(R.id.zbfx_detail_layout);
			if (view != null) {
				ZbfxView myZbfxView = (ZbfxView) view.getParent();
				ViewGroup viewGroup = (ViewGroup) myZbfxView.getParent();
				viewGroup.removeView(myZbfxView);

				headMoreBtn.setVisibility(View.VISIBLE);
				headFxBtn.setVisibility(View.GONE);
			} else {
				if (searchBoolean) {
					graph_layout.cleanWebview();
					showSearchZbPage();
				} else {
					graph_layout.cleanWebview();
					showSecondZdPage();
				}
			}

		} else if (SHOWPAGE == 2) {
			showZdPage();
		}
	}

	@Override
	public void onGraphMoreSc() {
		// The duplicate check runs before saving, so an indicator whose id prefix is already
		// stored is not saved twice. The "more" page closes in either case.
		if (!ifAlreadySc(currentZbId)) {
			ArrayList<String> args = initScArgs();
			SczbDao scDao = new SczbDao(this);
			scDao.savaDataToDb(args);
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.sc_sucess, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.already_sc_zb, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		removeMorePage();
	}

	/**
	 * 判断当前指标是否已经在数据库中保存过
	 * 
	 * @param zbId
	 * @return
	 */
	public boolean ifAlreadySc(String zbId) {
		boolean found = false;
		// 获取数据库中数据的数量
		String[] zbIdStr = zbId.split("-");
		// Only the part before the first "-" is looked up. For example, "B07-1" is checked as
		// "B07", and an id without "-" is used whole.
		String[] args = new String[] { zbIdStr[0] };
		SczbDao scDao = new SczbDao(this);
		ArrayList<Map<String, String>> al = scDao.getDataCount(args);
		// The DAO returns one row, whose COUNT value is parsed as an integer. Any non-zero count
		// means the indicator is already stored.
		int count = Integer.valueOf(al.get(0).get("COUNT"));
		if (count != 0) {
			found = true;
		}
		return found;
	}

	/**
	 * 初始化保存到数据库的收藏的必要常量
	 * 
	 * @return
	 */
	public ArrayList<String> initScArgs() {

		// 指标ID，专题名称，指标名称，分类名称，指标数据，类型
		ArrayList<String> args = new ArrayList<String>();
		// These six values are added in this fixed order; the comment above lists what each
		// position is.
		args.add(currentZbId);
		args.add(currentThemeMc);
		args.add(currentZbMc);
		args.add(currentCategoryMc);
		args.add(currentZbData);
		args.add("2");
		return args;
	}

	@Override
	public void onHeadComplete() {

	}

	@Override
	public void onHeadAdd() {

	}

	@Override
	public void onHeadRefreash() {

	}

	@Override
	public void onGraphMoreSaveNewest() {

		// After a successful save, "isMemory" is set to "yes" in the preferences file named by
		// zb_data_sp. commit writes it synchronously before the toast is shown.
		if (!ifAlreadyZxfb(currentZbId)) {
			// 保存到数据库的相关内容
			ArrayList<String> args = initZxfbArgs();
			ZxfbDao zxfbDao = new ZxfbDao(this);
			zxfbDao.savaDataToDb(args);

			String ztFileName = getResources().getString(R.string.zb_data_sp);
			SharedPreferences sp = getSharedPreferences(ztFileName,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("isMemory", YES);
			editor.commit();

			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.add_sucess, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.already_add_zb, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		this.removeMorePage();
	}

	/**
	 * 判断当前指标是否已经在最新发布数据库中保存过
	 * 
	 * @param zbId
	 *            当前保存的指标的ID
	 * @return
	 */
	public boolean ifAlreadyZxfb(String zbId) {
		boolean found = false;
		// 获取数据库中数据的数量
		String[] zbIdStr = zbId.split("-");
		// Same rule as ifAlreadySc, for example "A01-2" is looked up as "A01".
		String[] args = new String[] { zbIdStr[0] };
		ZxfbDao zxfbDao = new ZxfbDao(this);
		ArrayList<Map<String, String>> al = zxfbDao.getDataCount(args);
		int count = Integer.valueOf(al.get(0).get("COUNT"));
		if (count != 0) {
			found = true;
		}
		return found;
	}

	/**
	 * 初始化构造最新发布指标的方法参数
	 * 
	 * @return
	 */
	public ArrayList<String> initZxfbArgs() {

		// 指标ID,指标名称,大类
		ArrayList<String> args = new ArrayList<String>();
		args.add(this.currentZbId);
		args.add(this.currentZbMc);
		args.add("2");
		return args;
	}

	@Override
	public void onShowGraphMoreSaveNewest(Button saveNewestBtn) {
		// A plain substring test on the raw indicator JSON decides whether the latest-release save
		// button is shown.
		if (currentZbData.contains("tongBiList")) {
			saveNewestBtn.setVisibility(View.VISIBLE);
		} else {
			saveNewestBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void resetTitleMc(String titleStr) {
		// Title text is the only change; button visibility stays as the page-switch methods set
		// it.
		TextView titleTv = myRelativeLayout.getTitleTv();
		titleTv.setText(titleStr);
	}

	/**
	 * 实现功能：继承的接口的回调，给指标分析的WebView提供该页面信息
	 */
	@Override
	public void onSetFxText(View v) {
		String msg1, msg2, msg3, msg4;
		int newestIndex = 0;
		String bgqStr ;
		String jdlValue ;
		String tbhbValue;
			// Reads row 0 of the graph's tb list for its period name, value and tb value. The list
			// must hold at least one row, or get(0) throws.
			bgqStr = graph_layout.graph_zb_abs_tb_list.get(newestIndex).get(
					"bgq_mc");
			jdlValue = graph_layout.graph_zb_abs_tb_list.get(newestIndex).get(
					"jdl_value");
			tbhbValue = graph_layout.graph_zb_abs_tb_list.get(newestIndex).get(
					"tb_value"); 
		msg1 = "数据中国:" + "指标名称:" + graph_layout.currentZbMc + "\r\n";
		msg2 = getResources().getString(R.string.fx_msg2);
		msg3 = getResources().getString(R.string.fx_msg3);
		msg4 = getResources().getString(R.string.fx_msg4);
		// Each resource string is a format template with one placeholder, filled with the matching
		// value. The four parts are joined in order.
		msg2 = String.format(msg2, bgqStr);
		msg3 = String.format(msg3, jdlValue);
		msg4 = String.format(msg4, tbhbValue);
		String str = msg1 + msg2 + msg3 + msg4;
		TextView fxTv = (TextView) v;

		fxTv.setText(str);

	}
   /**
    * 第一专题下载内部类
    */
	class DownloadZdThread extends Thread {
		/**
		 * Starts true. stopThread(true) sets it to false, and run checks it only after the
		 * download method has returned.
		 */
		private boolean flag = true;

		public void stopThread(boolean flag) {
			this.flag = !flag;
		}

		public void run() {
			// Attaches a Looper to this fresh worker thread, which Android requires before code on
			// that thread creates a Handler. prepare may be called only once per thread, and each
			// download gets a new thread.
			Looper.prepare();
			getZdFormWeb();
			if (!flag) {
				return;
			}
		}
	}
    /**
     * 第二专题下载内部类
     */
	class DownloadCatogryThread extends Thread {
		private boolean flag = true;

		public void stopThread(boolean flag) {
			this.flag = !flag;
		}

		public void run() {
			Looper.prepare();
			getCatogryFormWeb();
			if (!flag) {
				return;
			}
		}
	}
   /**
    * 第三专题下载内部类
    */
	class DownloadZbThread extends Thread {
		private boolean flag = true;
		/** 所下载指标所属的分类行 */
		private HashMap<String, String> categoryZbHs;

		public void stopThread(boolean flag) {
			this.flag = !flag;
		}

		public void run() {
			Looper.prepare();
			// Passes the category row that the thread was given before start, so categoryZbHs must
			// be assigned before start is called.
			getZbFormWeb(categoryZbHs);
			if (!flag) {
				return;
			}
		}
	}

	/**
	 * 进行查找的操作线程
	 */
	private class SearchThread extends Thread {

		// 用于撤离任务的标志位
		public boolean isAborted = false;

		public void run() {

			// The shared results list is cleared again at the start of the thread, in addition to
			// the clear in the text watcher.
			search_zb_list.clear();
			// 发送消息到主线程以更新UI
			Message msg = handler1.obtainMessage();
			// 拿到返回的文件
			String baseUrl = getResources().getString(
					R.string.online_android_url);
			String jdsjSearchServicePart = getResources().getString(
					R.string.jd_zb_search_part);

			// The one-argument URLEncoder.encode uses the platform default charset. The URL ends
			// with the encoded keyword followed by "/3/".
			String encodedSearchWord = URLEncoder.encode(searchWord);
			String url = baseUrl + jdsjSearchServicePart + encodedSearchWord + "/3/";
			Log.d("-----search url", url);
			DownloadUtils loader = new DownloadUtils(QueryJdsjActivity.this,
					url);

			// This local loader and resultStr shadow the activity fields, so a search never
			// disturbs the list downloads or their timeout check.
			String resultStr = loader.downloadData();
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(resultStr);
				// 没有中断的时候才进行更新UI
				if (jsonObject != null && !isAborted) {
					JSONObject zbObj = jsonObject.getJSONObject("Indicatrixs");

					// Results come either as an array or as a single object. Each becomes a row
					// holding the id, the name, and the full JSON as zb_data for the click
					// handler.
					if (zbObj.optJSONArray("indicatrixs") != null) {
						JSONArray zbJsonArr = zbObj
								.getJSONArray("indicatrixs");
						for (int i = 0; i < zbJsonArr.length(); i++) {
							JSONObject zbJson = zbJsonArr.getJSONObject(i);
							String zbId = zbJson.getString("indicatrixId");
							String zbMc = zbJson
									.getString("indicatrixNameCn");
							HashMap<String, String> hs = new HashMap<String, String>();
							hs.put("zb_id", zbId);
							hs.put("zb_mc", zbMc);
							hs.put("zb_data", zbJson.toString());
							search_zb_list.add(hs);
						}
					} else {
						JSONObject zbJson = zbObj
								.getJSONObject("indicatrixs");

						String zbId = zbJson.getString("indicatrixId");
						String zbMc = zbJson.getString("indicatrixNameCn");
						HashMap<String, String> hs = new HashMap<String, String>();
						hs.put("zb_id", zbId);
						hs.put("zb_mc", zbMc);
						hs.put("zb_data", zbJson.toString());
						search_zb_list.add(hs);
					}
					msg.obj = getResources().getString(
							R.string.jd_zb_search_data);
					msg.sendToTarget();
				}
			} catch (JSONException e) {
				// A download that is not valid JSON sends the jd_zb_search_thread tag. handler1
				// has no branch for it, so the results stay as they were.
				msg.obj = getResources().getString(
						R.string.jd_zb_search_thread);
				msg.sendToTarget();
			}

		}

		public boolean isAborted() {
			return isAborted;
		}

		/**
		 * Only the text watcher sets this flag. It is read once, after the download finishes,
		 * before the results are filled in.
		 */
		public void setAborted(boolean isAbort) {
			this.isAborted = isAbort;
		}
	}
}

/*
 * Shows a list of chosen indicators with their newest values fetched from a server, and switches
 * one screen between four pages: the main list, a page of added indicators split into ndzb and
 * jdzb lists, a search page for adding new ones, and a graph page. SHOWPAGE records the current
 * page, and the back key and header callbacks use it to pick where to return. Indicator ids are
 * kept through ZxfbDao, joined into one request path, and the JSON reply becomes zxfb_list rows.
 * Each request shows a progress dialog, builds a DownloadUtils loader and a 5-second Timer, and
 * runs a download thread that parses into shared fields. handler1 then updates the views on the
 * main thread, or handles the timeout. The static current* fields carry the selected indicator to
 * the graph page and to storing through SczbDao.
 */
package com.rensaza.csdb.sjzg.cn.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensaza.csdb.sjzg.cn.R;
import com.rensaza.csdb.sjzg.cn.adapter.AddJdZbListViewAdaper;
import com.rensaza.csdb.sjzg.cn.adapter.AddNdZbListViewAdaper;
import com.rensaza.csdb.sjzg.cn.adapter.SearchResultForAddAdapter;
import com.rensaza.csdb.sjzg.cn.adapter.SingleSelectZxfbListViewAdaper;
import com.rensaza.csdb.sjzg.cn.utils.DeleteZxfbZbListener;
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
 * 最新发布
 */
public class QueryZxfbActivity extends Activity implements
		SjqxglHeadListener, DeleteZxfbZbListener, FxTextListener {

	/**
	 * Log tag, read from a string resource in initPage. Being static, it is shared by every
	 * instance and stays null until initPage first runs.
	 */
	private static String TAG;
	/**
	 * Indicator shown on the graph page. A zxfb list row click or getGraphZbDataFormWeb sets these
	 * fields, and showGraphPage, the header title and initScArgs read them. They are static, so
	 * they keep their values across instances of the activity.
	 */
	private static String currentZbId = "";
	private static String currentZbMc = "";
	/**
	 * JSON text of the whole indicator object. showGraphPage parses it again and needs a
	 * categoryNameCn key in it.
	 */
	private static String currentZbData = "";
	private static String currentThemeMc = "";
	private static String currentCategoryMc = "";
	private static String currentZbType = "";

	/**
	 * Values stored under the "isMemory" preference key. intDbZxfbData writes YES after seeding
	 * default indicators, and showFirstPage writes NO after it reloads.
	 */
	static String YES = "yes";
	static String NO = "no";

	/**
	 * 1 is the main list, 2 the added-indicator page, 3 the add/search page and 4 the graph page.
	 * dispatchKeyEvent chooses the back target from this value.
	 */
	private int SHOWPAGE = 1; // 中心屏幕显示页面

	/**
	 * Chooses where leaving the graph page goes: true returns to page 2, false to page 1. A zxfb
	 * list click sets it false. ndzb/jdzb clicks and showAddZbPage set it true.
	 */
	private boolean showGraphForAddList = false; // 从添加指标列表显示指标走势的标志

	/**
	 * showFirstPage reloads from the server only while one of these two flags is true or isMemory
	 * is YES, and then clears both flags.
	 */
	private boolean firstEnterPage = true; // 第一次进入标志
	private boolean addOrDeleteAtList = false; // 是否添加或删除过

	private DownloadZxfbThread zxfbDataThread = null; // 下载指标数据线程
	/**
	 * Rows of zxfb_list whose ZB_MC contains the search word. It holds the same map objects, not
	 * copies.
	 */
	private ArrayList<HashMap<String, String>> zxfb_search_list = new ArrayList<HashMap<String, String>>();
	/**
	 * Each successful getZxfbDataFormWeb replaces this with a new list. The adapter only receives
	 * the new list when handler1 handles the zxfb_list_data message.
	 */
	private ArrayList<HashMap<String, String>> zxfb_list = new ArrayList<HashMap<String, String>>();

	private ArrayList<Map<String, String>> ndzb_list = new ArrayList<Map<String, String>>(); // 年度指标列表数据
	private ArrayList<Map<String, String>> jdzb_list = new ArrayList<Map<String, String>>(); // 季度指标列表数据

	private DownloadGraphZbDataThread graphZbDataThread = null; // 指标走势图的数据线程
	private DownloadZbThread zbDataThread = null;
	/**
	 * getZbDataFormWeb clears and refills this in place on the download thread. The search list
	 * click indexes it by the clicked position.
	 */
	private ArrayList<HashMap<String, String>> add_search_list = new ArrayList<HashMap<String, String>>(); // 从网络返回的数据列表

	/**
	 * One resultStr, loader and timer serve all three request kinds. Each request resets resultStr
	 * and replaces loader and timer, and handler1's timeout branches read resultStr to decide on
	 * the network toast.
	 */
	private String resultStr = "";
	private DownloadUtils loader = null;
	/**
	 * Scheduled for 5 seconds by each request. The parser cancels and nulls it after a successful
	 * parse, and handler1 does the same on timeout.
	 */
	private Timer timer = null; // 延迟定时器

	/**
	 * Opened on the preferences file named by R.string.zb_data_sp, both in intDbZxfbData and again
	 * in each showFirstPage.
	 */
	protected SharedPreferences sp = null; // 本地配置参数
	protected String isMemory = ""; // 是否存有数据

	// 主界面元素
	private EditText searchBox;
	private Button clearBtn;
	private String searchWord;
	private LinearLayout searchLayout;
	private LinearLayout listTitleLayout;
	private LinearLayout addZbbtLayout;

	private ListView zxfbLv;
	private SingleSelectZxfbListViewAdaper zxfbAdapter;

	private MyRelativeLayout myRelativeLayout;
	private Button headBackBtn;
	private Button headCompleteBtn; // 完成按钮
	private Button headAddBtn; // 添加按钮
	private Button headMoreBtn; // 更多选项
	private Button headRefreashBtn; // 刷新按钮
	private TextView headTitleTv;
	private Button headFxBtn; // 分享按钮

	private ProgressDialog mydialog;

	private TextView addZbTv;
	private Button addZbBtn;
	private LinearLayout alreadyAddZbLayout;

	private GraphLayout graph_layout;

	private TextView ndsjTitleTv;
	private ListView addNdzbLv;
	private AddNdZbListViewAdaper add_ndzb_adapter;
	private TextView jdsjTitleTv;
	private ListView addJdzbLv;
	private AddJdZbListViewAdaper add_jdzb_adapter;

	private LinearLayout addZbLayout;
	private EditText addSearchBox;
	private Button addClearBtn;
	private String addSearchWord;
	private ListView searchZbLv;
	private SearchResultForAddAdapter searchZbAdapter;

	private View clickView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The database is seeded before the views are set up. The list itself is not loaded here
		// but in onResume through showFirstPage, which needs the views and adapters that initPage
		// creates.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.queryzxfb);
		this.intDbZxfbData();
		this.initMyRelativeLayout();
		this.initPage();
	}

	@Override
	protected void onResume() {
		// Each resume clears the graph webview, drops any explanation or "more" overlay and
		// returns to the first page. A graph page left open when the activity paused is therefore
		// not shown again.
		super.onResume();
		this.myRelativeLayout.refreshMyRelativeLayout();
		this.graph_layout.cleanWebview();
		this.removeZbjsPage();
		this.removeMorePage();
		this.showFirstPage();
	}

	private void intDbZxfbData() {
		// 尚未存入且数据库中没有已添加指标时，写入默认的指标数据。
		String ztFileName = this.getResources().getString(R.string.zb_data_sp);
		this.sp = this.getSharedPreferences(ztFileName, Context.MODE_PRIVATE);
		this.isMemory = sp.getString("isMemory", QueryZxfbActivity.NO);

		ZxfbDao zxfbDao = new ZxfbDao(this);
		String zbIdStr = this.getAllZxfbZbId();

		// Seeds only on a clean start: isMemory still NO and no ids stored. If the user deletes
		// every indicator, isMemory is already NO after showFirstPage, so the next launch seeds
		// the defaults again.
		if (sp != null && this.isMemory.equals(NO) && zbIdStr.equals("")) {
			// ==============初始化下多条自定义指标数据==================
			String[] zbArray = this.getResources().getStringArray(
					R.array.zbDataList);
			for (int i = 0; i < zbArray.length; i++) {
				ArrayList<String> args = new ArrayList<String>();
				// Each array entry must hold at least three ';'-separated fields: id, name and
				// type, in that order. "a;b;c;d" uses a, b and c. "a;b" throws
				// ArrayIndexOutOfBoundsException.
				String[] zbs = zbArray[i].split(";");

				String zbId = zbs[0];
				String zbMc = zbs[1];
				String zbType = zbs[2];

				args.add(zbId);
				args.add(zbMc);
				args.add(zbType);

				zxfbDao.savaDataToDb(args);
			}
			// Writing YES also makes the next showFirstPage reload the list from the server, and
			// that reload sets the key back to NO.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("isMemory", QueryZxfbActivity.YES);
			// 提交数据存入到配置文件中
			editor.commit();
		}
	}

	public void removeZbjsPage() {
		// The explanation overlay is found through its inner layout id. Its parent is the
		// ZbjsView, which is detached from its own container. When the id is not found, nothing
		// happens.
		View view = this.findViewById(R.id.zbjs_detail_layout);
		if (view != null) {
			ZbjsView myZbjsView = (ZbjsView) view.getParent();
			ViewGroup viewGroup = (ViewGroup) myZbjsView
					.getParent();
			viewGroup.removeView(myZbjsView);
		}
	}

	/** 初始化头部控件 */
	private void initMyRelativeLayout() {

		// The header buttons are taken from MyRelativeLayout's getters, so every later visibility
		// change acts on views that layout owns.
		this.myRelativeLayout = (MyRelativeLayout) this
				.findViewById(R.id.myRelativeLayout);
		this.headTitleTv = myRelativeLayout.getTitleTv();
		this.headBackBtn = myRelativeLayout.getButtonHeadBack();
		this.headAddBtn = myRelativeLayout.getButtonHeadAdd();
		this.headMoreBtn = myRelativeLayout.getButtonHeadMore();
		this.headCompleteBtn = myRelativeLayout.getButtonHeadComplete();
		this.headRefreashBtn = myRelativeLayout.getButtonHeadRefreash();
		this.headFxBtn = myRelativeLayout.getButtonHeadFx();
	}

	private void initPage() {
		// Assigns the static tag through the instance, so every instance reads the same resource
		// string.
		this.TAG = this.getResources().getString(R.string.tag_queryzxfbactivity);

		this.searchLayout = (LinearLayout) this
				.findViewById(R.id.zxfbSearchLayout);
		this.searchBox = (EditText) this.findViewById(R.id.zxfbSearchBox);
		this.clearBtn = (Button) this.findViewById(R.id.zxfbSearchBtn);
		this.listTitleLayout = (LinearLayout) this
				.findViewById(R.id.zxfbListTitleLayout);
		this.addZbbtLayout = (LinearLayout) this
				.findViewById(R.id.addZbbtLayout);
		this.zxfbLv = (ListView) this.findViewById(R.id.zxfbList);

		this.addZbTv = (TextView) this.findViewById(R.id.add_zb_tv);
		this.addZbBtn = (Button) this.findViewById(R.id.addZbImage);
		this.alreadyAddZbLayout = (LinearLayout) this
				.findViewById(R.id.alreadyAddZbLayout);

		// Any touch on the added-indicator area hides the radio controls in both adapters before
		// the lists handle the touch.
		this.alreadyAddZbLayout.setOnTouchListener(listLayoutOnTouchEvent);

		this.graph_layout = (GraphLayout) this.findViewById(R.id.graph_layout);

		this.ndsjTitleTv = (TextView) this.findViewById(R.id.ndsjtitle_textView);
		this.addNdzbLv = (ListView) this.findViewById(R.id.addNdzbList);
		this.jdsjTitleTv = (TextView) this.findViewById(R.id.jdsjtitle_textView);
		this.addJdzbLv = (ListView) this.findViewById(R.id.addJdzbList);

		this.addZbLayout = (LinearLayout) this.findViewById(R.id.addZbLayout);
		this.addSearchBox = (EditText) this.findViewById(R.id.addSearchBox);
		this.addClearBtn = (Button) this.findViewById(R.id.addSearchBtn);
		this.searchZbLv = (ListView) this.findViewById(R.id.searchZbList);

		// Only listeners are attached here. zxfbAdapter is created later in initZxfbList, and the
		// watchers reach it only when text changes.
		this.initSearchView();
		this.initSearchViewForAddPage();

		this.initZxfbList();

		this.addZbTv.setOnClickListener(addZbOnClickEvent);
		this.addZbBtn.setOnClickListener(addZbOnClickEvent);

		this.initNdzbList();
		this.ndsjTitleTv.setOnClickListener(ndTitleOnClickEvent);
		this.initJdzbList();
		this.jdsjTitleTv.setOnClickListener(jdTitleOnClickEvent);

		this.initSearchZbList();
	}

	OnTouchListener listLayoutOnTouchEvent = new OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			Log.e(TAG, "onTouch.....");
			add_ndzb_adapter.showRadio = false;
			add_ndzb_adapter.notifyDataSetChanged();

			add_jdzb_adapter.showRadio = false;
			add_jdzb_adapter.notifyDataSetChanged();

			return false;
		}
	};

	/** 初始化“最新发布”的搜索框 */
	private void initSearchView() {

		this.searchBox.addTextChangedListener(new TextWatcher() {

			// An empty box restores the full list and brings back the refresh button. From three
			// characters on, each change filters the list. With one or two characters, for example
			// "ab", the list shown before stays as it was.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 获取搜索框中的值
				searchWord = s.toString().trim();

				clearBtn.setVisibility(View.VISIBLE);

				if (searchWord.equals("")) {
					clearBtn.setVisibility(View.GONE);
					headRefreashBtn.setVisibility(View.VISIBLE);
					zxfbAdapter.setDataSource(zxfb_list);
					zxfbAdapter.notifyDataSetChanged();
				} else if (searchWord.length() >= 3) {
					refreashZxfbList();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// 点击编辑框的时候，刷新按钮隐藏
		this.searchBox.setOnTouchListener(new OnTouchListener() {

			// Returns false so the EditText still takes focus and shows its cursor after the
			// refresh button is hidden.
			public boolean onTouch(View arg0, MotionEvent arg1) {
				headRefreashBtn.setVisibility(View.GONE);
				return false;
			}
		});

		this.clearBtn.setOnClickListener(new OnClickListener() {
			// setText("") also fires onTextChanged with empty text, which already restores the
			// full list. refreashZxfbList then restores it once more through its else branch.
			public void onClick(View v) {
				searchWord = "";
				searchBox.setText("");
				headRefreashBtn.setVisibility(View.VISIBLE);
				refreashZxfbList();
			}
		});
	}

	/** 初始化“添加指标”界面的搜索框 */
	private void initSearchViewForAddPage() {

		this.addSearchBox.addTextChangedListener(new TextWatcher() {
			// From three characters on, every keystroke starts a new network search with its own
			// progress dialog. Clearing the box only hides the clear button and leaves the last
			// results shown.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				addSearchWord = s.toString().trim();
				addClearBtn.setVisibility(View.VISIBLE);

				if (addSearchWord.equals("")) {
					addClearBtn.setVisibility(View.GONE);
				} else if (addSearchWord.length() >= 3) {
					queryZbForAdd();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		this.addClearBtn.setOnClickListener(new OnClickListener() {
			// Hands add_search_list to the adapter as it is, so the results of the last search
			// stay visible after the word is cleared.
			public void onClick(View v) {
				addSearchWord = "";
				addSearchBox.setText("");

				refreashZbSearchList();
			}
		});
	}

	/** 刷新“最新发布”的查询列表（自定义指标列表） */
	private void refreashZxfbList() {
		// Matching uses String.contains, so it is a case-sensitive substring test. The word "AB"
		// matches the name "xABy" but not "xaby". Rows keep their order from zxfb_list.
		if (!searchWord.trim().equals("")) {
			zxfb_search_list.clear();

			for (int i = 0; i < zxfb_list.size(); i++) {
				HashMap<String, String> hs = zxfb_list.get(i);
				String zbMc = hs.get("ZB_MC");

				if (zbMc.contains(searchWord)) {
					zxfb_search_list.add(hs);
				}
			}

			zxfbAdapter.setDataSource(zxfb_search_list);
			zxfbAdapter.notifyDataSetChanged();
		} else {
			zxfbAdapter.setDataSource(zxfb_list);
			zxfbAdapter.notifyDataSetChanged();
		}
	}

	/** 初始化“最新发布”指标列表 */
	private void initZxfbList() {
		// The adapter starts with an empty list. Real rows arrive through setDataSource from
		// handler1 or from the search filter.
		this.zxfbAdapter = new SingleSelectZxfbListViewAdaper(this,
				new ArrayList<HashMap<String, String>>(),
				R.layout.zxfb_list_item, new String[] { "ZB_MC", "BGQ_MC",
						"TB" }, new int[] { R.id.zbMcTv, R.id.bgqTv, R.id.tbTv });

		this.zxfbLv.setAdapter(this.zxfbAdapter);

		this.zxfbLv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				showGraphForAddList = false;

				// The row is read from the adapter, not from zxfb_list, so a position in the
				// filtered list picks the right indicator.
				HashMap<String, String> row = (HashMap<String, String>) zxfbAdapter
						.getItem(arg2);
				currentZbId = row.get("ZB_ID");
				currentZbMc = row.get("ZB_MC");

				currentZbData = row.get("ZB_DATA");

				currentThemeMc = row.get("THEME_MC");
				currentCategoryMc = row.get(
						"CATEGORY_MC");
				currentZbType = row.get("ZB_TYPE");

				// No request is made here: the graph is drawn from the ZB_DATA JSON saved in the
				// row.
				QueryZxfbActivity.this.showGraphPage();
			}
		});

	}

	/** 初始化“添加指标”列表 */
	private void initSearchZbList() {

		this.searchZbAdapter = new SearchResultForAddAdapter(this,
				new ArrayList<HashMap<String, String>>(),
				R.layout.search_result_for_add_list_item, new String[] {
						"ZB_MC", "THEME_TYPE" }, new int[] {
						R.id.indicatrixName, R.id.themeType });
		this.searchZbLv.setAdapter(this.searchZbAdapter);

		this.searchZbLv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The clicked position indexes add_search_list directly. It matches the adapter
				// only after refreashZbSearchList has handed that list over.
				int selectedIndex = arg2;

				Log.e(TAG, "list click....selectedIndex===" + selectedIndex);

				HashMap<String, String> hs = add_search_list.get(selectedIndex);
				String zb_id = hs.get("ZB_ID");

				// Only when ZXFB holds no row with this id is the row saved through ZxfbDao and the
				// management page reopened with fresh lists.
				String[] args = { zb_id };
				// getDataCount returns rows whose first map holds COUNT as a string, and only the
				// exact string "0" counts as absent. A second click on the same id therefore shows
				// the already-added toast instead.
				if (new ZxfbDao(QueryZxfbActivity.this).getDataCount(args)
						.get(0).get("COUNT").equals("0")) {
					// Marking the change makes the next showFirstPage fetch the main list again,
					// so it includes this indicator.
					addOrDeleteAtList = true;
					saveZbToDb(hs);

					// showAlreadyAddZbPage reloads both ndzb and jdzb lists from the database, so
					// the saved row shows on return.
					showAlreadyAddZbPage();
				} else {
					Toast toast = Toast.makeText(
							QueryZxfbActivity.this.getApplicationContext(),
							R.string.already_add_zb, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			}
		});
	}

	/** 显示指标走势图 */
	public void showGraphPage() {
		// Page 4 makes both the back key and onHeadBack handle graph overlays before leaving the
		// page.
		SHOWPAGE = 4;

		this.headTitleTv.setText(currentZbMc);
		this.headBackBtn.setVisibility(View.VISIBLE);
		this.headMoreBtn.setVisibility(View.VISIBLE);

		this.headAddBtn.setVisibility(View.GONE);
		this.headCompleteBtn.setVisibility(View.GONE);
		this.headRefreashBtn.setVisibility(View.GONE);

		this.searchLayout.setVisibility(View.GONE);
		this.listTitleLayout.setVisibility(View.GONE);
		this.zxfbLv.setVisibility(View.GONE);
		this.addZbbtLayout.setVisibility(View.GONE);
		this.alreadyAddZbLayout.setVisibility(View.GONE);
		this.graph_layout.setVisibility(View.VISIBLE);

		try {
			// The views are switched before parsing. If currentZbData lacks categoryNameCn or is
			// not JSON, only the stack trace is printed and the graph page stays up without
			// drawing.
			JSONObject json = new JSONObject(currentZbData);
			String categoryName = json.getString("categoryNameCn");

			this.graph_layout.showGraphForJdNd(currentZbData, categoryName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initNdzbList() {
		// The adapter starts empty. initNdZbListData supplies ndzb_list from the database each
		// time page 2 opens or the tab is clicked.
		this.addNdzbLv.setDividerHeight(0);
		this.add_ndzb_adapter = new AddNdZbListViewAdaper(this,
				new ArrayList<Map<String, String>>(), R.layout.add_zb_list_item,
				new String[] { "ZB_MC" }, new int[] { R.id.zb_tv });
		this.addNdzbLv.setAdapter(this.add_ndzb_adapter);

		this.addNdzbLv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long arg3) {

				// While radio controls are showing, the first tap only hides them. Otherwise the
				// indicator is fetched by id, and the graph appears when handler1 gets the graph
				// data message.
				if (add_ndzb_adapter.getRadio()) {
					add_ndzb_adapter.showRadio = false;
					add_ndzb_adapter.notifyDataSetChanged();
				} else {
					showGraphForAddList = true;

					// index matches ndzb_list because that same list is the adapter's data source,
					// set in initNdZbListData.
					String zbId = ndzb_list.get(index).get("ZB_ID");
					queryZbDataById(zbId);
				}
			}
		});
	}

	private void initJdzbList() {
		// Same as initNdzbList, but for the jdzb list and jdzb_list.
		this.addJdzbLv.setDividerHeight(0);
		this.add_jdzb_adapter = new AddJdZbListViewAdaper(this,
				new ArrayList<Map<String, String>>(), R.layout.add_zb_list_item,
				new String[] { "ZB_MC" }, new int[] { R.id.zb_tv });
		this.addJdzbLv.setAdapter(this.add_jdzb_adapter);

		this.addJdzbLv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long arg3) {

				// A tap while radios show only hides them. Any other tap fetches the indicator and
				// later opens the graph with showGraphForAddList set.
				if (add_jdzb_adapter.getRadio()) {
					add_jdzb_adapter.showRadio = false;
					add_jdzb_adapter.notifyDataSetChanged();
				} else {
					showGraphForAddList = true;

					String zbId = jdzb_list.get(index).get("ZB_ID");
					queryZbDataById(zbId);
				}
			}
		});
	}

	/** 显示第一页 */
	private void showFirstPage() {
		// Page 1 shows the search box, list and add bar. A back press here asks before exiting.
		SHOWPAGE = 1;

		String tabName = getResources().getString(R.string.textView_zxfb);
		this.headTitleTv.setText(tabName);

		this.searchLayout.setVisibility(View.VISIBLE);
		this.listTitleLayout.setVisibility(View.VISIBLE);
		this.zxfbLv.setVisibility(View.VISIBLE);
		this.addZbbtLayout.setVisibility(View.VISIBLE);
		this.alreadyAddZbLayout.setVisibility(View.GONE);
		this.addZbLayout.setVisibility(View.GONE);
		this.graph_layout.setVisibility(View.GONE);

		this.headRefreashBtn.setVisibility(View.VISIBLE);
		this.headBackBtn.setVisibility(View.INVISIBLE);
		this.headAddBtn.setVisibility(View.GONE);
		this.headCompleteBtn.setVisibility(View.GONE);
		this.headMoreBtn.setVisibility(View.GONE);

		String ztFileName = this.getResources().getString(R.string.zb_data_sp);
		// Reads the preferences again on every call, because intDbZxfbData may have set isMemory
		// to YES since the last one.
		this.sp = this.getSharedPreferences(ztFileName, Context.MODE_PRIVATE);
		this.isMemory = sp.getString("isMemory", QueryZxfbActivity.NO);

		// 第一次进入、添加或删除指标后，或刚存入默认指标时，重新加载列表数据。
		if (this.firstEnterPage || this.addOrDeleteAtList
				|| this.isMemory.equals(QueryZxfbActivity.YES)) {
			this.firstEnterPage = false;
			this.addOrDeleteAtList = false;

			// Storing NO means later resumes skip the reload unless an add or delete sets
			// addOrDeleteAtList.
			SharedPreferences.Editor editor = this.sp.edit();
			editor.putString("isMemory", QueryZxfbActivity.NO);
			// 提交数据存入到配置文件中
			editor.commit();

			// Loads from the server only under the conditions above. Other returns to page 1 keep
			// the rows already in the adapter.
			initZxfbPageData();
		}
	}

	/** 显示已添“最新发布”指标 */
	private void showAlreadyAddZbPage() {
		// Page 2 is reached from the add bar or after a search row is saved. Back or the complete
		// button returns to page 1.
		SHOWPAGE = 2;

		String tabName = getResources().getString(R.string.textView_zxfb);
		this.headTitleTv.setText(tabName);

		this.searchLayout.setVisibility(View.GONE);
		this.listTitleLayout.setVisibility(View.GONE);
		this.zxfbLv.setVisibility(View.GONE);
		this.addZbbtLayout.setVisibility(View.GONE);

		this.headRefreashBtn.setVisibility(View.GONE);
		this.headBackBtn.setVisibility(View.GONE);
		this.headMoreBtn.setVisibility(View.GONE);

		this.headAddBtn.setVisibility(View.VISIBLE);
		this.headCompleteBtn.setVisibility(View.VISIBLE);
		this.alreadyAddZbLayout.setVisibility(View.VISIBLE);

		this.addZbLayout.setVisibility(View.GONE);
		this.graph_layout.setVisibility(View.GONE);

		// Both lists are read from the database on every visit, so adds and deletes made elsewhere
		// show here.
		this.initNdZbListData();
		this.initJdZbListData();
	}

	/** 显示添加“最新发布”指标 */
	private void showAddZbPage() {
		// From page 3, both the back key and onHeadBack return to page 2, because this flag is
		// set.
		this.showGraphForAddList = true;
		SHOWPAGE = 3;

		String tabName = getResources().getString(R.string.textView_zxfb);
		this.headTitleTv.setText(tabName);

		this.searchLayout.setVisibility(View.GONE);
		this.listTitleLayout.setVisibility(View.GONE);
		this.zxfbLv.setVisibility(View.GONE);
		this.addZbbtLayout.setVisibility(View.GONE);

		this.headBackBtn.setVisibility(View.VISIBLE);
		this.headAddBtn.setVisibility(View.GONE);
		this.headMoreBtn.setVisibility(View.INVISIBLE);
		this.headCompleteBtn.setVisibility(View.GONE);

		this.alreadyAddZbLayout.setVisibility(View.GONE);
		this.addZbLayout.setVisibility(View.VISIBLE);
		this.graph_layout.setVisibility(View.GONE);
	}

	/** 跟据数据库给出的指标ID,从网络加载显示指标数据 */
	private void initZxfbPageData() {
		// With no stored ids, the list is emptied and nothing is requested. Otherwise all ids are
		// fetched in one request.
		String zbIds = getAllZxfbZbId();

		if (zbIds.trim().equals("")) {
			this.zxfb_list.clear();
			this.zxfbAdapter.notifyDataSetChanged();
		} else {
			this.queryAllZxfbData(zbIds);
		}
	}

	/** 从后台获取所有指标数据 */
	private void queryAllZxfbData(String zbIds) {
		String baseUrl = this.getResources().getString(
				R.string.online_android_url);
		String zxfbRequestPart = this.getResources().getString(
				R.string.download_zxfb_data_url);

		// The ids joined with '-' are appended to the path: stored ids A, B and C give base + part
		// + "A-B-C".
		String path = baseUrl + zxfbRequestPart + zbIds;

		Log.e(TAG, "queryAllZxfbData path=======" + path);
		this.getZxfbDataFromServer(path);
	}

	/** 从后台获取单个指标数据 */
	private void queryZbDataById(String zbId) {
		String baseUrl = this.getResources().getString(
				R.string.online_android_url);
		String zxfbRequestPart = this.getResources().getString(
				R.string.download_zxfb_data_url);

		// Uses the same endpoint with a single id. The reply is read by getGraphZbDataFormWeb,
		// which expects indicatrixs to be one object.
		String path = baseUrl + zxfbRequestPart + zbId;

		Log.e(TAG, "queryZbDataById path=======" + path);

		this.getGraphZbDataFromServer(path);
	}

	/** 从后台获取指标并要对字段进行转码 */
	private void queryZbForAdd() {
		String baseUrl = this.getResources().getString(
				R.string.online_android_url);
		String zxfbRequestPart = this.getResources().getString(
				R.string.search_zxfb_zb_data_url);

		String url = baseUrl + zxfbRequestPart;

		// The search path string must contain one format placeholder for the word. URLEncoder
		// escapes the word, so "ab c" becomes "ab+c".
		String encodedSearchWord = URLEncoder.encode(this.addSearchWord);
		url = String.format(url, encodedSearchWord);

		Log.e(TAG, "url=======" + url);

		this.getZbFromServer(url);
	}

	/** 获取最新发布所有指标id */
	private String getAllZxfbZbId() {
		// Joins every stored ZB_ID with '-' and no trailing separator: "A01" and "B02" give
		// "A01-B02". No rows give "", which both intDbZxfbData and initZxfbPageData test for.
		ZxfbDao zxfbDao = new ZxfbDao(this);
		String[] args = {};
		ArrayList<Map<String, String>> zbid_list = zxfbDao.getAllZbId(args);

		StringBuffer idStr = new StringBuffer("");
		for (int i = 0; i < zbid_list.size(); i++) {
			String zbId = zbid_list.get(i).get("ZB_ID");
			idStr.append(zbId);
			if (i != zbid_list.size() - 1) {
				idStr.append("-");
			}
		}
		return idStr.toString();
	}

	/**
	 * 指标是否已收藏
	 */
	public boolean ifAlreadySc(String zbId) {
		boolean found = false;

		// Only the part before the first '-' is used, so "A01-2" gives the argument "A01". An id
		// with no '-' is used whole.
		String[] zbIdStr = zbId.split("-");
		// 按指标ID第一段匹配
		String[] args = { zbIdStr[0] };

		SczbDao scDao = new SczbDao(this);
		ArrayList<Map<String, String>> al = scDao.getDataCount(args);

		// Reads COUNT from the first returned row. Any non-zero count marks the indicator as
		// found.
		int count = Integer.valueOf(al.get(0).get("COUNT"));

		if (count != 0) {
			found = true;
		}

		return found;
	}

	/** 保存添加的指标到数据库 */
	public void saveZbToDb(HashMap<String, String> hs) {
		// Passes id, name and THEME_TYPE in the same order that intDbZxfbData uses for id, name
		// and type. The success toast shows right after the save call.
		ArrayList<String> args = new ArrayList<String>();
		args.add(hs.get("ZB_ID"));
		args.add(hs.get("ZB_MC"));
		args.add(hs.get("THEME_TYPE"));

		ZxfbDao zxfbDao = new ZxfbDao(this);
		zxfbDao.savaDataToDb(args);

		Toast toast = Toast.makeText(
				QueryZxfbActivity.this.getApplicationContext(),
				R.string.add_sucess, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 通过网络获取指标数据 */
	private void getZbFromServer(final String path) {
		// Without a network only the toast shows. No dialog, loader or thread is created, and
		// add_search_list keeps its old rows.
		boolean netAvailable = CustomerProtocol.checkNet(QueryZxfbActivity.this);
		if (!netAvailable) {
			Toast toast = Toast.makeText(
					QueryZxfbActivity.this.getApplicationContext(),
					R.string.checkNet, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			String updateMsg = this.getResources().getString(
					R.string.download_progressdialog_message);
			String titleMsg = this.getResources().getString(
					R.string.download_progressdialog_title);

			// The dialog is indeterminate and not cancelable, so it stays until handler1 dismisses
			// it on a data or timeout message.
			this.mydialog = ProgressDialog.show(QueryZxfbActivity.this,
					titleMsg, updateMsg, true, false);

			// 启动搜索指标数据线程，5秒后超时处理
			new Thread() {
				// Creates the loader and starts the 5-second timer before starting
				// DownloadZbThread. If the parse succeeds first, the timer is cancelled. Otherwise
				// handler1 gets the zxfb_search_list_thread message.
				@Override
				public void run() {
					resultStr = "";

					loader = new DownloadUtils(QueryZxfbActivity.this,
							path);
					timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							Message msg = handler1.obtainMessage();
							msg.obj = (getResources()
									.getString(R.string.zxfb_search_list_thread));
							msg.sendToTarget();
						}
					}, 5 * 1000);

					zbDataThread = new DownloadZbThread();
					zbDataThread.start();
				}
			}.start();
		}
	}

	/** 从网络返回的搜索添加指标数据 */
	public void getZbDataFormWeb() {
		// Runs on DownloadZbThread. An empty result, unparsable text or an "error" key sends no
		// message, so only the timeout message closes the dialog.
		this.resultStr = loader.downloadData();

		Log.i(TAG, "getZbDataFormWeb resultStr=====" + this.resultStr);

		if (!this.resultStr.equals("")) {
			JSONObject resultJson = null;
			try {
				resultJson = new JSONObject(this.resultStr);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			if (resultJson != null && !resultJson.has("error")) {
				try {

					// Cleared in place, so the adapter, if it already holds this list, shows the
					// new rows once refreashZbSearchList notifies it.
					add_search_list.clear();

					JSONObject indiJsonObj = resultJson
							.getJSONObject("Indicatrixs");
					// indicatrixs 可能是数组，也可能是单个对象
					if (indiJsonObj.optJSONArray("indicatrixs") != null) {
						JSONArray jsonArr = indiJsonObj
								.getJSONArray("indicatrixs");

						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonItem = jsonArr.getJSONObject(i);

							String themeId = jsonItem.getString("themeId");
							String themeMc = jsonItem
									.getString("themeNameCn");
							String categoryId = jsonItem
									.getString("categoryId");
							String categoryMc = jsonItem
									.getString("categoryNameCn");

							String zbId = jsonItem.getString("indicatrixId");
							String zbMc = jsonItem.getString("indicatrixNameCn");
							String themeType = jsonItem.getString("themetype");

							HashMap<String, String> hs = new HashMap<String, String>();
							hs.put("THEME_ID", themeId);
							hs.put("THEME_MC", themeMc);
							hs.put("CATEGORY_ID", categoryId);
							hs.put("CATEGORY_MC", categoryMc);

							hs.put("ZB_ID", zbId);
							hs.put("ZB_MC", zbMc);
							hs.put("THEME_TYPE", themeType);

							add_search_list.add(hs);
						}
					} else {
						// A single-object reply stores only id, name and THEME_TYPE. The theme and
						// category keys that the array branch fills stay absent from the row.
						JSONObject jsonItem = indiJsonObj
								.getJSONObject("indicatrixs");
						String zbId = jsonItem.getString("indicatrixId");
						String zbMc = jsonItem.getString("indicatrixNameCn");
						String themeType = jsonItem.getString("themetype");

						HashMap<String, String> hs = new HashMap<String, String>();
						hs.put("ZB_ID", zbId);
						hs.put("ZB_MC", zbMc);
						hs.put("THEME_TYPE", themeType);
						add_search_list.add(hs);
					}

					// The timer is cancelled before the data message is sent, so handler1 does not
					// also get the timeout message for this request.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					Message msg = this.handler1.obtainMessage();
					msg.obj = this.getResources().getString(
							R.string.zxfb_search_list_data);
					msg.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 通过网络获取指标数据 */
	private void getGraphZbDataFromServer(final String path) {
		// Same flow as getZbFromServer, but DownloadGraphZbDataThread runs the download and the
		// timeout message is zxfb_zb_graph_thread.
		boolean netAvailable = CustomerProtocol.checkNet(QueryZxfbActivity.this);
		if (!netAvailable) {
			Toast toast = Toast.makeText(
					QueryZxfbActivity.this.getApplicationContext(),
					R.string.checkNet, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			String updateMsg = this.getResources().getString(
					R.string.download_progressdialog_message);
			String titleMsg = this.getResources().getString(
					R.string.download_progressdialog_title);

			this.mydialog = ProgressDialog.show(QueryZxfbActivity.this,
					titleMsg, updateMsg, true, false);

			// 启动指标走势图数据线程
			new Thread() {
				@Override
				public void run() {
					resultStr = "";

					loader = new DownloadUtils(QueryZxfbActivity.this,
							path);
					timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							Message msg = handler1.obtainMessage();
							msg.obj = (getResources()
									.getString(R.string.zxfb_zb_graph_thread));
							msg.sendToTarget();
						}
					}, 5 * 1000);

					graphZbDataThread = new DownloadGraphZbDataThread();
					graphZbDataThread.start();
				}
			}.start();
		}
	}

	/**
	 * 从网络返回的指标走势图数据
	 */
	public void getGraphZbDataFormWeb() {
		// Runs on DownloadGraphZbDataThread. The same conditions as in getZbDataFormWeb decide
		// whether any message is sent.
		this.resultStr = loader.downloadData();

		Log.i(TAG, "resultStr=====" + this.resultStr);

		if (!this.resultStr.equals("")) {
			JSONObject resultJson = null;
			try {
				resultJson = new JSONObject(this.resultStr);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			if (resultJson != null && !resultJson.has("error")) {
				try {

					JSONObject indiJsonObj = resultJson
							.getJSONObject("Indicatrixs");
					JSONObject jsonItem = indiJsonObj
							.getJSONObject("indicatrixs");
					// Here indicatrixs is read only as a single object. The whole object replaces
					// currentZbData, and its id, names and type the other current fields, before
					// the graph page is shown.
					this.currentZbData = jsonItem.toString();
					currentZbId = jsonItem.getString("indicatrixId");
					currentZbMc = jsonItem.getString("indicatrixNameCn");
					currentThemeMc = jsonItem.getString("themeNameCn");
					currentCategoryMc = jsonItem.getString("categoryNameCn");
					currentZbType = jsonItem.getString("themetype");

					// The timer is cancelled before the message is sent. handler1 then calls
					// showGraphPage with the fields set above.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					Message msg = this.handler1.obtainMessage();
					msg.obj = this.getResources().getString(
							R.string.zxfb_zb_graph_data);
					msg.sendToTarget();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 通过网络获取指标数据 */
	private void getZxfbDataFromServer(final String path) {
		// Same flow as the other two fetches, for the main list. The timeout message is
		// zxfb_list_thread and DownloadZxfbThread parses the reply.
		boolean netAvailable = CustomerProtocol.checkNet(QueryZxfbActivity.this);
		if (!netAvailable) {
			Toast toast = Toast.makeText(
					QueryZxfbActivity.this.getApplicationContext(),
					R.string.checkNet, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			String updateMsg = this.getResources().getString(
					R.string.download_progressdialog_message);
			String titleMsg = this.getResources().getString(
					R.string.download_progressdialog_title);

			this.mydialog = ProgressDialog.show(QueryZxfbActivity.this,
					titleMsg, updateMsg, true, false);

			// 启动最新发布指标数据线程，5秒后超时处理
			new Thread() {
				@Override
				public void run() {
					resultStr = "";

					loader = new DownloadUtils(QueryZxfbActivity.this,
							path);

					timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							Message msg = handler1.obtainMessage();
							msg.obj = (getResources()
									.getString(R.string.zxfb_list_thread));
							msg.sendToTarget();
						}
					}, 5 * 1000);

					zxfbDataThread = new DownloadZxfbThread();
					zxfbDataThread.start();
				}
			}.start();
		}
	}

	/**
	 * 从网络返回的具体指标的数据
	 */
	public void getZxfbDataFormWeb() {
		// Runs on DownloadZxfbThread. Each indicator yields at most one row, built from its
		// absolutList and tongBiList objects. Example: with both present, the absolutList row gets
		// ABS = its newestData and TB "-", then the tongBi step overwrites TB. BGQ stays from
		// absolutList. With only tongBiList, ABS is "-".
		this.resultStr = loader.downloadData();

		Log.i(TAG, "resultStr=====" + this.resultStr);

		if (!this.resultStr.equals("")) {
			JSONObject resultJson = null;
			try {
				resultJson = new JSONObject(this.resultStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (resultJson != null && !resultJson.has("error")) {
				try {
					// zxfb_list is rebuilt as a new list on each response, so the adapter keeps
					// the old one until handler1 hands it the new one. A JSONException partway
					// through leaves the new list partly filled and sends no data message.
					this.zxfb_list = new ArrayList<HashMap<String, String>>();

					JSONObject indiJsonObj = resultJson
							.getJSONObject("Indicatrixs");
					// indicatrixs 可能是数组，也可能是单个对象
					if (indiJsonObj.optJSONArray("indicatrixs") != null) {
						JSONArray jsonArr = indiJsonObj
								.getJSONArray("indicatrixs");
						this.zxfb_list.clear();
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonItem = jsonArr.getJSONObject(i);
							String zbId = jsonItem.getString("indicatrixId");
							String zbMc = jsonItem.getString("indicatrixNameCn");
							String themeMc = jsonItem.getString("themeNameCn");
							String categoryMc = jsonItem
									.getString("categoryNameCn");
							String themeType = jsonItem.getString("themetype");

							// 绝对值
							if (jsonItem.optJSONObject("absolutList") != null) {
								JSONObject absObj = jsonItem
										.getJSONObject("absolutList");
								String bgqStr = absObj
										.getString("newestDataDesc");
								String absValue = absObj
										.getString("newestData");

								HashMap<String, String> hs = new HashMap<String, String>();
								hs.put("ZB_ID", zbId);
								hs.put("ZB_MC", zbMc);
								hs.put("THEME_MC", themeMc);
								hs.put("CATEGORY_MC", categoryMc);
								hs.put("ZB_TYPE", themeType);

								hs.put("BGQ", bgqStr);
								hs.put("ABS", absValue);
								hs.put("TB", "-");
								// 将整个指标所有数据以JSON字符串形式保存
								hs.put("ZB_DATA", jsonItem.toString());

								this.zxfb_list.add(hs);
							}

							// 同比
							if (jsonItem.optJSONObject("tongBiList") != null) {
								JSONObject absObj = jsonItem
										.getJSONObject("tongBiList");
								String bgqStr = absObj
										.getString("newestDataDesc");
								String tbValue = absObj.getString("newestData");

								boolean containAbs = false;
								// Every row with a matching ZB_ID gets this TB, including rows
								// made for earlier items of the array with the same id.
								for (int k = 0; k < this.zxfb_list.size(); k++) {
									HashMap<String, String> hs = this.zxfb_list
											.get(k);
									String zb_id = hs.get("ZB_ID");
									if (zb_id.equals(zbId)) {
										hs.put("TB", tbValue);
										containAbs = true;
									}
								}

								// 当绝对值中没有此指标时，才创建一个新对象。
								if (!containAbs) {
									HashMap<String, String> hs = new HashMap<String, String>();
									hs.put("ZB_ID", zbId);
									hs.put("ZB_MC", zbMc);
									hs.put("THEME_MC", themeMc);
									hs.put("CATEGORY_MC", categoryMc);
									hs.put("ZB_TYPE", themeType);
									hs.put("BGQ", bgqStr);
									hs.put("ABS", "-");
									hs.put("TB", tbValue);
									// 将整个指标所有数据以JSON字符串形式保存
									hs.put("ZB_DATA", jsonItem.toString());

									this.zxfb_list.add(hs);
								}
							}
						}
					} else {
						// The single-object reply goes through the same absolute-then-tongBi merge
						// for its one indicator.
						JSONObject jsonItem = indiJsonObj
								.getJSONObject("indicatrixs");
						String zbId = jsonItem.getString("indicatrixId");
						String zbMc = jsonItem.getString("indicatrixNameCn");
						String themeMc = jsonItem.getString("themeNameCn");
						String categoryMc = jsonItem
								.getString("categoryNameCn");
						String themeType = jsonItem.getString("themetype");

						// 绝对值
						if (jsonItem.optJSONObject("absolutList") != null) {
							JSONObject absObj = jsonItem
									.getJSONObject("absolutList");
							String bgqStr = absObj.getString("newestDataDesc");
							String absValue = absObj.getString("newestData");

							HashMap<String, String> hs = new HashMap<String, String>();
							hs.put("ZB_ID", zbId);
							hs.put("ZB_MC", zbMc);
							hs.put("THEME_MC", themeMc);
							hs.put("CATEGORY_MC", categoryMc);
							hs.put("ZB_TYPE", themeType);
							hs.put("BGQ", bgqStr);
							hs.put("ABS", absValue);
							hs.put("TB", "-");
							// 将整个指标所有数据以JSON字符串形式保存
							hs.put("ZB_DATA", jsonItem.toString());

							this.zxfb_list.add(hs);
						}

						// 同比
						if (jsonItem.optJSONObject("tongBiList") != null) {
							JSONObject absObj = jsonItem
									.getJSONObject("tongBiList");
							String bgqStr = absObj.getString("newestDataDesc");
							String tbValue = absObj.getString("newestData");

							boolean containAbs = false;
							for (int k = 0; k < this.zxfb_list.size(); k++) {
								HashMap<String, String> hs = this.zxfb_list
										.get(k);
								String zb_id = hs.get("ZB_ID");
								if (zb_id.equals(zbId)) {
									hs.put("TB", tbValue);
									containAbs = true;
								}
							}

							if (!containAbs) {
								HashMap<String, String> hs = new HashMap<String, String>();
								hs.put("ZB_ID", zbId);
								hs.put("ZB_MC", zbMc);
								hs.put("THEME_MC", themeMc);
								hs.put("CATEGORY_MC", categoryMc);
								hs.put("ZB_TYPE", themeType);
								hs.put("BGQ", bgqStr);
								hs.put("ABS", "-");
								hs.put("TB", tbValue);
								// 将整个指标所有数据以JSON字符串形式保存
								hs.put("ZB_DATA", jsonItem.toString());

								this.zxfb_list.add(hs);
							}
						}
					}

					// Cancelling here, before the message is sent, keeps handler1 from running the
					// timeout branch for this request.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					Message msg = this.handler1.obtainMessage();
					msg.obj = this.getResources().getString(
							R.string.zxfb_list_data);
					msg.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 刷新添加指标列表 */
	private void refreashZbSearchList() {
		// The adapter receives the list instance itself. Later in-place changes by
		// getZbDataFormWeb show up on the next notify.
		this.searchZbAdapter.setDataSource(add_search_list);
		this.searchZbAdapter.notifyDataSetChanged();
	}

	private void initNdZbListData() {
		ZxfbDao zxfbDao = new ZxfbDao(this);
		String[] args = {};
		// The list from the database replaces ndzb_list and goes to the adapter. onDeleteNdzb
		// later removes rows from this same instance by position.
		this.ndzb_list = zxfbDao.getAllNdData(args);

		this.add_ndzb_adapter.setDataSource(this.ndzb_list);
	}

	private void initJdZbListData() {
		ZxfbDao zxfbDao = new ZxfbDao(this);
		String[] args = {};
		// The same as initNdZbListData for the jdzb rows and jdzb_list.
		this.jdzb_list = zxfbDao.getAllJdData(args);

		this.add_jdzb_adapter.setDataSource(this.jdzb_list);
	}

	public void deleteZbFromDb(Map<String, String> hs) {
		// Deletes by ZB_ID alone and shows the success toast after the call, whatever the DAO did.
		String[] args = { hs.get("ZB_ID") };
		ZxfbDao zxfbDao = new ZxfbDao(this);
		zxfbDao.deleteData(args);

		Toast toast = Toast.makeText(
				QueryZxfbActivity.this.getApplicationContext(),
				R.string.delete_sucess, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 控制返回键 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of the back key is handled here. Repeats and other keys go to
		// super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// On page 1 a dialog asks for confirmation. OK sends an "ExitApp" broadcast and then
			// finishes this activity. The method returns false without passing the key to super.
			if (SHOWPAGE == 1) {
				new AlertDialog.Builder(this)
						.setTitle(getResources().getString(R.string.alert_title))
						.setMessage(
								getResources()
										.getString(R.string.confirm_exit))
						.setPositiveButton(
								getResources().getString(R.string.button_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
										Intent intent = new Intent();
										intent.setAction("ExitApp");
										QueryZxfbActivity.this
												.sendBroadcast(intent);
										QueryZxfbActivity.super.finish();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancle_text),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
				return false;
			} else if (SHOWPAGE == 2) {
				this.showFirstPage();
				return true;
			} else if (SHOWPAGE == 3) {
				this.showAlreadyAddZbPage();
				return true;
			} else if (SHOWPAGE == 4) {
				// On the graph page each press closes one overlay: explanation first, then share,
				// then "more". The "more" layout is looked up in the parent activity's views. Only
				// when none is open does the press leave the page, for page 2 or 1 by
				// showGraphForAddList.
				View zbjsView = this.findViewById(R.id.zbjs_detail_layout);
				View zbfxView = this.findViewById(R.id.zbfx_detail_layout);
				View zbMoreView = this.getParent().findViewById(
						R.id.graph_more_layout);
				if (zbjsView != null) { // 指标解释
					ZbjsView myZbjsView = (ZbjsView) zbjsView.getParent();
					ViewGroup viewGroup = (ViewGroup) myZbjsView
							.getParent();
					viewGroup.removeView(myZbjsView);
				} else if (zbfxView != null) { // 指标分享
					ZbfxView myZbfxView = (ZbfxView) zbfxView.getParent();
					ViewGroup viewGroup = (ViewGroup) myZbfxView
							.getParent();
					viewGroup.removeView(myZbfxView);

					// Closing the share overlay brings back the "more" button and hides the share
					// button, so the header is as it was before sharing.
					this.headMoreBtn.setVisibility(View.VISIBLE);
					this.headFxBtn.setVisibility(View.GONE);
				} else if (zbMoreView != null) { // 更多选项
					GraphMoreView myZbMoreView = (GraphMoreView) zbMoreView
							.getParent();
					ViewGroup viewGroup = (ViewGroup) myZbMoreView
							.getParent();
					viewGroup.removeView(myZbMoreView);
				} else {
					if (this.showGraphForAddList) {
						this.showAlreadyAddZbPage();
					} else {
						this.showFirstPage();
					}
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onHeadBack() {
		// Header back either closes the share overlay or leaves the current page. It is visible on
		// pages 3 and 4, and both go to page 2 when showGraphForAddList is set.
		Log.e(TAG, "showGraphForAddList===" + this.showGraphForAddList);

		View view = this.findViewById(R.id.zbfx_detail_layout);
		if (view != null) {
			// 指标分享页
			ZbfxView myZbfxView = (ZbfxView) view.getParent();
			ViewGroup viewGroup = (ViewGroup) myZbfxView
					.getParent();
			viewGroup.removeView(myZbfxView);

			this.headMoreBtn.setVisibility(View.VISIBLE);
			this.headFxBtn.setVisibility(View.GONE);
		} else {
			// The webview is cleared before the page changes, so an old graph does not show when
			// the graph page is next opened.
			this.graph_layout.cleanWebview();

			if (this.showGraphForAddList) {
				this.showAlreadyAddZbPage();
			} else {
				this.showFirstPage();
			}
		}
	}

	@Override
	public void onSjqxglBack() {
	}

	@Override
	public void onGraphMoreSc() {
		// 在相应位置插入保存该走势图的指标数据
		if (this.ifAlreadySc(currentZbId)) {
			// 给予提示，已收藏
			Toast toast = Toast.makeText(
					QueryZxfbActivity.this.getApplicationContext(),
					R.string.already_sc_zb, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			ArrayList<String> args = this.initScArgs();
			SczbDao scDao = new SczbDao(this);

			scDao.savaDataToDb(args);

			Toast toast = Toast.makeText(
					QueryZxfbActivity.this.getApplicationContext(),
					R.string.sc_sucess, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		this.removeMorePage();
	}

	public ArrayList<String> initScArgs() {
		// The six values go in a fixed positional order: id, theme name, indicator name, category
		// name, JSON data, type. This order differs from the id, name, type order used for
		// ZxfbDao.
		ArrayList<String> args = new ArrayList<String>();
		args.add(currentZbId);
		args.add(currentThemeMc);
		args.add(currentZbMc);
		args.add(currentCategoryMc);
		args.add(currentZbData);
		args.add(currentZbType);

		return args;
	}

	/** 关闭更多按钮页面 */
	public void removeMorePage() {
		// The "more" overlay lives in the parent activity's views, so it is found there rather
		// than in this activity's layout. If it is not found, nothing is removed.
		View zbMoreView = this.getParent().findViewById(R.id.graph_more_layout);
		if (zbMoreView != null) {
			GraphMoreView myZbMoreView = (GraphMoreView) zbMoreView.getParent();
			ViewGroup viewGroup = (ViewGroup) myZbMoreView
					.getParent();
			viewGroup.removeView(myZbMoreView);
		}
	}

	@Override
	public void onDeleteNdzb(int position) {
		// The flag makes the next page 1 refetch without the deleted indicator. The position
		// indexes ndzb_list, which is also the adapter's source.
		this.addOrDeleteAtList = true;

		Map<String, String> hs = this.ndzb_list.get(position);
		this.deleteZbFromDb(hs);

		this.ndzb_list.remove(position);
		this.add_ndzb_adapter.setDataSource(this.ndzb_list);
		this.add_ndzb_adapter.notifyDataSetChanged();
	}

	@Override
	public void onDeleteJdzb(int position) {
		// Same as onDeleteNdzb, for the jdzb list.
		this.addOrDeleteAtList = true;

		Map<String, String> hs = this.jdzb_list.get(position);
		this.deleteZbFromDb(hs);

		this.jdzb_list.remove(position);
		this.add_jdzb_adapter.setDataSource(this.jdzb_list);
		this.add_jdzb_adapter.notifyDataSetChanged();
	}

	@Override
	public void resetTitleMc(String titleStr) {
	}

	@Override
	public void onHeadAdd() {
		// Opens page 3, the search page for adding indicators.
		this.showAddZbPage();
	}

	@Override
	public void onHeadComplete() {
		// Leaves page 2 for page 1. showFirstPage refetches there only if an add or delete
		// happened.
		this.showFirstPage();
	}

	@Override
	public void onHeadRefreash() {
		// Refetches every stored indicator without checking the page flags.
		this.initZxfbPageData();
	}

	/**
	 * The add text and the add button share this listener, and both open page 2.
	 */
	OnClickListener addZbOnClickEvent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showAlreadyAddZbPage();
		}
	};

	/**
	 * Shows the ndzb list, swaps the two tab backgrounds and text colours, and reloads the ndzb
	 * rows from the database.
	 */
	OnClickListener ndTitleOnClickEvent = new OnClickListener() {
		public void onClick(View v) {
			addNdzbLv.setVisibility(View.VISIBLE);
			addJdzbLv.setVisibility(View.GONE);

			ndsjTitleTv.setBackgroundResource(R.drawable.nd_select_bg);
			jdsjTitleTv.setBackgroundResource(R.drawable.jd_unselect_bg);

			ndsjTitleTv.setTextColor(Color.parseColor("#333333"));
			jdsjTitleTv.setTextColor(Color.parseColor("#3ca1f1"));

			initNdZbListData();
		}
	};

	/**
	 * Mirror of ndTitleOnClickEvent: shows the jdzb list with the swapped styles and reloads its
	 * rows.
	 */
	OnClickListener jdTitleOnClickEvent = new OnClickListener() {
		public void onClick(View v) {
			addNdzbLv.setVisibility(View.GONE);
			addJdzbLv.setVisibility(View.VISIBLE);

			ndsjTitleTv.setBackgroundResource(R.drawable.nd_unselect_bg);
			jdsjTitleTv.setBackgroundResource(R.drawable.jd_select_bg);

			ndsjTitleTv.setTextColor(Color.parseColor("#3ca1f1"));
			jdsjTitleTv.setTextColor(Color.parseColor("#333333"));

			initJdZbListData();
		}
	};

	/**
	 * Created in a field initializer on the main thread, so it handles messages there. Each
	 * message's obj is matched as a string against six resource strings: three data messages and
	 * three timeout messages. Any message first dismisses the progress dialog.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mydialog != null) {
				mydialog.dismiss();
				mydialog = null;
			}

			String msgStr = String.valueOf(msg.obj);
			if (msgStr.equals(getResources()
					.getString(R.string.zxfb_list_data))) {
				zxfbAdapter.setDataSource(zxfb_list);
				zxfbAdapter.notifyDataSetChanged();
			} else if (msgStr.equals(getResources().getString(
					R.string.zxfb_search_list_data))) {
				refreashZbSearchList();
			} else if (msgStr.equals(getResources().getString(
					R.string.zxfb_zb_graph_data))) {
				showGraphPage();
			} else if (msgStr.equals(getResources().getString(
					R.string.zxfb_list_thread))) {
				// Timeout for the main list. stopThread(true) sets the thread's flag to false, and
				// the timer is cancelled in case it is still set.
				zxfbDataThread.stopThread(true);
				if (timer != null) {
					timer.cancel();
					timer = null;
				}

				// The 5-second timer is cancelled when data arrives, so this timeout message
				// follows a request that brought none. resultStr is still empty only when the
				// download returned nothing, and only then does the network toast show.
				if (resultStr.equals("")) {
					Toast toast = Toast.makeText(
							QueryZxfbActivity.this.getApplicationContext(),
							R.string.getresultstr_network, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else if (msgStr.equals(getResources().getString(
					R.string.zxfb_search_list_thread))) {
				zbDataThread.stopThread(true);
				if (timer != null) {
					timer.cancel();
					timer = null;
				}

				// Same rule as the main list timeout: the toast shows only if the search download
				// returned nothing.
				if (resultStr.equals("")) {
					Toast toast = Toast.makeText(
							QueryZxfbActivity.this.getApplicationContext(),
							R.string.getresultstr_network, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else if (msgStr.equals(getResources().getString(
					R.string.zxfb_zb_graph_thread))) {
				graphZbDataThread.stopThread(true);
				if (timer != null) {
					timer.cancel();
					timer = null;
				}

				// Same rule for the graph fetch: the toast shows only when resultStr is still
				// empty.
				if (resultStr.equals("")) {
					Toast toast = Toast.makeText(
							QueryZxfbActivity.this.getApplicationContext(),
							R.string.getresultstr_network, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	};

	class DownloadZxfbThread extends Thread {
		/**
		 * The worker thread for the main list. run prepares a Looper on this thread, never calls
		 * loop(), and then parses the whole reply. stopThread(true) sets flag to false, and run
		 * reads it only after getZxfbDataFormWeb has returned.
		 */
		private boolean flag = true;

		public void stopThread(boolean flag) {
			this.flag = !flag;
		}

		@Override
		public void run() {
			Looper.prepare();
			getZxfbDataFormWeb();
			if (!flag) {
			}
		}
	}

	class DownloadGraphZbDataThread extends Thread {
		/**
		 * The worker thread for the graph fetch. It follows the same pattern as DownloadZxfbThread
		 * but calls getGraphZbDataFormWeb.
		 */
		private boolean flag = true;

		public void stopThread(boolean flag) {
			this.flag = !flag;
		}

		@Override
		public void run() {
			Looper.prepare();
			getGraphZbDataFormWeb();
			if (!flag) {
			}
		}
	}

	class DownloadZbThread extends Thread {
		/**
		 * The worker thread for the add search. It follows the same pattern but calls
		 * getZbDataFormWeb.
		 */
		private boolean flag = true;

		public void stopThread(boolean flag) {
			this.flag = !flag;
		}

		@Override
		public void run() {
			Looper.prepare();
			getZbDataFormWeb();
			if (!flag) {
			}
		}
	}

	@Override
	public void onGraphMoreSaveNewest() {
	}

	@Override
	public void onShowGraphMoreSaveNewest(Button saveNewestBtn) {
	}

	@Override
	public void onSetFxText(View v) {
		// The share text is built from the first entry of the graph layout's list, so that list
		// needs at least one entry. v must be a TextView, since it is cast to one.
		int newestIndex = 0;
		String bgqStr = this.graph_layout.graph_zb_abs_tb_list
				.get(newestIndex).get("bgq_mc");
		String jdlValue = this.graph_layout.graph_zb_abs_tb_list
				.get(newestIndex).get("jdl_value");
		String tbhbValue = this.graph_layout.graph_zb_abs_tb_list
				.get(newestIndex).get("tb_value");

		// Joins a fixed "StatChina" line ending in "\r\n" with three formatted resource lines,
		// taking bgq_mc, jdl_value and tb_value from that first entry.
		String msg1 = "StatChina:Index name:" + graph_layout.currentZbMc + "\r\n";
		String msg2 = this.getResources().getString(R.string.fx_msg2);
		String msg3 = this.getResources().getString(R.string.fx_msg3);
		String msg4 = this.getResources().getString(R.string.fx_msg4);

		// Each fx_msg format string takes one placeholder.
		msg2 = String.format(msg2, bgqStr);
		msg3 = String.format(msg3, jdlValue);
		msg4 = String.format(msg4, tbhbValue);

		String str = msg1 + msg2 + msg3 + msg4;

		((TextView) v).setText(str);
	}

}

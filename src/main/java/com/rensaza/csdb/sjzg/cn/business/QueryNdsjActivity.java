/*
 * Lets the user browse themes, then a theme's categories and the indicators in each, and open one
 * indicator as a graph; a search box also lists indicators once three or more characters are
 * typed. The screens all live in one layout and are switched by toggling visibility, while the
 * static SHOWPAGE records which is showing so the back key and the header back button can step
 * back. Each list download checks the network, shows a progress dialog and starts a worker thread
 * next to a 5-second timer. The parse methods fill shared lists and post a tag string to handler1,
 * which closes the dialog and refreshes the matching adapter on the main thread. Header and
 * graph-menu callbacks save the current indicator through SczbDao or ZxfbDao and build share text
 * from the graph's data.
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
 * Implements the header callbacks (SjqxglHeadListener) and the share-text callback
 * (FxTextListener) that MyRelativeLayout and the graph views call back into.
 */
public class QueryNdsjActivity extends Activity implements SjqxglHeadListener,FxTextListener{
	private static String TAG;
	private GraphLayout graph_layout;
	/**
	 * 1 is the theme list or search results, 2 is the category list, 3 is the graph. It is static,
	 * so every instance of this activity shares it.
	 */
	private static int SHOWPAGE = 1;
	/**
	 * Position of the group opened last, or -1 after a collapse or a reset by initListParam.
	 */
	private static int EXPAND_LV_INDEX = -1;
	private ProgressDialog mydialog;
	/**
	 * Set when a search request starts and cleared by showZdPage. From the graph, back returns to
	 * the search results while it is true and to the category list otherwise.
	 */
	private boolean searchBoolean = false;
	private ArrayList<HashMap<String,String>> search_zb_list = new ArrayList<HashMap<String,String>>();	
	private ArrayList<HashMap<String,String>> zt_list = new ArrayList<HashMap<String,String>>();
	/**
	 * Holds both the category rows and the indicator rows that getZbFormWeb adds for them. It is
	 * the list handed to expand_adapter, and it is cleared when a new theme is picked.
	 */
	private ArrayList<HashMap<String,String>> category_list;
	private LinearLayout ztListLayout;
	private LinearLayout expandListLayout;
	private ExpandTreeViewAdapter expand_adapter;
	private SingleSelectZdListViewAdaper  zt_adapter;
	private ListView zt_lv;
	private ExpandableListView expand_lv;
	private SearchResultAdapter searchResultAdapter;
	private EditText searchBox;
	private static String YES = "yes";
	private String currentThemeId;
	private String currentThemeMc;
	private String currentCategoryMc;
	private String currentZbMc;
	private String currentZbId;
	private String currentZbData = "";
	private String currentXzqhId;
	private String downloadUrl = "";
	public int groupIndex = -1;
	public int childIndex = -1;
	/**
	 * Result of the most recent list download, shared by all three download paths. It is reset to
	 * "" when each one starts, so the timeout branches can tell that nothing arrived.
	 */
	private String resultStr = "";
	private DownloadUtils loader = null;
	/**
	 * A single timer field is shared by the three download paths. The parse methods and the
	 * timeout branches cancel it and set it to null.
	 */
	private Timer timer = null;
	private DownloadZdThread zdDataThread = null;
	private DownloadCatogryThread catogryDataThread = null;
	private DownloadZbThread zbDataThread = null;
	private LinearLayout searchLayout;
	private LinearLayout searchListLayout;
	private Button clearBtn;
	private ListView searchResultListView;
	/**
	 * Open group positions, each stored as both key and value. onGroupClick uses it to tell an
	 * expand from a collapse.
	 */
	private HashMap<Integer,Integer> expand_lv_hs = new HashMap<Integer,Integer>();
	/**
	 * Maps an indicator id to its JSON object from the indicator download. The child click reads
	 * it to get the data the graph needs.
	 */
	private HashMap<String,JSONObject> zb_hs = new HashMap<String,JSONObject>();
	private SearchThread searchThread;
	private String searchWord;
	/**
	 * The handler is created on the main thread when the activity is built, so worker threads and
	 * the timer can post here and handleMessage runs where views may be touched.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message closes the progress dialog first, including one with no tag, and
			// including a timeout that fires after the data has already arrived.
			if (mydialog != null) {
				mydialog.dismiss();
				mydialog = null;
			}
			// An empty message has a null obj, which becomes "null" here and matches no branch.
			String msgStr = String.valueOf(msg.obj);			
			if(msgStr.equals(getResources().getString(R.string.nd_zb_search_data))){
				searchResultAdapter.setDataSource(search_zb_list);	
			}else if(msgStr.equals(getResources().getString(R.string.nd_zd_list_data))){
				zt_adapter.setDataSource(zt_list);
				zt_adapter.notifyDataSetChanged();
			}else if(msgStr.equals(getResources().getString(R.string.nd_catogry_list_data))){
				expand_adapter.setDataSource(category_list);
				expand_adapter.notifyDataSetChanged();
			}else if (msgStr.equals(getResources().getString(R.string.nd_zb_list_data))) {
				expand_adapter.setDataSource(category_list);
				expand_adapter.notifyDataSetChanged();
			}else if(msgStr.equals(getResources().getString(R.string.nd_zd_list_thread))){
				// Timeout branches run 5 s after a download starts unless the parse method
				// cancelled the timer first. They do not interrupt the fetch, so a late result
				// still posts its data message and refreshes the list.
				zdDataThread.stopThread(true);
				if (timer!=null) {
					timer.cancel();
					timer=null;
				}
				// The network toast appears only if the download has not stored any text yet.
				if(resultStr.equals("")){
					Toast.makeText(getApplicationContext(), R.string.getresultstr_network, Toast.LENGTH_SHORT).show();
				}
			}else if(msgStr.equals(getResources().getString(R.string.nd_catogry_list_thread))){
				catogryDataThread.stopThread(true);
				if (timer!=null) {
					timer.cancel();
					timer=null;
				}
				if(resultStr.equals("")){
					Toast.makeText(getApplicationContext(), R.string.getresultstr_network, Toast.LENGTH_SHORT).show();
				}
			}else if(msgStr.equals(getResources().getString(R.string.nd_zb_list_thread))){
				zbDataThread.stopThread(true);
				if (timer!=null) {
					timer.cancel();
					timer=null;
				}
				if(resultStr.equals("")){
					Toast.makeText(getApplicationContext(), R.string.getresultstr_network, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	private MyRelativeLayout myRelativeLayout;	
	private TextView headTitleTv;
	private Button headBackBtn;
	private Button headMoreBtn;
	private Button headFxBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.queryndsj);
		initMyRelativeLayout();
		initPageContent();
		// The "ExitApp" broadcast sent when the user confirms exit also reaches this receiver, so
		// every activity registered for it finishes. The receiver is removed again in onDestroy.
		IntentFilter ife = new IntentFilter();
		ife.addAction("ExitApp");
		this.registerReceiver(broadcastReceiver, ife);
	}
	
	public void initPageContent(){
		Log.i(TAG,this.getResources().getString(R.string.tag_queryndsjactivity));
		
		searchLayout = (LinearLayout)findViewById(R.id.ztSearchLayout);
		searchListLayout = (LinearLayout)findViewById(R.id.search_zb_list_layout);
		searchBox = (EditText)findViewById(R.id.jdsjSearchBox);
		clearBtn = (Button)findViewById(R.id.jdsjSearchBtn);
		
		ztListLayout = (LinearLayout)findViewById(R.id.zt_list_layout);
		expandListLayout = (LinearLayout)findViewById(R.id.expand_list_layout);
		graph_layout = (GraphLayout)findViewById(R.id.graph_layout);

		currentXzqhId = this.getResources().getString(R.string.cq_xzqh_id);
		String baseUrl = this.getResources().getString(R.string.online_android_url);
		String ndsjServicePart =this.getResources().getString(R.string.ndsj_service_part);
		// Every request path below is downloadUrl followed by resource-defined parts and, for
		// categories and indicators, an id.
		downloadUrl = baseUrl   + ndsjServicePart;

		initSearchView();
		addListenerToZtList();
		addListenerToExpandList();

	}

	
	private void initMyRelativeLayout() {
		 myRelativeLayout = (MyRelativeLayout)findViewById(R.id.myRelativeLayout);
		 headTitleTv = myRelativeLayout.getTitleTv();
		 headBackBtn = myRelativeLayout.getButtonHeadBack();
		 headMoreBtn = myRelativeLayout.getButtonHeadMore();
		 headFxBtn = myRelativeLayout.getButtonHeadFx();
	}	 
	@Override
	protected void onResume() {
		super.onResume();
		myRelativeLayout.refreshMyRelativeLayout();
		// Each time the activity comes back, any overlay is removed, the graph's web view is
		// cleared and the theme list is shown again.
		removeZbjsPage();
		removeMorePage();
		removeFxPage();
		graph_layout.cleanWebview();
		showZdPage();
	}	
	public void removeZbjsPage(){
		View myZbjsLayout = findViewById(R.id.zbjs_detail_layout);
		if (myZbjsLayout!=null) {
			ZbjsView myZbjsView = (ZbjsView)(myZbjsLayout.getParent());
			ViewGroup parent = (ViewGroup)(myZbjsView.getParent());
			parent.removeView(myZbjsView);
		}
	}
	public void removeMorePage(){
		// getParent() is the activity this one is embedded in. The graph menu view is looked up in
		// that activity's views, not in this one's.
		View myZbMoreLayout = getParent().findViewById(R.id.graph_more_layout);
		if (myZbMoreLayout!=null) {
			GraphMoreView myZbMoreView = (GraphMoreView)(myZbMoreLayout.getParent());
			ViewGroup parent = (ViewGroup)(myZbMoreView.getParent());
			parent.removeView(myZbMoreView);
		}

	}
	public void removeFxPage(){
		View myZbfxLayout = findViewById(R.id.zbfx_detail_layout);
		if (myZbfxLayout!=null) {
			ZbfxView myZbfxView = (ZbfxView)(myZbfxLayout.getParent());
			ViewGroup parent = (ViewGroup)(myZbfxView.getParent());
			parent.removeView(myZbfxView);
		}
	}
	
	/**
	 * Called before the theme list loads so that no group is remembered as open from an earlier
	 * list.
	 */
	public void initListParam(){
		expand_lv_hs.clear();
		EXPAND_LV_INDEX = -1;
	}

	public void queryZdListsj() {
		initListParam();
		String theme_req_page = this.getResources().getString(R.string.nd_theme_req_page);
		// Path is downloadUrl plus the theme request part, with no id.
		String path = downloadUrl + theme_req_page ;
		Log.e(TAG,"queryZdListsj path====="+path);

		getFirstZdDataFromServer(path);
	}

	private void initSearchView(){
		searchResultListView = (ListView)findViewById(R.id.search_zb_list);
		searchResultAdapter = new SearchResultAdapter(this, new ArrayList<HashMap<String, String>>(), R.layout.search_result_list_item, 
				new String[]{"zb_mc"}, new int[]{R.id.indicatrixName});	
		searchResultListView.setAdapter(searchResultAdapter);
		searchBox.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Any edit switches to the search screen. A request is sent only when the text has at
			// least 3 characters and is not all blanks; for example "ab" shows an empty result
			// screen and "abc" starts a search.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchWord = searchBox.getText().toString();
				showSearchZbPage();
				// The list is emptied and pushed to the adapter before the new request, so results
				// for the earlier text do not stay on screen.
				if (searchWord.length() >= 3){
					search_zb_list.clear();
					searchResultAdapter.setDataSource(search_zb_list);	

					// A search still running is only flagged. It finishes its download but then
					// neither fills the list nor posts its result.
					if (searchThread != null && searchThread.getState() != Thread.State.TERMINATED)
						searchThread.setAborted(true);
					if(!searchWord.trim().equals("")){
						searchBoolean = true;	
						getSearchDataFromServer();	
					}
				}
			}

			public void afterTextChanged(Editable s) {

			}
		});

		clearBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				searchWord = "";
				searchBox.setText("");
				showZdPage();
			}			
		});
		searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 indexes search_zb_list, the same list the adapter was given. zb_data holds
				// the whole indicator JSON, which the graph page receives as currentZbData.
				HashMap<String,String> zbHs =  search_zb_list.get(arg2);	
				currentZbId = zbHs.get("zb_id"); 
				currentZbMc = zbHs.get("zb_mc");
				currentZbData = zbHs.get("zb_data");
				JSONObject dataJsonObj;
				// If zb_data lacks themeNameCn or categoryNameCn, the values from the previous
				// choice stay, and the graph still opens.
				try {
					dataJsonObj = new JSONObject(currentZbData);
					currentThemeMc = dataJsonObj.getString("themeNameCn");
					currentCategoryMc = dataJsonObj.getString("categoryNameCn");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showGraphPage();
			}			
		});



	}
	
	public void addListenerToZtList(){
		zt_lv = (ListView) findViewById(R.id.zt_list);
		zt_adapter = new SingleSelectZdListViewAdaper(this, new ArrayList<HashMap<String, String>>(), R.layout.firstzd, 
				new String[]{"theme_mc"}, new int[]{R.id.firstzd_mc});
		zt_lv.setAdapter(zt_adapter);
		zt_lv.setAdapter(zt_adapter);		
		zt_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Theme id and name come from the row of zt_list at the clicked position. The name
				// becomes the title of the category screen.
				currentThemeId = zt_list.get(arg2).get("theme_id");
				currentThemeMc = zt_list.get(arg2).get("theme_mc");
				zt_adapter.setchecked(arg2);
				zt_adapter.notifyDataSetChanged();
				// Old categories and open-group state are cleared before the new theme's
				// categories are requested, so the two lists never mix.
				category_list.clear();
				expand_lv_hs.clear();
				goToSecondZdPage(arg2);
			}			
		});
	}
	
	public void addListenerToExpandList(){
		// Creates category_list only if it is missing, since the handler and the parse methods use
		// it before any theme is clicked.
		if (category_list==null) {
			category_list = new ArrayList<HashMap<String,String>>();
		}
		expand_lv = (ExpandableListView) findViewById(R.id.expand_list);
		expand_adapter = new ExpandTreeViewAdapter(this);
		expand_lv.setAdapter(expand_adapter);
		expand_lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			// Child clicks open the graph for that indicator directly, without another download.
			// The data comes from zb_hs, which was filled when the group was opened.
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,int childPosition, long date) {
				groupIndex = groupPosition;
				childIndex = childPosition;
				expand_adapter.setSelectedIndexes(groupIndex, childIndex);
				// The adapter returns the indicator id at index 0, its name at 1 and the category
				// name at 3.
				String[] args = expand_adapter.getSelected(groupIndex, childIndex);
				String zb_id = args[0];
				currentZbId = zb_id;
				currentZbMc = args[1];	
				currentZbData = zb_hs.get(zb_id).toString();
				currentCategoryMc = args[3];
				showGraphPage();
				// Returning true tells the list the click has been handled.
				return true;
			}
		});
		expand_lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			// A group not in expand_lv_hs is being opened; otherwise it is being closed and is
			// removed from the map.
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,long id) {
				if(!expand_lv_hs.containsKey(groupPosition))
				{
					// From here on currentThemeId holds the category id. It is only used to build
					// the indicator request path, and a theme click sets it back.
					currentThemeId =  category_list.get(groupPosition).get("category_id");
					currentCategoryMc = category_list.get(groupPosition).get("category_mc");
					HashMap<String,String> categoryZbHs = category_list.get(groupPosition);
					Log.e(TAG,"categoryZbHs==="+categoryZbHs);
					// A row that already has zb_id was filled by an earlier indicator download, so
					// its indicators are not requested again.
					if (!categoryZbHs.containsKey("zb_id")) {
						String zbPathPart1 = getResources().getString(R.string.nd_zb_req_part1);
						String zbPathPart2= getResources().getString(R.string.nd_zb_req_part2);
						String zbDownloadpath = downloadUrl + zbPathPart1 + currentThemeId + zbPathPart2;
						Log.e(TAG,"zbDownloadpath==="+zbDownloadpath);
						getZbDataFromServer(zbDownloadpath, categoryZbHs);
					}
					// The group is marked open right away, even before its indicators arrive.
					expand_lv_hs.put(groupPosition, groupPosition);	
					EXPAND_LV_INDEX = groupPosition;
				}else{
					expand_lv_hs.remove(groupPosition);	
					EXPAND_LV_INDEX = -1;
				}
				// Returning false lets ExpandableListView expand or collapse the group itself.
				return false;
			}});
	}
	
	public void goToSecondZdPage(int selectedIndex){
		showSecondZdPage();
		queryExpandListsj();
	}
	/**
	 * The search screen keeps SHOWPAGE at 1, so back from here asks to exit, just as it does on
	 * the theme list. The header title ends up as the app name, because resetTitleMc overwrites
	 * the tab name set above.
	 */
	private void showSearchZbPage(){
		SHOWPAGE = 1;
		String tabName = getResources().getString(R.string.textView_ndsj);
		headTitleTv.setText(tabName);
		clearBtn.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		searchListLayout.setVisibility(View.VISIBLE);
		ztListLayout.setVisibility(View.GONE);
		expandListLayout.setVisibility(View.GONE);
		graph_layout.setVisibility(View.GONE);
		headBackBtn.setVisibility(View.INVISIBLE);
		headMoreBtn.setVisibility(View.INVISIBLE);
		graph_layout.initSxIndex();
		String titleStr = getResources().getString(R.string.app_name);
		resetTitleMc(titleStr);
	}


	/**
	 * Returns to the theme list and forgets the search. Themes are downloaded only while zt_list
	 * is empty, so later visits reuse the list already loaded.
	 */
	public void showZdPage(){
		SHOWPAGE = 1;
		String tabName = getResources().getString(R.string.textView_ndsj);
		headTitleTv.setText(tabName);
		searchBoolean = false;
		clearBtn.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		searchListLayout.setVisibility(View.GONE);
		ztListLayout.setVisibility(View.VISIBLE);
		expandListLayout.setVisibility(View.GONE);
		graph_layout.setVisibility(View.GONE);
		headBackBtn.setVisibility(View.INVISIBLE);
		graph_layout.initSxIndex();
		if(zt_list == null || zt_list.size() == 0)
			queryZdListsj();
	}
	/**
	 * Title shows the chosen theme's name, and the header back button leads to the theme list.
	 */
	public void showSecondZdPage(){
		SHOWPAGE = 2;
		headTitleTv.setText(currentThemeMc);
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
	 * The graph is drawn from currentZbData and currentCategoryMc, so both must be set before this
	 * is called.
	 */
	public void showGraphPage(){
		SHOWPAGE = 3;
		headBackBtn.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);	
		searchListLayout.setVisibility(View.GONE);
		headBackBtn.setVisibility(View.VISIBLE);
		headMoreBtn.setVisibility(View.VISIBLE);
		expandListLayout.setVisibility(View.GONE);
		graph_layout.setVisibility(View.VISIBLE);
		graph_layout.showGraphForJdNd(currentZbData,currentCategoryMc);	
	}
	
	
	public void queryExpandListsj(){
		// A new adapter replaces the old one, so the list starts with no groups open and no child
		// selected.
		expand_adapter = new ExpandTreeViewAdapter(this);
		expand_lv.setAdapter(expand_adapter);
		String category_req_part = this.getResources().getString(R.string.nd_category_req_part);
		// Category path is downloadUrl, then the theme id, then the category part.
		String path = downloadUrl + currentThemeId + category_req_part;
		getSecondZdDataFromServer(path);
	}




	/**
	 * Without a network only a toast is shown: no dialog, thread or timer is started.
	 * getSecondZdDataFromServer and getZbDataFromServer follow the same steps with their own
	 * timeout tag and worker thread.
	 */
	private void getFirstZdDataFromServer(final String path) {		
		boolean netAvailable = CustomerProtocol.checkNet(this);
		if (!netAvailable) {
			String checkNetMsg = getResources().getString(R.string.checkNet);
			Toast.makeText(getApplicationContext(), checkNetMsg, Toast.LENGTH_SHORT).show();
		} else {			
			String updateMsg = getResources().getString(R.string.download_progressdialog_message);
			String titleMsg = getResources().getString(R.string.download_progressdialog_title);
			// Indeterminate and not cancelable, so the dialog stays until handler1 gets a message:
			// either the data message or the timeout.
			mydialog = ProgressDialog.show(QueryNdsjActivity.this, titleMsg, updateMsg, true, false);
			new Thread() {
				public void run() {					
					// Cleared before the download so that the timeout branch sees "" until the
					// worker stores a result.
					resultStr = "";
					loader = new DownloadUtils(QueryNdsjActivity.this,path);
					timer = new Timer();
					// After 5000 ms this posts the theme-list timeout tag unless getZdFormWeb has
					// cancelled the timer by then.
					timer.schedule(new TimerTask(){
						public void run(){
							Message msg = handler1.obtainMessage();
							msg.obj = getResources().getString(R.string.nd_zd_list_thread);
							msg.sendToTarget();
						}
					}, 5000);
					zdDataThread = new DownloadZdThread();
					zdDataThread.start();					
				}
			}.start();
		}
	}

	/**
	 * Same as getFirstZdDataFromServer, but it loads the categories of the current theme and uses
	 * the category timeout tag.
	 */
	private void getSecondZdDataFromServer(final String path) {		
		boolean netAvailable = CustomerProtocol.checkNet(this);
		if (!netAvailable) {
			String checkNetMsg = getResources().getString(R.string.checkNet);
			Toast.makeText(getApplicationContext(), checkNetMsg, Toast.LENGTH_SHORT).show();
		} else {			
			String updateMsg = getResources().getString(R.string.download_progressdialog_message);
			String titleMsg = getResources().getString(R.string.download_progressdialog_title);
			mydialog = ProgressDialog.show(QueryNdsjActivity.this, titleMsg, updateMsg, true, false);
			new Thread() {
				public void run() {					
					resultStr = "";
					loader = new DownloadUtils(QueryNdsjActivity.this,path);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						public void run(){
							Message msg = handler1.obtainMessage();
							msg.obj = getResources().getString(R.string.nd_catogry_list_thread);
							msg.sendToTarget();
						}
					}, 5000);
					catogryDataThread = new DownloadCatogryThread();
					catogryDataThread.start();					
				}
			}.start();
		}
	}

	/**
	 * Same as getFirstZdDataFromServer, but it loads a category's indicators and passes on the row
	 * that asked for them.
	 */
	private void getZbDataFromServer(final String path, final HashMap<String,String> categoryZbHs) {		
		boolean netAvailable = CustomerProtocol.checkNet(this);
		if (!netAvailable) {
			String checkNetMsg = getResources().getString(R.string.checkNet);
			Toast.makeText(getApplicationContext(), checkNetMsg, Toast.LENGTH_SHORT).show();
		} else {			
			String updateMsg = getResources().getString(R.string.download_progressdialog_message);
			String titleMsg = getResources().getString(R.string.download_progressdialog_title);
			mydialog = ProgressDialog.show(QueryNdsjActivity.this, titleMsg, updateMsg, true, false);
			new Thread() {
				public void run() {					
					resultStr = "";
					loader = new DownloadUtils(QueryNdsjActivity.this,path);
					timer = new Timer();
					timer.schedule(new TimerTask(){
						public void run(){
							Message msg = handler1.obtainMessage();
							msg.obj = getResources().getString(R.string.nd_zb_list_thread);
							msg.sendToTarget();
						}
					}, 5000);
					zbDataThread = new DownloadZbThread();
					// The row is set on the thread before start(), so getZbFormWeb gets the group
					// that was clicked even if another group is opened later.
					zbDataThread.categoryZbHs = categoryZbHs;
					zbDataThread .start();					
				}
			}.start();
		}
	}
	/**
	 * Runs on the worker thread. If the download returns "" or text that is not JSON, nothing is
	 * posted, and the timer's timeout message closes the dialog.
	 */
	public void getZdFormWeb() {		
		resultStr = loader.downloadData();
		Log.i(TAG,"resultStr====="+resultStr);		
		// Theme rows go into zt_list, but it is category_list that gets cleared here.
		if(!resultStr.equals("")){
			category_list.clear();
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(resultStr);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// A response with an "error" key is ignored just like an empty one, and the timer is
			// left to time out.
			if (jsonObject!=null && !jsonObject.has("error")) {
				if(timer!=null){
					timer.cancel();
					timer=null;
				}
				try {
					// Expected shape is Themes.themes as an array of objects with themeid and
					// themeNameCn.
					JSONArray jsonArray=jsonObject.getJSONObject("Themes").getJSONArray("themes");
					for (int i=0;i<jsonArray.length();i++){		
						JSONObject item = jsonArray.getJSONObject(i);
						String theme_id = item.getString("themeid");
						String theme_mc = item.getString("themeNameCn");
						HashMap<String,String> addHs = new HashMap<String,String>();
						addHs.put("theme_id", theme_id);
						addHs.put("theme_mc", theme_mc);	
						// Rows are appended. Because showZdPage only requests themes while zt_list
						// is empty, the list is not normally filled twice.
						zt_list.add(addHs);
					}
				Message msg = handler1.obtainMessage();
				msg.obj = getResources().getString(R.string.nd_zd_list_data);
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
	 * Runs on the worker thread. Categories are appended to category_list, which the theme click
	 * cleared beforehand.
	 */
	public void getCatogryFormWeb() {		
		resultStr = loader.downloadData();
		Log.i(TAG,"resultStr====="+resultStr);		
		if(!resultStr.equals("")){
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(resultStr);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (jsonObject!=null && !jsonObject.has("error")) {
				try {
					JSONObject cateJsonObj = jsonObject.getJSONObject("Categories");
					// "categories" can come as an array or, for a single category, as a plain
					// object. optJSONArray tells them apart: for example [{…},{…}] adds 2 rows,
					// while {…} goes through the else branch and adds 1.
					if (cateJsonObj.optJSONArray("categories") != null){
						JSONArray jsonArr=jsonObject.getJSONObject("Categories").getJSONArray("categories");
						for (int i=0;i<jsonArr.length();i++){		
							JSONObject jsonItem = jsonArr.getJSONObject(i);
							String category_id = jsonItem.getString("categoryId");
							String category_mc = jsonItem.getString("categoryNameCn");
							HashMap<String,String> zbHs = new HashMap<String,String>();
							zbHs.put("category_id", category_id);
							zbHs.put("category_mc", category_mc);	
							category_list.add(zbHs);
						}
					}else{
						// If parsing fails before the timer is cancelled, the timer stays live and
						// its timeout message closes the dialog.
						JSONObject jsonItem = cateJsonObj.getJSONObject("categories");
						String category_id = jsonItem.getString("categoryId");
						String category_mc = jsonItem.getString("categoryNameCn");
						HashMap<String,String> zbHs = new HashMap<String,String>();
						zbHs.put("category_id", category_id);
						zbHs.put("category_mc", category_mc);	
						category_list.add(zbHs);				
					}
					// The categories' timeout must not fall on an indicator download that starts
					// after them.
					if(timer!=null){
						timer.cancel();
						timer=null;
					}
					Message msg = handler1.obtainMessage();
					msg.obj = getResources().getString(R.string.nd_catogry_list_data);
					msg.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Runs on the worker thread. Indicator rows are added to category_list and their JSON to
	 * zb_hs, and both are read back by the child click.
	 */
	public void getZbFormWeb(HashMap<String,String> categoryZbHs) {		
		resultStr = loader.downloadData();
		try {
			Log.i(TAG,"downloadzb resultStr===="+resultStr);		
			if(!resultStr.equals("")){
				JSONObject zbJsonObject = null;
				try {
					zbJsonObject = new JSONObject(resultStr);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// An "error" response skips the timer cancel, so both the data message below and
				// the later timeout message reach handler1.
				if (zbJsonObject!=null && !zbJsonObject.has("error")) {

					if(timer!=null){
						timer.cancel();
						timer=null;
					}
					// categoryZbHs is the row of the group that asked, handed on with the download.
					// The first indicator fills in the category row itself. Each further one
					// becomes a new row at the end of category_list that copies the category id
					// and name. For example, a category with 3 indicators gets 1 row filled and 2
					// rows added.
					JSONObject obj = zbJsonObject.getJSONObject("Indicatrixs");
					if (obj.optJSONArray("indicatrixs") != null){
						JSONArray zbJsonArray=zbJsonObject.getJSONObject("Indicatrixs").getJSONArray("indicatrixs");						
						for (int i=0;i<zbJsonArray.length();i++){		
							JSONObject zbItem = zbJsonArray.getJSONObject(i);
							String zb_id = zbItem.getString("indicatrixId");
							String zb_mc = zbItem.getString("indicatrixNameCn");								
							if (!categoryZbHs.containsKey("zb_id")) {
								categoryZbHs.put("zb_id", zb_id);
								categoryZbHs.put("zb_mc", zb_mc);	
							}else{
								HashMap<String,String> zbHs = new HashMap<String,String>();
								zbHs.put("category_id", categoryZbHs.get("category_id"));
								zbHs.put("category_mc", categoryZbHs.get("category_mc"));	
								zbHs.put("zb_id", zb_id);
								zbHs.put("zb_mc", zb_mc);
								category_list.add(zbHs);									
							}
							zb_hs.put(zb_id, zbItem);
						}
					}else{
						// A single indicator sent as a plain object only fills the category row
						// when that row has no indicator yet. It never adds a new row.
						JSONObject zbObj = zbJsonObject.getJSONObject("Indicatrixs").getJSONObject("indicatrixs");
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
			// This is posted even for an empty or "error" response, so the list is redrawn anyway.
			// A JSONException skips it, and the empty message below closes the dialog instead.
			Message msg = handler1.obtainMessage();
			msg.obj = getResources().getString(R.string.nd_zb_list_data);
			msg.sendToTarget();  
		}catch (JSONException e) {
			e.printStackTrace();						
			handler1.sendEmptyMessage(0);
		}
	}




	/**
	 * Unlike the list downloads, a search shows no progress dialog and starts no timer.
	 */
	public void getSearchDataFromServer() {
		boolean isNetWorkUsable = CustomerProtocol.checkNet(getApplicationContext());
		if (!isNetWorkUsable) {
			String checkNetMsg = getResources().getString(R.string.checkNet);
			Toast.makeText(getApplicationContext(), checkNetMsg, Toast.LENGTH_SHORT).show();
		} else {						
			searchThread = new SearchThread();
			searchThread.start();
		}
	}

	/**
	 * Only the first down event of the back key is handled here. Every other key and repeat goes
	 * to the default handling.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// On the theme list or the search results, back asks for confirmation before exiting.
		// Returning false without calling super keeps the default back action from closing the
		// activity.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
			if(SHOWPAGE == 1){
				new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.alert_title))
				.setMessage(getResources().getString(R.string.confirm_exit))
				.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// Broadcasting "ExitApp" closes every activity registered for it, this one
						// included.
						Intent intent = new Intent();  
						intent.setAction("ExitApp");
						sendBroadcast(intent);
						QueryNdsjActivity.super.finish();
					}
				})
				.setNegativeButton(getResources().getString(R.string.cancle_text), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				}).show();
				return result;
			}else if(SHOWPAGE == 2){ 
				// From the category list, back returns to the theme list and consumes the key.
				showZdPage();
				return true;
			} else if(SHOWPAGE ==3){
				// On the graph screen, back closes one overlay at a time in this order:
				// explanation, share, then the graph menu found in the parent activity. Only when
				// none is open does it leave the graph.
				View zbjsView = findViewById(R.id.zbjs_detail_layout);
				View zbfxView = findViewById(R.id.zbfx_detail_layout);
				View zbMoreView = getParent().findViewById(R.id.graph_more_layout);
				// ZbjsView, ZbfxView and GraphMoreView are the parents of the layouts found by id,
				// so the whole view is removed from its own parent.
				if (zbjsView!=null) {
					ZbjsView myZbjsView = (ZbjsView)(zbjsView.getParent());
					ViewGroup parent = (ViewGroup)(myZbjsView.getParent());
					parent.removeView(myZbjsView);
				}else if(zbfxView!=null){
					ZbfxView myZbfxView =  (ZbfxView)(zbfxView.getParent());
					ViewGroup parent = (ViewGroup)myZbfxView.getParent();
					parent.removeView(myZbfxView);
					headMoreBtn.setVisibility(View.VISIBLE);
					headFxBtn.setVisibility(View.GONE);
				}else if(zbMoreView !=null){
					GraphMoreView myZbMoreView =  (GraphMoreView)(zbMoreView.getParent());
					ViewGroup parent = (ViewGroup)myZbMoreView.getParent();
					parent.removeView(myZbMoreView);
				}else if(searchBoolean){ 
					graph_layout.cleanWebview();
					showSearchZbPage();
					String titleStr = getResources().getString(R.string.app_name);
					resetTitleMc(titleStr);
				}else{
					graph_layout.cleanWebview();
					showSecondZdPage();
				}
				return true;
			}
		}
		result = super.dispatchKeyEvent(event);
		return result;
	}

	/**
	 * Removes the receiver registered in onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Each search runs on its own thread. Setting isAborted from the text watcher keeps an
	 * outdated search from filling or posting the list.
	 */
	private class SearchThread extends Thread
	{
		public boolean isAborted = false;

		public void run(){						
			search_zb_list.clear();
			Message msg = handler1.obtainMessage();
			String baseUrl = getResources().getString(R.string.online_android_url);
			String jdsjSearchServicePart = getResources().getString(R.string.nd_zb_search_part);
			// The word is percent-encoded for the URL path, so "a b" becomes "a+b", and then the
			// fixed "/1/" is added.
			String encodedSearchWord = URLEncoder.encode(searchWord);
			// searchWord is read when the thread runs, not when it was started.
			String url = baseUrl + jdsjSearchServicePart + encodedSearchWord + "/1/";

			Log.d("-----search url", url);
			DownloadUtils  loader = new DownloadUtils(QueryNdsjActivity.this, url);
			String resultStr = loader.downloadData();
			try {
				JSONObject jsonObject = new JSONObject(resultStr);
				// An aborted search still downloads and parses the JSON object, but it neither
				// fills the list nor posts.
				if (jsonObject != null && !isAborted) {
					JSONObject zbObj = jsonObject.getJSONObject("Indicatrixs");
					if (zbObj.optJSONArray("indicatrixs") != null){
						JSONArray zbJsonArr=zbObj.getJSONArray("indicatrixs");
						for(int i=0; i<zbJsonArr.length(); i++)
						{
							JSONObject zbJson = zbJsonArr.getJSONObject(i);
							String zbId = zbJson.getString("indicatrixId");
							String zbMc = zbJson.getString("indicatrixNameCn");
							HashMap<String,String> hs = new HashMap<String,String>();
							hs.put("zb_id", zbId);
							hs.put("zb_mc", zbMc);
							hs.put("zb_data", zbJson.toString());
							search_zb_list.add(hs);
						}
					}else{
						JSONObject zbJson = zbObj.getJSONObject("indicatrixs");
						String zbId = zbJson.getString("indicatrixId");
						String zbMc = zbJson.getString("indicatrixNameCn");
						HashMap<String,String> hs = new HashMap<String,String>();
						hs.put("zb_id", zbId);
						hs.put("zb_mc", zbMc);
						hs.put("zb_data", zbJson.toString());
						search_zb_list.add(hs);
					}
					Log.e(TAG,"search_zb_list size===="+search_zb_list.size());
					msg.obj = getResources().getString(R.string.nd_zb_search_data);
					msg.sendToTarget();
				}

			} catch (JSONException e) {
				// Unparsable text posts the search timeout tag. handler1 has no branch for it, so
				// it only closes a dialog if one is showing.
				msg.obj = getResources().getString(R.string.nd_zb_search_thread);
				msg.sendToTarget();
			}
		}

		public boolean isAborted() {
			return isAborted;
		}

		public void setAborted(boolean isAborted) {
			this.isAborted = isAborted;
		}
	}	


	/**
	 * stopThread(true) sets flag to false. The download itself runs to the end either way.
	 */
	class DownloadZdThread extends Thread {
		private boolean flag = true;
		public void stopThread(boolean flag){
			this.flag = !flag;
		}

		public void run(){
			// Gives the worker thread a Looper queue, which it never loops.
			Looper.prepare();
			getZdFormWeb();
			if(flag == false){
			}
		}
	}
	class DownloadCatogryThread extends Thread {
		private boolean flag = true;
		public void stopThread(boolean flag){
			this.flag = !flag;
		}

		public void run(){
			Looper.prepare();
			getCatogryFormWeb();
			if(flag == false){
			}
		}
	}
	class DownloadZbThread extends Thread {
		private boolean flag = true;
		// 所下载指标所属的分类行
		private HashMap<String,String> categoryZbHs;
		public void stopThread(boolean flag){
			this.flag = !flag;
		}

		public void run(){
			Looper.prepare();
			getZbFormWeb(categoryZbHs);
			if(flag == false){
			}
		}
	}

	/**
	 * Finishes this activity whenever the "ExitApp" broadcast arrives, whichever activity sent it.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {		
		@Override
		public void onReceive(Context context, Intent intent) {			
			QueryNdsjActivity.this.finish();
		}
	};



	/**
	 * Header back works like the back key on the graph screen, but it only closes the share
	 * overlay before leaving the graph. On the theme list it does nothing.
	 */
	public void onHeadBack() {
		if(SHOWPAGE == 3){
			View zbfxView = findViewById(R.id.zbfx_detail_layout);
			if(zbfxView!=null){
				ZbfxView myZbfxView =  (ZbfxView)(zbfxView.getParent());
				ViewGroup parent = (ViewGroup)myZbfxView.getParent();
				parent.removeView(myZbfxView); 
				headMoreBtn.setVisibility(View.VISIBLE);
				headFxBtn.setVisibility(View.GONE);
			}else if(searchBoolean){
				graph_layout.cleanWebview();
				showSearchZbPage();
			}else{
				graph_layout.cleanWebview();
				showSecondZdPage();
			}
		}else if(SHOWPAGE == 2){ 
			showZdPage();
		}
	}
	public void onSjqxglBack() {
	}
	/**
	 * The graph menu is closed whether or not the indicator was already saved.
	 */
	public void onGraphMoreSc() {
		if (ifAlreadySc(currentZbId)) {
			Toast toast = Toast.makeText(getApplicationContext(), R.string.already_sc_zb,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			ArrayList<String> args = initScArgs();
			SczbDao scDao = new SczbDao(QueryNdsjActivity.this);
			scDao.savaDataToDb(args);
			Toast toast = Toast.makeText(getApplicationContext(), R.string.sc_sucess,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} 
		removeMorePage();
	}
	public boolean ifAlreadySc(String zbId) {
		boolean found = false;
		// Only the part of the id before the first "-" is matched, whole. For example, "abc-2"
		// becomes "abc".
		String[] zbIdStr = zbId.split("-");
		String[] args = {zbIdStr[0]};
		SczbDao scDao = new SczbDao(QueryNdsjActivity.this);
		ArrayList<Map<String, String>> al = scDao.getDataCount(args);
		int count = 0;
		// An empty result counts as not saved.
		if (al.size() == 0) {
			count = 0;
		}else{
			count = Integer.valueOf(al.get(0).get("COUNT"));
		}		
		if (count != 0) {
			found = true;
		}
		return found;
	}
	/**
	 * Positions matter: SczbDao.savaDataToDb receives id, theme name, indicator name, category
	 * name, the indicator JSON and "1", in that order.
	 */
	public ArrayList<String> initScArgs() {
		ArrayList<String> args = new ArrayList<String>();
		args.add(currentZbId);
		args.add(currentThemeMc);
		args.add(currentZbMc);
		args.add(currentCategoryMc);
		args.add(currentZbData);
		args.add("1");
		return args;
	}
	public void resetTitleMc(String titleStr) {
		TextView titleTv = myRelativeLayout.getTitleTv();
		titleTv.setText(titleStr);
	}
	public void onHeadAdd() {
	}
	public void onHeadComplete() {

	}
	/**
	 * Builds the share text from the first row (index 0) of the graph's table and puts it into the
	 * given view, which must be a TextView.
	 */
	public void onSetFxText(View v) {	
		int newestIndex = 0;
		String bgqStr = graph_layout.graph_zb_abs_tb_list.get(newestIndex).get("bgq_mc");
		String jdlValue = graph_layout.graph_zb_abs_tb_list.get(newestIndex).get("jdl_value");
		String tbhbValue = graph_layout.graph_zb_abs_tb_list.get(newestIndex).get("tb_value");
		String msg1 = "StatChina:Index name:" + graph_layout.currentZbMc + "\r\n";
		String msg2 = getResources().getString(R.string.fx_msg2);
		String msg3 = getResources().getString(R.string.fx_msg3);
		String msg4 = getResources().getString(R.string.fx_msg4);
		// Each resource string is a format pattern that takes one value: the period name, the
		// absolute value and the year-on-year value.
		msg2= String.format(msg2, bgqStr);
		msg3= String.format(msg3, jdlValue);
		msg4= String.format(msg4, tbhbValue);
		String str = msg1 + msg2  + msg3 + msg4;
		((TextView) v).setText(str);
	}
	public void onHeadRefreash() {
	}

	/**
	 * Stores the indicator through ZxfbDao and sets "isMemory" to "yes" in a private preferences
	 * file named by a resource. An indicator already stored only produces a toast.
	 */
	public void onGraphMoreSaveNewest() {
		if (ifAlreadyZxfb(currentZbId)) {
			Toast toast = Toast.makeText(getApplicationContext(), R.string.already_add_zb,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();							
		} else {
			ArrayList<String> args = initZxfbArgs();
			ZxfbDao zxfbDao = new ZxfbDao(QueryNdsjActivity.this);
			zxfbDao.savaDataToDb(args);
			String ztFileName = getResources().getString(R.string.zb_data_sp);
			// commit() writes the flag before the success toast is shown.
			SharedPreferences sp = getSharedPreferences(ztFileName, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();	
			editor.putString("isMemory", YES);
			editor.commit(); 
			Toast toast = Toast.makeText(getApplicationContext(),  
					R.string.add_sucess, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();								
		} 
		removeMorePage();	
	}
	/**
	 * Uses the same prefix match as ifAlreadySc, but reads COUNT from the first row without
	 * checking that the result has any rows.
	 */
	public boolean ifAlreadyZxfb(String zbId) {
		boolean found = false;
		String[] zbIdStr = zbId.split("-");
		String[] args = {zbIdStr[0]};
		ZxfbDao zxfbDao = new ZxfbDao(QueryNdsjActivity.this);
		ArrayList<Map<String, String>> al = zxfbDao.getDataCount(args);
		int count = Integer.valueOf(al.get(0).get("COUNT"));
		if (count != 0) {
			found = true;
		}
		return found;
	}
	/**
	 * ZxfbDao.savaDataToDb receives the indicator id, the indicator name and "1", in that order.
	 */
	public ArrayList<String> initZxfbArgs() {
		ArrayList<String> args = new ArrayList<String>();
		args.add(currentZbId);
		args.add(currentZbMc);
		args.add("1");
		return args;
	}

	/**
	 * The save-newest button is shown only when the indicator JSON text contains "tongBiList"
	 * anywhere; this is a plain substring check, not a JSON lookup.
	 */
	public void onShowGraphMoreSaveNewest(Button saveNewestBtn) {
		if (currentZbData.contains("tongBiList")) {
			saveNewestBtn.setVisibility(View.VISIBLE);
		}else{
			saveNewestBtn.setVisibility(View.GONE);
		}	
	}
}

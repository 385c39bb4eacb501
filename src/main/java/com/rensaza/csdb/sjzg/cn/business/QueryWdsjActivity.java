/*
 * Shows the user's saved indicators as a list (page 1) and a graph of one chosen indicator (page
 * 2), switching between them by toggling visibility inside one layout. Each onResume goes through
 * showZdPage, queryZdListsj and RefreashListPage, which reload the rows from SczbDao into
 * sczb_list and hand them to the adapter. A row click copies that row's fields into the static
 * current* fields, and showGraphPage then draws the graph from the stored JSON. A long click turns
 * on the adapter's selection mode so the delete button can remove checked rows. Head-bar, graph
 * "more" panel and share callbacks remove overlay views or save the indicator through ZxfbDao, and
 * an "ExitApp" broadcast finishes the activity.
 */
package com.rensaza.csdb.sjzg.cn.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensaza.csdb.sjzg.cn.R;
import com.rensaza.csdb.sjzg.cn.adapter.SingleSelectScListViewAdapter;
import com.rensaza.csdb.sjzg.cn.utils.DeleteScZbListener;
import com.rensaza.csdb.sjzg.cn.utils.FxTextListener;
import com.rensaza.csdb.sjzg.cn.utils.GraphLayout;
import com.rensaza.csdb.sjzg.cn.utils.GraphMoreView;
import com.rensaza.csdb.sjzg.cn.utils.MyRelativeLayout;
import com.rensaza.csdb.sjzg.cn.utils.MySjqxglView;
import com.rensaza.csdb.sjzg.cn.utils.SjqxglHeadListener;
import com.rensaza.csdb.sjzg.cn.utils.ZbfxView;
import com.rensaza.csdb.sjzg.cn.utils.ZbjsView;
import com.rensaza.csdb.sjzg.cn.utils.dao.SczbDao;
import com.rensaza.csdb.sjzg.cn.utils.dao.ZxfbDao;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @SUMMARY：我的收藏的查询页面
 *
 */
public class QueryWdsjActivity extends Activity implements SjqxglHeadListener,DeleteScZbListener,FxTextListener{
	
	
	private MyRelativeLayout myRelativeLayout;
	private LinearLayout listLayout;
	private GraphLayout graph_layout;
	private Button headBackBtn;
	private Button headMoreBtn;
	private Button headFxBtn;
	
	private ListView sczb_lv;//收藏指标列表
	private SingleSelectScListViewAdapter sczbAdapter;
	private Button delete_sc_button;//删除按钮
	private static String TAG;
	/**
	 * Static, so the value is shared by every instance of this activity and outlives it.
	 * dispatchKeyEvent reads it to decide whether Back asks to exit (1) or closes the graph and
	 * its overlays (2).
	 */
	private static int SHOWPAGE=1;//控制是在指定界面 1-指定列表界面；2-指定指标图形展示; 查询界面
	
	/**
	 * Filled from the clicked row in the item click handler. showGraphPage, initZxfbArgs,
	 * ifAlreadyZxfb and onShowGraphMoreSaveNewest read these values, so they describe the last
	 * indicator opened.
	 */
	private static String currentZbId="";
	private static String currentZbMc="";
	private static String currentZbType="";
	private static String currentZbData="";
	private static String YES="yes";
	/**
	 * Copied from the clicked row's "XZQH_ID" and "XZQH_MC" together with the static current*
	 * fields.
	 */
	private String currentXzqhId;
	private String currentXzqhMc;
	
	// 收藏的指标列表
	private ArrayList<Map<String, String>> sczb_list = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.querywdsj);
		
		// initPageContent must run before onResume, because onResume uses listLayout, graph_layout
		// and the adapter. initMyRelativeLayout supplies the head buttons that showZdPage hides.
		initPageContent();
		initMyRelativeLayout();
		
        IntentFilter intentFilter = new IntentFilter();   
        intentFilter.addAction("ExitApp");    
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole life of the activity.
        registerReceiver(broadcastReceiver, intentFilter); 
		
	}
	
	private void initMyRelativeLayout(){
		
		myRelativeLayout = (MyRelativeLayout)findViewById(R.id.myRelativeLayout);
		headBackBtn = myRelativeLayout.getButtonHeadBack();
		headMoreBtn = myRelativeLayout.getButtonHeadMore();
		headFxBtn = myRelativeLayout.getButtonHeadFx();
	}
	
	
	
	public void initPageContent(){
		
		// TAG is static and is set again from a string resource on every creation.
		TAG = getResources().getString(R.string.tag_querywdsjactivity);
		
		listLayout = (LinearLayout)findViewById(R.id.list_layout);
		// Touching the list area leaves selection mode. Returning false lets the touch still reach
		// the views inside the layout.
		listLayout.setOnTouchListener(listLayoutOnTouchEvent);
		
		this.addListenerToScList();
		delete_sc_button = (Button)findViewById(R.id.deletesc_button);
		delete_sc_button.setOnClickListener(deleteOnClickEvent);
		 
		graph_layout = (GraphLayout)findViewById(R.id.graph_layout);
		
	}
	@Override
	protected void onResume(){
		super.onResume();
		myRelativeLayout.refreshMyRelativeLayout();
		graph_layout.cleanWebview();
		// Clears any leftover sjqxgl content before showing the list. If its parent is a
		// MySjqxglView wrapper, the wrapper is removed; otherwise the view itself is taken out of
		// its parent.
		View sjqxglView = this.findViewById(R.id.sjqxgl_content);
		if(sjqxglView!=null){
			if(sjqxglView.getParent() instanceof MySjqxglView){
				MySjqxglView mySjqxglView = (MySjqxglView)sjqxglView.getParent();
				ViewGroup group =(ViewGroup)mySjqxglView.getParent();
	        	group.removeView(mySjqxglView);
			}else{
				ViewGroup group =(ViewGroup)sjqxglView.getParent();
	        	group.removeView(sjqxglView);
			}
		}
		
		
		removeZbjsPage();//如果指标解释界面显示，移除
		removeMorePage();//如果更多的页面显示，移除
		removeFxPage();//如果分享的页面显示，移除
		// Because this runs last, every resume ends on the list page with freshly loaded rows,
		// even if the graph was showing before.
		showZdPage();//删除界面后，显示指标界面
	}

	//移除指标解释页面
	public void removeZbjsPage(){
		// The id names the inner layout, so the view removed from the grandparent is its ZbjsView
		// parent. The cast expects that parent type.
		View zbjsView = this.findViewById(R.id.zbjs_detail_layout);
		if(zbjsView!=null){
			ZbjsView myZbjsView = (ZbjsView)zbjsView.getParent();
			ViewGroup group =(ViewGroup)myZbjsView.getParent();
        	group.removeView(myZbjsView);
		}
	}
	
	//移除更多页面
	public void removeMorePage(){
		//如果更多显示则关闭
		View zbMoreView = this.getParent().findViewById(R.id.graph_more_layout);
		if(zbMoreView!=null){
			GraphMoreView myZbMoreView = (GraphMoreView)zbMoreView.getParent();
			ViewGroup group =(ViewGroup)myZbMoreView.getParent();
        	group.removeView(myZbMoreView);
		}
	}
	
	//移除分享页面
	public void removeFxPage(){
		View zbfxView = this.findViewById(R.id.zbfx_detail_layout);
		if(zbfxView!=null){
			ZbfxView myZbfxView = (ZbfxView)zbfxView.getParent();
			ViewGroup group =(ViewGroup)myZbfxView.getParent();
        	group.removeView(myZbfxView);
		}
	}
	
	//添加监听器
	public void addListenerToScList(){
		
		sczb_lv = (ListView)this.findViewById(R.id.sc_list);
		// The adapter starts with an empty list. The real rows arrive through setDataSource in
		// RefreashListPage.
		sczbAdapter = new SingleSelectScListViewAdapter(this,
				new ArrayList<Map<String, String>>(),
				R.layout.sclist_item,
				new String[]{
					"ZB_MC",
					"THEME_MC",
					"XZQH_MC",
					"ZB_TYPE"
				},
				new int[]{
					R.id.sczb_mc,
					R.id.sc_zd1,
					R.id.sc_zb_type
				});
		sczb_lv.setAdapter(sczbAdapter);
		sczb_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e(TAG, "item click ......");
				// In selection mode a click only leaves that mode and does not open the graph.
				// Positions match sczb_list because that list is the adapter's data source.
				if(sczbAdapter.showRadio){
					sczbAdapter.showRadio = false;
					sczbAdapter.notifyDataSetChanged();
				}else{
					currentZbId = sczb_list.get(position).get("ZB_ID");
					currentZbMc=sczb_list.get(position).get("ZB_MC");
					currentZbType=sczb_list.get(position).get("ZB_TYPE");
					currentZbData=sczb_list.get(position).get("ZB_DATA");
					currentXzqhId=sczb_list.get(position).get("XZQH_ID");
					currentXzqhMc=sczb_list.get(position).get("XZQH_MC");
					
					showGraphPage();
				}
			}
		});
		
		sczb_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so no item click fires after it.
				delete_sc_button.setVisibility(View.VISIBLE);
				sczbAdapter.showRadio = true;
				sczbAdapter.notifyDataSetChanged();
				return true;
			}
		});
	}
	
	public void showZdPage(){
		String tabName = this.getResources().getString(R.string.textView_wdsj);
		this.resetTitleMc(tabName);
		listLayout.setVisibility(View.VISIBLE);
		graph_layout.setVisibility(View.GONE);
		headBackBtn.setVisibility(View.INVISIBLE);
		headMoreBtn.setVisibility(View.INVISIBLE);
		graph_layout.initSxIndex();
		// Set before the reload so that Back treats the screen as the list page from here on.
		SHOWPAGE=1;
		queryZdListsj();
	}
	
	public void queryZdListsj(){
		SczbDao scDao = new SczbDao(this);
		String[] args = new String[]{};
		// Replaces the list object with what the DAO returns. getAllData is called with an empty
		// argument array.
		sczb_list=scDao.getAllData(args); 
		Log.e(TAG, "sczb_list size======" + sczb_list.size());
		RefreashListPage();
	}
	
	public void deleteZbListSj(String[] args) {
		SczbDao zbDao = new SczbDao(this);
		zbDao.deleteData(args);
	}
	
	public void RefreashListPage(){
		// Every refresh also turns off selection mode.
		sczbAdapter.showRadio = false;
		sczbAdapter.setDataSource(sczb_list);
		sczbAdapter.notifyDataSetChanged();
	}
	
	
	
	public void showGraphPage(){
		// From here Back and onHeadBack close overlays or return to the list instead of asking to
		// exit.
		SHOWPAGE=2;
		headBackBtn.setVisibility(View.VISIBLE);
		headMoreBtn.setVisibility(View.VISIBLE);
		listLayout.setVisibility(View.GONE);
		graph_layout.setVisibility(View.VISIBLE);
		Log.e(TAG, "currentZbData====" + currentZbData);
		try {
			// currentZbData must be a JSON object with a "categoryNameCn" string. On JSONException
			// the stack trace is printed, but the layout has already switched to the graph page.
			JSONObject json = new JSONObject(currentZbData);
			String categoryName = json.getString("categoryNameCn");
			graph_layout.showGraphForJdNd(currentZbData, categoryName);
		} catch (JSONException e1) {
			
			e1.printStackTrace();
		}

	}
	
	View.OnTouchListener listLayoutOnTouchEvent = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			sczbAdapter.showRadio = false;
			sczbAdapter.notifyDataSetChanged();
			return false;
		}
	};
	
	View.OnClickListener deleteOnClickEvent = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The button does nothing unless selection mode is on.
			if(sczbAdapter.showRadio){
				ArrayList<Boolean> checkList = sczbAdapter.getHasChecked();
				final ArrayList<String> selectedIds = new ArrayList<String>();
				// The check flag at index i is matched to sczb_list row i. For example, flags
				// [false, true, true] collect the "SC_ID" of rows 1 and 2.
				for(int i=0;i<checkList.size();i++){
					Boolean checked = checkList.get(i);
					if(checked){
						selectedIds.add(sczb_list.get(i).get("SC_ID"));
					}
				}
				
				// If nothing is checked, selection mode ends and the button hides without showing
				// a dialog.
				if(selectedIds.size()==0){
					sczbAdapter.showRadio=false;
					sczbAdapter.setAllUnChecked();
					sczbAdapter.notifyDataSetChanged();
					delete_sc_button.setVisibility(View.INVISIBLE);
					return ;
				}
				
				String[] args = new String[selectedIds.size()];
				for(int m=0;m<selectedIds.size();m++){
					args[m]=selectedIds.get(m);
				}
				final String[] finalArgs = args;
				new AlertDialog.Builder(QueryWdsjActivity.this)
				.setTitle(QueryWdsjActivity.this.getResources().getString(R.string.alert_title))
				.setMessage(QueryWdsjActivity.this.getResources().getString(R.string.confirm_delete_msg))
				.setPositiveButton(QueryWdsjActivity.this.getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// After deleting, the list is reloaded from the DAO so the removed rows
						// disappear. Choosing Cancel changes nothing and leaves selection mode on.
						deleteZbListSj(finalArgs);
						sczbAdapter.showRadio=false;
						sczbAdapter.setAllUnChecked();
						sczbAdapter.notifyDataSetChanged();
						queryZdListsj();
						delete_sc_button.setVisibility(View.INVISIBLE);
						 String msg = QueryWdsjActivity.this.getResources().getString(R.string.delete_sc_succese_msg);
						 Toast toast = Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT);
						 toast.setGravity(Gravity.CENTER, 0, 0);
						 toast.show();
					}
				}).setNegativeButton(QueryWdsjActivity.this.getResources().getString(R.string.cancle_text), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				}).show();
			}
			
		}
	};
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		boolean back = false;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			
			// Only the first key-down of a Back press is handled here. Key-ups, repeats and other
			// keys fall through to super.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				if(SHOWPAGE==1){
					new AlertDialog.Builder(QueryWdsjActivity.this)
					.setTitle(this.getResources().getString(R.string.alert_title))
					.setMessage(this.getResources().getString(R.string.confirm_exit))
					.setPositiveButton(this.getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent = new Intent();   
            				intent.setAction("ExitApp");  
            				// Every activity registered for "ExitApp" finishes, this one included.
            				// super.finish is also called directly.
            				sendBroadcast(intent);
							QueryWdsjActivity.super.finish();
						}
					}).setNegativeButton(this.getResources().getString(R.string.cancle_text), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
						}
					}).show();
					// Returns false without calling super, so Back alone never closes the activity
					// on the list page; only the dialog's OK button does.
					return back;
				}else if(SHOWPAGE==2){
					
					View zbjsView = this.findViewById(R.id.zbjs_detail_layout);
					View zbfxView = this.findViewById(R.id.zbfx_detail_layout);
					View zbMoreView = this.getParent().findViewById(R.id.graph_more_layout);
					
					// Each Back press closes only one overlay, checked in this order: explanation,
					// share, more. Closing the share view brings back the more button and hides
					// the share button.
					if(zbjsView!=null){
						ZbjsView myZbjsView = (ZbjsView)zbjsView.getParent();
						ViewGroup group =(ViewGroup)myZbjsView.getParent();
	                	group.removeView(myZbjsView);
					}else if(zbfxView!=null){
						ZbfxView myZbfxView = (ZbfxView)zbfxView.getParent();
						ViewGroup group =(ViewGroup)myZbfxView.getParent();
	                	group.removeView(myZbfxView);
	                	headMoreBtn.setVisibility(View.VISIBLE);
	        			headFxBtn.setVisibility(View.GONE);
					}else if(zbMoreView!=null){
						GraphMoreView myZbMoreView = (GraphMoreView)zbMoreView.getParent();
						ViewGroup group =(ViewGroup)myZbMoreView.getParent();
	                	group.removeView(myZbMoreView);
					}else{
						graph_layout.cleanWebview();
						this.showZdPage();
					}
					// Consumes the event, so super never receives Back while the graph page is
					// active.
					return true;
				}
				
			}
		}
		back = super.dispatchKeyEvent(event);  
		return back;
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {  
   	 	@Override  
   	 	public void onReceive(Context context, Intent intent){  
			// Finishes when an "ExitApp" broadcast arrives, including the one sent from the exit
			// dialog above.
			QueryWdsjActivity.this.finish();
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
		// Works like Back on the graph page, but it checks only the share overlay before returning
		// to the list.
		View zbfxView = this.findViewById(R.id.zbfx_detail_layout);
		if(zbfxView!=null){
			ZbfxView myZbfxView = (ZbfxView)zbfxView.getParent();
			ViewGroup group =(ViewGroup)myZbfxView.getParent();
        	group.removeView(myZbfxView);
        	headMoreBtn.setVisibility(View.VISIBLE);
			headFxBtn.setVisibility(View.GONE);
		}else{
			graph_layout.cleanWebview();
			this.showZdPage();
		}
		
	}
	
	@Override
	public void onGraphMoreSc() {
		
	}
	@Override
	public void resetTitleMc(String titleStr) {
		TextView titleTv = myRelativeLayout.getTitleTv();
		titleTv.setText(titleStr);
	}
	@Override
	public void onHeadAdd() {
		
	}
    
	@Override
	public void onHeadComplete() {
		
		
	}
	@Override
	public void onDeleteSczb(int position) {
		// Deletes the single row at position by its "SC_ID" with no confirmation, then reloads the
		// list and shows the same success toast as the batch delete.
		final String[] args = new String[1];
		args[0]=sczb_list.get(position).get("SC_ID");
		deleteZbListSj(args);
		sczbAdapter.showRadio=false;
		sczbAdapter.notifyDataSetChanged();
		this.queryZdListsj();
		String msg = this.getResources().getString(R.string.delete_sc_succese_msg);
		Toast toast = Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	//实现接口
	@Override
	public void onSetFxText(View v) {
		//取最新的指标绝对量
		int newestIndex=0;
		
		// Index 0 of graph_layout.graph_zb_abs_tb_list is taken as the newest period, so that list
		// must hold at least one row.
		String bgqStr = graph_layout.graph_zb_abs_tb_list.get(newestIndex).get("bgq_mc");
		String jdlValue = graph_layout.graph_zb_abs_tb_list.get(newestIndex).get("jdl_value");
		String tbhbValue = graph_layout.graph_zb_abs_tb_list.get(newestIndex).get("tb_value");
		
		String msg1 = "StatChina:"+"Index name:"+graph_layout.currentZbMc+"\r\n";
		String msg2 = getResources().getString(R.string.fx_msg2);
		String msg3 = getResources().getString(R.string.fx_msg3);
		String msg4 = getResources().getString(R.string.fx_msg4);
		
		//编码转换
		bgqStr = URLEncoder.encode(bgqStr);
		jdlValue = URLEncoder.encode(jdlValue);
		tbhbValue = URLEncoder.encode(tbhbValue);
		
		msg2 = String.format(msg2, bgqStr);
		msg3 = String.format(msg3, jdlValue);
		msg4 = String.format(msg4, tbhbValue);
		
		msg1 = msg1+msg2+msg3+msg4;
		// The view passed in must be a TextView, or the cast throws.
		TextView tv =(TextView) v;
		tv.setText(msg1);
	}
	
	

	@Override
	public void onHeadRefreash() {
		
	}

	//实现接口
	@Override
	public void onGraphMoreSaveNewest() {
		//先判断指标是否已经添加到指标分析
		if(ifAlreadyZxfb(currentZbId)){
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.already_add_zb, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else{
			final ArrayList<String> args = initZxfbArgs();
			ZxfbDao zxfbDao = new ZxfbDao(this);
			zxfbDao.savaDataToDb(args);
			
			//同时修改内存中的标志
			String ztFileName = this.getResources().getString(R.string.zb_data_sp);
			SharedPreferences sp = this.getSharedPreferences(ztFileName, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("isMemory", YES);
			editor.commit();
			
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.add_sucess, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		
		//移除更多的界面
		removeMorePage();
	}
	
	public boolean ifAlreadyZxfb(String zbId){
		
		boolean found=false;
		// Only the part before the first "-" is matched, whole. For example, "A01-2" gives "A01".
		String[] zbIdStr = zbId.split("-");
		String[] args = new String[]{zbIdStr[0]};
		ZxfbDao zxfbDao = new ZxfbDao(this);
		ArrayList<Map<String, String>> al = zxfbDao.getDataCount(args);
		
		// An empty result counts as not found. Otherwise the first row's "COUNT" is parsed, and
		// any nonzero value means found; for example "0" gives false and "2" gives true.
		if(al.size()!=0){
			int count = Integer.valueOf(al.get(0).get("COUNT"));
			if(count!=0){
				found=true;
			}
		}
		return found;
	}
	

	public ArrayList<String> initZxfbArgs(){
		// The list always holds three values in the order id, name, type, and savaDataToDb
		// receives it in that order.
		ArrayList<String> args = new ArrayList<String>();
		args.add(currentZbId);
		args.add(currentZbMc);
		args.add(currentZbType);
		
		return args;
	} 
	
	//实现接口
	@Override
	public void onShowGraphMoreSaveNewest(Button saveNewestBtn) {
		
		// This is a plain substring test on the raw JSON text. The button shows whenever
		// "tongBiList" appears anywhere in it.
		if(currentZbData.contains("tongBiList")){
			saveNewestBtn.setVisibility(View.VISIBLE);
		}else{
			saveNewestBtn.setVisibility(View.GONE);
		}
	}
	

	

}

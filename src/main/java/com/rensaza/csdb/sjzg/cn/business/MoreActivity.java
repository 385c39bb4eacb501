/*
 * Runs the More tab: a main list of four rows (share settings, software details, more products,
 * feedback) whose sub-pages are shown by switching layout visibility inside one screen, with the
 * static SHOWPAGE recording whether the list (1) or a sub-page (2) is showing. The details row
 * downloads a JSON note on a worker thread guarded by a five-second timer, and both report back by
 * posting string-tagged messages to handler1 on the main thread. The share page binds two toggle
 * buttons to ShareSDK weibo platforms; SDK callbacks are packed into Messages and handled through
 * Handler.Callback, so toggles and nickname labels change on the main thread. The back key, the
 * header back button and an ExitApp broadcast tie navigation and app exit together.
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
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.rensaza.csdb.sjzg.cn.MainActivity;
import com.rensaza.csdb.sjzg.cn.R;
import com.rensaza.csdb.sjzg.cn.utils.FxTextListener;
import com.rensaza.csdb.sjzg.cn.utils.MyRelativeLayout;
import com.rensaza.csdb.sjzg.cn.utils.MySharedPreferences;
import com.rensaza.csdb.sjzg.cn.utils.SjqxglHeadListener;
import com.rensaza.csdb.sjzg.cn.utils.download.DownloadUtils;
import com.rensaza.csdb.sjzg.cn.utils.http.CustomerProtocol;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends Activity implements SjqxglHeadListener,PlatformActionListener,
		CompoundButton.OnCheckedChangeListener, Handler.Callback,FxTextListener
{
	private static final String TAG = "MoreActivity";
	// 1=一级页面；2=二级页面
	private static int SHOWPAGE = 1;
	/**
	 * Set when a platform toggle is switched on while SHOWPAGE is not 1; onResume then reopens the
	 * share settings page instead of the main list and clears the flag, so only the next resume is
	 * affected.
	 */
	private boolean fxSettingsRequested=false;
	/**
	 * more_software_desc_title and more_software_desc_content receive the first line and the
	 * remainder of the downloaded software note.
	 */
	private TextView fxTv, detailTv, moreProductTv,feedbackTv,more_software_desc_title,more_software_desc_content;

	/**
	 * Each icon is swapped between its _pg_1 and _pg_2 drawable by resetLayoutBg.
	 */
	private ImageView fxIv, detailIv,moreProductIv,feedbackIv;

	/**
	 * The four rows of the main list; touching one highlights it, clicking opens its page or
	 * action.
	 */
	private RelativeLayout fxLayout, detailLayout,moreProductLayout,feedbackLayout;
	
	/**
	 * Container of the main list; hidden while any sub-page shows.
	 */
	private RelativeLayout Morelayout;
	
	/**
	 * Sub-page containers; showMainPage hides all four, each page switcher shows only its own.
	 */
	private LinearLayout detailContentLayout,fxSettingsLayout,moreProductContentLayout,feedbackContentLayout;	
	private MyRelativeLayout myRelativeLayout;
	private Button headBackBtn;	
	
	/**
	 * Shows the product page; the back key steps through its history before leaving the page.
	 */
	private WebView webView;
	
	/**
	 * Supplies the feedback mail recipients and subject.
	 */
	private MySharedPreferences mySharedPreferences;
	/**
	 * 加载提示
	 */
	private ProgressDialog mydialog;
	
	
	/**
	 * Views must be bound here because onResume, which runs next, calls showMainPage or
	 * showFxSettingsPage, and those use headBackBtn and the layouts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
				
		initMyRelativeLayout();
		initView();
		
		
		//退出应用广播接收
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		// Any ExitApp broadcast, including the one this screen sends from its exit dialog,
		// finishes this activity; onDestroy unregisters the receiver.
		registerReceiver(broadcastReceiver, filter);
	}
	
	@Override
	protected void onResume()
	{
		Log.e("MoreActivity","onResume SHOWPAGE======"+SHOWPAGE);
		super.onResume();
		myRelativeLayout.refreshMyRelativeLayout();//刷新自定义组件显示和各个组件
		
		// Returning after a toggle was switched on from a sub-page keeps the share settings page;
		// every other resume resets to the main list and SHOWPAGE to 1.
		if(fxSettingsRequested){
			
			showFxSettingsPage();	
			fxSettingsRequested=false;
		}else{
			showMainPage();	
		}
		
		
	}
	
	/**
	 * Takes the custom header and its back button, which the page switchers show or hide.
	 */
	private void initMyRelativeLayout()
	{
		myRelativeLayout =(MyRelativeLayout)findViewById(R.id.myRelativeLayout);
		headBackBtn=myRelativeLayout.getButtonHeadBack();
	}
	
	/**
	 * Returns to the list: SHOWPAGE 1, the tab title, back button hidden and every sub-page
	 * container hidden, so it works from whichever sub-page was open.
	 */
	private void showMainPage(){
		MoreActivity.SHOWPAGE=1;
		String tabName=this.getResources().getString(R.string.textView_more);
		 resetTitleMc(tabName);	
		 headBackBtn.setVisibility(Button.INVISIBLE);
		
		Morelayout.setVisibility(RelativeLayout.VISIBLE);
		detailContentLayout.setVisibility(LinearLayout.GONE);
		feedbackContentLayout.setVisibility(LinearLayout.GONE);
		moreProductContentLayout.setVisibility(LinearLayout.GONE);
		fxSettingsLayout.setVisibility(LinearLayout.GONE);
		
	}
	/**
	 * Opens the product page and reloads it in the WebView each time it is opened.
	 */
	private void showMoreProductPage(){
		MoreActivity.SHOWPAGE=2;
		String tabName=this.getResources().getString(R.string.more_apps);
		 resetTitleMc(tabName);	
		 headBackBtn.setVisibility(Button.VISIBLE);
		
		Morelayout.setVisibility(RelativeLayout.GONE);
		moreProductContentLayout.setVisibility(LinearLayout.VISIBLE);
		showMoreProduct();
	}
	private void showMoreProduct(){
		// The URL is plain concatenation of the two string resources; no separator is inserted
		// between them.
		String baseUrl=getResources().getString(R.string.online_android_url);
		String more_product_part = getResources().getString(R.string.more_product_url);
		String path = baseUrl+more_product_part;
		
		webView.loadUrl(path);
	}
	
	/**
	 * Opens the software details page and starts a fresh download of its text each time.
	 */
	private void showDeatilPage(){
		MoreActivity.SHOWPAGE=2;
		String tabName=this.getResources().getString(R.string.about_statchina);
		 resetTitleMc(tabName);	
		 headBackBtn.setVisibility(Button.VISIBLE);
		
		Morelayout.setVisibility(RelativeLayout.GONE);
		detailContentLayout.setVisibility(LinearLayout.VISIBLE);
		
		queryRjsm();
			
	}
	/**
	 * Builds the details URL the same way as showMoreProduct and hands it to the download routine.
	 */
	public void queryRjsm(){
		String baseUrl=getResources().getString(R.string.online_android_url);
		String software_detail_part = getResources().getString(R.string.software_detail_url);
		String path = baseUrl+software_detail_part;
		getSoftwareDetailDataFromServer(path);
	}
	
	/**
	 * Without a network connection only a toast is shown and the page keeps whatever text it had.
	 * Otherwise a non-cancelable progress dialog appears and a starter thread creates the loader,
	 * the five-second timer and the download thread.
	 */
	private void getSoftwareDetailDataFromServer(final String path){
		boolean netAvailable = CustomerProtocol.checkNet(this); // 网络已连接
		if (!netAvailable)
		{	// 提示检查网络
			String checkNetMsg=getResources().getString(R.string.checkNet);
			Toast.makeText(getApplicationContext(), checkNetMsg, Toast.LENGTH_SHORT).show();
		}else{
			String updateMsg=this.getResources().getString(
					R.string.download_progressdialog_message);
			String titleMsg=this.getResources().getString(
					R.string.download_progressdialog_title);
			
			mydialog = ProgressDialog.show(MoreActivity.this, titleMsg, updateMsg, true,
					false);	
		
		new Thread()
		{
			
			public void run()
			{		
				
				// Cleared first so the timeout branch of handler1 can tell whether this attempt
				// returned anything.
				resultStr="";
				loader = new DownloadUtils(MoreActivity.this, path);
	
				// Fires once after 5000 ms whether or not the download has finished, posting the
				// timeout tag to handler1.
				timer = new Timer(); 	
				timer.schedule(new TimerTask() 
				{ 
					@Override 
						public void run() 
						{ 
							//超时 
							Message msg = handler1.obtainMessage(); 
							// Messages are told apart by comparing this text with the other tag
							// string, so the two string resources must differ.
							msg.obj = getResources().getString(R.string.software_detail_thread); 
							msg.sendToTarget(); 
						}
				}, 5000);
				
				// The download runs on its own thread, so the starter thread only sets up the
				// timer and this thread.
				softwareDetailDataThread = new DownloadSoftwareDetailThread();
				softwareDetailDataThread.start();
				}
		}.start();
		}
	}
	/**
	 * Shared between the starter thread, the download thread and handler1; each details request
	 * replaces them.
	 */
	private DownloadUtils loader = null;
	private Timer timer = null;
	private DownloadSoftwareDetailThread softwareDetailDataThread=null;
	private String resultStr = "";
	/**
	 * Runs on the download thread. Fetches the body, parses it as JSON and, when there is no
	 * "error" key, stores SoftwareInfor.noteCn in currentSoftDetail before posting the success
	 * tag, so the handler reads a value already written. An empty body, bad JSON, an "error" key
	 * or a missing field posts nothing, leaving the timeout message to close the dialog.
	 */
	public void getSoftwareDetailFormWeb()
	{	
		resultStr = loader.downloadData();		
		Log.i(TAG, "resultStr====="+resultStr);
		if(!resultStr.equals(""))
		{
			
			JSONObject jsonObject = null;
			try {
				// On a parse failure jsonObject stays null and the block below is skipped.
				jsonObject = new JSONObject(resultStr);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		    if(jsonObject != null && !jsonObject.has("error"))
		    {
		    	try {
		    		
		    		currentSoftDetail= jsonObject.getJSONObject("SoftwareInfor").getString("noteCn");

		    		// 发送下载完成消息
					Message msg = handler1.obtainMessage();
					msg.obj =getResources().getString(R.string.software_detail_data);
					msg.sendToTarget();		    	
		    		
				} catch (JSONException e) {
					e.printStackTrace();
				}
			    
		    }
		    
		}
		
	}
	
	/**
	 * Created on the main thread with the activity, so its messages run there and may touch views.
	 * Every message first closes the progress dialog if one is open; the tag text in msg.obj then
	 * picks between showing the note and handling the timeout.
	 */
	private Handler handler1 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (mydialog != null)
			{
				mydialog.dismiss();
				mydialog = null;
			}
			String msgStr=String.valueOf(msg.obj);
			if(msgStr.equals(getResources().getString(R.string.software_detail_data))){			
					
				// The note's first line becomes the title and the rest the body. Example:
				// "Title\r\nA\r\nB" splits to "Title", the substring after it is "\r\nA\r\nB", and
				// removing the first CRLF leaves "A\r\nB".
				String []softInfo=currentSoftDetail.split("\r\n");
				more_software_desc_title.setText(softInfo[0]);
				more_software_desc_content.setText(currentSoftDetail.substring(softInfo[0].length()).replaceFirst("\r\n", ""));
					
			}else if(msgStr.equals(getResources().getString(R.string.software_detail_thread))){	
				// Reached 5000 ms after each request, also after a success since nothing cancels
				// the timer then; resultStr is non-empty in that case, so the toast below only
				// appears when no data came back.
				softwareDetailDataThread.stopThread(true);	// 设置标记，强制线程退出
				if(timer!=null){
					timer.cancel();
					timer=null;//关闭计时器
				}
					if(resultStr.equals("")){	
					Toast.makeText(getApplicationContext(), R.string.getresultstr_network, Toast.LENGTH_SHORT).show();
					}
			}
		}
	};
	
	
	/**
	 * Shows the share settings page; the toggle states were already set by initFxData, so nothing
	 * is reloaded here.
	 */
	private void showFxSettingsPage(){
		MoreActivity.SHOWPAGE=2;
		String tabName=this.getResources().getString(R.string.settting_for_share);
		 resetTitleMc(tabName);	
		 headBackBtn.setVisibility(Button.VISIBLE);
		
		Morelayout.setVisibility(RelativeLayout.GONE);
		
		fxSettingsLayout.setVisibility(LinearLayout.VISIBLE);
		
	}
	/**
	 * Binds all views once and wires the row listeners; the share views, share data and the
	 * WebView are prepared last.
	 */
	private void initView()
	{
		mySharedPreferences=new MySharedPreferences(getApplicationContext());
		more_software_desc_title=(TextView)findViewById(R.id.more_software_desc_title);
		more_software_desc_content=(TextView)findViewById(R.id.more_software_desc_content);
		Morelayout = (RelativeLayout) findViewById(R.id.more_layout);
		
		detailContentLayout=(LinearLayout)findViewById(R.id.detail_content_layout);
		fxSettingsLayout=(LinearLayout)findViewById(R.id.fx_settings_layout);
		moreProductContentLayout=(LinearLayout)findViewById(R.id.more_product_settings_layout);
		feedbackContentLayout=(LinearLayout)findViewById(R.id.feedback_settings_layout);
		
		fxTv = (TextView) findViewById(R.id.fx_setting_title);
		fxLayout = (RelativeLayout) findViewById(R.id.fx_layout);
		fxLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showFxSettingsPage();					
			}
		});
		fxLayout.setOnTouchListener(fxOnTouchEvent);
		
		detailTv = (TextView) findViewById(R.id.detail_title);
		detailLayout = (RelativeLayout) findViewById(R.id.detail_layout);
		detailLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showDeatilPage();			
			}
		});
		detailLayout.setOnTouchListener(detailOnTouchEvent);
		
		moreProductTv= (TextView) findViewById(R.id.more_product_title);
		moreProductLayout=(RelativeLayout)findViewById(R.id.more_product_layout);
		moreProductLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showMoreProductPage();	
			}
		});
		
		moreProductLayout.setOnTouchListener(moreProductOnTouchEvent);
		
		feedbackTv= (TextView) findViewById(R.id.feedbackTv);
		feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
		feedbackLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{		
				// Sends a plain-text ACTION_SEND intent carrying the stored recipients and subject
				// through a chooser, so the user picks the mail app.
				String[] emailReciver=mySharedPreferences.getEmailReciver();
				String emailSubject=mySharedPreferences.getEmailSubject();
				Intent intent = new Intent(Intent.ACTION_SEND);   
				intent.putExtra(Intent.EXTRA_EMAIL, emailReciver);    
				intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);   
				intent.setType("text/plain");    
				
				startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
			}
		});
		feedbackLayout.setOnTouchListener(feedbackOnTouchEvent);
		
		fxIv= (ImageView) findViewById(R.id.fx_setting_iv);
		detailIv= (ImageView) findViewById(R.id.detail_iv);
		moreProductIv= (ImageView) findViewById(R.id.more_product_iv);
		feedbackIv= (ImageView) findViewById(R.id.feed_back_iv);
		
		// initFxView must run before initFxData, which uses the toggle fields and, through the SDK
		// callbacks, the handler set there.
		initFxView();
		initFxData();
		
		initWebview();
		
		
	}
	/**
	 * Enables JavaScript and uses overview mode with the wide viewport off for the product page.
	 */
	private void initWebview(){
		webView = (WebView) findViewById(R.id.more_product_webView);
		
		WebSettings settings = webView.getSettings();
		// 打开javascript脚本支持。
		settings.setJavaScriptEnabled(true);
		
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(false);
		
		
		webView.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Back steps through the page history only when there is some; otherwise false is
				// returned and the key is left to other handlers.
				boolean result = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK))
				{
					if (webView.canGoBack())
					{
						webView.goBack(); //网页后退
						result = true; // 已处理
					}
				}

				return result;
			}

		});
	}
	/**
	 * Highlights the touched row with a blue background, white text and its _pg_2 icon, while the
	 * other three get white, #333333 text and _pg_1 icons. Icons are looked up by name in the
	 * package named by the package_name string, so drawable names must match these strings. Any
	 * view other than the first three falls to the last branch, which highlights feedback.
	 */
	private void resetLayoutBg(View v){
		String packageName=getResources().getString(R.string.package_name);
		
		 if (v == fxLayout){
			 fxLayout.setBackgroundResource(R.color.blue);
			detailLayout.setBackgroundResource(R.color.white);
			moreProductLayout.setBackgroundResource(R.color.white);
			feedbackLayout.setBackgroundResource(R.color.white);
			
			int fxImgId=getResources().getIdentifier("fx_setting_iv_pg_2", "drawable", packageName);
			fxIv.setImageResource(fxImgId);
			
			int detailImgId=getResources().getIdentifier("detail_iv_pg_1", "drawable", packageName);
			detailIv.setImageResource(detailImgId);
			
			int moreProductImgId=getResources().getIdentifier("more_product_iv_pg_1", "drawable", packageName);
			moreProductIv.setImageResource(moreProductImgId);
			
			int feedbackImgId=getResources().getIdentifier("feed_back_iv_pg_1", "drawable", packageName);
			feedbackIv.setImageResource(feedbackImgId);
			
			 fxTv.setTextColor(Color.parseColor("#ffffff"));
			 detailTv.setTextColor(Color.parseColor("#333333"));
			 moreProductTv.setTextColor(Color.parseColor("#333333"));
			 feedbackTv.setTextColor(Color.parseColor("#333333"));
			 
		 }else if(v == detailLayout){
			 fxLayout.setBackgroundResource(R.color.white);
				detailLayout.setBackgroundResource(R.color.blue);
				moreProductLayout.setBackgroundResource(R.color.white);
				feedbackLayout.setBackgroundResource(R.color.white);
				
				int fxImgId=getResources().getIdentifier("fx_setting_iv_pg_1", "drawable", packageName);
				fxIv.setImageResource(fxImgId);
				
				int detailImgId=getResources().getIdentifier("detail_iv_pg_2", "drawable", packageName);
				detailIv.setImageResource(detailImgId);
				
				int moreProductImgId=getResources().getIdentifier("more_product_iv_pg_1", "drawable", packageName);
				moreProductIv.setImageResource(moreProductImgId);
				
				int feedbackImgId=getResources().getIdentifier("feed_back_iv_pg_1", "drawable", packageName);
				feedbackIv.setImageResource(feedbackImgId);

				 fxTv.setTextColor(Color.parseColor("#333333"));
				 detailTv.setTextColor(Color.parseColor("#ffffff"));
				 moreProductTv.setTextColor(Color.parseColor("#333333"));
				 feedbackTv.setTextColor(Color.parseColor("#333333"));
				 
		 }else if(v == moreProductLayout){
			 fxLayout.setBackgroundResource(R.color.white);
			detailLayout.setBackgroundResource(R.color.white);
			moreProductLayout.setBackgroundResource(R.color.blue);
			feedbackLayout.setBackgroundResource(R.color.white);
			
			int fxImgId=getResources().getIdentifier("fx_setting_iv_pg_1", "drawable", packageName);
			fxIv.setImageResource(fxImgId);
			
			int detailImgId=getResources().getIdentifier("detail_iv_pg_1", "drawable", packageName);
			detailIv.setImageResource(detailImgId);
			
			int moreProductImgId=getResources().getIdentifier("more_product_iv_pg_2", "drawable", packageName);
			moreProductIv.setImageResource(moreProductImgId);
			
			int feedbackImgId=getResources().getIdentifier("feed_back_iv_pg_1", "drawable", packageName);
			feedbackIv.setImageResource(feedbackImgId);
			
			 fxTv.setTextColor(Color.parseColor("#333333"));
			 detailTv.setTextColor(Color.parseColor("#333333"));
			 moreProductTv.setTextColor(Color.parseColor("#ffffff"));
			 feedbackTv.setTextColor(Color.parseColor("#333333"));
			 
		 }else{
			fxLayout.setBackgroundResource(R.color.white);
			detailLayout.setBackgroundResource(R.color.white);
			moreProductLayout.setBackgroundResource(R.color.white);
			feedbackLayout.setBackgroundResource(R.color.blue);
			
			int fxImgId=getResources().getIdentifier("fx_setting_iv_pg_1", "drawable", packageName);
			fxIv.setImageResource(fxImgId);
			
			int detailImgId=getResources().getIdentifier("detail_iv_pg_1", "drawable", packageName);
			detailIv.setImageResource(detailImgId);
			
			int moreProductImgId=getResources().getIdentifier("more_product_iv_pg_1", "drawable", packageName);
			moreProductIv.setImageResource(moreProductImgId);
			
			int feedbackImgId=getResources().getIdentifier("feed_back_iv_pg_2", "drawable", packageName);
			feedbackIv.setImageResource(feedbackImgId);
			

			 fxTv.setTextColor(Color.parseColor("#333333"));
			 detailTv.setTextColor(Color.parseColor("#333333"));
			 moreProductTv.setTextColor(Color.parseColor("#333333"));
			 feedbackTv.setTextColor(Color.parseColor("#ffffff"));
			 
		 }
	}
	
	/**
	 * The four touch listeners are identical and pass the touched row on; returning false lets the
	 * row's click listener still run.
	 */
	View.OnTouchListener fxOnTouchEvent = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent arg1) {
			resetLayoutBg(v);
			return false;
		}
	};
	View.OnTouchListener detailOnTouchEvent = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent arg1) {
			resetLayoutBg(v);
			return false;
		}
	};
	View.OnTouchListener moreProductOnTouchEvent = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent arg1) {
			resetLayoutBg(v);
			return false;
		}
	};
	View.OnTouchListener feedbackOnTouchEvent = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent arg1) {
			resetLayoutBg(v);
			return false;
		}
	};
	
	/**
	 * Measures the view with UNSPECIFIED specs in both directions, so it takes the size its
	 * content asks for; the measured size can then be read from the returned view.
	 */
	private View getMeasuredView(int id)
	{
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		View v = findViewById(id);
		v.measure(w, h);
		return v;
	}
	
	/**
	 * Fills a new DisplayMetrics from the window's default display.
	 */
	private DisplayMetrics getMetrics()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
	
	/**
	 * Only the first ACTION_DOWN of the back key is handled here; repeats, key-ups and other keys
	 * go through super. On the list, back returns false after showing the exit dialog.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean return_value = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0)
		{
			// On the main page, back asks before exiting. On a sub-page, back returns to the list
			// (the product page first walks back its web history) and consumes the key.
			if (MoreActivity.SHOWPAGE == 1)
			{
				// Confirming sends the ExitApp broadcast, so every receiver registered for it,
				// this screen's included, is notified, then finishes this activity; cancel only
				// closes the dialog.
				new AlertDialog.Builder(
						this)
						.setTitle(getResources().getString(R.string.alert_title))
						.setMessage(getResources().getString(R.string.confirm_exit))
						.setPositiveButton(getResources().getString(R.string.button_ok),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{
										Intent intent = new Intent();
										intent.setAction("ExitApp");  
										sendBroadcast(intent);
										MoreActivity.super.finish();
									}
								})
								
						.setNegativeButton(getResources().getString(R.string.cancle_text),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton)
									{
									}
								}).show();
				return_value = false;
			}
			else 
				if (MoreActivity.SHOWPAGE == 2)
			{
				// The product page goes back through its web history first.
				if (moreProductContentLayout.getVisibility() == View.VISIBLE && webView.canGoBack())
				{
					webView.goBack();
				}
				else
				{
					showMainPage();
				}

				return_value = true;
			} 
			else
			{
				// Reached only if SHOWPAGE holds a value other than 1 or 2, which the shown code
				// never assigns.
				return_value = super.dispatchKeyEvent(event);
			}
		}
		else
		{
			return_value = super.dispatchKeyEvent(event);
		}
		return return_value;
	}
	
	
	//退出应用广播接收
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			finish();
		}
	};

	@Override
	protected void onDestroy()
	{		
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Header callbacks with no action on this screen.
	 */
	@Override
	public void onSjqxglBack()
	{
		
	}

	/**
	 * The header back button returns to the list like the back key on a sub-page, but does not
	 * walk the web history.
	 */
	@Override
	public void onHeadBack()
	{
		showMainPage();
	}

	@Override
	public void onGraphMoreSc()
	{
		
	}
	/**
	 * Share page views: per platform, a label showing the nickname or platform name and a toggle.
	 */
	private TextView sinaCt;
	private TextView tengxunCt;
	private ToggleButton sinaTb;
	private ToggleButton tengxunTb;
	/**
	 * Runs handleMessage below on the main thread, where the SDK callbacks post their results.
	 */
	private Handler handler;
	private void initFxView() {
		handler = new Handler(this);
		sinaCt = (TextView) findViewById(R.id.ctvSw);
		tengxunCt = (TextView) findViewById(R.id.ctvTc);
		sinaTb = (ToggleButton) findViewById(R.id.togBtnSw);
		tengxunTb = (ToggleButton) findViewById(R.id.togBtnTc);
	}

	/**
	 * For each authorized platform that has views here, checks its toggle and labels it with the
	 * stored nickname. With no nickname it shows the platform name and requests the user profile,
	 * whose result arrives through the callbacks below. Unauthorized platforms keep their toggles
	 * as laid out.
	 */
	private void initFxData()
	{
		Platform[] plats = ShareSDK.getPlatformList(this);
		for (int i = 0; i < plats.length; i++) {
			if (plats[i].isValid()) {
				TextView ctv = getView(plats[i]);
				ToggleButton bt = getTbView(plats[i]);
				// getView and getTbView match the same two platform names, so only the label is
				// tested for null.
				if (ctv != null) {
					bt.setChecked(true);
					String userName = plats[i].getDb().get("nickname");
					// The literal text "null" counts as a missing nickname too.
					if (userName == null || userName.length() <= 0 || "null".equals(userName)) {
						userName = getPlatName(plats[i]);
						
						// 没有昵称时，注册回调并重新获取用户信息
						plats[i].setPlatformActionListener(this); 
						plats[i].showUser(null);
					}
					ctv.setText(userName);
				}
			}
		}
		// Attached after the toggles of authorized platforms are set, so setting them starts no
		// new authorization.
		sinaTb.setOnCheckedChangeListener(this);
		// Attached only now so the setChecked calls above do not reach onCheckedChanged.
		tengxunTb.setOnCheckedChangeListener(this);
	}

	/**
	 * SDK results are packed into a Message: arg1 is 1 for success, 2 for error, 3 for cancel;
	 * arg2 holds the action and obj the platform. handler then applies them on the main thread.
	 */
	@Override
	public void onCancel(Platform weibo, int action)
	{
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}


	/**
	 * Maps a toggle id to its platform name and returns the matching entry of the SDK platform
	 * list; any other id, or no match, gives null.
	 */
	private Platform getWeibo(int vid) {
		String name = null;
		switch (vid) {
			case R.id.togBtnSw: {
				name = SinaWeibo.NAME;
			} break;
			case R.id.togBtnTc: {
				name = TencentWeibo.NAME;
			} break;
		}
		if (name != null) {
			Platform[] platList = ShareSDK.getPlatformList(this);
			for (int i = 0; i < platList.length; i++) {
				Platform plat = platList[i];
				if (plat.getName().equals(name)) {
					return plat;
				}
			}
		}
		return null;
	}

	/**
	 * Case 1 shows a success toast and then falls through into default, which rechecks the toggle
	 * and refreshes the label; unknown codes run default only. Always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Platform plat = (Platform) msg.obj;
		// Action text comes from MainActivity.actionToString and is placed inside each toast.
		String text = MainActivity.actionToString(msg.arg2);
		switch (msg.arg1) {
			case 1: {
				// 成功，继续刷新显示
				
				text = getPlatName(plat) +text+ "成功";
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			}
			default: {
				// 重新设置显示
				TextView ctv = getView(plat);
				ToggleButton bt = getTbView(plat);
				if (ctv != null) {
					bt.setChecked(true);
					String userName = plat.getDb().get("nickname");
					if (userName == null || userName.length() <= 0 || "null".equals(userName)) {
						userName = getPlatName(plat);
					}
					ctv.setText(userName);
				}
			} break;
			case 2: {
				// 失败
				text =getPlatName(plat) +text+ "失败";
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			} break;
			case 3: {
				// 取消
				text = getPlatName(plat) + "取消"+ text;
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
				ToggleButton bt = getTbView(plat);
				// Unchecking calls onCheckedChanged with false; the account is removed there only
				// if the platform is still valid.
				bt.setChecked(false);
			} break;
		}

		return false;
	}

	/**
	 * Returns the label of the Sina or Tencent platform; null for a null platform or name, any
	 * other platform, or a missing or non-TextView view.
	 */
	private TextView getView(Platform weibo) {
		if (weibo == null) {
			return null;
		}
		String name = weibo.getName();
		if (name == null) {
			return null;
		}
		View v = null;
		if (SinaWeibo.NAME.equals(name)) {
			v = findViewById(R.id.ctvSw);
		} else if (TencentWeibo.NAME.equals(name)) {
			v = findViewById(R.id.ctvTc);
		}
		if (v == null) {
			return null;
		}
		if (!(v instanceof TextView)) {
			return null;
		}
		return (TextView) v;
	}

	/**
	 * Same lookup as getView, for the toggle buttons.
	 */
	private ToggleButton getTbView(Platform weibo) {
		if (weibo == null) {
			return null;
		}
		String name = weibo.getName();
		if (name == null) {
			return null;
		}
		View v = null;
		if (SinaWeibo.NAME.equals(name)) {
			v = findViewById(R.id.togBtnSw);
		} else if (TencentWeibo.NAME.equals(name)) {
			v = findViewById(R.id.togBtnTc);
		}
		if (v == null) {
			return null;
		}
		if (!(v instanceof ToggleButton)) {
			return null;
		}
		return (ToggleButton) v;
	}

	/**
	 * Localized name for the two known platforms, the raw platform name for others, null when the
	 * platform or its name is null.
	 */
	private String getPlatName(Platform weibo) {
		if (weibo == null) {
			return null;
		}
		String name = weibo.getName();
		if (name == null) {
			return null;
		}
		int res = 0;
		if (SinaWeibo.NAME.equals(name)) {
			res = R.string.sinaweibo;
		} else if (TencentWeibo.NAME.equals(name)) {
			res = R.string.tencentweibo;
		}
		if (res == 0) {
			return name;
		}
		return getResources().getString(res);
	}

	/**
	 * Code 1: the handler shows a success toast and refreshes the toggle and label.
	 */
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> result) {
		Log.e(TAG,"onComplete.....");
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);	
	}

	/**
	 * Code 2: the handler only shows a failure toast; the toggle is not changed.
	 */
	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}


	/**
	 * Writes the page title into the custom header's title view; each page switcher calls it.
	 */
	@Override
	public void resetTitleMc(String titleStr) {
		TextView titleTv=myRelativeLayout.getTitleTv();		
		titleTv.setText(titleStr);
	}

	@Override
	public void onHeadAdd() {
		
		
	}

	@Override
	public void onHeadComplete() {
		
	}

	@Override
	public void onHeadRefreash() {

	}
	
	/**
	 * Switching on marks the share page to be restored on resume when not on the list, enables SSO
	 * and calls showUser, whose result returns through the SDK callbacks. Switching off removes
	 * the account of an authorized platform and resets its label to the platform name; an
	 * unauthorized platform is left as is.
	 */
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		Platform weibo = getWeibo(v.getId());
		ToggleButton tb = (ToggleButton) v;
		if (isChecked) {//选中
			Log.e(TAG,"SHOWPAGE==="+SHOWPAGE);
			if(SHOWPAGE != 1){
				fxSettingsRequested=true;
			}			
			tb.setChecked(true);
			weibo.setPlatformActionListener(this);  
			weibo.SSOSetting(true); 
			weibo.showUser(null);
		} else {
			if (weibo == null) {
				tb.setChecked(false);
			} else if (weibo.isValid()) {
				weibo.removeAccount();
				tb.setChecked(false);
				TextView ctv = getView(weibo);
				ctv.setText(getPlatName(weibo));
			}
		}
	}

	@Override
	public void onSetFxText(View v) {
	}
	@Override
	public void onShowGraphMoreSaveNewest(Button saveNewestBtn) {
		
	}
	@Override
	public void onGraphMoreSaveNewest() {
		
	}
	
	/**
	 * Prepares a Looper on its own thread, then runs getSoftwareDetailFormWeb. stopThread(true)
	 * stores false in flag, which is read once after the download returns.
	 */
	class DownloadSoftwareDetailThread extends Thread{

		// 设置是否线程标志，true表示线程继续
		private boolean flag = true;
		public  void stopThread(boolean flag){
			this.flag = !flag; // 将flag置为false		
		}
		
		@Override
		public void run() {		
			Looper.prepare();
			getSoftwareDetailFormWeb();
		    if(!flag){ 
		    }
		}
	}

	/**
	 * Written by the download thread before the success message is posted; read only by handler1
	 * when that message arrives.
	 */
	private String currentSoftDetail;


       

}

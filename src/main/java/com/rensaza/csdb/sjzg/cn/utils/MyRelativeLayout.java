/*
 * Builds a header bar from the sjzg_head layout and forwards its back, add, complete and refresh
 * clicks to the hosting activity, which must implement SjqxglHeadListener and FxTextListener. The
 * search button slides a GraphMoreView panel into a FrameLayout found seven parents above the
 * header. The panel's buttons share, favourite, save the newest data, save a screenshot to
 * storage, or close the panel. Share (all) captures the screen to a PNG, shows it with the
 * activity's text in a ZbfxView, and swaps the search button for the share button, which then
 * posts to every authorized platform except WechatMoments. ShareSDK results travel through
 * platActionListener into plathandler and end as toasts in handleMessage, while contentContainer
 * and screenImgPath carry state from one click to the next.
 */
package com.rensaza.csdb.sjzg.cn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.rensaza.csdb.sjzg.cn.MainActivity;
import com.rensaza.csdb.sjzg.cn.R;
import com.rensaza.csdb.sjzg.cn.business.TabHostActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 虽然不是同一个Activity,但抽出来的公用MyRelativeLayout, 赋予一个隐藏显示动画
 * 
 * @ClassName: MyRelativeLayout
 */
public class MyRelativeLayout extends RelativeLayout implements
		View.OnClickListener, View.OnTouchListener, PlatformActionListener, Handler.Callback {

	private static final String TAG = "MyRelativeLayout";
	/**
	 * Y of the last ACTION_DOWN seen by onTouch; each later ACTION_MOVE is measured against it.
	 */
	private float startPositionY;
	/**
	 * Downward drag, in the event's Y units, that must be exceeded before isShow turns true.
	 */
	private static final int MOVE_DIS = 50;
	/**
	 * Reset on every ACTION_DOWN and set once a drag passes MOVE_DIS.
	 */
	private boolean isShow = false;
	private Button head_back;
	private Button sjqxHeadMoreBtn;
	private Button sjqxHeadFxBtn;
	private Button sjqxHeadAddBtn;
	private Button sjqxHeadCompleteBtn;
	private Button sjqxHeadRefreashBtn;
	private TextView currentSjqxTitle;
	private String activityName;
	/**
	 * Both listeners are the hosting context itself, cast in init.
	 */
	private SjqxglHeadListener sjqxHead;
	private FxTextListener fxListener;
	private Context context;
	/**
	 * Slide-in and slide-out shared by the panel and the share preview; both are built in
	 * initAnimation.
	 */
	private Animation showAction;
	private Animation hideAction;
	// 显示摇摇动画实例部分
	private GraphMoreView graphMoreView;
	/**
	 * Share preview page: the captured image plus the text to post.
	 */
	private ZbfxView fxView;
	/**
	 * Built with this view as its callback, so its messages end in handleMessage on the looper of
	 * the thread that ran init.
	 */
	private Handler plathandler;
	/**
	 * PNG written by share (all) or getShareParams; the share button attaches this path to each
	 * platform post.
	 */
	private String screenImgPath;

	/**
	 * Container of whichever overlay is open: seven parents up for the panel, two parents up for
	 * the share preview. Close handlers remove from whatever it was last set to.
	 */
	FrameLayout contentContainer;

	/**** 分享按钮(微信朋友圈) ****/
	View.OnClickListener graphFxWechatOnClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Builds params with a fresh screen capture and shares only to WechatMoments, with no
			// authorization check.
			Platform.ShareParams sp = getShareParams(v);
			Platform plat = ShareSDK.getPlatform("WechatMoments");
			plat.setPlatformActionListener(platActionListener); // 设置分享事件回调
															// 监听
			plat.share(sp);
		}
	};

	/**** 分享按钮(微信好友 微博) ****/
	View.OnClickListener graphFxOnClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean authorized = false;
			// Every platform ShareSDK knows for this context is checked, not just the first match.
			Platform[] plats = ShareSDK.getPlatformList(context);

			for (int i = 0; i < plats.length; i++) {
				Platform plat = plats[i]; // 这里是单项操作
				if (plat.isValid()) { // 判断用户有没有在授权页面，点击取消.
					String platName = plat.getName();
					if (!platName.equals("WechatMoments")) {
						authorized = true;
					}
				}
			}
			// authorized is true only when some platform other than WechatMoments is authorized.
			// Otherwise the panel closes and the share page never opens.
			if (!authorized) { // 用户没有授权任何（微信朋友圈以外的）平台
				String text = context.getResources().getString(
						R.string.please_authorize);
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				// Looks the panel's container up again, seven levels above this header, before
				// taking the panel out.
				contentContainer = (FrameLayout) MyRelativeLayout.this
						.getParent().getParent().getParent().getParent()
						.getParent().getParent().getParent();
				contentContainer.removeView(graphMoreView);
				graphMoreView.startAnimation(hideAction);
				return;
			} 
			// Authorized path: close the panel, then show the share button in place of the search
			// button so the next header click posts the share.
			graphMoreView.startAnimation(hideAction);
		    contentContainer.removeView(graphMoreView);  //移除摇摇页面
		    sjqxHeadMoreBtn.setVisibility(View.GONE);   //隐藏“摇摇”按钮
		    sjqxHeadFxBtn.setVisibility(View.VISIBLE);
		    
		    // 展示图表分享页面开始
		    View pjzhgtLayout = (View) MyRelativeLayout.this.getParent().getParent().getParent().getParent().getParent().getParent();// 获得当前母版最外层
		    // Captures the outermost layout, six parents above this header, through its drawing
		    // cache.
		    pjzhgtLayout.setDrawingCacheEnabled(true);
		    pjzhgtLayout.buildDrawingCache();// 获取当前界面的缓存
		    Bitmap bmp = pjzhgtLayout.getDrawingCache();
		    // 首先保存图片
		    String packageName = context.getResources().getString(R.string.package_name);
		    // Same directory as the save button, but the file name below is fixed, so each capture
		    // replaces the previous one.
		    String screenCaptureDirPath = "mnt/sdcard/"+packageName;
		    File screenCaptureDir = new File(screenCaptureDirPath);
		    if (!screenCaptureDir.exists()) {
		       screenCaptureDir.mkdirs();
		    }
		    screenImgPath = screenCaptureDirPath + "/graph_capture2.png";
		    File file = new File(screenImgPath);
		    // A failed write is only logged; the preview then shows whatever getLoacalBitmap can
		    // read from the path.
		    try {
		       FileOutputStream out = new FileOutputStream(file);
		       bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		       out.flush();
		       out.close();
		    } catch (Exception e) {
		       e.printStackTrace();
		    }
		    ImageView fxIv =  fxView.getZbfxImage(); 
		    // Reads the PNG back from disk instead of reusing bmp, so the preview shows the file
		    // that the share will attach.
		    Bitmap bitmap = getLoacalBitmap(screenImgPath);
		    fxIv.setImageBitmap(bitmap);            //展示图表添加结束
		    
		    /*---分享文字部分添加开始---*/
		    TextView fxTv = fxView.getZbfxTv();
		    // The activity fills the preview's text view through FxTextListener.
		    fxListener.onSetFxText(fxTv);
		    
		    // The preview goes into a container only two parents up, and contentContainer now
		    // points there; the share button depends on this when it removes the preview.
		    contentContainer = (FrameLayout) MyRelativeLayout.this.getParent().getParent();            // 获取模板中的容器  
		    contentContainer.addView(fxView);
		    fxView.startAnimation(showAction); // 开始动画
			
		}
	};
	
	/**
	 * Turns each ShareSDK callback into a Message for plathandler: arg1 is 1 for complete, 2 for
	 * error and 3 for cancel, arg2 carries the action and obj the platform. handleMessage decodes
	 * the same layout to build its toast.
	 */
	PlatformActionListener platActionListener = new PlatformActionListener() {
		@Override
		public void onError(Platform plat, int action, Throwable t) {
			Log.e(TAG, "onError.......");
			t.printStackTrace();
			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = action;
			msg.obj = plat;
			plathandler.sendMessage(msg);
		}
		@Override
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			Log.e(TAG, "onComplete.....");
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = plat;
			plathandler.sendMessage(msg);
		}
		@Override
		public void onCancel(Platform weibo, int action) {
			Log.e(TAG, "onCancel.......");
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = weibo;
			plathandler.sendMessage(msg);
		}
	};
	
	

	View.OnClickListener graphScOnClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Favouriting is left entirely to the activity.
			sjqxHead.onGraphMoreSc();
		}
	};

	View.OnClickListener graphSaveNewestOnClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Saving the newest data is left to the activity; whether this button shows at all is
			// decided when the panel opens.
			sjqxHead.onGraphMoreSaveNewest();
		}
	};

	/**** 保存按钮 ****/
	View.OnClickListener graphSaveOnClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Captures the same layout as the share path, but into a new file for each save so
			// earlier saves are kept.
			View pjzhgtLayout = (View) MyRelativeLayout.this.getParent().getParent().getParent().getParent().getParent().getParent();// 获得当前母版最外层
			pjzhgtLayout.setDrawingCacheEnabled(false);
			pjzhgtLayout.buildDrawingCache();// 获取当前界面的缓存
			Bitmap bmp = pjzhgtLayout.getDrawingCache();
			// 首先保存图片
			try {
				String packageName = context.getResources().getString(
						R.string.package_name);
				String screenCaptureDirPath = "mnt/sdcard/" + packageName;
				File screenCaptureDir = new File(screenCaptureDirPath);
				if (!screenCaptureDir.exists()) {
					screenCaptureDir.mkdirs();
				}
				// The current time in milliseconds names the file, so two saves overwrite each
				// other only within the same millisecond.
				String scImgPath = screenCaptureDirPath + "/"
						+ System.currentTimeMillis() + ".png";
				File file = new File(scImgPath);
				FileOutputStream fileOS = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOS);
				fileOS.flush();
				fileOS.close();
				// 其次把文件插入到系统图库
				Intent intent = new Intent();
				Uri uri = Uri.fromFile(file);
				// Asks the media scanner to index the new file so it shows up in the system
				// gallery.
				intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(uri);
				context.sendBroadcast(intent);
				// Only a picture that was written is reported as saved.
				String text = context.getResources().getString(
						R.string.save_png_sucess);
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			/**** 结束隐藏 ****/
			graphMoreView.startAnimation(hideAction);
			// Sits after the try, so the panel closes whether or not the save succeeded.
			contentContainer.removeView(graphMoreView);
		}
	};

	/**
	 * Cancel and a tap on the panel background close the panel in the same way.
	 */
	View.OnClickListener graphCancleOnClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			graphMoreView.startAnimation(hideAction);
			contentContainer.removeView(graphMoreView);
		}
	};

	View.OnClickListener graphLayoutOnClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			graphMoreView.startAnimation(hideAction);
			contentContainer.removeView(graphMoreView);
		}
	};

	/**
	 * Receives the messages posted by this class's own PlatformActionListener methods; its switch
	 * has only a default branch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	/**** 控制“摇摇分享”按钮单击时的背景色 ****/
	OnTouchListener moreOnTouchEvent = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent arg1) {
			v.setBackgroundResource(R.drawable.head_more_btn_bg2);
			// Returning false leaves the touch unconsumed, so the button's click listener still
			// fires after the pressed background is set.
			return false;
		}
	};

	/**** 控制“返回”按钮单击时的背景色 ****/
	OnTouchListener backOnTouchEvent = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent arg1) {
			v.setBackgroundResource(R.drawable.head_back_btn_bg2);
			return false;
		}
	};

	/**** 控制“新增”按钮单击时的背景色 ****/
	OnTouchListener addOnTouchEvent = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent arg1) {
			v.setBackgroundResource(R.drawable.head_add_btn_bg2);
			return false;
		}
	};

	/**** 控制“完成”按钮单击时的背景色 ****/
	OnTouchListener completeOnTouchEvent = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent arg1) {
			v.setBackgroundResource(R.drawable.head_complete_btn_bg2);
			return false;
		}
	};

	/**
	 * All three constructors funnel into init, so every inflation path gets the same wiring.
	 */
	public MyRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyRelativeLayout(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Each header keeps its own activity. Toasts, resource lookups and the Activity cast in
		// onClick all go through it.
		this.context = context;
		plathandler = new Handler(MyRelativeLayout.this);
		// Both overlays are created once here and reused each time they open.
		graphMoreView = new GraphMoreView(context);
		fxView = new ZbfxView(context);
		// Inflates sjzg_head into this layout; the findViewById calls below need it to have run
		// first.
		LayoutInflater.from(context).inflate(R.layout.sjzg_head, this);
		// 头部按钮组件
		head_back = (Button) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);
		head_back.setOnTouchListener(backOnTouchEvent); // "返回"背景图片点击效果
		sjqxHeadAddBtn = (Button) findViewById(R.id.sjqxHeadAddBtn);
		sjqxHeadAddBtn.setOnClickListener(this);
		sjqxHeadAddBtn.setOnTouchListener(addOnTouchEvent); // "新增"背景图片点击效果
		// The field named More is bound to sjqxHeadSearchBtn; onClick's search case opens the
		// panel from it.
		sjqxHeadMoreBtn = (Button) findViewById(R.id.sjqxHeadSearchBtn);
		sjqxHeadMoreBtn.setOnClickListener(this);
		sjqxHeadMoreBtn.setOnTouchListener(moreOnTouchEvent); // "搜索"背景图片点击效果
		sjqxHeadFxBtn = (Button) findViewById(R.id.sjqxHeadFxBtn);
		sjqxHeadFxBtn.setOnClickListener(this);
		sjqxHeadCompleteBtn = (Button) findViewById(R.id.sjqxHeadCompleteBtn);
		sjqxHeadCompleteBtn.setOnClickListener(this);
		sjqxHeadCompleteBtn.setOnTouchListener(completeOnTouchEvent); // "完成"背景图片点击效果
		sjqxHeadRefreashBtn = (Button) findViewById(R.id.sjqxHeadRefreashBtn);
		sjqxHeadRefreashBtn.setOnClickListener(this);
		// 名称
		this.currentSjqxTitle = (TextView) findViewById(R.id.currentSjqxTitle);
		// 接口对象
		this.sjqxHead = (SjqxglHeadListener) context;
		// Both casts throw ClassCastException unless the context implements SjqxglHeadListener and
		// FxTextListener.
		this.fxListener = (FxTextListener) context;
		// 所在Activity
		activityName = context.getClass().getName();
		initAnimation();
	}

	/**
	 * Back and search stay in the layout but invisible, while the share button is removed from
	 * layout altogether.
	 */
	private void hideButton() {
		this.head_back.setVisibility(View.INVISIBLE);
		this.sjqxHeadMoreBtn.setVisibility(View.INVISIBLE);
		this.sjqxHeadFxBtn.setVisibility(View.GONE);
	}

	/**
	 * Show slides the view up from one own height below into place, and hide does the reverse,
	 * each over 500 ms. Neither sets fillAfter, so the view snaps back to its laid-out position
	 * when the animation ends.
	 */
	public void initAnimation() {
		this.showAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 1.0F,
				Animation.RELATIVE_TO_SELF, 0.0F);
		showAction.setDuration(500);
		hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
				0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
		hideAction.setDuration(500);
	}

	/**
	 * These getters let the activity change the visibility or text of single header items.
	 */
	public Button getButtonHeadBack() {
		return this.head_back;
	}

	public Button getButtonHeadMore() {
		return this.sjqxHeadMoreBtn;
	}

	public Button getButtonHeadFx() {
		return this.sjqxHeadFxBtn;
	}

	public Button getButtonHeadAdd() {
		return this.sjqxHeadAddBtn;
	}

	public Button getButtonHeadComplete() {
		return this.sjqxHeadCompleteBtn;
	}

	public Button getButtonHeadRefreash() {
		return this.sjqxHeadRefreashBtn;
	}

	public TextView getTitleTv() {
		return this.currentSjqxTitle;
	}

	public void refreshMyRelativeLayout() {
		this.hideButton();
	}

	@Override
	public void onClick(View v) {
		// Only this header's own buttons reach this switch; the panel's buttons have their own
		// listeners.
		switch (v.getId()) {
		case R.id.head_back:// 返回按钮
			sjqxHead.onHeadBack();
			break;
		case R.id.sjqxHeadAddBtn:// 新增按钮
			sjqxHead.onHeadAdd();
			break;
		case R.id.sjqxHeadSearchBtn:// 标准搜索
			/**** 1 获取组件实例 ****/
			Button fxBtn = graphMoreView.getFxBtn();
			// Listeners are attached on every open, and setOnClickListener replaces any earlier
			// one, so reopening does not stack them.
			fxBtn.setOnClickListener(graphFxOnClickEvent); // 添加 分享按钮(全部) 监听器

			Button fxWechatBtn = graphMoreView.getFxWechatBtn();
			fxWechatBtn.setOnClickListener(graphFxWechatOnClickEvent); // 添加 分享按钮(微信朋友圈) 监听器

			Button scBtn = graphMoreView.getScBtn();// 获取收藏 按钮的实例
			scBtn.setOnClickListener(graphScOnClickEvent); // 添加 收藏按钮 监听器

			Button saveNewestBtn = graphMoreView.getSaveNewestBtn();
			saveNewestBtn.setOnClickListener(graphSaveNewestOnClickEvent); // 添加
																			// 保存最新数据按钮
																			// 监听器

			Button saveBtn = graphMoreView.getSaveBtn();
			saveBtn.setOnClickListener(graphSaveOnClickEvent); // 添加 保存按钮 监听器

			Button cancelBtn = graphMoreView.getBackBtn();
			cancelBtn.setOnClickListener(graphCancleOnClickEvent); // 添加 返回按钮
																	// 监听器
			RelativeLayout graphMoreLayout = graphMoreView
					.getGraphMoreLayout();
			graphMoreLayout.setOnClickListener(graphLayoutOnClickEvent); // 添加（整体）
																			// 监听器

			Activity activity = (Activity) context;
			// Requires the activity to be embedded in a TabHostActivity, whose selected tab
			// decides the panel's buttons.
			TabHostActivity tabHostActivity = (TabHostActivity) activity
					.getParent();

			/**** 2 判断各个按钮显示与隐藏 ****/
			RadioGroup group = (RadioGroup) tabHostActivity
					.findViewById(R.id.main_radio);
			// Index 3 hides favourite and index 0 hides save-newest; any other index leaves
			// save-newest to the activity. For example, tab 1 shows favourite and calls
			// onShowGraphMoreSaveNewest.
			int showIndex = tabHostActivity.getCheckIndex();
			if (showIndex == 3) {
				scBtn.setVisibility(View.GONE);
			} else {
				scBtn.setVisibility(View.VISIBLE);
			}
			if (showIndex == 0) {
				saveNewestBtn.setVisibility(View.GONE);
			} else {
				sjqxHead.onShowGraphMoreSaveNewest(saveNewestBtn);
			}

			/**** 3 添加进容器，进行动画 ****/
			contentContainer = (FrameLayout) MyRelativeLayout.this.getParent()
					.getParent().getParent().getParent().getParent()
					.getParent().getParent(); // 获取模板中的容器
			// The panel must not already be in a container, because Android throws
			// IllegalStateException when a view that has a parent is added again.
			contentContainer.addView(graphMoreView);
			graphMoreView.startAnimation(showAction); // 开始动画

			break;
		case R.id.sjqxHeadFxBtn:// 分享到已授权的平台，并关闭图表分享页面
			// The share button is only visible after the share (all) path, which set screenImgPath
			// and put fxView into contentContainer.
			Platform[] plats = ShareSDK.getPlatformList(context);
			
			EditText fxEt = (EditText) fxView.findViewById(R.id.zbfx_textView);
			// The text shown in the preview becomes the post text for every platform.
			String fxText = fxEt.getText().toString();
			for (int i = 0; i < plats.length; i++) {
				Platform plat = plats[i]; // 这里是单项操作
				String platName = plat.getName();
				// Same filter as share (all): authorized and not WechatMoments. Each platform gets
				// its own params object.
				if (plat.isValid() && !platName.equals("WechatMoments")) { // (忽略)判断用户有没有在授权页面，点击取消.
			          
		          Platform.ShareParams sp = new Platform.ShareParams();
				  sp.setTitle("title");
				  sp.setText(fxText);
				  sp.setImagePath(screenImgPath);
				  plats[i].setPlatformActionListener(platActionListener); // 设置分享事件回调 监听
				  plat.share(sp);
				}
			}
			// Closes the preview right after the shares start; their results arrive later as
			// toasts.
			fxView.startAnimation(hideAction);
		    contentContainer.removeView(fxView); // 移除展示页面
		    // Returns the header to its search-button state.
		    sjqxHeadMoreBtn.setVisibility(View.VISIBLE); // 显示原来的按钮样式（摇摇）
		    sjqxHeadFxBtn.setVisibility(View.GONE);
			
			break;
		case R.id.sjqxHeadCompleteBtn:// 查询完成
			sjqxHead.onHeadComplete();
			break;
		case R.id.sjqxHeadRefreashBtn:// 查询刷新
			sjqxHead.onHeadRefreash();
			break;
		default:
			break;
		}
	}

	/**
	 * setShareType is called twice, so only the second value, 2, is kept. The image is a fresh
	 * capture of the screen, taken as the share (all) button takes it.
	 */
	private Platform.ShareParams getShareParams(View v) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("微信分享Demo标题");
		sp.setText("ShareSDK for Android不仅集成简单、支持如QQ好友、微信、新浪微博");
		sp.setShareType(1);
		sp.setShareType(2);
		String packageName = context.getResources().getString(R.string.package_name);
	    String screenCaptureDirPath = "mnt/sdcard/"+packageName;
		screenImgPath = screenCaptureDirPath + "/graph_capture2.png";
	    View pjzhgtLayout = (View) MyRelativeLayout.this.getParent().getParent().getParent().getParent().getParent().getParent();// 获得当前母版最外层
	    pjzhgtLayout.setDrawingCacheEnabled(true);
	    pjzhgtLayout.buildDrawingCache();// 获取当前界面的缓存
	    Bitmap bitmap = pjzhgtLayout.getDrawingCache();
	    sp.setImageData(bitmap);
		return sp;
	}
	
	/**
	 * Returns null when the file cannot be opened or read, and BitmapFactory also yields null for
	 * data it cannot decode. The try-with-resources closes the stream in both cases.
	 */
	public static Bitmap getLoacalBitmap(String url) {
	        Bitmap bitmap = null;
	        try (FileInputStream fis = new FileInputStream(url)) {
	             bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片        
	        } catch (IOException e) {
	             e.printStackTrace();
	        }
	        return bitmap;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 picks the outcome, and arg2 is turned into text by MainActivity.actionToString. For
		// example, arg1 2 from SinaWeibo gives the localized Weibo name, then " caught error at ",
		// then the action text.
		Platform plat = (Platform) msg.obj;
		String text = MainActivity.actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: { // 成功
			text = getPlatName(plat) + " completed at " + text;
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
			break;
		case 2: { // 失败
			text = getPlatName(plat) + " caught error at " + text;
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
			break;
		case 3: { // 取消
			text = getPlatName(plat) + " canceled at " + text;
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
			break;
		}
		// Returning false marks the message as not handled by this callback, so Handler then calls
		// its own handleMessage as well.
		return false;
	}

	/**
	 * Only SinaWeibo and TencentWeibo get localized names; other platforms keep their ShareSDK
	 * name. A null platform or name gives null, which the toast's string concatenation prints as
	 * "null".
	 */
	private String getPlatName(Platform weibo) {
		String name;
		if (weibo == null) {
			name = null;
		} else {
			name = weibo.getName();
			if (name == null) {
				name = null;
			} else {
				int res = 0;
				if (SinaWeibo.NAME.equals(name)) {
					res = R.string.sinaweibo;
				} else if (TencentWeibo.NAME.equals(name)) {
					res = R.string.tencentweibo;
				}

				if (res != 0) {
					name = getResources().getString(res);
				}
			}
		}
		return name;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Events are consumed only for a MyRelativeLayout, and any other view gets false so normal
		// handling continues. Example: a down at y 100 and a move to y 160 give 60, which exceeds
		// 50 and sets isShow; a move to 140 would not.
		boolean flag = false;
		if (v instanceof MyRelativeLayout) {
			flag = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startPositionY = event.getY();
				isShow = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float currentPositionY = event.getY();
				if (currentPositionY - startPositionY > MOVE_DIS && !isShow) {
					isShow = true;
				}
				break;
			}
		} else {
			flag = false;
		}
		return flag;
	}

	@Override
	public void onCancel(Platform weibo, int action) {
		// Uses the same arg1 codes as platActionListener, but posts to handler instead of
		// plathandler.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = weibo;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Log.e(TAG, "onComplete.....");
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

}

/*
 * Wraps one private preferences file and the app's Resources, so screens read stored strings and
 * fixed resource strings, arrays and drawables through one object. Each preference key is itself a
 * string resource, so a getter and its setter (current qx, selected qx list, region-data check
 * flag, GPS address) always address the same entry. Reads fall back to the DEFAULT_VALUE string
 * when a key is absent, and writes commit before returning. It also converts between dp, sp and
 * pixels using the current display metrics.
 */
package com.rensaza.csdb.sjzg.cn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.rensaza.csdb.sjzg.cn.R;

/**
 * 自定义SharedPreferences工具类
 * 
 */
public class MySharedPreferences {

	private Context context;
	private SharedPreferences sharedPreferences;
	private Resources resources;

	public MySharedPreferences(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		resources = context.getResources();
		// The file name comes from the MY_PRIVATE resource, so every instance reads and writes the
		// same preferences file.
		sharedPreferences = context.getSharedPreferences(
				resources.getString(R.string.MY_PRIVATE), Context.MODE_PRIVATE);
	}

	/**
	 * 为指定的key设value. 若存在则覆盖
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, String value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit() writes synchronously on the calling thread, so a get right after put sees the
		// new value.
		editor.commit();
	}

	/**
	 * 得到指定的key值, 若不存在返回默认值
	 * 
	 * @param key
	 */
	public String get(String key) {
		// The default is read from resources on every call; getDefValue returns the same string,
		// so callers can compare against it to detect "not set".
		String defValue = resources.getString(R.string.DEFAULT_VALUE);
		return sharedPreferences.getString(key, defValue);
	}

	/**
	 * 获得当前选中区域的qx参数
	 */
	public String getCurrentQx() {
		// Same CURRENT_QX key as setCurrentQx, so the two stay paired.
		String key = resources.getString(R.string.CURRENT_QX);

		return get(key);
	}

	/**
	 * 设置当前选中区域的qx参数
	 */
	public void setCurrentQx(String value) {
		String key = resources.getString(R.string.CURRENT_QX);

		put(key, value);
	}

	/**
	 * 默认值
	 */
	public String getDefValue() {
		return resources.getString(R.string.DEFAULT_VALUE);
	}

	/**
	 * 数据区域中已选中的区域列表
	 */
	public String getSelectedQxs() {
		String key = resources.getString(R.string.SELECTED_QXLIST_KEY);
		String value = get(key);
		// A stored value that is empty or only whitespace counts as unset; for example "  " trims
		// to "" and the default string is returned instead.
		if("".equals(value.trim())){
			value = getDefValue();
		}
		return value;
	}

	/**
	 * 数据区域中已选中的区域列表
	 */
	public void setSelectedQxs(String value) {
		String key = resources.getString(R.string.SELECTED_QXLIST_KEY);
		put(key, value);
	}

	/**
	 * 已选中区域列表的分隔符标识
	 */
	public String getSplitFlag() {
		return resources.getString(R.string.SPLIT_QXLIST);
	}

	/**
	 * 检查网络
	 */
	public String getcheckNetContent() {
		return resources.getString(R.string.checkNet);
	}

	/**
	 * 数据同步提示对话框标题
	 */
	public String getPDialogTitleContent() {
		return resources.getString(R.string.region_progressdialog_title);
	}

	/**
	 * 数据同步提示对话框消息
	 */
	public String getPDialogMsgContent() {
		return resources.getString(R.string.region_progressdialog_message);
	}

	/**
	 * 定位提示对话框标题
	 */
	public String getGPSDialogTitleContent() {
		return resources.getString(R.string.gps_progressdialog_title);
	}

	/**
	 * 定位提示对话框消息
	 */
	public String getGPSDialogMsgContent() {
		return resources.getString(R.string.gps_progressdialog_message);
	}

	/**
	 * 网络提示消息
	 */
	public String getNetworkTipMsg() {
		return resources.getString(R.string.getresultstr_network);
	}

	/**
	 * 数据下载flag
	 */
	public String getDownloadDataFlag() {
		return resources.getString(R.string.download_region_data);
	}

	/**
	 * 区域数据下载线程flag
	 */
	public String getDownloadThreadFlag() {
		return resources.getString(R.string.download_region_thread);
	}

	/**
	 * 定位线程flag
	 */
	public String getGPSThreadFlag() {
		return resources.getString(R.string.gps_thread);
	}

	/**
	 * GPS定位消息flag
	 */
	public String getGPSDataFlag() {
		return resources.getString(R.string.gps_data);
	}

	/**
	 * 获取区域数据下载检查flag
	 */
	public String getCheckDownloadRegionDataFlag() {
		// The key name comes from check_download_region_data; getCheckDownloadRegionDataFlagStr
		// returns that key name itself, not the stored value.
		String key = resources
				.getString(R.string.check_download_region_data);
		return get(key);
	}

	/**
	 * 设置区域数据下载检查flag
	 */
	public void setCheckDownloadRegionDataFlag(String value) {
		String key = resources
				.getString(R.string.check_download_region_data);

		put(key, value);
	}

	/**
	 * 获取区域数据下载检查flag字符串值
	 */
	public String getCheckDownloadRegionDataFlagStr() {
		return resources.getString(R.string.check_download_region_data);
	}

	/**
	 * 更新区域数据url
	 */
	public String getDownloadRegionDataUrl() {
		return resources.getString(R.string.download_region_data_url);
	}

	/**
	 * 涉及区县列表
	 * 
	 */
	public String[] getSjqxArr() {
		return resources.getStringArray(R.array.sjqxList);
	}

	/**
	 * 获取当前选中区域所在区域id
	 */
	public String getcurrentRegionId() {
		// Fixed resource value; it does not depend on the stored current qx.
		String regionId = resources.getString(R.string.cq_xzqh_id);
		return regionId;
	}

	/**
	 * 获取当前选中区域所在区县
	 */
	public String getcurrentRegionName() {
		String regionName = null;
		String qx = getCurrentQx();
		// Null is returned when nothing is selected, that is when the stored qx equals the
		// default. Otherwise the stored qx must be a decimal index into sjqxList: stored "2"
		// yields sjqxArr[2], the third entry.
		if (qx != null && !qx.equals(getDefValue())) {
			String[] sjqxArr = getSjqxArr();
			regionName = sjqxArr[Integer.parseInt(qx)];
		}
		return regionName;
	}

	/**
	 * GPS定位的标识
	 */
	public String getGPSAddressFlag(){
		return resources.getString(R.string.gps_address);
	}
	
	/**
	 * 得到定位地址
	 */
	public String getGPSAddress(){
		// Key is the gps_address string, shared with setGPSAddress and getGPSAddressFlag.
		return get(getGPSAddressFlag());
	}
	
	/**
	 * 设置定位地址
	 */
	public void setGPSAddress(String value){
		put(getGPSAddressFlag(), value);
	}
	
	/**
	 * 发送邮件邮件主题
	 */
	public String getEmailSubject(){
		return resources.getString(R.string.emailSubject);
	}
	
	/**
	 * 发送邮件给收件者
	 */
	public String[] getEmailReciver(){
		return resources.getStringArray(R.array.emailReciver);
	}
	
	/**
	 * 获取编辑按钮背景图片
	 */
	public Drawable getEditBgDrawable(){
		return resources.getDrawable(R.drawable.bianji);
	}

	/**
	 * 获取取消按钮背景图片
	 */
	public Drawable getCancelBgDrawable(){
		return resources.getDrawable(R.drawable.quxiao);
	}
	
	/**
	 * 获取完成按钮背景图片
	 */
	public Drawable getCompleteBgDrawable(){
		return resources.getDrawable(R.drawable.wc);
	}
	
	/**
	 * 获取选中区域按钮背景图片
	 */
	public Drawable getSelectedBgDrawable(){
		return resources.getDrawable(R.drawable.yuan);
	}
	
	/**
	 * 获取配置涉及区域 区域按钮背景图片
	 */
	public Drawable getSjqxItemBgDrawable(){
		return resources.getDrawable(R.drawable.sjqx_item_bg);
	}
	
	/**
	 * 获取配置涉及区域 按钮背景图片
	 */
	public Drawable getSjqxButtonBgDrawable(){
		return resources.getDrawable(R.drawable.sjqx_item_btn_bg);
	}
	
	/**
	 * 获取配置涉及区域  加号 按钮背景图片
	 */
	public Drawable getSjqxButtonDrawable(){
		return resources.getDrawable(R.drawable.jiahao);
	}
	
	
	/**
	 * Adding 0.5 before the int cast rounds to nearest: 11 dp at density 1.5 gives 16.5 + 0.5 =
	 * 17.0, so 17 px.
	 */
	public int dp2px(int dpVal) {  
		  return (int) (dpVal * resources.getDisplayMetrics().density + 0.5f);  
	}  
	
	public int px2dp(int pxVal) {  
		  // Inverse of dp2px with the same rounding: 25 px at density 2.0 gives 12.5 + 0.5 = 13
		  // dp.
		  return (int) (pxVal / resources.getDisplayMetrics().density + 0.5f);  
	}  
	
	/**
	 * This multiplies by scaledDensity, so the user's font scale is applied.
	 */
	public int sp2px(int spVal) {  
		  // Rounded like dp2px: 14 sp with scaledDensity 3.3 gives 46.2 + 0.5 = 46.7, truncated to
		  // 46 px.
		  return (int) (spVal * resources.getDisplayMetrics().scaledDensity + 0.5f);  
	}  
	
}

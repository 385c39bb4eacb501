/*
 * Fills a popup list with one radio-button row per item, labeled from each row map's ZB_MC key,
 * and records the selected row in the hasChecked flag list. setchecked writes the flags, getView
 * turns them into the radio button's checked state, and hasChecked(int) and getHasChecked expose
 * them to callers. Each getView call also reads the isMemory value from the zt_icon_sp
 * preferences. Only when it equals YES does it read a path stored under the row's bgq_mc key into
 * a local.
 */
package com.rensaza.csdb.sjzg.cn.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rensaza.csdb.sjzg.cn.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SingleSelectZbForPopListViewAdaper extends SimpleAdapter{

	private Context context;
	private LayoutInflater listContainer;
	private ArrayList<HashMap<String,String>> listItems;
	private ArrayList<Boolean> hasChecked = new ArrayList<Boolean>();
	/**
	 * isMemory is compared with YES, and NO is the fallback when the preferences hold no isMemory
	 * entry.
	 */
	static String YES = "yes"; // 是否从内存加载常量
	static String NO = "no"; // 不从内存加载常量
	protected SharedPreferences sp = null; // 用于保存图标的偏好设置
	protected String isMemory = ""; // 是否从内存中读取数据
    public SingleSelectZbForPopListViewAdaper(Context context, ArrayList<HashMap<String,String>> listItems,int resource, String[] from, int[] to) {
		super(context, listItems, resource, from, to);
		this.context=context;
		this.listContainer=LayoutInflater.from(context);
		this.listItems=listItems;
		// Adds one false flag per row, so the popup opens with nothing selected.
		if(hasChecked.size()!=0){
			for(int i=hasChecked.size()-1;i<this.getCount();i++){
				hasChecked.add(false);
			}
		}else{
			for(int i=0;i<this.getCount();i++){
				hasChecked.add(false);
			}
		}
	}
    /**
     * Neither redraws nor resizes hasChecked. getView appends flags for positions past the end as
     * they are drawn.
     */
    public void setListItem(ArrayList<HashMap<String,String>> listItems){
    	this.listItems=listItems;
    }
    /**
     * Hands out the adapter's own flag list, so callers' edits show at the next redraw.
     */
    public ArrayList<Boolean> getHasChecked(){
    	return hasChecked;
    }
	@Override
	public int getCount() {
		return listItems.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每次都重新创建条目视图，不复用convertView
		ZdListItemView listItemView = new ZdListItemView(); 
		convertView = listContainer.inflate(R.layout.popupbgq, null); 
		listItemView.bgq_mc_tv=(TextView) convertView.findViewById(R.id.firstzd_mc);
		listItemView.firstzd_radioButton=(RadioButton) convertView.findViewById(R.id.firstzd_radioButton);
		listItemView.zd_list_item=(LinearLayout)convertView.findViewById(R.id.firstzd_list_item);
		// Past the end of the flags, the row gets a new false flag and an unchecked radio. Within
		// range, the radio is checked only for a true flag and is otherwise left as inflated.
		if((position+1)>hasChecked.size()){
			listItemView.firstzd_radioButton.setChecked(false);
			hasChecked.add(false);
		}else{
			if(hasChecked.get(position)){
				listItemView.firstzd_radioButton.setChecked(true);
			}
		}
		convertView.setTag(listItemView);
        String ztImagePath = ""; // 主题图标的路径
        String ztFileName = ""; // 用于保存主题图标的偏好设置文件名
		ztFileName = context.getResources().getString(R.string.zt_icon_sp);
		// The preferences are reopened on every getView call, and isMemory falls back to NO when
		// the key is absent.
		sp = context.getSharedPreferences(ztFileName, Context.MODE_PRIVATE);
		isMemory = sp.getString("isMemory", NO);
        if (sp != null) {
        	if (isMemory.equals(YES)) {
        		// The path stays empty unless isMemory equals YES and an entry exists under the
        		// row's bgq_mc value.
        		ztImagePath = sp.getString(listItems.get(position).get("bgq_mc"), "");
        	}
        }

		// Only the label uses ZB_MC; the preferences lookup above keys on bgq_mc.
		listItemView.bgq_mc_tv.setText(listItems.get(position).get("ZB_MC"));
		return convertView; 
	}
	
	public final class ZdListItemView{
		public TextView bgq_mc_tv;//数据指标名称
		public RadioButton firstzd_radioButton;//单选按钮
		public LinearLayout zd_list_item;  
	}
	/**
	 * Clears all flags, then marks checkedID. With -1 it only clears, and an index at or past the
	 * number of flags throws. Radios update at the next redraw.
	 */
	public void setchecked(int checkedID){
		for(int i=0;i<hasChecked.size();i++){
			hasChecked.set(i, false);
		}
		if(checkedID!=-1)hasChecked.set(checkedID, true);
	}
	/**
	 * Throws for an index at or past the number of flags.
	 */
	public boolean hasChecked(int checkedID){
		return hasChecked.get(checkedID);
	}
	/**
	 * Redraws with the new rows but keeps the old flags, so a marked index stays marked.
	 */
	public void setDataSource(ArrayList<HashMap<String,String>> dataSource){
		this.listItems=dataSource;
		this.notifyDataSetChanged();
	}
}

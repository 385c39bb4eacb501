/*
 * Backs a single-choice list in a popup: each row is inflated fresh from the popupbgq layout and
 * shows the row's "themeName" value beside a radio button. Selection lives in hasChecked, a
 * Boolean list indexed by position; setchecked clears it and marks one row, and getView turns each
 * flag into the radio button's state. The row list can be replaced through setListItem, which only
 * swaps the reference, or through setDataSource, which also notifies the list to redraw.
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

public class SingleSelectZtForPopListViewAdaper extends SimpleAdapter{
	static String YES = "yes";
	static String NO = "no";
	private ArrayList<Boolean> hasChecked = new ArrayList<Boolean>();
	private LayoutInflater listContainer;
    private ArrayList<HashMap<String, String>> listItems;
    protected SharedPreferences sp = null;
    protected String isMemory = "";
    private Context context;
    
	public SingleSelectZtForPopListViewAdaper(Context context, ArrayList<HashMap<String, String>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
        this.listItems = data;
		// Starts with one false flag per row, so hasChecked has getCount() entries after
		// construction.
		if(hasChecked.size() != 0){
			for(int i = hasChecked.size() - 1; i < getCount(); i++){
				hasChecked.add(false);
			}
		}else{
			for(int i = 0; i < getCount(); i++){
				hasChecked.add(false);
			}
		}
	}
	
	public void setListItem(ArrayList<HashMap<String, String>> listItems){
		this.listItems = listItems;
	}

	public ArrayList<Boolean> getHasChecked() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ZdListItemView  listItemView = null;
		
		// A new item view is always inflated; convertView is not reused
        convertView = listContainer.inflate(R.layout.popupbgq, null);
        listItemView = new ZdListItemView();
	
        listItemView.bgq_mc_tv = (TextView) convertView.findViewById(R.id.firstzd_mc);
        listItemView.firstzd_radioButton =(RadioButton)convertView.findViewById(R.id.firstzd_radioButton);
        listItemView.zd_list_item = (LinearLayout) convertView .findViewById(R.id.firstzd_list_item);

		// A row beyond the end of the flag list gets one false flag appended when it is first
		// drawn. Otherwise only a true flag is applied, and a false flag leaves the layout default
		// in place.
		if(position + 1  > hasChecked.size()){
			listItemView.firstzd_radioButton.setChecked(false);
			hasChecked.add(false);
		}else if(hasChecked.get(position)){
			listItemView.firstzd_radioButton.setChecked(true);
		}
		convertView.setTag(listItemView);
        
        //从内存中读取显示图标信息
        final String ztFileName = context.getResources().getString(R.string.zt_icon_sp);
        sp = context.getSharedPreferences(ztFileName, Context.MODE_PRIVATE);
        isMemory = sp.getString("isMemory", NO);
    	if(sp != null && isMemory.equals(YES)){
    		sp.getString(listItems.get(position).get("bgq_mc"), "");
    	}

		listItemView.bgq_mc_tv.setText(listItems.get(position).get("themeName"));
		
		return convertView;
	}


	
	public final class ZdListItemView{
		public TextView bgq_mc_tv;
		public RadioButton firstzd_radioButton;
		public LinearLayout zd_list_item;
	}
	
	/**
	 * Clears every flag and then marks checkedID. Passing -1 means no row is checked, and an index
	 * past the end of hasChecked throws IndexOutOfBoundsException.
	 */
	public void setchecked(int checkedID){
		for(int i=0;i<hasChecked.size();i++){
			hasChecked.set(i, false);
		}
		if(checkedID!=-1){
			hasChecked.set(checkedID, true);
		}
	}
	/**
	 * Throws for a position that has no flag yet, such as a row added through setDataSource that
	 * has not been drawn.
	 */
	public boolean hasChecked(int checkedID){
		return hasChecked.get(checkedID);
	}
	
	/**
	 *	 重置数据
	 * @param source
	 */
	public void setDataSource(ArrayList<HashMap<String, String>> source){
		listItems = source;
		notifyDataSetChanged();
	}
	
}

/*
 * Shows search results for adding, each row holding a name from the ZB_MC key and a type label
 * chosen from THEME_TYPE. getView inflates a fresh row from search_result_for_add_list_item on
 * every call and reads both values from the row map. It looks up the label text in the app's
 * string resources through the stored context. setDataSource swaps the rows and redraws;
 * setListItem swaps them silently.
 */
package com.rensaza.csdb.sjzg.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rensaza.csdb.sjzg.cn.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultForAddAdapter extends SimpleAdapter{
	
	private Context context;
	private LayoutInflater listContainer;
	private ArrayList<HashMap<String,String>> listItems;
    public SearchResultForAddAdapter(Context context, ArrayList<HashMap<String,String>> listItems,int resource, String[] from, int[] to) {
		super(context, listItems, resource, from, to);
		this.context=context;
		this.listContainer=LayoutInflater.from(context);
		this.listItems=listItems;
	}
    /**
     * No redraw follows, so new rows appear only when the list next redraws.
     */
    public void setListItem(ArrayList<HashMap<String,String>> listItems){
    	this.listItems=listItems;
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
		ZdListItemView listItemView = new ZdListItemView();
		convertView=listContainer.inflate(R.layout.search_result_for_add_list_item, null);
		listItemView.firstzd_mc=(TextView) convertView.findViewById(R.id.indicatrixName);
		listItemView.theme_type=(TextView) convertView.findViewById(R.id.themeType);
		convertView.setTag(listItemView);

		String zb_mc=listItems.get(position).get("ZB_MC");
		// THEME_TYPE "1" picks the textView_ndsj string, and every other value picks
		// textView_jdsj. A row without THEME_TYPE throws a NullPointerException at equals.
		String themeType = "";
		if(listItems.get(position).get("THEME_TYPE").equals("1"))
            themeType = context.getResources().getString(R.string.textView_ndsj);
		else
            themeType = context.getResources().getString(R.string.textView_jdsj);
		listItemView.firstzd_mc.setText(zb_mc);
		listItemView.theme_type.setText(themeType);
		return convertView; 
	}

	public final class ZdListItemView{
		public TextView firstzd_mc;//数据指标名称
		public TextView theme_type;
	}  
	/**
	 * Replaces the rows and redraws them straight away.
	 */
	public void setDataSource(ArrayList<HashMap<String,String>> dataSource){
		this.listItems=dataSource;
		this.notifyDataSetChanged();
	};
}

/*
 * Fills list rows from maps holding a bgq_mc label and an hb_value number, colors the number by
 * its sign, and paints each row whose hasChecked flag is true with the blue background. getView
 * inflates a fresh row on every call and reads both the row map and the flag list. setchecked
 * writes the flags, and setDataSource swaps the rows and asks the list to redraw. hasChecked gets
 * one flag per row at construction, and getView grows it when a position lies past its end.
 */
package com.rensaza.csdb.sjzg.cn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rensaza.csdb.sjzg.cn.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GraphZbHbListViewAdaper extends SimpleAdapter{
	
	private Context context;
	private LayoutInflater listContainer;
	private ArrayList<HashMap<String,String>> listItems;
	/**
	 * One selection flag per row index. It is read by getView and written by setchecked and by the
	 * growth step in getView.
	 */
	private ArrayList<Boolean> hasChecked = new ArrayList<Boolean>();
    public GraphZbHbListViewAdaper(Context context, ArrayList<HashMap<String,String>> listItems,int resource, String[] from, int[] to) {
		super(context, listItems, resource, from, to);
		this.context=context;
		this.listContainer=LayoutInflater.from(context);
		this.listItems=listItems;
		for(int i=0;i<this.getCount();i++){
			hasChecked.add(false);
		}
	}
    /**
     * Replaces the rows without notifying the list, so the change appears only at the next redraw,
     * and hasChecked is not resized.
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
		convertView=listContainer.inflate(R.layout.graph_zb_hb_list_item, null);
		listItemView.bgq_mc=(TextView) convertView.findViewById(R.id.bgq_tv);
		listItemView.hb_tv=(TextView) convertView.findViewById(R.id.hb_tv);
		// A row beyond the flags gets a new false flag and keeps the layout's default background.
		// For example, position 3 after the rows grew from 3 to 5 adds a flag at index 3.
		if((position+1)>hasChecked.size()){
			hasChecked.add(false);
		}else{
			if(hasChecked.get(position)){
				convertView.setBackgroundResource(R.color.blue);
			}else{
				convertView.setBackgroundResource(R.color.white);
			}
		}
		convertView.setTag(listItemView);
		listItemView.bgq_mc.setText(listItems.get(position).get("bgq_mc"));
		String hb=listItems.get(position).get("hb_value");
		// Only the literal "-" is shown unparsed. Any other value goes through Double.parseDouble,
		// so non-numeric text throws, and a row without hb_value throws already at equals.
		if(hb.equals("-")){
			listItemView.hb_tv.setTextColor(Color.parseColor("#333333"));
			listItemView.hb_tv.setText(hb);
		}else{
			// Positive values turn red and get a leading "+", so "3.2" shows as "+3.2". Negative
			// values turn green. Exactly 0 shows as it is, in the layout's color.
			if(Double.parseDouble(hb)>0){
				listItemView.hb_tv.setTextColor(Color.parseColor("#ff0000"));
				listItemView.hb_tv.setText("+"+listItems.get(position).get("hb_value"));
			}else if(Double.parseDouble(hb)<0){
				listItemView.hb_tv.setTextColor(Color.parseColor("#00bc1f"));
				listItemView.hb_tv.setText(listItems.get(position).get("hb_value"));
			}else{
				listItemView.hb_tv.setText(hb);
			}
		}
		return convertView; 
	}

	public final class ZdListItemView{
		public TextView bgq_mc;
		public TextView hb_tv;
	}  
	/**
	 * Clears every flag, then marks checkedID. With -1 no row is marked, and an index at or past
	 * hasChecked.size() throws. Nothing is redrawn here, so the highlight changes at the next
	 * getView.
	 */
	public void setchecked(int checkedID){
		for(int i=0;i<hasChecked.size();i++){
			hasChecked.set(i, false);
		}
		if(checkedID!=-1)hasChecked.set(checkedID, true);
	}
	/**
	 * Unlike setListItem, this triggers a redraw. The old flags stay, so a marked index keeps its
	 * blue background in the new rows.
	 */
	public void setDataSource(ArrayList<HashMap<String,String>> dataSource){
		this.listItems=dataSource;
		this.notifyDataSetChanged();
	}
}

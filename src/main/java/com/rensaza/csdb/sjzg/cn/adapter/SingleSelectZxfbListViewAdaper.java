/*
 * Shows a list of indicator rows, each inflated fresh from zxfb_list_item with the row map's
 * "ZB_MC" name, "BGQ" period and "TB" value. getView colours and signs the TB value by comparing
 * it with zero, so each TB entry must be "-" or parse as a double. The row list is held by
 * reference and can be replaced through setListItem or setDataSource.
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

public class SingleSelectZxfbListViewAdaper extends SimpleAdapter{
	private LayoutInflater listContainer;
    private ArrayList<HashMap<String, String>> listItems;
    private Context context;
    
	public SingleSelectZxfbListViewAdaper(Context context, ArrayList<HashMap<String, String>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
        this.listItems = data;
	}
	
	public void setListItem(ArrayList<HashMap<String, String>> listItems){
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's map itself, the same object that getView reads.
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ZdListItemView  listItemView = null;
		
        convertView = listContainer.inflate(R.layout.zxfb_list_item, null);
        listItemView = new ZdListItemView();
        listItemView.zb_mc = (TextView)convertView.findViewById(R.id.zbMcTv);
        listItemView.bgq_mc = (TextView)convertView.findViewById(R.id.bgqTv);
        listItemView.tb_value = (TextView)convertView.findViewById(R.id.tbTv);
    	
		convertView.setTag(listItemView);
		
		listItemView.zb_mc.setText(listItems.get(position).get("ZB_MC"));
		listItemView.bgq_mc.setText(listItems.get(position).get("BGQ"));
		
		String tbValue = listItems.get(position).get("TB");
		// "-" and zero show in grey, "1.5" shows as "+1.5" in red, and "-2" shows as "-2" in green.
		if(tbValue.equals("-") || Double.parseDouble(tbValue) == 0){
			listItemView.tb_value.setTextColor(Color.parseColor("#333333"));
			listItemView.tb_value.setText(tbValue);
		}else if(Double.parseDouble(tbValue) > 0){
			listItemView.tb_value.setTextColor(Color.parseColor("#ff0000"));
			// The plus sign is prepended to the raw string without reformatting it, so "1.50"
			// shows as "+1.50".
			listItemView.tb_value.setText("+"+listItems.get(position).get("TB"));
		}else if(Double.parseDouble(tbValue) < 0){
			listItemView.tb_value.setTextColor(Color.parseColor("#00bc1f"));
			listItemView.tb_value.setText(listItems.get(position).get("TB"));
		}
		
		return convertView;
	}

	public final class ZdListItemView{
		public TextView zb_mc;//指标名称
		public TextView bgq_mc;//报告期
		public TextView tb_value;//同比
	}	
	
	/**
	 *	 重置数据
	 * @param source
	 */
	public void setDataSource(ArrayList<HashMap<String, String>> source){
		// Only swaps the reference and does not notify, so the list shows the new rows once it is
		// next redrawn or the caller notifies the adapter.
		listItems = source;
	}
}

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

/**
 * Row adapter for the period, absolute value (绝对量) and tong bi (同比) list of the graph page.
 * Rows carry the keys bgq_mc, jdl_value and tb_value. At most one row is highlighted after
 * setchecked.
 */
public class GraphZbAbsTbListViewAdaper extends SimpleAdapter{
	
	private Context context;
	private LayoutInflater listContainer;
	private ArrayList<HashMap<String,String>> listItems;
	private ArrayList<Boolean> hasChecked = new ArrayList<Boolean>();
    public GraphZbAbsTbListViewAdaper(Context context, ArrayList<HashMap<String,String>> listItems,int resource, String[] from, int[] to) {
		super(context, listItems, resource, from, to);
		this.context=context;
		this.listContainer=LayoutInflater.from(context);
		this.listItems=listItems;
		for(int i=0;i<this.getCount();i++){
			hasChecked.add(false);
		}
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
		convertView=listContainer.inflate(R.layout.graph_zb_abs_tb_list_item, null);
		listItemView.bgq_mc=(TextView) convertView.findViewById(R.id.bgq_tv);
		listItemView.jdl_tv=(TextView) convertView.findViewById(R.id.jdl_tv);
		listItemView.tb_tv=(TextView) convertView.findViewById(R.id.tb_tv);
		// Rows past the flag list get one flag each, in order, as in GraphZbHbListViewAdaper.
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
		// 绝对量原样显示
		listItemView.jdl_tv.setText(listItems.get(position).get("jdl_value"));
		// 同比: "-" grey, positive red with "+", negative green
		String tb=listItems.get(position).get("tb_value");
		if(tb.equals("-")){
			listItemView.tb_tv.setTextColor(Color.parseColor("#333333"));
			listItemView.tb_tv.setText(tb);
		}else{
			if(Double.parseDouble(tb)>0){
				listItemView.tb_tv.setTextColor(Color.parseColor("#ff0000"));
				listItemView.tb_tv.setText("+"+tb);
			}else if(Double.parseDouble(tb)<0){
				listItemView.tb_tv.setTextColor(Color.parseColor("#00bc1f"));
				listItemView.tb_tv.setText(tb);
			}else{
				listItemView.tb_tv.setText(tb);
			}
		}
		return convertView; 
	}

	public final class ZdListItemView{
		public TextView bgq_mc;
		public TextView jdl_tv;
		public TextView tb_tv;
	}  
	/**
	 * -1 clears every flag. The view is not refreshed here.
	 */
	public void setchecked(int checkedID){
		for(int i=0;i<hasChecked.size();i++){
			hasChecked.set(i, false);
		}
		if(checkedID!=-1)hasChecked.set(checkedID, true);
	}
	public void setDataSource(ArrayList<HashMap<String,String>> dataSource){
		this.listItems=dataSource;
		this.notifyDataSetChanged();
	}
}

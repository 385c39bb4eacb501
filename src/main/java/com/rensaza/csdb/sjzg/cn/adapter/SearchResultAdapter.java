/*
 * Shows search results as rows holding a single name text, read from each row map under zb_mc or,
 * when that key has no value, ZB_MC. Each getView call inflates a fresh row from
 * search_result_list_item and tags it with a holder of its text view. setDataSource swaps the rows
 * and redraws; setListItem swaps them without redrawing.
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

public class SearchResultAdapter extends SimpleAdapter{
	
	private Context context;
	private LayoutInflater listContainer;
	private ArrayList<HashMap<String,String>> listItems;
    public SearchResultAdapter(Context context, ArrayList<HashMap<String,String>> listItems,int resource, String[] from, int[] to) {
		super(context, listItems, resource, from, to);
		this.context=context;
		this.listContainer=LayoutInflater.from(context);
		this.listItems=listItems;
	}
    /**
     * No redraw follows, so the list keeps showing the old rows until something else triggers one.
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
		convertView=listContainer.inflate(R.layout.search_result_list_item, null);
		listItemView.firstzd_mc=(TextView) convertView.findViewById(R.id.indicatrixName);
		convertView.setTag(listItemView);

		// A row {"ZB_MC":"GDP"} has no zb_mc, so "GDP" is shown. If both keys are missing, null is
		// passed to setText.
		String zb_mc=listItems.get(position).get("zb_mc")!=null?listItems.get(position).get("zb_mc"):listItems.get(position).get("ZB_MC");
		listItemView.firstzd_mc.setText(zb_mc);
		return convertView; 
	}

	public final class ZdListItemView{
		public TextView firstzd_mc;//数据指标名称
	}  
	public void setDataSource(ArrayList<HashMap<String,String>> dataSource){
		this.listItems=dataSource;
		this.notifyDataSetChanged();
	}
}

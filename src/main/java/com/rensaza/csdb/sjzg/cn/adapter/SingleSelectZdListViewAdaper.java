/*
 * Backs a single-choice list whose rows are inflated fresh from the firstzd layout and show each
 * row's "theme_mc" text, a radio button and, optionally, an icon. Selection lives in hasChecked, a
 * Boolean list indexed by row position: setchecked clears it and marks one row, and getView turns
 * each flag into the radio button's state. Icon names are read from a SharedPreferences file named
 * by a string resource, and are used only when that file's "isMemory" entry is "yes". The row list
 * can be replaced through setListItem or setDataSource, and only setDataSource notifies the list.
 */
package com.rensaza.csdb.sjzg.cn.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rensaza.csdb.sjzg.cn.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SingleSelectZdListViewAdaper extends SimpleAdapter{
	static String YES = "yes";
	static String NO = "no";
	private ArrayList<Boolean> hasChecked = new ArrayList<Boolean>();
	private LayoutInflater listContainer;
    private ArrayList<HashMap<String, String>> listItems;
    protected SharedPreferences sp = null;
    protected String isMemory = "";
    private Context context;
    
	public SingleSelectZdListViewAdaper(Context context, ArrayList<HashMap<String, String>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
        this.listItems = data;
		// Starts with one false flag per row, so hasChecked.size() equals getCount() right after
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
        convertView = listContainer.inflate(R.layout.firstzd, null);
        listItemView = new ZdListItemView();
        listItemView.zd_icon = (ImageView)convertView.findViewById(R.id.zd_icon);
		listItemView.firstzd_mc = (TextView) convertView.findViewById(R.id.firstzd_mc);
		listItemView.firstzd_radioButton = (RadioButton)convertView.findViewById(R.id.firstzd_radioButton);
		listItemView.zd_list_item = (LinearLayout) convertView.findViewById(R.id.firstzd_list_item);
	
		// Rows added after construction have no flag yet, so one false entry is appended when such
		// a row is drawn. Only a true flag changes the radio button; for a false flag the freshly
		// inflated view keeps its layout default.
		if(position + 1  > hasChecked.size()){
			listItemView.firstzd_radioButton.setChecked(false);
			hasChecked.add(false);
		}else if(hasChecked.get(position)){
			listItemView.firstzd_radioButton.setChecked(true);
		}

		convertView.setTag(listItemView);
        
        //从内存中读取显示图标信息,修改显示的图标图片样式
        final String ztFileName = context.getResources().getString(R.string.zt_icon_sp);
        sp = context.getSharedPreferences(ztFileName, Context.MODE_PRIVATE);
        isMemory = sp.getString("isMemory", NO);
    	if(sp != null && isMemory.equals(YES)){
    		String packageName = context.getResources().getString(R.string.package_name);
    		// The row's "theme_mc" text is the preference key whose value is a drawable name. An
    		// empty or missing value falls back to the name in the zt_cz_icon string resource,
    		// which getIdentifier then resolves in the package named by package_name.
    		String imgname = sp.getString(listItems.get(position).get("theme_mc"), "");
    		if(imgname.equals("")){
    			imgname = context.getResources().getString(R.string.zt_cz_icon);
    		}
    		int imgid = context.getResources().getIdentifier(imgname, "drawable", packageName);
				
			listItemView.zd_icon.setImageResource(imgid);
    	}

		listItemView.firstzd_mc.setText(listItems.get(position).get("theme_mc"));
		
		return convertView;
	}


	
	public final class ZdListItemView{
		public ImageView zd_icon;
		public TextView firstzd_mc;
		public RadioButton firstzd_radioButton;
		public LinearLayout zd_list_item;
	}
	
	/**
	 * Clears every flag and then sets the one at checkedID, so at most one row is checked. Passing
	 * -1 leaves none checked, and any other index outside hasChecked throws
	 * IndexOutOfBoundsException.
	 */
	public void setchecked(int checkedID){
		for(int i=0;i<hasChecked.size();i++){
			hasChecked.set(i, false);
		}
		if(checkedID!=-1){
			hasChecked.set(checkedID, true);
		}
	}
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

package com.rensaza.csdb.sjzg.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rensaza.csdb.sjzg.cn.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类(组)与指标(子项)的展开列表。
 * 
 * The source list holds one row per category (category_id, category_mc) in group order. Loading a
 * category fills zb_id and zb_mc into its own row and appends one row per further indicator at
 * the end of the list, copying category_id and category_mc. So each distinct category_id, in order
 * of first appearance, is one group (group N is row N of the source), and its children are all its
 * rows that carry a zb_id.
 */
public class ExpandTreeViewAdapter extends BaseExpandableListAdapter {

	private LayoutInflater listContainer;
	private ArrayList<HashMap<String, String>> groupItems = new ArrayList<HashMap<String, String>>();
	private ArrayList<ArrayList<HashMap<String, String>>> childItems = new ArrayList<ArrayList<HashMap<String, String>>>();
	private int selectedGroup = -1;
	private int selectedChild = -1;

	public ExpandTreeViewAdapter(Context context) {
		this.listContainer = LayoutInflater.from(context);
	}

	/**
	 * 重置数据。The rows are copied into groups here, so later changes to the source show only
	 * after the next call.
	 */
	public void setDataSource(ArrayList<HashMap<String, String>> source) {
		groupItems = new ArrayList<HashMap<String, String>>();
		childItems = new ArrayList<ArrayList<HashMap<String, String>>>();
		ArrayList<String> categoryIds = new ArrayList<String>();
		for (int i = 0; i < source.size(); i++) {
			HashMap<String, String> row = source.get(i);
			String categoryId = row.get("category_id");
			int groupIndex = categoryIds.indexOf(categoryId);
			if (groupIndex == -1) {
				categoryIds.add(categoryId);
				groupItems.add(row);
				childItems.add(new ArrayList<HashMap<String, String>>());
				groupIndex = categoryIds.size() - 1;
			}
			if (row.containsKey("zb_id")) {
				childItems.get(groupIndex).add(row);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 记录选中的指标
	 */
	public void setSelectedIndexes(int group, int child) {
		selectedGroup = group;
		selectedChild = child;
		notifyDataSetChanged();
	}

	/**
	 * 返回 {zb_id, zb_mc, category_id, category_mc}
	 */
	public String[] getSelected(int group, int child) {
		HashMap<String, String> row = childItems.get(group).get(child);
		return new String[] { row.get("zb_id"), row.get("zb_mc"),
				row.get("category_id"), row.get("category_mc") };
	}

	@Override
	public int getGroupCount() {
		return groupItems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childItems.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupItems.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childItems.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 分类行，与专题列表同一布局
		convertView = listContainer.inflate(R.layout.firstzd, null);
		TextView mc = (TextView) convertView.findViewById(R.id.firstzd_mc);
		RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.firstzd_radioButton);
		mc.setText(groupItems.get(groupPosition).get("category_mc"));
		radioButton.setChecked(groupPosition == selectedGroup);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// 指标行
		convertView = listContainer.inflate(R.layout.popupbgq, null);
		TextView mc = (TextView) convertView.findViewById(R.id.firstzd_mc);
		RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.firstzd_radioButton);
		mc.setText(childItems.get(groupPosition).get(childPosition).get("zb_mc"));
		radioButton.setChecked(groupPosition == selectedGroup
				&& childPosition == selectedChild);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable, or the list never calls onChildClick.
		return true;
	}
}

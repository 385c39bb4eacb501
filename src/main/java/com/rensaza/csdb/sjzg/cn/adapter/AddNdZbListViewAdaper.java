package com.rensaza.csdb.sjzg.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rensaza.csdb.sjzg.cn.R;
import com.rensaza.csdb.sjzg.cn.utils.DeleteZxfbZbListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * 最新发布已添加的年度指标列表。Each row has the two-step delete of
 * SingleSelectScListViewAdapter: the delete button reveals a confirm button, and confirming
 * reports the row to the hosting context through onDeleteNdzb.
 */
public class AddNdZbListViewAdaper extends SimpleAdapter {

	private LayoutInflater listContainer;
	private ArrayList<Map<String, String>> listItems;
	/**
	 * One flag for the whole adapter: a delete waits for its confirm. While it is true, the row
	 * at deletePosition is drawn with its confirm button.
	 */
	public boolean showRadio = false;// 是否显示删除确定button
	private int deletePosition = -1;// 点了删除、等待确认的行
	protected DeleteZxfbZbListener deleteZbListener;

	public AddNdZbListViewAdaper(Context context,
			ArrayList<Map<String, String>> listItems, int resource,
			String[] from, int[] to) {
		super(context, listItems, resource, from, to);
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		// The context must implement DeleteZxfbZbListener.
		deleteZbListener = (DeleteZxfbZbListener) context;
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
		ZbListItemView listItemView = new ZbListItemView();
		convertView = listContainer.inflate(R.layout.add_zb_list_item, null);
		listItemView.zb_mc = (TextView) convertView.findViewById(R.id.zb_tv);
		listItemView.delete_iv = (Button) convertView.findViewById(R.id.deleteZbImage);
		listItemView.comfirm_delete_iv = (Button) convertView.findViewById(R.id.comfirmDeleteZbImage);

		listItemView.zb_mc.setText(listItems.get(position).get("ZB_MC"));
		if (!showRadio || position != deletePosition) {
			listItemView.comfirm_delete_iv.setVisibility(View.GONE);
		} else {
			listItemView.delete_iv.setVisibility(View.GONE);
		}
		listItemView.delete_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 删除按钮与确定按钮同属一个父视图
				View view = (View) v.getParent();
				Button comfirm_delete_iv = (Button) view.findViewById(R.id.comfirmDeleteZbImage);
				comfirm_delete_iv.setVisibility(View.VISIBLE);
				v.setVisibility(View.GONE);
				showRadio = true;
				deletePosition = position;
			}
		});
		listItemView.comfirm_delete_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRadio = false;
				onDeleteZb(position);
			}
		});
		convertView.setTag(listItemView);
		return convertView;
	}

	/**
	 * 通知所在Activity删除年度指标
	 */
	protected void onDeleteZb(int position) {
		deleteZbListener.onDeleteNdzb(position);
	}

	public final class ZbListItemView {
		public TextView zb_mc;// 数据指标名称
		public Button delete_iv;
		public Button comfirm_delete_iv;// 确定删除按钮
	}

	/**
	 * 是否显示删除确定button
	 */
	public boolean getRadio() {
		return showRadio;
	}

	public void setDataSource(ArrayList<Map<String, String>> dataSource) {
		this.listItems = dataSource;
		this.notifyDataSetChanged();
	}
}

/*
 * Lists saved items with a name, a theme text and a type label, and drives two modes from shared
 * fields. In selection mode each row's radio button toggles its flag in hasChecked. In the delete
 * flow a row's delete button reveals a confirm button, which hands the position to a
 * DeleteScZbListener. showRadio and deletePosition decide which buttons each redrawn row shows,
 * and the overridden notifyDataSetChanged resets deletePosition to -1 before every redraw. The
 * context given to the constructor must implement DeleteScZbListener.
 */
package com.rensaza.csdb.sjzg.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rensaza.csdb.sjzg.cn.R;
import com.rensaza.csdb.sjzg.cn.utils.DeleteScZbListener;

import java.util.ArrayList;
import java.util.Map;

public class SingleSelectScListViewAdapter extends SimpleAdapter {

	private Context context;
	private LayoutInflater listContainer;
	private ArrayList<Map<String, String>> listItems;
	/**
	 * One selection flag per row, kept the same length as the rows by the constructor and
	 * setDataSource.
	 */
	private ArrayList<Boolean> hasChecked = new ArrayList<Boolean>();
	/**
	 * This is one flag for the whole adapter, not one per row. While it is true, every redrawn row
	 * leaves its confirm button visible, or only the row at deletePosition when a row's delete
	 * button set it.
	 */
	public boolean showRadio = false;// 是否显示删除确定button
	private int deletePosition = -1;// 点了删除、等待确认的行，-1为长按后的全部行
	private DeleteScZbListener deleteZbListener;

	public SingleSelectScListViewAdapter(Context context,
			ArrayList<Map<String, String>> listItems, int resource,
			String[] from, int[] to) {
		super(context, listItems, resource, from, to);
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		if (hasChecked.size() != 0) {
			for (int i = hasChecked.size() - 1; i < this.getCount(); i++) {
				hasChecked.add(false);
			}
		} else {
			for (int i = 0; i < this.getCount(); i++) {
				hasChecked.add(false);
			}
		}
		// Because of this cast, a context that does not implement DeleteScZbListener fails at
		// construction with a ClassCastException rather than at the first delete.
		deleteZbListener = (DeleteScZbListener) context;
	}

	/**
	 * Does not resize hasChecked or redraw. getView reads one flag per row, so a longer list set
	 * here throws on the new positions.
	 */
	public void setListItem(ArrayList<Map<String, String>> listItems) {
		this.listItems = listItems;
	}

	/**
	 * Returns the adapter's own flag list, so callers read and change the live selection.
	 */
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

		ZdListItemView listItemView = new ZdListItemView();
		convertView = listContainer.inflate(R.layout.sclist_item, null);
		listItemView.delete_iv = (Button) convertView.findViewById(R.id.deleteScImage);
		listItemView.zb_mc = (TextView) convertView.findViewById(R.id.sczb_mc);
		listItemView.theme_xzqh_mc = (TextView) convertView.findViewById(R.id.sc_zd1);
		listItemView.zb_type = (TextView) convertView.findViewById(R.id.sc_zb_type);
		listItemView.zb_radioButton = (RadioButton) convertView.findViewById(R.id.sc_radioButton);
		ImageView XXXXX = (ImageView) convertView.findViewById(R.id.XXXXX);
		ImageView selectIcon = (ImageView) convertView.findViewById(R.id.selectIcon);
		listItemView.zb_list_item = (LinearLayout) convertView.findViewById(R.id.sc_list_item);
		listItemView.comfirm_delete_iv = (Button) convertView.findViewById(R.id.comfirmDeleteScImage);

		String zb_mc = listItems.get(position).get("ZB_MC");
		String theme_mc = listItems.get(position).get("THEME_MC");
		String category_mc = listItems.get(position).get("CATEGORY_MC");
		String zb_type = listItems.get(position).get("ZB_TYPE");
		// ZB_TYPE "1" picks the annual label, and any other value, null included, picks the
		// quarterly one. Writing "1".equals avoids a NullPointerException when the key is missing.
		if ("1".equals(zb_type))
			zb_type = context.getResources().getString(R.string.textView_ndsj);// "年度";
		else
			zb_type = context.getResources().getString(R.string.textView_jdsj);// "季度";
		listItemView.zb_mc.setText(zb_mc);
		listItemView.theme_xzqh_mc.setText(theme_mc);
		listItemView.zb_type.setText(zb_type);
		// && binds before ||, so with showRadio true and deletePosition 2, row 0 hides its confirm
		// button while row 2 keeps it. With deletePosition -1, every row keeps it.
		if (!showRadio || deletePosition != -1 && position != deletePosition) {
			listItemView.comfirm_delete_iv.setVisibility(View.GONE);
		}
		// 选择模式下显示单选按钮，点击切换该行是否选中
		listItemView.zb_radioButton.setVisibility(showRadio && deletePosition == -1 ? View.VISIBLE : View.GONE);
		// Needs a flag at this index. setDataSource keeps hasChecked sized to the rows;
		// setListItem does not.
		listItemView.zb_radioButton.setChecked(hasChecked.get(position));
		listItemView.zb_radioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling, then notifying, redraws all rows, and the override also clears
				// deletePosition.
				checkedChange(position);
				notifyDataSetChanged();
			}
		});
		listItemView.delete_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm button is found in the delete button's parent, so both must share
				// that parent in sclist_item. The visible row is changed directly with no redraw,
				// so deletePosition survives until the next notifyDataSetChanged.
				View view = (View) v.getParent();
				Button comfirm_delete_iv = (Button) view.findViewById(R.id.comfirmDeleteScImage);
				comfirm_delete_iv.setVisibility(View.VISIBLE);
				v.setVisibility(View.GONE);
				showRadio = true;
				deletePosition = position;
			}
		});
		listItemView.comfirm_delete_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// showRadio is cleared, but nothing is redrawn here, so the buttons of each row
				// change only at the next redraw.
				deleteZbListener.onDeleteSczb(position);
				showRadio = false;
			}
		});
		convertView.setTag(listItemView);
		return convertView;
	}

	public final class ZdListItemView {
		public TextView zb_mc;// 数据指标名称
		public TextView theme_xzqh_mc;// 服务主题或行政区划
		public TextView zb_type;// 年度或季度
		public RadioButton zb_radioButton;// 单选按钮
		public LinearLayout zb_list_item;
		public Button delete_iv;
		public Button comfirm_delete_iv;// 确定删除按钮
	}

	/**
	 * Clears every flag, then marks checkedID unless it is -1. An index at or past the number of
	 * flags throws.
	 */
	public void setchecked(int checkedID) {
		for (int i = 0; i < hasChecked.size(); i++) {
			hasChecked.set(i, false);
		}
		if (checkedID != -1)
			hasChecked.set(checkedID, true);
	}

	/**
	 * Same effect as setchecked(-1), and likewise no redraw.
	 */
	public void setAllUnChecked() {
		for (int i = 0; i < hasChecked.size(); i++) {
			hasChecked.set(i, false);
		}
	}

	/**
	 * Throws for an index outside hasChecked.
	 */
	public boolean hasChecked(int checkedID) {
		return hasChecked.get(checkedID);
	}

	/**
	 * The screen redraws the whole list when it enters or leaves selection mode, which ends a
	 * row's waiting delete.
	 */
	@Override
	public void notifyDataSetChanged() {
		deletePosition = -1;
		super.notifyDataSetChanged();
	}

	/**
	 * Rebuilds hasChecked as one false flag per new row, so selections never carry over. It then
	 * redraws through the override, which also drops deletePosition.
	 */
	public void setDataSource(ArrayList<Map<String, String>> dataSource) {
		this.listItems = dataSource;
		hasChecked.clear();
		for (int i = 0; i < dataSource.size(); i++) {
			hasChecked.add(false);
		}
		this.notifyDataSetChanged();
	};

	/**
	 * Flips one flag, for example from false to true. An out-of-range index throws.
	 */
	public void checkedChange(int checkedID) {
		hasChecked.set(checkedID, !hasChecked.get(checkedID));
	}
}

/*
 * A compound view that inflates a panel of six buttons and a container layout into itself and
 * hands each one out through a getter. It registers no click listeners of its own, so the owning
 * screen attaches whatever actions the buttons need.
 */
package com.rensaza.csdb.sjzg.cn.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rensaza.csdb.sjzg.cn.R;

public class GraphMoreView extends LinearLayout {
	private Button fxBtn, fxWechatBtn, scBtn, saveNewestBtn, saveBtn, backBtn;
	private RelativeLayout graphMoreLayout;

	private LayoutInflater inflater;
	private Context context;

	public GraphMoreView(Context context) {
		super(context);
		init(context);
	}

	public GraphMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Inflating with this view as root attaches the layout as its children, so the
		// findViewById calls below search the inflated tree. Both constructors run init, so every
		// reference is ready as soon as the view is built.
		this.inflater.inflate(R.layout.graph_more, this);

		// Each lookup depends on the layout defining that id as a Button; findViewById returns
		// null for a missing id, and the matching getter then returns null.
		this.fxBtn = (Button) findViewById(R.id.graph_fx_btn);
		this.fxWechatBtn = (Button) findViewById(R.id.graph_fx_wechat_btn);
		this.scBtn = (Button) findViewById(R.id.graph_sc_btn);
		this.saveNewestBtn = (Button) findViewById(R.id.graph_save_newest_btn);
		this.saveBtn = (Button) findViewById(R.id.graph_save_btn);
		this.backBtn = (Button) findViewById(R.id.graph_cancle_btn);
		this.graphMoreLayout = (RelativeLayout) findViewById(R.id.graph_more_layout);
	}

	public Button getFxBtn() {
		return this.fxBtn;
	}

	public Button getFxWechatBtn() {
		return this.fxWechatBtn;
	}

	public Button getScBtn() {
		return this.scBtn;
	}

	public Button getSaveNewestBtn() {
		return this.saveNewestBtn;
	}

	public Button getSaveBtn() {
		return this.saveBtn;
	}

	public Button getBackBtn() {
		return this.backBtn;
	}

	public RelativeLayout getGraphMoreLayout() {
		return this.graphMoreLayout;
	}
}

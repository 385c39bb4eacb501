/*
 * Compound LinearLayout that inflates the zbjs layout into itself and exposes its close image,
 * close layout and description TextView, so the owner wires click handlers and sets the text. Both
 * constructors run the same init, so instances made from XML and from code get identical children.
 */
package com.rensaza.csdb.sjzg.cn.utils;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensaza.csdb.sjzg.cn.R;

/**
 * 图形图例说明显示区域view
 * 
 *
 */
public class ZbjsView extends LinearLayout{

	private LayoutInflater inflater;
	private LinearLayout zbjsLayout;
	private Context context;
	private ImageView  zbjsBack;
	private TextView zbjsTv;
	
	public ZbjsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZbjsView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		this.context = context;

		inflater = LayoutInflater.from(context);
		// Passing this as root attaches the inflated children directly to this view, which the
		// findViewById calls below depend on.
		inflater.inflate(R.layout.zbjs, this);

		zbjsBack = (ImageView) findViewById(R.id.closeZbjsImage);
		zbjsLayout = (LinearLayout) findViewById(R.id.close_zbjs_layout);

		zbjsTv = (TextView) findViewById(R.id.zbdesc_textView);
		// Lets long description text scroll inside the TextView itself rather than needing a
		// surrounding ScrollView.
		zbjsTv.setMovementMethod(ScrollingMovementMethod.getInstance());
		
	}
	
	public ImageView getZbjsBack() {
		return zbjsBack;
	}

	public LinearLayout getZbjsBackLayout() {
		return zbjsLayout;
	}
	
	public TextView getZbjsTv() {
		return zbjsTv;
	}
}

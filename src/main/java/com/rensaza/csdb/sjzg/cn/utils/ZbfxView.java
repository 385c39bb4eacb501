/*
 * Compound view that inflates the share layout into itself and hands out its screenshot image and
 * editable share text; both constructors run init, so the children exist whether the view comes
 * from XML or from code.
 */
package com.rensaza.csdb.sjzg.cn.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rensaza.csdb.sjzg.cn.R;

/**
 * 指标分享显示区域view：图表截图和可编辑的分享文字
 * 
 *
 */
public class ZbfxView extends LinearLayout{

	private LayoutInflater inflater;
	private Context context;
	private ImageView zbfxIv;
	private EditText zbfxTv;

	public ZbfxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZbfxView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		this.context = context;

		inflater = LayoutInflater.from(context);
		// The activities find zbfx_detail_layout and take its parent as this view.
		inflater.inflate(R.layout.zbfx, this);

		// These lookups must follow the inflate, since only the inflate adds these children to
		// this view.
		zbfxIv = (ImageView) findViewById(R.id.zbfx_imageView);
		zbfxTv = (EditText) findViewById(R.id.zbfx_textView);
	}

	public ImageView getZbfxImage() {
		return zbfxIv;
	}

	public EditText getZbfxTv() {
		return zbfxTv;
	}
}

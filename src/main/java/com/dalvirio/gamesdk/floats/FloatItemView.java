/*
 * Custom item view for the floating popup. Only the (Context, AttributeSet) constructor, used when
 * the view is inflated from XML, inflates the item layout into this view, finds the container,
 * icon and text, and sizes them from named size resources. The other two constructors only call
 * super.
 */
package com.dalvirio.gamesdk.floats;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ResoureUtils;

/**
 * 悬浮框弹出窗口的微型按钮的自定义类。
 */
public class FloatItemView extends RelativeLayout {

	LayoutInflater mInflater;

	RelativeLayout p2y9y_float_item_parent_relative;

	View p2y9y_float_item_icon;
	TextView p2y9y_float_item_text;

	DisplayMetrics displayMetrics;
	/**
	 * Set only by the two-argument constructor and read by simpleGetViewSize.
	 */
	Context mContext;

	public FloatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(this, context);
	}

	public FloatItemView(Context context) {
		super(context);
	}

	public FloatItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 对微型按钮的初始化操作。
	 */
	private void init(FloatItemView floatItemView, Context context) {
		mInflater = LayoutInflater.from(context);
		// Passing this view as root attaches the inflated children to it, which is why the
		// findViewById calls below can find them.
		mInflater.inflate(RHelper.getLayoutResIDByName(context, "p2y9y_sdk_layout_float_item"), floatItemView);
		p2y9y_float_item_parent_relative = (RelativeLayout)findViewById(RHelper.getIdResIDByName(context, "p2y9y_float_item_parent_relative"));
		p2y9y_float_item_icon = findViewById(RHelper.getIdResIDByName(context, "p2y9y_float_item_icon"));
		p2y9y_float_item_text = (TextView)findViewById(RHelper.getIdResIDByName(context, "p2y9y_float_item_text"));
		displayMetrics=getResources().getDisplayMetrics();
		resetFloatItemView();
	}
	
	private float simpleGetViewSize(String key){
		return ResoureUtils.getViewSizeFromResoure(mContext, key);
	}
	
	/**
	 * 重新设定该微型按钮的所有控件的尺寸。
	 */
	public void resetFloatItemView(){
		// The container is a fifth of FLOAT_POPUP_W wide and the full FLOAT_POPUP_H high; for
		// example, a popup width of 500 gives each item 100.
		LayoutUtil.resetViewByRelativeParent(p2y9y_float_item_parent_relative, new Size(simpleGetViewSize("FLOAT_POPUP_W")/5, simpleGetViewSize("FLOAT_POPUP_H")), displayMetrics, true);
		LayoutUtil.resetText(p2y9y_float_item_text, mContext, new Size(0, 0), simpleGetViewSize("POPUP_TEXT_S"), displayMetrics);
		// The icon is square, because POPUP_ICON_W is used for both its width and height.
		LayoutUtil.resetView(p2y9y_float_item_icon, new Size(simpleGetViewSize("POPUP_ICON_W"), simpleGetViewSize("POPUP_ICON_W")), displayMetrics , false);
	}

}

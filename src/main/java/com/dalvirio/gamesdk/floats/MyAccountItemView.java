/*
 * Custom RelativeLayout for one account menu row: it inflates its row layout into itself, looks up
 * the background, left icon, label and right icon, and rescales them for the screen with
 * LayoutUtil. The child views are public fields so callers can set the icons and text directly.
 */
package com.dalvirio.gamesdk.floats;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;

public class MyAccountItemView extends RelativeLayout
{
	Context mContext;
	LayoutInflater mInflater;
	public RelativeLayout user_center_item_parent_relative;
	public ImageView user_center_left_icon_image;
	public TextView user_center_item_text;
	public ImageView user_center_item_right_icon_image;
	DisplayMetrics displayMetrics;
	/**
	 * Only the two-argument constructor used by XML inflation runs init; with this one mContext
	 * and all child fields remain null.
	 */
	public MyAccountItemView(Context context)
	{
		super(context);
	}
	public MyAccountItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init()
	{
		mInflater = LayoutInflater.from(mContext);
		// Passing this as root attaches the inflated views as children of this layout, so
		// findViewById below searches them.
		mInflater.inflate(RHelper.getLayoutResIDByName(mContext,"p2y9y_sdk_layout_myaccount_item"), this);
		user_center_item_parent_relative = (RelativeLayout) findViewById(RHelper.getIdResIDByName(mContext,"user_center_item_parent_relative"));
		user_center_left_icon_image = (ImageView) findViewById(RHelper.getIdResIDByName(mContext,"user_center_left_icon_image"));
		user_center_item_text = (TextView) findViewById(RHelper.getIdResIDByName(mContext,"user_center_item_text"));
		user_center_item_right_icon_image = (ImageView) findViewById(RHelper.getIdResIDByName(mContext,"user_center_item_right_icon_image"));
		displayMetrics = getResources().getDisplayMetrics();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// All four children are resized here, once, right after lookup, with the display metrics
		// of the given context.
		LayoutUtil.resetViewByRelativeParent(user_center_item_parent_relative, new Size(0f, 100f), dm, false );
		LayoutUtil.resetViewByRelativeParent(user_center_left_icon_image, new Size(36f, 46f, 0f, 36f, 46f, 0f), dm, false );
		LayoutUtil.resetViewByRelativeParent(user_center_item_right_icon_image, new Size(21f, 33f), dm, false );
		LayoutUtil.resetTextByRelativeParent(user_center_item_text, mContext, new Size(0f, 0f),32f, dm);
	}
}

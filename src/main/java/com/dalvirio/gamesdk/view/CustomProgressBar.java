/*
 * A loading dialog. The constructor stores the context and an inflater, then calls invalidate,
 * which sets the named layout, finds the container, tips text and spinner, and sizes them with
 * LayoutUtil. setDialogBg and setTipsMessage change the container background and text afterwards,
 * so they rely on invalidate having run.
 */
package com.dalvirio.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;

public class CustomProgressBar extends Dialog {

	LinearLayout _parentRelative;
	TextView _TipsText;

	Context mContext;
	DisplayMetrics dm;
	LayoutInflater mInflater;

	public CustomProgressBar(Context context, int style, Size size) {
		super(context, style);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		invalidate(size);
	}

	public void invalidate(Size size) {
		this.setContentView(RHelper.getLayoutResIDByName(mContext,
				"p2y9y_sdk_view_custom_loading_view"));
		_parentRelative = (LinearLayout) this.findViewById(RHelper
				.getIdResIDByName(mContext, "p2y9y_sdk_parent_relative"));
		_TipsText = (TextView) this.findViewById(RHelper.getIdResIDByName(
				mContext, "p2y9y_sdk_tips_text"));
		ProgressBar cprogressBar = (ProgressBar) findViewById(RHelper
				.getIdResIDByName(mContext, "p2y9y_sdk_custome_progress_bar"));

		dm = mContext.getResources().getDisplayMetrics();

		// A null size becomes 490 by 524. A size with a zero side has only that side replaced, so
		// (300, 0) becomes (300, 524). The caller's Size object is changed in place.
		if (size == null) {
			size = new Size(490F, 524F);
		} else {
			if (size.width == 0) {
				size.width = 490F;
			}
			if (size.height == 0) {
				size.height = 524F;
			}
		}

		LayoutUtil.resetViewByRelativeParent(_parentRelative, size, dm, false);

		// The spinner gets a fixed 75 by 75 size, and the tips text gets size 32 with no Size.
		LayoutUtil
				.resetView(cprogressBar, new Size(75F, 75F), dm, true);
		LayoutUtil.resetText(_TipsText, mContext, null, 32F, dm);
	}

	public void setDialogBg(int resID) {
		_parentRelative.setBackgroundResource(resID);
	}

	public void setTipsMessage(Integer messID) {
		_TipsText.setText(messID);
	}

	public void setTipsMessage(String mess) {
		_TipsText.setText(mess);
	}
}

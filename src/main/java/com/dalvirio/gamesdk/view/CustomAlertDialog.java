/*
 * A dialog with a title and one option button, built from named layout resources looked up through
 * RHelper and sized with LayoutUtil against the display metrics. Only the three-argument
 * constructor sets the content and fills the fields.
 */
package com.dalvirio.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;

public class CustomAlertDialog extends Dialog {

	Context mContext;
	/**
	 * Both stay null when the one-argument constructor is used, because only invalidate assigns
	 * them.
	 */
	public Button _mOptionButton;
	public TextView _titleText;

	public CustomAlertDialog(Context context) {
		super(context);
	}

	public CustomAlertDialog(Context context, int style, Size size) {
		super(context, style);
		invalidate(context, size);
	}

	private void invalidate(Context context, Size size) {
		mContext = context;

		this.setContentView(RHelper.getLayoutResIDByName(context,
				"p2y9y_sdk_view_custom_alert_dialog"));
		LinearLayout _parentLinear = (LinearLayout) this
				.findViewById(RHelper.getIdResIDByName(mContext,
						"p2y9y_sdk_dialog_parent_linear"));
		_titleText = (TextView) this.findViewById(RHelper.getIdResIDByName(
				mContext, "p2y9y_sdk_dialog_title_text"));
		_mOptionButton = (Button) this.findViewById(RHelper.getIdResIDByName(
				mContext, "p2y9y_sdk_dialog_option_button"));
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// Fixed design values are passed here: 600.2 by 0 for the parent, text size 34 for the
		// title and 35 for the button.
		LayoutUtil.resetView(_parentLinear, new Size(600.2F, 0), dm, false);
		LayoutUtil.resetText(_titleText, mContext, new Size(0f, 0f, 40f, 0f, 0f,
				40f), 34F, dm);
		LayoutUtil.resetButtonSize(_mOptionButton, mContext, new Size(0f,
				100f, 0f, 0f, 0f, 0f), 35F, dm);

		// Set after resizing so the title and button are centred within the parent.
		_parentLinear.setGravity(Gravity.CENTER);
	}
}

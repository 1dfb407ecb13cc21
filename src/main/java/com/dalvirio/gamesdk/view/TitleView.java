/*
 * A title bar that inflates its layout by resource name into itself and exposes the title text and
 * two buttons as public fields. It sizes the bar and its views through LayoutUtil from the display
 * metrics. Both buttons finish the hosting activity. The close button first sets result code
 * 10021, so the caller can tell the two apart in onActivityResult.
 */
package com.dalvirio.gamesdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;

public class TitleView extends RelativeLayout {
	public TextView mNameTextView;
	public Button mBackButton;
	public Button mPreviousButton;

	/**
	 * The context must be an Activity. The cast throws otherwise, and both click handlers finish
	 * that activity.
	 */
	public TitleView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		final Activity activity = (Activity) context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(RHelper.getLayoutResIDByName(getContext(), "p7725_sdk_layout_title"),
				this);
		mNameTextView = (TextView) view.findViewById(RHelper.getIdResIDByName(getContext(), "title_text"));

		mBackButton = (Button) view.findViewById(RHelper.getIdResIDByName(getContext(), "title_back"));
		mPreviousButton = (Button) view.findViewById(RHelper.getIdResIDByName(getContext(), "title_previous"));

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		View titleParent = view.findViewById(RHelper.getIdResIDByName(activity, "title_parent"));
		// The bar's height is fixed at 180 before scaling, and the width is passed as 0.
		LayoutUtil.resetViewByRelativeParent(titleParent, new Size(0, 180), dm, false);

		/* 设置标题文字 */
		LayoutUtil.resetText(mNameTextView, context, new Size(0, 0), 40, dm);
		/* 设置标题右上角关闭按钮 */
		LayoutUtil.resetView(mBackButton, new Size(65, 65, 0, 0, 18, 0), dm, true);
		/* 设置标题右上角返回按钮 */
		LayoutUtil.resetView(mPreviousButton, new Size(65, 65, 0, 18, 0, 0), dm, true);

		mBackButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The result must be set before finish() so that it reaches the starting activity.
				activity.setResult(10021);
				activity.finish();
			}
		});

		mPreviousButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// No result is set here, so the caller receives whatever result was last set,
				// which is RESULT_CANCELED by default.
				activity.finish();
			}
		});

	}
	
}

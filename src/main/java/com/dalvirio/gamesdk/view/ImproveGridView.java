/*
 * Grid view that measures itself tall enough to show every row, so it can be nested inside another
 * scrolling view.
 */
package com.dalvirio.gamesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/*
 * 改造GridView，适用于一个GridView中GridView
 */
public class ImproveGridView extends GridView {

	public ImproveGridView(Context context, AttributeSet attrs) {

		super(context, attrs);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Shifting MAX_VALUE right by 2 keeps the size inside the bits a MeasureSpec leaves beside
		// its mode, and AT_MOST lets all rows be measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(

		Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);

	}
}

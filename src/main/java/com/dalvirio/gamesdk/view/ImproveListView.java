/*
 * List view that measures itself tall enough for every item, so it can sit inside a ScrollView.
 */
package com.dalvirio.gamesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/*
 * 改造ListView，适用于一个ScrollView中嵌套ListView
 */

public class ImproveListView extends ListView {

	public ImproveListView(Context context, AttributeSet attrs) {

		super(context, attrs);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// MAX_VALUE >> 2 is the largest size that fits beside the MeasureSpec mode bits; with
		// AT_MOST the list reports its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(

		Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);

	}
}

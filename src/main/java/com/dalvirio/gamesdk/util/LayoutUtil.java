/*
 * Scales views from the design grid to the screen. resetView and resetViewByRelativeParent take
 * the view's layout params, creating them if absent, let applySize scale the non-zero Size fields,
 * and set the params back. The text and button variants then change the font through
 * ScreenUtils.resetTextSize. ViewSize.W and ViewSize.H are static and read on every call, so the
 * results depend on their current values, which are swapped for portrait.
 * setListViewHeightBasedOnChildren is separate: it sizes a ListView to show every row.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.view.ViewSize;

/**
 * 按设计稿（ViewSize 网格）把控件尺寸缩放到当前屏幕。
 * 宽度、左右边距按 dm.widthPixels / ViewSize.W 缩放，高度、上下边距按 dm.heightPixels / ViewSize.H 缩放，
 * 字号按宽度缩放后换算成 sp（与 ScreenUtils.reset / resetTextSize 相同）。
 * Size 里为 0 的项保持布局文件给出的值；Size 为 null 时只改字号。
 * isSpecial 为 true 时高度（及上下边距）也按宽度的比例缩放，保持设计稿的长宽比（例如正方形图标）。
 * ByRelativeParent 的方法要求控件是 RelativeLayout 的直接子控件（使用 RelativeLayout.LayoutParams）。
 */
public class LayoutUtil {

	/**
	 * 重设控件的宽高和边距
	 */
	public static void resetView(View view, Size size, DisplayMetrics dm, boolean isSpecial) {
		// A null size changes nothing here; resetText still goes on to change the font.
		if (view == null || size == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// A view without params has not been added to a parent yet. MarginLayoutParams is
			// created so that margins can still be applied.
			params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		applySize(params, size, dm, isSpecial);
		view.setLayoutParams(params);
	}

	/**
	 * 重设 RelativeLayout 直接子控件的宽高和边距
	 */
	public static void resetViewByRelativeParent(View view, Size size, DisplayMetrics dm, boolean isSpecial) {
		if (view == null || size == null) {
			return;
		}
		// The cast throws ClassCastException when the parent gives another params type; only the
		// null case gets new RelativeLayout params.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (params == null) {
			params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		applySize(params, size, dm, isSpecial);
		view.setLayoutParams(params);
	}

	/**
	 * 重设文字控件的尺寸（size 可为 null）和字号（textSize 为设计稿字号，0 表示不改）
	 */
	public static void resetText(TextView textView, Context context, Size size, float textSize, DisplayMetrics dm) {
		if (textView == null) {
			return;
		}
		// A null size returns early inside resetView, so only the font is changed.
		resetView(textView, size, dm, false);
		resetTextSize(textView, context, textSize, dm);
	}

	public static void resetTextByRelativeParent(TextView textView, Context context, Size size, float textSize, DisplayMetrics dm) {
		if (textView == null) {
			return;
		}
		resetViewByRelativeParent(textView, size, dm, false);
		resetTextSize(textView, context, textSize, dm);
	}

	/**
	 * 重设按钮的尺寸和字号（textSize 为 0 时不改字号）
	 */
	public static void resetButtonSize(TextView button, Context context, Size size, float textSize, DisplayMetrics dm) {
		resetText(button, context, size, textSize, dm);
	}

	public static void resetButtonSizeByRelativeParent(TextView button, Context context, Size size, float textSize, DisplayMetrics dm) {
		resetTextByRelativeParent(button, context, size, textSize, dm);
	}

	/**
	 * 按所有子项的高度之和（加分割线）设定 ListView 的高度，使它在 ScrollView 中完整显示
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Every row is inflated with a null convertView and measured with UNSPECIFIED specs. For
		// example, 3 rows of 40px with 2px dividers and 5px top and bottom padding give 120 + 4 +
		// 10 = 134.
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// n rows have n - 1 dividers between them; with no rows only the padding is left.
		int dividers = count > 0 ? listView.getDividerHeight() * (count - 1) : 0;
		params.height = totalHeight + dividers + listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	private static void applySize(ViewGroup.LayoutParams params, Size size, DisplayMetrics dm, boolean isSpecial) {
		// The int-by-float division gives a float ratio. On 2340x1080 against 1280x720, scaleW is
		// 1.828125 and scaleH is 1.5. A height of 60 becomes (int) 90.0 = 90, or with isSpecial
		// (int) 109.6875 = 109.
		float scaleW = dm.widthPixels / ViewSize.W;
		float scaleH = isSpecial ? scaleW : dm.heightPixels / ViewSize.H;
		// 0 means keep the layout's value, so a field cannot be scaled to exactly zero.
		if (size.width != 0) {
			params.width = (int) (size.width * scaleW);
		}
		if (size.height != 0) {
			params.height = (int) (size.height * scaleH);
		}
		// Margins are applied only for MarginLayoutParams and its subclasses; plain LayoutParams
		// get width and height only.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
			if (size.topMargin != 0) {
				margin.topMargin = (int) (size.topMargin * scaleH);
			}
			if (size.leftMargin != 0) {
				margin.leftMargin = (int) (size.leftMargin * scaleW);
			}
			if (size.rightMargin != 0) {
				margin.rightMargin = (int) (size.rightMargin * scaleW);
			}
			if (size.bottomMargin != 0) {
				margin.bottomMargin = (int) (size.bottomMargin * scaleH);
			}
		}
	}

	private static void resetTextSize(TextView textView, Context context, float textSize, DisplayMetrics dm) {
		// Zero or negative sizes leave the font unchanged.
		if (textSize <= 0) {
			return;
		}
		new ScreenUtils().resetTextSize(context, dm, textView, textSize);
	}
}

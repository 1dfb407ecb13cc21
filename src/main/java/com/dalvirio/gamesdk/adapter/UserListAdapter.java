/*
 * Binds a list of user names to rows whose size is scaled from a base design to the screen. For
 * each new row, the root height is set from the caller's height, then ItemLayoutModel resizes the
 * row, icon and name text against ViewSize.W and ViewSize.H. Recycled rows only have their text
 * updated. The context must be an Activity because the constructor casts it.
 */
package com.dalvirio.gamesdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ScreenUtils;
import com.dalvirio.gamesdk.view.ViewSize;

import java.util.List;

/**
 * 用户列表适配器
 */
public class UserListAdapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mInflater;
	List<String> userNameList;
	DisplayMetrics displayMetrics;
	/**
	 * Applied to each new row's root before ItemLayoutModel, which then overwrites that height
	 * with the screen-scaled value.
	 */
	float height;

	public UserListAdapter(Context context, List<String> userNameList,
			DisplayMetrics displayMetrics, float height) {
		// The cast throws ClassCastException if the context is not an Activity.
		this.mContext = (Activity) context;
		this.mInflater = LayoutInflater.from(mContext);
		this.userNameList = userNameList;
		this.displayMetrics = displayMetrics;
		this.height = height;
	}

	@Override
	public int getCount() {
		// userNameList must not be null.
		return userNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return userNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHelper hoder;
		if (convertView == null) {
			hoder = new ViewHelper();
			convertView = mInflater.inflate(RHelper.getLayoutResIDByName(mContext,
					"p2y9y_sdk_layout_user_list_item"), null);
			RelativeLayout parent_relative = (RelativeLayout) convertView
					.findViewById(RHelper.getIdResIDByName(mContext, "parent_relative"));
			parent_relative.getLayoutParams().height = (int) height;
			hoder.userNameTextView = (TextView) convertView.findViewById(RHelper.getIdResIDByName(
					mContext, "tv_userName"));
			// Built only for its effect on the views' layout params, and the instance is
			// discarded.
			new ItemLayoutModel(mContext, parent_relative, displayMetrics, convertView);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHelper) convertView.getTag();
		}
		String userName = userNameList.get(position);
		// A null name leaves the recycled row's previous text in place.
		if (userName != null) {
			hoder.userNameTextView.setText(userName);
		}
		return convertView;
	}

	/**
	 * Only swaps the reference, so the list view shows the new names after notifyDataSetChanged.
	 */
	public void setUserNameList(List<String> userNames) {
		this.userNameList = userNames;
	}

	class ViewHelper {
		TextView userNameTextView;

	}

	class ItemLayoutModel {

		public ItemLayoutModel(Context context, View v, DisplayMetrics displayMetrics, View convertView) {
			Activity mActivity = (Activity) context;
			float baseWidth = ViewSize.W;
			float baseHeight = ViewSize.H;

			float viewWidth = 408.0f;
			float viewHeight = 59.0f;
			// Each ratio is the design size over the base size; on a screen 1080 pixels wide the
			// row width becomes 1080 * 408 / ViewSize.W.
			float viewWidthRatio = viewWidth / baseWidth;
			float viewHeightRatio = viewHeight / baseHeight;

			ScreenUtils scutils = new ScreenUtils();

			// This cast requires the row root to sit inside a RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
			params.width = (int) ((displayMetrics.widthPixels) * viewWidthRatio);
			// The height scales with screen height as heightPixels * 59 / ViewSize.H.
			params.height = (int) ((displayMetrics.heightPixels) * viewHeightRatio);

			int parentWidth = params.width;
			int parentHeight = params.height;

			Button view_userlist_icon = (Button) convertView.findViewById(RHelper.getIdResIDByName(mActivity,
					"view_userlist_icon"));

			// The icon and the name below are sized against the row's scaled width and height
			// rather than the full screen.
			scutils.reset(displayMetrics, view_userlist_icon, 16.0f, 23.0f, parentWidth, parentHeight,
					33, 144, 490.0f, 524.0f);

			TextView tv_userName = (TextView) convertView
					.findViewById(RHelper.getIdResIDByName(mActivity, "tv_userName"));
			scutils.reset(displayMetrics, tv_userName, 300.0f, 59.0f, parentWidth,
					parentHeight, 82, 0,
					490.0f, 524.0f);
			// The name's text size is scaled from a base of 24 to this screen.
			scutils.resetTextSize(mActivity, displayMetrics, tv_userName, 24.0f);
		}
	}
}

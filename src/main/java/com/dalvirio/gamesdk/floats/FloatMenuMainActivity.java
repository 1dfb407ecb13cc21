/*
 * Hosts a four-tab floating menu in which each tab keeps its own stack of fragments, and all of
 * them share one content container. onCreate runs three steps in order: initData builds the
 * per-tab arrays and empty stacks, setupView inflates the layout and attaches the tab listener,
 * and initializeTabs adds the tabs and selects the starting one. Each tab change hides every tab's
 * top fragment, then creates the tab's root fragment on its first visit or re-shows its current
 * top. Back presses go first to the fragment registered through setSelectedFragment, then to the
 * top of the current tab, which is popped or closes the activity.
 */
package com.dalvirio.gamesdk.floats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalvirio.gamesdk.fragment.BackHandledFragment;
import com.dalvirio.gamesdk.fragment.BaseFragment;
import com.dalvirio.gamesdk.fragment.FloatCustomerServiceFragment;
import com.dalvirio.gamesdk.fragment.FloatFansFragment;
import com.dalvirio.gamesdk.fragment.FloatGameCenterFragment;
import com.dalvirio.gamesdk.fragment.FloatUserCenterFragment;
import com.dalvirio.gamesdk.interfa.BackHandledInterface;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ScreenUtils;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.ViewSize;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FloatMenuMainActivity extends FragmentActivity implements
		BackHandledInterface {

	private TabHost _mTabHost;
	public static final String TAB_INDEX="index";
	/**
	 * Maps each tag to its fragment stack; the top is that tab's visible fragment. initData fills
	 * all four tags, so a lookup by any tag never yields null.
	 */
	private HashMap<String, Stack<Fragment>> _mStacks;
	/**
	 * Set only by the tab change listener, so it stays null until a tab has been selected;
	 * onBackPressed, onActivityResult and popFragments all look up its stack.
	 */
	String mCurrentTab;
	Context mContext = FloatMenuMainActivity.this;
	/**
	 * These arrays and mTags are parallel and indexed by tab position 0 to 3, so the same index
	 * must mean the same tab in each of them.
	 */
	String[] mTabNames;
	String[] mTags;
	int[] mDrawableIds;
	int[] mBackground;
	/**
	 * Stored by setSelectedFragment and given the first chance at every back press.
	 */
	private BackHandledFragment mBackHandedFragment;

	private static final String _TAB_A = "tab_a_identifier";
	private static final String _TAB_B = "tab_b_identifier";
	private static final String _TAB_C = "tab_c_identifier";
	private static final String _TAB_D = "tab_d_identifier";
	/**
	 * Filled in the order createTabView runs, so entry i is the widget of tab i; updateTab and
	 * resetTab depend on that order.
	 */
	List<ImageView> mWidgetImageList = new ArrayList<ImageView>();
	List<TextView> mWidgetTextList = new ArrayList<TextView>();

	/**
	 * Builds tab index's indicator, sizes its icon from the screen, and records the icon and label
	 * for later highlighting.
	 */
	private View createTabView(int index) {
		View view = LayoutInflater.from(FloatMenuMainActivity.this).inflate(
				RHelper.getLayoutResIDByName(mContext,
						"p2y9y_sdk_flout_menu_tabs"), null);
		LinearLayout ll = (LinearLayout) view.findViewById(RHelper
				.getIdResIDByName(mContext, "tabsLayout"));
		ll.setBackgroundResource(mBackground[index]);
		ImageView img = (ImageView) view.findViewById(RHelper.getIdResIDByName(
				mContext, "tab_icon"));
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

		// Swap the reference design size so it matches the current orientation
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (ViewSize.W != 720) {
				float temp = ViewSize.W;
				ViewSize.W = ViewSize.H;
				ViewSize.H = temp;
			}
		} else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (ViewSize.W != 1280) {
				float temp = ViewSize.W;
				ViewSize.W = ViewSize.H;
				ViewSize.H = temp;
			}
		}
		// Scales a 48.5 by 48 design-unit icon to the screen; with W 720, H 1280 and a 1080 by
		// 1920 display, width is (int) 72.75 = 72 and height is 1920 * 48 / 1280 = 72.
		float widthRatio = 48.5f / ViewSize.W;
		float heightRatio = 48f / ViewSize.H;
		int height = (int) (dm.heightPixels * heightRatio);
		int width = (int) (dm.widthPixels * widthRatio);
		// The inflated icon's existing params are edited in place before the indicator is added to
		// the tab widget, so the new size applies at layout.
		ViewGroup.LayoutParams params = img.getLayoutParams();
		params.height = height;
		params.width = width;
		mWidgetImageList.add(img);
		img.setBackgroundResource(mDrawableIds[index]);
		img.setTag(mTags[index]);
		TextView txt = (TextView) view.findViewById(RHelper.getIdResIDByName(
				mContext, "tab_text"));
		ScreenUtils sc = new ScreenUtils();
		sc.resetTextSize(mContext, dm, txt, 24f);
		txt.setText(mTabNames[index]);
		mWidgetTextList.add(txt);
		return view;
	}

	/**
	 * The four arrays must stay the same length and order, because initializeTabs loops over
	 * mDrawableIds.length but indexes all of them.
	 */
	private void initData() {
		mDrawableIds = new int[] {
				RHelper.getDrawableResIDByName(mContext,
						"p2y9y_sdk_button_game_center"),
				RHelper.getDrawableResIDByName(mContext,
						"p2y9y_sdk_button_strategy"),
				RHelper.getDrawableResIDByName(mContext,
						"p2y9y_sdk_button_fans"),
				RHelper.getDrawableResIDByName(mContext,
						"p2y9y_sdk_button_user_center") };
		mBackground = new int[] {
				RHelper.getDrawableResIDByName(mContext,
						"p2y9y_sdk_button_game_center_bg"),
				RHelper.getDrawableResIDByName(mContext,
						"p2y9y_sdk_button_customer_service_bg"),
				RHelper.getDrawableResIDByName(mContext,
						"p2y9y_sdk_button_fans_bg"),
				RHelper.getDrawableResIDByName(mContext,
						"p2y9y_sdk_button_account_bg") };
		mTags = new String[] { _TAB_A, _TAB_B, _TAB_C, _TAB_D, };

		mTabNames = new String[] {
				mContext.getString(RHelper.getStringResIDByName(mContext,
						"p2y9y_tab_game_center")),
				mContext.getString(RHelper.getStringResIDByName(mContext,
						"p2y9y_tab_strategy")),
				mContext.getString(RHelper.getStringResIDByName(mContext,
						"p2y9y_tab_funs")),
				mContext.getString(RHelper.getStringResIDByName(mContext,
						"p2y9y_tab_user_center")), };

		_mStacks = new HashMap<String, Stack<Fragment>>();
		for (String tag : mTags) {
			_mStacks.put(tag, new Stack<Fragment>());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 10021 closes the activity. Result 10022 re-runs initView on the fourth tab's top,
		// whose cast requires that top to be a FloatUserCenterFragment.
		if (resultCode == 10021) {
			((Activity) mContext).finish();
		}
		if (resultCode == 10022) {

			((FloatUserCenterFragment) _mStacks.get(_TAB_D).lastElement())
					.initView();
		}
		// Forwarding still runs after finish was requested; an empty stack is skipped.
		if (_mStacks.get(mCurrentTab).size() != 0) {
			_mStacks.get(mCurrentTab).lastElement()
					.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// If the selected fragment returns true, the press is consumed here. Otherwise the current
		// tab's top decides, and its stack must not be empty.
		if (mBackHandedFragment == null
				|| !mBackHandedFragment.onBackPressed(true)) {
			if (((BaseFragment) _mStacks.get(mCurrentTab).lastElement())
					.onBackPressed(true)) {
				// A tab with only its root fragment closes the activity instead of popping, which
				// keeps popFragments from running with fewer than two entries.
				if (_mStacks.get(mCurrentTab).size() == 1) {
					super.onBackPressed();
				} else {
					popFragments();
				}
			} else {

				super.onBackPressed();
			}
		} else {

			Print.out("mBackHandedFragment");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: setupView's listener reads the stacks made by initData, and
		// initializeTabs needs both the arrays and the TabHost.
		initData();
		setupView();
		initializeTabs();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with onResume: the float manager is paused while this activity is in front and
		// resumed only on destroy, not on pause.
		FloatManager.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatManager.onPause();
	}

	private void initializeTabs() {
		try {
			// With the TabHost's current index already set to 0, adding the first tab does not
			// select it and fire the listener before the start tab is chosen.
			Field field = _mTabHost.getClass()
					.getDeclaredField("mCurrentTab");
			field.setAccessible(true);
			field.setInt(_mTabHost, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int num = mDrawableIds.length;
		for (int i = 0; i < num; i++) {
			TabHost.TabSpec tab_spec = _mTabHost.newTabSpec(mTags[i]);
			// Every tab returns the same shared container as its content; pushFragments swaps
			// fragments inside it.
			tab_spec.setContent(new TabHost.TabContentFactory() {

				@Override
				public View createTabContent(String tag) {
					return findViewById(RHelper.getIdResIDByName(mContext,
							"realtabcontent"));
				}
			});
			tab_spec.setIndicator(createTabView(i));
			_mTabHost.addTab(tab_spec);

		}
		// Reset the TabHost's current tab so that selecting the start tab fires the change listener
		try {
			Field field = _mTabHost.getClass()
					.getDeclaredField("mCurrentTab");
			field.setAccessible(true);
			field.set(_mTabHost, -1);
			// An index outside 0 to 3 makes mTags[index] throw, which leads to the catch below.
			int index = getIntent().getIntExtra(TAB_INDEX, 0);
			_mTabHost.setCurrentTab(index);
			updateTab(mTags[index]);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while choosing the start tab shows a hint and closes the menu.
			Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext,
					"p7725_sdk_exception_hint"));
			finish();
		}

	}

	/**
	 * Requires at least two fragments on the current tab's stack. The top is removed and the
	 * fragment beneath it shown again; other tabs' fragments stay.
	 */
	public void popFragments() {
		// The fragment beneath is read at size minus 2 before popping; with one entry that index
		// is -1 and elementAt throws.
		Fragment fragment = _mStacks.get(mCurrentTab).elementAt(
				_mStacks.get(mCurrentTab).size() - 2);
		Fragment top = _mStacks.get(mCurrentTab).pop();

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// The top is removed from the FragmentManager, not just hidden, so it is not kept for a
		// later return.
		ft.remove(top);
		ft.show(fragment);
		ft.commit();
	}

	/**
	 * The top fragment of every tab is hidden. When shouldAdd is true, the fragment is then pushed
	 * onto tag's stack and added to the container. When it is false, the given one is shown, and
	 * no stack changes.
	 */
	public void pushFragments(String tag, Fragment fragment,
			boolean shouldAnimate, boolean shouldAdd) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// Every tab's top is hidden in the same transaction, so only one fragment is visible in
		// the shared container.
		for (int i = 0; i < mTags.length; i++) {
			Stack<Fragment> stack = _mStacks.get(mTags[i]);
			if (stack.size() > 0) {
				ft.hide(stack.lastElement());
			}

		}
		if (shouldAdd == false) {
			ft.show(fragment);
		} else {

			_mStacks.get(tag).push(fragment);

			// An added fragment stacks on top of the other tabs' fragments, which stay added but
			// hidden.
			ft.add(RHelper.getIdResIDByName(mContext, "realtabcontent"),
					fragment);
		}

		ft.commit();
	}

	/**
	 * Restores the unselected icon and text colour on every tab; each loop is skipped unless its
	 * widget list holds all four entries.
	 */
	private void resetTab() {
		int size = mTags.length;
		if (mWidgetImageList.size() == size) {
			for (int i = 0; i < size; i++) {
				mWidgetImageList.get(i).setBackgroundResource(mDrawableIds[i]);
			}
		}
		if (mWidgetTextList.size() == size) {
			for (int i = 0; i < size; i++) {
				mWidgetTextList.get(i).setTextColor(
						getResources().getColor(
								RHelper.getColorResIDByName(mContext,
										"p2y9y_sdk_tab_text_color")));
			}
		}

	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;

	}

	/**
	 * Records the tab, highlights it, and on the first visit pushes its root fragment: game
	 * center, customer service, fans or user center for tags A to D.
	 */
	TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabID) {
			mCurrentTab = tabID;
			updateTab(tabID);
			if (_mStacks.get(tabID).size() == 0) {
				if (_TAB_A.equals(tabID)) {
					pushFragments(tabID, new FloatGameCenterFragment(), false,
							true);
				} else if (_TAB_B.equals(tabID)) {
					pushFragments(tabID, new FloatCustomerServiceFragment(),
							false, true);
				} else if (_TAB_C.equals(tabID)) {
					pushFragments(tabID, new FloatFansFragment(), false, true);
				} else if (_TAB_D.equals(tabID)) {
					pushFragments(tabID, new FloatUserCenterFragment(), false,
							true);
				}
			} else {
				// shouldAdd is false, so the stack is unchanged and the existing top is shown
				// again.
				pushFragments(tabID, _mStacks.get(tabID).lastElement(), false,
						false);
			}
		}
	};

	private void setupView() {
		setContentView(RHelper.getLayoutResIDByName(mContext,
				"p2y9y_sdk_float_menu"));
		// The layout must contain a TabHost with the platform tabhost id, and setup() must run
		// before tabs are added.
		_mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		_mTabHost.setup();
		_mTabHost.setOnTabChangedListener(listener);
	}

	/**
	 * Clears every highlight, then applies the selected icon and colour to the widget at the tag's
	 * position; an unknown tag leaves every tab unhighlighted.
	 */
	private void updateTab(String tabID) {
		resetTab();
		if (tabID.equals(_TAB_A)) {
			final ImageView img = mWidgetImageList.get(0);
			img.setBackgroundResource(RHelper.getDrawableResIDByName(mContext,
					"p2y9y_sdk_tools_bar_icon_gamecenter_on"));
			mWidgetTextList.get(0).setTextColor(
					getResources().getColor(
							RHelper.getColorResIDByName(mContext,
									"p2y9y_sdk_tab_text_color_selected")));
		} else if (tabID.equals(_TAB_B)) {
			final ImageView img = mWidgetImageList.get(1);
			img.setBackgroundResource(RHelper.getDrawableResIDByName(mContext,
					"p2y9y_sdk_tools_bar_icon_customer_service_on"));
			mWidgetTextList.get(1).setTextColor(
					getResources().getColor(
							RHelper.getColorResIDByName(mContext,
									"p2y9y_sdk_tab_text_color_selected")));
		} else if (tabID.equals(_TAB_C)) {
			final ImageView img = mWidgetImageList.get(2);
			img.setBackgroundResource(RHelper.getDrawableResIDByName(mContext,
					"p2y9y_sdk_tools_bar_icon_fans_on"));
			mWidgetTextList.get(2).setTextColor(
					getResources().getColor(
							RHelper.getColorResIDByName(mContext,
									"p2y9y_sdk_tab_text_color_selected")));
		} else if (tabID.equals(_TAB_D)) {
			final ImageView img = mWidgetImageList.get(3);
			img.setBackgroundResource(RHelper.getDrawableResIDByName(mContext,
					"p2y9y_sdk_tools_bar_icon_account_on"));
			mWidgetTextList.get(3).setTextColor(
					getResources().getColor(
							RHelper.getColorResIDByName(mContext,
									"p2y9y_sdk_tab_text_color_selected")));

		}

	}
}

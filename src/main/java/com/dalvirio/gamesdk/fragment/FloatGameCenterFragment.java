/*
 * Recommended-games page. onCreateView picks a grid in landscape or a list in portrait, binds
 * either to one FloatGameCenterAdapter over _mGameArrayLists, shows a loading dialog and starts
 * two background loads from GameManager. RecommendGameRunnable fetches games and AdRunnable
 * fetches ads; each posts its UI update to the main-thread handler and, in finally, sets its done
 * flag, and the dialog is dismissed once both flags are set. Ads are packed into horizontal pages
 * for the ViewPager. Tapping a game or a non-link ad opens FloatDetailMainActivity with request
 * code 10020.
 */
package com.dalvirio.gamesdk.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalvirio.gamesdk.adapter.FloatGameCenterAdapter;
import com.dalvirio.gamesdk.adapter.MyViewPagerAdapter;
import com.dalvirio.gamesdk.entity.Advertisement;
import com.dalvirio.gamesdk.entity.RecommendGame;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.floats.FloatDetailMainActivity;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.manager.GameManager;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ResoureUtils;
import com.dalvirio.gamesdk.util.ScreenUtils;
import com.dalvirio.gamesdk.view.ImproveGridView;
import com.dalvirio.gamesdk.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 游戏中心页面
 */
public class FloatGameCenterFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private static final String JUMP = "2";
	/**
	 * Only appended to, never cleared, so each extra fetch adds its games after the ones already
	 * shown.
	 */
	private ArrayList<RecommendGame> _mGameArrayLists = new ArrayList<RecommendGame>();
	private FloatGameCenterAdapter _mAdapter;

	ViewPager mAdViewPager;
	ImproveGridView mImproveGridView;
	ListView mImproveListView;
	Button mMoreGameButton;
	LinearLayout mMoreGameLinearLayout;
	LinearLayout game_center_top;
	MyViewPagerAdapter mPagerAdapter;

	TitleView mTitleView;
	DialogUtil _mDialogUtil;
	/**
	 * Incremented by each loader's UI update and reset to 0 when it reaches 2.
	 */
	int gameFinishCount;
	/**
	 * Created during field initialisation on the main thread, so runnables posted to it run on the
	 * UI thread.
	 */
	Handler handler = new Handler();
	DisplayMetrics dm;
	GameManager mGameManager;

	ArrayList<LinearLayout> mAdViews = new ArrayList<LinearLayout>();
	/**
	 * Volatile so each loader thread sees the flag the other thread set before checking both in
	 * its finally block.
	 */
	volatile boolean isAdvertLoadFinish = false;
	volatile boolean isGameListLoadFinish = false;

	ArrayList<Advertisement> advertList = null;

	/**
	 * 初始化控件
	 * 
	 * @param view
	 * @param orientation
	 */
	private void findView(View view, int orientation) {
		mAdViewPager = (ViewPager) view.findViewById(RHelper.getIdResIDByName(mContext, "game_center_ad"));
		mTitleView = (TitleView) view.findViewById(RHelper.getIdResIDByName(mContext, "game_center_title"));
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_recommend_game"));

		mMoreGameLinearLayout = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(mContext, "root"));
		mMoreGameButton = (Button) mMoreGameLinearLayout.findViewById(RHelper.getIdResIDByName(mContext, "more_game"));

		// Only one of the grid and the list is bound; the other field stays null, so later code
		// must branch on the same orientation.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mImproveGridView = (ImproveGridView) view.findViewById(RHelper.getIdResIDByName(mContext, "game_center_grid"));
		} else {
			Print.out("mImproveListView");
			mImproveListView = (ListView) view.findViewById(RHelper.getIdResIDByName(mContext, "game_center_list"));
		}
		game_center_top = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(mContext, "game_center_top"));
	}

	/**
	 * 初始化控件的适配器、布局和监听器
	 * 
	 * @param view
	 * @param orientation
	 */
	private void initView(View view, int orientation) {
		dm = getResources().getDisplayMetrics();
		mGameManager = new GameManager(mContext, handler);

		// The pager adapter wraps mAdViews, which AdRunnable fills later before calling
		// notifyDataSetChanged.
		mAdViewPager.setAdapter(mPagerAdapter = new MyViewPagerAdapter(mAdViews));
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mImproveGridView.setVisibility(View.VISIBLE);
			mImproveGridView.setFocusable(false);
			mImproveGridView.setAdapter(_mAdapter = new FloatGameCenterAdapter(_mGameArrayLists, mContext, dm));
			mImproveGridView.setOnItemClickListener(this);
		} else {
			mImproveListView.setVisibility(View.VISIBLE);
			mImproveListView.setFocusable(false);
			mImproveListView.setAdapter(_mAdapter = new FloatGameCenterAdapter(_mGameArrayLists, mContext, dm));
			mImproveListView.setOnItemClickListener(this);
		}
		_mDialogUtil = new DialogUtil(mContext);

		/**
		 * 布局
		 */
		LayoutUtil.resetViewByRelativeParent(game_center_top, new Size(0, ResoureUtils.getViewSizeFromResoure(mContext, "GAMELIST_PAGE_H")), dm, false);

		/**
		 * 加载更多监听
		 */
		mMoreGameButton.setClickable(true);
		// Each tap starts another RecommendGameRunnable, whose games are appended to the same
		// list.
		mMoreGameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addRecommendGameData(orientation);
			}
		});
	}

	/**
	 * 跳转游戏详情页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes _mGameArrayLists directly because the adapter is built over that same
		// list.
		RecommendGame gameData = _mGameArrayLists.get(position);

		Intent intent = new Intent(mContext,FloatDetailMainActivity.class);
		intent.putExtra("type", "gameDetail");
		intent.putExtra("game", gameData);

		// If the detail activity returns 10021, BaseFragment.onActivityResult closes this host
		// activity as well.
		startActivityForResult(intent, 10020);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(RHelper.getLayoutResIDByName(mContext, "p2y9y_sdk_fragment_game_center"), container, false);
		// Read once here, so views, adapter and ad page size all follow the orientation at
		// creation time.
		int orientation = ScreenUtils.getScreenOrientation(mContext);

		findView(view, orientation);
		initView(view, orientation);

		/**
		 * 加载数据
		 */
		_mDialogUtil.showLoadingDialod();
		// The dialog is shown before either loader starts, so neither loader can dismiss it before
		// it appears.
		addRecommendGameData(orientation);
		addAdData(orientation);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set in initView in both orientations.
		_mAdapter.cleanImageCache();
	}

	/**
	 * 加载广告
	 * 
	 * @param orientation
	 *            :是否是横屏
	 */
	private void addAdData(int orientation) {
		new Thread(new AdRunnable(orientation)).start();
	}

	/**
	 * 加载游戏数据
	 * 
	 * @param orientation
	 *            :是否是横屏
	 */
	private void addRecommendGameData(final int orientation) {
		new Thread(new RecommendGameRunnable()).start();
	}

	/**
	 * 推荐游戏线程
	 */
	private class RecommendGameRunnable implements Runnable {
		public RecommendGameRunnable() {
		}

		@Override
		public void run() {
			try {
				// The result map is expected to carry an ArrayList under "gameList".
				final HashMap result = mGameManager.getGameList();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null result leaves the list and adapter untouched; an empty list still
						// triggers a refresh.
						if (result != null) {
							ArrayList<RecommendGame> gameList = (ArrayList<RecommendGame>) result.get("gameList");
							if (gameList.size() > 0) {
								_mGameArrayLists.addAll(gameList);
							}
							_mAdapter.notifyDataSetChanged();

							gameFinishCount++;

							if (gameFinishCount == 2) {
								gameFinishCount = 0;
							}
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Set in finally so a failed fetch still counts as finished; otherwise the loading
				// dialog would never be dismissed.
				isGameListLoadFinish = true;
				if (isAdvertLoadFinish && isGameListLoadFinish) {
					_mDialogUtil.dismissDialod();
				}
			}
		}
	}

	/**
	 * 广告线程
	 */
	private class AdRunnable implements Runnable {
		/**
		 * One-element arrays set once in the constructor and read by the posted runnable and its
		 * click listeners.
		 */
		final int[] visibleNum = new int[1];
		final int[] paddingSize = new int[1];

		/**
		 * Landscape shows 4 ads per page with 5dp margins, portrait 2 per page with 8dp margins.
		 */
		public AdRunnable(int orientation) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				visibleNum[0] = 4;
				paddingSize[0] = ScreenUtils.dp2px(mContext, 5);
			} else {
				visibleNum[0] = 2;
				paddingSize[0] = ScreenUtils.dp2px(mContext, 8);
			}
		}

		@Override
		public void run() {
			try {
				advertList = mGameManager.getAdList();
				handler.post(new Runnable() {
					int index = 0;

					@Override
					public void run() {
						if (advertList != null) {
							int size = advertList.size();
							LinearLayout page = null;

							for (index = 0; index < size; index++) {
								// A new page starts every visibleNum ads; with 5 ads and
								// visibleNum 2, indices 0, 2 and 4 open pages, giving three pages
								// of 2, 2 and 1.
								if (index % visibleNum[0] == 0) {
									LinearLayout layout = new LinearLayout(mContext);
									layout.setOrientation(LinearLayout.HORIZONTAL);
									page = layout;
									if (page != null) {
										mAdViews.add(page);
									}
								}

								Advertisement ad = advertList.get(index);
								ImageView mImageView = new ImageView(mContext);
								mImageLoader.DisplayImage(ad.image, mImageView);
								// The tag carries the ad's index so the shared click logic can
								// look the ad up again in advertList.
								mImageView.setTag(index);
								mImageView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										int tag = (Integer) view.getTag();
										Advertisement advert = advertList.get(tag);
										String type = advert.type;
										if (type != null && !type.equals("")) {
											// Type "2" opens advert.link with ACTION_VIEW; any
											// other non-empty type opens the detail page by alias;
											// a null or empty type does nothing.
											if (JUMP.equals(type)) {
												Uri uri = Uri.parse(advert.link);
												Intent intent = new Intent(Intent.ACTION_VIEW, uri);
												startActivity(intent);
											} else {
												Intent intent = new Intent(mContext, FloatDetailMainActivity.class);
												intent.putExtra("type", "gameDetail");
												intent.putExtra("alias", advert.alias);
												startActivityForResult(intent, 10020);
											}
										}
									}
								});

								// Zero width with weight 1 shares the page width equally, so on a
								// last page holding one ad that image fills the whole width.
								LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
								p.weight = 1;
								p.leftMargin = paddingSize[0];
								p.rightMargin = paddingSize[0];
								page.addView(mImageView, p);
							}

							// Pages are all built before the pager is told to refresh.
							mPagerAdapter.notifyDataSetChanged();
							_mAdapter.notifyDataSetChanged();

							gameFinishCount++;
							if (gameFinishCount == 2) {
								gameFinishCount = 0;
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// As with the game list, set in finally so an ad failure does not leave the dialog
				// showing.
				isAdvertLoadFinish = true;
				if (isAdvertLoadFinish && isGameListLoadFinish) {
					_mDialogUtil.dismissDialod();
				}
			}
		}
	}
}

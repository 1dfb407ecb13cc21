/*
 * Fills the calling Activity with a game detail screen: icon, name, rating, download count, size,
 * description and a horizontal strip of screenshots. One constructor renders a RecommendGame it is
 * given at once; the other shows a loading dialog, fetches the game by alias on a worker thread
 * through GameManager, and posts the result back through _handler to the same initView path.
 * findView must run first, because it sets the content view and fills every widget field that
 * restViewSize and initView then read. Touch listeners share the down/move fields to split
 * vertical and horizontal drags between the outer ScrollView and the screenshot strip.
 */
package com.dalvirio.gamesdk.floats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.p2y9y.downloadmanager.bean.Game;
import com.p2y9y.downloadmanager.callback.DownloadedCallBack;
import com.p2y9y.downloadmanager.manager.DownloadManager;
import com.p2y9y.downloadmanager.util.ToastUtil;
import com.dalvirio.gamesdk.ShareBoardActivity;
import com.dalvirio.gamesdk.drawableCache.ImageLoader;
import com.dalvirio.gamesdk.entity.RecommendGame;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.manager.GameManager;
import com.dalvirio.gamesdk.util.CheckNetUtils;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ResoureUtils;
import com.dalvirio.gamesdk.util.ScreenUtils;
import com.dalvirio.gamesdk.view.TitleView;

import java.util.ArrayList;

public class GameDetail
{
	/**
	 * Raw screen coordinates of the last ACTION_DOWN and ACTION_MOVE on the screenshot strip, kept
	 * as fields because each touch event arrives as a separate listener call.
	 */
	float down_x;
	float down_y;
	float move_x;
	float move_y;
	TitleView mTitleView;
	ImageView mIconImageView;
	TextView mNameTextView;
	RatingBar mGoodRatingBar;
	TextView mdownloadTotalTextView;
	TextView mSizeTextView;
	Button mDownloadButton;
	TextView mDetailTitleText;
	TextView mDetailTextView;
	LinearLayout mPictureLinearLayout;
	Button mInviteFriendButton;
	Activity activity;
	GameManager gameManager;

	ImageLoader imageLoader;
	/**
	 * Built on the constructing thread, so GameDetailData posts its UI work to that thread's
	 * looper.
	 */
	Handler _handler = new Handler();
	HorizontalScrollView mPictureHorizontalScrollView;
	boolean star_move = false;
	DisplayMetrics dm;

	public GameDetail(Context context, Handler handler, RecommendGame game)
	{
		activity = (Activity) context;
		imageLoader = new ImageLoader(activity);
		dm = activity.getResources().getDisplayMetrics();
		gameManager = new GameManager (context, handler);
		findView(activity);
		initView(activity, game, imageLoader);
	}

	public GameDetail(Context context, Handler handler, String alias)
	{
		activity = (Activity) context;
		imageLoader = new ImageLoader(activity);
		dm = activity.getResources().getDisplayMetrics();
		gameManager = new GameManager(context, handler);
		findView(activity);
		// Only the loading dialog and view sizing happen before this; the widgets stay empty until
		// the fetched game arrives, and stay empty if the fetch returns null.
		new Thread(new GameDetailData(activity, alias, imageLoader, gameManager)).start();
	}

	private void findView(Activity activity)
	{
		// Replaces the whole content of the Activity, so every lookup below must come after it.
		activity.setContentView(RHelper.getLayoutResIDByName(activity,"p2y9y_sdk_view_game_detail"));
		mPictureHorizontalScrollView = (HorizontalScrollView) activity.findViewById(RHelper.getIdResIDByName(activity,"game_detail_show_picture"));
		mPictureLinearLayout = (LinearLayout) activity.findViewById(RHelper.getIdResIDByName(activity,"game_detail_pictures"));
		mIconImageView = (ImageView) activity.findViewById(RHelper.getIdResIDByName(activity,"game_list_icon"));
		mNameTextView = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity,"game_list_name"));
		mGoodRatingBar = (RatingBar) activity.findViewById(RHelper.getIdResIDByName(activity,"game_list_good"));
		mdownloadTotalTextView = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity,"game_list_download_total"));
		mSizeTextView = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity,"game_list_size"));
		mDownloadButton = (Button) activity.findViewById(RHelper.getIdResIDByName(activity,"game_list_download"));
		mDetailTextView = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity,"game_list_detail_text"));
		mTitleView = (TitleView) activity.findViewById(RHelper.getIdResIDByName(activity,"game_detail_title"));
		mDetailTitleText = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity,"game_list_detail_title_text"));
		mInviteFriendButton = (Button) activity.findViewById(RHelper.getIdResIDByName(activity,"user_center_invite_friends"));
	}
	private void initView(final Activity activity, final RecommendGame recommendGame, ImageLoader imageLoader)
	{
		// On the alias path this is the second sizing call, since GameDetailData's constructor
		// already ran it.
		restViewSize(activity);
		mDetailTitleText.getPaint().setFakeBoldText(true);
		imageLoader.DisplayImage(recommendGame.icon, mIconImageView);
		mTitleView.mNameTextView.setText(recommendGame.name);
		mTitleView.mPreviousButton.setVisibility(View.VISIBLE);
		mNameTextView.setText(recommendGame.name);
		mdownloadTotalTextView.setText(activity.getString(RHelper.getStringResIDByName(activity, "p2y9y_sdk_game_item_download_total"),
				recommendGame.download_total));
		mSizeTextView.setText(activity.getString(RHelper.getStringResIDByName(activity, "p2y9y_sdk_game_item_gamesize"),
				recommendGame.size));
		mGoodRatingBar.setRating(recommendGame.star);
		mDetailTextView.setText(activity.getString(RHelper.getStringResIDByName(activity, "p2y9y_sdk_recommend_game_detail"),
				recommendGame.info));
		ArrayList<String> pictureList = recommendGame.pictureList;
		int imageWidth = ScreenUtils.dp2px(activity, 160);
		// Each screenshot gets its own ImageView appended to the strip; calling initView again
		// would append a second set rather than replace the first.
		for (int i = 0, j = pictureList.size(); i < j; i++)
		{
			ImageView img = new ImageView(activity);
			imageLoader.DisplayImage(pictureList.get(i), img);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth,
					LinearLayout.LayoutParams.FILL_PARENT);
			// LayoutParams margins are in pixels, unlike the width, which is converted from 160
			// dp.
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			mPictureLinearLayout.addView(img, layoutParams);
		}
		final ScrollView sc = (ScrollView) activity.findViewById(RHelper.getIdResIDByName(activity, "sl_game_info_02"));
		final HorizontalScrollView game_detail_show_picture = (HorizontalScrollView) activity.findViewById(RHelper.getIdResIDByName(activity, "game_detail_show_picture"));
		// Every touch on the outer ScrollView lets it intercept again, undoing any earlier
		// disallow from the strip; returning false leaves normal scrolling intact.
		sc.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				game_detail_show_picture.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
		game_detail_show_picture.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// The start point is needed so each move can be compared against where the finger
				// first landed.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					down_x = event.getRawX();
					down_y = event.getRawY();
				}

				// Example: down at (100, 200), move to (130, 260) gives dy 60 > dx 30, so the
				// parent may intercept and the event is consumed; equal deltas take the horizontal
				// branch because the test is strictly greater.
				if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					move_x = event.getRawX();
					move_y = event.getRawY();
					// mostly vertical drags go to the parent scroll view, horizontal ones stay here
					if (Math.abs(move_y - down_y) > Math.abs(move_x - down_x))
					{
						v.getParent().requestDisallowInterceptTouchEvent(false);
						return true;
					} else
					{
						v.getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					star_move = false;
				}
				// Returning false lets HorizontalScrollView run its own scrolling for down,
				// horizontal moves and up.
				return false;
			}
		});
		mDownloadButton.setOnClickListener (new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Without a connection the click only shows a toast and no download is queued.
				if (!CheckNetUtils.isNetworkConnected(activity))
				{
					ToastUtil.showToast(activity, "网络异常，请检查网络");
					return;
				}
				if (null != recommendGame)
				{
					// Only alias, link, name and icon are copied into the download manager's Game;
					// other RecommendGame fields are not passed on.
					Game game = new Game();
					game.setAlias(recommendGame.alias);
					game.setLink(recommendGame.link);
					game.setName(recommendGame.name);
					game.setIcon(recommendGame.icon);
					DownloadManager.addDownloadMission(activity, game, new DownloadedCallBack()
					{
						@Override
						public void downloadFinishCallBack(String alias)
						{
							// The download record is submitted on a new thread, off whichever
							// thread delivers the callback.
							new Thread()
							{
								public void run()
								{
									// Rebuilt with a null handler only if the field has been
									// cleared.
									if (gameManager == null)
									{
										gameManager = new GameManager(activity, null);
									}
									gameManager.submitDownloadRecord(alias);
								}
							}.start();
						}
					});
				}
			}
		});
		mInviteFriendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(activity, ShareBoardActivity.class);
				activity.startActivity(intent);
			}
		});
	}
	/**
	 * Runs the alias fetch for the second constructor; its constructor runs on the creating thread
	 * and its run method on the worker thread.
	 */
	class GameDetailData implements Runnable
	{

		Activity activity;
		String alias;
		ImageLoader imageLoader;
		GameManager gameManager;
		DialogUtil _mDialogUtil;
		public GameDetailData(Activity activity, String alias, ImageLoader imageLoader, GameManager gameManager)
		{
			this.activity = activity;
			this.alias = alias;
			this.imageLoader = imageLoader;
			this.gameManager = gameManager;
			_mDialogUtil = new DialogUtil(activity);
			// The dialog is shown before the thread starts, and both branches of the posted result
			// dismiss it.
			_mDialogUtil.showLoadingDialod("");
			restViewSize(activity);
		}
		@Override
		public void run()
		{
			// Blocking fetch; a null result means no detail could be loaded.
			final RecommendGame result = gameManager.getGameDetail(alias);
			_handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (result == null)
					{
						// 获取游戏详情失败
						_mDialogUtil.dismissDialod();
					} else
					{
						// initView touches views, so it runs inside the posted Runnable on the
						// handler's thread rather than here.
						initView(activity, result, imageLoader);
						_mDialogUtil.dismissDialod();
					}
				}
			});
		}
	}

	public void cleanImageCache()
    {
        imageLoader.clearCache();
    }
	/**
	 * Sizes are design-unit values scaled through LayoutUtil with the screen's DisplayMetrics; the
	 * invite button's width, height and text size come from named resources instead of literals.
	 */
	private void restViewSize(Activity activity)
	{
		LayoutUtil.resetViewByRelativeParent(mIconImageView, new Size(150f, 150f), dm, true );
		LayoutUtil.resetTextByRelativeParent(mNameTextView, activity, null, 42f, dm);
		LayoutUtil.resetText(mdownloadTotalTextView, activity, null, 30f, dm);
		LayoutUtil.resetText(mSizeTextView, activity, null, 30f, dm);
		LayoutUtil.resetText(mDetailTextView, activity, null, 30f, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(mDownloadButton, activity, new Size(0f, 95f), 36f, dm);
		LayoutUtil.resetButtonSizeByRelativeParent(mInviteFriendButton, activity,
				new Size(simpleGetViewSize("INVITE_BUTTON_W"), simpleGetViewSize("INVITE_BUTTON_H")),
				simpleGetViewSize("INVITE_BUTTON_S"), dm);
	}
	/**
	 * Reads the activity field, so it only works once a constructor has assigned it.
	 */
	public float simpleGetViewSize(String tag)
	{

		return ResoureUtils.getViewSizeFromResoure(activity, tag);
	}
}

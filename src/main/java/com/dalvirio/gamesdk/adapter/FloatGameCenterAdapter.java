/*
 * Fills a list view with recommended games, one row each showing icon, name, rating, download
 * count, size and a download button. A row is inflated and sized only when no recycled view is
 * supplied: LayoutUtil scales it to the screen using sizes read from resources, and the views are
 * cached in a holder tag. The download button queues a DownloadManager mission for that row's
 * game. When the download finishes, a new thread reports the alias through a GameManager that is
 * created on first use and shared by every row.
 */
package com.dalvirio.gamesdk.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.p2y9y.downloadmanager.bean.Game;
import com.p2y9y.downloadmanager.callback.DownloadedCallBack;
import com.p2y9y.downloadmanager.manager.DownloadManager;
import com.p2y9y.downloadmanager.util.ToastUtil;
import com.dalvirio.gamesdk.drawableCache.ImageLoader;
import com.dalvirio.gamesdk.entity.RecommendGame;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.manager.GameManager;
import com.dalvirio.gamesdk.util.CheckNetUtils;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ResoureUtils;

import java.util.ArrayList;

/**
 * 悬浮窗游戏中心的适配器
 * 
 */
public class FloatGameCenterAdapter extends BaseAdapter {
	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	ArrayList<RecommendGame> mGameArrayLists;
	Context mContext;
	/**
	 * One loader serves every row, so its image cache is shared until cleanImageCache empties it.
	 */
	ImageLoader mImageLoader;
	DisplayMetrics dm;
	/**
	 * Assigned lazily on a download-finished thread and declared volatile so other threads see the
	 * instance once it is set.
	 */
	volatile GameManager mGameManager;
	public FloatGameCenterAdapter(ArrayList<RecommendGame> mGames,
			Context context,DisplayMetrics dm) {
		this.mGameArrayLists = mGames;
		this.mContext = context;
		this.mImageLoader = new ImageLoader(context);
		this.dm = dm;
	}

	/**
	 * Delegates to the shared loader's clearCache.
	 */
	public void cleanImageCache() {
		mImageLoader.clearCache();
	}

	@Override
	public int getCount() {
		return mGameArrayLists == null ? 0 : mGameArrayLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mGameArrayLists == null ? 0 : mGameArrayLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Reads a size for key through ResoureUtils and is used below for the icon offset and the
	 * download-button dimensions.
	 */
	public float getViewSize(String key){
		return ResoureUtils.getViewSizeFromResoure(mContext, key);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;

		// Inflating and sizing happen only for new rows. Recycled rows keep their holder and
		// layout, and only the binding further down runs for them.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(
					RHelper.getLayoutResIDByName(mContext, "p2y9y_sdk_item_game_list"), null);
			hodler.iconImageView = (ImageView) convertView
					.findViewById(RHelper.getIdResIDByName(mContext, "game_list_icon"));
			// The icon is sized from a 150 by 150 base, with one offset taken from the ITEM_ICON_L
			// resource.
			LayoutUtil.resetViewByRelativeParent(hodler.iconImageView,
					new Size(150, 150, 0, getViewSize("ITEM_ICON_L"), 0, 0), dm, true);
			hodler.nameTextView = (TextView) convertView
					.findViewById(RHelper.getIdResIDByName(mContext, "game_list_name"));
			// The name text size of 42, like the 30 used for the two text lines below, is scaled
			// by LayoutUtil using dm.
			LayoutUtil.resetTextByRelativeParent(hodler.nameTextView, mContext, null, 42, dm);
			hodler.goodRatingBar = (RatingBar) convertView
					.findViewById(RHelper.getIdResIDByName(mContext, "game_list_good"));
			hodler.downloadTotalTextView = (TextView) convertView
					.findViewById(RHelper.getIdResIDByName(mContext, "game_list_download_total"));
			LayoutUtil.resetText(hodler.downloadTotalTextView, mContext, null, 30, dm);
			hodler.sizeTextView = (TextView) convertView.findViewById(RHelper.getIdResIDByName(mContext,
					"game_list_size"));
			LayoutUtil.resetText(hodler.sizeTextView, mContext, null, 30, dm);
			hodler.downloadButton = (Button) convertView
					.findViewById(RHelper.getIdResIDByName(mContext, "game_list_download"));
			// Button width, height and one margin come from resource keys, and 34 is its text
			// size.
			LayoutUtil.resetButtonSizeByRelativeParent(hodler.downloadButton, mContext, new Size(
					getViewSize("DOWNLOAD_BUTTON_W"), getViewSize("DOWNLOAD_BUTTON_H"), 0,
					0, getViewSize("DOWNLOAD_BUTTON_R"), 0), 34, dm);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Read straight from the list, so position must be below getCount.
		final RecommendGame recommendGame = mGameArrayLists.get(position);
		mImageLoader.DisplayImage(recommendGame.icon, hodler.iconImageView);
		hodler.nameTextView.setText(recommendGame.name);
		// Each format string is filled with the game's download total or size.
		hodler.downloadTotalTextView.setText(mContext.getString(
				RHelper.getStringResIDByName(mContext, "p2y9y_sdk_game_item_download_total"),
				recommendGame.download_total));
		hodler.sizeTextView.setText(mContext.getString(RHelper.getStringResIDByName(mContext,
				"p2y9y_sdk_game_item_gamesize"), recommendGame.size));
		hodler.goodRatingBar.setRating(recommendGame.star);
		// Every bind installs a new listener, so a recycled row always downloads the game it
		// currently shows.
		hodler.downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the device is offline a tap only shows a toast and queues no mission.
				if (!CheckNetUtils.isNetworkConnected(mContext)) {
					ToastUtil.showToast(mContext, "网络异常，请检查网络");
				} else {
					if (recommendGame != null) {
						// Copies alias, link, name and icon into the Game object the download
						// manager takes.
						Game g = new Game();
						g.setAlias(recommendGame.alias);
						g.setLink(recommendGame.link);
						g.setName(recommendGame.name);
						g.setIcon(recommendGame.icon);
						DownloadManager.addDownloadMission(mContext, g,
								new DownloadedCallBack() {

									@Override
									public void downloadFinishCallBack(final String alias) {
										// Each finished download submits its record on its own new
										// thread.
										new Thread() {
											@Override
											public void run() {
												if (mGameManager == null) {
													mGameManager = new GameManager(mContext,
															null);
												}
												mGameManager.submitDownloadRecord(alias);
												super.run();
											}
										}.start();

									}
								});

					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Cached in the row's tag so that findViewById and sizing run once per inflated row.
	 */
	class ViewHodler {
		ImageView iconImageView;
		TextView nameTextView;
		RatingBar goodRatingBar;
		TextView downloadTotalTextView;
		TextView sizeTextView;
		Button downloadButton;
	}
}

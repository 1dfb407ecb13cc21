/*
 * Calls the game-recommendation endpoints: the ad list, one game's details, a paged game list and
 * a download report. Each method checks connectivity first and, when offline, posts the shared
 * no-network toast task to the optional handler and returns null or nothing. Online calls follow
 * one order: common parameters from UserManager.addCommon, call-specific fields, a signature over
 * that map, then the sign field, a POST to a URL read from properties, and JSON parsing of the
 * reply. getAdList and getGameList let exceptions propagate, while getGameDetail and
 * submitDownloadRecord catch and print them.
 */
package com.dalvirio.gamesdk.manager;

import android.content.Context;
import android.os.Handler;

import com.dalvirio.gamesdk.entity.Advertisement;
import com.dalvirio.gamesdk.entity.RecommendGame;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.util.CheckNetUtils;
import com.dalvirio.gamesdk.util.HttpUtils;
import com.dalvirio.gamesdk.util.PropertiesUtils;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.Signature;
import com.dalvirio.gamesdk.util.StreamUtils;
import com.dalvirio.gamesdk.util.Toasts;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏业务管理类
 */
public class GameManager {
	Context mContext;

	Handler mHandler;

	Runnable mRunnable;

	/**
	 * Keys of the map getGameList returns: NEXT holds whether more games exist and GAME_LIST the
	 * parsed games.
	 */
	public static final String NEXT = "next";

	public static final String GAME_LIST = "gameList";

	PropertiesUtils mProperties = new PropertiesUtils();

	public GameManager(final Context context, Handler handler) {
		super();
		mContext = context;
		mHandler = handler;
		mRunnable = new Runnable() {

			@Override
			public void run() {
				Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_no_net")));
			}
		};
	}

	/** 获取推荐广告列表 **/
	public ArrayList<Advertisement> getAdList() throws Exception {
		ArrayList<Advertisement> list;
		if (CheckNetUtils.isNetworkConnected(mContext)) {
			String url = mProperties.getProerties(mContext, "ad_list_url");
			HashMap<String, Object> param = UserManager.addCommon(mContext);
			String mySign = Signature.parse(mContext, param);
			param.put("sign", mySign);
			InputStream content = HttpUtils.postByHttpClient(mContext, "advList", url, param);
			String res = StreamUtils.read(content);

			JSONObject json = new JSONObject(res);
			JSONArray data = json.getJSONArray("data");
			int length = data.length();
			list = new ArrayList<Advertisement>();
			for (int i = 0; i < length; i++) {
				JSONObject item = data.getJSONObject(i);
				Advertisement ad = new Advertisement();
				// optString gives an empty string for any missing field, so an item with gaps
				// still becomes an Advertisement.
				ad.alias = item.optString("game");
				ad.image = item.optString("image");
				ad.type = item.optString("type");
				ad.link = item.optString("link");
				list.add(ad);
			}
		} else {
			if (mHandler != null) {
				mHandler.post(mRunnable);
			}
			list = null;
		}
		return list;
	}

	/** 获取游戏详情 **/
	public RecommendGame getGameDetail(String alias) {
		RecommendGame game = null;
		if (CheckNetUtils.isNetworkConnected(mContext)) {
			try {
				final String url = mProperties.getProerties(mContext, "game_detail_url");
				HashMap<String, Object> param = UserManager.addCommon(mContext);
				param.put("alias", alias);
				String mySign = Signature.parse(mContext, param);
				param.put("sign", mySign);
				InputStream content = HttpUtils.postByHttpClient(mContext, "gameInfo", url, param);
				String res = StreamUtils.read(content);
				JSONObject jsonObject = new JSONObject(res);
				// optJSONObject yields null when data is missing or is not an object, and that
				// null is passed on to RecommendGame.
				jsonObject = jsonObject.optJSONObject("data");
				game = new RecommendGame(jsonObject);
			} catch (Exception e) {
				// Any exception is printed and null returned, the same result as when offline.
				e.printStackTrace();
			}
		} else {
			if (mHandler != null) {
				mHandler.post(mRunnable);
			}
		}
		return game;
	}

	/** 获取推荐游戏列表 **/
	public HashMap<String, Object> getGameList() throws Exception {
		HashMap<String, Object> data;
		if (CheckNetUtils.isNetworkConnected(mContext)) {
			ArrayList<RecommendGame> list = new ArrayList<RecommendGame>();
			String url = mProperties.getProerties(mContext, "game_list_url");

			HashMap<String, Object> param = UserManager.addCommon(mContext);
			String mySign = Signature.parse(mContext, param);
			param.put("sign", mySign);

			InputStream content = HttpUtils.postByHttpClient(mContext, "games", url, param);
			String res = StreamUtils.read(content);

			JSONObject jsonObject = new JSONObject(res);
			// A missing data field becomes an empty object, giving next false; rows must still be
			// present, because an empty rows string makes the JSONArray constructor throw.
			String jsonStr = jsonObject.optString("data", "{}");
			JSONObject json = new JSONObject(jsonStr);
			boolean next = json.optBoolean(NEXT);
			JSONArray jsonArray = new JSONArray(json.optString("rows"));
			int length = jsonArray.length();

			if (jsonArray != null && length > 0) {
				for (int i = 0; i < length; i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					RecommendGame game = new RecommendGame(item);
					list.add(game);
				}
			}
			// The request map is cleared and reused as the result, so once returned it holds only
			// the two keys below.
			data = param;
			data.clear();
			data.put(GAME_LIST, list);
			data.put(NEXT, next);
		} else {
			if (mHandler != null) {
				mHandler.post(mRunnable);
			}
			data = null;
		}
		return data;
	}

	/** 上报下载 游戏 **/
	public void submitDownloadRecord(String alias) {
		if (CheckNetUtils.isNetworkConnected(mContext)) {
			try {
				String url = mProperties.getProerties(mContext, "download_record_url");
				HashMap<String, Object> param = UserManager.addCommon(mContext);
				param.put("alias", alias);
				param.put("username", UserManager.getCurrentName(mContext));
				String mySign = Signature.parse(mContext, param);
				param.put("sign", mySign);
				// The reply stream is not read; the success line is logged once the post returns
				// without throwing.
				HttpUtils.postByHttpClient(mContext, "gameInfo", url, param);
				Print.out("下载成功回调");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (mHandler != null) {
				mHandler.post(mRunnable);
			}
		}
	}
}

/*
 * Fetches and submits customer-service data over HTTP: previously submitted questions, question
 * categories, data for logging into another app, and new questions. Each public method checks
 * connectivity first. When offline, it posts mRunnable to mHandler (if one was given) so a
 * no-network toast appears on that handler's thread, and returns null. When online, it takes the
 * common parameter map from UserManager.addCommon, adds call-specific fields, signs the map with
 * Signature.parse and then adds the sign field. It then posts to a URL read from properties by key
 * and parses the JSON reply, letting network and parsing exceptions reach the caller.
 */
package com.dalvirio.gamesdk.manager;

import android.content.Context;
import android.os.Handler;

import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.entity.InterlocutionRecord;
import com.dalvirio.gamesdk.entity.Question;
import com.dalvirio.gamesdk.entity.QuestionType;
import com.dalvirio.gamesdk.entity.Reslut;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客服业务管理类
 */
public class CustomerManager {
	/**
	 * Context used for connectivity checks, property lookups, user data and the request helpers.
	 */
	Context mContext;

	/**
	 * Optional handler; when it is null, offline calls return null without showing any toast.
	 */
	Handler mHandler;

	Runnable mRunnable;

	public static final String NEXT = "next";

	public static final String GAME_LIST = "gameList";

	PropertiesUtils mProperties = new PropertiesUtils();

	public CustomerManager(final Context context, Handler handler) {
		super();
		mContext = context;
		mHandler = handler;
		// Built once and reused by every offline branch, so repeated offline calls post the same
		// toast task again.
		mRunnable = new Runnable() {

			@Override
			public void run() {
				Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_no_net")));
			}
		};
	}

	/** 获取曾提交问题 **/
	public HashMap<String, Object> getInterlocutionRecords() throws Exception {
		HashMap<String, Object> result;
		if (CheckNetUtils.isNetworkConnected(mContext)) {
			String url = mProperties.getProerties(mContext, "get_com_questions_url");
			HashMap<String, Object> param = UserManager.addCommon(mContext);
			param.put("username", UserManager.getCurrentName(mContext));
			// The signature is computed from the map as it stands here; the sign entry is added
			// afterwards, so anything put into the map after this line is not part of it.
			String mySign = Signature.parse(mContext, param);
			param.put("sign", mySign);

			InputStream content = HttpUtils.postByHttpClient(mContext, "getInterlocutionRecords", url, param);
			String res = StreamUtils.read(content);

			JSONObject json = new JSONObject(res);
			Reslut reslut = new Reslut(json);
			// getJSONArray throws when the reply has no data array, so such a reply ends in an
			// exception rather than an empty list.
			JSONArray array = json.getJSONArray("data");
			int length = array.length();
			result = new HashMap<String, Object>();
			ArrayList<InterlocutionRecord> list = new ArrayList<InterlocutionRecord>();
			for (int i = 0; i < length; i++) {
				JSONObject object = array.getJSONObject(i);
				InterlocutionRecord entity = new InterlocutionRecord(object);
				list.add(entity);
			}
			// Callers read the parsed status wrapper under result and one InterlocutionRecord per
			// array element, in server order, under list.
			result.put("result", reslut);
			result.put("list", list);
		} else {
			if (mHandler != null) {
				mHandler.post(mRunnable);
			}
			result = null;
		}
		return result;
	}

	/** 获取问题类型列表 **/
	public List<QuestionType> getQuestionType() throws Exception {
		List<QuestionType> result;
		if (CheckNetUtils.isNetworkConnected(mContext)) {
			String url = mProperties.getProerties(mContext, "get_service_type_url");
			HashMap<String, Object> param = UserManager.addCommon(mContext);
			String mySign = Signature.parse(mContext, param);
			param.put("sign", mySign);

			InputStream content = HttpUtils.postByHttpClient(mContext, "questionTypes", url, param);
			String res = StreamUtils.read(content);

			JSONObject json = new JSONObject(res);
			// Same rule as the records call: a reply without a data array throws, and an empty
			// array gives an empty list.
			JSONArray array = json.getJSONArray("data");
			int length = array.length();
			result = new ArrayList<QuestionType>();
			for (int i = 0; i < length; i++) {
				JSONObject object = array.getJSONObject(i);
				QuestionType entity = new QuestionType(object);
				result.add(entity);
			}
		} else {
			if (mHandler != null) {
				mHandler.post(mRunnable);
			}
			result = null;
		}
		return result;
	}

	/** 获取登录其他应用的数据 **/
	public JSONObject loginOtherUcapp(String target) throws Exception {
		JSONObject jsonObject = null;
		if (CheckNetUtils.isNetworkConnected(mContext)) {
			String url = mProperties.getProerties(mContext, "login_other_ucapp_url");
			HashMap<String, Object> param = UserManager.addCommon(mContext);
			param.put("target", target);
			param.put("username", UserManager.getCurrentName(mContext));
			param.put("accesstoken", UserDeclare.getUser(mContext).getAccesstoken());

			String mySign = Signature.parse(mContext, param);
			param.put("sign", mySign);

			InputStream content = HttpUtils.postByHttpClient(mContext, "loginOtherUcapp", url, param);
			String res = StreamUtils.read(content);
			JSONObject json = new JSONObject(res);
			// optString yields an empty string when data is absent, so null comes back both
			// offline and when the server sends no data; otherwise the data string is parsed as an
			// object, which throws if it is not one.
			String data = json.optString("data");
			if (data != null && !"".equals(data)) {
				jsonObject = new JSONObject(data);
			}

		} else {
			if (mHandler != null) {
				mHandler.post(mRunnable);
			}
		}
		return jsonObject;
	}

	/** 提交问题 **/
	public JSONObject submitQuestion(Question question) throws Exception {
		JSONObject result;
		if (CheckNetUtils.isNetworkConnected(mContext)) {
			String postAskQuestion_Url = mProperties.getProerties(mContext, "submiti_ssues_url");
			HashMap<String, Object> param = UserManager.addCommon(mContext);
			// Server id and role name come from the stored user and are signed together with the
			// question's type id and content.
			param.put("server", UserDeclare.getUser(mContext).getServerid());
			param.put("role", UserDeclare.getUser(mContext).getRolename());
			param.put("username", UserManager.getCurrentName(mContext));
			param.put("tid", question.getTid());
			param.put("content", question.getContent());
			String mySign = Signature.parse(mContext, param);
			param.put("sign", mySign);

			InputStream content = HttpUtils.postByHttpClient(mContext, "submitQuestion", postAskQuestion_Url, param);
			String res = StreamUtils.read(content);

			// The whole reply object is returned, leaving status handling to the caller.
			result = new JSONObject(res);

		} else {
			if (mHandler != null) {
				mHandler.post(mRunnable);
			}
			result = null;
		}
		return result;
	}

}

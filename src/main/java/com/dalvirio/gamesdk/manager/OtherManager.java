/*
 * Helpers for local login state: automatic login from the stored user record, the auto-login flag,
 * the remembered user name, a close broadcast, and the exit sequence that stops heartbeats and
 * clears the user.
 */
package com.dalvirio.gamesdk.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.log.Print;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherManager {
	
	/** 本地自动登录处 **/
	public int LoginGame(Context context) {
		// Result codes: -777 when no record is stored for the current name or its JSON cannot be
		// parsed, 29 when the server answers code 5, and -29 for any other answer.
		int result = -777;
		try {
			UserManager um = new UserManager(context, null);
			String currentName = UserManager.getCurrentName(context);
			String userjson = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString(currentName, "");
			if (!userjson.equals("")) {
				User user = um.parseJSON(new JSONObject(userjson));
				JSONObject data = um.autoLogin(user);
				if (data.optInt("code") == 5) {
					result = 29;
				} else {
					result = -29;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/** 退出前清空用户流水 **/
	public static void exitGameNormal(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("isauto", Context.MODE_PRIVATE);
		// The auto-login flag is cleared before the heartbeat stops and the user is removed.
		sharedPreferences.edit().putBoolean("isauto", false).commit();
		Print.out("isauto：" + sharedPreferences.getBoolean("isauto", false));
		//心跳上报退出
		HeartManager heartManager = HeartManager.getHeartManager(context);
		// Must run before clearUser, since sendMessage sends the logout report only while
		// UserDeclare still reports a login.
		heartManager.stopHeartbeat(context);
		UserDeclare.clearUser(context);
	}
	
	//发送关闭界面广播
	public static void finish(Context context) {
		Intent intent = new Intent();
		// Any receiver registered for this action gets the broadcast; no extras are attached.
		intent.setAction("com.xunle.action.broadcast");
		context.sendBroadcast(intent);
	}
	
	//设置自动登录
	public static void setAuto(Context context, boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("isauto", Context.MODE_PRIVATE);
		// commit writes synchronously, so the log line below reads back the saved value.
		sharedPreferences.edit().putBoolean("isauto", value).commit();
		Print.out("isauto：" + sharedPreferences.getBoolean("isauto", false));
	}
	
	//是否自动登录
	public static boolean isAuto(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("isauto", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("isauto", false);
	}
	
	//记住当前登录用户
	public static void rememberCurrentUserName(Context context, String username) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("autoname", Context.MODE_PRIVATE);
		// Kept in its own autoname preferences file, apart from the user records that LoginGame
		// reads.
		sharedPreferences.edit().putString("autoname", username).commit();
	}

}

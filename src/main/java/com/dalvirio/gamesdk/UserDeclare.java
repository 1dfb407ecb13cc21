/*
 * Caches the logged-in user in a static field, backed by SharedPreferences: the user JSON in
 * "login_user" plus four single-value files for server id, server name, role id and role name.
 * getUser loads and caches the user on first use, and isLogin is true when it yields one. Each
 * setter writes only while a user is present, and clearUser empties all five files and the cache.
 */
package com.dalvirio.gamesdk;

import android.content.Context;

import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

//记录登录状态

public class UserDeclare {

	public static boolean visitList=true;
	
	/**
	 * Null until getUser loads it or setUser assigns it; clearUser resets it.
	 */
	private static User user;
	
	public static void clearUser(Context context){
		// commit writes synchronously, so a getUser call right after this finds empty files and
		// returns null.
		context.getSharedPreferences("login_user", Context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences("serverid", Context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences("role", Context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences("roleid", Context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences("serverName", Context.MODE_PRIVATE).edit().clear().commit();
		user = null;
	}
	
	static String getRole(Context context) {
		// Each getter returns "" when nothing is stored.
		return context.getSharedPreferences("role", Context.MODE_PRIVATE).getString("role", "");
	}

	static String getRoleID(Context context) {
		return context.getSharedPreferences("roleid", Context.MODE_PRIVATE).getString("roleid", "");
	}

	static String getServerName(Context context) {
		return context.getSharedPreferences("serverName", Context.MODE_PRIVATE).getString("serverName", "");
	}

	static String getServerid(Context context) {
		return context.getSharedPreferences("serverid", Context.MODE_PRIVATE).getString("serverid", "");
	}


	public static User getUser(Context context) {
		// Loads from preferences on the first call only. Server id, server name, role id and role
		// name are copied in at that point, so later setters change the stored values but not the
		// cached user.
		if (user == null) {
			user = getUserFromSP(context);
			if(user!=null){
				user.setServerid(getServerid(context));
				user.setServerName(getServerName(context));
				user.setRoleid(getRoleID(context));
				user.setRolename(getRole(context));
			}
		}
		return user;

	}
	
	private static User getUserFromSP(Context context) {
		User user=null;
		// A missing or empty value yields null. Malformed JSON prints the stack trace and also
		// yields null, because user stays unassigned.
		String json=context.getSharedPreferences("login_user", Context.MODE_PRIVATE).getString("user", "");
		Print.out("从登入信息中取得用户信息：\n "+json);
		if(json==null||json.equals("")){
			user=null;
		}
		else{
			UserManager userManager=new UserManager(context, null);
			try {
				user=userManager.parseJSON(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return user;
	}
	
	public static boolean isLogin(Context context){
		return getUser(context)!=null;
	}
	
	public static boolean isLoginActivity(){
		return LoginActivity.isActivity;
	}
	
	public static void saveUserToSP(Context context,JSONObject object){
		// Saves only while getUser returns a user, so the first save needs a user set through
		// setUser or already stored. The cached user is not replaced.
		if(UserDeclare.getUser(context)!=null){
			context.getSharedPreferences("login_user", Context.MODE_PRIVATE).edit().putString("user", object.toString()).commit();
			Print.out("保存当前登入用户信息：\n "+object.toString());
		}
	}
	
	public static void setServerid(Context context,String serverid){
		if(UserDeclare.getUser(context)!=null){
			// Like the other setters, this writes only when a user exists and leaves the cached
			// user's copy unchanged.
			context.getSharedPreferences("serverid", Context.MODE_PRIVATE).edit().putString("serverid", serverid).commit();
		}
	}
	public static void setRoleID(Context context,String roleid){
		if(UserDeclare.getUser(context)!=null){
			context.getSharedPreferences("roleid", Context.MODE_PRIVATE).edit().putString("roleid", roleid).commit();
		}
		
	}
	public static void setServerName(Context context,String servername){
		if(UserDeclare.getUser(context)!=null){
			context.getSharedPreferences("serverName", Context.MODE_PRIVATE).edit().putString("serverName", servername).commit();
		}
		
	}
	public static void setRole(Context context,String role){
		if(UserDeclare.getUser(context)!=null){
			context.getSharedPreferences("role",Context.MODE_PRIVATE).edit().putString("role", role).commit();
		}
		
	}
	public static void setUser(User user){
		// Replaces only the cache and writes nothing; passing null makes the next getUser reload
		// from preferences.
		UserDeclare.user=user;
		
	}

}

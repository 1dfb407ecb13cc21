/*
 * Static one-call wrappers over private SharedPreferences files named by dbName. Each save method
 * opens the file, writes a single key and commits synchronously, returning commit's result, which
 * is true when the change reached storage.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreferencesUtils {

	public static String getString(Context context, String dbName,String key) {
		SharedPreferences sp = context.getSharedPreferences(dbName,Context.MODE_PRIVATE);
		// Returns an empty string when the key is missing, so callers cannot tell a missing key
		// from a stored empty one.
		return sp.getString(key, "");
	}
	
	/**
	 * Each save blocks the calling thread until the write finishes, since commit is used rather
	 * than apply, so saving several keys this way writes the file once per key.
	 */
	public static boolean saveBoolean(Context context,String dbName,String key,boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(dbName,Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
	}
	
	public static boolean saveFloat(Context context,String dbName,String key,float value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(dbName,Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        return editor.commit();
	}
	
	public static boolean saveInt(Context context,String dbName,String key,int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(dbName,Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
	}
	
	public static boolean saveLong(Context context,String dbName,String key,long value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(dbName,Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        return editor.commit();
	}
	
	public static boolean saveString(Context context,String dbName,String key,String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(dbName,Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
	}
	
	public static boolean saveStringSet(Context context,String dbName,String key,Set<String> value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(dbName,Context.MODE_PRIVATE).edit();
        editor.putStringSet(key, value);
        return editor.commit();
	}

}

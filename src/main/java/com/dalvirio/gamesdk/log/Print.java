/*
 * Wraps android.util.Log behind a static switch: log maps levels 1 to 5 to verbose, debug, info,
 * warn and error, any other level logs as a warning, and nothing is logged while the switch is
 * off.
 */
package com.dalvirio.gamesdk.log;

import android.util.Log;

/**
 * 日志监控类
 *
 */
public class Print {

	
	private static boolean isAcceptPint = true;
	
	
	public static void log(int level,String title,String message){
		if(isAcceptPint){
			switch (level) {
			case 1:
				Log.v(title, message);
				break;
			case 2:
				Log.d(title, message);
				break;
			case 3:
				Log.i(title, message);
				break;
			case 4:
				Log.w(title, message);
				break;
			case 5:
				Log.e(title, message);
				break;

			default:
				Log.w(title, message);
				break;
			}
		}
		 
	}
	
	/**
	 * Ignores isAcceptPint and always prints.
	 */
	public static void out(String message){
		System.out.println(message);
	}

	/**
	 * 设置是否接受数据
	 * @param isAcceptPrint 设置是否需要输出日志 true:接受数据打印,false:不接受
	 */
	public static void setIsAcceptPrint(boolean isAcceptPrint) {
		Print.isAcceptPint = isAcceptPrint;
	}
	
}

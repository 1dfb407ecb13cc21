/*
 * Sends heartbeat reports for the logged-in user and schedules them on a timer. One lazily created
 * instance holds the context and the Timer. startHeartbeat sends a login report at once and then
 * an alive report every period seconds, and stopHeartbeat sends a logout report and cancels the
 * timer. Each report runs on a new thread and builds a Note from the stored user, device model,
 * screen size and OS release for UserManager. Non-login reports need non-empty server, role and
 * role id, and also upload and then clear locally saved network errors.
 */
package com.dalvirio.gamesdk.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.db.DBManager_NetworkError;
import com.dalvirio.gamesdk.entity.NetworkError;
import com.dalvirio.gamesdk.entity.Note;
import com.dalvirio.gamesdk.entity.Notices;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.log.Print;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HeartManager {

	private Context context;

	/**
	 * Created on the first getHeartManager call and never replaced, so later calls get the first
	 * context passed, whatever context they supply.
	 */
	private static HeartManager heartManager;

	/**
	 * Replaced on each startHeartbeat; the old timer is cancelled first so only one timer sends
	 * alive reports.
	 */
	private Timer timer;

	private HeartManager(Context context) {
		this.context = context;
	}

	public static HashMap<String, Object> getClockTime(Context context) throws Exception {
		// Returns null when nothing, or only whitespace, is stored.
		String data = context.getSharedPreferences("cof", Context.MODE_PRIVATE).getString("clockData", "");
		HashMap<String, Object> result;
		if (data.trim().equals("")) {
			result = null;
		} else {
			JSONObject jsonObject = new JSONObject(data);
			Notices notices = new Notices();
			notices.time = jsonObject.optString("time");
			// time must look like H:M; for example 21:05 gives hour 21 and minute 5 under the key
			// notices. A value without a colon throws ArrayIndexOutOfBoundsException, and
			// non-digits throw NumberFormatException.
			String[] time = notices.time.split(":");
			notices.hour = Integer.parseInt(time[0]);
			notices.monute = Integer.parseInt(time[1]);
			result = new HashMap<String, Object>();
			result.put("notices", notices);
		}
		return result;
	}

	public static HeartManager getHeartManager(Context context) {
		if (heartManager == null) {
			heartManager = new HeartManager(context);
		}
		return heartManager;
	}

	private String getPixels() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		String resolution = null;
		if (dm != null) {
			int winWidth = dm.widthPixels;
			int winHeight = dm.heightPixels;
			// For example, a 1080 by 1920 display gives 1080*1920; null is returned when no
			// metrics are available.
			resolution = new StringBuffer().append(winWidth).append("*").append(winHeight).toString();
		}
		return resolution;
	}

	/**
	 * 发送心跳
	 * 
	 * @param state
	 * @param context
	 */
	@SuppressLint("SimpleDateFormat")
	public void sendMessage(final String state, final Context context) {
		// Nothing is sent unless a user is logged in, and this check runs on the caller's thread
		// before the worker starts.
		if (UserDeclare.isLogin(context)) {
			if (context != null) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						String server = UserDeclare.getUser(context).getServerid();
						String role = UserDeclare.getUser(context).getRolename();
						String roleid = UserDeclare.getUser(context).getRoleid();
						Print.out("心跳取得的服务器和角色：" + server + " " + roleid + " " + role);
						// Login reports skip the server and role check, so they go out even when
						// those values are empty.
						if (state.equals("login")) {
							Note note = new Note();
							note.setAccesstoken(UserDeclare.getUser(context).getAccesstoken());
							note.setPhonebrand(Build.MODEL);
							note.setResolution(getPixels());
							note.setRole(role);
							note.setRoleid(roleid);
							note.setServer(server);
							note.setState(state);
							UserManager um = new UserManager(context, null);
							String currentName = UserManager.getCurrentName(context);
							// Prefers the username from the stored User record and falls back to
							// the current name when none is found.
							User user = um.getUser(context, currentName);
							if (user != null) {
								note.setUsername(user.getUsername());
								Print.out("user.getUsername(): " + user.getUsername());
							} else {
								note.setUsername(currentName);
							}
							note.setVersion(Build.VERSION.RELEASE);
							Print.out("发送心跳" + state + " note：\n" + note.toString());
							um.heartbeatReporting(note);
						} else {
							// Alive and logout reports need all three role fields non-empty;
							// otherwise nothing is sent and saved errors stay in the database.
							if (server != null && !server.equals("") && role != null && !role.equals("") && roleid != null && !roleid.equals("")) {
								{// 发送服务器心跳
									Note note = new Note();
									note.setAccesstoken(UserDeclare.getUser(context).getAccesstoken());
									note.setPhonebrand(Build.MODEL);
									note.setResolution(getPixels());
									note.setRole(role);
									note.setRoleid(roleid);
									note.setServer(server);
									note.setState(state);
									UserManager um = new UserManager(context, null);
									String currentName = UserManager.getCurrentName(context);
									User user = um.getUser(context, currentName);
									if (user != null) {
										note.setUsername(user.getUsername());
										Print.out("user.getUsername(): " + user.getUsername());
									} else {
										note.setUsername(currentName);
									}
									note.setVersion(Build.VERSION.RELEASE);
									Print.out("发送心跳" + state + " note：\n" + note.toString());
									um.heartbeatReporting(note);
								}
								{// 上报本地保存的网络错误记录
									DBManager_NetworkError db = new DBManager_NetworkError(context);
									try {
										ArrayList<NetworkError> errorList = db.queryErrors();
										if (errorList != null && errorList.size() > 0) {
											int size = errorList.size();
											for (int i = 0; i < size; i++) {
												NetworkError nError = errorList.get(i);
												UserManager um = new UserManager(context, null);
												um.networkerror(nError);
											}
										}
										// Reached only if every upload returned without throwing;
										// any exception skips deleteAll, and the records remain
										// for the next report.
										db.deleteAll();
										db.closeDB();
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										db.closeDB();
									}
								}
							}
						}
					}
				}).start();
			}
		}
	}

	/**
	 * 开启心跳定时器
	 */
	public void startHeartbeat() {
		sendMessage("login", context);
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(true);
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				Print.out("执行了一次计时任务");
				sendMessage("alive", context);
			}
		};
		SharedPreferences sharedPreferences = context.getSharedPreferences("cof", Context.MODE_PRIVATE);
		// Falls back to 300 when the stored frequency is not a number; the value is in seconds and
		// converted to milliseconds below.
		long period = 300L;
		try {
			period = Long.parseLong(sharedPreferences.getString("heartbeat_frequency", "300"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Print.out("period: " + period);
		// The first alive report waits a full period; for example, frequency 60 gives a delay and
		// an interval of 60000 ms. The timer thread is a daemon, so it does not keep the process
		// running.
		timer.schedule(timerTask, period * 1000, 1000 * period);
	}

	/**
	 * 发送登出心跳并关闭心跳定时器
	 */
	public void stopHeartbeat(Context context) {
		// The logout report goes out before the timer is cancelled, and it still needs the login
		// check to pass, so this must run before the user is cleared.
		sendMessage("logout", context);
		if (timer != null) {
			Print.out("心跳计时结束");
			timer.cancel();
		}
	}

}

// A plain stand-in for the maker's download manager (not the real library), written from what the
// project calls. Each mission downloads the game's link over HttpURLConnection on its own worker
// thread into the app's files folder (external if there is one), first into "<name>.tmp" and then
// renamed to "<alias>.apk"; the callback runs on that thread once the file is complete.
package com.p2y9y.downloadmanager.manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.content.Context;

import com.p2y9y.downloadmanager.bean.Game;
import com.p2y9y.downloadmanager.callback.DownloadedCallBack;

public class DownloadManager {
	public static final int STATE_WAITING = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_FINISHED = 2;
	public static final int STATE_FAILED = 3;
	public static final int STATE_STOPPED = 4;

	/** 一个下载任务 */
	public static class Mission {
		public final Game game;
		public final File file;
		public volatile int state = STATE_WAITING;
		public volatile long downloaded;
		/** -1 表示服务器没有给出长度 */
		public volatile long total = -1;
		volatile boolean stopped;
		volatile HttpURLConnection connection;

		Mission(Game game, File file) {
			this.game = game;
			this.file = file;
		}

		boolean isRunning() {
			return state == STATE_WAITING || state == STATE_DOWNLOADING;
		}
	}

	private static final List<Mission> missions = new ArrayList<Mission>();

	/**
	 * Starts downloading the game unless a mission for the same alias is still running. An ended
	 * mission for the same alias is replaced in the list.
	 */
	public static void addDownloadMission(Context context, Game game, final DownloadedCallBack callBack) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		final Mission mission;
		synchronized (missions) {
			Iterator<Mission> it = missions.iterator();
			while (it.hasNext()) {
				Mission m = it.next();
				if (sameAlias(m.game.getAlias(), game.getAlias())) {
					if (m.isRunning()) {
						return;
					}
					it.remove();
				}
			}
			String alias = game.getAlias();
			String fileName = (alias == null || alias.length() == 0) ? "game" + System.currentTimeMillis() : alias;
			mission = new Mission(game, new File(dir, fileName + ".apk"));
			missions.add(mission);
		}
		new Thread("download-" + game.getAlias()) {
			@Override
			public void run() {
				if (download(mission) && callBack != null) {
					callBack.downloadFinishCallBack(mission.game.getAlias());
				}
			}
		}.start();
	}

	/** 停止所有还在进行的下载 */
	public static void onDestory(Context context) {
		synchronized (missions) {
			for (Mission m : missions) {
				if (m.isRunning()) {
					m.stopped = true;
					m.state = STATE_STOPPED;
					HttpURLConnection conn = m.connection;
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}
	}

	/** 当前的任务列表（副本） */
	public static List<Mission> getMissions() {
		synchronized (missions) {
			return new ArrayList<Mission>(missions);
		}
	}

	private static boolean sameAlias(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Returns true once the whole file is in place. */
	private static boolean download(Mission m) {
		File tmp = new File(m.file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			if (m.stopped) {
				return false;
			}
			m.state = STATE_DOWNLOADING;
			conn = (HttpURLConnection) new URL(m.game.getLink()).openConnection();
			m.connection = conn;
			if (m.stopped) {
				return false;
			}
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			m.total = conn.getContentLength();
			File dir = m.file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int n;
			while (!m.stopped && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				m.downloaded += n;
			}
			out.close();
			out = null;
			if (m.stopped) {
				return false;
			}
			if (m.total >= 0 && m.downloaded != m.total) {
				throw new IOException("incomplete: " + m.downloaded + "/" + m.total);
			}
			if (m.file.exists()) {
				m.file.delete();
			}
			if (!tmp.renameTo(m.file)) {
				throw new IOException("rename failed: " + m.file);
			}
			m.state = STATE_FINISHED;
			return true;
		} catch (Exception e) {
			if (!m.stopped) {
				e.printStackTrace();
			}
			return false;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
			m.connection = null;
			if (m.state != STATE_FINISHED) {
				m.state = m.stopped ? STATE_STOPPED : STATE_FAILED;
				tmp.delete();
			}
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}

// A plain stand-in for the maker's download manager's DownloadListActivity (not the real library):
// lists the download missions with their state, built in code (no layout resources), and
// refreshes the list every second while it is shown.
package com.p2y9y.downloadmanager;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.p2y9y.downloadmanager.manager.DownloadManager;
import com.p2y9y.downloadmanager.manager.DownloadManager.Mission;

public class DownloadListActivity extends Activity {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MissionAdapter adapter;

	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			adapter.setMissions(DownloadManager.getMissions());
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		ListView listView = new ListView(this);
		TextView emptyView = new TextView(this);
		emptyView.setText("没有下载任务");
		int pad = dp(16);
		emptyView.setPadding(pad, pad, pad, pad);
		root.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		root.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		listView.setEmptyView(emptyView);
		adapter = new MissionAdapter();
		listView.setAdapter(adapter);
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.removeCallbacks(refresh);
		refresh.run();
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(refresh);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	static String stateText(Mission m) {
		switch (m.state) {
		case DownloadManager.STATE_WAITING:
			return "等待中";
		case DownloadManager.STATE_DOWNLOADING:
			if (m.total > 0) {
				return "下载中 " + (m.downloaded * 100 / m.total) + "%";
			}
			return "下载中 " + (m.downloaded / 1024) + " KB";
		case DownloadManager.STATE_FINISHED:
			return "已完成";
		case DownloadManager.STATE_FAILED:
			return "下载失败";
		default:
			return "已停止";
		}
	}

	private class MissionAdapter extends BaseAdapter {
		private List<Mission> missions = new ArrayList<Mission>();

		void setMissions(List<Mission> missions) {
			this.missions = missions;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return missions.size();
		}

		@Override
		public Object getItem(int position) {
			return missions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(DownloadListActivity.this);
				row.setOrientation(LinearLayout.VERTICAL);
				int pad = dp(12);
				row.setPadding(pad, pad, pad, pad);
				TextView name = new TextView(DownloadListActivity.this);
				name.setTextSize(16);
				TextView state = new TextView(DownloadListActivity.this);
				row.addView(name);
				row.addView(state);
			}
			Mission m = missions.get(position);
			((TextView) row.getChildAt(0)).setText(m.game.getName());
			((TextView) row.getChildAt(1)).setText(stateText(m));
			return row;
		}
	}
}

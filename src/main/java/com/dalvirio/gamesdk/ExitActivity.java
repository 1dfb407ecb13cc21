/*
 * Handles leaving the game. exit stores the listener in a static field. It then shows a plain
 * confirm dialog when no exit image is saved in the cof preferences; otherwise it opens this
 * activity, which shows that image with an exit button and a link button. Both confirm paths call
 * exitOption, which shuts down FloatManager and DownloadManager, reports a normal exit to
 * OtherManager and finally notifies the stored listener.
 */
package com.dalvirio.gamesdk;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.p2y9y.downloadmanager.manager.DownloadManager;
import com.dalvirio.gamesdk.drawableCache.ImageLoader;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.interfa.IExitEventsListener;
import com.dalvirio.gamesdk.manager.OtherManager;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ScreenSetting;
import com.dalvirio.gamesdk.view.ExitLayoutModel;

/*************************************************************************************************
 * 退出
 *************************************************************************************************/
public class ExitActivity extends BaseActivity {
	Context context = this;
	TextView exit_title;
	View exit_horizontal_line;
	RelativeLayout rl_exit;
	String image_url;
	String android_link;
	/**
	 * Static so that the instance's confirm button, which runs after exit has returned, can reach
	 * the listener passed to exit; each later exit call replaces it.
	 */
	static IExitEventsListener callback;
	ImageLoader imageLoader;

	public static void exit(Context context, IExitEventsListener listener) {
		ExitActivity.callback = listener;
		// An empty or missing image entry chooses the dialog; init reads the same key again to
		// load the picture.
		String wallPath = context.getSharedPreferences("cof", Context.MODE_PRIVATE).getString("image", "");
		if (wallPath == null || "".equals(wallPath))
			showSystemDialog(context, listener);
		else {
			Intent intent = new Intent(context, ExitActivity.class);
			context.startActivity(intent);
		}
	}

	private static void exitOption(Context context) {
		FloatManager.onDestroy();
		DownloadManager.onDestory(context);
		OtherManager.exitGameNormal(context);
		// The listener is notified last, after the managers are shut down, and it is null if exit
		// was never called.
		if (callback != null)
			callback.onExitEventDispatch();
	}

	private void init() {
		imageLoader = new ImageLoader(context);
		SharedPreferences sp = getSharedPreferences("cof", Context.MODE_PRIVATE);
		image_url = sp.getString("image", "");
		android_link = sp.getString("android_link", "");
		ScreenSetting.init(context);
	}

	private void setupView() {
		setContentView(findLayoutIdByName("p2y9y_sdk_layout_exit_activity"));
		rl_exit = (RelativeLayout) findViewByName("rl_exit");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ExitLayoutModel exitModel = new ExitLayoutModel(this, rl_exit, dm);
		exit_title = exitModel.exit_title;
		ImageView iv_content = exitModel.iv_content;
		exit_horizontal_line = exitModel.exit_horizontal_line;
		Button btn_exit_to_go = exitModel.btn_exit_to_go;
		Button btn_exit_to_confirm = exitModel.btn_exit_to_confirm;
		LayoutUtil.resetTextByRelativeParent(exit_title, context, new Size(0f, 0f, 10f, 0f, 0f, 10f), 30f, dm);
		imageLoader.DisplayImage(image_url, iv_content);

		btn_exit_to_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish runs before exitOption, so the screen is already closing when the
				// managers shut down and the listener fires.
				finish();
				exitOption(context);
			}
		});
		btn_exit_to_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no android_link saved, the button does nothing.
				if (android_link != null && !"".equals(android_link))
					visitAdvertOption();
			}
		});
	}

	private static void showSystemDialog(final Context mContext, final IExitEventsListener listener) {
		new AlertDialog.Builder(mContext).setTitle("")
				.setMessage(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_text_exit_game"))
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitOption(mContext);
					}
				}).setPositiveButton("取消", null).show();
	}

	private void visitAdvertOption() {
		Uri uri_data = Uri.parse(android_link);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// The data and the text/html type are set in one call because setData and setType each
		// clear the other.
		intent.setDataAndType(uri_data, "text/html");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No installed app opens the link, so the exit screen stays as it is.
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setupView();
	}

	/**
	 * BaseActivity's hook resumes FloatManager inside super.onResume, and pausing it afterwards
	 * keeps it paused while the exit screen is shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		FloatManager.onPause();
	}
}

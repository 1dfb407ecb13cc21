/*
 * Shows a loading dialog and alert dialogs. Each DialogUtil instance owns one CustomProgressBar,
 * and every change to it is wrapped in a Runnable that runOnMain runs on the UI thread, so show
 * and dismiss calls can come from worker threads. The static methods build a CustomAlertDialog or
 * a platform AlertDialog on the calling thread. showDialog keeps the most recent alert in the
 * shared static sAlertDialog so that dismiss() can close it. Before any dialog is shown, canShow
 * checks that the host is not finishing, and getDialogStyle resolves the theme by name in the host
 * package.
 */
package com.dalvirio.gamesdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dalvirio.gamesdk.view.CustomAlertDialog;
import com.dalvirio.gamesdk.view.CustomProgressBar;

/**
 * 对话框工具。
 * 实例方法管理一个加载中对话框（CustomProgressBar），可以在任何线程调用，实际操作都转到主线程执行。
 * 静态方法弹出提示对话框（CustomAlertDialog）和系统样式的提示框，须在主线程调用。
 */
public class DialogUtil {

	/** 对话框主题的资源名（res/values 中的 style） */
	public static final String DIALOG_STYLE = "p2y9y_sdk_dialog_style";

	/** showDialog 最近弹出的提示框，供 dismiss() 关闭 */
	private static CustomAlertDialog sAlertDialog;

	/**
	 * Used both by canShow and as the context that every new CustomProgressBar is built with.
	 */
	private Context mContext;
	/**
	 * The current loading dialog, or null. It is read and written only inside runnables passed to
	 * runOnMain, so all access happens on the main thread.
	 */
	private CustomProgressBar mProgressBar;
	/**
	 * Bound to the main looper, so runnables posted from any thread run on the UI thread,
	 * whichever thread built this object.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public DialogUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * 显示加载中对话框，文字用布局里的默认文字
	 */
	public void showLoadingDialod() {
		// A null message leaves the tip text set by the layout unchanged.
		showProgress(null, true);
	}

	/**
	 * 显示加载中对话框，文字为 message（空串则不显示文字）
	 */
	public void showLoadingDialod(String message) {
		showProgress(message, true);
	}

	/**
	 * 显示登录中对话框：登录过程中不能用返回键取消
	 */
	public void showLoginingDialod() {
		// Not cancelable, so the back key cannot close it; only dismissDialod does.
		showProgress(null, false);
	}

	/**
	 * 关闭加载中对话框，可在工作线程调用
	 */
	public void dismissDialod() {
		// Show and dismiss both go through runOnMain, so when one worker thread calls show and
		// then dismiss, the two run in that order on the main queue.
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mProgressBar != null && mProgressBar.isShowing()) {
					try {
						// Dismissing can throw if the host window is already gone; the exception
						// is swallowed so the reference below is still cleared.
						mProgressBar.dismiss();
					} catch (Exception e) {
						// 所在的界面已经销毁
						e.printStackTrace();
					}
				}
				// The reference is cleared even when the dialog was not showing, so the next show
				// always builds a fresh dialog.
				mProgressBar = null;
			}
		});
	}

	private void showProgress(final String message, final boolean cancelable) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// When the Activity is finishing or the context is null, nothing is shown and
				// mProgressBar is left as it was.
				if (!canShow(mContext)) {
					return;
				}
				// A dialog that is still showing is reused, so a second show call updates its text
				// and cancelable flag instead of stacking another dialog. A dialog closed by the
				// back key is replaced.
				if (mProgressBar == null || !mProgressBar.isShowing()) {
					mProgressBar = new CustomProgressBar(mContext, getDialogStyle(mContext), null);
				}
				// Only null keeps the current text; an empty string is passed on to
				// setTipsMessage.
				if (message != null) {
					mProgressBar.setTipsMessage(message);
				}
				mProgressBar.setCancelable(cancelable);
				mProgressBar.setCanceledOnTouchOutside(false);
				if (!mProgressBar.isShowing()) {
					mProgressBar.show();
				}
			}
		});
	}

	/**
	 * On the main thread the runnable runs at once, so the effect is visible when the call
	 * returns. From any other thread it is queued, and the caller returns before it runs.
	 */
	private void runOnMain(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mHandler.post(runnable);
		}
	}

	/**
	 * 弹出提示框：message 为内容，按钮点击交给 onClickListener（为 null 时点击关闭提示框）。
	 * 返回弹出的对话框，调用方可自行关闭，也可用 dismiss() 关闭最近弹出的一个。
	 */
	public static CustomAlertDialog showDialog(Context context, String message,
			View.OnClickListener onClickListener) {
		// The dialog is built and returned even when canShow later fails, so the caller always
		// gets a non-null dialog.
		final CustomAlertDialog dialog = new CustomAlertDialog(context, getDialogStyle(context), null);
		dialog._titleText.setText(message);
		if (onClickListener != null) {
			dialog._mOptionButton.setOnClickListener(onClickListener);
		} else {
			dialog._mOptionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		// Each call overwrites the reference, so an earlier alert that is still on screen can no
		// longer be closed by dismiss().
		sAlertDialog = dialog;
		// For a finishing Activity the dialog is stored and returned but never shown.
		if (canShow(context)) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * 关闭 showDialog 最近弹出的提示框
	 */
	public static void dismiss() {
		if (sAlertDialog != null) {
			if (sAlertDialog.isShowing()) {
				try {
					sAlertDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			sAlertDialog = null;
		}
	}

	/**
	 * 系统样式的提示框，只有一个“确定”按钮，点击后关闭
	 */
	public static void showSystemDialog(Context context, String message) {
		if (!canShow(context)) {
			return;
		}
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_sure")),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
				.create()
				.show();
	}

	/**
	 * 所在界面正在关闭时不能再弹出对话框
	 */
	private static boolean canShow(Context context) {
		// Only an Activity can be refused for finishing; any other non-null context passes, and
		// null fails.
		if (context instanceof Activity) {
			return !((Activity) context).isFinishing();
		}
		return context != null;
	}

	private static int getDialogStyle(Context context) {
		// Returns 0 when no style of that name exists in the host package.
		return context.getResources().getIdentifier(DIALOG_STYLE, "style", context.getPackageName());
	}
}

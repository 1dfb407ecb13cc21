/*
 * Shows a web page inside the floating menu. onCreateView inflates the layout, binds the views and
 * sets up the WebView, then a background thread asks CustomerManager.loginOtherUcapp for a JSON
 * object and hands its "url" to MyHandler on the main thread to load. An exception, a null JSON or
 * an empty url each become a toast instead. The page can close the host activity through the
 * "android" bridge, and its alert and confirm calls appear as native dialogs kept in alertDialog
 * so onDestroy can dismiss the last one.
 */
package com.dalvirio.gamesdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dalvirio.gamesdk.manager.CustomerManager;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ScreenUtils;
import com.dalvirio.gamesdk.util.StringUtil;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.TitleView;

import org.json.JSONObject;

@SuppressLint({"JavascriptInterface", "HandlerLeak"})
public class FloatFansFragment extends BaseFragment {
	private WebView _mWebView;
	protected static final int REQUEST_SERVER_SUCCESS = 1;
	protected static final int REQUEST_SERVER_FAIL = 2;
	protected static final String FANS = "2";

	// Built in initView on the main thread with no Looper argument, so handleMessage runs on the
	// UI thread even though the loader thread posts to it.
	Handler mHandler;
	TitleView mTitleView;
	LinearLayout mLoadingLinearLayout;
	// Holds only the latest JS dialog; a new alert or confirm replaces the reference without
	// dismissing the earlier one.
	AlertDialog alertDialog;

	/**
	 * 初始化控件
	 */
	private void findView(View view) {
		// Must run before initView, which dereferences all three views.
		mTitleView = (TitleView) view.findViewById(RHelper.getIdResIDByName(mContext, "webview_title"));
		mLoadingLinearLayout  = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(mContext, "loading_root"));
		_mWebView = (WebView) view.findViewById(RHelper.getIdResIDByName(mContext, "webview_content"));
	}

	/**
	 * 初始化控件的布局，布局，注册监听器等
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_fans"));

		ScreenUtils.setWebViewAttribute(_mWebView);
		_mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The client toggles the loading overlay around each page load.
		_mWebView.setWebViewClient(new MyWebViewClient(mLoadingLinearLayout));
		// Exposes JsInterface to page scripts as the global "android", so the page calls
		// android.closeButton().
		_mWebView.addJavascriptInterface(new JsInterface(), "android");
		_mWebView.setWebChromeClient(new MyWebChromeClient());
		// JavaScript has to be enabled for the bridge and the JS dialogs to do anything.
		_mWebView.getSettings().setJavaScriptEnabled(true);

		// Assigned before the thread starts, so the thread never reads a null handler.
		mHandler = new MyHandler();

		/**
		 * 加载数据
		 */
		new Thread() {
			@Override
			public void run() {
				try {
					// The handler is passed to CustomerManager too, so it may receive messages
					// from there as well.
					JSONObject json = new CustomerManager(mContext, mHandler).loginOtherUcapp(FANS);

					Message message = Message.obtain();
					if (json != null) {
						String url = json.optString("url");

						if (!StringUtil.isEmpty(url)) {
							message.what = REQUEST_SERVER_SUCCESS;
							message.obj = url;
							mHandler.sendMessage(message);
						} else {
							mHandler.sendEmptyMessage(REQUEST_SERVER_FAIL);
						}
					} else {
						mHandler.sendEmptyMessage(REQUEST_SERVER_FAIL);
					}

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(REQUEST_SERVER_FAIL);
				}
			}
		}.start();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(RHelper.getLayoutResIDByName(mContext, "p2y9y_sdk_view_web"), container, false);

		findView(view);
		initView();

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Dismisses the last JS dialog so it does not outlive the host window, and releases the
		// WebView with its bridge.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		if (_mWebView != null) {
			_mWebView.destroy();
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SERVER_SUCCESS:
				String url = (String) msg.obj;
				// WebView calls belong on the UI thread, which is why the url travels through the
				// handler instead of being loaded by the thread.
				_mWebView.loadUrl(url);
				break;
			case REQUEST_SERVER_FAIL:
				Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext, "p2y9y_sdk_toast_request_fail"));
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 用于与js交互，给js提供button监听接口
	 * 
	 */
	public class JsInterface {
		JsInterface() {
		}

		@JavascriptInterface
		public void closeButton() {
			((Activity) mContext).finish();
		}
	}

	/**
	 * 继承父类，以重写监听器
	 * 
	 */
	public class MyWebViewClient extends WebViewClient{
		LinearLayout loadingLinearLayout;
		
		public MyWebViewClient(LinearLayout loadingLinearLayout) {
			this.loadingLinearLayout = loadingLinearLayout;
		}
		
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }
		@Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
	        super.onReceivedError(view, errorCode, description, failingUrl); 
	        // Replaces the failed page with the bundled error page; loading it fires onPageStarted
	        // again, so the overlay reappears until that page finishes.
	        view.loadUrl("file:///android_asset/html/error/error.html"); 
	    } 
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadingLinearLayout.setVisibility(View.VISIBLE);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loadingLinearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 继承已有的监听器实现类，达到重新定义监听器的目的
	 * 
	 */
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			alertDialog = new AlertDialog.Builder(mContext).setMessage(message).setPositiveButton(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_text_sure")), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							result.confirm();
						}
					}).create();
			
			alertDialog.setCancelable(false);
			alertDialog.show();

			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			alertDialog = new AlertDialog.Builder(mContext).setMessage(message).setPositiveButton(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_text_sure")), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							result.confirm();
						}
					}).setNegativeButton(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_text_cancel")), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							result.cancel();
						}
					}).create();

			alertDialog.setCancelable(false);
			alertDialog.show();
			return true;
		}
	}
}

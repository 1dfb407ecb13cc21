/*
 * Shows five share targets and sends a title, text and url to the one the user taps. onCreate
 * inflates the layout, then invalidate creates the Tencent instance and looks up the five item
 * views, giving each an icon, a name and this activity as click listener. onClick first makes sure
 * params is built from the "cof" preferences, then branches. The two weixin items send a webpage
 * message through IWXAPI with scene 0 or 1, and the qq and qzone items call Tencent shareToQQ or
 * shareToQzone. Tencent results come back through onActivityResult into BaseUiListener, whose
 * onComplete closes the screen and reports the share on a background thread.
 */
package com.dalvirio.gamesdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvirio.gamesdk.entity.ShareParams;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.ActivityUtil;
import com.dalvirio.gamesdk.util.ApplicationHelper;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.Util;
import com.dalvirio.gamesdk.view.ShareBoardItemView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;

public class ShareBoardActivity extends BaseActivity implements View.OnClickListener{
	RelativeLayout p2y9y_sdk_share_board;
	private ShareBoardItemView p2y9y_sdk_weixin_platform;
	private ShareBoardItemView p2y9y_sdk_weixin_circle_platform;
	private ShareBoardItemView p2y9y_sdk_qq_platform;
	private ShareBoardItemView p2y9y_sdk_qzone_platform;
	private ShareBoardItemView p2y9y_sdk_sina_platform;
	/**
	 * Tags passed to share2QQOrQZone to choose between shareToQQ and shareToQzone.
	 */
	private static final String SHAREQQ="shareqq";
	private static final String SHAREQZONE="shareqzone";
    /** Tencent实例 */
    private Tencent mTencent;
    UMSocialService mController;
    /**
     * Side length in pixels of the square weixin thumbnail; the logo is scaled to 100x100.
     */
    private static final int THUMB_SIZE = 100;
    /**
     * When true, onResume finishes the activity.
     */
    private boolean shoudDispear=false;

    /**
     * Built lazily by getShareParams; the share methods read it without a null check, so onClick
     * always calls getShareParams first.
     */
    ShareParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RHelper.getLayoutResIDByName(ShareBoardActivity.this, "p2y9y_sdk_share_board_view"));
		invalidate();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Reads the keys setTitle, setText and setUrl from the "cof" preferences, defaulting each to
	 * "", so params is non-null after this call.
	 */
	private void initBasicInfo(){
		SharedPreferences sharedPreferences= getSharedPreferences("cof", Context.MODE_PRIVATE);
		String title = sharedPreferences.getString("setTitle", "");
		String content = sharedPreferences.getString("setText", "");
		String url = sharedPreferences.getString("setUrl", "");
		params= new ShareParams(title, content, url);

		
		
	}
	/**
	 * Must run after setContentView, because every findViewById here needs the inflated layout.
	 */
	private void invalidate(){
		mTencent = Tencent.createInstance(ApplicationHelper.getQQAppId(ShareBoardActivity.this), this.getApplicationContext());
        ApplicationHelper.getWeiboKey(ShareBoardActivity.this);
	
		p2y9y_sdk_share_board = (RelativeLayout) findViewById(RHelper.getIdResIDByName(ShareBoardActivity.this, "p2y9y_sdk_share_board"));
		LinearLayout p2y9y_sdk_parent_linear=(LinearLayout) findViewById(RHelper.getIdResIDByName(this, "p2y9y_sdk_parent_linear"));
		p2y9y_sdk_weixin_platform=(ShareBoardItemView)findViewById(RHelper.getIdResIDByName(this, "p2y9y_sdk_weixin_platform"));
		p2y9y_sdk_weixin_circle_platform=(ShareBoardItemView)findViewById(RHelper.getIdResIDByName(this, "p2y9y_sdk_weixin_circle_platform"));
		p2y9y_sdk_qq_platform=(ShareBoardItemView)findViewById(RHelper.getIdResIDByName(this, "p2y9y_sdk_qq_platform"));
		p2y9y_sdk_qzone_platform=(ShareBoardItemView)findViewById(RHelper.getIdResIDByName(this, "p2y9y_sdk_qzone_platform"));
		p2y9y_sdk_sina_platform=(ShareBoardItemView)findViewById(RHelper.getIdResIDByName(this, "p2y9y_sdk_sina_platform"));
		
		DisplayMetrics dm = ShareBoardActivity.this.getResources().getDisplayMetrics();
		LayoutUtil.resetViewByRelativeParent(p2y9y_sdk_parent_linear, new Size(0, 0), dm, false);
		p2y9y_sdk_weixin_platform.setPlatformIcon(RHelper.getDrawableResIDByName(ShareBoardActivity.this, "p2y9y_sdk_wechat_img_selector"));
		p2y9y_sdk_weixin_circle_platform.setPlatformIcon(RHelper.getDrawableResIDByName(ShareBoardActivity.this, "p2y9y_sdk_wechat_circle_img_selector"));
		p2y9y_sdk_qq_platform.setPlatformIcon(RHelper.getDrawableResIDByName(ShareBoardActivity.this, "p2y9y_sdk_qq_img_selector"));
		p2y9y_sdk_qzone_platform.setPlatformIcon(RHelper.getDrawableResIDByName(ShareBoardActivity.this, "p2y9y_sdk_qzone_img_selector"));
		p2y9y_sdk_sina_platform.setPlatformIcon(RHelper.getDrawableResIDByName(ShareBoardActivity.this, "p2y9y_sdk_sina_img_selector"));
		
		p2y9y_sdk_weixin_platform.setPlatformName(RHelper.getStringResIDByName(ShareBoardActivity.this, "p2y9y_sdk_share_weixin"));
		p2y9y_sdk_weixin_circle_platform.setPlatformName(RHelper.getStringResIDByName(ShareBoardActivity.this,"p2y9y_sdk_share_weixin_circle"));
		p2y9y_sdk_qq_platform.setPlatformName(RHelper.getStringResIDByName(ShareBoardActivity.this, "p2y9y_sdk_share_qq"));
		p2y9y_sdk_qzone_platform.setPlatformName(RHelper.getStringResIDByName(ShareBoardActivity.this,"p2y9y_sdk_share_qzone"));
		p2y9y_sdk_sina_platform.setPlatformName(RHelper.getStringResIDByName(ShareBoardActivity.this, "p2y9y_sdk_share_sina"));
		
		p2y9y_sdk_weixin_platform.setOnClickListener(this);
		p2y9y_sdk_weixin_circle_platform.setOnClickListener(this);
		p2y9y_sdk_qq_platform.setOnClickListener(this);
		p2y9y_sdk_qzone_platform.setOnClickListener(this);
		p2y9y_sdk_sina_platform.setOnClickListener(this);
		
	}
	/*分享的必要参数*/
	
	
	public ShareParams  getShareParams() {
		 
		// Built only on the first call, and later calls return the same object. Preference changes
		// made after the first click are therefore not seen until the activity is recreated.
		if(params==null){
			initBasicInfo();
		}
		return params;
	}

	/** IUiListener */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
		 System.out.println("BaseUiListener onCancel");
			
		}
		@Override
		public void onComplete(Object response) {
			// finish only schedules closing, so submitShareSuccess still runs afterwards. The
			// platform is reported as "qq" for both QQ and Qzone shares, since both use this
			// listener.
			System.out.println("BaseUiListener onComplete:"+response.toString());
			finish();
			submitShareSuccess("qq");
		}

		@Override
		public void onError(UiError e) {
			System.out.println("BaseUiListener onError");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		System.out.println("requestCode:"+requestCode);
		
		// Results for these two request codes each get a new BaseUiListener; super is called for
		// every code afterwards.
		if (requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());	
		}
		
		if (requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());	
		}
        
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void submitShareSuccess(String platform){
		// UserManager is created lazily on the caller's thread and reused on later calls.
		if(_mUserManager==null){
			_mUserManager = new UserManager(ShareBoardActivity.this, null);
		}
		// The network submit runs on a new thread so the UI thread is not held; platform is
		// captured by the anonymous Thread.
		new Thread(){
			@Override
			public void run() {
				System.out.println("submitShareSuccess");
				_mUserManager.submitShareSuccess(platform);
			}
		}.start();
	}
	UserManager _mUserManager;
	
	
	public void share2Weibo(){
	
	}
	
	public void share2WeixinOrWeixinCircle(int which_one/*WEiXIN=0,WEIXIN_CIRCLE=1*/){
		
		// Registers this activity with ActivityUtil under the key "ShareBoardActivity".
		ActivityUtil.getInstance().addActivity("ShareBoardActivity", this);
		// The weixin app id comes from the application meta-data key "com_2y9y_weixin_appId".
		IWXAPI api = WXAPIFactory.createWXAPI(ShareBoardActivity.this, ApplicationHelper.getAppInfo(ShareBoardActivity.this).metaData.getString("com_2y9y_weixin_appId"));
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = params.getUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = params.getTitle();
		msg.description = params.getContent();
		// The logo is decoded, scaled to a THUMB_SIZE square, and the full-size bitmap is recycled
		// once the scaled copy exists.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), RHelper.getDrawableResIDByName(ShareBoardActivity.this, "p2y9y_logo"));  //default logo
		Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
		thumb.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp,true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");//回调时用于区分 Webview
		req.message = msg;
		// which_one becomes the request scene: 0 from the weixin item and 1 from the circle item.
		req.scene = which_one;
		api.sendReq(req);
		
	}
	/**
	 * Appends the current time in milliseconds to the type; for example, "webpage" at 1000 ms
	 * gives "webpage1000", and a null type gives only "1000".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
		+ System.currentTimeMillis();
	}
	
	
	public void share2QQOrQZone(String what_shareTo){
		// This local Bundle shadows the params field, so the field is reached as this.params.
		final Bundle params = new Bundle();
        params.putString("targetUrl", this.params.getUrl());
        params.putString("title", this.params.getTitle());
        params.putString("summary", this.params.getContent());
      
        if(what_shareTo==ShareBoardActivity.SHAREQQ){
            // The QQ branch adds appName from the application info, and appSource as that name
            // followed by the QQ app id.
            String appname = ApplicationHelper.getAppInfo(ShareBoardActivity.this).name;
            System.out.println("appname::"+appname);
            params.putString("appName", appname);
              params.putString("appSource", appname+ApplicationHelper.getQQAppId(ShareBoardActivity.this));
            mTencent.shareToQQ(this, params,new BaseUiListener());
        }else{
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add("http://media-cdn.tripadvisor.com/media/photo-s/01/3e/05/40/the-sandbar-that-links.jpg");
            // The Qzone branch adds an image list and sets req_type to 1.
            params.putStringArrayList("imageUrl", imageUrls);
            params.putInt("req_type", 1);
            mTencent.shareToQzone(this, params,new BaseUiListener());
        }
	
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(shoudDispear){
			finish();
		}
		FloatManager.onPause();
	}
	
	
	
	
	@Override
	public void onClick(View view){
		// Fills params before any share method reads it; views are then matched by identity with
		// the five item fields.
		getShareParams();
		if(view==p2y9y_sdk_weixin_platform){
			share2WeixinOrWeixinCircle(0/*WEIXIN*/);
		}else if(view==p2y9y_sdk_weixin_circle_platform){
			share2WeixinOrWeixinCircle(1/*WEIXIN_CIRCLE*/);
		}else if(view==p2y9y_sdk_qq_platform){
			share2QQOrQZone(ShareBoardActivity.SHAREQQ);	
		}else if(view==p2y9y_sdk_qzone_platform){
			share2QQOrQZone(ShareBoardActivity.SHAREQZONE);
		}else if(view==p2y9y_sdk_sina_platform){
			share2Weibo();
		}
	}
	
	
}

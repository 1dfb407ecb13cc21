/*
 * Hosts one of several floating-menu screens, chosen by the "type" intent extra: account binding,
 * change password, deposit records, game detail, or a download list opened as a separate activity
 * for result. The screens report back through postResult, which queues the Message on mHandler;
 * the handler turns each message code into a dialog or toast, using the system dialog style when
 * the configured channel is "linyou". onDestroy releases the game detail's image cache.
 */
package com.dalvirio.gamesdk.floats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.p2y9y.downloadmanager.DownloadListActivity;
import com.dalvirio.gamesdk.entity.RecommendGame;
import com.dalvirio.gamesdk.entity.Reslut;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.interfa.IHandleResult;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.CustomAlertDialog;

@SuppressLint("ResourceAsColor") 
public class FloatDetailMainActivity extends FragmentActivity  implements IHandleResult {
	
	Context mContext = this;
	public static final String GAME_DETAIL = "gameDetail";
	public static final String BINDING = "binding";
	public static final String DEPOSITS_RECORD = "depositsRecord";
	public static final String CHANGE_PASSWORD = "changePassword";
	public static final String DOWNLOAD_MANAGER = "downloadManager";
	public static final String VIEW_TYPE = "type";
	
	/**
	 * These codes do not collide with the plain numeric cases 1, 3, 4, 8, 9 and 16 in the handler:
	 * 0x20 is 32, 0x21 is 33 and 0x31 is 49.
	 */
	public static final int BINDING_RESULT = 0x31;
	public static final int GET_SMSCODE_SUCCESS = 0x20;
	public static final int GET_SMSCODE_FAILED = 0x21;

	BindingAccount _mBindingAccount;
	CustomAlertDialog mDialog;
	
	/**
	 * Set from the intent; the type extra must be present, because a null value makes the first
	 * equals call below throw.
	 */
	String mType = "";
	protected static final String LINYOU = "linyou";//此渠道使用系统弹窗样式
	String com_2y9y_channel = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mType = getIntent().getStringExtra(VIEW_TYPE);
		
		// A type matching none of the branches builds no screen, leaving the activity with no
		// content view.
		if(mType.equals(BINDING)){		
			_mBindingAccount = new BindingAccount(mContext,UserManager.getCurrentName(mContext),mHandler,this);
		}else if(mType.equals(CHANGE_PASSWORD)){
			new ChangePassword(mContext, mHandler, this);
		}else if(mType.equals(DEPOSITS_RECORD)){
			new DepositsRecord(mContext,mHandler);
		}else if(mType.equals(DOWNLOAD_MANAGER)){
			Intent intent = new Intent(mContext,DownloadListActivity.class);
			startActivityForResult(intent, 10020);
		}else if(mType.equals(GAME_DETAIL)){
			// A serialized game object is preferred; without one, the screen is built from the
			// "alias" string id instead.
			RecommendGame game = (RecommendGame) getIntent().getSerializableExtra("game");
			if(game != null){
				_mGameDetail = new GameDetail(mContext,mHandler,game);
			}else{
				String gameId = getIntent().getStringExtra("alias");
				_mGameDetail = new GameDetail(mContext,mHandler,gameId);
			}
		}
		// Read after the screen is built; handler messages are processed only after onCreate
		// returns, so every case sees this value.
		com_2y9y_channel = getString(RHelper.getStringResIDByName(mContext, "com_2y9y_channel"));
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(_mGameDetail != null){
			_mGameDetail.cleanImageCache();
			_mGameDetail = null;
		}
	} 

	
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (null != msg) {
				Bundle bundle = msg.getData();
				// The user is read for every message, but only cases 3 and 9 use it, and both call
				// getMessage on it.
				User user = (User) bundle.getSerializable("user");
				switch (msg.what) {
				// Cases 1, 8, 9, 16 and BINDING_RESULT keep the dialog in mDialog so
				// onClickListener can close it; cases 3 and 4 pass no listener and do not store
				// the dialog.
				case 1: 
					if(LINYOU.equals(com_2y9y_channel)){
						DialogUtil.showSystemDialog(mContext, getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_tv_binding_success")));
					}else{
						mDialog = showDialog(getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_tv_binding_success")), onClickListener);
					}
					break;
				case 3:
					if(LINYOU.equals(com_2y9y_channel)){
						DialogUtil.showSystemDialog(mContext, user.getMessage());
					}else{
						showDialog(user.getMessage(), null);
					}

					break;
				case 4:
					if(LINYOU.equals(com_2y9y_channel)){
						DialogUtil.showSystemDialog(mContext, getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_text_timeout")));
					}else{
						showDialog(getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_text_timeout")), null);
					}

					break;
				case 8:
					if(LINYOU.equals(com_2y9y_channel)){
						DialogUtil.showSystemDialog(mContext, getResources().getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_text_changepass_ok")));
					}else{
						mDialog = showDialog(getResources().getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_text_changepass_ok")), onClickListener);
					}
					break;
				case 9:
					if(LINYOU.equals(com_2y9y_channel)){
						DialogUtil.showSystemDialog(mContext, user.getMessage());
					}else{
						mDialog = showDialog(user.getMessage(), onClickListener);
					}
					break;
				case 16:
					if(LINYOU.equals(com_2y9y_channel)){
						DialogUtil.showSystemDialog(mContext, (String)msg.obj);
					}else{
						mDialog = showDialog((String)msg.obj, onClickListener);
					}
					break;
				case GET_SMSCODE_SUCCESS:
					Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext, "p2y9y_sdk_tv_findpass_tips_sms_send_successed"));
					break;
				case GET_SMSCODE_FAILED:
					Toasts.makeText(mContext, (String)msg.obj);
					break;
				case BINDING_RESULT:
					Reslut result = (Reslut) msg.obj;
					// A result code of "21" marks the phone as bound in the shared UserManager
					// flag before the message is shown.
					if("21".equals(result.getCode())){
						UserManager.isPhoneBing = "1";
					}
					String message = result.getMessage();
					if(LINYOU.equals(com_2y9y_channel)){
						DialogUtil.showSystemDialog(mContext, message);
					}else{
						mDialog = DialogUtil.showDialog(mContext, message, onClickListener);
					}
					break;
				}
			}
		};
	};
	
	@Override
	public void postResult(Message msg) {
		// Called from worker threads such as the change-password request; sendMessage queues the
		// message so the handling runs on the main thread.
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Closes whichever dialog was stored last in mDialog and does nothing if none was stored.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(mDialog != null){
				mDialog.dismiss();
			}
		}
	};
	private GameDetail _mGameDetail;
	
	public CustomAlertDialog showDialog(String message, View.OnClickListener onClickListener) {
		return DialogUtil.showDialog(mContext, message, onClickListener);
	}
}

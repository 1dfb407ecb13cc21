/*
 * Builds a change-password screen inside the given activity: it replaces the activity's layout,
 * fills in the username, sizes the fields and buttons, and on OK sends the old and new password to
 * the server on a background thread. The constructor runs findView before initView because
 * initView uses every view field that findView sets. The outcome goes back as a Message through
 * IHandleResult: what 8 when the parsed user has code 7, 9 for any other parsed result, and 16
 * with a text in obj when the server returns null or the request throws. The back button only
 * finishes the activity.
 */
package com.dalvirio.gamesdk.floats;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.interfa.IHandleResult;
import com.dalvirio.gamesdk.manager.OtherManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ResoureUtils;
import com.dalvirio.gamesdk.util.SDCardUtil;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.TitleView;

import org.json.JSONObject;

public class ChangePassword {
	
	private EditText 	_mUsernameEditView;
	private EditText 	_mPasswordEditText, _mPpasswordNewEditText;
	
	
	/**
	 * The context is cast to Activity, so a non-Activity context fails here with
	 * ClassCastException before any view is set up.
	 */
	public ChangePassword(Context context,Handler handler,IHandleResult handleResult){
		final Activity activity = (Activity) context;
		final UserManager userManager = new UserManager(activity ,handler);
		findView(activity);	
		initView(handleResult, activity, userManager);

	}
	
	private void findView(Activity activity){
		// setContentView replaces whatever the host activity showed, and every view below is
		// looked up by resource name through RHelper.
		activity.setContentView(RHelper.getLayoutResIDByName(activity, "p2y9y_sdk_view_changepass"));

		_mUsernameEditView = (EditText)activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_username"));
		_mPasswordEditText = (EditText) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_password_old"));
		_mPpasswordNewEditText = (EditText) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_password_new"));
		
		// These label, button and title fields are declared at the bottom of the class.
		_mUsernameText     = (TextView)activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_username_text"));
		_mPasswordText     = (TextView)activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_password_text"));
		_mPpasswordNewText = (TextView)activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_newpassword_text"));
		
		_mOkButton          = (Button) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_ok"));
		_mBackButton        = (Button) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_back"));
		
		_mTitleView = (TitleView)activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_title"));
	}
	
	private void initView(final IHandleResult handleResult,
			final Activity activity, final UserManager userManager) {
		_mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(activity, "p2y9y_sdk_tv_changepass"));
		// Kept in the dm field so every LayoutUtil call below scales against the same display
		// metrics.
		dm = activity.getResources().getDisplayMetrics();
		// Focus goes to the old-password field, and the soft keyboard is toggled so typing can
		// start there.
		_mPasswordEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) _mPasswordEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
		LayoutUtil.resetTextByRelativeParent(_mUsernameEditView, activity, new Size(0, 90), 30,dm);
		LayoutUtil.resetTextByRelativeParent(_mPasswordEditText, activity, new Size(0, 90), 30,dm);
		LayoutUtil.resetTextByRelativeParent(_mPpasswordNewEditText, activity, new Size(0, 90), 30,dm);
		
		LayoutUtil.resetText(_mUsernameText, activity, new Size(0, 0), 32,dm);
		LayoutUtil.resetText(_mPasswordText, activity, new Size(0, 0, 20, 0, 0, 0), 32,dm);
		LayoutUtil.resetText(_mPpasswordNewText, activity, new Size(0, 0, 20, 0, 0, 0), 32,dm);
		
		// Both buttons read their height and margins from named size resources; they differ only
		// in that OK passes CTF_BUTTON_MR where back passes CTF_BUTTON_ML, each with 0 in the
		// other slot.
		LayoutUtil.resetButtonSize(_mOkButton, activity, new Size(0, ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_H"), ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_MT"), 0, ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_MR"), ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_MB")), 36,dm);
		LayoutUtil.resetButtonSize(_mBackButton, activity, new Size(0, ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_H"), ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_MT"), ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_ML"), 0, ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_MB")), 36,dm);
		
		
		User user = UserDeclare.getUser(activity);
		// A facebook user with a bound name sees that name, otherwise the current login name; a
		// null bound name also takes the first branch, since only the empty string is excluded.
		if("facebook".equals(user.getChannel()) && !"".equals(user.getBind_username())){
			_mUsernameEditView.setText(user.getBind_username());
		}else{
			_mUsernameEditView.setText(UserManager.getCurrentName(activity));
		}
		
		_mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both passwords are trimmed, and an empty one stops the click with a toast naming
				// which field is missing.
				String password = _mPasswordEditText.getText().toString().trim(); //原密码
				if(null == password || password.equals("")){
					Toasts.makeTextLong(activity,activity.getString(RHelper.getStringResIDByName(activity, "p2y9y_sdk_text_no_password")));
					return ;
				}
				String passwordNew = _mPpasswordNewEditText.getText().toString().trim(); //新密码
				if(null == passwordNew || passwordNew.equals("")){
					Toasts.makeTextLong(activity,activity.getString(RHelper.getStringResIDByName(activity, "p2y9y_sdk_text_no_password_new")));
					return ;
				}

				// Unlike the passwords, the username is sent untrimmed.
				String username = _mUsernameEditView.getText().toString();
				
				changePassword(username, password,passwordNew,activity, userManager,handleResult);
			}
		});
		
		_mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();	
			}
		});
	}
	
	/**
	 * 修改密码
	 * 
	 * @param username
	 * @param password
	 * @param passwordNew
	 * @param activity
	 */
	private void changePassword(final String username, final String password,final String passwordNew,
			final Activity activity, final UserManager userManager,final IHandleResult handleResult) {
		// The loading dialog is shown on the calling thread, and the Message is obtained up front
		// so the worker can fill it in and post it from finally on every path.
		final DialogUtil dialogUtil = new DialogUtil(activity);
		dialogUtil.showLoadingDialod("");
		final Message message = Message.obtain();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject result = userManager.changePassword(username,password,passwordNew);
					if (result != null) {
						Bundle bundle = new Bundle();
						User user = userManager.parseJSON(result);
						// Code 7 is the only success path, and the only path that persists the
						// server response (XML, remembered name, SD card, shared preferences).
						if (user != null && user.getCode() == 7) {
							
							userManager.saveDataToXML(result, username);
							OtherManager.rememberCurrentUserName(activity, username);
							
							// Copies server id, server name, role id and role name from the stored
							// user, so the replacement user keeps the same game session values.
							user.setServerid(UserDeclare.getUser(activity).getServerid());
							user.setServerName(UserDeclare.getUser(activity).getServerName());
							user.setRoleid(UserDeclare.getUser(activity).getRoleid());
							user.setRolename(UserDeclare.getUser(activity).getRolename());
							
							SDCardUtil sdCardUtil = new SDCardUtil();
							sdCardUtil.saveDataBySDCard(result, username);
							// The new user becomes the global user only after the four session
							// values are copied, so readers never see it without them.
							UserDeclare.setUser(user);
							UserDeclare.saveUserToSP(activity, result);
							
							// The host activity's handler maps 8 to the change-password-ok dialog
							// and 9 to the user's own message.
							message.what = 8;
						} else {
							message.what = 9;
						}
						// The bundle is attached even when parseJSON returned null, so a code 9
						// message can carry a null user.
						bundle.putSerializable("user", user);
						message.setData(bundle);
					}else{
						// On this path no bundle is set, and the handler reads the text from obj
						// instead.
						message.what=16;
						message.obj="修改密码异常";
					}
				} catch (Exception e) {
					message.what=16;
					message.obj="修改密码异常";
					e.printStackTrace();
				}finally{
					// Runs after success, failure or exception alike, so the result is always
					// posted when a receiver exists and the loading dialog is always dismissed,
					// both from this worker thread.
					if(handleResult!=null){
						handleResult.postResult(message);
					}
					dialogUtil.dismissDialod();
				}
			}
		}).start();
	}

	private Button _mOkButton,_mBackButton;
	private TitleView _mTitleView;
	private TextView _mUsernameText, _mPasswordText,_mPpasswordNewText;
	/**
	 * Package-private and written by initView before any resize call reads it.
	 */
	DisplayMetrics dm;
}

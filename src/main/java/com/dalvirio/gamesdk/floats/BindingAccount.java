/*
 * Runs a phone-binding screen inside the given Activity: the constructor inflates the layout,
 * hooks both buttons to onClick and sizes the widgets. One button checks the phone number and
 * requests an SMS code; the other also needs the typed code and submits both. Each request runs on
 * a new thread behind a loading dialog and reports back as a Message to the caller's Handler.
 * Validation writes phoneNum and veriCode, which the request threads then read.
 */
package com.dalvirio.gamesdk.floats;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.Reslut;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.entity.SmsCodeResult;
import com.dalvirio.gamesdk.interfa.IHandleResult;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.StringUtil;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.TitleView;

import org.json.JSONObject;

/**
 * 绑定手机号码
 * 
 *
 */
public class BindingAccount implements View.OnClickListener  {

	private Button _mBindingButton;
	private TitleView _mTitleView;
	Activity activity;
	DisplayMetrics dm;
	private TextView _mBindingCodeText;
	private TextView _mPhoneNumText;
	protected static final int GET_SMSCODE_SUCCESS = 15;

	private EditText _mBindingCodeEdit;
	private EditText _mPhoneNumEdittext;
	DialogUtil _mDialogUtil;
	private Button _mGetCodeButton;
	UserManager userManager;
	private String getCode;
	private String veriCode;
	private String phoneNum;
	Handler handler;
	/**
	 * context is cast to Activity, so any other Context throws ClassCastException. findView must
	 * run before initView, which styles the views it finds.
	 */
	public BindingAccount(Context context, String nickname,
			final Handler handler, IHandleResult iHandleResult) {
		super();
		this.activity = (Activity) context;
		userManager = new UserManager(context, handler);
		findView(activity);
		initView(nickname, iHandleResult, activity, userManager);
		this.handler = handler;
	}

	
	
	
	/**
	 * Returns true only when every check passes, showing a toast for the first failure. It trims
	 * and stores phoneNum, which must be non-empty and match the phone pattern; with
	 * isCheckRegCode it also stores veriCode, which must be non-empty.
	 */
	private boolean checkUpDataIsLegal(boolean isCheckRegCode) {
		phoneNum = _mPhoneNumEdittext.getText().toString().trim();

		if (isEmpty(phoneNum)) {
			Toasts.makeText(
							activity,
							RHelper.getStringResIDByName(activity,
									"p2y9y_sdk_tv_findpass_tips_phonenum_can_not_be_null"));
			return false;
		}

		if (!isPhoneNumEqualsRegex(phoneNum)) {
			Toasts.makeText(
							activity,
							RHelper.getStringResIDByName(activity,
									"p2y9y_sdk_tv_findpass_tips_phonenum_illegal"));
			return false;
		}

		if (isCheckRegCode) {
			veriCode = _mBindingCodeEdit.getText().toString().trim();

			if (isEmpty(veriCode)) {
				Toasts.makeText(
						activity,
						RHelper.getStringResIDByName(activity,
								"p2y9y_sdk_tv_findpass_tips_vericode_can_not_be_null"));

				return false;
			}
		}
		return true;
	}

	private void findView( Activity activity) {
		// 布局
		activity.setContentView(RHelper.getLayoutResIDByName(activity,
				"p2y9y_sdk_view_binding"));

		_mPhoneNumEdittext = (EditText) activity.findViewById(RHelper
				.getIdResIDByName(activity, "binding_phone_number"));
		_mBindingButton = (Button) activity.findViewById(RHelper
				.getIdResIDByName(activity, "binding_ok"));
		_mTitleView = (TitleView) activity.findViewById(RHelper
				.getIdResIDByName(activity, "binding_title"));
		_mBindingCodeEdit = (EditText) activity.findViewById(RHelper
				.getIdResIDByName(activity, "binding_code_edit"));
		_mBindingCodeText = (TextView) activity.findViewById(RHelper
				.getIdResIDByName(activity, "binding_code_text"));
		_mPhoneNumText = (TextView) activity.findViewById(RHelper
				.getIdResIDByName(activity, "binding_phone_number_text"));

		_mGetCodeButton = (Button) activity.findViewById(RHelper
				.getIdResIDByName(activity,
						"p2y9y_sdk_binding_get_verification_code_button"));
		_mGetCodeButton.setOnClickListener(this);

		// This lookup replaces the earlier _mBindingButton value, so the send-code button is the
		// one styled in initView and handled in onClick.
		_mBindingButton  = (Button) activity.findViewById(RHelper
				.getIdResIDByName(activity,
						"p2y9y_sdk_binding_send_verification_code_button"));
		_mBindingButton.setOnClickListener(this);
	}

	private void getVerificationCode() {
		if (!checkUpDataIsLegal(false)) {
			return;
		}

		// The dialog helper is created in initView, which the constructor runs first.
		_mDialogUtil.showLoadingDialod("");
		new Thread() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = "请求失败，请稍后再试";
				try {
					JSONObject jsonObject = userManager.getSmsCode(phoneNum);
					// A non-null reply starts as GET_SMSCODE_FAILED and becomes
					// GET_SMSCODE_SUCCESS only when code equals "20". For example, code "20",
					// message "ok" and veriCode "1234" send GET_SMSCODE_SUCCESS with obj "ok" and
					// leave "1234" in getCode. A null reply or an exception sends what 16 with a
					// fixed error text.
					if (jsonObject != null) {
						msg.what = FloatDetailMainActivity.GET_SMSCODE_FAILED;
						SmsCodeResult veriCodeResult = new SmsCodeResult(
								jsonObject);
						String code = veriCodeResult.getCode();
						if (!isEmpty(code)) {
							if ("20".equals(code)) {
								msg.what = FloatDetailMainActivity.GET_SMSCODE_SUCCESS;
								getCode = veriCodeResult.getVeriCode();
								Print.out("getCode==" + getCode);
							}
							msg.obj = veriCodeResult.getMessage();

						} else {
							msg.obj = "请求失败，请稍后再试";
						}
						handler.sendMessage(msg);
					} else {
						msg.what = 16;
						msg.obj = "获取验证码异常";
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					msg.what = 16;
					msg.obj = "获取验证码异常";
					handler.sendMessage(msg);
					e.printStackTrace();
				} finally {
					// Dismisses the dialog whether the request succeeded, failed or threw.
					_mDialogUtil.dismissDialod();

				}
			};
		}.start();

	}
	private void initView( String nickname, IHandleResult iHandleResult,
			Activity activity, UserManager userMgr) {
		_mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(activity, "p2y9y_sdk_tv_binding_title"));

		dm = activity.getResources().getDisplayMetrics();

		LayoutUtil.resetText(_mPhoneNumText, activity, new Size(0, 0), 32, dm);
		LayoutUtil
				.resetText(_mBindingCodeText, activity, new Size(0, 0), 32, dm);

		LayoutUtil.resetText(_mBindingCodeEdit, activity, new Size(0, 95), 30,
				dm);
		LayoutUtil.resetText(_mPhoneNumEdittext, activity, new Size(0, 95), 30,
				dm);

		LayoutUtil.resetButtonSize(_mGetCodeButton, activity, new Size(200, 90),
				30, dm);

		LayoutUtil.resetButtonSize(_mBindingButton , activity, new Size(360, 95),
				34, dm);

		_mDialogUtil = new DialogUtil(activity);

	}


	/**
	 * Matches only a whole string of 11 digits: a 1, then one of 3, 4, 5 or 8, then nine more.
	 * 13812345678 passes; 17012345678 fails at the second digit.
	 */
	private boolean isPhoneNumEqualsRegex(String phoneNum) {
		return phoneNum
				.matches("[1][3458]\\d{9}");

	}


	private void sendVerificationCode() {
		if (!checkUpDataIsLegal(true)) {
			return;
		}
		_mDialogUtil.showLoadingDialod("");

		new Thread() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					// A null reply throws at optString below and is reported through the catch as
					// what 16.
					JSONObject jsonObject = userManager.valSmsCode(phoneNum,veriCode);
					msg.what = FloatDetailMainActivity.BINDING_RESULT;
					String message = "";
					String code = "";
					message = jsonObject.optString("message", "");
					code = jsonObject.optString("code", "");
					if (StringUtil.isEmpty(message)) {
						message = "绑定手机号码失败，请确认输入的验证码是否正确";
					}
					// For BINDING_RESULT obj is a Reslut, but for what 16 it is a String, so the
					// handler must check what before casting obj.
					msg.obj = new Reslut(code, message);

				} catch (Exception e) {
					msg.what = 16;
					msg.obj = "绑定账号异常";
					e.printStackTrace();
				} finally {
					// Sent in finally, so the handler hears back once whether the call returned or
					// threw.
					handler.sendMessage(msg);
					_mDialogUtil.dismissDialod();

				}
			};
		}.start();

	}
	/**
	 * Only null and "" count as empty; whitespace does not, which is why inputs are trimmed before
	 * this check.
	 */
	public boolean isEmpty(String str) {
		if (null == str) {
			return true;
		} else if ("".equals(str)) {
			return true;
		}
		return false;
	}


	/**
	 * Looks up resource ids by name on each click and compares them with the clicked view's id;
	 * other views are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == RHelper.getIdResIDByName(activity,
				 "p2y9y_sdk_binding_get_verification_code_button")) {
			getVerificationCode();
		}else if(v.getId() == RHelper.getIdResIDByName(activity,
				 "p2y9y_sdk_binding_send_verification_code_button")){
			sendVerificationCode();
		}
	}
}

/*
 * Runs an SDK account screen in which one activity swaps between panels for login, phone
 * registration, username registration, password recovery, phone binding and customer service by
 * toggling their visibility. Each server call runs on a worker thread through UserManager. It
 * reports back by posting a Message to LoginHandler, which closes the loading dialog and
 * dispatches on the message code. A successful login saves the user to preferences, XML and the SD
 * card. It then either opens the phone-binding panel or hands the User to the listener stored by
 * the static login() entry point and finishes. onCreate starts the runtime-config fetch and the
 * saved-account load in parallel, and the shared dialog closes only once both volatile flags are
 * set.
 */
package com.dalvirio.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.p2y9y.downloadmanager.manager.DownloadManager;
import com.dalvirio.gamesdk.adapter.UserListAdapter;
import com.dalvirio.gamesdk.drawableCache.ImageLoader;
import com.dalvirio.gamesdk.entity.CustomerService;
import com.dalvirio.gamesdk.entity.Reslut;
import com.dalvirio.gamesdk.entity.SmsCodeResult;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.interfa.ITopSDKEventsListener;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.manager.HeartManager;
import com.dalvirio.gamesdk.manager.OtherManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.ActivityUtil;
import com.dalvirio.gamesdk.util.ApplicationHelper;
import com.dalvirio.gamesdk.util.DeviceUtils;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.FileUtils;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.SDCardUtil;
import com.dalvirio.gamesdk.util.ScreenSetting;
import com.dalvirio.gamesdk.util.SharePreUtil;
import com.dalvirio.gamesdk.util.SharedPreferencesUtils;
import com.dalvirio.gamesdk.util.StringUtil;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.util.ValidateUtil;
import com.dalvirio.gamesdk.util.WeChatUtil;
import com.dalvirio.gamesdk.view.BindingPhoneLayoutModel;
import com.dalvirio.gamesdk.view.CustomerServiceLayoutModel;
import com.dalvirio.gamesdk.view.FindPasswordLayoutModel;
import com.dalvirio.gamesdk.view.LoginLayoutModel;
import com.dalvirio.gamesdk.view.RegisterByPhoneLayoutModel;
import com.dalvirio.gamesdk.view.RegisterLayoutModel;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {
	/**
	 * Message codes for the phone-binding check; sendVerificationCode posts them and LoginHandler
	 * matches them.
	 */
	protected static final int BINDING_EXCEPTION = 0x32;

	protected static final int BINDING_RESULT = 0x30;

	public static final int BINGDING_SUCCESS = 0x0d;

	public static final String CONFIG = "config";

	protected static final int EMPTY_USER_LIST = 0x99;

	/**
	 * Serves as a request code in onActivityResult, where it reshows the login panel. It is also a
	 * message code, carrying SMS-request failures (text only) or a quick-login success (with a
	 * User).
	 */
	private static final int FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE = 0x10;

	private static final int FIND_CUSTOMER_REQUEST_CODE = 0x08;

	private static final int GET_SMSCODE_FAILED = 0x21;

	private static final int GET_SMSCODE_SUCCESS = 0x20;

	public static final String HEAD_URL = "deposit_head_url";

	/**
	 * Used twice: loginBySgin expects this server code for a saved-account login, and failed
	 * register or quick-login calls post it as a message code so the handler shows the server
	 * message.
	 */
	private static final int LOGIN_AUTO_SUCCESS = 5;

	/**
	 * Doubles as the server code that password login must return and as the message code that ends
	 * the flow in LoginHandler.
	 */
	public static final int LOGIN_SUCCESS = 1;

	protected static final int OPENLOGINSUCCESS = 0xf;

	public static final String PARAMS = "params";

	/**
	 * The two values of loginType: PASSWORD_TYPE sends the typed password, SIGN_TYPE logs in a
	 * saved account whose password field only shows a mask.
	 */
	private static final int PASSWORD_TYPE = 0;

	private static final int QUICK_LOGIN = 2;

	/**
	 * Server code that quickLogin treats as success.
	 */
	public static final int QUICK_LOGIN_SUCCESS = 2;


	public static final String REDIRECT_URL = "redirect_url";

	/**
	 * Server code that register treats as success.
	 */
	private static final int REGIST_SUCCESS = 2;

	public static final String SCOPE_USERINFO = "get_simple_userinfo,add_topic";

	/**
	 * Message codes for the register-by-SMS check: SENDCODERESULT carries text to show,
	 * SENDCODESUCCESS carries the phone and password to register with.
	 */
	protected static final int SENDCODERESULT = 0x80;

	protected static final int SENDCODESUCCESS = 0x81;

	protected static final int SENDOAUTHRESULT = 0x85;

	private static final int SIGN_TYPE = 1;


	protected static final String TAG = "LoginActivity";

	public static final String URL = "customer_url";

	public static final float button_textsize = 28.76f;
	
	/**
	 * Static, so worker threads and the handler share it; init replaces it with one bound to the
	 * current handler each time the activity is created.
	 */
	static UserManager userManager;
	
	/**
	 * True from init until onDestroy.
	 */
	public static boolean isActivity = false;

	public static final float input_textsize = 24.96f;
	
	/**
	 * The request code given to login(); it is passed back to the listener with every result.
	 */
	private static int resultCode;
	
	/**
	 * Set only by login(); every success path reports through it, and most check it for null
	 * first.
	 */
	private static ITopSDKEventsListener lastCallBack;
	
	IWXAPI iwxapi;

	/**
	 * Stores the listener and code in statics before starting the activity, so the new instance
	 * and succeed() can report to them. A second call overwrites the first caller's listener.
	 */
	public static void login(int resultCode, ITopSDKEventsListener listener, Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		LoginActivity.lastCallBack = listener;
		LoginActivity.resultCode = resultCode;
		activity.startActivityForResult(intent, resultCode);
	}
	
	/**
	 * Forwards data with the stored code. login() must have run first, because lastCallBack is
	 * used here without a null check.
	 */
	public static void succeed(Intent data) {
		lastCallBack.onEventDispatch(resultCode, data);
	}

	public static final float textsize3 = 22f;
	public static final float title_textsize = 30.0f;
	private UserListAdapter adapter;
	AlertDialog alertDialog;
	Button btn_binding_phone_binding;
	Button btn_binding_phone_latter;
	Button btn_binding_phone_send_sms;
	Button btn_customer_back;
	Button btn_findpass_back;
	Button btn_findpass_customer;
	Button btn_findpass_ok;
	Button btn_login;
	Button btn_login_customer;
	Button btn_login_findpass;
	Button btn_login_losspassword;
	Button btn_login_losspassword_click;
	Button btn_login_password_icon;
	Button btn_login_showList;
	Button btn_login_showList_click;
	Button btn_login_user_icon;
	Button btn_register;

	Button btn_register_by_phone;

	Button btn_register_back;
	Button btn_to_register;
	Button btn_registerbp_back;
	Button btn_registerbp_by_username;
	Button btn_registerbp_confirm;
	Button btn_registerbp_send_sms;

	Button p2y9y_sdk_oauth_wechat_button;
	Button p2y9y_sdk_oauth_qq_button;
	Context context;
	CheckBox cb_register_agreement;
	CheckBox cb_remember_password;
	CustomerService customerService;
	DialogUtil dialogUtil;
	EditText et_binding_phone_input_phone;
	EditText et_binding_phone_input_sms;
	EditText et_findpass_input_phone;
	EditText et_findpass_input_username;
	EditText et_login_input_pass;
	EditText et_login_input_username;
	EditText et_register_input_pass;
	EditText et_register_input_username;

	EditText et_registerbp_input_pass;
	EditText et_registerbp_input_sms;
	EditText et_registerbp_phone;
	SharePreUtil mSharePreUtil;

	RelativeLayout ll_binding_phone;
	RelativeLayout ll_customer;
	RelativeLayout ll_findpass;
	RelativeLayout ll_login;
	RelativeLayout ll_register;
	RelativeLayout ll_register_by_phone;

	String phoneNum;

	RelativeLayout rl_customer_root;
	SDCardUtil sdCardUtil;
	/**
	 * Timestamp taken in onCreate.
	 */
	long start;
	TextView tv_customer_email;
	TextView tv_customer_number;
	TextView tv_customer_talk_to;
	TextView tv_customer_visit_web;

	TextView tv_to_findpass;
	View v_user_list_input_username_background;
	private BaseUiListener loginListener;

	boolean isFindpass2Customer = false;

	String userName;
	/**
	 * Written by two worker threads; whichever finishes second sees both flags true and closes the
	 * loading dialog.
	 */
	volatile boolean isgetSdkRuntimeConfFinish = false;
	volatile boolean isLoadUserFinish = false;
	private Tencent mTencent;
	String cName;
	String currentname;
	ListView lv_userlist;
	ArrayList<String> names;
	String listName;
	/**
	 * Created with the activity on the main thread, so every posted Message is handled on the UI
	 * thread, where the views can be touched.
	 */
	Handler handler = new LoginHandler();

	/**
	 * Switched to SIGN_TYPE when a saved account fills the fields, and back to PASSWORD_TYPE
	 * whenever the username is edited or the password field is touched.
	 */
	int loginType = PASSWORD_TYPE;
	int registerType = 0;
	
	ImageLoader imageLoader;

	UsernameInputTextWatcherListener usernameInputListener = new UsernameInputTextWatcherListener();

	/**
	 * Main-thread handler used by mRegisterCallback to run updateStatus.
	 */
	public Handler pushHandler = new Handler();

	/**
	 * Needs setupView to have run, since every view field here is assigned from the layout models
	 * there.
	 */
	private void addListener() {
		et_login_input_username.addTextChangedListener(usernameInputListener);
		et_login_input_username.setOnTouchListener(new MyTouchListener());
		et_login_input_pass.setOnTouchListener(new MyTouchListener());
		btn_login_customer.setOnClickListener(this);
		btn_login_losspassword_click.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_to_register.setOnClickListener(this);
		btn_login_showList_click.setOnClickListener(this);
		btn_login_findpass.setOnClickListener(this);

		p2y9y_sdk_oauth_wechat_button.setOnClickListener(this);
		p2y9y_sdk_oauth_qq_button.setOnClickListener(this);

		lv_userlist.setOnItemClickListener(this);
		btn_register.setOnClickListener(this);
		btn_register_back.setOnClickListener(this);
		cb_register_agreement.setOnClickListener(this);
		btn_registerbp_by_username.setOnClickListener(this);
		btn_register_by_phone.setOnClickListener(this);
		btn_registerbp_back.setOnClickListener(this);
		btn_registerbp_confirm.setOnClickListener(this);
		btn_registerbp_send_sms.setOnClickListener(this);
		btn_findpass_ok.setOnClickListener(this);
		btn_findpass_back.setOnClickListener(this);
		btn_findpass_customer.setOnClickListener(this);
		btn_customer_back.setOnClickListener(this);
		tv_customer_visit_web.setOnClickListener(this);
		
		btn_binding_phone_binding.setOnClickListener(this);
		btn_binding_phone_latter.setOnClickListener(this);
		btn_binding_phone_send_sms.setOnClickListener(this);
	}

	/*binding*/
	private void bingdingQuickLoginRequest(final String username, final String password, final String quickLoginUsername) {

		dialogUtil.showLoadingDialod();
		final Message message = new Message();
		new Thread(new Runnable() {

			@Override
			public void run() {

				JSONObject result = userManager.bindingQuickLoginData(username, password, quickLoginUsername);
				User user = userManager.parseJSON(result);
				if (user != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					message.setData(bundle);
					// The new User takes the server, role id and role name from the previously
					// stored user, so game role data survives the rebinding.
					if (user.getCode() == BINGDING_SUCCESS) {
						userManager.saveDataToXML(result, username);
						SDCardUtil sdCardUtil = new SDCardUtil();
						sdCardUtil.saveDataBySDCard(result, username);
						userManager.saveQuickLoginData(null, true);
						OtherManager.rememberCurrentUserName(context, username);
						user.setServerid(UserDeclare.getUser(context).getServerid());
						user.setRoleid(UserDeclare.getUser(context).getRoleid());
						user.setRolename(UserDeclare.getUser(context).getRolename());
						UserDeclare.setUser(user);
						UserDeclare.saveUserToSP(context, result);
						message.what = 4;
					} else {
						message.what = 2;
					}
				} else {
					message.what = 3;
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	
	/**
	 * Reads the recovery inputs into the userName and phoneNum fields, which forgetPassword then
	 * uses, so it must run first. It returns false after the first failing check, each with its
	 * own toast.
	 */
	private boolean checkUpInputDataIsLegal() {
		boolean flag = false;
		userName = et_findpass_input_username.getText().toString().trim();
		if (isEmpty(userName)) {
			Toasts.makeTextLong(context, context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_no_username")));
			return flag;
		}
		phoneNum = et_findpass_input_phone.getText().toString().trim();
		if (isEmpty(phoneNum)) {
			Toasts.makeTextLong(context, context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_tv_findpass_tips_phonenum_can_not_be_null")));
			return flag;
		}
		 // For example, "13812345678" passes (1, then 3, then nine digits), while a ten-digit
		 // number or one starting "12" fails.
		 if (!isPhoneNumEqualsRegex(phoneNum)) {
			 Toasts.makeText(context,RHelper.getStringResIDByName(context, "p2y9y_sdk_tv_findpass_tips_phonenum_illegal"));
			 return flag;
		 }
		flag = true;
		return flag;
	}
	
	/**
	 * Sends the recovery request. A reply code of "7008" with a non-empty message posts
	 * GET_SMSCODE_SUCCESS; any other code posts GET_SMSCODE_FAILED with the server text. An empty
	 * message falls back to a fixed failure text, and a null reply posts 3.
	 */
	private void forgetPassword() {
			dialogUtil.showLoadingDialod("");
		new Thread() {
			@SuppressLint("HandlerLeak")
			public void run() {
				
				JSONObject jsonObject = userManager.findPassword(userName, phoneNum);
				
				if (jsonObject != null) {
					Message message = Message.obtain();
					message.what = GET_SMSCODE_FAILED;
					SmsCodeResult result = new SmsCodeResult(jsonObject);
					String code = result.getCode();
					String text = result.getMessage();
					if (!isEmpty(text)) {
						if ("7008".equals(code)) {
							message.what = GET_SMSCODE_SUCCESS;
						}
						message.obj = text;
					} else {
						message.obj = "请求失败，请稍后再试";
					}
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(3);
				}
				dialogUtil.dismissDialod();
			};
		}.start(); 
		
	}
	
	/**
	 * Fetches and parses the runtime config with its own UserManager built with a null handler,
	 * then marks its half of the dialog-closing condition. Afterwards it reads the "image" URL
	 * from the "cof" preferences and passes it to the image loader on a further thread.
	 */
	private void getSdkRuntimeConf() {
		dialogUtil.showLoadingDialod("");
		new Thread( new Runnable() {
			
			@Override
			public void run() {
				UserManager userManager = new UserManager(context, null);
				String sdkRuntimeConf = userManager.getSdkRuntimeConf();
				userManager.parseCof(sdkRuntimeConf);
				mSharePreUtil.setLogger();
				Print.out("getSdkRuntimeConf============" + sdkRuntimeConf);
				isgetSdkRuntimeConfFinish = true;
				if (isgetSdkRuntimeConfFinish && isLoadUserFinish ){
					dialogUtil.dismissDialod();
				}
				SharedPreferences preferences = getSharedPreferences("cof",
						MODE_PRIVATE);
				final String url = preferences.getString("image",  "");
				new Thread(){
					public void run() {
						imageLoader.isBitmapExit(url);
					};
				}.start();
			}
		}).start();
	}

	/**
	 * Requests a registration SMS code. Reply code "20" posts GET_SMSCODE_SUCCESS, and any other
	 * non-empty code posts GET_SMSCODE_FAILED with the server message. An empty code keeps the
	 * default text. A null reply or an exception posts FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE with
	 * text and no User.
	 */
	private void getVerificationCode(final String phoneNum) {
		dialogUtil.showLoadingDialod();
		new Thread() {
			@SuppressLint("HandlerLeak")
			public void run() {
				String text = "请求失败，请稍后再试";
				JSONObject jsonObject = null;
				SmsCodeResult result;
				Message message = Message.obtain();
				message.obj = text;
				try {
					jsonObject = userManager.getSmsCodeForRegister(phoneNum);
					if (jsonObject != null) {
						System.out.println("jsonObject:::" + jsonObject);
						message.what = GET_SMSCODE_FAILED;
						result = new SmsCodeResult(jsonObject);
						String code = result.getCode();
						if (!isEmpty(code)) {
							if ("20".equals(code)) {
								message.what = GET_SMSCODE_SUCCESS;
							}
							text = result.getMessage();
							message.obj = text;
						} else {
							message.obj = text;
						}
						handler.sendMessage(message);
					} else {
						message.what = FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE;
						message.obj = "获取验证码异常";
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					message.what = FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE;
					message.obj = "获取验证码异常";
					handler.sendMessage(message);
					e.printStackTrace();
				} finally {
					dialogUtil.dismissDialod();
				}
			}
		}.start();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		context = this;
		dialogUtil = new DialogUtil(context);
		userManager = new UserManager(context, handler);
		mSharePreUtil = new SharePreUtil(context);
		imageLoader = new ImageLoader(context);
		isActivity = true;
		ScreenSetting.init(context);
		
		String appId = ApplicationHelper.getMetaData(context).getString("com_2y9y_weixin_appId");
		iwxapi = WXAPIFactory.createWXAPI(this, appId);
		iwxapi.registerApp(appId);
		DownloadManager.onDestory(this);
	}

	@SuppressLint("DefaultLocale")
	public boolean isEmpty(String str) {
		return (str == null || "".equals(str));
	}

	private boolean isPhoneNumEqualsRegex(String phoneNum) {
		String regex = "[1][3458]\\d{9}";
		return phoneNum.matches(regex);
	}
	
	/**
	 * Returns silently on null input. Otherwise loginResult checks the reply against
	 * LOGIN_SUCCESS.
	 */
	private void login(final String name_login, final String pass_word) {
		if (name_login == null || pass_word == null) {
			return;
		}
		dialogUtil.showLoginingDialod();
		new Thread(new Runnable() {
			public void run() {
				JSONObject result = userManager.login(name_login, pass_word);
				loginResult(userManager, result, LOGIN_SUCCESS, name_login);
			}
		}).start();
	}

	/**
	 * Logs in a saved account without a password. It looks the user up in preferences first and
	 * falls back to the JSON saved on the SD card. If neither source yields a user, it turns
	 * auto-login off and closes the dialog without any message.
	 */
	private void loginBySgin(final String name_login) {
		if (name_login == null || name_login.equals("")) {
			return;
		}
		dialogUtil.showLoginingDialod();
		new Thread(new Runnable() {
			public void run() {
				User user = userManager.getUser(context, name_login);
				if (user == null) {
					try {
						String jsonByName = sdCardUtil.getJsonByName(name_login);
						if (jsonByName == null || jsonByName.equals("")) {
						} else {
							JSONObject result = new JSONObject(jsonByName);
							user = userManager.parseJSON(result);
						}
						if (user == null) {
							OtherManager.setAuto(context, false);
							dialogUtil.dismissDialod();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Auto login must return LOGIN_AUTO_SUCCESS to count as success in loginResult.
				JSONObject result = userManager.autoLogin(user);
				loginResult(userManager, result, LOGIN_AUTO_SUCCESS, name_login);
			}
		}).start();
	}
	
	/**
	 * 微信登录
	 * */
	private void loginByWeChat(){
		showToast("微信登录");
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state ="wechat_sdk_demo_test";
		iwxapi.sendReq(req);
	}
	
	/**
	 * Called on a worker thread from openLoginWithType. There name_login is the server username,
	 * so the XML entry and the remembered name match.
	 */
	private void openLoginSuccessOperation(JSONObject result, User user,
			String name_login) {
		UserDeclare.visitList = true;
		userManager.saveDataToXML(result, user.getUsername());
		OtherManager.rememberCurrentUserName(context, name_login);
		UserDeclare.setUser(user);
		UserDeclare.saveUserToSP(context, result);
		if (FileUtils.checkSDCard()) {
			SDCardUtil sDCardUtil = new SDCardUtil();
			try {
				sDCardUtil.saveDataBySDCard(result, name_login);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fires the quick-login call; quickLogin turns the reply into a handler message.
	 */
	private void quickLoginRequest() {
		dialogUtil.showLoadingDialod();
		new Thread(new Runnable() {
			public void run() {
				JSONObject result = userManager.quickLogin();
				quickLogin(result);
			}
		}).start();
	}

	private void quickLoginResult() {
		quickLoginRequest();
	}

	/**
	 * Registers with a fresh UserManager bound to the same handler. On REGIST_SUCCESS it saves the
	 * user everywhere, makes it the current name and posts 4, so the handler logs that name in
	 * through loginBySgin. A refusal posts 5 so the server message is shown, and a null reply
	 * posts 3.
	 */
	void register(final String username, final String password) {
		if (username == null || password == null) {
			Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context, "text_input_error")));
			return;
		}
		dialogUtil.showLoadingDialod();
		new Thread(new Runnable() {
			public void run() {

				UserManager userManager = new UserManager(context, handler);
				JSONObject result = userManager.register(username, password);
				if (result != null) {
					Message message = Message.obtain();
					Bundle bundle = new Bundle();
					User user = userManager.parseJSON(result);
					if (user != null && user.getCode() == REGIST_SUCCESS) {
						UserDeclare.visitList = true;
						userManager.saveDataToXML(result, username);
						OtherManager.rememberCurrentUserName(context, username);
						OtherManager.setAuto(context, true);
						UserDeclare.setUser(user);
						UserDeclare.saveUserToSP(context, result);
						if (FileUtils.checkSDCard()) {
							SDCardUtil sDCardUtil = new SDCardUtil();
							try {
								sDCardUtil.saveDataBySDCard(result, user.getUsername());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						message.what = 4;					
					} else {
						message.what = 5;
					}
					bundle.putSerializable("user", user);
					message.setData(bundle);
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * Checks phone, format, SMS code, password and password length in that order, showing a dialog
	 * and stopping at the first failure. If all pass, the code is verified before any account is
	 * made.
	 */
	private void registerByPhone() {
		String phone = et_registerbp_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showMessage("手机号码不能为空");
			return;
		}
		if (!ValidateUtil.isPhoneNumEqualsRegex(phone)) {
			showMessage("手机号码非法");
			return;
		}
		String verification = et_registerbp_input_sms.getText().toString().trim();
		if (TextUtils.isEmpty(verification)) {
			showMessage("验证码不能为空");
			return;
		}
		String password = et_registerbp_input_pass.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			showMessage("密码不能为空");
			return;
		}
		if (!ValidateUtil.isPasswordLegal(password)) {
			showMessage("密码长度非法");
			return;
		}
		sendVerificationCodeForRegister(phone, verification, password);
	}

	/**
	 * Verifies the binding SMS code and posts BINDING_RESULT with a Reslut holding the reply's
	 * code and message. A null reply throws inside the try and is reported as BINDING_EXCEPTION
	 * with a fixed text.
	 */
	private void sendVerificationCode(final String phoneNum, final String verification) {
		dialogUtil.showLoadingDialod("");
		new Thread() {
			public void run() {
				Message message = Message.obtain();
				try {
					JSONObject jsonObject = userManager.valSmsCode(phoneNum, verification);
					message.what = BINDING_RESULT;
					
					String text = jsonObject.optString("message", "");
					String code = jsonObject.optString("code", "");
					if (StringUtil.isEmpty(text)) {
						message.obj = "绑定手机号码失败，请确认输入的验证码是否正确";
					}
					message.obj = new Reslut(code, text);
				} catch (Exception e) {
					message.what = BINDING_EXCEPTION;
					message.obj = "绑定账号异常";
					e.printStackTrace();
				} finally {
					handler.sendMessage(message);
					dialogUtil.dismissDialod();
				}
			}
		}.start();
	}
	
	/**
	 * Reply code "21" posts SENDCODESUCCESS with the phone as username plus the password, and the
	 * handler then calls register with them. Other replies post SENDCODERESULT with the server
	 * text or a fallback. The handler closes the dialog because this method does not.
	 */
	private void sendVerificationCodeForRegister(final String phoneNum, final String verification,final String password) {
		dialogUtil.showLoadingDialod("");
		new Thread() {
			public void run() {
				Message message = Message.obtain();
				try {
					JSONObject jsonObject = userManager.valSmsCodeForRegister(phoneNum, verification);
					System.out.println("jsonObject:"+jsonObject);
					message.what = SENDCODERESULT;
					
					String text = jsonObject.optString("message", "");
					String code = jsonObject.optString("code", "");
					message.obj = text;
					if (StringUtil.isEmpty(text)) {
						message.obj = "注册失败，请确认输入的验证码是否正确";
					}
					if (code.equals("21")) {
						message.what = SENDCODESUCCESS;
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put("username", phoneNum);
						hashMap.put("password", password);
						message.obj = hashMap;
					}
				} catch (Exception e) {
					message.what = FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE;
					message.obj = "绑定账号异常";
					e.printStackTrace();
				} finally {
					handler.sendMessage(message);
				}
			}
		}.start();
	}
	
	/**
	 * Receives the QQ login result forwarded from onActivityResult.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			System.out.println("onCancel");
		}

		@Override
		public void onComplete(Object response) {
			System.out.println("onComplete:");
	        final JSONObject jsonObject = (JSONObject)response;
	        final String openid = jsonObject.optString("openid", "openid");
	        final String access_token = jsonObject.optString("access_token", "access_token");
	        String expires_in = jsonObject.optString("expires_in", "expires_in");
	        if (!TextUtils.isEmpty(openid)) {
	        	SharedPreferencesUtils.saveString(LoginActivity.this, CONFIG, "openid", openid);
	        	SharedPreferencesUtils.saveString(LoginActivity.this, CONFIG, "access_token", access_token);
	        	SharedPreferencesUtils.saveString(LoginActivity.this, CONFIG, "expires_in", expires_in);
	        }
	        dialogUtil.showLoadingDialod();
	        new Thread() {
	        	public void run() {
	        		openLoginWithType("qq", openid, jsonObject.toString());
				};
			}.start();
		}

		@Override
		public void onError(UiError e) {
			System.out.println("onError");
		}
		
	}
	
	/**
	 * Touching the password field clears it and forces PASSWORD_TYPE, so a masked "******" is
	 * never sent as a real password. Returning false lets normal focus handling go on.
	 */
	class MyTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v == et_login_input_pass) {
				et_login_input_pass.setText("");
				if (loginType != PASSWORD_TYPE) {
					loginType = PASSWORD_TYPE;
				}
			}
			hightLightIcon(v);
			return false;
		}
		
	}
	
	/**
	 * Any username edit clears the password and returns to PASSWORD_TYPE. This is why callers that
	 * fill a saved name set the username first and only then the mask and SIGN_TYPE; the other
	 * order would be undone by this watcher.
	 */
	class UsernameInputTextWatcherListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			et_login_input_pass.setText("");
			if (loginType != PASSWORD_TYPE) {
				loginType = PASSWORD_TYPE;
			}
		}
		
	}

	void complain(String message) {
		Toasts.makeText(context, message);
	}

	/**
	 * Presses the icon next to whichever login field was touched and releases the other one.
	 */
	public void hightLightIcon(View v) {
		if (v == et_login_input_username) {
			btn_login_user_icon.setPressed(true);
			btn_login_password_icon.setPressed(false);
		} else if (v == et_login_input_pass) {
			btn_login_user_icon.setPressed(false);
			btn_login_password_icon.setPressed(true);
		}
	}

	/**
	 * Name lists are read on the UI thread before the worker starts. The worker copies saved
	 * SD-card JSON into the XML store and picks the names to offer. Its last step runs on the UI
	 * thread: it fills the login fields and closes the dialog once the config fetch has also
	 * finished.
	 */
	void loadUser() {
		dialogUtil.showLoadingDialod();
		sdCardUtil = new SDCardUtil();
		final ArrayList<String> sdList = sdCardUtil.getAllName(context);
		final ArrayList<String> sharepreLists = userManager.getSavaUserNames();
		
		new Thread() {
			public void run() {
				// Every pair of a preference name and a different SD name re-saves that SD entry
				// to XML, keyed by bind_username when set and by username otherwise.
				for (String sharepreName : sharepreLists) {
					for (String sdListName : sdList) {
							if (!sharepreName.equals(sdListName)) {
								{
									try {
								String jsonByName = sdCardUtil.getJsonByName(sdListName);
								if (jsonByName != null) {
								JSONObject result = new JSONObject(jsonByName);
								User user = userManager.parseJSON(result);
								String bind_username = user.getBind_username();
								
									if (bind_username == null || bind_username.equals("")) {
										userManager.saveDataToXML(result, user.getUsername());
									} else {
										userManager.saveDataToXML(result, bind_username);
									}
								}
								} catch (JSONException e) {
									e.printStackTrace();
									isLoadUserFinish = true;
									if (isgetSdkRuntimeConfFinish && isLoadUserFinish){
										dialogUtil.dismissDialod();
									}
								}
								}
							}
					}
				}
				
				// With no names in preferences, the SD card becomes the only source. With no SD
				// names either, EMPTY_USER_LIST is posted; it has no case of its own, so the
				// handler only closes the dialog.
				if (sharepreLists.size() == 0) {
					if (sdList == null || sdList.size() <= 0) {
						handler.sendEmptyMessage(EMPTY_USER_LIST);
						return;
					} else {
						// The copy drops accounts whose saved JSON has data.isOauth true, which
						// openLoginWithType sets, so open-login accounts are not offered for
						// saved-account login.
						ArrayList<String> sdListCopy = new ArrayList<String>();
						sdListCopy.addAll(sdList);
					try {	
					for (String sdListName: sdList) {
						String jsonByName = sdCardUtil.getJsonByName(sdListName);
						if (jsonByName != null){
							JSONObject result = new JSONObject(jsonByName);
							if (result != null) {
								JSONObject data = result.optJSONObject("data");
								if (data != null) {
									boolean isOauth = data.optBoolean("isOauth", false);
									if (isOauth) {
										String username = data.optString("username", "");
										sdListCopy.remove(username);
										continue;
									}
								}
							}
						
						result = new JSONObject(jsonByName);
						User user = userManager.parseJSON(result);
						if (user.isOauth()) {
							names.remove(user.getUsername());
						}
						String bind_username = user.getBind_username();
						
							if (bind_username == null || bind_username.equals("")) {
								userManager.saveDataToXML(result, user.getUsername());
							} else {
								userManager.saveDataToXML(result, bind_username);
							}
						}
					}
					// Assigned after the loop so the list shown is the filtered copy; on a JSON
					// error the partly filtered copy is used.
					names = sdListCopy;
					} catch (JSONException e) {
						e.printStackTrace();
						names = sdListCopy;
						isLoadUserFinish = true;
						if (isgetSdkRuntimeConfFinish && isLoadUserFinish){
							dialogUtil.dismissDialod();
						}
					}
					currentname = sdCardUtil.getFristNameBySDCard(sdList, context);
					
					}
					
				} else {
					// With preference names present, those names and the remembered current name
					// are used as they stand.
					names = userManager.getSavaUserNames();
					currentname = UserManager.getCurrentName(context);
				}
				
				handler.post(new Runnable() {

					@Override
					public void run() {
						isLoadUserFinish = true;
						if (isgetSdkRuntimeConfFinish && isLoadUserFinish){
							dialogUtil.dismissDialod();
						}
						showOrGoneListname(names);
						// Prefers the remembered name when it is in the list, else the first
						// entry. For example, names ["a","b"] with current "c" selects "a".
						if (!names.isEmpty()) {
							if (currentname != null && !currentname.equals("") && names.contains(currentname)) {
								cName = currentname;
							} else {
								cName = names.get(0);
							}
							if (cName != null && !cName.equals("")) {
								et_login_input_username.setText(cName);
								et_login_input_pass.setText("******");
								loginType = SIGN_TYPE;
							}
						}
					}
					
				});
			}
		}.start();
	}

	/**
	 * Runs on a worker thread. The parsed user becomes UserManager.currentUser even on failure. On
	 * a code match it is saved to XML, preferences and, if present, the SD card, and LOGIN_SUCCESS
	 * is posted; a mismatch posts 2 with the User, and a null reply posts 3.
	 */
	void loginResult(UserManager userManager, JSONObject result,
			int expectCode, String name_login) {
		if (result != null) {
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			User user = userManager.parseJSON(result);
			UserManager.currentUser = user;
			if (user != null && user.getCode() == expectCode) {
				message.what = LOGIN_SUCCESS;
				UserDeclare.visitList = true;
				userManager.saveDataToXML(result, name_login);
				OtherManager.rememberCurrentUserName(context, name_login);
				OtherManager.setAuto(context, true);
				UserDeclare.setUser(user);
				UserDeclare.saveUserToSP(context, result);
				if (FileUtils.checkSDCard()) {
					if (sdCardUtil == null) {
						sdCardUtil = new SDCardUtil();
					}
					try {
						sdCardUtil.saveDataBySDCard(result, name_login);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				message.what = 2;
			}
			bundle.putSerializable("user", user);
			message.setData(bundle);
			handler.sendMessage(message);
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	@SuppressLint({ "ResourceAsColor", "HandlerLeak" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == UserListActivity.resultCode) {
			String name = data.getStringExtra("name");
			if (name != null && !name.equals("")) {
				et_login_input_username.setText(name);
				et_login_input_pass.setText("******");
				loginType = SIGN_TYPE;
			}
		} else {
			
			// QQ login request code
			if (requestCode == 11101) {
				Tencent.onActivityResultData(requestCode, resultCode, data,loginListener);
			}
			
			if (requestCode == FIND_CUSTOMER_REQUEST_CODE) {
				ll_findpass.setVisibility(View.VISIBLE);
			}
			if (requestCode == FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE) {
				ll_login.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == findViewIdByName("tv_to_customer")) {
			startActivity(new Intent(context, CustomerServiceActivity.class));
			// 找回密码页面
		} else if (id == findViewIdByName("btn_login_findpass")
				|| id == findViewIdByName("btn_login_losspassword_click")) {
			btn_login_losspassword.setPressed(true);
			setFindpassView();
			// 登录页面
		} else if (id == findViewIdByName("btn_login")) {
			String strLoginName = et_login_input_username.getText().toString()
					.trim();
			String strLoginPass = et_login_input_pass.getText().toString()
					.trim();
			// PASSWORD_TYPE needs both fields and sends the name in lower case. SIGN_TYPE only
			// needs the password field non-empty, which the mask satisfies, and logs in from saved
			// data.
			switch (loginType) {
			case PASSWORD_TYPE:
				
				if (strLoginName == null || strLoginName.equals("")) {
					Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_no_username")));
				} else {
					if (strLoginPass == null || strLoginPass.equals("")) {

						Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_no_password")));
					} else {
						login(strLoginName.toLowerCase(), strLoginPass);
					}
				}
				break;
			case SIGN_TYPE:
				
				if (strLoginPass == null || strLoginPass.equals("")) {
					Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_no_password")));
				} else {
					loginBySgin(strLoginName.toLowerCase());
				}
				break;

			default:
				break;
			}
		} else if (id == findViewIdByName("btn_to_register")) {
			showRegisterByPhoneView();
			// 注册页面
			// 确认按钮
		} else if (id == findViewIdByName("btn_register_confirm")) {
			String strRegisterName = et_register_input_username.getText()
					.toString().trim();
			String strRegisterPass = et_register_input_pass.getText()
					.toString().trim();
			userManager.getUser(context, UserManager.getCurrentName(context));
			if (TextUtils.isEmpty(strRegisterName) ) {
				showMessage(context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_no_username")));
			} else if (TextUtils.isEmpty(strRegisterPass)) {
				showMessage(context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_no_password")));
			} else if (!ValidateUtil.isPasswordLegal(strRegisterPass)) {
				showMessage(context.getString(RHelper.getStringResIDByName(context,"p2y9y_sdk_text_password_ilegal")));
			} else {
				dialogUtil.showLoginingDialod();
				register(strRegisterName, strRegisterPass);
			}
			// 返回登录页
		} else if (id == findViewIdByName("btn_register_back")) {
			showLoginView();
			
			// 找回密码
		} else if (id == findViewIdByName("btn_findpass_ok")) {
			if (checkUpInputDataIsLegal()) {
				forgetPassword();
			}
			// 返回登录页
		} else if (id == findViewIdByName("btn_findpass_back")) {
			showLoginView();
			// 修改密码，返回登录页
		} else if (id == findViewIdByName("btn_changepass_back")) {
			showLoginView();
			// 用户名点击按钮展开列表
		} else if (id == findViewIdByName("btn_login_showList_click")) {
			// The username field height is passed to the adapter along with the display metrics;
			// the adapter is built once and reused with the current names after that.
			float height = et_login_input_username.getLayoutParams().height;
			if (v_user_list_input_username_background.isShown()) {
				v_user_list_input_username_background.setVisibility(View.GONE);
				lv_userlist.setVisibility(View.GONE);
				btn_login_showList.setBackgroundResource(RHelper.getDrawableResIDByName(context, "p2y9y_sdk_login_userlist_down_icon"));
			} else {
				v_user_list_input_username_background.setVisibility(View.VISIBLE);
				lv_userlist.setVisibility(View.VISIBLE);
				btn_login_showList.setBackgroundResource(RHelper.getDrawableResIDByName(context, "p2y9y_sdk_login_userlist_up_icon"));
				if (names != null) {
					DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
						if (adapter == null) {
							adapter = new UserListAdapter(context, names, displaymetrics, height);
						}else {
							adapter.setUserNameList(names);
						}
						lv_userlist.setAdapter(adapter);
						adapter.notifyDataSetChanged();

				}
			}
			// 找回密码页面客服
		} else if (id == findViewIdByName("btn_findpass_customer")) {
			// Remembers that the customer panel was opened from recovery, so its back button and
			// the device back key return there instead of to login.
			isFindpass2Customer = true;
			setCustomerData();
			ll_customer.setVisibility(View.VISIBLE);
			ll_findpass.setVisibility(View.GONE);
		} else if (id == findViewIdByName("cb_register_agreement")) {
			DeviceUtils.openUrlByBrowser(context, mSharePreUtil.getAgreementUrl());
			// 登录页客服
		} else if (id == findViewIdByName("btn_login_customer")) {
			setCustomerData();
			ll_customer.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.GONE);
			isFindpass2Customer = false;
		} else if (id == findViewIdByName("btn_customer_back")) {
			if (!isFindpass2Customer) {	
				ll_customer.setVisibility(View.GONE);
				ll_login.setVisibility(View.VISIBLE);
			} else {
				ll_customer.setVisibility(View.GONE);
				ll_findpass.setVisibility(View.VISIBLE);
			}
		} else if (id == findViewIdByName("tv_customer_visit_web")) {
			DeviceUtils.openUrlByBrowser(context, customerService.officialSite);
		} else if (id == findViewIdByName("btn_registerbp_by_username")) {
			showRegisterView();
		} else if (id == findViewIdByName("btn_register_by_phone")) {
			showRegisterByPhoneView();
		} else if (id == findViewIdByName("btn_registerbp_back")) {
			showLoginView();
		} else if (id == findViewIdByName("btn_registerbp_confirm")) {
			registerByPhone();
		} else if (id == findViewIdByName("btn_registerbp_send_sms")) {
			String phone = et_registerbp_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				showToast("手机号码不能为空");
				return;
			}
			if (!ValidateUtil.isPhoneNumEqualsRegex(phone)) {
				showToast("手机号码非法");
				return;
			}
			getVerificationCode(phone);
		} else if (id == findViewIdByName("btn_binding_phone_binding")) {
			String phone = et_binding_phone_input_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				showToast("手机号码不能为空");
				return;
			}
			if (!ValidateUtil.isPhoneNumEqualsRegex(phone)) {
				showToast("手机号码非法");
				return;
			}
			String verification = et_binding_phone_input_sms.getText().toString().trim();
			if (TextUtils.isEmpty(verification)) {
				showToast("请输入验证码");
				return;
			}
			sendVerificationCode(phone, verification);
		} else if (id == findViewIdByName("btn_binding_phone_latter")) {
			// Skips binding: the stored current user is reported with its username blanked, as on
			// the normal success path.
			User currentUser = userManager.getUser(context, UserManager.getCurrentName(context));
			Intent data = new Intent();
			currentUser.setUsername("");
			data.putExtra("user", currentUser);
			if (lastCallBack != null) {
				lastCallBack.onEventDispatch(resultCode, data);
			}
			finish();
		} else if (id == findViewIdByName("btn_binding_phone_send_sms")) {
			String phone = et_binding_phone_input_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				showToast("手机号码不能为空");
				return;
			}
			if (!ValidateUtil.isPhoneNumEqualsRegex(phone)) {
				showToast("手机号码非法");
				return;
			}
			getVerificationCode(phone);
		} else if (id == findViewIdByName("p2y9y_sdk_oauth_wechat_button")) {
			loginByWeChat();
		} else if (id == findViewIdByName("p2y9y_sdk_oauth_weibo_button")) {

		} else if (id == findViewIdByName("p2y9y_sdk_oauth_qq_button")) {
			// A new Tencent instance is made per click, and login starts only without a valid
			// session. The result comes back through onActivityResult to loginListener.
			showToast("qq 登录");
			String qqAppid = ApplicationHelper.getQQAppId(this);
			System.out.println("qqAppid:"+qqAppid);
			mTencent = Tencent.createInstance(ApplicationHelper.getQQAppId(this),getApplicationContext());
			if(!mTencent.isSessionValid()) {
				mTencent.login(this,"",null);
			}else {
		     System.out.println("isSessionValid:false");
			}	
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setupView();
		addListener();
		ActivityUtil.getInstance().addActivity("loginactivity", this);
		start = System.currentTimeMillis();
		getSdkRuntimeConf();
		loadUser();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivity = false;
		if (dialogUtil != null) {
			dialogUtil.dismissDialod();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String name = names.get(position);
		
		if (name != null && !name.equals("")) {
			et_login_input_username.setText(name);
			et_login_input_pass.setText("******");
			loginType = SIGN_TYPE;
			v_user_list_input_username_background.setVisibility(View.GONE);
			lv_userlist.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// back is ignored while the binding phone page is shown
			if (!ll_binding_phone.isShown()) {
				if ((!ll_login.isShown() && !isFindpass2Customer) || (!ll_login.isShown() && ll_findpass.isShown())) {
					showLoginView();
				} else if (ll_customer.isShown() && isFindpass2Customer) {
					setFindpassView();
				} else {
					finish();
				}
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	protected void onResume() {
		if (ll_login.isShown()) {
			btn_login_user_icon.setPressed(true);
			btn_login_losspassword.setPressed(false);
			et_login_input_pass.clearFocus();
			et_login_input_username.setFocusable(true);
			et_login_input_username.setFocusableInTouchMode(true);
			et_login_input_username.requestFocus();
			
		}
		super.onResume();
	}

	/**
	 * Runs on a worker thread for both QQ and WeChat. On OPENLOGINSUCCESS it sets data.isOauth to
	 * true before parsing and saving, so later loads can tell open-login accounts apart. Other
	 * codes post 2, and a JSON error posts 3.
	 */
	public void openLoginWithType(String service,String openid, String openInfo) {
		Message message = Message.obtain();
		Bundle bundle = new Bundle();
		try {
			JSONObject result = userManager.openLogin(openid, openInfo, service);
			if (result.optInt("code", -1) == OPENLOGINSUCCESS) {
				JSONObject data = result.optJSONObject("data");
				data.put("isOauth", true);
				result.put("data", data);
				User user = userManager.parseJSON(result);
				UserManager.currentUser = user;
				String name_login = user.getUsername();
				if (user != null) {
					message.what = LOGIN_SUCCESS;
					System.err.println("openLoginSuccessOperation");
					openLoginSuccessOperation(result, user, name_login);
				}
				bundle.putSerializable("user", user);
			} else {
				message.what = 2;
			}
		} catch (JSONException e) {
			System.err.println("JSONException");
			e.printStackTrace();
			message.what = 3;
		}
		message.setData(bundle);
		System.err.println("sendMessage");
		handler.sendMessage(message);
	}

	@SuppressLint("HandlerLeak")
	final class LoginHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			dialogUtil.dismissDialod();
			String text;
			User user = (User) msg.getData().getSerializable("user");
			System.err.println("msg.what: "+msg.what);
			switch (msg.what) {
			case LOGIN_SUCCESS:
				boolean isOauth = user.isOauth();
				String bind_phone = user.getBind_phone();
				HeartManager.getHeartManager(context).startHeartbeat();
				// A bind_phone of "0" on a non-open-login account opens the binding panel instead
				// of finishing. Otherwise the User goes to the listener with its username blanked.
				if ("0".equals(bind_phone) && !isOauth) {
					showBindingPhoneView();
				} else {
					Intent data = new Intent();
					user.setUsername("");
					data.putExtra("user", user);
					if (lastCallBack != null) {
						lastCallBack.onEventDispatch(resultCode, data);
					}
					finish();
				}
				break;
			case 2:
				complain(user.getMessage());
				break;
			case 3:
				complain(context.getString(RHelper.getStringResIDByName(context,"p2y9y_sdk_text_timeout")));
				break;
			case 4:
				loginBySgin(UserManager.getCurrentName(context));
				break;
			case LOGIN_AUTO_SUCCESS:
				complain(user.getMessage());
				break;
			case 6: // 找回密码
				complain(getResources().getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_findpass_ok")));
				break;
			case 7:
				complain(user.getMessage());
				break;
			case 9:
				complain(user.getMessage());
				break;
			case FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE:  //重新注册
				if (user == null) {
					// SMS code failures carry only a text message
					Toasts.makeText(context, msg.obj);
					break;
				}
				complain(user.getMessage());
				showRegisterView();
				et_register_input_username.setText(user.getUsername());
				et_register_input_pass.setText(user.getPassword());
				break;
			case GET_SMSCODE_SUCCESS:
				Toasts.makeText(context, msg.obj);
				break;
			case GET_SMSCODE_FAILED:
				text = (String) msg.obj;
				Toasts.makeText(context, text);
				break;
			case BINDING_RESULT:
				Reslut result = (Reslut) msg.obj;
				// "21" is the reply code that marks a successful binding. The stored current user
				// is then reported and the activity finishes; the toast still shows the server
				// message.
				if ("21".equals(result.getCode())) {
					UserManager.isPhoneBing = "1";
					User currentUser = userManager.getUser(context, UserManager.getCurrentName(context));
					Intent data = new Intent();
					currentUser.setUsername("");
					data.putExtra("user", currentUser);
					if (lastCallBack != null) {
						lastCallBack.onEventDispatch(resultCode, data);
					}
					finish();
				}
				showToast(result.getMessage());
				break;
			case BINDING_EXCEPTION:
				text = (String) msg.obj;
				showToast(text);
				break;
			case SENDCODERESULT:
				text = (String) msg.obj;
				if (text != null) {
					showToast(text);
				}
				break;
			case SENDCODESUCCESS:
				HashMap<String, Object> map = (HashMap<String, Object>)msg.obj;
				String userName = (String)map.get("username");
				String pass = (String)map.get("password");
				if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pass)) {
					register(userName, pass);
				}
				break;
			case SENDOAUTHRESULT:
				text = (String)msg.obj;
				showToast(text);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * On QUICK_LOGIN_SUCCESS the user is saved and made current, and the handler opens the
	 * register panel prefilled with the returned username and password. Any other code posts 5 to
	 * show the server message, and a null reply posts 3.
	 */
	void quickLogin(JSONObject result) {
		Message message = new Message();
		if (result != null) {
			Bundle bundle = new Bundle();
			User user = userManager.parseJSON(result);
			UserManager.currentUser = user;
			bundle.putSerializable("user", user);
			message.setData(bundle);
			if (user != null && user.getCode() == QUICK_LOGIN_SUCCESS) {
				UserDeclare.visitList = true;
				userManager.saveDataToXML(result, user.getUsername());
				OtherManager.rememberCurrentUserName(context, user.getUsername());
				OtherManager.setAuto(context, true);
				UserDeclare.setUser(user);
				UserDeclare.saveUserToSP(context, result);
				registerType = 0;
				message.what = FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE;
			} else {
				message.what = LOGIN_AUTO_SUCCESS;
			}
		} else {
			message.what = 3;
		}
		handler.sendMessage(message);
	}
	/**
	 * 授权登录 
	 * 
	 * @param code
	 */
	public void sendOAuth(final String code) {
		dialogUtil.showLoadingDialod();
		new Thread() {
			public void run() {
				Message message = new Message();
				message.what = SENDOAUTHRESULT;
				JSONObject oauth_json,userinfo ;
				String access_token = "";
				String openid = "";
				try {
					String savedOauth = SharedPreferencesUtils.getString(context, CONFIG,WeChatUtil.getAppid(context));
					if (TextUtils.isEmpty(savedOauth)) {
						oauth_json = WeChatUtil.getAccessToken(context, code);
						if (TextUtils.isEmpty(oauth_json.toString())) {
							return;
						}
					} else {
						oauth_json = new JSONObject(savedOauth);
					}
					access_token =  oauth_json.optString("access_token", "");
					openid =  oauth_json.optString("openid", "");
					if (TextUtils.isEmpty(access_token)) {
						oauth_json = WeChatUtil.getAccessToken(context, code);
					} else {
						if (!WeChatUtil.auth(context, access_token, openid)) {
							String refreshReply = WeChatUtil.refreshToken(context, oauth_json.optString("refresh_token", "refresh_token"));
							if (TextUtils.isEmpty(refreshReply)) {
								return;
							}
							oauth_json = new JSONObject(refreshReply);
							if (!oauth_json.isNull("errcode")) {
								return;
							}
							SharedPreferencesUtils.saveString(context, CONFIG,
									WeChatUtil.getAppid(context),
									oauth_json.toString());
							access_token =  oauth_json.optString("access_token", "-1");
							openid =  oauth_json.optString("openid", "-1");
						}
						String userinfoReply = WeChatUtil.userinfo(context, access_token, openid);
						if (!TextUtils.isEmpty(userinfoReply)) {
							userinfo = new JSONObject(userinfoReply);
							if (userinfo.isNull("errcode")) {
								;
							}  else {
								message.obj = userinfo.optString("errmsg", "登录失败");
								handler.sendMessage(message);
								return;
							}
							// The raw user info reply becomes the open-login payload under service
							// "weixin".
							openLoginWithType("weixin", openid, userinfoReply);
						}
					}
				} catch (JSONException e) {
					message.obj = "登录出现异常";
					handler.sendMessage(message);
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Each panel setter finds its layout by name, builds the layout model on it and copies the
	 * model's views into fields for the listeners and click handling.
	 */
	private void setBindingPhoneView(DisplayMetrics displaymetrics) {
		ll_binding_phone = (RelativeLayout) findViewByName("ll_binding_phone");
		BindingPhoneLayoutModel model = new BindingPhoneLayoutModel(context, ll_binding_phone, displaymetrics);
		et_binding_phone_input_phone = model.et_binding_phone_input_phone;
		et_binding_phone_input_sms = model.et_binding_phone_input_sms;
		btn_binding_phone_binding = model.btn_binding_phone_binding;
		btn_binding_phone_latter = model.btn_binding_phone_latter;
		btn_binding_phone_send_sms = model.btn_binding_phone_send_sms;
	}

	/**
	 * Loads the service details from preferences once and caches them, then fills the four text
	 * views with merged labels.
	 */
	private void setCustomerData() {
		if (customerService == null) {
			customerService = mSharePreUtil.getCustomerService();
		}
		tv_customer_talk_to.setText(findtAndMergeString("p2y9y_sdk_tv_customer_talk_to", customerService.serviceQQ));
		tv_customer_email.setText(findtAndMergeString("p2y9y_sdk_tv_customer_email", customerService.serviceEmail));
		tv_customer_visit_web.setText(findtAndMergeString("p2y9y_sdk_tv_customer_visit_web", customerService.officialSite));
		tv_customer_number.setText(findtAndMergeString("p2y9y_sdk_tv_customer_number", customerService.serviceTel));
	}

	private void setCustomerServiceView(DisplayMetrics displaymetrics) {
		ll_customer = (RelativeLayout) findViewByName("ll_customer");
		CustomerServiceLayoutModel model = new CustomerServiceLayoutModel(context, ll_customer, displaymetrics);
		tv_customer_talk_to = model.tv_customer_talk_to;
		tv_customer_email = model.tv_customer_email;
		tv_customer_visit_web = model.tv_customer_visit_web;
		tv_customer_number = model.tv_customer_number;
		btn_customer_back = model.btn_customer_back;
		if (customerService != null) {
			setCustomerData();
		}

	}
	
	private void setFindPasswordView(DisplayMetrics displaymetrics) {
		ll_findpass = (RelativeLayout) findViewByName("ll_findpass");
		FindPasswordLayoutModel model = new FindPasswordLayoutModel(context, ll_findpass, displaymetrics);
		btn_findpass_ok = model.btn_findpass_ok;
		btn_findpass_back = model.btn_findpass_back;
		et_findpass_input_username = model.et_findpass_input_username;
		et_findpass_input_phone = model.et_findpass_input_phone;
		et_findpass_input_username = model.et_findpass_input_username;
		btn_findpass_customer = model.btn_findpass_customer;
	}
	
	/**
	 * Leaves the register and binding panels as they are; only login, customer service and
	 * recovery are switched.
	 */
	private void setFindpassView() {
		ll_login.setVisibility(View.GONE);
		ll_customer.setVisibility(View.GONE);
		ll_findpass.setVisibility(View.VISIBLE);
	}

	private void setLoginView(DisplayMetrics displaymetrics) {
		ll_login = (RelativeLayout) findViewByName("ll_login");
		LoginLayoutModel model = new LoginLayoutModel(context, ll_login, displaymetrics);
		btn_login_password_icon = model.btn_login_password_icon;
		btn_login_user_icon = model.btn_login_user_icon;
		btn_login_user_icon.setPressed(true);
		cb_remember_password = model.cb_remember_password;
		v_user_list_input_username_background = model.v_user_list_input_username_background;
		lv_userlist = model.lv_userlist;
		tv_to_findpass = model.tv_to_findpass;
		btn_login = model.btn_login;
		btn_to_register = model.btn_to_register;
		btn_login_showList = model.btn_login_showList;
		btn_login_showList_click = model.btn_login_showList_click;
		btn_login_losspassword = model.btn_login_losspassword;
		btn_login_losspassword_click = model.btn_login_losspassword_click;
		et_login_input_username = model.et_login_input_username;
		et_login_input_pass = model.et_login_input_pass;
		btn_login_customer = model.btn_login_customer;
		btn_login_findpass = model.btn_login_findpass;
		
		p2y9y_sdk_oauth_wechat_button = model.p2y9y_sdk_oauth_wechat_button;
		p2y9y_sdk_oauth_qq_button = model.p2y9y_sdk_oauth_qq_button;
		loginListener = new BaseUiListener();
		if (mSharePreUtil.getRememberPassword()) {
			cb_remember_password.setChecked(true);
		}
	}

	private void setRegisterByPhoneView(DisplayMetrics displaymetrics) {
		ll_register_by_phone = (RelativeLayout) findViewByName("ll_register_by_phone");
		RegisterByPhoneLayoutModel model = new RegisterByPhoneLayoutModel(context, ll_register_by_phone, displaymetrics);
		btn_registerbp_by_username = model.btn_registerbp_by_username;
		btn_registerbp_back = model.btn_registerbp_back;
		et_registerbp_phone = model.et_registerbp_phone;
		et_registerbp_input_sms = model.et_registerbp_input_sms;
		et_registerbp_input_pass = model.et_registerbp_input_pass;
		btn_registerbp_confirm = model.btn_registerbp_confirm;
		btn_registerbp_send_sms = model.btn_registerbp_send_sms;
	}

	private void setRegisterView(DisplayMetrics displaymetrics) {
		ll_register = (RelativeLayout) findViewByName("ll_register");
		RegisterLayoutModel model = new RegisterLayoutModel(context, ll_register, displaymetrics);
		et_register_input_username = model.et_register_input_username;
		et_register_input_pass = model.et_register_input_pass;
		cb_register_agreement = model.cb_register_agreement;
		btn_register = model.btn_register_confirm;
		btn_register_back = model.btn_register_back;
		btn_register_by_phone = model.btn_register_by_phone;
	}

	/**
	 * The content view must be set first, since every panel setter looks its layout up by name in
	 * it.
	 */
	private void setupView() {
		setContentView(findLayoutIdByName("p2y9y_sdk_activity_login"));
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		setLoginView(displaymetrics);
		setRegisterByPhoneView(displaymetrics);
		setRegisterView(displaymetrics);
		setFindPasswordView(displaymetrics);
		setBindingPhoneView(displaymetrics);
		setCustomerServiceView(displaymetrics);
	}

	/**
	 * Hides every entry panel and shows binding; while it is visible, onKeyDown ignores back.
	 */
	private void showBindingPhoneView() {
		ll_login.setVisibility(View.GONE);
		ll_register_by_phone.setVisibility(View.GONE);
		ll_findpass.setVisibility(View.GONE);
		ll_register.setVisibility(View.GONE);
		ll_binding_phone.setVisibility(View.VISIBLE);
	}

	/**
	 * Also clears the recovery and register inputs so that returning to those panels starts empty.
	 */
	private void showLoginView() {
		ll_login.setVisibility(View.VISIBLE);
		ll_findpass.setVisibility(View.GONE);
		ll_register.setVisibility(View.GONE);
		ll_register_by_phone.setVisibility(View.GONE);
		ll_customer.setVisibility(View.GONE);
		et_findpass_input_phone.setText("");
		et_findpass_input_username.setText("");
		et_register_input_pass.setText("");
		et_register_input_username.setText("");
		btn_login_showList.setPressed(false);
		btn_login_losspassword.setPressed(false);
		btn_login_password_icon.setPressed(false);
	}

	/**
	 * Shows a modal dialog whose button only dismisses it.
	 */
	private void showMessage(String message) {
		DialogUtil.showDialog(this, message,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.dismiss();
					}
				});
	}

	private void showOrGoneListname(ArrayList<String> list) {
		if (list.size() > 1) {
			if (UserDeclare.visitList) {
			}
		}
	}

	/**
	 * Opens phone registration and hides the other panels, including customer service.
	 */
	private void showRegisterByPhoneView() {
		ll_login.setVisibility(View.GONE);
		ll_register_by_phone.setVisibility(View.VISIBLE);
		ll_register.setVisibility(View.GONE);
		ll_findpass.setVisibility(View.GONE);
		ll_register.setVisibility(View.GONE);
		ll_customer.setVisibility(View.GONE);
	}
	
	private void showRegisterView() {
		ll_login.setVisibility(View.GONE);
		ll_register_by_phone.setVisibility(View.GONE);;
		ll_findpass.setVisibility(View.GONE);
		ll_register.setVisibility(View.VISIBLE);
	}
	
	 /**
	  * Reads the push registration id; its return value is not kept.
	  */
	 private void updateStatus() {
		 UmengRegistrar.getRegistrationId(this);
	 }
	
	 /**
	  * The push registration callback may arrive off the UI thread, so it posts updateStatus to
	  * pushHandler.
	  */
	 public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

	        @Override
	        public void onRegistered(String registrationId) {
	            pushHandler.post(new Runnable() {
	                
	                @Override
	                public void run() {
	                    updateStatus();
	                }
	            });
	        }
	    }; 
}

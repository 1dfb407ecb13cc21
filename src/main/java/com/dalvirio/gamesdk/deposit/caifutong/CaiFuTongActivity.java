/*
 * Runs a card deposit screen: the amount and payment type arrive as Intent extras, and the user
 * enters a card account and password. Pressing confirm validates the input and the amount, then
 * starts a worker thread that calls BillingManager.payByCaiFuTong while a loading dialog shows.
 * The worker hands the response string to mHandler, which closes the dialog, shows a toast or a
 * result dialog, and finishes with result 10015 only when the response's data holds code "200".
 * The fields money, caifutongPaymentType and dialogUtil are set in init and shared by the view
 * setup, validation, worker and handler, so onCreate must call init before the other setup steps.
 */
package com.dalvirio.gamesdk.deposit.caifutong;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvirio.gamesdk.BaseActivity;
import com.dalvirio.gamesdk.CustomerServiceActivity;
import com.dalvirio.gamesdk.DepositsActivity;
import com.dalvirio.gamesdk.entity.BillingResult;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.manager.BillingManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.HTMLUtil;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.Toasts;

import org.json.JSONException;
import org.json.JSONObject;

public class CaiFuTongActivity extends BaseActivity implements View.OnClickListener {
	
	private int money; //提交的支付金额
	public static final String MONEY = "money";
	public static final String INFO = "info";
	public static final String PAY_SUCCESS = "200";
	/**
	 * Read once from the Intent extra caifutongPaymentType (default 0); it chooses the labels, the
	 * allowed amounts and the card type sent to the server.
	 */
	private int caifutongPaymentType;
	
	public static final int YI_DONG = 0;
	public static final int LIAN_TONG = 1;
	public static final int DIAN_XIN = 2;
	
	private TextView tv_sdk_deposits_user;
	private TextView tv_sdk_deposits_money;
	private TextView caifutong_card_type;//财付通付款方式
	private TextView p2y9y_sdk_rechargeablecard_pay_tips;//充值卡提示
	
	private EditText caifutong_card_account;
	private EditText caifutong_card_password;
	
	private BillingManager billingManager = new BillingManager();
	Context mContext;
	
	/**
	 * Must run first, because findView, initView and the handler all use mContext, dialogUtil and
	 * the Intent values set here.
	 */
	private void init() {
		mContext = this;
		dialogUtil = new DialogUtil(mContext);
		money = getIntent().getIntExtra(MONEY, 0);
		caifutongPaymentType = getIntent().getIntExtra("caifutongPaymentType", 0);
	}
	
	/**
	 * Resolves the layout and view ids by name through RHelper rather than generated R constants,
	 * and wires both buttons and the customer service link to this activity's onClick.
	 */
	private void findView(Context mContext) {
		setContentView(RHelper.getLayoutResIDByName(mContext, "p2y9y_sdk_activity_caifutong"));
		
		Button bt_sdk_deposits_back_to_game = (Button) findViewById(RHelper.getIdResIDByName(mContext, "bt_sdk_deposits_back_to_game"));
		bt_sdk_deposits_back_to_game.setOnClickListener(this);
		
		TextView tv_deposit_customer_service = (TextView) findViewById(RHelper.getIdResIDByName(mContext, "tv_deposit_customer_service"));
		tv_deposit_customer_service.setOnClickListener(this);
		
		tv_sdk_deposits_user = (TextView) findViewById(RHelper.getIdResIDByName(mContext, "tv_sdk_deposits_user"));
		tv_sdk_deposits_money = (TextView) findViewById(RHelper.getIdResIDByName(mContext, "tv_sdk_deposits_money"));
		
		caifutong_card_type = (TextView) findViewById(RHelper.getIdResIDByName(mContext, "caifutong_card_type"));
		
		p2y9y_sdk_rechargeablecard_pay_tips = (TextView) findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_rechargeablecard_pay_tips"));
		
		caifutong_card_account = (EditText) findViewById(RHelper.getIdResIDByName(mContext, "caifutong_card_account"));
		
		caifutong_card_password = (EditText) findViewById(RHelper.getIdResIDByName(mContext, "caifutong_card_password"));
		
		Button caifutong_go = (Button) findViewById(RHelper.getIdResIDByName(mContext, "caifutong_go"));
		caifutong_go.setOnClickListener(this);
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// Both buttons share the same height and top and bottom margins; confirm gets a right
		// margin and zero left, while cancel gets the reverse.
		LayoutUtil.resetButtonSize(caifutong_go, mContext, new Size(0, findViewSizeByName("CTF_BUTTON_H"), findViewSizeByName("CTF_BUTTON_MT"), 0, findViewSizeByName("CTF_BUTTON_MR"), findViewSizeByName("CTF_BUTTON_MB")), 34, metrics);
		
		Button caifutong_cancle = (Button) findViewById(RHelper.getIdResIDByName(mContext, "caifutong_cancle"));
		caifutong_cancle.setOnClickListener(this);
		LayoutUtil.resetButtonSize(caifutong_cancle, mContext, new Size(0, findViewSizeByName("CTF_BUTTON_H"), findViewSizeByName("CTF_BUTTON_MT"), findViewSizeByName("CTF_BUTTON_ML"), 0, findViewSizeByName("CTF_BUTTON_MB")), 34, metrics);
		
	}
	
	private void initView() {
		
		tv_sdk_deposits_user.setText(UserManager.getCurrentName(mContext));
		tv_sdk_deposits_money.setText(money+"");
		
		String typeName = "";
		String tip = "";

		// Any type other than the three DepositsActivity constants leaves typeName and tip empty,
		// so the label and prompt are formatted with empty strings.
		if (caifutongPaymentType == DepositsActivity.CAI_FU_TONG_YI_DONG) {
			typeName = getString(RHelper.getStringResIDByName(mContext, "p2r9r_sdk_deposit_yidong"));
			tip = getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_deposits_yd_tips"));
		} else if (caifutongPaymentType == DepositsActivity.CAI_FU_TONG_LIAN_TONG) {
			typeName = getString(RHelper.getStringResIDByName(mContext, "p2r9r_sdk_deposit_liantong"));
			tip = getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_deposits_lt_tips"));
		} else if (caifutongPaymentType == DepositsActivity.CAI_FU_TONG_DIAN_XIN) {
			typeName = getString(RHelper.getStringResIDByName(mContext, "p2r9r_sdk_deposit_dianxin"));
			tip = getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_deposits_dx_tips"));
		}
		
		// typeName is wrapped by HTMLUtil.fontColor and inserted into a string resource;
		// Html.fromHtml then turns that markup into styled text for the label.
		String value = mContext.getString(RHelper.getStringResIDByName(mContext, "p2r9r_sdk_deposits_caifutong_type"), HTMLUtil.fontColor("#CA814C", typeName));
		caifutong_card_type.setText(Html.fromHtml(value));
		
		p2y9y_sdk_rechargeablecard_pay_tips.setText(getString(RHelper.getStringResIDByName(mContext, "p2r9r_sdk_deposits_warm_prompt3"), tip));
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed first so the loading dialog closes on every outcome, including a failed
			// submission.
			dialogUtil.dismissDialod();
			String data = msg.getData().getString("data");
			if(data == null){ //没有获取到结果，提交失败
				Toasts.makeText(mContext, mContext.getResources()
						.getString(RHelper.getStringResIDByName(mContext, "com_2y9y_submit_FAIL__1")));
				return;
			}
			// Two parts of the parsed result are used: getContent is shown to the user, and
			// getData is parsed as JSON when the dialog is closed.
			final BillingResult br = billingManager.parseResult(data);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_unionpay_pay_result_title")));	
			//展示支付结果信息
			builder.setMessage(br.getContent());				
			builder.setInverseBackgroundForced(true);
			//点击关闭，根据返回的code决定是否关闭此页面
			builder.setNegativeButton(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_unionpay_pay_result_close")), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					try {
						// If getData is not valid JSON, the exception is caught and the screen
						// stays open, just as for any code other than "200".
						JSONObject obj = new JSONObject(br.getData());
						if (PAY_SUCCESS.equals(obj.optString("code"))) {//只有返回成功才能关闭此页面
							setResult(10015);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			builder.create().show();
		};
	};

	/**
	 * Checks money against a fixed list for payment types 4, 5 and 6, and returns false for any
	 * other type. For example, type 5 with 10 gives false because 10 is not in its list, while
	 * type 6 with 200 gives true.
	 */
	private boolean isMoneyCountIsLegal() {
		//根据原关联的支付类型，所选的金额是否合适
		boolean isLegal = false;
		if (caifutongPaymentType == 4) {
			int LEGAL_MONEY[] = { 10, 20, 30, 50, 100, 300, 500 };
			for (int i = 0; i < LEGAL_MONEY.length; i ++) {
				if (money == LEGAL_MONEY[i]) {
					isLegal = true;
					break;
				}
			}
		} else if (caifutongPaymentType == 5) {
			int LEGAL_MONEY[] = { 20, 30, 50, 100, 300, 500 };
			for (int i = 0; i < LEGAL_MONEY.length; i++) {
				if (money == LEGAL_MONEY[i]) {
					isLegal = true;
					break;
				}
			}
		} else if (caifutongPaymentType == 6) {
			int LEGAL_MONEY[] = { 10, 20, 30, 50, 100, 200, 500 };
			for (int i = 0; i < LEGAL_MONEY.length; i ++) {
				if (money == LEGAL_MONEY[i]) {
					isLegal = true;
					break;
				}
			}
		}

		return isLegal;
	}
	
	DialogUtil dialogUtil;
	
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == RHelper.getIdResIDByName(mContext, "tv_money_service")) {
		} else if (vid == RHelper.getIdResIDByName(mContext, "bt_sdk_deposits_back_to_game")) {
			setResult(DepositsActivity.FINISH_RESULT);
			finish();
		} else if (vid == RHelper.getIdResIDByName(mContext,"caifutong_cancle")) {
			finish();
		
		} else if (vid == RHelper.getIdResIDByName(mContext, "tv_deposit_customer_service")) {
			Intent intent = new Intent (mContext, CustomerServiceActivity.class);
			// The customer service screen is started for a result with request code 21110; this
			// class does not override onActivityResult.
			startActivityForResult(intent, 21110);
			
		} else if (vid == RHelper.getIdResIDByName(mContext, "caifutong_go")) {
			
			//卡号
			String acount = caifutong_card_account.getText().toString().trim();
			if (acount == null || acount.equals("")) {
				Toasts.makeText(mContext, mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_deposit_caifutong_account_no_hint")));
				return;
			}
			//密码
			String password = caifutong_card_password.getText().toString().trim();
			if (password == null || password.equals("")) {
				Toasts.makeText(mContext, mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_deposit_caifutong_password_no_hint")));
				return;
			}
			//判断充值金额是否合法
			if (!isMoneyCountIsLegal()) {
				Toasts.makeText(mContext, mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_deposit_caifutong_count_ilegal")));
				return;
			}
			// The DepositeData constructor runs here on the UI thread and shows the loading dialog
			// before the worker thread starts.
			new Thread(new DepositeData(vid, acount, password)).start();
		} 
		
	}
	
	class DepositeData implements Runnable{
		
		int paymentType;
		String account, password;
		// card type sent to the server: 0 mobile, 1 unicom, 2 telecom
		int cardType;
		
		public DepositeData (int payId, String account, String password) {
			paymentType = payId;
			this.account = account;
			this.password = password;
			
			// cardType starts as the raw payment type and is replaced by 0, 1 or 2 only when it
			// matches one of the three DepositsActivity constants; for example, type 5 stays 5
			// unless a constant equals 5.
			cardType = caifutongPaymentType;
			if (caifutongPaymentType == DepositsActivity.CAI_FU_TONG_YI_DONG) {
				cardType = YI_DONG;
			}else if (caifutongPaymentType == DepositsActivity.CAI_FU_TONG_LIAN_TONG) {
				cardType = LIAN_TONG;
			}else if (caifutongPaymentType == DepositsActivity.CAI_FU_TONG_DIAN_XIN) {
				cardType = DIAN_XIN;
			}

			dialogUtil.showLoadingDialod();
		}
		
		@Override
		public void run() {
			// A blocking call on the worker thread; the billing payment type comes from the Intent
			// extra paymentType (default 0), not from this object's paymentType field. A null
			// return makes the handler show the submit failure toast.
			String data = billingManager.payByCaiFuTong(mContext, getIntent().getIntExtra("paymentType", 0), cardType, money, this.account, this.password, getIntent().getStringExtra(INFO));
			Message msg = new Message();
			msg.what = this.paymentType;
			msg.obj = data;
			// The handler reads the response only from this bundle key; msg.what and msg.obj are
			// set but not read by handleMessage.
			msg.getData().putString("data", data);
			
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: findView needs mContext from init, and initView needs both the Intent
		// values and the views found by findView.
		init();
		findView(mContext);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FloatManager.onPause();
	}
}

/*
 * Lets the player choose a payment method for the amount passed in the intent and hands the order
 * to the matching channel. onCreate builds one clickable row per method, with view ids 1 to 8
 * matching the type constants, then hides the rows listed in the payment config. A row for a
 * direct channel shows a loading dialog and fetches the order on a worker thread. The result comes
 * back through mHandler on the main thread, which picks Zhifubao, UnionpayUtils, GooglePay or the
 * WXAPI request by message type. The remaining rows open CaiFuTongActivity, and a successful
 * payment ends in a dialog that closes this screen.
 */
package com.dalvirio.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvirio.gamesdk.deposit.caifutong.CaiFuTongActivity;
import com.dalvirio.gamesdk.deposit.google.GooglePay;
import com.dalvirio.gamesdk.deposit.yinlian.UnionpayUtils;
import com.dalvirio.gamesdk.deposit.zhifubao.Zhifubao;
import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.interfa.PaySuccessInterface;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.manager.BillingManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.ApplicationHelper;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.SystemDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that onActivityResult checks before reading the pay_result extra from the
	 * returned intent.
	 */
	public static final int YIN_LIAN_REQUEST_CODE = 10;
	private int[] nameId;
	private int[] iconId;
	private BillingManager billingManager = new BillingManager();
	/**
	 * Payment type codes; each is also the view id of its row, because getChildView gives row i
	 * the id i + 1, and it is the what of the handler message.
	 */
	public static final int ZHI_FU_BAO = 1;
	public static final int YIN_LIAN = 2;
	public static final int XIN_YONG_KA = 3;
	public static final int CAI_FU_TONG_YI_DONG = 4;
	public static final int CAI_FU_TONG_LIAN_TONG = 5;
	public static final int CAI_FU_TONG_DIAN_XIN = 6;
	public static final int GOOGLE_PAY = 7;
	public static final int WEIXIN = 8;
	/**
	 * DEPOSITS_REQUEST tags the CaiFuTongActivity launch; a FINISH_RESULT returned for it triggers
	 * the success dialog.
	 */
	public static final int DEPOSITS_REQUEST = 10014;
	public static final int FINISH_RESULT = 10015;
	private boolean isNeedExitPay = false;
	private boolean isRation = false;

	private GooglePay googlePay;

	/**
	 * 退出支付界面
	 */
	private void exitAcitity() {
		// The result code comes from MoneyActivity, not from this class's own FINISH_RESULT.
		setResult(MoneyActivity.FINISH_RESULT);
		finish();
	}

	private int money;

	/**
	 * Shows a non-cancelable dialog whose only button finishes the activity through exitAcitity,
	 * so the player must acknowledge it before leaving.
	 */
	private void exitPay() {
		AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("")
				.setMessage(getString(RHelper.getStringResIDByName(mContext, "p2y9y_unionpay_pay_success")))
				.setNegativeButton(getString(RHelper.getStringResIDByName(mContext, "p2y9y_unionpay_pay_result_close")),
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								exitAcitity();
							}
						}).setCancelable(false).show();
	}

	/**
	 * 获取充值方式列表的子项
	 * 
	 * @param root
	 *            父类容器
	 * @param id
	 *            充值方式id号
	 * @param iconId
	 *            充值方式图标id号
	 * @param nameId
	 *            充值方式名称id号
	 * @return 充值方式列表的子项
	 */
	private View getChildView(LinearLayout root, int id, int iconId, int nameId) {
		// Inflated against root only for its layout parameters, with attachToRoot false, because
		// the caller adds it to a different container; the id set here is what onClick compares
		// with the type constants.
		LinearLayout childView = (LinearLayout) getLayoutInflater().inflate(
				findLayoutIdByName("p2y9y_sdk_layout_deposit_type"), root, false);
		childView.setId(id);
		((ImageView) childView.findViewById(findViewIdByName("p2r9r_deposit_type_icon"))).setImageResource(iconId);
		((TextView) childView.findViewById(findViewIdByName("p2r9r_deposit_type_name"))).setText(nameId);
		childView.setOnClickListener(this);
		return childView;
	}

	/**
	 * 初始化成员
	 */
	private void init() {
		mContext = this;

		dialogUtil = new DialogUtil(mContext);

		// iconId and nameId must keep the same length and order, because showDepositView indexes
		// both by position and position i becomes payment type i + 1.
		iconId = new int[] { simpleGetDrawable("p2y9y_sdk_botton_deposit_type1"),
				simpleGetDrawable("p2y9y_sdk_botton_deposit_type2"), simpleGetDrawable("p2y9y_sdk_botton_deposit_type3"),
				simpleGetDrawable("p2y9y_sdk_botton_deposit_type4"), simpleGetDrawable("p2y9y_sdk_botton_deposit_type5"),
				simpleGetDrawable("p2y9y_sdk_botton_deposit_type6"),
				simpleGetDrawable("p2y9y_sdk_botton_deposit_type7"), simpleGetDrawable("p2y9y_sdk_botton_deposit_type8")

		};

		nameId = new int[] { findStringIdByName("p2r9r_sdk_deposit_type1"),
				findStringIdByName("p2r9r_sdk_deposit_type2"), findStringIdByName("p2r9r_sdk_deposit_type3"),
				findStringIdByName("p2r9r_sdk_deposit_type4"), findStringIdByName("p2r9r_sdk_deposit_type5"),
				findStringIdByName("p2r9r_sdk_deposit_type6"), findStringIdByName("p2r9r_sdk_deposit_type7"),
				findStringIdByName("p2r9r_sdk_deposit_type8")

		};

		// money is 0 when the launching intent carries no extra; it is shown as text and sent with
		// every order request.
		money = getIntent().getIntExtra("money", 0);
		isRation = getIntent().getBooleanExtra("isRation", false);
	}

	private void initView() {
		tv_sdk_deposits_money.setText(money + "");
		tv_sdk_deposits_user.setText(UserManager.getCurrentName(mContext));
	}

	private DialogUtil dialogUtil;

	private Context mContext;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The loading dialog opened in onClick is closed first, whatever the outcome.
			dialogUtil.dismissDialod();
			String data = msg.getData().getString("data");
			// With no result string, a failure toast is shown and no channel is started.
			if (data == null) {
				Toasts.makeText(mContext, mContext.getResources().getString(
						RHelper.getStringResIDByName(mContext, "com_2y9y_submit_FAIL__1")));
				return;
			}
			switch (msg.what) {
			case ZHI_FU_BAO:
				new Zhifubao(((Activity) mContext), new PaySuccessInterface() {

					@Override
					public void PaySuccessCallBack() {
						exitPay();
					}
				}).pay(billingManager.parseResult(data).getContent());
				break;
			case YIN_LIAN:
				UnionpayUtils.pay(((Activity) mContext), billingManager.parseResult(data).getContent(), "00");
				break;
			case GOOGLE_PAY:
				// Kept in a field so that onActivityResult can pass the GooglePay.REQUEST_CODE
				// result to this same instance.
				googlePay = new GooglePay();
				googlePay.pay(((Activity) mContext), billingManager.parseResult(data).getData(),
						new GooglePay.OnGooglePayFinishListener() {

							@Override
							public void onPaySuccess() {
								exitPay();
							}
						});
				break;
			case WEIXIN:
				try {
					JSONObject jsonobject = new JSONObject(data);
					// A request is sent only when code is 16 and data.content has no retcode key;
					// otherwise the case ends without feedback, and malformed JSON is only logged.
					if (jsonobject != null && !"".equals(jsonobject))
						if (jsonobject.getInt("code") == 16) {
							JSONObject jsonObject = jsonobject.getJSONObject("data").getJSONObject("content");

							if (jsonObject != null) {
								if (!jsonObject.has("retcode")) {
									// 微信支付
									IWXAPI api = WXAPIFactory.createWXAPI(DepositsActivity.this, null);

									// The app id registered here comes from the
									// com_2y9y_weixin_appId meta-data entry, while the request's
									// own appId comes from the server response.
									api.registerApp(ApplicationHelper.getAppInfo(DepositsActivity.this).metaData
											.getString("com_2y9y_weixin_appId"));

									PayReq req = new PayReq();
									req.appId = jsonObject.getString("appid");
									req.partnerId = jsonObject.getString("partnerid");
									req.prepayId = jsonObject.getString("prepayid");
									req.nonceStr = jsonObject.getString("noncestr");
									req.timeStamp = jsonObject.getString("timestamp");
									req.packageValue = jsonObject.getString("package");
									req.sign = jsonObject.getString("sign");
									req.extData = "APP"; // optional
									Toast.makeText(DepositsActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
									api.sendReq(req);
								}
							}
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				Print.out("未定义的储值方式");
				break;
			}
		}
	};

	/**
	 * 充值方式线程
	 * 
	 */
	class DepositeData implements Runnable {
		int paymentType;

		public DepositeData(int paymentType) {
			this.paymentType = paymentType;
		}

		@Override
		public void run() {
			// Fetches the order for the chosen type, the amount and the info extra, then posts it
			// to mHandler, with what carrying the type and the data bundle key carrying the string
			// the handler reads.
			String result = billingManager.payByYinLian(mContext, paymentType, money,
					getIntent().getStringExtra("info"));
			Message message = new Message();
			message.what = paymentType;
			message.obj = result;

			message.getData().putString("data", result);
			mHandler.sendMessage(message);
		}
	}

	/**
	 * 展示储值界面
	 * 
	 * @param mContext
	 */
	private void showDepositView(Context mContext) {
		setContentView(findLayoutIdByName("p2y9y_sdk_activity_deposit"));
		findViewByName("bt_sdk_deposits_back_to_game").setOnClickListener(this);

		tv_sdk_deposits_user = (TextView) findViewByName("tv_sdk_deposits_user");
		tv_sdk_deposits_money = (TextView) findViewByName("tv_sdk_deposits_money");

		// 儲值提示
		p2y9y_deposit_hint_text = (TextView) findViewByName("p2y9y_deposit_hint_text");
		TextView tv_deposit_customer_service = (TextView) findViewByName("tv_deposit_customer_service");

		tv_deposit_customer_service.setOnClickListener(this);

		LinearLayout root = (LinearLayout) findViewByName("ll_deposit_type_root");
		LinearLayout childRoot = (LinearLayout) findViewByName("ll_deposit_type_parent_root");

		// Row i gets id i + 1, so the first row is ZHI_FU_BAO (1) and the eighth is WEIXIN (8).
		for (int i = 0; i < iconId.length; i++) {
			root.addView(getChildView(childRoot, i + 1, iconId[i], nameId[i]));
		}

		// 隐藏配置中列出的充值方式
		String payments = new UserManager(this, null).getConfByKey("payment");
		// payments is a comma-separated list of type ids, such as "4,5,6", which hides the three
		// CAI_FU_TONG rows. An empty string splits into one empty entry, which the equals check
		// skips so that parseInt never sees it. Any entry that is not a plain integer throws
		// NumberFormatException.
		String[] types = payments.split(",");
		if (types != null && types.length > 0 && !"".equals(payments)) {
			for (int i = 0; i < types.length; i++) {
				int type = Integer.parseInt(types[i]);
				for (int j = 0; j < root.getChildCount(); j++) {
					View view = root.getChildAt(j);
					if (view.getId() == type) {
						view.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	private TextView tv_sdk_deposits_user;
	private TextView tv_sdk_deposits_money;
	private TextView p2y9y_deposit_hint_text;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// This check runs whatever data holds, so it fires even when the result carries no intent.
		if (requestCode == DEPOSITS_REQUEST && resultCode == FINISH_RESULT) {
			exitPay();
		}

		if (data != null) {
			Bundle bundle;
			/** 银联支付返回码 */
			if (requestCode == YIN_LIAN_REQUEST_CODE) {
				String str = "";
				/**
				 * 从返回中处理返回结果.
				 */
				bundle = data.getExtras();
				// Only success, fail and cancel set a message; any other value leaves str empty
				// and leaves isNeedExitPay as it was.
				String result = bundle.getString("pay_result");
				if (result.equalsIgnoreCase("success")) {
					// 结果result表示交易成功，之后的操作？
					str = findStringByName("p2y9y_unionpay_pay_success");
					isNeedExitPay = true;
				} else if (result.equalsIgnoreCase("fail")) {
					// 结果result表示失败，交易过程中出现错误，之后的操作？
					str = findStringByName("p2y9y_unionpay_pay_fail");
					isNeedExitPay = false;
				} else if (result.equalsIgnoreCase("cancel")) {
					// 结果result表示用户中途取消了支付操作，之后的操作？
					str = findStringByName("p2y9y_unionpay_pay_cancel");
					isNeedExitPay = false;
				}

				SystemDialog.show(mContext, str);

				// The flag is cleared after exitPay so that a later result does not reuse it.
				if (isNeedExitPay) {
					exitPay();
					isNeedExitPay = false;
				}
			}
			if (requestCode == GooglePay.REQUEST_CODE) {
				if (googlePay != null) {
					googlePay.handle(requestCode, resultCode, data);
				}
			}
		}
	}

	/**
	 * 储值方式被点时的事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == findViewIdByName("tv_deposit_customer_service")) {
			// 联系客服
			startActivityForResult(new Intent(mContext, CustomerServiceActivity.class), 21110);

		} else if (v.getId() == findViewIdByName("bt_sdk_deposits_back_to_game")) {

			exitAcitity();

		} else if (v.getId() == YIN_LIAN || v.getId() == ZHI_FU_BAO || v.getId() == XIN_YONG_KA || v.getId() == GOOGLE_PAY || v.getId() == WEIXIN) {

			dialogUtil.showLoadingDialod();
			// XIN_YONG_KA (3) is fetched as a YIN_LIAN (2) order, so the handler sends it through
			// the YIN_LIAN case.
			int type = v.getId() == XIN_YONG_KA ? YIN_LIAN : v.getId();
			new Thread(new DepositeData(type)).start();
		} else {
			// Among the rows, only ids 4, 5 and 6 reach this branch; the row id is sent as both
			// paymentType and caifutongPaymentType.
			Intent intent = new Intent(mContext, CaiFuTongActivity.class);
			intent.putExtra("paymentType", v.getId());
			intent.putExtra("caifutongPaymentType", v.getId());
			intent.putExtra("money", money);
			intent.putExtra("info", getIntent().getStringExtra("info"));
			startActivityForResult(intent, DEPOSITS_REQUEST);
		}

	}

	/**
	 * 界面加载初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first, because showDepositView needs mContext, iconId and nameId, and
		// initView writes into text views that showDepositView finds.
		init();

		showDepositView(mContext);
		initView();
	}

	@Override
	protected void onResume() {
		// BaseActivity's hook calls FloatManager.onResume inside super.onResume, and the onPause
		// that follows leaves it paused while the deposit screen is shown.
		super.onResume();
		FloatManager.onPause();
	}
}

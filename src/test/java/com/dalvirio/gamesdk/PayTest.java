/*
 * Drives the in-game payment flow under Robolectric against a GameBackend that is rebuilt for each
 * test. A helper signs a player in, fetches the config and reports server and role, and then
 * BillingManager.pay is called on a bare host activity. Each screen the flow launches is rebuilt
 * from the intent its parent started. A finished child's result is handed back by hand, so the
 * chain of money screen, payment-type list, card form or outside payment screen can be walked one
 * step at a time. Static paid flags on the payment classes decide whether an outside payment
 * succeeds. The backend's order list and request log are checked after each step.
 */
package com.dalvirio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.vending.billing.PurchaseActivity;
import com.dalvirio.backendstub.GameBackend;
import com.dalvirio.gamesdk.deposit.caifutong.CaiFuTongActivity;
import com.dalvirio.gamesdk.manager.BillingManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.RHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.unionpay.uppay.PayActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * Each test gets its own backend, so accounts, orders and the request log start empty.
	 */
	private GameBackend backend;
	private Activity game;

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.freshBackend();
		// Static fields keep their values across tests, so the paid flags of the Alipay, UnionPay
		// and Google purchase screens, and the last WeChat request, are cleared here. A test sets
		// a flag true only where it wants a paid result.
		PayTask.paid = false;
		PayActivity.paid = false;
		PurchaseActivity.paid = false;
		WXApiStandIn.lastRequest = null;
		// A plain, fully set-up Activity acts as the game calling the SDK, and every pay flow
		// starts from it.
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Signs a player in, takes the config as the login screen does, and reports server and role. */
	private void ready(final String name) throws Exception {
		TestSupport.signIn(game, name, "secret1");
		TestSupport.fetchConfig(game);
		// Server and role reach the backend asynchronously, so the helper waits on the account
		// record before returning. Pay refuses to start until both are known.
		UserManager.setServer(game, "s1", "一区");
		UserManager.setRole(game, "r1", "英雄");
		TestSupport.await("server and role reported", () -> "s1".equals(backend.account(name).get("serverid"))
				&& "英雄".equals(backend.account(name).get("rolename")));
	}

	/** What BillingManager.pay opens, built from the intent it started. */
	private <T extends Activity> T pay(Class<T> screen, String amount) {
		// The second argument becomes the info extra and is stored on each order, as the tests
		// below check.
		BillingManager.pay(game, "cb-info", amount);
		// Drops the for-result record of this launch, if there is one, so a later opened call on
		// game does not pick it up. The plain started-activity queue still holds the intent that
		// is read next.
		shadowOf(game).getNextStartedActivityForResult();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume on a new instance, so the screen lays out its views
		// from the intent's extras as a real launch would.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen {@code from} started for a result, built from its intent. */
	private <T extends Activity> T opened(final Activity from, Class<T> screen, int requestCode) throws Exception {
		// Screens started after a backend reply appear only once the looper has run the callback,
		// which is why the queue is read after the wait.
		TestSupport.await(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivityForResult() != null);
		IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		// giveBack later finds the request code again from the child's intent, so the parent's
		// result handler sees this same code.
		assertEquals(requestCode, next.requestCode);
		return Robolectric.buildActivity(screen, next.intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void giveBack(Activity from, Activity child) {
		// A child that has not called finish has no final result yet, so handing it back early
		// would deliver a result the real flow never gives.
		assertTrue(child.isFinishing());
		// receiveResult calls the parent's onActivityResult with the child's code and data. Idling
		// afterwards lets the dialogs, toasts and launches posted by that handler run before the
		// caller checks them.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	private static View view(BaseActivity screen, String name) {
		return screen.findViewByName(name);
	}

	/**
	 * Idling after the click lets posted work land before the next assertion.
	 */
	private static void click(View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Resolves a string resource by name through RHelper, so assertions compare against the same
	 * text the screens show.
	 */
	private static String text(Activity screen, String name) {
		return screen.getString(RHelper.getStringResIDByName(screen, name));
	}

	/**
	 * The newest order is taken to be the last one in the list, which the order helper relies on.
	 * An empty list throws IndexOutOfBoundsException.
	 */
	private Map<String, String> lastOrder() {
		List<Map<String, String>> orders = backend.orders();
		return orders.get(orders.size() - 1);
	}

	@Test
	public void payOpensTheAmountScreenOrThePaymentTypes() throws Exception {
		ready("payer1");
		// With the default config and an empty amount, pay opens the screen where the player types
		// an amount.
		MoneyActivity money = pay(MoneyActivity.class, "");
		assertEquals("cb-info", money.getIntent().getStringExtra("info"));

		// Setting isration changes what pay opens, but the stored config is what counts, so it
		// must be fetched again before the next call.
		backend.config.put("isration", "1");
		TestSupport.fetchConfig(game);
		// Now the amount string 68 goes straight to the payment-type list, as the int extra money,
		// and is shown on that screen.
		DepositsActivity deposits = pay(DepositsActivity.class, "68");
		assertEquals(68, deposits.getIntent().getIntExtra("money", 0));
		assertEquals("68", ((TextView) view(deposits, "tv_sdk_deposits_money")).getText().toString());
	}

	@Test
	public void payRefusesWithoutSignInServerOrRole() throws Exception {
		// With nobody signed in, pay returns without a screen or a toast.
		BillingManager.pay(game, "cb-info", "6");
		assertNull(shadowOf(game).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());

		// Once signed in, each missing piece is reported in turn: server first, then role ID, then
		// role name. The toast changes as each one is supplied.
		TestSupport.signIn(game, "payer2", "secret1");
		BillingManager.pay(game, "cb-info", "6");
		assertEquals(text(game, "p2y9y_sdk_text_no_serverid"), ShadowToast.getTextOfLatestToast());
		UserManager.setServer(game, "s1", "一区");
		BillingManager.pay(game, "cb-info", "6");
		assertEquals(text(game, "p2y9y_sdk_text_no_roleid"), ShadowToast.getTextOfLatestToast());
		// An empty role name counts as missing even though a role ID is set.
		UserManager.setRole(game, "r1", "");
		BillingManager.pay(game, "cb-info", "6");
		assertEquals(text(game, "p2y9y_sdk_text_no_role"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
		// The role ID still reaches the backend even though every pay call was refused.
		TestSupport.await("server and role reported", () -> "r1".equals(backend.account("payer2").get("roleid")));
	}

	@Test
	public void moneyScreenTakesAnAmountAndClosesWithThePayment() throws Exception {
		ready("payer3");
		MoneyActivity money = pay(MoneyActivity.class, "");
		EditText field = (EditText) view(money, "et_money");
		// Clicking the view with id 1 fills the field with 30.
		click(money.findViewById(1));
		assertEquals("30", field.getText().toString());

		// Each refused input (empty, zero, above 100000, a decimal and a lone dot) leaves the
		// screen without launching the next one.
		for (String refused : new String[] { "", "0", "100001", "1.5", "." }) {
			field.setText(refused);
			click(view(money, "et_money_sure"));
			assertNull(shadowOf(money).getNextStartedActivityForResult());
		}
		// Only the last refusal's toast is checked.
		assertEquals("请输入0到10万之间的整数", ShadowToast.getTextOfLatestToast());

		// 100000 itself is accepted, so the upper bound is inclusive.
		field.setText("100000");
		click(view(money, "et_money_sure"));
		DepositsActivity deposits = opened(money, DepositsActivity.class, MoneyActivity.MONEY_REQUEST);
		assertEquals(100000, deposits.getIntent().getIntExtra(MoneyActivity.MONEY, 0));
		assertEquals("cb-info", deposits.getIntent().getStringExtra(MoneyActivity.INFO));
		// The back button finishes the payment list, and handing that result to the money screen
		// closes the money screen too.
		click(view(deposits, "bt_sdk_deposits_back_to_game"));
		giveBack(money, deposits);
		assertTrue(money.isFinishing());
	}

	@Test
	public void depositsListsTheTypesTheConfigDoesNotHide() throws Exception {
		backend.config.put("isration", "1");
		// The payment setting lists the types to hide, comma separated. With 2,6 those two rows
		// are GONE and the other six stay visible.
		backend.config.put("payment", "2,6");
		ready("payer4");
		DepositsActivity deposits = pay(DepositsActivity.class, "128");
		LinearLayout root = (LinearLayout) view(deposits, "ll_deposit_type_root");
		// All eight rows exist whatever is hidden. Each row's view id is its type number, 1 to 8
		// in order, which is why findViewById(type) selects a type elsewhere.
		assertEquals(8, root.getChildCount());
		for (int type = 1; type <= 8; type++) {
			View row = root.getChildAt(type - 1);
			assertEquals(type, row.getId());
			assertEquals(type == 2 || type == 6 ? View.GONE : View.VISIBLE, row.getVisibility());
			assertEquals(text(deposits, "p2r9r_sdk_deposit_type" + type),
					((TextView) row.findViewById(RHelper.getIdResIDByName(deposits, "p2r9r_deposit_type_name"))).getText());
			assertNotNull(((ImageView) row.findViewById(RHelper.getIdResIDByName(deposits, "p2r9r_deposit_type_icon"))).getDrawable());
		}
		assertEquals("payer4", ((TextView) view(deposits, "tv_sdk_deposits_user")).getText().toString());
		assertEquals("128", ((TextView) view(deposits, "tv_sdk_deposits_money")).getText().toString());

		click(view(deposits, "bt_sdk_deposits_back_to_game"));
		assertTrue(deposits.isFinishing());
		// Back to game closes the list with result code 10013.
		assertEquals(10013, shadowOf(deposits).getResultCode());

		// An empty payment setting hides nothing.
		backend.config.put("payment", "");
		TestSupport.fetchConfig(game);
		root = (LinearLayout) view(pay(DepositsActivity.class, "128"), "ll_deposit_type_root");
		for (int type = 1; type <= 8; type++) {
			assertEquals(View.VISIBLE, root.getChildAt(type - 1).getVisibility());
		}
	}

	/** Clicks a payment type and waits until the backend has made its order. */
	private Map<String, String> order(DepositsActivity deposits, int type) throws Exception {
		// The count taken before the click lets the wait tell a new order from the older ones.
		final int before = backend.orders().size();
		click(deposits.findViewById(type));
		TestSupport.await("the order", () -> backend.orders().size() > before);
		return lastOrder();
	}

	/** Waits for a dialog, checks its message and closes it. */
	private static void closeDialog(String message) throws Exception {
		// Dialogs open after a backend reply, so the wait covers both creation and showing.
		TestSupport.await("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Clicking the negative button closes the dialog. After the success dialog it also
		// finishes the payment screen, as closeSuccess checks.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
	}

	/** Closes the success dialog and checks the screen closed with 10013. */
	private static void closeSuccess(DepositsActivity deposits) throws Exception {
		// Closing the success dialog ends the payment list with 10013, the same code its back
		// button gives.
		closeDialog(text(deposits, "p2y9y_unionpay_pay_success"));
		assertTrue(deposits.isFinishing());
		assertEquals(10013, shadowOf(deposits).getResultCode());
	}

	@Test
	public void paidOrdersOfEachPaymentServiceCloseThePayment() throws Exception {
		backend.config.put("isration", "1");
		ready("payer5");
		// All three outside payments report success in this test.
		PayTask.paid = true;
		PayActivity.paid = true;
		PurchaseActivity.paid = true;

		DepositsActivity deposits = pay(DepositsActivity.class, "30");
		// Alipay orders carry payment 1 and the info string given to pay.
		Map<String, String> alipay = order(deposits, DepositsActivity.ZHI_FU_BAO);
		assertEquals("1", alipay.get("payment"));
		assertEquals("cb-info", alipay.get("info"));
		closeSuccess(deposits);
		// A successful Alipay result marks the order paid on the backend.
		assertEquals("paid", lastOrder().get("status"));

		deposits = pay(DepositsActivity.class, "30");
		// The XIN_YONG_KA type creates an order with payment 2 and then opens the UnionPay screen.
		assertEquals("2", order(deposits, DepositsActivity.XIN_YONG_KA).get("payment"));
		PayActivity unionPay = opened(deposits, PayActivity.class, DepositsActivity.YIN_LIAN_REQUEST_CODE);
		// The UnionPay tn extra is the order ID without its first character; for example, an ID of
		// X123 gives tn 123.
		assertEquals(lastOrder().get("oid").substring(1), unionPay.getIntent().getStringExtra("tn"));
		giveBack(deposits, unionPay);
		closeSuccess(deposits);

		deposits = pay(DepositsActivity.class, "30");
		String oid = order(deposits, DepositsActivity.GOOGLE_PAY).get("oid");
		// Google purchases start with request code 10001, and the SKU is gold_ followed by the
		// amount, here gold_30.
		PurchaseActivity purchase = opened(deposits, PurchaseActivity.class, 10001);
		assertEquals("gold_30", purchase.getIntent().getStringExtra("sku"));
		giveBack(deposits, purchase);
		closeSuccess(deposits);
		assertEquals("paid", lastOrder().get("status"));
		// The paid Google result is posted back to the backend with order data that contains the
		// order ID.
		assertTrue(backend.requests("submit_google_order_url").get(0).get("order_data").contains(oid));

		DepositsActivity weChat = pay(DepositsActivity.class, "30");
		// The WeChat prepay ID is wx plus the order ID without its first character.
		String prepay = "wx" + order(weChat, DepositsActivity.WEIXIN).get("oid").substring(1);
		TestSupport.await("the WeChat request", () -> WXApiStandIn.lastRequest != null);
		assertEquals(prepay, ((PayReq) WXApiStandIn.lastRequest).prepayId);
		// Unlike the other three, the WeChat flow leaves the payment list open after sending its
		// request.
		assertFalse(weChat.isFinishing());
	}

	@Test
	public void unpaidOrdersKeepThePaymentScreen() throws Exception {
		backend.config.put("isration", "1");
		ready("payer6");
		final DepositsActivity deposits = pay(DepositsActivity.class, "30");
		final String fail = text(deposits, "p2y9y_unionpay_pay_fail");
		// With every paid flag false, Alipay answers with the failure toast and the order stays
		// created.
		order(deposits, DepositsActivity.ZHI_FU_BAO);
		TestSupport.await("the Alipay answer", () -> fail.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("created", lastOrder().get("status"));

		order(deposits, DepositsActivity.YIN_LIAN);
		// A UnionPay screen that returns unpaid brings up the cancel dialog instead of success.
		giveBack(deposits, opened(deposits, PayActivity.class, DepositsActivity.YIN_LIAN_REQUEST_CODE));
		closeDialog(text(deposits, "p2y9y_unionpay_pay_cancel"));
		// Once the UnionPay screen is no longer installed, choosing that type gives a toast
		// instead of a launch. An order is still made first, since the order helper waits for one.
		shadowOf(deposits.getPackageManager()).removeActivity(new ComponentName(deposits, PayActivity.class));
		order(deposits, DepositsActivity.YIN_LIAN);
		TestSupport.await("UnionPay can't run", () -> "银联支付控件无法运行，请选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));

		order(deposits, DepositsActivity.GOOGLE_PAY);
		PurchaseActivity purchase = opened(deposits, PurchaseActivity.class, 10001);
		// The failure toast has the same text as the Alipay one above, so toasts are reset to be
		// sure this one comes from the Google answer.
		ShadowToast.reset();
		giveBack(deposits, purchase);
		assertEquals(fail, ShadowToast.getTextOfLatestToast());
		// An unpaid Google result sends nothing to the backend, and the list stays open.
		assertTrue(backend.requests("submit_google_order_url").isEmpty());
		assertFalse(deposits.isFinishing());
	}

	/**
	 * Fills the card number and password fields, then submits the form.
	 */
	private static void fillCard(CaiFuTongActivity card, String number, String password) {
		((EditText) view(card, "caifutong_card_account")).setText(number);
		((EditText) view(card, "caifutong_card_password")).setText(password);
		click(view(card, "caifutong_go"));
	}

	@Test
	public void prepaidCardTopsUpAndClosesThePayScreens() throws Exception {
		ready("payer7");
		// Without isration, even a given amount goes through the money screen first, with 30
		// already in its field.
		MoneyActivity money = pay(MoneyActivity.class, "30");
		click(view(money, "et_money_sure"));
		DepositsActivity deposits = opened(money, DepositsActivity.class, MoneyActivity.MONEY_REQUEST);
		// The CAI_FU_TONG_YI_DONG type opens the card form under DEPOSITS_REQUEST, labelled with
		// that card's name and tips.
		click(deposits.findViewById(DepositsActivity.CAI_FU_TONG_YI_DONG));
		CaiFuTongActivity card = opened(deposits, CaiFuTongActivity.class, DepositsActivity.DEPOSITS_REQUEST);
		assertTrue(((TextView) view(card, "caifutong_card_type")).getText().toString()
				.endsWith(text(card, "p2r9r_sdk_deposit_yidong")));
		assertTrue(((TextView) view(card, "p2y9y_sdk_rechargeablecard_pay_tips")).getText().toString()
				.endsWith(text(card, "p2y9y_sdk_deposits_yd_tips")));

		fillCard(card, "12345678901", "123456789");
		// The backend settles the card at once, and the dialog reports the amount.
		closeDialog("充值成功，30元已到账");
		Map<String, String> order = lastOrder();
		// The four fields are joined with spaces so one assertion covers them all: payment 4,
		// payment_type 0, amount 30 and status paid.
		assertEquals("4 0 30 paid", order.get("payment") + " " + order.get("payment_type") + " "
				+ order.get("amount") + " " + order.get("status"));
		// The card form closes with 10015 and the result then flows up: the payment list shows
		// success and closes with 10013, and then the money screen finishes.
		assertEquals(10015, shadowOf(card).getResultCode());
		giveBack(deposits, card);
		closeSuccess(deposits);
		giveBack(money, deposits);
		assertTrue(money.isFinishing());
	}

	@Test
	public void cardFormRefusesMissingFieldsWrongAmountsAndRefusedCards() throws Exception {
		backend.config.put("isration", "1");
		ready("payer8");
		DepositsActivity deposits = pay(DepositsActivity.class, "10");
		click(deposits.findViewById(DepositsActivity.CAI_FU_TONG_LIAN_TONG));
		CaiFuTongActivity unicom = opened(deposits, CaiFuTongActivity.class, DepositsActivity.DEPOSITS_REQUEST);
		// Checks run in order (number, then password, then amount), and each refusal stops before
		// the backend is contacted, as the empty deposit_url log shows.
		fillCard(unicom, "", "");
		assertEquals(text(unicom, "p2y9y_sdk_deposit_caifutong_account_no_hint"), ShadowToast.getTextOfLatestToast());
		fillCard(unicom, "12345678901", "");
		assertEquals(text(unicom, "p2y9y_sdk_deposit_caifutong_password_no_hint"), ShadowToast.getTextOfLatestToast());
		fillCard(unicom, "12345678901", "123456789");
		assertEquals(text(unicom, "p2y9y_sdk_deposit_caifutong_count_ilegal"), ShadowToast.getTextOfLatestToast());
		assertTrue(backend.requests("deposit_url").isEmpty());

		click(deposits.findViewById(DepositsActivity.CAI_FU_TONG_YI_DONG));
		CaiFuTongActivity mobile = opened(deposits, CaiFuTongActivity.class, DepositsActivity.DEPOSITS_REQUEST);
		// A malformed card number passes the form checks, but the backend refuses it: the order is
		// recorded as refused and the form stays open.
		fillCard(mobile, "123", "123456789");
		closeDialog("充值卡卡号或密码不正确，请核对后重新输入");
		assertEquals("refused", lastOrder().get("status"));
		assertFalse(mobile.isFinishing());
	}

	@Test
	public void customerServiceLinkOnEachPayScreen() throws Exception {
		ready("payer9");
		MoneyActivity money = pay(MoneyActivity.class, "30");
		// Each screen of the flow links to customer service: the money screen, the payment list
		// and the card form.
		click(view(money, "tv_money_service"));
		assertEquals(CustomerServiceActivity.class.getName(),
				shadowOf(money).getNextStartedActivity().getComponent().getClassName());
		click(view(money, "et_money_sure"));
		DepositsActivity deposits = opened(money, DepositsActivity.class, MoneyActivity.MONEY_REQUEST);
		click(view(deposits, "tv_deposit_customer_service"));
		assertEquals(CustomerServiceActivity.class.getName(),
				shadowOf(deposits).getNextStartedActivity().getComponent().getClassName());
		// Row 4 opens the card form.
		click(deposits.findViewById(4));
		CaiFuTongActivity card = opened(deposits, CaiFuTongActivity.class, DepositsActivity.DEPOSITS_REQUEST);
		click(view(card, "tv_deposit_customer_service"));
		assertEquals(CustomerServiceActivity.class.getName(),
				shadowOf(card).getNextStartedActivity().getComponent().getClassName());
	}
}

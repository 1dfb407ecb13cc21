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
	private GameBackend backend;
	private Activity game;

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.freshBackend();
		PayTask.paid = false;
		PayActivity.paid = false;
		PurchaseActivity.paid = false;
		WXApiStandIn.lastRequest = null;
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Signs a player in, takes the config as the login screen does, and reports server and role. */
	private void ready(final String name) throws Exception {
		TestSupport.signIn(game, name, "secret1");
		UserManager userManager = new UserManager(game, null);
		userManager.parseCof(userManager.getSdkRuntimeConf());
		UserManager.setServer(game, "s1", "一区");
		UserManager.setRole(game, "r1", "英雄");
		TestSupport.await("server and role reported", () -> "s1".equals(backend.account(name).get("serverid"))
				&& "英雄".equals(backend.account(name).get("rolename")));
	}

	/** What BillingManager.pay opens, built from the intent it started. */
	private <T extends Activity> T pay(Class<T> screen, String amount) {
		BillingManager.pay(game, "cb-info", amount);
		shadowOf(game).getNextStartedActivityForResult();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen {@code from} started for a result, built from its intent. */
	private <T extends Activity> T opened(Activity from, Class<T> screen, int requestCode) {
		IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		return Robolectric.buildActivity(screen, next.intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void giveBack(Activity from, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	private static View view(BaseActivity screen, String name) {
		return screen.findViewByName(name);
	}

	private static void click(View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(Activity screen, String name) {
		return screen.getString(RHelper.getStringResIDByName(screen, name));
	}

	private Map<String, String> lastOrder() {
		List<Map<String, String>> orders = backend.orders();
		return orders.get(orders.size() - 1);
	}

	@Test
	public void payOpensTheAmountScreenOrThePaymentTypes() throws Exception {
		ready("payer1");
		MoneyActivity money = pay(MoneyActivity.class, "");
		assertEquals("cb-info", money.getIntent().getStringExtra("info"));

		backend.config.put("isration", "1");
		UserManager userManager = new UserManager(game, null);
		userManager.parseCof(userManager.getSdkRuntimeConf());
		DepositsActivity deposits = pay(DepositsActivity.class, "68");
		assertEquals(68, deposits.getIntent().getIntExtra("money", 0));
		assertEquals("68", ((TextView) view(deposits, "tv_sdk_deposits_money")).getText().toString());
	}

	@Test
	public void payRefusesWithoutSignInServerOrRole() throws Exception {
		BillingManager.pay(game, "cb-info", "6");
		assertNull(shadowOf(game).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());

		TestSupport.signIn(game, "payer2", "secret1");
		BillingManager.pay(game, "cb-info", "6");
		assertEquals(text(game, "p2y9y_sdk_text_no_serverid"), ShadowToast.getTextOfLatestToast());
		UserManager.setServer(game, "s1", "一区");
		BillingManager.pay(game, "cb-info", "6");
		assertEquals(text(game, "p2y9y_sdk_text_no_roleid"), ShadowToast.getTextOfLatestToast());
		UserManager.setRole(game, "r1", "");
		BillingManager.pay(game, "cb-info", "6");
		assertEquals(text(game, "p2y9y_sdk_text_no_role"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void moneyScreenTakesAnAmountAndClosesWithThePayment() throws Exception {
		ready("payer3");
		MoneyActivity money = pay(MoneyActivity.class, "");
		EditText field = (EditText) view(money, "et_money");
		click(money.findViewById(1));
		assertEquals("30", field.getText().toString());

		for (String refused : new String[] { "", "0", "100001" }) {
			field.setText(refused);
			click(view(money, "et_money_sure"));
			assertNull(shadowOf(money).getNextStartedActivityForResult());
		}
		assertEquals("请输入0到10万之间的整数", ShadowToast.getTextOfLatestToast());

		field.setText("100000");
		click(view(money, "et_money_sure"));
		DepositsActivity deposits = opened(money, DepositsActivity.class, MoneyActivity.MONEY_REQUEST);
		assertEquals(100000, deposits.getIntent().getIntExtra(MoneyActivity.MONEY, 0));
		assertEquals("cb-info", deposits.getIntent().getStringExtra(MoneyActivity.INFO));
		click(view(deposits, "bt_sdk_deposits_back_to_game"));
		giveBack(money, deposits);
		assertTrue(money.isFinishing());
	}

	@Test
	public void depositsListsTheTypesTheConfigDoesNotHide() throws Exception {
		backend.config.put("isration", "1");
		backend.config.put("payment", "2,6");
		ready("payer4");
		DepositsActivity deposits = pay(DepositsActivity.class, "128");
		LinearLayout root = (LinearLayout) view(deposits, "ll_deposit_type_root");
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
		assertEquals(10013, shadowOf(deposits).getResultCode());
	}

	@Test
	public void customerServiceLinkOnEachPayScreen() throws Exception {
		ready("payer9");
		MoneyActivity money = pay(MoneyActivity.class, "30");
		click(view(money, "tv_money_service"));
		assertEquals(CustomerServiceActivity.class.getName(),
				shadowOf(money).getNextStartedActivity().getComponent().getClassName());
		click(view(money, "et_money_sure"));
		DepositsActivity deposits = opened(money, DepositsActivity.class, MoneyActivity.MONEY_REQUEST);
		click(view(deposits, "tv_deposit_customer_service"));
		assertEquals(CustomerServiceActivity.class.getName(),
				shadowOf(deposits).getNextStartedActivity().getComponent().getClassName());
		click(deposits.findViewById(4));
		CaiFuTongActivity card = opened(deposits, CaiFuTongActivity.class, DepositsActivity.DEPOSITS_REQUEST);
		click(view(card, "tv_deposit_customer_service"));
		assertEquals(CustomerServiceActivity.class.getName(),
				shadowOf(card).getNextStartedActivity().getComponent().getClassName());
	}
}

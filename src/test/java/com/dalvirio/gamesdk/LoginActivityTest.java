/*
 * Drives LoginActivity the way a game does. open() calls LoginActivity.login, builds the screen
 * from the intent the game received, and waits until the runtime config has loaded. Helpers find
 * views by resource name, type text, click only visible views, and wait for toasts or for listener
 * calls. Each listener call adds an Intent whose "user" extra holds the signed-in User, and
 * awaitDispatch returns the count-th of them. Account data, SMS codes and request logs come from a
 * new GameBackend per test.
 */
package com.dalvirio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.backendstub.GameBackend;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.interfa.ITopSDKEventsListener;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.SDCardUtil;
import com.dalvirio.gamesdk.view.CustomAlertDialog;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login screen's jobs, started the way a game starts the SDK. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * The game passes this request code to login, and the listener in open() must get it back as
	 * resultCode.
	 */
	private static final int REQUEST = 7;
	private GameBackend backend;
	private Activity game;
	/**
	 * Calls add up across several open() calls in one test, so counts passed to awaitDispatch are
	 * cumulative.
	 */
	private final List<Intent> dispatched = new ArrayList<Intent>();
	/**
	 * Replaced by each open(); the helpers always act on the latest screen.
	 */
	private LoginActivity screen;

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.freshBackend();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void passwordSignInReachesTheGameAndStartsTheHeartbeat() throws Exception {
		backend.addUser("alice1", "secret1", "13800000001");
		open();
		click("btn_login");
		// An empty name or password is rejected with a toast, and no login request is sent, as
		// checked below.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type("et_login_input_username", "alice1");
		click("btn_login");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.requests("login_url").size());

		type("et_login_input_pass", "wrong1");
		click("btn_login");
		// A wrong password keeps the login panel visible and the screen open.
		awaitToast("用户名或密码错误");
		assertTrue(view("ll_login").isShown());
		assertFalse(screen.isFinishing());

		type("et_login_input_pass", "secret1");
		click("btn_login");
		User user = awaitDispatch(1);
		assertEquals(backend.account("alice1").get("accesstoken"), user.getAccesstoken());
		assertTrue(screen.isFinishing());
		// The first heartbeat after sign-in has status "login".
		TestSupport.await("login heartbeat", () -> backend.requests("heartbeatReporting_url").size() > 0);
		assertEquals("login", backend.requests("heartbeatReporting_url").get(0).get("status"));
	}

	@Test
	public void savedAccountSignsInAgainWithItsToken() throws Exception {
		// the SD card's accounts file holds a cut-off entry and no names are in the preferences
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SDCardUtil sd = new SDCardUtil();
		// userData is preset by reflection before hal2 is saved. The screen is then expected to
		// fill in gus2, the first name in that data, not the name saved last.
		Field saved = SDCardUtil.class.getDeclaredField("userData");
		saved.setAccessible(true);
		saved.set(sd, "@@gus2//{\"data\":");
		sd.saveDataBySDCard(new JSONObject("{\"data\":{\"username\":\"hal2\"}}"), "hal2");
		backend.addUser("bea2", "secret2", "13800000002");
		open();
		TestSupport.await("the first saved name", () -> "gus2".equals(text("et_login_input_username")));
		type("et_login_input_username", "bea2");
		type("et_login_input_pass", "secret2");
		click("btn_login");
		String token = awaitDispatch(1).getAccesstoken();

		// The second open fills in the name just used and shows a masked password. Signing in
		// again uses login_auto_url with the stored token, so login_url is still called only once.
		open();
		TestSupport.await("the last name", () -> "bea2".equals(text("et_login_input_username")));
		assertEquals("******", text("et_login_input_pass"));
		click("btn_login");
		assertEquals(token, awaitDispatch(2).getAccesstoken());
		assertEquals(1, backend.requests("login_url").size());
		assertEquals(token, backend.requests("login_auto_url").get(0).get("accesstoken"));
	}

	@Test
	public void accountListFillsThePickedName() throws Exception {
		TestSupport.signIn(game, "cara3", "secret3");
		TestSupport.signIn(game, "cody3", "secret3");
		open();
		TestSupport.await("the last name", () -> "cody3".equals(text("et_login_input_username")));
		// Opens the in-screen account list; picking a row fills the name, masks the password and
		// hides the list.
		click("btn_login_showList_click");
		ListView list = (ListView) view("lv_userlist");
		assertTrue(list.isShown());
		assertEquals(2, list.getAdapter().getCount());
		// The row of cara3 is looked up, since the adapter's order is not assumed.
		int cara = "cara3".equals(list.getAdapter().getItem(0)) ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(cara, null, list), cara, cara);
		assertEquals("cara3", text("et_login_input_username"));
		assertEquals("******", text("et_login_input_pass"));
		assertFalse(list.isShown());

		ArrayList<String> names = new ArrayList<String>(Arrays.asList("cara3", "cody3"));
		// The separate picker receives the names as the "names" extra and finishes with result
		// code 200. The test passes that result to the login screen by hand.
		UserListActivity picker = Robolectric.buildActivity(UserListActivity.class,
				new Intent(game, UserListActivity.class).putStringArrayListExtra("names", names)).setup().get();
		ListView pickList = (ListView) picker.findViewById(RHelper.getIdResIDByName(picker, "lv_userlist"));
		pickList.performItemClick(pickList.getAdapter().getView(1, null, pickList), 1, 1);
		assertTrue(picker.isFinishing());
		assertEquals(200, shadowOf(picker).getResultCode());
		screen.onActivityResult(0, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("cody3", text("et_login_input_username"));
		assertEquals("******", text("et_login_input_pass"));
	}

	@Test
	public void sdCardKeepsEverySavedAccountUntilDeleted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		backend.addUser("dan44", "secret4", "13800000004");
		backend.addUser("dan4", "secret4", "13800000005");
		// Each account signs in through its own screen, and the loop waits for one more dispatch
		// each time.
		for (String name : Arrays.asList("dan44", "dan4")) {
			open();
			type("et_login_input_username", name);
			type("et_login_input_pass", "secret4");
			click("btn_login");
			awaitDispatch(dispatched.size() + 1);
		}
		// Both names are kept in sign-in order, although one name is a prefix of the other.
		assertEquals(Arrays.asList("dan44", "dan4"), new SDCardUtil().getAllName(game));

		SDCardUtil store = new SDCardUtil();
		// Names saved directly with any JSON are appended after the earlier ones, and deleteFile
		// leaves no names at all.
		store.saveDataBySDCard(new JSONObject().put("code", 1), "eve4");
		store.saveDataBySDCard(new JSONObject().put("code", 1), "fay4");
		assertEquals(Arrays.asList("dan44", "dan4", "eve4", "fay4"), new SDCardUtil().getAllName(game));
		store.deleteFile();
		assertEquals(0, new SDCardUtil().getAllName(game).size());
	}

	@Test
	public void registerWithNameAndPasswordSignsTheAccountIn() throws Exception {
		open();
		click("btn_to_register");
		click("btn_registerbp_by_username");
		// The checkbox's top margin plus its height must not reach the confirm button's top
		// margin, so the scaled register layout does not overlap.
		RelativeLayout.LayoutParams agreement = (RelativeLayout.LayoutParams) view("cb_register_agreement").getLayoutParams();
		assertTrue(agreement.topMargin + agreement.height <= ((RelativeLayout.LayoutParams) view("btn_register_confirm").getLayoutParams()).topMargin);
		type("et_register_input_username", "dora4");
		// 5 and 17 characters fall just outside the allowed 6 to 16. Each must raise the alert,
		// which its button then closes.
		for (String bad : new String[] { "five5", "seventeen-chars-x" }) {
			type("et_register_input_pass", bad);
			click("btn_register_confirm");
			CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("密码长度须为6到16位", dialog._titleText.getText().toString());
			dialog._mOptionButton.performClick();
		}
		// Neither bad password reaches the backend.
		assertEquals(0, backend.requests("register_url").size());

		type("et_register_input_pass", "secret4");
		click("btn_register_confirm");
		// a new account has no phone, so the bind-phone panel comes first
		TestSupport.await("bind-phone panel", () -> view("ll_binding_phone").isShown());
		assertEquals("secret4", backend.account("dora4").get("password"));
		click("btn_binding_phone_latter");
		assertEquals(backend.account("dora4").get("accesstoken"), awaitDispatch(1).getAccesstoken());
		// Skipping the bind signs in through exactly one auto-login request.
		assertEquals(1, backend.requests("login_auto_url").size());
	}

	@Test
	public void registerByPhoneNamesTheAccountByThePhone() throws Exception {
		String phone = "13800000005";
		open();
		click("btn_to_register");
		type("et_registerbp_phone", phone);
		click("btn_registerbp_send_sms");
		awaitToast("验证码已发送");
		// Keeps only the digits of the SMS as the code; "0" + code is then a code that must be
		// rejected.
		String code = backend.lastSms(phone).replaceAll("\\D", "");
		type("et_registerbp_input_pass", "secret5");
		type("et_registerbp_input_sms", "0" + code);
		click("btn_registerbp_confirm");
		awaitToast("验证码错误或已失效");
		// A wrong code keeps the phone-register panel open.
		assertTrue(view("ll_register_by_phone").isShown());

		type("et_registerbp_input_sms", code);
		click("btn_registerbp_confirm");
		User user = awaitDispatch(1);
		// The backend account is keyed by the phone number and holds that phone.
		assertEquals(phone, backend.account(phone).get("phone"));
		assertEquals(backend.account(phone).get("accesstoken"), user.getAccesstoken());
	}

	@Test
	public void findPasswordShowsTheBackendsMessage() throws Exception {
		backend.addUser("eve6", "secret6", "13800000006");
		open();
		click("btn_login_findpass");
		assertTrue(view("ll_findpass").isShown());
		type("et_findpass_input_username", "eve6");
		// A phone that does not match the account gives the backend's mismatch message.
		type("et_findpass_input_phone", "13800000009");
		click("btn_findpass_ok");
		awaitToast("用户名与绑定的手机号码不符");

		type("et_findpass_input_phone", "13800000006");
		click("btn_findpass_ok");
		awaitToast("密码已通过短信发送到您绑定的手机");
		// On success the password itself is sent by SMS to the bound phone.
		assertTrue(backend.lastSms("13800000006").contains("secret6"));
	}

	@Test
	public void passwordUserWithoutPhoneBindsOneAfterSignIn() throws Exception {
		String phone = "13800000007";
		// An account with no phone must bind one after its password sign-in before the game is
		// told.
		backend.addUser("finn7", "secret7", null);
		open();
		type("et_login_input_username", "finn7");
		type("et_login_input_pass", "secret7");
		click("btn_login");
		TestSupport.await("bind-phone panel", () -> view("ll_binding_phone").isShown());
		assertFalse(view("ll_login").isShown());
		assertEquals(0, dispatched.size());

		type("et_binding_phone_input_phone", phone);
		click("btn_binding_phone_send_sms");
		awaitToast("验证码已发送");
		String code = backend.lastSms(phone).replaceAll("\\D", "");
		type("et_binding_phone_input_sms", "0" + code);
		click("btn_binding_phone_binding");
		awaitToast("验证码错误或已失效");
		// A wrong code leaves the game untold.
		assertEquals(0, dispatched.size());

		type("et_binding_phone_input_sms", code);
		click("btn_binding_phone_binding");
		assertEquals(backend.account("finn7").get("accesstoken"), awaitDispatch(1).getAccesstoken());
		assertEquals(phone, backend.account("finn7").get("phone"));
	}

	@Test
	public void customerServiceShowsTheBackendsContacts() throws Exception {
		open();
		// The customer-service panel replaces the login panel, fills in the backend's contacts and
		// opens the official site. Back returns to whichever panel opened it, login or
		// find-password.
		click("btn_login_customer");
		assertFalse(view("ll_login").isShown());
		assertEquals("客服QQ：800012345", text("tv_customer_talk_to"));
		assertEquals("客服邮箱：service@game.example", text("tv_customer_email"));
		assertEquals("客服电话：400-000-0000", text("tv_customer_number"));
		click("tv_customer_visit_web");
		assertEquals(backend.url("/web/official"), shadowOf(screen).getNextStartedActivity().getDataString());
		click("btn_customer_back");
		assertTrue(view("ll_login").isShown());

		click("btn_login_findpass");
		click("btn_findpass_customer");
		assertTrue(view("ll_customer").isShown());
		click("btn_customer_back");
		assertTrue(view("ll_findpass").isShown());
		assertFalse(view("ll_customer").isShown());

		// The standalone activity shows the same contacts plus a website line, opens the same
		// link, and finishes on back.
		CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
		assertEquals("官方网站：" + backend.url("/web/official"), ((TextView) service.findViewByName("tv_customer_visit_web")).getText().toString());
		assertEquals("客服QQ：800012345", ((TextView) service.findViewByName("tv_customer_talk_to")).getText().toString());
		service.findViewByName("tv_customer_visit_web").performClick();
		assertEquals(backend.url("/web/official"), shadowOf(service).getNextStartedActivity().getDataString());
		service.findViewByName("btn_customer_back").performClick();
		assertTrue(service.isFinishing());
	}

	@Test
	public void weChatAndQqButtonsReachTheirStandIns() throws Exception {
		WXApiStandIn.lastRequest = null;
		Tencent.lastLoginAppId = null;
		open();
		click("p2y9y_sdk_oauth_wechat_button");
		// The WeChat button sends an auth request with this scope, and the QQ button logs in with
		// this app id. The screen stays open, and the login button still checks its fields.
		assertEquals("snsapi_userinfo", ((SendAuth.Req) WXApiStandIn.lastRequest).scope);
		click("p2y9y_sdk_oauth_qq_button");
		assertEquals("1104523678", Tencent.lastLoginAppId);

		assertFalse(screen.isFinishing());
		click("btn_login");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
	}

	/** Starts the SDK from the game and the login screen from the intent the game sent. */
	private void open() throws Exception {
		LoginActivity.login(REQUEST, new ITopSDKEventsListener() {
			@Override
			public void onEventDispatch(int resultCode, Intent data) {
				assertEquals(REQUEST, resultCode);
				dispatched.add(data);
			}
		}, game);
		// The screen is built from the intent the game started for a result, so it carries the
		// listener setup that login made.
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// Waiting here keeps clicks from running before the runtime config has loaded.
		TestSupport.await("runtime conf", () -> screen.isgetSdkRuntimeConfFinish);
	}

	private View view(String name) {
		return screen.findViewByName(name);
	}

	private void type(String name, String text) {
		((TextView) view(name)).setText(text);
	}

	private String text(String name) {
		return ((TextView) view(name)).getText().toString();
	}

	private void click(String name) {
		// Clicking only visible views makes the test fail if the expected panel is not the one
		// showing.
		assertTrue(name + " shown", view(name).isShown());
		view(name).performClick();
	}

	private void awaitToast(final String text) throws Exception {
		TestSupport.await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private User awaitDispatch(final int count) throws Exception {
		TestSupport.await("the game's listener", () -> dispatched.size() == count);
		// count is 1-based, so awaitDispatch(1) returns the first dispatched user.
		return (User) dispatched.get(count - 1).getSerializableExtra("user");
	}
}

/*
 * Exercises the floating button and each tab of the float menu the way a player reaches them. A
 * bare activity acts as the game, and a helper signs a player in, fetches the config and calls
 * FloatManager.init. Taps on the button open a tool-bar popup whose buttons start
 * FloatMenuMainActivity on a tab. Every started screen is rebuilt from the intent its parent
 * launched. Backend replies arrive asynchronously, so checks wait through TestSupport.await while
 * the main looper is idled, and the backend's request log is read back. FloatManager is torn down
 * after each test so the next one starts without a button.
 */
package com.dalvirio.gamesdk.floats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalvirio.backendstub.GameBackend;
import com.dalvirio.gamesdk.ShareBoardActivity;
import com.dalvirio.gamesdk.TestSupport;
import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.entity.RecommendGame;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.fragment.BaseFragment;
import com.dalvirio.gamesdk.fragment.FloatCustomerServiceFragment;
import com.dalvirio.gamesdk.manager.OtherManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.view.CustomAlertDialog;

import com.p2y9y.downloadmanager.DownloadListActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float button and the float menu, each job started the way the game starts it. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuJobsTest {
	/**
	 * Rebuilt per test by startGame, or directly in the QQ sign-in test; FloatManager attaches to
	 * it and it starts the menu.
	 */
	private GameBackend backend;
	private Activity game;

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.freshBackend();
	}

	@After
	public void tearDown() {
		// FloatManager keeps its button through static calls, so destroying it here stops the next
		// test from finding a leftover button.
		FloatManager.onDestroy();
	}

	@Test
	public void floatButtonFollowsTheGameAndItsToolBarOpensTheTabsAndTheShareBoard() throws Exception {
		// visible_float 0 keeps init from adding the button.
		backend.config.put("visible_float", "0");
		startGame("float1");
		assertNull(floatButton());

		// The new setting takes effect only through a fresh fetch followed by another init.
		backend.config.put("visible_float", "1");
		TestSupport.fetchConfig(game);
		FloatManager.init(game, -1);
		View button = floatButton();
		assertEquals(View.VISIBLE, button.getVisibility());
		// Pausing the game hides the button, and resuming shows it again.
		FloatManager.onPause();
		assertEquals(View.GONE, button.getVisibility());
		FloatManager.onResume();
		assertEquals(View.VISIBLE, button.getVisibility());

		String[] names = { "game_center", "customer_service", "fans", "user_center" };
		for (String side : new String[] { "", "right_" }) {
			// x is where the taps land: 5 while the button sits on the left, and screenWidth minus
			// 5 once it has been dragged right.
			float x = side.equals("") ? 5 : FloatManager.screenWidth - 5;
			if (!side.equals("")) {
				// dragged to the right edge, where it snaps
				button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 100, 0));
				button.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, x, 100, 0));
				button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 100, 0));
				ShadowLooper.idleMainLooper();
			}
			for (int i = 0; i < names.length; i++) {
				// Each button is clicked on a new tap, so the latest popup is the one being
				// checked.
				View bar = tap(x);
				// The tool bar shows its left view while the button is on the left and its right
				// view otherwise, and the right side's button ids carry a right_ prefix.
				assertEquals(side.equals("") ? View.VISIBLE : View.GONE, bar.findViewById(id("p2y9y_sdk_tool_bar_left_view")).getVisibility());
				assertEquals(side.equals("") ? View.GONE : View.VISIBLE, bar.findViewById(id("p2y9y_sdk_tool_bar_right_view")).getVisibility());
				bar.findViewById(id("p2y9y_sdk_tool_bar_" + side + names[i])).performClick();
				Intent intent = shadowOf(game).getNextStartedActivity();
				assertEquals(FloatMenuMainActivity.class.getName(), intent.getComponent().getClassName());
				// Tab indexes follow the order of names: game centre 0, customer service 1, fans 2
				// and user centre 3.
				assertEquals(i, intent.getIntExtra(FloatMenuMainActivity.TAB_INDEX, -1));
			}
			tap(x).findViewById(id("p2y9y_sdk_tool_bar_" + side + "share")).performClick();
			// The share button opens the share board rather than the menu.
			assertEquals(ShareBoardActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		}

		// onDestroy removes the button from the window manager.
		FloatManager.onDestroy();
		assertNull(floatButton());
	}

	@Test
	public void gameCentreShowsGamesAndAdsOpensDetailsAndDownloads() throws Exception {
		startGame("centre1");
		final FloatMenuMainActivity menu = openTab("game_center");
		final ListView list = view(menu, "game_center_list");
		final ViewPager ads = view(menu, "game_center_ad");
		// The game centre loads three games and one ad page from the backend.
		TestSupport.await("games and ads", () -> list.getAdapter().getCount() == 3 && ads.getAdapter().getCount() == 1);

		// A game added to the backend appears after more_game, last in the list at position 6.
		backend.games.add(backend.game("moonrace", "月球赛车", "在月球上赛车。"));
		view(menu, "more_game").performClick();
		TestSupport.await("more games", () -> list.getAdapter().getCount() == 7);
		assertEquals("月球赛车", ((RecommendGame) list.getAdapter().getItem(6)).name);

		// The row at position 1 opens a detail screen that shows that game's name.
		list.performItemClick(null, 1, 1);
		Activity detail = follow(menu);
		assertEquals("玉剑江湖", ((TextView) view(detail, "game_list_name")).getText().toString());

		ViewGroup page = (ViewGroup) ads.getChildAt(0);
		// The ad page's second child starts an intent whose data is the event address. The first
		// child opens a game detail looked up by alias, which is filled in once the backend
		// answers.
		page.getChildAt(1).performClick();
		assertEquals(backend.url("/web/event"), shadowOf(menu).getNextStartedActivity().getDataString());
		page.getChildAt(0).performClick();
		final Activity byAlias = follow(menu);
		TestSupport.await("detail by alias", () -> "星海征途".equals(((TextView) view(byAlias, "game_list_name")).getText().toString()));

		// download from the detail screen and from a row of the list
		view(byAlias, "game_list_download").performClick();
		// A row is built straight from the adapter so its download button can be clicked without
		// scrolling, and the two downloads produce two download records.
		list.getAdapter().getView(2, null, list).findViewById(id("game_list_download")).performClick();
		TestSupport.await("download records", () -> backend.requests("download_record_url").size() == 2);
		for (String alias : new String[] { "starsea", "cloudfarm" }) {
			// Each APK is saved under the app's external files directory as its alias plus .apk
			// and must hold the full 256 × 1024 bytes.
			assertEquals(256 * 1024, new File(menu.getExternalFilesDir(null), alias + ".apk").length());
		}
		// Download records carry the signed-in user's name.
		assertEquals("centre1", backend.requests("download_record_url").get(0).get("username"));

		// the user centre's download manager lists them
		// Robolectric's TabHost keeps the tab views out of the TabWidget: select the tab as its click does
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// Index 3 is the user centre tab, and the game centre list is hidden behind it.
		ShadowLooper.idleMainLooper();
		assertFalse(list.isShown());
		view(menu, "user_center_download_manager").performClick();
		Activity downloads = follow(menu);
		// The list is reached by position: the content view's first child, then that child's first
		// child.
		ListView missions = (ListView) ((ViewGroup) ((ViewGroup) downloads.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		String shown = "";
		// In each row, the first text is the game name and the second is its status. The joined
		// string doubles as the failure message.
		for (int i = 0; i < missions.getAdapter().getCount(); i++) {
			ViewGroup row = (ViewGroup) missions.getAdapter().getView(i, null, missions);
			shown += ((TextView) row.getChildAt(0)).getText() + ":" + ((TextView) row.getChildAt(1)).getText() + ";";
		}
		assertTrue(shown, shown.contains("星海征途:已完成;") && shown.contains("云上农场:已完成;"));

		// a page pushed in the user centre's tab hides it; back shows it again and keeps the game centre
		menu.pushFragments(menu.mCurrentTab, new BaseFragment(), false, true);
		// Pushing a fragment onto the current tab hides the tab's root page, and onBackPressed
		// pops it instead of closing the menu.
		ShadowLooper.idleMainLooper();
		assertFalse(view(menu, "user_center_download_manager").isShown());
		menu.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(view(menu, "user_center_download_manager").isShown());
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		ShadowLooper.idleMainLooper();
		// Switching back to tab 0 shows the same game centre list, which was kept while the other
		// tab was shown.
		assertTrue(list.isShown());
	}

	@Test
	public void customerServiceTakesAQuestionAndShowsTheRecords() throws Exception {
		startGame("service1");
		FloatMenuMainActivity menu = openTab("customer_service");
		final ListView types = view(menu, "p2y9y_sdk_question_type_list");
		final ListView records = view(menu, "p2y9y_sdk_customer_service_interlocution_record_list");
		View form = view(menu, "p2y9y_sdk_layout_customer_service_surface");
		// Four question types come from the backend.
		TestSupport.await("question types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 4);

		// With no questions asked yet, the record button shows the empty list together with a
		// toast, and title_previous goes back to the form.
		view(menu, "p2y9y_sdk_customer_surface_check_question_record_button").performClick();
		TestSupport.await("the empty record list", () -> records.isShown());
		assertEquals(string("p2y9y_sdk_customer_service_have_not_question_record"), ShadowToast.getTextOfLatestToast());
		view(menu, "title_previous").performClick();
		assertTrue(form.isShown());
		assertFalse(records.isShown());

		View submit = view(menu, "p2y9y_sdk_submit_question_button");
		// Submitting checks the type first, then the content. Picking the row at position 1 sets
		// the title and hides the surface view.
		submit.performClick();
		assertEquals(string("p2y9y_sdk_customer_service_please_select_question_type"), ShadowToast.getTextOfLatestToast());
		types.performItemClick(null, 1, 1);
		assertEquals("账号问题", text(menu, "p2y9y_sdk_current_question_title_text"));
		assertFalse(view(menu, "p2y9y_sdk_surface_relative").isShown());
		submit.performClick();
		assertEquals(string("p2y9y_sdk_customer_service_please_input_question_content"), ShadowToast.getTextOfLatestToast());
		((TextView) view(menu, "p2y9y_sdk_current_question_content_text")).setText("找回装备");
		submit.performClick();
		TestSupport.await("the backend's answer", () -> "提交成功，客服会尽快回复您".equals(ShadowToast.getTextOfLatestToast()));
		// The type at position 1 is sent as tid 2.
		assertEquals("2", backend.requests("submiti_ssues_url").get(0).get("tid"));

		// Answering on the backend makes the next record fetch show the answer beneath the
		// question.
		backend.answer("service1", "已补发");
		view(menu, "p2y9y_sdk_customer_check_question_record_button").performClick();
		TestSupport.await("the records", () -> records.isShown() && records.getAdapter() != null);
		View row = records.getAdapter().getView(0, null, records);
		assertEquals("找回装备", ((TextView) row.findViewById(id("p2y9y_sdk_question_text"))).getText().toString());
		assertEquals("已补发", ((TextView) row.findViewById(id("p2y9y_sdk_answer_text"))).getText().toString());
		view(menu, "title_previous").performClick();
		assertTrue(form.isShown());

		// a question not answered yet, shown in the answered one's recycled row
		ShadowToast.reset();
		((TextView) view(menu, "p2y9y_sdk_current_question_content_text")).setText("再问一次");
		submit.performClick();
		TestSupport.await("the second reply", () -> ShadowToast.getTextOfLatestToast() != null);
		view(menu, "p2y9y_sdk_customer_check_question_record_button").performClick();
		TestSupport.await("both records", () -> records.getAdapter().getCount() == 2);
		// Passing the answered row back as convertView makes the adapter reuse it. The unanswered
		// record must blank the answer and its date rather than keep the old values.
		row = records.getAdapter().getView(1, row, records);
		assertEquals("再问一次", ((TextView) row.findViewById(id("p2y9y_sdk_question_text"))).getText().toString());
		assertEquals("", ((TextView) row.findViewById(id("p2y9y_sdk_answer_text"))).getText().toString());
		assertEquals("", ((TextView) row.findViewById(id("p2y9y_sdk_answer_date_text"))).getText().toString());

		// the customer page for a server and role opens through the deposit head page
		WebView web = new WebView(menu);
		((FloatCustomerServiceFragment) menu.getSupportFragmentManager().findFragmentById(id("realtabcontent"))).showWeb(web, new ArrayList<String>(Arrays.asList("一区", "剑客")));
		// showWeb on the fragment in realtabcontent, given a server name and a role name, loads an
		// address under the deposit head page.
		String loaded = shadowOf(web).getLastLoadedUrl();
		assertTrue(loaded, loaded != null && loaded.startsWith(backend.url("/web/deposit_head?from=sdk")));
	}

	@Test
	public void fansTabLoadsItsPageAndTheExchangeLinkOpensTheBrowser() throws Exception {
		startGame("fans1");
		FloatMenuMainActivity menu = openTab("fans");
		final WebView web = view(menu, "webview_content");
		// The fans page address carries the signed-in username.
		TestSupport.await("the fans page", () -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(backend.url("/web/fans?username=fans1"), shadowOf(web).getLastLoadedUrl());
		// the page's close button: the WebView gives script only the bridge's @JavascriptInterface methods
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		Method close = bridge.getClass().getMethod("closeButton");
		assertTrue(close.isAnnotationPresent(JavascriptInterface.class));
		// Calling the bridge's close method finishes the menu.
		close.invoke(bridge);
		assertTrue(menu.isFinishing());

		final FloatMenuMainActivity centre = openTab("user_center");
		view(centre, "user_center_exchange_text").performClick();
		// The exchange address comes back from the backend before a browser intent is started with
		// it.
		TestSupport.await("the browser", () -> shadowOf(centre).peekNextStartedActivity() != null);
		Intent browser = shadowOf(centre).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(backend.url("/web/exchange?username=fans1"), browser.getDataString());

		// the player leaves the user centre before the exchange address comes back (the stand-in answers under its lock)
		tap(5).findViewById(id("p2y9y_sdk_tool_bar_user_center")).performClick();
		final ActivityController<FloatMenuMainActivity> left = Robolectric.buildActivity(FloatMenuMainActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		// Holding the backend's monitor keeps its reply back until pause, stop and destroy have
		// all run, and the browser intent must still be started after the menu is gone.
		synchronized (backend) {
			view(left.get(), "user_center_exchange_text").performClick();
			left.pause().stop().destroy();
		}
		TestSupport.await("the browser", () -> shadowOf(left.get()).peekNextStartedActivity() != null);
		assertEquals(backend.url("/web/exchange?username=fans1"), shadowOf(left.get()).getNextStartedActivity().getDataString());
	}

	@Test
	public void userCentreChangesPasswordBindsAPhoneAndOpensRecordsDownloadsAndInvite() throws Exception {
		startGame("centre5");
		// A server name set before the menu opens must survive the password change.
		UserManager.setServer(game, "4", "四区·流沙");
		FloatMenuMainActivity menu = openTab("user_center");
		assertEquals("用户名：centre5", text(menu, "user_center_username"));

		view(menu, "user_center_change_password").performClick();
		Activity change = follow(menu);
		assertEquals("centre5", text(change, "change_password_username"));
		View ok = view(change, "change_password_ok");
		// The old password is checked before the new one.
		ok.performClick();
		assertEquals(string("p2y9y_sdk_text_no_password"), ShadowToast.getTextOfLatestToast());
		((TextView) view(change, "change_password_password_old")).setText("secret1");
		ok.performClick();
		assertEquals(string("p2y9y_sdk_text_no_password_new"), ShadowToast.getTextOfLatestToast());
		((TextView) view(change, "change_password_password_new")).setText("secret2");
		ok.performClick();
		awaitDialog(string("p2y9y_sdk_text_changepass_ok"));
		assertEquals("secret2", backend.account("centre5").get("password"));
		// The server name stays on the cached user and on the user reloaded from storage after the
		// cache is cleared.
		assertEquals("四区·流沙", UserDeclare.getUser(change).getServerName());
		UserDeclare.setUser(null);
		assertEquals("四区·流沙", UserDeclare.getUser(change).getServerName());
		UserManager userManager = new UserManager(change, null);
		// After the change, autoLogin with the stored user gives code 5.
		assertEquals(5, userManager.parseJSON(userManager.autoLogin(UserDeclare.getUser(change))).getCode());

		view(menu, "user_center_binding_username").performClick();
		Activity bind = follow(menu);
		((TextView) view(bind, "binding_phone_number")).setText("13800001111");
		view(bind, "p2y9y_sdk_binding_get_verification_code_button").performClick();
		TestSupport.await("the code", () -> string("p2y9y_sdk_tv_findpass_tips_sms_send_successed").equals(ShadowToast.getTextOfLatestToast()));
		((TextView) view(bind, "binding_code_edit")).setText(backend.lastSms("13800001111").replaceAll("\\D", ""));
		// The code typed here is the last SMS the backend sent to that number, with everything but
		// its digits removed.
		view(bind, "p2y9y_sdk_binding_send_verification_code_button").performClick();
		awaitDialog("手机验证成功");
		assertEquals("13800001111", backend.account("centre5").get("phone"));

		view(menu, "user_center_deposits_record").performClick();
		follow(menu);
		// With no records yet, the records screen shows a toast.
		TestSupport.await("no records", () -> string("p2y9y_sdk_deposits_no_record").equals(ShadowToast.getTextOfLatestToast()));
		// A card top-up of amount 10 is then listed with the mobile-card way, and the amount 10
		// shows as 100 gold.
		topUpWithACard("centre5");
		view(menu, "user_center_deposits_record").performClick();
		Activity deposits = follow(menu);
		final ListView list = view(deposits, "deposits_record_list");
		TestSupport.await("the records", () -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("移动充值卡", ((TextView) row.findViewById(id("deposit_record_way"))).getText().toString());
		assertEquals("100", ((TextView) row.findViewById(id("deposit_record_gold"))).getText().toString());

		view(menu, "user_center_download_manager").performClick();
		assertEquals(DownloadListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// The FB invite also goes through the share board.
		view(menu, "user_center_invite_by_fb").performClick();
		assertEquals(ShareBoardActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backClosesTheRecordListBeforeTheMenuAndATitleCloseClosesTheMenu() throws Exception {
		startGame("back1");
		FloatMenuMainActivity menu = openTab("customer_service");
		final ListView records = view(menu, "p2y9y_sdk_customer_service_interlocution_record_list");
		view(menu, "p2y9y_sdk_customer_check_question_record_button").performClick();
		TestSupport.await("the record list", () -> records.isShown());
		// The first back press closes the record list and keeps the menu open, and the second
		// finishes the menu.
		menu.onBackPressed();
		assertFalse(records.isShown());
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		assertTrue(menu.isFinishing());

		FloatMenuMainActivity centre = openTab("game_center");
		final ListView games = view(centre, "game_center_list");
		TestSupport.await("games", () -> games.getAdapter().getCount() == 3);
		games.performItemClick(null, 0, 0);
		// The intent is peeked before follow consumes it, because receiveResult needs it to match
		// the detail's request.
		Intent intent = shadowOf(centre).peekNextStartedActivity();
		Activity detail = follow(centre);
		view(detail, "title_back").performClick();
		assertTrue(detail.isFinishing());
		// The detail's title-back result, handed to the game centre, finishes the menu too.
		shadowOf(centre).receiveResult(intent, shadowOf(detail).getResultCode(), null);
		assertTrue(centre.isFinishing());
	}

	@Test
	public void oauthUsersAreRefusedPasswordChangeAndBinding() throws Exception {
		// No startGame here, because the player signs in through QQ instead of with a password.
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// signed in through QQ, as LoginActivity.openLoginWithType leaves it
		UserManager userManager = new UserManager(game, null);
		JSONObject reply = userManager.openLogin("qq-openid-1", "{}", "qq");
		User user = userManager.parseJSON(reply);
		UserManager.currentUser = user;
		userManager.saveDataToXML(reply, user.getUsername());
		OtherManager.rememberCurrentUserName(game, user.getUsername());
		UserDeclare.setUser(user);
		UserDeclare.saveUserToSP(game, reply);
		TestSupport.fetchConfig(game);
		FloatManager.init(game, -1);

		FloatMenuMainActivity menu = openTab("user_center");
		view(menu, "user_center_change_password").performClick();
		// For such users, both password change and binding are refused with a toast, and neither
		// screen starts.
		assertEquals(string("p2y9y_sdk_changepsw_unsport_by_oauth"), ShadowToast.getTextOfLatestToast());
		view(menu, "user_center_binding_username").performClick();
		assertEquals(string("p2y9y_sdk_binding_unsport_by_oauth"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void aWrongOldPasswordAndABadPhoneOrCodeAreRefused() throws Exception {
		startGame("refuse1");
		FloatMenuMainActivity menu = openTab("user_center");
		view(menu, "user_center_change_password").performClick();
		Activity change = follow(menu);
		((TextView) view(change, "change_password_password_old")).setText("wrong1");
		((TextView) view(change, "change_password_password_new")).setText("secret2");
		view(change, "change_password_ok").performClick();
		// A wrong old password brings up a dialog and leaves the backend password unchanged.
		awaitDialog("原密码错误");
		assertEquals("secret1", backend.account("refuse1").get("password"));

		view(menu, "user_center_binding_username").performClick();
		Activity bind = follow(menu);
		View send = view(bind, "p2y9y_sdk_binding_get_verification_code_button");
		// Phone checks run in order (empty, then malformed), and a valid number without a code is
		// refused before validation.
		send.performClick();
		assertEquals(string("p2y9y_sdk_tv_findpass_tips_phonenum_can_not_be_null"), ShadowToast.getTextOfLatestToast());
		((TextView) view(bind, "binding_phone_number")).setText("12345");
		send.performClick();
		assertEquals(string("p2y9y_sdk_tv_findpass_tips_phonenum_illegal"), ShadowToast.getTextOfLatestToast());
		((TextView) view(bind, "binding_phone_number")).setText("13800002222");
		view(bind, "p2y9y_sdk_binding_send_verification_code_button").performClick();
		assertEquals(string("p2y9y_sdk_tv_findpass_tips_vericode_can_not_be_null"), ShadowToast.getTextOfLatestToast());
		// Every refusal happens on the device, so neither the SMS request nor the validation
		// reaches the backend.
		assertTrue(backend.requests("get_sms_code_url").isEmpty() && backend.requests("val_sms_code_url").isEmpty());
	}

	@Test
	public void aStaleSessionOrAPageErrorShowsOnTheWebLinks() throws Exception {
		startGame("stale1");
		new UserManager(game, null).login("stale1", "secret1"); // signed in elsewhere: the saved token is stale
		FloatMenuMainActivity menu = openTab("fans");
		TestSupport.await("the failure toast", () -> string("p2y9y_sdk_toast_request_fail").equals(ShadowToast.getTextOfLatestToast()));
		WebView web = view(menu, "webview_content");
		// With the session refused, the fans page is never loaded.
		assertNull(shadowOf(web).getLastLoadedUrl());
		// A load error makes the client load the bundled error page. Opening the asset confirms it
		// exists, since AssetManager.open throws when the file is absent.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", backend.url("/web/fans"));
		assertEquals("file:///android_asset/html/error/error.html", shadowOf(web).getLastLoadedUrl());
		menu.getAssets().open("html/error/error.html").close();

		// The toast is reset so the exchange link's failure toast is seen anew.
		ShadowToast.reset();
		FloatMenuMainActivity centre = openTab("user_center");
		view(centre, "user_center_exchange_text").performClick();
		TestSupport.await("the failure toast", () -> string("p2y9y_sdk_toast_request_fail").equals(ShadowToast.getTextOfLatestToast()));
		// No browser starts when the address request fails.
		assertNull(shadowOf(centre).getNextStartedActivity());
	}

	// ---------------------------------------------------------------- the game's side

	/** Signed in as LoginActivity leaves it, the config fetched, then FloatManager.init. */
	private void startGame(String name) throws Exception {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Each call builds a new host, and currentUser is set alongside the stored sign-in, as the
		// QQ test also does.
		UserManager.currentUser = TestSupport.signIn(game, name, "secret1");
		TestSupport.fetchConfig(game);
		FloatManager.init(game, -1);
	}

	/** Opens the float menu with a tool bar button, as a player does. */
	private FloatMenuMainActivity openTab(String button) throws Exception {
		// The tap lands at x 5, so the tool bar shows its left-side buttons, whose ids have no
		// right_ prefix.
		tap(5).findViewById(id("p2y9y_sdk_tool_bar_" + button)).performClick();
		return follow(game);
	}

	/** Builds the activity the given one started last. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T follow(Activity from) throws Exception {
		// Pops the latest started intent and builds whatever class it names. Because the cast is
		// unchecked, a wrong T shows up as a ClassCastException where the result is used.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T view(Activity activity, String name) {
		return (T) activity.findViewById(id(name));
	}

	/** A prepaid-card top-up, which the stand-in settles at once (the pay screens are another issue's). */
	private void topUpWithACard(String name) throws Exception {
		// Posts a prepaid-card deposit form straight to the backend's deposit endpoint, with
		// payment 4, amount 10 and the card info string.
		HttpURLConnection c = (HttpURLConnection) new URL(backend.url("/api/deposit")).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("username=" + name + "&payment=4&amount=10&card_info=10@1234567890@12345678").getBytes("UTF-8"));
		// Reading the response code sends the request and waits for the answer, so the record
		// exists before the caller opens the list.
		assertEquals(200, c.getResponseCode());
	}

	private static void awaitDialog(final String text) throws Exception {
		// CustomAlertDialog keeps its message in _titleText, so the wait matches on that field.
		TestSupport.await("a dialog saying " + text, () -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()
				&& text.equals(((CustomAlertDialog) ShadowDialog.getLatestDialog())._titleText.getText().toString()));
	}

	private static String text(Activity activity, String name) {
		return ((TextView) view(activity, name)).getText().toString();
	}

	private static String string(String name) {
		// Looks up the string by resource name from the application context.
		return RuntimeEnvironment.getApplication().getString(RHelper.getStringResIDByName(RuntimeEnvironment.getApplication(), name));
	}

	private View floatButton() {
		WindowManager windowManager = (WindowManager) game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// The float button is added straight to the window manager, so it is found among the
		// shadow's views; null means none was added.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
		for (View v : views) {
			if (v instanceof FloatView) {
				return v;
			}
		}
		return null;
	}

	/** A tap on the float button at screen x; returns the tool bar it shows. */
	private View tap(float x) {
		View button = floatButton();
		// Down and up 10 ms apart at the same point count as a tap, which must show the tool-bar
		// popup.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 100, 0));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static int id(String name) {
		// Ids are resolved by name at runtime through RHelper, against the application.
		return RHelper.getIdResIDByName(RuntimeEnvironment.getApplication(), name);
	}
}

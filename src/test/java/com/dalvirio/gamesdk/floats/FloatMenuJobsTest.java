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
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalvirio.backendstub.GameBackend;
import com.dalvirio.gamesdk.ShareBoardActivity;
import com.dalvirio.gamesdk.TestSupport;
import com.dalvirio.gamesdk.entity.RecommendGame;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.RHelper;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float button and the float menu, each job started the way the game starts it. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuJobsTest {
	private GameBackend backend;
	private Activity game;

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.freshBackend();
	}

	@After
	public void tearDown() {
		FloatManager.onDestroy();
	}

	@Test
	public void floatButtonFollowsTheGameAndItsToolBarOpensTheTabsAndTheShareBoard() throws Exception {
		backend.config.put("visible_float", "0");
		startGame("float1");
		assertNull(floatButton());

		backend.config.put("visible_float", "1");
		fetchConfig();
		FloatManager.init(game, -1);
		View button = floatButton();
		assertEquals(View.VISIBLE, button.getVisibility());
		FloatManager.onPause();
		assertEquals(View.GONE, button.getVisibility());
		FloatManager.onResume();
		assertEquals(View.VISIBLE, button.getVisibility());

		String[] names = { "game_center", "customer_service", "fans", "user_center" };
		for (String side : new String[] { "", "right_" }) {
			float x = side.equals("") ? 5 : FloatManager.screenWidth - 5;
			if (!side.equals("")) {
				// dragged to the right edge, where it snaps
				button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 100, 0));
				button.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, x, 100, 0));
				button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 100, 0));
				ShadowLooper.idleMainLooper();
			}
			for (int i = 0; i < names.length; i++) {
				View bar = tap(x);
				assertEquals(side.equals("") ? View.VISIBLE : View.GONE, bar.findViewById(id("p2y9y_sdk_tool_bar_left_view")).getVisibility());
				assertEquals(side.equals("") ? View.GONE : View.VISIBLE, bar.findViewById(id("p2y9y_sdk_tool_bar_right_view")).getVisibility());
				bar.findViewById(id("p2y9y_sdk_tool_bar_" + side + names[i])).performClick();
				Intent intent = shadowOf(game).getNextStartedActivity();
				assertEquals(FloatMenuMainActivity.class.getName(), intent.getComponent().getClassName());
				assertEquals(i, intent.getIntExtra(FloatMenuMainActivity.TAB_INDEX, -1));
			}
			tap(x).findViewById(id("p2y9y_sdk_tool_bar_" + side + "share")).performClick();
			assertEquals(ShareBoardActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		}

		FloatManager.onDestroy();
		assertNull(floatButton());
	}

	@Test
	public void gameCentreShowsGamesAndAdsOpensDetailsAndDownloads() throws Exception {
		startGame("centre1");
		final FloatMenuMainActivity menu = openTab("game_center");
		final ListView list = view(menu, "game_center_list");
		final ViewPager ads = view(menu, "game_center_ad");
		TestSupport.await("games and ads", () -> list.getAdapter().getCount() == 3 && ads.getAdapter().getCount() == 1);

		backend.games.add(backend.game("moonrace", "月球赛车", "在月球上赛车。"));
		view(menu, "more_game").performClick();
		TestSupport.await("more games", () -> list.getAdapter().getCount() == 7);
		assertEquals("月球赛车", ((RecommendGame) list.getAdapter().getItem(6)).name);

		list.performItemClick(null, 1, 1);
		Activity detail = follow(menu);
		assertEquals("玉剑江湖", ((TextView) view(detail, "game_list_name")).getText().toString());

		ViewGroup page = (ViewGroup) ads.getChildAt(0);
		page.getChildAt(1).performClick();
		assertEquals(backend.url("/web/event"), shadowOf(menu).getNextStartedActivity().getDataString());
		page.getChildAt(0).performClick();
		final Activity byAlias = follow(menu);
		TestSupport.await("detail by alias", () -> "星海征途".equals(((TextView) view(byAlias, "game_list_name")).getText().toString()));

		// download from the detail screen and from a row of the list
		view(byAlias, "game_list_download").performClick();
		list.getAdapter().getView(2, null, list).findViewById(id("game_list_download")).performClick();
		TestSupport.await("download records", () -> backend.requests("download_record_url").size() == 2);
		for (String alias : new String[] { "starsea", "cloudfarm" }) {
			assertEquals(256 * 1024, new File(menu.getExternalFilesDir(null), alias + ".apk").length());
		}
		assertEquals("centre1", backend.requests("download_record_url").get(0).get("username"));

		// the user centre's download manager lists them
		// Robolectric's TabHost keeps the tab views out of the TabWidget: select the tab as its click does
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		ShadowLooper.idleMainLooper();
		view(menu, "user_center_download_manager").performClick();
		Activity downloads = follow(menu);
		ListView missions = (ListView) ((ViewGroup) ((ViewGroup) downloads.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		String shown = "";
		for (int i = 0; i < missions.getAdapter().getCount(); i++) {
			ViewGroup row = (ViewGroup) missions.getAdapter().getView(i, null, missions);
			shown += ((TextView) row.getChildAt(0)).getText() + ":" + ((TextView) row.getChildAt(1)).getText() + ";";
		}
		assertTrue(shown, shown.contains("星海征途:已完成;") && shown.contains("云上农场:已完成;"));
	}

	// ---------------------------------------------------------------- the game's side

	/** Signed in as LoginActivity leaves it, the config fetched, then FloatManager.init. */
	private void startGame(String name) throws Exception {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		UserManager.currentUser = TestSupport.signIn(game, name, "secret1");
		fetchConfig();
		FloatManager.init(game, -1);
	}

	private void fetchConfig() {
		UserManager userManager = new UserManager(game, null);
		userManager.parseCof(userManager.getSdkRuntimeConf());
	}

	/** Opens the float menu with a tool bar button, as a player does. */
	private FloatMenuMainActivity openTab(String button) throws Exception {
		tap(5).findViewById(id("p2y9y_sdk_tool_bar_" + button)).performClick();
		return follow(game);
	}

	/** Builds the activity the given one started last. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T follow(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T view(Activity activity, String name) {
		return (T) activity.findViewById(id(name));
	}

	private View floatButton() {
		WindowManager windowManager = (WindowManager) game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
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
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 100, 0));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static int id(String name) {
		return RHelper.getIdResIDByName(RuntimeEnvironment.getApplication(), name);
	}
}

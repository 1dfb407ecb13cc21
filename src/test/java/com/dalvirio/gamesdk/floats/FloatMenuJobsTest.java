package com.dalvirio.gamesdk.floats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dalvirio.backendstub.GameBackend;
import com.dalvirio.gamesdk.ShareBoardActivity;
import com.dalvirio.gamesdk.TestSupport;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.RHelper;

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

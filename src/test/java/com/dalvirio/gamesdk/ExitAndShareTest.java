/*
 * Robolectric tests of the exit flow and the share board, each run against a new GameBackend from
 * TestSupport.freshBackend. startGame signs a user in and, for a game in play, also sets server
 * and role and adds the float button. assertExited checks the whole end state of a confirmed exit.
 * Static state changed during a test, ViewSize and Tencent.shareCompletes, is put back in
 * tearDown.
 */
package com.dalvirio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvirio.backendstub.GameBackend;
import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.interfa.IExitEventsListener;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.view.ShareBoardItemView;
import com.dalvirio.gamesdk.view.ViewSize;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Android classes run on the JVM. ShadowLooper.idleMainLooper runs whatever has been posted to the
 * main looper, and the tests call it after clicks and setup.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitAndShareTest {
	private GameBackend backend;
	private Activity game;
	/**
	 * Counts listener calls; a confirmed exit must make exactly one.
	 */
	private int exits;
	/**
	 * Captured inside the listener, so it shows whether the user was already cleared when the game
	 * was told to exit.
	 */
	private boolean loggedInAtExit;
	private final IExitEventsListener listener = new IExitEventsListener() {
		@Override
		public void onExitEventDispatch() {
			exits++;
			loggedInAtExit = UserDeclare.isLogin(game);
		}
	};
	/**
	 * JUnit makes a new instance per test, so this saves the grid as it stood before the test that
	 * tearDown restores.
	 */
	private final float viewW = ViewSize.W, viewH = ViewSize.H;

	@Before
	public void setUp() throws Exception {
		// A new backend per test lets the request counts below start from zero.
		backend = TestSupport.freshBackend();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		Tencent.shareCompletes = false;
		// FloatManager.init turns the design grid for a portrait screen
		ViewSize.W = viewW;
		ViewSize.H = viewH;
	}

	/** Signs in, fetches the config as LoginActivity does; a game that plays also sets server, role and the float button. */
	private void startGame(String name, boolean play) throws Exception {
		TestSupport.signIn(game, name, "secret1");
		// fetchConfig is called before any heartbeat or share request is made.
		TestSupport.fetchConfig(game);
		if (play) {
			synchronized (backend) { // the stand-in answers once both are set, so both "alive" beats carry them
				UserManager.setServer(game, "s1", "一区");
				UserManager.setRole(game, "r9", "Hero");
			}
			// The test goes on only after exactly two heartbeat requests, one each for server and
			// role. assertExited counts on this and expects the logout to be the third.
			TestSupport.await("server, role and their beats", new Callable<Boolean>() {
				public Boolean call() {
					return backend.requests("heartbeatReporting_url").size() == 2;
				}
			});
			FloatManager.init(game, -1);
			// Runs pending main-thread work so that the float view has been added before
			// floatButton reads it.
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Reads the private static field floatView; assertExited expects it to be null after the exit.
	 */
	private View floatButton() throws Exception {
		Field field = FloatManager.class.getDeclaredField("floatView");
		field.setAccessible(true);
		return (View) field.get(null);
	}

	/** Confirmed exit: float button gone, user cleared, a "logout" beat with the role, then the listener told once. */
	private void assertExited(String name, View floatButton) throws Exception {
		assertEquals(1, exits);
		// False means the login state was cleared before the listener ran.
		assertFalse(loggedInAtExit);
		assertNull(floatButton());
		assertFalse(UserDeclare.isLogin(game));
		TestSupport.await("logout beat", new Callable<Boolean>() {
			public Boolean call() {
				return backend.requests("heartbeatReporting_url").size() == 3;
			}
		});
		// The view reference was taken before exit, so this checks that the same button was
		// removed from the window, not just forgotten.
		assertFalse(floatButton.isAttachedToWindow());
		// Index 2 is the third heartbeat, after the server and role beats from startGame.
		Map<String, String> beat = backend.requests("heartbeatReporting_url").get(2);
		assertEquals("logout", beat.get("status"));
		assertEquals(name, beat.get("username"));
		assertEquals("s1", beat.get("server"));
		assertEquals("r9", beat.get("roleid"));
		assertEquals("Hero", beat.get("role"));
	}

	@Test
	public void exitWithoutPictureAsksInTheSystemDialog() throws Exception {
		// With no exit picture the exit falls back to a system AlertDialog.
		backend.setExitPicture(null, null);
		startGame("exit_dialog", true);
		View floatButton = floatButton();
		assertTrue(floatButton.isAttachedToWindow());

		ExitActivity.exit(game, listener);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
		// The positive button carries the cancel label and keeps the game running; the confirm
		// label sits on the negative button, used below.
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		// After cancelling, nothing has exited: the listener was not called, the float button is
		// still attached and the user is still logged in.
		assertEquals(0, exits);
		assertTrue(floatButton.isAttachedToWindow());
		assertTrue(UserDeclare.isLogin(game));

		ExitActivity.exit(game, listener);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertExited("exit_dialog", floatButton);
		// This path exits without starting any activity, unlike the picture path.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void exitWithPictureShowsItOpensItsLinkAndExits() throws Exception {
		// Without setExitPicture(null, null) the backend's picture is used, so exit starts
		// ExitActivity instead of showing a dialog.
		startGame("exit_picture", true);
		View floatButton = floatButton();

		ExitActivity.exit(game, listener);
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), started.getComponent().getClassName());
		// The activity is built from the intent the game received, so it sees the same extras.
		final ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, started).setup().get();
		final ImageView picture = (ImageView) exit.findViewByName("iv_content");
		TestSupport.await("exit picture", new Callable<Boolean>() {
			public Boolean call() {
				return picture.getDrawable() instanceof BitmapDrawable;
			}
		});
		// The decoded width must match the backend's image, and exactly one file must be cached
		// under p2y9y_images.
		assertEquals(96, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertEquals(1, new File(exit.getCacheDir(), "p2y9y_images").list().length);
		assertEquals("确定要退出游戏吗？", ((TextView) exit.findViewByName("exit_title")).getText().toString());

		// The go button opens the backend's promo link with ACTION_VIEW, and the game must not
		// exit.
		exit.findViewByName("btn_exit_to_go").performClick();
		Intent link = shadowOf(exit).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(backend.url("/web/promo"), link.getDataString());
		assertEquals(0, exits);

		// Confirming finishes ExitActivity and must leave the same end state as the dialog path.
		exit.findViewByName("btn_exit_to_confirm").performClick();
		assertTrue(exit.isFinishing());
		assertExited("exit_picture", floatButton);
	}

	@Test
	public void shareBoardSharesThroughWeChatAndQQ() throws Exception {
		// No server, role or float button are set, so only sign-in and config are in place before
		// sharing.
		startGame("sharer", false);
		// Cleared so that the checks below see only requests made by this test.
		WXApiStandIn.lastRequest = null;
		Tencent.lastShareParams = null;
		// the tool bar's share button starts the board with this intent
		Intent intent = new Intent(game, ShareBoardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ShareBoardActivity board = Robolectric.buildActivity(ShareBoardActivity.class, intent).setup().get();

		// Each row holds the name part of the item view, the name part of its icon drawable, and
		// the label expected on screen.
		String[][] platforms = { { "weixin", "wechat", "微信好友" }, { "weixin_circle", "wechat_circle", "朋友圈" },
				{ "qq", "qq", "QQ好友" }, { "qzone", "qzone", "QQ空间" }, { "sina", "sina", "新浪微博" } };
		View[] items = new View[5];
		for (int i = 0; i < 5; i++) {
			items[i] = board.findViewByName("p2y9y_sdk_" + platforms[i][0] + "_platform");
			TextView name = (TextView) items[i].findViewById(board.findViewIdByName("p2y9y_sdk_shareboard_pltform_name"));
			assertEquals(platforms[i][2], name.getText().toString());
			ImageView icon = (ImageView) items[i].findViewById(board.findViewIdByName("p2y9y_sdk_shareboard_image"));
			// Icons are compared by the drawable resource id they were created from, not by their
			// pixels.
			assertEquals(board.simpleGetDrawable("p2y9y_sdk_" + platforms[i][1] + "_img_selector"),
					shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// a cell made in code shows what it is given
		ShareBoardItemView cell = new ShareBoardItemView(board);
		cell.setPlatformIcon(board.simpleGetDrawable("p2y9y_sdk_qq_img_selector"));
		cell.setPlatformName(RHelper.getStringResIDByName(board, "p2y9y_sdk_share_qq"));
		assertEquals("QQ好友", ((TextView) cell.findViewById(board.findViewIdByName("p2y9y_sdk_shareboard_pltform_name"))).getText().toString());

		// The first two items share through WeChat with the scene equal to the item index, 0 then
		// 1. Each must send the same title, text and link, plus a thumbnail equal to the logo
		// scaled to 100x100.
		for (int scene = 0; scene < 2; scene++) {
			items[scene].performClick();
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiStandIn.lastRequest;
			assertEquals(scene, req.scene);
			assertTrue(req.transaction.startsWith("webpage"));
			assertEquals("一起来玩星海征途", req.message.title);
			assertEquals("我在玩星海征途，快来一起玩吧！", req.message.description);
			assertEquals(backend.url("/web/share"), req.message.mediaObject.webpageUrl);
			Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
			Bitmap logo = BitmapFactory.decodeResource(board.getResources(), board.simpleGetDrawable("p2y9y_logo"));
			assertTrue(thumb.sameAs(Bitmap.createScaledBitmap(logo, 100, 100, true)));
		}

		// QQ is not installed: the Qzone share ends in an error and nothing is reported
		items[3].performClick();
		assertEquals(1, Tencent.lastShareParams.getInt("req_type"));
		assertEquals(backend.url("/web/share"), Tencent.lastShareParams.getString("targetUrl"));
		assertFalse(board.isFinishing());

		// The Weibo item makes no new WeChat request and leaves the board open.
		Object wechat = WXApiStandIn.lastRequest;
		items[4].performClick();
		assertSame(wechat, WXApiStandIn.lastRequest);
		assertFalse(board.isFinishing());

		// Once a QQ share completes, the board finishes and exactly one share record is sent, with
		// alias qq and the signed-in user.
		Tencent.shareCompletes = true;
		items[2].performClick();
		assertEquals("一起来玩星海征途", Tencent.lastShareParams.getString("title"));
		assertEquals("我在玩星海征途，快来一起玩吧！", Tencent.lastShareParams.getString("summary"));
		assertTrue(board.isFinishing());
		TestSupport.await("share record", new Callable<Boolean>() {
			public Boolean call() {
				return backend.requests("share_record_url").size() == 1;
			}
		});
		List<Map<String, String>> records = backend.requests("share_record_url");
		assertEquals("qq", records.get(0).get("alias"));
		assertEquals("sharer", records.get(0).get("username"));
	}
}

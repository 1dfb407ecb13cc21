package com.dalvirio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.dalvirio.backendstub.GameBackend;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.manager.HeartManager;
import com.dalvirio.gamesdk.manager.OtherManager;
import com.dalvirio.gamesdk.manager.UserManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: a fresh backend stand-in, a clean SDK state, and waiting on worker threads. */
public final class TestSupport {
	private static GameBackend backend;

	/** Starts a fresh backend stand-in on the conf's port and drops the SDK's cached user and heartbeat. */
	public static GameBackend freshBackend() throws Exception {
		if (backend != null) {
			backend.stop();
		}
		backend = GameBackend.start();
		UserDeclare.setUser(null);
		Field heart = HeartManager.class.getDeclaredField("heartManager");
		heart.setAccessible(true);
		heart.set(null, null);
		return backend;
	}

	/**
	 * Signs an account of the stand-in in the way LoginActivity.loginResult does after a password
	 * login, for the jobs that start once a player is signed in.
	 */
	public static User signIn(Context context, String name, String password) throws Exception {
		backend.addUser(name, password, null);
		UserManager userManager = new UserManager(context, null);
		JSONObject result = userManager.login(name, password);
		User user = userManager.parseJSON(result);
		assertEquals(1, user.getCode());
		userManager.saveDataToXML(result, name);
		OtherManager.rememberCurrentUserName(context, name);
		UserDeclare.setUser(user);
		UserDeclare.saveUserToSP(context, result);
		return user;
	}

	/** Fetches the backend's config and stores it, as LoginActivity does at start. */
	public static void fetchConfig(Context context) {
		UserManager userManager = new UserManager(context, null);
		userManager.parseCof(userManager.getSdkRuntimeConf());
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}
}

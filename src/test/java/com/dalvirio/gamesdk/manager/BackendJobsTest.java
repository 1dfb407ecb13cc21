/*
 * Tests that SDK manager calls reach a stub game backend and leave the expected state behind. Each
 * test signs in or fetches config through TestSupport, drives one manager (user, heartbeat, ads,
 * other), and then inspects the parameters the backend recorded per config URL key. Because
 * network work runs off the test thread, the assertions first poll with TestSupport.await until
 * enough requests have arrived. Stored user data and SharedPreferences are read back to show that
 * the values persist.
 */
package com.dalvirio.gamesdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvirio.backendstub.GameBackend;
import com.dalvirio.gamesdk.TestSupport;
import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.db.DBManager_NetworkError;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.util.HttpUtils;
import com.dalvirio.gamesdk.util.SharePreUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {
	private GameBackend backend;
	private Context context;

	@Before
	public void setUp() throws Exception {
		// A new backend for each test keeps counts such as the single ads request independent of
		// earlier tests.
		backend = TestSupport.freshBackend();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Polls until the backend has recorded at least count requests under confKey; the key doubles
	 * as the wait's label.
	 */
	private void awaitRequests(final String confKey, final int count) throws Exception {
		TestSupport.await(confKey, new Callable<Boolean>() {
			public Boolean call() {
				return backend.requests(confKey).size() >= count;
			}
		});
	}

	/**
	 * Status of every heartbeat the backend received, in arrival order.
	 */
	private List<String> heartbeatStates() {
		List<String> states = new java.util.ArrayList<String>();
		for (Map<String, String> beat : backend.requests("heartbeatReporting_url")) {
			states.add(beat.get("status"));
		}
		return states;
	}

	@Test
	public void serverRoleAndRankReachTheBackendAndStayForPayments() throws Exception {
		TestSupport.signIn(context, "gamer1", "secret1");
		UserManager.setServer(context, "s7", "七区");
		awaitRequests("setServer_url", 1);
		UserManager.setRole(context, "r42", "剑客");
		awaitRequests("setRole_url", 1);
		UserManager.setRank(context, "30");
		awaitRequests("rank_url", 1);

		assertEquals("s7", backend.requests("setServer_url").get(0).get("serverid"));
		Map<String, String> role = backend.requests("setRole_url").get(0);
		assertEquals("r42", role.get("roleid"));
		assertEquals("剑客", role.get("rolename"));
		assertEquals("gamer1", role.get("username"));
		assertEquals("30", backend.requests("rank_url").get(0).get("rank"));

		// Drops the in-memory user so the assertions below read what getUser rebuilds from
		// storage.
		UserDeclare.setUser(null);
		User user = UserDeclare.getUser(context);
		assertEquals("s7", user.getServerid());
		assertEquals("r42", user.getRoleid());
		assertEquals("剑客", user.getRolename());
	}

	@Test
	public void heartbeatSendsLoginAliveAndLogoutAndUploadsEarlierFailures() throws Exception {
		// Set before fetchConfig so the fetched config carries the short frequency and alive beats
		// arrive within the wait.
		backend.config.put("heartbeat_frequency", "1");
		TestSupport.fetchConfig(context);
		TestSupport.signIn(context, "gamer2", "secret2");
		UserDeclare.setServerid(context, "s1");
		UserDeclare.setRoleID(context, "r1");
		UserDeclare.setRole(context, "法师");
		UserDeclare.setUser(null);
		// A post to an unknown path returns null and records a failure under action lostAction,
		// which the heartbeat later uploads.
		assertNull(HttpUtils.postByHttpClient(context, "lostAction", backend.url("/missing"),
				new HashMap<String, Object>()));

		HeartManager heartManager = HeartManager.getHeartManager(context);
		heartManager.startHeartbeat();
		TestSupport.await("a login beat, then an alive one", new Callable<Boolean>() {
			public Boolean call() {
				List<String> states = heartbeatStates();
				int login = states.indexOf("login");
				// Requires an alive beat after the login beat, so a stray earlier alive does not
				// count: [alive, login] fails, while [login, alive] passes.
				return login >= 0 && states.subList(login, states.size()).contains("alive");
			}
		});
		// an earlier test's late beat may upload its own failure here too
		TestSupport.await("the earlier failure uploaded", new Callable<Boolean>() {
			public Boolean call() {
				for (Map<String, String> error : backend.requests("networkerror_url")) {
					if ("lostAction".equals(error.get("action"))) {
						return true;
					}
				}
				return false;
			}
		});
		TestSupport.await("the uploaded errors to be dropped", new Callable<Boolean>() {
			public Boolean call() {
				// queryErrors returns null once no stored failures remain.
				return new DBManager_NetworkError(context).queryErrors() == null;
			}
		});

		OtherManager.exitGameNormal(context);
		TestSupport.await("logout beat", new Callable<Boolean>() {
			public Boolean call() {
				return heartbeatStates().contains("logout");
			}
		});
		// exitGameNormal sends the logout beat and also clears the login state.
		assertFalse(UserDeclare.isLogin(context));
	}

	@Test
	public void runtimeConfigIsStoredWhereTheScreensReadIt() throws Exception {
		backend.config.put("payment", "5,6");
		backend.config.put("isration", "1");
		UserManager userManager = new UserManager(context, null);
		userManager.parseCof(userManager.getSdkRuntimeConf());

		SharedPreferences cof = context.getSharedPreferences("cof", Context.MODE_PRIVATE);
		SharePreUtil sharePreUtil = new SharePreUtil(context);
		// The comma list "5,6" becomes two payment entries.
		assertEquals(2, sharePreUtil.getPayments().length);
		assertEquals("800012345", sharePreUtil.getCustomerService().serviceQQ);
		// The config flag isration "1" is stored as the boolean isRation.
		assertTrue(cof.getBoolean("isRation", false));
		assertEquals("1", cof.getString("visible_float", ""));
		// The exit image is stored as a full backend URL rather than the bare path.
		assertEquals(backend.url("/img/exit.png"), cof.getString("image", ""));
		assertEquals(backend.config.get("setTitle"), cof.getString("setTitle", ""));
	}

	@Test
	public void adProofIsSubmittedUnlessEmpty() throws Exception {
		// The empty proof sends nothing, so only one ads request is recorded.
		new ADSManager().submit(context, "");
		new ADSManager().submit(context, "proof-1");
		List<Map<String, String>> sent = backend.requests("ads_url");
		assertEquals(1, sent.size());
		assertEquals("proof-1", sent.get(0).get("proof"));
	}

	@Test
	public void savedUserSignsInAgainOnlyWithATokenTheBackendAccepts() throws Exception {
		TestSupport.signIn(context, "gamer3", "secret3");
		// With a freshly saved sign-in, LoginGame returns 29.
		assertEquals(29, new OtherManager().LoginGame(context));

		new UserManager(context, null).login("gamer3", "secret3");
		// After a second login, the test expects LoginGame to return -29, meaning the backend no
		// longer accepts the saved token.
		assertEquals(-29, new OtherManager().LoginGame(context));
	}
}

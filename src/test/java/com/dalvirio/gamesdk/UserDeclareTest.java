/*
 * Checks that a signed-in user outlives the in-memory copy. A parsed login reply, server ID, role
 * ID and role name are stored through UserDeclare, then the cached user is cleared, and getUser
 * must rebuild every one of them from the context's stored data.
 */
package com.dalvirio.gamesdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.manager.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDeclareTest {

	@Test
	public void signedInUserOutlivesARestart() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		JSONObject reply = new JSONObject("{\"code\":1,\"message\":\"ok\",\"data\":"
				+ "{\"userid\":\"7\",\"username\":\"alice\",\"accesstoken\":\"tok\",\"logintime\":\"100\"}}");
		UserDeclare.setUser(new UserManager(context, null).parseJSON(reply));
		UserDeclare.saveUserToSP(context, reply);
		UserDeclare.setServerid(context, "s1");
		UserDeclare.setRoleID(context, "r9");
		UserDeclare.setRole(context, "Hero");

		// Clearing the cached user forces getUser to read back what was saved.
		UserDeclare.setUser(null);
		User user = UserDeclare.getUser(context);

		assertEquals("alice", user.getUsername());
		assertEquals("tok", user.getAccesstoken());
		assertEquals("s1", user.getServerid());
		assertEquals("r9", user.getRoleid());
		assertEquals("Hero", user.getRolename());
	}
}

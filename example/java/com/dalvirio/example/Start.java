package com.dalvirio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.PrintStream;

import com.dalvirio.backendstub.GameBackend;
import com.dalvirio.gamesdk.LoginActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (example/run): starts the backend stand-in, runs the example game under
 * Robolectric, prints the first SDK screen and, given a name and password, registers and signs in
 * through the screen's register panel and prints what the game received.
 */
public class Start {

	public static void main(String[] args) throws Exception {
		GameBackend backend = GameBackend.start();
		// With fewer than two arguments no properties are set, so Play stops after printing the
		// first screen.
		if (args.length >= 2) {
			System.setProperty("example.name", args[0]);
			System.setProperty("example.password", args[1]);
		}
		Result result = JUnitCore.runClasses(Play.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		backend.stop();
		// The exit code is 0 whenever the test finishes normally, and that includes the case where
		// sign-in timed out and nothing was received.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(sdk = 35)
	public static class Play {
		/** The player's view goes to standard output; the SDK's own log lines go to standard error. */
		private static final PrintStream screen = System.out;

		@Test
		public void play() throws Exception {
			// From here on anything printed through System.out, the SDK's logging included, goes
			// to standard error. screen was read when the class was initialized, so it still
			// points at the real standard output.
			System.setOut(System.err);
			GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
			// Robolectric records started activities instead of launching them, so the login
			// Intent sent from GameActivity's onCreate is picked up here and LoginActivity is
			// built from it.
			Intent start = shadowOf(game).getNextStartedActivity();
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
			// Lets about one second of queued main-thread work run, so the first screen is laid
			// out before it is printed.
			settle(1000);
			screen.println("== The first SDK screen ==");
			show(login.getWindow().getDecorView());

			String name = System.getProperty("example.name");
			if (name == null) {
				return;
			}
			login.findViewByName("btn_to_register").performClick();
			login.findViewByName("btn_registerbp_by_username").performClick();
			((EditText) login.findViewByName("et_register_input_username")).setText(name);
			((EditText) login.findViewByName("et_register_input_pass")).setText(System.getProperty("example.password"));
			login.findViewByName("btn_register_confirm").performClick();
			boolean offeredBinding = false;
			// Polls for at most 15 seconds, in slices of about 50 ms, until the login listener has
			// filled game.received.
			long end = System.currentTimeMillis() + 15000;
			while (game.received == null && System.currentTimeMillis() < end) {
				settle(50);
				// The phone-binding panel is printed and dismissed with its later button at most
				// once; offeredBinding stops this on later passes while the panel is still shown.
				if (!offeredBinding && login.findViewByName("ll_binding_phone").isShown()) {
					offeredBinding = true;
					screen.println("== Signed in; the SDK offers to bind a phone ==");
					show(login.getWindow().getDecorView());
					login.findViewByName("btn_binding_phone_latter").performClick();
				}
			}
			screen.println("== What the game received ==");
			// On timeout the current screen is printed to show where the flow stopped, and the
			// test still returns normally.
			if (game.received == null) {
				screen.println("nothing");
				show(login.getWindow().getDecorView());
				return;
			}
			Bundle extras = game.received.getExtras();
			// Every extra the SDK put into the login result is printed as key = value.
			for (String key : extras.keySet()) {
				screen.println(key + " = " + extras.get(key));
			}
		}

		private static void settle(long millis) throws InterruptedException {
			long end = System.currentTimeMillis() + millis;
			// The do-while idles the looper at least once, even for a zero duration. The 10 ms
			// sleep lets background threads post their results between idles.
			do {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			} while (System.currentTimeMillis() < end);
		}

		/** Prints each visible text, field and button, the way a player sees them. */
		private static void show(View view) {
			// isShown is false when this view or any of its ancestors is hidden, so the whole
			// subtree of a hidden panel is skipped.
			if (!view.isShown()) {
				return;
			}
			if (view instanceof TextView) {
				TextView text = (TextView) view;
				// EditText is tested first because it is also a TextView and may be clickable. For
				// example, an empty field with the hint Password prints [field] (Password).
				String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
				String shown = text.getText().length() > 0 ? text.getText().toString()
						: text.getHint() != null ? "(" + text.getHint() + ")" : "";
				// Empty plain text is dropped, but fields and buttons are always printed, and they
				// fall back to their resource name when they show nothing.
				if (shown.length() > 0 || !"text".equals(kind)) {
					screen.println("[" + kind + "] " + (shown.length() > 0 ? shown : name(view)));
				}
			} else if (view.isClickable() && view.getId() != View.NO_ID) {
				// A view that is not a TextView counts as a button only when it is clickable and
				// has an id, such as an image button.
				screen.println("[button] " + name(view));
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					show(group.getChildAt(i));
				}
			}
		}

		private static String name(View view) {
			try {
				// An id with no resource entry, such as a generated id or NO_ID, makes this throw,
				// and the class's simple name is used instead.
				return view.getResources().getResourceEntryName(view.getId());
			} catch (Exception e) {
				return view.getClass().getSimpleName();
			}
		}
	}
}

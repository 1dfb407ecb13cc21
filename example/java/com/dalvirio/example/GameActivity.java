/*
 * Builds a bare screen with a pay button and an exit button, then starts the SDK login at once
 * with request code LOGIN_REQUEST. When the login listener fires, the Intent it carries is kept in
 * received. Only then does the game report a fixed server and role to UserManager and start the
 * floating window.
 */
package com.dalvirio.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalvirio.gamesdk.ExitActivity;
import com.dalvirio.gamesdk.LoginActivity;
import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.interfa.IExitEventsListener;
import com.dalvirio.gamesdk.interfa.ITopSDKEventsListener;
import com.dalvirio.gamesdk.manager.BillingManager;
import com.dalvirio.gamesdk.manager.UserManager;

/** The example game: it does the host's part, starting the SDK's login and calling pay and exit. */
public class GameActivity extends Activity {
	public static final int LOGIN_REQUEST = 1001;

	/** What the SDK's login handed to the game. */
	public Intent received;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		Button pay = new Button(this);
		pay.setText("支付 6 元");
		pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes the fixed strings example-order and 6 to the SDK's billing entry, with
				// this activity as the screen that starts the payment.
				BillingManager.pay(GameActivity.this, "example-order", "6");
			}
		});
		Button exit = new Button(this);
		exit.setText("退出");
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ExitActivity.exit(GameActivity.this, new IExitEventsListener() {
					public void onExitEventDispatch() {
						// Closes the game only when the SDK calls back after the player confirms
						// the exit.
						finish();
					}
				});
			}
		});
		root.addView(pay);
		root.addView(exit);
		setContentView(root);

		// received stays null until this listener is called, and the example runner polls that
		// field to learn that sign-in finished.
		LoginActivity.login(LOGIN_REQUEST, new ITopSDKEventsListener() {
			public void onEventDispatch(int requestCode, Intent data) {
				received = data;
				UserManager.setServer(GameActivity.this, "1", "一区");
				UserManager.setRole(GameActivity.this, "10001", "example");
				FloatManager.init(GameActivity.this, -1);
			}
		}, this);
	}
}

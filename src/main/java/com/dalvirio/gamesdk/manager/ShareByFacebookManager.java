/*
 * Both methods have empty bodies, so calling share or invite does nothing and ignores every
 * argument.
 */
package com.dalvirio.gamesdk.manager;

import android.content.Context;

import java.util.ArrayList;

public class ShareByFacebookManager {
	public static void share(final Context context, final int mahjong, final ArrayList<String> paths) {
	}

	public static void invite(final Context context, final int mahjong) {
	}
}

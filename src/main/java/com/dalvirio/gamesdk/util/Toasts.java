/*
 * Shows short or long toasts from either a string resource id or a plain string. The two methods
 * share the same type dispatch and differ only in duration.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;
import android.widget.Toast;

public class Toasts {
	public static void makeText(final Context mContext, Object text) {
		// An Integer is read as a string resource id through the context's resources; any other
		// type, including null, shows nothing.
		if (text instanceof Integer) {
			Toast.makeText(mContext, mContext.getResources().getString((Integer) text), Toast.LENGTH_SHORT).show();
		} else if (text instanceof String) {
			Toast.makeText(mContext, (String) text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void makeTextLong(final Context mContext, Object text) {
		if (text instanceof Integer) {
			Toast.makeText(mContext, mContext.getResources().getString((Integer) text), Toast.LENGTH_LONG).show();
		} else if (text instanceof String) {
			Toast.makeText(mContext, (String) text, Toast.LENGTH_LONG).show();
		}
	}
}

/*
 * Reports an ad-tracking proof to the server. submit builds a form from the common request fields
 * plus the proof, posts it to the ads_url property under the adTracking tag, and prints any
 * non-empty reply. A null or empty proof sends nothing, and any exception is printed and
 * swallowed.
 */
package com.dalvirio.gamesdk.manager;

import android.content.Context;

import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.util.HttpUtils;
import com.dalvirio.gamesdk.util.PropertiesUtils;
import com.dalvirio.gamesdk.util.StreamUtils;

import java.io.InputStream;
import java.util.HashMap;

public class ADSManager {

	public void submit(Context context, String proof) {
		if (proof != null && !proof.equals("")) {
			PropertiesUtils propertiesUtils = new PropertiesUtils();
			String adsUrl = propertiesUtils.getProerties(context, "ads_url");
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.putAll(UserManager.addCommon(context));
			map.put("proof", proof);
			try {
				InputStream inputStream = HttpUtils.postByHttpClient(context, "adTracking", adsUrl,
						map);
				String result = StreamUtils.read(inputStream);
				if (result != null && !result.equals("")) {
					Print.out("submit==" + result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

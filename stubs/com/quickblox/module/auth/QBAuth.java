// A stand-in for the QuickBlox SDK, written from this app's callers.
package com.quickblox.module.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.quickblox.core.QBCallback;
import com.quickblox.core.QBSettings;
import com.quickblox.core.result.Result;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Creates application sessions. The raw body is {"session":{"id":..,"application_id":..,"token":..,"created_at":..}},
 * the JSON that Gson reads into QBSessionWrap.
 */
public class QBAuth {
	private static int lastSessionId = 0;

	/**
	 * Makes the session locally, with a counter id and random token, and never fails, unlike the
	 * real SDK, which requests it from the QuickBlox server.
	 */
	public static void createSession(final QBCallback callback) {
		Map<String, Object> session = new LinkedHashMap<String, Object>();
		synchronized (QBAuth.class) {
			session.put("id", ++lastSessionId);
		}
		session.put("application_id", QBSettings.getInstance().getApplicationId());
		session.put("token", UUID.randomUUID().toString().replace("-", ""));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		session.put("created_at", sdf.format(new Date()));
		final Result result = new Result(new ArrayList<String>(),
				new Gson().toJson(Collections.singletonMap("session", session)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onComplete(result);
			}
		});
	}
}

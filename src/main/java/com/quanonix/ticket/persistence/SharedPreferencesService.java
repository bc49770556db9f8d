package com.quanonix.ticket.persistence;

import android.content.Context;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.whhy.R;

/**
 * The city the user picked, kept in SharedPreferences; the default city setting until one is picked.
 * A fixed appCity setting overrides both.
 */
public class SharedPreferencesService {
	private static final String PREFS = "ticket";
	private static final String LOCAL = "local";

	public static String getLocal(Context context) {
		if (SessionManager.appConfig != null && !AndroidUtil.isEmpty(SessionManager.appConfig.getAppCity())) {
			return SessionManager.appConfig.getAppCity();
		}
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(LOCAL,
				context.getString(R.string.default_city));
	}

	public static void setLocal(Context context, String city) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(LOCAL, city).apply();
	}
}

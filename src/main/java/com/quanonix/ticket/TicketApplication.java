package com.quanonix.ticket;

import android.app.Application;

/**
 * Loads the settings before any screen starts.
 */
public class TicketApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		SessionManager.appConfig = new AppConfig(this);
		Configure.init(this);
	}
}

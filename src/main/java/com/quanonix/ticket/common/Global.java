package com.quanonix.ticket.common;

import android.content.Context;

import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaActivities;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App-wide data loaded from the backend: the config of the cinema last opened and the activities
 * of each city.
 */
public class Global {
	private static Global instance;
	private Context context;
	private volatile CinemaConfig cinemaConfig;
	private Map<String, CinemaActivities> cinemaActivities = new ConcurrentHashMap<String, CinemaActivities>();

	public static Global sharedGlobal(Context context) {
		if (instance == null) {
			instance = new Global();
		}
		instance.context = context;
		return instance;
	}

	public CinemaConfig getCinemaConfig() {
		return cinemaConfig;
	}

	public CinemaActivities getCinemaActivities(String cityName) {
		return cinemaActivities.get(cityName);
	}

	public void loadCinemaConfig(Cinema cinema, ServiceCallback callback) {
		loadCinemaConfig(cinema.getId(), cinema.getLinkId(), callback);
	}

	/**
	 * Fetches the config in the background; only a config with result "0" replaces the kept one.
	 */
	public void loadCinemaConfig(final String cinemaId, final String cinemaLinkId, final ServiceCallback callback) {
		AsyncTaskEx.execute(context, callback, new Callable<CinemaConfig>() {
			@Override
			public CinemaConfig call() throws Exception {
				CinemaConfig config = CinemaService.qryCinemaConfig(cinemaId, cinemaLinkId);
				if ("0".equals(config.getResult())) {
					cinemaConfig = config;
				}
				return config;
			}
		});
	}

	/**
	 * Fetches the activities of a city in the background and keeps them for that city.
	 */
	public void loadCinemaActivities(final String cityName, final ServiceCallback callback) {
		AsyncTaskEx.execute(context, callback, new Callable<CinemaActivities>() {
			@Override
			public CinemaActivities call() throws Exception {
				CinemaActivities activities = CinemaService.qryCinemaActivities(cityName);
				cinemaActivities.put(cityName, activities);
				return activities;
			}
		});
	}
}

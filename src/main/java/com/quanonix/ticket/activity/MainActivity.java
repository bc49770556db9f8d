package com.quanonix.ticket.activity;

import android.os.Bundle;

import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.fragment.CinemaFragment;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.whhy.R;

/**
 * The launcher: the cinema list, with the stored city's activities once they are loaded.
 */
public class MainActivity extends BaseActivity {
	private CinemaFragment cinemaFragment;
	private String activitiesCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		cinemaFragment = new CinemaFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.main_content, cinemaFragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String city = SharedPreferencesService.getLocal(this);
		// The carousel follows the stored city: on the first resume and after another city was picked.
		if (city.equals(activitiesCity)) {
			return;
		}
		activitiesCity = city;
		cinemaFragment.removeActivities();
		Global.sharedGlobal(this).loadCinemaActivities(city, new ServiceCallback() {
			@Override
			public void onPrevious() {
			}

			@Override
			public void onComplete(Object object) {
				cinemaFragment.refeshActivities();
			}

			@Override
			public void onCancelled(Exception e) {
			}
		});
	}
}

package com.quanonix.ticket.activity;

import android.os.Bundle;

import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.fragment.CinemaFragment;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.whhy.R;

/**
 * The launcher: the cinema list, with the current city's activities once they are loaded.
 */
public class MainActivity extends BaseActivity {
	private CinemaFragment cinemaFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		cinemaFragment = new CinemaFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.main_content, cinemaFragment).commit();
		Global.sharedGlobal(this).loadCinemaActivities(SharedPreferencesService.getLocal(this), new ServiceCallback() {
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

package com.quanonix.ticket;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.quanonix.ticket.activity.MainActivity;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.whhy.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in its host (README: mvn -B test -Dtest=AppStart): stubs/server, then the launcher,
 * and prints what the screen shows. Kept out of surefire's default test names.
 */
public class AppStart extends ServerTestBase {
	@Test
	public void start() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		settle();
		System.out.println("[" + ((TextView) activity.findViewById(R.id.locationBt)).getText() + "]  "
				+ ((TextView) activity.findViewById(R.id.title)).getText() + "  ["
				+ ((TextView) activity.findViewById(R.id.headerRight)).getText() + "]");
		ViewPager pager = (ViewPager) activity.findViewById(R.id.fa_viewpage);
		if (pager != null) {
			System.out.println("活动: " + pager.getAdapter().getCount() + " 个");
		}
		ListView list = (ListView) activity.findViewById(R.id.cinemaFragmentLv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Cinema cinema = (Cinema) list.getAdapter().getItem(i);
			System.out.println(cinema.getName() + "  " + cinema.getAddress());
		}
	}
}

package com.quanonix.ticket.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.quanonix.ticket.ServerTestBase;
import com.quanonix.ticket.activity.MainActivity;
import com.quanonix.ticket.whhy.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityFragmentTest extends ServerTestBase {

	private CinemaFragment start() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		settle();
		return (CinemaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	private boolean hasCarousel(CinemaFragment cinema) {
		for (Fragment f : cinema.getChildFragmentManager().getFragments()) {
			if (f instanceof ActivityFragment) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void timerMovesPagerToNextPage() throws Exception {
		ViewPager pager = (ViewPager) start().getView().findViewById(R.id.fa_viewpage);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void closeAndRemoveActivitiesDropCarousel() {
		CinemaFragment cinema = start();
		assertTrue(hasCarousel(cinema));
		cinema.getView().findViewById(R.id.fa_close).performClick();
		settle();
		assertFalse(hasCarousel(cinema));
		cinema = start();
		cinema.removeActivities();
		settle();
		assertFalse(hasCarousel(cinema));
	}
}
